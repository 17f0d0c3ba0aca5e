/*
 * Exercises the profile edit screen: the nickname duplicate check, local checks of nickname and
 * memo, and saving both to the server. setUp opens settings, then setting_pdinfo, and waits until
 * the fields show the seeded nickname "Tester" and memo "Trying things out", so every test starts
 * from those values. Outcomes are read from NickCheckDialog, from the message text that
 * Phone.dialogText returns, and from the pd object in the server's store.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.dialog.NickCheckDialog;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class SettingPDInfoTest {

	private MainActivity main;
	private JSONObject pd;

	@Before
	public void setUp() throws Exception {
		RookiesServer server = Phone.freshServer();
		pd = server.store().getJSONArray("pds").getJSONObject(0);
		main = Phone.home();
		Phone.click(main, R.id.settingBtn);
		show("setting");
		Phone.click(main, R.id.setting_RelativeLayout_editInfo);
		show("setting_pdinfo");
		// The fields are filled by a load that finishes after the fragment resumes, so both texts
		// are polled.
		Phone.await(() -> text(R.id.profileEdt).equals("Tester") && text(R.id.profileEdt_02).equals("Trying things out"));
	}

	@Test
	public void takenNicknameIsRefusedAndAFreeOneIsSavedWithTheMemo() throws Exception {
		// "Mina" is already taken, so the dialog shows txt_box_false and hides txt_box_true.
		assertTrue(check("Mina"));
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, refused.findViewById(R.id.txt_box_false).getVisibility());
		assertEquals(View.GONE, refused.findViewById(R.id.txt_box_true).getVisibility());
		refused.dismiss();

		Phone.type(main, R.id.profileEdt, "Newbie");
		Phone.type(main, R.id.profileEdt_02, "Hello there");
		// One save sends nickname and memo together; both fields change in pd.
		Phone.click(main, R.id.saveBtn);
		Phone.await(() -> Phone.dialogText().contains(main.getString(R.string.setting_saved_message)));
		assertEquals("Newbie", pd.getString("nickname"));
		assertEquals("Hello there", pd.getString("pdMemo"));
		ShadowDialog.getLatestDialog().dismiss();
		// The PD page shows the new name, so the app's own copy of the PD info was updated as well
		// as the server's.
		show("pdpage");
		Phone.await(() -> text(R.id.pdPageNickNameText).equals("Newbie"));
	}

	/** A nickname the server refuses on save brings no saved message and stays on the screen. */
	@Test
	public void aRefusedSaveShowsNoSavedMessageAndStays() throws Exception {
		Phone.type(main, R.id.profileEdt, "Mina");
		Phone.click(main, R.id.saveBtn);
		// Uses settle instead of await because the check that follows is for an absence.
		Phone.settle();
		assertFalse(Phone.dialogText().contains(main.getString(R.string.setting_saved_message)));
		assertEquals("Tester", pd.getString("nickname"));
		// Asserts the edit screen is still the resumed one.
		show("setting_pdinfo");
	}

	@Test
	public void namesAndMemosOutsideTheRulesAreRefusedBeforeAsking() throws Exception {
		// 17 Latin letters are refused, while eight Hangul syllables, counted as 16, pass below,
		// so the longest nickname allowed is 16.
		assertRefused("abcdefghijklmnopq", "", R.id.dupChkBtn, R.string.nick_too_long);
		// Hangul counts twice: nine syllables are 18.
		assertRefused("가나다라마바사아자", "", R.id.saveBtn, R.string.nick_too_long);
		assertRefused("bad/name", "", R.id.dupChkBtn, R.string.nick_invalid_chars);
		// The memo is checked for the same forbidden characters, and the check runs on save as
		// well as on the duplicate check.
		assertRefused("Free1", "no/slash", R.id.saveBtn, R.string.nick_invalid_chars);
		// None of the refused cases reached the server.
		assertEquals("Tester", pd.getString("nickname"));
		assertEquals("Trying things out", pd.getString("pdMemo"));

		assertTrue(check("가나다라마바사아"));
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.txt_box_true).getVisibility());
	}

	private void assertRefused(String nick, String memo, int button, int message) throws Exception {
		// Both fields are typed every time so text from an earlier case cannot carry into the next
		// one.
		Phone.type(main, R.id.profileEdt, nick);
		Phone.type(main, R.id.profileEdt_02, memo);
		Phone.click(main, button);
		Phone.settle();
		// The nickname is the assertion message, which shows which case failed.
		assertTrue(nick, Phone.dialogText().contains(main.getString(message)));
		ShadowDialog.getLatestDialog().dismiss();
	}

	/** Types the nickname, taps the check, and tells whether NickCheckDialog came up. */
	private boolean check(String nick) throws Exception {
		Phone.type(main, R.id.profileEdt, nick);
		Phone.click(main, R.id.dupChkBtn);
		Phone.await(() -> ShadowDialog.getLatestDialog() instanceof NickCheckDialog && ShadowDialog.getLatestDialog().isShowing());
		// The dialog quotes the name it checked; matching the quotes confirms it answered for this
		// name and not a previous one.
		return Phone.dialogText().contains("\"" + nick + "\"");
	}

	private String text(int id) {
		View v = main.findViewById(id);
		// Returns "" for a view not yet inflated, so the wait in setUp keeps polling instead of
		// throwing.
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	private void show(final String tag) throws Exception {
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null && main.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
	}
}
