/*
 * Hosts a VPAID ad in a WebView. render builds a JavaScript-enabled WebView for the runner page,
 * waits for it to finish loading, then passes the view model as JSON to the page's
 * vpaid_runner.render function. Messages come back through the JsBridge object, which the page
 * calls as nativeVpaidInterface. Each message is parsed into an AdEvent and forwarded to the
 * current callbacks on the view's thread via post. Both directions share the callbacks field, so
 * once dispose clears it, any message still in flight is ignored.
 */
package com.garrobex.mobile.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrobex.mobile.sdk.player.advertisement.vpaid.VpaidAdRenderer;

import org.json.JSONException;
import org.json.JSONObject;

public final class VpaidAdView extends FrameLayout implements VpaidAdRenderer {

    /**
     * The URL the current WebView was built for. render compares against it to decide whether to
     * rebuild the view.
     */
    @Nullable
    private String currentUrl;

    @Nullable
    private WebView webView;

    @Nullable
    private VpaidAdRenderer.ViewModel.Callbacks callbacks;

    /**
     * Becomes true when the WebView reports 100% progress. Until then, render does not push the
     * model, because the page's script is not ready.
     */
    private boolean pageLoaded;

    public VpaidAdView(@NonNull Context context) {
        super(context, null, 0);
    }

    /**
     * Serializes five view-model fields into a JSON object and calls the page function through a
     * javascript: URL. A JSON failure reports the ad as stopped to the current callbacks.
     */
    final void pushViewModel(final VpaidAdRenderer.ViewModel viewModel) {

        JSONObject params = new JSONObject();

        try {
            params.put("url", viewModel.url);
            params.put("adParameters", viewModel.adParameters);
            params.put("rate", viewModel.rate);
            params.put("isMuted", viewModel.isMuted);
            params.put("isSessionCompleted", viewModel.isSessionCompleted);

        } catch (JSONException exception) {

            if (callbacks != null) {
                callbacks.onAdStopped();
            }
        }

        if (webView != null) {
            // String.valueOf turns the object into JSON text, for example
            // vpaid_runner.render({"url":"...","rate":1,"isMuted":false,...});.
            webView.loadUrl("javascript:vpaid_runner.render(" + String.valueOf(params) + ");");
        }
    }

    @Override
    public final void dispose() {
        // Detaches the WebView before destroying it so the layout no longer refers to a destroyed
        // view.
        removeAllViews();

        if (webView != null) {
            webView.destroy();
            webView = null;
            // Reset so that a later WebView waits for its own page load before receiving a model.
            pageLoaded = false;
        }

        // Clearing the URL means the next render with rate 1 builds a new WebView, even for the
        // same URL. Clearing callbacks makes the bridge drop later messages and turns pending
        // posted runnables into no-ops.
        currentUrl = null;
        callbacks = null;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    public final void render(final VpaidAdRenderer.ViewModel model) {

        // A model without an ad URL tears the view down instead of rendering.
        if (model.url == null) {
            dispose();
            return;
        }

        // A new WebView is built only when the URL changes and the rate equals 1. For example, a
        // new URL arriving with rate 0.5 keeps the existing view and just pushes the model to it.
        if (!model.url.equals(currentUrl) && model.rate == 1) {
            currentUrl = model.url;

            // The old WebView is removed and destroyed before its replacement is added, so only
            // one page runs at a time.
            removeAllViews();
            if (webView != null) {
                webView.destroy();
            }
            addView(webView = new WebView(getContext()), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            webView.getSettings().setJavaScriptEnabled(true);
            // Mixed content is allowed so that the runner page can load ad resources over plain
            // HTTP even when it is served over HTTPS.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            // Exposes JsBridge to page scripts as the global nativeVpaidInterface, whose
            // handleMessage method sends events back to this view.
            webView.addJavascriptInterface(new JsBridge(), "nativeVpaidInterface");
            webView.setWebChromeClient(new WebChromeClient() {

                @Override public Bitmap getDefaultVideoPoster() {
                    // A 1x1 ALPHA_8 bitmap replaces the WebView's default poster for video
                    // elements.
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    // On first full load this pushes the model captured when this WebView was
                    // created. Later models are pushed directly by render, since pageLoaded is
                    // then true.
                    if (progress == 100) {
                        pageLoaded = true;
                        pushViewModel(model);
                    }
                }
            });
            // The runner page is loaded from documentUrl. The ad's own url reaches the page only
            // later, inside the pushed JSON.
            webView.loadUrl(model.documentUrl);
        }

        // For a page that has already loaded, the model is pushed at once. While a page is still
        // loading, onProgressChanged does the push instead.
        if (webView != null && pageLoaded) {
            pushViewModel(model);
        }

        // Callbacks are replaced only after the push. From this point, events from the page go to
        // the new model's callbacks.
        if (model.callbacks != callbacks) {
            callbacks = model.callbacks;
        }

    }

    /**
     * Constant names must match the name field sent by the page exactly, because valueOf looks
     * them up by name.
     */
    enum AdEvent {
        AdNotSupported,
        AdResumed,
        AdCurrentTimeChanged,
        UniqueEventError,
        AdScriptLoaded,
        AdLoaded,
        AdStarted,
        AdStopped,
        AdSkipped,
        AdDurationChange,
        AdVolumeChange,
        AdImpression,
        AdVideoStart,
        AdVideoFirstQuartile,
        AdVideoMidpoint,
        AdVideoThirdQuartile,
        AdVideoComplete,
        AdClickThru,
        AdUserAcceptInvitation,
        AdUserMinimize,
        AdUserClose,
        AdPaused,
        AdError
    }

    /**
     * WebView calls handleMessage on a thread other than the UI thread, so every callback is
     * posted to the view's thread. Each posted runnable checks callbacks again, because dispose
     * may clear them before it runs.
     */
    final class JsBridge {

        @JavascriptInterface
        public final void handleMessage(String messageRaw) {
            // Messages that arrive while no callbacks are set are dropped without parsing.
            if (callbacks == null) {
                return;
            }

            String eventName = "";
            String eventValue = "";

            // The message is expected as JSON with string fields name and value, for example
            // {"name":"AdVolumeChange","value":"0.5"}.
            try {
                JSONObject jsonObject = new JSONObject(messageRaw);

                eventName = jsonObject.getString("name");
                eventValue = jsonObject.getString("value");

            } catch (JSONException exception) {
                // Malformed JSON reports the ad as stopped. If name was never read, eventName
                // stays empty, and valueOf then rejects it below.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callbacks != null) {
                            callbacks.onAdStopped();
                        }
                    }
                });
            }

