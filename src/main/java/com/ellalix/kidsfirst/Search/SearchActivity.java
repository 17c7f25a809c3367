/*
 * Shows video search results in a grid and loads more pages as the user scrolls, with
 * SearchPresenter, which is given this activity as its view, requesting the pages. The search key
 * arrives in the "search_data" intent extra; page 0 is requested at create and later pages come
 * from the endless scroll listener. When the presenter reports no data and nothing is shown yet, a
 * list of popular suggestions appears, and tapping one restarts the search with that key through
 * searchFor. Scrolling also plays direction sounds, and a text view counts down the time passed to
 * showTimer.
 */
package com.ellalix.kidsfirst.Search;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.EndlessRecyclerViewScrollListener;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementing searchItem is what lets PopularSearchAdapter cast this activity and call
 * searchFor.
 */
public class SearchActivity extends AppCompatActivity implements SearchContract.View, PopularSearchAdapter.searchItem {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.popularItems)
    RecyclerView popularItems;

    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.bottom_loader)
    ProgressBar bottom_loader;
    @BindView(R.id.timer)
    TextView mTimer;
    @BindView(R.id.view1)
    View viewBittom;
    @BindView(R.id.no_view)
    TextView noDataView;
    @BindView(R.id.noDataHeading)
    TextView noDataHeading;

    /**
     * Created once in onStart and released in onDestroy; either may be null if creation failed.
     */
    MediaPlayer scrollLeftSound;
    MediaPlayer scrollRightSound;

    /**
     * Replaced on each orientation change; each paging listener keeps the manager it was built
     * with.
     */
    private GridLayoutManager manager;
    private SearchPresenter mPresenter;
    private SearchAdapter adapter;
    /** The countdown of the last resume; cancelled by the next one and at destroy. */
    private CountDownTimer countDown;
    /**
     * Holds every result shown and is the list the adapter reads, so appending here and then
     * notifying updates the grid.
     */
    private List<ModelPlayListData> all_data = new ArrayList<>();
    /**
     * Key sent with every page request; searchFor replaces it.
     */
    String search_key;

    /**
     * Chooses two grid columns in portrait and three otherwise, so landscape and any other
     * orientation value get three.
     */
    private void checkOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            manager = new GridLayoutManager(this, 2);
        } else {
            manager = new GridLayoutManager(this, 3);
        }
        recyclerView.setLayoutManager(manager);
    }

    /**
     * Later pages pass 2 as the second argument, where the first page of a search passes 1.
     */
    private void loadNextDataFromApi(int page) {
        mPresenter.searchVideos(page, 2, search_key);
    }


    /**
     * Each call attaches one more listener tied to the current manager; listeners added earlier
     * stay attached.
     */
    private void setPagingData() {
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadNextDataFromApi(page);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Binding must come before any view field is touched below.
        ButterKnife.bind(this);
        mPresenter = new SearchPresenter(this);
        noDataView.setVisibility(View.GONE);
        noDataHeading.setVisibility(View.GONE);
        popularItems.setVisibility(View.GONE);
        viewBittom.setVisibility(View.GONE);
        // The grid manager must exist before setPagingData, since the scroll listener is built on
        // it.
        checkOrientation();
        search_key = getIntent().getStringExtra("search_data");
        // Page 0 loads first; the scroll listener then asks for the pages after it.
        mPresenter.searchVideos(0, 1, search_key);
        setPagingData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The try keeps a failure while releasing the players or cancelling the countdown from
        // escaping onDestroy.
        try {
            if (scrollLeftSound != null) {
                scrollLeftSound.release();
            }
            if (scrollRightSound != null) {
                scrollRightSound.release();
            }
            if (countDown != null) {
                countDown.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Asks the presenter on every resume, not only after create.
        mPresenter.handleRemainingTime();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid for the new orientation, three columns in landscape and two in
        // portrait, each with its own paging listener; any other orientation value reattaches the
        // previous manager unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            manager = new GridLayoutManager(this, 3);
            setPagingData();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            manager = new GridLayoutManager(this, 2);
            setPagingData();
        }
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public String getToken() {
        SharedPreferences preferences = Constants.getPrefs(this);
        // Returns an empty string when no token is stored.
        return preferences.getString("token", "");
    }

    @Override
    public void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showBottomLoader() {
        bottom_loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBottomLoader() {
        bottom_loader.setVisibility(View.GONE);
    }

    @Override
    public void showCenterLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCenterLoader() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showNoData(String popular) {

        // Suggestions appear only while no result is shown; with results already on screen, a
        // later no-data call changes nothing. Example: "cars, songs" splits into "cars" and "
        // songs", two rows, the second trimmed only for display.
        if (all_data.isEmpty()) {
            String strArray[] = popular.split(",");
            List<String> list = new ArrayList<>(Arrays.asList(strArray));
            noDataView.setVisibility(View.VISIBLE);
            noDataHeading.setVisibility(View.VISIBLE);
            viewBittom.setVisibility(View.VISIBLE);
            popularItems.setVisibility(View.VISIBLE);
            popularItems.setLayoutManager(new LinearLayoutManager(this));
            popularItems.setAdapter(new PopularSearchAdapter(this, list));
        }
    }


    @Override
    public void showNetworkError(@StringRes int messageRes) {
        Toast.makeText(this, getString(messageRes), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showTimer(long totalTime) {
        long timer_time = 1000;
        // Ticks every 1000 ms. For example, totalTime 5000 updates the text about five times and
        // then hides the timer. The countdown of an earlier call is cancelled first.
        if (countDown != null) {
            countDown.cancel();
        }
        countDown = new CountDownTimer(totalTime, timer_time) {
            public void onTick(long millisUntilFinished) {
                mTimer.setText(Constants.combinationFormatter(millisUntilFinished));
            }

            public void onFinish() {
                hideTimerView();
            }
        }.start();
    }

    @Override
    public void hideTimerView() {
        // INVISIBLE keeps the timer's space in the layout, unlike GONE.
        mTimer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showTimerView() {
        mTimer.setVisibility(View.VISIBLE);
    }

    @Override
    public long getRemainingTime() {
        return Constants.remainingScreenTime(this);
    }


    @Override
    public void showSearchResultScreen(List<ModelPlayListData> data) {
        // An adapter with items means this is a further page, so rows are appended; a missing or
        // empty adapter means a fresh display. Example: 10 results, then 10 more, gives 20 rows in
        // one adapter.
        if (adapter != null && adapter.getItemCount() > 0) {
            all_data.addAll(data);
            adapter.notifyDataSetChanged();
        } else {
            // all_data becomes the caller's list itself, so the adapter and later appends share
            // that one list.
            all_data = data;
            adapter = new SearchAdapter(this, all_data);
            recyclerView.setAdapter(adapter);
        }
    }


    @OnClick(R.id.cancel)
    void onCancelClick() {
        // The cancel view acts like back and closes this screen.
        onBackPressed();
    }

    @Override
    public void searchFor(String key) {
        // Hides the suggestion views before the new request so the next result or no-data call
        // decides what shows.
        noDataView.setVisibility(View.GONE);
        noDataHeading.setVisibility(View.GONE);
        viewBittom.setVisibility(View.GONE);
        popularItems.setVisibility(View.GONE);
        this.search_key = key;
        // Restarts at page 0 with the new key; all_data and the adapter are left as they are, so
        // showSearchResultScreen appends if the adapter already has items.
        mPresenter.searchVideos(0, 1, search_key);
    }

    @Override
    public void onStart() {
        super.onStart();
        // MediaPlayer.create returns null on failure, which is why every use below checks for
        // null. A restart keeps the sounds and the scroll listener of the first start.
        if (scrollLeftSound != null || scrollRightSound != null) {
            return;
        }
        scrollLeftSound = MediaPlayer.create(this, R.raw.scroll_left);
        scrollRightSound = MediaPlayer.create(this, R.raw.scroll_right);

        // Plays a different sound depending on the scroll direction
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);
                int oldY = recyclerView.getScrollY();
                // There is a 30-pixel threshold. With oldY 0, dy -40 gives 40 > 30 and plays
                // scrollLeftSound, while dy 40 plays scrollRightSound. Smaller moves play nothing.
                if ((oldY - dy) > 30) {
                    if (scrollRightSound != null && scrollRightSound.isPlaying()) {
                        scrollRightSound.pause();
                    }
                    if (scrollLeftSound != null) {
                        scrollLeftSound.start();
                    }
                }
                if ((dy - oldY) > 30) {
                    if (scrollLeftSound != null && scrollLeftSound.isPlaying()) {
                        scrollLeftSound.pause();
                    }
                    if (scrollRightSound != null) {
                        scrollRightSound.start();
                    }
                }
            }
        });
    }
}
