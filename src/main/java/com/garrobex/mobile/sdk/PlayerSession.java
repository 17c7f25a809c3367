/*
 * Holds the mutable state of one playback of a PlayerModel: flags, the index and position in the
 * playlist, tracks, the ad queue, and helper objects for stats, ad tracking and playback flags.
 * The constructor seeds isAutoplayPending and isLoaded from the model's autoplay setting and
 * creates fresh helper objects, so each session starts with its own state. The nested classes
 * supply the int constants used for state, contentType and playerStateCode.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.AdInfo;
import com.garrobex.mobile.sdk.player.model.ErrorState;
import com.garrobex.mobile.sdk.player.model.PlayerModel;
import com.garrobex.mobile.sdk.renderer.AudioTrack;
import com.garrobex.mobile.sdk.renderer.TextTrack;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class PlayerSession {
  
    @NonNull
    public final PlayerModel model;

    public boolean isSeeking, isBuffering, isPaused, isEnded, isMuted, isReady, isLoaded, isAutoplayPending,
            isAutoplayOn;
    /**
     * currentIndex indexes model.videoModels; PlayerCallbacks.playNext treats videoModels.size() -
     * 1 as the last index.
     */
    public int currentIndex, bufferedPercent, videoWidth, videoHeight;
    public long playbackTimeMs;
    /**
     * 0 to 1.
     */
    public double volume = 1;
    @NonNull
    public String contentUrl;
    /**
     * Null until the first playback time callback creates it. Seeking and playNext leave it
     * untouched while it is null.
     */
    @Nullable
    public PlaybackPosition currentPosition;
    @Nullable
    public ErrorState errorState;
    @Nullable
    public Double startTime, endTime;
    /**
     * Holds one of the State constants and starts at VIDEO.
     */
    @NonNull
    public int state = State.VIDEO;
    @NonNull
    public final PlayerStats stats = new PlayerStats();
    @NonNull
    public final AdTrackingInfo flags;
    @NonNull
    public final AdState vpaidState;
    @NonNull
    public AdInfo currentAd = new AdInfo(0L, "");
    @NonNull
    public final LinkedList<AdInfo> adQueue = new LinkedList<>();
    public boolean isAdEnabled = true;
    @NonNull
    public final PlaybackState playbackFlags;
    @NonNull
    public final PlayerPosition position;
    @NonNull
    public int contentType = ContentStateEnum.TYPE_A;
    /**
     * These lists are unmodifiable, so they are replaced as a whole rather than edited.
     */
    @NonNull
    public List<TextTrack> textTracks = Collections.unmodifiableList(Collections.<TextTrack>emptyList());
    @NonNull
    public List<AudioTrack> audioTracks = Collections.unmodifiableList(Collections.<AudioTrack>emptyList());
    @NonNull
    public int playerStateCode;


    public PlayerSession(@NonNull final PlayerModel model, @NonNull final String contentUrl) {
        this.model = model;
        // With autoplay on, the session starts loaded and with autoplay pending; with it off, both
        // start false.
        this.isAutoplayPending = model.isAutoplayOn;
        this.contentUrl = contentUrl;
        this.position = new PlayerPosition();
        this.playbackFlags = new PlaybackState();
        this.vpaidState = new AdState();
        this.flags = new AdTrackingInfo();
        this.playerStateCode = StateCode.INITIAL;
        this.isLoaded = model.isAutoplayOn;
    }

    // Int constants standing in for an enum.
    public static final class State {
        public static final int VIDEO;
        public static final int VPAID;
        private static final int[] VALUES;

        static {
            VIDEO = 1;
            VPAID = 2;
            VALUES = new int[]{1, 2};
        }

        /**
         * Returns a copy, so callers cannot alter the shared array; ContentStateEnum.values()
         * works the same way.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        protected State() {
        }
    }

    // Int constants standing in for an enum.
    public static final class ContentStateEnum {
        public static final int TYPE_A;
        public static final int ACTIVE;
        private static final int[] VALUES;

        static {
            TYPE_A = 1;
            ACTIVE = 2;
            VALUES = new int[]{1, 2};
        }

        public static int[] values() {
            return VALUES.clone();
        }

        protected ContentStateEnum() {
        }
    }

    // Int constants standing in for an enum.
    public static final class StateCode {
        public static final int INITIAL = 1;
    }
}
