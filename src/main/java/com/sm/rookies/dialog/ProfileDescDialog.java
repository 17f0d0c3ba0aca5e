/*
 * Builds a translucent, untitled popup whose public views (name, credit, description, image, video
 * areas and a WebView) are left for the caller to fill. Everything is inflated and bound in the
 * constructor, so the fields are usable as soon as it returns. The WebView is set up with
 * JavaScript, plugins, file access, saved form data and app cache turned on and built-in zoom
 * controls turned off. Only the close button has a handler, and it dismisses the popup.
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sm.rookies.R;
import com.sm.rookies.view.BasicTextView;

public class ProfileDescDialog extends Dialog {
	public LinearLayout youtube_layout;
	public WebView webv;
	public ImageView mm_img;
	public BasicTextView cdProfileName;
	public BasicTextView cdProfileBy;
	public BasicTextView cdProfileDesc;
	public LinearLayout video_layout;
	
	public ProfileDescDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_row);
		// A transparent ColorDrawable removes the default dialog frame, so only the layout's own
		// background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
 
		cdProfileName = (BasicTextView) findViewById(R.id.cdProfileName);
		cdProfileBy = (BasicTextView) findViewById(R.id.cdProfileBy);
		cdProfileDesc = (BasicTextView) findViewById(R.id.cdProfileDesc);
		
		mm_img = (ImageView)findViewById(R.id.mm_img);
		video_layout = (LinearLayout)findViewById(R.id.video_layout);
		youtube_layout = (LinearLayout)findViewById(R.id.youtube_layout);
		webv = (WebView)findViewById(R.id.webv);
		webv.getSettings().setPluginState(WebSettings.PluginState.ON);
		webv.setWebChromeClient(new WebChromeClient());
		webv.getSettings().setJavaScriptEnabled(true);
		webv.getSettings().setAllowFileAccess(true);
		webv.getSettings().setSaveFormData(true);
		webv.getSettings().setBuiltInZoomControls(false);
		webv.getSettings().setAppCacheEnabled(true);
		close_btn = (Button) findViewById(R.id.btn_close);
		close_btn.setOnClickListener(mCloseClickListener);
	}

	Button close_btn;

	/**
	 * Only the btn_close id dismisses; any other view that shares this listener is ignored.
	 */
	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_close:
				ProfileDescDialog.this.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
