/*
 * Stand-in for the YouTube Android Player API (YouTubePlayer): a player with no network, so nothing plays
 * and no playback events are sent. It records the video it was given (getVideoId) and whether it was told
 * to play it (isPlaying: loadVideo yes, cueVideo and pause no).
 */
package com.google.android.youtube.player;

public class YouTubePlayer {

	public interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	public interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
	}

	public interface PlaybackEventListener {
		void onBuffering(boolean isBuffering);

		void onPaused();

		void onPlaying();

		void onSeekTo(int newPositionMillis);

		void onStopped();
	}

	public interface PlayerStateChangeListener {
		void onAdStarted();

		void onError(ErrorReason reason);

		void onLoaded(String videoId);

		void onLoading();

		void onVideoEnded();

		void onVideoStarted();
	}

	public interface OnFullscreenListener {
		void onFullscreen(boolean isFullscreen);
	}

	public enum PlayerStyle {
		MINIMAL
	}

	/** The stand-in reports no errors, so it has no reasons. */
	public enum ErrorReason {
	}

	private String videoId;
	private boolean playing;

	YouTubePlayer() {
	}

	public void cueVideo(String videoId) {
		this.videoId = videoId;
		playing = false;
	}

	public void loadVideo(String videoId) {
		this.videoId = videoId;
		playing = true;
	}

	public void pause() {
		playing = false;
	}

	public void release() {
		// Unlike the real player, this one stays usable after release.
		playing = false;
	}

	public String getVideoId() {
		return videoId;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** The stand-in draws no controls, so it has no style to set. */
	public void setPlayerStyle(PlayerStyle style) {
	}

	/** Nothing plays, so these listeners are never called. */
	public void setPlaybackEventListener(PlaybackEventListener listener) {
	}

	/**
	 * Ignored, so onLoaded and onVideoStarted never arrive.
	 */
	public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
	}

	public void setOnFullscreenListener(OnFullscreenListener listener) {
	}
}
