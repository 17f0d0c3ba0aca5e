/*
 * Shows one rookie's training schedule for a single day chosen from a strip of five consecutive
 * dates, and lets the user sign for that day or collect cookies. onCreateView attaches the click
 * listener, binds the views, builds the strip with getFive and calls requestServerMyRookieInfo.
 * The strip ends on today, or on a date handed over by MainActivity. The response reaches
 * mDataCompleteListener and then myRookieInfoParsing, which fills mMyrookieArray, picks the
 * sign-button state (btnStatus) and calls updateUI to lay out the schedule blocks. Day buttons,
 * the left/right arrows and the history calendar rewrite thisFiveYear/Month/Day and the strip
 * arrays, then fetch again. Four loader ids on the activity's LoaderManager keep the schedule (1),
 * sign-pen item (2), cookie (3) and PD-info (4) requests apart.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.TrainingItemDialog;
import com.sm.rookies.dialog.trainingCalendarDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the selected day in thisFiveYear/Month/Day and curYear/Month/Day, and the strip in the
 * parallel arrays thisFive, thisFiveDOW and thisFiveNow. Index i of those arrays belongs to button
 * btn(i+1).
 */
public class TrainingDetailFragment extends Fragment {
	private final String TAG = TrainingDetailFragment.class.getSimpleName();

	Boolean isScroll = false;
	Boolean isSuccess = true;
	int signSeq = 0;

	View rootView;
	Button btn1, btn2, btn3, btn4, btn5;
	RelativeLayout signBtn;
	Button btnHistory, btnLeft, btnRight;
	/**
	 * Which of btn1..btn5 is selected, from 1 to 5. It starts at 5 because every newly built strip
	 * ends on the date it was built from.
	 */
	int curBtnPosition = 5;
	/**
	 * Two-digit day-of-month labels for the five buttons, such as "01" or "29", padded at the end
	 * of getFive, getMinusFive and getPlusFive.
	 */
	String[] thisFive;
	/**
	 * Three-letter weekday labels from makeDayOfWeek, in the same order as thisFive.
	 */
	String[] thisFiveDOW;
	/**
	 * Full yyyyMMdd strings for the five days. The click handler, getSignFive and updateUI read
	 * these to find the selected date.
	 */
	String[] thisFiveNow;
	String[] thisFiveSign;
	ImageView[] imageView = null;
	/**
	 * Despite its name, this is today's yyyyMMdd as computed by getToday (one day earlier before 8
	 * o'clock), not the scout date. updateUI compares it with the selected day to decide whether
	 * live colouring applies.
	 */
	private String scoutDate = "";
	private String weekday = "";
	int curYear = 0;
	int curMonth = 0;
	int curDay = 0;
	int curDOW = 0;
	/**
	 * Sign-button state set in myRookieInfoParsing: 1 when signing is complete, 2 when the
	 * selected day is past and unsigned, 3 when unsigned on today outside the 8 to 21 window. The
	 * btn_sign click routes on it.
	 */
	int btnStatus = 0;
	String engMonth = "";
	String dayOfWeek = "";
	String thisFiveYear = "";
	String thisFiveMonth = "";
	String thisFiveDay = "";
	/**
	 * startDate and endDate hold the first and last yyyyMMdd of the current strip. The arrow
	 * buttons page from them.
	 */
	String startDate = "";
	String endDate = "";

	int curWeek = 0;
	String curYearStr = "";
	Boolean isFirst = true;

	private LoaderManager mLm;

	/**
	 * Rookie id copied from MainActivity in onCreateView and sent as the "rookie" parameter on
	 * schedule and cookie requests.
	 */
	public int mRookieID = 0;
	/**
	 * Count of sign-pen items from the last schedule response. With btnStatus 2 it decides between
	 * the use-item dialog and the go-to-store dialog.
	 */
	private int signPenCnt = 0;
	private String signCompYN = "";
	private String signAvailYN = "";
	private String signItemAvailYN = "";
	/**
	 * Korea-time hour and minute. nowTime is refreshed in updateUI, while nowMin is only set in
	 * onCreateView. getToday also reads nowTime to decide whether to roll the date back a day.
	 */
	int nowTime = 0;
	int nowMin = 0;
	int nowDay = 0; // 오늘 날짜
	int nowMonth = 0; // 오늘 월
	private String signDate = "";
	/**
	 * Scout date from the server with dashes removed (yyyyMMdd). castingDateDeny treats it as the
	 * earliest day that may be shown.
	 */
	private String mScoutDate = "";
	/**
	 * Scratch results written by castingDateDeny and todayDateDeny on every call.
	 */
	long scoutStamp = 0;
	long todayStamp = 0;

	/**
	 * Numeric copy of the requested day, taken when the request is sent. myRookieInfoParsing uses
	 * it after getToday() has overwritten thisFiveYear/Month/Day with today's values.
	 */
	int realYear = 0;
	int realMonth = 0;
	int realDay = 0;
	
	//이미지 상단
	ImageView detailImage;
	/**
	 * Container whose background receives the masked top image loaded in myRookieInfoParsing.
	 */
	LinearLayout rookieImage;

	// 기타 Controls
	BasicTextView nowMonthYear;
	private RelativeLayout scheduleDetail;
	View.OnClickListener relativeLayoutClickListener;
	// Rookie Profile
	BasicTextView rookieName, rookieIntro;
	private RelativeLayout btn_reply;
	private BasicTextView reply_cnt;

	BasicTextView txtDate01, week01;
	BasicTextView txtDate02, week02;
	BasicTextView txtDate03, week03;
	BasicTextView txtDate04, week04;
	BasicTextView txtDate05, week05;

	// 로컬 데이터
	RookiesData.newMyPDInfo mPdInfo;
	/**
	 * Schedule items for the selected day. It is rebuilt on every response and read by updateUI,
	 * which assumes it is non-null.
	 */
	ArrayList<MyTrainingScheduleList> mMyrookieArray;

	// 스케줄 데이터
	static class MyTrainingScheduleList {
		/**
		 * startTime and endTime are "HH:mm" strings. Parsing reads the hour from characters 0-2
		 * and the minute from 3-5, so other formats break the layout math.
		 */
		public String startTime;
		public String endTime;
		public String contents;
		public String cookieYN;
		public String rewardGetYN;
		/**
		 * Half-hour slot index: 2·H − 15 for a start at H:00, one more for any other minute. For
		 * example, 09:00 gives 3 and 09:30 gives 4.
		 */
		public int position;
		/**
		 * Length in half-hour slots. For 09:00–10:30 it is (10−9)·2+1 = 3; for 09:30–11:00 it is
		 * (11−9)·2−1 = 3.
		 */
		public int length;
	}
	
	// 서버 통신
	DataTask mDataTask;
	/**
	 * mDataTask and mDataCallbacks serve loader id 1 (schedule), are created once in onCreateView
	 * and are reused for every schedule request.
	 */
	DataCallbacks mDataCallbacks;

	/**
	 * Task for the sign-pen item request (loader 2), recreated on every requestUseItem.
	 */
	DataTask mDataSignTask;
	DataCallbacks mSignCallbacks;

	/**
	 * Task for the cookie request (loader 3), recreated on every requestGetCookie.
	 */
	DataTask mDataCookieTask;
	DataCallbacks mCookieCallbacks;

	CustomProgressDialog mProgress;

	private RelativeLayout training_event_ing;
	private UButton coachBtn;
	RelativeLayout layoutTraining;
	private ImageView imgTariningCoaching;
	private ImageView btn_training_sign_icon;
	private BasicTextView btn_training_sign_txt;

	/**
	 * Order matters here. init() must run first because it sets mLm, and initListeners must run
	 * before initControls because initControls attaches relativeLayoutClickListener to every
	 * button.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container; the fragment framework adds the returned
		// view.
		rootView = inflater.inflate(R.layout.fragment_nt_training_detail,
				container, false);

		mRookieID = ((MainActivity) getActivity()).mRookieID;
		Log.d(TAG, "mScoutDate ::" + mScoutDate);
		// All four strip arrays have exactly five slots, one per day button.
		thisFive = new String[5];
		thisFiveDOW = new String[5];
		thisFiveNow = new String[5];
		thisFiveSign = new String[5];

		init();

		mDataTask = new DataTask(getActivity());
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);

		// Registers mDataCallbacks under id 1. Each later forceLoad in requestServerMyRookieInfo
		// delivers its result to mDataCompleteListener.
		mLm.restartLoader(1, null, mDataCallbacks);

		// Current Korea-time hour and minute are stored for getToday and updateUI.
		TimeZone zone = TimeZone.getTimeZone("Asia/Seoul");
		Calendar todayCal = Calendar.getInstance(zone);
		int nHour = todayCal.get(Calendar.HOUR_OF_DAY);
		int nMin = todayCal.get(Calendar.MINUTE);
		int nDate = todayCal.get(Calendar.DATE);
		int i = todayCal.get(Calendar.MONTH) + 1;
		nowTime = nHour;
		nowMin = nMin;

		initListeners();
		initControls();

		// A non-empty scheduleData from MainActivity is split on "-" and joined again as yyyyMMdd
		// in selectFocus, so it needs year, two-digit month and two-digit day. It is cleared
		// afterwards so it is applied only once.
		if (!CommonUtil.nvl(((MainActivity) getActivity()).scheduleData).equals("")) {
			String arr[] = CommonUtil.nvl(((MainActivity) getActivity()).scheduleData).split("-");
			selectFocus(arr[0], arr[1], arr[2]);
			((MainActivity) getActivity()).scheduleData = "";
		} else {
			// Otherwise the strip ends on getToday's date, which is yesterday before 8 o'clock.
			getFive(getToday(true));
			initDate();
			initText();
			requestServerMyRookieInfo();
		}
		return rootView;
	}

	/**
	 * Builds a strip ending on the given day, fetches its schedule and highlights btn5. The
	 * history dialog repeats the same steps inline. The parts must be numeric strings or parseInt
	 * throws.
	 */
	private void selectFocus(String yearX, String monthX, String dayX) {
		thisFiveYear = yearX;
		thisFiveMonth = monthX;
		thisFiveDay = dayX;
		curYear = Integer.parseInt(thisFiveYear);
		curMonth = Integer.parseInt(thisFiveMonth);
		curDay = Integer.parseInt(thisFiveDay);
		getFive(yearX + monthX + dayX);
		initDate();
		initText();
		requestServerMyRookieInfo();
		btnClear();
		btn5.setBackgroundResource(R.drawable.set_btn1_on);
		txtDate05.setTextColor(Color.rgb(170, 64, 222));
		week05.setTextColor(Color.rgb(170, 64, 222));
	}

