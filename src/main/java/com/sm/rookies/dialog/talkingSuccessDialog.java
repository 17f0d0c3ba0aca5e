/*
 * Shows a title-less success dialog with a framed profile thumbnail, an experience gain, a cookie
 * value, and restart and OK buttons. All views are inflated and filled in the constructor, so
 * setListener can be called before show(). The thumbnail loads through ImageLoader without
 * blocking and is masked with the profile frame when the bitmap arrives, which may be after the
 * dialog is already visible.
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

public class talkingSuccessDialog extends Dialog {

	private ImageView imageThumnail;
	UButton restartBtn,okBtn;
	BasicTextView txtExp,txtCookie;
	Activity mActivity;

	public talkingSuccessDialog(Activity act, Context context, String img, String exp, String cookie) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_talking_success);

		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mActivity = act;

		imageThumnail = (ImageView)findViewById(R.id.talking_profile_img);
		// The thumbnail is loaded asynchronously and masked once the image arrives.
		ImageLoader.getInstance().loadImage(img, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// With no bitmap there is nothing to mask, so the view keeps its layout image.
				if (loadedImage == null) {
					return;
				}
				Bitmap mask = Util.makeMaskBitmap(getContext(), loadedImage, R.drawable.talk_profile_frame);
				imageThumnail.setImageBitmap(mask);
			}
		});

		restartBtn = (UButton)findViewById(R.id.talking_restart_btn);
		restartBtn.setOnClickListener(mCloseClickListener);

		okBtn = (UButton)findViewById(R.id.talking_yes_btn);
		okBtn.setOnClickListener(mCloseClickListener);

		txtExp = (BasicTextView)findViewById(R.id.talking_success_exp);
		txtCookie = (BasicTextView)findViewById(R.id.talking_success_cookie_exp);

		// exp gets a plus sign, so "20" shows as "+20"; cookie is shown unchanged.
		txtExp.setText("+" + exp);
		txtCookie.setText(cookie);
	}

	/**
	 * Default handler for both buttons until setListener replaces it.
	 */
	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			switch (id) {

			case R.id.talking_restart_btn:
				break;
			case R.id.talking_yes_btn:
				break;
			}
		}

	};

	/**
	 * Left goes to the restart button and right to OK, and a null listener keeps the default for
	 * that button.
	 */
	public void setListener(String left_title, View.OnClickListener leftListener,
			String right_title, View.OnClickListener rightListener) {

		if (leftListener != null) {
			restartBtn.setOnClickListener(leftListener);
		}
		if (rightListener != null) {
			okBtn.setOnClickListener(rightListener);
		}
	}
}
