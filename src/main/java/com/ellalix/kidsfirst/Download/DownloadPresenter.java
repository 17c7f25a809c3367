/*
 * Loads the downloadable video list for the fragment and hands the parsed pages back through
 * DownloadContract.View. loadVideoPage decides between the preferences cache and the server, and
 * fetchVideos runs the request with Retrofit and parses the JSON reply in its callback.
 * parseVideosResponse maps each entry to a ModelPlayListData. A loader code threads through these
 * calls: 1 means the first page, shown with the center loader and allowed to come from cache, and
 * any other value means a later page shown with the bottom loader. setSubscriptionApi checks a
 * purchase with the server and reports through trueResult or falseResult.
 */
package com.ellalix.kidsfirst.Download;

import android.util.Log;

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
import retrofit2.Retrofit;

class DownloadPresenter {

    private DownloadContract.View view;
    /**
     * Last list read from preferences; it is reassigned on each loadVideoPage and may be null.
     */
    private ArrayList<ModelPlayListData> DownloadPrefsdata = new ArrayList<>();

    DownloadPresenter(DownloadContract.View view) {
        this.view = view;
    }

    void loadVideoPage(int pageNum, int loader) {
        String token = view.getPrefsValue("token");
        DownloadPrefsdata = view.getDownloadDataFromPrefs();
        // The cache only serves the first load. For example, loadVideoPage(0, 1) with 20 cached
        // items shows them without a request, while loadVideoPage(3, 2) always fetches.
        if (loader == 1 && DownloadPrefsdata != null && !DownloadPrefsdata.isEmpty()) {
            view.setAdapter(DownloadPrefsdata);
        } else {
            fetchVideos(token, "20", pageNum, loader);
        }
    }

    void fetchVideos(String token, String limit, int page, final int loader) {
        if (loader == 1) {
            view.showCenterLoader();
        } else {
            view.showBottomLoader();
        }
        Retrofit webClient = Constants.getWebClient();
        DownloadContract.Service service = webClient.create(DownloadContract.Service.class);
        // The limit travels as the string "20" and the app name is fixed; the page number is
        // passed through unchanged.
        Call<ResponseBody> videos = service.getVideos(token, "kidsfirst", limit, page);

        videos.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (loader == 1) {
                    view.hideCenterLoader();
                } else {
                    view.hideBottomLoader();
                }
                // A non-success HTTP status only hides the loader; no message is shown.
                if (response.isSuccessful()) {
                    try {
                        String response_string = response.body().string();
                        if (!response_string.isEmpty()) {
                            JSONObject object = new JSONObject(response_string);
                            // Only a status of exactly "true" counts as data; any other status, or
                            // an empty body, shows the no-data toast.
                            if (object.optString("status").equals("true")) {
                                view.setAdapter(parseVideosResponse(object.getJSONArray("data")));
                            } else {
                                view.showNoDataMsg();
                            }
                        } else {
                            view.showNoDataMsg();
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (loader == 1) {
                    view.hideCenterLoader();
                } else {
                    view.hideBottomLoader();
                }
                // Shows the network error string after hiding the same loader the request showed.
                view.showError(R.string.network_error);
            }
        });
    }

    /**
     * Missing keys become empty strings through optString, and each item is marked with type "0".
     */
    private List<ModelPlayListData> parseVideosResponse(JSONArray data) {
        List<ModelPlayListData> arrayList = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            ModelPlayListData videosModel = new ModelPlayListData();
            videosModel.video_title = item.optString("title");
            videosModel.video_id = item.optString("video_id");
            videosModel.video_thumb = item.optString("video_image_url");
            videosModel.video_url = item.optString("video_download_url");
            videosModel.length = item.optString("length");
            videosModel.type = "0";
            arrayList.add(videosModel);
        }
        return arrayList;
    }

    /**
     * Uses its own Retrofit client with a fixed base address and no converter, so the reply is
     * read as a raw body. The status match here ignores case, unlike the one in fetchVideos.
     */
    private void setSubscriptionApi(String device_type, JSONObject data, String packageName, String productId) {
        Retrofit webClient = new Retrofit.Builder()
                .baseUrl("https://api.videoservice.example/index.php/webservices/data_v1/")
                .build();
        DownloadContract.Service service = webClient.create(DownloadContract.Service.class);
        Call<ResponseBody> validPremium = service.service(device_type, data, "android", packageName, productId);

        validPremium.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String response_data = response.body().string();
                        JSONObject jsonObject = new JSONObject(response_data);
                        String status = jsonObject.optString("status");
                        Log.e("payment tag", status);
                        if (status.equalsIgnoreCase("true")) {
                            view.trueResult();
                            Log.e("status", status);
                        } else {
                            Log.e("status", status);
                            view.falseResult();
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Only logs, so neither trueResult nor falseResult runs and the stored paidUser
                // value stays as it was.
                Log.e("payment tag", "No internet connection");
            }
        });
    }
}
