package com.sm.rookies.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.OkCancelDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.LoginProcess;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreFragment extends Fragment {

    private LoaderManager mLm;
    /**
     * Static reference set in onCreateView, so it always points at the most recently created store
     * view, whichever instance that is.
     */
    public static Fragment mFragment;
    private BillingProcessor bp;
    /**
     * Product id of the purchase in progress, set from the purchase link and used again in
     * onProductPurchased to consume that same item.
     */
    private String sku;
    private RookiesData.newMyPDInfo mPdInfo;
    CustomProgressDialog mProgress;
    WebView webViewStore;
    View rootView;
    /**
     * Order id, purchase token and point amount of the last purchase, all sent by inappResult;
     * order_point is the raw text after '=' in the purchase link.
     */
    private String order_id = "";
    private String order_signature = "";
    private String order_point = "";
    /**
     * Set to true once the billing processor reports that it is initialized.
     */
    private boolean readyToPurchase = false;

    private void showToast(String message) {
        Toast.makeText(getActivity(),message,Toast.LENGTH_LONG).show();
    }

    /**
     * Passed to BillingProcessor as its license key.
     */
    private String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAhTeggF0VtCJ6jM8hAo+4ZmoYF7p2uLA34MAWaxkzlTjrnuUHmjHInA9vpDh+/MLY7KVOzzgOrmql62rjcaUE8Otk2HIZU9IjXrQCpAb/dtVbqnm9QSA31H+WapfkrNj0ppkUcURa/K1NmSZPkaUKc8Dg6yQr+erVQnN8NloNlhGl5Vb4YhYLAC6UWtBKC511bXv+xDO+WmFfCelCytSZahYX03Y0ABa+RZ2d9ESdE+qjGJvi6RxRAYoD+84a9cqSQRVGkGu+PQ76H15rI5pHbL7I7Kg+n8ABWEn5ad2G3J2s/3P9VPrw7X7GpSsEepEkaPXuF/SQ4L+X8/w49WYqqQIDAQAB";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Util.googleAnalytics("Store_Item list", getActivity());
        rootView = inflater.inflate(R.layout.fragment_store, container, false);
        // initListeners must run before initControls, because initControls attaches
        // relativeLayoutClickListener to the buttons; in the other order both buttons would get a
        // null listener.
        initListeners();
        initControls();
        // Shared by inappResult and autoSuperLogin to run their DataCallbacks loaders.
        mLm = getActivity().getSupportLoaderManager();
        mFragment = this;
        mProgress = CustomProgressDialog.CreateProgress(getActivity());
        bp = new BillingProcessor(getActivity(), base64EncodedPublicKey, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // Consuming the SKU lets the same item be bought again; the server is told about
                // the order only when consumption returns true.
                Boolean consumed = bp.consumePurchase(sku);
                if(consumed){
                    order_id = details.orderId;
                    order_signature = details.purchaseToken;
                    inappResult();
                }
            }
            @Override
            public void onBillingError(int errorCode, Throwable error) {
                // Every billing error, including a user cancelling the purchase screen, shows the
                // same "Cancel" toast.
                showToast("Cancel");
            }
            @Override
            public void onBillingInitialized() {
                readyToPurchase = true;
            }
            @Override
            public void onPurchaseHistoryRestored() {
                // Only logs owned products and subscriptions; no state changes here.
                for(String sku : bp.listOwnedProducts())
                    CLog.d("INAPP", "Owned Managed Product: " + sku);
                for(String sku : bp.listOwnedSubscriptions())
                    CLog.d("INAPP", "Owned Subscription: " + sku);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the billing service connection; the null check covers a fragment whose view was
        // never created.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

    /**
     * Posts the last order to INAPP_URL with pdNumber, language and token headers, and on
     * successYN "Y" stores the returned pdCookie as the new pdPoint before confirming to the user.
     */
    private void inappResult(){
        mProgress.show();
        mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
        DataTask dataTask = new DataTask(getActivity());
        DataValues connData = new DataValues();
        connData.put("url", RookiesURL.INAPP_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("inAppData", order_id);
        params.put("signature", order_signature);
        params.put("cost", order_point);
        // DataValues carries the endpoint under "url" and the form fields under "parmas", the keys
        // DataTask is given here.
        connData.put("parmas", params);
        Prefs prefs= Prefs.getInstance(getActivity());
        dataTask.setHeader(true);
        dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
        dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
        dataTask.setHeaderData("token", mPdInfo.loginToken);
        dataTask.setConnectData(connData);
        DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
            @Override
            public void onSuccess(int idx, String result) throws JSONException {
                // Dismissed before parsing so the progress dialog is not left on screen when
                // parsing throws.
                mProgress.dismiss();
                CLog.d("------------", "result " + idx + " : " + result);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    String success = obj.getString("successYN");
                    // getString throws JSONException when a key is absent, so pdCookie must be in
                    // the reply even when successYN is not "Y".
                    String pdCookie = obj.getString("pdCookie");
                    if(success.equals("Y")){
                        mPdInfo.pdPoint = pdCookie;
                        ((ApplicationMain)getActivity().getApplication()).SetPDInfo(mPdInfo);
                        final OkCancelDialog dialog = new OkCancelDialog(getActivity());
                        dialog.show();
                        // order_point must parse as an integer here; text such as "500" works,
                        // while non-numeric text throws NumberFormatException inside the callback.
                        dialog.setData(getString(R.string.txt_purchase_succ), "", Util.makeStringComma(Integer.parseInt(order_point))+getString(R.string.store));
                        // Shown as a single-button dialog; both listeners do the same thing, open
                        // the PD page and set the PD flag.
                        dialog.mBtnLeft.setVisibility(View.GONE);
                        dialog.mBtnRight.setText(getString(R.string.ok));
                        dialog.setListener("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ((MainActivity) getActivity()).toggleView("pdpage", true);
                                ((MainActivity) getActivity()).setPdFlag(true);
                            }
                        }, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                ((MainActivity)getActivity()).toggleView("pdpage", true);
                                ((MainActivity) getActivity()).setPdFlag(true);
                            }
                        });
                    }
                    // Destroying loader 9 lets the next restartLoader start a fresh request; this
                    // only happens when a result arrived.
                    mLm.destroyLoader(9);
                }
            }
        });
        // restartLoader binds the callbacks to id 9 and forceLoad starts the request right away.
        mLm.restartLoader(9, null, dataCallbacks);
        dataTask.forceLoad();
    }


    /**
     * Shared by the back and menu buttons; created in initListeners and dispatched by view id.
     */
    View.OnClickListener relativeLayoutClickListener;

    private void initControls() {
        BasicTextView textView = (BasicTextView) rootView.findViewById(R.id.txtViewTitle);
        textView.setText("STORE");
        UButton backBtn = (UButton) rootView.findViewById(R.id.btnBack);
        backBtn.setOnClickListener(relativeLayoutClickListener);
        UButton menuBtn = (UButton) rootView.findViewById(R.id.btnMenu);
        menuBtn.setOnClickListener(relativeLayoutClickListener);

        webViewStore = (WebView) rootView.findViewById(R.id.webViewStore);
        // JavaScript is needed for the page itself and for the deviceCall() call made by the back
        // button.
        webViewStore.getSettings().setJavaScriptEnabled(true);
        webViewStore.getSettings().setLoadWithOverviewMode(true);
        webViewStore.getSettings().setUseWideViewPort(true);
        webViewStore.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // No-cache mode together with clearCache(true) makes each opening fetch the store page
        // fresh.
        webViewStore.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewStore.setVerticalScrollbarOverlay(true);
        webViewStore.clearHistory();
        webViewStore.clearCache(true);

        RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
        Prefs prefs= Prefs.getInstance(getActivity());
        String strLanguage = "";
        // Language 0 maps to "kr" and 1 to "en"; any other value sends an empty lngCode header.
        if (prefs.getLanguage() == 0) {
            strLanguage = "kr";
        } else if (prefs.getLanguage() == 1) {
            strLanguage = "en";
        }
        CLog.d("pdInfo.pdNumberpdInfo.pdNumberpdInfo.pdNumber", pdInfo.pdNumber+"");

        String url ="";
        // chargeFlag opens the purchase page; otherwise a saved VOD_PRODUCT_CODE opens the store
        // on that code once and is then cleared, else the plain store page loads.
        if(!((MainActivity)getActivity()).chargeFlag){
            if(!SharedPref.getUserInfo("VOD_PRODUCT_CODE",getActivity()).equals("")){
                url = RookiesURL.ROOKIE_URL+"/rookies/store?code="+SharedPref.getUserInfo("VOD_PRODUCT_CODE",getActivity());
                SharedPref.setUserInfo("VOD_PRODUCT_CODE", null, getActivity());
            }else{
                url = RookiesURL.ROOKIE_URL+"/rookies/store";
            }
        }else{
            url = RookiesURL.ROOKIE_URL+"/rookies/store/purchase";
        }

        if(!CommonUtil.nvl(((MainActivity) getActivity()).detailName).equals("")){
            url = url +"?detail="+((MainActivity) getActivity()).detailName;
            ((MainActivity) getActivity()).detailName = "";
            ((MainActivity) getActivity()).pageName = "";
        }
        ((MainActivity)getActivity()).chargeFlag = false;

        // These headers go only with this first request; pages the WebView loads afterwards do not
        // carry them.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("lngCode", strLanguage);
        extraHeaders.put("pdNumber", pdInfo.pdNumber);
        extraHeaders.put("token", pdInfo.loginToken);
        webViewStore.loadUrl(url, extraHeaders);

        webViewStore.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean returnValue = false;
                SharedPref.setUserInfo("BACK", null, getActivity());
                if (url.startsWith("smr://purchase")) {
                    Util.googleAnalytics("Store_Item purchase", getActivity());
                    // Example: a link ending in "=500" gives order_point "500" and, in release
                    // mode, the SKU "smrookies_500"; outside release mode the test SKU is used.
                    String[] arr = url.split("=");
                    order_point = arr[1];
                    if(!RookiesURL.RELEASE_MODE){
                        sku = "android.test.purchased";
                    }else{
                        sku = "smrookies_"+arr[1];
                    }

                    // Opens the billing flow; the result comes back through onActivityResult and
                    // then the handler's onProductPurchased or onBillingError.
                    bp.purchase(getActivity(), sku);
                    returnValue = true;


                } else if (url.startsWith("smr://pdpage")) {
                    Map<String, List<String>> urlMap = null;
                    try {
                        urlMap = CommonUtil.getUrlParameters(url);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if(urlMap != null){
                        // g_pCode picks the screen: the first two codes open the PD page, the
                        // third opens the archive for rookieNum, the fourth opens talking, and any
                        // other code does nothing; a missing code or parameter map opens the PD
                        // page.
                        if(urlMap.get("g_pCode") != null){
                            String p_code = urlMap.get("g_pCode").get(0);
                            if(p_code.equals("GI141029001")){
                                ((MainActivity) getActivity()).toggleView("pdpage", false);
                            }else if(p_code.equals("GI141029002")){
                                ((MainActivity) getActivity()).toggleView("pdpage", false);
                            }else if(p_code.equals("GI141029003")){
                                // rookieNum must be present and numeric; it is stored in mRookieID
                                // before the archive view is shown.
                                int rookieNum = Integer.parseInt(CommonUtil.nvl(urlMap.get("rookieNum").get(0)));
                                ((MainActivity) getActivity()).mRookieID  = rookieNum;
                                ((MainActivity) getActivity()).toggleView("archive", false);
                            }else if(p_code.equals("GI141029004")){
                                ((MainActivity) getActivity()).toggleView("talking", false);
                            }
                        }else{
                            ((MainActivity) getActivity()).toggleView("pdpage", false);
                        }
                    }else{
                        ((MainActivity) getActivity()).toggleView("pdpage", false);
                    }
                    returnValue = true;
                } else if (url.startsWith("smr://pdReflesh")) {
                    // Runs the login request again so the stored PD data picks up server changes.
                    autoSuperLogin();
                    returnValue = true;
                } else if (url.startsWith("smr://index")) {
                    // With no pending pageName, the view goes to main when pdFlag is set and
                    // otherwise to the PD page, setting the flag; a pending pageName is opened
                    // once and then cleared.
                    if(((MainActivity) getActivity()).pageName.equals("")){
                        if (((MainActivity) getActivity()).pdFlag == true) {
                            ((MainActivity) getActivity()).toggleView("main", false);
                        } else {
                            ((MainActivity) getActivity()).toggleView("pdpage", false);
                            ((MainActivity) getActivity()).setPdFlag(true);
                        }
                    }else{
                        ((MainActivity) getActivity()).toggleView(((MainActivity) getActivity()).pageName, false);
                        ((MainActivity) getActivity()).pageName = "";
                    }
                    returnValue = true;
                } else if (url.startsWith("smr://detail")) {
                    // Clears the same BACK marker already cleared at the top of this method.
                    SharedPref.setUserInfo("BACK", null, getActivity());
                    ((MainActivity) getActivity()).toggleView("store", false);
                    returnValue = true;
                }else if (url.startsWith("smr://back")) {
                    // Records "store" as the BACK value in SharedPref without navigating.
                    SharedPref.setUserInfo("BACK", "store", getActivity());
                    returnValue = true;

                } else {
                    // Any other URL falls back to the default client behaviour, so the WebView
                    // loads it itself.
                    returnValue = super.shouldOverrideUrlLoading(view, url);
                }

                return returnValue;
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Pass on the activity result to the helper for handling
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts to LOGIN_URL with the stored pdNumber and token from Prefs, the device type "A" and
     * the phone's device id, and on success lets LoginProcess refresh the application's PD info;
     * it runs as loader 4.
     */
    private void autoSuperLogin() {
        // Captured before the request so the callback updates this same info object.
        final RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
        DataTask dataTask = new DataTask(getActivity());
        Prefs prefs= Prefs.getInstance(getActivity());
        DataValues connData = new DataValues();
        connData.put("url", RookiesURL.LOGIN_URL);
        dataTask.setHeader(true);
        dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));

        HashMap<String, String> params = new HashMap<String, String>();
        dataTask.setHeaderData("pdNumber", prefs.getPdNumber());
        dataTask.setHeaderData("token", prefs.getToken());

        params.put("device", "A");
        TelephonyManager telephony = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String mu_phone_deviceid = telephony.getDeviceId();

        params.put("deviceid", mu_phone_deviceid);

        connData.put("parmas", params);
        dataTask.setConnectData(connData);
        DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
            @Override
            public void onSuccess(int idx, String result) throws JSONException {
                CLog.d("------------", "result " + idx + " : " + result);
                if (result != null) {
                    JSONObject obj = new JSONObject(result);
                    String success = obj.getString("successYN");
                    if(success.equals("Y")){
                        // Fields from the reply are parsed into pdInfo; a non-"Y" reply leaves the
                        // PD data as it was.
                        LoginProcess.refleshPdDataParsing(obj, pdInfo, getActivity());

                    }
                    // Destroying loader 4 lets the next refresh start a fresh request.
                    mLm.destroyLoader(4);
                }
            }
        });
        mLm.restartLoader(4, null, dataCallbacks);
        dataTask.forceLoad();
    }

    private void initListeners() {
        relativeLayoutClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnBack:
                        // A store URL opened with a code returns to talking for code GI141029004
                        // and to main for any other code, clearing pageName each time.
                        if(webViewStore.getUrl().indexOf("?code=") != -1){
                            Map<String, List<String>> urlMap = null;
                            try {
                                urlMap = CommonUtil.getUrlParameters(webViewStore.getUrl());
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            if(urlMap.get("code").get(0).equals("GI141029004")){
                                ((MainActivity) getActivity()).toggleView("talking", false);
                                ((MainActivity) getActivity()).pageName = "";
                            }else {
                                ((MainActivity) getActivity()).toggleView("main", false);
                                ((MainActivity) getActivity()).pageName = "";
                            }

                        }else if(webViewStore.getUrl().indexOf("?detail=3") != -1){
                            ((MainActivity) getActivity()).toggleView("talking", false);
                            ((MainActivity) getActivity()).pageName = "";
                        }else{
                            // On any other page the back step is left to the page's own
                            // deviceCall() script.
                            webViewStore.loadUrl("javascript:deviceCall()");
                        }
                        break;
                    case R.id.btnMenu:
                        ((MainActivity)getActivity()).toggleMainMenu();
                        break;
                }

            }
        };
    }


}
