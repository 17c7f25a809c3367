package com.ellalix.kidsfirst.Search;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.ellalix.kidsfirst.Backend;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.Player.VideoPlayerActivity;
import com.ellalix.kidsfirst.R;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** A search result, as SearchPresenter reads it from the server, plays when tapped. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultPlaysTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @SuppressWarnings("unchecked")
    public void theTappedSearchResultPlays() throws Exception {
        HttpServer server = Backend.start();
        try {
            String token = Backend.signIn(context);
            List<ModelPlayListData>[] results = new List[1];
            SearchContract.View view = (SearchContract.View) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{SearchContract.View.class}, (proxy, method, args) -> {
                        if (method.getName().equals("showSearchResultScreen")) {
                            results[0] = (List<ModelPlayListData>) args[0];
                        }
                        return method.getName().equals("getToken") ? token : method.getName().equals("getRemainingTime") ? 0L : null;
                    });
            new SearchPresenter(view).searchVideos(0, 1, "song");
            Backend.waitFor(() -> results[0] != null);

            // As SearchAdapter opens the player on the second result.
            Intent intent = new Intent(context, VideoPlayerActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("intent_type", "search").putExtra("position", 1)
                    .putParcelableArrayListExtra("search_data", (ArrayList<ModelPlayListData>) results[0]);
            VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
            String playing = ((StyledPlayerView) player.findViewById(R.id.player_view)).getPlayer()
                    .getCurrentMediaItem().localConfiguration.uri.toString();
            assertEquals(new JSONObject(Backend.call("GET", "filter?auth_token=" + token + "&keyword=song"))
                    .getJSONArray("data").getJSONObject(1).getString("video_download_url"), playing);
        } finally {
            server.stop(0);
        }
    }
}
