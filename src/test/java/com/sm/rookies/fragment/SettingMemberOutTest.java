/*
 * Drives the account-withdrawal screen of MainActivity against a fresh RookiesServer and checks
 * both what the app does and what the server stores. setUp opens the settings hub and then the
 * withdrawal fragment, keeping that fragment's root view in screen and the first seeded PD object
 * in pd. Each test picks a reason option and calls confirm, which taps OK and then a
 * MemberOutDialog button. It then checks the started activity, the latest toast and the pd fields
 * out, outOpt and outReason. openWithdrawal must run before anything reads screen.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.LoginActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.dialog.MemberOutDialog;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class SettingMemberOutTest {

	private MainActivity main;
	/**
	 * First seeded PD in the server's store; the tests read the withdrawal fields from this object
	 * after acting, without another request.
	 */
	private JSONObject pd;
	/**
	 * Root view of the withdrawal fragment; openWithdrawal replaces it on every visit because each
	 * visit creates a new fragment view.
	 */
	private View screen;

	@Before
	public void setUp() throws Exception {
		RookiesServer server = Phone.freshServer();
		pd = server.store().getJSONArray("pds").getJSONObject(0);
		main = Phone.home();
		// The hub must be opened here because openWithdrawal starts by waiting for the "setting"
		// screen.
		Phone.click(main, R.id.settingBtn);
		openWithdrawal();
	}

	/** Opens the withdrawal screen from the setting hub. */
	private void openWithdrawal() throws Exception {
		Phone.screen(main, "setting");
		Phone.click(main, R.id.setting_RelativeLayout_deleteMember);
		// The fragment transaction is committed later, so the lookup is polled until the tag
		// appears; reading getView before that would fail on null.
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag("setting_member_out") != null);
		// Lets pending layout work finish so findViewById on the new view finds its inflated
		// children.
		Phone.settle();
		screen = main.getSupportFragmentManager().findFragmentByTag("setting_member_out").getView();
		// Each call removes one queued intent, so the empty loop drains the queue; the later
		// getNextStartedActivity checks then see only activities started after the screen opened.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
	}

	@Test
	public void withdrawalSendsTheReasonAndTheAccountCanNoLongerLogIn() throws Exception {
		// opt_4 is the option that shows the free-text field, so the typed reason is the one the
		// server must store.
		screen.findViewById(R.id.opt_4).performClick();
		((EditText) screen.findViewById(R.id.et_txt)).setText("Too busy");
		confirm(R.id.btnOutFort);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals(main.getString(R.string.txt_member_out_info05), ShadowToast.getTextOfLatestToast());
		// The server stores the option as the string "4" and the free text unchanged.
		assertTrue(pd.getBoolean("out"));
		assertEquals("4", pd.getString("outOpt"));
		assertEquals("Too busy", pd.getString("outReason"));

		// Starts LoginActivity with the intent the app sent and signs in with the same
		// credentials; the account is gone, so a dialog explains it and no activity starts.
		LoginActivity login = Phone.open(LoginActivity.class, next);
		Phone.type(login, R.id.id_login_email, Phone.EMAIL);
		Phone.type(login, R.id.id_login_pw, Phone.PASSWORD);
		Phone.click(login, R.id.id_login_btn);
		Phone.await(() -> Phone.dialogText().contains("There is no account with this e-mail."));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void withdrawalOnASecondVisitStillLeadsToLogin() throws Exception {
		// Talking, seen first, keeps its loader 1.
		main.toggleView("talking", false);
		Phone.screen(main, "talking_layout");
		Phone.settle();
		main.toggleView("setting", false);
		// Two open-and-back rounds mean the third visit uses a fragment manager that has already
		// created and removed this fragment once; the withdrawal must still lead to login.
		for (int visit = 0; visit < 2; visit++) {
			openWithdrawal();
			screen.findViewById(R.id.btn_back).performClick();
			Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag("setting_member_out") == null);
		}
		openWithdrawal();
		screen.findViewById(R.id.opt_0).performClick();
		confirm(R.id.btnOutFort);
		assertEquals(LoginActivity.class, Phone.next().getClass());
		assertEquals(main.getString(R.string.txt_member_out_info05), ShadowToast.getTextOfLatestToast());
		assertTrue(pd.getBoolean("out"));
	}

	@Test
	public void aReasonMustBeChosenAndOnlyTheFreeOneKeepsText() throws Exception {
		// OK with no option chosen shows the txt_member_out_info04 message instead of
		// MemberOutDialog.
		screen.findViewById(R.id.btn_ok).performClick();
		Phone.await(() -> Phone.dialogText().contains(main.getString(R.string.txt_member_out_info04)));
		ShadowDialog.getLatestDialog().dismiss();

		screen.findViewById(R.id.opt_4).performClick();
		EditText reason = (EditText) screen.findViewById(R.id.et_txt);
		assertEquals(View.VISIBLE, reason.getVisibility());
		reason.setText("Too busy");
		// Choosing another option hides the field and empties it, so the text typed for opt_4 is
		// not sent with opt_1.
		screen.findViewById(R.id.opt_1).performClick();
		assertEquals(View.GONE, reason.getVisibility());
		assertEquals("", reason.getText().toString());

		// Keeping the membership closes the dialog and sends nothing.
		confirm(R.id.btnOutPresser);
		// optBoolean gives false when "out" was never written, which is the expected state here.
		assertFalse(pd.optBoolean("out"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void aRefusedWithdrawalShowsTheErrorAndStays() throws Exception {
		// Without a token the server refuses the request, so the app shows the server error dialog
		// and neither finishes nor starts login.
		pd.remove("token");
		screen.findViewById(R.id.opt_0).performClick();
		confirm(R.id.btnOutFort);
		Phone.await(() -> Phone.dialogText().contains(main.getString(R.string.txt_dialog_server_title)));
		Phone.await(() -> Phone.dialogText().contains("Your login has expired. Please log in again."));
		assertFalse(pd.optBoolean("out"));
		assertFalse(main.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Taps OK, then the given button of MemberOutDialog. */
	private void confirm(int button) throws Exception {
		screen.findViewById(R.id.btn_ok).performClick();
		// Checks that OK opened the confirmation and not a validation message before pressing a
		// button inside it.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MemberOutDialog);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		// Lets the network reply and its callbacks run before the caller asserts.
		Phone.settle();
	}
}
