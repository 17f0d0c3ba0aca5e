/*
 * Shows the member terms page in a WebView under a titled header with a back button that closes
 * the activity. The menu button is hidden. initListeners must run before initControls, because
 * initControls attaches relativeLayoutClickListener to both buttons; in the other order it would
 * attach null.
 */
package com.sm.rookies.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sm.rookies.R;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class MemberTextActivity extends BaseActivity {

    View.OnClickListener relativeLayoutClickListener;
    WebView webViewStore;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);

        setContentView (R.layout.member_text_activity);

        initListeners();
        initControls();
    }

    private void initControls() {
        /******************************************************/
        /************************ ヘッダ **********************/
        /******************************************************/

        BasicTextView titleTv = (BasicTextView) findViewById(R.id.txtTitle);
        titleTv.setText(getString(R.string.member_terms_title));

        // 戻るボタン
        UButton backBtn = (UButton) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(relativeLayoutClickListener);

        UButton menuBtn = (UButton) findViewById(R.id.btn_menu);
        menuBtn.setOnClickListener(relativeLayoutClickListener);
        menuBtn.setVisibility(View.GONE);

        webViewStore = (WebView) findViewById (R.id.webviewStore);

        // JavaScript is enabled, and overview mode with a wide viewport lets the page scale to the
        // screen width.
        webViewStore.getSettings().setJavaScriptEnabled(true);
        webViewStore.getSettings().setLoadWithOverviewMode(true);
        webViewStore.getSettings().setUseWideViewPort(true);

        // The page address is RookiesURL.ROOKIE_URL plus a fixed path.
        String url = RookiesURL.ROOKIE_URL + "/rookies/policy/smterms";
        webViewStore.loadUrl (url);
        // ここから WebClient 設定
        webViewStore.setWebViewClient (new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading (WebView view, String url) {
                return super.shouldOverrideUrlLoading (view, url);
            }
        });
        // ここまで WebClient 設定
    }

    private void initListeners() {
        relativeLayoutClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Only btn_back is handled; clicks on the hidden menu button do nothing.
                switch (v.getId()) {
                    case R.id.btn_back:
                        finish();
                        break;
                }
            }
        };
    }
}
