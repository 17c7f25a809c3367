/*
 * Binds the video player screen's views to fields of VideoPlayerActivity and connects five buttons
 * to its handler methods. The constructor finds each required view by id inside the source view,
 * casts it and assigns it to the activity's field. For the back, add-to-playlist, previous, next
 * and favourite buttons, it also keeps the view here and sets a click listener that calls the
 * matching activity method. unbind reverses this: it nulls every field it set and detaches the
 * five listeners. unbind may run only once per binding, since a second call throws.
 */
package com.ellalix.kidsfirst.Player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ellalix.kidsfirst.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and that is how a repeated
   * unbind is detected.
   */
  private VideoPlayerActivity target;

  /**
   * The clickable views are kept in their own fields so unbind can remove their listeners after it
   * has already nulled the activity's fields.
   */
  private View viewBack;

  private View viewPlus;

  private View viewBtnPrev;

  private View viewBtnNext;

  private View viewBtnFav;

  @UiThread
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
    // Uses the window's decor view as the search root, so the whole activity layout is searched;
    // the layout must already be set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayerActivity_ViewBinding(final VideoPlayerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType looks up the id and casts to the given class; the quoted text only
    // names the field in the error raised when the view is missing or of the wrong type.
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycler'", RecyclerView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'playerView'", StyledPlayerView.class);
    target.player_lay = Utils.findRequiredViewAsType(source, R.id.player_lay, "field 'player_lay'", ConstraintLayout.class);
    // The button is first fetched as a plain View because the same object both fills the field and
    // receives the listener.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onBackButton'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", AppCompatImageView.class);
    viewBack = view;
    // The debouncing listener drops taps that arrive in quick succession, so one burst of taps
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackButton();
      }
    });
    // min has no click handler, so no view of it is kept for unbind.
    target.min = Utils.findRequiredViewAsType(source, R.id.min, "field 'min'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.plus, "field 'btnAddPlayList' and method 'onAddPlayListClick'");
    target.btnAddPlayList = Utils.castView(view, R.id.plus, "field 'btnAddPlayList'", ImageView.class);
    viewPlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddPlayListClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_prev, "field 'mPrevVideo' and method 'previousVideoClick'");
    target.mPrevVideo = Utils.castView(view, R.id.btn_prev, "field 'mPrevVideo'", ImageView.class);
    viewBtnPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.previousVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'mNextVideo' and method 'nextVideoClick'");
    target.mNextVideo = Utils.castView(view, R.id.btn_next, "field 'mNextVideo'", ImageView.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextVideoClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fav, "field 'mFavVideo' and method 'favoriteClick'");
    target.mFavVideo = Utils.castView(view, R.id.btn_fav, "field 'mFavVideo'", ImageView.class);
    viewBtnFav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.favoriteClick();
      }
    });
    target.middleLayout = Utils.findRequiredViewAsType(source, R.id.middleLayout, "field 'middleLayout'", LinearLayout.class);
    target.bottom_loader = Utils.findRequiredViewAsType(source, R.id.bottom_loader, "field 'bottom_loader'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else makes any later unbind call fail the null check above.
    this.target = null;

    // Nulling the activity's fields stops it from holding views after unbind.
    target.mRecycler = null;
    target.playerView = null;
    target.player_lay = null;
    target.mBack = null;
    target.min = null;
    target.btnAddPlayList = null;
    target.mPrevVideo = null;
    target.mNextVideo = null;
    target.mFavVideo = null;
    target.middleLayout = null;
    target.bottom_loader = null;

    // Removing each listener drops the anonymous listener's reference to the activity, so a view
    // that lives on does not keep it reachable.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewPlus.setOnClickListener(null);
    viewPlus = null;
    viewBtnPrev.setOnClickListener(null);
    viewBtnPrev = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
    viewBtnFav.setOnClickListener(null);
    viewBtnFav = null;
  }
}
