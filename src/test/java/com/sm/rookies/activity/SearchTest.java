/*
 * Drives SearchActivity through Robolectric against a fresh server store. setUp seeds four extra
 * PDs and opens search from the home screen. Each test then types a word with find, waits for the
 * lists and counts that the server's answer fills, and follows a result into the PD page or the
 * gallery detail. The search field is the state read by the list, text and row helpers, so a test
 * that lands in a new SearchActivity must reassign it before using them. Some tests change the
 * store between steps so that the next request fails.
 */
package com.sm.rookies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private RookiesServer server;
	private SearchActivity search;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		JSONArray pds = server.store().getJSONArray("pds");
		for (int i = 1; i <= 4; i++)
			pds.put(new JSONObject().put("pdNumber", "" + (2000 + i)).put("email", "fan" + i + "@rookies.test").put("nickname", "Fan" + i).put("pdMemo", "Memo " + i));
		Phone.click(Phone.home(), R.id.ad_top_search_txt);
		// Clicking the home screen's search text starts the activity that Phone.next returns; it
		// is cast here because every test starts from it.
		search = (SearchActivity) Phone.next();
	}

	@Test
	public void searchEachTabAndOpenAPdAndATag() throws Exception {
		ListView words = (ListView) search.findViewById(R.id.fragment_search_recommend_listview);
		// The recommended words must be loaded, three of them, before the first can be picked.
		Phone.await(() -> words.getAdapter().getCount() == 3);
		words.performItemClick(null, 0, 0);
		// Picking the first recommended word runs its search: the first count reads 0 and the
		// second reads 2.
		Phone.await(() -> text(R.id.search_all_tv_item_count).equals("0") && text(R.id.search_all_tv_item_count2).equals("2"));

		find("fan");
		// The All tab reports all 4 matches but its PD list holds only 3 rows; the more link opens
		// the PD tab, whose list holds all 4.
		Phone.await(() -> text(R.id.search_all_tv_item_count).equals("4") && list(R.id.search_all_lv_pd_list).getAdapter().getCount() == 3);
		Phone.click(search, R.id.search_all_tv_pd_more);
		Phone.await(() -> list(R.id.fragment_search_pd_pd_listview) != null && list(R.id.fragment_search_pd_pd_listview).getAdapter().getCount() == 4);
		assertTrue(row(R.id.fragment_search_pd_pd_listview, 3), row(R.id.fragment_search_pd_pd_listview, 3).contains("Fan4\n(fan4@rookies.t***)\nMemo 4"));
		list(R.id.fragment_search_pd_pd_listview).performItemClick(null, 3, 0);
		Activity other = Phone.next();
		assertEquals(OtherPdPageActivity.class, other.getClass());
		Phone.await(() -> Phone.text(other.getWindow().getDecorView()).contains("Fan4"));

		// Before any tag search, the tag tab shows its no-result layout.
		Phone.click(search, R.id.fragment_search_pd_btn_tag_tab);
		Phone.await(() -> search.findViewById(R.id.fragment_search_tag_no_result_layout) != null
			&& search.findViewById(R.id.fragment_search_tag_no_result_layout).getVisibility() == View.VISIBLE);
		find("dance");
		// "dance" gives two tag rows, and the count text agrees with the list.
		Phone.await(() -> list(R.id.fragment_search_tag_list).getAdapter().getCount() == 2 && text(R.id.fragment_search_tag_text_cnt).equals("2"));
		list(R.id.fragment_search_tag_list).performItemClick(null, 1, 0);
		Activity gallery = Phone.next();
		assertEquals(RookiesGalleryDetailActivity.class, gallery.getClass());
		Phone.await(() -> ((TextView) gallery.findViewById(R.id.text_title)).getText().toString().equals("Practice room"));
		Phone.click(gallery, R.id.layout_like);
		// The clicked row is the third gallery entry in the store, whose likes must reach 1.
		Phone.await(() -> server.store().getJSONArray("gallery").getJSONObject(2).getInt("likes") == 1);
		Phone.await(() -> ((TextView) gallery.findViewById(R.id.text_like)).getText().toString().equals("1"));
		Phone.click(gallery, R.id.layout_like);
		// A second like on the same item brings the duplicate-like message, and the store still
		// holds 1.
		Phone.await(() -> Phone.dialogText().contains(gallery.getString(R.string.dialog_err_duplicate_like)));
		assertEquals(1, server.store().getJSONArray("gallery").getJSONObject(2).getInt("likes"));
	}

	@Test
	public void aGalleryHashtagSearchesThatTag() throws Exception {
		find("stage");
		Phone.await(() -> list(R.id.search_all_lv_tag_list).getAdapter().getCount() == 1);
		list(R.id.search_all_lv_tag_list).performItemClick(null, 0, 0);
		Activity gallery = Phone.next();
		TextView tags = (TextView) gallery.findViewById(R.id.text_tag);
		Phone.await(() -> tags.getText().toString().equals("#stage #ara"));
		Spanned s = (Spanned) tags.getText();
		// In "#stage #ara" the characters at offsets 7 to 10 are "#ara". So the span found between
		// 7 and 11 is the second tag's link, clicked as a tap would.
		s.getSpans(7, 11, ClickableSpan.class)[0].onClick(tags);
		Activity bySearch = Phone.next();
		assertEquals(SearchActivity.class, bySearch.getClass());
		// The tag link opened a new SearchActivity; the field is reassigned so the list and text
		// helpers read that one.
		search = (SearchActivity) bySearch;
		// The search field holds the tag without its hash.
		assertEquals("ara", ((EditText) search.findViewById(R.id.edit_search_search)).getText().toString());
		Phone.await(() -> list(R.id.fragment_search_tag_list) != null && list(R.id.fragment_search_tag_list).getAdapter().getCount() == 2);
	}

	/** A like on a gallery item whose detail failed to load sends nothing and does not crash. */
	@Test
	public void likeOnAGalleryItemThatFailedToLoadDoesNothing() throws Exception {
		find("stage");
		Phone.await(() -> list(R.id.search_all_lv_tag_list).getAdapter().getCount() == 1);
		// The item is taken down before the user opens it.
		server.store().getJSONArray("gallery").remove(0);
		list(R.id.search_all_lv_tag_list).performItemClick(null, 0, 0);
		Activity gallery = Phone.next();
		Phone.await(() -> Phone.dialogText().contains("This item does not exist."));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		Phone.click(gallery, R.id.layout_like);
		// Settling lets any pending work finish before the check.
		Phone.settle();
		// Sent, it would have brought the server's answer in a dialog.
		assertEquals("", Phone.dialogText());
	}

	/** Searching again on the All tab keeps one All list, so leaving the PD tab for it leaves no PD list behind. */
	@Test
	public void aSecondSearchOnTheAllTabLeavesNoPdListBehind() throws Exception {
		Phone.await(() -> ((ListView) search.findViewById(R.id.fragment_search_recommend_listview)).getAdapter().getCount() == 3);
		find("fan");
		Phone.await(() -> text(R.id.search_all_tv_item_count).equals("4"));
		// A second search on the All tab narrows the count from 4 to 1 before switching tabs.
		find("fan4");
		Phone.await(() -> text(R.id.search_all_tv_item_count).equals("1"));
		Phone.click(search, R.id.search_all_tv_pd_more);
		Phone.await(() -> list(R.id.fragment_search_pd_pd_listview) != null && list(R.id.fragment_search_pd_pd_listview).getAdapter().getCount() == 1);
		Phone.click(search, R.id.fragment_search_pd_btn_all_tab);
		Phone.await(() -> text(R.id.search_all_tv_item_count).equals("1") && list(R.id.search_all_lv_pd_list).getAdapter().getCount() == 1);
		// After returning to the All tab, the PD tab's list view is no longer in the activity.
		assertEquals(null, list(R.id.fragment_search_pd_pd_listview));
	}

	@Test
	public void aServerErrorShowsItsMessageAndCloses() throws Exception {
		Phone.await(() -> ((ListView) search.findViewById(R.id.fragment_search_recommend_listview)).getAdapter().getCount() == 3);
		// Changing the first PD's stored token makes the next search fail with an expired-login
		// message, and OK on that dialog must finish the activity.
		server.store().getJSONArray("pds").getJSONObject(0).put("token", "other");
		find("fan");
		Phone.await(() -> Phone.dialogText().contains("Your login has expired"));
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertTrue(search.isFinishing());
	}

	/** A PD-tab search the server refuses shows the server's message, not an empty result. */
	@Test
	public void aServerErrorOnThePdTabShowsItsMessage() throws Exception {
		find("fan");
		Phone.await(() -> text(R.id.search_all_tv_item_count).equals("4"));
		Phone.click(search, R.id.search_all_tv_pd_more);
		Phone.await(() -> list(R.id.fragment_search_pd_pd_listview) != null && list(R.id.fragment_search_pd_pd_listview).getAdapter().getCount() == 4);
		// The same token change, made while the PD tab is showing, must bring the server's message
		// on that tab too.
		server.store().getJSONArray("pds").getJSONObject(0).put("token", "other");
		find("fan");
		Phone.await(() -> Phone.dialogText().contains("Your login has expired"));
	}

	/**
	 * Fills the search field and fires the keyboard's search action on it, as a user pressing
	 * search would.
	 */
	private void find(String word) {
		EditText edit = (EditText) search.findViewById(R.id.edit_search_search);
		edit.setText(word);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Null when the id is not in the current layout; conditions that wait for a tab check for null
	 * first.
	 */
	private ListView list(int id) {
		return (ListView) search.findViewById(id);
	}

	/**
	 * Gives "" for a missing view, so wait conditions can run before the fragment is in place
	 * instead of throwing.
	 */
	private String text(int id) {
		View v = search.findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/**
	 * Asks the adapter for a fresh row view, so a row can be read whether or not it is laid out on
	 * screen.
	 */
	private String row(int id, int i) {
		return Phone.text(list(id).getAdapter().getView(i, null, list(id)));
	}
}
