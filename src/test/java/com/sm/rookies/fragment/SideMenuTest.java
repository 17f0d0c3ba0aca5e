/*
 * Tests the sliding side menu of MainActivity: opening it, the PD rank it shows, each item
 * switching to its fragment, the schedule calendar, and an expired session. Each test logs in as
 * the seeded tester through Phone.login and waits on home until the alarm count is filled. setUp
 * adds TODAY to the tester's attend list so the login skips check-in. Calendar days are found by
 * cell, which maps a date to a grid child from the weekday of the month's first day.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.SplashActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.activity.SearchActivity;
import com.sm.rookies.dialog.CalendarInfoDialog;

import server.RookiesServer;

/** The side menu (MainMenuFragmentTest behind the SlidingMenu): its items, the PD summary and the schedule calendar. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	/**
	 * Computed once when the class loads, in the Asia/Seoul zone; every attend entry and date
	 * assertion derives from it.
	 */
	private static final LocalDate TODAY = LocalDate.now(ZoneId.of("Asia/Seoul"));

	private RookiesServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		// Checked in today already, so the login goes straight to MainActivity.
		server.store().getJSONArray("pds").getJSONObject(0).getJSONArray("attend").put(TODAY.toString());
	}

	@Test
	public void menuOpensOverHomeWithThePdsRankAndItsItemsOpenTheirScreens() throws Exception {
		final MainActivity main = home();
		Phone.click(main, R.id.btn_main_menu);
		// sm is the sliding menu; empty_layout covers home while the menu is open, and tapping it
		// closes the menu.
		assertTrue(main.sm.isMenuShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.empty_layout).getVisibility());
		// Mina has more exp than the tester: second.
		awaitText(main, R.id.text_ranking, "2");
		Phone.click(main, R.id.empty_layout);
		assertFalse(main.sm.isMenuShowing());
		// With the other PD at 0 exp the tester ranks first; reopening the menu loads the rank
		// again.
		server.store().getJSONArray("pds").getJSONObject(1).put("exp", 0);
		Phone.click(main, R.id.btn_main_menu);
		awaitText(main, R.id.text_ranking, "1");

		// items and tags are parallel: tapping items[i] must bring the fragment tagged tags[i].
		int[] items = { R.id.rookiesListTopFragment, R.id.talkingTopFragment, R.id.playTopFragment, R.id.trainingTopFragment, R.id.pdPageBtn,
			R.id.myRookieBtn, R.id.settingBtn, R.id.guideBtn, R.id.storeBtn, R.id.rankingBtn, R.id.idCardBtn, R.id.mainTopTopFragment };
		String[] tags = { "rookieslist", "talking_layout", "curation_layout", "training_layout", "pdpage", "archive_layout", "setting", "event",
			"store_layout", "ranking_layout", "badge", "main_view" };
		for (int i = 0; i < items.length; i++) {
			// Each choice closes the menu, so it is reopened before the next tap.
			if (!main.sm.isMenuShowing())
				main.toggleMainMenu();
			// The fragment currently in the container is kept so the wait requires a different,
			// resumed instance rather than the one already showing.
			final Fragment old = main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
			main.mFrag.getView().findViewById(items[i]).performClick();
			final String tag = tags[i];
			Phone.await(new Callable<Boolean>() {
				public Boolean call() {
					Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
					return f != null && f != old && f.isResumed();
				}
			});
			assertFalse(tag, main.sm.isMenuShowing());
		}
		main.toggleMainMenu();
		main.mFrag.getView().findViewById(R.id.ad_top_search_txt).performClick();
		// The search text in the menu opens SearchActivity.
		assertEquals(SearchActivity.class, Phone.next().getClass());
	}

	@Test
	public void calendarShowsTheMonthsScheduleAndADayItsDetail() throws Exception {
		MainActivity main = home();
		Phone.click(main, R.id.btn_main_menu);
		Phone.click(main, R.id.calendarBtn);
		final GridView grid = (GridView) main.findViewById(R.id.calendar_grid);
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				// 42 cells are six rows of seven days; a child count above 0 means the cells have
				// been laid out.
				return grid.getAdapter().getCount() == 42 && grid.getChildCount() > 0;
			}
		});
		// The header shows the year, a dot and the two-digit month.
		assertEquals(String.format("%d.%02d", TODAY.getYear(), TODAY.getMonthValue()), text(main, R.id.calendarDateTxt));
		// The seed's schedule: a Stage entry on the 5th; the tester checked in today.
		View fifth = cell(grid, TODAY.withDayOfMonth(5));
		assertEquals("Stage", text(fifth, R.id.m_secondRow_Text));
		assertEquals(View.VISIBLE, fifth.findViewById(R.id.m_secondRow_Text).getVisibility());
		assertEquals(View.VISIBLE, cell(grid, TODAY).findViewById(R.id.m_AttendanceDateCircle).getVisibility());

		// Tapping a day opens the detail panel with that day's schedule title.
		fifth.findViewById(R.id.calendar_click).performClick();
		View detail = main.findViewById(R.id.detailViewRelativeLayout);
		assertEquals(View.VISIBLE, detail.getVisibility());
		awaitText(main, R.id.detailViewRelativeLayout, "Showcase");

		Phone.click(main, R.id.calendarInfo);
		assertTrue(ShadowDialog.getLatestDialog() instanceof CalendarInfoDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();

		// Moving to the next month changes the header, hides the detail panel and reloads the
		// grid, whose 5th again holds Stage.
		Phone.click(main, R.id.rightMoveBtn);
		LocalDate next = TODAY.plusMonths(1);
		assertEquals(String.format("%d.%02d", next.getYear(), next.getMonthValue()), text(main, R.id.calendarDateTxt));
		assertEquals(View.GONE, detail.getVisibility());
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter().getCount() == 42 && grid.getChildCount() > 0;
			}
		});
		assertEquals("Stage", text(cell(grid, next.withDayOfMonth(5)), R.id.m_secondRow_Text));
	}

	@Test
	public void aMonthThatBeginsOnASundayPutsEachDayInItsOwnCell() throws Exception {
		LocalDate month = TODAY.withDayOfMonth(1);
		int moves = 0;
		// Steps forward a month at a time until a month begins on a Sunday, counting the moves;
		// such a month has no blank cells before its 1st.
		for (; month.getDayOfWeek() != java.time.DayOfWeek.SUNDAY; moves++)
			month = month.plusMonths(1);
		// Attendance on the 20th and 21st is checked against the 19th and 22nd, so an off-by-one
		// in the cell position shows up.
		server.store().getJSONArray("pds").getJSONObject(0).getJSONArray("attend").put(month.withDayOfMonth(20).toString())
				.put(month.withDayOfMonth(21).toString());
		final MainActivity main = home();
		Phone.click(main, R.id.btn_main_menu);
		Phone.click(main, R.id.calendarBtn);
		final GridView grid = (GridView) main.findViewById(R.id.calendar_grid);
		final MainMenuFragmentTest menu = (MainMenuFragmentTest) main.mFrag;
		Callable<Boolean> loaded = new Callable<Boolean>() {
			public Boolean call() {
				// Also waits for the progress dialog to close so the next tap does not arrive
				// while a month is still loading.
				return !menu.mProgress.isShowing() && grid.getAdapter().getCount() == 42 && grid.getChildCount() > 0;
			}
		};
		for (int i = 0; i < moves; i++) {
			Phone.await(loaded);
			Phone.click(main, R.id.rightMoveBtn);
		}
		Phone.await(loaded);
		// With a Sunday start the first cell is day 1.
		assertEquals("1", text(grid.getChildAt(0), R.id.m_calendar_Day_Text));
		assertEquals(View.VISIBLE, cell(grid, month.withDayOfMonth(5)).findViewById(R.id.m_secondRow_Text).getVisibility());
		assertEquals(View.GONE, cell(grid, month.withDayOfMonth(6)).findViewById(R.id.m_secondRow_Text).getVisibility());
		for (int day = 19; day <= 22; day++)
			assertEquals("day " + day, day == 20 || day == 21 ? View.VISIBLE : View.GONE,
					cell(grid, month.withDayOfMonth(day)).findViewById(R.id.m_AttendanceDateCircle).getVisibility());
	}

	@Test
	public void anExpiredSessionInTheMenuGoesBackToSplash() throws Exception {
		MainActivity main = home();
		// The token changes on the server side, so the menu's next request is refused and the app
		// returns to SplashActivity.
		server.store().getJSONArray("pds").getJSONObject(0).put("token", "logged-in-elsewhere");
		Phone.click(main, R.id.btn_main_menu);
		assertEquals(SplashActivity.class, Phone.next().getClass());
		assertTrue(main.isFinishing());
	}

	private MainActivity home() throws Exception {
		final MainActivity main = (MainActivity) Phone.login(Phone.EMAIL, Phone.PASSWORD);
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				// A filled alarm count means home has finished its first load.
				return text(main, R.id.txt_main_view_alarm_count).length() > 0;
			}
		});
		return main;
	}

	/** The grid cell of a day in the month shown: the month's first day sits in its weekday's column. */
	private static View cell(GridView grid, LocalDate day) {
		// Only the date is set; the time fields keep their current values and do not affect
		// DAY_OF_WEEK.
		Calendar first = Calendar.getInstance();
		first.set(day.getYear(), day.getMonthValue() - 1, 1);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a month starting on Tuesday (3)
		// puts its 1st at index 2 and its 15th at 2 + 14 = 16; the first visible position is
		// subtracted because getChildAt counts only visible children.
		return grid.getChildAt(first.get(Calendar.DAY_OF_WEEK) - 1 + day.getDayOfMonth() - 1 - grid.getFirstVisiblePosition());
	}

	private static String text(Object in, int id) {
		// Accepts a view or a MainActivity; for the activity it searches the whole decor view.
		View root = in instanceof View ? (View) in : ((MainActivity) in).getWindow().getDecorView();
		View v = root.findViewById(id);
		// TextViews give their text, other views go through Phone.text, and a missing view gives
		// "".
		return v instanceof TextView ? ((TextView) v).getText().toString() : v == null ? "" : Phone.text(v);
	}

	private static void awaitText(final MainActivity main, final int id, final String part) throws Exception {
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(main, id).contains(part);
			}
		});
	}
}
