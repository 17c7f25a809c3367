package com.garrobex.mobile.sdk;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.NonNull;

/**
 * Gives the device's audio manager, whose music volume the tracking pixels report.
 */
public final class AudioVolumeProvider {

    @NonNull
    public final AudioManager audioManager;

    public AudioVolumeProvider(@NonNull Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
}
