/*
 * Tests the talking quiz flow in Robolectric against a fresh RookiesServer store: the rookie grid
 * and its sort spinner, right and wrong answers, the dialogs that follow, and what the server
 * stores. setUp gives the first PD a second rookie, so the grid shows Ara and Bomi. The helpers
 * chain: talking() logs in and opens the screen, quiz() picks a cell and presses start, answer()
 * picks an option and replies, and dialog() waits for a shown dialog of a class. Assertions read
 * the server's JSON store directly, so they check what the server kept, not only what the screen
 * shows.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.dialog.keyLackDialog;
import com.sm.rookies.dialog.talkingFailDialog;
import com.sm.rookies.dialog.talkingInfoDialog;
import com.sm.rookies.dialog.talkingLevelUpDialog;
import com.sm.rookies.dialog.talkingSuccessDialog;
import com.sm.rookies.dialog.talkingSuccessLevelUp;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class TalkingTest {

	private RookiesServer server;
	private JSONObject pd;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		pd = server.store().getJSONArray("pds").getJSONObject(0);
		// Today's Korea date goes into attend before login, as in the other screen tests.
		pd.getJSONArray("attend").put(LocalDate.now(ZoneId.of("Asia/Seoul")).toString());
		// Rookie 2 is Bomi, whose solved entry the later tests read under the key "2".
		pd.getJSONArray("rookies").put(new JSONObject().put("rookieNum", 2).put("scoutDate", "2015-03-02"));
	}

	@Test
	public void listsInEachOrderAndAnswersRightAndWrong() throws Exception {
		final Fragment f = talking();
		// At start the screen shows a GI141029004 count of 3 and one clear, and the grid lists Ara
		// before Bomi.
		assertEquals("+3", text(f, R.id.tv_key_count));
		assertEquals("1", text(f, R.id.tv_clear_count));
		assertEquals("Ara Bomi", names(f));
		((Spinner) f.getView().findViewById(R.id.spinner_talking_form_align)).setSelection(2);
		// settle lets the spinner's selection event run before the wait; selection 2 orders the
		// grid Bomi first, and selection 1 restores Ara first.
		Phone.settle();
		Phone.await(() -> names(f).equals("Bomi Ara"));
		((Spinner) f.getView().findViewById(R.id.spinner_talking_form_align)).setSelection(1);
		Phone.await(() -> names(f).equals("Ara Bomi"));

		// Ara: 1 of 2 solved, so the right answer clears a level.
		Fragment d = quiz(f, 0);
		assertTrue(Phone.text(d.getView()).contains("What does Ara eat before a stage?"));
		// Radio 4 is the answer that gives Ara's level-up dialog, so the test treats it as
		// correct.
		answer(d, R.id.fragment_rookiesdetail_radio4);
		talkingSuccessLevelUp up = dialog(talkingSuccessLevelUp.class);
		up.findViewById(R.id.talking_yes_btn).performClick();
		talkingLevelUpDialog level = dialog(talkingLevelUpDialog.class);
		assertTrue(Phone.text(level.getWindow().getDecorView()).contains("LEVEL 1 CLEAR!"));
		// Ara's solved list grows from one quiz to two, 101 and 102.
		assertEquals("[101,102]", pd.getJSONObject("solved").getJSONArray("1").toString());
		// The GI141029004 count drops from 3 to 2 after Ara's quiz is started.
		assertEquals(2, pd.getJSONObject("items").getInt("GI141029004"));
		level.findViewById(R.id.talking_ok_btn).performClick();

		// Bomi: a wrong answer, then a right one without a level.
		d = quiz(shown("talking_layout"), 1);
		answer(d, R.id.fragment_rookiesdetail_radio2);
		talkingFailDialog fail = dialog(talkingFailDialog.class);
		// optJSONArray returns null when rookie 2 has no solved entry yet, and that case counts as
		// zero, so a wrong answer stores nothing either way.
		assertEquals(0, pd.getJSONObject("solved").optJSONArray("2") == null ? 0 : pd.getJSONObject("solved").getJSONArray("2").length());
		// Restart reloads talking_detail, and the wait for "best dance" makes sure the new
		// question is drawn before answering.
		fail.findViewById(R.id.fail_restart_btn).performClick();
		d = shown("talking_detail");
		Phone.await(() -> Phone.text(shown("talking_detail").getView()).contains("best dance"));
		answer(shown("talking_detail"), R.id.fragment_rookiesdetail_radio1);
		dialog(talkingSuccessDialog.class);
		assertEquals("[105]", pd.getJSONObject("solved").getJSONArray("2").toString());
		// Count trace: 3, then 2 after Ara's start, 1 after Bomi's wrong try, and 0 after the
		// restart, so every start, the restart included, costs one.
		assertEquals(0, pd.getJSONObject("items").getInt("GI141029004"));
	}

	@Test
	public void withoutKeysTheStoreIsOffered() throws Exception {
		Fragment f = talking();
		// The info dialog is opened and closed first, so its close button must leave the talking
		// screen usable.
		f.getView().findViewById(R.id.btn_talking_info).performClick();
		dialog(talkingInfoDialog.class).btnClose.performClick();

		// The list says 3 keys, but the server has none left: the quiz answers -41.
		pd.getJSONObject("items").put("GI141029004", 0);
		// quiz returns null here because the count is 0, so it skips the wait for a question.
		quiz(f, 0);
		keyLackDialog lack = dialog(keyLackDialog.class);
		// After the lack dialog, the fragment under talking_layout is no longer the instance the
		// test started with.
		assertTrue(shown("talking_layout") != f);
		lack.okBtn.performClick();
		shown("store_layout");
		// Once the store opens, pageName still reads "talking".
		assertEquals("talking", main.pageName);
	}

	/** A reply while no quiz is loaded (the server answered -42: all solved) sends nothing. */
	@Test
	public void aReplyWithoutALoadedQuizSendsNothing() throws Exception {
		Fragment f = talking();
		// The list says Bomi has a quiz left, but it was solved meanwhile.
		pd.getJSONObject("solved").put("2", new JSONArray().put(105));
		GridView grid = (GridView) f.getView().findViewById(R.id.gridview_layout);
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_picpicture).performClick();
		// start2 is the button quiz() picks when layout_talking_action is hidden.
		f.getView().findViewById(R.id.btn_talking_start2).performClick();
		Fragment d = shown("talking_detail");
		// There is no dialog to wait for, so settle lets the pending requests finish before the
		// answer and again before the checks.
		Phone.settle();
		answer(d, R.id.fragment_rookiesdetail_radio2);
		Phone.settle();
		assertEquals("[105]", pd.getJSONObject("solved").getJSONArray("2").toString());
		// The count stays 3, so no item was spent on a reply that had no quiz loaded.
		assertEquals(3, pd.getJSONObject("items").getInt("GI141029004"));
	}

	private Fragment talking() throws Exception {
		main = (MainActivity) Phone.login(Phone.EMAIL, Phone.PASSWORD);
		shown("main_view");
		main.toggleView("talking", false);
		Fragment f = shown("talking_layout");
		// A non-empty names() means the grid has drawn at least one filled cell.
		Phone.await(() -> names(f).length() > 0);
		return f;
	}

	private Fragment quiz(Fragment list, int cell) throws Exception {
		GridView grid = (GridView) list.getView().findViewById(R.id.gridview_layout);
		// The wait covers both the cell count and the picture view, since a cell can exist before
		// its picture is drawn.
		Phone.await(() -> grid.getAdapter().getCount() > cell && grid.getAdapter().getView(cell, null, grid).findViewById(R.id.iv_picpicture) != null);
		grid.getAdapter().getView(cell, null, grid).findViewById(R.id.iv_picpicture).performClick();
		// The screen has two start buttons, and the one inside a visible layout_talking_action is
		// the one to press.
		View start = list.getView().findViewById(R.id.layout_talking_action).getVisibility() == View.VISIBLE ? list.getView().findViewById(R.id.btn_talking_start)
				: list.getView().findViewById(R.id.btn_talking_start2);
		start.performClick();
		// The count is read from the store after the click; at 0 the detail may never show a
		// question, so the caller gets null and waits for the lack dialog itself.
		if (pd.getJSONObject("items").getInt("GI141029004") == 0)
			return null;
		Fragment d = shown("talking_detail");
		// A "?" in the text means a question arrived; a keyLackDialog ends the wait too, so this
		// helper works for both outcomes.
		Phone.await(() -> Phone.text(d.getView()).contains("?") || ShadowDialog.getLatestDialog() instanceof keyLackDialog);
		return d;
	}

	private void answer(Fragment quiz, int option) throws Exception {
		quiz.getView().findViewById(option).performClick();
		quiz.getView().findViewById(R.id.fragment_rookiesdetail_btn_reply).performClick();
	}

	/** The last dialog of that type that the app shows, waited for. */
	private <T> T dialog(final Class<T> type) throws Exception {
		// The one-slot array lets the lambda hand back its result; the loop keeps overwriting it,
		// so the last matching dialog still showing wins.
		final Object[] found = new Object[1];
		Phone.await(() -> {
			for (android.app.Dialog d : ShadowDialog.getShownDialogs())
				if (type.isInstance(d) && d.isShowing())
					found[0] = d;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	private Fragment shown(final String tag) throws Exception {
		return Phone.screen(main, tag);
	}

	private static String text(Fragment f, int id) {
		return Phone.text(f.getView().findViewById(id)).trim();
	}

	/** The names in the grid's filled cells, as its adapter draws them. */
	private static String names(Fragment f) {
		GridView grid = (GridView) f.getView().findViewById(R.id.gridview_layout);
		ListAdapter a = grid.getAdapter();
		StringBuilder sb = new StringBuilder();
		// A null adapter gives an empty string, and only cells whose mask view is visible count as
		// filled; their names are joined by single spaces.
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View cell = a.getView(i, null, grid);
			View mask = cell.findViewById(R.id.rl_cast_item_mask);
			if (mask != null && mask.getVisibility() == View.VISIBLE)
				sb.append(sb.length() > 0 ? " " : "").append(Phone.text(cell.findViewById(R.id.tv_name)).trim());
		}
		return sb.toString();
	}
}
