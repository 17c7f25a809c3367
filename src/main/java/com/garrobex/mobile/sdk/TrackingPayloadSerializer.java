/*
 * Writes a TrackingPayload as JSON text with org.json.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"name": ..., "values": {...}}
 */
public final class TrackingPayloadSerializer implements Serializer<TrackingPayload> {

    @NonNull
    @Override
    public String serialize(@NonNull TrackingPayload input) throws JSONException {
        // new JSONObject(Map) turns the values into a nested object under "values".
        return new JSONObject().put("name", input.name).put("values", new JSONObject(input.values)).toString();
    }
}
