/*
 * Groups tracking URL arrays as plain public fields, one array per ad playback or interaction
 * event, with nothing but storage.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

public final class MediaUrlLists {

    /**
     * Every array starts empty rather than null, so code can loop over any list without a null
     * check. Anyone assigning a field must keep it non-null to match the annotations.
     */
    @NonNull
    public String[] impressionUrls = new String[0];
    @NonNull
    public String[] errorUrls = new String[0];
    @NonNull
    public String[] clickUrls = new String[0];
    @NonNull
    public String[] creativeViewUrls = new String[0];
    @NonNull
    public String[] videoStartUrls = new String[0];
    @NonNull
    public String[] firstQuartileUrls = new String[0];
    @NonNull
    public String[] midpointUrls = new String[0];
    @NonNull
    public String[] thirdQuartileUrls = new String[0];
    @NonNull
    public String[] completeUrls = new String[0];
    @NonNull
    public String[] pauseUrls = new String[0];
    @NonNull
    public String[] resumeUrls = new String[0];
    @NonNull
    public String[] muteUrls = new String[0];
    @NonNull
    public String[] unmuteUrls = new String[0];
    @NonNull
    public String[] skipUrls = new String[0];
    @NonNull
    public String[] minimizeUrls = new String[0];
    @NonNull
    public String[] acceptInvitationUrls = new String[0];
    @NonNull
    public String[] acceptInvitationLinearUrls = new String[0];
    @NonNull
    public String[] closeUrls = new String[0];
    @NonNull
    public String[] closeLinearUrls = new String[0];
}
