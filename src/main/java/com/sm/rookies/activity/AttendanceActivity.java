/*
 * Lets the user drag an on-screen member card onto a scan target to record attendance, then moves
 * on to MainActivity. onCreate fills the card from the application-wide PD info, and onTouchEvent
 * moves and scales the card while it is dragged. When the touch point enters the target rectangle,
 * the card is copied into the target, the spinner and Test animation start, and two seconds later
 * the attendance request goes out through the loader. On success the returned grade is kept, an
 * optional voice clip plays, and the completion badge is shown. Half a second later the user
 * either goes straight to MainActivity, or, on the first attendance only, a background re-login
 * refreshes the PD info first. The flags touchEnable and loadPage keep this flow from running
 * twice.
 */
package com.sm.rookies.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.MotionEventCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.AudioRecoding;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.HttpMultiPart;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.Test;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends BaseActivity implements View.OnTouchListener{
	/**
	 * Loader id under which the attendance insert request is started with restartLoader.
	 */
	private final int CONST_VAL_CHECK_ATTEND = 0;
	/**
	 * Message code that requestLogin sends to handler once the login response has been written
	 * into res.
	 */
	private final int CONST_VAL_REQUEST_LOGIN = 1;
	
	private Thread mThread = null;
	
	/**
	 * Grade values from the attendance response, passed to MainActivity as extras; they stay ""
	 * when the response's pdGradeLevel is null.
	 */
	private String new_GradeLevel = "";
	private String new_Grade = "";
	private String new_GradeName = "";
	
	public ImageView myImage;		
	public ImageView myImageGoal;
	/**
	 * x/y hold the last touch position in px. dx/dy are the offset between the finger and the
	 * card's top-left corner, captured on ACTION_DOWN so the card doesn't jump under the finger.
	 * Example: touch at x=200 on a card at 34 gives dx=166; moving to x=300 puts the card at 134.
	 */
	float x = 0;
	float y = 0;
	float dx = 0;
	float dy = 0;
	UButton voiceBtn;
	public AudioRecoding recoding;
	
	/**
	 * Last scale applied to the card; it is reapplied on ACTION_DOWN and kept unchanged while the
	 * touch is above 150 dp.
	 */
	float scalingFactor = 1;
	private LoaderManager mLm;	
	private DataCallbacks.OnCompleteListener mDataCompleteListener;
	RelativeLayout imageTestRelativeLayout;
	RelativeLayout scanIngRelativeLayout;
	Bitmap cardBm;
	private RookiesData.newMyPDInfo pdInfo;	
	Test test;
	ImageView mImageProgress;
	
	/**
	 * touchEnable turns false once attendance is confirmed, which stops dragging. voiceClick true
	 * means the voice button muted playback. loadPage makes sure only one attendance request is
	 * scheduled, because repeated ACTION_MOVE events keep hitting the target.
	 */
	Boolean touchEnable = true;
	Boolean voiceClick = false;
	Boolean loadPage = false;		
	Prefs mPrefs;
	RotateAnimation mRotateAnimation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance);
		Util.googleAnalytics("Clock In", this);
		mLm = getSupportLoaderManager();
		mPrefs = Prefs.getInstance(this);
		
		// The Test view is initialised after the controls exist and stays hidden until the card
		// reaches the target.
		test = (Test)findViewById(R.id.testAnimation);
		initListeners();	
		initControls();
		
		test.init(this);	
		test.setVisibility(View.GONE);
	}
	
	private void initListeners() {
		// Handles the attendance insert response. pdGradeData must be present, since getJSONObject
		// throws JSONException when the key is missing. Voice plays only if the user hasn't muted
		// it, attendVoiceYN is "Y", rookieVoiceUrl is non-empty and the ringer is in normal mode;
		// silent and vibrate skip it. The completion screen follows one second later.
		mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				JSONObject obj = new JSONObject(result);
				JSONObject pdGradeData = obj.getJSONObject("pdGradeData");
				// The three grade fields are read only when pdGradeLevel is non-null; otherwise
				// they keep their earlier values.
				if(!pdGradeData.isNull("pdGradeLevel")){
					new_GradeLevel = pdGradeData.getString("pdGradeLevel");
					new_Grade = pdGradeData.getString("pdGrade");
					new_GradeName = pdGradeData.getString("pdGradeNameEN");
				}
				
				if(!voiceClick){
					if(((ApplicationMain)getApplication()).GetPDInfo().attendVoiceYN.equals("Y")&& !CommonUtil.nvl(((ApplicationMain)getApplication()).GetPDInfo().rookieVoiceUrl).equals("")){
						AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						switch (audioManager.getRingerMode()) {
						case AudioManager.RINGER_MODE_NORMAL:
							// The player is kept in the recoding field, so it stays referenced
							// after this callback returns.
							recoding = new AudioRecoding(((ApplicationMain)getApplication()).GetPDInfo().rookieVoiceUrl);
							recoding.startPlaying(AttendanceActivity.this,Uri.parse(((ApplicationMain)getApplication()).GetPDInfo().rookieVoiceUrl));
							break;
						case AudioManager.RINGER_MODE_SILENT:
							break;
						case AudioManager.RINGER_MODE_VIBRATE:
							break;
						}
					}
				}
				
				// Waits one second after the response before showing the completed state.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						attendDanceCheckOK();
					}
				}, 1000);
			}
		};
	}
	
	private void requestServerAttendInsert() {

		// Each call builds a new DataTask and callbacks pair under the same loader id;
		// restartLoader replaces any earlier loader with that id. The request carries pdNumber,
		// login token and language code as headers, and forceLoad starts it.
		DataTask mDataTask = new DataTask(this);
		DataCallbacks mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);

		mLm.restartLoader(CONST_VAL_CHECK_ATTEND, null, mDataCallbacks);
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ATTEND_INSERT_URL);
		mDataTask.clearConnectData();
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("pdNumber", ((ApplicationMain)getApplication()).GetPDInfo().pdNumber);		
		mDataTask.setHeaderData("token", ((ApplicationMain)getApplication()).GetPDInfo().loginToken);
		mDataTask.setHeaderData("lngCode", Util.languageStr(mPrefs.getLanguage()));
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}
	
	private void initControls() {
		// pdInfo is cached here and read again by attendDanceCheckOK for the badge language.
		pdInfo = ((ApplicationMain)getApplication()).GetPDInfo();
		imageTestRelativeLayout = (RelativeLayout) findViewById(R.id.imageMain);
		scanIngRelativeLayout = (RelativeLayout) findViewById(R.id.scanRelativeLayout);
		myImage  = (ImageView) findViewById(R.id.imageTestBookMark);		
		myImageGoal = (ImageView)findViewById(R.id.test1);		
		
		// Only "EN" swaps the target image; any other language keeps the layout's default.
		if(CommonUtil.nvl(pdInfo.pdLanguage).equals("EN")){
			myImageGoal.setImageResource(R.drawable.rbadge_attend_bg_en);
		}
		
		BasicTextView levelTv = (BasicTextView)findViewById(R.id.txtLevel);
		// Bold grade name followed by the level, e.g. level 3 gives "<strong>name</strong> / LV3",
		// rendered through Html.fromHtml.
		String grade = "<strong>" + RookiesContents.getPDGradeName(this, 1, ((ApplicationMain)getApplication()).GetPDInfo().pdGrade) +"</strong>"+ " / LV" + ((ApplicationMain)getApplication()).GetPDInfo().pdGradeLevel;
		levelTv.setText(Html.fromHtml(grade));
		
		BasicTextView nickNameTv = (BasicTextView)findViewById(R.id.txtNickName);
		String nickName = ((ApplicationMain)getApplication()).GetPDInfo().nickName;
		nickNameTv.setText(nickName);
		
		BasicTextView numberTv = (BasicTextView)findViewById(R.id.txtNumber);
		String numberCard = ((ApplicationMain)getApplication()).GetPDInfo().pdNumber;
		numberTv.setText(numberCard);
		
		UButton cardBadgeBtn = (UButton)findViewById(R.id.btnCardBadge);
		UButton cardRookieBtn = (UButton)findViewById(R.id.btnCardRookie);
		
		BasicTextView cardBadgeValueText = (BasicTextView)findViewById(R.id.txtCardBadgeValue);
		String badgeCount = ((ApplicationMain)getApplication()).GetPDInfo().pdBadgeCount;
		cardBadgeValueText.setText(badgeCount);
		
		BasicTextView cardRookieValueText = (BasicTextView)findViewById(R.id.txtCardRookieValue);
		String rookieCount = ((ApplicationMain)getApplication()).GetPDInfo().pdRookieCount;
		cardRookieValueText.setText(rookieCount);
		
		// Grades 1 to 4 each pick a card background, number colour and box style for both count
		// buttons; any other grade keeps the layout defaults.
		if (((ApplicationMain)getApplication()).GetPDInfo().pdGrade == 1) {
			myImage.setImageResource(R.drawable.popup_card_rookies_bg_01);
			numberTv.setTextColor(Color.parseColor("#2e5719"));
			
			cardBadgeBtn.setBackgroundResource(R.drawable.box_04);			
			cardBadgeBtn.setTextColor(Color.parseColor("#a3e184"));
			cardRookieBtn.setTextColor(Color.parseColor("#a3e184"));
			cardRookieBtn.setBackgroundResource(R.drawable.box_04);
		}
		else if (((ApplicationMain)getApplication()).GetPDInfo().pdGrade == 2) {
			myImage.setImageResource(R.drawable.popup_card_rookies_bg_02);
			numberTv.setTextColor(Color.parseColor("#174454"));
			
			cardBadgeBtn.setBackgroundResource(R.drawable.box_05);			
			cardBadgeBtn.setTextColor(Color.parseColor("#97d2e7"));
			cardRookieBtn.setTextColor(Color.parseColor("#97d2e7"));
			cardRookieBtn.setBackgroundResource(R.drawable.box_05);
		}
		else if (((ApplicationMain)getApplication()).GetPDInfo().pdGrade == 3) {
			myImage.setImageResource(R.drawable.popup_card_rookies_bg_03);
			numberTv.setTextColor(Color.parseColor("#291e61"));
			
			cardBadgeBtn.setBackgroundResource(R.drawable.box_06);			
			cardBadgeBtn.setTextColor(Color.parseColor("#bbadff"));
			cardRookieBtn.setTextColor(Color.parseColor("#bbadff"));
			cardRookieBtn.setBackgroundResource(R.drawable.box_06);
		}
		else if (((ApplicationMain)getApplication()).GetPDInfo().pdGrade == 4) {
			myImage.setImageResource(R.drawable.popup_card_rookies_bg_04);
			numberTv.setTextColor(Color.parseColor("#701b17"));
			
			cardBadgeBtn.setBackgroundResource(R.drawable.box_07);			
			cardBadgeBtn.setTextColor(Color.parseColor("#ffa0bd"));
			cardRookieBtn.setTextColor(Color.parseColor("#ffa0bd"));
			cardRookieBtn.setBackgroundResource(R.drawable.box_07);
		}
		
		ImageView profileImg = (ImageView)findViewById(R.id.imgCardProfile);
		AQuery aq = new AQuery(this);
		// AQuery loads the thumbnail with memory and file caching, a target width of 150 and no
		// fallback resource. Because the callback is overridden, it sets the image itself, masked
		// with the popup profile frame.
		aq.id(profileImg).image(pdInfo.thumnailImg, true, true, 150, 0, new BitmapAjaxCallback() {

			@Override
			public void callback(String url, ImageView iv, Bitmap bm,AjaxStatus status) {
				iv.setImageBitmap(Util.makeMaskBitmap(AttendanceActivity.this, bm, R.drawable.profile_img_popup));
				iv.setScaleType(ImageView.ScaleType.CENTER);
				iv.invalidate();
			}
		});
		
		voiceBtn = (UButton)findViewById(R.id.btnScanVoice);
		// voiceClick true means muted; the pressed image always shows the state a tap would switch
		// to.
		voiceBtn.setImgPressed(R.drawable.btn_voice_off);
		voiceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!voiceClick){
					voiceBtn.setBackgroundResource(R.drawable.btn_voice_off);
					voiceBtn.setImgPressed(R.drawable.btn_voice_on);
					voiceClick = true;
				} else{
					voiceBtn.setBackgroundResource(R.drawable.btn_voice_on);
					voiceBtn.setImgPressed(R.drawable.btn_voice_off);
					voiceClick = false;
				}
			}
		});
		
		mImageProgress = (ImageView)findViewById(R.id.iv_progress);
		// Spinner turns 0 to 360 degrees around its own centre once per second at constant speed
		// and repeats forever. It starts when the card reaches the target and is cleared in
		// confirmAttendance.
		mRotateAnimation = new RotateAnimation(0,360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(1000);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.INFINITE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so this listener never consumes events; dragging is handled in the
		// activity's onTouchEvent.
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The masked action drops the pointer index, so the cases compare against plain action
		// codes.
		final int action = MotionEventCompat.getActionMasked(event);
		switch (action) {
		case (MotionEvent.ACTION_DOWN):
			if (touchEnable) {
				x = event.getX();
				y = event.getY();
				// Offset between the finger and the card's current position, used by ACTION_MOVE
				// to keep the grab point fixed.
				dx = x - imageTestRelativeLayout.getX();
				dy = y - imageTestRelativeLayout.getY();
				imageTestRelativeLayout.setScaleX(scalingFactor);
				imageTestRelativeLayout.setScaleY(scalingFactor);
				
				imageTestRelativeLayout.bringToFront();
			}
			break;
		case (MotionEvent.ACTION_MOVE):
			if (touchEnable) {
				imageTestRelativeLayout.bringToFront();
				y = event.getY();
				x = event.getX();
				imageTestRelativeLayout.setX(event.getX() - dx);
				imageTestRelativeLayout.setY(event.getY() - dy);
				
				Log.d("X = ", x+"");
				Log.d("Y = ", y+"");
				
				float xdp = Util.convertPixelsToDp(x, this);
				float ydp = Util.convertPixelsToDp(y, this);
				
				// Scale follows the touch height. At or below 500 dp the card is full size.
				// Between 150 and 500 dp it is y/screenHeight + 0.12: on a 1920 px screen at
				// density 3, y=960 px is 320 dp, giving 0.5+0.12=0.62. Above 150 dp the previous
				// factor is kept.
				if (ydp >= 500) {
					scalingFactor = 1f;
					imageTestRelativeLayout.setScaleX(scalingFactor);
					imageTestRelativeLayout.setScaleY(scalingFactor);
				} else if (ydp >= 150 && ydp < 500) {
					scalingFactor = (y / ((float) getWindowManager().getDefaultDisplay().getHeight()))+ 0.12f;
					imageTestRelativeLayout.setScaleX(scalingFactor);
					imageTestRelativeLayout.setScaleY(scalingFactor);
				} else if (ydp < 150) {
					imageTestRelativeLayout.setScaleX(scalingFactor);
					imageTestRelativeLayout.setScaleY(scalingFactor);
				}
				
				// Hit test uses the touch point, not the card's edges: a rectangle starting at
				// (152,100) dp with the goal image's size converted to dp. On a hit, the card is
				// drawn into a bitmap, hidden and replaced by that bitmap inside the goal view,
				// and the scanning layout is shown.
				if ((xdp >= 152 && xdp <= (152 + Util.convertPixelsToDp(myImageGoal.getWidth(), this)))&& (ydp >= 100 && ydp <= (100 + Util.convertPixelsToDp(myImageGoal.getHeight(), this)))) {
					// The bitmap is as large as the card's layout width and height.
					cardBm = Bitmap.createBitmap(imageTestRelativeLayout.getWidth(), imageTestRelativeLayout.getHeight(),  Bitmap.Config.ARGB_8888);
					Canvas c = new Canvas(cardBm);
					imageTestRelativeLayout.draw(c);
					imageTestRelativeLayout.setVisibility(View.GONE);
					scanIngRelativeLayout.setVisibility(View.VISIBLE);
					myImageGoal.setVisibility(View.VISIBLE);
					myImageGoal.setImageBitmap(cardBm);
					
					// animate() returns the same animator each time, so scaleX and scaleY run
					// together over 300 ms; the hidden card is parked at (138,102) dp.
					myImageGoal.animate().scaleX(0.92f).setDuration(300);
					myImageGoal.animate().scaleY(0.92f).setDuration(300);
					imageTestRelativeLayout.animate().x(Util.convertDpToPixel(138, this)).setDuration(10);
					imageTestRelativeLayout.animate().y(Util.convertDpToPixel(102, this)).setDuration(10);	
					mImageProgress.startAnimation(mRotateAnimation);
					test.setVisibility(View.VISIBLE);
					test.startAnim();
					// Schedules the request only on the first hit. The two-second delay lets the
					// scan animation run, and loadPage is never reset here, so each activity
					// instance sends at most one attendance request.
					if(!loadPage) {
						loadPage = true;
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								attendDanceCheck();
							}
						}, 2000);
					}
				}
			}
			break;
		case (MotionEvent.ACTION_UP):
			// Unlike the other cases, release is handled even when touchEnable is false.
			y = event.getY();
			x = event.getX();
			float xdp = Util.convertPixelsToDp(x, this);
			float ydp = Util.convertPixelsToDp(y, this);
			
			// Card dropped outside the scan area: move it back to its start position
			if (!((xdp >= 152 && xdp <= (152 + Util.convertPixelsToDp(myImageGoal.getWidth(), this)))&& (ydp >= 100 && ydp <= (100 + Util.convertPixelsToDp(myImageGoal.getHeight(), this))))) {
				imageTestRelativeLayout.animate().x(Util.convertDpToPixel(34, this)).scaleX(1f).setDuration(400);
				imageTestRelativeLayout.animate().y(Util.convertDpToPixel(330, this)).scaleY(1f).setDuration(400);
			}			
			break;
		}
		// Returns whatever the base activity reports after the card has been handled.
		return super.onTouchEvent(event);
	}
	
	private void attendDanceCheck() {		
		// Called from the delayed runnable in onTouchEvent; it only starts the server request.
		requestServerAttendInsert();
	}

	/**
	 * Runs one second after a successful response. It disables dragging, swaps the target to the
	 * language-specific completed badge, and snaps the card back to (34,330) dp at full scale in
	 * 20 ms. It hides the scanning layout and Test, then routes half a second later.
	 */
	private void attendDanceCheckOK() {
		touchEnable = false;
		myImageGoal.setVisibility(View.GONE);
		
		if(CommonUtil.nvl(pdInfo.pdLanguage).equals("EN")){
			myImageGoal.setImageResource(R.drawable.rbadge_attend_ok_en);
		} else{
			myImageGoal.setImageResource(R.drawable.rbadge_attend_ok);
		}
		
		myImageGoal.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		containerParams.topMargin = (int) Util.convertDpToPixel(55, this);
		containerParams.leftMargin = (int) Util.convertDpToPixel(20, this);
		imageTestRelativeLayout.setVisibility(View.VISIBLE);		
		imageTestRelativeLayout.animate().x(Util.convertDpToPixel(34, this)).scaleX(1f).setDuration(20);
		imageTestRelativeLayout.animate().y(Util.convertDpToPixel(330, this)).scaleY(1f).setDuration(20);
		
		scanIngRelativeLayout.setVisibility(View.GONE);
		
		
		test.setVisibility(View.GONE);
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The first-attendance flag is cleared before the re-login, so that path runs
				// once; any other value goes straight to MainActivity.
				if(CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST_ATTEND", AttendanceActivity.this)).equals("Y")){
					SharedPref.setUserInfo("ROOKIES_FIRST_ATTEND", null, AttendanceActivity.this);
					processParsing(mThread, requestLogin);	
				} else{
					confirmAttendance();
				}
				
			}

		}, 500);
	}
	
	/**
	 * Login response body, written by the requestLogin worker thread and read by handler after
	 * CONST_VAL_REQUEST_LOGIN arrives.
	 */
	private String res="";
	
	/**
	 * Runs on a worker thread started by processParsing and posts a multipart login with language,
	 * pdNumber and token headers. The body holds the telephony device id, device "A" and the
	 * stored uid and password. The message is sent only if transfer_header returns without
	 * throwing; on an exception nothing is sent and this path never reaches confirmAttendance.
	 */
	private final Runnable requestLogin = new Runnable() { 
		
		public void run() {

			try {
				final String url = RookiesURL.LOGIN_URL;
				HttpMultiPart hmp = new HttpMultiPart();				
				try {
					RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication()).GetPDInfo();
					Prefs prefs = Prefs.getInstance(
							AttendanceActivity.this);

					Map<String, String> data = new HashMap<String, String>();
					Map<String, String> header = new HashMap<String, String>();
					header.put("lngCode", Util.languageStr(prefs.getLanguage()));
					header.put("pdNumber", pdInfo.pdNumber);
					header.put("token", pdInfo.loginToken);
					TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					String mu_phone_deviceid= telephony.getDeviceId();
					data.put("deviceid", mu_phone_deviceid);
					data.put("device", "A");
					data.put("email", mPrefs.getUid());
					data.put("pwd", mPrefs.getPw());
					res = hmp.transfer_header(url, data, header);
					handler.sendEmptyMessage(CONST_VAL_REQUEST_LOGIN);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Starts a new thread running the given Runnable; each call creates its own thread.
	 */
	public void processParsing(Thread thread,Runnable handler) {
		thread = new Thread(handler);
		thread.start();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. The user continues only when successYN is "Y"; other values or parse
	 * errors leave the screen as is.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) { 
			case CONST_VAL_REQUEST_LOGIN: 
				try {
					JSONObject obj = new JSONObject(res);
					if(obj.getString("successYN").equals("Y")) {						
						loginDataParsing(obj);
						confirmAttendance();
					}
					break;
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
	 * Builds a fresh PD info object from the login response and installs it in the application at
	 * the end. The pdInfo value is parsed as a JSON string whose own pdInfo is parsed again. Prefs
	 * (pdNumber, language, voice name, token) are written during parsing, so a key missing further
	 * on throws after those writes but before the application info is replaced.
	 */
	public void loginDataParsing(JSONObject obj) throws JSONException {
		/* MyPDInfo Start */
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
		// These numbers arrive as strings; a non-numeric value throws NumberFormatException, which
		// handler's catch (Exception) handles.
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
		
		// "KR" maps to 0 and any other non-empty code to 1; an empty or null language leaves the
		// preference and locale unchanged.
		if(!CommonUtil.nvl(mpi.pdLanguage).equals("")){
			mPrefs.setLanguage(mpi.pdLanguage.equals("KR")?0:1);
			CommonUtil.setLocale(this, mpi.pdLanguage);
		}
		
		mpi.rookieVoiceUrl = objdInfoData.getString("rookieVoice");
		
		SharedPref.setUserInfo("VOICECODE", objdInfoData.getString("voiceName"), getApplicationContext());
		
		mPrefs.setToken(objdInfoData.getString("loginToken"));
		
		/* MyPDInfo End */

		mpi.arrNewMyRookieInfoList.clear();

		// The rookie list comes from the outer objdInfo, not the inner pdInfo; each element is
		// mapped in array order into a new PdRookieListInfo.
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
			rookieInfo.curationCnt = objMyRookiesInfo.getString("curationCnt");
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
		((ApplicationMain) getApplication()).SetPDInfo(mpi);
	}
	
	@Override
	public void onBackPressed() {
		// Falls back to the default back behaviour, so leaving mid-scan just closes the activity.
		super.onBackPressed();
	}
	
	private void confirmAttendance() {
		// Stops the spinner; finish() removes this screen so Back from MainActivity doesn't return
		// to the card.
		mImageProgress.clearAnimation();
		// 출석완료
		Intent intent = new Intent(AttendanceActivity.this, MainActivity.class);				
		// These extras may be empty strings when the attendance response had a null pdGradeLevel.
		intent.putExtra("new_GradeLevel", new_GradeLevel);
		intent.putExtra("new_Grade", new_Grade);
		intent.putExtra("new_GradeName", new_GradeName);
		startActivity(intent);
		finish();
	}
}
