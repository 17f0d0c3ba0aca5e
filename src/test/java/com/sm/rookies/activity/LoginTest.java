package com.sm.rookies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sm.rookies.Phone;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		Phone.freshServer();
	}

	@Test
	public void loginGoesToAttendanceWhenTodayIsNotAttended() throws Exception {
		assertEquals(AttendanceActivity.class, Phone.login(Phone.EMAIL, Phone.PASSWORD).getClass());
	}
}
