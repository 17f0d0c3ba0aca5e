package com.sm.rookies.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.content.Context;

import com.sm.rookies.R;

/**
 * What the screens show for a PD grade (1 intern, 2 junior, 3 senior, 4 master) and for a
 * training category or ability (0 vocal, 1 dance, 2 acting, 3 speech, 4 manner, 5 language):
 * names, text colours and images. A value outside these ranges gets "", grey or no image (0).
 */
public class RookiesContents {

	private static final String[] PD_GRADE_NAMES_EN = { "INTERN", "JUNIOR", "SENIOR", "MASTER" };
	private static final int[] PD_GRADE_NAMES = { R.string.rookies_grade_1, R.string.rookies_grade_2,
			R.string.rookies_grade_3, R.string.rookies_grade_4 };
	private static final int[] PD_GRADE_COLORS = { 0xff4e952b, 0xff2eb6dc, 0xff44438a, 0xffeb497f };

	/**
	 * Images by kind and grade. Kinds: 0 icon background, 1 thumbnail background, 2 level star,
	 * 3 small exp bar, 4 exp bar, 5 ranking star, 6 card front, 7 card button, 8 card box,
	 * 9 card back.
	 */
	private static final int[][] PD_GRADE_RES = {
		{ R.drawable.dialog_image_core_0, R.drawable.dialog_image_core_1, R.drawable.dialog_image_core_3, R.drawable.dialog_image_core_2 },
		{ R.drawable.bg_pd_level_1, R.drawable.bg_pd_level_2, R.drawable.bg_pd_level_3, R.drawable.bg_pd_level_4 },
		{ R.drawable.label_grade1, R.drawable.label_grade2, R.drawable.label_grade3, R.drawable.label_grade4 },
		{ R.drawable.bg_pd_level_1, R.drawable.bg_pd_level_2, R.drawable.bg_pd_level_3, R.drawable.bg_pd_level_4 },
		{ R.drawable.bg_pd_level_1, R.drawable.bg_pd_level_2, R.drawable.bg_pd_level_3, R.drawable.bg_pd_level_4 },
		{ R.drawable.label_grade1, R.drawable.label_grade2, R.drawable.label_grade3, R.drawable.label_grade4 },
		{ R.drawable.popup_card_rookies_bg_01, R.drawable.popup_card_rookies_bg_02, R.drawable.popup_card_rookies_bg_03, R.drawable.popup_card_rookies_bg_04 },
		{ R.drawable.box_04, R.drawable.box_05, R.drawable.box_06, R.drawable.box_07 },
		{ R.drawable.box_04, R.drawable.box_05, R.drawable.box_06, R.drawable.box_07 },
		{ R.drawable.popup_card_rookies_bg_01, R.drawable.popup_card_rookies_bg_02, R.drawable.popup_card_rookies_bg_03, R.drawable.popup_card_rookies_bg_04 },
	};

	private static final int[] TRAINING_CATEGORY_ICONS = { R.drawable.rookie_vocal_big, R.drawable.rookie_dance_big,
			R.drawable.rookie_acting_big, R.drawable.rookie_speciality_big, R.drawable.rookie_manner_big,
			R.drawable.rookie_language_big };
	private static final int[] TRAINING_CATEGORY_COLORS = { 0xff4c8290, 0xff7b59a9, 0xff61508e, 0xff4c8290,
			0xff944a90, 0xff4e577d };

	private static final int NO_GRADE_COLOR = 0xff555555;

	private static boolean isGrade(int grade) {
		return grade >= 1 && grade <= 4;
	}

	private static boolean isCategory(int category) {
		return category >= 0 && category < TRAINING_CATEGORY_ICONS.length;
	}

	/** Type 1 gives the grade in capitals as the ID card shows it; other types the grade's localised name. */
	public static String getPDGradeName(Context context, int type, int grade) {
		if (!isGrade(grade))
			return "";
		if (type == 1)
			return PD_GRADE_NAMES_EN[grade - 1];
		return context.getString(PD_GRADE_NAMES[grade - 1]);
	}

	public static int getPDGradeFontColor(Context context, int grade) {
		return isGrade(grade) ? PD_GRADE_COLORS[grade - 1] : NO_GRADE_COLOR;
	}

	public static int getResOfPDGrade(int type, int grade) {
		if (!isGrade(grade) || type < 0 || type >= PD_GRADE_RES.length)
			return 0;
		return PD_GRADE_RES[type][grade - 1];
	}

	/** The category's name from the list the class filter shows (its first entry is "all"). */
	public static String getTrainingCategoryName(Context context, int category) {
		String[] names = context.getResources().getStringArray(R.array.training_class_category);
		return (isCategory(category) && category + 1 < names.length) ? names[category + 1] : "";
	}

	/** Every icon kind (class, teacher, time, condition, timetable, background, ability) shows the category's image. */
	public static int getTrainingCategoryIconRes(int type, int category) {
		return isCategory(category) ? TRAINING_CATEGORY_ICONS[category] : 0;
	}

	public static int getTrainingCategoryFontColor(Context context, int category) {
		return isCategory(category) ? TRAINING_CATEGORY_COLORS[category] : NO_GRADE_COLOR;
	}

	/** A gallery item is new on the day it was registered (regdate as yyyy-MM-dd). */
	public static boolean isNewGallery(String regdate) {
		if (regdate == null)
			return false;
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		return regdate.trim().startsWith(today);
	}
}
