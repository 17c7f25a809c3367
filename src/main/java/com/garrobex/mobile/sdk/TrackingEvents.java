/*
 * Holds the tracking URLs of a VAST ad, one final, non-null String array per event type. One
 * constructor fills the arrays from a map of event name to URL list. The other joins two instances
 * field by field, which VastAd.merge uses to add a later response's trackers to the earlier ones.
 * TrackingEntry pairs a URL with an Offset.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class TrackingEvents {
    @NonNull public final String[] impressions;
    @NonNull public final String[] errors;
    @NonNull public final String[] clickTrackings;
    @NonNull public final String[] creativeViews;
    @NonNull public final String[] starts;
    @NonNull public final String[] firstQuartiles;
    @NonNull public final String[] midpoints;
    @NonNull public final String[] thirdQuartiles;
    @NonNull public final String[] completes;
    @NonNull public final String[] pauses;
    @NonNull public final String[] resumes;
    @NonNull public final String[] mutes;
    @NonNull public final String[] unmutes;
    @NonNull public final String[] skips;
    @NonNull public final String[] collapses;
    @NonNull public final String[] acceptInvitations;
    @NonNull public final String[] acceptInvitationLinears;
    @NonNull public final String[] closes;
    @NonNull public final String[] closeLinears;

    /**
     * Each array of the result holds a's entries followed by b's. Order is kept and duplicates are
     * not removed. Neither input changes, because concat copies into a new array.
     */
    TrackingEvents(@NonNull final TrackingEvents a, @NonNull final TrackingEvents b) {
        impressions = concat(a.impressions, b.impressions);
        errors = concat(a.errors, b.errors);
        clickTrackings = concat(a.clickTrackings, b.clickTrackings);
        creativeViews = concat(a.creativeViews, b.creativeViews);
        starts = concat(a.starts, b.starts);
        firstQuartiles = concat(a.firstQuartiles, b.firstQuartiles);
        midpoints = concat(a.midpoints, b.midpoints);
        thirdQuartiles = concat(a.thirdQuartiles, b.thirdQuartiles);
        completes = concat(a.completes, b.completes);
        pauses = concat(a.pauses, b.pauses);
        resumes = concat(a.resumes, b.resumes);
        mutes = concat(a.mutes, b.mutes);
        unmutes = concat(a.unmutes, b.unmutes);
        skips = concat(a.skips, b.skips);
        collapses = concat(a.collapses, b.collapses);
        acceptInvitations = concat(a.acceptInvitations, b.acceptInvitations);
        acceptInvitationLinears = concat(a.acceptInvitationLinears, b.acceptInvitationLinears);
        closes = concat(a.closes, b.closes);
        closeLinears = concat(a.closeLinears, b.closeLinears);
    }

    @NonNull
    private static String[] concat(@NonNull final String[] a, @NonNull final String[] b) {
        // copyOf makes an array of the combined length holding a's items with nulls after them,
        // and arraycopy fills that tail from b. For a = {x, y} and b = {z}, copyOf gives {x, y,
        // null}, then z lands at index 2 to give {x, y, z}. Two empty inputs give a new empty
        // array.
        final String[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /**
     * Pairs one tracking URL with an Offset; both are stored as passed.
     */
    public static final class TrackingEntry {
        @NonNull public final String url;
        @NonNull public final Offset tracker;

        public TrackingEntry(@NonNull final String url, @NonNull final Offset tracker) {
            this.url = url;
            this.tracker = tracker;
        }
    }

    /**
     * Keys match exactly, case included: the first three are capitalized and the rest start lower
     * case, so an "impression" key would be ignored. A missing key gives an empty array. A key
     * that is present must map to a non-null list, whose items are copied into a new array in list
     * order.
     */
    public TrackingEvents(@NonNull final HashMap<String, List<String>> eventsMap) {
        // This one zero-length array is both the toArray type hint and the value for every missing
        // event, so several fields may share this instance; being empty, it holds nothing to
        // change.
        final String[] empty = new String[0];
        impressions = eventsMap.containsKey("Impression") ? eventsMap.get("Impression").toArray(empty) : empty;
        errors = eventsMap.containsKey("Error") ? eventsMap.get("Error").toArray(empty) : empty;
        clickTrackings = eventsMap.containsKey("ClickTracking") ? eventsMap.get("ClickTracking").toArray(empty) : empty;
        creativeViews = eventsMap.containsKey("creativeView") ? eventsMap.get("creativeView").toArray(empty) : empty;
        starts = eventsMap.containsKey("start") ? eventsMap.get("start").toArray(empty) : empty;
        firstQuartiles = eventsMap.containsKey("firstQuartile") ? eventsMap.get("firstQuartile").toArray(empty) : empty;
        midpoints = eventsMap.containsKey("midpoint") ? eventsMap.get("midpoint").toArray(empty) : empty;
        thirdQuartiles = eventsMap.containsKey("thirdQuartile") ? eventsMap.get("thirdQuartile").toArray(empty) : empty;
        completes = eventsMap.containsKey("complete") ? eventsMap.get("complete").toArray(empty) : empty;
        pauses = eventsMap.containsKey("pause") ? eventsMap.get("pause").toArray(empty) : empty;
        resumes = eventsMap.containsKey("resume") ? eventsMap.get("resume").toArray(empty) : empty;
        mutes = eventsMap.containsKey("mute") ? eventsMap.get("mute").toArray(empty) : empty;
        unmutes = eventsMap.containsKey("unmute") ? eventsMap.get("unmute").toArray(empty) : empty;
        skips = eventsMap.containsKey("skip") ? eventsMap.get("skip").toArray(empty) : empty;
        collapses = eventsMap.containsKey("collapse") ? eventsMap.get("collapse").toArray(empty) : empty;
        acceptInvitations = eventsMap.containsKey("acceptInvitation") ? eventsMap.get("acceptInvitation").toArray(empty) : empty;
        acceptInvitationLinears = eventsMap.containsKey("acceptInvitationLinear") ? eventsMap.get("acceptInvitationLinear").toArray(empty) : empty;
        closes = eventsMap.containsKey("close") ? eventsMap.get("close").toArray(empty) : empty;
        closeLinears = eventsMap.containsKey("closeLinear") ? eventsMap.get("closeLinear").toArray(empty) : empty;
    }
}
