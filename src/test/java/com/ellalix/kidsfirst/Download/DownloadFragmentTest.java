/*
 * Tests DownloadFragment hosted in a plain AppCompatActivity, talking to a local HTTP server from
 * Backend that is started and signed into before each test and stopped after it. The tests cover
 * loading 20 rows per page as the list scrolls, a failed load, pull-to-refresh over a list cached
 * in preferences, and an answer with no list. They also cover how the scroll sounds survive a
 * restart and what tapping a row does: an unpaid user gets the subscription screen, and a paid
 * user gets a DownloadManager request. That request is finished by simulating the completion
 * broadcast and is capped at two downloads per video. Conditions that depend on server answers are
 * awaited with waitFor.
 */
package com.ellalix.kidsfirst.Download;

import static com.ellalix.kidsfirst.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ellalix.kidsfirst.Backend;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Download.DownloadedData.DownloadedDataActivity;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.R;
import com.ellalix.kidsfirst.Subscription.SubscriptionActivity;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** The Downloads tab, hosted as the dashboard hosts it: a fragment transaction into a container. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private ActivityController<AppCompatActivity> host;
    private DownloadFragment fragment;

    @Before
    public void signIn() throws Exception {
        server = Backend.start();
        Backend.signIn(app);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The container gets a generated id so the transaction has a target. commitNow creates the
     * fragment's views before this returns, so the tests can read fragment fields straight away.
     */
    private void showTab() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FrameLayout container = new FrameLayout(host.get());
        container.setId(View.generateViewId());
        host.get().setContentView(container);
        fragment = new DownloadFragment();
        host.get().getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
    }

    /**
     * Returns 0 until the fragment has set an adapter, so waitFor conditions can be checked before
     * the first answer arrives.
     */
    private int rows() {
        RecyclerView.Adapter<?> adapter = fragment.down_list.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps a row and lets its 800 ms animation end, after which the tap acts. */
    private void tapRow(int position) {
        // Runs pending main-thread work first so the rows are laid out and a view holder exists at
        // the position.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.down_list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // One second is longer than the 800 ms row animation, so the tap's action has run when
        // this returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void listsTheServersVideosAndPagesFurtherOnScroll() throws Exception {
        showTab();
        // The first load fills 20 rows.
        waitFor(() -> rows() == 20);
        assertEquals(20, fragment.all_data.size());

        // Scrolling far past the end asks for the next page, and the bottom loader shows until the
        // second page brings the list to 40 rows.
        fragment.down_list.scrollBy(0, 100_000);
        assertEquals(View.VISIBLE, fragment.bottomLoader.getVisibility());
        waitFor(() -> rows() == 40);
        assertNotEquals(View.VISIBLE, fragment.bottomLoader.getVisibility());

        // The next page fails to load: the error shows and the loader goes.
        server.stop(0);
        // With the server stopped, this scroll starts a load that fails. It ends with the
        // network_error toast and a hidden loader, and the 40 rows already shown are kept.
        fragment.down_list.scrollBy(0, 100_000);
        assertEquals(View.VISIBLE, fragment.bottomLoader.getVisibility());
        waitFor(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNotEquals(View.VISIBLE, fragment.bottomLoader.getVisibility());
        assertEquals(40, rows());
    }

    @Test
    public void pullToRefreshReplacesTheCachedListWithTheServers() throws Exception {
        // A page cached on an earlier visit, of videos the server no longer has.
        List<ModelPlayListData> cached = new ArrayList<>();
        // Twenty stale entries, one page's worth, each with an id starting with "gone" so they are
        // easy to tell from server rows.
        for (int i = 0; i < 20; i++) {
            ModelPlayListData stale = new ModelPlayListData();
            stale.video_id = "gone" + i;
            stale.video_title = "Old video " + i;
            stale.length = "60";
            cached.add(stale);
        }
        // Stored as JSON under the "downloads" key, where the fragment reads its cached list when
        // the tab opens.
        Constants.getPrefs(app).edit().putString("downloads", new Gson().toJson(cached)).apply();
        showTab();
        // After idling, the cached list is shown before any server answer, so the first row is
        // still "gone0".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("gone0", fragment.all_data.get(0).video_id);

        pullToRefresh();
        // The refresh is done once the first row is no longer a stale one. After it, all 20 rows
        // come from the server and the spinner is off.
        waitFor(() -> !fragment.all_data.get(0).video_id.startsWith("gone"));
        assertEquals(20, rows());
        assertFalse(fragment.all_data.stream().anyMatch(v -> v.video_id.startsWith("gone")));
        assertFalse(fragment.swipeRefreshLayout.isRefreshing());
        // The next visit starts from the refreshed list.
        assertEquals(20, fragment.getDownloadDataFromPrefs().size());
    }

    /**
     * Calls the SwipeRefreshLayout's listener directly, read from its private mListener field by
     * reflection. This runs the same refresh a swipe would, without simulating the gesture, so it
     * depends on that field keeping its name.
     */
    private void pullToRefresh() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.swipeRefreshLayout)).onRefresh();
    }

    @Test
    public void pullToRefreshAfterAFailedFirstLoadShowsTheList() throws Exception {
        // The server is stopped before the tab opens, so the first load fails with the
        // network_error toast.
        server.stop(0);
        showTab();
        waitFor(() -> app.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
        // A new server is started and signed into. It is kept in the field so @After stops it, and
        // the refresh then fills 20 rows.
        server = Backend.start();
        Backend.signIn(app);
        pullToRefresh();
        waitFor(() -> rows() == 20);
    }

    @Test
    public void aSuccessWithoutItsListLeavesTheTabEmpty() throws Exception {
        // This server answers with only a true status and no list. It is not the field server, so
        // the finally block stops it.
        HttpServer bare = Backend.answering("{\"status\":\"true\"}");
        try {
            showTab();
            // The spinner turning off shows the answer has been handled. The tab then has no rows.
            waitFor(() -> !fragment.swipeRefreshLayout.isRefreshing());
            assertEquals(0, rows());
        } finally {
            bare.stop(0);
        }
    }

    @Test
    public void leavingTheAppAndComingBackKeepsOneSetOfScrollSounds() throws Exception {
        // Lets ShadowMediaPlayer accept any data source, so the fragment's sound players can be
        // created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        showTab();
        MediaPlayer left = fragment.scrollLeftSound;
        // Reads RecyclerView's private mScrollListeners list by reflection. The same list object
        // is compared after the restart.
        Field field = RecyclerView.class.getDeclaredField("mScrollListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(fragment.down_list);
        int count = listeners.size();

        // A full trip to the background and back: pause, stop, restart, start, resume.
        host.pause().stop().restart().start().resume();
        // The old left-scroll player ends up released (END state) and is replaced by a new one.
        // The scroll listener count is unchanged, so coming back adds no second set of listeners.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(left).getState());
        assertNotSame(left, fragment.scrollLeftSound);
        assertEquals(count, listeners.size());
    }

    @Test
    public void unpaidTapOpensTheSubscriptionScreenWhereBuyingLeavesTheUserUnpaid() throws Exception {
        // No "paidUser" preference is set here, so a tap on a row opens SubscriptionActivity
        // instead of downloading.
        showTab();
        waitFor(() -> rows() == 20);
        tapRow(0);
        Intent intent = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());

        // The subscription screen is built from the same intent the tab started.
        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        assertEquals("Price - $ 0.99", ((TextView) subscription.findViewById(R.id.price)).getText().toString());
        // Logs are cleared and the BillingClient tag is made loggable, so the billing client's
        // messages from the tap below can be searched.
        ShadowLog.reset();
        ShadowLog.setLoggable("BillingClient", Log.VERBOSE);
        subscription.findViewById(R.id.continue_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Buy asked Play Billing, which is not on this device.
        assertTrue(ShadowLog.getLogsForTag("BillingClient").stream()
                .anyMatch(log -> log.msg.equals("Billing service unavailable on device.")));
        // The failed purchase leaves "paidUser" unset. No screen is started, the subscription
        // screen stays open, and no download is requested.
        assertNotEquals("true", Constants.getPrefs(app).getString("paidUser", ""));
        assertNull(shadowOf(subscription).getNextStartedActivity());
        assertFalse(subscription.isFinishing());
        assertEquals(0, shadowOf(getDownloadManager()).getRequestCount());
    }

    private DownloadManager getDownloadManager() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * The receivers currently registered for ACTION_DOWNLOAD_COMPLETE. The fragment registers one
     * per download and unregisters it when the download completes.
     */
    private List<ShadowApplication.Wrapper> completionReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                .collect(Collectors.toList());
    }

    @Test
    public void paidTapDownloadsTheVideoAtMostTwice() throws Exception {
        // Marks the user as paid, so a tap downloads instead of opening the subscription screen.
        Constants.getPrefs(app).edit().putString("paidUser", "true").apply();
        showTab();
        waitFor(() -> rows() == 20);
        ModelPlayListData video = fragment.all_data.get(0);
        tapRow(0);
        assertEquals("Download Started...", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = getDownloadManager();
        assertEquals(1, shadowOf(manager).getRequestCount());
        // The fragment keeps the DownloadManager id in downloadList. The test uses it to look up
        // the request and to address the completion broadcast.
        long id = fragment.downloadList.get(0).download_id;
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals(video.video_url, shadowOf(request).getUri().toString());
        // The system's download provider sends the completion, so the receiver is open to it.
        List<ShadowApplication.Wrapper> receivers = completionReceivers();
        assertEquals(1, receivers.size());
        // Masks out the other flags and checks that RECEIVER_EXPORTED is set.
        assertEquals(Context.RECEIVER_EXPORTED, receivers.get(0).flags & Context.RECEIVER_EXPORTED);

        // The host's part: the file arrives where it was asked for, and the system says so.
        File downloaded = new File(shadowOf(request).getDestination().getPath());
        // The fragment records the request's destination path as the download path.
        assertEquals(downloaded.getPath(), fragment.downloadList.get(0).download_path);
        downloaded.getParentFile().mkdirs();
        // Three bytes are enough for a file that exists. The request is then marked successful,
        // and the broadcast carries its id as the system would.
        Files.write(downloaded.toPath(), new byte[]{1, 2, 3});
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        host.get().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the queued broadcast so the fragment's receiver handles it before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Download complete.", ShadowToast.getTextOfLatestToast());
        // After completion the request is gone from DownloadManager and the receiver is
        // unregistered.
        assertEquals(0, shadowOf(manager).getRequestCount());
        assertTrue(completionReceivers().isEmpty());
        DatabaseUtils utils = new DatabaseUtils(app);
        List<ModelPlayListData> recorded = utils.getDownloads();
        assertEquals(1, recorded.size());
        assertEquals(video.video_id, recorded.get(0).video_id);
        assertEquals(video.video_title, recorded.get(0).video_title);
        // The recorded url is now the kept file's path in the private "Videos" directory. The file
        // is no longer at the download destination, so it was moved rather than copied.
        File kept = new File(recorded.get(0).video_url);
        assertEquals(app.getDir("Videos", Context.MODE_PRIVATE), kept.getParentFile());
        assertTrue(kept.exists());
        assertFalse(downloaded.exists());

        // The "view downloaded" button opens DownloadedDataActivity, which lists the one recorded
        // video.
        fragment.getView().findViewById(R.id.view_downloaded).performClick();
        Intent list = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(DownloadedDataActivity.class.getName(), list.getComponent().getClassName());
        RecyclerView grid = Robolectric.buildActivity(DownloadedDataActivity.class, list).setup().get()
                .findViewById(R.id.recyclerView);
        assertEquals(1, grid.getAdapter().getItemCount());

        // Deleted from the device, the video can be downloaded a second time, not a third.
        utils.deleteDownloadData(video.video_id);
        host.pause().resume();
        // The second tap starts a new request. The first one was removed on completion, so the
        // count is 1 again.
        tapRow(0);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // A third download of the same video is refused: no new request, and a dialog shows
        // limit_over_string.
        tapRow(0);
        assertEquals(1, shadowOf(manager).getRequestCount());
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        assertEquals(app.getString(R.string.limit_over_string),
                ((TextView) limit.findViewById(R.id.message)).getText().toString());
    }
}
