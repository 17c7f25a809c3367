/*
 * Fills a DownloadedDataAdapter.ViewHolder's cross, thumbnail, title and length fields from its
 * item view. The title field is read from the video_text id. The ViewHolder constructor's
 * ButterKnife.bind call reaches this class, and a missing id throws at that point. unbind nulls
 * all four fields and throws IllegalStateException if it is called again.
 */
package com.ellalix.kidsfirst.Download.DownloadedData;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class DownloadedDataAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DownloadedDataAdapter.ViewHolder target;

  @UiThread
  public DownloadedDataAdapter$ViewHolder_ViewBinding(DownloadedDataAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.cross = Utils.findRequiredViewAsType(source, R.id.cross, "field 'cross'", ImageView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'thumbnail'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.video_text, "field 'title'", TextView.class);
    target.length = Utils.findRequiredViewAsType(source, R.id.length, "field 'length'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedDataAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cross = null;
    target.thumbnail = null;
    target.title = null;
    target.length = null;
  }
}
