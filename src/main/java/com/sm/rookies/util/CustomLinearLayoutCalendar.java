/*
 * Renders one day cell of a monthly calendar from an inflated layout. InitDay sets up the cell and
 * hides every indicator. SetInfo must come after InitDay: it shows the attendance circle and up to
 * two schedule rows from a Calendar_Info.CalendarData. The weekday colour uses the device's
 * default time zone, but the "today" highlight uses the Asia/Seoul zone.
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
import com.sm.rookies.data.Calendar_Info;
import com.sm.rookies.view.BasicTextView;

import java.util.Calendar;
import java.util.TimeZone;

public class CustomLinearLayoutCalendar extends LinearLayout
{
	/**
	 * Shown only for an empty cell (_day 0); InitDay always gives m_CalendarInfo_info the opposite
	 * visibility.
	 */
	private RelativeLayout m_Calendar_Info_disable = null;
	private RelativeLayout m_CalendarInfo_info = null;

	private BasicTextView m_calendar_Day_Text = null;
	
	private ImageView m_AttendanceDateCircle = null;
	private ImageView m_firstRow_Icon = null;
	private BasicTextView m_firstRow_Text = null;
	private ImageView m_secondRow_Icon = null;
	/**
	 * Visible only on Saturdays that are not past; InitDay hides it first for every other case.
	 */
	private RelativeLayout say_point = null;
	private BasicTextView m_secondRow_Text = null;
	private BasicTextView m_dot_Text = null;
	
	/**
	 * Tappable overlay. InitDay always leaves it GONE; SetInfo and ShowClickCalendarBG are what
	 * make it visible.
	 */
	public CustomCalendarButton m_imageviewClick = null;
	
	private ImageView m_imageviewBGFirst = null;
	private ImageView m_imageviewBG = null;
	
	private RelativeLayout today_layout;
	
	/**
	 * Month is 1-based, as passed to InitDay. A day of 0 marks a padding cell outside the month.
	 */
	private int m_year = 0;
	private int m_month = 0;
	private int m_day = 0;
	
	private Calendar_Info.CalendarData m_scheduleInfo = null;
	
	public CustomLinearLayoutCalendar(Context context) 
	{
		super(context);
		LayoutInflater inflater = 
		         (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_linear_layout_calendar, this);
	}
	public CustomLinearLayoutCalendar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		LayoutInflater inflater = 
		         (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.custom_linear_layout_calendar, this);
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
	 * Stores the date, picks the panel and the day-number colour, and decides the today highlight.
	 * It then hides every indicator, so a reused cell carries nothing over from an earlier
	 * SetInfo.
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
		// java.util.Calendar months are 0-based, so _month 3 becomes Calendar.MONTH 2 (March).
		// DAY_OF_WEEK then reads 1 for Sunday and 7 for Saturday.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, _year);
		cal.set(Calendar.MONTH, _month - 1);
		cal.set(Calendar.DATE, _day);
		nWeek = cal.get(Calendar.DAY_OF_WEEK);
		say_point.setVisibility(View.GONE);
		// Past days are always grey. Other days are pink on Sunday, purple on Saturday (with
		// say_point shown), and #333333 on weekdays.
		if(_isPast)
		{
			m_calendar_Day_Text.setTextColor(Color.parseColor("#999999"));
		}
		else
		{
			if(nWeek == 1)
			{
				m_calendar_Day_Text.setTextColor(Color.parseColor("#ff3e79"));
				
			}
			else if(nWeek == 7)
			{
				m_calendar_Day_Text.setTextColor(Color.parseColor("#8300C4"));
				say_point.setVisibility(View.VISIBLE);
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
		
		// Today's date is taken in the Seoul zone and its month is shifted to 1-based, so it
		// compares directly with _year/_month/_day.
		TimeZone zone = TimeZone.getTimeZone("Asia/Seoul");
		Calendar todayCal = Calendar.getInstance(zone);
		int nTodayYear = todayCal.get(Calendar.YEAR);
		int nTodayMonth = todayCal.get(Calendar.MONTH) + 1;
		int nTodayDate = todayCal.get(Calendar.DATE);
		
		// Only the matching cell gets the today background; every other cell hides today_layout
		// completely.
		if(_year == nTodayYear && _month == nTodayMonth && _day == nTodayDate)
		{
			today_layout.setBackgroundResource(R.drawable.calendar_today);
		}
		else
		{
			today_layout.setVisibility(View.GONE);
		}
		
		// Indicator rows start hidden so that SetInfo only has to reveal what the data needs.
		m_AttendanceDateCircle.setVisibility(View.GONE);
		
		m_firstRow_Icon.setVisibility(View.GONE);
		m_firstRow_Text.setVisibility(View.GONE);
		
		m_secondRow_Icon.setVisibility(View.GONE);
		m_secondRow_Text.setVisibility(View.GONE);
		
		m_dot_Text.setVisibility(View.GONE);
		
		// The overlay visibility set by the earlier branches is overwritten here, so the overlay
		// always ends hidden.
		m_imageviewClick.setVisibility(View.GONE);
	}
	/**
	 * Binds schedule data to the cell and reveals the overlay. Because InitDay resets all of these
	 * views, the call order must be InitDay then SetInfo.
	 */
	public void SetInfo(Calendar_Info.CalendarData _info)
	{
		m_scheduleInfo = _info;
		
		m_imageviewClick.setVisibility(View.VISIBLE);
		
		// Attendance replaces the colour chosen by InitDay with white, drawn over the attendance
		// circle.
		if(m_scheduleInfo.attendYN.equals("Y"))
		{
			m_AttendanceDateCircle.setVisibility(View.VISIBLE);
			
			m_calendar_Day_Text.setTextColor(Color.parseColor("#ffffff"));
		}
		else
		{
			m_AttendanceDateCircle.setVisibility(View.GONE);
		}
		
		// Only the first two entries are ever drawn. With three or more, m_dot_Text is also shown
		// as a marker for the rest.
		if(m_scheduleInfo.arrCalendarList.size() > 0){
		if(m_scheduleInfo.arrCalendarList.size() >= 3)
		{
			m_firstRow_Icon.setVisibility(View.VISIBLE);
			m_firstRow_Text.setVisibility(View.VISIBLE);
			
			m_secondRow_Icon.setVisibility(View.VISIBLE);
			m_secondRow_Text.setVisibility(View.VISIBLE);
			
			m_dot_Text.setVisibility(View.VISIBLE);
		
			m_firstRow_Icon.setBackgroundResource(iconType(m_scheduleInfo.arrCalendarList.get(0).type));
			m_firstRow_Text.setText(m_scheduleInfo.arrCalendarList.get(0).typeName);
			
			m_secondRow_Icon.setBackgroundResource(iconType(m_scheduleInfo.arrCalendarList.get(1).type));
			m_secondRow_Text.setText(m_scheduleInfo.arrCalendarList.get(1).typeName);
		}
		else if(m_scheduleInfo.arrCalendarList.size() == 2)
		{
			m_firstRow_Icon.setVisibility(View.VISIBLE);
			m_firstRow_Text.setVisibility(View.VISIBLE);
			
			m_secondRow_Icon.setVisibility(View.VISIBLE);
			m_secondRow_Text.setVisibility(View.VISIBLE);
			
			m_dot_Text.setVisibility(View.GONE);
			
			m_firstRow_Icon.setBackgroundResource(iconType(m_scheduleInfo.arrCalendarList.get(0).type));
			m_firstRow_Text.setText(m_scheduleInfo.arrCalendarList.get(0).typeName);
			
			m_secondRow_Icon.setBackgroundResource(iconType(m_scheduleInfo.arrCalendarList.get(1).type));
			m_secondRow_Text.setText(m_scheduleInfo.arrCalendarList.get(1).typeName);
		}
		else if(m_scheduleInfo.arrCalendarList.size() == 1)
		{
			// A single entry is placed in the second row while the first row stays hidden. With
			// list size 1, get(0) fills m_secondRow_Icon and m_secondRow_Text.
			m_firstRow_Icon.setVisibility(View.GONE);
			m_firstRow_Text.setVisibility(View.GONE);
			
			m_secondRow_Icon.setVisibility(View.VISIBLE);
			m_secondRow_Text.setVisibility(View.VISIBLE);
			
			m_dot_Text.setVisibility(View.GONE);
			
			m_secondRow_Icon.setBackgroundResource(iconType(m_scheduleInfo.arrCalendarList.get(0).type));
			m_secondRow_Text.setText(m_scheduleInfo.arrCalendarList.get(0).typeName);
		}
		}else{
			// An empty list hides both rows and the dot.
			m_firstRow_Icon.setVisibility(View.GONE);
			m_firstRow_Text.setVisibility(View.GONE);
			
			m_secondRow_Icon.setVisibility(View.GONE);
			m_secondRow_Text.setVisibility(View.GONE);
			
			m_dot_Text.setVisibility(View.GONE);
		}
	}	
	public void ShowClickCalendarBG()
	{
		m_imageviewClick.setVisibility(View.VISIBLE);		
	}	
	/**
	 * Maps a schedule type of 1 to 8 to its icon drawable.
	 */
	private int iconType(int type)
	{
		int value = 0;
		switch(type)
		{
			case 1 : value = R.drawable.calendar_icon_m; break;
			case 2 : value = R.drawable.calendar_icon_w; break;
			case 3 : value = R.drawable.calendar_icon_e; break;
			case 4 : value = R.drawable.calendar_icon_s; break;
			case 5 : value = R.drawable.calendar_icon_r; break;
			case 6 : value = R.drawable.calendar_icon_t; break;
			case 7 : value = R.drawable.calendar_icon_q; break;
			case 8 : value = R.drawable.calendar_icon_v; break;
		}
		// Any type outside 1 to 8 returns 0, which setBackgroundResource treats as no background.
		return value;
	}
}
