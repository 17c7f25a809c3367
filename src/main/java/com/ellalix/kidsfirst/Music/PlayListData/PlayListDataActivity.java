/*
 * Shows the entries of one playlist in a grid, with a countdown of the remaining screen time.
 * onCreate binds the views, and then DataPresenter reads the playlist from the launching Intent
 * and calls back through the PlayListDataContract.View methods to set the title and either the
 * adapter or the empty view. The grid has two columns in portrait and three otherwise. Every
 * onResume asks the presenter whether to run the countdown, onStart adds the scroll sounds, and
 * onDestroy releases the sounds and stops the countdown. As an UpdateUI it shows the empty view
 * when told that the list is empty.
 */
package com.ellalix.kidsfirst.Music.PlayListData;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Player.PlaylistDialog.UpdateUI;
import com.ellalix.kidsfirst.R;

import java.util.List;

public class PlayListDataActivity extends AppCompatActivity implements PlayListDataContract.View, UpdateUI {

    @BindView(R.id.listName)
    TextView mListName;
    @BindView(R.id.timer)
    TextView mTimer;
    @BindView(R.id.no_data)
    TextView mNoDataView;
    @BindView(R.id.videoItems)
    RecyclerView mVideosList;

    private DataPresenter mPresenter;
    private GridLayoutManager manager;
    /**
     * The running countdown, if any, kept so that showTimer and onDestroy can cancel it.
     */
    private CountDownTimer cdt;

    /**
     * Sounds for the two scroll directions; they are created in the first onStart and released in
     * onDestroy.
     */
    MediaPlayer scrollLeftSound;
    MediaPlayer scrollRightSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_list_data);
        // ButterKnife.bind has to come after setContentView, because it looks the views up in the
        // inflated layout, and before the presenter, whose callbacks use those views.
        ButterKnife.bind(this);
        mPresenter = new DataPresenter(this);
        mPresenter.getPlayListData(getIntent());
        checkOrientation();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // MediaPlayer.create returns null when it fails, hence the null checks before each
            // start. A restart keeps the sounds and the scroll listener of the first start.
            if (scrollLeftSound != null || scrollRightSound != null) return;
            scrollLeftSound = MediaPlayer.create(this, R.raw.scroll_left);
            scrollRightSound = MediaPlayer.create(this, R.raw.scroll_right);
            mVideosList.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Direction comes from dy compared with the list's own scroll offset. With
                    // getScrollY at 0, a dy of -40 gives 40 here and plays scrollLeftSound. A dy
                    // of 40 gives -40 here and 40 in the second test, so it plays
                    // scrollRightSound. A difference of 30 or less plays nothing.
                    int scrollYDistance = recyclerView.getScrollY() - dy;
                    if (scrollYDistance > 30) {
                        // The opposite sound is paused before one starts, so the two sounds do not
                        // overlap.
                        if (scrollRightSound != null && scrollRightSound.isPlaying())
                            scrollRightSound.pause();
                        if (scrollLeftSound == null) return;
                        scrollLeftSound.start();
                    } else if ((dy - recyclerView.getScrollY()) > 30) {
                        if (scrollLeftSound != null && scrollLeftSound.isPlaying())
                            scrollLeftSound.pause();
                        if (scrollRightSound == null) return;
                        scrollRightSound.start();
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (scrollLeftSound != null) scrollLeftSound.release();
            if (scrollRightSound != null) scrollRightSound.release();
            if (cdt != null) cdt.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.handleRemainingTime();
    }

    /**
     * Picks the column count from the orientation at creation; onConfigurationChanged repeats this
     * choice whenever it is called.
     */
    private void checkOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            manager = new GridLayoutManager(this, 2);
        } else {
            manager = new GridLayoutManager(this, 3);
        }

        mVideosList.setLayoutManager(manager);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An orientation that is neither landscape nor portrait keeps the current manager, which
        // is then set again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            manager = new GridLayoutManager(this, 3);
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            manager = new GridLayoutManager(this, 2);

        mVideosList.setLayoutManager(manager);
    }


    @OnClick(R.id.btn_close)
    void onClose() {
        onBackPressed();
    }

    @Override
    public void showNoDataView() {
        mNoDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNoDataView() {
        // INVISIBLE keeps the empty view's space in the layout, unlike GONE.
        mNoDataView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setPlayListTitle(String title) {
        mListName.setText(title);
    }

    @Override
    public void setVideosList(List<ModelPlayListData> list) {
        PlayListVideosAdapter adapter = new PlayListVideosAdapter(this, list);
        mVideosList.setAdapter(adapter);
    }

    @Override
    public DatabaseUtils getDatabaseInstance() {
        // Builds a new DatabaseUtils on this activity's context on every call; DataPresenter asks
        // for one on each load.
        return new DatabaseUtils(this);
    }

    @Override
    public long getRemainingTime() {
        return Constants.remainingScreenTime(this);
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
    public void showTimer(long remainingTime) {
        // Ticks once per second. onFinish hides the timer, so it disappears when the countdown
        // reaches zero. The countdown of an earlier resume is cancelled, so one timer writes the text.
        if (cdt != null) cdt.cancel();
        cdt = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimer.setText(Constants.combinationFormatter(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                hideTimerView();
            }
        };
        cdt.start();
    }

    @Override
    public void closeActivity(boolean doClose) {
        if (doClose)
            mNoDataView.setVisibility(View.VISIBLE);
    }
}
