package com.garrobex.mobile.sdk.player.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * One video of the playlist. Branded content carries the sponsor's own tracking URLs.
 */
public final class VideoModel {

    @Nullable
    public BrandedContent brandedContent;

    public static final class BrandedContent {
        @NonNull
        public Trackers trackers = new Trackers();

        /**
         * Every list starts empty.
         */
        public static final class Trackers {
            @NonNull
            public List<String> impression = new ArrayList<>(), view = new ArrayList<>(), click = new ArrayList<>(),
                    quartile1 = new ArrayList<>(), quartile2 = new ArrayList<>(), quartile3 = new ArrayList<>(),
                    quartile4 = new ArrayList<>();
        }
    }
}
