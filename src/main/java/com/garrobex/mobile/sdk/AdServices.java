package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

/**
 * Groups the three ad collaborators. All are required and fixed after construction.
 */
public final class AdServices {
  @NonNull public final Dispatcher adConfig;
  @NonNull public final AudioVolumeProvider adPlayer;
  @NonNull public final AdTracker adTracker;

  public AdServices(@NonNull Dispatcher adConfig,
                    @NonNull AudioVolumeProvider adPlayer,
                    @NonNull AdTracker adTracker) {
    this.adConfig = adConfig;
    this.adPlayer = adPlayer;
    this.adTracker = adTracker;
  }
}
