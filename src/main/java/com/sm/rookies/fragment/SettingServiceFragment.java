/*
 * Shows the terms page in a WebView inside the settings area, under a title bar with back and menu
 * buttons. onCreateView inflates the layout and builds the click listener before initControls
 * hands it to both buttons and sets up the WebView. It then loads the terms URL, sending the
 * language code, PD number and login token as extra request headers.
 */
package com.sm.rookies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SettingServiceFragment extends Fragment {
	View rootView;
	WebView webViewService;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setting_service, container, false);
		// initListeners must run first, because initControls passes relativeLayoutClickListener to
		// the buttons; in the other order they would get null and ignore taps.
		initListeners();
		initControls();
		
		Prefs prefs = Prefs.getInstance(getActivity());
		// Language index 0 gives "kr" and 1 gives "en"; any other value sends an empty lngCode
		// header.
		String strLanguage = "";
		if(prefs.getLanguage() == 0) {
			strLanguage = "kr";
		} else if(prefs.getLanguage() == 1) {
			strLanguage = "en";
		}
		
		// The PD info fields are read below without a null check, so GetPDInfo must return an
		// object here.
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("lngCode", strLanguage);
		extraHeaders.put("pdNumber", pdInfo.pdNumber);
		extraHeaders.put("token", pdInfo.loginToken);
		// The extra headers go with this request only; links followed from the page are handled by
		// the WebViewClient set in initControls.
		webViewService.loadUrl(RookiesURL.ROOKIE_URL + "/rookies/policy/terms", extraHeaders);
		return rootView;
	}
	
	private void initControls() {
		BasicTextView titleTv = (BasicTextView)rootView.findViewById(R.id.txt_include_title_bar_title);
		titleTv.setText(getString(R.string.service_txt));
		
		UButton backBtn = (UButton)rootView.findViewById(R.id.btn_include_title_bar_back);
		backBtn.setOnClickListener(relativeLayoutClickListener);
		UButton menuBtn = (UButton)rootView.findViewById(R.id.btn_include_title_bar_menu_btn);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
		
		// Assigned here so that onCreateView can call loadUrl once initControls has returned.
		webViewService = (WebView)rootView.findViewById(R.id.webView_fragment_service); 
		
		webViewService.getSettings().setJavaScriptEnabled(true);
		webViewService.getSettings().setLoadWithOverviewMode(true);
		webViewService.getSettings().setUseWideViewPort(true);
		// Returning the super result (false) keeps link navigation inside this WebView rather than
		// handing it to another app.
		webViewService.setWebViewClient(new WebViewClient(){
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
				// Back closes the settings view through MainActivity.toggleView("setting", false);
				// menu toggles the main menu.
				switch(v.getId()){
					case R.id.btn_include_title_bar_back:
					{
						((MainActivity)getActivity()).toggleView("setting", false);
					}
					break;
					case R.id.btn_include_title_bar_menu_btn:
					{
						((MainActivity)getActivity()).toggleMainMenu();
					}
					break;
				}
			}
		};
	}
	
	View.OnClickListener relativeLayoutClickListener;
}
