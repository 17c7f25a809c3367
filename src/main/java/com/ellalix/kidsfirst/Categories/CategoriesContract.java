/*
 * Pairs the callbacks a category screen offers its presenter with the Retrofit endpoint that
 * fetches the category list. The endpoint returns the raw response body, so parsing is left to
 * whoever makes the call.
 */
package com.ellalix.kidsfirst.Categories;

import androidx.annotation.StringRes;

import com.ellalix.kidsfirst.HomeFragment.ModelCategoryData;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

class CategoriesContract {
    public interface View {

        void showLoader();

        void hideLoader();

        void setAdapter(ArrayList<ModelCategoryData> data);

        void showNetworkError(@StringRes int message);

        /**
         * Supplies the auth token for the request; the fragment returns an empty string while
         * detached.
         */
        String getToken();

    }

    interface Service {

        /**
         * Sends the token and app code as query parameters named auth_token and app_code.
         */
        @GET("getCategories")
        Call<ResponseBody> getCategories(
                @Query("auth_token") String auth_token,
                @Query("app_code") String appcode
        );

    }
}
