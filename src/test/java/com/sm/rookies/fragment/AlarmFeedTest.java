package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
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
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.ArchiveDetailActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.dialog.IdCardDialog;

import server.RookiesServer;

/** The notification feed (MainAlarmFragment): its rows by filter, hiding a row, and where a row leads. */
@RunWith(RobolectricTestRunner.class)
public class AlarmFeedTest {

	private RookiesServer server;
	private JSONObject me;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		// pds[0] is the tester who logs in with Phone.EMAIL.
		me = server.store().getJSONArray("pds").getJSONObject(0);
		// Checked in today already, so the login goes straight to MainActivity.
		me.getJSONArray("attend").put(LocalDate.now(ZoneId.of("Asia/Seoul")).toString());
	}

	@Test
	public void feedListsMyAlarmsAndHidingOneRemovesIt() throws Exception {
		MainActivity main = home();
		Phone.click(main, R.id.btn_main_view_alarm);
		// Waits until three rows are in the adapter and laid out.
		ListView list = rows(main, null, 3);
		// The seed's three for the tester, newest first: a reply, Ara's update, the weekly notice.
		assertTrue(Phone.text(list.getChildAt(0)).contains("Thank you for cheering!"));
		View rookie = list.getChildAt(1);
		assertTrue(Phone.text(rookie).contains("Ara"));

		// A notice can't be hidden: its picture opens no delete button.
		list.getChildAt(2).findViewById(R.id.alarm_main_img).performClick();
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.delete_layout).getVisibility());
		rookie.findViewById(R.id.alarm_main_img).performClick();
		assertEquals(View.VISIBLE, rookie.findViewById(R.id.delete_layout).getVisibility());
		rookie.findViewById(R.id.delete_btn).performClick();
		list = rows(main, null, 2);
		assertTrue(!Phone.text(list).contains("Ara"));
		assertEquals(main.getString(R.string.delete_complete), ShadowToast.getTextOfLatestToast());
		// Hiding a row stores its id as a string in the tester's "hidden" list. Here "2" is Ara's
		// update.
		assertEquals("[\"2\"]", me.getJSONArray("hidden").toString());
		// The reloaded rows answer taps again: the reply opens its training's replies.
		list.getChildAt(0).performClick();
		fragment(main, "training_reply");
	}

	@Test
	public void filtersNarrowTheRows() throws Exception {
		MainActivity main = home();
		Phone.click(main, R.id.btn_main_view_alarm);
		rows(main, null, 3);
		// One spinner filters by kind and the other by rookie.
		Spinner kind = (Spinner) main.findViewById(R.id.main_align_align), rookie = (Spinner) main.findViewById(R.id.main_align_align2);
		kind.setSelection(1); // Rookies
		ListView list = rows(main, null, 1);
		assertTrue(Phone.text(list).contains("Ara"));
		kind.setSelection(0); // All
		rows(main, null, 3);
		assertTrue(rookie.isEnabled());
		rookie.setSelection(1); // Ara: her update and the reply, not the notice
		list = rows(main, null, 2);
		assertTrue(Phone.text(list).contains("Thank you for cheering!"));
		// Ara has no notice: no rows, and the next choices still reload.
		kind.setSelection(4);
		rows(main, null, 0);
		kind.setSelection(0);
		rows(main, null, 2);
		rookie.setSelection(0);
		rows(main, null, 3);
	}

	@Test
	public void tappingARowOpensWhatItsGroupNames() throws Exception {
		// Each case lists obj, groupType, and what a tap must open: a fragment tag,
		// ArchiveDetailActivity or IdCardDialog.
		String[][] cases = { {"rookies", "C", "archive_layout"}, {"rookies", "U", "rookie_gallery"}, {"talking", "L", "ArchiveDetailActivity"},
			{"talking", "K", "talking_layout"}, {"training", "U", "training_detail"}, {"training", "S", "ArchiveDetailActivity"},
			{"notice", "P", "cookie_layout"}, {"notice", "W", "setting_notice"}, {"notice", "B", "badge"}, {"notice", "G", "IdCardDialog"},
			{"reply", "U", "training_reply"} };
		MainActivity main = home();
		for (String[] c : cases) {
			// Each pass replaces all alarms with one. Only the badge group "B" gets "B01" as its
			// description; the rest get "JUNIOR".
			server.store().put("alarms", new JSONArray().put(new JSONObject().put("seq", 7).put("pdNumber", "1001").put("obj", c[0])
				.put("groupType", c[1]).put("rookieNum", 1).put("date", "2015-03-05 10:00:00").put("title", "First sign")
				.put("description", c[1].equals("B") ? "B01" : "JUNIOR").put("archiveType", "PH").put("archiveUrl", "/images/archive_401.png")));
			// Keeps the previous feed fragment so rows() waits for the rebuilt one, not last
			// pass's.
			Fragment old = main.getSupportFragmentManager().findFragmentByTag("training_sign_comp");
			main.toggleView("alarm", true);
			ListView list = rows(main, old, 1);
			list.getChildAt(0).performClick();
			if (c[2].equals("ArchiveDetailActivity"))
				assertEquals(ArchiveDetailActivity.class, Phone.next().getClass());
			else if (c[2].equals("IdCardDialog"))
				assertTrue(ShadowDialog.getLatestDialog() instanceof IdCardDialog && ShadowDialog.getLatestDialog().isShowing());
			else
				fragment(main, c[2]);
		}
	}

	/** Once a tap has closed a slid-open row, the next tap on a row opens what it names. */
	@Test
	public void aTapAfterClosingASlidRowOpensTheRow() throws Exception {
		MainActivity main = home();
		Phone.click(main, R.id.btn_main_view_alarm);
		ListView list = rows(main, null, 3);
		// Slides row 1 open. The first tap on row 0 only closes it; the second tap opens what row
		// 0 names.
		list.getChildAt(1).findViewById(R.id.alarm_main_img).performClick();
		list.getChildAt(0).performClick();
		list.getChildAt(0).performClick();
		fragment(main, "training_reply");
	}

	/**
	 * Waits until the alarm count text is filled in, meaning the main screen has loaded.
	 */
	private MainActivity home() throws Exception {
		final MainActivity main = (MainActivity) Phone.login(Phone.EMAIL, Phone.PASSWORD);
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) main.findViewById(R.id.txt_main_view_alarm_count)).getText().length() > 0;
			}
		});
		return main;
	}

	/** The list of a feed other than old once it shows n rows (the feed's fragment is tagged training_sign_comp). */
	private static ListView rows(final MainActivity main, final Fragment old, final int n) throws Exception {
		final ListView[] list = new ListView[1];
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = main.getSupportFragmentManager().findFragmentByTag("training_sign_comp");
				// The list is null until a different, resumed feed fragment has its view.
				list[0] = f == null || f == old || !f.isResumed() ? null : (ListView) f.getView().findViewById(R.id.main_list_lv);
				// Both the adapter count and the child count must equal n, so getChildAt works on
				// every row afterwards.
				return list[0] != null && list[0].getAdapter().getCount() == n && list[0].getChildCount() == n;
			}
		});
		return list[0];
	}

	private static Fragment fragment(final MainActivity main, final String tag) throws Exception {
		return Phone.screen(main, tag);
	}
}
