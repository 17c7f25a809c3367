/*
 * Runs the dashboard's server calls and passes each outcome to DashboardContract.View: device
 * registration, the subscription check, receipt saving and fetching the info pages. Every call is
 * a POST sent with enqueue. loadPages and checkSubscription send a token they read back from the
 * view, so they use whatever authenticateDevice's reply led the view to store. A loader wraps
 * every request except the page fetch, and it is hidden in both callbacks.
 */
package com.ellalix.kidsfirst.Dashboard;

import android.util.Log;

import androidx.annotation.NonNull;

import com.ellalix.kidsfirst.Constants;
import com.ellalix.kidsfirst.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class DashBoardPresenter {

    /**
     * All results, loaders and stored values go through this view; the presenter keeps no state of
     * its own.
     */
    private DashboardContract.View view;

    DashBoardPresenter(DashboardContract.View view){
        this.view = view;
    }

    /**
     * The device type sent is always "android"; the id and app code come from the caller.
     */
    void authenticateDevice(String device_id, String app_code){
        String device = "android";
        view.showLoader();
        DashboardContract.Service apiService = Constants.getWebClient().create(DashboardContract.Service.class);
        final Call<ResponseBody> webservice = apiService.getAuth(device_id, app_code, device);
        webservice.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Hidden before the status check, so a non-2xx reply ends with neither the
                // fragment nor an error.
                view.hideLoader();

                if (response.isSuccessful()) {
                    try {
                        String res = response.body().string();
                        JSONObject jsonObject = new JSONObject(res);
                        // optString gives "" for a missing key, so a reply without these fields
                        // still shows the fragment and saves empty strings.
                        String id = jsonObject.optString("user_id");
                        String device = jsonObject.optString("device");
                        String auth = jsonObject.optString("auth_token");

                        // The fragment is shown before the ids are saved.
                        view.showFragment();
                        view.saveResponseToPrefs(id,device,auth);

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        // Only a body that cannot be read or parsed reaches this error; a rejected
                        // status is silent.
                        view.showNetworkError(R.string.network_error);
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
     * Sends a purchase receipt. Status "true" in any case calls trueResult, any other or missing
     * status calls falseResult, and a parse error calls neither.
     */
    private void setSubscriptionApi(String auth_token, JSONObject response, String app_code, String amount){

        view.showLoader();
        DashboardContract.Service apiService = Constants.getWebClient().create(DashboardContract.Service.class);
        // The receipt object goes out as a query parameter, not in the request body.
        final Call<ResponseBody> webservice = apiService.service(auth_token, response , "android", app_code, amount);
        webservice.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                view.hideLoader();

                if (response.isSuccessful()) {
                    try {
                        String res = response.body().string();

                        JSONObject jsonObject = new JSONObject(res);
                        String success = jsonObject.optString("status");

                        Log.e("payment tag", success);

                        if (success.equalsIgnoreCase("true")) {
                            view.trueResult();
                            Log.e("status", success);
                        } else {
                            Log.e("status", success);
                            view.falseResult();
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
     * Shows no loader, and its failure callback is empty, so a failed fetch leaves the saved pages
     * unchanged without telling the user.
     */
    void loadPages(){

        String token = view.getPrefsValue("token");
        final String appCode = "kidsfirst";
        DashboardContract.Service apiService = Constants.getWebClient().create(DashboardContract.Service.class);
        final Call<ResponseBody> webservice = apiService.getPages(token, appCode);
        webservice.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        String res = response.body().string();

                        JSONObject jsonObject = new JSONObject(res);
                        String success = jsonObject.optString("status");
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        // The status must be exactly "true"; "TRUE" saves nothing.
                        if(success.equals("true") && jsonArray != null && jsonArray.length() > 3){

                            // Entries 1, 2 and 3 become the info, help and policy pages; entry 0
                            // is not read. A reply with fewer entries saves none.
                            String title1 = jsonArray.optJSONObject(1).optString("title");
                            String pageUrl1 = jsonArray.optJSONObject(1).optString("page_url");

                            String title2 = jsonArray.optJSONObject(2).optString("title");
                            String pageUrl2 = jsonArray.optJSONObject(2).optString("page_url");

                            String title3 = jsonArray.optJSONObject(3).optString("title");
                            String pageUrl3 = jsonArray.optJSONObject(3).optString("page_url");

                            view.saveInfoPage(title1, pageUrl1);
                            view.saveHelpPage(title2, pageUrl2);
                            view.savePolicyPage(title3, pageUrl3);

                        }

                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            // Left empty: network failures here are ignored.
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Only status "false", in any case, marks the user unpaid. Any other value, including a
     * missing status read as "", counts as paid and saves expired_date, which is "" when absent.
     */
    void checkSubscription(){

        view.showLoader();
        String auth = view.getAuthCode();
        final String appCode = "kidsfirst";
        final String device = "android";
        DashboardContract.Service apiService = Constants.getWebClient().create(DashboardContract.Service.class);
        final Call<ResponseBody> webservice = apiService.check_subscription(auth, appCode, device);
        webservice.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {

                view.hideLoader();

                if (response.isSuccessful()) {
                    try {
                        String res = response.body().string();

                        JSONObject jsonObject = new JSONObject(res);
                        String success = jsonObject.optString("status");
                        if(success.equalsIgnoreCase("false"))
                        {
                            view.setUserUnpaid();
                            Log.e("dashboard", success);
                        }
                        else
                        {
                            Log.e("dashboard", success);
                            String expired_date = jsonObject.optString("expired_date");

                           // Example: {"status":"true","expired_date":"x"} saves "x", and {} saves
                           // "".
                           view.saveExpDateToPrefs(expired_date);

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
     * Same rule as the category screen: a positive time shows the countdown, zero or less hides
     * it; no exception is caught here.
     */
    public void handleRemainingTime(){
        long remaining_time = view.getRemainingTime();
        if (remaining_time > 0) {
            view.showTimer(remaining_time);
            view.showTimerView();

        } else {
            view.hideTimerView();
        }
    }

    /**
     * Only passes the click to the view, which opens the policy.
     */
    public void setPrivacyClick(){
        view.showPolicy();
    }


}
