/*
 * Plays the video whose URI arrives in the "uri" extra, with standard media controls, and closes
 * itself when playback completes.
 */
package com.ellalix.kidsfirst.Download.DownloadedData;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ellalix.kidsfirst.R;

public class PlayDownloadVideo extends AppCompatActivity{

    private VideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play);
        mVideoView = findViewById(R.id.videoview);
        try {
            String url = getIntent().getStringExtra("uri");
            // A missing extra makes Uri.parse throw on null. The catch logs it, and the activity
            // stays open with no video.
            mVideoView.setVideoURI(Uri.parse(url));
            mVideoView.canPause();
            MediaController controller = new MediaController(this);
            mVideoView.setMediaController(controller);
            // Places the video's surface above the window it belongs to.
            mVideoView.setZOrderOnTop(true);
            mVideoView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != null) {
                    mp.stop();
                }
                mVideoView.stopPlayback();
                finish();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
