package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 * Converts input object into string value/
 * @param <T> 'T' original object to be serialized.
 */
@WorkerThread
public interface Serializer<T> {

    /**
     * Convert input object into string
     * Could be called on background thread.
     * @param input Input object.
     * @throws Exception On non-serializable object
     * @return Printable string representation for input object.
     */
    @NonNull String serialize(@NonNull T input) throws Exception;

}
