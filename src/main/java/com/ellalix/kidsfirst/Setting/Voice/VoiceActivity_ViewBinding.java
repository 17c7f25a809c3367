/*
 * Injects the male and female radio buttons into a VoiceActivity and wires its close button to
 * closeButton through a debouncing click listener. unbind clears those fields and the listener,
 * and can succeed only once per binding.
 */
package com.ellalix.kidsfirst.Setting.Voice;

import android.view.View;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class VoiceActivity_ViewBinding implements Unbinder {
  private VoiceActivity target;

  private View btnCloseView;

  @UiThread
  public VoiceActivity_ViewBinding(VoiceActivity target) {
    // The decor view is the lookup root, so the activity's content view must exist before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceActivity_ViewBinding(final VoiceActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is missing or the view is not a
    // RadioButton.
    target.male = Utils.findRequiredViewAsType(source, R.id.male, "field 'male'", RadioButton.class);
    target.female = Utils.findRequiredViewAsType(source, R.id.female, "field 'female'", RadioButton.class);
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
    VoiceActivity target = this.target;
    // A repeated unbind throws here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.male = null;
    target.female = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
