/*
 * Opens VideoPlayerActivity with Intents built as the app's list screens send them, and checks
 * which URL plays through Screens.playing. The helpers videos, featured and player build the
 * entries and Intents. open runs the full Robolectric setup. tapRow taps a row in any screen's
 * recyclerView. Favourites and playlists are checked in the DatabaseUtils store the player writes
 * to. The category test starts the local Backend server and goes through CategoryDataActivity's
 * paging. Other tests cover releasing the player, the next, previous and back buttons, and
 * fullscreen.
 */
package com.ellalix.kidsfirst.Player;

import static com.ellalix.kidsfirst.Screens.playing;
import static com.ellalix.kidsfirst.Screens.row;
import static com.ellalix.kidsfirst.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalix.kidsfirst.Backend;
import com.ellalix.kidsfirst.Categories.CategoryData.CategoryDataActivity;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Music.ModelPlayList;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.Music.PlayListDialog.DialogActivity;
import com.ellalix.kidsfirst.Player.PlaylistDialog.PlaylistDialogActivity;
import com.ellalix.kidsfirst.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The player's jobs, each through the screen opened by the Intent the app's lists send. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The player and its dialogs read and write favourites and playlists in this store, so the
     * assertions query it directly.
     */
    private final DatabaseUtils db = new DatabaseUtils(context);

    /** Videos v0, v1... as a list screen holds them (type "0" from the server, null from SQLite). */
    private static ArrayList<ModelPlayListData> videos(int count, String type) {
        ArrayList<ModelPlayListData> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ModelPlayListData video = new ModelPlayListData();
            video.video_id = "v" + i;
            video.video_title = "Video " + i;
            video.video_url = "http://localhost:9/v" + i + ".mp4";
            video.type = type;
            list.add(video);
        }
        return list;
    }

    /** As the featured row on Home sends it: the list, the tapped video and its position. */
    private Intent featured(ArrayList<ModelPlayListData> list, int position) {
        // For a list of three and position 1, the Intent carries all three entries, v1 as the
        // model, and position 1.
        return player("featured_videos").putParcelableArrayListExtra("featured_videos_data", list)
                .putExtra("id", "featured").putExtra("model", list.get(position)).putExtra("position", position);
    }

    private Intent player(String type) {
        // Every player Intent starts with SINGLE_TOP and its intent_type. Each case then adds its
        // own extras.
        return new Intent(context, VideoPlayerActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("intent_type", type);
    }

    private static VideoPlayerActivity open(Intent intent) {
        // setup() runs the activity through create, start and resume, so playback has begun when
        // it returns.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    }



    private static void tapRow(Activity activity, int position) {
        // Works for any screen whose list uses R.id.recyclerView, such as the player and the
        // playlist dialog.
        tap(row(activity.findViewById(R.id.recyclerView), position));
    }

    @Test
    public void theTappedVideoOfAListPlays() {
        assertEquals("http://localhost:9/v1.mp4", playing(open(featured(videos(3, "0"), 1))));
        // The playlist case passes null type, as entries read from SQLite have, plus an id and
        // position 2, so v2 must play.
        assertEquals("http://localhost:9/v2.mp4", playing(open(player("playlist")
                .putParcelableArrayListExtra("data", videos(3, null)).putExtra("position", 2).putExtra("id", "7"))));
    }

    @Test
    public void favouritesPlayTheFirstOrTheGivenOneOrTellThereIsNone() {
        // No favourites are stored yet, so the player shows a dialog instead of playing.
        open(player("favorite"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        for (ModelPlayListData video : videos(2, "0")) {
            db.insertFavoriteList(video);
        }
        // With no position extra, the first favourite plays.
        assertEquals("http://localhost:9/v0.mp4", playing(open(player("favorite"))));
        VideoPlayerActivity second = open(player("favorite").putExtra("position", 1));
        assertEquals("http://localhost:9/v1.mp4", playing(second));
        // v1 is already a favourite, so the heart removes it and leaves v0 alone.
        tap(second.findViewById(R.id.btn_fav));
        assertFalse(db.checkInFavorites("v1"));
        assertTrue(db.checkInFavorites("v0"));
    }

    @Test
    public void aCategoryVideoPastTheFirstPagePlaysAndTheButtonsActOnIt() throws Exception {
        HttpServer server = Backend.start();
        try {
            String token = Backend.signIn(context);
            // Numbers: 23 videos, with a type "1" entry (not shown by the category screen) third.
            JSONArray numbers = new JSONObject(Backend.call("GET", "get_videos?auth_token=" + token
                    + "&category_id=18&app_code=kidsfirst")).getJSONArray("data");
            // The reply has 24 entries (23 videos plus the type "1" one), so index 23 is the last
            // entry.
            JSONObject last = numbers.getJSONObject(23);

            CategoryDataActivity category = Robolectric.buildActivity(CategoryDataActivity.class,
                    new Intent(context, CategoryDataActivity.class).putExtra("category_id", "18")).setup().get();
            RecyclerView shown = category.findViewById(R.id.recyclerView);
            // Waits for the first page before the grid is laid out.
            Backend.waitFor(() -> shown.getAdapter().getItemCount() > 0);
            row(shown, 0); // laying the grid out asks for the second page
            // 23 tiles are all entries except the type "1" one.
            Backend.waitFor(() -> shown.getAdapter().getItemCount() == 23);
            // The last tile (index 22) is entry 23, because the type "1" entry at index 2 is
            // skipped. Everything after it shifts by one.
            tap(row(shown, 22));

            Intent toPlayer = shadowOf(category).getNextStartedActivity();
            VideoPlayerActivity activity = open(toPlayer);
            RecyclerView grid = activity.findViewById(R.id.recyclerView);
            Backend.waitFor(() -> grid.getAdapter() != null);
            // The player's grid holds every entry of the reply, the type "1" one included.
            assertEquals(numbers.length(), grid.getAdapter().getItemCount());
            assertEquals(last.getString("video_download_url"), playing(activity));
            // The heart acts on the video that is playing, so entry 23's id must now be a
            // favourite.
            tap(activity.findViewById(R.id.btn_fav));
            assertTrue(db.checkInFavorites(last.getString("video_id")));
            // Previous steps over no entry: the type "1" one has no video.
            tap(activity.findViewById(R.id.btn_prev));
            assertEquals(numbers.getJSONObject(22).getString("video_download_url"), playing(activity));

            // A tapped video past the entries fetched is put first: the heart acts on it (a
            // favourite now, so it goes) and Next goes on to the first entry.
            VideoPlayerActivity first = open(new Intent(toPlayer).putExtra("page_size", 20));
            Backend.waitFor(() -> ((RecyclerView) first.findViewById(R.id.recyclerView)).getAdapter() != null);
            assertEquals(last.getString("video_download_url"), playing(first));
            tap(first.findViewById(R.id.btn_fav));
            assertFalse(db.checkInFavorites(last.getString("video_id")));
            tap(first.findViewById(R.id.btn_next));
            assertEquals(numbers.getJSONObject(0).getString("video_download_url"), playing(first));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aCategoryReplyWithoutDataLeavesTheGridEmpty() throws Exception {
        // This server's reply carries a status but no data list.
        HttpServer bare = Backend.answering("{\"status\":\"true\"}");
        try {
            VideoPlayerActivity activity = open(player("category").putExtra("category_id", "2")
                    .putExtra("model", videos(1, "0").get(0)));
            RecyclerView grid = activity.findViewById(R.id.recyclerView);
            Backend.waitFor(() -> grid.getAdapter() != null);
            // A reply without data still sets an adapter, with zero items.
            assertEquals(0, grid.getAdapter().getItemCount());
        } finally {
            bare.stop(0);
        }
    }

    @Test
    public void closingThePlayerReleasesIt() throws Exception {
        ActivityController<VideoPlayerActivity> screen = Robolectric.buildActivity(VideoPlayerActivity.class,
                featured(videos(3, "0"), 0)).setup();
        StyledPlayerView view = screen.get().findViewById(R.id.player_view);
        // The ExoPlayer playback thread is taken while the screen is still open.
        Thread playback = ((ExoPlayer) view.getPlayer()).getPlaybackLooper().getThread();
        // Runs the full teardown, as closing the screen does.
        screen.pause().stop().destroy();
        // Waits up to 5 s. A thread still running after that means the player was not released.
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    @Test
    public void aVideoTappedInTheGridPlaysAndBecomesTheCurrentOne() {
        // No position extra, so v0 plays first.
        VideoPlayerActivity activity = open(player("playlist").putParcelableArrayListExtra("data", videos(3, null)));
        tapRow(activity, 2);
        assertEquals("http://localhost:9/v2.mp4", playing(activity));

        tap(activity.findViewById(R.id.btn_fav));
        // After a tap in the grid, the heart acts on v2 and no longer on v0.
        assertTrue(db.checkInFavorites("v2"));
        assertFalse(db.checkInFavorites("v0"));
    }

    @Test
    public void theHeartAddsThePlayingVideoToFavouritesAndASecondTapRemovesIt() throws Exception {
        VideoPlayerActivity activity = open(featured(videos(3, "0"), 1));
        tap(activity.findViewById(R.id.btn_fav));
        // The heart stores one favourite: the playing v1 and not the first entry.
        List<ModelPlayListData> favourites = db.selectDataFromFavoriteTable();
        assertEquals(1, favourites.size());
        assertEquals("v1", favourites.get(0).video_id);

        tap(activity.findViewById(R.id.btn_fav));
        // A second tap takes it out, so the table is empty.
        assertEquals(0, db.getFavoritesCount());
    }

    @Test
    public void plusAddsThePlayingVideoToAChosenOrANewPlaylist() {
        // A playlist that already exists becomes row 0 of the dialog.
        long songs = db.createPlayList("Songs");
        VideoPlayerActivity activity = open(featured(videos(3, "0"), 1));
        tap(activity.findViewById(R.id.plus));
        // The plus button starts PlaylistDialogActivity rather than adding to a playlist itself.
        Intent toDialog = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaylistDialogActivity.class.getName(), toDialog.getComponent().getClassName());

        PlaylistDialogActivity dialog = Robolectric.buildActivity(PlaylistDialogActivity.class, toDialog).setup().get();
        tapRow(dialog, 0);
        assertEquals("v1", db.getPlayListData(String.valueOf(songs)).get(0).video_id);
        // Choosing a playlist adds v1 to it and closes the dialog.
        assertTrue(dialog.isFinishing());

        // The dialog is built again from the same Intent to try the path that creates a new
        // playlist.
        dialog = Robolectric.buildActivity(PlaylistDialogActivity.class, toDialog).setup().get();
        tap(dialog.findViewById(R.id.btn_create));
        Intent toCreate = shadowOf(dialog).getNextStartedActivity();
        DialogActivity create = Robolectric.buildActivity(DialogActivity.class, toCreate).setup().get();
        ((EditText) create.findViewById(R.id.name)).setText("Cars");
        tap(create.findViewById(R.id.btn_create));
        // Songs comes first in the list returned, so the new playlist is at index 1.
        ModelPlayList cars = db.getPlayLists().get(1);
        assertEquals("Cars", cars.title);
        // The new playlist receives the same playing video v1.
        assertEquals("v1", db.getPlayListData(cars.id).get(0).video_id);
        assertTrue(create.isFinishing());
    }

    @Test
    public void nextAndPreviousMoveThroughTheListAndBackCloses() {
        VideoPlayerActivity activity = open(featured(videos(3, "0"), 0));
        View previous = activity.findViewById(R.id.btn_prev);
        // At position 0 there is no earlier video, so Previous is hidden.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        tap(activity.findViewById(R.id.btn_next));
        assertEquals("http://localhost:9/v1.mp4", playing(activity));
        // Moving past the first entry shows Previous.
        assertEquals(View.VISIBLE, previous.getVisibility());

        tap(previous);
        assertEquals("http://localhost:9/v0.mp4", playing(activity));
        assertEquals(View.INVISIBLE, previous.getVisibility());

        tap(activity.findViewById(R.id.back));
        // Back on the player with no fullscreen open finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theFullscreenButtonTogglesFullscreenAndBackLeavesItFirst() {
        VideoPlayerActivity activity = open(featured(videos(3, "0"), 0));
        // The fullscreen button is part of the ExoPlayer UI library's controls.
        View fullscreen = activity.findViewById(com.google.android.exoplayer2.ui.R.id.exo_fullscreen);
        fullscreen.performClick();
        // Fullscreen switches to landscape and hides the grid.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
        fullscreen.performClick();
        // A second click restores portrait and shows the grid again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recyclerView).getVisibility());

        fullscreen.performClick();
        activity.onBackPressed();
        // Back in fullscreen only leaves fullscreen, returning to portrait without finishing.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // A second back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
