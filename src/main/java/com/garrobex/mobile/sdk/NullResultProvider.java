/*
 * Response handler whose resolve ignores the response text and returns null.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

public final class NullResultProvider implements ResponseHandler {

    @Override
    @NonNull
    public final Object resolve(@NonNull String response) throws Exception {

        return null;
    }
}
