/*
 * Logs in with today's check-in already stored, opens settings, and drives the logout dialog
 * twice. Cancel must start no activity and keep the PD's token in the store. OK must start
 * LoginActivity, finish MainActivity, and remove the token.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import android.app.Dialog;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.LoginActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.dialog.logOutDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

	private JSONObject me;

	@Before
	public void setUp() throws Exception {
		me = Phone.freshServer().store().getJSONArray("pds").getJSONObject(0);
		// Today's date in Asia/Seoul is added to attend, so the login goes straight to
		// MainActivity.
		me.getJSONArray("attend").put(LocalDate.now(ZoneId.of("Asia/Seoul")).toString());
	}

	@Test
	public void logOutFromSettingsGoesBackToLogin() throws Exception {
		final MainActivity main = (MainActivity) Phone.login(Phone.EMAIL, Phone.PASSWORD);
		Phone.settle();
		Phone.click(main, R.id.settingBtn);
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.btn_logout) != null;
			}
		});

		// cancel keeps the PD logged in
		Phone.click(main, R.id.btn_logout);
		logOutDialog().findViewById(R.id.cancleBtn).performClick();
		Phone.settle();
		// A null next activity shows that cancel started nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTrue(me.has("token"));

		Phone.click(main, R.id.btn_logout);
		logOutDialog().findViewById(R.id.okBtn).performClick();
		assertEquals(LoginActivity.class, Phone.next().getClass());
		assertTrue(main.isFinishing());
		assertFalse(me.has("token"));
	}

	private static Dialog logOutDialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Both the type and isShowing are checked, so a dialog that was shown and dismissed
		// earlier cannot pass.
		assertTrue(d instanceof logOutDialog && d.isShowing());
		return d;
	}
}
