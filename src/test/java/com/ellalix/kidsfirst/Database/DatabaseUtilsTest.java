/*
 * Checks that DatabaseUtils writes, finds, lists, counts, updates and deletes rows in four tables:
 * favourites, playlists with their videos, download counters, and downloads. Each test builds its
 * rows with the video helper, writes them, reads them back with the matching check, select or
 * count method, then removes them. Each test first asserts that its id is absent, so it expects no
 * rows left over from another test.
 */
package com.ellalix.kidsfirst.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.ellalix.kidsfirst.Download.DownloadedData.ModelDownloadCounter;
import com.ellalix.kidsfirst.Music.ModelPlayList;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The database jobs, through DatabaseUtils on the bundled asset. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUtilsTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own
     * DatabaseUtils on the Robolectric application context.
     */
    private final DatabaseUtils utils = new DatabaseUtils(RuntimeEnvironment.getApplication());

    static ModelPlayListData video(String id) {
        ModelPlayListData video = new ModelPlayListData();
        video.video_id = id;
        video.video_title = "Title " + id;
        video.video_thumb = "http://localhost/" + id + ".png";
        video.video_url = "http://localhost/" + id + ".mp4";
        video.length = "125";
        return video;
    }

    @Test
    public void favouriteIsAddedFoundListedAndDeleted() throws Exception {
        assertFalse(utils.checkInFavorites("v1"));
        utils.insertFavoriteList(video("v1"));
        assertTrue(utils.checkInFavorites("v1"));
        // The list is read back to check that the stored title and url match what video("v1") set.
        List<ModelPlayListData> favourites = utils.selectDataFromFavoriteTable();
        assertEquals(1, favourites.size());
        assertEquals("Title v1", favourites.get(0).video_title);
        assertEquals("http://localhost/v1.mp4", favourites.get(0).video_url);
        assertEquals(1, utils.getFavoritesCount());
        utils.deleteFavorite("v1");
        assertFalse(utils.checkInFavorites("v1"));
        assertEquals(0, utils.getFavoritesCount());
    }

    @Test
    public void playlistHoldsItsVideosUntilDeleted() {
        // createPlayList returns the new row's id. The test expects ids that are positive and
        // rising, so "Songs" comes before "Cars".
        long first = utils.createPlayList("Songs");
        long second = utils.createPlayList("Cars");
        assertTrue(first > 0 && second > first);
        ModelPlayListData video = video("v2");
        // The video is tied to its playlist by the list id turned into a string, and the list is
        // read back with the same string.
        video.playlist_id = String.valueOf(first);
        utils.insertPlayListData(video);

        List<ModelPlayList> lists = utils.getPlayLists();
        assertEquals(2, lists.size());
        // getPlayLists returns lists in creation order, so "Songs" is at index 0.
        assertEquals(String.valueOf(first), lists.get(0).id);
        assertEquals("Songs", lists.get(0).title);
        List<ModelPlayListData> videos = utils.getPlayListData(String.valueOf(first));
        assertEquals(1, videos.size());
        assertEquals("http://localhost/v2.png", videos.get(0).video_thumb);
        assertTrue(utils.getPlayListData(String.valueOf(second)).isEmpty());

        // The list and its videos are removed by two separate calls. After both, one list is left
        // and the first list has no videos.
        utils.deletePlayList(String.valueOf(first));
        utils.deletePlayListData(String.valueOf(first));
        assertEquals(1, utils.getPlayLists().size());
        assertTrue(utils.getPlayListData(String.valueOf(first)).isEmpty());
    }

    @Test
    public void downloadCounterIsInsertedReadAndUpdated() {
        assertFalse(utils.checkInDownLoadCount("v3"));
        // An id with no counter row reads back as an empty string, not null.
        assertEquals("", utils.selectDownLoadCount("v3"));
        ModelDownloadCounter counter = new ModelDownloadCounter();
        counter.video_id = "v3";
        // Counts are stored and read back as strings.
        counter.video_count = "1";
        utils.insertDownloadCount(counter);
        assertTrue(utils.checkInDownLoadCount("v3"));
        assertEquals("1", utils.selectDownLoadCount("v3"));
        // updateDownLoadCount returns the number of rows it changed: here 1, the row for "v3".
        assertEquals(1, utils.updateDownLoadCount("v3", "2"));
        assertEquals("2", utils.selectDownLoadCount("v3"));
    }

    @Test
    public void downloadIsRecordedAndDeleted() {
        assertFalse(utils.checkInDownLoads("v4"));
        utils.insertDownload(video("v4"));
        assertTrue(utils.checkInDownLoads("v4"));
        // The only recorded download is at index 0, and its url is the one video("v4") built.
        assertEquals("http://localhost/v4.mp4", utils.getDownloads().get(0).video_url);
        utils.deleteDownloadData("v4");
        assertTrue(utils.getDownloads().isEmpty());
    }
}
