/*
 * Checks that the login screen's find-password link opens PasswordActivity over it. The page it
 * opens loads the members page in a WebView in the app's language: English by default, Korean
 * after setLanguage(0).
 */
package com.sm.rookies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.webkit.WebView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.preference.Prefs;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	@Before
	public void setUp() throws Exception {
		Phone.freshServer();
	}

	@Test
	public void theLoginLinkOpensTheFindPasswordPageInTheUsersLanguage() throws Exception {
		assertEquals("https://members.example/Account/Find?lang=en", findPage());
		Prefs.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).setLanguage(0, true);
		// Language 0 selects Korean, so the lang parameter becomes ko.
		assertEquals("https://members.example/Account/Find?lang=ko", findPage());
	}

	private static String findPage() throws Exception {
		LoginActivity login = Phone.open(LoginActivity.class);
		Phone.click(login, R.id.id_login_find_pw);
		PasswordActivity page = (PasswordActivity) Phone.next();
		// the login screen stays below it
		assertFalse(login.isFinishing());
		// The WebView shadow reports the last URL it loaded.
		return shadowOf((WebView) page.findViewById(R.id.webViewContent)).getLastLoadedUrl();
	}
}
