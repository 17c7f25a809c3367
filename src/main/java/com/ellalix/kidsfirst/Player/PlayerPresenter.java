/*
 * Drives the player screen: it reads how the screen was opened, works out the list of videos and
 * the starting position, and hands both to the view through PlayerViewContract.View. Lists passed
 * in the intent or read from the favorites database are shown at once. The category route first
 * fetches a page from the get_videos web service and parses its JSON in the callback. The
 * presenter keeps no state besides the view reference, so every result goes straight to the view.
 */
package com.ellalix.kidsfirst.Player;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.Database.DatabaseUtils;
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

class PlayerPresenter {
    /**
     * All output of the presenter goes through this view, and the token and database it needs are
     * also pulled from it.
     */
    private PlayerViewContract.View viewContract;

    PlayerPresenter(PlayerViewContract.View viewContract) {
        this.viewContract = viewContract;
    }

    //Checking current video is favorite or not
    void checkFavoriteStatus(DatabaseUtils databaseUtils, String id) {
        // The database lookup runs on the calling thread before the result is pushed to the view.
        boolean isFavorite = databaseUtils.checkInFavorites(id);
        viewContract.showFavoriteStatus(isFavorite);
    }


    /**
     * Builds one model per array element, in response order. Entries of type "1" get only
     * thumbnail and type, so their id, title, URL and length stay unset. Absent keys give empty
     * strings, not null. A null array (no data) gives an empty list.
     */
    private List<ModelPlayListData> getVideosData(JSONArray videosArray) {
        List<ModelPlayListData> dataList = new ArrayList<>();
        for (int i = 0; videosArray != null && i < videosArray.length(); i++) {
            JSONObject videoObject = videosArray.optJSONObject(i);
            ModelPlayListData modelVideosData = new ModelPlayListData();
            if (videoObject.optString("type").equalsIgnoreCase("1")) {
                modelVideosData.video_thumb = videoObject.optString("video_image_url");
                modelVideosData.type = videoObject.optString("type");
            } else {
                modelVideosData.video_id = videoObject.optString("video_id");
                modelVideosData.video_title = videoObject.optString("title");
                modelVideosData.video_thumb = videoObject.optString("video_image_url");
                modelVideosData.video_url = videoObject.optString("video_download_url");
                modelVideosData.type = videoObject.optString("type");
                modelVideosData.length = videoObject.optString("length");

            }
            dataList.add(modelVideosData);
        }
        return dataList;
    }

    //Loading the video list based on intent type
    void playFromIntent(Intent intent, int pageNo, int limit) {
        // Stays empty for search, because no switch case assigns it on that route.
        String id = "";
        String intentType = intent.getStringExtra("intent_type");
        String token = viewContract.getToken();
        ModelPlayListData currModel = new ModelPlayListData();
        // Each matched case passes the list to the adapter first and then to setVideoData with
        // isSource false, except category, which hands off to fetchVideos.
        switch (intentType) {

            case "featured_videos": {

                ArrayList<ModelPlayListData> dataList = intent.getParcelableArrayListExtra("featured_videos_data");
                id = intent.getStringExtra("id");
                // The current model comes from its own extra here, not from the list at the given
                // position.
                currModel = intent.getParcelableExtra("model");

                int position = intent.getIntExtra("position", 0);
                viewContract.setVideosAdapter(dataList);
                viewContract.setVideoData(dataList, position, false, id, currModel);
                break;

            }
            case "favorite": {

                List<ModelPlayListData> dataList = viewContract.getDatabaseReference().selectDataFromFavoriteTable();
                int position = intent.getIntExtra("position", 0);
                id = intent.getStringExtra("id");
                // An empty favorites table shows the no-video dialog instead of loading the
                // player.
                if (dataList.size() > 0) {
                    currModel = dataList.get(position);
                    viewContract.setVideosAdapter(dataList);
                    viewContract.setVideoData(dataList, position, false, id, currModel);
                } else {
                    viewContract.showNoVideoDialog();
                }
                break;
            }
            case "playlist": {

                ArrayList<ModelPlayListData> list = intent.getParcelableArrayListExtra("data");
                int position = intent.getIntExtra("position", 0);
                id = intent.getStringExtra("id");
                currModel = list.get(position);

                viewContract.setVideosAdapter(list);
                viewContract.setVideoData(list, position, false, id, currModel);
                break;

            }
            case "category": {

                String category_id = intent.getStringExtra("category_id");
                // Reads the same extra as category_id, so the id passed on is the category id.
                id = intent.getStringExtra("category_id");
                currModel = intent.getParcelableExtra("model");

                // Nothing is shown until the network callback delivers the list. It holds as many
                // entries as the category screen has asked for, so it reaches the tapped video.
                fetchVideos(token, category_id, "kidsfirst",
                        intent.getIntExtra("position", 0), String.valueOf(intent.getIntExtra("page_size", 20)),
                        pageNo, limit, id, currModel);
                break;

            }
        }

        // Search has no switch case, so it is handled here after the switch has matched nothing,
        // with the model taken from the search list at the given position.
        if (intentType.equals("search")) {

            ArrayList<ModelPlayListData> dataList = intent.getParcelableArrayListExtra("search_data");
            int searchPos = intent.getIntExtra("position", 0);
            ModelPlayListData model = dataList.get(searchPos);
            viewContract.setVideosAdapter(dataList);
            viewContract.setVideoData(dataList, searchPos, false, id, model);

        }
    }

    //Setting controls theme
    void applyControlsTheme() {
        viewContract.setControlsTheme();
    }

    //Fetching videos when open by category
    void fetchVideos(String token, String categoryId, String appName, final int position, String pageSize, int pageNo,
                     int limit, final String finalId, final ModelPlayListData currModel) {

        // A limit of 1 suppresses the bottom loader; any other value shows it until the response
        // arrives.
        if (limit != 1) {
            viewContract.showBottomLoader();
        }

        // A new service proxy is built from the shared web client on each call, and enqueue runs
        // the request asynchronously so the callback fires later. The pageSize string travels as
        // the limit query; with no page_size extra it is "20".
        Call<ResponseBody> call = Constants.getWebClient().create(PlayerViewContract.Service.class)
                .getVideos(token, categoryId, appName, pageSize, pageNo);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                // Mirrors the check before the request, so the loader is hidden only when it was
                // shown.
                if (limit != 1) {
                    viewContract.hideBottomLoader();
                }

                // A non-success HTTP status leaves the view unchanged apart from the loader.
                if (response.isSuccessful()) {

                    try {

                        // The body can be read only once, so it is turned into a string before
                        // parsing.
                        String responseData = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseData);
                        String status = jsonObject.optString("status");

                        // Status is compared as the text "true", ignoring case; any other value
                        // silently shows nothing.
                        if (status.equalsIgnoreCase("true")) {

                            JSONArray jsonArray = jsonObject.optJSONArray("data");

                            viewContract.setVideosAdapter(getVideosData(jsonArray));
                            // getVideosData runs again here, so the adapter and the player receive
                            // two separate lists with equal contents. isSource is true only on
                            // this network path.
                            viewContract.setVideoData(getVideosData(jsonArray), position, true, finalId, currModel);

                        }

                    } catch (IOException | JSONException e) {
                        // Read or parse errors are only printed, so the view keeps whatever it
                        // showed before.
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                // Unlike onResponse, this hides the bottom loader whatever the limit was, then
                // shows the network error message.
                viewContract.hideBottomLoader();
                viewContract.showNetworkError(R.string.network_error);
            }
        });

    }

}
