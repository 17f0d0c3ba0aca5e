/*
 * Drives a main-menu screen with two tabs: a menu tab with the user's profile card and navigation
 * buttons, and a calendar tab with a month grid filled from server schedule data. onCreateView
 * binds every view and starts a timer whose ticks reach the UI through a Handler and flip the
 * profile icon. onResume loads the profile object from the application, fills the card and
 * requests the rank. Both server requests build a DataTask with the same three headers, register
 * it under a loader id, parse the JSON reply in a listener and write error_msg for
 * showErrorMessage. The calendar keeps the shown month in m_currYear/m_currMonth (1-based), which
 * UpdateCalendar uses to lay out cells and SetScheduleInfoInUI uses to find them, while navigation
 * clicks go to MainActivity.toggleView with a view key.
 */
package com.sm.rookies.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.activity.SearchActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.Calendar_Info;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.CalendarInfoDialog;
import com.sm.rookies.dialog.IdCardDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.AnimationFlipView;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.CustomLinearLayoutCalendar;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.AnimatingProgressBar;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener: every button wired in initControls is routed to onClick by view
 * id, except the two profile icon layouts, which use mPDIconClickListener.
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener{

	/**
	 * Set from MainActivity.getInstance() in onCreateView and used for toggleView; a few click
	 * cases cast getActivity() instead.
	 */
	MainActivity mainActivity;
	private Activity mActivity;
	private LoaderManager mLm;
	/**
	 * Holds the most recently built DataTask; each request replaces it, so it refers to whichever
	 * of the two requests ran last.
	 */
	DataTask dataTask;
	CustomProgressDialog mProgress;
	/**
	 * Parsed days of the shown month; both request methods clear it, but only the calendar reply
	 * refills it.
	 */
	ArrayList<Calendar_Info.CalendarData> arrCalendarList; 
	
	RelativeLayout menuLayout;
	RelativeLayout calendarLayout;
	private UButton menuBtn;
	private UButton calendarBtn;
	private UButton btnCalInfo;
	private UButton calendarToday;
	RelativeLayout homeRelativeLayout;
	RelativeLayout rookiesRelativeLayout;
	RelativeLayout talkingRelativeLayout;
	RelativeLayout trainingRelativeLayout;
	RelativeLayout curationRelativeLayout;
	RelativeLayout detailCalendarRelativeLayout;
	BasicTextView detailListDayOfWeekText;
	
	private ImageView calendarTop;
	/**
	 * URL of the calendar header image from the latest calendar reply.
	 */
	private String topImage; 
	
	private int m_currYear = 0;
	/**
	 * Month of the shown calendar, 1-based (January is 1); it is turned into Calendar's 0-based
	 * month with -1 when the grid is laid out.
	 */
	private int m_currMonth = 0;
	/**
	 * Together with m_clickMonth and m_clickCalendarDay, records which month the clicked cell
	 * belongs to, so UpdateCalendar re-highlights it only when that month is shown.
	 */
	private int m_clickYear = 0;
	private int m_clickMonth = 0;
	private TableLayout m_tablelayout;
	/**
	 * Grid cells in display order; UpdateCalendar gives each a date by its index, with index 0 as
	 * the Sunday slot of the first row.
	 */
	private ArrayList<CustomLinearLayoutCalendar> m_listCalendarDay;
	private CustomLinearLayoutCalendar m_clickCalendarDay;
	private TextView m_textviewCalendarDate;
	
	private RelativeLayout mLayoutPDIcon;
	private ImageView mImagePDIconBG; // pd icon background
	private RelativeLayout mLayoutPDThumnail;
	private ImageView mImagePDThumnailBG;
	private ImageView mImagePDThumnail; // pd icon
	private BasicTextView mTextPDLevel;
	private BasicTextView mTextPDGrade;
	private BasicTextView mTextPDName;
	private BasicTextView mTextPDRank;
	private BasicTextView menuPointValue;
	private BasicTextView curGaugeLv;
	private BasicTextView curGaugePercent;
	private BasicTextView goalGaugeLv;
	private AnimatingProgressBar mProgressExp;
	private AnimationFlipView mAnimationPDIconFlip;
	/**
	 * The timer and its task are created in onCreateView; the timer is cancelled in onDestroy.
	 */
	private Timer mTimer;
	private TimerTask mTask;
	
	/**
	 * Loader id for calendar requests, kept apart from id 6, which the profile request uses.
	 */
	private final int DEFAULT_VALUE = 10;
	/**
	 * Profile snapshot read from the application in onResume; updateControls and both request
	 * methods read its fields, so it must be non-null before they run.
	 */
	private RookiesData.newMyPDInfo mPdInfo;
	
    @Override 
    public void onDestroy() {
    	// Stops the periodic task so it no longer posts flip messages after the fragment is
    	// destroyed.
    	if (mTimer != null)
    		mTimer.cancel();
        super.onDestroy();
    }
	
	/**
	 * The no-arg Handler is bound to the looper of the thread that constructs the fragment, so the
	 * flip runs there instead of on the timer's thread; only what == 1 is handled.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					mAnimationPDIconFlip.flip();
					break;
			}
		}
	};
	
	View rootView;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		rootView = inflater.inflate(R.layout.fragment_mainmenu, container, false);
		mActivity = getActivity();
		
		// initControls looks views up in rootView, so it must come after the inflate.
		initControls();
		
		mainActivity = MainActivity.getInstance();
		
		// The task only posts message 1; the view work itself happens in the handler.
		mTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
		};
		
		mTimer = new Timer();
		// First flip after 5000 ms, then one every 5000 ms.
		mTimer.schedule(mTask, 5000, 5000);
		
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Read again on each resume so values changed on other screens show up; when it is null
		// the card keeps its previous content and no rank request is sent.
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		
		if (mPdInfo != null)
		{
			updateControls();
			requestPdBasicInfo();
		}
	}
	
	public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
	}

	
	/**
	 * Needs rootView to be inflated. It looks up each view and wires its listener, creates the
	 * progress dialog and the empty day list, and sets the experience bar to 0 until
	 * updateControls supplies the real value.
	 */
	private void initControls () {
		menuLayout = (RelativeLayout)rootView.findViewById(R.id.menuLayout);
		calendarLayout = (RelativeLayout)rootView.findViewById(R.id.calendarLayout);
		calendarTop = (ImageView)rootView.findViewById(R.id.calendarTop);
		
		Button searchLayout = (Button)rootView.findViewById(R.id.searchLayout);
		searchLayout.setOnClickListener(this);
		
		menuBtn = (UButton)rootView.findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(this);
		
		calendarBtn = (UButton)rootView.findViewById(R.id.calendarBtn);
		calendarBtn.setOnClickListener(this);
		
		btnCalInfo = (UButton)rootView.findViewById(R.id.btnCalInfo);
		btnCalInfo.setOnClickListener(this);
		
		calendarToday = (UButton)rootView.findViewById(R.id.calendarToday);
		calendarToday.setOnClickListener(this);
		
		homeRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.homeRelativeLayout);
		homeRelativeLayout.setOnClickListener(this);
		
		rookiesRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.rookiesRelativeLayout);
		rookiesRelativeLayout.setOnClickListener(this);
		
		talkingRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.talkingRelativeLayout);
		talkingRelativeLayout.setOnClickListener(this);
		
		curationRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.curationRelativeLayout);
		curationRelativeLayout.setOnClickListener(this);
		
		trainingRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.trainingRelativeLayout);
		trainingRelativeLayout.setOnClickListener(this);
		
		UButton pdPageBtn = (UButton)rootView.findViewById(R.id.pdPageBtn);
		pdPageBtn.setOnClickListener(this);
		
		UButton myRookieBtn = (UButton)rootView.findViewById(R.id.myRookieBtn);
		myRookieBtn.setOnClickListener(this);
		
		UButton idCardBtn = (UButton)rootView.findViewById(R.id.idCardBtn);
		idCardBtn.setOnClickListener(this);

		arrCalendarList = new ArrayList<Calendar_Info.CalendarData> ();
		mLm = getActivity().getSupportLoaderManager();
		
		mProgress = CustomProgressDialog.CreateProgress(mActivity);
		
		UButton leftMoveMonthBtn = (UButton)rootView.findViewById(R.id.leftMoveMonthBtn);
		leftMoveMonthBtn.setOnClickListener(this);
		
		UButton rightMoveMonthBtn = (UButton)rootView.findViewById(R.id.rightMoveMonthBtn);
		rightMoveMonthBtn.setOnClickListener(this);
		
		m_tablelayout = (TableLayout)rootView.findViewById(R.id.CalendarTable);
		m_listCalendarDay = new ArrayList<CustomLinearLayoutCalendar>();
		m_textviewCalendarDate = (TextView)rootView.findViewById(R.id.calendarShownDate);
		
		detailCalendarRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.detailCalendarRelativeLayout);
		UButton detailListBackBtn = (UButton)rootView.findViewById(R.id.detailListBackBtn);
		detailListBackBtn.setOnClickListener(this);
		
		detailListDayOfWeekText = (BasicTextView)rootView.findViewById(R.id.detailListDayOfWeekText);

		
		UButton rankingBtn = (UButton)rootView.findViewById(R.id.rankingBtn);
		rankingBtn.setOnClickListener(this);
		
		UButton storeBtn = (UButton)rootView.findViewById(R.id.storeBtn);
		storeBtn.setOnClickListener(this);

		UButton guideBtn = (UButton)rootView.findViewById(R.id.guideBtn);
		guideBtn.setOnClickListener(this);
		
		UButton settingBtn = (UButton)rootView.findViewById(R.id.settingBtn);
		settingBtn.setOnClickListener(this);
		
		mLayoutPDIcon = (RelativeLayout) rootView.findViewById(R.id.pdIcon);
		mImagePDIconBG = (ImageView) rootView.findViewById(R.id.pdIconBG);
		mLayoutPDThumnail = (RelativeLayout) rootView.findViewById(R.id.pdThumnail);
		mImagePDThumnailBG = (ImageView) rootView.findViewById(R.id.pdThumnailBG);
		mImagePDThumnail = (ImageView) rootView.findViewById(R.id.pdThumnailIcon);
		mTextPDLevel = (BasicTextView) rootView.findViewById(R.id.lvText);
		mTextPDGrade = (BasicTextView) rootView.findViewById(R.id.gradeText);
		mTextPDName = (BasicTextView) rootView.findViewById(R.id.pdName);
		mTextPDRank = (BasicTextView) rootView.findViewById(R.id.pdRank);
		menuPointValue = (BasicTextView) rootView.findViewById(R.id.menuPointValue);
		mProgressExp = (AnimatingProgressBar) rootView.findViewById(R.id.expProgress);
		
		// Gauge NextGrade LV.
		curGaugeLv = (BasicTextView) rootView.findViewById(R.id.curGaugeLv);
		curGaugePercent = (BasicTextView) rootView.findViewById(R.id.curGaugePercent);
		goalGaugeLv = (BasicTextView) rootView.findViewById(R.id.goalGaugeLv);
		
		// Set PD Icon Flip Animation
		mAnimationPDIconFlip = new AnimationFlipView();
		// Pairs the icon layout and the thumbnail layout as the two faces of one flip; the timer
		// and a tap on either face both trigger the same animation.
		mAnimationPDIconFlip.init(1, 
				mLayoutPDIcon, mLayoutPDThumnail, 250);
        
		mLayoutPDIcon.setClickable(true);
		mLayoutPDIcon.setOnClickListener(mPDIconClickListener);
		
		mLayoutPDThumnail.setClickable(true);
		mLayoutPDThumnail.setOnClickListener(mPDIconClickListener);
		
		// Both sizes are converted from dp to pixels for the screen's density before the bar uses
		// them.
		mProgressExp.setInit(Util.dipToPixel(getActivity(), 26),
				Util.dipToPixel(getActivity(), 295),
				R.drawable.progress_6white);
		
		mProgressExp.setProgress(0);
	}
	
	/**
	 * Copies mPdInfo onto the profile card: backgrounds and text colours chosen by grade, level,
	 * grade title, nickname, comma-grouped points and the experience gauge. It must run after
	 * initControls and while mPdInfo is non-null.
	 */
	public void updateControls() {
		mImagePDIconBG.setBackgroundResource(RookiesContents.getResOfPDGrade(0, mPdInfo.pdGrade));
		mImagePDThumnailBG.setBackgroundResource(RookiesContents.getResOfPDGrade(1, mPdInfo.pdGrade));
		
		// Without a mask bitmap the thumbnail keeps whatever image and background it already had.
		if (mPdInfo.thumnailBitmapMask != null)
		{
			mImagePDThumnail.setImageBitmap(mPdInfo.thumnailBitmapMask);
			mImagePDThumnail.setBackgroundDrawable(null);
		}
		
		mTextPDLevel.setText("LV." + mPdInfo.pdGradeLevel);

		mTextPDLevel.setTextColor(RookiesContents.getPDGradeFontColor(getActivity(), mPdInfo.pdGrade));
		
		// Grades 1 to 4 fill format_grade with the matching title; grade 0 and any other value
		// leave the grade text unchanged.
		switch (mPdInfo.pdGrade)
		{
		case 0: // None
			break;
		case 1:
			mTextPDGrade.setText(String.format(getResources().getString(R.string.format_grade),
					getResources().getString(R.string.str_grade_rookie)));
			break;
		case 2:
			mTextPDGrade.setText(String.format(getResources().getString(R.string.format_grade),
					getResources().getString(R.string.str_grade_novice)));
			break;
		case 3:
			mTextPDGrade.setText(String.format(getResources().getString(R.string.format_grade),
					getResources().getString(R.string.str_grade_professional)));
			break;
		case 4:
			mTextPDGrade.setText(String.format(getResources().getString(R.string.format_grade),
					getResources().getString(R.string.str_grade_master)));
			break;
		}
		
		mTextPDGrade.setTextColor(RookiesContents.getPDGradeFontColor(getActivity(), mPdInfo.pdGrade));
		
		mTextPDName.setText(String.format(getResources().getString(R.string.format_pdname),
				mPdInfo.nickName));
		
		// pdPoint is a numeric string; makeStringComma groups its digits.
		menuPointValue.setText(makeStringComma(mPdInfo.pdPoint));
		mProgressExp.setProgressBG(RookiesContents.getResOfPDGrade(4, mPdInfo.pdGrade));
		// pdExpPercent is read as a 0 to 100 value, matching the "/100" label set below.
		mProgressExp.setProgress(mPdInfo.pdExpPercent);
		curGaugeLv.setText(String.format(getResources().getString(R.string.str_pd_gauge_cur_lv), mPdInfo.pdGradeLevel));
		// For example, pdExpPercent 45 shows "45/100".
		curGaugePercent.setText("" + mPdInfo.pdExpPercent + "/100");
		goalGaugeLv.setText(String.format(getResources().getString(R.string.str_pd_gauge_cur_lv), mPdInfo.pdNextGradeLevel));
	}
	
	/**
	 * Groups the digits of a whole-number string, so "1234567" becomes "1,234,567" in a locale
	 * that groups with commas. Empty input returns "". Text that is not a number, or a number
	 * beyond long range, makes Long.parseLong throw NumberFormatException, and null input throws
	 * NullPointerException at length().
	 */
	protected String makeStringComma(String str) {
		if (str.length() == 0)
			return "";
		long value = Long.parseLong(str);
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}
	
	/**
	 * Set on both faces of the flip, so tapping either one flips the icon.
	 */
	private View.OnClickListener mPDIconClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mAnimationPDIconFlip.flip();
		}
	};
	
	/**
	 * Asks the server for the profile's basic info and uses only the rank from the reply. It also
	 * clears arrCalendarList, so any schedule data held at that point is dropped.
	 */
	private void requestPdBasicInfo()
	{
		arrCalendarList.clear();
	    dataTask = new DataTask(mActivity);
	    
	    DataValues connData = new DataValues();
	    connData.put("url", RookiesURL.PD_BASICINFO);
	    dataTask.setConnectData(connData);
	    
	    Prefs prefs = Prefs.getInstance(getActivity());
	    
		dataTask.setHeader(true);
		// requestCalendarData sends the same pdNumber, language and token headers.
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		dataTask.setHeaderData("token", mPdInfo.loginToken);
	    
	 
		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
	
	    @Override
	    public void onSuccess(int idx, String result) throws JSONException {
		    JSONObject objMain = new JSONObject(result);
		    // error_msg is stored before errCode is checked so that showErrorMessage can show the
		    // server's own message.
		    error_msg = objMain.getString("errMsg");
		    String error_cd = objMain.getString("errCode");
		    
		    // Any errCode other than "100" counts as a failure and goes down the error path.
		    if (!error_cd.equals("100")) {		// ERROR
		    	onError();
		    	return;
		    }
		    
		    String strData = objMain.getString("pdInfo");
		    JSONObject objData = new JSONObject(strData);
		    
		    // The rank text passes through CommonUtil.nvl with "0" before parsing. A rank of 0 or
		    // less hides the rank view; a positive one, such as "12", fills format_pd_rank and is
		    // rendered as HTML.
		    if (Integer.parseInt(CommonUtil.nvl(objData.getString("myRank"), "0")) > 0)
		    {
			    String strRank = String.format(
			    		getResources().getString(R.string.format_pd_rank), objData.getString("myRank"));
			    mTextPDRank.setText(Html.fromHtml(strRank));
		    }
		    else
		    {
		    	mTextPDRank.setVisibility(View.GONE);
		    }
		    
		    // Removes loader 6 once its reply is handled, so the next call builds a fresh loader
		    // under that id.
		    mLm.destroyLoader(6);
	    }
	
		    public void onError() {
		    	showErrorMessage();
		    }
		});
	
		// restartLoader binds these callbacks to id 6 and replaces any loader already under that
		// id; forceLoad then starts the task's load.
		mLm.restartLoader(6, null, dataCallbacks);
		dataTask.forceLoad();
	}
	
	/**
	 * Requests the schedule for a year and a 1-based month. The reply sets the header image,
	 * rebuilds arrCalendarList and writes it into the grid, and the progress dialog shown here is
	 * dismissed on both the success and the error path.
	 */
	private void requestCalendarData(int year, int month) {
	    
		mProgress.show();
		
		arrCalendarList.clear();
	    dataTask = new DataTask(mActivity);
	    
	    DataValues connData = new DataValues();
	    // The month is appended as a plain int, so March is sent as "3", not "03".
	    connData.put("url", RookiesURL.CALENDAR_LIST + year + "/" + month);
	    dataTask.setConnectData(connData);
	    
	    Prefs prefs = Prefs.getInstance(getActivity());
	    
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		dataTask.setHeaderData("token", mPdInfo.loginToken);
	    
	 
		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
	
	    @Override
	    public void onSuccess(int idx, String result) throws JSONException {
		    JSONObject objMain = new JSONObject(result);
		    error_msg = objMain.getString("errMsg");
		    String error_cd = objMain.getString("errCode");
		    
		    if (!error_cd.equals("100")) {
		    	onError();
		    	return;
		    }
		    
		    String strData = objMain.getString("data");
		    JSONObject objData = new JSONObject(strData);
		    JSONArray objArr;
		    int nArrCount = 0;
		    
		    // themeImg is loaded into calendarTop by Universal Image Loader, cached in memory and
		    // on disk, decoded as RGB_565 with integer subsampling, and with EXIF orientation
		    // taken into account.
		    topImage = objData.getString("themeImg");
		    Log.d("------------","calendercalendercalendercalendercalendercalendercalendercalender  : " +topImage);
		    
		    DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		    ImageLoader.getInstance().displayImage(topImage, calendarTop, options);
		    
		    // Each array element is one day: its id is its index in the array, and attendYN and
		    // date are copied as strings.
		    objArr = objData.getJSONArray("calender");
		    nArrCount = objArr.length();
		    
		    for (int i=0 ; i<nArrCount ; i++) {
		    	
		    	Calendar_Info.CalendarData calendar = new Calendar_Info.CalendarData(); 
		    	
		    	JSONObject obj = objArr.getJSONObject(i);
		    	
		    	calendar.id = i;
		    	String strAttendYN = obj.getString("attendYN");
		    	calendar.attendYN = strAttendYN;
		    	String strDate = obj.getString("date");
		    	calendar.date = strDate;
		    	
		    	String strEvtList = obj.getString("evtList");
		    	
		    	JSONArray obArr;
		    	int nCount = 0;
			    // For a JSON null, getString yields the text "null", which is checked here; that
			    // day then gets no events because nCount stays 0. Any other value is parsed again
			    // as a JSONArray of events.
			    if (!strEvtList.equals("null")) {
			    	obArr = new JSONArray(strEvtList);
			    	nCount = obArr.length();
			    }else{
			    	obArr = null;
			    }
			    
			    for (int j=0 ; j<nCount; j++) {
			    	JSONObject object = obArr.getJSONObject(j);
			    	
			    	String strScheduleDate = object.getString("scheduleDate");
			    	String strScheduleTime = object.getString("scheduleTime");
			    	String strScheduleName = object.getString("scheduleName");
			    	String strScheduleDesc = object.getString("scheduleDesc");
			    	String strType = object.getString("type");
			    	String strTypeName = object.getString("typeName");
			    	String strPlace = object.getString("place");
			    	
			    	Calendar_Info.ItemCalendar itm = new Calendar_Info.ItemCalendar();
			    	
			    	itm.id = j;
			    	itm.scheduleDate = strScheduleDate;
			    	itm.scheduleDesc = strScheduleDesc;
			    	itm.scheduleName = strScheduleName;
			    	itm.scheduleTime = strScheduleTime;
			    	// type must be an integer string; anything else throws NumberFormatException
			    	// out of onSuccess.
			    	itm.type = Integer.parseInt(strType);
			    	itm.typeName = strTypeName;
			    	itm.place = strPlace;
			    	
			    	calendar.arrCalendarList.add(itm);
			    }
		    	
		    	arrCalendarList.add(calendar);
		    }
		    
		    // The loader is removed only after the whole reply has parsed; the grid is filled
		    // before the progress dialog is dismissed.
		    mLm.destroyLoader(DEFAULT_VALUE);
		    SetScheduleInfoInUI();
		    mProgress.dismiss();
	    }
	
	    public void onError() {
	    	mProgress.dismiss();
	    	showErrorMessage();
	    }
	});
	
	    // Uses the same restart-then-forceLoad order as the profile request, under id
	    // DEFAULT_VALUE.
	    mLm.restartLoader(DEFAULT_VALUE, null, dataCallbacks);
		dataTask.forceLoad();
	}
	
	/**
	 * Last errMsg from the server, written by whichever reply was parsed most recently; empty
	 * until a reply arrives.
	 */
	private String error_msg = "";
	
	/**
	 * Shows the dialog first and then fills it with the default error title and error_msg; its
	 * button only dismisses it.
	 */
	private void showErrorMessage() {

		final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
		dlg.show();

    	dlg.setData(getString(R.string.str_default_error_msg), "", error_msg);
    	dlg.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * Writes each parsed day onto its grid cell, taking the day number from the characters at
	 * index 6 and 7 of date: if those are "07", it gives day 7. The loop stops at the first day
	 * that has no matching cell, so later days stay unset.
	 */
	public void SetScheduleInfoInUI() {
		for (int i=0 ; i<arrCalendarList.size() ; i++ ) {
			String strDate = arrCalendarList.get(i).date;
			Calendar_Info.CalendarData cdata = arrCalendarList.get(i);
			
			int nDay = Integer.parseInt(strDate.substring(6, 8));
			
			CustomLinearLayoutCalendar modelCalendarDay = GetCalendarDayModel(nDay);
			
			if (modelCalendarDay == null) 
				break;
			
			modelCalendarDay.SetInfo(cdata);
		}
	}
	
    /**
     * Scans the cells in order and returns the first one that shows _day within
     * m_currYear/m_currMonth. Cells from neighbouring months reuse day numbers but carry their own
     * month, so they are skipped. Returns null when nothing matches, including when the list is
     * empty.
     */
    public CustomLinearLayoutCalendar GetCalendarDayModel(int _day) {
    	CustomLinearLayoutCalendar modelDay = null;
    	
    	for( int i = 0; i < m_listCalendarDay.size(); i++){
    		modelDay = m_listCalendarDay.get(i);
    		if(modelDay.GetYear() == m_currYear && modelDay.GetMonth() == m_currMonth && modelDay.GetDay() == _day ) {
    			return modelDay;
    		}
    	}
    	
    	return null;
    }
	
    /**
     * Lays out the grid for m_currYear/m_currMonth with Sunday as the first column, then restores
     * the click highlight if it belongs to this month.
     */
    public void UpdateCalendar() {
    	// 1. 현재 날짜(서버시간 기준)

    	TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");
    	Calendar nowDate = Calendar.getInstance(tz);
    	int nNowDate = nowDate.get(Calendar.YEAR);
    	int nNowMonth = nowDate.get(Calendar.MONTH);
    	int nNowDateToday = nowDate.get(Calendar.DAY_OF_MONTH);
    	
    	// 2. 년/월 변경
    	Calendar cal = Calendar.getInstance();
    	// Calendar months are 0-based, hence m_currMonth - 1; pinning the date to the 1st makes
    	// DAY_OF_WEEK give the weekday the month starts on (1 for Sunday to 7 for Saturday).
    	cal.set(Calendar.YEAR, m_currYear);
    	cal.set(Calendar.MONTH, m_currMonth - 1);
    	cal.set(Calendar.DATE, 1);
    	
    	// 3. 년/월 표시
    	m_textviewCalendarDate.setText(DateFormat.format("yyyy.MM", cal).toString());
    	
    	// 4. 요일 구하기
    	int nWeek = cal.get(Calendar.DAY_OF_WEEK);
    	
    	// 5. 날짜 표시
    	int nDayCount = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

    	// 6. 구한 요일이 1(일요일)이 아니면 저번달 채워넣기
    	// - 지난달의 마지막 날짜를 구함
    	Calendar lastCal = Calendar.getInstance();	
    	lastCal.set(Calendar.YEAR, m_currYear);
    	lastCal.set(Calendar.MONTH, m_currMonth - 1);
    	lastCal.set(Calendar.DATE, 1);
    	// Steps back one month from the 1st, so January rolls back to December of the previous
    	// year, and getActualMaximum below then gives that month's length.
    	lastCal.add(Calendar.MONTH, -1);
    	
    	int nLastDayCount = lastCal.getActualMaximum(Calendar.DAY_OF_MONTH);		// 지난달 마지막 날짜
    	
    	// -- 다음달 날짜.
    	Calendar nextCal = Calendar.getInstance();
    	nextCal.set(Calendar.YEAR, m_currYear);
    	nextCal.set(Calendar.MONTH, m_currMonth - 1);
    	nextCal.set(Calendar.DATE, 1);
    	// In the same way, December rolls forward to January of the next year.
    	nextCal.add(Calendar.MONTH, 1);		// 다음달로 변경
    	
    	// Cells below index nWeek-1 get the previous month's last days, cells from
    	// nDayCount+nWeek-1 on get the next month's first days, and the rest get the shown month.
    	// Example: a 31-day month starting on Wednesday (nWeek 4) after a 30-day month gives cells
    	// 0 to 2 the days 28, 29 and 30, cell 3 day 1 (3-4+2), cell 33 day 31, and cell 34 the
    	// next month's day 1 (34-34+1).
    	for (int i=0 ; i<m_listCalendarDay.size() ; i++) {
    		CustomLinearLayoutCalendar modelDay = m_listCalendarDay.get(i);
    		
    		if (nWeek-1 > i) {						// 저번달 날짜가 담긴다.
    			// For the last leading cell, i = nWeek-2, this yields nLastDayCount itself.
    			int lastDay = nLastDayCount-(nWeek-2) + i;
    			// The last argument is true for both neighbouring months and false for the shown
    			// month.
    			modelDay.InitDay(lastCal.get(Calendar.YEAR), lastCal.get(Calendar.MONTH) + 1, lastDay, true);
    		}else if (nDayCount + nWeek - 1 <= i) {	// 다음달 날짜가 담긴다.
    			int nextDay = i - (nDayCount+nWeek-1) + 1;
    			modelDay.InitDay(nextCal.get(Calendar.YEAR), nextCal.get(Calendar.MONTH) + 1, nextDay, true);
    		}else if (modelDay != null) {
    			int nDay = i - nWeek + 2;
    			
    			modelDay.InitDay(m_currYear, m_currMonth, nDay, false);
    		}
    	}
    	
    	// Re-highlights the remembered clicked cell only when the shown month is the one it was
    	// clicked in.
    	if (m_clickCalendarDay != null && m_clickYear == m_currYear && m_clickMonth == m_currMonth)
    		m_clickCalendarDay.ShowClickCalendarBG();
    }

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.searchLayout:
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
			break;
		// 상단 탭 메뉴 선택
		case R.id.menuBtn:
			// The selected tab gets the highlight background and colour, and the other tab gets
			// grey.
			menuBtn.setBackgroundResource(R.drawable.terms_btn_click);
			calendarBtn.setBackgroundResource(R.drawable.scan_btn_normal);
			menuBtn.setTextColor(Color.parseColor("#FF3E79"));
			calendarBtn.setTextColor(Color.parseColor("#BFBFBF"));
			menuLayout.setVisibility(View.VISIBLE);
			calendarLayout.setVisibility(View.GONE);
			break;
			
			// 달력
			case R.id.calendarBtn:
				menuBtn.setBackgroundResource(R.drawable.terms_btn_none);
				calendarBtn.setBackgroundResource(R.drawable.scan_btn_click);
				menuBtn.setTextColor(Color.parseColor("#BFBFBF"));
				calendarBtn.setTextColor(Color.parseColor("#FF3E79"));
				menuLayout.setVisibility(View.GONE);
				// Opening the calendar tab always resets it to the current month in the Asia/Seoul
				// time zone; Calendar.MONTH is 0-based, so +1 gives the 1-based m_currMonth.
				TimeZone tz1 = TimeZone.getTimeZone("Asia/Seoul");
		    	Calendar nowDate = Calendar.getInstance(tz1);
		    	m_currYear = nowDate.get(Calendar.YEAR);
		    	m_currMonth = nowDate.get(Calendar.MONTH) + 1;
				calendarLayout.setVisibility(View.VISIBLE);
				// SetScheduleInfoInUI matches cells against m_currYear/m_currMonth, so these
				// fields must still name the requested month when the reply arrives;
				// UpdateCalendar lays the cells out for that same month.
				requestCalendarData(m_currYear, m_currMonth);
				UpdateCalendar();
			break;
			
			// 달력 정보보기
			case R.id.btnCalInfo:
				CalendarInfoDialog dialog = new CalendarInfoDialog(rootView.getContext());
				// getAttributes returns WindowManager.LayoutParams, so the cast back holds.
				// Setting both sizes to MATCH_PARENT before show makes the dialog window fill the
				// screen.
				ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				dialog.getWindow().setAttributes((WindowManager.LayoutParams)params);
				dialog.show();
			break;
			
			// 상세 일정 닫기
			case R.id.detailListBackBtn:
				detailCalendarRelativeLayout.setVisibility(View.GONE);
			break;
			
			// 이전달	
			case R.id.leftMoveMonthBtn:
				// 2015.01 이전으로 이동 불가
				if(m_currYear == 2015 && m_currMonth == 1) {
					// At the earliest allowed month only a toast is shown, and the month stays as
					// it is.
					Toast.makeText((MainActivity)getActivity(), getString(R.string.str_beforeCalendarLimit), Toast.LENGTH_SHORT).show();
				}else{
					detailCalendarRelativeLayout.setVisibility(View.GONE);
					// Hides the detail list, then steps back with wrap-around: month 1 becomes
					// month 12 of the previous year.
					m_currMonth--;
					
					if (m_currMonth < 1) {
						m_currMonth = 12;
						m_currYear--;
					}
					
					requestCalendarData(m_currYear, m_currMonth);
					
					UpdateCalendar();
				}
			break;
			
			// 다음달(오른쪽)
			case R.id.rightMoveMonthBtn:
				// 2015.12 이후로 이동 불가
				if(m_currYear == 2015 && m_currMonth == 12) {
					// At the latest allowed month only a toast is shown, and the month stays as it
					// is.
					Toast.makeText((MainActivity)getActivity(), getString(R.string.str_afterCalendarLimit), Toast.LENGTH_SHORT).show();
				}else{
					detailCalendarRelativeLayout.setVisibility(View.GONE);
					// Steps forward with wrap-around: month 12 becomes month 1 of the next year.
					m_currMonth++;
					
					if (m_currMonth > 12) {
						m_currMonth = 1;
						m_currYear++;
					}
					
					requestCalendarData(m_currYear, m_currMonth);
					
					UpdateCalendar();
				}
			break;
			
			// today
			case R.id.calendarToday:
					// Same reset to the current Asia/Seoul month as opening the tab, but without
					// switching tab visuals.
					TimeZone tz2 = TimeZone.getTimeZone("Asia/Seoul");
			    	Calendar nowDate1 = Calendar.getInstance(tz2);
			    	m_currYear = nowDate1.get(Calendar.YEAR);
			    	m_currMonth = nowDate1.get(Calendar.MONTH) + 1;
			    	requestCalendarData(m_currYear, m_currMonth);
					UpdateCalendar();
					break;
		// 하단 메뉴 선택
		case R.id.rookiesRelativeLayout:
			// Each bottom tab hands its view key to MainActivity.toggleView.
			mainActivity.toggleView("rookieList", true);
			break;	
		case R.id.talkingRelativeLayout:
			mainActivity.toggleView("talking", true);
			break;
		case R.id.trainingRelativeLayout:
			mainActivity.toggleView("training", true);
			break;	
		case R.id.curationRelativeLayout:
			mainActivity.toggleView("curation", true);
			break;	
		case R.id.homeRelativeLayout:
			mainActivity.toggleView("main", true);
			break;	
			
		case R.id.pdPageBtn:
			mainActivity.toggleView("pdpage", true);
			break;	
		case R.id.myRookieBtn:
			((MainActivity)getActivity()).mRookieID = 0;
			 // mRookieID is set to 0 just before switching to "archive".
			 mainActivity.toggleView("archive", true);
			break;
		
		// ID Card
		case R.id.idCardBtn:
	    	// 1: Rookie, 2: Novice, 3: Professional, 4: Master
		    int pdGrade = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdGrade;
		    String level = String.valueOf(((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdGradeLevel);
		    String nickName = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().nickName;
		    String pdNumber = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdNumber;
		    Bitmap thumBm = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().thumnailBitmap;
		    String badgeCount = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdBadgeCount;
		    String rookieCount = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdRookieCount;
		    
		    // Every value comes from the application's PD info at click time rather than from
		    // mPdInfo. The dialog is then sized to fill the window, as the calendar info dialog
		    // is.
		    IdCardDialog dlg = new IdCardDialog(getActivity(), rootView.getContext(), pdGrade, nickName, level, pdNumber, thumBm, badgeCount, rookieCount);
			ViewGroup.LayoutParams lpCali = dlg.getWindow().getAttributes();
			lpCali.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lpCali.height = ViewGroup.LayoutParams.MATCH_PARENT;
			dlg.getWindow().setAttributes((WindowManager.LayoutParams)lpCali);
			dlg.show();
			break;	
			
		// 메뉴 선택
		case R.id.rankingBtn:
			mainActivity.toggleView("ranking", true);
			break;	
		case R.id.storeBtn:
			((MainActivity)getActivity()).chargeFlag = false;
			// chargeFlag is cleared just before switching to the store view.
			mainActivity.toggleView("store", true);
			break;
		case R.id.guideBtn:
			// The guide flag is set to "1" before the SettingGuide view is shown.
			mainActivity.setGuideFlag("1");
			mainActivity.toggleView("SettingGuide", true);
			break;	
		case R.id.settingBtn:
			mainActivity.toggleView("setting", true);
			break;	
		}
	}

}
