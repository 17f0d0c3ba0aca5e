/*
 * Each test logs in for real and goes through home. The home helper waits for the alarm count
 * text, which is taken as the sign that home data loaded. The back helper presses the back key,
 * requires a new main_view fragment instance, and waits for loading again, so each loop step
 * starts from a freshly loaded home. Tests change the server store between steps (the banner link,
 * alarms, the token) and expect the app to pick up the change on the next load or request.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Instrumentation;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.SplashActivity;
import com.sm.rookies.activity.LiveStreamingActivity;
import com.sm.rookies.activity.LoginActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.dialog.IdCardDialog;

import server.RookiesServer;

/** Home (MainViewFragment): my rookies, the banners and the alarm count from the server, and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private RookiesServer server;
	/**
	 * Set in setUp to the store's first PD, so tests can change its token; today's date in
	 * Asia/Seoul is appended to its attend list.
	 */
	private JSONObject me;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		me = server.store().getJSONArray("pds").getJSONObject(0);
		// Checked in today already, so the login goes straight to MainActivity.
		me.getJSONArray("attend").put(LocalDate.now(ZoneId.of("Asia/Seoul")).toString());
	}

	@Test
	public void homeShowsMyRookiesBannersAndAlarmCount() throws Exception {
		MainActivity main = home();
		// tester's alarms in the seed: the notice for all, a rookie update and a reply.
		assertEquals("+3", ((TextView) main.findViewById(R.id.txt_main_view_alarm_count)).getText().toString());
		Gallery flow = (Gallery) main.findViewById(R.id.coverflow_main_myrookies);
		// The seed gives this PD exactly one rookie in the cover flow, Ara.
		assertEquals(1, flow.getAdapter().getCount());
		assertTrue(Phone.text(flow).contains("Ara"));
		final ImageView wide = (ImageView) main.findViewById(R.id.image_main_livebanner_third);
		// The banner image is set after the home data, so the test waits for its drawable before
		// clicking.
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				return wide.getDrawable() != null;
			}
		});
		// The seed's wide banner links to ROOKIES.
		wide.performClick();
		fragment(main, "rookieslist");
	}

	@Test
	public void eachBannerLinkOpensItsScreen() throws Exception {
		// Each pair maps a banner link value to the fragment tag it must open; the three PRODUCING
		// kinds all land on curation_layout, and the empty tag marks LIVE, which starts
		// LiveStreamingActivity instead.
		String[][] links = { {"ROOKIES", "rookieslist"}, {"TRAINING", "training_layout"}, {"TALKING", "talking_layout"},
			{"PRODUCING", "curation_layout"}, {"PRODUCING_FORUM", "curation_layout"}, {"PRODUCING_PROPOSAL", "curation_layout"},
			{"RANKING_PD", "ranking_layout"}, {"RANKING_ROOKIE", "ranking_chinmil"}, {"EVENT", "event"}, {"BADGE", "badge"},
			{"ARCHIVE", "archive_layout"}, {"STORE", "store_layout"}, {"LIVE", ""} };
		JSONObject banner = server.store().getJSONObject("main").getJSONObject("left");
		// The rookie and seq are both 2; only the PRODUCING_PROPOSAL step reads the seq back, as
		// main.curationSeq.
		banner.put("rookie", 2).put("seq", 2);
		MainActivity main = null;
		for (String[] link : links) {
			banner.put("link", link[0]);
			// The first pass logs in; later passes use back, whose new home fragment must load the
			// link that was just put into the store.
			if (main == null)
				main = home();
			else
				back(main);
			// In this test, the fourth banner image shows the store's "left" banner.
			Phone.click(main, R.id.image_main_livebanner_four);
			if (link[1].isEmpty())
				assertEquals(LiveStreamingActivity.class, Phone.next().getClass());
			else
				fragment(main, link[1]);
			// Only the proposal link is checked to hand the banner's seq (2) and the name
			// "PROPOSAL" to MainActivity.
			if (link[0].equals("PRODUCING_PROPOSAL"))
				assertEquals("2 PROPOSAL", main.curationSeq + " " + main.curationNmae);
		}
	}

	@Test
	public void coverFlowAndHomeButtonsOpenTheirScreens() throws Exception {
		MainActivity main = home();
		int[][] buttons = { {R.id.coverflow_options_gallery}, {R.id.coverflow_options_talking}, {R.id.coverflow_options_schedule},
			{R.id.coverflow_options_archive}, {R.id.btn_main_view_menu_info1}, {R.id.btn_main_view_menu_info2},
			{R.id.btn_main_view_menu_info3}, {R.id.btn_main_view_menu_info4}, {R.id.btn_main_view_alarm} };
		// tags[i] pairs with buttons[i]; the first four buttons sit in the cover-flow options
		// menu, which coverflow_btn_rookie_info must open first.
		String[] tags = { "rookie_gallery", "talking_layout", "training_detail", "archive_layout", "rookieslist", "talking_layout",
			"training_layout", "curation_layout", "training_sign_comp" };
		for (int i = 0; i < tags.length; i++) {
			if (i > 0)
				back(main);
			if (i < 4) {
				Phone.click(main, R.id.coverflow_btn_rookie_info);
				assertEquals(View.VISIBLE, main.findViewById(R.id.layout_coverflow_options_menus).getVisibility());
			}
			Phone.click(main, buttons[i][0]);
			fragment(main, tags[i]);
		}
		back(main);
		Gallery flow = (Gallery) main.findViewById(R.id.coverflow_main_myrookies);
		// Clicking the selected cover-flow item must open that rookie's profile.
		flow.performItemClick(flow.getSelectedView(), flow.getSelectedItemPosition(), flow.getSelectedItemId());
		fragment(main, "rookie_detail_profile");
		back(main);
		Phone.click(main, R.id.layout_main_pd_icon);
		assertTrue(ShadowDialog.getLatestDialog() instanceof IdCardDialog);
	}

	@Test
	public void alarmIconLightsUntilTheFeedIsSeenThenOnlyForNewAlarms() throws Exception {
		MainActivity main = home();
		// Robolectric's getCreatedFromResId gives the drawable resource behind the background, so
		// icons are compared by resource id.
		assertEquals(R.drawable.ico_category_more_alarm_01_on, alarmIcon(main));
		Phone.click(main, R.id.btn_main_view_alarm);
		fragment(main, "training_sign_comp");
		back(main);
		assertEquals(R.drawable.ico_category_more_alarm_01, alarmIcon(main));
		// The new alarm is added while home is away; the next home load must count 4 and light the
		// icon again, because this alarm was not yet seen.
		server.store().getJSONArray("alarms").put(new JSONObject("{seq:9,pdNumber:'1001',obj:'rookies',groupType:'C',rookieNum:1,"
			+ "date:'2015-03-04 09:00:00'}"));
		Phone.click(main, R.id.btn_main_view_menu_info1);
		fragment(main, "rookieslist");
		back(main);
		assertEquals("+4", ((TextView) main.findViewById(R.id.txt_main_view_alarm_count)).getText().toString());
		assertEquals(R.drawable.ico_category_more_alarm_01_on, alarmIcon(main));
	}

	@Test
	public void expiredSessionLogsOut() throws Exception {
		MainActivity main = home();
		Phone.click(main, R.id.btn_main_view_alarm);
		fragment(main, "training_sign_comp");
		// The PD's stored token changes after login, so the app's next request carries a token the
		// server no longer holds; the back press must then lead to LoginActivity and finish
		// MainActivity.
		me.put("token", "logged-in-elsewhere");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(LoginActivity.class, Phone.next().getClass());
		assertTrue(main.isFinishing());
	}

	/** A menu choice still opens its screen when the state is saved before the delayed commit runs. */
	@Test
	public void menuChoiceStillOpensWhenTheStateIsSavedDuringTheMenuDelay() throws Exception {
		MainActivity main = home();
		// Passing false to toggleView starts the menu-driven switch, whose commit runs after a
		// delay.
		main.toggleView("ranking", false);
		// As when the user leaves the app while the menu slides shut.
		Instrumentation system = ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation");
		system.callActivityOnSaveInstanceState(main, new Bundle());
		// The delayed commit runs only after the state has been saved.
		Phone.settle();
		fragment(main, "ranking_layout");
	}

	@Test
	public void withNoPdSignedInHomeGoesBackToSplash() throws Exception {
		// As when the system brings MainActivity back in a new process.
		MainActivity restored = Phone.open(MainActivity.class);
		assertEquals(SplashActivity.class, Phone.next().getClass());
		assertTrue(restored.isFinishing());
	}

	private MainActivity home() throws Exception {
		MainActivity main = (MainActivity) Phone.login(Phone.EMAIL, Phone.PASSWORD);
		loaded(main);
		return main;
	}

	/** Goes back to home with the back key, and waits for its data. */
	private void back(MainActivity main) throws Exception {
		// The old fragment is kept so the test can assert that back built a new home instance
		// instead of showing the same one.
		Fragment old = main.getSupportFragmentManager().findFragmentByTag("main_view");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Fragment home = fragment(main, "main_view");
		assertTrue(home != old);
		loaded(main);
	}

	private void loaded(final MainActivity main) throws Exception {
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				TextView count = (TextView) main.findViewById(R.id.txt_main_view_alarm_count);
				// The view may not be inflated yet, hence the null check; non-empty count text
				// marks the home data as loaded.
				return count != null && count.getText().length() > 0;
			}
		});
	}

	private static Fragment fragment(final MainActivity main, final String tag) throws Exception {
		return Phone.screen(main, tag);
	}

	private static int alarmIcon(MainActivity main) {
		return shadowOf(main.findViewById(R.id.btn_main_view_alarm).getBackground()).getCreatedFromResId();
	}
}