            AdEvent eventType;
            try {
                // valueOf throws for any unknown or empty name, so unrecognized events are
                // ignored.
                eventType = AdEvent.valueOf(eventName);
            } catch (Exception e) {
                return;
            }

            switch (eventType) {
                case AdNotSupported:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdNotSupported();
                            }
                        }
                    });
                    break;
                case AdResumed:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdResumed();
                            }
                        }
                    });
                    break;
                case AdCurrentTimeChanged:
                    // The value arrives as a numeric string such as "12.5". It is parsed on the
                    // bridge thread and captured as a final local for the posted runnable.
                    final double timeElapsed = Double.parseDouble(eventValue);

                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdCurrentTimeChanged(timeElapsed);
                            }
                        }
                    });
                    break;
                case UniqueEventError:
                    try {
                        // The value is itself JSON text containing a name field. If it cannot be
                        // parsed, no callback is made.
                        final String errorName = new JSONObject(eventValue).getString("name");

                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (callbacks != null) {
                                    callbacks.onUniqueEventError(errorName);
                                }
                            }
                        });
                    } catch (JSONException exception) {
                    }
                    break;
                case AdScriptLoaded:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdScriptLoaded();
                            }
                        }
                    });
                    break;
                case AdLoaded:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdLoaded();
                            }
                        }
                    });
                    break;
                case AdStarted:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdStarted();
                            }
                        }
                    });
                    break;
                case AdStopped:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdStopped();
                            }
                        }
                    });
                    break;
                case AdSkipped:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdSkipped();
                            }
                        }
                    });
                    break;
                case AdDurationChange:
                    // The new duration, like the time and volume values, is parsed from the value
                    // string before posting.
                    final double newDuration = Double.parseDouble(eventValue);

                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdDurationChange(newDuration);
                            }
                        }
                    });
                    break;
                case AdVolumeChange:

                    final double volume = Double.parseDouble(eventValue);

                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdVolumeChange(volume);
                            }
                        }
                    });
                    break;
                case AdImpression:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdImpression();
                            }
                        }
                    });
                    break;
                case AdVideoStart:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdVideoStart();
                            }
                        }
                    });
                    break;
                case AdVideoFirstQuartile:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdVideoFirstQuartile();
                            }
                        }
                    });
                    break;
                case AdVideoMidpoint:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdVideoMidpoint();
                            }
                        }
                    });
                    break;
                case AdVideoThirdQuartile:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdVideoThirdQuartile();
                            }
                        }
                    });
                    break;
                case AdVideoComplete:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdVideoComplete();
                            }
                        }
                    });
                    break;
                case AdClickThru:
                    try {
                        // The value is nested JSON with url and isPlayerHandles fields. If either
                        // is missing or malformed, the click is dropped without a callback.
                        JSONObject jsonObject = new JSONObject(eventValue);
                        final String url = jsonObject.getString("url");
                        final boolean playerHandles = jsonObject.getBoolean("isPlayerHandles");

                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (callbacks != null) {
                                    callbacks.onAdClickThru(url, playerHandles);
                                }
                            }
                        });

                    } catch (JSONException exception) {
                    }

                    break;
                case AdUserAcceptInvitation:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdUserAcceptInvitation();
                            }
                        }
                    });
                    break;
                case AdUserMinimize:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdUserMinimize();
                            }
                        }
                    });
                    break;
                case AdUserClose:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdUserClose();
                            }
                        }
                    });
                    break;
                case AdPaused:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdPaused();
                            }
                        }
                    });
                    break;
                case AdError:
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (callbacks != null) {
                                callbacks.onAdError();
                            }
                        }
                    });
                    break;
            }
        }
    }
}
