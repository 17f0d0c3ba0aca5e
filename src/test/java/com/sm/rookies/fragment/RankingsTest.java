/*
 * Checks the PD ranking (paging, sort order, and which page a row opens) and the rookie ranking in
 * ranking_chinmil. The first test adds 22 PDs so the list needs a second page. It expects 21 rows,
 * then 26 after the "more" control, and no growth after the second "more". The row helper renders
 * adapter row i, and screen returns the fragment with a tag. A changed token must bring the
 * server's expired-login message.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

	private RookiesServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		main = Phone.home();
	}

	@Test
	public void pdRankingPageByPageThenMyRowAndAnotherRow() throws Exception {
		JSONArray pds = server.store().getJSONArray("pds");
		// The fans get exp 1001 to 1022 and weekExp 1 to 22, so Fan22 has the most of both and
		// must rank first.
		for (int i = 1; i <= 22; i++)
			pds.put(new JSONObject().put("pdNumber", "" + (2000 + i)).put("email", "fan" + i + "@rookies.test").put("nickname", "Fan" + i)
				.put("exp", 1000 + i).put("weekExp", i));
		Phone.click(main, R.id.rankingBtn);
		Fragment ranking = screen("ranking_layout");
		ListView list = (ListView) ranking.getView().findViewById(R.id.list_ranking);
		Phone.await(() -> list.getAdapter().getCount() == 21);
		assertTrue(row(list, 0), row(list, 0).startsWith("1\nFan22\n"));
		// ": 24" agrees with Tester's row, which starts at rank 24 after paging.
		assertTrue(Phone.text(ranking.getView()), Phone.text(ranking.getView()).contains(": 24"));
		// Row 20 holds the more control; clicking it grows the list to 26, and clicking the one in
		// row 25 must add nothing.
		list.getAdapter().getView(20, null, list).findViewById(R.id.item_folder_layout_more).performClick();
		Phone.await(() -> list.getAdapter().getCount() == 26);
		assertTrue(row(list, 23), row(list, 23).startsWith("24\nTester\n"));
		list.getAdapter().getView(25, null, list).findViewById(R.id.item_folder_layout_more).performClick();
		Phone.settle();
		assertEquals(26, list.getAdapter().getCount());

		list.performItemClick(null, 0, 0);
		Fragment other = screen("otherpdpage");
		Phone.await(() -> Phone.text(other.getView()).contains("Fan22"));
		other.getView().findViewById(R.id.btn_back).performClick();
		Fragment again = screen("ranking_layout");
		ListView list2 = (ListView) again.getView().findViewById(R.id.list_ranking);
		((Spinner) again.getView().findViewById(R.id.spinner_ranking_align)).setSelection(1);
		Phone.await(() -> list2.getAdapter().getCount() == 21 && row(list2, 0).startsWith("1\nMina\n") && row(list2, 1).startsWith("2\nTester\n"));
		// Tapping the PD's own row opens pdpage, not otherpdpage.
		list2.performItemClick(null, 1, 0);
		Fragment mine = screen("pdpage");
		Phone.await(() -> Phone.text(mine.getView()).contains("Trying things out"));
		mine.getView().findViewById(R.id.backBtn).performClick();
		screen("ranking_layout");
	}

	@Test
	public void rookieRankingListsThatRookiesPdsAndTellsWhenItIsNotMine() throws Exception {
		Phone.click(main, R.id.rankingBtn);
		screen("ranking_layout").getView().findViewById(R.id.btn_ranking_chinmil_tab).performClick();
		Fragment chinmil = screen("ranking_chinmil");
		ListView list = (ListView) chinmil.getView().findViewById(R.id.list_rk);
		Phone.await(() -> list.getAdapter().getCount() == 3);
		assertTrue(row(list, 0), row(list, 0).startsWith("1\nMina\n"));
		assertTrue(Phone.text(chinmil.getView()), Phone.text(chinmil.getView()).contains(": 2"));
		Spinner rookies = (Spinner) chinmil.getView().findViewById(R.id.rk_Spinner01_ta);
		// Rookie choice 1 gives 2 rows with the "MY ROOKIE" text, choice 2 shows the empty layout,
		// and choice 0 brings back 3 rows with the empty layout gone.
		rookies.setSelection(1);
		Phone.await(() -> list.getAdapter().getCount() == 2 && Phone.text(chinmil.getView()).contains("MY ROOKIE"));
		rookies.setSelection(2);
		Phone.await(() -> chinmil.getView().findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
		rookies.setSelection(0);
		Phone.await(() -> list.getAdapter().getCount() == 3);
		assertEquals(View.GONE, chinmil.getView().findViewById(R.id.layout_empty).getVisibility());
		list.performItemClick(null, 0, 0);
		Fragment other = screen("otherpdpage");
		Phone.await(() -> Phone.text(other.getView()).contains("Mina"));
	}

	@Test
	public void anExpiredLoginShowsTheServerMessage() throws Exception {
		// With a token the app does not hold, opening the ranking must bring the server's
		// expired-login message.
		server.store().getJSONArray("pds").getJSONObject(0).put("token", "other");
		Phone.click(main, R.id.rankingBtn);
		Phone.await(() -> Phone.dialogText().contains("Your login has expired"));
	}

	private String row(ListView list, int i) {
		return Phone.text(list.getAdapter().getView(i, null, list));
	}

	private Fragment screen(String tag) throws Exception {
		return Phone.screen(main, tag);
	}
}
