/*
 * Fills HomeFragment's bound view fields from a given root view and clears them on unbind. The
 * constructor takes the fragment's inflated view as the search root and looks up each view by id
 * and type.
 */
package com.ellalix.kidsfirst.HomeFragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the layout or belongs to
    // another view type.
    target.recyclerViewTop = Utils.findRequiredViewAsType(source, R.id.recyclerViewTop, "field 'recyclerViewTop'", RecyclerView.class);
    target.recycleViewBelow = Utils.findRequiredViewAsType(source, R.id.recycleViewBelow, "field 'recycleViewBelow'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    target.progressBarTop = Utils.findRequiredViewAsType(source, R.id.progressbar1, "field 'progressBarTop'", ProgressBar.class);
    target.mainScroll = Utils.findRequiredViewAsType(source, R.id.main, "field 'mainScroll'", NestedScrollView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'noData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw, and nulling the fields drops the
    // fragment's references to the old views.
    HomeFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.recyclerViewTop = null;
    target.recycleViewBelow = null;
    target.progressBar = null;
    target.progressBarTop = null;
    target.mainScroll = null;
    target.noData = null;
  }
}
