/*
 * Loads one playlist's entries and the screen-time countdown for PlayListDataActivity through its
 * View interface. getPlayListData reads the ModelPlayList from the "model" extra and shows its
 * title. It then queries DatabaseUtils by the playlist id and either hands over the list or shows
 * the empty view. handleRemainingTime starts and shows the countdown only when time is left and
 * hides it otherwise.
 */
package com.ellalix.kidsfirst.Music.PlayListData;

import android.content.Intent;

import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Music.ModelPlayList;

import java.util.List;

class DataPresenter {

    private PlayListDataContract.View view;

    public DataPresenter(PlayListDataContract.View view) {
        this.view = view;
    }

    private List<ModelPlayListData> getVideos(String id) {
        DatabaseUtils utils = view.getDatabaseInstance();
        return utils.getPlayListData(id);
    }

    public void getPlayListData(Intent mIntent) {
        ModelPlayList model = mIntent.getParcelableExtra("model");
        view.setPlayListTitle(model.title);

        List<ModelPlayListData> list = getVideos(model.id);
        if (list.size() > 0) {
            view.setVideosList(list);
            view.hideNoDataView();
        } else {
            view.showNoDataView();
        }
    }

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
