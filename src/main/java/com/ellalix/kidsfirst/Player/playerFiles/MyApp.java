package com.ellalix.kidsfirst.Player.playerFiles;

import android.app.Application;

import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

public class MyApp extends Application {

    /**
     * Set once in onCreate and null before that. ExoPlayer allows one SimpleCache per folder, so
     * only this instance may use getCacheDir().
     */
    public static SimpleCache simpleCache;

    LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor;
    /**
     * 90 × 1024 × 1024 = 94,371,840 bytes (90 MiB). Once this is exceeded, the least recently used
     * entries are evicted.
     */
    Long exoPlayerCacheSize = 90 * 1024 * 1024L;
    ExoDatabaseProvider exoDatabaseProvider;


    @Override
    public void onCreate() {
        super.onCreate();

        leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(exoPlayerCacheSize);
        exoDatabaseProvider = new ExoDatabaseProvider(getApplicationContext());
        simpleCache = new SimpleCache(getCacheDir(), leastRecentlyUsedCacheEvictor, exoDatabaseProvider);
    }

}
