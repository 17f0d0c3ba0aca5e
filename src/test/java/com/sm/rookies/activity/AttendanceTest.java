/*
 * Drives the daily attendance screen end to end under Robolectric. Each test resets the server
 * store, logs in the first PD with a chosen exp, drags the card onto the scanner, then checks the
 * server record and the main screen that follows. The JSON record `me` is the store's own object,
 * not a copy. Values put on it before a login are what the server answers with, and reads after a
 * scan see the server's writes. A scan must finish the attendance screen before Phone.next is
 * asked for main. Level-up checks look through every dialog Robolectric has recorded as shown.
 */
package com.sm.rookies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.dialog.LevelUpDialog;
import com.sm.rookies.util.SharedPref;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

	/**
	 * Today's date in Seoul as yyyy-MM-dd, the form LocalDate.toString gives and the form expected
	 * at the end of the attend array; it is computed once when the class loads.
	 */
	private static final String TODAY = LocalDate.now(ZoneId.of("Asia/Seoul")).toString();

	private JSONObject me;

	@Before
	public void setUp() throws Exception {
		// Taken from a fresh store in each run, so no test inherits another's exp, attendance or
		// points.
		me = Phone.freshServer().store().getJSONArray("pds").getJSONObject(0);
	}

	@Test
	public void scanningTheCardRecordsAttendanceAndOpensMain() throws Exception {
		MainActivity main = attend(150);
		JSONArray days = me.getJSONArray("attend");
		assertEquals(TODAY, days.getString(days.length() - 1));
		// One scan adds 10 exp: 150 becomes 160.
		assertEquals(160, me.getInt("exp"));
		// Only exp and grade change, so the points the app holds stay right.
		assertEquals("" + me.getInt("point"), ((ApplicationMain) main.getApplication()).GetPDInfo().pdPoint);
		assertEquals("2", main.getIntent().getStringExtra("new_GradeLevel"));
		// At 150 exp no level-up dialog appears; compare the next test, where 495 does bring one.
		assertFalse(levelUp());
	}

	@Test
	public void aRisingGradeOrLevelShowsLevelUp() throws Exception {
		attend(495);
		assertTrue(levelUp());
		assertTrue(text().contains("JUNIOR"));
		levelUpDialog().dismiss();

		// Clearing the attendance days makes today unattended again, so the second login lands on
		// the attendance screen; otherwise attend's cast to AttendanceActivity would fail.
		me.put("attend", new JSONArray());
		attend(190);
		assertTrue(levelUp());
		assertTrue(text().contains("LEVEL 3"));
	}

	@Test
	public void theFirstAttendanceAfterCastingRefreshesTheLogin() throws Exception {
		Phone.login(Phone.EMAIL, Phone.PASSWORD);
		// The flag and the 350 points are set after logging in, so the app's copy of the points
		// can only read 350 if the first attendance fetched the PD again.
		SharedPref.setUserInfo("ROOKIES_FIRST_ATTEND", "Y", me());
		me.put("point", 350);
		scan((AttendanceActivity) Phone.open(AttendanceActivity.class));
		Phone.next();
		assertEquals("", SharedPref.getUserInfo("ROOKIES_FIRST_ATTEND", me()));
		assertEquals("350", ((ApplicationMain) me()).GetPDInfo().pdPoint);
	}

	/** Logs in with this much exp, drags the card onto the scanner and returns the main screen that follows. */
	private MainActivity attend(int exp) throws Exception {
		// Written to the store before login, so the server reports this exp when the scan is sent.
		me.put("exp", exp);
		AttendanceActivity attendance = (AttendanceActivity) Phone.login(Phone.EMAIL, Phone.PASSWORD);
		scan(attendance);
		MainActivity main = (MainActivity) Phone.next();
		// Settling the main screen first lets its start-up work show any level-up dialog before
		// the caller looks.
		Phone.settle();
		return main;
	}

	private static void scan(final AttendanceActivity attendance) throws Exception {
		Phone.settle();
		View goal = attendance.findViewById(R.id.test1);
		// All positions are dp scaled by density; at density 2 the drag starts at (80, 680) px.
		float d = attendance.getResources().getDisplayMetrics().density;
		// The drop point is 152dp,100dp plus half of the goal view's measured width and height.
		float x = 152 * d + goal.getWidth() / 2f, y = 100 * d + goal.getHeight() / 2f;
		touch(attendance, MotionEvent.ACTION_DOWN, 40 * d, 340 * d);
		touch(attendance, MotionEvent.ACTION_MOVE, x, y);
		touch(attendance, MotionEvent.ACTION_UP, x, y);
		// The scan counts as done only once the attendance screen finishes itself, which the
		// caller's Phone.next relies on.
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				return attendance.isFinishing();
			}
		});
	}

	private static void touch(AttendanceActivity a, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and meta state is 0; the event goes straight to
		// the activity's onTouchEvent rather than through view dispatch.
		a.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static boolean levelUp() {
		return levelUpDialog() != null;
	}

	private static Dialog levelUpDialog() {
		Dialog shown = null;
		// getShownDialogs also keeps dismissed dialogs, so only one still showing counts; if
		// several show, the last in the list wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof LevelUpDialog && d.isShowing())
				shown = d;
		}
		return shown;
	}

	private static String text() {
		// Needs a showing level-up dialog; with none, this throws a NullPointerException.
		return ((TextView) levelUpDialog().findViewById(R.id.tv_msg)).getText().toString();
	}

	private static android.content.Context me() {
		// Shares its name with the field me but returns the Robolectric application context,
		// through which SharedPref and ApplicationMain are read here.
		return org.robolectric.RuntimeEnvironment.getApplication();
	}
}
