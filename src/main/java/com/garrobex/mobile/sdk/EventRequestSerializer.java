/*
 * Builds the JSON text of an EventRequest with org.json, as a Serializer whose output Dispatcher
 * can send as a POST body.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"url": ..., "action": ..., "label": ...}; a null field is left out.
 */
public final class EventRequestSerializer implements Serializer<EventRequest> {

    @NonNull
    @Override
    public String serialize(@NonNull EventRequest input) throws JSONException {
        // Each put returns the same JSONObject, and a put with a null value drops the key.
        return new JSONObject().put("url", input.url).put("action", input.action).put("label", input.label).toString();
    }
}
