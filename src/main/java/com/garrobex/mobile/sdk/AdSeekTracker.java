/*
 * Marks ads to skip after a seek. While seeking it only notes that a seek is under way. On the
 * first update after the seek ends, it walks the session's ad queue from the back: the latest ad
 * already reached stays playable, and earlier reached ads go into handledAds. AdPlaybackController
 * reads handledAds when picking the next timed ad and calls removeAd when an ad ends.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.PlayerStateObserver;
import com.garrobex.mobile.sdk.player.model.AdInfo;
import com.garrobex.mobile.sdk.player.model.properties.Properties;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class AdSeekTracker implements PlayerStateObserver {
    @NonNull
    Player player;

    long seekOffsetSeconds;
    @NonNull
    Set<AdInfo> handledAds = new HashSet<>();
    private boolean wasSeeking = false;

    public AdSeekTracker(@NonNull Player player, long seekOffsetSeconds) {
        this.player = player;
        this.seekOffsetSeconds = seekOffsetSeconds;
    }

    /**
     * position is in seconds and current in milliseconds, so position 30 is reached at current
     * 30000.
     */
    static boolean isTimeReached(long position, long current) {
        return current >= position * 1000;
    }

    final PlayerSession getState() {
        return player.modelHolder.session;
    }

    public final void removeAd(AdInfo ad) {
        getState().adQueue.remove(ad);
    }

    @Override
    public final void onPlayerStateChanged(@NonNull Properties properties) {
        boolean isSeeking = properties.playlistItem.video.isSeeking;
        if (isSeeking) {
            wasSeeking = isSeeking;
            return;
        }

        if (wasSeeking) {
            wasSeeking = false;
            Iterator<AdInfo> iterator = getState().adQueue.descendingIterator();

            // If an ad is already active, shouldPlay starts true, so every reached ad is marked
            // handled.
            boolean shouldPlay = getState().flags.activeAd != null;

            // The latest reached ad stays playable unless an ad is already active; earlier ones are marked handled.
            while (iterator.hasNext()) {
                AdInfo ad = iterator.next();
                if (isTimeReached(ad.timePosition, player.getProperties().playlistItem.video.time.current)) {
                    if (!shouldPlay) {
                        shouldPlay = true;
                    } else {
                        handledAds.add(ad);
                    }
                } else {
                    // Ads still ahead of the playhead leave handledAds, so seeking back before
                    // them makes them eligible again.
                    handledAds.remove(ad);
                }
            }
        }
    }
}
