/*
 * Latches a flag and returns true only when it turns on while a URL is present and the content
 * state is ACTIVE.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ActiveStateTracker {
    private boolean active;

    public final boolean updateActive(@NonNull int contentState, @Nullable String url, boolean flag) {
        // A missing URL drops the latch, so the next true flag counts as a new rise.
        if (url == null && active) active = false;

        if (url != null && contentState == PlayerSession.ContentStateEnum.ACTIVE) {
            if (active != flag) {
                active = flag;
                return flag;
            }
        }
        return false;
    }
}
