/*
 * Drives the Categories tab and the category screen under Robolectric against a local ApiServer
 * started by Backend. The first test asks the same server for its categories and videos through
 * Backend.call before building any screen, so the asserts compare what the UI shows with what that
 * server answers. Backend.start also rewrites Constants.BASE_URL, and every test that starts a
 * server stops it in a finally block. Backend.waitFor idles the main looper between checks, which
 * lets the app's network callbacks run.
 */
package com.ellalix.kidsfirst.Categories;

import static com.ellalix.kidsfirst.Screens.playing;
import static com.ellalix.kidsfirst.Screens.row;
import static com.ellalix.kidsfirst.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PREPARED;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalix.kidsfirst.Backend;
import com.ellalix.kidsfirst.Categories.CategoryData.CategoryDataActivity;
import com.ellalix.kidsfirst.Player.VideoPlayerActivity;
import com.ellalix.kidsfirst.R;
import com.ellalix.kidsfirst.Screens;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The Categories tab, hosted as the dashboard hosts it, and the category screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesFragmentTest {

    /**
     * The application context whose prefs Backend.signIn writes the token into.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aTappedCategoryListsItsVideosAndATappedVideoPlays() throws Exception {
        // The server must be started first, because starting it is what points Constants.BASE_URL
        // at it before any screen sends a request.
        HttpServer server = Backend.start();
        try {
            // Signs in before the tab is built, so a token is already stored; the same token is
            // reused for the direct calls below.
            String token = Backend.signIn(context);
            JSONArray categories = new JSONObject(Backend.call("GET", "getCategories?auth_token=" + token
                    + "&app_code=kidsfirst")).getJSONArray("data");
            // Category index 1 is the one tapped below as row 1, so the two indexes must stay in
            // step.
            JSONObject rhymes = categories.getJSONObject(1);
            // Reads that category's videos directly from the server, to know how many tiles the
            // grid should end with and which URL tile 2 plays.
            JSONArray videos = new JSONObject(Backend.call("GET", "get_videos?auth_token=" + token + "&category_id="
                    + rhymes.getString("category_id") + "&app_code=kidsfirst")).getJSONArray("data");

            CategoriesFragment tab = new CategoriesFragment();
            AppCompatActivity host = Screens.host(tab);
            // The wait lets the categories request complete and its callback run on the main
            // looper before the count is compared.
            Backend.waitFor(() -> tab.recyclerView.getAdapter() != null);
            assertEquals(categories.length(), tab.recyclerView.getAdapter().getItemCount());

            tap(row(tab.recyclerView, 1));
            // Robolectric only records a started activity, so the Intent is taken from the host
            // and built into CategoryDataActivity here.
            Intent toCategory = shadowOf(host).getNextStartedActivity();
            CategoryDataActivity screen = Robolectric.buildActivity(CategoryDataActivity.class, toCategory).setup().get();
            assertEquals(rhymes.getString("title"), ((TextView) screen.findViewById(R.id.title)).getText().toString());
            RecyclerView grid = screen.findViewById(R.id.recyclerView);
            // The grid fills only after the videos reply is handled, so its count is polled before
            // it is compared.
            Backend.waitFor(() -> grid.getAdapter().getItemCount() > 0);
            assertEquals(videos.length(), grid.getAdapter().getItemCount());

            // Tile 2 is checked against entry 2 of the server's list, so the grid must keep the
            // reply's order.
            tap(row(grid, 2));
            VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            StyledPlayerView view = player.findViewById(R.id.player_view);
            // playing(player) is read only once both the player and its current media item exist.
            Backend.waitFor(() -> view.getPlayer() != null && view.getPlayer().getCurrentMediaItem() != null);
            assertEquals(videos.getJSONObject(2).getString("video_download_url"), playing(player));
            // Laying the grid out has asked for the next page, which holds nothing more.
            assertEquals(videos.length(), grid.getAdapter().getItemCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theSoundsLetTheirPlayersGo() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source gets 100 ms of media with no preparation delay, so sounds can prepare and
        // finish. The create listener records each shadow in creation order, which the assert
        // below depends on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        HttpServer server = Backend.start();
        try {
            Backend.signIn(context);
            CategoriesFragment tab = new CategoriesFragment();
            AppCompatActivity host = Screens.host(tab);
            // The tab starts again: the scroll sounds of its first start go.
            host.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            // Detaching and reattaching rebuilds the tab's view, so the tab makes a second set of
            // sounds.
            host.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
            Backend.waitFor(() -> tab.recyclerView.getAdapter() != null);
            // A tapped tile says its name, and its player goes when the name has been said.
            tap(row(tab.recyclerView, 0));
            // Creation order: the first start's two sounds, ended by the detach; the restarted
            // tab's two, still PREPARED; the tapped tile's voice, at END. Any change in how many
            // sounds the tab makes shifts every position.
            assertEquals(Arrays.asList(END, END, PREPARED, PREPARED, END),
                    players.stream().map(ShadowMediaPlayer::getState).collect(Collectors.toList()));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aReplyWithoutDataShowsEmptyGrids() throws Exception {
        // Every call gets a reply with a status but no data array. No sign-in is needed, since all
        // paths get the same reply.
        HttpServer server = Backend.answering("{\"status\":\"true\"}");
        try {
            CategoriesFragment tab = new CategoriesFragment();
            Screens.host(tab);
            Backend.waitFor(() -> tab.recyclerView.getAdapter() != null);
            assertEquals(0, tab.recyclerView.getAdapter().getItemCount());

            // Built by hand with a name and an id, because this server has no categories to tap.
            Intent toCategory = new Intent(context, CategoryDataActivity.class)
                    .putExtra("category_name", "Rhymes").putExtra("category_id", "2");
            CategoryDataActivity screen = Robolectric.buildActivity(CategoryDataActivity.class, toCategory).setup().get();
            // The loader turning INVISIBLE marks the reply as handled; the grid count is read only
            // after that.
            Backend.waitFor(() -> screen.findViewById(R.id.center_loader).getVisibility() == View.INVISIBLE);
            assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void theCategoryScreensCountdownStopsWithIt() {
        // No server is started: this test concerns only the countdown shown in R.id.timer, which
        // must stop when the screen's controller ends it.
        Screens.screenTimeLeft(context);
        ActivityController<CategoryDataActivity> screen = Robolectric.buildActivity(CategoryDataActivity.class,
                new Intent(context, CategoryDataActivity.class).putExtra("category_name", "Rhymes")).setup();
        Screens.assertCountdownsStopWith(screen, screen.get().findViewById(R.id.timer));
    }
}
