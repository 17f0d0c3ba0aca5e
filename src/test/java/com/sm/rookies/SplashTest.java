package com.sm.rookies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URI;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sm.rookies.activity.GuideActivity;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private RookiesServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
	}

	@Test
	public void firstRunEndsInTheGuide() throws Exception {
		Phone.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
		assertEquals(GuideActivity.class, Phone.next().getClass());
	}

	@Test
	public void newerServerVersionOpensTheUpdateDialog() throws Exception {
		// The test expects a serverAppVersion of 1.1 to count as newer than the installed app.
		server.store().getJSONObject("config").put("serverAppVersion", "1.1").put("fileUrl", "http://127.0.0.1/new.apk");
		SplashActivity splash = start();
		assertEquals(splash.getString(R.string.dlg_version), message());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		// Clicking OK must start an ACTION_VIEW intent on fileUrl and finish the splash.
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/new.apk", view.getDataString());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void serverMessageOrNoServerShowsTheTextAndCloses() throws Exception {
		server.store().getJSONObject("config").put("notice", "Closed for maintenance");
		showsAndCloses("Closed for maintenance");
		// The second case stops the server, so the splash must show the network_status string
		// instead; setUp's freshServer starts it again for the next test.
		RookiesServer.stop(URI.create(System.getProperty("rookies.server")).getPort());
		showsAndCloses(RuntimeEnvironment.getApplication().getString(R.string.network_status));
	}

	private static void showsAndCloses(String text) throws Exception {
		SplashActivity splash = start();
		assertEquals(text, message());
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
		assertTrue(splash.isFinishing());
		Phone.settle();
		// settle is run first, so a delayed start would still be caught by this check.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Starts the splash and waits for its dialog. */
	private static SplashActivity start() throws Exception {
		SplashActivity splash = Phone.open(SplashActivity.class);
		Phone.await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until a showing dialog has non-empty text in textMessage.
				return message().length() > 0;
			}
		});
		return splash;
	}

	private static String message() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.textMessage);
		return t == null ? "" : t.getText().toString();
	}
}
