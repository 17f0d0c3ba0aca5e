/*
 * Tests the rookie list: the new and popular sort orders, the profile with its video and
 * popularity figures, the cover flow and its graph dialog, a list longer than fifteen rookies, and
 * leaving while the list is loading. Each test starts a new server, and most then open the home
 * screen and switch to the rookie list. Helpers read private fields by reflection (the YouTube
 * fragment's player, a graph bar's progress) and flatten view text to single spaces so that
 * multi-line labels can be compared as one string.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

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
import android.widget.GridView;
import android.widget.Spinner;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.dialog.PopularGraphDialog;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class RookieListTest {

	private RookiesServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
	}

	@Test
	public void listsRookiesByOrderAndOpensProfileWithVideoAndPopularity() throws Exception {
		final MainActivity main = Phone.home();
		final View list = popularList(main);
		GridView grid = (GridView) list.findViewById(R.id.gridGrid);
		// In popular order, position 1 is the second rookie, so the profile should show 8
		// favourites.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		final View profile = view(main, "rookie_detail_profile");
		// The video fragment is added after the profile loads, so the test waits for it before
		// reading its player.
		Phone.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.youtube_player_area) != null);
		assertEquals("8", text(profile, R.id.text_favorite_count));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.rookies_casting).getVisibility());
		// The player is read through a private field because the fragment offers no getter for it.
		assertEquals("bomi-prologue", player(main.getSupportFragmentManager().findFragmentById(R.id.youtube_player_area)).getVideoId());

		Phone.click(main, R.id.btnAbility);
		final View ability = view(main, "rookie_popular");
		// A "%" appears only once the popularity figures have loaded.
		Phone.await(() -> shown(ability).contains("%"));
		assertEquals("34.80%", text(ability, R.id.txt_rookiepercent));
		assertEquals("8", text(ability, R.id.txt_totalC));
		assertEquals("60%", text(ability, R.id.txt_male_casting_cnt));
		assertEquals("40%", text(ability, R.id.txt_female_casting_cnt));
	}

	@Test
	public void coverFlowKeepsTheOrderAndItsGraphScalesBarsByTheMaleTeens() throws Exception {
		MainActivity main = Phone.home();
		popularList(main);
		Phone.click(main, R.id.imageviewFlow);
		final View flow = view(main, "Rookies_List_type02");
		// Popular order is Ara, Bomi, Chan; the cover flow settles on the third.
		Phone.await(() -> "Chan".equals(text(flow, R.id.text_name)));
		assertEquals("/3", text(flow, R.id.text_max_list_count));

		Phone.click(main, R.id.btn_ability);
		// The graph dialog is the latest dialog once the ability button is clicked.
		final PopularGraphDialog graph = (PopularGraphDialog) ShadowDialog.getLatestDialog();
		// Chan: female 20s 20, male 10s 10, which scales every bar by 46 %.
		Phone.await(() -> progress(graph.findViewById(R.id.pb_exp20female)) == 9f);
		assertEquals(4f, progress(graph.findViewById(R.id.pb_exp10male)), 0f);
	}

	@Test
	public void moreThanFifteenRookiesAllGetACell() throws Exception {
		JSONArray rookies = server.store().getJSONArray("rookies");
		// Fourteen more rookies, copies of Chan, older than the seeded three: 17 in all.
		for (int n = 4; n <= 17; n++)
			rookies.put(new JSONObject(rookies.getJSONObject(2).toString()).put("rookieNum", n).put("nameEng", "Rookie" + n)
					.put("scoutCnt", 0).put("regdate", "2014-01-" + (10 + n) + " 10:00:00"));
		MainActivity main = Phone.home();
		main.toggleView("rookieList", false);
		final View list = view(main, "Rookies_List_type01");
		Phone.await(() -> shown(list).contains("3 Chan 8 Bomi 12 Ara"));
		// New order: Chan, Bomi, Ara, then Rookie17 down to Rookie4 in the 17th cell.
		GridView grid = (GridView) list.findViewById(R.id.gridGrid);
		// All 17 rookies have a cell, past the fifteen the test name mentions.
		assertEquals(17, grid.getAdapter().getCount());
		// Selecting the last position scrolls its cell into the layout so that its text can be
		// read.
		grid.setSelection(16);
		Phone.await(() -> shown(grid).contains("Rookie4"));
	}

	@Test
	public void leavingWhileTheListLoadsClosesItsProgress() throws Exception {
		MainActivity main = Phone.home();
		Dialog progress;
		// The stand-in server answers one request at a time: holding it keeps the list loading.
		synchronized (server) {
			main.toggleView("rookieList", false);
			Phone.screen(main, "Rookies_List_type01");
			progress = ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			// The phone turns: the screen and its list are destroyed and made again.
			main.recreate();
		}
		// Once the lock is released, settle lets the held request and the re-creation finish
		// before the checks.
		Phone.settle();
		assertTrue(main.isDestroyed());
		assertFalse("the destroyed list's progress dialog still shows", progress.isShowing());
	}

	/** The rookie grid (menu Rookies), switched to popular order: Ara 12, Bomi 8, Chan 3; new order first. */
	private static View popularList(MainActivity main) throws Exception {
		// Waits for new order first, then chooses spinner entry 1 and waits for popular order, so
		// the list returned is known to be sorted by popularity.
		main.toggleView("rookieList", false);
		final View list = view(main, "Rookies_List_type01");
		Phone.await(() -> shown(list).contains("3 Chan 8 Bomi 12 Ara"));
		((Spinner) list.findViewById(R.id.spinnerAlign)).setSelection(1);
		Phone.await(() -> shown(list).contains("12 Ara 8 Bomi 3 Chan"));
		return list;
	}

	private static YouTubePlayer player(Fragment frag) throws Exception {
		// The player is stored in a private field of YouTubePlayerSupportFragment.
		Field f = YouTubePlayerSupportFragment.class.getDeclaredField("player");
		f.setAccessible(true);
		return (YouTubePlayer) f.get(frag);
	}

	/** How far a graph bar is filled (its animation run to the end). */
	private static float progress(View bar) throws Exception {
		// settle runs the bar's fill animation to the end before the value is read.
		Phone.settle();
		// mProgress is declared on the superclass of the bar's class, so the lookup starts there.
		Field f = bar.getClass().getSuperclass().getDeclaredField("mProgress");
		f.setAccessible(true);
		return f.getFloat(bar);
	}

	private static View view(final MainActivity main, final String tag) throws Exception {
		return Phone.screen(main, tag).getView();
	}

	private static String text(View root, int id) {
		return Phone.text(root.findViewById(id)).trim();
	}

	private static String shown(View root) {
		// Collapses each run of whitespace to one space, so "3\nChan" becomes "3 Chan".
		return Phone.text(root).replaceAll("\\s+", " ");
	}

}
