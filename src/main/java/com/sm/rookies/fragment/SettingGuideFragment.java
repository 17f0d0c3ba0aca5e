/*
 * Shows a guide web page inside the settings area, loaded into a WebView together with the user's
 * language code, member number and login token as request headers. onCreateView builds the click
 * listener first, then wires it to the title-bar buttons and sets up the WebView in initControls,
 * and finally loads the page. The back button returns to either the setting or the main screen,
 * depending on MainActivity.guideFlag, and the menu button opens the main menu.
 */
package com.sm.rookies.fragment;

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

import java.util.HashMap;
import java.util.Map;

public class SettingGuideFragment extends Fragment
{
	View.OnClickListener relativeLayoutClickListener;
	View rootView;

	WebView webViewGuide;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_setting_guide, container, false);

		// initListeners must run before initControls, because initControls hands
		// relativeLayoutClickListener to the buttons; in the other order they would be given null.
		initListeners();
		initControls();

		Prefs mPrefs = Prefs.getInstance(getActivity());

		// Language index 0 maps to "kr" and 1 maps to "en"; any other index leaves the lngCode
		// header as an empty string.
		String strLanguage = "";

		if (mPrefs.getLanguage() == 0)
		{
			strLanguage = "kr";
		} else if (mPrefs.getLanguage() == 1)
		{
			strLanguage = "en";
		}

		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();

		Map<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("lngCode", strLanguage);
		extraHeaders.put("pdNumber", pdInfo.pdNumber);
		extraHeaders.put("token", pdInfo.loginToken);

		// The headers passed to loadUrl go with this page request.
		webViewGuide.loadUrl(RookiesURL.ROOKIE_URL + "/rookies/board/guide", extraHeaders);

		return rootView;
	}

	private void initControls()
	{
		BasicTextView titleTv = (BasicTextView) rootView.findViewById(R.id.tv_title);
		titleTv.setText(getString(R.string.setting_title_txt));

		UButton backBtn = (UButton) rootView.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(relativeLayoutClickListener);

		UButton menuBtn = (UButton) rootView.findViewById(R.id.btn_menu);
		menuBtn.setOnClickListener(relativeLayoutClickListener);

		webViewGuide = (WebView) rootView.findViewById(R.id.web_view_guide);

		webViewGuide.getSettings().setJavaScriptEnabled(true);
		webViewGuide.getSettings().setLoadWithOverviewMode(true);
		webViewGuide.getSettings().setUseWideViewPort(true);
		webViewGuide.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE makes every visit fetch the guide page again instead of reusing a stored
		// copy.
		webViewGuide.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webViewGuide.setVerticalScrollbarOverlay(true);

		// Because a WebViewClient is set and it keeps the default decision, links tapped in the
		// guide open inside this WebView.
		webViewGuide.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
	}

	private void initListeners()
	{
		relativeLayoutClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{

				case R.id.btn_back: // 닫기
					// When guideFlag is true, back leads to the "setting" screen; otherwise it
					// leads to "main".
					if (((MainActivity) getActivity()).guideFlag)
					{
						((MainActivity) getActivity()).toggleView("setting", false);
					} else
					{
						((MainActivity) getActivity()).toggleView("main", false);
					}
					break;

				case R.id.btn_menu: // 메뉴
					((MainActivity) getActivity()).toggleMainMenu();
					break;

				}
			}
		};

	}
}
