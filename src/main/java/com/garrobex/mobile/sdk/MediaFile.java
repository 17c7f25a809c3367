/*
 * Describes one playable media file taken from an ad response: its URL, a type code from
 * MediaType, pixel size and two scaling flags. The URL, type and size can change after
 * construction, but the flags cannot.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

public final class MediaFile {

    @NonNull
    public int type;

    @NonNull
    public String url;

    public int width;

    public int height;

    public final boolean scalable;

    public final boolean maintainAspectRatio;

    public MediaFile(@NonNull String url,
                     @NonNull int type,
                     int width,
                     int height,
                     boolean scalable,
                     boolean maintainAspectRatio) {
        this.url = url;
        this.type = type;
        this.width = width;
        this.height = height;
        this.scalable = scalable;
        this.maintainAspectRatio = maintainAspectRatio;
    }

    /**
     * Type codes start at 1, so the parser can use 0 to mean that no supported type was found.
     */
    public static final class MediaType {
        public static final int VIDEO_MP4 = 1;
        public static final int VPAID_JS = 2;
        private static final int[] VALUES = {VIDEO_MP4, VPAID_JS};

        protected MediaType() {
        }
    }
}
