/*
 * Connects PlaylistDialogActivity's annotated fields and click methods to views found under a root
 * view, and undoes that in unbind. The single-argument constructor uses the window's decor view,
 * so it only works after setContentView has inflated the layout. Clicks are routed through
 * ButterKnife's DebouncingOnClickListener, which filters rapid repeated taps before calling the
 * activity's handler.
 */
package com.ellalix.kidsfirst.Player.PlaylistDialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class PlaylistDialogActivity_ViewBinding implements Unbinder {
    private PlaylistDialogActivity target;

    /**
     * Kept so that unbind can detach the listeners set in the constructor.
     */
    private View btnClose;
    private View btnCreate;


    @UiThread
    public PlaylistDialogActivity_ViewBinding(PlaylistDialogActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PlaylistDialogActivity_ViewBinding(final PlaylistDialogActivity target, View source) {
        this.target = target;


        // findRequiredViewAsType throws if the id is missing from the layout or has a different
        // type, so the activity never receives a null view here.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onBtnCloseClick'");
        btnClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onBtnCloseClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_create, "method 'onCreatePlayLIstClick'");
        btnCreate=view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onCreatePlayLIstClick();
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        PlaylistDialogActivity target = this.target;

        // A second unbind throws, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.noData = null;
        btnClose.setOnClickListener(null);
        btnClose=null;

        btnCreate.setOnClickListener(null);
        btnCreate=null;



    }
}
