/*
 * Error handler that discards every event it receives; both onEvent overloads do nothing.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

public final class NoOpListener implements ErrorHandler {

    @Override public final void onEvent(@NonNull Object data) {
        // Do nothing
    }

    @Override public final void onEvent(@NonNull Event event) {
        // Do nothing
    }
}
