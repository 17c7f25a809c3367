/*
 * Declares the contract between the settings screen and its presenter, plus the web call used for
 * purchase receipts. View lists what the presenter can ask the screen to do, from dialogs and
 * loaders to the restore outcome and timer; Service posts a receipt with token, device type, app
 * code and amount.
 */
package com.ellalix.kidsfirst.Setting;

import androidx.annotation.StringRes;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

class SettingContract {
    public interface View {
        void showFeedBackDialog();

        void restorePurchase();

        void showRateAppDialog();

        void showVoiceDialog();

        void showShareDialog();

        void showTimePickerDialog();

        void showLoader();

        void hideLoader();

        void trueResult();

        void falseResult();

        void showNetworkError(@StringRes int mStringId);

        void showPolicy();

        void showTimer(long time);

        void hideTimerView();

        String getPrefsValue(String key);

        long getRemainingTime();

        void showTimerView();
    }

    public interface Service {
        /**
         * All five values, including the receipt JSON object, are sent as URL query parameters of
         * the POST; no request body is declared.
         */
        @POST("save_recipt")
        Call<ResponseBody> service(@Query("auth_token") String auth_token,
                                   @Query("response") JSONObject response,
                                   @Query("device_type") String device_type,
                                   @Query("app_code") String app_code,
                                   @Query("amount") String amount);
    }
}
