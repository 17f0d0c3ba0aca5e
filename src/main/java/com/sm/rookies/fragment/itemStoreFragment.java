/*
 * Shows a store page in a WebView for the main activity, with back and menu buttons. onCreateView
 * builds the shared click listener first, then initControls binds it to the buttons and loads one
 * of two store URLs chosen by the activity's itemType, sending the language, PD number and login
 * token as request headers. Links whose URL starts with smr: are not loaded in the page; instead
 * the activity switches to its pdpage view.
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
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

import java.util.HashMap;
import java.util.Map;

public class itemStoreFragment extends Fragment {
	View rootView;
	View.OnClickListener relativeLayoutClickListener;
	WebView webViewStore;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_item_store, container,
				false);
		// The listener must exist before initControls binds it to the buttons, or the buttons
		// would get null.
		initListeners();
		initControls();
		return rootView;
	}
	private void initControls() {
		BasicTextView txtTitle = (BasicTextView) rootView.findViewById(R.id.text_title);
		txtTitle.setText("STORE");
		UButton backBtn = (UButton) rootView.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(relativeLayoutClickListener);
		UButton menuBtn = (UButton) rootView.findViewById(R.id.btn_menu);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
		
		webViewStore = (WebView) rootView.findViewById(R.id.webview_store);
		webViewStore.getSettings().setJavaScriptEnabled(true);
		webViewStore.getSettings().setLoadWithOverviewMode(true);
		webViewStore.getSettings().setUseWideViewPort(true);
		
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity()
				.getApplication()).GetPDInfo();
		
		// A language setting of 0 sends kr and 1 sends en; any other value sends an empty lngCode
		// header.
		String strLanguage = "";
		Prefs prefs = Prefs.getInstance(getActivity());
		if( prefs.getLanguage() == 0 )
		{
			strLanguage = "kr";
		}
		else if(prefs.getLanguage() == 1 )
		{
			strLanguage = "en";
		}
		
		CLog.d("pdInfo.pdNumberpdInfo.pdNumberpdInfo.pdNumber", pdInfo.pdNumber + "");
		String url;
		// itemType 1 loads the first store code, and any other value loads the second.
		if(((MainActivity)getActivity()).itemType ==1)
		{
			url = RookiesURL.ROOKIE_URL + "/rookies/store?code=GI141029001";
		}else
		{
			url = RookiesURL.ROOKIE_URL + "/rookies/store?code=GI141029002";
		}

	    Map<String, String> extraHeaders = new HashMap<String, String>();        
	    extraHeaders.put("lngCode", strLanguage);
	    extraHeaders.put("pdNumber", pdInfo.pdNumber);
	    extraHeaders.put("token", pdInfo.loginToken);
	    webViewStore.loadUrl(url, extraHeaders );
		
		webViewStore.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// smr: links switch the activity to pdpage and return true so the WebView does not
				// load them; other URLs get the default handling.
				if (url.startsWith("smr:")) {					
					((MainActivity)getActivity()).toggleView("pdpage", false);
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});
	}
	private void initListeners() {
		relativeLayoutClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_back:
					// With pdFlag set, back returns to main; otherwise it goes to pdpage and sets
					// pdFlag, so the next back returns to main.
					if(((MainActivity)getActivity()).pdFlag)
					{
						((MainActivity)getActivity()).toggleView("main", false);
					}else
					{
						((MainActivity)getActivity()).toggleView("pdpage", false);
						((MainActivity)getActivity()).setPdFlag(true);
					}
					break;
				case R.id.btn_menu:
					((MainActivity)getActivity()).toggleMainMenu();
					break;
				}
			}
		};
	}
}
