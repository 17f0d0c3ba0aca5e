/*
 * Tests the curation screens: the home counters, the stamp dialog, the intro video, the proposal
 * list that refuses entry, poll details, voting, and list refreshes. Before login each test gets a
 * new server and adds today's check-in to the first PD. Tests change the server's store directly
 * to create conditions such as a closed poll, a vote already cast, or an extra poll, and then read
 * the same store to check the results. The helpers find list pages and detail rows, and they wait
 * for fragments by the "curation_layout" tag and for dialogs by type.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.activity.VideoFullScreenActivity;
import com.sm.rookies.dialog.CurationDenyDialog;
import com.sm.rookies.dialog.CurationInfoDialog;
import com.sm.rookies.dialog.ProfileDescDialog;
import com.sm.rookies.dialog.StampDialog;
import com.sm.rookies.dialog.VoteCompleteDialog;

@RunWith(RobolectricTestRunner.class)
public class CurationTest {

	/**
	 * store is the server's whole JSON store and pd is its first PD; tests edit both directly and
	 * read them back after the UI acts.
	 */
	private JSONObject store, pd;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		store = Phone.freshServer().store();
		pd = store.getJSONArray("pds").getJSONObject(0);
		// Today's date is taken in the Asia/Seoul zone, so the stored check-in is for the current
		// day there rather than in the test machine's zone.
		pd.getJSONArray("attend").put(LocalDate.now(ZoneId.of("Asia/Seoul")).toString());
		main = (MainActivity) Phone.login(Phone.EMAIL, Phone.PASSWORD);
		// Waits until the main view fragment is shown before any test starts.
		shown("main_view");
	}

	@Test
	public void countsListsDetailAndAVote() throws Exception {
		main.toggleView("curation", false);
		final Fragment home = shown("curation_layout");
		// Waits until both counters read 1, the counts the test expects from the fresh store.
		Phone.await(() -> text(home, R.id.btn_producing_txt).equals("1") && text(home, R.id.btn_proposal_txt).equals("1"));
		click(home, R.id.stamp_btn);
		// The stamp dialog is dismissed so that later dialog lookups do not find it still showing.
		dialog(StampDialog.class).dismiss();
		ViewPager intro = (ViewPager) home.getView().findViewById(R.id.pager);
		((View) intro.getAdapter().instantiateItem(intro, 0)).findViewById(R.id.imageView1).performClick();
		VideoFullScreenActivity video = (VideoFullScreenActivity) Phone.next();
		assertEquals("http://cdn.videohost.example/movie/intro_web.mp4",
				shadowOf((VideoView) video.findViewById(R.id.video_full_screen)).getVideoURIString());

		// The producing forum's poll needs grade 2.
		click(home, R.id.btn_proposal);
		// Page 0 of the proposal list is refused with a deny dialog, as the comment above
		// explains.
		page(0).performClick();
		dialog(CurationDenyDialog.class).dismiss();

		// Switching to curation again returns to the curation home, which the wait confirms by the
		// fragment type.
		main.toggleView("curation", false);
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag("curation_layout") instanceof CurationFragment);
		click(shown("curation_layout"), R.id.btn_producing);
		// Opens the detail of poll seq 1, step 2, whose three rows open then waits for.
		Fragment detail = open(pollPageOf(1, 2));
		click(detail, R.id.cu_icon);
		dialog(CurationInfoDialog.class).dismiss();
		// Outside vote mode, clicking a row opens that entry's profile description.
		row(detail, 0).performClick();
		assertTrue(Phone.text(dialog(ProfileDescDialog.class).getWindow().getDecorView()).contains("Ara sings the new chorus."));
		dialog(ProfileDescDialog.class).dismiss();

		// btn_vote switches to vote mode, where clicking a row picks it instead of opening it.
		click(detail, R.id.btn_vote);
		row(detail, 0).performClick();
		row(detail, 2).performClick();
		click(detail, R.id.btn_vote_ok);
		dialog(VoteCompleteDialog.class);
		// Polls entry 1 is the step voted on: rows 0 and 2 each gain one vote and row 1 gains
		// none.
		JSONObject step = store.getJSONArray("polls").getJSONObject(1);
		assertEquals(1, step.getJSONArray("details").getJSONObject(0).getInt("votes"));
		assertEquals(1, step.getJSONArray("details").getJSONObject(2).getInt("votes"));
		assertEquals(0, step.getJSONArray("details").getJSONObject(1).getInt("votes"));
		// The refused vote below leaves the points at 500, so the 490 here shows that this vote
		// cost 10 points and earned one stamp.
		assertEquals(490, pd.getInt("point"));
		assertEquals(1, pd.getInt("stamps"));
	}

	@Test
	public void aClosedPollRefusesTheVote() throws Exception {
		main.toggleView("curation", false);
		click(shown("curation_layout"), R.id.btn_producing);
		Fragment detail = open(pollPageOf(1, 2));
		// The poll is closed on the server only after its detail has opened, so the app still
		// offers the vote and the server refuses it.
		store.getJSONArray("polls").getJSONObject(1).put("end", "2015-04-01 00:00:00");
		click(detail, R.id.btn_vote);
		row(detail, 1).performClick();
		click(detail, R.id.btn_vote_ok);
		Phone.await(() -> ShadowToast.getLatestToast() != null);
		// The refusal shows msg_curation20 as a toast and goes back to the list fragment.
		assertEquals(main.getString(R.string.msg_curation20), ShadowToast.getTextOfLatestToast());
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag("curation_layout") instanceof CurationList1Fragment);
		// Nothing changed on the server: no users, points still 500, and no votes key for the PD.
		assertEquals(0, store.getJSONArray("polls").getJSONObject(1).getInt("users"));
		assertEquals(500, pd.getInt("point"));
		assertFalse(pd.has("votes"));
	}

	/** A row picked and then un-picked again is not voted for; the one still picked is. */
	@Test
	public void anUnpickedRowIsNotVotedFor() throws Exception {
		main.toggleView("curation", false);
		click(shown("curation_layout"), R.id.btn_producing);
		Fragment detail = open(pollPageOf(1, 2));
		click(detail, R.id.btn_vote);
		row(detail, 0).performClick();
		row(detail, 2).performClick();
		// A second click on row 2 un-picks it, so only row 0 is sent.
		row(detail, 2).performClick();
		click(detail, R.id.btn_vote_ok);
		dialog(VoteCompleteDialog.class);
		JSONObject step = store.getJSONArray("polls").getJSONObject(1);
		assertEquals(1, step.getJSONArray("details").getJSONObject(0).getInt("votes"));
		assertEquals(0, step.getJSONArray("details").getJSONObject(2).getInt("votes"));
	}

	/** After the server refuses a vote, tapping vote again sends it again. */
	@Test
	public void aRefusedVoteCanBeTriedAgain() throws Exception {
		main.toggleView("curation", false);
		click(shown("curation_layout"), R.id.btn_producing);
		final Fragment detail = open(pollPageOf(1, 2));
		// An existing vote entry for this poll makes the server refuse the first attempt.
		pd.put("votes", new JSONArray().put("1|2"));
		click(detail, R.id.btn_vote);
		row(detail, 0).performClick();
		click(detail, R.id.btn_vote_ok);
		// The private progress dialog hides once the refusal has been handled, so the retry is not
		// sent while the first request is still pending.
		Phone.await(() -> !ReflectionHelpers.<Dialog>getField(detail, "mProgress").isShowing());
		pd.remove("votes");
		// The row is not picked again, so the selection must survive the refusal for the retry to
		// vote for row 0.
		click(detail, R.id.btn_vote_ok);
		dialog(VoteCompleteDialog.class);
		assertEquals(1, store.getJSONArray("polls").getJSONObject(1).getJSONArray("details").getJSONObject(0).getInt("votes"));
	}

	/** A poll added on the server after the list loaded waits for the next full load; the refresh still updates the page it has. */
	@Test
	public void aRefreshWithMoreItemsThanTheFirstLoadKeepsTheScreen() throws Exception {
		main.toggleView("curation", false);
		click(shown("curation_layout"), R.id.btn_producing);
		final ViewPager pager = pager();
		// The first load has one page.
		assertEquals(1, pager.getAdapter().getCount());
		final View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		JSONObject poll = store.getJSONArray("polls").getJSONObject(1);
		// A copy of poll 1 with seq 3 is added on the server after the load; the page count must
		// stay 1 until a full reload.
		store.getJSONArray("polls").put(new JSONObject(poll.toString()).put("seq", 3));
		// Moving the end date two days ahead must change the shown D-day of the existing page to
		// D-1 on refresh.
		poll.put("end", LocalDate.now(ZoneId.of("Asia/Seoul")).plusDays(2) + " 00:00:00");
		Phone.await(() -> Phone.text(page.findViewById(R.id.cu_dday)).trim().equals("D-1"));
		assertEquals(1, pager.getAdapter().getCount());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("curation_layout") instanceof CurationList1Fragment);
	}

	/** The list page, opened, whose poll is that seq and step (as the server lists them). */
	private int pollPageOf(int seq, int step) throws Exception {
		// Reads the list fragment's private "list" by reflection. Each entry is a JSONObject with
		// seq and stepSeq, and the loop returns the first page index whose pair matches. If
		// nothing matches it throws, naming the pair.
		final ViewPager pager = pager();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			JSONObject row = (JSONObject) org.robolectric.util.ReflectionHelpers.<java.util.List<?>>getField(
					main.getSupportFragmentManager().findFragmentByTag("curation_layout"), "list").get(i);
			if (row.getInt("seq") == seq && row.getInt("stepSeq") == step)
				return i;
		}
		throw new AssertionError("no poll " + seq + "/" + step);
	}

	private Fragment open(int page) throws Exception {
		// Waits until the detail fragment has replaced the list and built its three rows, so
		// callers can click rows right away.
		page(page).performClick();
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag("curation_layout") instanceof CurationDetailFragment
				&& ((LinearLayout) main.getSupportFragmentManager().findFragmentByTag("curation_layout").getView().findViewById(R.id.layout_row)).getChildCount() == 3);
		return main.getSupportFragmentManager().findFragmentByTag("curation_layout");
	}

	private ViewPager pager() throws Exception {
		// Waits until the list fragment is showing and its pager has an adapter, because the
		// adapter is set only after the list loads.
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag("curation_layout") instanceof CurationList1Fragment
				&& ((ViewPager) main.getSupportFragmentManager().findFragmentByTag("curation_layout").getView().findViewById(R.id.pager)).getAdapter() != null);
		return (ViewPager) main.getSupportFragmentManager().findFragmentByTag("curation_layout").getView().findViewById(R.id.pager);
	}

	private View page(int i) throws Exception {
		ViewPager pager = pager();
		// instantiateItem builds page i even when it is off screen, so any page's image can be
		// clicked.
		return ((View) pager.getAdapter().instantiateItem(pager, i)).findViewById(R.id.iv_img);
	}

	private static View row(Fragment detail, int i) {
		// Each child of layout_row is one entry, and the click target is its row_content view.
		return ((ViewGroup) detail.getView().findViewById(R.id.layout_row)).getChildAt(i).findViewById(R.id.row_content);
	}

	private static void click(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
	}

	private static String text(Fragment f, int id) {
		return Phone.text(f.getView().findViewById(id)).trim();
	}

	private static <T extends Dialog> T dialog(final Class<T> type) throws Exception {
		// Scans all dialogs shown so far and keeps the last one of the type that is still showing;
		// later matches overwrite earlier ones.
		final Dialog[] found = new Dialog[1];
		Phone.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (type.isInstance(d) && d.isShowing())
					found[0] = d;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	private Fragment shown(final String tag) throws Exception {
		// Waits for the fragment with this tag through Phone.screen and returns it.
		return Phone.screen(main, tag);
	}
}
