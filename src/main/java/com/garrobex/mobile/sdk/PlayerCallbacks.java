/*
 * Applies playback events reported to the player onto the PlayerSession that the player exposes
 * through its modelHolder, then asks the player to redraw. The holder is read once in the
 * constructor, and every callback writes to state.session of that same holder. Apart from
 * setCameraDirection, setAdTimeout and setStartTime, each callback ends with player.render() so
 * the view reflects the change. Some updates are guarded: seeking needs pending autoplay, the
 * first playback time creates the position, and a failed text track stays marked failed across
 * later track updates.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.model.AdTimeout;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.renderer.AudioTrack;
import com.garrobex.mobile.sdk.renderer.TextTrack;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public final class PlayerCallbacks implements PlayerCallbackInterface {
    @NonNull
    private final Player player;
    @NonNull
    private final PlayerModelHolder state;


    public PlayerCallbacks(@NonNull final Player player) {
        this.player = player;
        this.state = player.modelHolder;
    }

    @Override
    public final void stop() {
        // Clearing startTime is the only state change on stop; flags, tracks and position are left
        // as they are.
        state.session.startTime = null;
        player.render();
    }

    @Override
    public final void setCameraDirection(final double x, final double y) {
        player.setCameraDirection(x, y);
    }

    @Override
    public final void setBufferedPercentage(int bufferedPercentage) {
        // Values outside 0..100, such as 101 or -1, throw IllegalArgumentException from Guava
        // before anything is stored.
        Preconditions.checkArgument(bufferedPercentage >= 0 && bufferedPercentage <= 100,
                "bufferedPercentage should be in range 0..100");
        final PlayerSession session = state.session;
        if (session.bufferedPercent != bufferedPercentage) {
            session.bufferedPercent = bufferedPercentage;
        }
        player.render();
    }

    @Override
    public final void setVideoSize(int videoWidth, int videoHeight) {
        final PlayerSession session = state.session;
        session.videoWidth = videoWidth;
        session.videoHeight = videoHeight;
        player.render();
    }

    @Override
    public final void setPlaybackTime(long durationMs) {
        final PlayerModelHolder s = state;
        final PlayerSession session = s.session;
        // Only the first call creates the position, using durationMs as its duration, and calls
        // update(). Later calls keep the existing position and only re-render.
        if (session.currentPosition == null) {
            session.currentPosition = new PlaybackPosition(durationMs, (byte) 0);
            s.update();
        }
        player.render();
    }

    @Override
    public final void setAdTimeout(AdTimeout adTimeout) {
    }

    @Override
    public final void setErrorState(@NonNull final ErrorState errorState) {
        state.session.errorState = errorState;
        player.render();
    }

    @Override
    public final void disableTextTrack(@NonNull final TextTrack textTrack) {
        final PlayerModelHolder s = state;
        // Throws when no equal track is in the list. The loop then marks only the entry that is
        // the same instance as textTrack, copying it with withFailed(true), and keeps every other
        // entry as it is.
        if (!s.session.textTracks.contains(textTrack)) throw new IllegalArgumentException("Cc track is not in list");
        final LinkedList<TextTrack> textTracks = new LinkedList<>();
        for (final TextTrack item : s.session.textTracks) {
            textTracks.add(item == textTrack ? item.withFailed(true) : item);
        }
        // The session list is unmodifiable, so a new list replaces it instead of being edited in
        // place.
        s.session.textTracks = Collections.unmodifiableList(textTracks);
        player.render();
    }

    @Override
    public final void updateTracks(@NonNull final List<AudioTrack> audioTracks, @NonNull final List<TextTrack> textTracks) {
        final PlayerModelHolder s = state;
        // Collections.unmodifiableList wraps the given lists as views rather than copies, so later
        // changes the caller makes to audioTracks or textTracks show through the session.
        s.session.audioTracks = Collections.unmodifiableList(audioTracks);
        // Carries the failed mark over: each track that was failed in the old list marks every
        // equal track in the new list as failed, so a disabled track stays disabled after tracks
        // are reported again. The caller's list is changed in place through ListIterator.set, so
        // it must support set.
        for (final TextTrack failedTcc : s.session.textTracks) {
            if (failedTcc.isFailed) {
                final ListIterator<TextTrack> iter = textTracks.listIterator();
                while (iter.hasNext()) {
                    final TextTrack textTrack = iter.next();
                    if (failedTcc.equals(textTrack)) {
                        iter.set(textTrack.withFailed(true));
                    }
                }
            }
        }
        s.session.textTracks = Collections.unmodifiableList(textTracks);
        player.render();
    }

    @Override
    public final void setAutoplay(boolean autoplay) {
        final PlayerSession session = state.session;
        session.isAutoplayOn = autoplay;
        // Each toggle is recorded in stats together with the current wall-clock time.
        session.stats.update(autoplay, System.currentTimeMillis());
        player.render();
    }

    @Override
    public final void playNext() {
        final PlayerModelHolder s = state;
        if (s.session.currentPosition != null) {
            // At the last video, for example currentIndex 2 of three models, the position is moved
            // to its full duration and pending autoplay is cleared instead of advancing. With no
            // position, nothing changes and only render runs.
            if (s.session.model.videoModels.size() - 1 == s.session.currentIndex) {
                s.session.currentPosition.setProgress(s.session.currentPosition.duration, s.session.currentPosition.duration);
                s.session.isAutoplayPending = false;
            } else {
                s.playNextVideo();
            }
        }
        player.render();
    }

    @Override
    public final void seekTo(long seekTo) {
        final PlayerModelHolder s = state;
        // Seeking applies only while autoplay is both on and pending. A target past the duration,
        // such as 45000 against 30000, leaves the position unchanged but still updates stats.
        if (s.session.isAutoplayOn && s.session.isAutoplayPending) {
            if (s.session.currentPosition != null) {
                if (seekTo <= s.session.currentPosition.duration) {
                    s.session.currentPosition.setPosition(seekTo);
                }
                s.session.stats.update(s.session.isAutoplayOn, System.currentTimeMillis());
            }
        }
        player.render();
    }

    @Override
    public final void setFullscreen(boolean fullscreen) {
        state.session.playbackFlags.isFullscreen = fullscreen;
        player.render();
    }

    @Override
    public final void setStartTime(long startTime) {
        // Stores the value in playbackTimeMs only; no render follows.
        state.session.playbackTimeMs = startTime;
    }
}
