/*
 * Exercises MainActivity's archive screen, reached with toggleView("archive"), against the fresh
 * server store. The first test reads the selected rookie's name and casting date, filters items
 * with the sort spinner and opens one as ArchiveDetailActivity. The second adds a second rookie
 * and archive entry to the store before login, then switches rookies by thumbnail. Helpers find
 * views by fragment tag and flatten their text for matching.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.ArchiveDetailActivity;
import com.sm.rookies.activity.MainActivity;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

	private RookiesServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
	}

	@Test
	public void myRookiesArchiveBySortOpensAnItem() throws Exception {
		MainActivity main = Phone.home();
		main.toggleView("archive", false);
		final View archive = view(main, "archive_layout");
		final ViewGroup items = (ViewGroup) archive.findViewById(R.id.contents_scrollview_relativelayout);
		// shown collapses each run of whitespace to one space, so text split over views or lines
		// still matches.
		Phone.await(() -> shown(archive).contains("Edition No.1"));
		assertEquals("Ara", text(archive, R.id.selected_tv_character_name));
		assertEquals("Casting - 2015.03.02", text(archive, R.id.selected_tv_character_castingdate));

		// Showing the sort again reloads the archive once; a sort is picked after that.
		Phone.settle();
		// Position 2 is talking, which has no items here: the list empties and the no-data
		// background shows.
		sort(archive, 2);
		Phone.await(() -> items.getChildCount() == 0);
		assertEquals(View.VISIBLE, archive.findViewById(R.id.contents_scrollview_nodata_bg).getVisibility());
		sort(archive, 1);
		Phone.await(() -> items.getChildCount() > 0);

		// The first clickable child is an archive item; other children take no click.
		item(items).performClick();
		Activity detail = Phone.next();
		assertTrue(detail instanceof ArchiveDetailActivity);
		assertEquals("First sign", text(detail.findViewById(android.R.id.content), R.id.txtTitle));
		assertTrue(detail.getIntent().getBooleanExtra("imgYN", false));
		// The detail gets the image flag and a URL ending in the seeded image path, and it shows
		// the item's title.
		assertTrue(detail.getIntent().getStringExtra("contentsURL").endsWith("/images/archive_401.png"));
	}

	@Test
	public void eachOfMyRookiesShowsItsOwnArchive() throws Exception {
		JSONObject me = server.store().getJSONArray("pds").getJSONObject(0);
		// The tester gets rookie 2, scouted on 2015-03-05, which the screen shows as "Casting -
		// 2015.03.05".
		me.getJSONArray("rookies").put(new JSONObject().put("rookieNum", 2).put("scoutDate", "2015-03-05"));
		// The new entry is a copy of the first, made through its JSON text so the original is not
		// changed. It gets its own seq, rookie, sort and title, and a regdate of 09:00 today in
		// Seoul so that it reads TODAY while the seeded one reads DAYS AGO.
		server.store().getJSONArray("archives").put(new JSONObject(server.store().getJSONArray("archives").getJSONObject(0).toString())
				.put("seq", 402).put("rookieNum", 2).put("sort", "Store").put("title", "Bomi photo card").put("regdate", java.time.LocalDate.now(java.time.ZoneId.of("Asia/Seoul")) + " 09:00:00"));
		MainActivity main = Phone.home();
		main.toggleView("archive", false);
		final View archive = view(main, "archive_layout");
		final ViewGroup rookies = (ViewGroup) archive.findViewById(R.id.archive_scrollview_li);
		// The thumbnails take clicks once their images are in.
		Phone.await(() -> rookies.getChildCount() == 3 && rookies.getChildAt(1).findViewById(R.id.item_iv).hasOnClickListeners());
		Phone.await(() -> shown(archive).contains("DAYS AGO"));
		Phone.settle();

		// Child 1 is the thumbnail of the added rookie.
		rookies.getChildAt(1).findViewById(R.id.item_iv).performClick();
		Phone.await(() -> shown(archive).contains("TODAY"));
		assertEquals("Bomi", text(archive, R.id.selected_tv_character_name));
		assertEquals("Casting - 2015.03.05", text(archive, R.id.selected_tv_character_castingdate));
		item((ViewGroup) archive.findViewById(R.id.contents_scrollview_relativelayout)).performClick();
		assertEquals("Bomi photo card", Phone.next().getIntent().getStringExtra("title"));
	}

	/** Picks a sort as the user does: 0 all, 1 training, 2 talking, 3 store. */
	private static void sort(View archive, int position) {
		((Spinner) archive.findViewById(R.id.contents_scrollview_sort_spinner)).setSelection(position);
	}

	/** The first archive item that takes a click. */
	private static View item(ViewGroup items) {
		// Scans the children in layout order.
		for (int i = 0; i < items.getChildCount(); i++)
			if (items.getChildAt(i).hasOnClickListeners())
				return items.getChildAt(i);
		throw new AssertionError("no archive item");
	}

	private static View view(final MainActivity main, final String tag) throws Exception {
		return Phone.screen(main, tag).getView();
	}

	private static String text(View root, int id) {
		return Phone.text(root.findViewById(id)).trim();
	}

	private static String shown(View root) {
		// \s+ matches runs of spaces, tabs and line breaks.
		return Phone.text(root).replaceAll("\\s+", " ");
	}

}
