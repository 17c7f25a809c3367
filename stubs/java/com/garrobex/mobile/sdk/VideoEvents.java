/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * The video events of a session; volumes run from 0 to 1.
 */
public final class VideoEvents {

    @NonNull
    public final AdSessionImpl session;

    public VideoEvents(@NonNull AdSessionImpl session) {
        this.session = session;
    }

    public static void checkVolume(float volume) {
        if (volume < 0 || volume > 1) throw new IllegalArgumentException("Invalid Video volume");
    }

    public void volumeChange(float volume) {
        checkVolume(volume);
        Assert.checkSessionActive(session);
        JSONObject data = new JSONObject();
        JsonUtil.put(data, "videoPlayerVolume", volume);
        JsonUtil.put(data, "deviceVolume", DeviceVolume.getInstance().volume);
        session.node.sendEventWithData("volumeChange", data);
    }
}
