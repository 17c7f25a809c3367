/*
 * Connects a playlist row's ViewHolder to its views: the constructor finds the title TextView and
 * the background ConstraintLayout in the row view and stores them in the holder's fields, and
 * unbind sets them back to null.
 */
package com.ellalix.kidsfirst.Music;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class PlayListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlayListAdapter.ViewHolder target;

  @UiThread
  public PlayListAdapter$ViewHolder_ViewBinding(PlayListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.main, "field 'layout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayListAdapter.ViewHolder target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.layout = null;
  }
}
