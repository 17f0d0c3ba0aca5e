/*
 * Shows a notice page inside a WebView. onCreateView builds the click listener, wires the title,
 * back and menu buttons, configures the WebView, then loads the notice URL for MainActivity's
 * noticeSeq with language, PD number and login token sent as request headers. The back button
 * returns to the settings view and the menu button toggles the main menu, both through
 * MainActivity.
 */
package com.sm.rookies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

import java.util.HashMap;
import java.util.Map;

public class SettingNoticeFragment extends Fragment {
	View rootView;
	WebView webViewNotice;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.setting_notice_content, container, false);        
		
		// initListeners must run before initControls, because initControls hands
		// relativeLayoutClickListener to the buttons; in the other order they would receive null
		// and clicks would do nothing.
		initListeners();
		initControls();
		
		Log.d("sunLog", RookiesURL.ROOKIE_URL + "/rookies/board/notice?seq=" + ((MainActivity)getActivity()).noticeSeq);
		
		Prefs prefs;
		prefs = Prefs.getInstance(getActivity());
	        /* 언어 설정값 */
		String strLanguage = "";
		    
		// Language preference 0 maps to "kr" and 1 to "en"; any other value leaves strLanguage at
		// its initial value.
		if (prefs.getLanguage() == 0) {
			strLanguage = "kr";
		} else if (prefs.getLanguage() == 1) {
			strLanguage = "en";
		} 
		
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		
		// These headers go with this one load request only; pages reached by following links from
		// it are requested without them.
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("lngCode", strLanguage);
		extraHeaders.put("pdNumber", pdInfo.pdNumber);
		extraHeaders.put("token", pdInfo.loginToken);
		
		webViewNotice.loadUrl(RookiesURL.ROOKIE_URL + "/rookies/board/notice?seq=" + ((MainActivity)getActivity()).noticeSeq, extraHeaders);
		
		return rootView;
	}
	
	private void initControls(){
		BasicTextView titleTv = (BasicTextView)rootView.findViewById(R.id.txtTitle);
		titleTv.setText(getString(R.string.setting_notice_board_title));
		
		UButton backBtn = (UButton)rootView.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(relativeLayoutClickListener);
		
		UButton menuBtn = (UButton)rootView.findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
		
		webViewNotice = (WebView)rootView.findViewById(R.id.web_View_notice);
		
		webViewNotice.getSettings().setJavaScriptEnabled(true);
		webViewNotice.getSettings().setLoadWithOverviewMode(true);
		webViewNotice.getSettings().setUseWideViewPort(true);
		webViewNotice.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE makes each visit fetch the notice from the network instead of a stored
		// copy.
		webViewNotice.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webViewNotice.setVerticalScrollbarOverlay(true);
		

		// Returning the superclass result keeps link navigation inside this WebView instead of
		// handing the URL to another app.
		webViewNotice.setWebViewClient(new WebViewClient() {
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view, String url) {
		            return super.shouldOverrideUrlLoading(view, url);
		        }
		    });

	}
	
	private void initListeners() {
		relativeLayoutClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks from any view other than these two buttons fall through the switch with
				// no effect.
				switch(v.getId()){
				case R.id.backBtn:
					((MainActivity)getActivity()).toggleView("setting", false);
					break;
				case R.id.menuBtn:
					((MainActivity)getActivity()).toggleMainMenu();
					break;
				}
			}
			
		};
	}
	
	View.OnClickListener relativeLayoutClickListener;
}
