/*
 * Inflates every layout in R.layout into a throwaway FrameLayout of a started activity. It
 * collects each RuntimeException under the layout's name, so one broken layout does not hide the
 * others.
 */
package com.sm.rookies;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Every layout of the app inflates, with the app's own view classes in it.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LayoutInflater inflater = LayoutInflater.from(activity);
		List<String> failed = new ArrayList<String>();
		for (Field layout : R.layout.class.getFields()) {
			try {
				// attachToRoot is true, so the layout's layout params are applied against a real
				// parent, as they would be in the app.
				inflater.inflate(layout.getInt(null), new FrameLayout(activity), true);
			} catch (RuntimeException e) {
				failed.add(layout.getName() + ": " + e);
			}
		}
		// Comparing with an empty list makes a failure message list every broken layout at once.
		assertEquals(new ArrayList<String>(), failed);
	}
}
