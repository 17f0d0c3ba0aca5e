/*
 * Renders one day cell of a training-sign-off calendar. The constructor only inflates the layout,
 * so InitUI must run before InitDay or SetInfo: it looks up the child views and wires the tap
 * handler to a trainingCalendarDialog. SetInfo stores the day's TrainingCalendarData as the
 * overlay's tag and compares its date with today in the Asia/Seoul zone to choose the icon and
 * clickability. A tap either opens the detail page or shows a message dialog.
 */
package com.sm.rookies.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.data.TrainingCalendar_Info;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.trainingCalendarDialog;
import com.sm.rookies.view.BasicTextView;

import java.util.Calendar;
import java.util.TimeZone;

public class CustomLinearLayoutCalendarTraining extends LinearLayout
{
	/**
	 * Receives clickItemDetailpage when a tappable cell is pressed; set by InitUI.
	 */
	private trainingCalendarDialog m_activity;
	private RelativeLayout m_Calendar_Info_disable = null;
	private RelativeLayout m_CalendarInfo_info = null;
	/**
	 * Background layout used by the make* setters and by InitDay for past days.
	 */
	private RelativeLayout m_Basic_Back = null;

	private BasicTextView m_calendar_Day_Text = null;
	
	private ImageView m_firstRow_Icon = null;
	
	public CustomCalendarButton m_imageviewClick = null;
	
	private ImageView m_imageviewBGFirst = null;
	private ImageView m_imageviewBG = null;
	
	
	private int m_year = 0;
	private int m_month = 0;
	private int m_day = 0;
	
	private TrainingCalendar_Info.TrainingCalendarData m_scheduleInfo = null;
	/**
	 * Kept for building the MessageTypeDialog and reading its strings.
	 */
	public Context m_context;
	
	public CustomLinearLayoutCalendarTraining(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		m_context = context;
		LayoutInflater inflater = 
		         (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_linear_layout_calendar_training, this);
		
		
	}
	
