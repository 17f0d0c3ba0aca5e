/*
 * Shows the privacy policy page from the app's server in a WebView under the shared title bar. The
 * language goes out as an lngCode request header rather than in the URL. As in the other web
 * screens, the click listener is built before initControls attaches it to the title buttons.
 */
package com.sm.rookies.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sm.rookies.R;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

import java.util.HashMap;
import java.util.Map;

public class PrivateActivity extends BaseActivity{

    WebView webViewStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The order matters: initControls reads relativeLayoutClickListener, so building it
        // afterwards would leave the buttons with a null listener.
        initListeners();
        initControls();
    }

    private void initControls(){
        BasicTextView titleTv = (BasicTextView)findViewById(R.id.title_title);
        titleTv.setText(getString(R.string.title_privacy));

        UButton backBtn = (UButton) findViewById(R.id.title_left_button);
        backBtn.setOnClickListener(relativeLayoutClickListener);

        UButton menuBtn = (UButton) findViewById(R.id.title_right_button);
        menuBtn.setOnClickListener(relativeLayoutClickListener);
        // The menu button is hidden, and the listener's switch has no case for it anyway.
        menuBtn.setVisibility(View.GONE);

        webViewStore = (WebView) findViewById(R.id.webViewContent);
        WebSettings webSettings = webViewStore.getSettings();
        //permitting javascript
        webSettings.setJavaScriptEnabled(true);
        //fitting width to screen
        webSettings.setLoadWithOverviewMode(true);
        //fitting width to screen
        webSettings.setUseWideViewPort(true);

        Prefs pref = Prefs.getInstance(this);

        String strLanguage = "";
        // Preference 0 maps to "kr" here, matching the header used by the server requests, and 1
        // maps to "en"; any other value sends an empty lngCode.
        if(pref.getLanguage() == 0)
        {
            strLanguage = "kr";
        }
        else if(pref.getLanguage() == 1)
        {
            strLanguage = "en";
        }
        
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("lngCode", strLanguage);
        String url = RookiesURL.ROOKIE_URL + "/rookies/policy/privacy";
        // The extra headers go only with this loadUrl call, so later pages opened inside the
        // WebView are requested without lngCode.
        webViewStore.loadUrl(url,extraHeaders);
        // Returning the default result keeps links inside this WebView rather than opening another
        // app.
        webViewStore.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private void initListeners(){

        relativeLayoutClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back button closes the screen; other ids are ignored.
                switch (v.getId()) {
                    case R.id.title_left_button:
                        PrivateActivity.this.finish();
                        break;
                }
            }
        };
    }

    View.OnClickListener relativeLayoutClickListener;
}
