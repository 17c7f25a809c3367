package com.ellalix.kidsfirst.Player.playerFiles;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.ellalix.kidsfirst.Constants;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheWriter;

import java.util.ArrayList;

/**
 * Fetches the start of each video URL it is given (Constants.VIDEO_LIST) into MyApp.simpleCache,
 * the cache the player reads through, so the next videos start without waiting. It works on its
 * own thread, one URL after another; a URL that fails is skipped.
 */
public class VideoPreLoadingService extends IntentService {

    /** How much of each video is fetched ahead: 512 KiB. */
    static final long PRELOAD_BYTES = 512 * 1024L;

    public VideoPreLoadingService() {
        super("VideoPreLoadingService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        ArrayList<String> urls = intent == null ? null : intent.getStringArrayListExtra(Constants.VIDEO_LIST);
        if (urls == null || MyApp.simpleCache == null) {
            return;
        }
        CacheDataSource dataSource = new CacheDataSource.Factory()
                .setCache(MyApp.simpleCache)
                .setUpstreamDataSourceFactory(new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true))
                .createDataSource();
        for (String url : urls) {
            if (url == null || url.isEmpty()) {
                continue;
            }
            try {
                new CacheWriter(dataSource, new DataSpec(Uri.parse(url), 0, PRELOAD_BYTES), null, null).cache();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
