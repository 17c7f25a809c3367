/*
 * Reads a VAST XML string in one streaming pass and turns its first Ad into a VastAd: either an
 * inline ad with playable media files or a wrapper that points to the next VAST URL. Boolean flags
 * record whether the cursor is inside InLine, Wrapper, Linear, VideoClicks, TrackingEvents and
 * Verification, and each leaf element is handled only when the right flags are set. Impression,
 * Error, click and tracking URLs are grouped by event name, progress events keep their offsets,
 * and Verification blocks become AdExtension entries. Helper methods update the nesting flags,
 * parse offsets and trim text.
 */
package com.garrobex.mobile.sdk;

import android.text.TextUtils;
import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class VastParser {

    /**
     * Returns null for null input, for an Ad carrying a sequence attribute, and for an ad with
     * neither a supported media file nor a wrapper URL. XML errors, and non-numeric MediaFile
     * width or height values, are thrown to the caller.
     */
    @Nullable
    public static VastAd parse(@Nullable String xmlString) throws XmlPullParserException, IOException {
        if (xmlString == null) {
            return null;
        }

        // Holds the id attribute of the Ad element; it stays null if the attribute is absent.
        String id = null;

        List<MediaFile> mediaFiles = new ArrayList<>();
        TrackingEvents trackings;
        HashMap<String, List<String>> trackingsEventsMap = new HashMap<>();
        ArrayList<TrackingEvents.TrackingEntry> trackingEntryList = new ArrayList<>();

        String adParameters = null;

        AdExtension[] adExtensions;
        List<AdExtension> adExtensionsList = new ArrayList<>();

        String nextVastUrl = null;
        String clickThroughUrl = null;
        String omSdkJsResource = null;
        String omSdkVerificationParameters = null;
        String vendor = null;
        List<String> omSdkJsResourceNotExecuted = new ArrayList<>();

        // Keeps both parts null unless a Linear element supplies a skipoffset attribute.
        Offset skipOffset = new Offset(null, null);

        // Each flag is set on the start tag of its element and cleared on the end tag, so the leaf
        // handlers below can tell where in the tree the cursor is.
        boolean inLinear = false;
        boolean inVideoClicks = false;
        boolean inTrackingEvents = false;
        boolean inInLine = false;
        boolean inWrapper = false;
        boolean inVerification = false;

        XmlPullParser parser = Xml.newPullParser();

        // Namespace processing is off, so element names are compared as the raw tag text.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        StringReader reader = new StringReader(xmlString);
        parser.setInput(reader);
        try {
            parser.nextTag();
            // Throws XmlPullParserException unless the first tag is VAST.
            parser.require(XmlPullParser.START_TAG, null, "VAST");

            while (parser.next() != XmlPullParser.END_DOCUMENT) {


                String elementName = parser.getName();
                // Text, whitespace and comment events have no name and are skipped.
                if (elementName == null) {
                    continue;
                }

                if ("Ad".equals(elementName)) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        String sequence = parser.getAttributeValue(null, "sequence");
                        if (sequence != null) {
                            // An Ad with a sequence attribute rejects the whole document, not just
                            // that ad.
                            return null;
                        }
                        id = parser.getAttributeValue(null, "id");
                        continue;
                    } else if (parser.getEventType() == XmlPullParser.END_TAG) {
                        // Stops the loop at the end of the first Ad, so any later Ad elements are
                        // never read.
                        break;
                    }
                }

                // Maps the five container elements to codes 0 to 4; every other element stays -1
                // and falls through to the leaf handling in the default branch.
                int nestingElement = -1;

                switch (parser.getName()) {
                    case "TrackingEvents":
                        nestingElement = 0;
                        break;
                    case "VideoClicks":
                        nestingElement = 1;
                        break;
                    case "Linear":
                        nestingElement = 2;
                        break;
                    case "InLine":
                        nestingElement = 3;
                        break;
                    case "Wrapper":
                        nestingElement = 4;
                        break;
                    default:
                        break;

                }

                switch (nestingElement) {
                    case 0:
                        inTrackingEvents = updateNestingFlag(parser.getEventType(), inTrackingEvents);
                        break;
                    case 1:
                        inVideoClicks = updateNestingFlag(parser.getEventType(), inVideoClicks);
                        break;
                    case 2:
                        // The skip offset is read from the Linear tag itself, for example
                        // skipoffset="00:00:05" or "25%".
                        if (parser.getAttributeValue(null, "skipoffset") != null) {
                            skipOffset = parseSkipOffset(parser.getAttributeValue(null, "skipoffset"));
                        }
                        inLinear = updateNestingFlag(parser.getEventType(), inLinear);
                        break;
                    case 3:
                        inInLine = updateNestingFlag(parser.getEventType(), inInLine);
                        break;
                    case 4:
                        inWrapper = updateNestingFlag(parser.getEventType(), inWrapper);
                        break;
                    default:
                        // Verification and leaf elements count only inside an InLine or a Wrapper.
                        if (inInLine || inWrapper) {

                            if ("Verification".equals(elementName)) {
                                if (parser.getEventType() == XmlPullParser.START_TAG) {
                                    inVerification = true;
                                    vendor = parser.getAttributeValue(null, "vendor");
                                } else if (parser.getEventType() == XmlPullParser.END_TAG) {
                                    // A Verification block is kept only if it had a
                                    // JavaScriptResource. Its parameters and not-executed URLs are
                                    // then reset, so one block's values never leak into the next.
                                    if (omSdkJsResource != null) {
                                        adExtensionsList.add(
                                                new AdExtension(
                                                        omSdkJsResource,
                                                        vendor,
                                                        omSdkVerificationParameters,
                                                        omSdkJsResourceNotExecuted.toArray(new String[0])
                                                )
                                        );
                                    }
                                    omSdkJsResourceNotExecuted.clear();
                                    omSdkJsResource = null;
                                    vendor = null;
                                    inVerification = false;
                                    omSdkVerificationParameters = null;
                                }
                            }

                            // Every child of a Verification is read here. Because nextText moves
                            // the cursor to the child's end tag, the start-tag checks below no
                            // longer match that child.
                            if (inVerification) {

                                if ("VerificationParameters".equals(elementName)) {
                                    omSdkVerificationParameters = trimToNull(parser.nextText());
                                }

                                if ("JavaScriptResource".equals(elementName)) {
                                    omSdkJsResource = trimToNull(parser.nextText());
                                }

                                // Only Tracking elements whose event is verificationNotExecuted
                                // are collected. For example, the text of <Tracking
                                // event="verificationNotExecuted"> inside a Verification goes into
                                // the extension, not into the tracking map.
                                if ("Tracking".equals(elementName)
                                        && "verificationNotExecuted".equals(parser.getAttributeValue(null, "event"))) {
                                    omSdkJsResourceNotExecuted.add(trimToNull(parser.nextText()));
                                }
                            }
                        }

                        // Leaf values are read only on start tags, since nextText must be called
                        // while the cursor is on a start tag.
                        if (parser.getEventType() == XmlPullParser.START_TAG) {

                            if ((inInLine) || (inWrapper)) {
                                // Impression and Error URLs are stored under their element names
                                // as map keys.
                                if ("Impression".equals(elementName) || "Error".equals(elementName)) {
                                    String url = trimToNull(parser.nextText());
                                    addTrackingUrl(url, elementName, trackingsEventsMap);
                                }

                                if (inLinear) {
                                    if (inVideoClicks && "ClickTracking".equals(elementName)) {
                                        String url = trimToNull(parser.nextText());
                                        addTrackingUrl(url, elementName, trackingsEventsMap);
                                    }

                                    // Tracking is read only inside both Linear and TrackingEvents,
                                    // which keeps Verification tracking and other tracking out of
                                    // this map.
                                    if (inTrackingEvents && "Tracking".equals(elementName)) {
                                        String event = parser.getAttributeValue(null, "event");

                                        // Progress events keep their own offset, for example
                                        // offset="10%" becomes percent 10, so they go into the
                                        // entry list rather than the event map. Any other
                                        // non-empty event name becomes a map key.
                                        if ("progress".equals(event)) {
                                            Offset progressOffset = parseSkipOffset(parser.getAttributeValue(null, "offset"));
                                            trackingEntryList.add(new TrackingEvents.TrackingEntry(parser.nextText(), progressOffset));
                                        } else if (!TextUtils.isEmpty(event)) {
                                            String url = trimToNull(parser.nextText());
                                            addTrackingUrl(url, event, trackingsEventsMap);
                                        }
                                    }
                                }
                            }

                            if (inInLine && inLinear) {
                                // Only the first AdParameters and the first ClickThrough inside an
                                // inline Linear are kept.
                                if ("AdParameters".equals(elementName) && adParameters == null) {
                                    adParameters = trimToNull(parser.nextText());
                                }

                                if ("MediaFile".equals(elementName) && parser.getEventType() == XmlPullParser.START_TAG) {
                                    String mediaType = parser.getAttributeValue(null, "type");
                                    String widthString = parser.getAttributeValue(null, "width");
                                    String heightString = parser.getAttributeValue(null, "height");
                                    // Integer.parseInt throws NumberFormatException for a value
                                    // such as "640.5". That exception leaves parse, and the
                                    // finally block still closes the reader.
                                    int width = !TextUtils.isEmpty(widthString) ? Integer.parseInt(widthString) : 0;
                                    int height = !TextUtils.isEmpty(heightString) ? Integer.parseInt(heightString) : 0;
                                    String scalableString = parser.getAttributeValue(null, "scalable");
                                    String maintainAspectRatioString = parser.getAttributeValue(null, "maintainAspectRatio");
                                    String apiFramework = parser.getAttributeValue(null, "apiFramework");

                                    // A missing scalable attribute defaults to true, and a missing
                                    // maintainAspectRatio to false. Boolean.valueOf gives true
                                    // only for "true" in any letter case, so "yes" gives false.
                                    boolean scalable = !TextUtils.isEmpty(scalableString) ? Boolean.valueOf(scalableString) : true;
                                    boolean maintainAspectRatio = !TextUtils.isEmpty(maintainAspectRatioString) ? Boolean.valueOf(maintainAspectRatioString) : false;

                                    String mediaUrl = trimToNull(parser.nextText());

                                    // 0 marks an unsupported type. Only video/mp4, or JavaScript
                                    // declared with the VPAID apiFramework, is accepted.
                                    int mediaFileType = 0;

                                    if ("video/mp4".equals(mediaType)) {
                                        mediaFileType = MediaFile.MediaType.VIDEO_MP4;
                                    } else if ("application/javascript".equals(mediaType) && "VPAID".equals(apiFramework)) {
                                        mediaFileType = MediaFile.MediaType.VPAID_JS;
                                    }

                                    // Files with an unsupported type or no URL are dropped
                                    // silently.
                                    if (mediaFileType != 0 && mediaUrl != null) {
                                        mediaFiles.add(new MediaFile(mediaUrl, mediaFileType, width, height, scalable, maintainAspectRatio));
                                    }
                                }
                                if ("ClickThrough".equals(elementName) && clickThroughUrl == null) {
                                    clickThroughUrl = trimToNull(parser.nextText());
                                }

                            }

                            // Each VASTAdTagURI inside a Wrapper overwrites the previous one, so
                            // the last one wins.
                            if (inWrapper && "VASTAdTagURI".equals(elementName)) {
                                nextVastUrl = trimToNull(parser.nextText());
                            }
                        }
                        continue;

                }

            }
        } finally {
            // Runs on every exit from the loop, including the early sequence return and thrown
            // exceptions.
            reader.close();
        }

        // An ad with neither a supported media file nor a wrapper URL cannot be played or
        // followed.
        if (mediaFiles.isEmpty() && TextUtils.isEmpty(nextVastUrl)) {
            return null;
        }

        trackings = new TrackingEvents(trackingsEventsMap);

        adExtensions = adExtensionsList.toArray(new AdExtension[0]);

        // Media files take priority. When both are present, the result is an inline ad and the
        // wrapper URL is not used.
        if (!mediaFiles.isEmpty()) {
            return new VastAd(id, mediaFiles.toArray(new MediaFile[0]), trackings, trackingEntryList, clickThroughUrl, adParameters, adExtensions, skipOffset);
        } else if (!TextUtils.isEmpty(nextVastUrl)) {
            // The wrapper result carries only tracking and extensions. Media, click-through, ad
            // parameters and skip offset are not passed on.
            return new VastAd(id, nextVastUrl, trackings, trackingEntryList, adExtensions);
        }
        return null;
    }

    /**
     * Groups URLs by event name in document order and keeps duplicates, creating each list the
     * first time its key is seen.
     */
    private static void addTrackingUrl(@Nullable String url, @NonNull String event, @NonNull HashMap<String, List<String>> trackings) {
        List<String> eventTrackings = trackings.get(event);
        if (eventTrackings == null) {
            eventTrackings = new ArrayList<>();
            trackings.put(event, eventTrackings);
        }

        eventTrackings.add(url);
    }

    /**
     * A start tag gives true and an end tag gives false. Any other event keeps the current value.
     */
    private static boolean updateNestingFlag(int eventType, boolean fallback) {
        if (eventType == XmlPullParser.START_TAG) {
            return true;
        } else if (eventType == XmlPullParser.END_TAG) {
            return false;
        } else {
            return fallback;
        }
    }

    /**
     * Parses either a percentage or an HH:mm:ss time. Any other form, or a value that fails to
     * parse, gives an Offset with both parts null.
     */
    @NonNull
    private static Offset parseSkipOffset(@Nullable String skipOffsetValue) {
        Integer skipOffsetPercent = null;
        Long skipOffsetMillis = null;

        if (skipOffsetValue == null || skipOffsetValue.isEmpty()) {
            return new Offset(null, null);
        }

        if (skipOffsetValue.contains("%")) {
            try {
                int percentEnd = skipOffsetValue.indexOf("%");
                // The digits before the percent sign become the percent: "25%" gives 25, while
                // "abc%" throws, is caught, and leaves both parts null.
                skipOffsetPercent = Integer.parseInt(skipOffsetValue.substring(0, percentEnd));
            } catch (NumberFormatException e) {
                skipOffsetMillis = null;
            }
        } else if (skipOffsetValue.contains(":")) {
            try {
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                // Parsing in UTC makes the Date's epoch milliseconds equal the duration.
                // "00:00:05" gives 5000, whereas the local time zone would shift the value by its
                // offset.
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

                Date date = formatter.parse(skipOffsetValue);
                skipOffsetMillis = date.getTime();
            } catch (ParseException ignored) {

            }
        }


        return new Offset(skipOffsetPercent, skipOffsetMillis);
    }

    /**
     * Returns null only for null input. Otherwise it returns the trimmed text, which may be empty.
     */
    @Nullable
    private static String trimToNull(@Nullable String string) {
        return string == null ? null : string.trim();
    }

}
