/*
 * Shows a paged grid of downloadable videos, downloads a chosen one through the system
 * DownloadManager and records finished downloads in the local database. On creation the presenter
 * is asked for page 0, which may come from the list cached in preferences. setAdapter receives
 * each list the presenter delivers, while pull-to-refresh and the endless-scroll listener ask for
 * a fresh first page or the next page. downloadVideoLogic enqueues a download, keeps a pending
 * record keyed by its download id in downloadList and registers a DownloadListenerService. When
 * the system reports completion, the receiver matches the id against those records, moves a
 * successful file into private storage, inserts it through DatabaseUtils and drops the record.
 * onStart and onStop create and free the scroll sounds, and onResume switches between the list and
 * the no-data text by network state.
 */
package com.ellalix.kidsfirst.Download;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Download.DownloadedData.DownloadedDataActivity;
import com.ellalix.kidsfirst.EndlessRecyclerViewScrollListener;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the presenter's view, receiving lists, loader toggles and messages, and as the
 * download listener the fragment hands to its adapter.
 */
public class DownloadFragment extends Fragment implements DownloadContract.View, DownloadListener {

    @BindView(R.id.download_list)
    RecyclerView down_list;
    @BindView(R.id.center_loader)
    ProgressBar centerLoader;
    @BindView(R.id.bottom_loader)
    RelativeLayout bottomLoader;
    @BindView(R.id.arrow)
    ImageView arrow;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.no_data)
    TextView noData;
    private DownloadAdapter adapter;
    private DownloadPresenter mPresenter;
    private GridLayoutManager manager;
    /**
     * The list the adapter shows. The first list replaces it by reference, and later lists change
     * it in place, so the adapter keeps seeing the same object.
     */
    List<ModelPlayListData> all_data = new ArrayList<>();
    /**
     * Pending downloads, one record per enqueued download, holding its id, target path and the
     * video details the receiver needs once the file is done. A record leaves only when a receiver
     * handles its download.
     */
    ArrayList<ModelPlayListData> downloadList = new ArrayList<>();
    /**
     * Created in onStart, then released and nulled in onStop. A player is also null when
     * MediaPlayer.create fails, which the scroll listener checks before using it.
     */
    MediaPlayer scrollLeftSound;
    MediaPlayer scrollRightSound;
    /** The scroll-sound listener onStart adds and onStop removes. */
    private RecyclerView.OnScrollListener scrollSound;

    /**
     * Database helper for stored downloads; the receiver reassigns it from the context it is
     * given.
     */
    DatabaseUtils utils;
    /**
     * Set by pull-to-refresh and cleared by paging. setAdapter reads it to choose between
     * replacing and building the list.
     */
    boolean swipe = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_download, container, false);
        ButterKnife.bind(this, view);

        // Must run before setPagingData, whose scroll listener is built on the layout manager made
        // here.
        checkOrientation();

        mPresenter = new DownloadPresenter(this);
        // Loader code 1 lets the presenter show a cached list at once, possibly calling setAdapter
        // before this method returns, so the views must already be bound and the grid set up.
        mPresenter.loadVideoPage(0, 1);
        setPagingData();

        utils = Constants.Databasequery(getActivity());

        //load animation
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
        arrow.startAnimation(animation);

        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipe = true;
                // A refresh always requests page 0 with a limit of 20 from the server, bypassing
                // the preferences cache, and swipe makes setAdapter replace the current list.
                mPresenter.fetchVideos(getPrefsValue("token"), "20", 0, 1);
            }
        });

        return view;
    }

    /**
     * There are three paths. A refresh replaces the shown and cached list with the fetched one. A
     * non-empty adapter gets the page appended. Otherwise, as for a refresh before any list was
     * shown, the list is adopted, cached in preferences and given a new adapter. Nothing happens
     * once the fragment has no activity.
     */
    @Override
    public void setAdapter(List<ModelPlayListData> all_data) {
        if (getActivity() != null) {
            try {
                if (swipe && adapter != null) {
                    this.all_data.clear();
                    this.all_data.addAll(all_data);
                    saveDataToPrefs(this.all_data);
                    adapter.notifyDataSetChanged();
                } else {
                    if (adapter != null && adapter.getItemCount() > 0) {
                        // Appended pages are not written to preferences, so the cache holds only a
                        // list that came through a replacing path. For example, a cached first
                        // page of 20 stays cached while the shown list grows to 40.
                        this.all_data.addAll(all_data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Adopts the caller's list object itself; later appends and refreshes
                        // change that same object, which the new adapter also holds.
                        this.all_data = all_data;
                        saveDataToPrefs(this.all_data);
                        adapter = new DownloadAdapter(getActivity(), this.all_data, DownloadFragment.this);
                        down_list.setAdapter(adapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Two columns in portrait and three otherwise; onConfigurationChanged repeats this choice on
     * rotation.
     */
    private void checkOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            manager = new GridLayoutManager(getActivity(), 2);
        } else {
            manager = new GridLayoutManager(getActivity(), 3);
        }
        down_list.setLayoutManager(manager);
    }

    /**
     * Clears swipe so the page is appended, and uses loader code 2, which skips the cache and
     * shows the bottom loader.
     */
    private void loadNextDataFromApi(int pageNum) {
        swipe = false;
        mPresenter.loadVideoPage(pageNum, 2);
    }

    @Override
    public void showCenterLoader() {
        // The center loader is the pull-to-refresh spinner, so both the first load and a refresh
        // show it.
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void hideCenterLoader() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showBottomLoader() {
        bottomLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBottomLoader() {
        bottomLoader.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError(int error) {
        // Checks isAdded as well, because getString needs the fragment attached to its activity.
        if (getActivity() != null && isAdded())
            Toast.makeText(getActivity(), getString(error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNoDataMsg() {
        if (getActivity() != null)
            Toast.makeText(getActivity(), "No data", Toast.LENGTH_SHORT).show();
    }

    /**
     * Gives an empty string when the key is absent; the presenter sends the token read here with
     * each request.
     */
    @Override
    public String getPrefsValue(String value) {
        return Constants.getPrefs(getActivity()).getString(value, "");
    }

    /**
     * Stores the subscription result as the string "true" or "false" under paidUser, and is
     * skipped once the fragment is detached.
     */
    @Override
    public void trueResult() {
        if (getActivity() != null) {
            Constants.getPrefs(getActivity()).edit().putString("paidUser", "true").apply();
        }
    }

    @Override
    public void falseResult() {
        if (getActivity() != null) {
            Constants.getPrefs(getActivity()).edit().putString("paidUser", "false").apply();
        }
    }

    @OnClick(R.id.view_downloaded)
    void viewDownloads() {
        // Starts as an empty list, so a failing database read falls through to the no-videos
        // dialog.
        List<ModelPlayListData> downloads = new ArrayList<>();
        try {
            downloads = utils.getDownloads();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (downloads.size() == 0) {
            alertNoVideos(getActivity());
        } else {
            Intent i = new Intent(getActivity(), DownloadedDataActivity.class);
            startActivity(i);
        }
    }

    private void alertNoVideos(FragmentActivity c) {
        final Dialog dialog = new Dialog(c);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so only the button closes the dialog; the transparent window lets the
        // layout draw its own background.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.limt_over_dialog);
        TextView tv_msg = dialog.findViewById(R.id.message);
        tv_msg.setText(R.string.no_download_available);
        Button btn_yes = dialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void downloadVideo(final ModelPlayListData data) {
        // Ignores the request once the fragment is detached, since the download code needs the
        // activity for the system service, its files directory and the application context.
        if (getActivity() != null) {
            downloadVideoLogic(data);
            Toast.makeText(getActivity(), "Download Started...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Enqueues the download into the app's external Downloads folder with a time-based name such
     * as VID_<millis>.mp4. It then records the id together with the path and video details that
     * the receiver uses on completion.
     */
    public void downloadVideoLogic(ModelPlayListData data) {
        DownloadManager downLoadManager = getDownLoadManager();
        Uri uri = Uri.parse(data.video_url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(data.video_title);
        request.setDescription("Downloading");
        // The system notification is hidden, so feedback comes from the start and completion
        // toasts.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        String fileName = "VID_" + System.currentTimeMillis() + ".mp4";
        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, File.separator + fileName);
        long downloadId = downLoadManager.enqueue(request);
        // The flags overload of registerReceiver exists from API 26. The completion is sent by the
        // system's download provider, so the receiver is exported. Each download registers a
        // further receiver instance, on the application so that a download finishing after this
        // screen has gone is still recorded; it unregisters itself once a download is handled.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            getActivity().getApplicationContext().registerReceiver(new DownloadListenerService(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            getActivity().getApplicationContext().registerReceiver(new DownloadListenerService(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        // Rebuilds the path that DownloadManager writes to (the external files directory, then
        // Downloads, then the file name) so the receiver can find the file later.
        String downPath = getActivity().getExternalFilesDir(null).getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator;
        ModelPlayListData temp = new ModelPlayListData();
        // The download id is the key the receiver matches the completion broadcast against.
        temp.download_id = downloadId;
        temp.download_path = downPath + fileName;
        temp.length = data.length;
        temp.video_thumb = data.video_thumb;
        temp.video_title = data.video_title;
        temp.video_id = data.video_id;
        downloadList.add(temp);
    }

    @Override
    public DownloadManager getDownLoadManager() {
        // Needs an attached activity; downloadVideo checks for one before the download code calls
        // this.
        return (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Copies the file into the app's private Videos directory under the same name, deletes the
     * original after the copy, and returns the new absolute path.
     */
    private String moveFile(Context context, String inputPath) throws IOException {
        File originFile = new File(inputPath);
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir("Videos", Context.MODE_PRIVATE);
        File outputFile = new File(directory, originFile.getName());

        FileChannel outputChannel;
        FileChannel inputChannel = null;
        outputChannel = new FileOutputStream(outputFile).getChannel();

        try {
            inputChannel = new FileInputStream(originFile).getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            inputChannel.close();
            originFile.delete();
        } finally {
            if (inputChannel != null) inputChannel.close();
            if (outputChannel != null) outputChannel.close();
        }

        return outputFile.getAbsolutePath();
    }


    /**
     * Serializes the whole list to JSON under the downloads key, which getDownloadDataFromPrefs
     * reads back. A failure is only logged and leaves the previous cache in place.
     */
    private void saveDataToPrefs(List<ModelPlayListData> PrefsData) {
        try {
            SharedPreferences pref = Constants.getPrefs(getActivity());
            SharedPreferences.Editor editor = pref.edit();
            Gson gson = new Gson();
            String json = gson.toJson(PrefsData);
            editor.putString("downloads", json);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<ModelPlayListData> getDownloadDataFromPrefs() {
        // Returns null when reading fails, and also when nothing has been stored, because Gson
        // turns the empty default string into null. The presenter checks for null and empty before
        // using the result.
        ArrayList<ModelPlayListData> playlists = null;
        try {
            SharedPreferences preferences = Constants.getPrefs(getActivity());
            Gson gson = new Gson();
            String json = preferences.getString("downloads", "");
            Type type = new TypeToken<ArrayList<ModelPlayListData>>() {
            }.getType();
            playlists = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playlists;
    }


    @Override
    public void onStart() {
        super.onStart();
        {
            // A new pair of players is made on each start and released in onStop.
            scrollLeftSound = MediaPlayer.create(getActivity(), R.raw.scroll_left);
            scrollRightSound = MediaPlayer.create(getActivity(), R.raw.scroll_right);
            down_list.addOnScrollListener(scrollSound = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int scrollY = recyclerView.getScrollY();
                    // With scrollY at 0, a dy of -40 gives 40 > 30 and plays the left sound after
                    // pausing the right one. A dy of 40 plays the right sound, and any dy from -30
                    // to 30 plays nothing.
                    if ((scrollY - dy) > 30) {
                        if (scrollRightSound != null) {
                            if (scrollRightSound.isPlaying()) {
                                scrollRightSound.pause();
                            }
                        }
                        if (scrollLeftSound == null) {
                            return;
                        }
                        scrollLeftSound.start();
                    } else {
                        if ((dy - scrollY) > 30) {
                            if (scrollLeftSound != null) {
                                if (scrollLeftSound.isPlaying()) {
                                    scrollLeftSound.pause();
                                }
                            }
                            if (scrollRightSound == null) {
                                return;
                            }
                            scrollRightSound.start();
                        }
                    }
                }
            });
        }
    }

    /**
     * Lets go of the sounds and their listener, which the next onStart makes again.
     */
    @Override
    public void onStop() {
        super.onStop();
        // The listener is kept in scrollSound so that this exact instance can be removed;
        // otherwise each start would add another.
        down_list.removeOnScrollListener(scrollSound);
        if (scrollLeftSound != null) {
            scrollLeftSound.release();
            // Nulling after release keeps the scroll listener and onDestroy from using a released
            // player.
            scrollLeftSound = null;
        }
        if (scrollRightSound != null) {
            scrollRightSound.release();
            scrollRightSound = null;
        }
    }


    /**
     * The endless listener is built with the current layout manager and passes the page it asks
     * for to loadNextDataFromApi.
     */
    private void setPagingData() {
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(manager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, final RecyclerView view) {
                loadNextDataFromApi(page);
            }
        };
        down_list.addOnScrollListener(scrollListener);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the grid for the new orientation, three columns in landscape and two in
        // portrait, and makes a paging listener for the new manager. Any other orientation value
        // keeps the old manager.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            manager = new GridLayoutManager(getActivity(), 3);
            setPagingData();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            manager = new GridLayoutManager(getActivity(), 2);
            setPagingData();
        }
        down_list.setLayoutManager(manager);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // adapter is null until the first list arrives, and the catch absorbs that case;
            // otherwise this redraws the items.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        checkOnline();
    }

    /**
     * Called from onResume. Offline hides the grid and shows the no-data text, and online does the
     * reverse.
     */
    private void checkOnline() {
        if (getActivity() != null) {
            if (Constants.isOnline(getActivity())) {
                down_list.setVisibility(View.VISIBLE);
                noData.setVisibility(View.GONE);
            } else {
                down_list.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inner, not static, so it reaches the fragment's downloadList, utils and adapter.
     * downloadVideoLogic registers one instance per download.
     */
    public class DownloadListenerService extends BroadcastReceiver {
        /**
         * True only when the query finds a row for the id and its status is successful. A row with
         * any other status logs its status and reason, and a missing row also gives false; the
         * cursor is closed on each path.
         */
        private boolean validDownload(long downloadId, DownloadManager manager) {
            Log.d("download", "Checking download status for id: " + downloadId);

            //Verify if download is a success
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            Cursor cursor = manager.query(query);
            if (cursor.moveToFirst()) {
                int downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    cursor.close();
                    return true;
                } else {
                    int reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON));
                    Log.d("download", "Download not correct, status [" + downloadStatus + "] reason [" + reason + "]");
                }
            }
            cursor.close();
            return false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("got here");
            // Defaults to 0 when the broadcast carries no id.
            Long ref = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            long mDownloadId = 0;
            String path = "";
            String video_thumb = "";
            String length = "";
            String video_title = "";
            String video_id = "";
            // When several receivers are registered, they all see the same broadcast. The first to
            // handle an id removes its record, so the others find nothing here and leave
            // mDownloadId at 0.
            for (ModelPlayListData temp : downloadList) {
                if (temp.download_id.equals(ref)) {
                    mDownloadId = temp.download_id;
                    video_id = temp.video_id;
                    path = temp.download_path;
                    length = temp.length;
                    video_thumb = temp.video_thumb;
                    video_title = temp.video_title;

                }
            }
            // Reassigns the fragment's helper from the broadcast's context.
            utils = Constants.Databasequery(context);
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // Compares the unboxed id, so a completion with no pending record here is ignored.
                if (mDownloadId == ref) {
                    String file_path = path;
                    boolean status = validDownload(ref, downloadManager);
                    try {
                        // Only a successful download is moved. If the move throws, path keeps the
                        // external download path, and that path is what gets stored.
                        if (status) path = moveFile(context, file_path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (status) {
                        Toast.makeText(context, "Download complete.", Toast.LENGTH_SHORT).show();
                        // The database record carries the local file path in video_url rather than
                        // the remote address.
                        ModelPlayListData temp = new ModelPlayListData();
                        temp.video_url = path;
                        temp.video_thumb = video_thumb;
                        temp.length = length;
                        temp.video_title = video_title;
                        temp.video_id = video_id;
                        Constants.getAnalytics(context, video_title, "downloaded_videos");
                        utils.insertDownload(temp);
                        adapter.notifyDataSetChanged();
                        // Drops the system's record once the video is in the database. A file that
                        // could not be moved is kept, as removing the record would delete it.
                        if (!path.equals(file_path)) downloadManager.remove(ref);
                    } else {
                        // A failed download is not stored, but its record is still dropped below
                        // and this receiver unregistered.
                        adapter.notifyDataSetChanged();
                    }
                    for (ModelPlayListData download : downloadList) {
                        if (download.download_id.equals(mDownloadId)) {
                            // Removing during the for-each is allowed only because the loop
                            // breaks straight after. The download is handled, so one of the
                            // receivers registered per download goes with it.
                            downloadList.remove(download);
                            context.unregisterReceiver(this);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Releases any players that onStop did not already free and null, then lets the adapter
        // release its own resources.
        super.onDestroy();
        try {
            if (scrollLeftSound != null) {
                scrollLeftSound.release();
            }
            if (scrollRightSound != null) {
                scrollRightSound.release();
            }
            if (adapter != null) {
                adapter.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
