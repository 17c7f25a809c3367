/*
 * Groups what the download screen and its logic rely on from each other. View is what the screen
 * exposes: showing the list, loaders and errors, and access to the DownloadManager and stored
 * preferences. Service is the Retrofit API that the logic calls.
 */
package com.ellalix.kidsfirst.Download;

import android.app.DownloadManager;

import androidx.annotation.StringRes;

import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class DownloadContract {
    public interface View {
        void setAdapter(List<ModelPlayListData> modelVideoListData);

        void showNoDataMsg();

        void showError(@StringRes int resourceId);

        void showBottomLoader();

        void hideBottomLoader();

        void showCenterLoader();

        void hideCenterLoader();

        DownloadManager getDownLoadManager();

        ArrayList<ModelPlayListData> getDownloadDataFromPrefs();

        String getPrefsValue(String key);

        void trueResult();

        void falseResult();
    }

    /**
     * Each method is a POST whose arguments go in the URL query string rather than the body, and
     * each response stays a raw ResponseBody.
     */
    public interface Service {

        /**
         * Fetches one page of download URLs, with pageNo picking the page and limit its size.
         */
        @POST("get_download_url")
        Call<ResponseBody> getVideos(@Query("auth_token") String auth_token, @Query("app_code") String app_code,
                                     @Query("limit") String limit, @Query("page_no") int pageNo);

        @POST("check_expired_subscription")
        Call<ResponseBody> check_subscription(@Query("auth_token") String auth_token, @Query("app_code") String app_code,
                                              @Query("device_type") String device_type);

        /**
         * Retrofit converts the JSONObject to its string form to fill the response query value.
         */
        @POST("save_recipt")
        Call<ResponseBody> service(
                @Query("auth_token") String token,
                @Query("response") JSONObject params,
                @Query("device_type") String device_type,
                @Query("app_code") String app_code,
                @Query("amount") String amount
        );

    }
}
