/*
 * Defines the contract between the home screen and its presenter. View lists the calls a presenter
 * can make to show the two lists, toggle two loaders, report errors, and read the token and cached
 * lists. Service declares two Retrofit GET endpoints.
 */
package com.ellalix.kidsfirst.HomeFragment;

import androidx.annotation.StringRes;

import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

class HomeContract {

    public interface View {

        void setAdapter(ArrayList<ModelPlayListData> data);

        void setAdapterBelow(ArrayList<ModelCategoryData> data);

        void showLoader();

        void hideLoader();

        void showLoaderTop();

        void hideLoaderTop();

        String getToken();

        void showNetworkError(@StringRes int res);


        ArrayList<ModelCategoryData> getCategoryDataFromPrefs();

        ArrayList<ModelPlayListData> getFeatureDataFromPrefs();
    }

    public interface Service {
        /**
         * Both endpoints take the auth token and app code as query parameters and return the raw
         * body, leaving parsing to the caller.
         */
        @GET("features_video")
        Call<ResponseBody> getPopularVideos(@Query("auth_token") String authToken, @Query("app_code") String appCode);

        @GET("getCategories")
        Call<ResponseBody> getCategories(@Query("auth_token") String authToken, @Query("app_code") String appCode);
    }
}
