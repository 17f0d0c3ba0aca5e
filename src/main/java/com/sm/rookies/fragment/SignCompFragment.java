/*
 * Shows a training sign-completion screen by chaining two server calls, then displaying two
 * images. onCreateView reads the rookie ID and sign date from the hosting MainActivity and wires
 * the buttons. It then starts getRookieInfo, which shows the rookie thumbnail. Only when that
 * reply reports success does it call signRequest, which sends the date split into parts and shows
 * the returned sign image. The two requests use separate loader ids, 7 and 13, and both dismiss
 * the shared progress dialog when they finish.
 */
package com.sm.rookies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignCompFragment extends Fragment{
	View rootView;
	Prefs mPrefs;
	private LoaderManager mLm;
	private final int CONST_VAL_JOIN = 13;
	RookiesData.newMyPDInfo mPdInfo;
	CustomProgressDialog mProgress;
	public int mRookieID = 0;
	String imageName = "";
	View.OnClickListener relativeLayoutClickListener;
	private UButton btn_sign;
	private BasicTextView txtDate;
	private ImageView signImage;
	private ImageView imgRookie;

	public SignCompFragment() {
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_sign_compleate, container, false);
		
		// The cast requires the host activity to be MainActivity; any other host throws
		// ClassCastException here and in the click handlers.
		mRookieID = ((MainActivity) getActivity()).mRookieID;
		// initListeners must run before initControls, which passes relativeLayoutClickListener to
		// each button; reversing them would attach a null listener.
		initListeners();
		initControls();		
		// mPdInfo, mLm and mProgress must be set before getRookieInfo, which reads all three.
		mPdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		mLm = getActivity().getSupportLoaderManager();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		mPrefs = Prefs.getInstance(getActivity());

		getRookieInfo();
		return rootView;
	}
	
	/**
	 * GETs the rookie record at ROOKIE_BASE_URL/rookie/<mRookieID> with the PD number, language
	 * code and login token as headers.
	 */
	private void getRookieInfo(){
		mProgress.show();

		DataTask dataTask = new DataTask(getActivity());
		DataValues connData = new DataValues();
		
		connData.put("url", RookiesURL.ROOKIE_BASE_URL +"/rookie/"+mRookieID);
		Prefs prefs = Prefs.getInstance(getActivity());
		
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		dataTask.setHeaderData("token", mPdInfo.loginToken);
		
		dataTask.setConnectData(connData);
		
		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
			
			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result " + idx + " : " + result);
				// A null result only hides the dialog; no image is shown and signRequest is not
				// started.
				if(result == null) {
					mProgress.dismiss();
				} else {
					JSONObject obj = new JSONObject(result);
					// getString throws JSONException if successYN is absent, so neither the loader
					// teardown nor the dismiss below runs in that case.
					String success = obj.getString("successYN");
					if(success.equals("Y")){
						// The data field holds a JSON string that is parsed a second time to reach
						// trainingThumbnailImg.
						String dataObj = obj.getString("data");
						JSONObject objData = new JSONObject(dataObj);
						ImageLoader.getInstance().displayImage(objData.getString("trainingThumbnailImg"), imgRookie);
						
						// The sign request starts only after the rookie lookup succeeds; any other
						// successYN value skips it.
						signRequest();	
					}
					
					// Loader 7 is destroyed after every parsed reply, whether or not it succeeded.
					mLm.destroyLoader(7);
					mProgress.dismiss();
				}
			}
		});

		// LoaderManager 를 초기화 하여 서버 연동을 시작한다.
		mLm.restartLoader(7, null, dataCallbacks);
		dataTask.forceLoad();
	}
	private void initControls() {
		BasicTextView header_title = (BasicTextView) rootView.findViewById(R.id.header_titlle);
		header_title.setText("TRAINING");
		
		btn_sign = (UButton) rootView.findViewById(R.id.sign_button);
		btn_sign.setOnClickListener(relativeLayoutClickListener);
		
		UButton backBtn = (UButton)rootView.findViewById(R.id.back_button);
		backBtn.setOnClickListener(relativeLayoutClickListener);
		
		UButton menuBtn = (UButton)rootView.findViewById(R.id.menu_button);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
		signImage = (ImageView)rootView.findViewById(R.id.pd_photo);
		imgRookie = (ImageView)rootView.findViewById(R.id.rookie_item_image);
		
		txtDate = (BasicTextView) rootView.findViewById(R.id.txt_date);
		txtDate.setText(((MainActivity) getActivity()).signDate);
	}
	private void initListeners() {
		relativeLayoutClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The sign and back buttons both return to the training_detail view, while the
				// menu button only toggles the main menu.
				switch (v.getId()) {
				case R.id.sign_button:
					((MainActivity) getActivity()).toggleView("training_detail", false);
					break;
					
				case R.id.back_button:
					((MainActivity) getActivity()).toggleView("training_detail", false);
					break;
					
				case R.id.menu_button:
					((MainActivity) getActivity()).toggleMainMenu();
					break;
				
				default:
					break;
				}
			}
		};	
	}
	
	/**
	 * Asks ROOKIE_SIGN_GET for the sign image of this rookie on signDate and loads the returned
	 * signUrl into signImage.
	 */
	private void signRequest(){
		mProgress.show();

		DataTask dataTask = new DataTask(getActivity());

		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_SIGN_GET);
		Prefs prefs = Prefs.getInstance(getActivity());
		dataTask.clearConnectData();
		
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		dataTask.setHeaderData("token", mPdInfo.loginToken);
		
		HashMap<String, String> params = new HashMap<String, String>();
	    params.put("rookie", Integer.toString(mRookieID));
	    // signDate must have the year in chars 0–3, the month in 5–6 and the day in 8–9, such as a
	    // YYYY-MM-DD string. A string shorter than 10 characters throws
	    // StringIndexOutOfBoundsException.
	    params.put("year", ((MainActivity) getActivity()).signDate.substring(0, 4));
	    params.put("month", ((MainActivity) getActivity()).signDate.substring(5, 7));
	    params.put("day", ((MainActivity) getActivity()).signDate.substring(8, 10));
	    // The key is "parmas" exactly as written, so the date fields travel under that name in the
	    // connect data.
	    connData.put("parmas", params);
		
		dataTask.setConnectData(connData);

		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
			
			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result " + idx + " : " + result);
				if(result == null) {
					mProgress.dismiss();
				} else {
					JSONObject obj = new JSONObject(result);
					String success = obj.getString("successYN");
					// A failure reply may carry no signUrl.
					String imgUrl = obj.optString("signUrl");
					// The image is shown only when successYN is Y, so a missing signUrl in a
					// failure reply is never loaded.
					if(success.equals("Y")) {
						ImageLoader.getInstance().displayImage(imgUrl, signImage);
					}
					
					// Id 13 is separate from the rookie lookup's id 7, so destroying this loader
					// leaves the other one alone.
					mLm.destroyLoader(13);
					mProgress.dismiss();
				}
			}
		});

		// LoaderManager 를 초기화 하여 서버 연동을 시작한다.
		mLm.restartLoader(13, null, dataCallbacks);
		dataTask.forceLoad();
		
		
	}

	
} // end class
