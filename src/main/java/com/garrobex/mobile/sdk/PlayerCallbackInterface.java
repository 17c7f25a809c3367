/*
 * Declares the calls a content renderer makes into the player. Some report what it sees: size,
 * buffering, time, camera direction, tracks, errors and timeouts. Others ask for playback changes,
 * such as seeking, moving to the next item, fullscreen or autoplay.
 */
package com.garrobex.mobile.sdk;

import com.garrobex.mobile.sdk.player.model.AdTimeout;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.renderer.AudioTrack;
import com.garrobex.mobile.sdk.renderer.TextTrack;

import java.util.List;

/**
 * What the renderer of the content tells the player.
 */
public interface PlayerCallbackInterface {

    void stop();

    void setCameraDirection(double x, double y);

    void setBufferedPercentage(int bufferedPercentage);

    void setVideoSize(int videoWidth, int videoHeight);

    void setPlaybackTime(long durationMs);

    void setAdTimeout(AdTimeout adTimeout);

    void setErrorState(ErrorState errorState);

    void disableTextTrack(TextTrack textTrack);

    void updateTracks(List<AudioTrack> audioTracks, List<TextTrack> textTracks);

    void setAutoplay(boolean autoplay);

    void playNext();

    void seekTo(long seekTo);

    void setFullscreen(boolean fullscreen);

    void setStartTime(long startTime);
}
