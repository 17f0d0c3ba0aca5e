/*
 * Shows a title-less success dialog for a level-up result, with a framed profile thumbnail,
 * experience and cookie values, and a single OK button. Everything is wired in the constructor, so
 * setListener may run before show(). The thumbnail comes from ImageLoader without blocking and is
 * masked with the profile frame only when a bitmap is delivered.
 */
package com.sm.rookies.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

public class talkingSuccessLevelUp extends Dialog {

	private ImageView imageThumnail;
	UButton okBtn;
	BasicTextView txtExp,txtCookie;
	Activity mActivity;

	public talkingSuccessLevelUp(Activity act, Context context, String img, String exp, String cookie) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_talking_success_level_up);
		
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mActivity = act;

		imageThumnail = (ImageView)findViewById(R.id.talking_profile_img);
		// The thumbnail is loaded asynchronously and masked once the image arrives.
		ImageLoader.getInstance().loadImage(img, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// No bitmap means no masking, and the image view keeps its layout content.
				if (loadedImage == null) {
					return;
				}
				Bitmap mask = Util.makeMaskBitmap(getContext(), loadedImage, R.drawable.talk_profile_frame);
				imageThumnail.setImageBitmap(mask);
			}
		});

		okBtn = (UButton)findViewById(R.id.talking_yes_btn);
		okBtn.setOnClickListener(mCloseClickListener);

		txtExp = (BasicTextView)findViewById(R.id.talking_success_exp);
		txtCookie = (BasicTextView)findViewById(R.id.talking_success_cookie_exp);
		
		// For exp "15" the text reads "+15"; cookie is displayed as passed.
		txtExp.setText("+" + exp);
		txtCookie.setText(cookie);
	}

	/**
	 * Default handler for the OK button until setListener replaces it.
	 */
	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			switch (id) {

			case R.id.talking_yes_btn:
				break;
			
			}
		}

	};

	/**
	 * The single listener goes to the OK button, and null keeps the default handler.
	 */
	public void setListener(String left_title, View.OnClickListener leftListener) {

		if (leftListener != null) {
			okBtn.setOnClickListener(leftListener);
		}
	}
}
