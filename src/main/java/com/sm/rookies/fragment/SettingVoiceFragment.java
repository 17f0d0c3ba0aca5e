/*
 * Lets the user turn an attendance voice on or off, pick one voice from a list fetched from the
 * server, hear its sample and save the choice. onCreateView starts getVoiceList; when that loader
 * reports successYN "Y", parseVoice fills arrVoiceList, then initListeners and initControl build
 * one row of views per voice at run time. The toggle and each pick call saveInfo, which sends
 * voice_yn and voiceCode and, on success, writes them into the application's shared PD info. Both
 * requests use loader id 0, so starting one replaces any loader still holding that id.
 */
package com.sm.rookies.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.sm.rookies.util.AudioRecoding;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingVoiceFragment extends Fragment {
	
	/**
	 * Player for the most recently picked voice; a new one is created on every pick.
	 */
	public AudioRecoding recoding;
	private View rootView;
	private final String TAG = SettingVoiceFragment.class.getSimpleName();
	/**
	 * Voices in server order; a voice's index here equals the Integer tag on its check button and
	 * its position in arrCheckBtnList.
	 */
	private ArrayList<VoiceArray> arrVoiceList;
	private CustomProgressDialog mProgress;
	private RookiesData.newMyPDInfo mPdInfo;
	private ArrayList<Object> arrCheckBtnList;
	private UButton voiceAttendCheckBtn;
	/**
	 * Inverted flag: true means the voice is currently off, so the next toggle click turns it on.
	 */
	private Boolean bVoiceAttendCheckBtn = false;
	/**
	 * Set to -1 when the voice is turned off, to 0 when it is turned on, otherwise to the index of
	 * the tapped row.
	 */
	private int nSelectIndex = 0;
	private LoaderManager mLm;
	/**
	 * voice_yn and voiceCode are the two values saveInfo sends; voiceCode is seeded from the saved
	 * voice in initControl.
	 */
	private String voice_yn = "N";
	private String voiceCode = "";
	private String voiceName = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.setting_activity, container, false);
		// This is the application's shared PD object; saveInfo changes its fields and passes it
		// back through SetPDInfo.
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		mLm = getActivity().getSupportLoaderManager();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		arrVoiceList = new ArrayList<VoiceArray>();
		arrCheckBtnList = new ArrayList<Object>();
		// The list loads asynchronously, so the view is returned before any rows exist and the
		// title-bar buttons get their listener only after a successful load.
		getVoiceList();
		return rootView;
	}
	
	private void initListeners() {
		btnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
					case R.id.btn_include_title_bar_back:
					{
						CLog.i(TAG, "[btn_include_title_bar_back] btn_include_title_bar_back");
						((MainActivity)getActivity()).toggleView("setting", false);
					}
					break;
					case R.id.btn_include_title_bar_menu_btn:
					{
						CLog.i(TAG, "[btn_include_title_bar_menu_btn] btn_include_title_bar_menu_btn");
						((MainActivity)getActivity()).toggleMainMenu();
					}
					break;
					
					// Turning on shows the list and note and sends "Y" with the current voiceCode
					// unchanged, so the last saved or picked voice is sent again; turning off
					// hides them and sends "N".
					case R.id.btn_fragment_setting_voice_attend_check_btn:
					{
						BasicTextView voiceCheckOnTextLayout = (BasicTextView)rootView.findViewById(R.id.tv_fragment_setting_voice_check_on_contents);
						RelativeLayout voiceContentsRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.rl_fragment_setting_vocie_contents_layout);
						if(bVoiceAttendCheckBtn){
							voiceCheckOnTextLayout.setVisibility(View.VISIBLE);
							voiceContentsRelativeLayout.setVisibility(View.VISIBLE);
							bVoiceAttendCheckBtn = false;
							voiceAttendCheckBtn.setBackgroundResource(R.drawable.btn_check_on);
							nSelectIndex = 0;
							voice_yn = "Y";
						}else{
							voiceCheckOnTextLayout.setVisibility(View.GONE);
							voiceContentsRelativeLayout.setVisibility(View.GONE);
							bVoiceAttendCheckBtn = true;
							voiceAttendCheckBtn.setBackgroundResource(R.drawable.btn_check_off);
							nSelectIndex = -1;
							voice_yn = "N";
						}
						saveInfo();
					}
					break;
					
					// A row background: its tag is that row's check button, whose own tag is the
					// Integer row index. Tapping the third row gives tag 2, so nSelectIndex is 2
					// and arrVoiceList.get(2) is played and saved.
					case 8888:
					{
						UButton view = (UButton)v.getTag();
						// Clearing every button before marking one leaves exactly one check button
						// shown as on.
						for( int i=0; i<arrCheckBtnList.size(); i++) {
							UButton btn = (UButton)arrCheckBtnList.get(i);
							btn.setBackgroundResource(R.drawable.btn_check_off);
						}
						view.setBackgroundResource(R.drawable.btn_check_on);
						nSelectIndex = Integer.parseInt(view.getTag().toString());
						
						VoiceArray objItem = arrVoiceList.get(nSelectIndex);
						recoding = new AudioRecoding(objItem.voiceUrl);
						// Plays the picked voice's sample from its server URL.
						recoding.startPlaying(getActivity(), Uri.parse(objItem.voiceUrl));
						voiceCode = objItem.code;
						// Stores the picked voice's title, taken from nameEng, under the
						// "VOICECODE" key in SharedPref.
						SharedPref.setUserInfo("VOICECODE", objItem.strVoiceTitle, getActivity());
						saveInfo();
					}
					break;
					
					// A check button itself: its tag is the Integer row index, so the index is
					// read from v directly.
					case 9999:
					{
						for( int i=0; i<arrCheckBtnList.size(); i++) {
							UButton btn = (UButton)arrCheckBtnList.get(i);
							btn.setBackgroundResource(R.drawable.btn_check_off);
						}
						v.setBackgroundResource(R.drawable.btn_check_on);
						nSelectIndex = Integer.parseInt(v.getTag().toString());
						
						VoiceArray objItem = arrVoiceList.get(nSelectIndex);
						recoding = new AudioRecoding(objItem.voiceUrl);
						recoding.startPlaying(getActivity(), Uri.parse(objItem.voiceUrl));
						voiceCode = objItem.code;
						SharedPref.setUserInfo("VOICECODE", objItem.strVoiceTitle, getActivity());
						saveInfo();
					}
					break;
				}
			}
		};
	}
	
	private void saveInfo(){
    	
    	// The dialog is dismissed in the callback below, on a null result and after a parsed
    	// response.
    	mProgress.show();
		
		DataTask dataTask = new DataTask(getActivity());
		
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		if(prefs.getLanguage() == 0) {
			strLanguage = "kr";
		} else if(prefs.getLanguage() == 1) {
			strLanguage = "en";
		}
		DataValues connData = new DataValues();
		
		connData.put("url", RookiesURL.MODIFY_VOICE_INFO);
		HashMap<String,String> params = new HashMap<String, String>();
		// Sends the on/off flag and the chosen voice code; the map is stored under the "parmas"
		// key as it stands.
		params.put("voiceyn", voice_yn);
		params.put("option", voiceCode);
		connData.put("parmas", params);
		
		// Every request from this screen carries pdNumber, lngCode and token headers.
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", strLanguage);
		dataTask.setHeaderData("token",mPdInfo.loginToken);
		
		dataTask.setConnectData(connData);
		// A null result only closes the dialog; a successYN of "Y" copies voice_yn and voiceCode
		// into the PD info and stores it in the application, any other value leaves it as it was.
		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result " + idx + " : " + result);
				if(result == null) {
					mProgress.dismiss();
				} else {
					JSONObject obj = new JSONObject(result);
					String successYN = obj.getString("successYN");
					if(successYN.equals("Y")){
						mPdInfo.attendVoiceYN = voice_yn;
						mPdInfo.attendVoice = voiceCode;
						((ApplicationMain)getActivity().getApplication()).SetPDInfo(mPdInfo);
					}
					mLm.destroyLoader(0);
					mProgress.dismiss();
				}
			}
		});
		// restartLoader with id 0 swaps in this task and callback even if the list request still
		// holds id 0; forceLoad then starts the task.
		mLm.restartLoader(0, null, dataCallbacks);
		dataTask.forceLoad();
    }
	
	private void getVoiceList(){
		mProgress.show();
		
		DataTask dataTask = new DataTask(getActivity());
		
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		if(prefs.getLanguage() == 0) {
			strLanguage = "kr";
		} else if(prefs.getLanguage() == 1) {
			strLanguage = "en";
		}
		DataValues connData = new DataValues();
		// The list request carries no parameters, only the URL and the headers below.
		connData.put("url", RookiesURL.MODIFY_VOICE_LIST);
		
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", strLanguage);
		dataTask.setHeaderData("token",mPdInfo.loginToken);
		
		dataTask.setConnectData(connData);
		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result " + idx + " : " + result);
				if(result == null) {
					mProgress.dismiss();
				} else {
					JSONObject obj = new JSONObject(result);
					String successYN = obj.getString("successYN");
					if(successYN.equals("Y")){
						// Order matters: parseVoice fills arrVoiceList before initControl reads
						// its size, and initListeners must run before initControl hands
						// btnClickListener to the new views.
						parseVoice(result);
						initListeners();
						initControl();
					}
					// The loader is destroyed after handling so the next restartLoader with id 0
					// starts a new task.
					mLm.destroyLoader(0);
					mProgress.dismiss();
				}
			}
		});
		mLm.restartLoader(0, null, dataCallbacks);
		dataTask.forceLoad();
	}
	
	private void parseVoice(String result) {
		try{
			JSONObject objectR = new JSONObject(result);
			// Each entry of the "list" array must hold code, nameEng and rookieVoice; a missing
			// key throws and ends the loop at that entry.
			JSONArray arr = objectR.getJSONArray("list");
			for(int i = 0; i < arr.length(); i++){
				VoiceArray va = null;
				JSONObject objOther = arr.getJSONObject(i);
				va = new VoiceArray();
				va.id = 0;
				va.strVoiceTitle = objOther.getString("nameEng");
				// bCheck is true only when the value stored under "VOICECODE" exactly equals this
				// entry's code.
				if(SharedPref.getUserInfo("VOICECODE", getActivity()).equals(objOther.getString("code"))){
					va.bCheck = true;
				}else{
					va.bCheck = false;
				}
				va.voiceUrl = objOther.getString("rookieVoice");
				va.code = objOther.getString("code");
				arrVoiceList.add(va);
			}
		}catch (Exception e) {
			// on a parse error the list keeps the entries read so far
		}
	}
	
	private void initControl() {
		BasicTextView titleTv = (BasicTextView)rootView.findViewById(R.id.txt_include_title_bar_title);
		titleTv.setText(getString(R.string.voice_txt));
		
		UButton backBtn = (UButton)rootView.findViewById(R.id.btn_include_title_bar_back);
		backBtn.setOnClickListener(btnClickListener);
		UButton menuBtn = (UButton)rootView.findViewById(R.id.btn_include_title_bar_menu_btn);
		menuBtn.setOnClickListener(btnClickListener);
		
		voiceAttendCheckBtn = (UButton)rootView.findViewById(R.id.btn_fragment_setting_voice_attend_check_btn);
		voiceAttendCheckBtn.setOnClickListener(btnClickListener);
		
		RelativeLayout voiceContentsRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.rl_fragment_setting_vocie_contents_layout);
		// Seeding voiceCode from the saved voice lets the toggle re-send it without a new pick.
		voiceCode = CommonUtil.nvl(mPdInfo.attendVoice);
		// The screen starts from the saved flag: "Y" shows the list and marks the toggle on,
		// anything else hides the list.
		if(CommonUtil.nvl(mPdInfo.attendVoiceYN).equals("Y")){
			voiceContentsRelativeLayout.setVisibility(View.VISIBLE);
			voiceAttendCheckBtn.setBackgroundResource(R.drawable.btn_check_on);
			bVoiceAttendCheckBtn = false;
			voice_yn = "Y";
		}else{
			voiceContentsRelativeLayout.setVisibility(View.GONE);
			voiceAttendCheckBtn.setBackgroundResource(R.drawable.btn_check_off);
			bVoiceAttendCheckBtn = true;
			voice_yn = "N";
		}
		
		voiceContentsRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.rl_fragment_setting_vocie_contents_layout);
		// Cleared so that a repeated call does not keep old buttons in the list used to uncheck
		// all buttons.
		arrCheckBtnList.clear();
		
		// Offsets in dp for each row's parts; row i is moved down by height * i. For row 2:
		// background top 2 + 88 = 90, divider 44 + 88 = 132, title 13 + 88 = 101, check button
		// 12.5 + 88 = 100.5.
		float backImgTopMargin = 2.0f;
		float lineImgTopMargin = 44.0f;
		int lineMargin = 23;
		float btnTopMargin = 12.5f;
		float btnRightMargin = 22.5f;
		float txtTopMargin = 13.0f;
		
		int itemCount = arrVoiceList.size();
		float height = 44.0f;
		// Background per row: a single row uses the "one" image, otherwise the first row uses
		// "top", the last "bottom" and any row between "mid". A divider is added under the first
		// and middle rows only; with three voices rows 0 and 1 get one and row 2 does not.
		for(int i = 0 ; i < itemCount; i++){
			ImageView itemBackImage = new ImageView(getActivity());
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// Backgrounds keep 7.5 dp from each side, while dividers and titles use lineMargin of
			// 23 dp.
			param.setMargins((int)Util.convertDpToPixel(7.5f, getActivity()), (int)Util.convertDpToPixel(backImgTopMargin + (height * i), getActivity()), (int)Util.convertDpToPixel(7.5f, getActivity()), 0);
			itemBackImage.setLayoutParams(param);
			itemBackImage.setTag(i);
			
			if(i == 0){
				Bitmap bmBackimg = null;
				if(itemCount == 1){
					bmBackimg = BitmapFactory.decodeResource(getResources(), R.drawable.voice_item_one_selector);
				}else{
					bmBackimg = BitmapFactory.decodeResource(getResources(), R.drawable.voice_item_top_selector);
				}
				Drawable dBack = new BitmapDrawable(getResources(), bmBackimg);
				itemBackImage.setBackgroundDrawable(dBack);
				voiceContentsRelativeLayout.addView(itemBackImage);
							
				ImageView itemLineImage = new ImageView(getActivity());
				RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lineParam.setMargins((int)Util.convertDpToPixel(lineMargin, getActivity()), (int)Util.convertDpToPixel(lineImgTopMargin + (height * i), getActivity()), (int)Util.convertDpToPixel(lineMargin, getActivity()), 0);
				itemLineImage.setLayoutParams(lineParam);
				Bitmap bmLineimg = BitmapFactory.decodeResource(getResources(), R.drawable.voice_line_image);
				Drawable dLine = new BitmapDrawable(getResources(), bmLineimg);
				itemLineImage.setBackgroundDrawable(dLine);
				
				if(itemCount != 1){
					voiceContentsRelativeLayout.addView(itemLineImage);
				}
			}else if(i == itemCount-1){
				Bitmap bmBackimg = BitmapFactory.decodeResource(getResources(), R.drawable.voice_item_bottom_selector);
				Drawable dBack = new BitmapDrawable(getResources(), bmBackimg);
				itemBackImage.setBackgroundDrawable(dBack);
				voiceContentsRelativeLayout.addView(itemBackImage);
			}else{
				Bitmap bmBackimg = BitmapFactory.decodeResource(getResources(), R.drawable.voice_item_mid_selector);
				Drawable dBack = new BitmapDrawable(getResources(), bmBackimg);
				itemBackImage.setBackgroundDrawable(dBack);
				voiceContentsRelativeLayout.addView(itemBackImage);
				
				ImageView itemLineImage = new ImageView(getActivity());
				RelativeLayout.LayoutParams lineParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lineParam.setMargins((int)Util.convertDpToPixel(lineMargin, getActivity()), (int)Util.convertDpToPixel(lineImgTopMargin + (height * i), getActivity()), (int)Util.convertDpToPixel(lineMargin, getActivity()), 0);
				itemLineImage.setLayoutParams(lineParam);
				Bitmap bmLineimg = BitmapFactory.decodeResource(getResources(), R.drawable.voice_line_image);
				Drawable dLine = new BitmapDrawable(getResources(), bmLineimg);
				itemLineImage.setBackgroundDrawable(dLine);
				
				voiceContentsRelativeLayout.addView(itemLineImage);
			}
			
			BasicTextView itemTitleTv = new BasicTextView(getActivity());
			RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParam.setMargins((int)Util.convertDpToPixel(lineMargin, getActivity()), (int)Util.convertDpToPixel(txtTopMargin + (height * i), getActivity()), (int)Util.convertDpToPixel(lineMargin, getActivity()), 0);
			itemTitleTv.setLayoutParams(titleParam);
			itemTitleTv.setTag(i);
			itemTitleTv.setText(arrVoiceList.get(i).strVoiceTitle);
			itemTitleTv.setTextColor(Color.parseColor("#333333"));
			itemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
			itemTitleTv.setTextScaleX(0.95f);
			itemTitleTv.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/NeoSansPro.ttf"));
			voiceContentsRelativeLayout.addView(itemTitleTv);
			
			UButton checkBtn = new UButton(getActivity());
			// A 21 dp square check button aligned to the right edge, 22.5 dp in from it.
			RelativeLayout.LayoutParams checkBtnParam = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(21.0f, getActivity()), (int)Util.convertDpToPixel(21.0f, getActivity()));
			checkBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			checkBtnParam.setMargins(0, (int)Util.convertDpToPixel(btnTopMargin + (height * i), getActivity()),(int)Util.convertDpToPixel(btnRightMargin, getActivity()), 0);
			checkBtn.setLayoutParams(checkBtnParam);
			checkBtn.setTag(i);
			// 9999 marks a check button, 8888 a row background whose tag is its check button
			checkBtn.setId(9999);
			checkBtn.setOnClickListener(btnClickListener);
			// Tagging the background with its check button lets a row tap find the row index
			// through that button.
			itemBackImage.setTag(checkBtn);
			itemBackImage.setId(8888);
			itemBackImage.setOnClickListener(btnClickListener);
			// A row starts checked only when its code exactly equals the saved attendVoice code.
			if(CommonUtil.nvl(mPdInfo.attendVoice).equals(arrVoiceList.get(i).code)){
				checkBtn.setBackgroundResource(R.drawable.btn_check_on);
			}else{
				checkBtn.setBackgroundResource(R.drawable.btn_check_off);
			}
			voiceContentsRelativeLayout.addView(checkBtn);
			arrCheckBtnList.add(checkBtn);
		}
	}
	
	/**
	 * One voice from the server list: its code, sample URL and display title, plus the bCheck flag
	 * set in parseVoice.
	 */
	static class VoiceArray {
		String code;
		int id;
		String voiceUrl;
		String strVoiceTitle;
		Boolean bCheck;
	}
	
	/**
	 * Built by initListeners, which runs only after a successful list load; null until then.
	 */
	private View.OnClickListener btnClickListener;
}
