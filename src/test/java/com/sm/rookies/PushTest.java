/*
 * Exercises push handling by sending the broadcast that the app's receiver listens for. It then
 * reads the posted notifications, the badge-count broadcasts and each notification's saved tap
 * intent through Robolectric shadows. openFromNotification replays a tap through SplashActivity
 * and any guide until MainActivity appears. fragment then waits for the tagged screen to resume,
 * and shown reads the dialog that screen opened.
 */
package com.sm.rookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.parse.ParseInstallation;
import com.sm.rookies.activity.GuideActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.dialog.NoticeDialog;
import com.sm.rookies.dialog.WeeklyPayDialog;
import com.sm.rookies.util.SharedPref;

import server.RookiesServer;

/** Push (ParsePushReceiver): the notification and badge, and the screen that MainActivity opens for it after login. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private RookiesServer server;

	@Before
	public void setUp() throws Exception {
		// A freshly seeded server for each test, so stored installations or attendance from an
		// earlier test do not carry over.
		server = Phone.freshServer();
		// Checked in today already, so each login goes straight to MainActivity.
		server.store().getJSONArray("pds").getJSONObject(0).getJSONArray("attend").put(LocalDate.now(ZoneId.of("Asia/Seoul")).toString());
	}

	@Test
	public void aPushPostsANotificationThatOpensItsNoticeAfterLogin() throws Exception {
		Phone.login(Phone.EMAIL, Phone.PASSWORD);
		push("{alert:'A notice for you',notice:{groupType:'R',seq:'3',title:'Stage news',contents:'Showcase on Friday',viewType:'A1'}}");
		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Exactly one notification is posted after a single push, because notifications from
		// earlier tests are not carried into this one.
		assertEquals(1, posted.size());
		assertEquals("A notice for you", String.valueOf(posted.get(0).tickerText));
		assertEquals(1, badge());

		MainActivity main = openFromNotification();
		// Waits for the home screen to resume first, because the notice dialog is looked for only
		// after that.
		fragment(main, "main_view");
		String text = shown(NoticeDialog.class);
		assertTrue(text, text.contains("Stage news") && text.contains("Showcase on Friday"));
	}

	@Test
	public void eachPushTypeOpensItsScreen() throws Exception {
		Phone.login(Phone.EMAIL, Phone.PASSWORD);
		// Each row holds the push's payload key, its groupType and the tag of the fragment
		// expected to resume. For example, a notice with groupType W must open setting_notice.
		String[][] cases = { {"training", "U", "training_layout"}, {"talking", "S", "talking_layout"}, {"reply", "U", "training_reply"},
			{"notice", "W", "setting_notice"}, {"notice", "A", "main_view"}, {"notice", "P", "main_view"} };
		for (String[] c : cases) {
			// Every case carries the same contents, but only the P case checks them, in
			// WeeklyPayDialog.
			push(new JSONObject().put("alert", "Look").put(c[0], new JSONObject().put("groupType", c[1]).put("seq", "1")
				.put("contents", "Your weekly pay: 50 cookies")).toString());
			MainActivity main = openFromNotification();
			fragment(main, c[2]);
			if (c[1].equals("P"))
				assertTrue(shown(WeeklyPayDialog.class).contains("50 cookies"));
		}
	}

	@Test
	public void badgeCountsPushesUntilTheAppOpensAndTheSoundFollowsThePushOption() throws Exception {
		// The options compared here: "1" must give vibrate only, and "2" must give sound plus
		// vibrate.
		SharedPref.setUserInfo("PUSH_OPTION", "1", app);
		push("{alert:'One'}");
		push("{alert:'Two'}");
		assertEquals(2, badge());
		// The first entry of the list is taken as the notification just posted.
		Notification last = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(Notification.DEFAULT_VIBRATE, last.defaults);
		SharedPref.setUserInfo("PUSH_OPTION", "2", app);
		push("{alert:'Three'}");
		assertEquals(3, badge());
		last = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, last.defaults);

		// Opening SplashActivity must reset PUSH_COUNT to "0", so the next push brings the badge
		// back to 1.
		Phone.open(SplashActivity.class);
		assertEquals("0", SharedPref.getUserInfo("PUSH_COUNT", app));
		push("{alert:'Four'}");
		assertEquals(1, badge());
	}

	@Test
	public void mainRegistersTheParseInstallationWithThePdsFields() throws Exception {
		Phone.login(Phone.EMAIL, Phone.PASSWORD);
		// The installation reaches the server asynchronously, so the test polls until the store
		// has an installations array.
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				return server.store().optJSONArray("installations") != null;
			}
		});
		JSONObject saved = server.store().getJSONArray("installations").getJSONObject(0);
		// Each saved field must match the seeded tester's pd data, and the local ParseInstallation
		// must hold the same pdNumber.
		assertEquals("1001", saved.getString("pdNumber"));
		assertEquals(1, saved.getInt("grade"));
		assertEquals(2, saved.getInt("gradeLevel"));
		assertEquals("Y", saved.getString("devicePushYN"));
		assertEquals(1, saved.getInt("loginStatus"));
		assertEquals("1001", ParseInstallation.getCurrentInstallation().getString("pdNumber"));
	}

	/** The text of the showing dialog of that type (home's event popup may lie over it). */
	private static String shown(Class<? extends Dialog> type) {
		// Returns the first matching dialog that is still showing; if none is showing, it fails
		// with the type's name.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (type.isInstance(d) && d.isShowing())
				return Phone.text(d.getWindow().getDecorView());
		throw new AssertionError("no " + type.getSimpleName() + " showing");
	}

	/** Parse's push router hands a received push to the app's receiver as this broadcast. */
	private void push(String data) throws Exception {
		// setPackage limits delivery to the app's own receivers.
		Intent intent = new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("com.parse.Data", data);
		app.sendBroadcast(intent);
		// settle gives the receiver time to run and post its notification before the caller checks
		// it.
		Phone.settle();
	}

	/** The count of the latest launcher badge update. */
	private int badge() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// The scan goes from the end, so the latest badge update wins; -1 means none was sent.
		for (int i = sent.size() - 1; i >= 0; i--)
			if (sent.get(i).getAction().equals("android.intent.action.BADGE_COUNT_UPDATE"))
				return Integer.parseInt(String.valueOf(sent.get(i).getExtras().get("badge_count")));
		return -1;
	}

	/** Taps the latest notification, and follows the app (guide, auto-login) to MainActivity. */
	private MainActivity openFromNotification() throws Exception {
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		// getSavedIntent returns the intent inside the PendingIntent without launching it.
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("Y", tap.getStringExtra("push_in"));
		Activity a = Phone.open(SplashActivity.class, tap);
		// Follows each activity the app starts. GuideActivity needs a btnStart click to move on,
		// and a chain that never reaches MainActivity fails in Phone.next's 30 s wait.
		while (!(a instanceof MainActivity)) {
			if (a instanceof GuideActivity)
				Phone.click(a, R.id.btnStart);
			a = Phone.next();
		}
		return (MainActivity) a;
	}

	private static Fragment fragment(final MainActivity main, final String tag) throws Exception {
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
				// isResumed shows the commit has run and the screen is live; the fragment is then
				// looked up again for the return.
				return f != null && f.isResumed();
			}
		});
		return main.getSupportFragmentManager().findFragmentByTag(tag);
	}
}
