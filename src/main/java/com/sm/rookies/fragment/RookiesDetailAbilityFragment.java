/*
 * Shows one rookie's popularity screen and lets the user cast that rookie. onCreateView reads the
 * rookie id, name and ownership flag from MainActivity, wires the views, registers loader 1 and
 * requests the popularity graph. The JSON reply is parsed into a RookiePopularData and drawn by
 * UpdateUI as ten age bars, counts, percentages and a circle image. Casting runs on loader 2:
 * requestCasting, a confirm dialog, requestServerCasting, then parseRookieCastingInfo. On success,
 * autoSuperLogin logs in again on loader 4 and, if that succeeds, reloads the graph. Both flows
 * write their result code and message into the one shared mTaskError, and each request resets it
 * first.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.rookies.R;
import com.sm.rookies.activity.AttendanceActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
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
import com.sm.rookies.view.AnimatingProgressBarHeight;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener only for the ability and gallery tabs; every other button gets its
 * own anonymous listener.
 */
public class RookiesDetailAbilityFragment extends Fragment implements OnClickListener{
	private final String TAG = RookiesDetailAbilityFragment.class.getSimpleName();
	View rootView;
	
	private UButton backBtn;
	private UButton menuBtn;
	private ImageButton mBtnCasting;
	
	/**
	 * Copied from MainActivity in onCreateView and handed back to it before switching views; it is
	 * also appended to the graph URL and sent as rookieNum when casting.
	 */
	public int mRookieID = 0;
	public String rookieName = "";
	/**
	 * When true, the top area and the casting button are hidden, so a casting can only be started
	 * for a rookie that is not the user's own.
	 */
	private Boolean isMyRookie = false;
	
	private BasicTextView mTextRookieName;
	private BasicTextView mTextRookieBigName;
	private ImageView mImageRookiePicture;
	private ImageView mImagePopularCircle;
	private RelativeLayout top_area;
	
	private BasicTextView rookiePercent;
	private BasicTextView totalCount;
	private BasicTextView TodayC;
	private BasicTextView maleCastingCount;
	private BasicTextView femaleCastingCount;
	
	private AnimatingProgressBarHeight mProgressExp10female;
	private AnimatingProgressBarHeight mProgressExp20female;
	private AnimatingProgressBarHeight mProgressExp30female;
	private AnimatingProgressBarHeight mProgressExp40female;
	private AnimatingProgressBarHeight mProgressExp50female;
	private AnimatingProgressBarHeight mProgressExp10male;
	private AnimatingProgressBarHeight mProgressExp20male;
	private AnimatingProgressBarHeight mProgressExp30male;
	private AnimatingProgressBarHeight mProgressExp40male;
	private AnimatingProgressBarHeight mProgressExp50male;
	
	/**
	 * This is the activity-level loader manager, so loader ids 1 (graph), 2 (casting) and 4
	 * (re-login) share one id space with anything else that uses the activity's manager.
	 */
	private LoaderManager mLm;
	
	/**
	 * Task behind loader 1, reused for every graph request; its old connect data is cleared before
	 * each new request.
	 */
	DataTask mDataTask;
	DataCallbacks mDataCallbacks;
	CustomProgressDialog mProgress;
	/**
	 * Shared result of the latest parse. Code 100 means success, 999 is set on a parse failure,
	 * and any other code is the server's errCode.
	 */
	private DataTask.TaskError mTaskError;
	/**
	 * Holds one graph reply. m10..m50 and f10..f50 come from agePercent, CP from rkPercent, Bf and
	 * Bm from castingFeMale and castingMale, and TodayC and TotalC from todayCnt and totalCnt. A
	 * fresh instance is built for each successful reply.
	 */
	static class RookiePopularData {
		public  int m10, m20, m30, m40, m50;
		public  int f10, f20, f30, f40, f50;
		public double CP;
		public String mainImg;
		public int Bf, Bm;
		public int TotalC, TodayC;

		public RookiePopularData() {}
	}
	
	/**
	 * Null until the first successful graph reply; UpdateUI is called only after parseResultList
	 * has left the code at 100, which is also the only path that assigns this.
	 */
	private RookiePopularData rookiePopularData;
	
	/**
	 * Created anew each time the casting button is pressed; requestServerCasting reuses it, so
	 * requestServerCasting must run after requestCasting.
	 */
	private DataTask mCastingTask;
	private DataCallbacks mCastingCallbacks;
	
