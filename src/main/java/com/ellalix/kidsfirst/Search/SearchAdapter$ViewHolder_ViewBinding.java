/*
 * Fills a search-result row holder's thumbnail, title and length views from its row layout and
 * nulls them on unbind.
 */
package com.ellalix.kidsfirst.Search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class SearchAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchAdapter.ViewHolder target;

  @UiThread
  public SearchAdapter$ViewHolder_ViewBinding(SearchAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or the view has another type, so layout
    // edits must keep these ids and types.
    target.video_image = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'video_image'", ImageView.class);
    target.video_text = Utils.findRequiredViewAsType(source, R.id.video_title, "field 'video_text'", TextView.class);
    target.length = Utils.findRequiredViewAsType(source, R.id.length, "field 'length'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAdapter.ViewHolder target = this.target;
    // A repeated unbind throws because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.video_image = null;
    target.video_text = null;
    target.length = null;
  }
}
