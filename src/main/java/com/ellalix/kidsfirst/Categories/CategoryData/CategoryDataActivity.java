/*
 * Shows one category's videos in a two-column grid and hands each tapped video to the player. The
 * View methods are the presenter's hooks into this screen. Page 0 is loaded at creation, and the
 * scroll listener asks for pages 1, 2, ... as the grid nears its end. Each page's videos are
 * appended to the one videos list the adapter also holds. On every resume the presenter handles
 * the remaining screen time, and showTimer runs a one-second countdown into the timer text,
 * replacing any countdown already running.
 */
package com.ellalix.kidsfirst.Categories.CategoryData;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.EndlessRecyclerViewScrollListener;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.Player.VideoPlayerActivity;
import com.ellalix.kidsfirst.Player.VideosAdapter;
import com.ellalix.kidsfirst.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One category's videos ("category_name", "category_id" extras) in a grid that loads the next page
 * on scroll. A tapped video opens the player, which then fetches the category itself.
 */
public class CategoryDataActivity extends AppCompatActivity implements CategoryDataContract.View, VideosAdapter.sendVideoId {

    private CategoryDataPresenter mPresenter;
    /**
     * The adapter is given this same list, so addVideos only appends to it and notifies.
     */
    private final List<ModelPlayListData> videos = new ArrayList<>();
    private VideosAdapter adapter;
    private TextView mTitle, mTimer, mNoData;
    private View centerLoader, bottomLoader;
    /** How many entries the server has been asked for so far, in pages of 20; type "1" ones are not shown. */
    private int asked = 20;
    /** The countdown of the last resume; cancelled by the next one and at destroy. */
    private CountDownTimer countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_data);
        mTitle = findViewById(R.id.title);
        mTimer = findViewById(R.id.timer);
        mNoData = findViewById(R.id.no_data);
        centerLoader = findViewById(R.id.center_loader);
        bottomLoader = findViewById(R.id.bottom_loader);
        findViewById(R.id.btn_close).setOnClickListener(v -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Two columns; the scroll listener uses this span count to decide how far before the end
        // it asks for more.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manager);
        adapter = new VideosAdapter(this, videos);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Keeps asked in step with the pages requested: page 1 gives 40, page 2 gives 60.
                // The first load passes 1 as the second argument, and later pages pass 2.
                asked = 20 * (page + 1);
                mPresenter.loadVideos(page, 2, getIntent());
            }
        });

        mPresenter = new CategoryDataPresenter(this);
        mPresenter.loadVideos(0, 1, getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.handleRemainingTime();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep ticking into the views of a destroyed screen.
        if (countDown != null) {
            countDown.cancel();
        }
    }

    @Override
    public void playVideo(ModelPlayListData clickedVideo, int position, int lastPosition) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        // If the player is already on top of the task, that copy is reused instead of a second one
        // being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("intent_type", "category");
        intent.putExtra("category_id", getIntent().getStringExtra("category_id"));
        intent.putExtra("model", clickedVideo);
        intent.putExtra("position", position);
        // The count asked for so far goes with the category id, so the player's own fetch of this
        // category covers the same entries.
        intent.putExtra("page_size", asked);
        startActivity(intent);
    }

    @Override
    public void addVideos(List<ModelPlayListData> data) {
        videos.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setTitle(String categoryName, String categoryId) {
        // The category id is not used here.
        mTitle.setText(categoryName);
    }

    @Override
    public void showNoDataMsg() {
        mNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNetworkError(int res) {
        Toast.makeText(this, getString(res), Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getToken() {
        // Gives an empty string when no token has been stored.
        return Constants.getPrefs(this).getString("token", "");
    }

    @Override
    public void showCenterLoader() {
        centerLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCenterLoader() {
        // INVISIBLE keeps the center loader's space in the layout, whereas the bottom loader uses
        // GONE and gives its space back.
        centerLoader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showBottomLoader() {
        bottomLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBottomLoader() {
        bottomLoader.setVisibility(View.GONE);
    }

    @Override
    public long getRemainingTime() {
        return Constants.remainingScreenTime(this);
    }

    @Override
    public void showTimer(long remainingTime) {
        // Cancelling first stops two countdowns from writing to the same timer text after repeated
        // resumes.
        if (countDown != null) {
            countDown.cancel();
        }
        // Ticks once a second, and each tick formats the milliseconds left as hours, minutes and
        // seconds; for example, 61,000 ms gives "00:01:01".
        countDown = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimer.setText(Constants.combinationFormatter(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                hideTimerView();
            }
        }.start();
    }

    @Override
    public void showTimerView() {
        mTimer.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTimerView() {
        mTimer.setVisibility(View.INVISIBLE);
    }
}
