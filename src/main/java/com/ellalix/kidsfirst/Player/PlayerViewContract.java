/*
 * Declares the two interfaces the player relies on. View is implemented by the player screen, so
 * the presenter can push lists, positions, statuses and loaders to it and pull the token, database
 * and download manager from it. Service is the Retrofit definition of the get_videos request that
 * the presenter builds from the shared web client.
 */
package com.ellalix.kidsfirst.Player;

import android.app.DownloadManager;

import androidx.annotation.StringRes;

import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

class PlayerViewContract {
    /**
     * PlayerPresenter calls setVideosAdapter, setVideoData, showFavoriteStatus, showNoVideoDialog,
     * the bottom loader methods, showNetworkError, setControlsTheme, getToken and
     * getDatabaseReference.
     */
    public interface View {
        void showNoVideoDialog();

        void updateVideoPosition(int position);

        void showDownloadStatus(boolean status);

        void showPlaylistStatus(boolean status);

        void showFavoriteStatus(boolean status);

        void hidePrev();

        void hideNext();

        void showNext();

        void showPrev();

        /**
         * position indexes modelList. isSource is false for lists from the intent or the database
         * and true for lists parsed from a get_videos response. id is the id or category id extra.
         */
        void setVideoData(List<ModelPlayListData> modelList, int position, boolean isSource, String id, ModelPlayListData currModel);

        void setVideosAdapter(List<ModelPlayListData> modelList);

        void onSingleClick();

        void setControlsTheme();

        void hideLoader();

        void showLoader();

        void hideBottomLoader();

        void showBottomLoader();

        DatabaseUtils getDatabaseReference();

        String getToken();

        DownloadManager getDownLoadManager();

        /**
         * Takes a string resource id, such as R.string.network_error, rather than literal text.
         */
        void showNetworkError(@StringRes int error);
    }

    //Web services retrieving videos based on category
    public interface Service {
        /**
         * All values travel as GET query parameters, and page_no is the only integer.
         */
        @GET("get_videos")
        Call<ResponseBody> getVideos(@Query("auth_token") String token,
                                     @Query("category_id") String category_id,
                                     @Query("app_code") String app_id,
                                     @Query("limit") String limit,
                                     @Query("page_no") int pageNo);


    }

}
