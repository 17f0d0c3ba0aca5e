/*
 * Covers the login screen and where a login leads, against a fresh server whose store is read to
 * check saved tokens and device ids. Successful logins are routed by the PD's rookies, the
 * first-rookie flag and whether today is attended. Refused logins must show a message and start
 * nothing, which refusal checks. The auto-login test runs the splash screen after several logins
 * to see whether the saved login is used, refused after its token goes stale, or dropped when
 * unticked.
 */
package com.sm.rookies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.Callable;

import org.json.JSONArray;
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
import android.widget.TextView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.SplashActivity;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.SharedPref;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private RookiesServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void loginGoesToAttendanceWhenTodayIsNotAttended() throws Exception {
		Activity next = Phone.login(Phone.EMAIL, Phone.PASSWORD);
		assertEquals(AttendanceActivity.class, next.getClass());
		assertEquals("Tester", ((TextView) next.findViewById(R.id.txtNickName)).getText().toString());
		assertEquals("355000000000001", pd(Phone.EMAIL).getString("deviceid"));
		// The token the server stored for the PD is the one saved in Prefs.
		assertEquals(pd(Phone.EMAIL).getString("token"), Prefs.getInstance(app).getToken());
	}

	@Test
	public void badInputIsRefusedWithItsMessage() throws Exception {
		// An empty email, an email without a domain, and passwords of 5 and 33 characters are
		// caught on the phone with local messages.
		assertEquals(app.getString(R.string.login_null_id), refusal("", Phone.PASSWORD));
		assertEquals(app.getString(R.string.login_err_id), refusal("tester@", Phone.PASSWORD));
		assertEquals(app.getString(R.string.login_err_pw), refusal(Phone.EMAIL, "12345"));
		assertEquals(app.getString(R.string.login_err_pw), refusal(Phone.EMAIL, "123456789012345678901234567890123"));
		// 6 and 32 characters pass the check and reach the server, which refuses the password
		assertEquals("The password is not correct.", refusal(Phone.EMAIL, "123456"));
		assertEquals("The password is not correct.", refusal(Phone.EMAIL, "12345678901234567890123456789012"));
	}

	@Test
	public void loginRoutesByRookiesAndAttendance() throws Exception {
		JSONObject me = pd(Phone.EMAIL);
		JSONArray rookies = me.getJSONArray("rookies");
		me.put("rookies", new JSONArray());
		// With no rookies, the PD goes to the join-result welcome.
		assertEquals(JoinResultActivity.class, Phone.login(Phone.EMAIL, Phone.PASSWORD).getClass());

		me.put("rookies", rookies);
		// The first-rookie flag sends login to main even though today is not attended.
		SharedPref.setUserInfo("ROOKIES_FIRST", "Y", app);
		assertEquals(MainActivity.class, Phone.login(Phone.EMAIL, Phone.PASSWORD).getClass());

		SharedPref.setUserInfo("ROOKIES_FIRST", null, app);
		// With the flag cleared, attending today is what routes to main.
		me.getJSONArray("attend").put(LocalDate.now(ZoneId.of("Asia/Seoul")).toString());
		assertEquals(MainActivity.class, Phone.login(Phone.EMAIL, Phone.PASSWORD).getClass());
	}

	@Test
	public void autoLoginRunsAtTheNextStartOnlyWhenTicked() throws Exception {
		// Marks the guide as seen so that splash does not show it.
		Prefs.getInstance(app).setTutorialShow(true, true);
		Phone.login(Phone.EMAIL, Phone.PASSWORD);
		Phone.open(SplashActivity.class);
		// Splash logs in on its own with the saved login.
		assertEquals(AttendanceActivity.class, Phone.next().getClass());

		// a stale token: the login screen tells why
		pd(Phone.EMAIL).remove("token");
		Phone.open(SplashActivity.class);
		Activity login = Phone.next();
		assertEquals(LoginActivity.class, login.getClass());
		// Lets the login screen show the expiry dialog.
		Phone.settle();
		assertEquals("Your login has expired. Please log in again.", message());

		// unticked: the next start asks again
		Phone.click(login, R.id.id_login_autologin_btn);
		Phone.type(login, R.id.id_login_email, Phone.EMAIL);
		Phone.type(login, R.id.id_login_pw, Phone.PASSWORD);
		// This login runs with the box unticked by the click above, so it is not used at the next
		// start.
		Phone.click(login, R.id.id_login_btn);
		Phone.next();
		Phone.open(SplashActivity.class);
		assertEquals(LoginActivity.class, Phone.next().getClass());
	}

	/** The message the login screen shows for this input, which must start no other screen. */
	private String refusal(String email, String password) throws Exception {
		LoginActivity login = Phone.open(LoginActivity.class);
		Phone.type(login, R.id.id_login_email, email);
		Phone.type(login, R.id.id_login_pw, password);
		Phone.click(login, R.id.id_login_btn);
		// Waits for any message dialog, then settles so that a screen started late would still be
		// caught by the check below.
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				return message().length() > 0;
			}
		});
		Phone.settle();
		// getNextStartedActivity returns null when no activity was started since the last one was
		// taken.
		assertNull(shadowOf(app).getNextStartedActivity());
		return message();
	}

	/** The message of the MessageTypeDialog on top, or "". */
	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.textMessage);
		return t == null ? "" : t.getText().toString();
	}

	private JSONObject pd(String email) throws Exception {
		JSONArray pds = server.store().getJSONArray("pds");
		for (int i = 0; i < pds.length(); i++)
			if (pds.getJSONObject(i).getString("email").equals(email))
				return pds.getJSONObject(i);
		// An unknown email fails the test with that email as its message.
		throw new AssertionError(email);
	}
}
