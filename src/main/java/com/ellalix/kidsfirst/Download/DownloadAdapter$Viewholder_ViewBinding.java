/*
 * Wires the four views of a download row into the fields of DownloadAdapter.Viewholder by id when
 * ButterKnife.bind runs, and nulls them again on unbind so the holder stops referencing the row's
 * views.
 */
package com.ellalix.kidsfirst.Download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class DownloadAdapter$Viewholder_ViewBinding implements Unbinder {
  private DownloadAdapter.Viewholder target;

  @UiThread
  public DownloadAdapter$Viewholder_ViewBinding(DownloadAdapter.Viewholder target, View source) {
    this.target = target;

    // Each lookup throws if the inflated row lacks that id or the view has another type, so the
    // row layout must contain all four.
    target.video = Utils.findRequiredViewAsType(source, R.id.video, "field 'video'", TextView.class);
    target.length = Utils.findRequiredViewAsType(source, R.id.length, "field 'length'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.image, "field 'thumbnail'", ImageView.class);
    target.download = Utils.findRequiredViewAsType(source, R.id.img_down, "field 'download'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadAdapter.Viewholder target = this.target;
    // A second unbind call fails here, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.video = null;
    target.length = null;
    target.thumbnail = null;
    target.download = null;
  }
}
