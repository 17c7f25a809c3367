/*
 * Application class that, at process start, builds the ExoPlayer SimpleCache used for media. The
 * cache is kept in the app cache directory, capped by an LRU evictor and indexed through
 * ExoDatabaseProvider. It is published in a static field so players can share it. onCreate also
 * registers lifecycle callbacks that record in shared preferences whether any screen is currently
 * started.
 */
package com.ellalix.kidsfirst.Player.playerFiles;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.ellalix.kidsfirst.Constants;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

public class MyApp extends Application {

    /**
     * Assigned once per process in onCreate. SimpleCache locks its folder, so building a second
     * instance on getCacheDir() would fail; code should reuse this field.
     */
    public static SimpleCache simpleCache;

    LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor;
    /**
     * 90 * 1024 * 1024 = 94,371,840 bytes; past that size the evictor drops the least recently
     * used entries.
     */
    Long exoPlayerCacheSize = 90 * 1024 * 1024L;
    ExoDatabaseProvider exoDatabaseProvider;


    @Override
    public void onCreate() {
        super.onCreate();

        leastRecentlyUsedCacheEvictor = new LeastRecentlyUsedCacheEvictor(exoPlayerCacheSize);
        exoDatabaseProvider = new ExoDatabaseProvider(getApplicationContext());
        simpleCache = new SimpleCache(getCacheDir(), leastRecentlyUsedCacheEvictor, exoDatabaseProvider);

        // "foreground" while a screen of the app is started, "background" once none is; the
        // download timer's receiver reads it.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Counts started activities across all screens. Opening screen B from A runs B's start
            // before A's stop: 1, then 2, then 1. The count never reaches 0, so no "background" is
            // written mid-transition.
            int started = 0;

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                started++;
                // Written on every start, not only when the count goes from 0 to 1.
                Constants.getPrefs(MyApp.this).edit().putString(Constants.APP_STATUS, "foreground").apply();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                if (--started == 0) {
                    Constants.getPrefs(MyApp.this).edit().putString(Constants.APP_STATUS, "background").apply();
                }
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

}
