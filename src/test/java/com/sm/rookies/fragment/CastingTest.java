/*
 * Tests casting a rookie from MainActivity against the fresh server store. profile opens the
 * rookie grid, picks a rookie and waits until its profile offers casting. The confirm dialog names
 * the rookie, the PD's points and the cost, and its left button sends the casting. A casting that
 * succeeds lowers the PD's points by 150 in both the store and the app's PD info and raises the
 * rookie's count. One without enough points offers the store and changes nothing.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.view.View;
import android.widget.GridView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.dialog.OkCancelDialog;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class CastingTest {

	private RookiesServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
	}

	@Test
	public void castingFromTheProfileSpendsPointsAndCounts() throws Exception {
		MainActivity main = Phone.home();
		JSONObject me = server.store().getJSONArray("pds").getJSONObject(0);
		int points = me.getInt("point");
		final View profile = profile(main, 1);
		Phone.click(main, R.id.rookies_casting);
		Phone.await(() -> Phone.dialogText().contains("Bomi"));
		// The dialog must show the points the app holds for the PD, read from its PD info when the
		// check runs.
		Phone.await(() -> Phone.dialogText().contains(((ApplicationMain) main.getApplication()).GetPDInfo().pdPoint));
		Phone.await(() -> Phone.dialogText().contains("150"));
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_btn_left).performClick();
		// Bomi's count goes from 8 to 9, and the success message shows.
		Phone.await(() -> "9".equals(text(profile, R.id.text_favorite_count)) && Phone.dialogText().contains(main.getString(R.string.rookies_dialog_casting_ok_message)));
		// The silent login refreshes the profile: Bomi is mine now, so casting is no longer offered.
		Phone.await(() -> profile.findViewById(R.id.rookies_casting).getVisibility() == View.GONE && main.isMyRookie);
		assertEquals(points - 150, me.getInt("point"));
		assertEquals("" + (points - 150), ((ApplicationMain) main.getApplication()).GetPDInfo().pdPoint);
		// The tester's second rookie entry in the store is now rookie 2, after the one already
		// held.
		assertEquals(2, me.getJSONArray("rookies").getJSONObject(1).getInt("rookieNum"));
		// The store's rookie at index 1 is Bomi, whose count of 8 is now 9.
		assertEquals(9, server.store().getJSONArray("rookies").getJSONObject(1).getInt("scoutCnt"));
	}

	@Test
	public void castingWithTooFewPointsOffersTheStore() throws Exception {
		MainActivity main = Phone.home();
		JSONObject me = server.store().getJSONArray("pds").getJSONObject(0);
		int points = me.getInt("point");
		// Index 0 of the grid is Chan, whose cost the tester's points cannot cover.
		final View profile = profile(main, 0);
		Phone.click(main, R.id.rookies_casting);
		Phone.await(() -> Phone.dialogText().contains("Chan"));
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_btn_left).performClick();
		Phone.await(() -> Phone.dialogText().contains(main.getString(R.string.rookies_dialog_casting_lack_point_message)));
		assertTrue(ShadowDialog.getLatestDialog() instanceof OkCancelDialog);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.rookies_casting).getVisibility());
		// The left button of the lack-of-points dialog opens the store screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_btn_left).performClick();
		assertNotNull(view(main, "store_layout"));
		assertEquals(points, me.getInt("point"));
		assertEquals(1, me.getJSONArray("rookies").length());
		// Chan's count stays at 3, the number the grid shows before his name.
		assertEquals(3, server.store().getJSONArray("rookies").getJSONObject(2).getInt("scoutCnt"));
	}

	@Test
	public void castingFromThePopularityTabUpdatesItsCounts() throws Exception {
		MainActivity main = Phone.home();
		profile(main, 1);
		Phone.click(main, R.id.btnAbility);
		final View popular = view(main, "rookie_popular");
		// The popularity tab shows a total of 8 and 0 for today before casting; casting from it
		// moves both up by one.
		Phone.await(() -> "8".equals(text(popular, R.id.txt_totalC)) && "0".equals(text(popular, R.id.txt_todayC)));
		Phone.click(main, R.id.rookies_casting_btn);
		Phone.await(() -> Phone.dialogText().contains("Bomi"));
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_btn_left).performClick();
		Phone.await(() -> "9".equals(text(popular, R.id.txt_totalC)) && "1".equals(text(popular, R.id.txt_todayC)));
	}

	/** The profile of the rookie at index in the grid (new order: Chan, Bomi, Ara), once it offers casting. */
	private static View profile(MainActivity main, int index) throws Exception {
		main.toggleView("rookieList", false);
		final View list = view(main, "Rookies_List_type01");
		// The grid lists Chan, Bomi, Ara, each name after its count.
		Phone.await(() -> shown(list).contains("3 Chan 8 Bomi 12 Ara"));
		GridView grid = (GridView) list.findViewById(R.id.gridGrid);
		// The view, position and id passed are those of the cell at index.
		grid.performItemClick(grid.getChildAt(index), index, index);
		final View profile = view(main, "rookie_detail_profile");
		// The wait also needs scoutPoint above zero, so the casting click comes only after it is
		// set.
		Phone.await(() -> profile.findViewById(R.id.rookies_casting).getVisibility() == View.VISIBLE && main.scoutPoint > 0);
		return profile;
	}

	private static View view(final MainActivity main, final String tag) throws Exception {
		return Phone.screen(main, tag).getView();
	}

	private static String text(View root, int id) {
		return Phone.text(root.findViewById(id)).trim();
	}

	private static String shown(View root) {
		return Phone.text(root).replaceAll("\\s+", " ");
	}

}
