/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import androidx.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;

public final class UrlUtil {

    /**
     * Null for a null or malformed URL.
     */
    @Nullable
    public static URL toUrl(@Nullable String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            return null;
        }
    }
}
