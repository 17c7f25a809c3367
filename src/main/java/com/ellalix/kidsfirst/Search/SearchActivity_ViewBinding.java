/*
 * Binds SearchActivity's view fields by id and routes clicks on the cancel view to onCancelClick;
 * unbind later nulls those fields and detaches the click listener. The two-argument constructor
 * does the work, and the one-argument form searches the window's decor view.
 */
package com.ellalix.kidsfirst.Search;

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

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  private View viewCancel;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the view is missing or is not of the expected type, so a
    // layout change surfaces here at bind time.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.popularItems = Utils.findRequiredViewAsType(source, R.id.popularItems, "field 'popularItems'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.bottom_loader = Utils.findRequiredViewAsType(source, R.id.bottom_loader, "field 'bottom_loader'", ProgressBar.class);
    target.mTimer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'mTimer'", TextView.class);
    // viewBittom is looked up as a plain View, with no type check.
    target.viewBittom = Utils.findRequiredView(source, R.id.view1, "field 'viewBittom'");
    target.noDataView = Utils.findRequiredViewAsType(source, R.id.no_view, "field 'noDataView'", TextView.class);
    target.noDataHeading = Utils.findRequiredViewAsType(source, R.id.noDataHeading, "field 'noDataHeading'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancelClick'");
    // Kept so unbind can remove the listener attached below.
    viewCancel = view;
    // Clicks coming in quick succession after the first are dropped, so one tap calls
    // onCancelClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // Unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.popularItems = null;
    target.progressBar = null;
    target.bottom_loader = null;
    target.mTimer = null;
    target.viewBittom = null;
    target.noDataView = null;
    target.noDataHeading = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
