/*
 * Declares the screen side and the server side of the category video screen. Retrofit turns each
 * Service method into a GET of get_videos under the base URL, with every parameter sent as a query
 * field.
 */
package com.ellalix.kidsfirst.Categories.CategoryData;

import androidx.annotation.StringRes;

import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Ties a category's video screen to its presenter: View is what the presenter drives, Service the
 * server's get_videos call, paged (getVideosPage) or whole (getVideos).
 */
class CategoryDataContract {

    /**
     * These are the calls a presenter makes on the screen: separate center and bottom loaders,
     * appending videos, messages, the token and the screen-time timer.
     */
    public interface View {

        void showCenterLoader();

        void showBottomLoader();

        void hideCenterLoader();

        void hideBottomLoader();

        void addVideos(List<ModelPlayListData> data);

        void showNoDataMsg();

        void showNetworkError(@StringRes int res);

        String getToken();

        void setTitle(String categoryName, String categoryId);

        long getRemainingTime();

        void showTimer(long remainingTime);

        void showTimerView();

        void hideTimerView();
    }

    public interface Service {

        /**
         * The page size is sent as text in limit, and the page index as a number in page_no.
         */
        @GET("get_videos")
        Call<ResponseBody> getVideosPage(@Query("auth_token") String token, @Query("category_id") String categoryId,
                                         @Query("app_code") String appCode, @Query("limit") String limit,
                                         @Query("page_no") int pageNo);

        @GET("get_videos")
        Call<ResponseBody> getVideos(@Query("auth_token") String token, @Query("category_id") String categoryId,
                                     @Query("app_code") String appCode);
    }
}
