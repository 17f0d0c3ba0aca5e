/*
 * Checks that MainActivity.fragmentReplace shows the expected fragment for each flag. show waits
 * until the activity container holds a fragment of the named class with a view while isRunProcess
 * is false. The test then checks either a WebView's last loaded URL or text that the server fills
 * in. A MainMenuFragment is then put in the menu frame by hand to read the PD's name and rank.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FlagFragmentsTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		Phone.freshServer();
		main = Phone.home();
	}

	@Test
	public void eachFlagShowsItsFragment() throws Exception {
		// The rookie id is set before rookiedetail, so the detail loads rookie 1.
		main.setmRookieID(1);
		assertTrue(text(show("rookiedetail", "RookiesDetailFragment"), "12").contains("Popularity"));
		show("rookie_test_graph", "testGraphFragment");
		assertTrue(url(show("charge", "PointChargeFragment").getView()).endsWith("/rookies/store/purchase"));
		assertTrue(url(show("item_store", "itemStoreFragment").getView()).endsWith("/rookies/store?code=GI141029002"));
		text(show("streaming", "MainLiveStreamingFragment"), "Ara live practice");
		assertTrue(url(show("SettingCompany", "SettingCompanyFragment").getView()).endsWith("/rookies/company/info"));
		show("curation_end", "CurationEndFragment");
		assertTrue(url(show("SettingGuide", "SettingGuideFragment").getView()).endsWith("/rookies/board/guide"));
		text(show("search", "SearchFragment"), "dance");
		MainMenuFragment menu = new MainMenuFragment();
		main.getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menu).commit();
		// The rank comes from its own request, after the name.
		assertTrue(text(menu, main.getString(R.string.format_pd_rank, "2")).contains("Tester PD"));
	}

	/** Waits until the fragment shows the text (from the server), and returns all it shows. */
	private static String text(final Fragment f, final String part) throws Exception {
		Phone.await(() -> f.getView() != null && Phone.text(f.getView()).contains(part));
		return Phone.text(f.getView());
	}

	private Fragment show(final String flag, final String type) throws Exception {
		main.fragmentReplace(flag, false);
		Phone.await(() -> {
			// Waiting goes on while isRunProcess is set, even if a fragment of the right class is
			// already there.
			if (main.isRunProcess)
				return false;
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
			return f != null && f.getClass().getSimpleName().equals(type) && f.getView() != null;
		});
		// Returns the fragment from the same lookup that ended the wait.
		return main.getSupportFragmentManager().findFragmentById(R.id.activity_container);
	}

	private static String url(View v) {
		// Returns the first WebView's last URL found depth-first, or null when the tree holds no
		// WebView.
		if (v instanceof WebView)
			return shadowOf((WebView) v).getLastLoadedUrl();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String u = url(((ViewGroup) v).getChildAt(i));
				if (u != null)
					return u;
			}
		return null;
	}
}
