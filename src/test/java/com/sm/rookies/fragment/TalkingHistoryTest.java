/*
 * Checks the talking screen's history list in Robolectric against a fresh in-memory RookiesServer
 * store, whose first PD gets seventeen more solved quizzes for rookie 1. The test logs in, opens
 * talking, picks the first grid cell and opens the history. It pages through the history with the
 * bar at the end of the list, then opens the first entry's result. Screens load asynchronously, so
 * each step waits with Phone.await before it reads the adapter.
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

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class TalkingHistoryTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		RookiesServer server = Phone.freshServer();
		JSONObject pd = server.store().getJSONArray("pds").getJSONObject(0);
		// Records today's date in Korea time in the first PD's attend array before any login, so
		// the server already holds it when the app asks.
		pd.getJSONArray("attend").put(LocalDate.now(ZoneId.of("Asia/Seoul")).toString());
		// 18 answered quizzes of Ara: two pages of 15.
		JSONArray solved = pd.getJSONObject("solved").getJSONArray("1");
		// Seq 201 to 217 inclusive gives 17 quizzes, each stored for rookie 1 with five options
		// and answer 3, and each seq appended to rookie 1's solved array.
		for (int seq = 201; seq <= 217; seq++) {
			server.store().getJSONArray("quizzes").put(new JSONObject().put("seq", seq).put("rookieNum", 1).put("question", "Question " + seq)
					.put("options", new JSONArray("[\"a\",\"b\",\"c\",\"d\",\"e\"]")).put("answer", 3));
			solved.put(seq);
		}
	}

	@Test
	public void pastQuizzesPageByPageAndOneAnswer() throws Exception {
		main = (MainActivity) Phone.login(Phone.EMAIL, Phone.PASSWORD);
		shown("main_view");
		main.toggleView("talking", false);
		final Fragment talking = shown("talking_layout");
		final GridView grid = (GridView) talking.getView().findViewById(R.id.gridview_layout);
		// The grid fills asynchronously, so the click waits until cell 0 is drawn with its picture
		// view.
		Phone.await(() -> grid.getAdapter().getCount() > 1 && grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_picpicture) != null);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_picpicture).performClick();
		talking.getView().findViewById(R.id.btn_talking_history).performClick();

		final ListView list = (ListView) shown("talking_history").getView().findViewById(R.id.listTalking);
		// 16 is a first page of 15 rows plus the paging bar at index 15.
		Phone.await(() -> list.getAdapter().getCount() == 16);
		View bar = list.getAdapter().getView(15, null, list);
		assertEquals("1 / 2", ((TextView) bar.findViewById(R.id.ranking_list_item_type04_count)).getText().toString());
		bar.findViewById(R.id.ranking_list_item_type02_more_layout).performClick();
		// After the second page: 15 + 3 rows = 18, plus the bar, now at index 18, gives 19
		// entries; row 17 is the last quiz, 217.
		Phone.await(() -> list.getAdapter().getCount() == 19);
		assertEquals("2 / 2", ((TextView) list.getAdapter().getView(18, null, list).findViewById(R.id.ranking_list_item_type04_count)).getText().toString());
		assertTrue(Phone.text(list.getAdapter().getView(17, null, list)).contains("Question 217"));

		// Position 0 is the newest page's first row, and clicking it opens that quiz's result
		// screen.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final Fragment result = shown("talking_history_result");
		Phone.await(() -> Phone.text(result.getView()).contains("favourite colour"));
		TextView answer = (TextView) result.getView().findViewById(R.id.rb_two);
		// The expected text keeps its leading space, and the answer is expected in the colour
		// rgb(255, 62, 121).
		assertEquals(" Blue", answer.getText().toString());
		assertEquals(Color.rgb(255, 62, 121), answer.getCurrentTextColor());
	}

	/**
	 * Phone.screen needs the activity, so main must be set by the login in the test before this is
	 * called.
	 */
	private Fragment shown(final String tag) throws Exception {
		return Phone.screen(main, tag);
	}
}
