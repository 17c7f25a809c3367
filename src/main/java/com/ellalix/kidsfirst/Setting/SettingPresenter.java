/*
 * Mediates the settings screen: most methods pass a user request straight to the view, which owns
 * the dialogs, preferences and timer display. handleRemainingTime asks the view for the time left
 * and chooses whether to show or hide the timer. subscribe turns a product string into a JSON
 * payload and posts it with the stored token through a Retrofit service. The asynchronous reply
 * hides the loader and reports a true result, a false result or a network error back to the same
 * view.
 */
package com.ellalix.kidsfirst.Setting;

import android.util.Log;

import androidx.annotation.NonNull;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SettingPresenter {

    private SettingContract.View view;

    SettingPresenter(SettingContract.View view) {
        this.view = view;
    }

    void restorePurchase() {
        view.restorePurchase();
    }

    void showPolicy() {
        view.showPolicy();
    }

    void showFeedBackDialog() {
        view.showFeedBackDialog();
    }

    void showRateAppDialog() {
        view.showRateAppDialog();
    }

    void showShareDialog() {
        view.showShareDialog();
    }

    void showTimePickerDialog() {
        view.showTimePickerDialog();
    }

    void showVoiceDialog() {
        view.showVoiceDialog();
    }

    public void handleRemainingTime() {
        long show_time = view.getRemainingTime();
        // Zero or a negative value counts as no time left: a value of 0 hides the timer view,
        // while 5000 is passed to showTimer and the view is shown.
        if (show_time > 0) {
            view.showTimer(show_time);
            view.showTimerView();
        } else {
            view.hideTimerView();
        }
    }

    private void setSubscriptionApi(String auth_token, JSONObject jsonObject, String content, String amount) {
        // The loader goes up before the request and is hidden first in both callbacks, so it is
        // cleared for every reply and every failure.
        view.showLoader();
        SettingContract.Service service = Constants.getWebClient().create(SettingContract.Service.class);
        // The platform argument is fixed to "android"; content and amount are supplied by
        // subscribe.
        Call<ResponseBody> call = service.service(auth_token, jsonObject, "android", content, amount);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                view.hideLoader();
                view.showNetworkError(R.string.network_error);
            }

            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                view.hideLoader();
                // A non-success HTTP code only hides the loader and reaches neither trueResult nor
                // falseResult.
                if (response.isSuccessful()) {

                    try {
                        String res = response.body().string();
                        JSONObject obj = new JSONObject(res);
                        String status = obj.optString("status");
                        Log.e("payment tag", status);

                        // The comparison ignores case; a missing status becomes an empty string
                        // through optString and so goes to falseResult.
                        if (status.equalsIgnoreCase("true")) {
                            view.trueResult();
                            Log.e("status", status);
                        } else {
                            Log.e("status", status);
                            view.falseResult();
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * A null product sends an empty JSON object; a non-null product that is not a valid JSON
     * object throws JSONException before any request is made.
     */
    void subscribe(String product) throws JSONException {
        String auth_token = view.getPrefsValue("token");
        JSONObject data;
        if (product == null) {
            data = new JSONObject();
        } else {
            data = new JSONObject(product);
        }
        setSubscriptionApi(auth_token, data, "kidsfirst", "0.99");
    }
}
