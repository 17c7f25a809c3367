/*
 * Returns true when, with a URL present, the flag changes to false while the content state is
 * ACTIVE.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FinishTransitionDetector {
    private boolean lastFlag;

    public final boolean isFinishTransition(@NonNull int contentState, @Nullable String url, boolean flag) {
        // lastFlag updates on any change with a URL, whatever the state.
        if (url != null && lastFlag != flag) {
            lastFlag = flag;
            if (contentState == PlayerSession.ContentStateEnum.ACTIVE && !flag) return true;
        }
        return false;
    }
}
