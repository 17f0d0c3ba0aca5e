/*
 * Shows one archive item from the extras its callers pass. The title, date and description are set
 * as text in every case. When imgYN is true the photo is loaded into the image view, and the sign
 * is loaded over it when its URL is not empty. Otherwise a non-empty videoURL hides the image view
 * and streams the clip in the VideoView. onPause pauses that view.
 */
package com.sm.rookies.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.rookies.R;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

/**
 * One archive item, from the extras its callers pass: title, date and desc as text; when imgYN the
 * photo at contentsURL with the sign at signURL over it, otherwise the clip at videoURL (video or
 * voice) played in a VideoView.
 */
public class ArchiveDetailActivity extends BaseActivity {

	/**
	 * Kept as a field so onPause can reach it. It is bound in both branches, so the image branch
	 * can call isPlaying on it too.
	 */
	VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive_detail);

		UButton backBtn = (UButton) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		((BasicTextView) findViewById(R.id.txtTitle)).setText(CommonUtil.nvl(getIntent().getStringExtra("title")));
		((BasicTextView) findViewById(R.id.archive_detail_date)).setText(CommonUtil.nvl(getIntent().getStringExtra("date")));
		((BasicTextView) findViewById(R.id.archive_detail_desc)).setText(CommonUtil.nvl(getIntent().getStringExtra("desc")));

		ImageView imageView = (ImageView) findViewById(R.id.archive_detail_img);
		ImageView signView = (ImageView) findViewById(R.id.archive_detail_sign);
		videoView = (VideoView) findViewById(R.id.archive_detail_video);

		// A missing imgYN extra reads as false, so an intent without it takes the video branch.
		if (getIntent().getBooleanExtra("imgYN", false)) {
			ImageLoader.getInstance().displayImage(getIntent().getStringExtra("contentsURL"), imageView);

			String signURL = CommonUtil.nvl(getIntent().getStringExtra("signURL"));
			// An empty or absent signURL leaves the sign view with its layout visibility and loads
			// nothing into it.
			if (signURL.length() != 0) {
				signView.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(signURL, signView);
			}
		} else {
			String videoURL = CommonUtil.nvl(getIntent().getStringExtra("videoURL"));
			// With an empty videoURL nothing is loaded, and both views keep the visibility the
			// layout gives them.
			if (videoURL.length() != 0) {
				imageView.setVisibility(View.GONE);
				videoView.setVisibility(View.VISIBLE);
				// The controller gives the user play, pause and seek controls once playback
				// starts.
				videoView.setMediaController(new MediaController(this));
				videoView.setVideoURI(Uri.parse(videoURL));
				videoView.start();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses only a clip that is still playing. Nothing restarts it when the screen returns.
		if (videoView.isPlaying())
			videoView.pause();
	}
}
