package com.ellalix.kidsfirst;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;

import java.util.Locale;

import retrofit2.Retrofit;

/**
 * The app's shared settings and helpers: preferences, the web client, the network check and the
 * small dialogs and formatters several screens use.
 */
public class Constants {

    /**
     * Base of every web service call; it must end with "/". It points at the backend on this
     * machine (stubs/server/kidsfirst/ApiServer.java); tests point it at their own port.
     */
    public static String BASE_URL = "http://localhost:8080/index.php/webservices/data_v1/";

    private static final String PREFS_NAME = "kidsfirst_prefs";

    // Preference keys; they differ from the literal keys the screens use ("token", "saved_time"...).
    public static final String CATEGORYDATA = "category_data";
    public static final String DELETEVIDEO = "delete_video";
    public static final String VOICE_TYPE = "voice_type";
    public static final String EXPIREDATE = "expire_date";
    public static final String APP_STATUS = "app_status";
    public static final String CURRENT_SAVED_TIME = "current_saved_time";
    public static final String ALARM_TRIGGER_TIME = "alarm_trigger_time";
    public static final String DOWNLOAD_ALARM_FIRED = "download_alarm_fired";

    /** Intent extra: the video URLs handed to VideoPreLoadingService. */
    public static final String VIDEO_LIST = "video_list";

    /** Product id of the one-month subscription. */
    public static final String InAppID = "1month";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Every call reads the raw ResponseBody, so no converter is added. Callbacks run on the main
     * thread, where the screens update their views.
     */
    public static Retrofit getWebClient() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callbackExecutor(mainHandler::post)
                .build();
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The "no internet" notice. It builds its own window, so it may be shown before the activity
     * has set its content view.
     */
    public static void showDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.network_error)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static DatabaseUtils Databasequery(Context context) {
        return new DatabaseUtils(context);
    }

    /**
     * Milliseconds left of the screen-time timer that TimerActivity sets (start "saved_time" plus
     * delay "trigger_time"); 0 when no timer is set, negative once it has run out.
     */
    public static long remainingScreenTime(Context context) {
        SharedPreferences prefs = getPrefs(context);
        if (!prefs.getString("clear_alarm", "no").equalsIgnoreCase("yes")) {
            return 0;
        }
        long savedTime = Long.parseLong(prefs.getString("saved_time", "0"));
        long triggerTime = Long.parseLong(prefs.getString("trigger_time", "0"));
        return savedTime + triggerTime - System.currentTimeMillis();
    }

    /** The countdown text, e.g. 5,025,000 ms gives "01:23:45". */
    public static String combinationFormatter(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** A video length in seconds as minutes:seconds, e.g. "125" gives "2:05". */
    public static String formatTime(String length) {
        long seconds = Long.parseLong(length.trim());
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /** No analytics service is wired in, so the event is only logged. */
    public static void getAnalytics(Context context, String item, String event) {
        Log.i("Analytics", event + ": " + item);
    }

    /** The activity receives the purchase updates, so it must implement PurchasesUpdatedListener. */
    public static BillingClient getBillingClient(Activity activity) {
        return BillingClient.newBuilder(activity)
                .setListener((PurchasesUpdatedListener) activity)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Asks before adding the video to the favourites; a video already there is not added twice.
     */
    public static void showAddFavoriteDialog(final Activity activity, final ModelPlayListData model) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_dialog);
        TextView message = dialog.findViewById(R.id.message);
        message.setText("Add to favorite?");
        Button yes = dialog.findViewById(R.id.btn_yes);
        Button no = dialog.findViewById(R.id.btn_No);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseUtils utils = Databasequery(activity);
                if (utils.checkInFavorites(model.video_id)) {
                    Toast.makeText(activity, "Already in favorite", Toast.LENGTH_SHORT).show();
                } else if (utils.insertFavorit(model) > 0) {
                    Toast.makeText(activity, "Added to favorite", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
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
