package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

/**
 * Told, on the main thread, of a request that failed.
 */
public interface ErrorHandler<T> {

    @UiThread
    void onEvent(@NonNull T data);

    @UiThread
    void onEvent(@NonNull Event event);
}
