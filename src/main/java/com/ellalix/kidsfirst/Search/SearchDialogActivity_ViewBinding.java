/*
 * Binds SearchDialogActivity's search field and routes clicks on the main and create views to
 * onClick and onCreateClick, keeping both views so unbind can detach their listeners.
 */
package com.ellalix.kidsfirst.Search;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class SearchDialogActivity_ViewBinding implements Unbinder {
  private SearchDialogActivity target;

  private View viewMain;

  private View viewBtnCreate;

  @UiThread
  public SearchDialogActivity_ViewBinding(SearchDialogActivity target) {
    // Uses the window's decor view as the root to search for ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchDialogActivity_ViewBinding(final SearchDialogActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout lacks an EditText with this id.
    target.mSearch = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.main, "method 'onClick'");
    viewMain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_create, "method 'onCreateClick'");
    viewBtnCreate = view;
    // Debounced like the main view, so quick repeated taps start onCreateClick, and its animation,
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDialogActivity target = this.target;
    // Works once; a later call throws since target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearch = null;

    viewMain.setOnClickListener(null);
    viewMain = null;
    viewBtnCreate.setOnClickListener(null);
    viewBtnCreate = null;
  }
}
