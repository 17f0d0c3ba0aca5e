/*
 * Plays the URL given in the extra "url" full screen with a media controller. The activity
 * finishes when playback completes or when the URL is empty. onPause pauses playback that is still
 * running.
 */
package com.sm.rookies.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sm.rookies.R;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.util.CommonUtil;

/**
 * Plays the video at the extra "url" full screen and closes when it ends.
 */
public class VideoFullScreenActivity extends BaseActivity {

	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_full_screen);

		videoView = (VideoView) findViewById(R.id.video_full_screen);
		videoView.setMediaController(new MediaController(this));
		// Set before playback starts, so the screen closes as soon as the clip ends.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});

		String url = CommonUtil.nvl(getIntent().getStringExtra("url"));
		// A missing or empty url closes the screen at once. The return skips setVideoURI and
		// start.
		if (url.length() == 0) {
			finish();
			return;
		}
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses only while playing. Nothing resumes playback when the screen returns.
		if (videoView.isPlaying())
			videoView.pause();
	}
}
