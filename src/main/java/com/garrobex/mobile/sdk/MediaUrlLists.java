package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

/**
 * Every list starts as an empty array, so callers can iterate over any of them without a null
 * check.
 */
public final class MediaUrlLists {

    @NonNull
    public String[] audioUrls = new String[0];
    @NonNull
    public String[] bannerUrls = new String[0];
    @NonNull
    public String[] videoUrls = new String[0];
    @NonNull
    public String[] flashUrls = new String[0];
    @NonNull
    public String[] htmlUrls = new String[0];
    @NonNull
    public String[] iframeUrls = new String[0];
    @NonNull
    public String[] jsUrls = new String[0];
    @NonNull
    public String[] imageUrls = new String[0];
    @NonNull
    public String[] gifUrls = new String[0];
    @NonNull
    public String[] svgUrls = new String[0];
    @NonNull
    public String[] mp4Urls = new String[0];
    @NonNull
    public String[] webmUrls = new String[0];
    @NonNull
    public String[] oggUrls = new String[0];
    @NonNull
    public String[] hlsUrls = new String[0];
    @NonNull
    public String[] dashUrls = new String[0];
    @NonNull
    public String[] mpegUrls = new String[0];
    @NonNull
    public String[] movUrls = new String[0];
    @NonNull
    public String[] aviUrls = new String[0];
    @NonNull
    public String[] m4vUrls = new String[0];
}
