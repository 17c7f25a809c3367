package com.garrobex.mobile.sdk.renderer;

/**
 * An audio track of the video.
 */
public final class AudioTrack {
}
