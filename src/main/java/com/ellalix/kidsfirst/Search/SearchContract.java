/*
 * Defines the screen callbacks SearchActivity implements for the presenter, and the Retrofit call
 * that fetches search results.
 */
package com.ellalix.kidsfirst.Search;

import androidx.annotation.StringRes;

import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

class SearchContract {


    /**
     * SearchActivity splits the string given to showNoData on commas into suggestion rows.
     */
    public interface View {
        String getToken();

        void showLoader();

        void hideLoader();

        void showBottomLoader();

        void hideBottomLoader();

        void showCenterLoader();

        void hideCenterLoader();

        void showNoData(String data);

        void showNetworkError(@StringRes int messageRes);

        void showTimer(long totalTime);

        void hideTimerView();

        void showTimerView();

        long getRemainingTime();

        void showSearchResultScreen(List<ModelPlayListData> data);

    }

    public interface Service {

        /**
         * Sends a GET to "filter" relative to the Retrofit base URL, with every argument as a
         * query parameter; page_no is numeric and the response body comes back unparsed.
         */
        @GET("filter")
        Call<ResponseBody> getSearchResult(@Query("auth_token") String token, @Query("keyword") String key,
                                           @Query("app_code") String app_code, @Query("limit") String limit, @Query("page_no") int page_No);
    }


}
