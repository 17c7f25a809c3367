/*
 * Calls that DataPresenter makes on the playlist entries screen: the title, the entry list or the
 * empty view, a DatabaseUtils to query, and the remaining screen time with the timer view that
 * shows it.
 */
package com.ellalix.kidsfirst.Music.PlayListData;

import com.ellalix.kidsfirst.Database.DatabaseUtils;

import java.util.List;

class PlayListDataContract {
    public interface View {
        void showNoDataView();

        void hideNoDataView();

        void setPlayListTitle(String title);

        void setVideosList(List<ModelPlayListData> list);

        DatabaseUtils getDatabaseInstance();

        long getRemainingTime();

        void showTimerView();

        void hideTimerView();

        void showTimer(long remainingTime);
    }
}
