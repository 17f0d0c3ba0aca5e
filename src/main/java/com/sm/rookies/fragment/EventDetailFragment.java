/*
 * Shows one event's detail page in a WebView below the app's title bar. onCreateView sets up the
 * buttons and the WebView, then loads the eventDetail URL built from the activity's curationSeq
 * and the user's pdNumber, sending language code, pd number and login token as extra request
 * headers. A progress dialog shown at creation is dismissed when the page finishes loading; back
 * leaves through the activity's event view toggle and menu opens the main menu.
 */
package com.sm.rookies.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.sm.rookies.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("JavascriptInterface")
public class EventDetailFragment extends Fragment {
	View rootView;
	
	WebView webViewGuide;
	
	CustomProgressDialog mProgress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		rootView = inflater.inflate(R.layout.fragment_event_detail, container, false);
		
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		mProgress.show();
		
		// initListeners must come before initControls so the buttons receive a non-null listener,
		// and both must come before loadUrl, because initControls assigns webViewGuide.
		initListeners();
		initControls();
		
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		// Prefs value 0 sends kr and 1 sends en; any other value sends an empty lngCode.
		if(prefs.getLanguage() == 0)
			strLanguage = "kr";
		else if(prefs.getLanguage() == 1)
			strLanguage = "en";
		
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		
		Map<String, String> extraHeaders = new HashMap<String, String>();
		
		extraHeaders.put("lngCode", strLanguage);
		extraHeaders.put("pdNumber", pdInfo.pdNumber);
		extraHeaders.put("token", pdInfo.loginToken);
		
		String url = RookiesURL.ROOKIE_URL+"/rookieapi/event/eventDetail?seq="+((MainActivity)getActivity()).curationSeq+"&pdNumber="+pdInfo.pdNumber;
		webViewGuide.loadUrl(url, extraHeaders);

		return rootView;
	}
	
	private void initControls()
	{
		BasicTextView titleTxt = (BasicTextView) rootView.findViewById(R.id.title_text);
		titleTxt.setText("EVENT");
		
        UButton backBtn = (UButton) rootView.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(relativeLayoutClickListener);
        
        UButton menuBtn = (UButton) rootView.findViewById(R.id.btn_menu);
        menuBtn.setOnClickListener(relativeLayoutClickListener);
        
        
        webViewGuide = (WebView) rootView.findViewById(R.id.webview);
        webViewGuide.getSettings().setJavaScriptEnabled(true);
        webViewGuide.getSettings().setLoadWithOverviewMode(true);
        webViewGuide.getSettings().setUseWideViewPort(true);
        webViewGuide.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes each load come from the network rather than the WebView cache.
        webViewGuide.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewGuide.setVerticalScrollbarOverlay(true);
        
        // Exposed to page scripts as "HTMLOUT" on API 17 and later; the bridge class declares no methods.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            webViewGuide.addJavascriptInterface(new AndroidBridge(), "HTMLOUT");
        webViewGuide.setWebViewClient(new WebViewClient(){ 
            @Override 
            public boolean shouldOverrideUrlLoading(WebView view, String url){
               // Returning the default result lets the WebView follow links itself instead of
               // handing them to another app.
               return super.shouldOverrideUrlLoading(view, url); 
            } 
          
            @Override 
            public void onPageFinished(WebView view, String url){
            	mProgress.dismiss();
            }
        });
	}
	
	private void initListeners() {
		relativeLayoutClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_back:
					((MainActivity) getActivity()).toggleView("event", false);
					break;
					
				case R.id.btn_menu:
					((MainActivity) getActivity()).toggleMainMenu();
					break;
				}
			}
		};
	}
	
	View.OnClickListener relativeLayoutClickListener;
	
	private class AndroidBridge {
	}
}
