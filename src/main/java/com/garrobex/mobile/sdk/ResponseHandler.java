package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Turns the text of a server's answer into a value. Called on a background thread.
 */
public interface ResponseHandler<T> {

    @WorkerThread
    T resolve(@NonNull String response) throws Exception;
}
