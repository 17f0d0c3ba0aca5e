package com.sm.rookies.youtube;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.sm.rookies.R;

/**
 * Base of the activities that hold a YouTube player. When the player cannot start, it offers the
 * recovery dialog if the user can fix the cause, and starts the player again once that dialog
 * returns; otherwise it says so in a toast. Subclasses handle onInitializationSuccess.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements
		YouTubePlayer.OnInitializedListener {

	/**
	 * This request code ties the recovery dialog's result to the check in onActivityResult.
	 */
	private static final int RECOVERY_DIALOG_REQUEST = 1;

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
		if (errorReason.isUserRecoverable()) {
			// The dialog lets the user fix the cause, such as a missing or outdated YouTube app.
			// Its result comes back with RECOVERY_DIALOG_REQUEST.
			errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
		} else {
			Toast.makeText(this, R.string.youtube_init_error, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The player is started again whatever the result code is. A new failure comes back to
		// onInitializationFailure.
		if (requestCode == RECOVERY_DIALOG_REQUEST) {
			getYouTubePlayerProvider().initialize("YOUR_YOUTUBE_DEVELOPER_KEY", this);
		}
	}

	/** The player view or fragment to start again after recovery. */
	protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
