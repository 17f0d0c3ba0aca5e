package com.sm.rookies.youtube;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.sm.rookies.R;

/**
 * Player fragment for one YouTube video. newInstance keeps the video id in the arguments, and the
 * player cues it (ready to play, not playing) once it has started.
 */
public class PlayerYouTubeFrag extends YouTubePlayerSupportFragment implements YouTubePlayer.OnInitializedListener {

	/**
	 * Create the fragment through this method. The id kept in the arguments is still there when
	 * the system recreates the fragment.
	 */
	public static PlayerYouTubeFrag newInstance(String videoId) {
		PlayerYouTubeFrag frag = new PlayerYouTubeFrag();
		Bundle args = new Bundle();
		args.putString("videoId", videoId);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The player starts asynchronously and reports to this fragment's onInitialization
		// callbacks.
		initialize("YOUR_YOUTUBE_DEVELOPER_KEY", this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// A restored player already holds the video and its position.
		if (!wasRestored) {
			player.cueVideo(getArguments().getString("videoId"));
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		// Here a failure only shows a toast; no recovery dialog is offered.
		Toast.makeText(getActivity(), R.string.youtube_init_error, Toast.LENGTH_LONG).show();
	}
}
