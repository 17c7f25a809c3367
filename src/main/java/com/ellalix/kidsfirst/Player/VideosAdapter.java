/*
 * Shows a list of ModelPlayListData items as rows with a thumbnail, title, length and header, and
 * reports taps to the hosting context. The constructor casts that context to sendVideoId.
 * onCreateViewHolder inflates a video_item row, and ViewHolder fills its fields from it.
 * onBindViewHolder then styles the row by the item's type: type "1" gives a header row, any other
 * non-null type gives a normal row, and a null type only loads the thumbnail. Each bind also sets
 * a click listener that passes the item and its position to the callback.
 */
package com.ellalix.kidsfirst.Player;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.R;

import java.util.List;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.ViewHolder> {
  private final Context context;
  private final List<ModelPlayListData> videosData;
  private final LayoutInflater inflater;
  /**
   * Stays null when the context does not implement sendVideoId, because the cast failure is caught
   * and only logged.
   */
  private sendVideoId mCallback;

  public VideosAdapter(@NonNull Context context, List<ModelPlayListData> videosArrayList) {
    this.context = context;
    videosData = videosArrayList;
    try {
      mCallback = (sendVideoId) context;
    } catch (Exception e) {
      e.printStackTrace();
    }
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getItemCount() {
    try {
      // A null list throws here, and the catch turns that into an empty list of 0 items.
      return videosData.size();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return 0;
  }

  @Override
  public void onBindViewHolder(final @NonNull ViewHolder holder, final int pos) {

    // The model is captured as final so the click listener below plays the item bound here, even
    // if the holder is later reused.
    final ModelPlayListData model = videosData.get(pos);
    holder.mTitle.setText(model.video_title);
    try {
      // The font is loaded on every bind; if loading fails, the title and header keep their
      // current typeface.
      Typeface typeface = ResourcesCompat.getFont(context, R.font.wicked_mouse_demo);

      holder.mTitle.setTypeface(typeface);
      holder.mHeader.setTypeface(typeface);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (null != model.type) {
      // The type is matched as the text "1" without regard to case.
      if (model.type.equalsIgnoreCase("1")) {
        // Header rows are animated to 110% height, show the header text, hide the title and
        // length, and use the red background.
        holder.container.animate().scaleX(1).scaleY(1.1f);
        holder.mHeader.setVisibility(View.VISIBLE);
        holder.mTitle.setVisibility(View.INVISIBLE);
        holder.length.setVisibility(View.INVISIBLE);
        holder.container.setBackgroundResource(R.drawable.item_bg_red);
        // A non-empty URL is loaded by Glide at 180 by 150 pixels, with a placeholder while
        // loading and the system error icon on failure; a null or empty URL shows the launcher
        // icon instead.
        if (model.video_thumb != null && !model.video_thumb.equals("")) {
          Glide.with(context).load(model.video_thumb).apply(new RequestOptions()
              .placeholder(R.drawable.place_holder_long)
              .error(android.R.drawable.stat_notify_error)
              .override(180, 150)
              .dontAnimate()).into(holder.thumbnail);
        } else {
          holder.thumbnail.setImageResource(R.mipmap.ic_launcher);
        }
      } else {
        // With no length, the length view is hidden, so no earlier row's length shows.
        if ((null != model.length) && (!model.length.isEmpty())) {
          holder.length.setText(Constants.formatTime(model.length));
          holder.length.setVisibility(View.VISIBLE);
        } else {
          holder.length.setVisibility(View.INVISIBLE);
        }
        holder.mTitle.setVisibility(View.VISIBLE);
        // Animates the scale back to 1, so a recycled holder that showed a header row returns to
        // normal size.
        holder.container.animate().scaleX(1).scaleY(1);
        holder.mHeader.setVisibility(View.INVISIBLE);
        holder.container.setBackgroundResource(R.drawable.item_bg);
        if (model.video_thumb != null && !model.video_thumb.equals("")) {
          Glide.with(context).load(model.video_thumb).apply(new RequestOptions()
              .placeholder(R.drawable.place_holder_long)
              .error(android.R.drawable.stat_notify_error)
              .override(180, 150)
              .dontAnimate()).into(holder.thumbnail);
        } else {
          holder.thumbnail.setImageResource(R.mipmap.ic_launcher);
        }
      }
    } else {
      // With a null type, only the thumbnail is set; visibility, scale and background stay as they
      // were.
      if (model.video_thumb != null && !model.video_thumb.equals("")) {
        Glide.with(context).load(model.video_thumb).apply(new RequestOptions()
            .placeholder(R.drawable.place_holder_long)
            .error(android.R.drawable.stat_notify_error)
            .override(180, 150)
            .dontAnimate()).into(holder.thumbnail);
      } else {
        holder.thumbnail.setImageResource(R.mipmap.ic_launcher);
      }
    }

    // The listener is replaced on every bind, so a reused holder never calls back with an earlier
    // item.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // getAdapterPosition reports the row's current position rather than the one at bind
          // time. lastPosition is the last index, so with 5 items it is 4. A null callback is
          // caught here, so the tap does nothing.
          mCallback.playVideo(model, holder.getAdapterPosition(), videosData.size() - 1);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  @Override
  public @NonNull
  ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
    // only for layout parameters.
    return new ViewHolder(inflater.inflate(R.layout.video_item, parent, false));
  }

  public class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.thumbnail)
    ImageView thumbnail;
    @BindView(R.id.header)
    TextView mHeader;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.length)
    TextView length;
    @BindView(R.id.mainView)
    ConstraintLayout container;

    public ViewHolder(View itemView) {
      super(itemView);
      // Fills the annotated fields through the VideosAdapter$ViewHolder_ViewBinding class.
      ButterKnife.bind(this, itemView);
    }
  }

  /**
   * Must be implemented by the context given to the constructor, or taps are ignored.
   */
  public interface sendVideoId {
    void playVideo(ModelPlayListData clickedVideo, int position, int lastPosition);
  }
}
