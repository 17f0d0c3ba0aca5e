/*
 * Shows the cookie box web page in a WebView and wires the header and bottom buttons to
 * MainActivity navigation. onCreateView inflates the layout, builds the click listeners, binds
 * controls and configures the WebView, and only then loads the page with the user's language, PD
 * number and login token as request headers. The listeners must exist before initControls attaches
 * them, and initControls must set the WebView field before loadUrl uses it. The fragment's own
 * onClick is empty, so clicks are handled only by the two listener fields.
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
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

import java.util.HashMap;
import java.util.Map;

public class CookieFragment extends Fragment implements View.OnClickListener{
	
	View rootView;
	WebView webViewCookie;
	
	UButton myRookieBottomButton;
	UButton pdPageBottomButton;
	UButton archiveBottomButton;
	
	/**
	 * Handles the back and menu buttons; it is null until initListeners runs, so initControls
	 * would attach null if the call order were swapped.
	 */
	View.OnClickListener relativeLayoutClickListener;
	private View.OnClickListener bottomBtnClickListener;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_cookie, container, false);
		
		// Order matters: initControls reads both listener fields and assigns webViewCookie, which
		// is used further down.
		initListeners();
		initControls();
		
		// The PD number and login token from the application's PD info become request headers
		// below.
		RookiesData.newMyPDInfo pdinfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		String lng = "";
		
		Prefs prefs = Prefs.getInstance(getActivity());
		
		// Language setting 0 maps to "kr" and 1 to "en"; any other value sends lng as it was
		// initialised.
		if(prefs.getLanguage() == 0)
			lng = "kr";
		else if(prefs.getLanguage() == 1)
			lng = "en";
		
		String strUrl = RookiesURL.ROOKIE_URL + "/rookies/cookiebox";
		
		// These headers go with this one loadUrl request; links the page follows later are loaded
		// by the WebView without them.
		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("lngCode", lng);
		extraHeaders.put("pdNumber", pdinfo.pdNumber);
		extraHeaders.put("token", pdinfo.loginToken);
		
		webViewCookie.loadUrl(strUrl, extraHeaders);
		
		return rootView;
	}
	
	/**
	 * Empty: every button here gets one of the listener fields instead of this fragment.
	 */
	@Override
	public void onClick(View v) {
	}
	
	private void initControls() {
		
		UButton LBackBtn = (UButton) rootView.findViewById(R.id.BKBtn);
		LBackBtn.setOnClickListener(relativeLayoutClickListener);
		
		BasicTextView idTitle = (BasicTextView) rootView.findViewById(R.id.idTitle);
		idTitle.setText("COOKIE BOX");
		
		UButton menuebackbtn = (UButton)rootView.findViewById(R.id.menuBackBtn);
		menuebackbtn.setOnClickListener(relativeLayoutClickListener);
		
		pdPageBottomButton = (UButton) rootView.findViewById(R.id.btnPdPage);
		pdPageBottomButton.setOnClickListener(bottomBtnClickListener);
		
		myRookieBottomButton = (UButton) rootView.findViewById(R.id.btnMyRookies);
		myRookieBottomButton.setOnClickListener(bottomBtnClickListener);
		
		archiveBottomButton = (UButton) rootView.findViewById(R.id.btnArchive);
		archiveBottomButton.setOnClickListener(bottomBtnClickListener);
		
		// All three bottom buttons receive their selected backgrounds at the same time.
		pdPageBottomButton.setBackgroundResource(R.drawable.btn_pd_select);
		myRookieBottomButton.setBackgroundResource(R.drawable.btn_rookies_select);
		archiveBottomButton.setBackgroundResource(R.drawable.btn_archive_select);
		
		webViewCookie = (WebView) rootView.findViewById(R.id.webViewCookie);
		// JavaScript is on for the page; overview mode with a wide viewport scales the page to fit
		// the screen width.
		webViewCookie.getSettings().setJavaScriptEnabled(true);
		webViewCookie.getSettings().setLoadWithOverviewMode(true);
		webViewCookie.getSettings().setUseWideViewPort(true);
		
		Util.googleAnalytics("PD Page_Cookie", getActivity());
		
		// Setting a client keeps link navigation inside this WebView; shouldOverrideUrlLoading
		// returns the default result, and onPageFinished does nothing.
		webViewCookie.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView web, String url) {
				boolean isOverride = super.shouldOverrideUrlLoading(web, url);
				return isOverride;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
			}
		});
	}
	
	private void initListeners() {
		
		// BKBtn returns to the "main" view and menuBackBtn toggles the main menu; the host
		// activity must be a MainActivity for the casts.
		relativeLayoutClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.BKBtn:
					((MainActivity)getActivity()).toggleView("main", false);
					break;
				case R.id.menuBackBtn:
					((MainActivity)getActivity()).toggleMainMenu();
					break;
				}
			}
		};
		
		// Maps bottom-button ids to view names: btnPdPage opens "pdpage",
		// cookie_bottom_numbered_case opens "SettingPdinfo" and btnMyRookies opens "archive". Any
		// other id, btnArchive included, matches no case.
		bottomBtnClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.btnPdPage:
					((MainActivity)getActivity()).toggleView("pdpage", false);
					break;
				case R.id.cookie_bottom_numbered_case:
					((MainActivity)getActivity()).toggleView("SettingPdinfo", false);
					break;
				case R.id.btnMyRookies:
					((MainActivity)getActivity()).toggleView("archive", false);
					break;
				}
			}
		};
	}
}
