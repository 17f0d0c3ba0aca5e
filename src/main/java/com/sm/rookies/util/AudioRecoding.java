package com.sm.rookies.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one voice or sound clip from a url with a MediaPlayer.
 */
public class AudioRecoding {

	private final String mUrl;
	private MediaPlayer mPlayer;

	public AudioRecoding(String url) {
		mUrl = url;
	}

	/**
	 * Starts the clip at uri (the url given at construction when uri is null) once it has loaded,
	 * and returns its player so the caller can listen for completion. A clip that can't be opened
	 * gives a player that never plays.
	 */
	public MediaPlayer startPlaying(Context context, Uri uri) {
		// Any earlier clip is released first, so only one plays at a time.
		stopPlaying();
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// A player replaced before it finished loading is not started.
				if (mp == mPlayer)
					mp.start();
			}
		});
		try {
			mPlayer.setDataSource(context, uri != null ? uri : Uri.parse(mUrl));
			// Loads in the background; playback begins in onPrepared.
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mPlayer;
	}

	/**
	 * Stops and releases the player; calling it again does nothing.
	 */
	public void stopPlaying() {
		if (mPlayer == null)
			return;
		MediaPlayer player = mPlayer;
		// Cleared before release, so a late onPrepared for this player fails the mp == mPlayer
		// check.
		mPlayer = null;
		try {
			player.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
