/*
 * Checks that VideoPreLoadingService fills MyApp.simpleCache for every URL it is given. The test
 * signs in to the local Backend server, collects each video_download_url of category 2, and passes
 * the list under Constants.VIDEO_LIST. It calls onHandleIntent directly so the work runs on the
 * test thread before anything is checked. Each video's full length, read straight from the server,
 * must then equal the bytes cached from offset 0 up to PRELOAD_BYTES.
 */
package com.ellalix.kidsfirst.Player.playerFiles;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ellalix.kidsfirst.Backend;
import com.ellalix.kidsfirst.Constants;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/** The videos the player hands over are fetched into the cache it plays from. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreLoadingServiceTest {

    @Test
    public void theStartOfEachVideoIsCached() throws Exception {
        // The server is stopped in the finally block, even when an assertion fails.
        HttpServer server = Backend.start();
        try {
            String token = Backend.signIn(RuntimeEnvironment.getApplication());
            JSONArray videos = new JSONObject(Backend.call("GET", "get_videos?auth_token=" + token
                    + "&category_id=2&app_code=kidsfirst")).getJSONArray("data");
            ArrayList<String> urls = new ArrayList<>();
            for (int i = 0; i < videos.length(); i++) {
                urls.add(videos.getJSONObject(i).getString("video_download_url"));
            }
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreLoadingService.class)
                    .putStringArrayListExtra(Constants.VIDEO_LIST, urls);
            // create() runs the service's onCreate. The direct call then handles the Intent on
            // this thread, so caching has finished when it returns.
            Robolectric.buildService(VideoPreLoadingService.class, intent).create().get().onHandleIntent(intent);

            for (String url : urls) {
                // Each URL is opened directly to learn the true size of the video.
                try (InputStream video = new URL(url).openStream()) {
                    // getCachedBytes counts at most PRELOAD_BYTES from offset 0. The check
                    // therefore holds only if the whole video is cached and is no longer than
                    // PRELOAD_BYTES.
                    assertEquals(video.readAllBytes().length,
                            MyApp.simpleCache.getCachedBytes(url, 0, VideoPreLoadingService.PRELOAD_BYTES));
                }
            }
        } finally {
            server.stop(0);
        }
    }
}