	@Override	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_rookies_detail_ability,
				container, false);
		// GA 적동, document title 구글 애널리틱스에 전송
		if (!SharedPref.getUserInfo("ROOKIE_NAME_EN", getActivity()).equals("")) {
			// The screen name sent to analytics includes the stored English rookie name, and
			// nothing is sent while that name is empty.
			Util.googleAnalytics("Rookies_Detail_Popular_" + SharedPref.getUserInfo("ROOKIE_NAME_EN", getActivity()), getActivity());
		}
		//파라미터 가져오기 
		mRookieID = ((MainActivity)this.getActivity()).mRookieID;
		rookieName = ((MainActivity)this.getActivity()).rookieName;
		isMyRookie = ((MainActivity)this.getActivity()).isMyRookie;
		
		UButton btnAbility = (UButton) rootView.findViewById(R.id.btn_ability);
		btnAbility.setOnClickListener(this);
		UButton btnGallery = (UButton) rootView.findViewById(R.id.btn_gallery);
		btnGallery.setOnClickListener(this);
		
		mTextRookieName = (BasicTextView)rootView.findViewById(R.id.rookie_name_top);
		mTextRookieName.setText(rookieName);
		
		mTextRookieBigName = (BasicTextView)rootView.findViewById(R.id.rookie_name_big);
		// Names longer than 11 characters get the smaller size: a 12-character name is drawn at
		// 23, an 11-character one at 27.
		if(rookieName.length() > 11)
		{
			mTextRookieBigName.setTextSize(23f);
		}
		else
		{
			mTextRookieBigName.setTextSize(27f);
		}
		mTextRookieBigName.setText(rookieName);
		
		rookiePercent = (BasicTextView)rootView.findViewById(R.id.txt_rookiepercent);
		totalCount = (BasicTextView)rootView.findViewById(R.id.txt_totalC);
		TodayC= (BasicTextView)rootView.findViewById(R.id.txt_todayC);
		maleCastingCount = (BasicTextView)rootView.findViewById(R.id.txt_male_casting_cnt);
		femaleCastingCount = (BasicTextView)rootView.findViewById(R.id.txt_female_casting_cnt);
		
		top_area = (RelativeLayout)rootView.findViewById(R.id.rookies_top_area);
		mBtnCasting = (ImageButton) rootView.findViewById(R.id.rookies_casting_btn);
		
		mBtnCasting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the confirm dialog only; no casting call reaches the server until the user
				// accepts it.
				requestCasting();
			}
			
		});
		
		mImageRookiePicture = (ImageView) rootView.findViewById(R.id.btn_rookies_picture);
		mImagePopularCircle = (ImageView)rootView.findViewById(R.id.img_rookiepercent);
		
		mLm = getActivity().getSupportLoaderManager();
		mDataTask = new DataTask(getActivity());
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);

		// Registering loader 1 here, before requestServerData calls forceLoad at the end of this
		// method, ties the task's result to mDataCompleteListener.
		mLm.restartLoader(1, null, mDataCallbacks);
		// Must exist before requestServerData calls Init on it; likewise mProgress below must
		// exist before that method shows it.
		mTaskError = new DataTask.TaskError();

		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		
		// All bars start at zero, so they begin empty and UpdateUI later moves them to the reply's
		// values.
		initControls();
		
		//backBtn
		backBtn = (UButton) rootView.findViewById(R.id.back_btn);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainActivity) getActivity()).toggleView("rookieList", false);
			}
		});
		//menuBtn
		menuBtn = (UButton) rootView.findViewById(R.id.menu_btn);
		// While ROOKIES_FIRST reads "Y" the menu button is hidden; showCastingOKDialog checks the
		// same flag to end that first-run flow.
		if(CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST", getActivity())).equals("Y"))
		{
			menuBtn.setVisibility(View.GONE);
		}
		menuBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainActivity) getActivity()).toggleView("", false);
			}
		});
		
		BasicTextView titleTv = (BasicTextView) rootView.findViewById(R.id.home_title_text);
		// 인기도
		titleTv.setText(getResources().getString(R.string.rookies_ability_tab));
		
		if(isMyRookie){
			//내 루키일 경우
			top_area.setVisibility(View.GONE);
			mBtnCasting.setVisibility(View.GONE);
		}else{
			//아닐 경우
			top_area.setVisibility(View.VISIBLE);
			mBtnCasting.setVisibility(View.VISIBLE);
		}
		//Casting Count 요청
		requestServerData();
		
		return rootView;
		
	}
	
	/**
	 * Every bar gets the same setInit values, 0 dip and 295 dip converted to pixels for the
	 * current screen. Male bars use blue drawables and female bars use red ones, and each starts
	 * at progress 0.
	 */
	private void initControls(){
		// Shared by all ten setInit calls, so changing it moves every bar alike.
		int topVal = 0;
		mProgressExp10male = (AnimatingProgressBarHeight) rootView.findViewById(R.id.progress_male_teen);
		mProgressExp10male.setInit(Util.dipToPixel(getActivity(), topVal), Util.dipToPixel(getActivity(), 295), R.drawable.detail_popular_garphbar_blue);
		mProgressExp10male.setProgress(0);
		mProgressExp10male.setProgressBG(R.drawable.detail_popular_garphbar_blue);
		
		mProgressExp10female = (AnimatingProgressBarHeight) rootView.findViewById(R.id.progress_female_teen);
		mProgressExp10female.setInit(Util.dipToPixel(getActivity(), topVal), Util.dipToPixel(getActivity(), 295), R.drawable.detail_popular_garphbar_red);
		mProgressExp10female.setProgress(0);
		mProgressExp10female.setProgressBG(R.drawable.detail_popular_garphbar_red);
		
		mProgressExp20male = (AnimatingProgressBarHeight) rootView.findViewById(R.id.progress_male_twenties);
		mProgressExp20male.setInit(Util.dipToPixel(getActivity(), topVal), Util.dipToPixel(getActivity(), 295), R.drawable.detail_popular_garphbar_blue);
		mProgressExp20male.setProgress(0);
		mProgressExp20male.setProgressBG(R.drawable.detail_popular_garphbar_blue);
		
		mProgressExp20female = (AnimatingProgressBarHeight) rootView.findViewById(R.id.progress_female_twenties);
		mProgressExp20female.setInit(Util.dipToPixel(getActivity(), topVal), Util.dipToPixel(getActivity(), 295), R.drawable.detail_popular_garphbar_red);
		mProgressExp20female.setProgress(0);
		mProgressExp20female.setProgressBG(R.drawable.detail_popular_garphbar_red);
		
		mProgressExp30male = (AnimatingProgressBarHeight) rootView.findViewById(R.id.progress_male_thirties);
		mProgressExp30male.setInit(Util.dipToPixel(getActivity(), topVal), Util.dipToPixel(getActivity(), 295), R.drawable.detail_popular_garphbar_blue);
		mProgressExp30male.setProgress(0);
		mProgressExp30male.setProgressBG(R.drawable.detail_popular_garphbar_blue);
		
		mProgressExp30female = (AnimatingProgressBarHeight) rootView.findViewById(R.id.progress_female_thirties);
		mProgressExp30female.setInit(Util.dipToPixel(getActivity(), topVal), Util.dipToPixel(getActivity(), 295), R.drawable.detail_popular_garphbar_red);
		mProgressExp30female.setProgress(0);
		mProgressExp30female.setProgressBG(R.drawable.detail_popular_garphbar_red);
		
		mProgressExp40male = (AnimatingProgressBarHeight) rootView.findViewById(R.id.progress_male_forties);
		mProgressExp40male.setInit(Util.dipToPixel(getActivity(), topVal), Util.dipToPixel(getActivity(), 295), R.drawable.detail_popular_garphbar_blue);
		mProgressExp40male.setProgress(0);
		mProgressExp40male.setProgressBG(R.drawable.detail_popular_garphbar_blue);
		
		mProgressExp40female = (AnimatingProgressBarHeight) rootView.findViewById(R.id.progress_female_forties);
		mProgressExp40female.setInit(Util.dipToPixel(getActivity(), topVal), Util.dipToPixel(getActivity(), 295), R.drawable.detail_popular_garphbar_red);
		mProgressExp40female.setProgress(0);
		mProgressExp40female.setProgressBG(R.drawable.detail_popular_garphbar_red);
		
		mProgressExp50male = (AnimatingProgressBarHeight) rootView.findViewById(R.id.progress_male_fifties);
		mProgressExp50male.setInit(Util.dipToPixel(getActivity(), topVal), Util.dipToPixel(getActivity(), 295), R.drawable.detail_popular_garphbar_blue);
		mProgressExp50male.setProgress(0);
		mProgressExp50male.setProgressBG(R.drawable.detail_popular_garphbar_blue);
		
		mProgressExp50female = (AnimatingProgressBarHeight) rootView.findViewById(R.id.progress_female_fifties);
		mProgressExp50female.setInit(Util.dipToPixel(getActivity(), topVal), Util.dipToPixel(getActivity(), 295), R.drawable.detail_popular_garphbar_red);
		mProgressExp50female.setProgress(0);
		mProgressExp50female.setProgressBG(R.drawable.detail_popular_garphbar_red);
	}

	/**
	 * Requires rookiePopularData to be set and the views from onCreateView and initControls to
	 * exist.
	 */
	private void UpdateUI(){
		// Every age share is multiplied by 0.51 before it is passed as progress: an m20 of 40
		// becomes 20.4, and 100 becomes 51.
		float scale = 0.51f;
		mProgressExp10male.setProgress(rookiePopularData.m10 * scale);
		mProgressExp20male.setProgress(rookiePopularData.m20 * scale);
		mProgressExp30male.setProgress(rookiePopularData.m30 * scale);
		mProgressExp40male.setProgress(rookiePopularData.m40 * scale);
		mProgressExp50male.setProgress(rookiePopularData.m50 * scale);
		
		mProgressExp10female.setProgress(rookiePopularData.f10 * scale);
		mProgressExp20female.setProgress(rookiePopularData.f20 * scale);
		mProgressExp30female.setProgress(rookiePopularData.f30 * scale);
		mProgressExp40female.setProgress(rookiePopularData.f40 * scale);
		mProgressExp50female.setProgress(rookiePopularData.f50 * scale);
		
		// CP is printed with two decimals and a percent sign, so 3.5 shows as "3.50%";
		// String.format uses the default locale, so the decimal separator follows the device
		// setting.
		rookiePercent.setText("" + String.format("%.2f", rookiePopularData.CP) + "%");
		totalCount.setText(Integer.toString(rookiePopularData.TotalC));
		TodayC.setText(Integer.toString(rookiePopularData.TodayC));
		
		// The male and female casting shares are shown in bold followed by "%"; for example, a Bm
		// of 45 renders as a bold 45 and then %.
		maleCastingCount.setText(Html.fromHtml("<font>" + "<strong>" + Integer.toString(rookiePopularData.Bm) + "</strong>" + "</font>" + "%"));
		femaleCastingCount.setText(Html.fromHtml("<font>" + "<strong>" + Integer.toString(rookiePopularData.Bf) + "</strong>" + "</font>" + "%"));
		// The main image is loaded from the URL in mainImg through the shared ImageLoader
		// singleton.
		ImageLoader.getInstance().displayImage(rookiePopularData.mainImg, mImageRookiePicture);
		
		// The circle image depends only on the female share Bf; the male share plays no part.
		int femaleRate = rookiePopularData.Bf;
		// Bands run 0, 1..4, 5..8, 9..12, 13..16, 17..24, then exactly 25, with 25, 50, 75 and 100
		// each having an image of their own, and the 76 branch matching only 76. For example, a Bf
		// of 30 passes the 29..32 test and gets detail_popular_009. A value below 0 or above 100
		// matches no branch and leaves the previous image in place.
		if(femaleRate == 0) mImagePopularCircle.setImageResource(R.drawable.detail_popular_001);
		else if(femaleRate > 0 && femaleRate < 5) mImagePopularCircle.setImageResource(R.drawable.detail_popular_002);
		else if(femaleRate > 4 && femaleRate < 9) mImagePopularCircle.setImageResource(R.drawable.detail_popular_003);
		else if(femaleRate > 8 && femaleRate < 13) mImagePopularCircle.setImageResource(R.drawable.detail_popular_004);
		else if(femaleRate > 12 && femaleRate < 17) mImagePopularCircle.setImageResource(R.drawable.detail_popular_005);
		else if(femaleRate > 16 && femaleRate < 25) mImagePopularCircle.setImageResource(R.drawable.detail_popular_006);
		else if(femaleRate == 25) mImagePopularCircle.setImageResource(R.drawable.detail_popular_007);
		else if(femaleRate > 25 && femaleRate < 29) mImagePopularCircle.setImageResource(R.drawable.detail_popular_008);
		else if(femaleRate > 28 && femaleRate < 33) mImagePopularCircle.setImageResource(R.drawable.detail_popular_009);
		else if(femaleRate > 32 && femaleRate < 37) mImagePopularCircle.setImageResource(R.drawable.detail_popular_010);
		else if(femaleRate > 36 && femaleRate < 41) mImagePopularCircle.setImageResource(R.drawable.detail_popular_011);
		else if(femaleRate > 40 && femaleRate < 50) mImagePopularCircle.setImageResource(R.drawable.detail_popular_012);
		else if(femaleRate == 50) mImagePopularCircle.setImageResource(R.drawable.detail_popular_013);
		else if(femaleRate > 50 && femaleRate < 53) mImagePopularCircle.setImageResource(R.drawable.detail_popular_014);
		else if(femaleRate > 52 && femaleRate < 57) mImagePopularCircle.setImageResource(R.drawable.detail_popular_015);
		else if(femaleRate > 56 && femaleRate < 61) mImagePopularCircle.setImageResource(R.drawable.detail_popular_016);
		else if(femaleRate > 60 && femaleRate < 65) mImagePopularCircle.setImageResource(R.drawable.detail_popular_017);
		else if(femaleRate > 64 && femaleRate < 75) mImagePopularCircle.setImageResource(R.drawable.detail_popular_018);
		else if(femaleRate == 75) mImagePopularCircle.setImageResource(R.drawable.detail_popular_019);
		else if(femaleRate > 75 && femaleRate < 77) mImagePopularCircle.setImageResource(R.drawable.detail_popular_020);
		else if(femaleRate > 76 && femaleRate < 81) mImagePopularCircle.setImageResource(R.drawable.detail_popular_021);
		else if(femaleRate > 80 && femaleRate < 89) mImagePopularCircle.setImageResource(R.drawable.detail_popular_022);
		else if(femaleRate > 88 && femaleRate < 95) mImagePopularCircle.setImageResource(R.drawable.detail_popular_023);
		else if(femaleRate > 94 && femaleRate < 100) mImagePopularCircle.setImageResource(R.drawable.detail_popular_024);
		else if(femaleRate == 100) mImagePopularCircle.setImageResource(R.drawable.detail_popular_025);
		
	}
	
	/**
	 * Listener for loader 1. It runs parseResultList and draws the data when the code is 100;
	 * otherwise onError only logs and closes the progress dialog, so a failed load shows no
	 * message and leaves the bars as they were.
	 */
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[RookiesDetailActivity] Success Server Casting Data" + result);
			parseResultList(result);
			if (mTaskError.code != 100) {
				onError();
			} else {
				UpdateUI();
				// Loader 1 stays, so the reload after a casting reaches this listener.
				mProgress.dismiss();
			}
		}

		public void onError() {
			CLog.i(TAG, "[RookiesDetailActivity] Error Server Casting Data");
			mProgress.dismiss();
		}
	};
	
	/**
	 * Listener for loader 2, the casting request. On code 100 it starts the re-login that reloads
	 * the graph, shows the success dialog, hides the casting button and drops loader 2, so the
	 * next press builds a fresh task.
	 */
	DataCallbacks.OnCompleteListener mCastingCompleteListener = new DataCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[RookiesDetailActivity] Success Server Casting Data");
			// Before the success branch runs, this has already stored the new pdPoint in the
			// shared PD info.
			parseRookieCastingInfo(result);
			if (mTaskError.code != 100) {
				onError();
			} else {
				autoSuperLogin();
				showCastingOKDialog();
				mBtnCasting.setVisibility(View.GONE);
				mLm.destroyLoader(2);
			}
		}

		// Every error path destroys loader 2 first, so a later press of the casting button starts
		// from a new loader and task.
		public void onError() {
			CLog.i(TAG, "[RookiesDetailActivity] Error Server Casting Data");
			mLm.destroyLoader(2);
			// If onError is reached while the code still reads 100, the code becomes 999 with the
			// parse-error text, so showMessage has something to show.
			if(mTaskError.code == 100)
			{
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.parse_error);
			}
			// -36: not enough scout points
			if(mTaskError.code == -36){
				showCastingLackPointDialog();
				// parseRookieCastingInfo hides the button on every parsed reply, so it is shown
				// again here to let the user retry after the store.
				mBtnCasting.setVisibility(View.VISIBLE);
			}else{
				// Shows mTaskError.message, which holds either the server's errMsg or the fallback
				// text set above or in parseRookieCastingInfo.
				showMessage();
			}
			
		}
	};
	
	// region 루키 인기도 서버 요청 및 응답처리
	private void parseResultList(String result) throws JSONException {
			// Reads errCode into mTaskError.code first. Only when that code is 100 is the data
			// object read and a new RookiePopularData built; otherwise errMsg becomes the message.
			CLog.i(TAG, "[RookiesListActivity] parse Rookie Listgggggggggggggggggggggggggg - " + result);

			try {
				JSONObject object = new JSONObject(result);
				mTaskError.code = object.getInt("errCode");
				if (mTaskError.code != 100) {
					mTaskError.message = object.getString("errMsg");
				} else {
					JSONObject data = (JSONObject) object.getJSONObject("data");
					JSONObject objAgePercent = (JSONObject) data.getJSONObject("agePercent");
					rookiePopularData = new RookiePopularData();
					rookiePopularData.f10 = objAgePercent.getInt("f10");
					rookiePopularData.f20 = objAgePercent.getInt("f20");
					rookiePopularData.f30 = objAgePercent.getInt("f30");
					rookiePopularData.f40 = objAgePercent.getInt("f40");
					rookiePopularData.f50 = objAgePercent.getInt("f50");
					rookiePopularData.m10 = objAgePercent.getInt("m10");
					rookiePopularData.m20 = objAgePercent.getInt("m20");
					rookiePopularData.m30 = objAgePercent.getInt("m30");
					rookiePopularData.m40 = objAgePercent.getInt("m40");
					rookiePopularData.m50 = objAgePercent.getInt("m50");
					rookiePopularData.mainImg = data.getString("mainImg");
					rookiePopularData.CP = data.getDouble("rkPercent");
					rookiePopularData.Bf = data.getInt("castingFeMale");
					rookiePopularData.Bm = data.getInt("castingMale");
					rookiePopularData.TodayC = data.getInt("todayCnt");
					rookiePopularData.TotalC = data.getInt("totalCnt");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A missing key or malformed body sets only the code to 999. A partly filled
				// RookiePopularData may stay assigned, but UpdateUI is not reached because the
				// code is no longer 100.
				mTaskError.code = 999;
			} catch (Exception e) {
				e.printStackTrace();
				mTaskError.code = 999;
			}

	}

	/**
	 * Sends the graph request on loader 1's task. It shows progress, resets the shared error state
	 * and the task's old connect data, then sets the URL and headers and forces the load.
	 */
	private void requestServerData() {
		mProgress.show();

		mTaskError.Init();

		mDataTask.clearConnectData();

		DataValues connData = new DataValues();
		Prefs prefs = Prefs.getInstance(getActivity());

		String strLanguage = "";

		// Language 0 maps to "kr" and 1 maps to "en"; any other value sends an empty lngCode
		// header.
		if (prefs.getLanguage() == 0) {
			strLanguage = "kr";
		} else if (prefs.getLanguage() == 1) {
			strLanguage = "en";
		}

		// The pdNumber and loginToken headers are read from the application's PD info on every
		// call rather than cached in this fragment.
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication())
				.GetPDInfo();

		// The rookie id is appended directly to the graph URL constant; an id of 0 is sent
		// unchanged.
		String url = RookiesURL.GET_ROOKIE_POPULAR_GRAPH + mRookieID;
		connData.put("url", url);
		CLog.i(TAG, "[RookiesDetailActivity] request Server Data - url : " + url);

		mDataTask.setHeader(true);
		mDataTask.setHeaderData("lngCode", strLanguage);
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("token", pdInfo.loginToken);

		mDataTask.setConnectData(connData);
		// The result arrives through loader 1 in mDataCompleteListener.
		mDataTask.forceLoad();
	}
	//endregion
	
	//region auto Login
	private void autoSuperLogin() {
		// Logs in again after a casting on loader 4. It uses Prefs' pdNumber and token as headers
		// and sends device "A" and the telephony device id as parameters. When successYN is "Y",
		// the reply is passed with the shared PD info to LoginProcess.refleshPdDataParsing, and
		// the graph is then requested again.
		final RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication())
				.GetPDInfo();
		
		final DataTask dataTask = new DataTask(getActivity());
		final Prefs prefs = Prefs.getInstance(getActivity());

		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.LOGIN_URL);

		dataTask.setHeader(true);
		// Unlike the other two requests, this one takes its language code from Util.languageStr
		// instead of the local 0/1 mapping.
		dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));

		HashMap<String, String> params = new HashMap<String, String>();

		dataTask.setHeaderData("pdNumber", prefs.getPdNumber());

		dataTask.setHeaderData("token", prefs.getToken());
		params.put("device", "A");

		// Device id
		TelephonyManager telephony = (TelephonyManager) getActivity().getSystemService(
				Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId requires the READ_PHONE_STATE permission on Android.
		String mu_phone_deviceid = telephony.getDeviceId();
		params.put("deviceid", mu_phone_deviceid);

		// The parameter map is stored under the key "parmas", the same spelling
		// requestServerCasting uses; the two must stay consistent.
		connData.put("parmas", params);

		dataTask.setConnectData(connData);
		DataCallbacks dataCallbacks = new DataCallbacks(dataTask,
				new DataCallbacks.OnCompleteListener() {
					@Override
					public void onSuccess(int idx, String result) throws JSONException {
						CLog.d("------------", "result " + idx + " : " + result);
						// A null result only closes the progress dialog.
						if (result == null) {
							mProgress.dismiss();
						} else {
							JSONObject obj;

							obj = new JSONObject(result);

							// A reply whose successYN is not "Y" skips the refresh and reload but
							// still destroys loader 4 and closes the dialog. A reply without
							// successYN throws JSONException out of onSuccess, which its signature
							// allows.
							if (obj.getString("successYN").equals("Y")) {
								LoginProcess.refleshPdDataParsing(obj, pdInfo,
										getActivity());
								requestServerData();
							}
							mLm.destroyLoader(4);
							mProgress.dismiss();
						}

					}
				});
		// Loader 4 is registered before forceLoad, so the delivered result reaches this anonymous
		// listener.
		mLm.restartLoader(4, null, dataCallbacks);
		dataTask.forceLoad();
	}
	//endregion
	
	//region Scout Point Lacked Dialog
	public void showCastingLackPointDialog() {
		// Its OK button closes the dialog and switches MainActivity to the store view; no listener
		// is passed for the second button.
		String message = getString(R.string.casting_lack_point_error_message);
		
		final OkCancelDialog dialog = new OkCancelDialog(getActivity());
		dialog.show();
		dialog.setData(getString(R.string.notice_dialog_title), "", message);
		dialog.setListener("", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				moveStoreActivity();
			}
		}, "", null);
	}
	
	private void moveStoreActivity(){
		((MainActivity) getActivity()).toggleView("store", false);
	}
	//endregion
	
	public void showCastingOKDialog() {
		// Picks the message and buttons from ROOKIES_FIRST. Outside the first-run flow it adds the
		// talking button, which opens the talking view; inside the flow it uses the first-casting
		// message instead.
		String message = getString(R.string.casting_message);

		final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
		dlg.show();
		if(!CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST", getActivity())).equals("Y"))
		{
			dlg.mBtnOkTalking.setVisibility(View.VISIBLE);
			dlg.mBtnOkTalking.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					((MainActivity) getActivity()).toggleView("talking", false);
				}
			});
		}
		else
		{
			message = getString(R.string.casting_for_first_message);
		}
		
		dlg.setData(getString(R.string.notice_dialog_title), "", message);
		dlg.setListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				// In the first-run flow, OK clears the flag, sets ROOKIES_FIRST_ATTEND to "Y",
				// starts AttendanceActivity and finishes the current activity; otherwise OK only
				// closes the dialog.
				if(CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST", getActivity())).equals("Y"))
				{
					SharedPref.setUserInfo("ROOKIES_FIRST", null, getActivity());
					SharedPref.setUserInfo("ROOKIES_FIRST_ATTEND", "Y", getActivity());
					Intent intent = new Intent(getActivity(), AttendanceActivity.class);
					startActivity(intent);
					getActivity().finish();
				}
			}
		});
	}

	//region Message Dialog
	private void showMessage() {
		// Shows mTaskError.message as an error notice, so callers must set that message first,
		// either from errMsg or from a fallback text.
		final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
		dlg.show();
		dlg.setData(getString(R.string.notice_dialog_title_error), "",
				mTaskError.message);
		dlg.setListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
	}
	//endregion
	//region 루키 캐스팅 요청 및 응답처리
	private void parseRookieCastingInfo(String result) {
		// Reads errCode into the shared mTaskError. On 100, the new pdPoint integer is stored as a
		// string in the application's PD info, which showCastingDialog later parses back with
		// Integer.parseInt.
		CLog.i(TAG, "[RookiesDetailActivity] parse Rookie Casting Info : " + result);

		try {
			JSONObject object = new JSONObject(result);

			mTaskError.code = object.getInt("errCode");

			if (mTaskError.code == 100) {
				RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication())
						.GetPDInfo();
				pdInfo.pdPoint = Integer.toString(object.getInt("pdPoint"));
			}
			
			// Hidden on every reply that parses, success or not; the lack-of-points path in
			// onError shows it again.
			mBtnCasting.setVisibility(View.GONE);

			if (mTaskError.code != 100) {
				mTaskError.message = object.getString("errMsg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure sets 999 with the HTTP error text. Because 999 is neither 100 nor
			// -36, onError then shows it through showMessage.
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.http_error);
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.http_error);
		}
	}
	//endregion
	
	@Override
	public void onClick(View v) {
		// Both tabs first hand the current id and name back to MainActivity, so the profile or
		// gallery view opened next shows the same rookie.
		switch (v.getId()) {
		case R.id.btn_ability:
			((MainActivity) this.getActivity()).setmRookieID(mRookieID);
			((MainActivity) this.getActivity()).setrookieName(rookieName);
			((MainActivity) this.getActivity()).toggleView("rookie_detail_profile", false);
			break;
		case R.id.btn_gallery: 
			((MainActivity) this.getActivity()).setmRookieID(mRookieID);
			((MainActivity) this.getActivity()).setrookieName(rookieName);
			((MainActivity) this.getActivity()).toggleView("rookie_gallery", false);
			break;
		default:
			break;
		}
	}
	
	//region request Casting
	public void requestCasting(){		
		// A new task and callbacks are built for every press, and loader 2 is restarted with them
		// before the dialog opens, so accepting the dialog later loads on this task.
		mCastingTask = new DataTask(getActivity());
		mCastingCallbacks = new DataCallbacks(mCastingTask, mCastingCompleteListener);
		
		mLm.restartLoader(2, null, mCastingCallbacks);
		showCastingDialog();
	}
	
	public void showCastingDialog() {
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication())
				.GetPDInfo();
		
		((ApplicationMain) getActivity().getApplication()).GetRookieDetailInfo();
		
		// Resolves only the "front_icon" source, to the scout point icon with 30 by 30 pixel
		// bounds; any other img source returns null.
		Html.ImageGetter imggetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String source) {
				Drawable drawable = null;
				int k = 30;
				if (source.equals("front_icon")) {
					drawable = getResources().getDrawable(R.drawable.scoutpoint_icon);
					drawable.setBounds(0, 0, k, k);
				} else {
					return null;
				}
				return drawable;
			}
		};
		String br_tag = "<br>";
		String imgtag = "&nbsp;" + "<img src='front_icon'>";
		// pdInfo.pdPoint is held as a string and parsed back to an int here before comma
		// formatting; afterPoint takes MainActivity.scoutPoint instead.
		String beforePoint = "<font color='#000000'>" + "<strong>"
				+ Util.makeStringComma(Integer.parseInt(pdInfo.pdPoint)) + "</strong>" + "</font>";
		String afterPoint = "<font color='#000000'>" + "<strong>"+ Util.makeStringComma(((MainActivity) getActivity()).scoutPoint) + "</strong>" + "</font>";
		// The format string gets eight arguments in this order: beforePoint, the rookie name,
		// afterPoint, the icon tag twice and the line break three times. Their placement in the
		// string resource decides where each one appears.
		Spanned message2 = Html.fromHtml( String.format( getString(R.string.casting_dialog_message),
						beforePoint,
						rookieName,
						afterPoint, imgtag, imgtag,
						br_tag, br_tag, br_tag), imggetter, null);	
		
		final OkCancelDialog dialog = new OkCancelDialog(getActivity());
		dialog.show();
		dialog.setData(getString(R.string.notice_dialog_title), "", message2);
		// Accepting closes the dialog and sends the casting request; cancelling only closes it,
		// and loader 2 stays registered until the next press replaces it.
		dialog.setListener("", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				requestServerCasting();
			}
		}, "", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Must follow requestCasting, which creates mCastingTask and registers it on loader 2; the
	 * reply reaches mCastingCompleteListener. It sends rookieNum as the only parameter, with the
	 * same language and PD headers as the graph request.
	 */
	private void requestServerCasting() {
		CLog.i(TAG, "[RookiesDetailActivity] request Server Casting");

		mTaskError.Init();

		mCastingTask.clearConnectData();

		Prefs prefs = Prefs.getInstance(getActivity());

		String strLanguage = "";

		if (prefs.getLanguage() == 0) {
			strLanguage = "kr";
		} else if (prefs.getLanguage() == 1) {
			strLanguage = "en";
		}

		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication())
				.GetPDInfo();

		DataValues connData = new DataValues();

		String url = RookiesURL.ROOKIE_CASTING_URL;
		connData.put("url", url);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rookieNum", String.valueOf(mRookieID));

		connData.put("parmas", params);

		mCastingTask.setHeader(true);
		mCastingTask.setHeaderData("lngCode", strLanguage);
		mCastingTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mCastingTask.setHeaderData("token", pdInfo.loginToken);

		mCastingTask.setConnectData(connData);
		mCastingTask.forceLoad();
	}
	//endregion
}
