/*
 * Covers the live and VOD screen reached from main: playing the live row, spending a ticket on a
 * locked VOD, falling back to the store with no ticket, and a live row with no stream. setUp marks
 * today attended so that login lands on MainActivity. open presses the live button in the
 * main_view fragment and waits for two rows and a player. The player is read from the activity's
 * mPlayer field by reflection. pd and videos are objects of the fresh store, so the test sees the
 * server's writes to ticket counts, unlocked VODs and view counts.
 */
package com.sm.rookies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubePlayer;
import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.dialog.VodItemDialog;
import com.sm.rookies.youtube.FullscreenYoutubeActivity;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamingTest {

	private JSONObject pd, videos;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		JSONObject store = Phone.freshServer().store();
		pd = store.getJSONArray("pds").getJSONObject(0);
		pd.getJSONArray("attend").put(LocalDate.now(ZoneId.of("Asia/Seoul")).toString());
		// videos is the store itself; the video rows sit under its videos array.
		videos = store;
	}

	@Test
	public void liveAndATicketForALockedVod() throws Exception {
		final LiveStreamingActivity live = open();
		final ListView list = (ListView) live.findViewById(R.id.list_view_movie);
		// The row view passed is built fresh by the adapter for position 0.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("LiveDemo01abc", player(live).getVideoId());
		// Playing the live row raises its view count; both the screen's counter and the stored
		// viewcnt reach 8.
		Phone.await(() -> Phone.text(live.findViewById(R.id.current_live)).contains("8"));
		assertEquals(8, videos.getJSONArray("videos").getJSONObject(0).getInt("viewcnt"));

		// Bomi's film needs grade 2: one ticket opens it.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		VodItemDialog ticket = (VodItemDialog) shownDialog(VodItemDialog.class);
		ticket.okBtn.performClick();
		// Done when the ticket count is 0, the list has reloaded with two rows and row 1's
		// itemUseYN field reads Y.
		Phone.await(() -> pd.getJSONObject("items").getInt("GI141029001") == 0 && list.getAdapter().getCount() == 2
				&& "Y".equals(ReflectionHelpers.getField(list.getAdapter().getItem(1), "itemUseYN")));
		// The unlocked VOD is recorded under key 2 of the PD's vod object.
		assertTrue(pd.getJSONObject("vod").has("2"));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("VodDemo02xyz", player(live).getVideoId());

		// Full screen gets the same video.
		FullscreenYoutubeActivity full = Phone.open(FullscreenYoutubeActivity.class,
				new Intent(live, FullscreenYoutubeActivity.class).putExtra("videoURL", "VodDemo02xyz"));
		assertEquals("VodDemo02xyz", ((YouTubePlayer) ReflectionHelpers.getField(full, "mPlayer")).getVideoId());
	}

	@Test
	public void noTicketLeadsToTheStore() throws Exception {
		// The PD has no tickets left.
		pd.getJSONObject("items").put("GI141029001", 0);
		LiveStreamingActivity live = open();
		ListView list = (ListView) live.findViewById(R.id.list_view_movie);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		((VodItemDialog) shownDialog(VodItemDialog.class)).okBtn.performClick();
		// Pressing OK without a ticket finishes the live screen and unlocks nothing.
		assertTrue(live.isFinishing());
		assertTrue(!pd.getJSONObject("vod").has("2"));
		// Back on home, as the system resumes it once the live screen has finished.
		android.app.Instrumentation system = ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation");
		// Main is paused and resumed by hand through the Instrumentation, after which its
		// store_layout fragment must appear.
		system.callActivityOnPause(main);
		system.callActivityOnResume(main);
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag("store_layout") != null);
	}

	/** A live row whose stream is not set yet shows that nothing is on air, with no player to pause. */
	@Test
	public void liveWithNoStreamShowsOffAir() throws Exception {
		// An empty videoFileUrl leaves the live row with no stream.
		videos.getJSONArray("videos").getJSONObject(0).put("videoFileUrl", "");
		main = (MainActivity) Phone.login(Phone.EMAIL, Phone.PASSWORD);
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag("main_view") != null
				&& main.getSupportFragmentManager().findFragmentByTag("main_view").getView() != null);
		main.getSupportFragmentManager().findFragmentByTag("main_view").getView().findViewById(R.id.btn_main_live).performClick();
		LiveStreamingActivity live = (LiveStreamingActivity) Phone.next();
		// No stream, so no player comes: only the rows.
		ListView list = (ListView) live.findViewById(R.id.list_view_movie);
		// Only the rows are awaited here, not a player.
		Phone.await(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Phone.settle();
		// The title then reads the off-air string.
		assertEquals(live.getString(R.string.tbs_live_no), Phone.text(live.findViewById(R.id.text_movie_title)).trim());
	}

	private LiveStreamingActivity open() throws Exception {
		// Sets the field main, which noTicketLeadsToTheStore later pauses and resumes.
		main = (MainActivity) Phone.login(Phone.EMAIL, Phone.PASSWORD);
		// The main_view fragment and its view come up after login, so the live button is looked up
		// only once both exist.
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag("main_view") != null
				&& main.getSupportFragmentManager().findFragmentByTag("main_view").getView() != null);
		main.getSupportFragmentManager().findFragmentByTag("main_view").getView().findViewById(R.id.btn_main_live).performClick();
		final LiveStreamingActivity live = (LiveStreamingActivity) Phone.next();
		// Both the two rows and a player must exist before the tests click.
		Phone.await(() -> ((ListView) live.findViewById(R.id.list_view_movie)).getAdapter().getCount() == 2 && player(live) != null);
		return live;
	}

	private static YouTubePlayer player(LiveStreamingActivity live) {
		// ReflectionHelpers reads the private field, which is null until the player has been set.
		return ReflectionHelpers.getField(live, "mPlayer");
	}

	private static Dialog shownDialog(final Class<?> type) throws Exception {
		final Dialog[] found = new Dialog[1];
		// Polls until a showing dialog of the type exists; the last match in the shown list wins.
		Phone.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (type.isInstance(d) && d.isShowing())
					found[0] = d;
			return found[0] != null;
		});
		return found[0];
	}
}
