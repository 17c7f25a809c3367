/*
 * Looks up the five child views of one video list row inside the row's view and assigns them to
 * the matching VideosAdapter.ViewHolder fields. unbind clears those fields again and may run only
 * once, because a second call throws.
 */
package com.ellalix.kidsfirst.Player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class VideosAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VideosAdapter.ViewHolder target;

  @UiThread
  public VideosAdapter$ViewHolder_ViewBinding(VideosAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails immediately if the row layout lacks the id or the view has another type.
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.mHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mHeader'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.length = Utils.findRequiredViewAsType(source, R.id.length, "field 'length'", TextView.class);
    // The container field is filled from the mainView id, not from an id named container.
    target.container = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'container'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideosAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind fail the check above.
    this.target = null;

    target.thumbnail = null;
    target.mHeader = null;
    target.mTitle = null;
    target.length = null;
    target.container = null;
  }
}
