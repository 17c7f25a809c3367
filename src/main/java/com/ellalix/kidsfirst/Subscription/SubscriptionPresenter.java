package com.ellalix.kidsfirst.Subscription;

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

/**
 * Presenter for the subscription screen: the page links go back to the view, and a purchase
 * receipt goes to the server, whose answer sets the user paid or unpaid.
 */
class SubscriptionPresenter {

    private SubscriptionContract.View view;

    SubscriptionPresenter(SubscriptionContract.View view) {
        this.view = view;
    }

    void showPolicy() {
        view.showPolicy();
    }

    void showInfoLink() {
        view.setInfoLink();
    }

    /**
     * A null receipt sends an empty JSON object. A non-null receipt must be valid JSON, or
     * JSONException is thrown before any request starts.
     */
    void subscribe(String receipt) throws JSONException {
        JSONObject data = receipt == null ? new JSONObject() : new JSONObject(receipt);
        setSubscriptionApi(view.getToken(), data, "kidsfirst", "0.99");
    }

    /**
     * A status of "true", in any letter case, makes the user paid; any other status unpaid. A
     * non-2xx reply only hides the loader.
     */
    private void setSubscriptionApi(String auth_token, JSONObject jsonObject, String content, String amount) {
        view.showLoader();
        SubscriptionContract.Service service = Constants.getWebClient().create(SubscriptionContract.Service.class);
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
                if (response.isSuccessful()) {
                    try {
                        String status = new JSONObject(response.body().string()).optString("status");
                        Log.e("payment tag", status);
                        if (status.equalsIgnoreCase("true")) {
                            view.trueResult();
                        } else {
                            view.falseResult();
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
