/* A stand-in for the Open Measurement SDK, which cannot be had here (see the README). */
package com.garrobex.mobile.sdk;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

/**
 * The device's media volume, from 0 to 1, read on each getInstance.
 */
public final class DeviceVolume {

    private static final DeviceVolume INSTANCE = new DeviceVolume();
    public float volume;

    @NonNull
    public static DeviceVolume getInstance() {
        Context context = ContextHolder.getInstance().context;
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            INSTANCE.volume = max > 0 ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) max : 0;
        }
        return INSTANCE;
    }
}
