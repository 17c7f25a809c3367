/*
 * Connects DashboardActivity's fields to views in its layout and wires two click handlers, in the
 * style generated by ButterKnife. The constructor looks up each view by id, checks its type,
 * stores it in the activity and attaches debounced listeners to the action button and background.
 * unbind reverses this: it clears every field and listener, and it may run only once.
 */
package com.ellalix.kidsfirst.Dashboard;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class DashboardActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here means the bindings are already cleared.
     */
    private DashboardActivity target;

    /**
     * Kept so unbind can detach the click listener from the exact view it was attached to.
     */
    private View viewActionBtn;

    private View viewBg;

    @UiThread
    public DashboardActivity_ViewBinding(DashboardActivity target) {
        // Searches the window's decor view, so the activity's layout must already be set, or the
        // required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DashboardActivity_ViewBinding(final DashboardActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws when the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
        target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", ImageView.class);
        target.progressbarLayout = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressbarLayout'", RelativeLayout.class);
        target.disable_layout = Utils.findRequiredViewAsType(source, R.id.disable_layout, "field 'disable_layout'", RelativeLayout.class);
        target.home = Utils.findRequiredViewAsType(source, R.id.home, "field 'home'", ImageView.class);
        target.playlist = Utils.findRequiredViewAsType(source, R.id.playlist, "field 'playlist'", ImageView.class);
        target.download = Utils.findRequiredViewAsType(source, R.id.download, "field 'download'", ImageView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.left_drawer, "field 'list'", ListView.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'tabLayout'", LinearLayout.class);
        // Found as a plain View first so the same object can take both the field cast and the
        // click listener.
        view = Utils.findRequiredView(source, R.id.actionBtn, "field 'actionBtn' and method 'onFloatingButtonClick'");
        target.actionBtn = Utils.castView(view, R.id.actionBtn, "field 'actionBtn'", Button.class);
        viewActionBtn = view;
        // The debouncing listener drops rapid repeated clicks before they reach the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFloatingButtonClick();
            }
        });
        target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", CoordinatorLayout.class);
        view = Utils.findRequiredView(source, R.id.bg, "field 'bg' and method 'onBackGroundClick'");
        target.bg = Utils.castView(view, R.id.bg, "field 'bg'", RelativeLayout.class);
        viewBg = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackGroundClick();
            }
        });
        target.timerView = Utils.findRequiredViewAsType(source, R.id.timeView, "field 'timerView'", LinearLayout.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DashboardActivity target = this.target;
        // A second call to unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frameLayout = null;
        target.category = null;
        target.progressbarLayout = null;
        target.disable_layout = null;
        target.home = null;
        target.playlist = null;
        target.download = null;
        target.list = null;
        target.tabLayout = null;
        target.actionBtn = null;
        target.background = null;
        target.bg = null;
        target.timerView = null;
        target.mTime = null;

        // Removing the listeners stops the released views from calling back into the activity.
        viewActionBtn.setOnClickListener(null);
        viewActionBtn = null;
        viewBg.setOnClickListener(null);
        viewBg = null;
    }
}
