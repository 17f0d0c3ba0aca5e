/*
 * Shows an introduction page from the app's server in a WebView. The request carries the language
 * and the signed-in user's PD number and login token as extra HTTP headers. The title-bar back and
 * menu buttons call into MainActivity, so the fragment must be hosted there. initListeners has to
 * run before initControls so the buttons receive a non-null listener.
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

/**
 * <h1>Company</h1><br/>
 * 로키즈 소개
 *
 */
public class SettingCompanyFragment extends Fragment {

	View rootView;
	View.OnClickListener relativeLayoutClickListener;
	

	WebView webViewCompany;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setting_company, container, false);
		
		initListeners();
		initControls();
		
		Prefs prefs = Prefs.getInstance(getActivity());
		
		String strLanguage="";
		
		// Unlike the profile page, language 0 maps to kr here, not ko; 1 maps to en. The code goes
		// in the lngCode header.
		if(prefs.getLanguage() ==0 ) {
			
			strLanguage = "kr";
			
		} else if(prefs.getLanguage() == 1) {
			
			strLanguage = "en";
			
		}
		
		// Takes the current user from the application object; if info is null, the header puts
		// below throw a NullPointerException.
		RookiesData.newMyPDInfo info = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("lngCode", strLanguage);
		extraHeaders.put("pdNumber", info.pdNumber);
		extraHeaders.put("token", info.loginToken);
		
		// The headers are passed with this loadUrl call; the address is built on
		// RookiesURL.ROOKIE_URL.
		webViewCompany.loadUrl(RookiesURL.ROOKIE_URL + "/rookies/company/info", extraHeaders);
		
	
		
		return rootView;
	}
	
	private void initControls(){
		BasicTextView titleTv = (BasicTextView)rootView.findViewById(R.id.top_title);
		titleTv.setText(getString(R.string.setting_main_navi_company));
		
		UButton backBtn = (UButton)rootView.findViewById(R.id.top_back);
		backBtn.setOnClickListener(relativeLayoutClickListener);
		
		UButton menuBtn = (UButton)rootView.findViewById(R.id.top_menu);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
		
		webViewCompany = (WebView)rootView.findViewById(R.id.webview_company);
		// JavaScript is on, and overview mode plus wide viewport fit the page to the screen width.
		webViewCompany.getSettings().setJavaScriptEnabled(true);
		webViewCompany.getSettings().setLoadWithOverviewMode(true);
		webViewCompany.getSettings().setUseWideViewPort(true);
		// Delegating to the default keeps navigation inside this WebView rather than in another
		// app.
		webViewCompany.setWebViewClient(new WebViewClient() {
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
				// Back closes the settings view and menu toggles the main menu; other ids are
				// ignored.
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
