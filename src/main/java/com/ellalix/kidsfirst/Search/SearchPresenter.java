/*
 * Runs paged video searches for a search screen and turns the replies into playlist items.
 * searchVideos fixes the app code and a page size of 20, then searchWebService shows one of two
 * loaders, sends the request asynchronously and hides that same loader in its callback before
 * parsing. A reply whose status is "true" becomes a list through getData; any other status hands
 * the reply's keywords to the view. The presenter also shows or hides a countdown from the view's
 * remaining time.
 */
package com.ellalix.kidsfirst.Search;

import androidx.annotation.NonNull;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only the view it reports to; each request builds its own service and call, so nothing else
 * is shared between searches.
 */
class SearchPresenter {

    private SearchContract.View view;

    SearchPresenter(SearchContract.View view) {
        this.view = view;
    }

    /**
     * Maps each element of the search "data" array to a playlist item. Missing fields become ""
     * because optString is used, and every item is given type "0". A null array (no data) gives an
     * empty list.
     */
    private List<ModelPlayListData> getData(JSONArray jsonArray) {
        List<ModelPlayListData> modelDataList = new ArrayList<>();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            ModelPlayListData modelData = new ModelPlayListData();
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            modelData.video_title = jsonObject.optString("title");
            modelData.video_thumb = jsonObject.optString("video_image_url");
            modelData.video_id = jsonObject.optString("video_id");
            modelData.video_url = jsonObject.optString("video_download_url");
            modelData.length = jsonObject.optString("length");
            modelData.type = "0";
            modelDataList.add(modelData);
        }

        return modelDataList;
    }

    private void searchWebService(String auth_token,
                                  String search,
                                  String app_code,
                                  String limit,
                                  final int pageNo,
                                  final int loaderType) {
        // The same loaderType is captured by the callback, so the loader shown here is the one
        // hidden on both success and failure.
        if (loaderType == 1) {
            view.showCenterLoader();
        } else {
            view.showBottomLoader();
        }
        // A new Retrofit service proxy is created for every search from the shared client in
        // Constants.
        SearchContract.Service service = Constants.getWebClient().create(SearchContract.Service.class);
        // pageNo goes to the server unchanged, so paging depends entirely on the caller's counter.
        Call<ResponseBody> call = service.getSearchResult(auth_token, search, app_code, limit, pageNo);
        // enqueue returns at once and the callbacks run later on the main thread, so the view must
        // still be usable when the reply arrives.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // The loader is hidden first so it disappears whatever happens during parsing.
                if (loaderType == 1) {
                    view.hideCenterLoader();
                } else {
                    view.hideBottomLoader();
                }
                // A non-2xx reply only hides the loader; no result, empty state or error reaches
                // the view.
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body at once and can throw IOException, which
                        // is caught together with JSON errors below.
                        String responseBody = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // Status is compared as text ignoring case, so "true" and "TRUE" both
                        // count; a missing status falls to the no-data branch with whatever
                        // keywords the reply carried.
                        if (jsonObject.optString("status").equalsIgnoreCase("true")) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            view.showSearchResultScreen(getData(jsonArray));
                        } else {
                            String keywords = jsonObject.optString("keywords");
                            view.showNoData(keywords);
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        view.showNetworkError(R.string.network_error);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (loaderType == 1) {
                    view.hideCenterLoader();
                } else {
                    view.hideBottomLoader();
                }
                view.showNetworkError(R.string.network_error);
            }
        });
    }

    /**
     * loaderType 1 shows the center loader, any other value the bottom loader. The page size is
     * fixed at "20".
     */
    void searchVideos(int pageNo, int loaderType, String keyword) {
        // The token is read from the view on each call, so a changed token applies from the next
        // page on.
        String auth_token = view.getToken();
        String app_code = "kidsfirst";
        String limit = "20";
        searchWebService(auth_token, keyword, app_code, limit, pageNo, loaderType);
    }

    /**
     * A remaining time of 0 or below hides the timer; any positive value is passed to showTimer
     * before the timer view is made visible.
     */
    public void handleRemainingTime() {
        long remainingTime = view.getRemainingTime();
        if (remainingTime > 0) {
            view.showTimer(remainingTime);
            view.showTimerView();
        } else {
            view.hideTimerView();
        }
    }

}
