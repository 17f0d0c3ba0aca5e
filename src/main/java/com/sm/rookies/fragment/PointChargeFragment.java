/*
 * Shows the in-app store as a web page: a JavaScript-enabled WebView loads the store purchase URL
 * and sends the user's language code, PD number and login token as extra request headers. The back
 * and menu buttons share one listener that moves between MainActivity screens.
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

public class PointChargeFragment extends Fragment {
    View.OnClickListener relativeLayoutClickListener;
    View rootView;
    WebView webViewStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.activity_pointcharge, container, false);

        // initListeners runs first because setOnClickListener takes the listener field's current
        // value; in the reverse order both buttons would receive null.
        initListeners();
        initControls();
        
        return rootView;
    }

    private void initControls() {
        
        //타이틀 영역
        BasicTextView titleText = (BasicTextView) rootView.findViewById(R.id.pd_page_name);
        titleText.setText("STORE");

        //좌측상단 back 버튼
        UButton backBtn = (UButton) rootView.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(relativeLayoutClickListener);

        //메뉴 버튼
        UButton menuBtn = (UButton) rootView.findViewById(R.id.btn_menu);
        menuBtn.setOnClickListener(relativeLayoutClickListener);

        //웹뷰에 스토어 구매 페이지를 띄운다.
        webViewStore = (WebView)rootView.findViewById(R.id.webview_store);
        webViewStore.getSettings().setJavaScriptEnabled(true);
        // Together these make the page use its viewport width and start zoomed out to fit the
        // screen.
        webViewStore.getSettings().setLoadWithOverviewMode(true);
        webViewStore.getSettings().setUseWideViewPort(true);

        //header 정보 전달
        RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();

        //header 언어 설정
        Prefs prefs = Prefs.getInstance(getActivity());
        String strLanguage = "";
        // A language setting of 0 sends "kr" and 1 sends "en"; any other value leaves the code
        // empty.
        if (prefs.getLanguage() == 0) {
            //한국어 일 때.
            strLanguage = "kr";
        } else if (prefs.getLanguage() == 1) {
            //영어 일 때.
            strLanguage = "en";
        }

        CLog.d("pdInfo.pdNumberpdInfo.pdNumberpdInfo.pdNumber",""+pdInfo.pdNumber);

        //header 데이터 삽입하는 부분
        String url = RookiesURL.ROOKIE_URL + "/rookies/store/purchase";
        Map<String,String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("lngCode",strLanguage);
        extraHeaders.put("pdNumber",pdInfo.pdNumber);
        extraHeaders.put("token",pdInfo.loginToken);

        //전달 할 header와 함께 웹뷰를 로딩하는 부분
		webViewStore.loadUrl(url, extraHeaders);
        // With a WebViewClient whose override returns the default result, followed links load
        // inside this WebView instead of being handed to another app.
        webViewStore.setWebViewClient(new WebViewClient() 
        {
		    @Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) 
		    {
		        return super.shouldOverrideUrlLoading(view, url);
		    }
		});
    }

    //클릭 이벤트
    private void initListeners() {

        relativeLayoutClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                // Back btn
                case R.id.btn_back:
                    // Back depends on MainActivity.pdFlag: when it is true the view returns to
                    // main; otherwise it goes to pdpage and the flag is set to true.
                    if (((MainActivity)getActivity()).pdFlag) {
                    	((MainActivity)getActivity()).toggleView("main", false);
                    } else {
                        ((MainActivity)getActivity()).toggleView("pdpage", false);
                        ((MainActivity)getActivity()).setPdFlag(true);
                    }
                    break;
                // Menu btn
                case R.id.btn_menu:
                	((MainActivity)getActivity()).toggleMainMenu();
                    break;
                }
            }
        };
    }
}
