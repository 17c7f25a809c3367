/*
 * Binds the download screen's views to DownloadFragment's fields and routes clicks on the
 * view_downloaded control to viewDownloads. The constructor looks up six views by id, each
 * required and of a checked type, then attaches a debouncing click listener. unbind reverses this
 * by nulling the same fields and removing the listener. The target is cleared first, so a second
 * unbind throws IllegalStateException.
 */
package com.ellalix.kidsfirst.Download;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class DownloadFragment_ViewBinding implements Unbinder {
    private DownloadFragment target;

    /**
     * Kept so unbind can remove the click listener set on it.
     */
    private View viewDownloaded;

    @UiThread
    public DownloadFragment_ViewBinding(final DownloadFragment target, View source) {
        this.target = target;

        // The quoted text names the field in the error raised when the view is missing or of
        // another type.
        target.down_list = Utils.findRequiredViewAsType(source, R.id.download_list, "field 'down_list'", RecyclerView.class);
        target.centerLoader = Utils.findRequiredViewAsType(source, R.id.center_loader, "field 'centerLoader'", ProgressBar.class);
        target.bottomLoader = Utils.findRequiredViewAsType(source, R.id.bottom_loader, "field 'bottomLoader'", RelativeLayout.class);
        target.arrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'arrow'", ImageView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", TextView.class);
        viewDownloaded = Utils.findRequiredView(source, R.id.view_downloaded, "method 'viewDownloads'");
        // Debouncing drops a repeated click made before the first has been handled, so a quick
        // double tap calls viewDownloads once.
        viewDownloaded.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.viewDownloads();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.down_list = null;
        target.centerLoader = null;
        target.bottomLoader = null;
        target.arrow = null;
        target.swipeRefreshLayout = null;
        target.noData = null;

        viewDownloaded.setOnClickListener(null);
        viewDownloaded = null;
    }
}
