/*
 * Shows an account lookup web page in a WebView under the shared title bar, with the page language
 * chosen from the language preference. onCreate builds the click listener first, and initControls
 * then attaches it to the title buttons, sets up the WebView and loads the page.
 */
package com.sm.rookies.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sm.rookies.R;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class PasswordActivity extends BaseActivity{

    WebView webViewStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Must run before initControls, because initControls passes relativeLayoutClickListener to
        // the buttons, and a listener still null at that point would leave the back button doing
        // nothing.
        initListeners();
        initControls();
    }

    private void initControls(){
        BasicTextView titleTv = (BasicTextView)findViewById(R.id.title_title);
        titleTv.setText(getString(R.string.title_copyright_2));

        UButton backBtn = (UButton) findViewById(R.id.title_left_button);
        backBtn.setOnClickListener(relativeLayoutClickListener);

        UButton menuBtn = (UButton) findViewById(R.id.title_right_button);
        // The menu button gets the listener but is hidden, and the switch has no case for it.
        menuBtn.setOnClickListener(relativeLayoutClickListener);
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
        // Preference 0 maps to "ko" and 1 to "en"; any other value sends an empty lang parameter.
        if(pref.getLanguage() == 0)
        {
            strLanguage = "ko";
        }
        else if(pref.getLanguage() == 1)
        {
            strLanguage = "en";
        }

        String url = "https://members.example/Account/Find?lang=" + strLanguage;
        webViewStore.loadUrl(url);
        // A WebViewClient whose override returns the default result keeps link navigation inside
        // this WebView instead of passing URLs to another app.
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
                // Only the back button has a case; a click from any other view falls through and
                // does nothing.
                switch (v.getId()) {
                    case R.id.title_left_button:
                        PasswordActivity.this.finish();
                        break;
                }
            }
        };
    }

    View.OnClickListener relativeLayoutClickListener;
}
