/*
 * Walks a PD with no rookies through casting a first rookie and on to attendance, and checks the
 * empty training and archive screens. setUp clears the PD's rookies in the fresh store, which
 * makes login land on the join-result welcome. start then presses through to MainActivity, where
 * the casting-complete dialog is up. The tests click through fragments found by tag and wait with
 * Phone.await, because cells, fragment views and dialogs appear only after the server answers. The
 * view helpers return null until a fragment has a view, so they can be polled before it exists.
 */
package com.sm.rookies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.dialog.CastingCompleteDialog;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.view.CustomProgressDialog;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class FirstRookieTest {

	private JSONObject me;

	@Before
	public void setUp() throws Exception {
		RookiesServer server = Phone.freshServer();
		me = server.store().getJSONArray("pds").getJSONObject(0);
		// An empty rookies array is what routes login to JoinResultActivity instead of attendance.
		me.put("rookies", new JSONArray());
	}

	@Test
	public void firstRookieIsCastThenAttendanceFollows() throws Exception {
		final MainActivity main = start();
		castingCompleteDialog().findViewById(R.id.btn_casting_complete_ok).performClick();

		final View[] cell = new View[1];
		// The rookie's cell appears only after the list loads, so the one-element array carries
		// the found view out of the callable.
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				cell[0] = cell(main, "Bomi");
				return cell[0] != null;
			}
		});
		GridView grid = (GridView) main.findViewById(R.id.gridGrid);
		// indexOfChild counts only attached children; adding the first visible position gives the
		// adapter position performItemClick needs, e.g. child 2 with position 4 first visible is
		// item 6.
		int at = grid.indexOfChild(cell[0]) + grid.getFirstVisiblePosition();
		grid.performItemClick(cell[0], at, at);
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				View casting = view(main, "rookie_detail_profile", R.id.rookies_casting);
				// The casting button exists only once the profile fragment has its view, and the
				// test waits until it is also visible.
				return casting != null && casting.getVisibility() == View.VISIBLE;
			}
		});
		Phone.settle();
		view(main, "rookie_detail_profile", R.id.rookies_casting).performClick();
		// The left button of the confirm popup is pressed to go ahead with the casting.
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_btn_left).performClick();
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				return message().equals(main.getString(R.string.rookies_dialog_casting_ok_message_interview));
			}
		});
		// The server now holds the cast rookie as number 2 and the PD at 350 points.
		assertEquals(2, me.getJSONArray("rookies").getJSONObject(0).getInt("rookieNum"));
		assertEquals(350, me.getInt("point"));

		// Confirming the interview message leaves main for attendance and clears the first-rookie
		// flag to an empty string.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertEquals(AttendanceActivity.class, Phone.next().getClass());
		assertTrue(main.isFinishing());
		assertEquals("", SharedPref.getUserInfo("ROOKIES_FIRST", main));
	}

	@Test
	public void castingCompleteDialogShowsOnce() throws Exception {
		MainActivity main = start();
		castingCompleteDialog().dismiss();
		// While the first casting is pending, the rookie list fragment hides its back and settings
		// buttons.
		assertEquals(View.GONE, view(main, "rookieslist", R.id.btn_back).getVisibility());
		assertEquals(View.GONE, view(main, "rookieslist", R.id.btn_setting).getVisibility());
		// Reopening main must not raise a second casting-complete dialog; the count includes the
		// dismissed first one, so it stays at 1.
		Phone.open(MainActivity.class);
		Phone.settle();
		assertEquals(1, castingCompleteDialogs());
	}

	/** Without rookies, training stops waiting and shows only the cell that adds one. */
	@Test
	public void trainingWithoutRookiesShowsTheAddCell() throws Exception {
		MainActivity main = start();
		castingCompleteDialog().dismiss();
		main.toggleView("training", false);
		final View training = Phone.screen(main, "training_layout").getView();
		// Done once the thumbnail row holds a single child and no progress dialog is still
		// showing.
		Phone.await(() -> ((ViewGroup) training.findViewById(R.id.scroll_thumblayout)).getChildCount() == 1
				&& ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof CustomProgressDialog && d.isShowing()));
	}

	/** Without rookies, the archive still offers the cell that opens the rookie list. */
	@Test
	public void archiveWithoutRookiesShowsTheRookieListCell() throws Exception {
		MainActivity main = start();
		castingCompleteDialog().dismiss();
		main.toggleView("archive", false);
		final View archive = Phone.screen(main, "archive_layout").getView();
		// The archive's list holds just one child when there are no rookies.
		Phone.await(() -> ((ViewGroup) archive.findViewById(R.id.archive_scrollview_li)).getChildCount() == 1);
	}

	/** Logs in as a PD with no rookie and presses start on the welcome screen. */
	private MainActivity start() throws Exception {
		JoinResultActivity result = (JoinResultActivity) Phone.login(com.sm.rookies.Phone.EMAIL, Phone.PASSWORD);
		// The welcome screen greets the PD by the seeded nickname.
		assertEquals("Hello! Tester", ((TextView) result.findViewById(R.id.join_result_nickname_text)).getText().toString());
		Phone.click(result, R.id.join_start_btn);
		MainActivity main = (MainActivity) Phone.next();
		Phone.settle();
		return main;
	}

	private static Dialog castingCompleteDialog() {
		// Exactly one casting-complete dialog may ever have been shown; the showing one is
		// returned, and a dismissed one makes this throw.
		assertEquals(1, castingCompleteDialogs());
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof CastingCompleteDialog && d.isShowing())
				return d;
		throw new AssertionError("no casting dialog on screen");
	}

	private static int castingCompleteDialogs() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			n += d instanceof CastingCompleteDialog ? 1 : 0;
		return n;
	}

	private static View view(MainActivity main, String tag, int id) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
		// Null while the fragment is missing or has no view yet, so polling callers simply retry.
		return f == null || f.getView() == null ? null : f.getView().findViewById(id);
	}

	/** The grid cell that shows this rookie's name. */
	private static View cell(MainActivity main, String name) {
		GridView grid = (GridView) main.findViewById(R.id.gridGrid);
		// The grid may be absent before main lays it out; only attached cells are checked, so an
		// off-screen rookie is not found.
		for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
			TextView t = (TextView) grid.getChildAt(i).findViewById(R.id.textviewRookieNamekor);
			if (t != null && t.getText().toString().equals(name))
				return grid.getChildAt(i);
		}
		return null;
	}

	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.textMessage);
		// Empty when the latest dialog is gone, hidden or has no textMessage view.
		return t == null ? "" : t.getText().toString();
	}
}
