/*
 * Fills a popular-search row holder's item text view from its row layout, and nulls it again on
 * unbind.
 */
package com.ellalix.kidsfirst.Search;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class PopularSearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PopularSearchAdapter.ViewHolder target;

  @UiThread
  public PopularSearchAdapter$ViewHolder_ViewBinding(PopularSearchAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if the row layout has no view with this id or the view is not a TextView.
    target.item = Utils.findRequiredViewAsType(source, R.id.item, "field 'item'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PopularSearchAdapter.ViewHolder target = this.target;
    // A second unbind fails here because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.item = null;
  }
}
