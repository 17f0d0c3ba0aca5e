/*
 * Drives the rookie gallery through MainActivity against a fresh server, then checks both the
 * screen and the server's stored JSON. The item helper reaches a gallery item's detail from the
 * rookie grid through Ara's profile and her gallery list. The galleryItem helper picks an entry
 * from a gallery list that is already shown. The me and gallery helpers read the first PD and the
 * i'th gallery entry straight from server.store(), so assertions see what the app's requests
 * wrote. The started helper returns the next activity the app launched, which is used for the
 * hashtag and share links.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.activity.SearchActivity;
import com.sm.rookies.dialog.LevelUpDialog;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	/**
	 * Replaced before each test by setUp; me() and gallery() read its store, and one test holds
	 * its monitor.
	 */
	private RookiesServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
	}

	@Test
	public void galleryItemWithItsFilesLikeHashtagAndShare() throws Exception {
		MainActivity main = Phone.home();
		// Index 0 is the first entry of the list, "Stage day", as the item helper's comment orders
		// them.
		final View detail = item(main, 0);
		assertEquals("Photos from the first stage.", text(detail, R.id.gallery_desc));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.gallery_photo_layout)).getChildCount());

		Phone.click(main, R.id.gallery_like_layout);
		// The label is compared after trimming; the wait ends only once the new count is drawn,
		// and the store is checked to agree with it below.
		Phone.await(() -> "5".equals(text(detail, R.id.gallery_like)));
		Phone.await(() -> Phone.dialogText().contains(main.getString(R.string.bj_like)));
		// After a like, this detail view's like layout stops being clickable; the second test
		// checks that a freshly opened detail is clickable again.
		assertFalse(detail.findViewById(R.id.gallery_like_layout).isClickable());
		assertEquals(5, gallery(0).getInt("likes"));
		// The PD's likes array records the liked gallery id, 201, the same id the share link and
		// share record carry.
		assertEquals(201, me().getJSONArray("likes").getInt(0));

		TextView tags = (TextView) detail.findViewById(R.id.gallery_tag);
		Spanned s = (Spanned) tags.getText();
		// Clicking the first ClickableSpan of the tag text acts as tapping the first hashtag,
		// which must start SearchActivity with "stage" in the hashTag extra.
		s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(tags);
		Intent search = started();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("stage", search.getStringExtra("hashTag"));

		Phone.click(main, R.id.gallery_btn_share_off);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the share choice must start an ACTION_VIEW intent whose objs query parameter
		// names gallery=201.
		choice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent talk = started();
		assertEquals(Intent.ACTION_VIEW, talk.getAction());
		assertTrue(talk.getData().getQueryParameter("objs").contains("gallery=201"));
		// The share record can be written after the intent is started, so the test waits for the
		// array; its entry is three colon-separated parts beginning with the gallery kind and id
		// 201.
		Phone.await(() -> me().optJSONArray("shares") != null);
		assertEquals("gallery:201:kakaotalk", me().getJSONArray("shares").getString(0));
	}

	@Test
	public void aLikeCountsOnceAndARisingGradeShowsLevelUp() throws Exception {
		// 485 exp, +10 for checking in: the like's 5 exp reach the second grade.
		me().put("exp", 485);
		// With 485 + 10 + 5 = 500 exp after the like, the grade label changes to JUNIOR in the
		// level-up dialog.
		MainActivity main = Phone.home();
		View detail = item(main, 0);
		Phone.click(main, R.id.gallery_like_layout);
		Phone.await(() -> ShadowDialog.getLatestDialog() instanceof LevelUpDialog);
		Phone.await(() -> Phone.dialogText().contains("JUNIOR"));
		assertEquals(5, gallery(0).getInt("likes"));

		Phone.click(main, R.id.common_goback_btn);
		// Waiting for the detail tag to disappear keeps galleryItem from picking up the old detail
		// view.
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag("rookie_gallery_detail") == null);
		// galleryItem, not item, because the gallery list is already the screen behind the closed
		// detail.
		detail = galleryItem(main, 0);
		assertTrue(detail.findViewById(R.id.gallery_like_layout).isClickable());
		Phone.click(main, R.id.gallery_like_layout);
		// Pending work runs before the "already liked" message is awaited; the count must stay at
		// 5 on screen and in the store, so one PD's like counts only once.
		Phone.settle();
		Phone.await(() -> Phone.dialogText().contains(main.getString(R.string.bj_info_already_like)));
		assertEquals("5", text(detail, R.id.gallery_like));
		assertEquals(5, gallery(0).getInt("likes"));
	}

	@Test
	public void aVideoItemCuesItsClipOnThePlayer() throws Exception {
		MainActivity main = Phone.home();
		item(main, 1);
		Phone.await(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null);
		// The test reads the private player field of YouTubePlayerSupportFragment by reflection to
		// get the cued video id; item 1 ("Dance cover") must cue "ara-dance".
		Field f = YouTubePlayerSupportFragment.class.getDeclaredField("player");
		f.setAccessible(true);
		assertEquals("ara-dance", ((YouTubePlayer) f.get(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container))).getVideoId());
	}

	/** The more-information button does nothing while the profile is still loading. */
	@Test
	public void moreInformationWaitsForTheProfile() throws Exception {
		MainActivity main = Phone.home();
		main.setmRookieID(1);
		// The stand-in server answers one request at a time: holding it keeps the profile loading.
		synchronized (server) {
			main.toggleView("rookie_detail_profile", false);
			Phone.screen(main, "rookie_detail_profile");
			Phone.click(main, R.id.image_more_information);
		}
		// Once the block ends, the server can answer again; the profile reaching a favorite count
		// of 12 shows that the earlier click left the screen able to finish loading.
		final View profile = view(main, "rookie_detail_profile");
		Phone.await(() -> "12".equals(text(profile, R.id.text_favorite_count)));
	}

	/** A gallery item that does not exist ignores the like button. */
	@Test
	public void likeDoesNothingOnAMissingGalleryItem() throws Exception {
		MainActivity main = Phone.home();
		// The selected id is set before toggling, so the detail screen loads for an id with no
		// gallery entry.
		main.setmSelectGalleryId(999);
		main.toggleView("rookie_gallery_detail", false);
		Phone.screen(main, "rookie_gallery_detail");
		Phone.settle();
		Phone.click(main, R.id.gallery_like_layout);
		Phone.settle();
		// The PD has no likes key at all, so the click stored nothing.
		assertFalse(me().has("likes"));
	}

	/** Ara's gallery, reached from the grid and her profile, and the detail of its index'th item (Stage day, Dance cover). */
	private static View item(MainActivity main, int index) throws Exception {
		main.toggleView("rookieList", false);
		// The profile and gallery screens are fetched by tag as in the other helpers; the grid
		// text is whitespace-collapsed by shown before matching.
		final View list = view(main, "Rookies_List_type01");
		Phone.await(() -> shown(list).contains("3 Chan 8 Bomi 12 Ara"));
		GridView grid = (GridView) list.findViewById(R.id.gridGrid);
		// Position 2 and id 2 are the third grid cell, Ara in the order "Chan, Bomi, Ara".
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		// The profile view is fetched only to make sure that screen is up before btnGallery is
		// clicked.
		view(main, "rookie_detail_profile");
		Phone.click(main, R.id.btnGallery);
		return galleryItem(main, index);
	}

	/** The detail of the index'th item of the gallery shown. */
	private static View galleryItem(MainActivity main, int index) throws Exception {
		final View gallery = view(main, "rookie_gallery");
		// Both titles must be present first, because the list's children exist only after the
		// gallery data arrives; index counts children from the top.
		Phone.await(() -> shown(gallery).contains("Stage day") && shown(gallery).contains("Dance cover"));
		((ViewGroup) gallery.findViewById(R.id.layoutGalleryList)).getChildAt(index).performClick();
		final View detail = view(main, "rookie_gallery_detail");
		// A non-empty title marks the detail's data as loaded.
		Phone.await(() -> text(detail, R.id.gallery_title).length() > 0);
		return detail;
	}

	private JSONObject me() throws Exception {
		// The first PD in the store is the one the tests log in as.
		return server.store().getJSONArray("pds").getJSONObject(0);
	}

	private JSONObject gallery(int i) throws Exception {
		return server.store().getJSONArray("gallery").getJSONObject(i);
	}

	/** The activity the app starts next. */
	private static Intent started() throws Exception {
		final Intent[] next = new Intent[1];
		// The one-slot array lets the lambda keep the intent it polled, because Robolectric's
		// getNextStartedActivity removes each intent it returns.
		Phone.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	private static View view(final MainActivity main, final String tag) throws Exception {
		return Phone.screen(main, tag).getView();
	}

	private static String text(View root, int id) {
		// Trimmed so that padded labels such as the like count compare exactly.
		return Phone.text(root.findViewById(id)).trim();
	}

	private static String shown(View root) {
		// Runs of whitespace become single spaces, so multi-line grid cells can be matched as "3
		// Chan 8 Bomi 12 Ara".
		return Phone.text(root).replaceAll("\\s+", " ");
	}

}
