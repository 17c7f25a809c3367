/*
 * Launches DashboardActivity from the package's launcher intent against a local ApiServer and
 * checks sign-in, the bottom tabs, the side list and leaving. launch() waits for the prefs
 * url_help and paidUser, which are filled from the server's replies, so every test starts from a
 * signed-in dashboard showing Home. Helpers tap views through Screens and read the next started
 * Intent from the shadow activity, because Robolectric records launched activities without running
 * them. The server's port differs per run, so Constants.BASE_URL is rewritten each time, and
 * stopServer stops the server after every test.
 */
package com.ellalix.kidsfirst.Dashboard;

import static com.ellalix.kidsfirst.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ellalix.kidsfirst.Backend;
import com.ellalix.kidsfirst.Categories.CategoriesFragment;
import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Download.DownloadFragment;
import com.ellalix.kidsfirst.HomeFragment.HomeFragment;
import com.ellalix.kidsfirst.LockActivity;
import com.ellalix.kidsfirst.LockOneActivity;
import com.ellalix.kidsfirst.Music.MusicFragment;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.PagesActivity;
import com.ellalix.kidsfirst.Player.VideoPlayerActivity;
import com.ellalix.kidsfirst.R;
import com.ellalix.kidsfirst.Screens;
import com.ellalix.kidsfirst.Search.SearchDialogActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The launcher screen: signing the device in, the bottom tabs, the side list and leaving. */
@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private ActivityController<DashboardActivity> controller;
    private DashboardActivity dashboard;

    @Before
    public void launch() throws Exception {
        server = Backend.start();
        // A fixed ANDROID_ID makes the device id the dashboard sends known; the first test calls
        // new_user with it again and expects the same token.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Also checks that DashboardActivity is the manifest's launcher entry.
        assertEquals(DashboardActivity.class.getName(), launcher.getComponent().getClassName());
        controller = Robolectric.buildActivity(DashboardActivity.class, launcher).setup();
        dashboard = controller.get();
        // Until both keys are non-empty, the startup requests may still be running, and tests
        // reading prefs would race them.
        Backend.waitFor(() -> !Constants.getPrefs(app).getString("url_help", "").isEmpty()
                && !Constants.getPrefs(app).getString("paidUser", "").isEmpty());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Fragment shown() {
        // The fragment currently in R.id.frameLayout, the container that the tabs replace.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** The mipmap an icon of the bottom bar shows. */
    private static int icon(ImageView view) {
        // Compares resource ids, not drawables: the shadow records which mipmap each drawable was
        // created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Opens the side list with the category button and taps its entry at position. */
    private void sideList(int position) {
        tap(dashboard.category);
        assertEquals(View.VISIBLE, dashboard.background.getVisibility());
        ListView list = dashboard.list;
        // A ListView has no child rows until it is measured and laid out; without this,
        // getChildAt(position) returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        list.performItemClick(list.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the row's animation ends, then it acts
    }

    private Intent started() {
        return shadowOf(dashboard).getNextStartedActivity();
    }

    @Test
    public void startAuthenticatesTheDeviceStoresItsTokenAndPagesAndShowsHome() throws Exception {
        // Calling new_user again with the same device id must return the token the dashboard
        // stored.
        String token = new JSONObject(Backend.call("POST", "new_user?device_id=device-1&app_code=kidsfirst&device_type=android"))
                .getString("auth_token");
        assertEquals(token, Constants.getPrefs(app).getString("token", ""));
        assertEquals("device-1", Constants.getPrefs(app).getString("device_id", ""));
        assertEquals("false", Constants.getPrefs(app).getString("paidUser", ""));
        assertEquals("Help", Constants.getPrefs(app).getString("title_help", ""));
        // The help URL is BASE_URL with its webservice path replaced by pages/help.html.
        assertEquals(Constants.BASE_URL.replace("index.php/webservices/data_v1/", "pages/help.html"),
                Constants.getPrefs(app).getString("url_help", ""));
        assertEquals("Information", Constants.getPrefs(app).getString("title_info", ""));
        assertEquals("Privacy Policy", Constants.getPrefs(app).getString("title_policy", ""));
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(R.mipmap.ic_home_red, icon(dashboard.home));
    }

    @Test
    public void eachBottomTabShowsItsFragmentAndMarksItsIcon() {
        // Each tap checks both that the new tab's icon turns red and that the previous tab's icon
        // goes back to plain.
        tap(dashboard.playlist);
        assertTrue(shown() instanceof MusicFragment);
        assertEquals(R.mipmap.ic_play_red, icon(dashboard.playlist));
        assertEquals(R.mipmap.ic_home, icon(dashboard.home));

        tap(dashboard.download);
        assertTrue(shown() instanceof DownloadFragment);
        assertEquals(R.mipmap.ic_download_red, icon(dashboard.download));
        assertEquals(R.mipmap.ic_play, icon(dashboard.playlist));

        tap(dashboard.home);
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(R.mipmap.ic_home_red, icon(dashboard.home));
        assertEquals(R.mipmap.ic_download, icon(dashboard.download));
    }

    @Test
    public void eachTabsVoiceLetsItsPlayerGoWhenItHasBeenSaid() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Sources last 100 ms with no preparation delay, so each voice can finish. Each voice is
        // found by its raw resource id, so creation order does not matter here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        tap(dashboard.playlist);
        tap(dashboard.download);
        tap(dashboard.home);
        for (int voice : new int[] {R.raw.female_playlist, R.raw.female_downloads, R.raw.female_home}) {
            assertEquals(END, players.stream().filter(p -> p.getSourceResId() == voice).findFirst().get().getState());
        }
    }

    @Test
    public void theSideListsCategoriesEntryShowsTheTabAndBackReturnsHome() {
        sideList(0);
        assertTrue(shown() instanceof CategoriesFragment);
        assertEquals(R.mipmap.ic_cat_red, icon(dashboard.category));
        assertEquals(View.INVISIBLE, dashboard.background.getVisibility());

        // Back from a side-list tab returns to Home instead of leaving; idling lets the fragment
        // transaction run.
        dashboard.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof HomeFragment);
        assertEquals(R.mipmap.ic_home_red, icon(dashboard.home));
        // Opening and closing the list again restores the mark of the tab shown: Home.
        tap(dashboard.category);
        tap(dashboard.category);
        assertEquals(R.mipmap.ic_home_red, icon(dashboard.home));
        assertEquals(R.mipmap.ic_cat, icon(dashboard.category));
    }

    @Test
    public void favouritesPlayOrTellThereIsNone() {
        // Entry 1 is favourites: with none saved, it shows the no_fav message in a dialog.
        sideList(1);
        Dialog none = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.no_fav), ((TextView) none.findViewById(R.id.message)).getText().toString());

        ModelPlayListData video = new ModelPlayListData();
        video.video_id = "101";
        video.video_title = "Letter Sounds A to E";
        // Once a favourite is saved in the local database, the same entry starts the player with
        // intent_type favorite.
        new DatabaseUtils(app).insertFavoriteList(video);
        sideList(1);
        Intent player = started();
        assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("favorite", player.getStringExtra("intent_type"));
    }

    @Test
    public void theSideListOpensSearchSettingsBehindTheLockAndHelp() {
        // Entries 2 to 4 are search, settings and help; settings sets open_settings to yes and
        // goes through LockActivity.
        sideList(2);
        assertEquals(SearchDialogActivity.class.getName(), started().getComponent().getClassName());

        sideList(3);
        assertEquals("yes", Constants.getPrefs(app).getString("open_settings", ""));
        assertEquals(LockActivity.class.getName(), started().getComponent().getClassName());

        sideList(4);
        Intent help = started();
        assertEquals(PagesActivity.class.getName(), help.getComponent().getClassName());
        // Help opens PagesActivity with the title and URL saved at sign-in.
        assertEquals("Help", help.getStringExtra("title"));
        assertEquals(Constants.getPrefs(app).getString("url_help", ""), help.getStringExtra("url"));
    }

    @Test
    public void theFloatingButtonOpensSearchAndATapBesideTheListClosesIt() {
        tap(dashboard.actionBtn);
        assertEquals(SearchDialogActivity.class.getName(), started().getComponent().getClassName());

        tap(dashboard.category);
        assertEquals(View.VISIBLE, dashboard.background.getVisibility());
        // A tap on bg, the area beside the open list, hides the list, and the Home mark stays.
        tap(dashboard.bg);
        assertEquals(View.INVISIBLE, dashboard.background.getVisibility());
        assertEquals(R.mipmap.ic_home_red, icon(dashboard.home));
    }

    @Test
    public void backOnHomeAsksBeforeLeavingAndYesClearsTheCaches() throws Exception {
        // DELETEVIDEO and the two caches are set first, so that Yes can be seen resetting them.
        Constants.getPrefs(app).edit().putString(Constants.DELETEVIDEO, "true").apply();
        // Both caches must be filled by the startup replies, or the empty strings checked later
        // would prove nothing.
        Backend.waitFor(() -> !Constants.getPrefs(app).getString("featuredata", "").isEmpty()
                && !Constants.getPrefs(app).getString(Constants.CATEGORYDATA, "").isEmpty());
        dashboard.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.leaving_soon), ((TextView) ask.findViewById(R.id.message)).getText().toString());
        // No closes the dialog and keeps the dashboard open.
        ask.findViewById(R.id.btn_No).performClick();
        assertFalse(ask.isShowing());
        assertFalse(dashboard.isFinishing());

        dashboard.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(dashboard.isFinishing());
        // The default x shows the key now holds an empty string, rather than being absent.
        assertEquals("", Constants.getPrefs(app).getString("featuredata", "x"));
        assertEquals("", Constants.getPrefs(app).getString(Constants.CATEGORYDATA, "x"));
        assertEquals("false", Constants.getPrefs(app).getString(Constants.DELETEVIDEO, ""));
    }

    @Test
    public void aReplyWithFewerThanFourPagesKeepsThePagesSavedBefore() throws Exception {
        // The help URL saved during launch, to compare against after the short reply.
        String help = Constants.getPrefs(app).getString("url_help", "");
        AtomicBoolean answered = new AtomicBoolean();
        HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pages.createContext("/", exchange -> {
            // One page, which is fewer than four, so the page URLs saved before must stay as they
            // were.
            byte[] reply = "{\"status\":\"true\",\"data\":[{\"title\":\"About\",\"page_url\":\"about.html\"}]}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
            answered.set(true);
        });
        pages.start();
        try {
            // BASE_URL now points at this server, so loadPages asks it; the server started in
            // launch() is still stopped by stopServer.
            Constants.BASE_URL = "http://localhost:" + pages.getAddress().getPort() + "/";
            dashboard.mPresenter.loadPages();
            // answered is set on the server's thread after the reply is written, which can be
            // before the app has handled it.
            Backend.waitFor(answered::get);
            Thread.sleep(500); // the reply reaches the main looper
            sideList(4);
            // Help still opens the URL saved before the short reply.
            assertEquals(help, started().getStringExtra("url"));
        } finally {
            pages.stop(0);
        }
    }

    @Test
    public void theCountdownStopsWithTheDashboard() {
        Screens.screenTimeLeft(app);
        // mTime is the dashboard's countdown view; the check is that its countdown stops once the
        // controller ends the activity.
        Screens.assertCountdownsStopWith(controller, dashboard.mTime);
    }

    @Test
    public void comingBackWhileTheTimeIsUpOpensTheLock() {
        // With lock set to yes, taking the activity through pause, stop and restart back to resume
        // must start LockOneActivity on its return.
        Constants.getPrefs(app).edit().putString("lock", "yes").apply();
        controller.pause().stop().restart().start().resume();
        assertEquals(LockOneActivity.class.getName(), started().getComponent().getClassName());
    }
}
