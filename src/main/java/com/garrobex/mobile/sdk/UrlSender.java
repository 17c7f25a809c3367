/*
 * Sends tracking requests on the UI thread, by full URL or base plus path.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

public interface UrlSender {

    @UiThread
    void send(@NonNull String url);

    @UiThread
    void send(@NonNull String baseUrl, @NonNull String trackingPath);
}
