package com.sm.rookies.data;

import java.util.ArrayList;

public class Calendar_Info {

	/**
	 * One day of the side-menu schedule calendar.
	 */
	public static class CalendarData {
		public String date = "";
		public int id = 0;
		public String attendYN = "";
		public ArrayList<ItemCalendar> arrCalendarList = new ArrayList<Calendar_Info.ItemCalendar>();
	}

	/**
	 * One schedule entry of a day.
	 */
	public static class ItemCalendar {
		public int id;
		public String scheduleDate = "";
		public String scheduleTime = "";
		public String scheduleName = "";
		public String scheduleDesc = "";
		public int type;
		public String typeName = "";
		public String place = "";
	}
}
