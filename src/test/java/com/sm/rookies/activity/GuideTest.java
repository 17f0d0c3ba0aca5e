/*
 * Checks the first-run guide. A fresh install goes from splash to the guide, whose pager shows the
 * start button only on its last page. Pressing the button records the tutorial as seen and moves
 * on to login, or straight to attendance when a login was saved before.
 */
package com.sm.rookies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.SplashActivity;
import com.sm.rookies.preference.Prefs;

@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	@Before
	public void setUp() throws Exception {
		Phone.freshServer();
	}

	@Test
	public void guidePagesEndInAStartButtonThatLeadsToLogin() throws Exception {
		Phone.open(SplashActivity.class);
		GuideActivity guide = (GuideActivity) Phone.next();
		// The guide has seven pages.
		assertEquals(7, swipeToEnd(guide));
		Phone.click(guide, R.id.btnStart);
		assertTrue(Prefs.getInstance(guide).getTutorialShow());
		assertEquals(LoginActivity.class, Phone.next().getClass());
		// the guide is not shown again
		Phone.open(SplashActivity.class);
		assertEquals(LoginActivity.class, Phone.next().getClass());
	}

	@Test
	public void startButtonLogsInWhenAutoLoginIsSaved() throws Exception {
		// Logging in first leaves a saved login that the start button then uses.
		Phone.login(Phone.EMAIL, Phone.PASSWORD);
		GuideActivity guide = Phone.open(GuideActivity.class);
		swipeToEnd(guide);
		Phone.click(guide, R.id.btnStart);
		assertEquals(AttendanceActivity.class, Phone.next().getClass());
	}

	/** Swipes page by page to the last one; the start button shows there only. Returns the page count. */
	private static int swipeToEnd(GuideActivity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager_view);
		View start = guide.findViewById(R.id.btnStart);
		int pages = pager.getAdapter().getCount();
		for (int i = 0; i < pages; i++) {
			pager.setCurrentItem(i);
			// The message names the failing page; with 7 pages, only index 6 expects VISIBLE.
			assertEquals("page " + i, i == pages - 1 ? View.VISIBLE : View.GONE, start.getVisibility());
		}
		return pages;
	}
}
