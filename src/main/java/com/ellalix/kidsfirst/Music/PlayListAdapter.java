/*
 * Shows playlists in a RecyclerView, one row per ModelPlayList, with its title and a background
 * colour chosen by position. onCreateViewHolder inflates a row and the ViewHolder binds its views
 * with ButterKnife; onBindViewHolder fills the row and attaches the click handlers. A tap plays a
 * Tada animation and, when it ends, opens PlayListDataActivity with the playlist in the "model"
 * extra. A long press asks for confirmation, deletes the playlist and its entries through
 * DatabaseUtils, removes the row from the shared list and tells the UpdateUI callback once the
 * list is empty.
 */
package com.ellalix.kidsfirst.Music;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Music.PlayListData.PlayListDataActivity;
import com.ellalix.kidsfirst.Player.PlaylistDialog.UpdateUI;
import com.ellalix.kidsfirst.R;

import java.util.List;

class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.ViewHolder> {

    private final Context context;
    /**
     * The constructor stores the caller's list itself, so a deleted row is removed from the
     * caller's list as well.
     */
    private final List<ModelPlayList> playList;
    private final LayoutInflater inflater;
    private int num = 0;
    private DatabaseUtils mUtils;
    private UpdateUI update;

    /**
     * Six row backgrounds; getIndex maps any position to 0..5, so every lookup stays inside this
     * array.
     */
    private int[] backGround = {
            R.drawable.ic_play_bg_green,
            R.drawable.ic_play_bg,
            R.drawable.ic_play_bg_blue,
            R.drawable.ic_play_bg_yellow,
            R.drawable.ic_play_bg_purple,
            R.drawable.ic_play_bg_pink
    };

    PlayListAdapter(Context context, List<ModelPlayList> playList, UpdateUI update) {
        this.context = context;
        this.playList = playList;
        this.inflater = LayoutInflater.from(context);
        mUtils = new DatabaseUtils(context);
        try {
            this.update = update;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * The colour follows the position alone, so rows bound in any order get the same colours:
     * positions 0..7 give 0,1,2,3,4,5,0,1.
     */
    private int getIndex(int pos) {
        try {
            if (pos % 6 == 0) return (num = 0);

            return (num = pos % 6);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return playList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ModelPlayList model = playList.get(position);
        holder.mTitle.setText(model.title);

        try {
            holder.layout.setBackgroundResource(backGround[getIndex(position)]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The playlist opens only in onAnimationEnd, so the Tada effect finishes before the new
        // screen starts.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YoYo.with(Techniques.Tada)
                        .duration(800)
                        .repeat(0)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                Intent mIntent = new Intent(context, PlayListDataActivity.class);
                                // FLAG_ACTIVITY_SINGLE_TOP stops a new copy of
                                // PlayListDataActivity from being created when one is already on
                                // top.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // DataPresenter.getPlayListData reads the playlist back as a
                                // Parcelable under the same "model" key.
                                mIntent.putExtra("model", model);
                                context.startActivity(mIntent);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .playOn(holder.itemView);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The context is cast to Activity for the dialog, so the adapter has to be built
                // with an Activity context; any other Context throws ClassCastException here.
                showDeleteDialog((Activity) context, position, model);
                return true;
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.play_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * setCancelable(false) keeps back and outside touches from dismissing the dialog, so only its
     * two buttons close it.
     */
    public void showDeleteDialog(Activity activity, int position, ModelPlayList model) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_dialog);

        TextView tvMessage = dialog.findViewById(R.id.message);
        tvMessage.setText("Delete  Playlist");

        Button yes_btn = dialog.findViewById(R.id.btn_yes);
        Button no_btn = dialog.findViewById(R.id.btn_No);
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entries are deleted whatever deletePlayList returns, but only a result above
                // zero counts as success; otherwise the list stays as it is and an error toast
                // appears.
                long responseId = mUtils.deletePlayList(model.id);
                mUtils.deletePlayListData(model.id);
                if (responseId > 0) {
                    playList.remove(position);
                    // notifyDataSetChanged rebinds every row, so rows after the removed one get
                    // new positions, colours and handlers.
                    notifyDataSetChanged();
                    // Removing the last playlist sends closeActivity(true) to the UpdateUI given
                    // to the constructor.
                    if (playList.size() == 0)
                        update.closeActivity(true);
                } else {
                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.main)
        ConstraintLayout layout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