	/**
	 * Caches the activity-level LoaderManager, the app-wide PD info (number, token, points,
	 * language) and the progress dialog that every request shows.
	 */
	private void init() {
		mLm = getActivity().getSupportLoaderManager();
		mPdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
	}

	// 트레이닝 스케줄 서버에서 요청
	private void requestServerMyRookieInfo() {
		((ApplicationMain) getActivity().getApplication()).GetTrainingClickInfo().isLoaded = false;
		// Clears the shared isLoaded flag, shows the progress dialog if needed and posts
		// year/month/day/rookie to the schedule URL. The dialog is dismissed by updateUI on
		// success or by mDataCompleteListener on an error code.
		if (!mProgress.isShowing())
			mProgress.show();
		// Uses the "parmas" key name as it stands; the other requests use the same key.
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.TRAINING_LIST);

		// Parsed before sending so that the requested date survives later changes to
		// thisFiveYear/Month/Day.
		realYear = Integer.parseInt(thisFiveYear);
		realMonth = Integer.parseInt(thisFiveMonth);
		realDay = Integer.parseInt(thisFiveDay);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("year", thisFiveYear);
		params.put("month", thisFiveMonth);
		params.put("day", thisFiveDay);
		params.put("rookie", Integer.toString(mRookieID));

		connData.put("parmas", params);

		Prefs prefs = Prefs.getInstance(getActivity());

		mDataTask.clearConnectData();
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		mDataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		mDataTask.setHeaderData("token", mPdInfo.loginToken);
		mDataTask.setConnectData(connData);

