/*
 * Connects the close button in a PassCodeActivity's view tree to its closeButton method through a
 * debouncing click listener, and detaches that listener again on unbind. Binding has to happen
 * after the activity's layout is in place, because the button lookup requires the view to exist.
 */
package com.ellalix.kidsfirst.Setting.Passcode;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class PassCodeActivity_ViewBinding implements Unbinder {
  private PassCodeActivity target;

  private View btnCloseView;

  @UiThread
  public PassCodeActivity_ViewBinding(PassCodeActivity target) {
    // The window's decor view is the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PassCodeActivity_ViewBinding(final PassCodeActivity target, View source) {
    this.target = target;

    View view;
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
    PassCodeActivity target = this.target;
    // Clearing target first marks this binding as spent, so a second unbind throws instead of
    // touching the released button.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
