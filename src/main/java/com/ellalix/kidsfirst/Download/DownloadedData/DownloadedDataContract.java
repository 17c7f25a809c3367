/*
 * Lists the calls DownloadedDataPresenter makes on its screen. DownloadedDataActivity implements
 * them to toggle the timer, loader, empty message and grid.
 */
package com.ellalix.kidsfirst.Download.DownloadedData;

class DownloadedDataContract {


    public interface View {
        void showTimerView();

        void hideTimerView();

        void showNoVideos();

        void hideNoVideos();

        void setVideosAdapter();

        long getRemainingTime();

        void showLoader();

        void hideLoader();

        void showTimer(long timeLeft);
    }

}
