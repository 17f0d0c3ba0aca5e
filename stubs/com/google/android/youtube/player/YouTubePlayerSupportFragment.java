/*
 * Stand-in for the YouTube Android Player API (YouTubePlayerSupportFragment): a support-library Fragment showing
 * a YouTubePlayerView. initialize() answers the listener at once with onInitializationSuccess and the
 * fragment's one player.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

	private final YouTubePlayer player = new YouTubePlayer();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new YouTubePlayerView(inflater.getContext());
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		// wasRestored is always false, even when the fragment is recreated.
		listener.onInitializationSuccess(this, player, false);
	}
}
