/*
 * Checks the badge screens: the badge fragment opened from the main screen's ID card button,
 * another PD's badges, an error for an unknown PD number, and row recycling in BadgeActivity's
 * grid adapter. Each test starts from a new server and the home screen. The helpers find the
 * fragment tagged "badge" once it shows a given label, find a badge cell by grid position, read
 * the bitmap an image view shows, and click by id inside a fragment's view.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.BadgeActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.dialog.BadgeDialog;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class BadgesTest {

	private RookiesServer server;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		main = Phone.home();
	}

	@Test
	public void bothTabsShowAndAnOwnedBadgeIsSharedOnKakaoTalk() throws Exception {
		Phone.click(main, R.id.idCardBtn);
		// badges waits until the fragment's text holds the given label, which means the grid has
		// been filled.
		Fragment badges = badges("Check in\nonce");
		// The test switches to tab 2 and back to tab 1, waiting each time for that tab's labels;
		// the labels contain line breaks, as they are laid out.
		click(badges, R.id.btn_tab2);
		Phone.await(() -> Phone.text(badges.getView()).contains("Clear a\ntalking level\nSign a\ntraining day"));
		click(badges, R.id.btn_tab1);
		Phone.await(() -> Phone.text(badges.getView()).contains("Cast your\nfirst rookie"));

		// Cell 0 on the first tab is expected to be an owned badge, so a BadgeDialog opens.
		badge(badges, 0).performClick();
		BadgeDialog dialog = (BadgeDialog) ShadowDialog.getLatestDialog();
		assertTrue(Phone.dialogText(), Phone.dialogText().contains("(Edition No.1)"));
		dialog.findViewById(R.id.badge_popup_img_ok).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The one-element array lets the lambda hand back the intent it found, because a local
		// variable used in a lambda must be effectively final.
		Intent[] kakao = new Intent[1];
		Phone.await(() -> (kakao[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		// badgeCode%3DB01 is the percent-encoded form of badgeCode=B01 inside the share link.
		assertTrue(kakao[0].getDataString(), kakao[0].getDataString().startsWith("kakaolink://send") && kakao[0].getDataString().contains("badgeCode%3DB01"));
		// String.valueOf turns a missing array into "null", so the wait keeps polling until the
		// server records the share.
		Phone.await(() -> String.valueOf(server.store().getJSONArray("pds").getJSONObject(0).optJSONArray("shares")).contains("badge:1:kakaotalk"));
	}

	@Test
	public void aBadgeNotYetEarnedOpensNothing() throws Exception {
		Phone.click(main, R.id.idCardBtn);
		Fragment badges = badges("Check in\nonce");
		click(badges, R.id.btn_tab2);
		Phone.await(() -> Phone.text(badges.getView()).contains("Sign a\ntraining day"));
		badge(badges, 0).performClick();
		// Cell 0 on tab 2 is a badge the tester has not earned, so no BadgeDialog may appear.
		assertFalse(ShadowDialog.getLatestDialog() instanceof BadgeDialog);
	}

	@Test
	public void anotherPdsBadgesShowTheirsAndOpenNothing() throws Exception {
		// Setting another PD's number and then switching to the badge view shows that PD's badges;
		// the toggle button is hidden for them.
		main.setOtherPdNumber("1002");
		main.toggleView("badge", false);
		Fragment badges = badges("Cast your\nfirst rookie");
		assertEquals(View.GONE, badges.getView().findViewById(R.id.btn_toggle).getVisibility());
		badge(badges, 0).performClick();
		assertFalse(ShadowDialog.getLatestDialog() instanceof BadgeDialog);
	}

	@Test
	public void aServerErrorShowsItsMessage() throws Exception {
		// The server does not know this PD number, so the wait expects its error message in a
		// dialog.
		main.setOtherPdNumber("9999");
		main.toggleView("badge", false);
		Phone.await(() -> Phone.dialogText().contains("This PD does not exist."));
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnBadge() throws Exception {
		BadgeActivity activity = Phone.open(BadgeActivity.class, new Intent(main, BadgeActivity.class).putExtra("pd_number", "1001"));
		GridView grid = (GridView) activity.findViewById(R.id.gridViewBadge);
		// Two rows are expected, one for each seeded badge.
		Phone.await(() -> grid.getAdapter().getCount() == 2);
		// The tester owns B01 (row 0) and not B02 (row 1); each row is rebound for the other kind.
		View owned = grid.getAdapter().getView(0, null, grid);
		Phone.await(() -> shown((ImageView) owned.findViewById(R.id.badgeimage)) != null);
		// Row 0's view is passed back as convertView for row 1, so the adapter must clear the
		// bitmap left over from row 0 and show the background for a badge that is not owned.
		ImageView unowned = (ImageView) grid.getAdapter().getView(1, owned, grid).findViewById(R.id.badgeimage);
		assertNull(shown(unowned));
		assertNotNull(unowned.getBackground());

		// The reverse case: a view built for row 1 is reused for row 0, so its background must be
		// cleared and the bitmap loaded again.
		ImageView ownedAgain = (ImageView) grid.getAdapter().getView(0, grid.getAdapter().getView(1, null, grid), grid).findViewById(R.id.badgeimage);
		Phone.await(() -> shown(ownedAgain) != null);
		assertNull(ownedAgain.getBackground());
	}

	private Fragment badges(String shown) throws Exception {
		Fragment[] f = new Fragment[1];
		// Same one-element array pattern as above. The wait needs the fragment, its view and the
		// expected label all present.
		Phone.await(() -> (f[0] = main.getSupportFragmentManager().findFragmentByTag("badge")) != null && f[0].getView() != null
			&& Phone.text(f[0].getView()).contains(shown));
		return f[0];
	}

	private static View badge(Fragment badges, int i) {
		// getChildAt counts only cells that have been laid out, which is enough for the first
		// cells of the grid.
		return ((GridView) badges.getView().findViewById(R.id.id_gridview)).getChildAt(i).findViewById(R.id.image_item_badge);
	}

	/** The bitmap an image view shows, or null: AQuery's clear() leaves an empty BitmapDrawable. */
	private static Bitmap shown(ImageView image) {
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	private static void click(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
	}
}
