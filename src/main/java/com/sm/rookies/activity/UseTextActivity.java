/*
 * Shows the terms page in a WebView below a title bar whose back button closes the screen.
 * onCreate builds the click listener first, then the controls, which attach that listener to the
 * title buttons and start loading the page.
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

import java.util.Locale;

public class UseTextActivity extends BaseActivity {

	View.OnClickListener relativeLayoutClickListener;
	WebView webViewStore;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_text);
		// initListeners must run first: initControls hands relativeLayoutClickListener to the
		// buttons, and a listener still null at that point would leave them without a click
		// handler.
		initListeners();
		initControls();
	}
	
	private void initControls(){
		BasicTextView titleTv = (BasicTextView)findViewById(R.id.text_title);
		titleTv.setText(getString(R.string.str_usetext_title));
		
		Locale systemLocale = getResources().getConfiguration().locale;
		String strLanguage = systemLocale.getLanguage();
		// Both "ko" and "kr" count as Korean. Any other language shrinks the title to size 16.
		if( strLanguage.equals("ko") || strLanguage.equals("kr") )
			strLanguage = "kr";
			
		if(strLanguage.equals("ko") || strLanguage.equals("kr")){
	
		}else{
			titleTv.setTextSize(16);
		}
		
		UButton backBtn = (UButton)findViewById(R.id.btn_title_back);
		backBtn.setOnClickListener(relativeLayoutClickListener);
		
		UButton menuBtn = (UButton)findViewById(R.id.btn_title_menu);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
		// The menu button gets the shared listener but is then hidden, so only the back button can
		// be pressed.
		menuBtn.setVisibility(View.GONE);
		
		websetting();
    	
	}
	
	private void websetting(){
		
        webViewStore = ( WebView ) findViewById( R.id.webView );

        webViewStore.getSettings().setJavaScriptEnabled( true );

        webViewStore.getSettings().setLoadWithOverviewMode( true );

        webViewStore.getSettings().setUseWideViewPort( true );

        String url = RookiesURL.ROOKIE_URL + "/rookies/policy/rookiesterms";
        
        webViewStore.loadUrl(url);

        // With a WebViewClient set, links the page opens load inside this WebView rather than
        // being handed to another app.
        webViewStore.setWebViewClient(new WebViewClient(){
            
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url ) {
                
            	return super.shouldOverrideUrlLoading( view, url );
            }
        });
        
	}
	
	private void initListeners(){
		relativeLayoutClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the back button has an action; any other view ID falls through to default
				// and does nothing.
				switch (v.getId()) {
				case R.id.btn_title_back:
					finish();
					break;
				default:
					break;
				}
			}
		};
	}
}
