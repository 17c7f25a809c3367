/*
 * Builds the JSON text of a ClickEvent with org.json, as a Serializer whose output Dispatcher can
 * send as a POST body.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"url": ..., "trackingId": ..., "payload": ...}; a null field is left out.
 */
public final class ClickEventSerializer implements Serializer<ClickEvent> {

    @NonNull
    @Override
    public String serialize(@NonNull ClickEvent input) throws JSONException {
        // Each put returns the same JSONObject, and a put with a null value drops the key.
        return new JSONObject().put("url", input.url).put("trackingId", input.trackingId).put("payload", input.payload).toString();
    }
}
