/*
 * Connects LockScreen's fields and close-button handler to the views in its layout, and undoes
 * that on unbind. The one-argument constructor uses the activity's decor view as the search root.
 * The two-argument constructor looks up each view by id, casts it to the field's type and sets a
 * click listener that forwards to onClose. unbind clears the target reference first, then every
 * field and the listener.
 */
package com.ellalix.kidsfirst.Download.DownloadedData;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class LockScreen_ViewBinding implements Unbinder {
  private LockScreen target;

  private View btnCloseView;

  @UiThread
  public LockScreen_ViewBinding(LockScreen target) {
    // Searches from the window's decor view, which holds the content set by setContentView, so it
    // must run after that call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockScreen_ViewBinding(final LockScreen target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the layout lacks the id or the
    // view has another type.
    target.numberPicker1 = Utils.findRequiredViewAsType(source, R.id.numberPicker1, "field 'numberPicker1'", NumberPicker.class);
    target.numberPicker2 = Utils.findRequiredViewAsType(source, R.id.numberPicker2, "field 'numberPicker2'", NumberPicker.class);
    target.numberPicker3 = Utils.findRequiredViewAsType(source, R.id.numberPicker3, "field 'numberPicker3'", NumberPicker.class);
    target.lockText = Utils.findRequiredViewAsType(source, R.id.textView6, "field 'lockText'", TextView.class);
    target.t1 = Utils.findRequiredViewAsType(source, R.id.t1, "field 't1'", TextView.class);
    target.t2 = Utils.findRequiredViewAsType(source, R.id.t2, "field 't2'", TextView.class);
    target.t3 = Utils.findRequiredViewAsType(source, R.id.t3, "field 't3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClose'");
    btnCloseView = view;
    // The debouncing listener drops clicks that come right after one already handled, so a quick
    // double tap calls onClose once.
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
    LockScreen target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.numberPicker1 = null;
    target.numberPicker2 = null;
    target.numberPicker3 = null;
    target.lockText = null;
    target.t1 = null;
    target.t2 = null;
    target.t3 = null;

    // Removes the listener so the button no longer holds a reference to the activity.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
