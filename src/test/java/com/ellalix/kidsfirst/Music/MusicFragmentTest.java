/*
 * Tests the Playlists tab and the playlist screen it opens. Data is written straight through
 * DatabaseUtils on the application context, which is the same store the screens read. Taps and
 * long presses are then followed across MusicFragment, PlayListDataActivity and
 * VideoPlayerActivity by taking each started Intent and building the next screen from it. Other
 * tests check tile backgrounds after scrolling, and the sounds and countdown of a playlist screen
 * that is stopped and started again.
 */
package com.ellalix.kidsfirst.Music;

import static com.ellalix.kidsfirst.Screens.longPress;
import static com.ellalix.kidsfirst.Screens.playing;
import static com.ellalix.kidsfirst.Screens.row;
import static com.ellalix.kidsfirst.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ellalix.kidsfirst.Database.DatabaseUtils;
import com.ellalix.kidsfirst.Music.PlayListData.ModelPlayListData;
import com.ellalix.kidsfirst.Music.PlayListData.PlayListDataActivity;
import com.ellalix.kidsfirst.Player.VideoPlayerActivity;
import com.ellalix.kidsfirst.R;
import com.ellalix.kidsfirst.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** The Playlists tab, hosted as the dashboard hosts it, and the playlist screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class MusicFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Each test writes its playlists and entries through this database rather than through the
     * screens.
     */
    private final DatabaseUtils db = new DatabaseUtils(context);

    @Test
    public void aPlaylistMadeInThePlayerShowsOpensPlaysAndCanBeDeleted() {
        MusicFragment tab = new MusicFragment();
        Screens.host(tab);
        // With no playlists stored, the empty-state view is visible.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.no_data).getVisibility());

        // As the player's playlist dialog makes a playlist and adds videos to it.
        String songs = String.valueOf(db.createPlayList("Songs"));
        for (int i = 0; i < 3; i++) {
            ModelPlayListData video = new ModelPlayListData();
            video.playlist_id = songs;
            video.video_id = "v" + i;
            video.video_title = "Video " + i;
            video.video_url = "http://localhost:9/v" + i + ".mp4";
            video.length = "60";
            db.insertPlayListData(video);
        }
        // A fresh fragment is hosted so that its list is built after the rows exist.
        tab = new MusicFragment();
        AppCompatActivity host = Screens.host(tab);
        View noData = tab.getView().findViewById(R.id.no_data);
        RecyclerView playlists = tab.getView().findViewById(R.id.recyclerView);
        assertEquals(View.GONE, noData.getVisibility());
        // The three videos are all in one playlist, so the tab shows a single tile.
        assertEquals(1, playlists.getAdapter().getItemCount());

        tap(row(playlists, 0));
        // The playlist screen is built from the Intent the host recorded for the tapped tile.
        PlayListDataActivity screen = Robolectric.buildActivity(PlayListDataActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView videos = screen.findViewById(R.id.videoItems);
        assertEquals(3, videos.getAdapter().getItemCount());
        // Tapping the third row (index 2) must start the player on v2's URL.
        tap(row(videos, 2));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("http://localhost:9/v2.mp4", playing(player));

        // A long press on a video takes it out of the playlist.
        longPress(row(videos, 0));
        // Removing v0 leaves two entries, and v1 is now first in the stored order.
        assertEquals(2, videos.getAdapter().getItemCount());
        assertEquals("v1", db.getPlayListData(songs).get(0).video_id);

        // A long press on the playlist tile opens a confirmation dialog, and its yes button
        // deletes the playlist.
        longPress(row(playlists, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        assertTrue(db.getPlayLists().isEmpty());
        // The playlist's entries are gone as well, not only the playlist row.
        assertTrue(db.getPlayListData(songs).isEmpty());
        assertEquals(View.VISIBLE, noData.getVisibility());
    }

    @Test
    public void eachPlaylistTileKeepsTheColourOfItsPositionWhenScrolledBackUp() {
        // Six backgrounds cycle by adapter position: the tile at position p uses colours[p % 6],
        // so position 3 gets the yellow one and position 7 would get the green one again.
        int[] colours = {R.drawable.ic_play_bg_green, R.drawable.ic_play_bg, R.drawable.ic_play_bg_blue,
                R.drawable.ic_play_bg_yellow, R.drawable.ic_play_bg_purple, R.drawable.ic_play_bg_pink};
        // Fourteen playlists give the list enough tiles to scroll away from and back to.
        for (int i = 0; i < 14; i++) {
            db.createPlayList("List " + i);
        }
        MusicFragment tab = new MusicFragment();
        Screens.host(tab);
        RecyclerView playlists = tab.getView().findViewById(R.id.recyclerView);
        playlists.measure(0, 0);
        // An explicit measure and layout give the list a fixed 1000 by 400 px area, so the scrolls
        // below have real bounds.
        playlists.layout(0, 0, 1000, 400);
        playlists.scrollBy(0, 2000);
        // Scrolling down and back up binds the top positions again, possibly onto views that were
        // recycled from other positions.
        playlists.scrollBy(0, -2000);
        for (int position = 0; position < 4; position++) {
            View tile = playlists.findViewHolderForAdapterPosition(position).itemView;
            // Each background must come from its position's colour resource, whichever view now
            // holds it.
            assertEquals(colours[position % 6], shadowOf(tile.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void aPlaylistScreenStartedAgainKeepsOnePairOfSoundsAndOneCountdownThatStopsWithIt() {
        // Each sound reports a 1000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> made = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(shadow));
        Screens.screenTimeLeft(context);
        ModelPlayList songs = new ModelPlayList();
        // The playlist's id is the new row's id as a string, as the screen receives it in the
        // model extra.
        songs.id = String.valueOf(db.createPlayList("Songs"));
        songs.title = "Songs";
        ActivityController<PlayListDataActivity> screen = Robolectric.buildActivity(PlayListDataActivity.class,
                new Intent(context, PlayListDataActivity.class).putExtra("model", songs)).setup();
        // A full stop and restart cycle, during which the screen may make its sounds again.
        screen.pause().stop().start().resume();
        // Only two players may still be unreleased, whatever number were made across both starts.
        assertEquals(2, made.stream().filter(sound -> sound.getState() != ShadowMediaPlayer.State.END).count());

        Screens.assertCountdownsStopWith(screen, screen.get().findViewById(R.id.timer));
    }
}
