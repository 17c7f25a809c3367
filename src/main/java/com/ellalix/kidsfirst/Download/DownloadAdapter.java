/*
 * Shows playlist videos as download rows and turns a tap into a download request, after a
 * paid-user check and a per-video count kept in the local database. onBindViewHolder fills a row
 * from ModelPlayListData, marks videos already in the downloads table as done, and attaches a
 * click handler. When the row's Tada animation ends, that handler opens SubscriptionActivity,
 * shows a limit dialog, or records the count and passes the item to
 * DownloadListener.downloadVideo. The adapter owns the tap-sound MediaPlayer, which has to be
 * freed through release().
 */
package com.ellalix.kidsfirst.Download;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Download.DownloadedData.ModelDownloadCounter;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.R;
import com.ellalix.kidsfirst.Subscription.SubscriptionActivity;

import java.util.List;
import java.util.Objects;

public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.Viewholder> {

    private Context context;
    private List<ModelPlayListData> list;
    private DownloadListener listener;
    /**
     * Tap sound created once in the constructor and shared by every row; it stays null if creation
     * failed, which the click handler checks before playing.
     */
    private MediaPlayer mp;
    /**
     * Database helper for the downloads table and the per-video download counts; if the
     * constructor failed it is null, and calls on it throw into the surrounding catch blocks.
     */
    private DatabaseUtils utils;
    /**
     * isExist and count are adapter-wide scratch values overwritten on each tap, not per-row
     * state; count starts at "0".
     */
    private boolean isExist=false;
    private String paymentStatus,count="0";

    DownloadAdapter(Context context, List<ModelPlayListData> list, DownloadListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
        // Any failure here is only logged, so the adapter is still built; paymentStatus is read
        // again at tap time, so the value read here only feeds the log.
        try {
            mp = MediaPlayer.create(context, R.raw.selection);
            utils = Constants.Databasequery(context);
            paymentStatus = Constants.getPrefs(context).getString("paidUser", "");
            Log.e("paymentStatus", paymentStatus);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Lets go of the tap sound once the screen is done with this adapter.
     */
    void release() {
        if (mp != null)
            mp.release();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final Viewholder holder, int position) {
        final ModelPlayListData model = list.get(position);
        holder.video.setText(model.video_title);
        // model.length must not be null; an empty length clears the text a recycled row had.
        if(!model.length.isEmpty())
        holder.length.setText(Constants.formatTime(model.length));
        else
        holder.length.setText("");

        try {
            // Rows whose video is already in the downloads table are disabled, so taps on them do
            // nothing. Both branches set the enabled flag and the icon because a recycled row
            // keeps the previous item's state.
            if(utils.checkInDownLoads(model.video_id)){
                holder.itemView.setEnabled(false);
                holder.download.setImageResource(R.drawable.ic_tick_download);
            }else {
                holder.itemView.setEnabled(true);
                holder.download.setImageResource(R.drawable.ic_download_red);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a thumbnail URL the placeholder is set directly, so a recycled row does not keep
        // another video's image. With a URL, Glide shows the placeholder while loading, shows a
        // system error icon on failure, and decodes at 180x100 without a fade.
        if (model.video_thumb != null && !model.video_thumb.equals("")) {
            Glide.with(context).load(model.video_thumb).apply(new RequestOptions()
                    .placeholder(R.drawable.place_holder_long)
                    .error(android.R.drawable.stat_notify_error)
                    .override(180,100)
                    .dontAnimate()
            ).into(holder.thumbnail);

        } else {
            holder.thumbnail.setImageResource(R.drawable.place_holder_long);

        }

        // A new listener is attached on every bind and replaces the one from the row's previous
        // item, so model always refers to the item now shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mp != null)
                    mp.start();

                Constants.getAnalytics(context,model.video_title,"downloaded_videos_click");
                // The payment and download logic waits until the 800 ms Tada animation on the row
                // ends, so it runs after the visual feedback.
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

                                try {
                                    // The paid flag is re-read from preferences on each tap, so a
                                    // purchase made after the adapter was created takes effect;
                                    // only the string "true", in any letter case, counts as paid.
                                    paymentStatus = Constants.getPrefs(context).getString("paidUser", "");
                                    if (paymentStatus.equalsIgnoreCase("true")) {
                                        // The count table decides the path. With no record, this
                                        // is a first download, and count "1" is inserted. A record
                                        // holding "2" shows the limit dialog. Any other stored
                                        // value is overwritten with "2" and the video downloads
                                        // again. Example: successive taps that reach this code for
                                        // a new video store "1", then "2", and the third tap hits
                                        // the limit.
                                        isExist = utils.checkInDownLoadCount(model.video_id);
                                        if (isExist) {
                                            count = utils.selectDownLoadCount(model.video_id);
                                            // a video that was already downloaded twice hits the limit
                                            if(count.equalsIgnoreCase("2")){
                                                // The cast requires the adapter's context to be an
                                                // Activity; otherwise the ClassCastException is
                                                // caught below and only logged.
                                                limitOverDialog((Activity) context);

                                            }else{
                                                count="2";
                                                long result = utils.updateDownLoadCount(model.video_id,count);
                                                if (result>0) {
                                                    holder.download.setBackgroundResource(R.drawable.round_green);
                                                    Animation myanim = AnimationUtils.loadAnimation(context, R.anim.scale);
                                                    holder.download.startAnimation(myanim);
                                                    // The position is read when the animation ends
                                                    // rather than taken from bind time, since the list
                                                    // may have shifted meanwhile. If the row is no
                                                    // longer attached, the position is -1, and list.get
                                                    // throws into the outer catch.
                                                    listener.downloadVideo(list.get(holder.getAdapterPosition()));
                                                }else
                                                    Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                                            }

                                        } else {
                                            long result= insertCountInDatabase(model);
                                            if (result >0) {
                                                try{
                                                    holder.download.setBackgroundResource(R.drawable.round_green);
                                                    // Unlike the re-download path, this path disables
                                                    // the row, so the row shown cannot start a second
                                                    // first download.
                                                    holder.itemView.setEnabled(false);
                                                    Animation myanim = AnimationUtils.loadAnimation(context, R.anim.scale);
                                                    holder.download.startAnimation(myanim);
                                                    listener.downloadVideo(list.get(holder.getAdapterPosition()));
                                                }catch (Exception e){
                                                    e.printStackTrace();
                                                }
                                            } else
                                                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                                        }

                                    } else {
                                        // Unpaid users are sent to the subscription screen;
                                        // FLAG_ACTIVITY_SINGLE_TOP reuses that screen if it is
                                        // already on top instead of stacking another copy.
                                        Intent intent = new Intent(context, SubscriptionActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        context.startActivity(intent);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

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


    }

    @NonNull
    @Override
    public Viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so that the layout params from download_list apply.
        final View view = LayoutInflater.from(context).inflate(R.layout.download_list, parent, false);
        return new Viewholder(view);
    }

    class Viewholder extends RecyclerView.ViewHolder {
        @BindView(R.id.video)
        TextView video;

        @BindView(R.id.length)
        TextView length;

        @BindView(R.id.image)
        ImageView thumbnail;

        @BindView(R.id.img_down)
        ImageView download;
        Viewholder(View itemView) {
            super(itemView);
            // Fills the four fields through DownloadAdapter$Viewholder_ViewBinding, which throws
            // if download_list lacks any of the ids.
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Non-cancelable dialog telling the user the download limit is reached; only its button
     * dismisses it. The transparent window background lets the layout's own shape show.
     */
    private void limitOverDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.limt_over_dialog);
        TextView message=dialog.findViewById(R.id.message);
        message.setText(R.string.limit_over_string);
        Button btnYes = dialog.findViewById(R.id.btn_yes);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses the same non-cancelable layout and single dismiss button as limitOverDialog, but shows
     * the in-progress message.
     */
    private void alertDialogDownloadProgress(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.limt_over_dialog);
        TextView message=dialog.findViewById(R.id.message);
        message.setText(R.string.in_progress);
        Button btnYes = dialog.findViewById(R.id.btn_yes);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Creates the count record for a first download with count "1"; the caller treats a return
     * value above 0 as success.
     */
    private  long insertCountInDatabase(ModelPlayListData data){
        ModelDownloadCounter counter =new ModelDownloadCounter();
        counter.video_id=data.video_id;
        counter.video_count="1";
        return utils.insertDownloadCount(counter);
    }
}
