/*
 * Binds each featured video to a tile with its title and thumbnail. On a tap it plays the
 * selection sound and opens the player. The adapter keeps the list it was given and sends that
 * list whole as "featured_videos_data", together with the tapped model, its id and its position.
 */
package com.ellalix.kidsfirst.HomeFragment;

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
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.Player.VideoPlayerActivity;
import com.ellalix.kidsfirst.R;

import java.util.ArrayList;

/**
 * Home's row of featured videos. A tap opens the player on the tapped video, with the whole row as
 * its list.
 */
class HomeTopAdapter extends RecyclerView.Adapter<HomeTopAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<ModelPlayListData> data;
    /**
     * One player for the selection sound is created with the adapter. MediaPlayer.create returns
     * null when it cannot prepare the clip, hence the check on tap.
     */
    private final MediaPlayer mp;

    HomeTopAdapter(Context context, ArrayList<ModelPlayListData> data) {
        this.context = context;
        this.data = data;
        mp = MediaPlayer.create(context, R.raw.selection);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ModelPlayListData model = data.get(position);
        holder.title.setText(model.video_title);
        // A null or empty URL gets the placeholder directly. Setting it also clears a recycled
        // tile's previous thumbnail.
        if (model.video_thumb != null && !model.video_thumb.equals("")) {
            // Loads the image at 180 by 100 pixels without a fade, showing the placeholder while
            // loading and the system error icon on failure.
            Glide.with(context).load(model.video_thumb).apply(new RequestOptions()
                    .placeholder(R.drawable.place_holder_long)
                    .error(android.R.drawable.stat_notify_error)
                    .override(180, 100)
                    .dontAnimate()).into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageResource(R.drawable.place_holder_long);
        }
        holder.itemView.setOnClickListener(view -> {
            if (mp != null) {
                mp.start();
            }
            Intent intent = new Intent(context, VideoPlayerActivity.class);
            // An open player on top of the task receives the intent instead of a new one starting.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("intent_type", "featured_videos");
            intent.putParcelableArrayListExtra("featured_videos_data", data);
            intent.putExtra("id", model.video_id);
            intent.putExtra("model", model);
            // The position bound here is the tapped video's index in the list that is sent.
            intent.putExtra("position", position);
            context.startActivity(intent);
        });
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.home_top_item, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
        }
    }
}
