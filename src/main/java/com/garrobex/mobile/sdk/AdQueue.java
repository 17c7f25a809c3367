/*
 * Runs an AdLoader over a queue of batches of load results and reports either the first usable ad
 * or exhaustion to AdQueueCallbacks. The constructor registers a listener on the loader.
 * onBatchReady appends batches, starts the max search timer and calls advance, which hands the
 * head batch to the loader. Each fetch or soft timeout rechecks the head batch with resolveIndex:
 * a success is delivered, a failed batch is removed and the next one started, and a pending one
 * waits. A hard timeout resets the loader and moves to the next batch. Every delivery calls
 * cancel, which marks the queue cancelled and cancels the loader.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class AdQueue<Ad, Source> {
  /**
   * The head of this list is the batch currently being loaded, and every listener callback reads
   * it with peek.
   */
  @NonNull final LinkedList<List<AdLoadResult<Ad, Source>>> queue;
  @NonNull public final AdLoader<Ad, Source> loader;
  /**
   * When true, resolveIndex stops at the first still-loading result, so a success later in the
   * batch cannot win over an earlier result that is still loading. A soft timeout clears it and a
   * hard timeout sets it again.
   */
  boolean sequential;
  /**
   * Checked only in onAdFetched. After cancel, fetch results are still forwarded to the callbacks
   * but the batch is no longer evaluated.
   */
  boolean cancelled;
  @NonNull final AdQueueCallbacks<Ad, Source> callbacks;

  public AdQueue(@NonNull AdLoader<Ad, Source> loader,
                 @NonNull AdQueueCallbacks<Ad, Source> callbacks) {
    queue = new LinkedList<>();
    sequential = true;
    cancelled = false;
    this.callbacks = callbacks;
    this.loader = loader;
    AdLoader.AdLoaderCallbacks<Ad, Source> listener = new AdLoader.AdLoaderCallbacks<Ad, Source>() {
      @Override
      public final void onSoftTimeout() {
        callbacks.onSoftTimeout();
        // From here on, any successful result in the batch may be chosen, even if an earlier one
        // is still loading.
        sequential = false;
        List<AdLoadResult<Ad, Source>> batch = queue.peek();
        ArrayList<LoadState> loadStates = new ArrayList<>(batch.size());
        for (AdLoadResult<Ad, Source> result : batch) {
          // A result still LOADING counts as in progress. Otherwise it counts as a success when it
          // holds an ad and as a failure when it does not.
          loadStates.add(result.state == AdLoadResult.LoadState.LOADING ? LoadState.PROGRESS : (result.ad != null ? LoadState.SUCCESS : LoadState.FAILURE));
        }

        // Example: states [FAILURE, PROGRESS, SUCCESS] give -1 while sequential, because the scan
        // stops at index 1. With sequential false they give 2.
        int index = resolveIndex(loadStates, sequential);
        if (index != -2) {
          if (index != -1) {
            AdLoadResult<Ad, Source> result = batch.get(index);
            deliver(result);
          }
        } else {
          // Every result in the batch failed, so drop it and start the next batch, or report
          // exhaustion if none is left.
          queue.remove();
          advance();
        }
      }
      @Override
      public final void onAdFetched(@NonNull AdLoadResult<Ad, Source> result) {
        callbacks.onAdFetched(result);

        if (!cancelled) {
          List<AdLoadResult<Ad, Source>> batch = queue.peek();
          ArrayList<LoadState> loadStates = new ArrayList<>(batch.size());
          for (AdLoadResult<Ad, Source> item : batch) {
            loadStates.add(item.state == AdLoadResult.LoadState.LOADING ? LoadState.PROGRESS : (item.ad != null ? LoadState.SUCCESS : LoadState.FAILURE));
          }
          int index = resolveIndex(loadStates, sequential);
          if (index != -2) {
            if (index != -1) {
              AdLoadResult<Ad, Source> deliverable = batch.get(index);
              deliver(deliverable);
            }
          } else {
            queue.remove();
            advance();
          }
        }
      }
      @Override
      public final void onHardTimeout() {
        AdQueue.this.callbacks.onHardTimeout();
        AdQueue.this.loader.reset();
        queue.remove();
        sequential = true;
        advance();
      }
      @Override
      public final void onAdRequested(@NonNull AdLoadResult<Ad, Source> result) {
        AdQueue.this.callbacks.onAdRequested(result);
      }
      @Override
      public final void onBatchReady(@Nullable List<List<AdLoadResult<Ad, Source>>> batches, @Nullable String txid, @Nullable String slot) {
        // The bundle is reported only when both txid and slot are present. Batches are still
        // queued either way.
        if (txid != null && slot != null) {
          callbacks.onBundleLoaded(txid, slot);
        }
        if (batches != null) {
          queue.addAll(batches);
        }
        // The max search timer starts on every batch delivery, and its expiry ends the search
        // through onMaxSearchTime.
        loader.startMaxSearchTimer();
        advance();
      }
      @Override
      public final void onMaxSearchTime() {
        AdQueue.this.callbacks.onMaxSearchTime();
        // Reaching the maximum search time reports exhaustion even if batches are still queued.
        deliver(null);
      }
    };
    // The listener is only added here and never removed, so it keeps receiving callbacks after
    // cancel.
    this.loader.listeners.add(listener);
  }

  // Index of the first loaded ad, -1 while a load is still pending, -2 when the batch has failed
  private static int resolveIndex(@NonNull List<LoadState> batchStates, boolean sequential) {
    boolean pending = false;
    for (LoadState state : batchStates) {
      if (state == LoadState.SUCCESS) {
        return batchStates.indexOf(state);
      } else if (state == LoadState.PROGRESS) {
        pending = true;
        if (sequential) {
          break;
        }
      }
    }
    return !pending ? -2 : -1;
  }

  public final void cancel() {
    cancelled = true;
    loader.cancel();
  }

  final void deliver(@Nullable AdLoadResult<Ad, Source> result) {
    if (result != null && result.ad != null) {
      callbacks.onAdReady(result.ad);
    } else {
      callbacks.onSourceExhausted();
    }
    // Every delivery, even an exhausted one, ends the queue by cancelling the loader.
    cancel();
  }

  /**
   * Empty batches are discarded until a non-empty one is found. That batch stays at the head while
   * begin and then one load per item are called. When no batches remain, exhaustion is delivered.
   */
  final void advance() {
    while (true) {
      if (!queue.isEmpty()) {
        List<AdLoadResult<Ad, Source>> batch = queue.peek();
        if (!batch.isEmpty()) {
          loader.begin();
          for (AdLoadResult<Ad, Source> item : batch) {
            loader.load(item);
          }
          break;
        } else {
          queue.remove();
        }
      } else {
        deliver(null);
        break;
      }
    }
  }

  public interface AdQueueCallbacks<Ad, Source> {
    void onBundleLoaded(@Nullable String txid, @Nullable String slot);
    void onAdReady(@NonNull Ad ad);
    void onSoftTimeout();
    void onSourceExhausted();
    void onAdRequested(@NonNull AdLoadResult<Ad, Source> result);
    void onMaxSearchTime();
    void onAdFetched(@NonNull AdLoadResult<Ad, Source> result);
    void onHardTimeout();
  }

  /**
   * The queue's own classification of one result, used only as input to resolveIndex.
   */
  enum LoadState {
    PROGRESS,
    SUCCESS,
    FAILURE
  }
}
