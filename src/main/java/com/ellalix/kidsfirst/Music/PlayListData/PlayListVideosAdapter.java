/*
 * Each bound row closes over its own model and its position at bind time, and both listeners act
 * on that captured pair. A tap hands the player a snapshot copy of the list. A long press edits
 * the database and the same list object the caller passed in, then rebinds every row. The context
 * is used for layout inflation, Glide, database access, starting the player and, on emptying, as
 * an UpdateUI.
 */
package com.ellalix.kidsfirst.Music.PlayListData;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Player.PlaylistDialog.UpdateUI;
import com.ellalix.kidsfirst.Player.VideoPlayerActivity;
import com.ellalix.kidsfirst.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The videos of one playlist. A tap plays the video with the playlist as the player's list; a long
 * press takes the video out of the playlist, and the context (an UpdateUI) is told when the last
 * one has gone.
 */
class PlayListVideosAdapter extends RecyclerView.Adapter<PlayListVideosAdapter.ViewHolder> {

    private final Context context;
    private final List<ModelPlayListData> list;
    /**
     * Made once per adapter from the raw selection sound and reused for every tap;
     * MediaPlayer.create returns null when it cannot prepare the sound, hence the null check
     * before start.
     */
    private final MediaPlayer mp;

    PlayListVideosAdapter(Context context, List<ModelPlayListData> list) {
        this.context = context;
        // The reference is kept, not copied, so removals below change the very list object the
        // caller handed in.
        this.list = list;
        mp = MediaPlayer.create(context, R.raw.selection);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ModelPlayListData model = list.get(position);
        holder.title.setText(model.video_title);
        // The length is formatted only when present and non-empty; otherwise the text view is left
        // as it is.
        if (model.length != null && !model.length.isEmpty()) {
            holder.length.setText(Constants.formatTime(model.length));
        }
        if (model.video_thumb != null && !model.video_thumb.equals("")) {
            // Thumbnails are decoded at 180 by 150 pixels with no fade, showing the placeholder
            // while loading and the platform error icon if loading fails.
            Glide.with(context).load(model.video_thumb).apply(new RequestOptions()
                    .placeholder(R.drawable.place_holder_long)
                    .error(android.R.drawable.stat_notify_error)
                    .override(180, 150)
                    .dontAnimate()).into(holder.thumbnail);
        } else {
            // With no thumbnail URL the placeholder is set directly, so a recycled row does not
            // keep another video's image.
            holder.thumbnail.setImageResource(R.drawable.place_holder_long);
        }
        holder.itemView.setOnClickListener(view -> {
            if (mp != null) {
                mp.start();
            }
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            // SINGLE_TOP lets a VideoPlayerActivity already on top receive this intent instead of
            // a second one being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("intent_type", "playlist");
            // The copy is an ArrayList because the extra takes one; the position below indexes
            // into this copy, so tapping the third row starts at index 2.
            intent.putParcelableArrayListExtra("data", new ArrayList<>(list));
            intent.putExtra("position", position);
            intent.putExtra("id", model.playlist_id);
            context.startActivity(intent);
        });
        holder.itemView.setOnLongClickListener(view -> {
            // The entry is deleted by the pair of playlist id and video id.
            new DatabaseUtils(context).deletePlayListData(model.playlist_id, model.video_id);
            list.remove(position);
            // A full refresh rebinds every row, so rows after the removed one capture their new,
            // shifted positions for their next tap or long press.
            notifyDataSetChanged();
            // The context is cast to UpdateUI only when the list has just emptied.
            if (list.isEmpty()) {
                ((UpdateUI) context).closeActivity(true);
            }
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        });
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving attaching to RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_item, parent, false));
    }

    /**
     * Looks up the three row views once per holder so binding does not search the layout again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView length;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            length = itemView.findViewById(R.id.length);
        }
    }
}
