/*
 * Binds each downloaded video to a grid cell with its title, formatted length and thumbnail. A tap
 * plays a short sound and a Tada animation. When the animation ends, the adapter updates the
 * offline-alarm preferences and opens PlayDownloadVideo with the video's URL. A long press or the
 * cross icon opens a confirm dialog. Depending on DELETEVIDEO, the dialog either deletes the row
 * through DatabaseUtils and removes it from the shared list, or routes to LockScreen. The adapter
 * shares its list object with DownloadedDataActivity, and the activity must call release when it
 * replaces or destroys the adapter.
 */
package com.ellalix.kidsfirst.Download.DownloadedData;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Download.DownloadTimerReceiver;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.Player.PlaylistDialog.UpdateUI;
import com.ellalix.kidsfirst.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

class DownloadedDataAdapter extends RecyclerView.Adapter<DownloadedDataAdapter.ViewHolder> {
    private final List<ModelPlayListData> list;
    private final LayoutInflater inflater;
    private final Context context;
    private MediaPlayer mp;
    private DatabaseUtils mUtils;
    /**
     * Read once when the adapter is built, so a later change to DELETEVIDEO takes effect only
     * after the activity creates a new adapter.
     */
    private String hasDeleted;
    /**
     * Stays null when the context does not implement UpdateUI, since the cast failure is caught.
     */
    private UpdateUI update;

     DownloadedDataAdapter(Context context, List<ModelPlayListData> list) {
        this.list = list;
        this.context = context;
        try {
            hasDeleted = Constants.getPrefs(context).getString(Constants.DELETEVIDEO, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.inflater = LayoutInflater.from(context);
        // MediaPlayer.create returns null on failure, which is why start and release check for
        // null.
        mp = MediaPlayer.create(context, R.raw.selection);
        mUtils = new DatabaseUtils(context);
        try {
            update = (UpdateUI) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

     public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.length)
        TextView length;
        @BindView(R.id.thumbnail)
        ImageView thumbnail;
        @BindView(R.id.video_text)
        TextView title;
        @BindView(R.id.cross)
        ImageView cross;

         public ViewHolder(View itemView) {
            super(itemView);
             ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Lets go of the tap sound once the screen has replaced or closed this adapter.
     */
    void release() {
        if (mp != null) {
            mp.release();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.download_data_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ModelPlayListData model = list.get(position);
        holder.title.setText(model.video_title);
        // An empty length sets blank text, so a recycled cell does not keep a previous video's
        // duration.
        if (!model.length.isEmpty()) {
            holder.length.setText(Constants.formatTime(model.length));
        } else {
            holder.length.setText("");
        }
        String video_thumb = model.video_thumb;
        if (video_thumb != null && !video_thumb.equals("")) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.place_holder_long)
                    .error(android.R.drawable.stat_notify_error)
                    .override(180, 100)
                    .dontAnimate();
            Glide.with(context).load(model.video_thumb).apply(options).into(holder.thumbnail);
        } else {
            // Without a thumbnail URL the placeholder is set directly, so a recycled cell does not
            // show an earlier image.
            holder.thumbnail.setImageResource(R.drawable.place_holder_long);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp != null) {
                    mp.start();
                }
                // The 800 ms animation runs before anything else happens; playback is launched
                // from onAnimationEnd.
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
                                // Updates the offline bookkeeping before every launch, so playing
                                // while offline is what starts the seven-day countdown.
                                checkInternetConnection();
                                Intent i = new Intent(context, PlayDownloadVideo.class);
                                // With SINGLE_TOP, an already visible PlayDownloadVideo receives
                                // the new URI instead of a second copy being stacked.
                                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                i.putExtra("uri", model.video_url);
                                context.startActivity(i);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).playOn(holder.itemView);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDeleteDialog((Activity) context, position, model);
                // Returning true consumes the long press, so the normal click and its playback do
                // not also fire.
                return true;
            }
        });

        holder.cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog((Activity) context, position, model);
            }
        });
    }

    /**
     * Offline with an empty DOWNLOAD_ALARM_FIRED starts the countdown and sets the flag to
     * "false", so later offline plays do not reschedule it. Offline with "false" or "true" changes
     * nothing. Online resets the flag and both saved times, so the next offline play starts a new
     * period.
     */
    private void checkInternetConnection() {
        boolean isOnline = Constants.isOnline(context);
        String alarmFired = Constants.getPrefs(context).getString(Constants.DOWNLOAD_ALARM_FIRED, "");
        if (!isOnline) {
            if (alarmFired.equalsIgnoreCase("")){
                // Time to stay offline before the alarm fires.
                long milliseconds = TimeUnit.DAYS.toMillis(7);
                String currentTime = String.valueOf(System.currentTimeMillis());
                SharedPreferences.Editor editor = Constants.getPrefs(context).edit();
                editor.putString(Constants.DOWNLOAD_ALARM_FIRED, "false");
                editor.putString(Constants.CURRENT_SAVED_TIME, currentTime);
                editor.putString(Constants.ALARM_TRIGGER_TIME, String .valueOf(milliseconds));
                editor.apply();
                Intent intent = new Intent(context, DownloadTimerReceiver.class);
                // Request code 0 with this same intent is what the FLAG_NO_CREATE lookup below
                // matches.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,0);
                AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP fires at wall-clock time and wakes the device if it is asleep.
                alarm.set(AlarmManager.RTC_WAKEUP, Long.parseLong(currentTime) + milliseconds, pendingIntent);
            }
        } else {
            // If User Is ONLINE.
            Intent intent = new Intent(context, DownloadTimerReceiver.class);
            // With FLAG_NO_CREATE, getBroadcast returns null when no matching pending intent
            // exists. The result is only logged.
            boolean isWorking = (PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null);
            Log.d("isWorking", "alarm is " + (isWorking ? "" : "not") + " working...");
            SharedPreferences.Editor editor = Constants.getPrefs(context).edit();
            editor.putString(Constants.DOWNLOAD_ALARM_FIRED, "");
            editor.putString(Constants.CURRENT_SAVED_TIME, "0");
            editor.putString(Constants.ALARM_TRIGGER_TIME,  "0");
            editor.apply();
        }
    }

    /**
     * The dialog is not cancelable, so only Yes or No closes it, and both paths dismiss it. The
     * captured position is the row index from the cell's latest bind.
     */
    private void showDeleteDialog(Activity activity, final int position, final ModelPlayListData model) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        // The transparent window background lets the exit_dialog layout's own shape show, since
        // that layout is reused here with new message text.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_dialog);
        TextView message = dialog.findViewById(R.id.message);
        message.setText("Delete  Video");
        Button yes = dialog.findViewById(R.id.btn_yes);
        Button no = dialog.findViewById(R.id.btn_No);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Direct deletion needs DELETEVIDEO to have been "true" when the adapter was
                // built. Otherwise LockScreen receives the video id and the "download" intent
                // type.
                if (hasDeleted.equalsIgnoreCase("true")) {
                    long deletedRows = mUtils.deleteDownloadData(model.video_id);
                    if (deletedRows > 0) {
                        list.remove(position);
                        // Rebinding every row also refreshes the position captured in each cell's
                        // listeners after the removal shifts the indexes.
                        notifyDataSetChanged();
                        if (list.size() == 0){
                            // Lets the activity show its empty message once the last video is
                            // gone.
                            update.closeActivity(true);
                        }
                    } else {
                        Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent intent = new Intent(context, LockScreen.class);
                    intent.putExtra("intent_type", "download");
                    intent.putExtra("videoId", model.video_id);
                    context.startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
