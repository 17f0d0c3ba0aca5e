package com.sm.rookies;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.net.URI;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sm.rookies.activity.LoginActivity;

import server.RookiesServer;

/**
 * Drives the app in Robolectric as a user does, against a freshly seeded stand-in server on the
 * port that rookies.server names.
 */
public final class Phone {

	/**
	 * These must match the tester in the server's seed, since every login test uses them.
	 */
	public static final String EMAIL = "tester@rookies.test";
	public static final String PASSWORD = "test1234";

	private Phone() {
	}

	/**
	 * A server with the seed's data, and a phone that may read its device id, in English (the app
	 * switches the JVM's default locale, which outlives a test).
	 */
	public static RookiesServer freshServer() throws Exception {
		java.util.Locale.setDefault(java.util.Locale.US);
		RuntimeEnvironment.setQualifiers("en-rUS");
		int port = URI.create(System.getProperty("rookies.server")).getPort();
		// The server is stopped before it is started, so each test gets the seed's data and not
		// what earlier tests changed.
		RookiesServer.stop(port);
		Application app = RuntimeEnvironment.getApplication();
		// The permission and device id are set before the app is opened, so they are there when
		// the app reads the device id.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("355000000000001");
		return RookiesServer.start(port);
	}

	/** Lets the main looper and the loaders' threads run until the condition holds (30 s at most). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Each round moves the looper clock 50 ms and sleeps 25 ms of real time so the loaders'
		// threads can run. 1200 sleeps of 25 ms make the 30 s.
		for (int i = 0; i < 1200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.call())
				return;
			Thread.sleep(25);
		}
		fail("waited 30 s for " + condition);
	}

	/** Lets the app run for a while, for what must not happen. */
	public static void settle() throws Exception {
		// 40 rounds give 2 s of looper time and 1 s of real time, with no condition to end early.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Waits for the activity that the app starts next, and opens it as the system would. */
	public static Activity next() throws Exception {
		// An array lets the anonymous Callable hand back the intent it found.
		final Intent[] started = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity takes the intent off Robolectric's queue, so each call
				// returns a later start.
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		});
		try {
			// The started intent must name its component class.
			return open(Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class), started[0]);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Logs in on LoginActivity as the user types it, and returns the screen the app opens next. */
	public static Activity login(String email, String password) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.id_login_email, email);
		type(login, R.id.id_login_pw, password);
		click(login, R.id.id_login_btn);
		return next();
	}

	/**
	 * Logs in as the seeded tester and, when the attendance screen comes, drags the member card onto
	 * the scanner as a user does; returns the MainActivity that follows.
	 */
	public static com.sm.rookies.activity.MainActivity home() throws Exception {
		Activity a = login(EMAIL, PASSWORD);
		if (a instanceof com.sm.rookies.activity.AttendanceActivity) {
			final View goal = a.findViewById(R.id.test1);
			// Wait until layout has given the target view a size, so the drag lands on placed
			// views.
			await(() -> goal.getWidth() > 0);
			float d = a.getResources().getDisplayMetrics().density;
			// The coordinates are in dp scaled by density, so the drag lands on the same views at
			// any density. The events go straight to Activity.onTouchEvent and do not pass through
			// the view tree.
			touch(a, android.view.MotionEvent.ACTION_DOWN, 60 * d, 400 * d);
			touch(a, android.view.MotionEvent.ACTION_MOVE, 160 * d, 110 * d);
			a = next();
		}
		return (com.sm.rookies.activity.MainActivity) a;
	}

	private static void touch(Activity a, int action, float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		a.onTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * Waits until the fragment that the app puts on screen under this tag is there, after
	 * SlideBaseActivity.fragmentReplace's delayed commit.
	 */
	public static android.support.v4.app.Fragment screen(final com.sm.rookies.activity.MainActivity main, final String tag) throws Exception {
		final android.support.v4.app.Fragment[] f = new android.support.v4.app.Fragment[1];
		// All of these must hold in the same poll: the tag can be found before the fragment is
		// resumed or has its view.
		await(() -> !main.isRunProcess && (f[0] = main.getSupportFragmentManager().findFragmentByTag(tag)) != null
				&& f[0].isResumed() && f[0].getView() != null);
		return f[0];
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		// performClick runs the click listener directly, with no touch events.
		view.performClick();
	}

	/** The text of the dialog on top, all its text views joined. */
	public static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// This is "" when no dialog shows, so callers can wait for the text to become non-empty.
		return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView()) : "";
	}

	public static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		StringBuilder sb = new StringBuilder();
		if (view instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				sb.append(text(((android.view.ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}
}
