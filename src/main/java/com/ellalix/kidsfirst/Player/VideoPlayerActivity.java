/*
 * Plays a list of videos in an ExoPlayer view next to a scrolling grid of thumbnails, and acts as
 * the view for PlayerPresenter. onCreate binds the views, creates the presenter with this
 * activity, opens the database and asks the presenter to play from the launching intent. The
 * presenter then calls back into setVideoData, setVideosAdapter, playVideo and the show and hide
 * methods. setVideoData fills three parallel lists of ids, items and URLs, and next, previous and
 * updateVideoPosition all index them through the shared position field. Every URL is played by
 * playVideoInExoPlayer, which releases the earlier player and builds a new one that reads through
 * a shared cache.
 */
package com.ellalix.kidsfirst.Player;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.UiModeManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrobex.mobile.sdk.player.Binder;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.EndlessRecyclerViewScrollListener;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.Player.PlaylistDialog.PlaylistDialogActivity;
import com.ellalix.kidsfirst.Player.playerFiles.MyApp;
import com.ellalix.kidsfirst.Player.playerFiles.VideoPreLoadingService;
import com.ellalix.kidsfirst.R;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends Activity implements PlayerViewContract.View, VideosAdapter.sendVideoId {

    @BindView(R.id.player_lay)
    ConstraintLayout player_lay;
    @BindView(R.id.middleLayout)
    LinearLayout middleLayout;
    @BindView(R.id.recyclerView)
    RecyclerView mRecycler;
    @BindView(R.id.back)
    AppCompatImageView mBack;

    @BindView(R.id.btn_next)
    ImageView mNextVideo;
    @BindView(R.id.btn_prev)
    ImageView mPrevVideo;

    @BindView(R.id.player_view)
    StyledPlayerView playerView;
    @BindView(R.id.btn_fav)
    ImageView mFavVideo;
    @BindView(R.id.min)
    AppCompatImageView min;

    @BindView(R.id.bottom_loader)
    ProgressBar bottom_loader;
    @BindView(R.id.plus)
    ImageView btnAddPlayList;
    boolean isFullScreen = false;
    boolean isActive = false;
    /**
     * Null until the first setVideoData call. The next and previous clicks search it for
     * currentVideoUrl to find which entry is playing.
     */
    List<String> videoUrl;
    /**
     * Ids of the playable items, in the same order as videosList. playVideo searches it to turn a
     * video id into a position.
     */
    List<String> list = new ArrayList<>();
    private int orientation;
    private boolean isPlaying = true;
    private PlayerPresenter mPresenter;
    /**
     * After setVideoData this is the same list object as videosList, so the favorite and playlist
     * taps read the current item with data.get(position).
     */
    private List<ModelPlayListData> data = new ArrayList<>();
    /**
     * Index into list, videosList, data and videoUrl, which all stay aligned. Only
     * updateVideoPosition and playVideo assign it.
     */
    private int position = 0;
    /**
     * Taken from videosList at position by updateVideoPosition. The favorite tap reads its id and
     * title.
     */
    private ModelPlayListData currentVideo;
    private GridLayoutManager manager;
    private VideosAdapter videoAdapter;
    private List<ModelPlayListData> videosList = new ArrayList<>();
    /**
     * Backing list of the grid adapter. The first setVideosAdapter call stores the caller's list
     * here, and later calls append to it.
     */
    private List<ModelPlayListData> all_data = new ArrayList<>();
    private boolean isPagingRequired = false;
    private PowerManager.WakeLock mWakeLock;
    private Binder binder;
    private String Tag = "tagError";
    private boolean isExist = false;
    /**
     * Record whether the presenter last hid or showed each arrow, alongside the visibility of the
     * arrow views.
     */
    private boolean hideNext = false, hidePrev = false;
    private boolean isFull = false;
    /**
     * While true, showNext and showPrev use GONE rather than VISIBLE, so the arrows give up their
     * layout space.
     */
    private boolean isTvFullScreen = false;
    private SimpleExoPlayer simpleExoPlayer;
    private DefaultDataSourceFactory defaultDataSourceFactory;
    String mApiKey = "YOUR_API_KEY";
    private HttpDataSource.Factory httpDataSourceFactory;
    private DataSource.Factory cacheDataSourceFactory;
    private boolean fullScreenOn = false;
    private ArrayList<String> videoList = new ArrayList<String>();
    /**
     * Cache that cacheDataSourceFactory reads through, shared by every player this activity
     * builds.
     */
    private SimpleCache simpleCache = new MyApp().simpleCache;
    /**
     * Set at the start of every playVideoInExoPlayer call. The next and previous clicks match
     * entries of videoUrl against it.
     */
    private String currentVideoUrl = "";

    private DatabaseUtils query;

    private void createPlayer(String[] keys, int id, int size) {

        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("https://videos.example/test/100kaboochi.mp4");
        arrayList.add("https://videos.example/test/105popgoes.mp4");
    }

    /**
     * orientation is an ActivityInfo orientation constant. visibility is applied to the grid, the
     * middle controls and the back button.
     */
    private void fullScreenVideo(int orientation, int visibility) {
        setRequestedOrientation(orientation);
        mRecycler.setVisibility(visibility);
        middleLayout.setVisibility(visibility);
        mBack.setVisibility(visibility);
    }

    /**
     * Loads an animation resource and starts it on the view. This and the other in/out helpers
     * only animate and never change visibility.
     */
    private void inFromBottom(View view) {
        Animation ain = AnimationUtils.loadAnimation(this, R.anim.in_from_bottom);
        view.startAnimation(ain);
    }
    private void inFromRight(View view) {
        Animation ain = AnimationUtils.loadAnimation(this, R.anim.in_from_right);
        view.startAnimation(ain);
    }
    private void inFromLeft(View view) {
        Animation ain = AnimationUtils.loadAnimation(this, R.anim.in_from_left);
        view.startAnimation(ain);
    }

    /**
     * Does nothing unless the last setVideoData call allowed paging. It asks for the given page,
     * with 20 items per page.
     */
    private void loadNextDataFromApiAll(int page) {
        if (isPagingRequired) {
            String id = getIntent().getStringExtra("id");
            String category_id = getIntent().getStringExtra("category_id");
            // The category and id come from the launching intent's extras. The current position
            // goes in the slot where nextVideoClick passes videosList.size().
            mPresenter.fetchVideos(getToken(),
                    category_id,
                    "kidsfirst",
                    position,
                    "20",
                    page,
                    2, id, null);
        }
    }

    private void outToBottom(View view) {
        Animation aout = AnimationUtils.loadAnimation(this, R.anim.out_to_bottom);
        view.startAnimation(aout);
    }

    private void outToRight(View view) {
        Animation aout = AnimationUtils.loadAnimation(this, R.anim.out_to_right);
        view.startAnimation(aout);
    }
    private void outToLeft(View view) {
        Animation aout = AnimationUtils.loadAnimation(this, R.anim.out_to_left);
        view.startAnimation(aout);
    }

    /**
     * Rebuilds the whole playback chain for one URL: an HTTP source that follows redirects between
     * http and https, a cache layered over it, and a fresh player. Storing url in currentVideoUrl
     * first is what lets the next and previous clicks locate the playing item.
     */
    private void playVideoInExoPlayer(String url) {
        currentVideoUrl = url;
        httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true);

        defaultDataSourceFactory = new DefaultDataSourceFactory(this, httpDataSourceFactory);

        // With FLAG_IGNORE_CACHE_ON_ERROR, a failed cache read makes the request continue from the
        // network instead of failing playback.
        cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(simpleCache)
                .setUpstreamDataSourceFactory(httpDataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        // stop the previous player so it does not keep playing in the background
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }
        // A new player is built for every URL. onDestroy releases whichever one is current at that
        // point.
        simpleExoPlayer = new SimpleExoPlayer.Builder(getApplicationContext())
                .setMediaSourceFactory(new DefaultMediaSourceFactory(cacheDataSourceFactory)).build();

        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(url));
        // The progressive source is built with the cache factory and handed straight to
        // setMediaSource, so the builder's media source factory does not decide how this item is
        // loaded.
        ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource
                .Factory(cacheDataSourceFactory)
                .createMediaSource(mediaItem);
        // set player to view from exo
        playerView.setPlayer(simpleExoPlayer);
        // Playback starts on its own as soon as prepare has buffered enough data.
        simpleExoPlayer.setPlayWhenReady(true);
        simpleExoPlayer.seekTo(0, 0);
        // resetPosition true, together with the seek above, makes the new item start at its
        // beginning.
        simpleExoPlayer.setMediaSource(progressiveMediaSource, true);
        // The player stays idle until prepare is called, so this has to follow setMediaSource.
        simpleExoPlayer.prepare();
    }

    /**
     * Chooses the grid shape from the UI mode. On a television, one span laid out horizontally
     * gives a single scrolling row. Elsewhere, two columns scroll vertically.
     */
    private void setPagingData() {
        if (((UiModeManager) getSystemService(UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            Log.d("ContentValues", "Running on a TV Device");
            manager = new GridLayoutManager(VideoPlayerActivity.this, 1);
            manager.setOrientation(RecyclerView.HORIZONTAL);
            mRecycler.setLayoutManager(manager);
        } else {
            Log.d("ContentValues", "Running on a non-TV Device");
            manager = new GridLayoutManager(VideoPlayerActivity.this, 2);
            mRecycler.setLayoutManager(manager);
        }

        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(manager) {
           @Override
           public void onLoadMore(int page, int totalItemsCount, RecyclerView recyclerView) {
           }
       };
        // Adds the scroll listener to RecyclerView
        mRecycler.addOnScrollListener(scrollListener);
    }

    private void startPreLoadingService(List<String> urls) {
        Intent intent = new Intent(VideoPlayerActivity.this, VideoPreLoadingService.class);
        // The cast needs an ArrayList. setVideoData passes videoUrl, which it always builds as
        // one.
        intent.putStringArrayListExtra(Constants.VIDEO_LIST, (ArrayList<String>) urls);
        startService(intent);
    }

    /**
     * The toggle runs in onAnimationEnd, so the database write and the toast come only after the
     * 500 ms Tada animation has finished.
     */
    @OnClick(R.id.btn_fav)
    void favoriteClick() {
        YoYo.with(Techniques.Tada)
                .duration(500)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            // currentVideo is set by updateVideoPosition. Until that has run, this
                            // dereference throws, and the catch below ends the tap with no change.
                            if (currentVideo.video_id != null) {
                                Constants.getAnalytics(VideoPlayerActivity.this, currentVideo.video_title, "favorite_videos");
                                // The current favorite state decides the direction of the toggle.
                                // If the video is absent it is added and the heart is filled;
                                // otherwise it is removed and the outline heart is shown.
                                boolean check = query.checkInFavorites(currentVideo.video_id);

                                if (!check) {
                                    Toast.makeText(VideoPlayerActivity.this, "Added to favorite", Toast.LENGTH_SHORT).show();
                                    mFavVideo.setImageResource(R.mipmap.ic_heart);
                                    // data.get(position) is the same item as currentVideo, because
                                    // data is videosList and updateVideoPosition took currentVideo
                                    // from videosList at position.
                                    query.insertFavoriteList(data.get(position));
                                } else {
                                    mFavVideo.setImageResource(R.mipmap.heart_unfilled);
                                    String video_id = data.get(position).video_id;
                                    query.deleteFavorite(video_id);
                                    Toast.makeText(VideoPlayerActivity.this, "Removed from favorite", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (Exception e) {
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
                .playOn(mFavVideo);

    }

    /**
     * Removes fast-forward, next, rewind and previous from the player's built-in controls. The
     * activity's own btn_next and btn_prev move between videos.
     */
    void hideTransportButtons() {
        playerView.setShowFastForwardButton(false);
        playerView.setShowNextButton(false);
        playerView.setShowRewindButton(false);
        playerView.setShowPreviousButton(false);
    }

    /**
     * Also stores the reference in query. onCreate calls this before playback starts, so
     * updateVideoPosition and the favorite tap have a database to use.
     */
    @Override
    public DatabaseUtils getDatabaseReference() {
        query = Constants.Databasequery(this);
        return query;
    }

    @Override
    public DownloadManager getDownLoadManager() {
        return (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
    }

    @Override
    public String getToken() {
        SharedPreferences pref = Constants.getPrefs(this);
        // Returns an empty string when no token has been saved.
        return pref.getString("token", "");
    }

    /**
     * Forces portrait and shows the grid, the middle controls and the back button again.
     */
    void exitFullScreen() {
        fullScreenVideo(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, View.VISIBLE);
    }

    @Override
    public void hideBottomLoader() {
        try {
            bottom_loader.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideLoader() {

    }

    @Override
    public void hideNext() {
        // INVISIBLE keeps the arrow's layout space, so the surrounding controls do not shift.
        mNextVideo.setVisibility(View.INVISIBLE);
        hideNext = true;
    }

    @Override
    public void hidePrev() {
        mPrevVideo.setVisibility(View.INVISIBLE);
        hidePrev = true;
    }

    /**
     * Plays the next URL. On the last item of videosList it also requests another page, using half
     * the count as the page number. For example, 20 items gives page 10.
     */
    @OnClick(R.id.btn_next)
    void nextVideoClick() {

        // On the last loaded item, another page is requested before advancing. The reply arrives
        // later through the presenter's callbacks, not during this click.
        if (position == videosList.size() - 1) {
            String id = getIntent().getStringExtra("id");
            String category_id = getIntent().getStringExtra("category_id");
            mPresenter.fetchVideos(getToken(),
                    category_id,
                    "kidsfirst",
                    videosList.size(),
                    "20",
                    videosList.size() / 2,
                    2, id, null);
        }
        try {
            for (int i = 0; i < videoUrl.size(); i++) {
                if (videoUrl.get(i).equals(currentVideoUrl)) {
                    // Plays the URL after the match, or wraps to the first URL at the end of the
                    // list or when the next entry is null. For example, with three URLs and index
                    // 2 playing, index 0 is played.
                    playVideoInExoPlayer(i + 1 < videoUrl.size() && videoUrl.get(i + 1) != null ? videoUrl.get(i + 1) : videoUrl.get(0));
                    // playVideoInExoPlayer has already replaced currentVideoUrl, so indexOf
                    // returns the new item's index. If a URL repeats, this is its first
                    // occurrence.
                    updateVideoPosition(videoUrl.indexOf(currentVideoUrl));
                    // Without the break, the loop would meet the new currentVideoUrl at i + 1 and
                    // advance again, running on through the list.
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.plus)
    void onAddPlayListClick() {

        YoYo.with(Techniques.Tada)
                .duration(500)
                .repeat(0)
                .interpolate(new AccelerateDecelerateInterpolator())
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {

                            Intent intent = new Intent(VideoPlayerActivity.this, PlaylistDialogActivity.class);
                            // Hands the current item to the playlist dialog. If data is still
                            // empty, get throws and the catch leaves the tap with no effect.
                            intent.putExtra("data", data.get(position));
                            startActivity(intent);

                        } catch (Exception e) {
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
                .playOn(btnAddPlayList);

    }

    @OnClick(R.id.back)
    void onBackButton() {
        finish();
    }

    /**
     * In landscape, which the fullscreen button requests, back first returns to portrait with the
     * grid shown. A second press then finishes the activity.
     */
    @Override
    public void onBackPressed() {
        int orientation = getRequestedOrientation();
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            exitFullScreen();
        } else {
            finish();
        }
    }

    @SuppressLint("WakelockTimeout")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

            try {
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {

            } else {

            }
            } catch (Exception e) {
                e.printStackTrace();
            }
            setContentView(R.layout.activity_video);
            try {
                // Binding has to follow setContentView, because the bound views only exist once
                // the layout is inflated.
                ButterKnife.bind(this);
            } catch (Exception e) {
                e.printStackTrace();
            }

                mPresenter = new PlayerPresenter(this);
                // Assigns query ahead of playFromIntent, so the reference is ready when
                // updateVideoPosition hands it to checkFavoriteStatus.
                getDatabaseReference();
                mPresenter.applyControlsTheme();
                mPresenter.playFromIntent(getIntent(),0,1);
                setPagingData();

            try {
                if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {

                } else {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isExist = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

            Handler handler = new Handler();
            hideTransportButtons();

            // Ignores the callback's flag and decides from the requested orientation. Any value
            // other than unspecified or portrait counts as fullscreen and is exited. Otherwise the
            // player goes landscape and the grid, middle controls and back button are removed.
            playerView.setFullscreenButtonClickListener(isFullscreen -> {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    exitFullScreen();
                } else {
                    fullScreenVideo(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, View.GONE);
                }
            });
            handler.postDelayed(() -> isFinishing(), 6000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the latest player needs releasing, because playVideoInExoPlayer releases each
        // earlier one before building the next.
        if (simpleExoPlayer != null) {
            simpleExoPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pause and resume are forwarded to binder only when it is non-null.
            if (binder != null) {
                binder.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        try {
            super.onResume();
            if (binder != null) {
                binder.onResume();
            }
            isActive = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSingleClick() {

    }

    /**
     * Starts playback before any position lookup. For type "0" or null (as setVideoData takes
     * them), position moves to the first entry of list whose id matches. If none matches, position
     * is left unchanged.
     */
    @Override
    public void playVideo(ModelPlayListData data, int clickedPosition, int lastPosition) {

        try {
            playVideoInExoPlayer(data.video_url);

        if (data.type == null || data.type.equals("0")) {
                int index = 0;
                // Linear search for the first matching id. For example, with list [a, b, c] and id
                // b, position becomes 1 and the arrows and favorite state are refreshed.
                while (index < list.size()) {
                    String video_id = list.get(index);
                    if (video_id.equals(data.video_id)) {
                        position = index;
                        updateVideoPosition(position);
                        // Returning here skips the television branch below, so isExist only
                        // changes for items whose type is neither null nor "0".
                        return;
                    }
                    index++;
                }
            } else if (((UiModeManager) getSystemService(UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                isExist = true;
            } else {
                isExist = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.btn_prev)
    void previousVideoClick() {
        try {
            for (int i = 0; i < videoUrl.size(); i++) {
                if (videoUrl.get(i).equals(currentVideoUrl)) {
                    playVideoInExoPlayer(videoUrl.get(i - 1) != null ? videoUrl.get(i - 1) : videoUrl.get(0));
                    updateVideoPosition(videoUrl.indexOf(currentVideoUrl));
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setControlsTheme() {

    }

    /**
     * Builds the playable list. Only items whose type is null or "0" go into list and videosList.
     * videoUrl takes the URLs of videosList, so an index in list, videosList and videoUrl names the
     * same video.
     */
    @Override
    public void setVideoData(List<ModelPlayListData> videoList, int selectedPosition, boolean isPagingRequired, String playlistId, ModelPlayListData data) {
        try {
            this.isPagingRequired = isPagingRequired;
            String[] videoArray = new String[videoList.size()];
            int i = 1;
            // Copies the whole page when the selected position fits in it or when earlier pages
            // are already held. Otherwise the selected item is placed first.
            if (selectedPosition <= videoList.size() || videosList.size() >= 1) {
                for (int j = 0; j < videoList.size(); j++) {
                    ModelPlayListData item = videoList.get(j);
                    String type = item.type;

                    // An item is kept when its type is null or exactly "0". Any other type is left
                    // out of all three parallel lists.
                    if (type != null) {
                        if (type.equals("0")) {
                            list.add(item.video_id);
                            videosList.add(item);
                        }
                    } else {
                        list.add(item.video_id);
                        videosList.add(item);
                    }
                }
            } else {
                // This inserts into the caller's list. The loop below starts at 1, so the selected
                // item is put first in list and videosList here, and it is the one shown.
                list.add(0, data.video_id);
                videoList.add(0, data);
                videosList.add(0, data);
                selectedPosition = 0;
                while (i < videoList.size()) {
                    ModelPlayListData item = videoList.get(i);
                    String type = item.type;

                    if (type != null) {
                        if (type.equals("0")) {
                            list.add(item.video_id);
                            videosList.add(item);
                        }
                    } else {

                        list.add(item.video_id);
                        videosList.add(item);
                    }
                    i++;
                }
            }

            // From here on, appends to videosList also show in data, and updateVideoPosition
            // measures the last index against data.size().
            this.data = videosList;
            for (int j = 0; j < this.data.size(); j++) {
                if (!data.video_id.equalsIgnoreCase(this.data.get(j).video_id)) {
                }
            }
            String[] convert = list.toArray(videoArray);

            // Rebuilt from scratch on every call from the accumulated videosList, so it covers
            // every page loaded so far and stays index-aligned with it.
            videoUrl = new ArrayList<>();
            for (int j = 0; j < videosList.size(); j++) {
                videoUrl.add(videosList.get(j).video_url);
            }

            if (!videoUrl.isEmpty()) {
                // The preloading service receives the whole accumulated URL list on every call,
                // not just the new page.
                startPreLoadingService(videoUrl);
                // Plays the selected item passed in by the caller, not the URL at
                // selectedPosition.
                playVideoInExoPlayer(data.video_url);
                // selectedPosition is 0-based, as the presenter passes it (0 when the selected
                // video was put first above).
                updateVideoPosition(selectedPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call with a non-null list builds the adapter over that list object itself. Later
     * calls append to it and refresh the grid. A null first call leaves no adapter, so the next
     * call takes the first-call path again.
     */
    @Override
    public void setVideosAdapter(List<ModelPlayListData> data) {
        try {
            if (videoAdapter == null || videoAdapter.getItemCount() <= 0) {
                all_data = data;
                if (data != null) {
                    videoAdapter = new VideosAdapter(this, all_data);
                    mRecycler.setAdapter(videoAdapter);
                }
            } else {
                all_data.addAll(data);
                videoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showBottomLoader() {
        try {
            bottom_loader.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showDownloadStatus(boolean downloadStatus) {

    }

    @Override
    public void showFavoriteStatus(boolean status) {
        // true shows the filled heart and false shows the outline.
        if (status) {
            mFavVideo.setImageResource(R.mipmap.ic_heart);
        } else {
            mFavVideo.setImageResource(R.mipmap.heart_unfilled);
        }
    }

    @Override
    public void showLoader() {

    }

    @Override
    public void showNetworkError(int isPagingRequired) {

    }

    @Override
    public void showNext() {
        // hideNext is reset whichever visibility is used, so the flag tracks the presenter's
        // request rather than the view state.
        if (isTvFullScreen) {
            mNextVideo.setVisibility(View.GONE);
        } else {
            mNextVideo.setVisibility(View.VISIBLE);
        }
        hideNext = false;
    }

    @Override
    public void showNoVideoDialog() {
        // Not cancelable, so only OK closes it. Dismissing it leaves the activity open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("No Video");
        builder.setCancelable(false);
        builder.setMessage("No video available in your favorites, Please add and come again.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void showPlaylistStatus(boolean status) {
        // true hides the plus button and false shows it. INVISIBLE keeps its layout space.
        if (status) {
            btnAddPlayList.setVisibility(View.INVISIBLE);
        } else {
            btnAddPlayList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPrev() {
        if (isTvFullScreen) {
            mPrevVideo.setVisibility(View.GONE);
        } else {
            mPrevVideo.setVisibility(View.VISIBLE);
        }
        hidePrev = false;
    }

    @Override
    public void updateVideoPosition(int index) {

        try {
            // position is assigned before the lookup, so an out-of-range index leaves position
            // changed while currentVideo keeps the old item.
            position = index;
            currentVideo = videosList.get(position);
            // Passes the query field, which getDatabaseReference set during onCreate.
            mPresenter.checkFavoriteStatus(query, currentVideo.video_id);
            if (position == 0) {
                hidePrev();
            } else {
                showPrev();
            }
            // The next arrow is only ever shown here, never hidden. For example, with five items
            // and position 4, it keeps whatever visibility it had before.
            if (!(position == data.size() - 1)) {
                showNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
