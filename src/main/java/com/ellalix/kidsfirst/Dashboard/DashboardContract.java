/*
 * Pairs the view callbacks that DashBoardPresenter drives with the Retrofit interface for the
 * dashboard's four POST endpoints. Every endpoint sends its values as query parameters; none sends
 * a request body.
 */
package com.ellalix.kidsfirst.Dashboard;

import androidx.annotation.StringRes;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

class DashboardContract {

    interface View{

        void showFragment();
        void falseResult();
        void trueResult();
        void setUserUnpaid();
        void hideTimerView();
        void showTimerView();
        /**
         * Takes the remaining time in milliseconds, the same unit getRemainingTime returns.
         */
        void showTimer(long millis);
        long getRemainingTime();
        void showLoader();
        void hideLoader();
        /**
         * Keyed lookup of a stored value; the presenter reads its token under the key "token".
         */
        String getPrefsValue(String key);
        String getAuthCode();
        void showNetworkError(@StringRes int error);
        void saveResponseToPrefs(String user_id, String device, String auth_token);
        void saveInfoPage(String title, String pageUrl);
        void saveHelpPage(String title, String pageUrl);
        void savePolicyPage(String title, String pageUrl);
        void saveExpDateToPrefs(String expiredDate);
        void showPolicy();
    }

    interface Service{

        @POST("new_user")
        Call<ResponseBody> getAuth(@Query("device_id") String device_id, @Query("app_code") String app_code, @Query("device_type") String device_type);

        /**
         * The receipt JSON object is sent as a query parameter, so its text form ends up in the
         * URL.
         */
        @POST("save_recipt")
        Call<ResponseBody> service(@Query("auth_token") String auth_token, @Query("response") JSONObject receipt_response, @Query("device_type") String device_type, @Query("app_code") String app_code, @Query("amount") String amount);

        @POST("getPages")
        Call<ResponseBody> getPages(@Query("auth_token") String auth_token, @Query("app_code") String app_code);

        @POST("check_expired_subscription")
        Call<ResponseBody> check_subscription(@Query("auth_token") String auth_token, @Query("app_code") String app_code,@Query("device_type")String device_type);
    }
}
