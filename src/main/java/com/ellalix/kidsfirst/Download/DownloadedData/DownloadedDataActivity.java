/*
 * Shows the downloaded videos in a grid, with an optional countdown of the remaining screen time.
 * onCreate binds the views and builds the presenter, which fills the grid and starts the timer
 * through the View callbacks. onResume reloads the list from DatabaseUtils on every resume,
 * including right after onCreate. The DOWNLOAD_ALARM_FIRED preference, written by
 * DownloadTimerReceiver and the adapter, decides whether the offline warning dialog appears. The
 * adapter calls back through UpdateUI.closeActivity after it deletes the last video.
 */
package com.ellalix.kidsfirst.Download.DownloadedData;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.Player.PlaylistDialog.UpdateUI;
import com.ellalix.kidsfirst.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements UpdateUI because DownloadedDataAdapter casts its context to that type to report
 * deletions.
 */
public class DownloadedDataActivity extends AppCompatActivity  implements DownloadedDataContract.View , UpdateUI {

    DownloadedDataAdapter adapter;
    GridLayoutManager manager;
    DatabaseUtils utils;
    /**
     * Each reload replaces this list with the result of getDownloads. The adapter gets the same
     * list object, so its removals also shrink this list.
     */
    List<ModelPlayListData> data = new ArrayList<>();
    private DownloadedDataPresenter mPresenter;
    /**
     * Holds only the most recent countdown, which is the one onDestroy cancels.
     */
    private CountDownTimer timer;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.timer)
    TextView mTimer;
    @BindView(R.id.no_data)
    TextView mNoData;
    @BindView(R.id.center_loader)
    ProgressBar center_loader;


    @OnClick(R.id.btn_close)void onClose(){onBackPressed();}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded_data);
        // This must run before checkOrientation and loadVideos, which touch recyclerView and the
        // other bound views.
        ButterKnife.bind(this);
        utils = new DatabaseUtils(this);
        mPresenter = new DownloadedDataPresenter(this);
        // The layout manager is set before the presenter attaches an adapter.
        checkOrientation();
        mPresenter.loadVideos(Constants.Databasequery(this));
        mPresenter.handleRemainingTime();
        checkUserLastOnlineStatus();


    }

    /**
     * Shows the offline dialog when the stored expiry date is more than seven days past and there
     * is no connection. For example, an expiry ten days ago becomes three days ago after adding
     * seven, so today is after it.
     */
    private void checkUserLastOnlineStatus() {
        String expireDateString = Constants.getPrefs(DownloadedDataActivity.this).getString(Constants.EXPIREDATE, "");
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar expiredate = Calendar.getInstance();
        try {
            // If the stored string is empty or does not parse, the calendar keeps the current
            // time, so the check lands seven days ahead and no dialog shows.
            expiredate.setTime(df.parse(expireDateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        expiredate.add(Calendar.DAY_OF_MONTH, 7);
        Calendar today = Calendar.getInstance();
        if (today.after(expiredate)) {
            if (!Constants.isOnline(this)) {
                Constants.showDialog(this);
            }
        }
    }

    /**
     * Uses two columns in portrait and three for any other orientation.
     */
    private void checkOrientation() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            manager = new GridLayoutManager(this, 2);
        } else {
            manager = new GridLayoutManager(this, 3);
        }
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When offline, the dialog appears only after the receiver has set DOWNLOAD_ALARM_FIRED to
        // "true". When online, the flag is cleared, which lets the adapter schedule a fresh
        // seven-day alarm on the next offline play.
        if (!Constants.isOnline(DownloadedDataActivity.this)){
            if (Constants.getPrefs(this).getString(Constants.DOWNLOAD_ALARM_FIRED,"").equalsIgnoreCase("true")){
                Constants.showDialog(this);
            }
        }else {
            Constants.getPrefs(this).edit().putString(Constants.DOWNLOAD_ALARM_FIRED,"").apply();
        }

        try {
            // Clearing first also empties the list the current adapter holds, before the field is
            // pointed at the new query result.
            data.clear();
            data = utils.getDownloads();
            if (data.size() > 0) {
                hideNoVideos();
                if (adapter != null) {
                    // Releases the old adapter's MediaPlayer before the adapter is replaced.
                    adapter.release();
                }
                adapter = new DownloadedDataAdapter(this, data);
                recyclerView.setAdapter(adapter);
            }else {
                // The old adapter's list was emptied by the clear above, so this redraws an empty
                // grid.
                adapter.notifyDataSetChanged();
                showNoVideos();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait swap the manager; any other value reattaches the current
        // one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            manager = new GridLayoutManager(this, 3);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            manager = new GridLayoutManager(this, 2);
        }
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void showTimerView() {
        mTimer.setVisibility(View.VISIBLE);

    }

    @Override
    public void hideTimerView() {
        mTimer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNoVideos() {
        mNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoVideos() {
        mNoData.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setVideosAdapter() {
        try {
            data = utils.getDownloads();
            adapter = new DownloadedDataAdapter(this, data);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getRemainingTime() {
        // The presenter starts a countdown only when this value is positive.
        return Constants.remainingScreenTime(this);
    }

    @Override
    public void showLoader() {
        center_loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        center_loader.setVisibility(View.INVISIBLE);
    }

    /**
     * Ticks every 1000 ms and hides the timer view at the end. Each call starts a new timer, and
     * nothing here cancels an earlier one; onDestroy cancels the last.
     */
    @Override
    public void showTimer(long timeLeft) {
        timer = new CountDownTimer(timeLeft, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick, one second apart, shows the remaining milliseconds as formatted text.
                mTimer.setText(Constants.combinationFormatter(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                hideTimerView();
            }
        };
        timer.start();
    }

    @Override
    public void closeActivity(boolean close) {
        List<ModelPlayListData> data = null;
        try {
            data = utils.getDownloads();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (data.size() <= 0) {
            showNoVideos();
        }else {
            hideNoVideos();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        if (adapter != null) {
            adapter.release();
        }
    }


}
