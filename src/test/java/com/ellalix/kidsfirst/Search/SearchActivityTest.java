/*
 * Exercises the search flow against a local HTTP backend started before each test and stopped
 * after it. The dialog must refuse an empty word and open the results screen for a real one. The
 * tests compare what the screen lists with what the same backend returns for a direct filter
 * request. Each test reads the intent the previous screen started and builds the next screen from
 * it, so screens chain as the app chains them.
 */
package com.ellalix.kidsfirst.Search;

import static com.ellalix.kidsfirst.Screens.longPress;
import static com.ellalix.kidsfirst.Screens.playing;
import static com.ellalix.kidsfirst.Screens.row;
import static com.ellalix.kidsfirst.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ellalix.kidsfirst.Backend;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Player.VideoPlayerActivity;
import com.ellalix.kidsfirst.R;
import com.ellalix.kidsfirst.Screens;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

/** Search: the word entered in the search dialog, the results screen it opens, and what a result does. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * The Robolectric application serves sign-in, the shared preferences and the favourites
     * database check alike.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String token;

    @Before
    public void startServer() throws Exception {
        // The server is started before signing in, and the token kept here lets filter query it
        // with the same sign-in the screens use.
        server = Backend.start();
        token = Backend.signIn(context);
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    /** The server's first page of results for the word. */
    private JSONObject filter(String word) throws Exception {
        // The word is appended unencoded, so the tests pass only plain words. Page 0 with limit 20
        // is the first page, and its length is what the screens' row counts are compared with.
        return new JSONObject(Backend.call("GET", "filter?auth_token=" + token + "&keyword=" + word
                + "&app_code=kidsfirst&limit=20&page_no=0"));
    }

    /**
     * Results arrive from the network off the main thread, so this polls the same list view until
     * it has an adapter rather than reading the count too early.
     */
    private static RecyclerView loaded(SearchActivity screen, int id) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        Backend.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void aWordIsNeededAndItsResultsPlayOrGoToTheFavourites() throws Exception {
        // An empty word must raise the toast and start no activity, before any word is typed.
        SearchDialogActivity dialog = Robolectric.buildActivity(SearchDialogActivity.class).setup().get();
        tap(dialog.findViewById(R.id.btn_create));
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dialog).getNextStartedActivity());

        ((EditText) dialog.findViewById(R.id.search)).setText("song");
        tap(dialog.findViewById(R.id.btn_create));
        // The results screen is built from the very intent the dialog started, so it gets the word
        // the way the dialog passes it.
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(dialog).getNextStartedActivity()).setup().get();
        RecyclerView results = loaded(screen, R.id.recyclerView);
        JSONArray found = filter("song").getJSONArray("data");
        // Equal counts mean the screen shows the whole first page the server returns for the word.
        assertEquals(found.length(), results.getAdapter().getItemCount());

        // Row 1 rather than row 0 checks that the tapped position, not just the first item,
        // reaches the player: the player's current URI must equal item 1's video_download_url.
        tap(row(results, 1));
        Intent toPlayer = shadowOf(screen).getNextStartedActivity();
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, toPlayer).setup().get();
        assertEquals(found.getJSONObject(1).getString("video_download_url"), playing(player));

        // A long press asks to add the video to the favourites, and opens nothing else.
        longPress(row(results, 0));
        // getNextStartedActivity removes what it returns, and the player intent was already taken
        // at the tap above, so null here means the long press started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
        Dialog ask = ShadowDialog.getLatestDialog();
        tap(ask.findViewById(R.id.btn_yes));
        // The favourite is looked up in the database by the video_id of row 0, the long-pressed
        // row.
        assertTrue(new DatabaseUtils(context).checkInFavorites(found.getJSONObject(0).getString("video_id")));
    }

    @Test
    public void aWordWithNoResultShowsThePopularTermsAndATappedTermIsSearched() throws Exception {
        // "keywords" is one comma-separated string, so splitting it gives the popular terms the
        // screen should list for a word with no results.
        String[] popular = filter("zzz").getString("keywords").split(",");
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(context, SearchActivity.class).putExtra("search_data", "zzz")).setup().get();
        RecyclerView terms = loaded(screen, R.id.popularItems);
        assertEquals(popular.length, terms.getAdapter().getItemCount());

        tap(row(terms, 0));
        // Tapping a term fills the results list, whose count must match a direct search for that
        // same term.
        RecyclerView results = loaded(screen, R.id.recyclerView);
        assertEquals(filter(popular[0]).getJSONArray("data").length(), results.getAdapter().getItemCount());
    }

    @Test
    public void aReplyWithoutResultsShowsAnEmptyList() throws Exception {
        // Backend.answering serves a body that holds only a status, with no data array, and the
        // screen must still end with an adapter of zero rows.
        HttpServer bare = Backend.answering("{\"status\":\"true\"}");
        try {
            SearchActivity screen = Robolectric.buildActivity(SearchActivity.class,
                    new Intent(context, SearchActivity.class).putExtra("search_data", "song")).setup().get();
            assertEquals(0, loaded(screen, R.id.recyclerView).getAdapter().getItemCount());
        } finally {
            // Stopped in finally so a failed assertion does not leave the port bound for later
            // tests.
            bare.stop(0);
        }
    }

    @Test
    public void theCountdownStopsWithTheScreen() {
        // The screen time must be stored before setup, because each resume is what starts a
        // countdown.
        Screens.screenTimeLeft(context);
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class,
                new Intent(context, SearchActivity.class).putExtra("search_data", "song")).setup();
        Screens.assertCountdownsStopWith(screen, screen.get().findViewById(R.id.timer));
    }
}
