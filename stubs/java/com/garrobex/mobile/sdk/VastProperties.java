/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import org.json.JSONObject;

import java.util.Locale;

/**
 * What the "loaded" event says of the ad: whether it plays by itself, and where.
 */
public final class VastProperties {

    private final boolean isAutoplay;
    @NonNull
    private final Position position;

    public VastProperties(boolean isAutoplay, @NonNull Position position) {
        this.isAutoplay = isAutoplay;
        this.position = position;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtil.put(json, "autoPlay", isAutoplay);
        JsonUtil.put(json, "position", position.name().toLowerCase(Locale.ROOT));
        return json;
    }
}
