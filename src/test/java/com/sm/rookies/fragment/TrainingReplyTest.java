/*
 * Tests the training comments screen in Robolectric against a fresh server store: listing with the
 * title bar count, sending and deleting, the two filter menus, refusal of empty or special text,
 * recovery after a refused request, paging and the encoding of "&" and "=". replies() reaches the
 * screen through login, training, the day's detail and its reply button, and send() types into the
 * input and presses send. titles(), deletable() and rows() read what the list adapter draws. The
 * checks also read the server store's replies array, so they show what was really saved.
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
import org.robolectric.shadows.ShadowToast;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.view.CustomProgressDialog;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class TrainingReplyTest {

	private RookiesServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		JSONObject pd = server.store().getJSONArray("pds").getJSONObject(0);
		// Today's Korea date goes into attend before login, as in the other screen tests.
		pd.getJSONArray("attend").put(LocalDate.now(ZoneId.of("Asia/Seoul")).toString());
	}

	@Test
	public void listsAddsAndDeletesAComment() throws Exception {
		final Fragment f = replies();
		// The store starts with two comments for Ara, so the title bar shows "(2)".
		assertEquals("(2)", Phone.text(f.getView().findViewById(R.id.txt_include_titlebar_title2)).trim());
		assertEquals("Great practice today|Thank you for cheering!", titles(f));
		// The two seeded comments come from other PDs, so neither shows a delete button.
		assertEquals("", deletable(f));

		send(f, "Go Ara!");
		// The new comment is listed first, ahead of the two seeded ones.
		Phone.await(() -> titles(f).equals("Go Ara!|Great practice today|Thank you for cheering!"));
		assertEquals("(3)", Phone.text(f.getView().findViewById(R.id.txt_include_titlebar_title2)).trim());
		// A successful send clears the input.
		assertEquals("", ((EditText) f.getView().findViewById(R.id.chat_txt)).getText().toString());
		assertEquals("Go Ara!", deletable(f));
		// The comment is looked up by pdNumber 1001; the extras that another test seeds use 1002
		// and do not match.
		JSONObject mine = replies(1001);
		assertEquals("Go Ara!", mine.getString("title"));
		assertEquals(1, mine.getInt("rookieNum"));

		row(f, 0).findViewById(R.id.btn_delete).performClick();
		Phone.await(() -> titles(f).equals("Great practice today|Thank you for cheering!"));
		assertEquals("(2)", Phone.text(f.getView().findViewById(R.id.txt_include_titlebar_title2)).trim());
		// After the delete, the store holds no reply for pdNumber 1001.
		assertEquals(null, replies(1001));
	}

	@Test
	public void filtersAndRefusesEmptyOrOddText() throws Exception {
		final Fragment f = replies();
		f.getView().findViewById(R.id.btn_training_reply_menu1).performClick();
		// Menu 1 narrows the two seeded comments to one.
		Phone.await(() -> titles(f).equals("Thank you for cheering!"));
		f.getView().findViewById(R.id.btn_training_reply_menu2).performClick();
		// Menu 2 matches nothing, so the empty view shows and the adapter draws no rows.
		Phone.await(() -> f.getView().findViewById(R.id.listViewEmpty).getVisibility() == View.VISIBLE);
		assertEquals("", titles(f));

		send(f, "");
		// An empty input is stopped on the screen with a toast.
		assertEquals(main.getString(R.string.INPUT_COMMENT), ShadowToast.getTextOfLatestToast());
		// Text with an underscore brings up a MessageTypeDialog with the special-character
		// message.
		send(f, "Ara_fan");
		Phone.await(() -> ShadowDialog.getLatestDialog() instanceof MessageTypeDialog);
		Phone.await(() -> Phone.dialogText().contains(main.getString(R.string.SPECIAL_MESSAGE)));
		// Blanks pass the screen's checks; the server refuses them and the list stays.
		send(f, "   ");
		Phone.settle();
		// The store still holds the two seeded replies, so none of the three sends saved anything.
		assertEquals(2, server.store().getJSONArray("replies").length());
		// The title bar still shows "(0)" from the menu 2 filter.
		assertEquals("(0)", Phone.text(f.getView().findViewById(R.id.txt_include_titlebar_title2)).trim());
	}

	/** A refused list takes the wait dialog away, and the filter loads again once the server answers. */
	@Test
	public void filterLoadsAgainAfterARefusedList() throws Exception {
		final Fragment f = replies();
		JSONObject pd = server.store().getJSONArray("pds").getJSONObject(0);
		// The real token is kept so it can be put back; "expired" makes the server refuse the
		// filter request.
		String token = pd.getString("token");
		pd.put("token", "expired");
		f.getView().findViewById(R.id.btn_training_reply_menu1).performClick();
		// The wait ends only when no progress dialog is left showing.
		Phone.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(x -> x instanceof CustomProgressDialog && x.isShowing()));
		pd.put("token", token);
		// The same filter is clicked again with the token restored, and it must load rather than
		// stay stuck.
		f.getView().findViewById(R.id.btn_training_reply_menu1).performClick();
		Phone.await(() -> titles(f).equals("Great practice today|Thank you for cheering!"));
	}

	/** With exactly one full page of comments, scrolling to the end asks for no empty page. */
	@Test
	public void aFullPageScrolledToTheEndKeepsItsRows() throws Exception {
		final Fragment f = replies();
		// 37 extras, seq 9000 to 9036, all for Ara and written by pdNumber 1002.
		for (int i = 0; i < 37; i++)
			server.store().getJSONArray("replies").put(new JSONObject().put("seq", 9000 + i).put("rookieNum", 1).put("pdNumber", "1002")
					.put("writeNum", 0).put("title", "Cheer " + i).put("regdate", "2015-03-01 10:00:00"));
		// Our own comment makes forty, the list's page size; the screen shows the first page again.
		send(f, "Go Ara!");
		// 2 seeded + 37 extras + our comment = 40, exactly one page.
		Phone.await(() -> rows(f).getCount() == 40);
		ListView list = (ListView) f.getView().findViewById(R.id.listview);
		// Selecting the last row scrolls to the end, where the screen may ask for another page.
		list.setSelection(list.getCount() - 1);
		Phone.settle();
		assertEquals(View.GONE, f.getView().findViewById(R.id.listViewEmpty).getVisibility());
		// The empty view stays gone and the count stays 40, so the rows were kept.
		assertEquals(40, rows(f).getCount());
	}

	/** A comment with "&" and "=" reaches the server whole. */
	@Test
	public void sendsACommentWithAmpersandAndEquals() throws Exception {
		final Fragment f = replies();
		send(f, "Tom & Jerry = pals");
		Phone.await(() -> rows(f).getCount() == 3);
		// The stored title matches character for character, so "&" and "=" did not split the
		// request's fields.
		assertEquals("Tom & Jerry = pals", replies(1001).getString("title"));
	}

	/** Logs in, opens training from the menu's flag, the day's detail and its comments. */
	private Fragment replies() throws Exception {
		main = Phone.home();
		main.toggleView("training", false);
		Fragment t = shown("training_layout");
		// The training screen's name must read Ara before its start button is pressed.
		Phone.await(() -> Phone.text(t.getView().findViewById(R.id.txtName)).trim().equals("Ara"));
		t.getView().findViewById(R.id.btnStartButton).performClick();
		final Fragment d = shown("training_detail");
		// "+2" on the detail matches the two seeded comments.
		Phone.await(() -> Phone.text(d.getView().findViewById(R.id.reply_cnt)).trim().equals("+2"));
		d.getView().findViewById(R.id.btn_reply).performClick();
		Fragment f = shown("training_reply");
		// Waiting for a title makes sure the list loaded before a test reads it.
		Phone.await(() -> titles(f).length() > 0);
		return f;
	}

	private void send(Fragment f, String text) {
		((EditText) f.getView().findViewById(R.id.chat_txt)).setText(text);
		f.getView().findViewById(R.id.btn_chat_send).performClick();
	}

	/** The first stored reply of that PD, or null. */
	private JSONObject replies(int pdNumber) throws Exception {
		// The scan returns the first reply whose pdNumber, read as text, equals the number written
		// as a string.
		JSONArray a = server.store().getJSONArray("replies");
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).optString("pdNumber").equals("" + pdNumber))
				return a.getJSONObject(i);
		return null;
	}

	private Fragment shown(final String tag) throws Exception {
		return Phone.screen(main, tag);
	}

	private static ListAdapter rows(Fragment f) {
		ListAdapter a = ((ListView) f.getView().findViewById(R.id.listview)).getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter when it has headers or footers;
		// unwrapping it keeps counts and indexes to data rows only.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(Fragment f, int i) {
		// Each call builds a fresh row view, since convertView is null.
		return rows(f).getView(i, null, (ListView) f.getView().findViewById(R.id.listview));
	}

	/** The rows' titles as the adapter draws them, joined by "|". */
	private static String titles(Fragment f) {
		StringBuilder sb = new StringBuilder();
		// Titles are read in adapter order and joined by "|", and an empty list gives an empty
		// string.
		for (int i = 0; i < rows(f).getCount(); i++)
			sb.append(i > 0 ? "|" : "").append(Phone.text(row(f, i).findViewById(R.id.txt_title)).trim());
		return sb.toString();
	}

	/** The titles of the rows that show a delete button. */
	private static String deletable(Fragment f) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < rows(f).getCount(); i++)
			if (row(f, i).findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE)
				sb.append(sb.length() > 0 ? "|" : "").append(Phone.text(row(f, i).findViewById(R.id.txt_title)).trim());
		return sb.toString();
	}
}
