package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.dialog.SignCompleteDialog;
import com.sm.rookies.dialog.TrainingItemDialog;
import com.sm.rookies.dialog.trainingCalendarDialog;
import com.sm.rookies.util.CustomLinearLayoutCalendarTraining;
import com.sm.rookies.view.CustomProgressDialog;

import server.RookiesServer;

/**
 * Training screens: signing a missed day or today, the pen item, cookies and the calendar's wait
 * dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingTest {

	private static final ZoneId KST = ZoneId.of("Asia/Seoul");
	/**
	 * Item id whose count the tests read as pens.
	 */
	private static final String PEN = "GI141029002";

	private RookiesServer server;
	private JSONObject pd;
	private MainActivity main;
	/** The training day as the screens count it (it begins at 08:00 Korea time), and the day before. */
	private LocalDate today, missed;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		pd = server.store().getJSONArray("pds").getJSONObject(0);
		// Attendance uses the Korea calendar date, not the training day.
		pd.getJSONArray("attend").put(LocalDate.now(KST).toString());
		// Eight hours back: at 07:30 Korea time on the 5th, the training day is still the 4th.
		today = LocalDateTime.now(KST).minusHours(8).toLocalDate();
		missed = today.minusDays(1);
	}

	@Test
	public void signsAMissedDayPickedOnTheCalendarWithAPen() throws Exception {
		Fragment d = detail();
		assertEquals("Ara", text(d, R.id.new_training_rookie_userName));
		assertTrue(text(d, R.id.scheduleDetail).matches("(?s)Vocal lesson.*Dance practice.*Acting class.*"));

		// The month calendar: the day before is open for a late sign.
		d.getView().findViewById(R.id.btnHistory).performClick();
		final trainingCalendarDialog cal = dialog(trainingCalendarDialog.class);
		// The missed day can fall in the previous month, so the calendar goes back one page.
		if (missed.getMonthValue() != LocalDate.now(KST).getMonthValue())
			cal.findViewById(R.id.popup_calendar_left_btn).performClick();
		Phone.await(() -> cell(cal, missed) != null);
		cell(cal, missed).m_imageviewClick.performClick();
		// Picking a cell closes the calendar.
		assertTrue(!cal.isShowing());
		signButton(d, R.string.mb_eng_78).performClick();

		TrainingItemDialog item = dialog(TrainingItemDialog.class);
		// One pen is held before it is used.
		assertEquals(String.format(main.getString(R.string.friend_item_cnt_text), 1), item.txtCnt.getText().toString());
		item.okBtn.performClick();
		Fragment sign = shown("training_sign", SignFragment.class);
		// Using the pen moves it out of the items into one "pens" entry until the sign is saved.
		assertEquals(0, pd.getJSONObject("items").getInt(PEN));
		assertEquals(1, pd.getJSONArray("pens").length());
		assertEquals(label(missed), text(sign, R.id.txtDate));

		SignCompleteDialog done = drawAndSave(sign);
		assertEquals("+30", Phone.text(done.findViewById(R.id.txtExp)).trim());
		JSONObject s = pd.getJSONArray("signs").getJSONObject(0);
		assertEquals(missed.toString(), s.getString("date"));
		assertTrue(s.getString("file").startsWith("/images/up_"));
		// Saving the sign uses up the pen entry.
		assertEquals(0, pd.getJSONArray("pens").length());

		// Back on the detail, the day now shows its sign.
		done.findViewById(R.id.sign_btn_right).performClick();
		final Fragment d2 = shown("training_detail", TrainingDetailFragment.class);
		Phone.await(() -> text(d2, R.id.new_training_rookie_userName).equals("Ara") && !text(d2, R.id.scheduleDetail).isEmpty());
		// After btn4 the sign button reads mb_eng_79 and opens the stored sign of the missed day.
		d2.getView().findViewById(R.id.btn4).performClick();
		signButton(d2, R.string.mb_eng_79).performClick();
		final Fragment comp = shown("training_sign_comp", SignCompFragment.class);
		assertEquals(label(missed), text(comp, R.id.txt_date));
		Phone.await(() -> ((ImageView) comp.getView().findViewById(R.id.pd_photo)).getDrawable() != null);
	}

	@Test
	public void getsTheCookieOfTheRunningTrainingOnce() throws Exception {
		// The screen counts a block as running from just after its first minute.
		while (LocalTime.now(KST).toString().startsWith("00:00"))
			Thread.sleep(1000);
		// One rewarded training that runs all day, so one is running whatever the time.
		server.store().put("training", new JSONArray().put(new JSONObject().put("rookieNum", 1).put("startTime", "00:00").put("endTime", "24:00")
				.put("contents", "Open practice").put("reward", "Y").put("cookie", 5)));
		int points = pd.getInt("point");
		final Fragment d = detail();
		cookieButton(d).performClick();
		Phone.await(() -> Phone.dialogText().contains(String.format(main.getString(R.string.mb_eng_3), 5)));
		assertEquals(points + 5, pd.getInt("point"));
		// The cookie record holds rookie 1, the training day (not the calendar date) and 0.
		assertEquals("[\"1|" + today + "|0\"]", pd.getJSONArray("cookies").toString());
		ShadowDialog.getLatestDialog().dismiss();

		// The list comes again with the cookie taken; a second try is refused.
		Phone.await(() -> cookieButton(d) != null && shadowOf(cookieButton(d).getBackground()).getCreatedFromResId() == R.drawable.btn_get9);
		cookieButton(d).performClick();
		Phone.await(() -> Phone.dialogText().contains(main.getString(R.string.mb_eng_101)));
		// The refused second try leaves the points where the first put them.
		assertEquals(points + 5, pd.getInt("point"));
	}

	@Test
	public void withoutPensAMissedDayLeadsToTheStore() throws Exception {
		pd.getJSONObject("items").put(PEN, 0);
		Fragment d = detail();
		d.getView().findViewById(R.id.btn4).performClick();
		signButton(d, R.string.mb_eng_78).performClick();
		TrainingItemDialog item = dialog(TrainingItemDialog.class);
		assertEquals(main.getString(R.string.mb_eng_73), item.text_dialog_message_type_sub_title.getText().toString());
		// Without pens the dialog offers the store and hides the count.
		assertEquals(View.GONE, item.txtCnt.getVisibility());
		item.okBtn.performClick();
		shown("store_layout", null);
		// No pen entry is made when none was held.
		assertEquals(0, pd.optJSONArray("pens") == null ? 0 : pd.getJSONArray("pens").length());
	}

	/**
	 * Today is signed once the day's training is over (21:00 to 08:00 Korea time); while it runs, the
	 * screen shows the training instead of a sign button. The app reads the real clock, so the test
	 * checks the rule that holds now.
	 */
	@Test
	public void signsTodayOnlyAfterTheTraining() throws Exception {
		final Fragment d = detail();
		int hour = LocalTime.now(KST).getHour();
		// From 08:00 to 21:00 Korea time the training runs and the sign button stays hidden.
		if (hour >= 8 && hour < 21) {
			Phone.settle();
			assertEquals(View.GONE, d.getView().findViewById(R.id.btn_sign).getVisibility());
			return;
		}
		signButton(d, R.string.mb_eng_77).performClick();
		Fragment sign = shown("training_sign", SignFragment.class);
		assertEquals(label(today), text(sign, R.id.txtDate));
		drawAndSave(sign);
		assertEquals(today.toString(), pd.getJSONArray("signs").getJSONObject(0).getString("date"));
		// Signing today uses no pen: the count stays 1.
		assertEquals(1, pd.getJSONObject("items").getInt(PEN));
	}

	/** A refused month request still takes the calendar's wait dialog away. */
	@Test
	public void refusedMonthDoesNotLeaveTheCalendarWaiting() throws Exception {
		Fragment d = detail();
		// The token expires only after the detail has loaded, so just the month request is
		// refused.
		pd.put("token", "expired");
		d.getView().findViewById(R.id.btnHistory).performClick();
		dialog(trainingCalendarDialog.class);
		Phone.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(x -> x instanceof CustomProgressDialog && x.isShowing()));
	}

	/** Logs in, opens training from the menu's flag, checks the week's header and starts the first rookie's detail. */
	private Fragment detail() throws Exception {
		main = Phone.home();
		main.toggleView("training", false);
		final Fragment t = shown("training_layout", TrainingFragment.class);
		Phone.await(() -> text(t, R.id.txtName).equals("Ara"));
		LocalDate day = LocalDate.now(KST);
		// The header uses the calendar date and the first three letters of the day name, so a
		// Monday shows "(MON)".
		assertEquals(String.format("%d.%02d.%02d (%s)", day.getYear(), day.getMonthValue(), day.getDayOfMonth(), day.getDayOfWeek().toString().substring(0, 3)),
				text(t, R.id.txtDate));
		t.getView().findViewById(R.id.btnStartButton).performClick();
		final Fragment d = shown("training_detail", TrainingDetailFragment.class);
		Phone.await(() -> text(d, R.id.new_training_rookie_userName).equals("Ara"));
		assertEquals("+2", text(d, R.id.reply_cnt));
		return d;
	}

	/** Draws a stroke on the pad, saves it, and waits for the upload, the sign and its dialog. */
	private SignCompleteDialog drawAndSave(Fragment sign) throws Exception {
		final View pad = sign.getView().findViewById(R.id.signView);
		// Touches need a laid-out pad with a width.
		Phone.await(() -> pad.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		// Down, move and up over 40 ms draw one stroke from (20,20) to (140,30).
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 80, 60, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 140, 30, 0));
		sign.getView().findViewById(R.id.btnSave).performClick();
		return dialog(SignCompleteDialog.class);
	}

	private View signButton(final Fragment d, final int label) throws Exception {
		// The button must be visible and carry the expected label; the same button serves several
		// labels.
		Phone.await(() -> d.getView().findViewById(R.id.btn_sign).getVisibility() == View.VISIBLE
				&& text(d, R.id.btn_training_sign_txt).equals(main.getString(label)));
		return d.getView().findViewById(R.id.btn_sign);
	}

	/** The get button of the first training block, when it shows and can be clicked. */
	private static View cookieButton(Fragment d) {
		ViewGroup blocks = (ViewGroup) d.getView().findViewById(R.id.scheduleDetail);
		View b = blocks.getChildCount() == 0 ? null : blocks.getChildAt(0).findViewById(R.id.btn1_2);
		// A button without a click listener counts as missing, just like a hidden one.
		return b != null && b.getVisibility() == View.VISIBLE && b.hasOnClickListeners() ? b : null;
	}

	/** The calendar's cell of that day, once the month's data made it clickable. */
	private static CustomLinearLayoutCalendarTraining cell(trainingCalendarDialog cal, LocalDate day) {
		ViewGroup table = (ViewGroup) cal.findViewById(R.id.popup_calendar_layout);
		for (int r = 0; r < table.getChildCount(); r++)
			for (int k = 0; k < ((ViewGroup) table.getChildAt(r)).getChildCount(); k++) {
				CustomLinearLayoutCalendarTraining c = (CustomLinearLayoutCalendarTraining) ((ViewGroup) table.getChildAt(r)).getChildAt(k);
				// Matching year and month as well keeps days of neighbouring months apart, and the
				// visible click image shows the month's data arrived.
				if (c.GetYear() == day.getYear() && c.GetMonth() == day.getMonthValue() && c.GetDay() == day.getDayOfMonth()
						&& c.m_imageviewClick.getVisibility() == View.VISIBLE)
					return c;
			}
		return null;
	}

	private static String label(LocalDate day) {
		return String.format("%d.%02d.%02d (%s)", day.getYear(), day.getMonthValue(), day.getDayOfMonth(), day.getDayOfWeek().toString().substring(0, 3));
	}

	private static String text(Fragment f, int id) {
		return Phone.text(f.getView().findViewById(id)).trim();
	}

	/** The last shown dialog of that type, waited for. */
	private <T> T dialog(final Class<T> type) throws Exception {
		final Object[] found = new Object[1];
		Phone.await(() -> {
			for (android.app.Dialog x : ShadowDialog.getShownDialogs())
				if (type.isInstance(x) && x.isShowing())
					found[0] = x;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/** The fragment under that tag once it is of that class (several screens share tags) and has its view. */
	private Fragment shown(final String tag, final Class<?> type) throws Exception {
		Phone.await(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
			// The wait also needs main.isRunProcess to be false.
			return !main.isRunProcess && f != null && f.getView() != null && (type == null || type.isInstance(f));
		});
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}
}
