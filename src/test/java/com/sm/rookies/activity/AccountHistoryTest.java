/*
 * Drives AccountActivity's order, point-save and point-use tabs by clicking them, and checks the
 * visible list through shown. shown joins the names of all visible list layouts, so two visible
 * lists give, say, "ordersave" and fail the equality check. The first test also follows the
 * archive button to ArchiveActivity and back to a new AccountActivity.
 */
package com.sm.rookies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;

@RunWith(RobolectricTestRunner.class)
public class AccountHistoryTest {

	@Before
	public void setUp() throws Exception {
		Phone.freshServer();
	}

	@Test
	public void accountTabsAndListsThenArchiveAndBack() throws Exception {
		AccountActivity account = Phone.open(AccountActivity.class);
		assertEquals("order", shown(account));
		// The order tab shows first, and its list must hold an entry from the seeded orders.
		assertTrue(Phone.text(account.findViewById(R.id.account_order_list)).contains("2014.09.09"));
		Phone.click(account, R.id.account_button_point_history);
		assertEquals("save", shown(account));
		assertTrue(((ListView) account.findViewById(R.id.account_point_save_list)).getCount() > 0);
		Phone.click(account, R.id.account_button_point_use_history);
		assertEquals("use", shown(account));
		assertTrue(((ListView) account.findViewById(R.id.account_point_use_list)).getCount() > 0);
		Phone.click(account, R.id.button_archive);
		// Opening the archive must finish the account screen, as the isFinishing check that
		// follows confirms.
		Activity archive = Phone.next();
		assertEquals(ArchiveActivity.class, archive.getClass());
		assertTrue(account.isFinishing());
		assertTrue(Phone.text(archive.getWindow().getDecorView()).contains("ARCHIVE"));
		Phone.click(archive, R.id.archiveBottomButton);
		// The archive's bottom button must lead back to AccountActivity.
		assertEquals(AccountActivity.class, Phone.next().getClass());
	}

	/** The point tab reopens the sub-list last chosen; the order tab hides the sort row. */
	@Test
	public void pointTabRemembersItsSubList() throws Exception {
		AccountActivity account = Phone.open(AccountActivity.class);
		Phone.click(account, R.id.account_button_point_history);
		Phone.click(account, R.id.account_button_point_use_history);
		Phone.click(account, R.id.account_button_order_history);
		assertEquals("order", shown(account));
		// The sort row is hidden on the order tab and must show again on the point tab.
		assertEquals(View.GONE, account.findViewById(R.id.account_select_sort).getVisibility());
		Phone.click(account, R.id.account_button_point_history);
		// After the order tab, the point tab returns to the use list chosen before it.
		assertEquals("use", shown(account));
		Phone.click(account, R.id.accounyt_button_point_save_history);
		Phone.click(account, R.id.account_button_order_history);
		Phone.click(account, R.id.account_button_point_history);
		assertEquals("save", shown(account));
		assertEquals(View.VISIBLE, account.findViewById(R.id.account_select_sort).getVisibility());
	}

	/** Which of the three lists shows; exactly one must. */
	private static String shown(Activity a) {
		// Each visible layout adds its name, so exactly one visible list gives a single word, and
		// none gives an empty result.
		String s = "";
		if (a.findViewById(R.id.account_order_list_layout).getVisibility() == View.VISIBLE)
			s += "order";
		if (a.findViewById(R.id.account_point_save_list_layout).getVisibility() == View.VISIBLE)
			s += "save";
		if (a.findViewById(R.id.account_point_use_list_layout).getVisibility() == View.VISIBLE)
			s += "use";
		return s;
	}
}
