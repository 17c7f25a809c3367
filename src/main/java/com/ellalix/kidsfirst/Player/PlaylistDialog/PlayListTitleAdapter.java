/*
 * Binding sets each row's text to a playlist title and a click listener that writes the shared
 * video model into that playlist. After the database insert a toast names the playlist, and the
 * context, cast to UpdateUI, is asked to close.
 */
package com.ellalix.kidsfirst.Player.PlaylistDialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Music.ModelPlayList;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.R;

import java.util.List;

/**
 * One row per playlist title in the add-to-playlist dialog. A tap adds the dialog's video to that
 * playlist and closes the dialog through UpdateUI, which the context must implement.
 */
class PlayListTitleAdapter extends RecyclerView.Adapter<PlayListTitleAdapter.ViewHolder> {

    private final Context context;
    private final List<ModelPlayList> playLists;
    /**
     * One object for the whole dialog; each tap overwrites its playlist_id before inserting, so
     * the chosen playlist decides where the row goes.
     */
    private final ModelPlayListData model;

    PlayListTitleAdapter(Context context, List<ModelPlayList> playLists, ModelPlayListData model) {
        this.context = context;
        this.playLists = playLists;
        this.model = model;
    }

    @Override
    public int getItemCount() {
        return playLists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ModelPlayList playList = playLists.get(position);
        holder.title.setText(playList.title);
        holder.itemView.setOnClickListener(view -> {
            // The playlist id must be set before the insert, since the insert writes whatever
            // playlist_id the model carries at that moment.
            model.playlist_id = playList.id;
            new DatabaseUtils(context).insertPlayListData(model);
            Toast.makeText(context, "Added to " + playList.title, Toast.LENGTH_SHORT).show();
            ((UpdateUI) context).closeActivity(true);
        });
    }

    @Override
    public @NonNull
    ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies layout params, while attaching stays with RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.playlist_title_item, parent, false));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
