/*
 * Injects the two number pickers into a TimerActivity and wires the create and close buttons to
 * setTimer and closeButton through debouncing click listeners. unbind undoes all of this, nulling
 * the pickers and removing both listeners, and can succeed only once per binding.
 */
package com.ellalix.kidsfirst.Setting.Timer;

import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class TimerActivity_ViewBinding implements Unbinder {
  private TimerActivity target;

  private View btnCreateView;

  private View btnCloseView;

  @UiThread
  public TimerActivity_ViewBinding(TimerActivity target) {
    // The decor view is the lookup root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimerActivity_ViewBinding(final TimerActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is absent or the view is not a
    // NumberPicker.
    target.numberPicker1 = Utils.findRequiredViewAsType(source, R.id.numberPicker1, "field 'numberPicker1'", NumberPicker.class);
    target.numberPicker2 = Utils.findRequiredViewAsType(source, R.id.numberPicker2, "field 'numberPicker2'", NumberPicker.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "method 'setTimer'");
    btnCreateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'closeButton'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerActivity target = this.target;
    // Clearing target before releasing the views makes a repeated unbind throw instead of touching
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.numberPicker1 = null;
    target.numberPicker2 = null;

    btnCreateView.setOnClickListener(null);
    btnCreateView = null;
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
