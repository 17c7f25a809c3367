/*
 * Loads a category's videos from the web service and hands them to the screen through
 * CategoryDataContract.View. Two entry points start the same kind of request: loadVideos asks for
 * one page with a center or bottom loader, and getVideos asks for the whole list with the center
 * loader. Both send the request asynchronously. Each callback hides the loader it showed, then
 * filters the JSON "data" array through getVideosData before calling addVideos.
 * handleRemainingTime shows or hides the countdown on its own.
 */
package com.ellalix.kidsfirst.Categories.CategoryData;

import android.content.Intent;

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

class CategoryDataPresenter {

    /**
     * Held for the presenter's whole life; every callback reports through it, even when the reply
     * arrives long after the request was made.
     */
    private CategoryDataContract.View view;


    CategoryDataPresenter(CategoryDataContract.View view){
        this.view = view;
    }

    // loaderType == 1 uses the center loader, any other value the bottom loader
    private void CategoryDetailWebService(String token, String category_id, String store, String limit, final int page, final int loaderType) {
        if (loaderType == 1) {
            view.showCenterLoader();
        } else {
            view.showBottomLoader();
        }

        // A service proxy is built on every call, and enqueue returns at once; results arrive only
        // in the callbacks below.
        CategoryDataContract.Service apiService = Constants.getWebClient().create(CategoryDataContract.Service.class);
        final Call<ResponseBody> webservice = apiService.getVideosPage(token, category_id, store,limit,page);
        webservice.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // The loader is hidden before the status is checked, so it goes away for every
                // reply, including failed ones.
                if (loaderType == 1) {
                    view.hideCenterLoader();
                }else{
                    view.hideBottomLoader();
                }
                // A non-2xx status hides the loader but shows no data and no message.
                if (response.isSuccessful()) {
                    try {
                        String res = response.body().string();
                        // An empty body, an unreadable one and any status other than exactly
                        // "true" (case-sensitive) end in the no-data message.
                        if (!res.isEmpty()) {
                            JSONObject jsonObject = new JSONObject(res);
                            String success = jsonObject.optString("status");
                            if (success.equals("true")) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // A reply with status "true" but no "data" array reaches addVideos
                                // as an empty list, not as the no-data message.
                                view.addVideos(getVideosData(jsonArray));
                            }else {
                                view.showNoDataMsg();
                            }
                        } else {
                            view.showNoDataMsg();
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        view.showNoDataMsg();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (loaderType == 1) {
                    view.hideCenterLoader();
                } else {
                    view.hideBottomLoader();
                }
                // A transport failure shows the network error string, never the no-data message.
                view.showNetworkError(R.string.network_error);
            }
        });
    }

    /**
     * Keeps only entries whose type is "0", compared ignoring case; optString gives "" for a
     * missing type, so those entries are dropped. A null array (no data) gives an empty list.
     */
    private List<ModelPlayListData> getVideosData(JSONArray jsonArray) {
        List<ModelPlayListData> videosList = new ArrayList<>();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            // A model is built for every entry, but it is kept only when the type check passes.
            ModelPlayListData model = new ModelPlayListData();

            // Example: entries typed "0", "1" and "0" yield two models, in their original order.
            if(jsonObject.optString("type").equalsIgnoreCase("0"))
            {
                model.video_id = jsonObject.optString("video_id");
                model.video_title = jsonObject.optString("title");
                model.video_thumb = jsonObject.optString("video_image_url");
                model.video_url = jsonObject.optString("video_download_url");
                model.type = jsonObject.optString("type");
                model.cat_id = jsonObject.optString("category_id");
                model.length = jsonObject.optString("length");
                videosList.add(model);
            }
        }
        return videosList;
    }

    /**
     * Builds 30 models with only the title set, "Item 0" through "Item 29".
     */
    private List<ModelPlayListData> setData(){
        List<ModelPlayListData> videosList = new ArrayList<>();

        for(int i=0;i<30;i++){
            ModelPlayListData model = new ModelPlayListData();
            model.video_title = "Item "+i;
            videosList.add(model);
        }
        return videosList;
    }

    /**
     * Each call asks for one page of up to 20 items from the "kidsfirst" store; loaderType picks
     * the center or bottom loader.
     */
    void loadVideos(int page, int loaderType, Intent intent){

        String token  = view.getToken();
        // Both extras come from the launching intent; a missing extra arrives as null and is
        // passed on as null.
        String category_id = intent.getStringExtra("category_id");
        String store = "kidsfirst";
        String limit = "20";
        String category_name = intent.getStringExtra("category_name");
        CategoryDetailWebService(token, category_id, store,limit,page,loaderType);
        // The title is set right after the request is queued, so it shows before any reply.
        view.setTitle(category_name, category_id);
    }

    /**
     * Unlike the paged request, this one accepts "true" in any case, and a bad body or another
     * status leaves the screen without a message.
     */
    private void setVideoApi(final String token, final String cat_id, final String store){

        view.showCenterLoader();
        CategoryDataContract.Service apiService = Constants.getWebClient().create(CategoryDataContract.Service.class);
        final Call<ResponseBody> webservice = apiService.getVideos(token, cat_id, store);
        webservice.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                view.hideCenterLoader();

                if (response.isSuccessful()) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        String success = jsonObject.optString("status");

                        // Example: "TRUE" or "True" passes here, but it would fail the exact match
                        // in the paged request.
                        if (success.equalsIgnoreCase("true")) {
                            final JSONArray jsonArray = jsonObject.optJSONArray("data");
                            view.addVideos(getVideosData(jsonArray));
                        }

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                view.hideCenterLoader();
                view.showNetworkError(R.string.network_error);
            }
        });
    }

    /**
     * The title is set first, then the unpaged request starts; the category id is read from the
     * intent again, with the same value.
     */
    public void getVideos(Intent intent){

        String caetgory_Name = intent.getStringExtra("category_name");
        String category_Id = intent.getStringExtra("category_id");
        view.setTitle(caetgory_Name, category_Id);
        final String token  = view.getToken();
        final String store = "kidsfirst";
        setVideoApi(token, intent.getStringExtra("category_id"),store);

    }

    /**
     * A positive time in milliseconds shows the countdown and its view; zero or less hides the
     * view. Any exception is printed, and the timer is left as it was.
     */
    public void handleRemainingTime(){
        try {
            long remaining_time = view.getRemainingTime();
            if (remaining_time > 0) {
                view.showTimer(remaining_time);
                view.showTimerView();
            } else {
                view.hideTimerView();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
