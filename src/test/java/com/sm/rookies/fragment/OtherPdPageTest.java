/*
 * Opens another PD's page in three ways. From a ranking row it appears as the otherpdpage fragment
 * inside MainActivity. From a search result it appears as a separate activity. Setting the PD
 * number directly opens it too. The fragment page's rookie and badge buttons open the
 * Rookies_List_type03 and badge fragments, while the activity page opens OtherRookiesListActivity
 * and BadgeActivity. minaFromRanking reopens the ranking each time, because the buttons replace
 * the page.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.BadgeActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.activity.OtherRookiesListActivity;
import com.sm.rookies.dialog.BadgeDialog;
import com.sm.rookies.dialog.IdCardDialog;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class OtherPdPageTest {

	private RookiesServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		main = Phone.home();
	}

	@Test
	public void anotherPdsPageFromTheRankingShowsTheirCardRookiesAndBadges() throws Exception {
		Fragment page = minaFromRanking();
		String shown = Phone.text(page.getView());
		// The level and progress follow exp/100%5+1 and exp%100; for example, 120 exp gives LV.2
		// and 20/100.
		assertTrue(shown, shown.contains("Mina\n1\nDance fan\n") && shown.contains("LV.2\n20/100\n"));
		page.getView().findViewById(R.id.otherpdpage_pdcard_background).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof IdCardDialog);
		assertTrue(Phone.dialogText(), Phone.dialogText().contains("Mina") && Phone.dialogText().contains("1002"));
		// Dismissed so later getLatestDialog checks don't see this card.
		ShadowDialog.getLatestDialog().dismiss();

		page.getView().findViewById(R.id.btn_rookie).performClick();
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag("Rookies_List_type03") != null
			&& Phone.text(main.getSupportFragmentManager().findFragmentByTag("Rookies_List_type03").getView()).contains("Bomi"));
		// The page is opened again from the ranking, because the rookie button replaced it.
		Fragment again = minaFromRanking();
		again.getView().findViewById(R.id.btn_badge).performClick();
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag("badge") != null
			&& Phone.text(main.getSupportFragmentManager().findFragmentByTag("badge").getView()).contains("Cast your\nfirst rookie"));
	}

	@Test
	public void anotherPdsPageFromSearchOpensTheirRookiesAndBadges() throws Exception {
		Phone.click(main, R.id.ad_top_search_txt);
		Activity search = Phone.next();
		EditText edit = (EditText) search.findViewById(R.id.edit_search_search);
		edit.setText("mina");
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Phone.await(() -> search.findViewById(R.id.search_all_lv_pd_list) != null
			&& ((ListView) search.findViewById(R.id.search_all_lv_pd_list)).getAdapter().getCount() == 1);
		((ListView) search.findViewById(R.id.search_all_lv_pd_list)).performItemClick(null, 0, 0);
		Activity page = Phone.next();
		Phone.await(() -> Phone.text(page.getWindow().getDecorView()).contains("Mina"));

		Phone.click(page, R.id.rookies_view_btn);
		Activity rookies = Phone.next();
		assertEquals(OtherRookiesListActivity.class, rookies.getClass());
		Phone.await(() -> Phone.text(rookies.getWindow().getDecorView()).contains("Ara") && Phone.text(rookies.getWindow().getDecorView()).contains("Bomi"));
		// The badge button is on the PD page activity, which stays alive behind the rookies list.
		Phone.click(page, R.id.badge_btn);
		Activity badges = Phone.next();
		assertEquals(BadgeActivity.class, badges.getClass());
		Phone.await(() -> Phone.text(badges.getWindow().getDecorView()).contains("Check in\nonce"));
		badges.findViewById(R.id.badgeimage).performClick();
		// Tapping a badge on another PD's badge screen must not open a BadgeDialog.
		assertFalse(ShadowDialog.getLatestDialog() instanceof BadgeDialog);
	}

	@Test
	public void aPdWhoLeftShowsTheServerMessage() throws Exception {
		// Marks the PD numbered 1002 as out, which the next request for that page must turn into
		// the server's message.
		server.store().getJSONArray("pds").getJSONObject(1).put("out", true);
		main.setOtherPdNumber("1002");
		// With the number set first, toggling otherpdpage opens the page without going through the
		// ranking.
		main.toggleView("otherpdpage", false);
		Phone.await(() -> Phone.dialogText().contains("This PD does not exist."));
	}

	/** Opens the ranking from the menu and Mina's row in it. */
	private Fragment minaFromRanking() throws Exception {
		Phone.click(main, R.id.rankingBtn);
		Fragment[] f = new Fragment[1];
		// The one-slot array keeps the fragment the lambda found; the test waits for the fragment,
		// its view, and four rows before tapping row 0, which the next wait checks is Mina.
		Phone.await(() -> (f[0] = main.getSupportFragmentManager().findFragmentByTag("ranking_layout")) != null && f[0].getView() != null
			&& ((ListView) f[0].getView().findViewById(R.id.list_ranking)).getAdapter().getCount() == 4);
		((ListView) f[0].getView().findViewById(R.id.list_ranking)).performItemClick(null, 0, 0);
		Phone.await(() -> (f[0] = main.getSupportFragmentManager().findFragmentByTag("otherpdpage")) != null && f[0].getView() != null
			&& Phone.text(f[0].getView()).contains("Mina"));
		return f[0];
	}
}
