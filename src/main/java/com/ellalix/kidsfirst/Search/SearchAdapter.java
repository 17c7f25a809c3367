/*
 * Shows search results as tappable rows with title, formatted length and thumbnail, and opens
 * VideoPlayerActivity on the tapped item along with the whole result list. A long press instead
 * offers adding the item to favorites. A selection sound, loaded once per adapter, plays on each
 * tap.
 */
package com.ellalix.kidsfirst.Search;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.Player.VideoPlayerActivity;
import com.ellalix.kidsfirst.R;

import java.util.ArrayList;
import java.util.List;

class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    /**
     * Typed as SearchActivity rather than Context; it serves Glide, inflation, starting the player
     * and the favorites dialog.
     */
    private final SearchActivity context;
    /**
     * SearchActivity passes its all_data here, so its appends show up after notifyDataSetChanged.
     */
    private final List<ModelPlayListData> data;

    MediaPlayer mp;

    SearchAdapter(SearchActivity context, List<ModelPlayListData> data) {
        this.context = context;
        this.data = data;
        // Creation yields null when the sound cannot be loaded, so the click handler checks mp
        // before playing.
        mp = MediaPlayer.create(context, R.raw.selection);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.thumbnail)
        ImageView video_image;
        @BindView(R.id.video_title)
        TextView video_text;
        @BindView(R.id.length)
        TextView length;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ModelPlayListData model = data.get(position);
        holder.video_text.setText(model.video_title);
        // model.length must not be null. An empty length clears the duration text.
        if (!model.length.isEmpty()) {
            holder.length.setText(Constants.formatTime(model.length));
        } else {
            holder.length.setText("");
        }
        // Glide shows the placeholder while loading and an error icon on failure, and resizes to
        // 180 by 100 without animation; a null or empty URL sets the placeholder directly, which
        // also replaces an image left in a recycled holder.
        if (model.video_thumb != null && !model.video_thumb.equals("")) {
            Glide.with(context)
                    .load(model.video_thumb)
                    .apply(new RequestOptions().placeholder(R.drawable.place_holder_long).error(android.R.drawable.stat_notify_error).override(180, 100).dontAnimate())
                    .into(holder.video_image);

        } else {
            holder.video_image.setImageResource(R.drawable.place_holder_long);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null) {
                    mp.start();
                }
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("intent_type", "search");
                // position is fixed when the row is bound and indexes into the list sent below.
                intent.putExtra("position", position);
                // The cast works only if the list is an ArrayList at runtime; its elements travel
                // as Parcelables.
                intent.putParcelableArrayListExtra("search_data", (ArrayList<? extends Parcelable>) data);
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Constants.showAddFavoriteDialog(context, model);
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_list, parent, false);
        return new ViewHolder(view);
    }


}