	/**
	 * Must be called once after inflation; until then every view field is null. _index is not used
	 * here.
	 */
	public void InitUI(trainingCalendarDialog _activity, int _index)
	{
		m_activity = _activity;
		
		m_Basic_Back = (RelativeLayout) findViewById(R.id.traning_calendar_main);
		m_Calendar_Info_disable = (RelativeLayout) findViewById(R.id.Calendar_Info_disable);
		m_CalendarInfo_info = (RelativeLayout) findViewById(R.id.CalendarInfo_info);
		m_calendar_Day_Text = (BasicTextView) findViewById(R.id.calendar_Day_Text);
		m_firstRow_Icon = (ImageView) findViewById(R.id.firstRow_Icon);
		m_imageviewClick = (CustomCalendarButton) findViewById(R.id.imageview_click);
		
		// The handler reads the data from the view's tag rather than a field, so it always sees
		// what the latest SetInfo attached.
		m_imageviewClick.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	
				m_scheduleInfo = (TrainingCalendar_Info.TrainingCalendarData) v.getTag();
				// A day that is either sign-available or already signed opens the detail page,
				// passed as day, month, year, true.
				if(m_scheduleInfo.signAvailYN.equals("Y") || m_scheduleInfo.signYN.equals("Y")){  //클릭 이벤트
					m_activity.clickItemDetailpage(m_day,m_month,m_year,true);
				}else{
					// Otherwise an informational dialog is shown; its text is set after show().
					MessageTypeDialog mtd = new MessageTypeDialog(m_context);
					mtd.show();
					mtd.setData(m_context.getString(R.string.training_confirm_calendar_msg), "", m_context.getString(R.string.confirm));
				}
			}
		});
		
		// Starts in the empty-cell state until InitDay selects the real panel.
		if(m_Calendar_Info_disable != null){
			m_Calendar_Info_disable.setVisibility(View.VISIBLE);
		}
		if(m_CalendarInfo_info != null){
			m_CalendarInfo_info.setVisibility(View.GONE);
		}
		// Clears any data left from an earlier binding.
		m_scheduleInfo = null;
	}
	public int GetDay()
	{
		return m_day;
	}
	public int GetYear()
	{
		return m_year;
	}
	public int GetMonth()
	{
		return m_month;
	}
	
	/**
	 * Each of the make* setters replaces the whole cell background with one drawable, so the last
	 * call made wins.
	 */
	public void makeToday(){
		m_Basic_Back.setBackgroundResource(R.drawable.bg_calendar_current);
	}
	
	public void makeAnotherDay(){
		m_Basic_Back.setBackgroundResource(R.drawable.bg_calendar_anotherday);
	}
	
	public void makeLeftCorner(){
		m_Basic_Back.setBackgroundResource(R.drawable.bg_calendar_leftcorner);
	}
	
	public void makeRightCorner(){
		m_Basic_Back.setBackgroundResource(R.drawable.bg_calendar_rightcorner);
	}
	
	
	
	/**
	 * Sets the day number and colour. Past days also get the old-day background and a hidden icon.
	 * Like the plain calendar cell, it ends with the overlay hidden until SetInfo.
	 */
	public void InitDay(int _year, int _month, int _day, boolean _isPast)
	{
		m_year = _year;
		m_month = _month;
		m_day = _day;
		
		if(_day == 0)
		{
			m_Calendar_Info_disable.setVisibility(View.VISIBLE);
			m_CalendarInfo_info.setVisibility(View.GONE);
			m_imageviewClick.setVisibility(View.GONE);
			
		}
		else
		{
			m_Calendar_Info_disable.setVisibility(View.GONE);
			m_CalendarInfo_info.setVisibility(View.VISIBLE);
			m_imageviewClick.setVisibility(View.VISIBLE);
		}
		
		if(_isPast== true)
		{
			m_imageviewClick.setVisibility(View.GONE);
		}
		else
		{
			m_imageviewClick.setVisibility(View.VISIBLE);
		}
		m_calendar_Day_Text.setText(String.valueOf(_day));
		
		int nWeek = -1;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, _year);
		// Calendar months are 0-based, so _month 3 becomes Calendar.MONTH 2. DAY_OF_WEEK 1 is
		// Sunday and 7 is Saturday.
		cal.set(Calendar.MONTH, _month - 1);
		cal.set(Calendar.DATE, _day);
		nWeek = cal.get(Calendar.DAY_OF_WEEK);
		if(_isPast)
		{
			m_calendar_Day_Text.setTextColor(Color.parseColor("#999999"));
			m_firstRow_Icon.setVisibility(View.GONE);
			m_Basic_Back.setBackgroundResource(R.drawable.bg_calendar_oldday);
		}
		else
		{
			m_firstRow_Icon.setVisibility(View.GONE);
			if(nWeek == 1)
			{
				m_calendar_Day_Text.setTextColor(Color.parseColor("#ff3e79"));
				

			}
			else if(nWeek == 7)
			{
				m_calendar_Day_Text.setTextColor(Color.parseColor("#8300C4"));
			}
			else
			{
				if(_isPast)
				{
					m_calendar_Day_Text.setTextColor(Color.parseColor("#666666"));
				}
				else
				{
					m_calendar_Day_Text.setTextColor(Color.parseColor("#333333"));
				}
			}
		}
		
		// Overwrites the overlay visibility chosen above, so the overlay always ends GONE.
		m_imageviewClick.setVisibility(View.GONE);
	}
	/**
	 * Builds today as a yyyyMMdd number in the Seoul zone and compares it with cdata.date (hyphens
	 * removed). Equal, past and future days each get a different icon and tap behaviour. A date
	 * that is not digits once the hyphens are removed makes parseInt throw.
	 */
	public void SetInfo(TrainingCalendar_Info.TrainingCalendarData cdata)
	{
		String imsiStr = "";
		TimeZone zone = TimeZone.getTimeZone("Asia/Seoul");
		Calendar todayCal = Calendar.getInstance(zone);
		int nTodayYear = todayCal.get(Calendar.YEAR);
		int nTodayMonth = todayCal.get(Calendar.MONTH) + 1;
		int nTodayDate = todayCal.get(Calendar.DATE);
		int nTodayTime = todayCal.get(Calendar.HOUR_OF_DAY); // 현재시간
						
		StringBuffer mMonth = new StringBuffer();
		StringBuffer mDate = new StringBuffer();
		
		// Zero-padding keeps the string fixed-width, e.g. month 3 and day 5 become "03" and "05".
		// This makes numeric order match date order.
		if(nTodayMonth < 10){
			mMonth.append("0");
		}
		mMonth.append(nTodayMonth);
		
		if(nTodayDate < 10){
			mDate.append("0");
		}
		mDate.append(nTodayDate);
		
		// today as yyyyMMdd
		imsiStr = Integer.toString(nTodayYear) + mMonth.toString() + mDate.toString();
		
		m_scheduleInfo = cdata;
		
		m_imageviewClick.setVisibility(View.VISIBLE);
		m_imageviewClick.setTag(cdata);
		
		// For today, the icon is hidden and the overlay stays visible but cannot be clicked.
		if(Integer.parseInt(imsiStr) == Integer.parseInt(m_scheduleInfo.date.replace("-", ""))){
			m_firstRow_Icon.setVisibility(View.GONE);
			m_imageviewClick.setClickable(false);
		}else{
			System.out.println(">>>>"+m_scheduleInfo.date.replace("-", "") + ">>>>>>"+m_scheduleInfo.signAvailYN);
			// Sign-available days are clickable and show either the complete or the disable icon.
			// Days that are not sign-available are clickable only when already signed.
			if(m_scheduleInfo.signAvailYN.equals("Y")){  //교육 날짜인경우
				if(m_scheduleInfo.signYN.equals("Y")){   //서명한경우
					m_firstRow_Icon.setVisibility(View.VISIBLE);
					m_firstRow_Icon.setBackgroundResource(R.drawable.calendar_complete);
					m_imageviewClick.setClickable(true);
				}else{
					m_firstRow_Icon.setVisibility(View.VISIBLE);
					m_firstRow_Icon.setBackgroundResource(R.drawable.calendar_disable);
					m_imageviewClick.setClickable(true);
				}
				
			}else{
				if(m_scheduleInfo.signYN.equals("Y")){
					m_firstRow_Icon.setVisibility(View.VISIBLE);
					m_firstRow_Icon.setBackgroundResource(R.drawable.calendar_complete);
					m_imageviewClick.setClickable(true);
				}else{
					// Clickability is left as it was in this branch.
					m_firstRow_Icon.setVisibility(View.GONE);
				}
			}
		}
		
		// Future days lose both the icon and the overlay, so they cannot be tapped.
		if(Integer.parseInt(imsiStr) < Integer.parseInt(m_scheduleInfo.date.replace("-", ""))){
			m_firstRow_Icon.setVisibility(View.GONE);
			m_imageviewClick.setVisibility(View.GONE);
		}
		
	}	
	/**
	 * Shows the overlay without changing its tag or clickability.
	 */
	public void ShowClickCalendarBG()
	{
		m_imageviewClick.setVisibility(View.VISIBLE);		
	}	
}
