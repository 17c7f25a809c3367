/*
 * Immutable wrapper around one required url string.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

public final class UrlWrapper {
    @NonNull
    public final String url;

    public UrlWrapper(@NonNull String url) {
        this.url = url;
    }
}
