/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

/**
 * Who sends a session's impression and its video events: the app (NATIVE) or nobody.
 */
public final class AdSessionConfiguration {

    @NonNull
    public final ImpressionOwner impressionOwner, videoEventsOwner;

    public AdSessionConfiguration(@NonNull ImpressionOwner impressionOwner, @NonNull ImpressionOwner videoEventsOwner) {
        this.impressionOwner = impressionOwner;
        this.videoEventsOwner = videoEventsOwner;
    }
}
