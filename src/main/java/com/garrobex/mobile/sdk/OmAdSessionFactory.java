/*
 * Builds an Open Measurement ad session for one ad and keeps its components. startSession
 * activates and initializes the OM SDK and turns each video info into a verification script. It
 * then configures the session with a NATIVE owner and attaches one VideoEvents and one AdEvents
 * object to the new session, which the getters return afterwards. Before the first startSession
 * all three getters return null. A failed check throws out of startSession, possibly after
 * adSession has already been set.
 */
package com.garrobex.mobile.sdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class OmAdSessionFactory implements AdSessionFactory {

    /**
     * Overwritten by each startSession call; earlier components are not finished here.
     */
    @Nullable private AdSession adSession;
    @Nullable private VideoEvents videoEvents;
    @Nullable private AdEvents adEvents;
    @NonNull private Context context;

    public OmAdSessionFactory(@NonNull Context context) {
        this.context = context;
    }

    @Override
    @Nullable
    public final AdSession getAdSession() {
        return adSession;
    }

    @Override
    public final void startSession(@NonNull AdVideoInfo[] videoInfos, @NonNull String omScript) {
        OmSdk.activate();
        // The OM SDK is initialized with the application context rather than the context passed to
        // the constructor.
        OmSdk.init(context.getApplicationContext());
        Assert.checkNotNullOrEmpty("Acmevideo", "Name is null or empty");
        Assert.checkNotNullOrEmpty("2.33", "Version is null or empty");
        final Partner partner = new Partner("Acmevideo", "2.33");
        final List<VerificationScript> verificationScripts = new ArrayList<>();
        // One verification script per video info, in array order; for example, two infos give a
        // list of two scripts.
        for (AdVideoInfo videoInfo : videoInfos) {
            URL url = UrlUtil.toUrl(videoInfo.url);
            String vendorKey = videoInfo.vendor;
            VerificationScript verificationScript;
            // A video info without a vendor yields a script with only its URL. One with a vendor
            // also passes the vendor, plus the parameters when they are non-null.
            if (vendorKey == null) {
                Assert.checkNotNull(url, "ResourceURL is null");
                verificationScript = new VerificationScript(null, url, null);
            } else {
                String parameters = videoInfo.parameters;
                Assert.checkNotNullOrEmpty(vendorKey, "VendorKey is null or empty");
                Assert.checkNotNull(url, "ResourceURL is null");
                // A vendor with null parameters gives a script without parameters; non-null
                // parameters must also be non-empty.
                if (parameters == null) {
                    verificationScript = new VerificationScript(vendorKey, url, null);
                } else {
                    Assert.checkNotNullOrEmpty(parameters, "VerificationParameters is null or empty");
                    verificationScript = new VerificationScript(vendorKey, url, parameters);
                }
            }
            verificationScripts.add(verificationScript);
        }

        Assert.checkNotNull(partner, "Partner is null");
        Assert.checkNotNull(omScript, "OM SDK JS script content is null");
        Assert.checkNotNull(verificationScripts, "VerificationScriptResources is null");
        final AdSessionContext adSessionContext = new AdSessionContext(partner, omScript, verificationScripts);
        // The owner is fixed to NATIVE and passed for both configuration arguments, so the NONE
        // check below never throws here.
        final ImpressionOwner owner = ImpressionOwner.NATIVE;
        Assert.checkNotNull(owner, "Impression owner is null");
        if (owner.equals(ImpressionOwner.NONE)) {
            throw new IllegalArgumentException("Impression owner is none");
        }
        final AdSessionConfiguration adSessionConfiguration = new AdSessionConfiguration(owner, owner);
        // Activation was requested at the top of this method; this check throws
        // IllegalStateException if the SDK still reports it inactive.
        if (!OmSdk.isActivated()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        Assert.checkNotNull(adSessionConfiguration, "AdSessionConfiguration is null");
        Assert.checkNotNull(adSessionContext, "AdSessionContext is null");
        final AdSessionImpl session = new AdSessionImpl(adSessionConfiguration, adSessionContext);
        adSession = session;

        // Video events
        Assert.checkNotNull(session, "AdSession is null");
        if (owner != session.configuration.videoEventsOwner) {
            throw new IllegalStateException("Cannot create VideoEvents for JavaScript AdSession");
        }
        // VideoEvents must be attached before the session starts; OmAdObserver starts the session
        // only after reading these components and registering its view.
        if (session.started) {
            throw new IllegalStateException("AdSession is started");
        }
        Assert.checkSessionState(session);
        // Each session node holds at most one VideoEvents and one AdEvents; creating a second
        // throws IllegalStateException.
        if (session.node.videoEvents != null) {
            throw new IllegalStateException("VideoEvents already exists for AdSession");
        }
        final VideoEvents createdVideoEvents = new VideoEvents(session);
        session.node.videoEvents = createdVideoEvents;
        videoEvents = createdVideoEvents;

        // Ad events
        final AdSession currentSession = adSession;
        // adSession was just set to the AdSessionImpl built above, so the cast holds.
        final AdSessionImpl currentSessionImpl = (AdSessionImpl) currentSession;
        Assert.checkNotNull(currentSession, "AdSession is null");
        if (currentSessionImpl.node.adEvents != null) {
            throw new IllegalStateException("AdEvents already exists for AdSession");
        }
        Assert.checkSessionState(currentSessionImpl);
        final AdEvents createdAdEvents = new AdEvents(currentSessionImpl);
        currentSessionImpl.node.adEvents = createdAdEvents;
        adEvents = createdAdEvents;
    }

    @Override
    @Nullable
    public final VideoEvents getVideoEvents() {
        return videoEvents;
    }

    @Override
    @Nullable
    public final AdEvents getAdEvents() {
        return adEvents;
    }
}
