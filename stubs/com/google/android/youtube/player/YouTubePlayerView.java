/*
 * Stand-in for the YouTube Android Player API (YouTubePlayerView): a black FrameLayout where the video would
 * be. initialize() answers the listener at once with onInitializationSuccess and this view's one player.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

	private YouTubePlayer player;

	/**
	 * Any context works here; the real view needs a YouTubeBaseActivity.
	 */
	public YouTubePlayerView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		if (player == null) {
			player = new YouTubePlayer();
		}
		listener.onInitializationSuccess(this, player, false);
	}
}
