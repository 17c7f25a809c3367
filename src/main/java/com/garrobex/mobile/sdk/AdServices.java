/*
 * Groups the dispatcher, audio volume provider and ad tracker in final fields so they can be
 * passed around as one object.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

public final class AdServices {
  @NonNull public final Dispatcher dispatcher;
  @NonNull public final AudioVolumeProvider audioVolumeProvider;
  @NonNull public final AdTracker adTracker;

  public AdServices(@NonNull Dispatcher dispatcher,
                    @NonNull AudioVolumeProvider audioVolumeProvider,
                    @NonNull AdTracker adTracker) {
    this.dispatcher = dispatcher;
    this.audioVolumeProvider = audioVolumeProvider;
    this.adTracker = adTracker;
  }
}
