/*
 * Hosts HomeFragment through Screens.host and checks what the Home tab shows and plays. The first
 * test starts the local Backend server, signs in, and fetches the featured and category lists
 * directly, so the expected counts and URLs come from the server rather than being written in the
 * test. It then follows a tap on a featured tile into VideoPlayerActivity through the Intent the
 * host started. The other tests remove the active network, and detach and reattach the fragment
 * while recording every MediaPlayer created.
 */
package com.ellalix.kidsfirst.HomeFragment;

import static com.ellalix.kidsfirst.Screens.playing;
import static com.ellalix.kidsfirst.Screens.row;
import static com.ellalix.kidsfirst.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PREPARED;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ellalix.kidsfirst.Backend;
import com.ellalix.kidsfirst.Player.VideoPlayerActivity;
import com.ellalix.kidsfirst.R;
import com.ellalix.kidsfirst.Screens;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The Home tab, hosted as the dashboard hosts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The application context signs in against the backend and reaches the connectivity service.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheFeaturedVideosAndTheCategoriesAndATappedFeaturedVideoPlays() throws Exception {
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running for later tests.
        HttpServer server = Backend.start();
        try {
            String token = Backend.signIn(context);
            // The same token and app code are used for both direct requests.
            String query = "?auth_token=" + token + "&app_code=kidsfirst";
            JSONArray featured = new JSONObject(Backend.call("GET", "features_video" + query)).getJSONArray("data");
            JSONArray categories = new JSONObject(Backend.call("GET", "getCategories" + query)).getJSONArray("data");

            HomeFragment home = new HomeFragment();
            AppCompatActivity host = Screens.host(home);
            // Polls until both lists have adapters, so the counts below are read from filled lists
            // and not from empty ones.
            Backend.waitFor(() -> home.recyclerViewTop.getAdapter() != null && home.recycleViewBelow.getAdapter() != null);
            assertEquals(featured.length(), home.recyclerViewTop.getAdapter().getItemCount());
            assertEquals(categories.length(), home.recycleViewBelow.getAdapter().getItemCount());
            // The featured tile shows the server's thumbnail, a decoded image: neither the placeholder nor the error icon.
            ImageView thumbnail = row(home.recyclerViewTop, 0).findViewById(R.id.thumbnail);
            Backend.waitFor(() -> shadowOf(thumbnail.getDrawable()).getCreatedFromResId() == -1);

            // Taps the second featured tile (index 1), so the player must play entry 1 of the
            // featured data and not the first one.
            tap(row(home.recyclerViewTop, 1));
            // The host does not start the player in Robolectric. Its recorded Intent is taken and
            // used to build the player screen.
            Intent toPlayer = shadowOf(host).getNextStartedActivity();
            VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, toPlayer).setup().get();
            assertEquals(featured.getJSONObject(1).getString("video_download_url"), playing(player));
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void offlineShowsTheNoDataText() {
        // With no active network info, the fragment takes the offline path before making any
        // request.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HomeFragment home = new HomeFragment();
        Screens.host(home);
        assertEquals(View.GONE, home.mainScroll.getVisibility());
        assertEquals(View.VISIBLE, home.noData.getVisibility());
    }

    @Test
    public void aViewMadeAnewLetsTheSoundsOfTheOldOneGo() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every source reports a 100 ms duration with no preparation delay, so shadow players can
        // be prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Shadows are kept in creation order, so the first players are those of the first view.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        HomeFragment home = new HomeFragment();
        AppCompatActivity host = Screens.host(home);
        // commitNow runs each transaction at once: detaching destroys the fragment's view and
        // attaching creates a new one.
        host.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        // Four players belong to each view. The old view's four must be released (END) and the new
        // view's four prepared.
        assertEquals(Arrays.asList(END, END, END, END, PREPARED, PREPARED, PREPARED, PREPARED),
                players.stream().map(ShadowMediaPlayer::getState).collect(Collectors.toList()));
    }
}
