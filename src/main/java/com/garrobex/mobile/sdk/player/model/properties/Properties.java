package com.garrobex.mobile.sdk.player.model.properties;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A snapshot of the player's state, handed to the observers on each player update. Its parts are
 * never null; a playlist item that is not a video has no video properties.
 */
public final class Properties {

    @NonNull
    public PlaylistItemProperties playlistItem = new PlaylistItemProperties();
    @NonNull
    public Playlist playlist = new Playlist();
    @NonNull
    public ViewportProperties viewport = new ViewportProperties();
    @NonNull
    public Session session = new Session();
    @NonNull
    public AdProperties ad = new AdProperties();
    @NonNull
    public VpaidAdProperties vpaidAd = new VpaidAdProperties();
    /**
     * The kind of the ad player in use (of the last ad chosen; Mp4 before any): its ad timers follow
     * its URL, and reset once that URL is gone.
     */
    @Nullable
    public AdMediaType adMediaType;
    @NonNull
    public ViewState viewState = ViewState.Content;
    /**
     * shouldPlay: the current item is loaded and meant to play.
     */
    public boolean shouldPlay, isAutoplay, isMuted, isSessionCompleted;

    public static final class Playlist {
        public int currentIndex;
    }

    /**
     * One playback session of a playlist item: a new id each time an item starts playing.
     */
    public static final class Session {
        public String id;
        /**
         * Milliseconds played in this session.
         */
        public long playbackDuration;
    }

    public enum AdMediaType {
        Mp4,
        Vpaid
    }

    /**
     * What the player shows: the content or an ad.
     */
    public enum ViewState {
        Content,
        Ad
    }
}
