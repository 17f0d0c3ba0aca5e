/*
 * Plain data holders for a training calendar: each TrainingCalendarData is one date with its sign
 * flags and a list of TrainingItemCalendar entries.
 */
package com.sm.rookies.data;

import java.util.ArrayList;

public class TrainingCalendar_Info {
	 
	
	public static class TrainingCalendarData {
		public String date = "";
		public int id=0;
		public String signYN = "";
		public String signAvailYN = "";
		/**
		 * Starts as an empty list, not null.
		 */
		public ArrayList<TrainingItemCalendar> arrTrainingCalendarList = new ArrayList<TrainingCalendar_Info.TrainingItemCalendar>();
	}
	
	public static class TrainingItemCalendar {
		public String trInfo = "";
		public String trTime = "";
		public int trainingId;
	}
}
