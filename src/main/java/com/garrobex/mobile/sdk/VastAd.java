/*
 * Models one VAST response. It is either a wrapper that points to another document through
 * nextUrl, or an inline ad carrying media creatives, along with its trackers, tracking entries and
 * extensions. merge folds a later response into an earlier one. Trackers and extensions are joined
 * with the earlier ones first, and the result becomes inline or stays a wrapper depending on the
 * later response.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.annotations.PrivateApi;

import java.util.Arrays;
import java.util.List;

@PrivateApi
public final class VastAd {
    @NonNull public final String adId;
    @NonNull public final List<TrackingEvents.TrackingEntry> trackingEntries;
    @NonNull public final MediaFile[] creatives;
    @Nullable public final String nextUrl;
    @NonNull public final TrackingEvents tracking;
    @Nullable public final String clickThroughUrl;
    @Nullable public final String adParameters;
    @NonNull public final AdExtension[] extensions;
    /**
     * Starts as an empty AdMetadata; a loader may replace it with the request's source, and merge
     * hands it on to the combined ad.
     */
    @NonNull public AdMetadata metadata = new AdMetadata();
    @NonNull public Offset skipOffset;
    
    /**
     * Wrapper form: no creatives, click-through URL or ad parameters, only nextUrl to the next
     * document.
     */
    public VastAd(@NonNull final String adId,
           @Nullable final String nextUrl,
           @NonNull final TrackingEvents tracking,
           @NonNull final List<TrackingEvents.TrackingEntry> trackingEntries,
           @NonNull final AdExtension[] extensions) {
        this.adId = adId;
        this.trackingEntries = trackingEntries;
        this.creatives = new MediaFile[0];
        this.nextUrl = nextUrl;
        this.tracking = tracking;
        this.adParameters = null;
        this.clickThroughUrl = null;
        this.extensions = extensions;
    }

    /**
     * Inline form: nextUrl is always null, so a loader following nextUrl stops at an ad built
     * here.
     */
    public VastAd(@NonNull final String adId,
           @NonNull final MediaFile[] creatives,
           @NonNull final TrackingEvents tracking,
           @NonNull final List<TrackingEvents.TrackingEntry> trackingEntries,
           @Nullable final String clickThroughUrl,
           @Nullable final String adParameters,
           @NonNull final AdExtension[] extensions,
           @NonNull final Offset skipOffset) {
        this.adId = adId;
        this.creatives = creatives;
        this.trackingEntries = trackingEntries;
        this.nextUrl = null;
        this.tracking = tracking;
        this.clickThroughUrl = clickThroughUrl;
        this.adParameters = adParameters;
        this.extensions = extensions;
        this.skipOffset = skipOffset;
    }

    @NonNull
    public final VastAd merge(@Nullable final VastAd target) {
        // A null target leaves this ad as it is, metadata included.
        if (target == null) {
            return this;
        }
        final TrackingEvents trackingEvents = new TrackingEvents(tracking, target.tracking);
        // This list is not copied. The combined ad shares it with this ad, and addAll grows it in
        // place with the target's entries.
        final List<TrackingEvents.TrackingEntry> trackingEntries = this.trackingEntries;
        trackingEntries.addAll(target.trackingEntries);
        // Same join as TrackingEvents.concat: this ad's extensions come first, then the target's.
        // For 2 and 1 extensions the result has 3, with the target's one at index 2.
        final AdExtension[] extensions = Arrays.copyOf(this.extensions, this.extensions.length + target.extensions.length);
        System.arraycopy(target.extensions, 0, extensions, this.extensions.length, target.extensions.length);
        VastAd combined;
        // A target with creatives ends the chain, so the result takes the target's creatives and
        // skipOffset. Otherwise the result stays a wrapper with the target's nextUrl, so the chain can
        // go on.
        if (target.creatives.length > 0) {
            // adId comes from the target in both branches. The creatives array is cloned, so the
            // combined ad does not share it with the target.
            combined = new VastAd(target.adId,
                    target.creatives.clone(),
                    trackingEvents,
                    trackingEntries,
                    target.clickThroughUrl,
                    target.adParameters,
                    extensions,
                    target.skipOffset);
        } else {
            combined = new VastAd(target.adId, target.nextUrl, trackingEvents, trackingEntries, extensions);
        }
        // The metadata stays this ad's rather than the target's, so a chain keeps the source it
        // started from.
        combined.metadata = metadata;
        return combined;
    }

    /**
     * True when any creative is VPAID_JS, so the ad needs VPAID support; false when there are no
     * creatives or only MP4 ones.
     */
    public final boolean needsVpaid() {
        if (creatives.length == 0) {
            return false;
        }
        for (MediaFile mediaFile : creatives) {
            if (mediaFile.type == MediaFile.MediaType.VPAID_JS) {
                return true;
            }
        }
        return false;
    }
}
