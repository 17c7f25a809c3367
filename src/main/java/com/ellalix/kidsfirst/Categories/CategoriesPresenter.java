/*
 * Fills the categories view from the given cached list when it has entries, and otherwise fetches
 * the categories from the server with app code "kidsfirst". Only the network path shows and hides
 * the loader. Its callbacks run on the main thread, because Constants.getWebClient posts them
 * there, so they may touch the view directly. A reply that is unsuccessful, unreadable or has a
 * status other than "true" only hides the loader and leaves the view unchanged; a failed call also
 * shows the network error.
 */
package com.ellalix.kidsfirst.Categories;

import androidx.annotation.NonNull;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.HomeFragment.ModelCategoryData;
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
 * Shows the categories Home cached, or asks the server for them when nothing is cached.
 */
class CategoriesPresenter {

    private CategoriesContract.View view;

    CategoriesPresenter(CategoriesContract.View view) {
        this.view = view;
    }

    /**
     * A null list and an empty list both count as nothing cached, so both fall through to the
     * request.
     */
    void loadCategories(ArrayList<ModelCategoryData> cached) {
        if (cached != null && cached.size() > 0) {
            view.setAdapter(cached);
            return;
        }
        view.showLoader();
        // A new client and service are built for each uncached load.
        CategoriesContract.Service service = Constants.getWebClient().create(CategoriesContract.Service.class);
        service.getCategories(view.getToken(), "kidsfirst").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                view.hideLoader();
                if (response.isSuccessful()) {
                    try {
                        // The reply body can be read only once and must be a JSON object carrying
                        // "status" and "data"; anything else ends in the catch with the view left
                        // as it was.
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.optString("status").equalsIgnoreCase("true")) {
                            view.setAdapter(getCategories(jsonObject.optJSONArray("data")));
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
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
     * The server's "title" is the category's name, kept in text. A null array (no data) gives an
     * empty list.
     */
    private ArrayList<ModelCategoryData> getCategories(JSONArray jsonArray) {
        ArrayList<ModelCategoryData> list = new ArrayList<>();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            ModelCategoryData model = new ModelCategoryData();
            model.text = jsonObject.optString("title");
            model.category_id = jsonObject.optString("category_id");
            list.add(model);
        }
        return list;
    }
}
