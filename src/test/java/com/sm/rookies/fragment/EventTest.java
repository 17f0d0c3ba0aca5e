/*
 * Tests the event list and the event popup on MainActivity's home screen. setUp records today's
 * attendance for the tester, so login reaches main_view. One test opens an event from the list.
 * The other mutes the home popup, checks that it stays hidden after leaving and returning, then
 * backdates the mute by 25 hours to make it show again. Event pages are checked through the last
 * URL loaded by the WebView inside the event fragment.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.dialog.EventMainPopupDialog;
import com.sm.rookies.util.SharedPref;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Today's date in Asia/Seoul is added to the first PD's attendance list.
		Phone.freshServer().store().getJSONArray("pds").getJSONObject(0).getJSONArray("attend")
				.put(LocalDate.now(ZoneId.of("Asia/Seoul")).toString());
		main = (MainActivity) Phone.login(Phone.EMAIL, Phone.PASSWORD);
		shown("main_view");
	}

	@Test
	public void eventListOpensTheEventPage() throws Exception {
		main.toggleView("event", false);
		final ListView list = (ListView) shown("event").getView().findViewById(R.id.listView);
		// The list's adapter wraps its headers and footers, so the count of 2 is taken from the
		// wrapped adapter.
		Phone.await(() -> ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
		// Row 1 is built from the adapter and its image clicked; that event has seq 2.
		list.getAdapter().getView(1, null, list).findViewById(R.id.mm_img).performClick();
		Phone.await(() -> url(main.getSupportFragmentManager().findFragmentByTag("event")).endsWith("/rookieapi/event/eventDetail?seq=2&pdNumber=1001"));
	}

	@Test
	public void homePopupIsMutedForADay() throws Exception {
		EventMainPopupDialog popup = popup();
		popup.okCheck.performClick();
		assertFalse(popup.isShowing());
		// Muting stores a non-empty time under EVENTALARM.
		String muted = SharedPref.getUserInfo("EVENTALARM", main);
		assertFalse(muted.isEmpty());

		main.toggleView("training", false);
		shown("training_layout");
		main.toggleView("main", false);
		shown("main_view");
		Phone.settle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof EventMainPopupDialog && ShadowDialog.getLatestDialog().isShowing());

		// A day later it shows again, and its detail button opens the event.
		SharedPref.setUserInfo("EVENTALARM", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 25 * 3600 * 1000L)), main);
		main.toggleView("training", false);
		shown("training_layout");
		main.toggleView("main", false);
		popup().okDetail.performClick();
		Phone.await(() -> url(main.getSupportFragmentManager().findFragmentByTag("event")).endsWith("eventDetail?seq=1&pdNumber=1001"));
	}

	private EventMainPopupDialog popup() throws Exception {
		final EventMainPopupDialog[] found = new EventMainPopupDialog[1];
		// Scans every shown dialog and keeps the last EventMainPopupDialog that is showing.
		Phone.await(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof EventMainPopupDialog && d.isShowing())
					found[0] = (EventMainPopupDialog) d;
			return found[0] != null;
		});
		return found[0];
	}

	private static String url(Fragment f) {
		// Gives "" while the fragment, its view or its WebView is missing, so endsWith can be
		// called while waiting.
		WebView web = f == null || f.getView() == null ? null : web(f.getView());
		return web == null ? "" : String.valueOf(shadowOf(web).getLastLoadedUrl());
	}

	private static WebView web(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		// Depth-first search; the matching child is searched twice, once to test it and once to
		// return it.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (web(((ViewGroup) v).getChildAt(i)) != null)
				return web(((ViewGroup) v).getChildAt(i));
		return null;
	}

	private Fragment shown(final String tag) throws Exception {
		return Phone.screen(main, tag);
	}
}
