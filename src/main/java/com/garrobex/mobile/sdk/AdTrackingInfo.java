package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the tracking pixels of the current ad carry: its ids, its VAST tracking URLs, its metadata
 * and the ad requests made for it, by request URL. A session with no ad has empty lists and null ids.
 */
public final class AdTrackingInfo {

    @Nullable
    public String adId, adType, transactionId, creativeId, creativeUrl, mrcId;
    @Nullable
    public FillType fillType;
    @NonNull
    public MediaUrlLists urlLists = new MediaUrlLists();
    @NonNull
    public AdMetadata2 adMetadata = new AdMetadata2();
    @NonNull
    public final Map<String, MediaRequest> adRequests = new LinkedHashMap<>();
    @NonNull
    public List<TrackingEvents.TrackingEntry> trackingEntries = new ArrayList<>();

    /**
     * Whether the ad came from the first ad source or from a later one.
     */
    public enum FillType {
        PRIMARY,
        SECONDARY
    }
}
