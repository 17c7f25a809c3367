/*
 * Lets a caller ask for one video to be downloaded; DownloadFragment implements it.
 */
package com.ellalix.kidsfirst.Download;

import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;

public interface DownloadListener {
    void downloadVideo(ModelPlayListData item);
}
