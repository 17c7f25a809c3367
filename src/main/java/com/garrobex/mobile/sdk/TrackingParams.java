/*
 * Builds tracking and ad query strings as lists of URL-encoded name=value pairs. Each nested
 * builder owns one ArrayList. Every setter passes a fixed key and the caller's value either to
 * addParam, which encodes both in UTF-8 and appends the pair, or to addOptionalParam, which skips
 * a null value and otherwise calls addParam. Setters return the builder so calls chain, and the
 * list keeps call order and repeated keys. AdEngineFlowParams alone renders its list into a path,
 * through join; the other builders leave their package-private lists to same-package code, and six
 * plain holder classes expose a public list with no setters.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Holds only static nested classes and static helpers. join, addParam and addOptionalParam are
 * public, so code outside the builders can produce entries in the same encoded form.
 */
public final class TrackingParams {
    /**
     * Impression builder with ten required keys (app_id, bcid, pid, v, ap, at, vstd, r, cb,
     * spaceid) and eight keys that are dropped when null. Of the builders here, only this one has
     * vstd.
     */
    public static final class ImpressionParams {
        /**
         * params is package-private, so code in com.garrobex.mobile.sdk reads the encoded pairs
         * directly. The list order is the order of setter calls.
         */
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final ImpressionParams setAppId(@NonNull String app_id) {
            // The key literal goes through URLEncoder just like the value. Letters, digits and
            // underscores come out unchanged, so app_id stays app_id on the wire.
            addParam(params, "app_id", app_id);
            // Returning the same instance lets calls chain, as in new
            // ImpressionParams().setAppId(a).setPid(p). Each call in the chain appends to the one
            // shared list.
            return this;
        }
        @NonNull
        public final ImpressionParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final ImpressionParams setPid(@NonNull String pid) {
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final ImpressionParams setVersion(@NonNull String v) {
            // The method name and the key differ: the pair is written as v=..., so code that reads
            // the list back must look for v, not version.
            addParam(params, "v", v);
            return this;
        }
        @NonNull
        public final ImpressionParams setAp(@NonNull String ap) {
            addParam(params, "ap", ap);
            return this;
        }
        @NonNull
        public final ImpressionParams setAt(@NonNull String at) {
            addParam(params, "at", at);
            return this;
        }
        @NonNull
        public final ImpressionParams setVstd(@NonNull String vstd) {
            addParam(params, "vstd", vstd);
            return this;
        }
        @NonNull
        public final ImpressionParams setVid(@Nullable String vid) {
            // A null vid leaves the list untouched rather than adding a key with no value. Any
            // non-null string is appended through addParam.
            addOptionalParam(params, "vid", vid);
            return this;
        }
        @NonNull
        public final ImpressionParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final ImpressionParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final ImpressionParams setPv(@Nullable String pv) {
            addOptionalParam(params, "pv", pv);
            return this;
        }
        @NonNull
        public final ImpressionParams setSid(@Nullable String sid) {
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final ImpressionParams setReferrer(@NonNull String r) {
            // The value must be non-null here, because addParam hands it straight to
            // URLEncoder.encode. Only addOptionalParam tests for null.
            addParam(params, "r", r);
            return this;
        }
        @NonNull
        public final ImpressionParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final ImpressionParams setCacheBuster(@NonNull String cb) {
            // A second call does not replace the first value. After setCacheBuster("1") then
            // setCacheBuster("2"), the list holds cb=1 followed by cb=2.
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final ImpressionParams setFwSiteSection(@Nullable String fw_site_section) {
            // The dots in m.fwsitesection survive encoding. URLEncoder leaves letters, digits,
            // '.', '-', '*' and '_' as they are and escapes everything else, writing a space as
            // '+'.
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final ImpressionParams setCpm(@Nullable String cpm) {
            // The value is stored as the given string, with no numeric parsing or formatting. A
            // cpm of "1.50" is sent as cpm=1.50, since '.' is not escaped.
            addOptionalParam(params, "cpm", cpm);
            return this;
        }
        @NonNull
        public final ImpressionParams setSpaceId(@NonNull String spaceid) {
            // spaceid, cb and pid are required in this builder, as they are in each of the other
            // builders that have setters.
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    /**
     * Click builder. app_id, bcid, pid, r, cb and spaceid are required; bid, pt, sid and
     * m.fwsitesection are left out when null. It offers no vid, pv, vvuid or cpm setter.
     */
    public static final class ClickParams {
        /**
         * Package-private like most builders' lists. Its entries are already encoded, so
         * same-package code can pass the list to join("&", ...) without escaping anything again.
         */
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final ClickParams setAppId(@NonNull String app_id) {
            addParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final ClickParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final ClickParams setPid(@NonNull String pid) {
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final ClickParams setBid(@Nullable String bid) {
            // Optional bid: a null value adds nothing, so the joined query simply lacks bid=
            // rather than carrying an empty pair.
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final ClickParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final ClickParams setSid(@Nullable String sid) {
            // sid is optional in this builder. AdRequestParams is the one builder here whose
            // setSid requires a non-null value.
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final ClickParams setReferrer(@NonNull String r) {
            // The referrer is encoded in full, so a value such as a URL with '/' and ':' is
            // written with %2F and %3A escapes inside the r pair.
            addParam(params, "r", r);
            return this;
        }
        @NonNull
        public final ClickParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final ClickParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final ClickParams setSpaceId(@NonNull String spaceid) {
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    public static final class ViewParams {
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final ViewParams setAppId(@NonNull String app_id) {
            addParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final ViewParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final ViewParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final ViewParams setPid(@NonNull String pid) {
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final ViewParams setVid(@Nullable String vid) {
            addOptionalParam(params, "vid", vid);
            return this;
        }
        @NonNull
        public final ViewParams setSid(@Nullable String sid) {
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final ViewParams setSource(@Nullable String source) {
            // setSource writes under the one-letter key s. SlotParams.setSource uses the same key.
            addOptionalParam(params, "s", source);
            return this;
        }
        @NonNull
        public final ViewParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final ViewParams setPv(@Nullable String pv) {
            addOptionalParam(params, "pv", pv);
            return this;
        }
        @NonNull
        public final ViewParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final ViewParams setTxid(@Nullable String txid) {
            addOptionalParam(params, "txid", txid);
            return this;
        }
        @NonNull
        public final ViewParams setRid(@Nullable String rid) {
            addOptionalParam(params, "rid", rid);
            return this;
        }
        @NonNull
        public final ViewParams setAdId(@Nullable String adid) {
            addOptionalParam(params, "adid", adid);
            return this;
        }
        @NonNull
        public final ViewParams setTime(@Nullable String t) {
            // The value of t is passed through as a string. Nothing here formats or bounds it, so
            // the caller chooses its unit and form.
            addOptionalParam(params, "t", t);
            return this;
        }
        @NonNull
        public final ViewParams setReferrer(@NonNull String r) {
            addParam(params, "r", r);
            return this;
        }
        @NonNull
        public final ViewParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final ViewParams setDuration(@Nullable String al) {
            // setDuration writes the key al, not duration. A reader of the query must look for al=
            // to find it.
            addOptionalParam(params, "al", al);
            return this;
        }
        @NonNull
        public final ViewParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final ViewParams setCpm(@Nullable String cpm) {
            addOptionalParam(params, "cpm", cpm);
            return this;
        }
        @NonNull
        public final ViewParams setSpaceId(@NonNull String spaceid) {
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    /**
     * Ad engine flow builder, and the only class here with a toUrl method. ap, v and at are
     * required along with the common ids; w, h, stg, ps, txid, rid, rcid, aen, aid and cpm are
     * among its optional keys.
     */
    public static final class AdEngineFlowParams {
        /**
         * Private, unlike the other builders' lists. Only toUrl lets its pairs leave the object.
         */
        private final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final AdEngineFlowParams setAppId(@NonNull String app_id) {
            addParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setPid(@NonNull String pid) {
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setVersion(@NonNull String v) {
            addParam(params, "v", v);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setAt(@NonNull String at) {
            addParam(params, "at", at);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setVid(@Nullable String vid) {
            addOptionalParam(params, "vid", vid);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setWidth(@Nullable String w) {
            // Width and height arrive as strings. A caller holding ints converts them first; for
            // example, String.valueOf(320) gives the pair w=320.
            addOptionalParam(params, "w", w);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setHeight(@Nullable String h) {
            addOptionalParam(params, "h", h);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setAp(@NonNull String ap) {
            addParam(params, "ap", ap);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setStg(@Nullable String stg) {
            // stg is optional here and in AdSlotParams. Those two builders share most of their key
            // set.
            addOptionalParam(params, "stg", stg);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setPv(@Nullable String pv) {
            addOptionalParam(params, "pv", pv);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setPs(@Nullable String ps) {
            addOptionalParam(params, "ps", ps);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setSid(@Nullable String sid) {
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setTxid(@Nullable String txid) {
            addOptionalParam(params, "txid", txid);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setRid(@Nullable String rid) {
            addOptionalParam(params, "rid", rid);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setRcid(@Nullable String rcid) {
            addOptionalParam(params, "rcid", rcid);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setReferrer(@NonNull String r) {
            addParam(params, "r", r);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setAen(@Nullable String aen) {
            // aen, like aid and rcid, appears only in this builder and AdSlotParams, and is left
            // out when null.
            addOptionalParam(params, "aen", aen);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setAid(@Nullable String aid) {
            addOptionalParam(params, "aid", aid);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setCpm(@Nullable String cpm) {
            addOptionalParam(params, "cpm", cpm);
            return this;
        }
        @NonNull
        public final AdEngineFlowParams setSpaceId(@NonNull String spaceid) {
            addParam(params, "spaceid", spaceid);
            return this;
        }

        /**
         * Puts a relative path, with no host and no leading slash, in front of the pairs joined by
         * '&'. For example, setPid("p1").setCacheBuster("42") gives
         * trk/ad-engine-flow.gif?pid=p1&cb=42, and with no setter calls the result ends in a bare
         * '?'. The list is never cleared, so a later call repeats earlier pairs plus any added
         * since.
         */
        public final String toUrl() {
            // The pairs are already encoded by addParam, so join only inserts the '&' separators
            // and does no escaping of its own.
            return "trk/ad-engine-flow.gif?" + TrackingParams.join("&", params);
        }
    }

    /**
     * Player builder. vid and d are required along with app_id, bcid, pid, r, cb and spaceid. Its
     * keys match SearchParams except that it sends d where SearchParams sends q.
     */
    public static final class PlayerParams {
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final PlayerParams setAppId(@NonNull String app_id) {
            addParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final PlayerParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final PlayerParams setPid(@NonNull String pid) {
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final PlayerParams setVid(@NonNull String vid) {
            addParam(params, "vid", vid);
            return this;
        }
        @NonNull
        public final PlayerParams setDecile(@NonNull String d) {
            // setDecile writes the key d. The value is passed through unchanged, so any range
            // check is up to the caller.
            addParam(params, "d", d);
            return this;
        }
        @NonNull
        public final PlayerParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final PlayerParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final PlayerParams setPv(@Nullable String pv) {
            addOptionalParam(params, "pv", pv);
            return this;
        }
        @NonNull
        public final PlayerParams setSid(@Nullable String sid) {
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final PlayerParams setVpt(@Nullable String vpt) {
            // vpt and ts are both optional. Each one is added only when non-null and keeps its
            // place in call order.
            addOptionalParam(params, "vpt", vpt);
            return this;
        }
        @NonNull
        public final PlayerParams setTs(@Nullable String ts) {
            addOptionalParam(params, "ts", ts);
            return this;
        }
        @NonNull
        public final PlayerParams setReferrer(@NonNull String r) {
            addParam(params, "r", r);
            return this;
        }
        @NonNull
        public final PlayerParams setSequence(@Nullable String seq) {
            // seq is sent as given. The builder keeps no counter of its own, so the caller
            // supplies each sequence value.
            addOptionalParam(params, "seq", seq);
            return this;
        }
        @NonNull
        public final PlayerParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final PlayerParams setVcid(@Nullable String vcid) {
            addOptionalParam(params, "vcid", vcid);
            return this;
        }
        @NonNull
        public final PlayerParams setMpid(@Nullable String mpid) {
            // vcid and mpid appear in the player, search, render, video stats, video ad and beacon
            // builders, and are optional in each of them.
            addOptionalParam(params, "mpid", mpid);
            return this;
        }
        @NonNull
        public final PlayerParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final PlayerParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final PlayerParams setSpaceId(@NonNull String spaceid) {
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    /**
     * In this builder setReferrer and setAppId accept null and drop the key, while most other
     * builders require both. The only non-null keys are pid, bcid, cb and spaceid.
     */
    public static final class VideoPlaybackParams {
        /**
         * Nothing here clears this list, so reusing one builder for a second event carries over
         * every pair from the first.
         */
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final VideoPlaybackParams setPid(@NonNull String pid) {
            // pid goes through addParam and must be non-null, while vid just below may be null
            // here, unlike in PlayerParams.
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setVid(@Nullable String vid) {
            addOptionalParam(params, "vid", vid);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setReferrer(@Nullable String r) {
            // A null referrer just leaves r out of the query, instead of being required as in most
            // builders.
            addOptionalParam(params, "r", r);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setPv(@Nullable String pv) {
            addOptionalParam(params, "pv", pv);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setSid(@Nullable String sid) {
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setAppId(@Nullable String app_id) {
            addOptionalParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setCvt(@Nullable String cvt) {
            // cvt is optional. VideoAdParams has the same key, along with bft, bit, vcdn, apid and
            // p.vw.sound.
            addOptionalParam(params, "cvt", cvt);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setTime(@Nullable String t) {
            addOptionalParam(params, "t", t);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setSequence(@Nullable String seq) {
            addOptionalParam(params, "seq", seq);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setWidth(@Nullable String w) {
            addOptionalParam(params, "w", w);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setHeight(@Nullable String h) {
            addOptionalParam(params, "h", h);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setVpt(@Nullable String vpt) {
            addOptionalParam(params, "vpt", vpt);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setBft(@Nullable String bft) {
            // bft and bit are plain optional string pairs. Their values are not checked or
            // converted.
            addOptionalParam(params, "bft", bft);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setBit(@Nullable String bit) {
            addOptionalParam(params, "bit", bit);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setVcdn(@Nullable String vcdn) {
            // vcdn is added only when non-null. Its value is URL-encoded like every other value.
            addOptionalParam(params, "vcdn", vcdn);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setApid(@Nullable String apid) {
            addOptionalParam(params, "apid", apid);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setVideoSound(@Nullable String p_vw_sound) {
            // The key p.vw.sound keeps its dots after encoding, so the pair is written as
            // p.vw.sound= followed by the encoded value.
            addOptionalParam(params, "p.vw.sound", p_vw_sound);
            return this;
        }
        @NonNull
        public final VideoPlaybackParams setSpaceId(@NonNull String spaceid) {
            // spaceid is one of the four keys this builder requires; the others are pid, bcid and
            // cb.
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    /**
     * Search builder. vid and q are required with the common ids, and it offers the same optional
     * keys as PlayerParams.
     */
    public static final class SearchParams {
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final SearchParams setAppId(@NonNull String app_id) {
            addParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final SearchParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final SearchParams setPid(@NonNull String pid) {
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final SearchParams setVid(@NonNull String vid) {
            // vid is required in this builder, so a null here reaches URLEncoder.encode instead of
            // being skipped.
            addParam(params, "vid", vid);
            return this;
        }
        /**
         * Sent under the key "q".
         */
        @NonNull
        public final SearchParams setQuartile(@NonNull String q) {
            // The value is encoded like any other. A value "a b" goes out as q=a+b.
            addParam(params, "q", q);
            return this;
        }
        @NonNull
        public final SearchParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final SearchParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final SearchParams setPv(@Nullable String pv) {
            addOptionalParam(params, "pv", pv);
            return this;
        }
        @NonNull
        public final SearchParams setSid(@Nullable String sid) {
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final SearchParams setVpt(@Nullable String vpt) {
            // vpt is optional here. As everywhere in this file, the value stays a caller-supplied
            // string.
            addOptionalParam(params, "vpt", vpt);
            return this;
        }
        @NonNull
        public final SearchParams setTs(@Nullable String ts) {
            addOptionalParam(params, "ts", ts);
            return this;
        }
        @NonNull
        public final SearchParams setReferrer(@NonNull String r) {
            addParam(params, "r", r);
            return this;
        }
        @NonNull
        public final SearchParams setSequence(@Nullable String seq) {
            addOptionalParam(params, "seq", seq);
            return this;
        }
        @NonNull
        public final SearchParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final SearchParams setVcid(@Nullable String vcid) {
            addOptionalParam(params, "vcid", vcid);
            return this;
        }
        @NonNull
        public final SearchParams setMpid(@Nullable String mpid) {
            addOptionalParam(params, "mpid", mpid);
            return this;
        }
        @NonNull
        public final SearchParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final SearchParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final SearchParams setSpaceId(@NonNull String spaceid) {
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    /**
     * Slot builder. slot and at are required along with app_id, bcid, pid, r, cb and spaceid. It
     * accepts w but has no h setter, and s, ps and txid are optional.
     */
    public static final class SlotParams {
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final SlotParams setAppId(@NonNull String app_id) {
            addParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final SlotParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final SlotParams setPid(@NonNull String pid) {
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final SlotParams setAt(@NonNull String at) {
            // at is required here, as in ImpressionParams, AdEngineFlowParams and AdSlotParams.
            addParam(params, "at", at);
            return this;
        }
        @NonNull
        public final SlotParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final SlotParams setVid(@Nullable String vid) {
            addOptionalParam(params, "vid", vid);
            return this;
        }
        @NonNull
        public final SlotParams setSlot(@NonNull String slot) {
            // Only this builder has the slot key. A null value is not skipped, because the call
            // goes through addParam.
            addParam(params, "slot", slot);
            return this;
        }
        @NonNull
        public final SlotParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final SlotParams setPv(@Nullable String pv) {
            addOptionalParam(params, "pv", pv);
            return this;
        }
        @NonNull
        public final SlotParams setPs(@Nullable String ps) {
            addOptionalParam(params, "ps", ps);
            return this;
        }
        @NonNull
        public final SlotParams setSid(@Nullable String sid) {
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final SlotParams setTxid(@Nullable String txid) {
            addOptionalParam(params, "txid", txid);
            return this;
        }
        @NonNull
        public final SlotParams setReferrer(@NonNull String r) {
            addParam(params, "r", r);
            return this;
        }
        @NonNull
        public final SlotParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final SlotParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final SlotParams setSource(@Nullable String s) {
            // Same key s as ViewParams.setSource. It is left out when null.
            addOptionalParam(params, "s", s);
            return this;
        }
        @NonNull
        public final SlotParams setWidth(@Nullable String w) {
            addOptionalParam(params, "w", w);
            return this;
        }
        @NonNull
        public final SlotParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final SlotParams setSpaceId(@NonNull String spaceid) {
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    /**
     * Bare holder: a public final list with no setters and no rendering. Whatever code fills it
     * decides the keys, their order and their encoding.
     */
    public static final class AdEngineRequest {
        /**
         * To get the form the builders produce, fill it through
         * TrackingParams.addParam(request.params, name, value) or addOptionalParam, both of which
         * are public and static.
         */
        public final ArrayList<String> params = new ArrayList<>();
    }

    /**
     * Same shape as AdEngineRequest: a public list with no setters, filled by the caller with entries
     * that are already encoded.
     */
    public static final class AdServerRequest {
        /**
         * Reading code can pass this list to join("&", params) to form a query string. An empty
         * list joins to an empty string.
         */
        public final ArrayList<String> params = new ArrayList<>();
    }

    /**
     * Same shape as AdEngineRequest. The final field fixes the list instance, but its contents stay
     * mutable by any caller.
     */
    public static final class AdEngineResponse {
        /**
         * Any holder of this object can add, remove or clear entries, so two reads of the list may
         * see different contents.
         */
        public final ArrayList<String> params = new ArrayList<>();
    }

    /**
     * Same shape as AdEngineRequest. Entries are kept in the order callers add them.
     */
    public static final class AdRequest {
        /**
         * The class stores whatever strings are added. Entries need not follow the name=value
         * shape.
         */
        public final ArrayList<String> params = new ArrayList<>();
    }

    /**
     * Same shape as AdEngineRequest. Nothing here rejects duplicate keys.
     */
    public static final class VideoImpression {
        /**
         * Two entries with the same key both stay in the list, and join emits both, for example
         * vid=1&vid=2.
         */
        public final ArrayList<String> params = new ArrayList<>();
    }

    /**
     * Same shape as AdEngineRequest. An entry added without going through addParam is stored exactly as
     * given.
     */
    public static final class VideoStats {
        /**
         * A raw value holding '&' added here, rather than through addParam, splits into extra
         * pairs once joined, because join does no escaping.
         */
        public final ArrayList<String> params = new ArrayList<>();
    }

    /**
     * Ad slot builder with the same keys as AdEngineFlowParams, except that it adds dt and lacks
     * ap, w and h. It has no toUrl, so same-package code reads its params list directly.
     */
    public static final class AdSlotParams {
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final AdSlotParams setAppId(@NonNull String app_id) {
            addParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final AdSlotParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final AdSlotParams setPid(@NonNull String pid) {
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final AdSlotParams setVersion(@NonNull String v) {
            // The key is v, as in ImpressionParams and AdEngineFlowParams. It is required in all
            // three.
            addParam(params, "v", v);
            return this;
        }
        @NonNull
        public final AdSlotParams setAt(@NonNull String at) {
            addParam(params, "at", at);
            return this;
        }
        @NonNull
        public final AdSlotParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final AdSlotParams setVid(@Nullable String vid) {
            addOptionalParam(params, "vid", vid);
            return this;
        }
        @NonNull
        public final AdSlotParams setDt(@Nullable String dt) {
            // dt is optional and sent as given. DisplayParams is the only other builder with a dt
            // setter.
            addOptionalParam(params, "dt", dt);
            return this;
        }
        @NonNull
        public final AdSlotParams setStg(@Nullable String stg) {
            addOptionalParam(params, "stg", stg);
            return this;
        }
        @NonNull
        public final AdSlotParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final AdSlotParams setPv(@Nullable String pv) {
            addOptionalParam(params, "pv", pv);
            return this;
        }
        @NonNull
        public final AdSlotParams setPs(@Nullable String ps) {
            addOptionalParam(params, "ps", ps);
            return this;
        }
        @NonNull
        public final AdSlotParams setSid(@Nullable String sid) {
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final AdSlotParams setTxid(@Nullable String txid) {
            addOptionalParam(params, "txid", txid);
            return this;
        }
        @NonNull
        public final AdSlotParams setRid(@Nullable String rid) {
            addOptionalParam(params, "rid", rid);
            return this;
        }
        @NonNull
        public final AdSlotParams setRcid(@Nullable String rcid) {
            addOptionalParam(params, "rcid", rcid);
            return this;
        }
        @NonNull
        public final AdSlotParams setReferrer(@NonNull String r) {
            // r is required here. A null value reaches URLEncoder.encode through addParam.
            addParam(params, "r", r);
            return this;
        }
        @NonNull
        public final AdSlotParams setAen(@Nullable String aen) {
            addOptionalParam(params, "aen", aen);
            return this;
        }
        @NonNull
        public final AdSlotParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final AdSlotParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final AdSlotParams setAid(@Nullable String aid) {
            // aid is optional here, as it is in AdEngineFlowParams.
            addOptionalParam(params, "aid", aid);
            return this;
        }
        @NonNull
        public final AdSlotParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final AdSlotParams setCpm(@Nullable String cpm) {
            addOptionalParam(params, "cpm", cpm);
            return this;
        }
        @NonNull
        public final AdSlotParams setSpaceId(@NonNull String spaceid) {
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    /**
     * Render builder. vid is required alongside app_id, bcid, pid, r, cb and spaceid. Its optional
     * keys include vpt, w, h, ts, seq, vcid and mpid.
     */
    public static final class RenderParams {
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final RenderParams setAppId(@NonNull String app_id) {
            addParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final RenderParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final RenderParams setPid(@NonNull String pid) {
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final RenderParams setVid(@NonNull String vid) {
            // vid is required here, unlike in DisplayParams, which has no vid setter at all.
            addParam(params, "vid", vid);
            return this;
        }
        @NonNull
        public final RenderParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final RenderParams setVpt(@Nullable String vpt) {
            addOptionalParam(params, "vpt", vpt);
            return this;
        }
        @NonNull
        public final RenderParams setWidth(@Nullable String w) {
            // w and h are separate optional pairs, so a caller may send one without the other.
            addOptionalParam(params, "w", w);
            return this;
        }
        @NonNull
        public final RenderParams setHeight(@Nullable String h) {
            addOptionalParam(params, "h", h);
            return this;
        }
        @NonNull
        public final RenderParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final RenderParams setPv(@Nullable String pv) {
            addOptionalParam(params, "pv", pv);
            return this;
        }
        @NonNull
        public final RenderParams setSid(@Nullable String sid) {
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final RenderParams setTs(@Nullable String ts) {
            // ts is optional and appended in call order. Setting it twice leaves two ts pairs.
            addOptionalParam(params, "ts", ts);
            return this;
        }
        @NonNull
        public final RenderParams setReferrer(@NonNull String r) {
            addParam(params, "r", r);
            return this;
        }
        @NonNull
        public final RenderParams setSequence(@Nullable String seq) {
            addOptionalParam(params, "seq", seq);
            return this;
        }
        @NonNull
        public final RenderParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final RenderParams setVcid(@Nullable String vcid) {
            addOptionalParam(params, "vcid", vcid);
            return this;
        }
        @NonNull
        public final RenderParams setMpid(@Nullable String mpid) {
            addOptionalParam(params, "mpid", mpid);
            return this;
        }
        @NonNull
        public final RenderParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final RenderParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final RenderParams setSpaceId(@NonNull String spaceid) {
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    /**
     * Video stats builder with the same required keys as RenderParams. In place of w and h, it can
     * send t and pct.
     */
    public static final class VideoStatsParams {
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final VideoStatsParams setAppId(@NonNull String app_id) {
            addParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final VideoStatsParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final VideoStatsParams setPid(@NonNull String pid) {
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final VideoStatsParams setVid(@NonNull String vid) {
            // vid must be non-null in this builder. The call goes through addParam with no null
            // check.
            addParam(params, "vid", vid);
            return this;
        }
        @NonNull
        public final VideoStatsParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final VideoStatsParams setVpt(@Nullable String vpt) {
            addOptionalParam(params, "vpt", vpt);
            return this;
        }
        @NonNull
        public final VideoStatsParams setTime(@Nullable String t) {
            // t is optional here. The same key is used by ViewParams and VideoPlaybackParams.
            addOptionalParam(params, "t", t);
            return this;
        }
        @NonNull
        public final VideoStatsParams setPct(@Nullable String pct) {
            // pct is a string like every value here, so a number such as 50 must be converted by
            // the caller. Nothing bounds it to 0–100.
            addOptionalParam(params, "pct", pct);
            return this;
        }
        @NonNull
        public final VideoStatsParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final VideoStatsParams setPv(@Nullable String pv) {
            addOptionalParam(params, "pv", pv);
            return this;
        }
        @NonNull
        public final VideoStatsParams setSid(@Nullable String sid) {
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final VideoStatsParams setTs(@Nullable String ts) {
            addOptionalParam(params, "ts", ts);
            return this;
        }
        @NonNull
        public final VideoStatsParams setReferrer(@NonNull String r) {
            addParam(params, "r", r);
            return this;
        }
        @NonNull
        public final VideoStatsParams setSequence(@Nullable String seq) {
            addOptionalParam(params, "seq", seq);
            return this;
        }
        @NonNull
        public final VideoStatsParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final VideoStatsParams setVcid(@Nullable String vcid) {
            addOptionalParam(params, "vcid", vcid);
            return this;
        }
        @NonNull
        public final VideoStatsParams setMpid(@Nullable String mpid) {
            addOptionalParam(params, "mpid", mpid);
            return this;
        }
        @NonNull
        public final VideoStatsParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final VideoStatsParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final VideoStatsParams setSpaceId(@NonNull String spaceid) {
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    /**
     * Video ad builder. pid, bcid, vid, cb, app_id and spaceid are required, while r is optional,
     * as in VideoPlaybackParams. It shares bft, bit, cvt, vcdn, apid and p.vw.sound with that
     * builder.
     */
    public static final class VideoAdParams {
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final VideoAdParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final VideoAdParams setPid(@NonNull String pid) {
            // pid is required, so a null here is passed on to URLEncoder.encode instead of being
            // skipped.
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final VideoAdParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final VideoAdParams setVid(@NonNull String vid) {
            addParam(params, "vid", vid);
            return this;
        }
        @NonNull
        public final VideoAdParams setPv(@Nullable String pv) {
            addOptionalParam(params, "pv", pv);
            return this;
        }
        @NonNull
        public final VideoAdParams setSid(@Nullable String sid) {
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final VideoAdParams setSequence(@Nullable String seq) {
            addOptionalParam(params, "seq", seq);
            return this;
        }
        @NonNull
        public final VideoAdParams setReferrer(@Nullable String r) {
            // A null referrer leaves r out here, unlike the required setReferrer in most other
            // builders.
            addOptionalParam(params, "r", r);
            return this;
        }
        @NonNull
        public final VideoAdParams setVpt(@Nullable String vpt) {
            addOptionalParam(params, "vpt", vpt);
            return this;
        }
        @NonNull
        public final VideoAdParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final VideoAdParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final VideoAdParams setAppId(@NonNull String app_id) {
            // app_id is required in this builder, whereas VideoPlaybackParams.setAppId accepts
            // null.
            addParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final VideoAdParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final VideoAdParams setVcid(@Nullable String vcid) {
            addOptionalParam(params, "vcid", vcid);
            return this;
        }
        @NonNull
        public final VideoAdParams setMpid(@Nullable String mpid) {
            addOptionalParam(params, "mpid", mpid);
            return this;
        }
        @NonNull
        public final VideoAdParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final VideoAdParams setBft(@Nullable String bft) {
            addOptionalParam(params, "bft", bft);
            return this;
        }
        @NonNull
        public final VideoAdParams setBit(@Nullable String bit) {
            addOptionalParam(params, "bit", bit);
            return this;
        }
        @NonNull
        public final VideoAdParams setCvt(@Nullable String cvt) {
            // cvt is added only when non-null, as in VideoPlaybackParams.
            addOptionalParam(params, "cvt", cvt);
            return this;
        }
        @NonNull
        public final VideoAdParams setVcdn(@Nullable String vcdn) {
            addOptionalParam(params, "vcdn", vcdn);
            return this;
        }
        @NonNull
        public final VideoAdParams setApid(@Nullable String apid) {
            // apid is optional. Its value is URL-encoded like the rest.
            addOptionalParam(params, "apid", apid);
            return this;
        }
        @NonNull
        public final VideoAdParams setVideoSound(@Nullable String p_vw_sound) {
            addOptionalParam(params, "p.vw.sound", p_vw_sound);
            return this;
        }
        @NonNull
        public final VideoAdParams setSpaceId(@NonNull String spaceid) {
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    /**
     * Ad request builder where the usual rule is reversed: sid is required and bcid is optional.
     * Only this builder has the uuid key.
     */
    public static final class AdRequestParams {
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final AdRequestParams setAppId(@NonNull String app_id) {
            addParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final AdRequestParams setBcid(@Nullable String bcid) {
            // A null bcid is skipped, so a query from this builder can lack bcid entirely.
            addOptionalParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final AdRequestParams setSid(@NonNull String sid) {
            // sid must be non-null here. It goes through addParam, which does not test for null.
            addParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final AdRequestParams setPid(@NonNull String pid) {
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final AdRequestParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final AdRequestParams setRid(@Nullable String rid) {
            addOptionalParam(params, "rid", rid);
            return this;
        }
        @NonNull
        public final AdRequestParams setPs(@Nullable String ps) {
            addOptionalParam(params, "ps", ps);
            return this;
        }
        @NonNull
        public final AdRequestParams setReferrer(@Nullable String r) {
            addOptionalParam(params, "r", r);
            return this;
        }
        @NonNull
        public final AdRequestParams setUuid(@Nullable String uuid) {
            // uuid is optional and separate from vvuid, which this builder also accepts. Each is
            // sent only when non-null.
            addOptionalParam(params, "uuid", uuid);
            return this;
        }
        @NonNull
        public final AdRequestParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final AdRequestParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final AdRequestParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final AdRequestParams setCpm(@Nullable String cpm) {
            // cpm is optional here. It also appears in the impression, view, ad engine flow and ad
            // slot builders.
            addOptionalParam(params, "cpm", cpm);
            return this;
        }
        @NonNull
        public final AdRequestParams setSpaceId(@NonNull String spaceid) {
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    /**
     * Display builder. app_id, bcid, pid, r, cb and spaceid are required, and dt, w and h are
     * optional along with the shared ids. It has no vid setter.
     */
    public static final class DisplayParams {
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final DisplayParams setAppId(@NonNull String app_id) {
            addParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final DisplayParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final DisplayParams setPid(@NonNull String pid) {
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final DisplayParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final DisplayParams setSid(@Nullable String sid) {
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final DisplayParams setDt(@Nullable String dt) {
            // dt is left out when null. AdSlotParams sends the same key.
            addOptionalParam(params, "dt", dt);
            return this;
        }
        @NonNull
        public final DisplayParams setWidth(@Nullable String w) {
            // Width is optional and independent of height, so either may be sent alone.
            addOptionalParam(params, "w", w);
            return this;
        }
        @NonNull
        public final DisplayParams setHeight(@Nullable String h) {
            addOptionalParam(params, "h", h);
            return this;
        }
        @NonNull
        public final DisplayParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final DisplayParams setPv(@Nullable String pv) {
            addOptionalParam(params, "pv", pv);
            return this;
        }
        @NonNull
        public final DisplayParams setReferrer(@NonNull String r) {
            addParam(params, "r", r);
            return this;
        }
        @NonNull
        public final DisplayParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final DisplayParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final DisplayParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final DisplayParams setSpaceId(@NonNull String spaceid) {
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    /**
     * Beacon builder. It has the same required keys as ClickParams, plus optional vid, pv, seq,
     * vvuid, vcid and mpid.
     */
    public static final class BeaconParams {
        final ArrayList<String> params = new ArrayList<>();

        @NonNull
        public final BeaconParams setAppId(@NonNull String app_id) {
            addParam(params, "app_id", app_id);
            return this;
        }
        @NonNull
        public final BeaconParams setBcid(@NonNull String bcid) {
            addParam(params, "bcid", bcid);
            return this;
        }
        @NonNull
        public final BeaconParams setPid(@NonNull String pid) {
            addParam(params, "pid", pid);
            return this;
        }
        @NonNull
        public final BeaconParams setBid(@Nullable String bid) {
            addOptionalParam(params, "bid", bid);
            return this;
        }
        @NonNull
        public final BeaconParams setVid(@Nullable String vid) {
            // vid is optional in this builder, so a null value produces no vid pair.
            addOptionalParam(params, "vid", vid);
            return this;
        }
        @NonNull
        public final BeaconParams setPt(@Nullable String pt) {
            addOptionalParam(params, "pt", pt);
            return this;
        }
        @NonNull
        public final BeaconParams setPv(@Nullable String pv) {
            addOptionalParam(params, "pv", pv);
            return this;
        }
        @NonNull
        public final BeaconParams setSid(@Nullable String sid) {
            addOptionalParam(params, "sid", sid);
            return this;
        }
        @NonNull
        public final BeaconParams setReferrer(@NonNull String r) {
            addParam(params, "r", r);
            return this;
        }
        @NonNull
        public final BeaconParams setSequence(@Nullable String seq) {
            // seq is sent as given. The caller provides each value, since the builder tracks no
            // count.
            addOptionalParam(params, "seq", seq);
            return this;
        }
        @NonNull
        public final BeaconParams setVvuid(@Nullable String vvuid) {
            addOptionalParam(params, "vvuid", vvuid);
            return this;
        }
        @NonNull
        public final BeaconParams setVcid(@Nullable String vcid) {
            addOptionalParam(params, "vcid", vcid);
            return this;
        }
        @NonNull
        public final BeaconParams setMpid(@Nullable String mpid) {
            addOptionalParam(params, "mpid", mpid);
            return this;
        }
        @NonNull
        public final BeaconParams setCacheBuster(@NonNull String cb) {
            addParam(params, "cb", cb);
            return this;
        }
        @NonNull
        public final BeaconParams setFwSiteSection(@Nullable String fw_site_section) {
            addOptionalParam(params, "m.fwsitesection", fw_site_section);
            return this;
        }
        @NonNull
        public final BeaconParams setSpaceId(@NonNull String spaceid) {
            // spaceid is required here, as in every builder with setters.
            addParam(params, "spaceid", spaceid);
            return this;
        }
    }

    // Joins the items' string forms, putting the delimiter between each pair.
    @NonNull
    public static String join(CharSequence delimiter, Iterable items) {
        // Items are appended through StringBuilder.append(Object), which uses String.valueOf, so a
        // null item prints as null. For example, "&" over ["pid=1", "cb=9"] gives pid=1&cb=9; one
        // item gives that item alone, and no items give an empty string.
        StringBuilder builder = new StringBuilder();
        // The first flag places the delimiter only between items, never before the first or after
        // the last.
        boolean first = true;
        for (Object item : items) {
            if (first) {
                first = false;
            } else {
                // The delimiter is appended before every item except the first, so n items get n-1
                // delimiters.
                builder.append(delimiter);
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * Encodes name and value separately and joins them with a literal '=', so an '=' or '&' inside
     * the value becomes %3D or %26 and cannot break the pair. For example, name m.fwsitesection
     * with value a b&c gives m.fwsitesection=a+b%26c.
     */
    public static void addParam(ArrayList<String> params, @NonNull String name, @NonNull String value) {
        // Naming the charset as a string makes the checked UnsupportedEncodingException possible.
        // Every Java platform must support UTF-8, so the empty catch does not run in practice; if
        // it did, the pair would be left out with no error.
        try {
            // Both encode calls finish before add, so the list receives either a whole pair or
            // nothing.
            params.add(URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException ignore) {
        }
    }

    /**
     * Only the value is tested for null; the name is passed on as is. A non-null value takes the
     * same path as a required one.
     */
    public static void addOptionalParam(ArrayList<String> params, @Nullable String name, @Nullable String value) {
        if (value != null) addParam(params, name, value);
    }
}
