package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Factory class to initialize Open Measurement components
 */
public interface AdSessionFactory {

    /**
     * Get Open Measurement session
     * @return reference to OM session
     */
    @Nullable AdSession getAdSession();


    /**
     * Create Open Measurement session using the specified parameters
     * @param videoInfos additional info describing Open Measurement session
     * @param omScript content of the OM script
     */
    void startSession(@NonNull AdVideoInfo[] videoInfos, @NonNull String omScript);

    /**
     * Get the video events object -- must be created before
     * @return reference to video events object
     */
    @Nullable VideoEvents getVideoEvents();

    /**
     * Get the ad events object -- must be created before
     * @return reference to ad events object
     */
    @Nullable AdEvents getAdEvents();
}
