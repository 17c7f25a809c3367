/*
 * Drives the downloads screen through DownloadedDataContract.View. loadVideos shows the loader,
 * then either has the view build the adapter when downloads exist or shows the empty message, and
 * finally hides the loader. handleRemainingTime starts a countdown only for a positive time left.
 */
package com.ellalix.kidsfirst.Download.DownloadedData;

import com.ellalix.kidsfirst.Database.DatabaseUtils;

class DownloadedDataPresenter {



    private DownloadedDataContract.View view;

     DownloadedDataPresenter(DownloadedDataContract.View view) {
        this.view = view;
    }

    void loadVideos(DatabaseUtils mUtils) {
        view.showLoader();

        if (mUtils.getDownloads().size() > 0) {
            view.setVideosAdapter();
            view.hideNoVideos();
        } else {
            view.showNoVideos();
        }
        view.hideLoader();
    }



    public void handleRemainingTime() {
        long timeLeft = view.getRemainingTime();
        if (timeLeft > 0) {
            view.showTimer(timeLeft);
            view.showTimerView();
        } else {
            view.hideTimerView();
        }
    }
}
