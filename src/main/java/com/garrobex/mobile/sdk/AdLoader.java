package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for an ad loading process that reports its progress to the registered listeners.
 *
 * @param <Ad> type of ad instance
 * @param <Source> the source used to fetch the ad
 */
public abstract class AdLoader<Ad, Source> {
  protected long timeout;

  /**
   * Public so AdQueue can register itself; every listener gets each progress event.
   */
  @NonNull
  public List<AdLoaderCallbacks<Ad,Source>> listeners;

  public AdLoader() {
    listeners = new ArrayList<>();
  }

  public interface AdLoaderCallbacks<Ad,Source> {
    void onSoftTimeout();
    void onAdFetched(@NonNull AdLoadResult<Ad, Source> result);
    void onHardTimeout();
    void onAdRequested(@NonNull AdLoadResult<Ad, Source> result);
    void onBatchReady(@Nullable List<List<AdLoadResult<Ad, Source>>> batches, @Nullable String txid, @Nullable String slot);
    void onMaxSearchTime();
  }

  /**
   * AdQueue calls begin before loading each batch, cancel on cancel, startMaxSearchTimer after
   * batches arrive, and reset once a batch finishes.
   */
  public abstract void start();
  public abstract void begin();
  public abstract void load(@NonNull AdLoadResult<Ad, Source> result);
  public abstract void cancel();
  public abstract void startMaxSearchTimer();
  public abstract void reset();
}
