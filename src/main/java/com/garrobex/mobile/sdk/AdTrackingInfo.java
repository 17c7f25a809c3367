package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.model.AdInfo;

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
    public String adId, adType, transactionId, creativeId, creativeUrl, mrcId, mediaUrl, slot;
    /**
     * The ad break being played, from its request until content resumes; activeAd is its URL.
     */
    @Nullable
    public AdInfo adInfo;
    @Nullable
    public Object activeAd;
    @Nullable
    public FillType fillType;
    @NonNull
    public MediaUrlLists urlLists = new MediaUrlLists();
    @NonNull
    public AdTrackingMetadata adMetadata = new AdTrackingMetadata();
    @NonNull
    public final Map<String, MediaRequest> adRequests = new LinkedHashMap<>();
    @NonNull
    public List<TrackingEvents.TrackingEntry> trackingEntries = new ArrayList<>();
    @NonNull
    public final List<String> impressionUrls = new ArrayList<>();
    /**
     * The OM verification resources of the current ad; empty while no ad plays.
     */
    @NonNull
    public AdVideoInfo[] videoInfos = new AdVideoInfo[0];

    /**
     * Whether the ad came from the first ad source or from a later one.
     */
    public enum FillType {
        PRIMARY,
        SECONDARY
    }

    /**
     * The ad loader's progress: its soft timeout passed, or a batch or the whole load ended.
     */
    public enum Event {
        LOAD_FINISHED,
        COMPLETED
    }
}
