/*
 * Declares the two sides of the subscription flow: the View callbacks that SubscriptionActivity
 * implements for the presenter, and the Retrofit endpoint that posts a purchase receipt.
 */
package com.ellalix.kidsfirst.Subscription;

import androidx.annotation.StringRes;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

class SubscriptionContract {
    public interface View {
        void showLoader();
        void hideLoader();
        void trueResult();
        void falseResult();
        void showNetworkError(@StringRes int message);
        String getToken();
        void showPolicy();
        void setInfoLink();
    }

    public interface Service {
        /**
         * Sends every value as a query parameter on a POST to save_recipt, with Retrofit turning
         * the JSONObject receipt into a string value.
         */
        @POST("save_recipt")
        Call<ResponseBody> service(@Query("auth_token") String token, @Query("response") JSONObject object,@Query("device_type") String deviceType,@Query("app_code") String appCode,@Query("amount") String amount);
    }
}
