/*
 * Logs a user in and routes the app to its next screen. setLoginData stores the credentials, and
 * requestLogin sends them; requestAutoLogin instead sends the token and pd number saved in Prefs.
 * Both requests carry the device id and run through a DataTask attached to a LoaderManager loader,
 * and their response goes to mDataCompleteListener. On success that listener saves the
 * credentials, parses the nested profile JSON into the application-wide PD info and then opens the
 * terms, join-result or attendance flow. The attendance response picks AttendanceActivity or
 * MainActivity. Failures either show a dialog or reopen LoginActivity, depending on which activity
 * hosts this object.
 */
package com.sm.rookies.httpmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.LoaderManager;
import android.telephony.TelephonyManager;

import com.sm.rookies.R;
import com.sm.rookies.activity.AttendanceActivity;
import com.sm.rookies.activity.JoinResultActivity;
import com.sm.rookies.activity.LoginActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.activity.ServiceTermActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginProcess {

	private final String TAG = LoginProcess.class.getSimpleName();

	String resultString = "";

	Context mContext;
	private LoaderManager mLm;
	Activity Act;
	/**
	 * When set to 1, requestLogin and requestAutoLogin do not show the progress dialog; any other
	 * value shows it.
	 */
	int nType = 0;

	/**
	 * Set by setLoginData. They are sent as the email and pwd request params and saved to Prefs
	 * when the server answers successfully.
	 */
	String Id;
	String Pw;

	/**
	 * Loader ids. Each request restarts its loader under one of these ids, and the matching
	 * listener destroys it after handling the response, so a repeated request replaces the earlier
	 * loader instead of adding a second one.
	 */
	private final int CONST_VAL_LOGIN = 0;
	private final int CONST_VAL_PROFILE_IMAGE = 1;
	private final int CONST_VAL_ATTENDCHECK = 2;

	/**
	 * Created by initListener from the four-argument constructor; the no-argument constructor
	 * leaves this and every other dependency null.
	 */
	private DataCallbacks.OnCompleteListener mAttendCompleteListener;

	// 공통
	CustomProgressDialog mProgress;
	Prefs mPrefs;
	/**
	 * Filled by loginDataParsing; the success branch reads its rookie list right after the parse,
	 * so it is null until a login response has been parsed.
	 */
	private RookiesData.newMyPDInfo mpi;

	/**
	 * Set by setLoginData. token and pdnumber are written to Prefs on success just before
	 * loginDataParsing, which then overwrites both Prefs entries with the server's pdNumber and
	 * loginToken.
	 */
	String deviceId;
	String token;
	String pdnumber;

	public LoginProcess() {
	}

	/**
	 * The LoaderManager runs the requests, and Act is used for navigation, dialogs, resources and
	 * the application object.
	 */
	public LoginProcess(Context context, LoaderManager _mlm, Activity _act, int type) {

		mContext = context;
		mLm = _mlm;
		Act = _act;

		nType = type;

		mProgress = CustomProgressDialog.CreateProgress(context);
		mPrefs = Prefs.getInstance(mContext);

		// Must run here so the attendance listener exists before a successful login can call
		// AttendCheck.
		initListener();
	}

	/**
	 * Handles the attendance response started by AttendCheck.
	 */
	private void initListener() {
		mAttendCompleteListener = new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result " + idx + " : " + result);

				String attend;
				JSONObject obj = new JSONObject(result);
				// attendYN is read before the progress dialog is dismissed, so a missing key
				// throws out of onSuccess before any navigation happens.
				attend = obj.getString("attendYN");

				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}

				// A stored ROOKIES_FIRST value of "Y" sends the user to MainActivity whatever
				// attendYN says.
				if (CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST", Act)).equals("Y")) {

					Intent intent = new Intent(Act, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Act.startActivity(intent);
					Act.finish();

				} else {

					// "N" opens AttendanceActivity; any other value, such as "Y", goes to
					// MainActivity. Both paths clear the back stack above the target and finish
					// the current activity.
					if (attend.equals("N")) {
						Intent intent = new Intent(Act, AttendanceActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Act.startActivity(intent);
						Act.finish();

					} else {
						Intent intent = new Intent(Act, MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Act.startActivity(intent);
						Act.finish();

					}
				}

				mLm.destroyLoader(CONST_VAL_ATTENDCHECK);

			}
		};
	}

	/**
	 * Puts a downloaded bitmap into the application's PD info as its thumbnail and stores the
	 * object back, then releases the profile-image loader.
	 */
	private DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int idx, Bitmap result) {

			RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) Act.getApplication()).GetPDInfo();
			pdInfo.thumnailBitmap = result;
			((ApplicationMain) Act.getApplication()).SetPDInfo(pdInfo);

			mLm.destroyLoader(CONST_VAL_PROFILE_IMAGE);
		}
	};

	/**
	 * Handles the response to both requestLogin and requestAutoLogin.
	 */
	private DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			// 응답에 로그인 토큰이 포함되므로 본문은 남기지 않는다
			CLog.d(TAG, "[LoginProcess] Success Server Data");

			try {
				/**
				 * 로그인 정보 공통 파싱
				 */
				JSONObject obj = new JSONObject(result);
				// Every branch below depends on this flag; a response without it throws
				// JSONException and lands in the first catch block.
				String successYN = obj.getString("successYN");

				/**
				 * 파싱하고 난 뒤 Prefs 설정
				 */
				if (successYN.equals("Y")) {

					mProgress.dismiss();
					// The user id and password are saved only after the server has confirmed the
					// login.
					mPrefs.setUid(Id, true);
					mPrefs.setPw(Pw, true);
					mPrefs.setToken(token);
					mPrefs.setPdNumber(pdnumber);

					// Must run before the rookie-list check below, because it creates and fills
					// mpi and publishes it to ApplicationMain, where AttendCheck reads the token.
					loginDataParsing(obj);
					String pdInfo = obj.getString("pdInfo");
					JSONObject objdInfo = new JSONObject(pdInfo);

					String pdInfoData = objdInfo.getString("pdInfo");
					JSONObject objdInfoData = new JSONObject(pdInfoData);

					String smRookiesAgreeYN = objdInfoData.getString("smRookiesAgreeYN");

					// "F" sends the user to ServiceTermActivity. Any other value checks the rookie
					// list: an empty pdRookiesList opens JoinResultActivity, and one or more
					// rookies starts the attendance request.
					if (!smRookiesAgreeYN.equals("F")) {

						if (mpi.arrNewMyRookieInfoList.size() == 0) {
							Intent intent = new Intent(Act, JoinResultActivity.class);
							Act.startActivity(intent);
							Act.finish();
						} else {
							// The activity is not finished here; the attendance listener navigates
							// and finishes it once the second response arrives.
							AttendCheck();
						}

					} else {
						Intent intent = new Intent(Act, ServiceTermActivity.class);
						Act.startActivity(intent);
						Act.finish();
					}

				} else {

					// Resets the locale from the current configuration: a language of "ko" or "kr"
					// selects KR, and anything else selects EN.
					if (Act.getResources().getConfiguration().locale.getLanguage().equals("ko") || Act.getResources().getConfiguration().locale.getLanguage().equals("kr")) {
						CommonUtil.setLocale(Act, "KR");
					} else {
						CommonUtil.setLocale(Act, "EN");
					}
					mProgress.dismiss();

					// Matches on the simple class name. Only a LoginActivity host shows an error
					// dialog; any other host, for example during auto login, is replaced by
					// LoginActivity with the server message in the loginErrMsg extra.
					if (Act.getClass().getSimpleName().equals("LoginActivity")) {

						// errCode arrives as a string. A non-numeric value throws
						// NumberFormatException, which the generic catch below turns into the
						// no-history dialog.
						int err_code = Integer.parseInt(obj.getString("errCode"));
						String errorMSG;
						// Code -15 uses the app's own device-id message; every other code shows
						// the server's errMsg.
						if (err_code == -15) {
							errorMSG = Act.getString(R.string.msg_deviceId);
						} else {
							errorMSG = obj.getString("errMsg");
						}

						final MessageTypeDialog mtd = new MessageTypeDialog(Act);
						mtd.show();
						mtd.setData(Act.getString(R.string.txt_notification), "", errorMSG);
						// Code -25 closes the dialog it just opened and sends the user to
						// ServiceTermActivity. It passes that screen the token and pdNumber from
						// the nested pdInfo plus the entered Id, and saves only the user id to
						// Prefs.
						if (err_code == -25) {

							mtd.dismiss();

							mPrefs.setUid(Id);
							// pdInfo is a JSON string whose decoded object holds another JSON
							// string under pdInfo, so it is decoded twice.
							String pdInfo = obj.getString("pdInfo"); // 신규 pdInfo 선언

							JSONObject objdInfo = new JSONObject(pdInfo);

							String pdInfoData = objdInfo.getString("pdInfo");
							JSONObject objdInfoData = new JSONObject(pdInfoData);

							String _token = objdInfoData.getString("token");
							String _pdNum = objdInfoData.getString("pdNumber");

							Intent intent = new Intent(Act, ServiceTermActivity.class);
							intent.putExtra("token", _token);
							intent.putExtra("pdNumber", _pdNum);
							intent.putExtra("Id", Id);
							Act.startActivity(intent);
							Act.finish();
						}

					} else {
						Intent intent = new Intent(Act, LoginActivity.class);
						intent.putExtra("loginErrMsg", obj.getString("errMsg"));
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						Act.startActivity(intent);
						Act.finish();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mProgress.dismiss();
				final MessageTypeDialog mtd = new MessageTypeDialog(Act);
				mtd.show();
				mtd.setData("알림", "", Act.getResources().getString(R.string.no_history_result));
			} catch (Exception e) {
				e.printStackTrace();
				mProgress.dismiss();

				final MessageTypeDialog mtd = new MessageTypeDialog(Act);
				mtd.show();
				mtd.setData("알림", "", Act.getResources().getString(R.string.no_history_result));
			}

			// Runs after either catch as well, so the login loader is released even when parsing
			// fails.
			mLm.destroyLoader(CONST_VAL_LOGIN);
		}
	};

	// 로그인으로 부터 받은 데이터
	public void setLoginData(String _id, String _pw, String _deviceId, String _token, String _pdnumber) {
		// Must be called before requestLogin; otherwise the email and pwd params are null.
		Id = _id;
		Pw = _pw;
		deviceId = _deviceId;
		token = _token;
		pdnumber = _pdnumber;
	}

	// 셋팅된 데이터를 가져와 로그인 요청한다.
	public void requestLogin() {

		if (nType != 1) {
			if (!mProgress.isShowing())
				mProgress.show();
		}

		DataTask mDataTask = new DataTask(mContext);
		DataCallbacks mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// The loader is registered before the task is configured, and forceLoad at the end is what
		// actually starts the request.
		mLm.restartLoader(CONST_VAL_LOGIN, null, mDataCallbacks);

		DataValues connData = new DataValues();

		connData.put("url", RookiesURL.LOGIN_URL);

		mDataTask.setHeader(true);
		// The lngCode header is derived from the language index saved in Prefs, which
		// loginDataParsing updates after a successful login.
		mDataTask.setHeaderData("lngCode", Util.languageStr(mPrefs.getLanguage()));

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", Id);
		params.put("pwd", Pw);
		params.put("device", "A");

		// The telephony device id is sent as deviceid, along with the fixed device type "A".
		TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); // 디바이스
																												// 아이디
																												// 가져옴
		String mu_phone_deviceid = telephony.getDeviceId();
		params.put("deviceid", mu_phone_deviceid);

		connData.put("parmas", params);

		// Clearing first ensures no earlier connect data stays on the task before the new URL and
		// params are set.
		mDataTask.clearConnectData();
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}

	// 저장된 토큰으로 자동 로그인 요청한다.
	public void requestAutoLogin() {

		if (nType != 1) {
			if (!mProgress.isShowing())
				mProgress.show();
		}

		DataTask mDataTask = new DataTask(mContext);
		DataCallbacks mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// Uses the literal id 4, which differs from all three CONST_VAL ids, while still routing
		// the result to mDataCompleteListener.
		mLm.restartLoader(4, null, mDataCallbacks);

		DataValues connData = new DataValues();

		connData.put("url", RookiesURL.LOGIN_URL);

		mDataTask.setHeader(true);
		mDataTask.setHeaderData("lngCode", Util.languageStr(mPrefs.getLanguage()));

		HashMap<String, String> params = new HashMap<String, String>();

		// No email or pwd is sent; the user is identified by the pdNumber and token headers saved
		// in Prefs by an earlier successful login.
		mDataTask.setHeaderData("pdNumber", mPrefs.getPdNumber());
		mDataTask.setHeaderData("token", mPrefs.getToken());

		params.put("device", "A");

		TelephonyManager telephony = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE); // 디바이스
																												// 아이디
																												// 가져옴
		String mu_phone_deviceid = telephony.getDeviceId();
		params.put("deviceid", mu_phone_deviceid);

		connData.put("parmas", params);

		mDataTask.clearConnectData();
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}

	// 파싱문자열 받아 파싱
	public void loginDataParsing(JSONObject obj) throws JSONException {
		// Expects the same double-encoded layout as the success branch: a pdInfo string whose
		// decoded object holds another pdInfo string and the pdRookiesList array.
		String pdInfo = obj.getString("pdInfo"); // 신규 pdInfo 선언

		JSONObject objdInfo = new JSONObject(pdInfo);

		String pdInfoData = objdInfo.getString("pdInfo");
		JSONObject objdInfoData = new JSONObject(pdInfoData);

		// A fresh object is built on every call, so no field from an earlier login carries over.
		mpi = new RookiesData.newMyPDInfo();

		mpi.icon = objdInfoData.getString("icon");

		mpi.pdBadgeCount = objdInfoData.getString("pdBadgeCount");
		mpi.nickName = objdInfoData.getString("nickname");
		mpi.maxRookies = objdInfoData.getInt("maxRookies");
		mpi.pdRookieCount = objdInfoData.getString("pdRookieCount");
		mpi.pdNumber = objdInfoData.getString("pdNumber");

		mPrefs.setPdNumber(objdInfoData.getString("pdNumber"));

		mpi.pdGradeNameKR = objdInfoData.getString("pdGradeNameKR");
		// These values arrive as strings and are converted with parseInt, so "3" becomes 3 and a
		// non-numeric value throws NumberFormatException rather than JSONException.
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
		mpi.pdLanguage = objdInfoData.getString("pdLanguage");
		mpi.devicePushYN = objdInfoData.getString("devicePushYN");

		// Only a non-empty pdLanguage changes settings. "KR" stores language index 0, and any
		// other code, such as "EN", stores 1; the locale is then set to the code as received.
		if (!CommonUtil.nvl(mpi.pdLanguage).equals("")) {
			mPrefs.setLanguage(mpi.pdLanguage.equals("KR") ? 0 : 1);
			CommonUtil.setLocale(Act, mpi.pdLanguage);
		}

		mpi.rookieVoiceUrl = objdInfoData.getString("rookieVoice");

		// 보이스 설정
		SharedPref.setUserInfo("VOICECODE", objdInfoData.getString("voiceName"), mContext);

		// The server's loginToken replaces the token that the success branch stored moments
		// earlier from setLoginData.
		mPrefs.setToken(objdInfoData.getString("loginToken"));
		mpi.arrNewMyRookieInfoList.clear();

		// Read from the outer decoded object, not from the inner profile object that supplies the
		// fields above.
		JSONArray objArrMyRookiesInfo = objdInfo.getJSONArray("pdRookiesList");

		// An empty array leaves the list empty, which makes the login listener open
		// JoinResultActivity.
		for (int i = 0; i < objArrMyRookiesInfo.length(); i++) {
			JSONObject objMyRookiesInfo = objArrMyRookiesInfo.getJSONObject(i);

			RookiesData.PdRookieListInfo rookieInfo = new RookiesData.PdRookieListInfo();

			rookieInfo.rookieNum = objMyRookiesInfo.getString("rookieNum");
			rookieInfo.nameEng = objMyRookiesInfo.getString("nameEng");
			rookieInfo.nameKor = objMyRookiesInfo.getString("nameKor");

			rookieInfo.sortord = objMyRookiesInfo.getString("sortord");
			rookieInfo.scoutDate = objMyRookiesInfo.getString("scoutDate");
			rookieInfo.scoutPoint = objMyRookiesInfo.getString("scoutPoint");
			rookieInfo.archiveImg = objMyRookiesInfo.getString("archiveImg");
			rookieInfo.recommendYN = objMyRookiesInfo.getString("recommendYN");

			rookieInfo.talkingCompleteCnt = objMyRookiesInfo.getString("talkingCompleteCnt");
			rookieInfo.pdNumber = objMyRookiesInfo.getString("pdNumber");
			rookieInfo.trainingThumbnailImg = objMyRookiesInfo.getString("trainingThumbnailImg");
			rookieInfo.curationCnt = objMyRookiesInfo.getString("curationCnt"); // 진행중인 큐레이션 갯수
			rookieInfo.talkingListImg = objMyRookiesInfo.getString("talkingListImg");

			rookieInfo.archiveImg = objMyRookiesInfo.getString("archiveImg");
			rookieInfo.rookieMsg = objMyRookiesInfo.getString("rookieMsg");
			rookieInfo.mainImg = objMyRookiesInfo.getString("mainImg");
			rookieInfo.basicInfoImg = objMyRookiesInfo.getString("basicInfoImg");
			rookieInfo.talkingSuccessImg = objMyRookiesInfo.getString("talkingSuccessImg");

			rookieInfo.talkingFailImg = objMyRookiesInfo.getString("talkingFailImg");
			rookieInfo.trainingTopImg = objMyRookiesInfo.getString("trainingTopImg");
			rookieInfo.coverflowThumbnailImg = objMyRookiesInfo.getString("coverflowThumbnailImg");
			rookieInfo.prologueVideo = objMyRookiesInfo.getString("prologueVideo");
			rookieInfo.timestamp = objMyRookiesInfo.getString("timestamp");

			rookieInfo.trainingImg = objMyRookiesInfo.getString("trainingImg");
			rookieInfo.talkingLevel = objMyRookiesInfo.getString("talkingLevel");

			rookieInfo.profileImg = objMyRookiesInfo.getString("profileImg");
			rookieInfo.status = objMyRookiesInfo.getString("status");

			rookieInfo.intimacyTitle = objMyRookiesInfo.getString("intimacyTitle");
			rookieInfo.intimacyImage = objMyRookiesInfo.getString("intimacyImg");
			rookieInfo.intimacyCoverImg = objMyRookiesInfo.getString("intimacyCoverImg");
			rookieInfo.signImg = objMyRookiesInfo.getString("signImg");

			mpi.arrNewMyRookieInfoList.add(rookieInfo);
		}

		((ApplicationMain) Act.getApplication()).SetPDInfo(mpi);
	}

	/**
	 * Sends only headers (language, pd number and login token), with no params, to the attendance
	 * URL; its response goes to mAttendCompleteListener.
	 */
	private void AttendCheck() {
		
		DataTask mDataTask = new DataTask(Act);
		DataCallbacks mDataCallbacks = new DataCallbacks(mDataTask, mAttendCompleteListener);
		mLm.restartLoader(CONST_VAL_ATTENDCHECK, null, mDataCallbacks);

		DataValues connData = new DataValues();

		connData.put("url", RookiesURL.ATTEND_URL);

		mDataTask.setHeader(true);
		// Taken from ApplicationMain, so loginDataParsing must have run first.
		String value = ((ApplicationMain) Act.getApplication()).GetPDInfo().pdNumber;
		mDataTask.setHeaderData("lngCode", Util.languageStr(mPrefs.getLanguage()));
		mDataTask.setHeaderData("pdNumber", value);
		mDataTask.setHeaderData("token", ((ApplicationMain) Act.getApplication()).GetPDInfo().loginToken);

		mDataTask.setConnectData(connData);

		mDataTask.forceLoad();
	}

	/**
	 * Parses the same profile layout as loginDataParsing but writes nothing to Prefs, SharedPref
	 * or the locale. The mPdInfo argument is replaced by a new object at once, so the caller's
	 * instance stays unchanged; the parsed result reaches the app only through SetPDInfo.
	 */
	public static void refleshPdDataParsing(JSONObject obj, RookiesData.newMyPDInfo mPdInfo, Activity context) throws JSONException {

		String pdInfo = obj.getString("pdInfo"); // 신규 pdInfo 선언

		JSONObject objdInfo = new JSONObject(pdInfo);

		String pdInfoData = objdInfo.getString("pdInfo");
		JSONObject objdInfoData = new JSONObject(pdInfoData);

		mPdInfo = new RookiesData.newMyPDInfo();

		mPdInfo.icon = objdInfoData.getString("icon");

		mPdInfo.pdBadgeCount = objdInfoData.getString("pdBadgeCount");
		mPdInfo.nickName = objdInfoData.getString("nickname");
		mPdInfo.maxRookies = objdInfoData.getInt("maxRookies");
		mPdInfo.pdRookieCount = objdInfoData.getString("pdRookieCount");
		mPdInfo.pdNumber = objdInfoData.getString("pdNumber");

		mPdInfo.pdGradeNameKR = objdInfoData.getString("pdGradeNameKR");
		mPdInfo.pdGrade = Integer.parseInt(objdInfoData.getString("pdGrade"));
		mPdInfo.pdGradeLevel = Integer.parseInt(objdInfoData.getString("pdGradeLevel"));
		mPdInfo.pdFullPercent = Integer.parseInt(objdInfoData.getString("pdFullPercent"));
		mPdInfo.residence = objdInfoData.getString("residence");
		mPdInfo.regdate = objdInfoData.getString("regdate");
		mPdInfo.pdPoint = objdInfoData.getString("pdPoint");
		mPdInfo.pdExp = objdInfoData.getString("pdExp");
		mPdInfo.pdGradeNameEN = objdInfoData.getString("pdGradeNameEN");
		mPdInfo.pdNextGradeLevel = Integer.parseInt(objdInfoData.getString("pdNextGradeLevel"));
		mPdInfo.pdExpPercent = objdInfoData.getInt("pdExpPercent");
		mPdInfo.thumnailImg = objdInfoData.getString("thumbnail");
		mPdInfo.attendVoice = objdInfoData.getString("attendVoice");
		
		mPdInfo.smRookiesAgreeYN = objdInfoData.getString("smRookiesAgreeYN");

		mPdInfo.devicePushType = Integer.parseInt(objdInfoData.getString("devicePushType"));
		mPdInfo.attendVoiceYN = objdInfoData.getString("attendVoiceYN");
		mPdInfo.loginToken = objdInfoData.getString("loginToken");
		mPdInfo.pdLanguage = objdInfoData.getString("pdLanguage");
		mPdInfo.devicePushYN = objdInfoData.getString("devicePushYN");

		mPdInfo.rookieVoiceUrl = objdInfoData.getString("rookieVoice");

		mPdInfo.arrNewMyRookieInfoList.clear();
		// pdRookiesList comes from the outer decoded object, as in loginDataParsing.
		JSONArray objArrMyRookiesInfo = objdInfo.getJSONArray("pdRookiesList");

		for (int i = 0; i < objArrMyRookiesInfo.length(); i++) {
			JSONObject objMyRookiesInfo = objArrMyRookiesInfo.getJSONObject(i);

			RookiesData.PdRookieListInfo rookieInfo = new RookiesData.PdRookieListInfo();

			rookieInfo.rookieNum = objMyRookiesInfo.getString("rookieNum");
			rookieInfo.nameEng = objMyRookiesInfo.getString("nameEng");
			rookieInfo.nameKor = objMyRookiesInfo.getString("nameKor");

			rookieInfo.sortord = objMyRookiesInfo.getString("sortord");
			rookieInfo.scoutDate = objMyRookiesInfo.getString("scoutDate");
			rookieInfo.scoutPoint = objMyRookiesInfo.getString("scoutPoint");
			rookieInfo.archiveImg = objMyRookiesInfo.getString("archiveImg");
			rookieInfo.recommendYN = objMyRookiesInfo.getString("recommendYN");

			rookieInfo.talkingCompleteCnt = objMyRookiesInfo.getString("talkingCompleteCnt");
			rookieInfo.pdNumber = objMyRookiesInfo.getString("pdNumber");
			rookieInfo.trainingThumbnailImg = objMyRookiesInfo.getString("trainingThumbnailImg");
			rookieInfo.curationCnt = objMyRookiesInfo.getString("curationCnt"); // 진행중인 큐레이션 갯수
			rookieInfo.talkingListImg = objMyRookiesInfo.getString("talkingListImg");

			rookieInfo.archiveImg = objMyRookiesInfo.getString("archiveImg");
			rookieInfo.rookieMsg = objMyRookiesInfo.getString("rookieMsg");
			rookieInfo.mainImg = objMyRookiesInfo.getString("mainImg");
			rookieInfo.basicInfoImg = objMyRookiesInfo.getString("basicInfoImg");
			rookieInfo.talkingSuccessImg = objMyRookiesInfo.getString("talkingSuccessImg");

			rookieInfo.talkingFailImg = objMyRookiesInfo.getString("talkingFailImg");
			rookieInfo.trainingTopImg = objMyRookiesInfo.getString("trainingTopImg");
			rookieInfo.coverflowThumbnailImg = objMyRookiesInfo.getString("coverflowThumbnailImg");
			rookieInfo.prologueVideo = objMyRookiesInfo.getString("prologueVideo");
			rookieInfo.timestamp = objMyRookiesInfo.getString("timestamp");

			rookieInfo.trainingImg = objMyRookiesInfo.getString("trainingImg");
			rookieInfo.talkingLevel = objMyRookiesInfo.getString("talkingLevel");

			rookieInfo.profileImg = objMyRookiesInfo.getString("profileImg");
			rookieInfo.status = objMyRookiesInfo.getString("status");

			rookieInfo.intimacyTitle = objMyRookiesInfo.getString("intimacyTitle");
			rookieInfo.intimacyImage = objMyRookiesInfo.getString("intimacyImg");
			rookieInfo.intimacyCoverImg = objMyRookiesInfo.getString("intimacyCoverImg");
			rookieInfo.signImg = objMyRookiesInfo.getString("signImg");

			mPdInfo.arrNewMyRookieInfoList.add(rookieInfo);
		}
		((ApplicationMain) context.getApplication()).SetPDInfo(mPdInfo);
	}

}
