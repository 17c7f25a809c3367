/*
 * Binds PlayListDataActivity to its layout. The constructors find the title, timer, empty view and
 * grid by id, and wire the close button to onClose through a DebouncingOnClickListener, which
 * ignores clicks that come in quick succession. The one-argument constructor searches the window's
 * decor view. unbind clears these fields and the button's listener, and may run only once.
 */
package com.ellalix.kidsfirst.Music.PlayListData;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ellalix.kidsfirst.R;

public class PlayListDataActivity_ViewBinding implements Unbinder {
  private PlayListDataActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View btnCloseView;

  @UiThread
  public PlayListDataActivity_ViewBinding(PlayListDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlayListDataActivity_ViewBinding(final PlayListDataActivity target, View source) {
    this.target = target;

    View view;
    target.mListName = Utils.findRequiredViewAsType(source, R.id.listName, "field 'mListName'", TextView.class);
    target.mTimer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'mTimer'", TextView.class);
    target.mNoDataView = Utils.findRequiredViewAsType(source, R.id.no_data, "field 'mNoDataView'", TextView.class);
    target.mVideosList = Utils.findRequiredViewAsType(source, R.id.videoItems, "field 'mVideosList'", RecyclerView.class);
    // findRequiredView throws if the layout has no btn_close, so a missing view fails at bind time
    // and not on first use.
    view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClose'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayListDataActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListName = null;
    target.mTimer = null;
    target.mNoDataView = null;
    target.mVideosList = null;

    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
  }
}
