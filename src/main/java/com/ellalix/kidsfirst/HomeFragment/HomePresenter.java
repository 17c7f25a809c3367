/*
 * Loads the two lists on Home, featured videos and categories. Each comes from a cached list the
 * view returns when it has entries, and from the server otherwise. Each network load shows its own
 * loader, the top one for featured videos and the other for categories, and hides it in either
 * callback; only a failed call shows the network error. Both replies go through getData, and
 * anything but a "true" status leaves the list untouched. Callbacks run on the main thread,
 * because Constants.getWebClient posts them there.
 */
package com.ellalix.kidsfirst.HomeFragment;

import androidx.annotation.NonNull;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads Home's featured videos and categories: the lists cached in preferences when there are
 * any, else the server's.
 */
class HomePresenter {

    private HomeContract.View view;

    HomePresenter(HomeContract.View view) {
        this.view = view;
    }

    /**
     * Builds a new client and service on each call.
     */
    private HomeContract.Service service() {
        return Constants.getWebClient().create(HomeContract.Service.class);
    }

    void loadFeatured(String appCode) {
        // A null or empty cache falls through to the server.
        ArrayList<ModelPlayListData> cached = view.getFeatureDataFromPrefs();
        if (cached != null && cached.size() > 0) {
            view.setAdapter(cached);
            return;
        }
        view.showLoaderTop();
        service().getPopularVideos(view.getToken(), appCode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                view.hideLoaderTop();
                JSONArray data = getData(response);
                if (data != null) {
                    ArrayList<ModelPlayListData> list = new ArrayList<>();
                    // Each element becomes a model field by field. Some server names differ from
                    // the model's: title goes to video_title, video_image_url to video_thumb and
                    // video_download_url to video_url.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        ModelPlayListData model = new ModelPlayListData();
                        model.video_id = jsonObject.optString("video_id");
                        model.video_title = jsonObject.optString("title");
                        model.video_thumb = jsonObject.optString("video_image_url");
                        model.video_url = jsonObject.optString("video_download_url");
                        model.type = jsonObject.optString("type");
                        model.length = jsonObject.optString("length");
                        model.cat_id = jsonObject.optString("category_id");
                        list.add(model);
                    }
                    // An empty data array still sets the adapter, with an empty list.
                    view.setAdapter(list);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                view.hideLoaderTop();
                view.showNetworkError(R.string.network_error);
            }
        });
    }

    void loadCategories(String appCode) {
        ArrayList<ModelCategoryData> cached = view.getCategoryDataFromPrefs();
        if (cached != null && cached.size() > 0) {
            view.setAdapterBelow(cached);
            return;
        }
        view.showLoader();
        service().getCategories(view.getToken(), appCode).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                view.hideLoader();
                JSONArray data = getData(response);
                if (data != null) {
                    ArrayList<ModelCategoryData> list = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jsonObject = data.optJSONObject(i);
                        ModelCategoryData model = new ModelCategoryData();
                        model.text = jsonObject.optString("title");
                        model.category_id = jsonObject.optString("category_id");
                        list.add(model);
                    }
                    // Uses the same title and category_id mapping as the Categories tab.
                    view.setAdapterBelow(list);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                view.hideLoader();
                view.showNetworkError(R.string.network_error);
            }
        });
    }

    /**
     * The "data" array of a reply whose status is "true"; null for any other reply.
     */
    private JSONArray getData(Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            try {
                // The body is read whole, and only once. A reply that is not a JSON object ends in
                // the catch and gives null.
                JSONObject jsonObject = new JSONObject(response.body().string());
                if (jsonObject.optString("status").equalsIgnoreCase("true")) {
                    return jsonObject.optJSONArray("data");
                }
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        // Also reached for unsuccessful HTTP codes, so callers treat those like a false status and
        // show no error message.
        return null;
    }
}
