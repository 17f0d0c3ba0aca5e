/*
 * Shows a dimmed, translucent dialog that announces a class or level promotion, and on creation
 * refreshes the player's stored profile by logging in again in the background. onCreate picks a
 * layout by the stored language, makes the confirm button and the close area dismiss the dialog,
 * then starts requestLogin on a new thread. That runnable stores the server reply in the shared
 * res field and sends message 1 to handler, which parses the reply. On success, loginDataParsing
 * rebuilds the profile, saves parts of it to preferences and hands it to the application object.
 * Callers fill in the picture and text with setData, which uses views found in onCreate, so it
 * must run after the dialog is created.
 */
package com.sm.rookies.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.HttpMultiPart;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelUpDialog extends Dialog{
    Context mContext;
    Activity mActivity;
	UButton mBtnOk;
	BasicTextView mText;
	ImageView iv_img;
	/**
	 * Raw reply body from the login request. The worker thread writes it and handler reads it
	 * after message 1 arrives.
	 */
	String res;
	 private Thread mThread = null;
	 Prefs mPrefs;
	public LevelUpDialog(Context context, Activity _activity) {
		// The translucent, title-less theme leaves only the layout drawn over the activity behind.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mActivity = _activity;
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams replaces the window attributes; FLAG_DIM_BEHIND with dimAmount 0.8
		// darkens the activity behind to 80%.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		Prefs prefs = Prefs.getInstance(mActivity);
		// Only language values 0 and 1 load a layout, and every view lookup below depends on one
		// of them having been set.
		if(prefs.getLanguage() == 0){
			setContentView(R.layout.dialog_level_up);
		}else if(prefs.getLanguage() == 1){
			setContentView(R.layout.dialog_level_up_eng);
		}

		mBtnOk = (UButton)findViewById(R.id.btnConfirm);
		mBtnOk.setOnClickListener(mCloseClickListener);

		mText = (BasicTextView)findViewById(R.id.tv_msg);
		iv_img = (ImageView)findViewById(R.id.my_img);
		View close_btn = (View)findViewById(R.id.close);
		close_btn.setOnClickListener(mCloseClickListener);

		// mPrefs supplies the stored uid and password to requestLogin and receives the pd number,
		// language and token in loginDataParsing.
		mPrefs = Prefs.getInstance(mActivity);
		
		// 기존 로그인 정보 가져와서 업데이트 처리
		processParsing(mThread, requestLogin);
	}
	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	dismiss();
        }
    };

	/**
	 * Runs the runnable on a newly started thread and returns at once, without waiting for the
	 * request.
	 */
	public void processParsing(Thread thread, Runnable runnable) {
		thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * Builds headers from the language setting and the pd number and token currently held by the
	 * application. The body carries the device id, device type "A" and the stored email and
	 * password. It posts them to LOGIN_URL and then signals handler. Any exception is printed and
	 * no message is sent, so the previous profile data stays in place.
	 */
	private final Runnable requestLogin = new Runnable() {
		public void run() {
			try {
				HttpMultiPart hmp = new HttpMultiPart();
				try {
					ApplicationMain app = ((ApplicationMain)mActivity.getApplication());
					RookiesData.newMyPDInfo pdInfo = app.GetPDInfo();
					Map<String, String> data = new HashMap<String, String>();

					Map<String, String> header = new HashMap<String, String>();

					Prefs prefs = Prefs.getInstance(mActivity);

					header.put("lngCode", Util.languageStr(prefs.getLanguage()));
					header.put("pdNumber", pdInfo.pdNumber);
					header.put("token", pdInfo.loginToken);

					TelephonyManager telephony = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);

					String mu_phone_deviceid = telephony.getDeviceId();
					
					data.put("deviceid", mu_phone_deviceid);

					data.put("device", "A");
					data.put("email", mPrefs.getUid());
					data.put("pwd", mPrefs.getPw());

					res = hmp.transfer_header(RookiesURL.LOGIN_URL, data, header);

					// Sent only after res is assigned, so the handler parses this request's reply.
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * The handler is created during field initialisation, so it is bound to the looper of the
	 * thread that constructs the dialog, and parsing runs there rather than on the worker. Only
	 * message 1 is handled. A reply that is not JSON or lacks successYN is caught and printed. Any
	 * value other than "Y" leaves the stored data untouched.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch(msg.what)
			{
				case 1:
					try {
						JSONObject obj = new JSONObject(res);
						String successYN = obj.getString("successYN");
						
						if(successYN.equals("Y"))
						{
							loginDataParsing(obj);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
			}
		}
	};

	/**
	 * The reply is nested: the top-level "pdInfo" is read as text and parsed again. Inside it,
	 * another "pdInfo" holds the profile fields and "pdRookiesList" holds the rookies. A missing
	 * key throws JSONException and a non-numeric number throws NumberFormatException. Either one
	 * reaches the handler's catch before SetPDInfo runs, but preference writes made earlier in
	 * this method remain.
	 */
	public void loginDataParsing(JSONObject obj) throws JSONException {
		String pdInfo = obj.getString("pdInfo");
		JSONObject objdInfo = new JSONObject(pdInfo);

		String pdInfoData = objdInfo.getString("pdInfo");
		JSONObject objdInfoData = new JSONObject(pdInfoData);

		RookiesData.newMyPDInfo mpi = new RookiesData.newMyPDInfo();
		mpi.icon = objdInfoData.getString("icon");
		mpi.pdBadgeCount = objdInfoData.getString("pdBadgeCount");
		mpi.nickName = objdInfoData.getString("nickname");
		mpi.maxRookies = objdInfoData.getInt("maxRookies");
		mpi.pdRookieCount = objdInfoData.getString("pdRookieCount");

		mpi.pdNumber = objdInfoData.getString("pdNumber");
		mPrefs.setPdNumber(objdInfoData.getString("pdNumber"));

		mpi.pdGradeNameKR = objdInfoData.getString("pdGradeNameKR");
		// These numeric fields arrive as strings and are parsed here, while maxRookies and
		// pdExpPercent are read directly with getInt.
		mpi.pdGrade = Integer.parseInt(objdInfoData.getString("pdGrade"));
		mpi.pdGradeLevel = Integer.parseInt(objdInfoData.getString("pdGradeLevel"));
		mpi.pdFullPercent = Integer.parseInt(objdInfoData.getString("pdFullPercent"));
		mpi.residence = objdInfoData.getString("residence");
		mpi.regdate = objdInfoData.getString("regdate");
		mpi.pdPoint = objdInfoData.getString("pdPoint");
		mpi.pdExp = objdInfoData.getString("pdExp");
		mpi.pdGradeNameEN = objdInfoData.getString("pdGradeNameEN");
		mpi.pdNextGradeLevel = Integer.parseInt(objdInfoData.getString("pdNextGradeLevel"));
		mpi.pdExpPercent = objdInfoData.getInt("pdExpPercent");
		mpi.thumnailImg = objdInfoData.getString("thumbnail");
		mpi.attendVoice = objdInfoData.getString("attendVoice");
		mpi.smRookiesAgreeYN = objdInfoData.getString("smRookiesAgreeYN");
		mpi.devicePushType = Integer.parseInt(objdInfoData.getString("devicePushType"));
		mpi.attendVoiceYN = objdInfoData.getString("attendVoiceYN");
		mpi.loginToken = objdInfoData.getString("loginToken");
		mpi.rookieVoiceUrl = objdInfoData.getString("rookieVoice");
		mpi.pdLanguage = objdInfoData.getString("pdLanguage");
		mpi.devicePushYN = objdInfoData.getString("devicePushYN");

		// 멤버 보이스 코드 저장하기
		SharedPref.setUserInfo("VOICECODE", objdInfoData.getString("voiceName"), mActivity);

		// 앱 환경 언어 설정 작업
		if(!CommonUtil.nvl(mpi.pdLanguage).equals("")) {
			// "KR" maps to language 0 and any other non-empty code maps to 1, which also decides
			// which layout later LevelUpDialogs load; the activity's locale is switched too.
			mPrefs.setLanguage(mpi.pdLanguage.equals("KR") ? 0 : 1);
			CommonUtil.setLocale(mActivity, mpi.pdLanguage);
		}

		// Persists the new token; the in-memory copy reaches later request headers through
		// SetPDInfo below.
		mPrefs.setToken(objdInfoData.getString("loginToken"));

		mpi.arrNewMyRookieInfoList.clear();
		// The rookie list comes from the outer object, beside the inner profile, not from inside
		// it.
		JSONArray objArrMyRookiesInfo = objdInfo.getJSONArray("pdRookiesList");
		for(int i=0; i<objArrMyRookiesInfo.length();i++)
		{
			JSONObject objMyRookiesInfo = objArrMyRookiesInfo.getJSONObject(i);
			RookiesData.PdRookieListInfo rookieInfo = new RookiesData.PdRookieListInfo();

			rookieInfo.rookieNum = objMyRookiesInfo.getString("rookieNum");
			rookieInfo.nameEng = objMyRookiesInfo.getString("nameEng");
			rookieInfo.nameKor = objMyRookiesInfo.getString("nameKor");
			rookieInfo.sortord = objMyRookiesInfo.getString("sortord");
			rookieInfo.scoutDate = objMyRookiesInfo.getString("scoutDate");
			rookieInfo.scoutPoint = objMyRookiesInfo.getString("scoutPoint");
			rookieInfo.archiveImg= objMyRookiesInfo.getString("archiveImg");
			rookieInfo.recommendYN= objMyRookiesInfo.getString("recommendYN");
			rookieInfo.talkingCompleteCnt = objMyRookiesInfo.getString("talkingCompleteCnt");
			rookieInfo.pdNumber = objMyRookiesInfo.getString("pdNumber");
			rookieInfo.trainingThumbnailImg = objMyRookiesInfo.getString("trainingThumbnailImg");
			rookieInfo.curationCnt= objMyRookiesInfo.getString("curationCnt");
			rookieInfo.talkingListImg= objMyRookiesInfo.getString("talkingListImg");
			rookieInfo.archiveImg= objMyRookiesInfo.getString("archiveImg");
			rookieInfo.rookieMsg= objMyRookiesInfo.getString("rookieMsg");
			rookieInfo.mainImg= objMyRookiesInfo.getString("mainImg");
			rookieInfo.basicInfoImg = objMyRookiesInfo.getString("basicInfoImg");
			rookieInfo.talkingSuccessImg= objMyRookiesInfo.getString("talkingSuccessImg");
			rookieInfo.talkingFailImg= objMyRookiesInfo.getString("talkingFailImg");
			rookieInfo.trainingTopImg= objMyRookiesInfo.getString("trainingTopImg");
			rookieInfo.coverflowThumbnailImg= objMyRookiesInfo.getString("coverflowThumbnailImg");
			rookieInfo.prologueVideo = objMyRookiesInfo.getString("prologueVideo");
			rookieInfo.timestamp = objMyRookiesInfo.getString("timestamp");
			rookieInfo.trainingImg = objMyRookiesInfo.getString("trainingImg");
			rookieInfo.talkingLevel= objMyRookiesInfo.getString("talkingLevel");
			rookieInfo.profileImg= objMyRookiesInfo.getString("profileImg");
			rookieInfo.status = objMyRookiesInfo.getString("status");
			rookieInfo.intimacyTitle = objMyRookiesInfo.getString("intimacyTitle");
			rookieInfo.intimacyImage = objMyRookiesInfo.getString("intimacyImg");
			rookieInfo.intimacyCoverImg = objMyRookiesInfo.getString("intimacyCoverImg");
			rookieInfo.signImg = objMyRookiesInfo.getString("signImg");

			mpi.arrNewMyRookieInfoList.add(rookieInfo);
		}

		// The application's PD info is replaced only after every field and rookie has parsed, so a
		// failure part-way keeps the old object.
		ApplicationMain app = ((ApplicationMain)mActivity.getApplication());
		app.SetPDInfo(mpi);

	}
	
	/**
	 * For up_type "class", step names master, senior, junior or intern pick the picture, colour
	 * and label. For "level", _my_class 1 to 4 picks the intern, junior, senior or master colour,
	 * and step "2" to "4" picks the dark, gray or blue picture. For example, ("level", "3", "2")
	 * gives the junior gray picture, "LEVEL 3" and colour 2eb6dc. Unmatched values keep the
	 * default core_2 picture with an empty label.
	 */
	public void setData(String up_type,String step,String _my_class) {
		int resId = R.drawable.dialog_image_core_2;
		String txt = "";
		String fort_color = "";
		String txt_1 = "";
		if(up_type.equals("class")){
			if(step.equals("master")){
				resId = R.drawable.dialog_image_core_2;
				fort_color = "eb497f";
				txt_1 = "MASTER";
			}else if(step.equals("senior")){
				resId = R.drawable.dialog_image_core_3;
				fort_color = "44438a";
				txt_1 = "SENIOR";
			}else if(step.equals("junior")){
				resId = R.drawable.dialog_image_core_1;
				fort_color = "2eb6dc";
				txt_1 = "JUNIOR";
			}else if(step.equals("intern")){
				resId = R.drawable.dialog_image_core_0;
				fort_color = "4e952b";
				txt_1 = "INTERN";
			}
		}else if(up_type.equals("level")){
			// Parsed only on the level path; a non-numeric _my_class throws NumberFormatException
			// here.
			int my_class = Integer.valueOf(_my_class);
			if(my_class==1){
				if(step.equals("2")){
					resId = R.drawable.dialog_image_intern_dark;
					txt_1 = "LEVEL 2";
				}else if(step.equals("3")){
					resId = R.drawable.dialog_image_intern_gray;
					txt_1 = "LEVEL 3";
				}else if(step.equals("4")){
					resId = R.drawable.dialog_image_intern_blue;
					txt_1 = "LEVEL 4";
				}
				// The class colour is set even when step matched none of 2 to 4, leaving the
				// default picture with no label.
				fort_color = "4e952b";
			}else if(my_class==2){
				if(step.equals("2")){
					resId = R.drawable.dialog_image_junior_dark;
					txt_1 = "LEVEL 2";
				}else if(step.equals("3")){
					resId = R.drawable.dialog_image_junior_gray;
					txt_1 = "LEVEL 3";
				}else if(step.equals("4")){
					resId = R.drawable.dialog_image_junior_blue;
					txt_1 = "LEVEL 4";
				}
				fort_color = "2eb6dc";
			}else if(my_class==3){
				if(step.equals("2")){
					resId = R.drawable.dialog_image_senior_dark;
					txt_1 = "LEVEL 2";
				}else if(step.equals("3")){
					resId = R.drawable.dialog_image_senior_gray;
					txt_1 = "LEVEL 3";
				}else if(step.equals("4")){
					resId = R.drawable.dialog_image_senior_blue;
					txt_1 = "LEVEL 4";
				}
				fort_color = "44438a";
			}else if(my_class==4){
				if(step.equals("2")){
					resId = R.drawable.dialog_image_master_dark;
					txt_1 = "LEVEL 2";
				}else if(step.equals("3")){
					resId = R.drawable.dialog_image_master_gray;
					txt_1 = "LEVEL 3";
				}else if(step.equals("4")){
					resId = R.drawable.dialog_image_master_blue;
					txt_1 = "LEVEL 4";
				}
				fort_color = "eb497f";
			}
		}
		// iv_img is null until onCreate has run.
		iv_img.setImageResource(resId);
		
		if(up_type.equals("class")){
			// The string resource receives the label, an opening font tag and a closing tag, and
			// Html.fromHtml turns the tag into colour. For example, "LEVEL 3" with "<font
			// color='#2eb6dc'>" and "</font>". Any other up_type leaves txt empty, so the message
			// is blank.
			txt = String.format(mContext.getString(R.string.txt_class_up), txt_1, "<font color='#"+fort_color+"'>", "</font>");
			
		}else if(up_type.equals("level")){
			txt = String.format(mContext.getString(R.string.txt_level_up), txt_1, "<font color='#"+fort_color+"'>", "</font>");
		}
		mText.setText(Html.fromHtml(txt));
		
	}
}
