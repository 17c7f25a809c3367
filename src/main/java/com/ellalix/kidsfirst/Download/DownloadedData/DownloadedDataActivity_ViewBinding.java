/*
 * Connects DownloadedDataActivity's annotated fields and close button to views in its layout. The
 * one-argument constructor searches the window's decor view. The two-argument one fills
 * recyclerView, mTimer, mNoData and center_loader, and gives btn_close a click listener that calls
 * onClose. A required id that is missing throws while binding. unbind nulls those fields and
 * detaches the listener. A second unbind throws IllegalStateException because target is cleared on
 * the first call.
 */
package com.ellalix.kidsfirst.Download.DownloadedData;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class DownloadedDataActivity_ViewBinding implements Unbinder {
  private DownloadedDataActivity target;

  private View viewBtnClose;

  @UiThread
  public DownloadedDataActivity_ViewBinding(DownloadedDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadedDataActivity_ViewBinding(final DownloadedDataActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mTimer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'mTimer'", TextView.class);
    target.mNoData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'mNoData'", TextView.class);
    target.center_loader = Utils.findRequiredViewAsType(source, R.id.center_loader, "field 'center_loader'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClose'");
    viewBtnClose = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a burst of taps on close calls
    // onClose once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mTimer = null;
    target.mNoData = null;
    target.center_loader = null;

    viewBtnClose.setOnClickListener(null);
    viewBtnClose = null;
  }
}
