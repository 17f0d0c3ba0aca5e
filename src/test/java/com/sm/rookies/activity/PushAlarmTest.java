/*
 * Checks the push alarm settings screen. The alarm button toggles the mode list's visibility, and
 * the sound modes are exclusive, so only the last one clicked stays on. The title's left button
 * finishes the screen.
 */
package com.sm.rookies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import com.sm.rookies.Phone;
import com.sm.rookies.R;

@RunWith(RobolectricTestRunner.class)
public class PushAlarmTest {

	@Before
	public void setUp() throws Exception {
		Phone.freshServer();
	}

	@Test
	public void alarmButtonHidesAndShowsTheModesAndOneModeIsChosen() throws Exception {
		PushAlarmActivity a = Phone.open(PushAlarmActivity.class);
		View modes = a.findViewById(R.id.pushContentsRelativeLayout);
		Phone.click(a, R.id.btn_messageAlarm);
		assertEquals(View.GONE, modes.getVisibility());
		Phone.click(a, R.id.btn_messageAlarm);
		assertEquals(View.VISIBLE, modes.getVisibility());
		Phone.click(a, R.id.btn_vib);
		Phone.click(a, R.id.btn_noSound);
		// Vibration was clicked first, yet only no-sound remains set.
		assertTrue(a.bNoSound && !a.bVib && !a.bSound && !a.bSoundAndVib);
		Phone.click(a, R.id.title_left_button);
		assertTrue(a.isFinishing());
	}
}
