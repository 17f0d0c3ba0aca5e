/*
 * Plays one YouTube video whose ID or URL arrives as the launching intent's "videoURL" extra:
 * onCreate reads it and starts player initialization, then the success callback loads it.
 */
package com.sm.rookies.youtube;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.sm.rookies.R;

public class FullscreenYoutubeActivity extends YouTubeFailureRecoveryActivity {

    private YouTubePlayer mPlayer;

    private YouTubePlayerView mVideoViewMovie;
    String videoURL;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fullscreen_youtube);
        // Read before initialize so the success callback has it; a missing extra leaves it null.
        videoURL=getIntent().getStringExtra("videoURL");
        mVideoViewMovie = (YouTubePlayerView) findViewById(R.id.vvMovie);
        mVideoViewMovie.initialize("YOUR_YOUTUBE_DEVELOPER_KEY", this);

    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return null;
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.mPlayer = player;

        mPlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
        // When the player restored its own state, reloading would restart the video.
        if (!wasRestored) {

            mPlayer.loadVideo(videoURL);
        }

    }
}
