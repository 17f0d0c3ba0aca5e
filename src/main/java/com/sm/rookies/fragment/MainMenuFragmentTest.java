/*
 * Drives a main-menu screen with two tabs: a menu of navigation buttons under a profile card, and
 * a month calendar backed by a server request. On resume the fragment reads the user's profile
 * object from the application, fills the card, and asks the server for a ranking. The calendar tab
 * sets the month fields, UpdateCalendar derives the grid geometry, and requestCalendarData fills
 * arrCalendarList, which GridViewAdapter and InitDay then read to draw 42 cells. Tapping a
 * current-month cell builds a list of that day's events and shows it in an expandable detail
 * panel. A timer flips the profile icon every five seconds through the handler.
 */
package com.sm.rookies.fragment;

import android.app.Activity;
import android.content.Context;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sm.rookies.R;
import com.sm.rookies.SplashActivity;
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
import com.sm.rookies.util.AnimatedExpandableListView;
import com.sm.rookies.util.AnimationFlipView;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.OnSwipeTouchListener;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.AnimatingProgressBar;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuFragmentTest extends Fragment implements OnClickListener{

    /**
     * Tag used for the log line written when onResume catches an exception.
     */
    private final String TAG = MainMenuFragmentTest.class.getSimpleName();
    RelativeLayout curationRelativeLayout;
    RelativeLayout talkingRelativeLayout;
    RelativeLayout homeRelativeLayout;
    RelativeLayout rookiesRelativeLayout;
    RelativeLayout trainingRelativeLayout;
    
    // calendarTest buttons, texts
    private UButton calendarToday;
    /**
     * Opens the calendar info dialog; its close image depends on the profile's language code.
     */
    private UButton btnCalInfo;
    /**
     * Steps one month back; swiping right on the calendar header triggers this button too.
     */
    private UButton leftMoveMonthBtn;
    /**
     * Steps one month forward; swiping left on the calendar header triggers this button too.
     */
    private UButton rightMoveMonthBtn;

    /**
     * Tab buttons: exactly one shows the pressed drawable and the pink text colour, matching
     * whichever of menuLayout or calendarLayout is visible.
     */
    private UButton menuBtn, calendarBtn;

    /**
     * Displayed year and 1-based month; both stay 0 until the calendar tab or the today button
     * sets them, and every grid and request call reads them.
     */
    private int m_currYear = 0;
    private int m_currMonth = 0;
    /**
     * Loader id for the calendar request, kept apart from id 6 used by the ranking request so
     * restarting one loader does not replace the other.
     */
    private final int CONST_VAL_1 = 10;
    
    /* modify CalendarTest Value */
    private TextView m_textviewCalendarDate;
    /**
     * Adapter for the 42-cell month grid; it is notified only after a calendar response has been
     * parsed.
     */
    public GridViewAdapter calAdapter;
    
    /* calendarTest list*/
    ArrayList<Calendar_Info.CalendarData> arrCalendarList = new ArrayList<Calendar_Info.CalendarData>();
    
    /* detailView Popup */
    List<CalendarGroupItem> items;
    /**
     * Overlay that shows the tapped day's event list; hidden again when the month changes or the
     * back button is pressed.
     */
    RelativeLayout detailCalendarRelativeLayout;
    /**
     * Header of the detail panel showing the day number and its weekday name.
     */
    BasicTextView detailListDayOfWeekText;
    
    /**
     * Modal progress dialog shown during the calendar request and dismissed through handler
     * message 2 or in onError.
     */
    CustomProgressDialog mProgress;
    /**
     * Inflated layout; initControls and the detail list look up their views from it, so it must be
     * set before either runs.
     */
    View rootView;
    /**
     * Group position last expanded in the detail list; the group click handler collapses it before
     * it toggles another group.
     */
    private int touchCellNumber;
    
    
    /**
     * Loader manager of the host activity; both requests are started with restartLoader on it and
     * destroyed on success.
     */
    private LoaderManager mLm;
	/**
	 * Most recent request task; each request method replaces it, so it refers only to the latest
	 * call.
	 */
	DataTask dataTask;
	
    /**
     * Experience bar; updateControls gives it the grade-specific background and the experience
     * percent.
     */
    private AnimatingProgressBar mProgressExp;
    
    /* PD Grade  */
	private BasicTextView mTextPDLevel;
	/**
	 * Grade title, built from a format string and one of four grade names chosen by pdGrade.
	 */
	private BasicTextView mTextPDGrade;
	/**
	 * Nickname line, filled from a format string.
	 */
	private BasicTextView mTextPDName; 
	/**
	 * Ranking line; it is set only when the ranking response arrives.
	 */
	private BasicTextView mTextPDRank; 
    
    /**
     * Current level label under the gauge; initControls sets it before the others, and onMenuTop
     * reads goalGaugeLv as a sign the views exist.
     */
    private BasicTextView curGaugeLv;
    private BasicTextView goalGaugeLv;
    /**
     * Shows the experience percent as "N/100".
     */
    private BasicTextView curGaugePercent;
    /**
     * Point total, formatted with thousands separators by makeStringComma.
     */
    private BasicTextView menuPointValue;
	
	/**
	 * Profile picture: the cached masked bitmap if one exists, else a downloaded image that is
	 * masked in the download callback.
	 */
	private ImageView mImagePDThumnail;
	private ImageView mImagePDThumnailBG;
	private ImageView mImagePDIconBG;
	
	/**
	 * Front and back faces of the flip animation; both open the ID card popup when tapped.
	 */
	private RelativeLayout mLayoutPDIcon;
	private RelativeLayout mLayoutPDThumnail;
    /**
     * Profile record from the application; onResume reloads it, and the image callback writes the
     * downloaded and masked bitmaps back into it.
     */
    private RookiesData.newMyPDInfo mPdInfo;
    
    /**
     * Header image of the calendar, loaded from the theme image URL in each calendar response;
     * swipes on it change the month.
     */
    private ImageView calendarTop;
    /**
     * Search bar button; its hint text is reset after a language change and tapping it starts
     * SearchActivity.
     */
    private Button searchLayout;
    /**
     * Theme image URL from the latest calendar response.
     */
    private String topImage;
    
    /**
     * Flips between the icon face and the thumbnail face; flip() is only called from handler
     * message 1.
     */
    private AnimationFlipView mAnimationPDIconFlip; // Icon Flip 효과
    
    RelativeLayout menuLayout; //세팅 메뉴
    RelativeLayout calendarLayout; //달력 화면
    
    private Activity mActivity;
    /**
     * Host activity used to switch screens through toggleView with a screen key string.
     */
    MainActivity mainActivity;
    /**
     * Timer whose task sends handler message 1; onDestroy cancels it.
     */
    private Timer mTimer;
    private TimerTask mTask ;
    
    /**
     * Runs on the looper of the thread that built the fragment, so the timer thread and the
     * request callback only post a message here. Message 1 flips the profile icon and message 2
     * closes the progress dialog; other codes are ignored.
     */
    private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mAnimationPDIconFlip.flip();
				break;
			case 2:
				mProgress.dismiss();
				break;
			}
		}		
	};

    public MainMenuFragmentTest(){
    }
    
    /**
     * Cancels the flip timer so its task stops posting messages after the fragment is destroyed;
     * the null check covers a fragment whose view was never created.
     */
    @Override
    public void onDestroy() {
    	if(mTimer!=null){
    		mTimer.cancel();
    	}
    	super.onDestroy();
    }
    
    /**
     * Inflates the layout, binds every control, starts the flip timer and attaches the grid
     * adapter. The timer's first run comes 5000 ms after creation and then every 5000 ms. The
     * screen height is stored here for GridViewAdapter, which uses it to size new cells.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_menu_test, container, false);
        mActivity = getActivity();
        Util.googleAnalytics("Menu", getActivity());
        
        initControls();
        mainActivity =  MainActivity.getInstance();
        
        mTask = new TimerTask() {
			
			@Override
			public void run() {
				handler.sendEmptyMessage(1);				
			}
		};
		
		mTimer=new Timer();
		mTimer.schedule(mTask, 5000, 5000);
		
		
    // Start GridView
        
		gridview = (GridView) rootView.findViewById(R.id.calendar_grid);
		// The adapter reports zero cells until arrCalendarList has data, so the grid stays empty
		// until a calendar response arrives.
		calAdapter = new GridViewAdapter(getActivity());
		gridview.setAdapter(calAdapter);
	// End GridView
		
		DisplayMetrics dm = new DisplayMetrics(); 
		// The pixel height of the default display is compared with three fixed values when cells
		// are created.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenHeight = dm.heightPixels;
		
		return rootView;
	}

	public GridView gridview;

    /**
     * Reloads the profile each time the fragment resumes, so data changed on other screens shows
     * up. Any exception is caught and logged, so a failure here leaves the screen as it was
     * instead of ending the activity.
     */
    @Override
    public void onResume() {
    	
    	super.onResume();
    	try {
    		mPdInfo = ((ApplicationMain)(getActivity().getApplication())).GetPDInfo();
    		
    		// 언어 바꼇을 경우 다시 세팅
    		if (SharedPref.getUserInfo("SETTING_LANGUAGE", getActivity()).equals("Y")) {
                // Clears the language-change flag so the locale is applied only once per change;
                // language 0 maps to "KR" and 1 to "EN", and other values change nothing.
                SharedPref.setUserInfo("SETTING_LANGUAGE", null, getActivity());
                Prefs sPref = Prefs.getInstance(getActivity());
                if(sPref.getLanguage()==0) {
            		mPdInfo.pdLanguage = "KR";
            		CommonUtil.setLocale(getActivity(), "kr");
            	} else if(sPref.getLanguage()==1) {
            		mPdInfo.pdLanguage = "EN";
            		CommonUtil.setLocale(getActivity(), "en");
            	} 
                // The search hint is reset by hand because the view was built under the old
                // locale.
                searchLayout.setText(getString(R.string.search_modifyhint));
            }
    		
    		// The ranking request and the control update both read fields of mPdInfo, so they run
    		// only when the application holds a profile.
    		if (mPdInfo != null) {
		        updateControls();
		        requestPdBasicInfo();
    		}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.toString());
		}
    }


    /**
     * Draws one grid cell. Day 0 shows the disabled layer; any other day shows the info layer.
     * Past cells (grey filler from the previous or next month) take grey text and no events.
     * Current-month cells take a weekday colour, a today marker when the date equals the stored
     * today fields, and, when arrCalendarList has an entry for the day, an attendance circle with
     * white text and up to two event icons. With 3 or more events the first two are shown plus a
     * dot label, with 2 both rows are shown, and with 1 the event goes into the second row. Every
     * element is reset first because cell views are reused.
     */
    public void InitDay(BadgeListItemHolder holder, int _year,int _month, int _day, boolean _isPast ) {  // 오늘, 출석 하는 날
    	if(_day == 0) {
    		holder.m_Calendar_Info_disable.setVisibility(View.VISIBLE);
    		holder.m_CalendarInfo_info.setVisibility(View.GONE);
    	} else {
    		holder.m_Calendar_Info_disable.setVisibility(View.GONE);
    		holder.m_CalendarInfo_info.setVisibility(View.VISIBLE);
    	}
    	
    	holder.m_calendar_Day_Text.setText(String.valueOf(_day));
    	// Calendar.set fields 1, 2 and 5 are YEAR, MONTH (0-based, hence _month-1) and
    	// DAY_OF_MONTH; the resulting weekday picks the text colour.
    	Calendar cal = Calendar.getInstance();
        cal.set(1, _year);  // year
        cal.set(2, _month-1);      // month (0..11)
        cal.set(5, _day);
    	int nWeek = cal.get(Calendar.DAY_OF_WEEK);
    	// The say_point marker is hidden by default and shown only on non-past Saturdays.
    	holder.say_point.setVisibility(View.GONE);
    	
    	if(_isPast) {
    		holder.m_calendar_Day_Text.setTextColor(Color.parseColor("#999999"));
    	}
    	else if(nWeek==Calendar.SUNDAY) {
    		holder.m_calendar_Day_Text.setTextColor(Color.parseColor("#ff3e79")); // 일
    	} else if(nWeek==Calendar.SATURDAY) {
    		holder.m_calendar_Day_Text.setTextColor(Color.parseColor("#8300C4"));	// 토
    		holder.say_point.setVisibility(View.VISIBLE);
    	} else {
    			if(_isPast){
    				holder.m_calendar_Day_Text.setTextColor(Color.parseColor("#666666")); 	// 평일 (예정)
    			}
    			else {
    				holder.m_calendar_Day_Text.setTextColor(Color.parseColor("#333333"));		// 평일
    			}
    	}
    	
    	// The today fields are set by UpdateCalendar, so the marker matches only after that has
    	// run for the displayed month.
    	if(_year == nTodayYear && _month == nTodayMonth && _day == nTodayDate){
    		holder.today_layout.setBackgroundResource(R.drawable.today_back);
    		holder.today_layout.setVisibility(View.VISIBLE);
    	}else {
    		holder.today_layout.setBackgroundResource(0);
    	    holder.today_layout.setVisibility(View.GONE);
    	}
    	
    	
    	// Attendance and event views start hidden so a reused cell does not keep the previous
    	// day's marks.
    	holder.m_AttendanceDateCircle.setVisibility(View.GONE);  //  출석 했을 경우
    	
    	holder.m_firstRow_Icon.setVisibility(View.GONE); 			//첫번째 아이콘.
    	holder.m_firstRow_Text.setVisibility(View.GONE);				// 첫번째 텍스트(아이콘 이름)
    	holder.m_secondRow_Icon.setVisibility(View.GONE); // 두번째 아이콘.
    	holder.m_secondRow_Text.setVisibility(View.GONE); // 두번째 텍스트(아이콘 이름)
    	holder.m_dot_Text.setVisibility(View.GONE);
    	
    	// arrCalendarList holds one entry per day of the month, from the 1st, so each
    	// current-month day takes its own entry. Past and overflow cells take none.
    	if(!_isPast && arrCalendarList.size()>=_day){
    	// Index _day-1 maps day 1 to entry 0, e.g. day 15 reads entry 14.
    	Calendar_Info.CalendarData info = arrCalendarList.get(_day-1);
    		// An attended day shows the circle and white text; this overrides the weekday colour
    		// set above.
    		if(info.attendYN.equals("Y")) {
				holder.m_AttendanceDateCircle.setVisibility(View.VISIBLE);	//  출석 했을 경우
					holder.m_calendar_Day_Text.setTextColor(Color.parseColor("#ffffff")); 
			}
			else {
				holder.m_AttendanceDateCircle.setVisibility(View.GONE);
			}
	    		if(info.arrCalendarList.size()>0) {
	    			if( info.arrCalendarList.size()>=3)	 {		//갯수가 3개 이상일때
	    				holder.m_firstRow_Icon.setVisibility(View.VISIBLE); 			//첫번째 아이콘.
	    				holder.m_firstRow_Text.setVisibility(View.VISIBLE);
	    				holder.m_secondRow_Icon.setVisibility(View.VISIBLE); 			//두번 아이콘.
	    				holder.m_secondRow_Text.setVisibility(View.VISIBLE); 			//두번째 텍스트(아이콘 이름)
	    				holder.m_dot_Text.setVisibility(View.VISIBLE);
	    				
	    				holder.m_firstRow_Icon.setBackgroundResource(iconType(info.arrCalendarList.get(0).type));
	    				holder.m_firstRow_Text.setText(info.arrCalendarList.get(0).typeName);
	    				
	    				holder.m_secondRow_Icon.setBackgroundResource(iconType(info.arrCalendarList.get(1).type));
	    				holder.m_secondRow_Text.setText(info.arrCalendarList.get(1).typeName);
	    			} else if(info.arrCalendarList.size()==2) {
	        			holder.m_firstRow_Icon.setVisibility(View.VISIBLE); 			//첫번째 아이콘.
	        			holder.m_firstRow_Text.setVisibility(View.VISIBLE);
	    				holder.m_secondRow_Icon.setVisibility(View.VISIBLE); 			//두번 아이콘.
	    				holder.m_secondRow_Text.setVisibility(View.VISIBLE); 			//두번째 텍스트(아이콘 이름)
	    				holder.m_dot_Text.setVisibility(View.GONE);
	    				
	    				holder.m_firstRow_Icon.setBackgroundResource(iconType(info.arrCalendarList.get(0).type));
	    				holder.m_firstRow_Text.setText(info.arrCalendarList.get(0).typeName);
	    				
	    				holder.m_secondRow_Icon.setBackgroundResource(iconType(info.arrCalendarList.get(1).type));
	    				holder.m_secondRow_Text.setText(info.arrCalendarList.get(1).typeName);
	    			} else if(info.arrCalendarList.size()==1){
	    				holder.m_firstRow_Icon.setVisibility(View.GONE); 			//첫번째 아이콘.
	    				holder.m_firstRow_Text.setVisibility(View.GONE);
	    				holder.m_secondRow_Icon.setVisibility(View.VISIBLE); 			//두번째 아이콘. 있을때
	    				holder.m_secondRow_Text.setVisibility(View.VISIBLE); 			//두번째 텍스트(아이콘 이름)
	    				holder.m_dot_Text.setVisibility(View.GONE);
	    				
	    				holder.m_secondRow_Icon.setBackgroundResource(iconType(info.arrCalendarList.get(0).type));
	    				holder.m_secondRow_Text.setText(info.arrCalendarList.get(0).typeName);
	    			}
	    		} else {
	    				holder.m_firstRow_Icon.setVisibility(View.GONE); 			//첫번째 아이콘.
	    				holder.m_firstRow_Text.setVisibility(View.GONE);
	    				holder.m_secondRow_Icon.setVisibility(View.GONE); 			//두번째 아이콘.
	    				holder.m_secondRow_Text.setVisibility(View.GONE);
	    				holder.m_dot_Text.setVisibility(View.GONE);
	    		}
    	}
    }
    
    /**
     * Maps an event type code 1 to 8 to its small calendar icon; any other code gives 0, which
     * clears the view's background when passed to setBackgroundResource.
     */
    private int iconType(int	type){
		int value = 0;
		
		switch(type){
		case 1 :
			value = R.drawable.icon_selection;
			break;
		case 2:
			value = R.drawable.icon_living;
			break;
		case 3:
			value = R.drawable.icon_companion;
			break;
		case 4:
			value = R.drawable.icon_magazine;
			break;
		case 5:
			value = R.drawable.icon_dream;
			break;
		case 6:
			value = R.drawable.icon_rookies;
			break;
		case 7:
			value = R.drawable.icon_team;
			break;
		case 8:
			value = R.drawable.icon_talking;
			break;
		}
		return value;
    }

    
    /**
     * First day of the month after the displayed one; grid cells past the month's last day take
     * their year and month from it.
     */
    private Calendar nextCal; //다음 달
    private Calendar pastCal; //기본 전월달
    /**
     * Day count of the previous month, used to number the grey cells before day 1.
     */
    private int nPastDayMax=0;
    
    /**
     * Recomputes everything GridViewAdapter needs for m_currYear and m_currMonth: today's date
     * (taken in the Asia/Seoul zone), the header text "yyyy.MM", the weekday of the 1st, the
     * month's length, and the previous and next months. The month fields must be set before this
     * is called, and the grid only redraws once the adapter is notified.
     */
    public void UpdateCalendar() {
    	TimeZone zone = TimeZone.getTimeZone("Asia/Seoul");
    	Calendar todayCal = Calendar.getInstance(zone);
    	nTodayYear = todayCal.get(1);
    	nTodayMonth = todayCal.get(2) + 1;
    	nTodayDate = todayCal.get(5);
    	
    	  Calendar cal = Calendar.getInstance();
          // Day 1 of the displayed month, in the default time zone.
          cal.set(1, m_currYear);  // year
          cal.set(2, m_currMonth-1);      // month (0..11)
          cal.set(5, 1);
          
          m_textviewCalendarDate.setText(DateFormat.format("yyyy.MM", cal)); // 기본 달력 setText
          
          // Weekday of the 1st, Sunday being 1; a month starting on Wednesday gives 4, so the
          // first 3 grid cells belong to the previous month.
          nWeek = cal.get(Calendar.DAY_OF_WEEK);  //기본 달력 1일의 요일
          
          // Length of the displayed month, e.g. 30 or 31; it marks where next-month filler cells
          // begin.
          nDayCount = cal.getActualMaximum(Calendar.DAY_OF_MONTH); //기본 달력 수
          
          // Starts at day 1 before subtracting a month, so the step back keeps the month right
          // even when the current day of the month exceeds the previous month's length.
          pastCal = Calendar.getInstance();    //전 월달
          pastCal.set(1, m_currYear);  // year
          pastCal.set(2, m_currMonth-1);      // month (0..11)
          pastCal.set(5, 1);
          pastCal.add(Calendar.MONTH, -1);
          nPastDayMax=pastCal.getActualMaximum(Calendar.DAY_OF_MONTH);
          
          // Built the same way as pastCal and one month ahead; a December display gives January of
          // the next year.
          nextCal = Calendar.getInstance();    //다음 달
          nextCal.set(1, m_currYear);  // year
          nextCal.set(2, m_currMonth-1);      // month (0..11)
          nextCal.set(5, 1);
          nextCal.add(Calendar.MONTH, 1);
    }
    
    /**
     * Selects a tab from outside the fragment. "Y" clicks the calendar button silently, which also
     * loads the current month; any other value shows the menu tab without a request. The
     * goalGaugeLv check skips the call when the views have not been bound yet.
     */
    public void onMenuTop(String calYn){
        if (goalGaugeLv != null) {
			if(calYn.equals("Y")){
				calendarBtn.setSoundEffectsEnabled(false);
				calendarBtn.performClick();
			}else{
				menuBtn.setBackgroundResource(R.drawable.main_menu_tap_l_press);
				calendarBtn.setBackgroundResource(R.drawable.main_menu_tap_r_normal);
				menuBtn.setTextColor(Color.parseColor("#FF3E79"));
	        	calendarBtn.setTextColor(Color.parseColor("#BFBFBF"));
	        	menuLayout.setVisibility(View.VISIBLE);
	        	calendarLayout.setVisibility(View.GONE);
		}
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
    }
    
    /**
     * Looks up every view in rootView and registers this fragment as click listener for the
     * navigation and calendar buttons. It needs rootView and an attached activity, so it runs from
     * onCreateView after inflation. It also builds the progress dialog, sets up the icon flip and
     * the experience bar, and maps swipes on the calendar header to the month buttons.
     */
    private void initControls() {
    	
    	menuLayout = (RelativeLayout)rootView.findViewById(R.id.calenderMenuLayout1);
    	calendarLayout = (RelativeLayout)rootView.findViewById(R.id.calendarLayout);
    	calendarTop = (ImageView)rootView.findViewById(R.id.calendarTopVisual);
    	
    	searchLayout = (Button)rootView.findViewById(R.id.ad_top_search_txt);
    	searchLayout.setOnClickListener(this);
    	
    	menuBtn = (UButton)rootView.findViewById(R.id.menuBtn);
    	menuBtn.setOnClickListener(this);
    	calendarBtn = (UButton)rootView.findViewById(R.id.calendarBtn);
    	calendarBtn.setOnClickListener(this);
    	
    	btnCalInfo = (UButton)rootView.findViewById(R.id.calendarInfo);
    	btnCalInfo.setOnClickListener(this);
    	calendarToday = (UButton)rootView.findViewById(R.id.calendarToday);
    	calendarToday.setOnClickListener(this);
    	
  
        homeRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.mainTopTopFragment);
        homeRelativeLayout.setOnClickListener(this);
        rookiesRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.rookiesListTopFragment);
        rookiesRelativeLayout.setOnClickListener(this);
        talkingRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.talkingTopFragment);
        talkingRelativeLayout.setOnClickListener(this);
        curationRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.playTopFragment);
        curationRelativeLayout.setOnClickListener(this);
        trainingRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.trainingTopFragment);
        trainingRelativeLayout.setOnClickListener(this);

        UButton pdPageBtn = (UButton) rootView.findViewById(R.id.pdPageBtn);
        pdPageBtn.setOnClickListener(this);
        UButton myRookieBtn = (UButton) rootView.findViewById(R.id.myRookieBtn);
        myRookieBtn.setOnClickListener(this);
        UButton idCardBtn = (UButton) rootView.findViewById(R.id.idCardBtn);
        idCardBtn.setOnClickListener(this);
        
        // Replaces the list created at field initialisation, so each new view starts with no
        // calendar data.
        arrCalendarList = new ArrayList<Calendar_Info.CalendarData>();
        mLm = getActivity().getSupportLoaderManager();
        mProgress = CustomProgressDialog.CreateProgress(mActivity);
        
        leftMoveMonthBtn = (UButton)rootView.findViewById(R.id.leftMoveBtn);
        leftMoveMonthBtn.setOnClickListener(this);
        rightMoveMonthBtn = (UButton)rootView.findViewById(R.id.rightMoveBtn);
        rightMoveMonthBtn.setOnClickListener(this);
        
        
	    m_textviewCalendarDate = (TextView)rootView.findViewById(R.id.calendarDateTxt);
	    
	    detailCalendarRelativeLayout =  (RelativeLayout) rootView.findViewById(R.id.detailViewRelativeLayout);
	    UButton detailListBackBtn = (UButton) rootView.findViewById(R.id.detailListBackBtn);
	    detailListBackBtn.setOnClickListener(this);
	    detailListDayOfWeekText = (BasicTextView) rootView.findViewById(R.id.detailListDayOfWeekText);
	    
	    UButton rankingBtn = (UButton) rootView.findViewById(R.id.rankingBtn);
    	rankingBtn.setOnClickListener(this);
    	UButton storeBtn = (UButton) rootView.findViewById(R.id.storeBtn);
    	storeBtn.setOnClickListener(this);
    	UButton guideBtn = (UButton) rootView.findViewById(R.id.guideBtn);
    	guideBtn.setOnClickListener(this);
    	UButton settingBtn = (UButton) rootView.findViewById(R.id.settingBtn);
    	settingBtn.setOnClickListener(this);
    	
	    mLayoutPDIcon = (RelativeLayout) rootView.findViewById(R.id.layout_smrookies_icon);
	    mImagePDIconBG = (ImageView) rootView.findViewById(R.id.image_smrookies_icon);
	    mLayoutPDThumnail = (RelativeLayout) rootView.findViewById(R.id.layout_smrookies_thumnail);
	    mImagePDThumnailBG = (ImageView) rootView.findViewById(R.id.image_smrookies_thumnail_bg);
	    mImagePDThumnail = (ImageView) rootView.findViewById(R.id.image_smrookies_thumnail);
	    mTextPDLevel = (BasicTextView) rootView.findViewById(R.id.text_level_number);  
	    mTextPDGrade = (BasicTextView) rootView.findViewById(R.id.text_smrookies_level);  
	    mTextPDName = (BasicTextView) rootView.findViewById(R.id.text_name);
	    mTextPDRank = (BasicTextView) rootView.findViewById(R.id.text_ranking);
	    menuPointValue = (BasicTextView) rootView.findViewById(R.id.menuPointValue);
	    mProgressExp = (AnimatingProgressBar) rootView.findViewById(R.id.progress_exp);
	    
	    curGaugeLv = (BasicTextView) rootView.findViewById(R.id.curGaugeLv);
	    curGaugePercent = (BasicTextView) rootView.findViewById(R.id.curGaugePercent);
	    goalGaugeLv = (BasicTextView) rootView.findViewById(R.id.goalGaugeLv);
	    
	    // icon animation
	    mAnimationPDIconFlip = new AnimationFlipView();
	    // Links the icon face and the thumbnail face to the flip animation; the timer then flips
	    // between them.
	    mAnimationPDIconFlip.init(1, mLayoutPDIcon, mLayoutPDThumnail, 250);
	    mLayoutPDIcon.setClickable(true);
	    mLayoutPDIcon.setOnClickListener(mPDIconClickListener);
	    mLayoutPDThumnail.setClickable(true);
	    mLayoutPDThumnail.setOnClickListener(mPDIconClickListener);
	    
	    // exp setting
	    mProgressExp.setInit(Util.dipToPixel(getActivity(), 26), Util.dipToPixel(getActivity(), 295), R.drawable.smrookies_exp_bar);
	    // The bar starts at 0 until updateControls sets the real percent.
	    mProgressExp.setProgress(0);
	    
	    // The empty click listener with sound effects off presumably gives the header view
	    // clickability while taps stay silent; the swipe listener does the work.
	    calendarTop.setSoundEffectsEnabled(false);
	    calendarTop.setOnClickListener(new OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    }
	    });
	    // A swipe right goes to the previous month and a swipe left to the next, by clicking the
	    // same buttons, so the month limits in onClick apply.
	    calendarTop.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
	        public void onSwipeRight() {
	        	leftMoveMonthBtn.performClick();
	        }
	        public void onSwipeLeft() {
	        	rightMoveMonthBtn.performClick();
	        }
	    });
    }

	/**
	 * Shared by both faces of the flip view, so a tap opens the ID card whichever face is showing.
	 */
	private View.OnClickListener mPDIconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showIDCardPopup();
		}
	};
    
    /**
     * Copies the profile in mPdInfo to the card views: grade backgrounds, picture, level, grade
     * title, name, points, experience bar and gauge labels. mPdInfo must be non-null, which
     * onResume checks before calling.
     */
    public void updateControls() {
		
		// bg set
		mImagePDIconBG.setBackgroundResource(RookiesContents.getResOfPDGrade(0, mPdInfo.pdGrade));
		// The first argument of getResOfPDGrade chooses the kind of resource (0 icon, 1 thumbnail,
		// 4 experience bar, as used here) and pdGrade the variant.
		mImagePDThumnailBG.setBackgroundResource(RookiesContents.getResOfPDGrade(1, mPdInfo.pdGrade));
		
		// image set
		if (mPdInfo.thumnailBitmapMask != null) {
			// A masked bitmap already in the profile is reused, so the download below happens only
			// while none is cached.
			mImagePDThumnail.setImageBitmap(mPdInfo.thumnailBitmapMask);
			mImagePDThumnail.setBackgroundDrawable(null);
		} else {
			// The image is requested at 150 by 150 pixels. The callback stores both the raw and
			// the masked bitmap in mPdInfo, so the next update and the ID card reuse them.
			AQuery aq = new AQuery(getActivity());
			aq.id(mImagePDThumnail).image(((ApplicationMain)getActivity().getApplication()).GetPDInfo().thumnailImg, true, true,
					150, 150, new BitmapAjaxCallback() {
				@Override
				public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					mPdInfo.thumnailBitmap = bm;
					mPdInfo.thumnailBitmapMask = Util.makeMaskBitmap(getActivity(), bm, R.drawable.mask_user_full_2);
					iv.setImageBitmap(mPdInfo.thumnailBitmapMask);
					iv.setScaleType(ImageView.ScaleType.CENTER);
					iv.setBackgroundDrawable(null);
				}
			});
		}

		// Level                                                                                                          
	    mTextPDLevel.setText("LV." + mPdInfo.pdGradeLevel);
	    // Level, grade title and name of grade use the same font colour chosen by grade.
	    mTextPDLevel.setTextColor(RookiesContents.getPDGradeFontColor(getActivity(), mPdInfo.pdGrade));
	    
	    // Rookies Title
	    switch(mPdInfo.pdGrade) {
			case 1:
				mTextPDGrade.setText(String.format(getResources().getString(R.string.text_grade), getResources().getString(R.string.rookies_grade_1)));
				break;
			case 2:
				mTextPDGrade.setText(String.format(getResources().getString(R.string.text_grade), getResources().getString(R.string.rookies_grade_2)));
				break;
			case 3:
				mTextPDGrade.setText(String.format(getResources().getString(R.string.text_grade), getResources().getString(R.string.rookies_grade_3)));
				break;
			case 4:
				mTextPDGrade.setText(String.format(getResources().getString(R.string.text_grade), getResources().getString(R.string.rookies_grade_4)));
				break;
	    }
	    mTextPDGrade.setTextColor(RookiesContents.getPDGradeFontColor(getActivity(), mPdInfo.pdGrade));
	    // Rookies Name
	    mTextPDName.setText(String.format(getResources().getString(R.string.text_name), mPdInfo.nickName));
	    
		// set point
	    menuPointValue.setText(makeStringComma(mPdInfo.pdPoint));
		
	    // Rookies Exp
	    mProgressExp.setProgressBG(RookiesContents.getResOfPDGrade(4, mPdInfo.pdGrade));
	    // The same percent drives both the bar and the "N/100" text below.
	    mProgressExp.setProgress(mPdInfo.pdExpPercent);
	    
	    // Gauge
	    curGaugeLv.setText(String.format(getResources().getString(R.string.text_gauge_lv), mPdInfo.pdGradeLevel));
	    // Current and next grade levels go into the same format string.
	    curGaugePercent.setText(String.valueOf(mPdInfo.pdExpPercent) + "/" +  "100");
	    goalGaugeLv.setText(String.format(getResources().getString(R.string.text_gauge_lv), mPdInfo.pdNextGradeLevel));
	}
    
    /**
     * Formats a whole number string with thousands separators, e.g. "1234567" becomes "1,234,567".
     * Null or empty input gives "", and non-numeric text makes Long.parseLong throw
     * NumberFormatException.
     */
    protected String makeStringComma(String str) {
        if (str == null || str.length() == 0) return "";

        long value = Long.parseLong(str);

        // The pattern "###,###" groups digits by three and prints no decimals.
        DecimalFormat format = new DecimalFormat("###,###");
        return format.format(value);
    }
    
	/**
	 * Reads each field again from the application's profile, not from mPdInfo, and opens the ID
	 * card dialog at full window size. Its badge and rookie buttons close the dialog and switch
	 * the host activity to the matching screen.
	 */
	private void showIDCardPopup() {
		int grade = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdGrade;
		String lv = String.valueOf(((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdGradeLevel);
		String nickName = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().nickName;
		String number =  ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdNumber;
		Bitmap profileBm =  ((ApplicationMain)getActivity().getApplication()).GetPDInfo().thumnailBitmap;
		String badgeCount = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdBadgeCount;
		String rookieCount = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdRookieCount;

		// thumnailBitmap stays null until the thumbnail download in updateControls has finished.
		final IdCardDialog dialog = new IdCardDialog(getActivity(), rootView.getContext(), grade, nickName, lv, number, profileBm, badgeCount, rookieCount);
		dialog.cardBadgeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mainActivity.toggleView("badge", true);
			}
		});
		dialog.cardRookieBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mainActivity.toggleView("rookieList", true);
			}
		});
		// Window attributes are set before show() so the dialog opens filling the screen.
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
		dialog.show();
	}
	
	/**
	 * Error text from the latest response of either request; showErrorMessage shows whatever was
	 * stored last.
	 */
	private String error_msg = "";
	
    /**
     * Asks the server for the profile's basic info and shows the ranking from it. The result
     * arrives through loader 6; a successful response ("100") sets the rank text, and any other
     * code starts SplashActivity and finishes this activity.
     */
    private void requestPdBasicInfo() {	
		dataTask = new DataTask(mActivity);
		DataValues connData = new DataValues();
		
		// The URL goes in a DataValues map under the key "url", which the task reads when it runs.
		connData.put("url", RookiesURL.PD_BASICINFO);
		dataTask.setConnectData(connData);
		
		Prefs prefs = Prefs.getInstance(getActivity());
		
		dataTask.setHeader(true);
		// Empty profile credentials fall back to the values stored as TMP_PDNUMBER and TMP_TOKEN.
		dataTask.setHeaderData("pdNumber", CommonUtil.nvl(mPdInfo.pdNumber).equals("") ? SharedPref.getUserInfo("TMP_PDNUMBER", getActivity()) : mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		dataTask.setHeaderData("token", CommonUtil.nvl(mPdInfo.loginToken).equals("") ? SharedPref.getUserInfo("TMP_TOKEN", getActivity()) :mPdInfo.loginToken);
		
		// The callback runs on success only after the task has loaded, so it may run after the
		// user has left this screen.
		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, 
				new DataCallbacks.OnCompleteListener() {
					@Override
					public void onSuccess(int idx, String result) throws JSONException {
						// errMsg is read before errCode is checked, so error_msg holds this
						// response's message either way.
						final JSONObject objMain = new JSONObject(result);				
						error_msg = objMain.getString("errMsg");
						String errCode = objMain.getString("errCode");
						
						if(errCode.equals("100")) {
							String data = objMain.getString("pdInfo");
							
							final JSONObject objData = new JSONObject(data);
							
							// A missing or empty myRank becomes "0" through nvl, which counts as
							// unranked; a rank such as "12" goes through a format string rendered
							// as HTML.
							if (Integer.parseInt(CommonUtil.nvl(objData.getString("myRank"), "0")) > 0) {
								String text = String.format(getResources().getString(R.string.text_ranking), objData.getString("myRank"));
								mTextPDRank.setText(Html.fromHtml(text));
							} else {
							    mTextPDRank.setText(getString(R.string.not_ranking_txt));
							    mTextPDRank.setVisibility(View.VISIBLE);
							}
							// Destroying loader 6 once handled stops the loader from delivering
							// the same result again.
							mLm.destroyLoader(6);
						} else {
						    // Any code other than "100" ends this activity and returns to the
						    // splash screen.
						    Intent intent = new Intent(getActivity(), SplashActivity.class);
						    startActivity(intent);
						    getActivity().finish();
						}
					}
				 });
		// restartLoader with id 6 replaces an earlier ranking load still running; forceLoad then
		// starts the task.
		mLm.restartLoader(6, null, dataCallbacks);
		dataTask.forceLoad();
	}
    
	/**
	 * Weekday of the 1st of the displayed month (1 = Sunday), set by UpdateCalendar; the grid uses
	 * it to offset day 1.
	 */
	private int nWeek = 0;
    /**
     * Number of days in the displayed month, set by UpdateCalendar.
     */
    private int nDayCount=0;
	
	/**
	 * Clears the list before loading the new month. Shows the progress dialog, which is
	 * dismissed on success (through handler message 2) or on error.
	 */
	private void requestCalendarData(int year, int month) {
		// The dialog blocks taps while the request runs, so the month cannot be changed twice
		// during one load.
		mProgress.show();
		// The list is cleared before the new month arrives, so a failed request leaves no calendar
		// data; the grid still shows the old month until it redraws.
		arrCalendarList.clear();
		dataTask = new DataTask(mActivity);
		DataValues connData = new DataValues();
		
		// The path ends in year and month, e.g. year 2020 and month 3 append "2020/3" with no zero
		// padding.
		connData.put("url", RookiesURL.CALENDAR_LIST+year+"/"+month);
		dataTask.setConnectData(connData);
		
		Prefs prefs = Prefs.getInstance(getActivity());
	
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", CommonUtil.nvl(mPdInfo.pdNumber).equals("") ? SharedPref.getUserInfo("TMP_PDNUMBER", getActivity()) : mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		dataTask.setHeaderData("token", CommonUtil.nvl(mPdInfo.loginToken).equals("") ? SharedPref.getUserInfo("TMP_TOKEN", getActivity()) :mPdInfo.loginToken);
		// Builds CalendarData entries from the "calender" array into arrCalendarList in server
		// order. InitDay indexes them by day number, so it takes entry i to be day i+1.
		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, 
				new DataCallbacks.OnCompleteListener() {
					@Override
					public void onSuccess(int idx, String result) throws JSONException {
						JSONObject objMain;
						objMain = new JSONObject(result);
						String data = null;
						JSONObject objData = null;
						error_msg = objMain.getString("errMsg");
						String errCode = objMain.getString("errCode");
						
						// Only errCode "100" is parsed; any other code runs onError.
						if(errCode.equals("100")) {
							data = objMain.getString("data");
							objData = new JSONObject(data);
							// The theme image is loaded through Universal Image Loader with memory
							// and disk caching and RGB_565 bitmaps, which use half the memory of
							// ARGB_8888.
							topImage = objData.getString("themeImg");
							Log.d("------------", "calendercalendercalendercalendercalendercalendercalendercalender  : " + topImage);
							
							DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.considerExifParams(true)
							.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.build();
							
							ImageLoader.getInstance().displayImage(topImage, calendarTop, options);
							
							// The array key is spelled "calender" to match the response field.
							JSONArray objArr = objData.getJSONArray("calender");
							int nArrCount = objArr.length();
							for(int i=0;i<nArrCount; i++){
								Calendar_Info.CalendarData calendar = new Calendar_Info.CalendarData();
								JSONArray obArr = null;
								JSONObject obj = objArr.getJSONObject(i);
								int nCount = 0;	
								// id holds the position in the array, not the day number.
								calendar.id = i;
								String attendYN = obj.getString("attendYN");
								calendar.attendYN = attendYN;
								String date = obj.getString("date");
								calendar.date = date;
								
								// The event list comes back as a string; the literal "null" means
								// the day has no events and nCount stays 0.
								String evtList = obj.getString("evtList");
								if(!evtList.equals("null")){
									obArr = new JSONArray(evtList);
									nCount = obArr.length();
								}
								String strScheduleDate = "";
								String strScheduleTime = "";
								String strScheduleName = "";
								String strScheduleDesc = "";
								String strType = "";
								String strTypeName = "";
								String strPlace = "";
								for(int j=0;j<nCount;j++){
									JSONObject object = obArr.getJSONObject(j);
									strScheduleDate = object.getString("scheduleDate");
									strScheduleTime = object.getString("scheduleTime");
									strScheduleName = object.getString("scheduleName");
									strScheduleDesc = object.getString("scheduleDesc");
									strType = object.getString("type");
									strTypeName = object.getString("typeName");
									strPlace = object.getString("place");
									Calendar_Info.ItemCalendar itm = new Calendar_Info.ItemCalendar();
									itm.id = j;
									itm.scheduleDate = strScheduleDate;
									itm.scheduleDesc = strScheduleDesc;
									itm.scheduleName = strScheduleName;
									itm.scheduleTime = strScheduleTime;
									// Integer.parseInt throws on a non-numeric type, which ends
									// parsing with an exception before the adapter is notified.
									itm.type = Integer.parseInt(strType);
									itm.typeName = strTypeName;
									itm.place = strPlace;
									calendar.arrCalendarList.add(itm);
								}
								arrCalendarList.add(calendar);
							}
							// The calendar loader is destroyed once its result is used, so it does
							// not deliver the same response again.
							mLm.destroyLoader(CONST_VAL_1);	
							// Redrawing the grid here makes getCount return 42 now that the list
							// has entries.
							calAdapter.notifyDataSetChanged();
							// The dialog is closed through the handler, after the grid has been
							// told to redraw.
							handler.sendEmptyMessage(2);
						} else {									
							onError();
						}
					}
				 // Closes the progress dialog and shows error_msg, which holds the errMsg of the
				 // failed response.
				 public void onError(){
					 mProgress.dismiss();
					 showErrorMessage();
				 }
				 });
		// restartLoader with the calendar id cancels a calendar load already running, so only the
		// newest month's result is applied.
		mLm.restartLoader(CONST_VAL_1, null, dataCallbacks);
		dataTask.forceLoad();
	}
	
	/**
	 * Shows error_msg in a message dialog whose single button closes it; setData is called after
	 * show().
	 */
	private void showErrorMessage(){
		final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
	    dlg.show();
	    dlg.setData(getString(R.string.message_title_type_error),"", error_msg);
	    dlg.setListener(new OnClickListener() {
	      @Override
	      public void onClick(View v) {
	        dlg.dismiss();
	      }
	    });
	}

    /**
     * Today's date in the Asia/Seoul zone with a 1-based month, set by UpdateCalendar and compared
     * in InitDay to draw the today marker.
     */
    private int nTodayYear = 0;
    private int nTodayMonth = 0;
    private int nTodayDate = 0;
    /**
     * Pixel height of the default display, set in onCreateView and compared in GridViewAdapter.
     */
    public int screenHeight=0;
    
    /*   일정 팝업    */
    private void initDetailList() {
        // A new adapter wraps the current items list each time a day is opened, so the panel
        // always shows the tapped day's events.
        ExampleAdapter adapter = new ExampleAdapter(getActivity());
        adapter.setData(items);

        final AnimatedExpandableListView listView = (AnimatedExpandableListView)rootView.findViewById(R.id.calendarListView);
        listView.setAdapter(adapter);

        // In order to show animations, we need to use a custom click handler
        // for our ExpandableListView.
        listView.setGroupIndicator(null);
        listView.setDividerHeight(0);
        // The handler returns true, so the list's own expand and collapse does not run and only
        // the animated calls below take effect. Before toggling the tapped group it collapses the
        // group opened before, so opening another event closes the previous one.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                // touchCellNumber starts at 0, so the first tap checks group 0.
                if (listView.isGroupExpanded(touchCellNumber)) {
                    listView.collapseGroupWithAnimation(touchCellNumber);
                    listView.setDividerHeight(0);
                }
                // We call collapseGroupWithAnimation(int) and
                // expandGroupWithAnimation(int) to animate group
                // expansion/collapse.
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                    listView.setDividerHeight(0);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                    listView.setDividerHeight(0);
                    touchCellNumber = groupPosition;
                }
              
                // Returning true marks the click as handled.
                return true;
            }
        });
    }
	/**
	 * Opens the detail panel for day _index of the displayed month. It finds the list entries
	 * whose date string has _index in characters 6 and 7 (e.g. a string ending "07" matches 7),
	 * turns each event into a group with one child holding date, time, place and description, and
	 * fills the panel. With no calendar data it does nothing, and when a matched day has no events
	 * it returns before the panel is shown.
	 */
	public void clickItemDetailpage(int _index,int month, int year){
		Log.d("Test",""+_index);
		// The old list is emptied first; a matching day then replaces it with a new list.
		if(items != null){
			items.clear();
		}
		if(arrCalendarList.size() == 0){

		}else{
			for(int i =0; i<arrCalendarList.size();i++){
				// substring(6, 8) needs date strings of at least 8 characters, or it throws
				// StringIndexOutOfBoundsException.
				int nClickDay = Integer.parseInt(arrCalendarList.get(i).date.substring(6, 8));
				if(nClickDay == _index){
					Calendar_Info.CalendarData cdata = arrCalendarList.get(i);
					
					// A day without events leaves the panel hidden.
					if(cdata.arrCalendarList.size() == 0){
						return;
					}
					
					items = new ArrayList<CalendarGroupItem>();
					
					for(int j=0; j<cdata.arrCalendarList.size(); j++){
						CalendarGroupItem item = new CalendarGroupItem();
						item.nType = cdata.arrCalendarList.get(j).type;
						item.typeName = cdata.arrCalendarList.get(j).typeName;
						item.title = cdata.arrCalendarList.get(j).scheduleName; //title
						item.time = cdata.arrCalendarList.get(j).scheduleTime;	
						
						CalendarChildItem child = new CalendarChildItem();
						child.date = cdata.arrCalendarList.get(j).scheduleDate;
						child.time = cdata.arrCalendarList.get(j).scheduleTime;

						child.place = cdata.arrCalendarList.get(j).place;
						child.desc = cdata.arrCalendarList.get(j).scheduleDesc;
						
						// Each group gets exactly one child, so expanding an event shows one
						// detail row.
						item.items.add(child);
						items.add(item);
					}
				}
			}
			
			// The list and panel are shown only after the whole list has been scanned, so every
			// entry for the day is included.
			initDetailList();
			detailCalendarRelativeLayout.setVisibility(View.VISIBLE);
			detailListDayOfWeekText.setText(_index+"  "+getWeekDay(_index));
		}
	}
	/**
	 * Gives the English weekday name for a day of the displayed month, using Calendar's numbering
	 * where 1 is Sunday and 7 is Saturday; any other value gives "".
	 */
	private String getWeekDay(int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(1, m_currYear); // year
		cal.set(2, m_currMonth-1); // month (0..11)
		cal.set(5, day);

		int nWeek = cal.get(Calendar.DAY_OF_WEEK);
		String strDay = "";
		switch (nWeek) {
		case 1:
			strDay = "SUNDAY";
			break;
		case 2:
			strDay = "MONDAY";
			break;
		case 3:
			strDay = "TUESDAY";
			break;
		case 4:
			strDay = "WEDNESDAY";
			break;
		case 5:
			strDay = "THURDAY";
			break;
		case 6:
			strDay = "FRIDAY";
			break;
		case 7:
			strDay = "SATURDAY";
			break;
		}
		return strDay;
	}
	
	/**
	 * Maps event type codes 1 to 8 to the large icons used in the detail list; unknown codes give
	 * 0, so setImageResource shows no image.
	 */
	private int iconTypedetailView(int	type){
		int value = 0;
		
		switch(type){
		case 1 :
			value = R.drawable.icon_selection_l;
			break;
		case 2:
			value = R.drawable.icon_living_l;
			break;
		case 3:
			value = R.drawable.icon_companion_l;
			break;
		case 4:
			value = R.drawable.icon_magazine_l;
			break;
		case 5:
			value = R.drawable.icon_dream_l;
			break;
		case 6:
			value = R.drawable.icon_rookies_l;
			break;
		case 7:
			value = R.drawable.icon_team_l;
			break;
		case 8:
			value = R.drawable.icon_talking_l;
			break;
		}
		return value;
    }
	
	
	
	/**
	 * Routes taps from every view registered in initControls by view id. Calendar buttons set the
	 * month and then call UpdateCalendar before requestCalendarData, because the grid reads the
	 * fields UpdateCalendar sets. Navigation buttons switch the host activity's screen by a key
	 * string, and the search bar starts SearchActivity.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.idCardBtn:
			mainActivity.toggleView("badge", true);
			break;
		case R.id.calendarToday:
			// Jumps to the current month in the Asia/Seoul zone; Calendar.MONTH is 0-based, so 1
			// is added.
			TimeZone zone = TimeZone.getTimeZone("Asia/Seoul");
			Calendar rightNow = Calendar.getInstance(zone);
			m_currYear = rightNow.get(Calendar.YEAR);
			m_currMonth = (rightNow.get(Calendar.MONTH) + 1);
			UpdateCalendar();
			requestCalendarData(m_currYear, m_currMonth);
			break;
		case R.id.calendarInfo:{
			// The dialog is made to fill the window; its close image is chosen after show(), by
			// language code, and keeps its default for any code but "KR" or "EN".
			final CalendarInfoDialog dialog = new CalendarInfoDialog(rootView.getContext());
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
			
			dialog.show();    	
        	if (CommonUtil.nvl(mPdInfo.pdLanguage).equals("KR")) {
        		dialog.btnClose.setImageResource(R.drawable.mask_btn_close);
            }
            else if (CommonUtil.nvl(mPdInfo.pdLanguage).equals("EN")) {
            	dialog.btnClose.setImageResource(R.drawable.mask_btn_close_en);            
            }
			
			break;
		}
		case R.id.leftMoveBtn:
		{
			// A fixed earliest month stops backward navigation; the return also leaves the detail
			// panel open.
			if(m_currYear == 2015 && m_currMonth==9){
				return;
			}
			detailCalendarRelativeLayout.setVisibility(View.GONE);
			// Going back from month 1 wraps to month 12 of the previous year, e.g. 1 of year Y
			// becomes 12 of year Y-1.
			--m_currMonth;
			if (m_currMonth < 1) {
				m_currMonth = 12;
				--m_currYear;
			}
			UpdateCalendar();
			requestCalendarData(m_currYear, m_currMonth);
		}
		break;
		case R.id.rightMoveBtn:
		{
			// A fixed latest month stops forward navigation.
			if(m_currYear == 2016 && m_currMonth==12){
				return;
			}
			detailCalendarRelativeLayout.setVisibility(View.GONE);
			// Going forward from month 12 wraps to month 1 of the next year.
			++m_currMonth;
			if (m_currMonth > 12) {
				m_currMonth = 1;
				++m_currYear;
			}
			UpdateCalendar();
			requestCalendarData(m_currYear, m_currMonth);
		}
		break;
		case R.id.detailListBackBtn:
	        detailCalendarRelativeLayout.setVisibility(View.GONE);
	        break;
		case R.id.menuBtn:
			menuBtn.setBackgroundResource(R.drawable.main_menu_tap_l_press);
			calendarBtn.setBackgroundResource(R.drawable.main_menu_tap_r_normal);
			menuBtn.setTextColor(Color.parseColor("#FF3E79"));
			calendarBtn.setTextColor(Color.parseColor("#BFBFBF"));
			menuLayout.setVisibility(View.VISIBLE);
			calendarLayout.setVisibility(View.GONE);
			break;
		case R.id.calendarBtn:
			// Opening the calendar tab logs an analytics event and always reloads the current
			// month, even when another month was shown before.
			Util.googleAnalytics("Calendar", getActivity());
			menuBtn.setBackgroundResource(R.drawable.main_menu_tap_l_normal);
			calendarBtn.setBackgroundResource(R.drawable.main_menu_tap_r_press);
			menuBtn.setTextColor(Color.parseColor("#BFBFBF"));
			calendarBtn.setTextColor(Color.parseColor("#FF3E79"));
			menuLayout.setVisibility(View.GONE);
			calendarLayout.setVisibility(View.VISIBLE);
			// Separate variable names because switch cases share one scope and the calendarToday
			// case already declares zone and rightNow.
			TimeZone zone1 = TimeZone.getTimeZone("Asia/Seoul");
			Calendar rightNow1 = Calendar.getInstance(zone1);
			m_currYear = rightNow1.get(Calendar.YEAR);
			m_currMonth = (rightNow1.get(Calendar.MONTH) + 1);
			UpdateCalendar();
			requestCalendarData(m_currYear, m_currMonth);
	        break;
	        
		case R.id.mainTopTopFragment :
			mainActivity.toggleView("main", true);
			break;
			
		case R.id.rookiesListTopFragment :
			mainActivity.toggleView("rookieList", true);
			break;
			
		case R.id.talkingTopFragment :
			mainActivity.toggleView("talking", true);
			break;
	
		case R.id.playTopFragment :
			mainActivity.toggleView("curation", true);
			break;
	
		case R.id.trainingTopFragment :
			mainActivity.toggleView("training", true);
			break;
			
		case R.id.pdPageBtn:
	        mainActivity.toggleView("pdpage", true);
	        break;
			
		case R.id.myRookieBtn :
			((MainActivity) getActivity()).mRookieID = 0; // 내 Profile을 보여줘야할 경우
			// mRookieID is set to 0 on the activity before toggling to the archive screen.
			mainActivity.toggleView("archive", true);
			break;
			
		case R.id.settingBtn:
				mainActivity.toggleView("setting", true);
		        break;
		    case R.id.guideBtn:
		    	mainActivity.toggleView("event", true);
		        break;
		    
		    case R.id.storeBtn:
		    	mainActivity.toggleView("store", true);
		    	break;
		    case R.id.rankingBtn:
		    	mainActivity.toggleView("ranking", true);
		    	break;
		    
		     // Search runs in a separate activity, not through toggleView.
		     case R.id.ad_top_search_txt :
		    	Intent intent = new Intent(getActivity(), SearchActivity.class);
		    	startActivity(intent);
		     break;
		    
		}
	}
	
	/**
	 * Adapter for the detail panel: one group per event with its title, time, type icon and type
	 * name, and under it one child with date, time, place and description. setData must be called
	 * before the list asks for counts, because items starts null.
	 */
	private class ExampleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
        private LayoutInflater inflater;
        private List<CalendarGroupItem> items;

        public ExampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * The list is stored as given, not copied, so changes to the fragment's items list show
         * through.
         */
        public void setData(List<CalendarGroupItem> items) {
            this.items = items;
        }

        /**
         * Positions come from the list view and index straight into the group and child lists.
         */
        @Override
        public CalendarChildItem getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Reuses a recycled row through its tagged holder, or inflates a new one. The date
         * "yyyyMMdd" becomes "yyyy-MM-dd" and the time's dashes become colons, e.g. "14-30" shows
         * as "14:30".
         */
        @Override
        public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            CalendarChildHolder holder;
            CalendarChildItem item = getChild(groupPosition, childPosition);
            
            if (convertView == null) {
                holder = new CalendarChildHolder();
                convertView = inflater.inflate(R.layout.list_item_detailview, parent, false);
                holder.date = (BasicTextView) convertView.findViewById(R.id.date);
                holder.time = (BasicTextView) convertView.findViewById(R.id.time);
                holder.place = (BasicTextView) convertView.findViewById(R.id.place);
                holder.desc = (BasicTextView) convertView.findViewById(R.id.desc);
                convertView.setTag(holder);
            } else {
                holder = (CalendarChildHolder) convertView.getTag();
            }
            // The date needs at least 8 characters or substring throws.
            holder.date.setText(item.date.substring(0,4)+"-"+item.date.substring(4,6)+"-"+item.date.substring(6,8));
            holder.time.setText(item.time.replace("-",":"));
            holder.place.setText(item.place);
            holder.desc.setText(item.desc);

            return convertView;
        }

        /**
         * The count is 1 for every group built in clickItemDetailpage.
         */
        @Override
        public int getRealChildrenCount(int groupPosition) {
            return items.get(groupPosition).items.size();
        }

        @Override
        public CalendarGroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * The background shows the "on" drawable while the group is expanded and "off" otherwise,
         * so it follows the animated expand and collapse.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            CalendarGroupHolder holder;
            CalendarGroupItem item = getGroup(groupPosition);
            
            if (convertView == null) {
                holder = new CalendarGroupHolder();
                convertView = inflater.inflate(R.layout.list_item_detailview_group, parent, false);
                holder.title = (BasicTextView) convertView.findViewById(R.id.title);
                holder.time = (BasicTextView) convertView.findViewById(R.id.time);
                holder.icon = (ImageView) convertView.findViewById(R.id.typeIcon);
                holder.typeName = (BasicTextView) convertView.findViewById(R.id.typeName);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.groupLayout);
                convertView.setTag(holder);
            } else {
                holder = (CalendarGroupHolder) convertView.getTag();
            }

            if(isExpanded){
            	holder.background.setBackgroundResource(R.drawable.detailview_li_back_on);
            }else{
            	holder.background.setBackgroundResource(R.drawable.detailview_li_back_off);
            }
            
            holder.title.setText(item.title);
            holder.icon.setImageResource(iconTypedetailView(item.nType));
            holder.typeName.setText(item.typeName);
            holder.time.setText(item.time.replace("-",":"));
            
            return convertView;
        }

        /**
         * Ids are positions, which stay stable because the list does not change while the panel is
         * shown.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }
    }
	
	/**
	 * View holder for a detail child row, stored in the row's tag.
	 */
	private static class CalendarChildHolder {
        BasicTextView date;
        BasicTextView time;
        BasicTextView place;
        BasicTextView desc;
    }

    /**
     * View holder for a detail group row, stored in the row's tag.
     */
    private static class CalendarGroupHolder {
        RelativeLayout background;
        BasicTextView time;
        BasicTextView title;
        BasicTextView typeName;
        ImageView icon;
    }
	
    /**
     * Detail row of one event; date has the "yyyyMMdd" form and time uses dashes.
     */
    private static class CalendarChildItem {
        String date;
        String time;
        String place, desc;
    }

     /**
      * One event in the detail list; nType picks the large icon through iconTypedetailView.
      */
     private static class CalendarGroupItem {
         String title;
         String time;
         String typeName;
         int nType;
         List<CalendarChildItem> items = new ArrayList<CalendarChildItem>();
     }
    
	//달력 정보
    private class GridViewAdapter extends BaseAdapter{

        /**
         * Used for the inflater service and for dp-to-pixel conversion.
         */
        private Activity activity;
        /**
         * Holder of the cell being bound; it is a field, so it is valid only inside one getView
         * call.
         */
        private BadgeListItemHolder holder;
        
        public GridViewAdapter(Activity activity){
            this.activity = activity;
        }

        /**
         * Six rows of seven give 42 cells, enough for any month plus filler; with no data loaded
         * the grid has no cells.
         */
        @Override
        public int getCount() {
        	return arrCalendarList!=null  && arrCalendarList.size()>0 ? 42:0 ;
        }
        
        @Override
        public Object getItem(int position) {
            return position;
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Binds cell position to a day. Positions before nWeek-1 hold the end of the previous
         * month, positions from nDayCount+nWeek-1 on hold the start of the next month, and the
         * rest hold days of the displayed month. Only current-month cells get a tap listener that
         * opens the detail panel.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New cells get their views bound into a holder that is stored in the tag, so recycled
            // cells skip the lookups.
            if(convertView == null){
            	LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.m_calendar_item , parent, false);
                holder = new BadgeListItemHolder();
                
                holder.m_Calendar_Info_disable = (RelativeLayout) convertView.findViewById(R.id.calendarDisableInfo);
                holder.m_CalendarInfo_info = (RelativeLayout) convertView.findViewById(R.id.calendarEnableInfo);
                holder.m_calendar_Day_Text  = (BasicTextView)convertView.findViewById(R.id.m_calendar_Day_Text);
                holder.m_AttendanceDateCircle = (ImageView)convertView.findViewById(R.id.m_AttendanceDateCircle);
                
                holder.m_firstRow_Icon = (ImageView)convertView.findViewById(R.id.m_firstRow_Icon);
                holder.m_firstRow_Text = (BasicTextView)convertView.findViewById(R.id.m_firstRow_Text);
                holder.m_secondRow_Icon = (ImageView)convertView.findViewById(R.id.m_secondRow_Icon);
                holder.say_point = (RelativeLayout)convertView.findViewById(R.id.say_point);
                holder.m_secondRow_Text = (BasicTextView)convertView.findViewById(R.id.m_secondRow_Text);
                holder.m_dot_Text = (BasicTextView)convertView.findViewById(R.id.m_dot_Text);
                holder.today_layout = (RelativeLayout)convertView.findViewById(R.id.today_layout);
                holder.calendar_click = (RelativeLayout)convertView. findViewById(R.id.calendar_click);
                
                // Only three exact screen heights get a fixed cell height in dp; any other height
                // keeps the layout's own height.
                if(screenHeight==1776){
                	holder.calendar_click.getLayoutParams().height = Util.dipToPixel(activity, 53);
				}else if(screenHeight==1280){
					holder.calendar_click.getLayoutParams().height = Util.dipToPixel(activity, 61);
				}else if(screenHeight==2392){
					holder.calendar_click.getLayoutParams().height = Util.dipToPixel(activity, 68);
				}
                
                
                // Cells made for one month are reused for the next, so InitDay resets every
                // element on each bind.
                convertView.setTag(holder);
            }else {
                holder = (BadgeListItemHolder) convertView.getTag();
            }
            
            // With the 1st on a Wednesday (nWeek 4), positions 0 to 2 are previous-month cells.
            if((nWeek-1) > position){ //전월 회색 
            	// Counts back from the previous month's last day, e.g. with 31 days and nWeek 4,
            	// positions 0, 1 and 2 give days 29, 30 and 31.
            	int pastDay = nPastDayMax - (nWeek-2)  + position;
            	InitDay(holder, pastCal.get(Calendar.YEAR), pastCal.get(Calendar.MONTH)+1, pastDay, true);
            } else if((nDayCount+nWeek-1) <=position ){  // 다음달 회색
            	// Numbers next-month cells from 1, e.g. 30 days and nWeek 4 give a first filler
            	// position of 33, which shows day 1.
            	final int nDay = position-(nDayCount+nWeek-1)+1;
            	// This call's output is fully overwritten by the next call on the same holder.
            	InitDay(holder,m_currYear, m_currMonth +1, 2, true);
            	// Year and month come from nextCal, so a December display shows January of the
            	// next year here.
            	InitDay(holder, nextCal.get(Calendar.YEAR), nextCal.get(Calendar.MONTH)+1, nDay, true);
            } else {
            	// Day number from the position, e.g. nWeek 4 and position 3 give day 1.
            	final int nDay = (position-nWeek+2);
            	InitDay(holder,m_currYear, m_currMonth, nDay, false);
            	
            	
            	// The listener captures nDay when the cell is bound and is replaced each time the
            	// cell is rebound to a current-month day.
            	holder.calendar_click.setOnClickListener(new OnClickListener() {
        			
        			
        			@Override
        			public void onClick(View v) {
        				clickItemDetailpage(nDay, m_currMonth, m_currYear);
        			}
        		});
            }
            return convertView;
        }
    }
    
    /**
     * View holder for one calendar grid cell, stored in the cell's tag and filled by InitDay.
     */
    private class BadgeListItemHolder {

  
        private RelativeLayout calendar_click;
        private RelativeLayout m_Calendar_Info_disable= null;
        private RelativeLayout m_CalendarInfo_info = null;
        private BasicTextView m_calendar_Day_Text = null;
        private ImageView m_AttendanceDateCircle = null;
        
        private ImageView m_firstRow_Icon = null;
        private BasicTextView m_firstRow_Text = null;
        private ImageView m_secondRow_Icon = null;
        private RelativeLayout say_point = null;
        private BasicTextView m_secondRow_Text = null;
        private BasicTextView m_dot_Text = null;
        private RelativeLayout today_layout;
    }
}
