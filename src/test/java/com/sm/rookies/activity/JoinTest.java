/*
 * Exercises sign-up from the login screen: the duplicate checks for email and nickname, the join
 * button, mail confirmation and the first login afterwards. The fresh server's store is read to
 * see what was saved. check types a value, presses its check button and reads the answer dialog.
 * Join refuses to go on until both checks have passed, which the second test shows by leaving the
 * store's PD count unchanged.
 */
package com.sm.rookies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class JoinTest {

	private RookiesServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
	}

	@Test
	public void signUpConfirmsTheMailThenLoginAsksForTheTerms() throws Exception {
		JoinActivity join = openJoin();
		assertTrue(check(join, R.id.join_email, "new@rookies.test", R.id.join_email_check_btn));
		assertTrue(check(join, R.id.join_nick, "Newbie", R.id.join_nick_check_btn));
		Phone.type(join, R.id.join_pw, "newpass1");
		Phone.click(join, R.id.join_btn);
		Activity mail = Phone.next();
		assertEquals(ActivityEmailCertification.class, mail.getClass());
		assertTrue(((TextView) mail.findViewById(R.id.emailDesTV)).getText().toString().contains("new@rookies.test"));
		// New PDs are appended to the store, so the last entry is the one just made.
		JSONObject pd = last();
		assertEquals("new@rookies.test", pd.getString("email"));
		assertEquals("Newbie", pd.getString("nickname"));
		// The device id saved here is the same fixed value LoginTest sees at login.
		assertEquals("355000000000001", pd.getString("deviceid"));

		Phone.click(mail, R.id.verification);
		assertEquals(LoginActivity.class, Phone.next().getClass());
		// Logging in with the new account opens the service-terms screen.
		assertEquals(ServiceTermActivity.class, Phone.login("new@rookies.test", "newpass1").getClass());
		// Signed up from the English app, the PD stays English.
		assertEquals(1, com.sm.rookies.preference.Prefs.getInstance(RuntimeEnvironment.getApplication()).getLanguage());
	}

	@Test
	public void takenEmailOrNicknameIsRefused() throws Exception {
		int pds = server.store().getJSONArray("pds").length();
		JoinActivity join = openJoin();
		// The seeded email is taken, so this check fails.
		assertTrue(!check(join, R.id.join_email, Phone.EMAIL, R.id.join_email_check_btn));
		assertTrue(check(join, R.id.join_nick, "Newbie", R.id.join_nick_check_btn));
		Phone.type(join, R.id.join_pw, "newpass1");
		Phone.click(join, R.id.join_btn);
		// With the email check failed, the join button shows only the need-email message.
		assertEquals(join.getString(R.string.join_need_email_check), message());

		assertTrue(check(join, R.id.join_email, "new@rookies.test", R.id.join_email_check_btn));
		// A nickname already held by a seeded PD is refused.
		assertTrue(!check(join, R.id.join_nick, "mina", R.id.join_nick_check_btn));
		// The password typed earlier is still in its field.
		Phone.click(join, R.id.join_btn);
		assertEquals(join.getString(R.string.join_need_nick_check), message());
		Phone.settle();
		// No screen was started and no PD was added.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(pds, server.store().getJSONArray("pds").length());
	}

	private static JoinActivity openJoin() throws Exception {
		Phone.click(Phone.open(LoginActivity.class), R.id.id_login_join);
		return (JoinActivity) Phone.next();
	}

	/** Types the value, asks the server, and returns whether the answer dialog says it is free. */
	private static boolean check(JoinActivity join, int field, String value, int button) throws Exception {
		Phone.type(join, field, value);
		// Remembering the previous latest dialog keeps the wait from accepting a leftover answer
		// dialog from an earlier check.
		final Dialog before = ShadowDialog.getLatestDialog();
		Phone.click(join, button);
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d != before && d.isShowing() && d.findViewById(R.id.txt_box_true) != null;
			}
		});
		Dialog d = ShadowDialog.getLatestDialog();
		boolean free = d.findViewById(R.id.txt_box_true).getVisibility() == View.VISIBLE;
		// The true and false boxes must be opposites: exactly one is visible.
		assertEquals(free, d.findViewById(R.id.txt_box_false).getVisibility() != View.VISIBLE);
		// Dismissed so no answer dialog stays over the join screen for the next click.
		d.dismiss();
		return free;
	}

	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.textMessage);
		// Empty when the latest dialog is gone, hidden or has no textMessage view.
		return t == null ? "" : t.getText().toString();
	}

	private JSONObject last() throws Exception {
		JSONArray pds = server.store().getJSONArray("pds");
		return pds.getJSONObject(pds.length() - 1);
	}
}
