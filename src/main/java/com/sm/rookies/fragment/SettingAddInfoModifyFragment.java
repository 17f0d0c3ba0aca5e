/*
 * Shows a profile-editing web page in a WebView below a title bar. The back button closes the
 * settings view and the menu button toggles the main menu of the hosting MainActivity.
 * onCreateView must call initListeners before initControls, because initControls attaches
 * relativeLayoutClickListener to both buttons and would attach null otherwise. The page language
 * comes from the stored preference and is chosen before the load.
 */
package com.sm.rookies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

/**
 * <h1>My Profile 둘러보기</h1><br/>
 * 마이 프로파일 수정</br>
 *
 */
public class SettingAddInfoModifyFragment extends Fragment {

	View rootView;
	View.OnClickListener relativeLayoutClickListener;
	

	WebView webViewNotice;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setting_add_info_modify, container, false);
		
		initListeners();
		initControls();
		
		Log.d("devLog", "https://membership.portal.example/My");
		
		Prefs prefs = Prefs.getInstance(getActivity());
		
		String strLanguage="";
		
		// Preference 0 maps to ko and 1 to en.
		if(prefs.getLanguage() ==0 ) {
			
			strLanguage = "ko";
			
		} else if(prefs.getLanguage() == 1) {
			
			strLanguage = "en";
			
		}
		
		// Loads once per view creation, with the chosen code as the lang query parameter.
		webViewNotice.loadUrl("https://membership.portal.example/My?lang=" + strLanguage);
				
		
		return rootView;
	}
	
	private void initControls(){
		BasicTextView titleTv = (BasicTextView)rootView.findViewById(R.id.top_title);
		titleTv.setText(getString(R.string.setting_main_navi_mypf));
		
		UButton backBtn = (UButton)rootView.findViewById(R.id.top_back);
		backBtn.setOnClickListener(relativeLayoutClickListener);
		
		UButton menuBtn = (UButton)rootView.findViewById(R.id.top_menu);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
		
		webViewNotice = (WebView)rootView.findViewById(R.id.webview_notice);
		// JavaScript is on, and overview mode plus wide viewport fit the page to the screen width.
		webViewNotice.getSettings().setJavaScriptEnabled(true);
		webViewNotice.getSettings().setLoadWithOverviewMode(true);
		webViewNotice.getSettings().setUseWideViewPort(true);
		// The client defers to the default WebViewClient decision. Installing a client at all
		// keeps link navigation inside this WebView instead of handing it to another app.
		webViewNotice.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}
	
	private void initListeners(){
		relativeLayoutClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One listener serves both title buttons, dispatching on view id; any other id
				// does nothing.
				switch (v.getId()) {
	                case R.id.top_back:
	                	((MainActivity)getActivity()).toggleView("setting", false);
	                    break;
	                case R.id.top_menu:
	                	((MainActivity) getActivity()).toggleMainMenu();
	                    break;
	                default:
	                    break;
	            }
			}
		};
	}
}
