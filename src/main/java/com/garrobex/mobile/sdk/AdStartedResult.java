package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"event": "AdStarted", "key": ..., "value": ...}: the OM session of an ad started; a null value
 * is left out.
 */
public final class AdStartedResult implements Serializer<KeyValue> {

    @NonNull
    @Override
    public String serialize(@NonNull KeyValue input) throws JSONException {
        return new JSONObject().put("event", "AdStarted").put("key", input.key).put("value", input.value).toString();
    }
}
