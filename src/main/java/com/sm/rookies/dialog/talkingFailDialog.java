/*
 * Shows a title-less, transparent-background dialog for a failed talking load, with a framed
 * profile thumbnail and restart and OK buttons. The views are inflated in the constructor, so
 * setListener may be called before show(). The thumbnail arrives later through ImageLoader and is
 * masked with the frame only when a bitmap is delivered.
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

public class talkingFailDialog extends Dialog {

	private ImageView imageThumnail;
	UButton restartBtn,okBtn;
	Activity mActivity;

	public talkingFailDialog(Activity mA, Context context, String img) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_talking_load_failed);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		mActivity = mA;
		imageThumnail = (ImageView)findViewById(R.id.talking_profile_img);
		// The thumbnail is loaded asynchronously, then masked with the profile frame
		// once the image arrives.
		ImageLoader.getInstance().loadImage(img, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// If no bitmap is delivered, the image view is left as the layout defines it.
				if (loadedImage == null) {
					return;
				}
				Bitmap mask = Util.makeMaskBitmap(getContext(), loadedImage, R.drawable.talk_profile_frame);
				imageThumnail.setImageBitmap(mask);
			}
		});

		restartBtn = (UButton)findViewById(R.id.fail_restart_btn);
		restartBtn.setOnClickListener(mCloseClickListener);

		okBtn = (UButton)findViewById(R.id.fail_ok_btn);
		okBtn.setOnClickListener(mCloseClickListener);
	}


	/**
	 * Default handler for both buttons, switching on view id; setListener replaces it per button.
	 */
	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			int id = v.getId();

			switch (id) {

			case R.id.fail_restart_btn:

				break;
			case R.id.fail_ok_btn:

				break;
			}
		}

	};

	/**
	 * Left maps to the restart button and right to OK, and a null listener keeps the default
	 * handler for that button.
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