		// Starts the request on the task that loader 1 was registered with, in onCreateView or a
		// later restartLoader(1, …).
		mDataTask.forceLoad();
	}

	// 내 정보 서버에서 요청
	private void requestServerPdInfo() {
		// Fetches the PD page to learn how many points the cookie request just added.
		mProgress.show();

		// A local DataTask that hides the field of the same name, so the schedule task is left
		// untouched.
		DataTask mDataTask = new DataTask(getActivity());
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.PDPAGE_URL);

		Prefs prefs = Prefs.getInstance(getActivity());

		mDataTask.clearConnectData();
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		mDataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		mDataTask.setHeaderData("token", mPdInfo.loginToken);
		mDataTask.setConnectData(connData);

		// If the result is null, only the progress dialog closes. Otherwise loader 4 is destroyed
		// once the response has been handled.
		DataCallbacks dataCallbacks = new DataCallbacks(mDataTask, new DataCallbacks.OnCompleteListener() {
			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				Log.d("------------", "result " + idx + " : " + result);
				if (result == null) {
					mProgress.dismiss();
				} else {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("successYN").equals("Y")) {
						String pdInfo = obj.getString("pdInfo");
						JSONObject objdInfo = new JSONObject(pdInfo);

						// Gain is the new point total minus the cached one. For example, cached
						// "120" and new "150" give 30 and show the cookie dialog with 30; a gain
						// of 0 or less shows nothing. The cache is updated either way.
						int totalCount = Integer.parseInt(objdInfo.getString("pdPoint")) - Integer.parseInt(mPdInfo.pdPoint);
						mPdInfo.pdPoint = objdInfo.getString("pdPoint");
						if(totalCount > 0) {
							showCookieGetMessage(totalCount + "");
						}
					}
					mLm.destroyLoader(4);
					mProgress.dismiss();
				}
			}
		});

		// Registers this one-off callback under id 4, then starts the load.
		mLm.restartLoader(4, null, dataCallbacks);
		mDataTask.forceLoad();
	}

	// 쿠키 받기 해당 스케줄 서버에서 요청
	private void requestGetCookie() {
		// Sends the rookie id to the cookie endpoint through a fresh task and callback bound to
		// loader 3. The result goes to mCookieCompleteListener.
		if (!mProgress.isShowing())
			mProgress.show();
		mDataCookieTask = new DataTask(getActivity());
		mCookieCallbacks = new DataCallbacks(mDataCookieTask, mCookieCompleteListener);

		mLm.restartLoader(3, null, mCookieCallbacks);

		if (!mProgress.isShowing())
			mProgress.show();
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_GET_COOKIE);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rookie", Integer.toString(mRookieID));

		connData.put("parmas", params);
		Prefs prefs = Prefs.getInstance(getActivity());

		mDataCookieTask.clearConnectData();
		mDataCookieTask.setHeader(true);
		mDataCookieTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		mDataCookieTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		mDataCookieTask.setHeaderData("token", mPdInfo.loginToken);
		mDataCookieTask.setConnectData(connData);

		mDataCookieTask.forceLoad();
	}

	// 리스폰스 받은 거 파싱함.
	private void myRookieInfoParsing(String result) throws JSONException {
		// Turns a successful schedule response into profile text, the top image, sign-button state
		// and mMyrookieArray, then calls updateUI. Missing JSON keys throw JSONException.
		Log.i(TAG, "[myRookieInfoParsing] myRookieInfoParsing" + result);

		// The previous list is dropped before parsing, so a failure partway leaves mMyrookieArray
		// null or half filled.
		if (mMyrookieArray != null) {
			mMyrookieArray.clear();
			mMyrookieArray = null;
		}

		JSONObject obj = new JSONObject(result);
		JSONObject objData = obj.getJSONObject("data");

		rookieName.setText(objData.getString("rookieName"));
		rookieIntro.setText(objData.getString("rookieMsg"));
		reply_cnt.setText("+" + objData.getString("replyCnt"));

		// 스카웃 날짜
		mScoutDate = objData.getString("scoutDate").replaceAll("-", "");

		// 룩키 이미지(상단 상세)
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// The image is loaded in the background and masked when the bitmap arrives.
		ImageLoader.getInstance().loadImage(objData.getString("trainingTopImg"), options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap icon) {
				// The load finishes on a callback, so the fragment may already be detached; a null
				// bitmap or activity skips the update.
				if (icon == null || getActivity() == null)
					return;
				// The bitmap is masked with the shadow drawable before becoming the rookie image's
				// background.
				Bitmap maskedProfileX = Util.makeMaskBitmap(getActivity(), icon,
						R.drawable.nt_training_shadow_image);
				BitmapDrawable background = new BitmapDrawable(maskedProfileX);
				rookieImage.setBackgroundDrawable(background);
			}
		});

		// Sign flags from the server. pdSignAvailableYN and pdSignItemAvailableYN are stored, but
		// the branching below reads only the complete flag.
		signPenCnt = objData.getInt("signPenItemCnt");
		signCompYN = objData.getString("pdSignCompleteYN");
		signAvailYN = objData.getString("pdSignAvailableYN");
		signItemAvailYN = objData.getString("pdSignItemAvailableYN");

		JSONArray objArr = objData.getJSONArray("trainingList");

		// 아이템 목록
		mMyrookieArray = new ArrayList<MyTrainingScheduleList>();
		// Each entry becomes one MyTrainingScheduleList. position and length are derived from the
		// "HH:mm" strings, while updateUI computes its own pixel layout from the same times.
		for (int index = 0; index < objArr.length(); index++) {
			JSONObject oj = objArr.getJSONObject(index);

			MyTrainingScheduleList mrl = new MyTrainingScheduleList();
			mrl.cookieYN = oj.getString("pdCookieYN");
			mrl.contents = oj.getString("contents");
			mrl.endTime = oj.getString("endTime");
			mrl.rewardGetYN = oj.getString("rewardCookieYN");
			mrl.startTime = oj.getString("startTime");

			MyTrainingScheduleList temp = mrl;
			// Minute "00" gives slot 2·H − 15; any other minute adds one. For example, 08:30 →
			// 1+0+1 = 2.
			if (mrl.startTime.substring(3, 5).equals("00")) {
				temp.position = (Integer.parseInt(mrl.startTime.substring(0, 2)) - 7) + (Integer.parseInt(mrl.startTime.substring(0, 2)) - 8);
			} else {
				temp.position = (Integer.parseInt(mrl.startTime.substring(0, 2)) - 7) + (Integer.parseInt(mrl.startTime.substring(0, 2)) - 8) + 1;
			}

			// Matching minutes give whole hours doubled. A start on :30 with any other end takes
			// one slot away. A start on :00 with an end not on :00 adds one.
			if (temp.endTime.substring(3, 5).equals("00") && temp.startTime.substring(3, 5).equals("00")) {
				temp.length = (Integer.parseInt(temp.endTime.substring(0, 2)) - Integer.parseInt(temp.startTime.substring(0, 2))) * 2;
			}

			else
				// 시작 30 끝 30
				if (temp.endTime.substring(3, 5).equals("30") && temp.startTime.substring(3, 5).equals("30")) {
					temp.length = (Integer.parseInt(temp.endTime.substring(0, 2)) - Integer.parseInt(temp.startTime.substring(0, 2))) * 2;
				} else
				// 시작이 30
				if (temp.startTime.substring(3, 5).equals("30")) {
					temp.length = (Integer.parseInt(temp.endTime.substring(0, 2)) - Integer.parseInt(temp.startTime.substring(0, 2))) * 2 - 1;
				} else {
					temp.length = (Integer.parseInt(temp.endTime.substring(0, 2)) - Integer.parseInt(temp.startTime.substring(0, 2))) * 2 + 1;
				}

			mMyrookieArray.add(mrl);
		}

		// The getToday() call here is not only for logging: it also overwrites nowDay, curMonth,
		// curYear, thisFiveYear/Month/Day and scoutDate with today's values.
		Log.i(TAG, "[getToday()] getToday()getToday() = " + getToday());

		// Not yet signed. Inside 8 ≤ hour < 21, or when the selected day differs from today's
		// date, a past day gets state 2. On today outside that window, the day gets state 3. In
		// any other case btnStatus keeps its earlier value and signBtn is not touched.
		if (signCompYN.equals("N")) {
            Util.googleAnalytics("Training_Detail_1_"+ objData.getString("rookieName"), getActivity()); 
			if ((nowTime < 21 && nowTime >= 8) || nowDay != curDay) {

				// STAMP
				long future = 0;
				// Today's date in Korea time is built as yyyyMMdd so it can be compared with the
				// requested day at midnight precision.
				Calendar todayCal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
				int nTodayYear = todayCal.get(Calendar.YEAR);
				int nTodayMonth = todayCal.get(Calendar.MONTH);
				nTodayMonth++;
				int nTodayDate = todayCal.get(Calendar.DATE);

				long nowCal = 0;

				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

				try {
					// Both strings are parsed with the same pattern, so comparing their
					// millisecond values orders them by day. A parse failure leaves a stamp at 0.
					Date date = format.parse(Integer.toString(realYear)
							+ zeroFill(realMonth) + zeroFill(realDay));
					Date date_nowcal = format.parse(Integer
							.toString(nTodayYear)
							+ zeroFill(nTodayMonth)
							+ zeroFill(nTodayDate));

					future = date.getTime();
					nowCal = date_nowcal.getTime();
					
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Only a requested day strictly before today shows the red "state 2" button. Today
				// itself leaves the button as it was.
				if (nowCal > future) {
					signBtn.setVisibility(View.VISIBLE);
					signBtn.setBackgroundResource(R.drawable.btn_signed03);
					btn_training_sign_txt.setText(getString(R.string.mb_eng_78));
					btn_training_sign_icon.setImageResource(R.drawable.btn_training_sign_red_icon);
					btnStatus = 2;
				}
			} else {
				// Unsigned, on today's date, outside 8 ≤ hour < 21: grey button, state 3.
				signBtn.setVisibility(View.VISIBLE);
				signBtn.setBackgroundResource(R.drawable.btn_signed03);
				btn_training_sign_txt.setText(getString(R.string.mb_eng_77));
				btn_training_sign_icon.setImageResource(R.drawable.btn_training_sign_gra_icon);
				btnStatus = 3;
			}
		} else {
			Util.googleAnalytics("Training_Detail_2_"+ objData.getString("rookieName"), getActivity());

			// Already signed: blue button, state 1, which opens the completed-sign view.
			signBtn.setVisibility(View.VISIBLE);
			signBtn.setBackgroundResource(R.drawable.btn_signed02);
			btn_training_sign_txt.setText(getString(R.string.mb_eng_79));
			btn_training_sign_icon.setImageResource(R.drawable.btn_training_sign_blu_icon);
			btnStatus = 1;
		}
		updateUI();
	}

	/**
	 * Returns false only when ifDate falls before mScoutDate, the rookie's scout date. It returns
	 * true otherwise, including when either string fails to parse. Callers show the
	 * nt_signed_eng_3/6 message on false.
	 */
	private boolean castingDateDeny(String ifDate) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			Date date = format.parse(mScoutDate);
			Date date2 = format.parse(ifDate);
			scoutStamp = date.getTime();
			todayStamp = date2.getTime();

			if (todayStamp < scoutStamp) {
				return false;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Returns false when midnight of ifDate is earlier than the current moment, which holds for
	 * today and every earlier day. It returns true for future days and when parsing fails. Day
	 * buttons act only on false.
	 */
	private boolean todayDateDeny(String ifDate) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			Date date = new Date();
			Date date2 = format.parse(ifDate);
			scoutStamp = date.getTime();
			todayStamp = date2.getTime();

			if (todayStamp < scoutStamp) {
				return false;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Rebuilds the schedule area from mMyrookieArray. Each item is placed at a top margin and
	 * height in dp derived from its times, coloured past, current or upcoming, and given a cookie
	 * button where a reward exists. The progress dialog is closed at the end.
	 */
	private void updateUI() {
		scheduleDetail.removeAllViews();

		TimeZone zone = TimeZone.getTimeZone("Asia/Seoul");
		Calendar todayCal = Calendar.getInstance(zone);
		int nHour = todayCal.get(Calendar.HOUR_OF_DAY);
		nowTime = nHour;

		// The hour-specific header image appears only when the strip's last day is today and btn5
		// is selected; 100 selects the default image. getToday() here also resets the
		// today-related fields.
		if (thisFiveNow[4].equals(getToday()) && curBtnPosition == 5) {
			initTimeImg(nHour);
		} else {
			initTimeImg(100);
		}
		// Layout units in dp: items start 26 below the top, and each hour after 8 o'clock moves an
		// item down 50.
		int startTop = 26;
		int boxHeight = 50;

		// 스케줄 아이템 Inflater
		for (int i = 0; i < mMyrookieArray.size(); i++) {
			// Each schedule item is inflated from its own layout and added to scheduleDetail as a
			// child.
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View listView = inflater.inflate(R.layout.listview_training_schedule_new, null);
			LinearLayout imageArray = (LinearLayout) listView.findViewById(R.id.imageView1);
			LinearLayout imageArraySub = (LinearLayout) listView.findViewById(R.id.imageView2);
			
			BasicTextView txtArray = (BasicTextView) listView.findViewById(R.id.txtDetail);
			ImageView imageArrayNow = (ImageView) listView.findViewById(R.id.imgNow);
			Button btnArray = (Button) listView.findViewById(R.id.btn1_2);
			// Hour and minute are read from fixed positions in "HH:mm".
			int start_h = Integer.parseInt(mMyrookieArray.get(i).startTime.substring(0, 2));
			int start_m = Integer.parseInt(mMyrookieArray.get(i).startTime.substring(3, 5));
			int currentPos = 0;
			int currentHeight = 0;
			
			// 포지션
			if (start_h == 8) {
				// Top margin. 08:00 gives 26, and 08:30 gives 26+(30−7) = 49. Other hours use 26 +
				// (h−8)·50 + m, so 10:30 gives 26+100+30 = 156.
				if (start_m == 0) {
					currentPos = startTop;
				} else {
					currentPos = startTop + (start_m - 7);
				}
			} else {
				currentPos = startTop + (((start_h - 8) * boxHeight) + (start_m));
			}
			// 높이
			String time1 = mMyrookieArray.get(i).startTime;
			String time2 = mMyrookieArray.get(i).endTime;

			SimpleDateFormat format = new SimpleDateFormat("HH:mm");
			Date date1;
			Date date2;
			long diff;
			int diffMinutes = 0;
			int diffHours = 0;
			try {
				date1 = format.parse(time1);
				date2 = format.parse(time2);
				// Times are parsed as "HH:mm" on the same day. The difference is split into whole
				// hours (mod 24) and leftover minutes.
				diff = date2.getTime() - date1.getTime();
				diffMinutes = (int) ((diff / (60 * 1000)) % 60);
				diffHours = (int) ((diff / (60 * 60 * 1000)) % 24);

				// 스케줄 길이(분)
				currentHeight = diffHours * 60 + diffMinutes;

				// 시작과 끝이 같을 때 기본 높이
				if (currentHeight == 0) {
					// A zero-length item still gets one hour-box (50 dp) so it stays visible.
					currentHeight = boxHeight;
				} else {
					// Subtracts 6 per whole hour. For example, 09:00–11:00 gives 120 − 12 = 108
					// dp.
					currentHeight = currentHeight - diffHours * 6;
				}

				// 30분짜리 스케줄 보정
				if (currentHeight == 30) {
					// A plain 30-minute item grows to 34 dp. Heights above 500 shrink by 40, so
					// 08:00–21:00 gives 780 − 78 − 40 = 662 dp. If parsing fails, height stays 0.
					currentHeight += 4;
				} else if (currentHeight > 500) {
					currentHeight -= 40;
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Height and top margin are converted from dp to pixels, with a 10 dp right margin.
			RelativeLayout.LayoutParams labelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(getActivity(), currentHeight));
			labelLayoutParams.topMargin = Util.dipToPixel(getActivity(), currentPos);
			labelLayoutParams.rightMargin = Util.dipToPixel(getActivity(), 10.0F);

			listView.setLayoutParams(labelLayoutParams);
			// The cookie button starts hidden; the branches below show it only for items whose
			// reward flag is "Y".
			btnArray.setVisibility(View.GONE);

			// When the selected day is not today (scoutDate holds today here), every item is drawn
			// grey and live state is ignored. The button is shown for rewards but gets no click
			// listener.
			if (!scoutDate.equals(thisFiveNow[curBtnPosition - 1])) {

				imageArray.setBackgroundColor(Color.parseColor("#e2e1e1"));
				imageArraySub.setBackgroundColor(Color.parseColor("#a4a4a4"));
				
				txtArray.setTextColor(Color.rgb(128, 128, 128));
				if (mMyrookieArray.get(i).rewardGetYN.equals("Y")) {
					btnArray.setVisibility(View.VISIBLE);
					if (mMyrookieArray.get(i).cookieYN.equals("Y")) {
						btnArray.setBackgroundResource(R.drawable.btn_get9);
					} else {
						btnArray.setBackgroundResource(R.drawable.btn_get8);
					}

				}
			} else {
				// Start, end and current time are converted to minutes since midnight. For
				// example, 09:30 gives 570.
				int start_min = Integer
						.parseInt(mMyrookieArray.get(i).startTime.substring(0,
								2))
						* 60
						+ Integer.parseInt(mMyrookieArray.get(i).startTime
								.substring(3, 5));
				int end_min = Integer.parseInt(mMyrookieArray.get(i).endTime
						.substring(0, 2))
						* 60
						+ Integer.parseInt(mMyrookieArray.get(i).endTime
								.substring(3, 5));
				int now_min = nowTime * 60 + nowMin;

				// 트레이닝 시간대일 때
				if ((nowTime >= 8 && nowTime < 21)
						&& signBtn.getVisibility() == View.GONE) {
					// The in-progress banner appears during 8 ≤ hour < 21 only while the sign
					// button is hidden.
					training_event_ing.setVisibility(View.VISIBLE);
				}
				// An item is current when start < now ≤ end, using nowMin captured in
				// onCreateView. Only current items attach the click listener, so a cookie can be
				// requested only while its training is running.
				if (now_min > start_min && now_min <= end_min) {
					imageArray.setBackgroundColor(Color.parseColor("#f879a0"));
					imageArraySub.setBackgroundColor(Color.parseColor("#ff3e79"));
					txtArray.setTextColor(Color.WHITE);
					//텍스트 그림자 설정
					txtArray.setShadowLayer(2, 1, 2, Color.rgb(129, 0, 39));
					imageArrayNow.setVisibility(View.VISIBLE);
					if (mMyrookieArray.get(i).rewardGetYN.equals("Y")) {
						btnArray.setVisibility(View.VISIBLE);
						if (mMyrookieArray.get(i).cookieYN.equals("Y")) {
							btnArray.setBackgroundResource(R.drawable.btn_get9);
						} else {
							btnArray.setBackgroundResource(R.drawable.btn_get25);
						}
					}
					btnArray.setOnClickListener(relativeLayoutClickListener);
				} else {
					// 트레이닝 타이밍 전일때. 끝일 때.
					// 트레이닝 시작 시간을 보고 작으면 지나간 운동
					if (Integer.parseInt(mMyrookieArray.get(i).startTime.substring(0, 2)) >= nowTime) {
						// Upcoming items (start hour ≥ current hour) get the purple style and
						// never show the cookie button.
						imageArray.setBackgroundColor(Color.parseColor("#f8f8f8"));
						imageArraySub.setBackgroundColor(Color.parseColor("#aa40de"));
						txtArray.setTextColor(Color.GRAY);
						//텍스트 그림자 설정
						txtArray.setShadowLayer(2, 0, 2, Color.rgb(255, 255, 255));
						if (mMyrookieArray.get(i).rewardGetYN.equals("Y")) {
							btnArray.setVisibility(View.GONE);
							btnArray.setBackgroundResource(R.drawable.btn_get8);
						}

					} else {
						// 시작 시간이 지난 트레이닝
						imageArray.setBackgroundColor(Color.parseColor("#e2e1e1"));
						// Items whose start hour has passed are greyed. btn_get9 marks a cookie
						// already received, btn_get8 one still open.
						imageArraySub.setBackgroundColor(Color.parseColor("#a4a4a4"));
						if (mMyrookieArray.get(i).rewardGetYN.equals("Y")) {
							btnArray.setVisibility(View.VISIBLE);
							if (mMyrookieArray.get(i).cookieYN.equals("Y")) {
								btnArray.setBackgroundResource(R.drawable.btn_get9);
							} else {
								btnArray.setBackgroundResource(R.drawable.btn_get8);
							}
						}
						txtArray.setTextColor(Color.rgb(128, 128, 128));
						txtArray.setShadowLayer(2, 0, 2, Color.rgb(255, 255, 255));							
					}
				}
			}
			txtArray.setVisibility(View.VISIBLE);
			txtArray.setText(mMyrookieArray.get(i).contents);

			// 분만 있는 경우에는 버튼을 없애.
			if (diffMinutes > 0 && diffHours == 0) {
				// Items shorter than an hour (for example 09:00–09:30) never show the cookie
				// button.
				btnArray.setVisibility(View.GONE);
			}
			scheduleDetail.addView(listView);

		}
		// Closes the dialog opened by requestServerMyRookieInfo or requestGetCookie.
		mProgress.dismiss();
	}

	/**
	 * Binds views and attaches relativeLayoutClickListener, so initListeners must run first or
	 * every click listener is null.
	 */
	private void initControls() {
		BasicTextView titleX = (BasicTextView) rootView
				.findViewById(R.id.txtTitle);
		titleX.setText("TRAINING");

		txtDate01 = (BasicTextView) rootView.findViewById(R.id.txtDate01);
		txtDate02 = (BasicTextView) rootView.findViewById(R.id.txtDate02);
		txtDate03 = (BasicTextView) rootView.findViewById(R.id.txtDate03);
		txtDate04 = (BasicTextView) rootView.findViewById(R.id.txtDate04);
		txtDate05 = (BasicTextView) rootView.findViewById(R.id.txtDate05);

		week01 = (BasicTextView) rootView.findViewById(R.id.week01);
		week02 = (BasicTextView) rootView.findViewById(R.id.week02);
		week03 = (BasicTextView) rootView.findViewById(R.id.week03);
		week04 = (BasicTextView) rootView.findViewById(R.id.week04);
		week05 = (BasicTextView) rootView.findViewById(R.id.week05);

		rookieName = (BasicTextView) rootView
				.findViewById(R.id.new_training_rookie_userName);
		rookieIntro = (BasicTextView) rootView.findViewById(R.id.training_img_label);

		UButton backBtn = (UButton) rootView.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(relativeLayoutClickListener);

		// 코칭 닫기 버튼
		coachBtn = (UButton) rootView.findViewById(R.id.training_btn_coach);
		coachBtn.setOnClickListener(relativeLayoutClickListener);
		
		layoutTraining = (RelativeLayout)rootView.findViewById(R.id.layoutTraining);
		imgTariningCoaching = (ImageView)rootView.findViewById(R.id.imgTariningCoaching);
		
		training_event_ing = (RelativeLayout) rootView.findViewById(R.id.training_event_ing);

		btn1 = (Button) rootView.findViewById(R.id.btn1);
		btn1.setOnClickListener(relativeLayoutClickListener);

		btn2 = (Button) rootView.findViewById(R.id.btn2);
		btn2.setOnClickListener(relativeLayoutClickListener);

		btn3 = (Button) rootView.findViewById(R.id.btn3);
		btn3.setOnClickListener(relativeLayoutClickListener);

		btn4 = (Button) rootView.findViewById(R.id.btn4);
		btn4.setOnClickListener(relativeLayoutClickListener);

		btn5 = (Button) rootView.findViewById(R.id.btn5);
		btn5.setOnClickListener(relativeLayoutClickListener);

		// Details
		signBtn = (RelativeLayout) rootView.findViewById(R.id.btn_sign);
		
		btn_training_sign_txt = (BasicTextView)rootView.findViewById(R.id.btn_training_sign_txt);
		btn_training_sign_icon = (ImageView)rootView.findViewById(R.id.btn_training_sign_txt_icon);
		signBtn.setOnClickListener(relativeLayoutClickListener);

		// Header
		btnHistory = (Button) rootView.findViewById(R.id.btnHistory);
		btnHistory.setOnClickListener(relativeLayoutClickListener);
		btnLeft = (Button) rootView.findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(relativeLayoutClickListener);
		btnRight = (Button) rootView.findViewById(R.id.btnRight);
		btnRight.setOnClickListener(relativeLayoutClickListener);

		UButton menuBtn = (UButton) rootView.findViewById(R.id.btn_menu);
		menuBtn.setOnClickListener(relativeLayoutClickListener);

		rookieImage = (LinearLayout) rootView.findViewById(R.id.rookieImage);
		detailImage = (ImageView) rootView.findViewById(R.id.detailImage);
		detailImage.setBackgroundResource(R.drawable.nt_training_img_12);

		nowMonthYear = (BasicTextView) rootView
				.findViewById(R.id.labelMonthYear);
		scheduleDetail = (RelativeLayout) rootView
				.findViewById(R.id.scheduleDetail);

		btn_reply = (RelativeLayout) rootView.findViewById(R.id.btn_reply);
		reply_cnt = (BasicTextView) rootView.findViewById(R.id.reply_cnt);
		btn_reply.setOnClickListener(relativeLayoutClickListener);

		// The coaching overlay appears only on the first visit, marked by the WELCOM_TRAINING
		// preference. An "EN" language swaps in English images.
		if (!SharedPref.getUserInfo("WELCOM_TRAINING", getActivity()).equals("Y")) {
			layoutTraining.setVisibility(View.VISIBLE);
			SharedPref.setUserInfo("WELCOM_TRAINING", "Y", getActivity());
			if(CommonUtil.nvl(mPdInfo.pdLanguage).equals("EN")) {
				imgTariningCoaching.setBackgroundResource(R.drawable.nt_training_img_coaching_en);				
				coachBtn.setBackgroundResource(R.drawable.nt_coaching_txt_ok_en);
			}
		}

	}

	// 사인펜 아이템 사용 요청
	private void requestUseItem() {
		// Asks the server to use a sign-pen item through a new task on loader 2.
		// mSignCompleteListener receives the result.
		if (!mProgress.isShowing())
			mProgress.show();
		mDataSignTask = new DataTask(getActivity());
		mSignCallbacks = new DataCallbacks(mDataSignTask, mSignCompleteListener);

		mLm.restartLoader(2, null, mSignCallbacks);
		
		((ApplicationMain) getActivity().getApplication()).GetTrainingClickInfo().isLoaded = false;
		if (!mProgress.isShowing())
			mProgress.show();
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_USE_ITEM);

		Prefs prefs = Prefs.getInstance(getActivity());

		String strLanguage = "";
		// The language code is derived locally: 0 → "kr", 1 → "en", and any other value leaves it
		// empty.
		if (prefs.getLanguage() == 0)
			strLanguage = "kr";
		else if (prefs.getLanguage() == 1)
			strLanguage = "en";

		mDataSignTask.clearConnectData();
		mDataSignTask.setHeader(true);
		mDataSignTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		mDataSignTask.setHeaderData("lngCode", strLanguage);
		mDataSignTask.setHeaderData("token", mPdInfo.loginToken);
		mDataSignTask.setConnectData(connData);

		mDataSignTask.forceLoad();
	}

	// siGN ID 받음.
	DataCallbacks.OnCompleteListener mSignCompleteListener = new DataCallbacks.OnCompleteListener() {
		// Error code 100 means success. The returned seq is handed to MainActivity before it
		// switches to the sign view, which can then read it.
		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			JSONObject obj = new JSONObject(result);

			if (obj.getInt("errCode") == 100) {
				signSeq = obj.getInt("seq");
				mProgress.dismiss();
				((MainActivity) getActivity()).signSeq = signSeq;
				((MainActivity) getActivity()).toggleView("training_sign", false);
			} else {
				// 에러 메시지 mLm inactive
				mLm.destroyLoader(2);
				// On any other code, loader 2 is destroyed and the dialog closed, with no message
				// shown.
				mProgress.dismiss();
			}
		}
	};

	DataCallbacks.OnCompleteListener mCookieCompleteListener = new DataCallbacks.OnCompleteListener() {
		// On success, it reloads the schedule to refresh cookie buttons and reloads PD info to
		// show the points gained. On failure, it shows the generic error dialog and destroys
		// loader 3.
		@Override
		public void onSuccess(int idx, String result) throws JSONException {

			JSONObject obj = new JSONObject(result);
			if (obj.getInt("errCode") == 100) {
				requestServerMyRookieInfo();
				requestServerPdInfo();
				mProgress.dismiss();
			} else {
				showMessage();
				mLm.destroyLoader(3);
				mProgress.dismiss();
			}
		}
	};

	// 서버 응답 처리 부분
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
		// Only error code 100 goes on to parsing. Otherwise loader 1 is destroyed, so later
		// schedule requests depend on a restartLoader(1, …) first.
		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			JSONObject obj = new JSONObject(result);

			// 성공일 때,
			if (obj.getInt("errCode") == 100) {
				myRookieInfoParsing(result);
			} else {
				// 에러 메시지 mLm inactive
				mLm.destroyLoader(1);
				mProgress.dismiss();
			}
		}
	};

	/**
	 * Maps the current hour 8–22 to a header drawable. 100 restores the default image, and any
	 * other value leaves the current image unchanged.
	 */
	private void initTimeImg(int nowHour) {
		switch (nowHour) {
		case 8:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_07_small);
			break;
		case 9:
			detailImage.setBackgroundResource(R.drawable.training_hour_09_small);
			break;
		case 10:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_01_small);
			break;
		case 11:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_02_s);
			break;
		case 12:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_03_s);
			break;
		case 13:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_04_s);
			break;
		case 14:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_05_s);
			break;
		case 15:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_06_s);
			break;
		case 16:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_07_s);
			break;
		case 17:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_08_s);
			break;
		case 18:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_09_s);
			break;
		case 19:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_10_s);
			break;
		case 20:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_11_s);
			break;
		case 21:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_12_s);
			break;
		case 22:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_02_small);
			break;
		case 100:
			detailImage.setBackgroundResource(R.drawable.nt_training_img_12);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies the strip labels into the five date/weekday text pairs; getFive, getMinusFive or
	 * getPlusFive must have filled them first.
	 */
	private void initDate() {
		txtDate01.setText(thisFive[0]);
		week01.setText(thisFiveDOW[0]);
		txtDate02.setText(thisFive[1]);
		week02.setText(thisFiveDOW[1]);
		txtDate03.setText(thisFive[2]);
		week03.setText(thisFiveDOW[2]);
		txtDate04.setText(thisFive[3]);
		week04.setText(thisFiveDOW[3]);

		txtDate05.setText(thisFive[4]);
		week05.setText(thisFiveDOW[4]);
	}

	/**
	 * Shows the month name and year from curMonth (1–12) and curYear. For example, 3 and 2024 give
	 * "MARCH 2024".
	 */
	private void initText() {
		engMonth = getEngMonth(curMonth);
		nowMonthYear.setText(engMonth + " " + Integer.toString(curYear));
	}

	/**
	 * One listener serves every clickable view here and the cookie buttons inside schedule items,
	 * dispatching on the view id.
	 */
	private void initListeners() {
		relativeLayoutClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// App-wide training click info. Its isLoaded flag decides whether day buttons
				// re-register loader 1, and the calendar dialog fills its date fields.
				final RookiesData.trainingClickData pdInfoI = ((ApplicationMain) getActivity().getApplication()).GetTrainingClickInfo();

				switch (v.getId()) {
	
				// Passes the selected day as "yyyy.MM.dd (DOW)" and btnStatus to MainActivity,
				// then branches on the status. A status of 0 does nothing more.
				case R.id.btn_sign:
					((MainActivity) getActivity()).setSignDate(getSignFive());
					((MainActivity) getActivity()).btnStatus = btnStatus;
					if (btnStatus == 3) {
						((MainActivity) getActivity()).signSeq = 0;
						((MainActivity) getActivity()).toggleView("training_sign", false);
					}
					else if (btnStatus == 1) {
						
						((MainActivity) getActivity()).toggleView(
								"training_sign_comp", false);
					} else if (btnStatus == 2) {
						Log.i(TAG,
								"[signPenCnt] signPenCnt1=" + signPenCnt);
						// With pens left, the dialog's left button spends one through
						// requestUseItem. With none, the same dialog is relabelled and its left
						// button opens the store.
						if (signPenCnt > 0) {
							Log.i(TAG,
									"[signPenCnt] signPenCnt2=" + signPenCnt);
							final TrainingItemDialog dialog = new TrainingItemDialog(
									getActivity(), rootView.getContext(),
									Integer.toString(signPenCnt));
							WindowManager.LayoutParams params = dialog
									.getWindow().getAttributes();
							params.width = WindowManager.LayoutParams.MATCH_PARENT;
							params.height = WindowManager.LayoutParams.MATCH_PARENT;
							dialog.getWindow().setAttributes(
									(WindowManager.LayoutParams) params);
							dialog.show();

							dialog.setListener("left",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											requestUseItem();
											dialog.dismiss();
										}
									}, "right", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
						} else {
							Log.i(TAG,
									"[signPenCnt] signPenCnt3=" + signPenCnt);
							final TrainingItemDialog dialog = new TrainingItemDialog(
									getActivity(), rootView.getContext(),
									Integer.toString(signPenCnt));
							WindowManager.LayoutParams params = dialog
									.getWindow().getAttributes();
							params.width = WindowManager.LayoutParams.MATCH_PARENT;
							params.height = WindowManager.LayoutParams.MATCH_PARENT;
							dialog.getWindow().setAttributes(
									(WindowManager.LayoutParams) params);

							dialog.text_dialog_message_type_title
									.setText(getString(R.string.nt_signed_eng_5));
							dialog.text_dialog_message_type_sub_title
									.setText(getString(R.string.mb_eng_73));
							dialog.text_dialog_message_type_message
									.setText(getString(R.string.mb_eng_74));
							dialog.txtCnt.setVisibility(View.GONE);
							dialog.show();

							dialog.setListener("left",
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											((MainActivity) getActivity())
													.toggleView("store", false);
											dialog.dismiss();
										}
									}, "right", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
						}
					}

					break;
				case R.id.btnHistory:
					Util.googleAnalytics("Training_History_"+ rookieName.getText().toString(), getActivity());
					// Clearing isLoaded stops day buttons from re-registering loader 1 until the
					// calendar is dismissed without a date pick or a schedule fetch runs again.
					pdInfoI.isLoaded = false;
					final trainingCalendarDialog dialog = new trainingCalendarDialog(
							getActivity(), rootView.getContext(), mRookieID);

					WindowManager.LayoutParams params = dialog.getWindow()
							.getAttributes();
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					params.height = WindowManager.LayoutParams.MATCH_PARENT;
					dialog.getWindow().setAttributes(
							(WindowManager.LayoutParams) params);
					dialog.show();

					// A picked date becomes the strip's last day, exactly as in selectFocus.
					// Dismissing without a pick only sets isLoaded back to true.
					dialog.setListener("left", new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Boolean isCalendar = pdInfoI.isClickDate;
							String yearX = pdInfoI.regYear;
							String monthX = pdInfoI.regMonth;
							String dayX = pdInfoI.regDay;

							if (isCalendar) {
								Log.i(TAG, "[yearX] yearX" + yearX);
								Log.i(TAG, "[monthX] monthX" + monthX);
								Log.i(TAG, "[dayX] dayX" + dayX);
								thisFiveYear = yearX;
								thisFiveMonth = monthX;
								thisFiveDay = dayX;
								curYear = Integer.parseInt(thisFiveYear);
								curMonth = Integer.parseInt(thisFiveMonth);
								curDay = Integer.parseInt(thisFiveDay);
								getFive(yearX + monthX + dayX);
								initDate();
								initText();
								// Loader 1 is re-registered before the request because an earlier
								// error response may have destroyed it.
								mLm.restartLoader(1, null, mDataCallbacks);
								requestServerMyRookieInfo();
								btnClear();
								btn5.setBackgroundResource(R.drawable.set_btn1_on);
								txtDate05.setTextColor(Color.rgb(170, 64, 222));
								week05.setTextColor(Color.rgb(170, 64, 222));
								dialog.dismiss();
								curBtnPosition = 5;
							} else {
								pdInfoI.isLoaded = true;
								dialog.dismiss();
							}

						}
					});
					break;
				// Left arrow: on positions 2–5 it simulates a click on the previous day button,
				// with sound muted. On position 1 it pages to the five days before startDate.
				case R.id.btnLeft:
					switch (curBtnPosition) {
					case 1:
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
						Date date = null;
						try {
							date = dateFormat.parse(startDate);
						} catch (ParseException e) {
							e.printStackTrace();
						}

						// The day before the strip must not fall before the scout date; otherwise
						// a message is shown and the strip stays.
						Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
						cal.setTime(date);
						cal.add(Calendar.DATE, -1);
						String thisFiveNow_v2 = makeDate(cal);
						String thisFiveYear_v2 = thisFiveNow_v2.substring(0, 4);
						String thisFiveMonth_v2 = thisFiveNow_v2.substring(4, 6);
						String thisFiveDay_v2 = thisFiveNow_v2.substring(6, 8);
						if (!castingDateDeny(thisFiveYear_v2 + thisFiveMonth_v2 + thisFiveDay_v2)) {
							MessageTypeDialog mtd = new MessageTypeDialog(
									getActivity());
							mtd.show();
							mtd.setData(
									getString(R.string.nt_signed_eng_3),
									"",
									getString(R.string.nt_signed_eng_6));
							break;
						} else {
							// getMinusFive(startDate) builds startDate−5 … startDate−1. For
							// example, a strip of 20240306–20240310 becomes 20240301–20240305.
							// Clicking btn5 then selects its last day.
							getMinusFive(startDate);
							initDate();
							initText();
							btn5.setSoundEffectsEnabled(false);
							btn5.performClick();
						}
						break;
					case 2:
						btn1.setSoundEffectsEnabled(false);
						btn1.performClick();
						break;
					case 3:
						btn2.setSoundEffectsEnabled(false);
						btn2.performClick();
						break;
					case 4:
						btn3.setSoundEffectsEnabled(false);
						btn3.performClick();
						break;
					case 5:
						btn4.setSoundEffectsEnabled(false);
						btn4.performClick();
						break;
					default:
						break;
					}
					break;
				// Right arrow: it moves to the next button, but not from btn1 when that day is
				// today. On btn5 it pages forward unless the strip already ends on today.
				case R.id.btnRight:
					switch (curBtnPosition) {
					case 1:
						if (!thisFiveNow[0].equals(getToday())) {
							btn2.setSoundEffectsEnabled(false);
							btn2.performClick();
						}
						break;
					case 2:
						btn3.setSoundEffectsEnabled(false);
						btn3.performClick();
						break;
					case 3:
						btn4.setSoundEffectsEnabled(false);
						btn4.performClick();
						break;
					case 4:
						btn5.setSoundEffectsEnabled(false);
						btn5.performClick();
						break;
					case 5:
						if (!thisFiveNow[4].equals(getToday())) {
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
							Date date = null;
							try {
								date = dateFormat.parse(endDate);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							Calendar cal = Calendar.getInstance(TimeZone
									.getTimeZone("Asia/Seoul"));
							cal.setTime(date);
							// The day after endDate is checked against the scout date.
							// getPlusFive(endDate) then builds endDate+1 … endDate+5, and btn1 is
							// clicked to select its first day.
							cal.add(Calendar.DATE, 1);
							String thisFiveNow_v2 = makeDate(cal);
							String thisFiveYear_v2 = thisFiveNow_v2.substring(
									0, 4);
							String thisFiveMonth_v2 = thisFiveNow_v2.substring(
									4, 6);
							String thisFiveDay_v2 = thisFiveNow_v2.substring(6,
									8);
							System.out.println(">>>>thisFiveYear:"
									+ thisFiveYear_v2
									+ "   thisFiveMonth: "
									+ thisFiveMonth_v2
									+ " thisFiveDay :  "
									+ thisFiveDay_v2
									+ "   "
									+ curYear
									+ curMonth
									+ curDay);
							if (!castingDateDeny(thisFiveYear_v2
									+ thisFiveMonth_v2 + thisFiveDay_v2)) {
								MessageTypeDialog mtd = new MessageTypeDialog(
										getActivity());
								mtd.show();
								mtd.setData(
										getString(R.string.nt_signed_eng_3),
										"",
										getString(R.string.nt_signed_eng_6));
							} else {
								getPlusFive(endDate);
								initDate();
								initText();
								btn1.setSoundEffectsEnabled(false);
								btn1.performClick();
							}
						}
						break;
					default:
						break;
					}
					break;
				// Each day button acts only for today or earlier days (todayDateDeny false) that
				// are not before the scout date. It then selects itself, re-registers loader 1 if
				// isLoaded is set, and fetches that day.
				case R.id.btn1:
					if (!todayDateDeny(thisFiveNow[0])) {
						System.out.println("11111111");
						thisFiveYear = thisFiveNow[0].substring(0, 4);
						thisFiveMonth = thisFiveNow[0].substring(4, 6);
						thisFiveDay = thisFiveNow[0].substring(6, 8);
						// thisFiveYear/Month/Day are already overwritten when this check fails,
						// even though the selection stays unchanged.
						if (!castingDateDeny(thisFiveYear + thisFiveMonth + thisFiveDay)) {
							MessageTypeDialog mtd = new MessageTypeDialog(
									getActivity());
							mtd.show();
							mtd.setData(
									getString(R.string.nt_signed_eng_3),
									"",
									getString(R.string.nt_signed_eng_6));
							break;
						}
						// Selection state is updated before btnClear and initText so that the
						// month header shows the chosen day's month.
						curBtnPosition = 1;
						curMonth = Integer.parseInt(thisFiveMonth);
						curYear = Integer.parseInt(thisFiveYear);
						curDay = Integer.parseInt(thisFiveDay);
						btnClear();
						initText();
						btn1.setBackgroundResource(R.drawable.set_btn1_on);
						txtDate01.setTextColor(Color.rgb(170, 64, 222));
						week01.setTextColor(Color.rgb(170, 64, 222));
						if (pdInfoI.isLoaded)
							mLm.restartLoader(1, null, mDataCallbacks);
						requestServerMyRookieInfo();
					}
					break;
				case R.id.btn2:
					if (!todayDateDeny(thisFiveNow[1])) {
						thisFiveYear = thisFiveNow[1].substring(0, 4);
						thisFiveMonth = thisFiveNow[1].substring(4, 6);
						thisFiveDay = thisFiveNow[1].substring(6, 8);
						if (!castingDateDeny(thisFiveYear + thisFiveMonth + thisFiveDay)) {
							MessageTypeDialog mtd = new MessageTypeDialog(
									getActivity());
							mtd.show();
							mtd.setData(
									getString(R.string.nt_signed_eng_3),
									"",
									getString(R.string.nt_signed_eng_6));
							break;
						}
						curBtnPosition = 2;
						curMonth = Integer.parseInt(thisFiveMonth);
						curYear = Integer.parseInt(thisFiveYear);
						curDay = Integer.parseInt(thisFiveDay);
						btnClear();
						initText();
						btn2.setBackgroundResource(R.drawable.set_btn1_on);
						txtDate02.setTextColor(Color.rgb(170, 64, 222));
						week02.setTextColor(Color.rgb(170, 64, 222));
						if (pdInfoI.isLoaded)
							mLm.restartLoader(1, null, mDataCallbacks);
						requestServerMyRookieInfo();
					}
					break;
				case R.id.btn3:
					System.out.println("tttttooodddaaayyy" + thisFiveNow[3]);
					if (!todayDateDeny(thisFiveNow[2])) {
						thisFiveYear = thisFiveNow[2].substring(0, 4);
						thisFiveMonth = thisFiveNow[2].substring(4, 6);
						thisFiveDay = thisFiveNow[2].substring(6, 8);
						if (!castingDateDeny(thisFiveYear + thisFiveMonth + thisFiveDay)) {
							MessageTypeDialog mtd = new MessageTypeDialog(
									getActivity());
							mtd.show();
							mtd.setData(
									getString(R.string.nt_signed_eng_3),
									"",
									getString(R.string.nt_signed_eng_6));
							break;
						}
						curBtnPosition = 3;
						curMonth = Integer.parseInt(thisFiveMonth);
						curYear = Integer.parseInt(thisFiveYear);
						curDay = Integer.parseInt(thisFiveDay);
						btnClear();
						initText();
						btn3.setBackgroundResource(R.drawable.set_btn1_on);
						txtDate03.setTextColor(Color.rgb(170, 64, 222));
						week03.setTextColor(Color.rgb(170, 64, 222));
						if (pdInfoI.isLoaded)
							mLm.restartLoader(1, null, mDataCallbacks);
						requestServerMyRookieInfo();
					}
					break;
				case R.id.btn4:
					System.out.println("tttttooodddaaayyy" + thisFiveNow[3]);
					if (!todayDateDeny(thisFiveNow[3])) {
						thisFiveYear = thisFiveNow[3].substring(0, 4);
						thisFiveMonth = thisFiveNow[3].substring(4, 6);
						thisFiveDay = thisFiveNow[3].substring(6, 8);
						if (!castingDateDeny(thisFiveYear + thisFiveMonth + thisFiveDay)) {
							MessageTypeDialog mtd = new MessageTypeDialog(
									getActivity());
							mtd.show();
							mtd.setData(
									getString(R.string.nt_signed_eng_3),
									"",
									getString(R.string.nt_signed_eng_6));
							break;
						}
						curBtnPosition = 4;
						curMonth = Integer.parseInt(thisFiveMonth);
						curYear = Integer.parseInt(thisFiveYear);
						curDay = Integer.parseInt(thisFiveDay);
						btnClear();
						initText();
						btn4.setBackgroundResource(R.drawable.set_btn1_on);
						txtDate04.setTextColor(Color.rgb(170, 64, 222));
						week04.setTextColor(Color.rgb(170, 64, 222));
						if (pdInfoI.isLoaded)
							mLm.restartLoader(1, null, mDataCallbacks);
						requestServerMyRookieInfo();
					}
					break;
				case R.id.btn5:
					System.out.println("tttttooodddaaayyy" + thisFiveNow[3]);
					if (!todayDateDeny(thisFiveNow[4])) {
						thisFiveYear = thisFiveNow[4].substring(0, 4);
						thisFiveMonth = thisFiveNow[4].substring(4, 6);
						thisFiveDay = thisFiveNow[4].substring(6, 8);
						if (!castingDateDeny(thisFiveYear + thisFiveMonth + thisFiveDay)) {
							MessageTypeDialog mtd = new MessageTypeDialog(
									getActivity());
							mtd.show();
							mtd.setData(
									getString(R.string.nt_signed_eng_3),
									"",
									getString(R.string.nt_signed_eng_6));
							break;
						}
						curBtnPosition = 5;
						curMonth = Integer.parseInt(thisFiveMonth);
						curYear = Integer.parseInt(thisFiveYear);
						curDay = Integer.parseInt(thisFiveDay);
						btnClear();
						initText();
						btn5.setBackgroundResource(R.drawable.set_btn1_on);
						txtDate05.setTextColor(Color.rgb(170, 64, 222));
						week05.setTextColor(Color.rgb(170, 64, 222));
						if (pdInfoI.isLoaded)
							mLm.restartLoader(1, null, mDataCallbacks);
						requestServerMyRookieInfo();
					}
					break;
				case R.id.btn_reply:
					((MainActivity) getActivity()).toggleView("training_reply", false);
					break;
				
				case R.id.btn_menu:
					((MainActivity) getActivity()).toggleMainMenu();
					break;
				case R.id.btn_back:
					((MainActivity) getActivity()).toggleView("training", false);
					break;
				case R.id.training_btn_coach:
					layoutTraining.setVisibility(View.GONE);
					break;
				// Cookie button inside a current schedule item; updateUI attaches the listener
				// only in that case.
				case R.id.btn1_2:
					// 쿠키 받는 로직
					requestGetCookie();
					break;

				default:
					break;
				}
			}
		};
	}

	/**
	 * Formats the selected strip day as "yyyy.MM.dd (DOW)". For example, 20240305 gives
	 * "2024.03.05 (TUE)". It returns an empty string if curBtnPosition is outside 1–5.
	 */
	private String getSignFive() {
		String signFive = "";
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = null;

		TimeZone zone = TimeZone.getTimeZone("Asia/Seoul");
		Calendar TimeNow = Calendar.getInstance(zone);

		Calendar cal = null;

		switch (curBtnPosition) {

		case 1:
			try {
				date = dateFormat.parse(thisFiveNow[0]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
			cal.setTime(date);
			signFive = thisFiveNow[0].substring(0, 4)
					+ "."
					+ thisFiveNow[0].substring(4, 6)
					+ "."
					+ thisFiveNow[0].substring(6, 8)
					+ " ("
					+ makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK))
					+ ")";
			break;

		case 2:
			try {
				date = dateFormat.parse(thisFiveNow[1]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
			cal.setTime(date);
			signFive = thisFiveNow[1].substring(0, 4)
					+ "."
					+ thisFiveNow[1].substring(4, 6)
					+ "."
					+ thisFiveNow[1].substring(6, 8)
					+ " ("
					+ makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK))
					+ ")";
			break;

		case 3:
			try {
				date = dateFormat.parse(thisFiveNow[2]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
			cal.setTime(date);

			signFive = thisFiveNow[2].substring(0, 4)
					+ "."
					+ thisFiveNow[2].substring(4, 6)
					+ "."
					+ thisFiveNow[2].substring(6, 8)
					+ " ("
					+ makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK))
					+ ")";
			break;

		case 4:
			try {
				date = dateFormat.parse(thisFiveNow[3]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
			cal.setTime(date);
			signFive = thisFiveNow[3].substring(0, 4)
					+ "."
					+ thisFiveNow[3].substring(4, 6)
					+ "."
					+ thisFiveNow[3].substring(6, 8)
					+ " ("
					+ makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK))
					+ ")";
			break;

		case 5:
			try {
				date = dateFormat.parse(thisFiveNow[4]);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Seoul"));
			cal.setTime(date);
			signFive = thisFiveNow[4].substring(0, 4)
					+ "."
					+ thisFiveNow[4].substring(4, 6)
					+ "."
					+ thisFiveNow[4].substring(6, 8)
					+ " ("
					+ makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK))
					+ ")";
			break;

		default:
			break;
		}
		return signFive;
	}

	/**
	 * Builds the strip so that it ends on nowDate (nowDate−4 … nowDate) and sets startDate,
	 * endDate, curYear, curMonth (1-based) and curDay. For example, 20240302 gives labels 27, 28,
	 * 29, 01, 02.
	 */
	private void getFive(String nowDate) {
		// nowDate : yyyyMMdd
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = null;
		try {
			date = dateFormat.parse(nowDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		TimeZone zone = TimeZone.getTimeZone("Asia/Seoul");
		Calendar cal = Calendar.getInstance(zone);
		cal.setTime(date);

		// Calendar.add rolls across month and year ends, so the strip can span two months.
		cal.add(Calendar.DATE, -4);
		thisFive[0] = Integer.toString(cal.get(Calendar.DATE));
		thisFiveDOW[0] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[0] = makeDate(cal);
		startDate = makeDate(cal);

		cal.add(Calendar.DATE, 1);
		thisFive[1] = Integer.toString(cal.get(Calendar.DATE));
		thisFiveDOW[1] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[1] = makeDate(cal);

		cal.add(Calendar.DATE, 1);
		thisFive[2] = Integer.toString(cal.get(Calendar.DATE));
		thisFiveDOW[2] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[2] = makeDate(cal);

		cal.add(Calendar.DATE, 1);
		thisFive[3] = Integer.toString(cal.get(Calendar.DATE));
		thisFiveDOW[3] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[3] = makeDate(cal);

		cal.add(Calendar.DATE, 1);
		thisFive[4] = Integer.toString(cal.get(Calendar.DATE));
		thisFiveDOW[4] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[4] = makeDate(cal);

		endDate = makeDate(cal);

		// Calendar months are zero-based, hence the increment.
		curMonth = cal.get(Calendar.MONTH);
		curMonth++;
		curYear = cal.get(Calendar.YEAR);
		curDay = cal.get(Calendar.DATE);

		// Single-digit day labels get a leading zero, so "1" becomes "01".
		for (int i = 0; i < 5; i++) {
			if (thisFive[i].length() == 1) {
				thisFive[i] = "0" + thisFive[i];
			}
		}
	}

	/**
	 * Builds the five days just before nowDate (nowDate−5 … nowDate−1). It sets curYear and
	 * curMonth from the last day but leaves curDay unchanged.
	 */
	private void getMinusFive(String nowDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = null;
		try {
			date = dateFormat.parse(nowDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		TimeZone zone = TimeZone.getTimeZone("Asia/Seoul");
		Calendar cal = Calendar.getInstance(zone);

		cal.setTime(date);

		cal.add(Calendar.DATE, -5);
		thisFive[0] = Integer.toString(cal.get(Calendar.DATE));
		thisFiveDOW[0] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[0] = makeDate(cal);
		startDate = makeDate(cal);

		cal.add(Calendar.DATE, 1);

		thisFive[1] = Integer.toString(cal.get(Calendar.DATE));
		thisFiveDOW[1] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[1] = makeDate(cal);

		cal.add(Calendar.DATE, 1);
		thisFive[2] = Integer.toString(cal.get(Calendar.DATE));
		thisFiveDOW[2] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[2] = makeDate(cal);

		cal.add(Calendar.DATE, 1);
		thisFive[3] = Integer.toString(cal.get(Calendar.DATE));
		thisFiveDOW[3] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[3] = makeDate(cal);

		cal.add(Calendar.DATE, 1);
		thisFive[4] = Integer.toString(cal.get(Calendar.DATE));
		thisFiveDOW[4] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[4] = makeDate(cal);

		endDate = makeDate(cal);

		curMonth = cal.get(Calendar.MONTH);
		curMonth++;

		curYear = cal.get(Calendar.YEAR);

		for (int i = 0; i < 5; i++) {
			if (thisFive[i].length() == 1) {
				thisFive[i] = "0" + thisFive[i];
			}
		}
	}

	/**
	 * Builds the five days just after nowDate (nowDate+1 … nowDate+5). Like getMinusFive, it
	 * updates curYear and curMonth but not curDay.
	 */
	private void getPlusFive(String nowDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		Date date = null;
		try {
			date = dateFormat.parse(nowDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		TimeZone zone = TimeZone.getTimeZone("Asia/Seoul");
		Calendar cal = Calendar.getInstance(zone);

		cal.setTime(date);

		cal.add(Calendar.DATE, 1);
		thisFive[0] = Integer.toString(cal.get(Calendar.DATE));

		thisFiveDOW[0] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[0] = makeDate(cal);

		startDate = makeDate(cal);

		cal.add(Calendar.DATE, 1);
		thisFive[1] = Integer.toString(cal.get(Calendar.DATE));

		thisFiveDOW[1] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));

		thisFiveNow[1] = makeDate(cal);

		cal.add(Calendar.DATE, 1);
		thisFive[2] = Integer.toString(cal.get(Calendar.DATE));

		thisFiveDOW[2] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[2] = makeDate(cal);

		cal.add(Calendar.DATE, 1);
		thisFive[3] = Integer.toString(cal.get(Calendar.DATE));

		thisFiveDOW[3] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[3] = makeDate(cal);

		cal.add(Calendar.DATE, 1);
		thisFive[4] = Integer.toString(cal.get(Calendar.DATE));

		thisFiveDOW[4] = makeDayOfWeek(cal.get(Calendar.DAY_OF_WEEK));
		thisFiveNow[4] = makeDate(cal);

		endDate = makeDate(cal);

		curMonth = cal.get(Calendar.MONTH);
		curMonth++;
		curYear = cal.get(Calendar.YEAR);

		for (int i = 0; i < 5; i++) {
			if (thisFive[i].length() == 1) {
				thisFive[i] = "0" + thisFive[i];
			}
		}
	}

	/**
	 * Formats a calendar's date as yyyyMMdd with a padded month and day. For example, year 2024,
	 * MONTH 2 and date 5 give "20240305".
	 */
	private String makeDate(Calendar calX) {
		int nTodayYear = calX.get(Calendar.YEAR);
		int nTodayMonth = calX.get(Calendar.MONTH);
		nTodayMonth++;
		int nTodayDate = calX.get(Calendar.DATE);
		StringBuffer mMonth = new StringBuffer();
		StringBuffer mDate = new StringBuffer();
		if (nTodayMonth < 10)
			mMonth.append("0");
		mMonth.append(nTodayMonth);

		if (nTodayDate < 10)
			mDate.append("0");

		mDate.append(nTodayDate);

		return Integer.toString(nTodayYear) + mMonth.toString()
				+ mDate.toString();
	}

	/**
	 * Pads single-digit values to two characters: 3 → "03", 12 → "12".
	 */
	private String zeroFill(int calX) {
		String imsiStr;
		if (calX < 10) {
			imsiStr = "0" + calX;
		} else {
			imsiStr = calX + "";
		}

		return imsiStr;
	}

	/**
	 * Maps Calendar.DAY_OF_WEEK (1 = Sunday … 7 = Saturday) to a three-letter label; any other
	 * value gives "".
	 */
	private String makeDayOfWeek(int ofWeek) {
		String rDOW = "";
		switch (ofWeek) {
		case 1:
			rDOW = "SUN";
			break;
		case 2:
			rDOW = "MON";
			break;
		case 3:
			rDOW = "TUE";
			break;
		case 4:
			rDOW = "WED";
			break;
		case 5:
			rDOW = "THU";
			break;
		case 6:
			rDOW = "FRI";
			break;
		case 7:
			rDOW = "SAT";
			break;

		default:
			break;
		}
		return rDOW;

	}

	private String getToday() {
		return getToday(false);
	}
	
	/**
	 * Returns today's date as yyyyMMdd in Korea time. It rolls back one day when the stored
	 * nowTime is before 8, so nowTime 6 on 2024-03-05 gives "20240304". The boolean is not read.
	 */
	private String getToday(boolean first) {
		TimeZone zone = TimeZone.getTimeZone("Asia/Seoul");
		Calendar todayCal = Calendar.getInstance(zone);
		if (nowTime < 8)
			todayCal.add(Calendar.DATE, -1);
		
		int nTodayYear = todayCal.get(Calendar.YEAR);
		int nTodayMonth = todayCal.get(Calendar.MONTH);
		nTodayMonth++;
		int nTodayDate = todayCal.get(Calendar.DATE);
		int nDOW = todayCal.get(Calendar.DAY_OF_WEEK);
		int nHour = todayCal.get(Calendar.HOUR_OF_DAY);

		// 오늘 저장
		nowDay = nTodayDate;
		// Side effects: nowDay, curMonth and curYear are set to this date, and so are
		// thisFiveYear/Month/Day.
		curMonth = nTodayMonth;
		curYear = nTodayYear;

		String mMonth = Integer.toString(nTodayMonth);
		String mDate = Integer.toString(nTodayDate);

		if (mMonth.length() == 1)
			mMonth = "0" + mMonth;

		if (mDate.length() == 1)
			mDate = "0" + mDate;
		thisFiveYear = Integer.toString(nTodayYear);
		thisFiveMonth = mMonth;
		thisFiveDay = mDate;

		String toDay = Integer.toString(nTodayYear) + mMonth + mDate;
		// scoutDate is overwritten with the same value on every call.
		scoutDate = toDay;
		return toDay;
	}

	/**
	 * Converts a 1-based month to its upper-case English name; values outside 1–12 give "".
	 */
	private String getEngMonth(int iMonth) {
		String engMonth = "";
		switch (iMonth) {
		case 1:
			engMonth = "JANUARY";
			break;
		case 2:
			engMonth = "FEBRUARY";
			break;
		case 3:
			engMonth = "MARCH";
			break;
		case 4:
			engMonth = "APRIL";
			break;
		case 5:
			engMonth = "MAY";
			break;
		case 6:
			engMonth = "JUNE";
			break;
		case 7:
			engMonth = "JULY";
			break;
		case 8:
			engMonth = "AUGUST";
			break;
		case 9:
			engMonth = "SEPTEMBER";
			break;
		case 10:
			engMonth = "OCTOBER";
			break;
		case 11:
			engMonth = "NOVEMBER";
			break;
		case 12:
			engMonth = "DECEMBER";
			break;
		default:
			break;
		}
		return engMonth;
	}

	/**
	 * Resets all five day buttons and labels to the unselected grey style.
	 */
	private void btnClear() {
		btn1.setBackgroundResource(R.drawable.set_btn1);
		btn2.setBackgroundResource(R.drawable.set_btn1);
		btn3.setBackgroundResource(R.drawable.set_btn1);
		btn4.setBackgroundResource(R.drawable.set_btn1);
		btn5.setBackgroundResource(R.drawable.set_btn1);
		txtDate01.setTextColor(Color.rgb(128, 128, 128));
		txtDate02.setTextColor(Color.rgb(128, 128, 128));
		txtDate03.setTextColor(Color.rgb(128, 128, 128));
		txtDate04.setTextColor(Color.rgb(128, 128, 128));
		txtDate05.setTextColor(Color.rgb(128, 128, 128));

		week01.setTextColor(Color.rgb(128, 128, 128));
		week02.setTextColor(Color.rgb(128, 128, 128));
		week03.setTextColor(Color.rgb(128, 128, 128));
		week04.setTextColor(Color.rgb(128, 128, 128));
		week05.setTextColor(Color.rgb(128, 128, 128));

		// Also hides the banner and sign button; myRookieInfoParsing makes the sign button visible
		// again only in the branches that set btnStatus.
		training_event_ing.setVisibility(View.GONE);
		signBtn.setVisibility(View.GONE);

	}
	
	
	
	/**
	 * Error dialog shown after a failed cookie request; tapping it only closes it.
	 */
	private void showMessage() {
		final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
		dlg.show();
		dlg.setData(getString(R.string.mb_eng_100),"",getString(R.string.mb_eng_101));
		dlg.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	
	
	/**
	 * Inserts the gained count, wrapped in bold purple HTML, into the mb_eng_3 format string and
	 * shows it in a dialog that closes on tap.
	 */
	private void showCookieGetMessage(String getCookie) {
		String text = String.format( getResources().getString(R.string.mb_eng_3),"<font color='#aa40de'><strong>" +getCookie + "</strong></font>");
		final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
		dlg.show();
		dlg.setData(getString(R.string.nt_alert_eng_2),"", text, "Y");
		dlg.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

}
