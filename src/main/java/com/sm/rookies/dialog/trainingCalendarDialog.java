/*
 * Shows a popup month grid of a rookie's training schedule, lets the user page between months, and
 * stores a chosen day in application-wide state. onCreate collects the day cells from the table
 * rows and takes the shown month from the current date in the Asia/Seoul zone. It then requests
 * that month's data and fills the grid. Each month change calls requestCalendarData, which clears
 * the shared schedule list and starts a loader request, and then UpdateCalendar, which relabels
 * every cell. When the response arrives, the entries are parsed into the list and
 * SetScheduleInfoInUI attaches each one to the cell for its day. clickItemDetailpage stores a
 * chosen day and fires the close button.
 */
package com.sm.rookies.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.data.TrainingCalendar_Info;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CustomLinearLayoutCalendarTraining;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class trainingCalendarDialog extends Dialog {

	private final String TAG = trainingCalendarDialog.class.getSimpleName();
	/**
	 * The year and month currently shown in the grid; the month is 1-based (1 to 12), unlike
	 * Calendar.MONTH.
	 */
	private int m_currYear = 0;
	private int m_currMonth = 0;
	private int m_currDay = 0;
	private int m_clickYear = 0;
	private int m_clickMonth = 0;

	private Activity mActivity;
    public int mRookieID = 0;
    private Boolean isCalendarClick = false;

	// 스케쥴 데이터 리스트
	ArrayList<TrainingCalendar_Info.TrainingCalendarData> arrCalendarList;
	
	/**
	 * Day cells in row order, so index i sits at row i / 7 and column i % 7.
	 */
	private ArrayList<CustomLinearLayoutCalendarTraining> m_listCalendarDay;
	private CustomLinearLayoutCalendarTraining m_clickCalendarDay;
	private String trainingYear = "" ;
	private String trainingMonth = "" ; 
	private String trainingDay = "" ; 
	
	private UButton leftMoveMonthBtn;  
	
	// UI
	private TableLayout m_tablelayout;
	private TextView m_textviewCalendarDate;
    UButton btnClose;
    
	CustomProgressDialog mProgress;
	DataTask				dataTask;	
	private LoaderManager mLm;

	/**
	 * Clears the shared click flag so that a date chosen during an earlier use of the dialog is
	 * not read as a new choice.
	 */
	public trainingCalendarDialog(Activity activity, Context context,int rookieNum) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mRookieID = rookieNum;
		mActivity = activity;
		
		RookiesData.trainingClickData pdInfo = ((ApplicationMain) mActivity.getApplication()).GetTrainingClickInfo();
		pdInfo.isClickDate = false ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 배경 Dim 처리.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// A fresh LayoutParams replaces the window attributes and dims whatever is behind the
		// dialog to 0.8.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.popupdialog_calendar);

        leftMoveMonthBtn = (UButton)findViewById(R.id.popup_calendar_left_btn);
        leftMoveMonthBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Wraps backwards across the year boundary: month 1 goes to month 12 of the
				// previous year.
				m_currMonth--;
				if (m_currMonth < 1) {
					m_currMonth = 12;
					m_currYear--;
				}

				requestCalendarData(m_currYear, m_currMonth);
				UpdateCalendar();
			}
		});

        UButton rightMoveMonthBtn = (UButton)findViewById(R.id.popup_calendar_right_btn);
        rightMoveMonthBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_currMonth++;
				if (m_currMonth > 12) {
					m_currMonth = 1;
					m_currYear++;
				}

				requestCalendarData(m_currYear, m_currMonth);
				UpdateCalendar();
			}
		});

		m_tablelayout = (TableLayout) findViewById(R.id.popup_calendar_layout);
		m_textviewCalendarDate = (TextView) findViewById(R.id.popup_calendar_date);

        btnClose = (UButton)findViewById(R.id.popup_calendar_close);
        btnClose.setOnClickListener(mCloseClickListener);

		
		//스케쥴 정보를 담을 리스트
		arrCalendarList = new ArrayList<TrainingCalendar_Info.TrainingCalendarData>();
		
		// The activity must be a FragmentActivity, because the cast fails otherwise; the loader id
		// 1 used by requestCalendarData lives in this manager.
		mLm = ((FragmentActivity) mActivity).getSupportLoaderManager();
		
		// Must exist before requestCalendarData, which shows it immediately.
		mProgress = CustomProgressDialog.CreateProgress(mActivity);
		// 기본 Calendar 정보 초기화
		initCalendarUi();

		TimeZone tTimeZone = TimeZone.getTimeZone("Asia/Seoul");
		Calendar calCurr = Calendar.getInstance(tTimeZone);
		m_currYear = calCurr.get(Calendar.YEAR);
		m_currMonth = calCurr.get(Calendar.MONTH) + 1;
		m_currDay = calCurr.get(Calendar.DATE);

		// The request is asynchronous; UpdateCalendar relabels the cells right away, and the
		// response later marks them by looking them up through the month now shown.
		requestCalendarData(m_currYear, m_currMonth);

		UpdateCalendar();
		
	}

	/**
	 * Relabels the cells from m_currYear and m_currMonth. Leading cells get the tail of the
	 * previous month, then the days of this month, then the start of the next month. All
	 * adjacent-month cells are flagged true in InitDay.
	 */
	public void UpdateCalendar() {

		TimeZone tTimeZone = TimeZone.getTimeZone("Asia/Seoul");
		Calendar calToday = Calendar.getInstance(tTimeZone);
		int nTodayYear = calToday.get(Calendar.YEAR);
		int nTodayMonth = calToday.get(Calendar.MONTH) + 1;
		int nTodayDate = calToday.get(Calendar.DATE);

		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, m_currYear);
		cal.set(Calendar.MONTH, m_currMonth - 1);
		cal.set(Calendar.DATE, 1);
		
		Log.i(TAG,"[cal.YEAR] cal.YEAR"+"cal.YEAR="+nTodayYear);
		
		
		// Hides the previous-month button at one fixed month, so paging backwards stops there.
		if(m_currMonth == 3 && m_currYear ==2015){
			leftMoveMonthBtn.setVisibility(View.GONE);
		}else{
			leftMoveMonthBtn.setVisibility(View.VISIBLE);
		}

		m_textviewCalendarDate.setText(getEngMonth(m_currMonth) + " ." + " " + Integer.toString(m_currYear));

		// 1. 이전달과 다음달 날짜를 표시함
		int nWeek = cal.get(Calendar.DAY_OF_WEEK); // 1 == 일요일
		// For a month starting on Wednesday, nWeek is 4, so cells 0 to 2 hold the previous month
		// and cell 3 holds day 1.
		int nDayCount = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		Calendar calPast = Calendar.getInstance();
		calPast.set(Calendar.YEAR, m_currYear);
		calPast.set(Calendar.MONTH, m_currMonth - 1);
		calPast.set(Calendar.DATE, 1);
		// Setting the date to 1 before adding a month avoids rollover; for example, the 31st minus
		// one month could land in the wrong month.
		calPast.add(Calendar.MONTH, -1);

		int nPastDayMax = calPast.getActualMaximum(Calendar.DAY_OF_MONTH);

		Calendar calNext = Calendar.getInstance();
		calNext.set(Calendar.YEAR, m_currYear);
		calNext.set(Calendar.MONTH, m_currMonth - 1);
		calNext.set(Calendar.DATE, 1);
		calNext.add(Calendar.MONTH, 1);
		// 달력은 7*6 = 42칸으로 구성이됨.
		for (int i = 0; i < m_listCalendarDay.size(); i++) {

			CustomLinearLayoutCalendarTraining modelDay = m_listCalendarDay.get(i);

			if (nWeek - 1 > i) {
				// With nWeek 4 and a 30-day previous month, cells 0, 1 and 2 get 30-2+0=28, 29 and
				// 30.
				int nDay = nPastDayMax - (nWeek - 2) + i;
				modelDay.InitDay(calPast.get(Calendar.YEAR), calPast.get(Calendar.MONTH) + 1, nDay, true);
			}
			// 다음달
			else if (nDayCount + nWeek - 1 <= i) {
				// With nWeek 4 and a 31-day month, the next month begins at cell 34, which shows
				// day 1.
				int nDay = i - (nDayCount + nWeek - 1) + 1;
				modelDay.InitDay(calNext.get(Calendar.YEAR), calNext.get(Calendar.MONTH) + 1, nDay, true);
				;
			}
			// 이번달
			else {

				if (modelDay != null) {
					// Cell index minus the weekday offset, so with nWeek 4 cell 3 gives day 1.
					int nDay = i - nWeek + 2;
					if (m_currYear < nTodayYear || m_currYear == nTodayYear && m_currMonth < nTodayMonth || m_currYear == nTodayYear && m_currMonth == nTodayMonth
							&& nDay < nTodayDate) {
					}

					// m_currDay is read once in onCreate, so only that day of the current real
					// month is styled as today.
					if (m_currYear == nTodayYear && m_currMonth == nTodayMonth && m_currDay == nDay) {
						modelDay.makeToday();
					} else {
						modelDay.makeAnotherDay();
					}

					modelDay.InitDay(m_currYear, m_currMonth, nDay, false);

					// Cells 35 and 41 are the first and last of the sixth row; they get corner
					// styling only when a current-month day lands there.
					if (i == 35)
						modelDay.makeLeftCorner();
					else if (i == 41)
						modelDay.makeRightCorner();
					
				}
			}

		}

		// The click highlight is restored only when the shown month is the month of the stored
		// click.
		if (m_clickCalendarDay != null && m_clickYear == m_currYear && m_clickMonth == m_currMonth) {
			m_clickCalendarDay.ShowClickCalendarBG();
		}

	}


	// 달력 날짜 칸 목록 초기화
	private void initCalendarUi() {
		// Rebuilt from scratch, so the table's children must all be TableRows holding only
		// CustomLinearLayoutCalendarTraining cells, or the casts fail.
		m_listCalendarDay = new ArrayList<CustomLinearLayoutCalendarTraining>();

		// 하루를 표시할 레이아웃을 행 순서대로 수집
		for (int i = 0; i < m_tablelayout.getChildCount(); i++) {

			TableRow tableRow = (TableRow) m_tablelayout.getChildAt(i);

			for (int k = 0; k < tableRow.getChildCount(); k++) {
				CustomLinearLayoutCalendarTraining day = (CustomLinearLayoutCalendarTraining) tableRow.getChildAt(k);
				// Each cell gets this dialog and its column index 0 to 6.
				day.InitUI(this, k);
				m_listCalendarDay.add(day);
			}
		}
	}

	/**
	 * Returns the upper-case English month name for 1 to 12, and an empty string for any other
	 * value.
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
	///////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // Data 설정
    // 
    //////////////////////////////////////////////////////////////////////////////////////////////////////
	
    /** 스케쥴 정보 요청*/
	private void requestCalendarData(int _year, int _month) {
		// Clearing here means entries from the previously shown month are dropped before the new
		// response fills the list.
		mProgress.show();
		
		arrCalendarList.clear();
		
		dataTask = new DataTask(mActivity);
			
		DataValues connData = new DataValues();
		//endPoint 호출
		connData.put("url", RookiesURL.ROOKIE_URL + "/rookieapi/training/month");
		dataTask.setConnectData(connData);
		
		
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("rookie", Integer.toString(mRookieID));
		params.put("year", Integer.toString(_year));
		params.put("month", Integer.toString(_month));

		connData.put("parmas", params);
				
		 // 헤더셋업
		RookiesData.newMyPDInfo o = ((ApplicationMain)mActivity.getApplication()).GetPDInfo();
        Prefs prefs = Prefs.getInstance(mActivity);
        // A language setting of 0 sends "kr" and 1 sends "en"; any other value leaves the header
        // empty.
        String strLanguage = "";
        if (prefs.getLanguage() == 0)   strLanguage = "kr";
        else if (prefs.getLanguage() == 1)   strLanguage = "en";

        dataTask.setHeader(true);
        dataTask.setHeaderData("pdNumber",  o.pdNumber);
        dataTask.setHeaderData("lngCode",  strLanguage);
        dataTask.setHeaderData("token",   o.loginToken);
		
        DataCallbacks dataCallbacks =new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
			@Override
			public void onSuccess(int idx, String result)  throws JSONException {
				
				// errMsg and errCode are read with getString, so a response missing either key
				// throws JSONException out of onSuccess.
				JSONObject objMain = new JSONObject(result);
				String erroMsg = objMain.getString("errMsg");
				String errorCode = objMain.getString("errCode");
				String Totaldata = objMain.optString("data");
				
				// If data is missing or not an array, only a warning is logged and zero entries
				// are added.
				JSONArray objArr = objMain.optJSONArray("data");
				if (objArr == null) Log.w(TAG, "training month errCode=" + errorCode + " errMsg=" + erroMsg);
				int nArrCount = objArr != null ? objArr.length() : 0;
				for (int i = 0; i < nArrCount; i++) {
					TrainingCalendar_Info.TrainingCalendarData calendarData = new TrainingCalendar_Info.TrainingCalendarData();
					
					JSONObject obj = objArr.getJSONObject(i);			
					// Each entry's id is its position in the response array.
					calendarData.id = i ;

					String signYN = obj.getString("signYN");
					calendarData.signYN = signYN;
					
					String signAvailable = obj.getString("pdSignAvailableYN");
					calendarData.signAvailYN = signAvailable;

					String date = obj.getString("date");
					calendarData.date = date;
				
					arrCalendarList.add(calendarData);
				}
			
				// Releasing loader 1 lets the next requestCalendarData restart it cleanly.
				mLm.destroyLoader(1);
				mProgress.dismiss();
				
				SetScheduleInfoInUI();				
			}
		});
		
		mLm.restartLoader(1, null, dataCallbacks);
		dataTask.forceLoad();
	}
	
	/** 스케쥴 데이터중 열려져 있는 현재달만 보여주는 메소드 */
	public void SetScheduleInfoInUI() {
		for (int i = 0; i < arrCalendarList.size(); i++) {

			// Characters 8 and 9 are read as the day, as in a yyyy-MM-dd string, so "07" becomes
			// 7.
			String date = arrCalendarList.get(i).date;
			TrainingCalendar_Info.TrainingCalendarData cdata = arrCalendarList.get(i);
			//스케쥴에 있는 일자 파악
			int nDay = Integer.parseInt(date.substring(8, 10));
	    
			//스케쥴정보에 들어있는 일자를 기반으로 달력 칸 찾기
			CustomLinearLayoutCalendarTraining modelCalendarDay = GetCalendarDayModel(nDay);

			// 날짜 데이터가 이번달 보여주는 달력에 없기에 종료
			if (modelCalendarDay == null) {
				// Processing stops at the first entry whose day has no cell in the shown month, so
				// later entries are not applied.
				break;
			}

			modelCalendarDay.SetInfo(cdata);
		}
	}

	/** 일자를 받아서 현재 년, 월 달력의 아이템을 반환 */
	public CustomLinearLayoutCalendarTraining GetCalendarDayModel(int _day) {
		// Cells are matched on the year, month and day they report, so adjacent-month cells with
		// the same day number are skipped.
		for (int i = 0; i < m_listCalendarDay.size(); i++) {
	
			CustomLinearLayoutCalendarTraining modelDay = m_listCalendarDay.get(i);
			
			if (modelDay.GetYear() == m_currYear && modelDay.GetMonth() == m_currMonth && modelDay.GetDay() == _day) {
				return modelDay;
			}
		}

		return null;
	}
	
	/** 선택한 날짜를 저장하고 닫기 버튼을 누름 */
	public void clickItemDetailpage(int _index ,int month ,int year ,Boolean isCalendarClick) {
		
        // Zero-pads the month and day to two digits, so month 3 and day 7 become "03" and "07".
        // The year is stored unpadded.
        String yearX;
        yearX = Integer.toString(year);
        
        StringBuffer mMonth = new StringBuffer();
        StringBuffer mDate = new StringBuffer();
        		
        if(month < 10 )mMonth.append("0");
        mMonth.append(month);
        
        if(_index < 10 )mDate.append("0");
        mDate.append(_index);
		
		// Writes into the application-wide click record, which outlives the dialog and is reset by
		// the constructor.
		RookiesData.trainingClickData pdInfo = ((ApplicationMain) mActivity.getApplication()).GetTrainingClickInfo();
		pdInfo.isClickDate = isCalendarClick ; 
		pdInfo.regYear=yearX;
		pdInfo.regMonth=mMonth.toString();
		pdInfo.regDay=mDate.toString();
		
		// Runs whichever close listener is installed, either the default one or the one passed to
		// setListener.
		btnClose.performClick();
	}
	
    /**
     * The default close handler; its switch has no cases, so closing behaviour comes from
     * setListener.
     */
    private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                
            }
        }
    };
	
    /**
     * leftTitle is not read; a null listener keeps the current one.
     */
    public void setListener(String leftTitle, View.OnClickListener leftListener) {
        if (leftListener != null) btnClose.setOnClickListener(leftListener);
    }
}
