/*
 * Turns VPAID renderer callbacks into changes to the player's session state and recorded ad
 * events, then re-renders the player after every callback. Most handlers write one vpaidState
 * field and record a matching event. onAdLoaded and onAdStopped record nothing, and stop and skip
 * also stop playback.
 */
package com.garrobex.mobile.sdk;

import androidx.annotation.NonNull;

import com.garrobex.mobile.sdk.AdState.AdEvent;
import com.garrobex.mobile.sdk.player.Player;
import com.garrobex.mobile.sdk.player.advertisement.vpaid.ErrorState;
import com.garrobex.mobile.sdk.player.advertisement.vpaid.VpaidAdRenderer;

public final class VpaidCallbacks implements VpaidAdRenderer.ViewModel.Callbacks {
  @NonNull private final Player player;
  /**
   * Taken from player.modelHolder once in the constructor, so a later replacement of that holder
   * is not seen here.
   */
  @NonNull private final PlayerModelHolder state;

  public VpaidCallbacks(@NonNull Player player) {
    this.player = player;
    state = player.modelHolder;
  }

  @Override
  public final void onAdCurrentTimeChanged(double currentTime) {
    state.session.vpaidState.currentTime = currentTime;
    player.render();
  }

  @Override
  public final void onAdClickThru(String clickThruUrl, boolean playerHandles) {
    // The click URL is stored and the click-through handled only when the player handles it. The
    // event is recorded in both cases.
    if (playerHandles) {
      state.session.vpaidState.clickUrl = clickThruUrl;
      state.handleClickThrough();
    }

    state.recordEvent(AdEvent.AdClickThru);
    player.render();
  }

  @Override
  public final void onAdDurationChange(double duration) {
    state.session.vpaidState.duration = duration;
    player.render();
  }

  @Override
  public final void onAdError() {
    // Marks the error as an internal ad error before recording the event, so the render that
    // follows sees both.
    state.session.vpaidState.errorState = ErrorState.InternalAdError;
    state.recordEvent(AdEvent.AdError);
    player.render();
  }

  @Override
  public final void onAdImpression() {
    state.recordEvent(AdEvent.AdImpression);
    player.render();
  }

  @Override
  public final void onAdLoaded() {
    // A load only re-renders and records no event.
    player.render();
  }

  @Override
  public final void onAdNotSupported() {
    state.session.vpaidState.errorState = ErrorState.AdNotSupported;
    state.recordEvent(AdEvent.AdNotSupported);
    player.render();
  }

  @Override
  public final void onAdPaused() {
    // Skipping is blocked while paused and allowed again on resume or start.
    state.session.vpaidState.skippable = false;
    state.recordEvent(AdEvent.AdPaused);
    player.render();
  }

  @Override
  public final void onAdResumed() {
    state.session.vpaidState.skippable = true;
    state.recordEvent(AdEvent.AdResumed);
    player.render();
  }

  @Override
  public final void onAdStarted() {
    state.session.vpaidState.skippable = true;
    state.recordEvent(AdEvent.AdStarted);
    player.render();
  }

  @Override
  public final void onAdStopped() {
    // A stop ends playback without recording an event.
    state.stopPlayback();
    player.render();
  }

  @Override
  public final void onAdVideoComplete() {
    state.recordEvent(AdEvent.AdVideoComplete);
    player.render();
  }

  @Override
  public final void onUniqueEventError(String errorName) {
    // Stores the error name before recording the event, so the state holds the name when the event
    // is recorded.
    state.session.vpaidState.errorName = errorName;
    state.recordEvent(AdEvent.UniqueEventError);
    player.render();
  }

  @Override
  public final void onAdVideoFirstQuartile() {
    state.recordEvent(AdEvent.AdVideoFirstQuartile);
    player.render();
  }

  @Override
  public final void onAdVideoMidpoint() {
    state.recordEvent(AdEvent.AdVideoMidpoint);
    player.render();
  }

  @Override
  public final void onAdVolumeChange(double volume) {
    // The muted flag is true exactly when the reported volume is 0.
    state.session.vpaidState.muted = volume == 0;
    state.recordEvent(AdEvent.AdVolumeChange);
    player.render();
  }

  @Override
  public final void onAdScriptLoaded() {
    state.recordEvent(AdEvent.AdScriptLoaded);
    player.render();
  }

  @Override
  public final void onAdUserAcceptInvitation() {
    state.recordEvent(AdEvent.AdUserAcceptInvitation);
    player.render();
  }

  @Override
  public final void onAdUserClose() {
    state.recordEvent(AdEvent.AdUserClose);
    player.render();
  }

  @Override
  public final void onAdUserMinimize() {
    state.recordEvent(AdEvent.AdUserMinimize);
    player.render();
  }

  @Override
  public final void onAdVideoStart() {
    state.recordEvent(AdEvent.AdVideoStart);
    player.render();
  }

  @Override
  public final void onAdVideoThirdQuartile() {
    state.recordEvent(AdEvent.AdVideoThirdQuartile);
    player.render();
  }

  @Override
  public final void onAdSkipped() {
    state.recordEvent(AdEvent.AdSkipped);
    // The skip is recorded before playback stops.
    state.stopPlayback();
    player.render();
  }
}
