/*
 * Checks the logged-in PD's own page and where each of its buttons leads. pdPage clicks the menu
 * button and waits for a pdpage fragment instance different from the one before, then for the "VOD
 * ticket" text, so each click starts on a freshly loaded page. screen returns the fragment with a
 * tag through Phone.screen. A separate test changes the stored token and expects the server's
 * expired-login message.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.LiveStreamingActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.dialog.IdCardDialog;
import com.sm.rookies.dialog.signPenDialog;
import com.sm.rookies.dialog.vodDialog;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class PdPageTest {

	private RookiesServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		main = Phone.home();
	}

	@Test
	public void myPageShowsMyInfoGradeAndItemsAndEachButtonOpensItsScreen() throws Exception {
		Fragment mine = pdPage();
		String page = Phone.text(mine.getView());
		JSONObject me = server.store().getJSONArray("pds").getJSONObject(0);
		assertTrue(page, page.contains("Tester\n") && page.contains("Trying things out\n"));
		// Level is exp/100%5+1; for example, 250 exp gives 2%5+1 = LV.3, and the next line's
		// progress 250%100 gives "50/100".
		assertTrue(page, page.contains("LV." + (me.getInt("exp") / 100 % 5 + 1) + "\n"));
		assertTrue(page, page.contains(me.getInt("exp") % 100 + "/100\n") && page.contains(me.getInt("point") + "\n"));
		assertTrue(page, page.contains("VOD ticket\n1\nSign pen\n1\n"));

		click(mine, R.id.idCardBtn);
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(card instanceof IdCardDialog && Phone.dialogText().contains("Tester"));
		((IdCardDialog) card).cardBadgeBtn.performClick();
		screen("badge");
		click(pdPage(), R.id.pointChargeBtn);
		screen("store_layout");
		click(pdPage(), R.id.badgeBtn);
		screen("badge");
		click(pdPage(), R.id.rookiesBtn);
		screen("rookieslist");
		click(pdPage(), R.id.settingBtn);
		screen("setting_pdinfo");
		click(pdPage(), R.id.myedBottomButton);
		screen("archive_layout");
		click(pdPage(), R.id.checkBtn);
		// checkBtn shows the calendar layout instead of opening a new fragment.
		Phone.await(() -> main.findViewById(R.id.calendarLayout).isShown());

		click(pdPage(), R.id.itemRelativeLayoutId1);
		assertEquals(vodDialog.class, ShadowDialog.getLatestDialog().getClass());
		// The VOD dialog's left button must start LiveStreamingActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_vod_left).performClick();
		assertEquals(LiveStreamingActivity.class.getName(),
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		click(pdPage(), R.id.itemRelativeLayoutId2);
		assertTrue(ShadowDialog.getLatestDialog() instanceof signPenDialog);
		// The sign-pen dialog's right button leads to the store.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sign_pen_right).performClick();
		screen("store_layout");
		click(pdPage(), R.id.archiveBottomButton);
		WebView web = (WebView) screen("cookie_layout").getView().findViewById(R.id.webViewCookie);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/rookies/cookiebox"));
		// The web view must be loaded with the PD's current token from the store as a token
		// header.
		assertEquals(server.store().getJSONArray("pds").getJSONObject(0).getString("token"), shadowOf(web).getLastAdditionalHttpHeaders().get("token"));
	}

	@Test
	public void anExpiredLoginShowsTheServerMessage() throws Exception {
		// The stored token no longer matches the one the app holds, so the page request must fail
		// with the server's message.
		server.store().getJSONArray("pds").getJSONObject(0).put("token", "other");
		Phone.click(main, R.id.pdPageBtn);
		Phone.await(() -> Phone.dialogText().contains("Your login has expired"));
	}

	/** Opens the PD page from the menu and waits for its data. */
	private Fragment pdPage() throws Exception {
		Fragment before = main.getSupportFragmentManager().findFragmentByTag("pdpage");
		Phone.click(main, R.id.pdPageBtn);
		// Comparing with the earlier instance keeps the wait from ending on an old pdpage fragment
		// still in the manager.
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag("pdpage") != before);
		Fragment f = screen("pdpage");
		Phone.await(() -> Phone.text(f.getView()).contains("VOD ticket"));
		return f;
	}

	private Fragment screen(String tag) throws Exception {
		return Phone.screen(main, tag);
	}

	private static void click(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
	}
}
