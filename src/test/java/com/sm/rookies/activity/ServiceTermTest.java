/*
 * Checks the terms screen that login brings up. A user who has not agreed lands on
 * ServiceTermActivity, and ticking the three terms and agreeing moves on and stores "Y" in their
 * store entry. Agreeing with one term unticked only shows a message. pd finds a user's store entry
 * by email and throws an AssertionError naming it when none matches.
 */
package com.sm.rookies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.widget.TextView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceTermTest {

	/**
	 * A seeded user whose login leads to the terms; the third test reads "N" as this user's stored
	 * agreement.
	 */
	private static final String JUN = "jun@rookies.test";

	private RookiesServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
	}

	@Test
	public void agreeingToTheTermsLetsLoginGoOn() throws Exception {
		Activity terms = Phone.login(JUN, "jun12345");
		assertEquals(ServiceTermActivity.class, terms.getClass());
		agreeAll(terms);
		// After agreement, a new user goes on to the join result screen.
		assertEquals(JoinResultActivity.class, Phone.next().getClass());
		assertEquals("Y", pd(JUN).getString("agree"));
	}

	@Test
	public void termsAskedByTheLoginAnswerUseTheSavedLogin() throws Exception {
		// Setting the tester's agreement to "F" makes login ask for the terms; agreeing then leads
		// to attendance, not the join result.
		pd(Phone.EMAIL).put("agree", "F");
		Activity terms = Phone.login(Phone.EMAIL, Phone.PASSWORD);
		assertEquals(ServiceTermActivity.class, terms.getClass());
		agreeAll(terms);
		assertEquals(AttendanceActivity.class, Phone.next().getClass());
		assertEquals("Y", pd(Phone.EMAIL).getString("agree"));
	}

	@Test
	public void everyTermMustBeTicked() throws Exception {
		Activity terms = Phone.login(JUN, "jun12345");
		Phone.click(terms, R.id.term_member_check);
		Phone.click(terms, R.id.term_use_check);
		// The privacy term is left unticked, so agreeing must stop at a dialog.
		Phone.click(terms, R.id.term_agree_btn);
		assertEquals(terms.getString(R.string.terms_need_agree),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMessage)).getText().toString());
		// Settling first lets any started activity be recorded, so the null check means something.
		Phone.settle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals("N", pd(JUN).getString("agree"));
	}

	private static void agreeAll(Activity terms) {
		Phone.click(terms, R.id.term_member_check);
		Phone.click(terms, R.id.term_use_check);
		Phone.click(terms, R.id.term_private_check);
		Phone.click(terms, R.id.term_agree_btn);
	}

	private JSONObject pd(String email) throws Exception {
		JSONArray pds = server.store().getJSONArray("pds");
		for (int i = 0; i < pds.length(); i++)
			if (pds.getJSONObject(i).getString("email").equals(email))
				return pds.getJSONObject(i);
		throw new AssertionError(email);
	}
}
