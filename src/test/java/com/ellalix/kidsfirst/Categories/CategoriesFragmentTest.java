package com.ellalix.kidsfirst.Categories;

import static com.ellalix.kidsfirst.Screens.playing;
import static com.ellalix.kidsfirst.Screens.row;
import static com.ellalix.kidsfirst.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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

/** The Categories tab, hosted as the dashboard hosts it, and the category screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aTappedCategoryListsItsVideosAndATappedVideoPlays() throws Exception {
        HttpServer server = Backend.start();
        try {
            String token = Backend.signIn(context);
            JSONArray categories = new JSONObject(Backend.call("GET", "getCategories?auth_token=" + token
                    + "&app_code=kidsfirst")).getJSONArray("data");
            JSONObject rhymes = categories.getJSONObject(1);
            JSONArray videos = new JSONObject(Backend.call("GET", "get_videos?auth_token=" + token + "&category_id="
                    + rhymes.getString("category_id") + "&app_code=kidsfirst")).getJSONArray("data");

            CategoriesFragment tab = new CategoriesFragment();
            AppCompatActivity host = Screens.host(tab);
            Backend.waitFor(() -> tab.recyclerView.getAdapter() != null);
            assertEquals(categories.length(), tab.recyclerView.getAdapter().getItemCount());

            tap(row(tab.recyclerView, 1));
            Intent toCategory = shadowOf(host).getNextStartedActivity();
            CategoryDataActivity screen = Robolectric.buildActivity(CategoryDataActivity.class, toCategory).setup().get();
            assertEquals(rhymes.getString("title"), ((TextView) screen.findViewById(R.id.title)).getText().toString());
            RecyclerView grid = screen.findViewById(R.id.recyclerView);
            Backend.waitFor(() -> grid.getAdapter().getItemCount() > 0);
            assertEquals(videos.length(), grid.getAdapter().getItemCount());

            tap(row(grid, 2));
            VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            Backend.waitFor(() -> ((StyledPlayerView) player.findViewById(R.id.player_view)).getPlayer().getCurrentMediaItem() != null);
            assertEquals(videos.getJSONObject(2).getString("video_download_url"), playing(player));
            // Laying the grid out has asked for the next page, which holds nothing more.
            assertEquals(videos.length(), grid.getAdapter().getItemCount());
        } finally {
            server.stop(0);
        }
    }
}
