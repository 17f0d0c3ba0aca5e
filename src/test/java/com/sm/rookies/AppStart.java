package com.sm.rookies;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone's launcher does: the stand-in server on the port that rookies.server
 * names, then SplashActivity with the launcher intent. It follows the app's own flow until no
 * screen opens for a while, prints each activity, fragment and dialog as it opens, and writes the
 * last screen to target/app-start.png. Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The rookies.server property must be set; URI.create throws NullPointerException on null.
		server.RookiesServer.start(URI.create(System.getProperty("rookies.server")).getPort());
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
		Activity current = open(launcher);
		List<Object> seen = new ArrayList<Object>();
		// The loop ends after 60 rounds in a row with nothing new. Each round is 50 ms of real
		// time and 100 ms of looper time, so that is about 3 s and 6 s.
		for (int quiet = 0; quiet < 60; quiet++) {
			// The real sleep lets the app's background threads run, while idleFor moves on the
			// main looper's clock.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Starts made through the application are checked first, then starts made by the
			// current activity.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null && current != null)
				next = shadowOf(current).getNextStartedActivity();
			// Intents without a component, such as a view URL, are not opened and do not end the
			// quiet run.
			if (next != null && next.getComponent() != null) {
				current = open(next);
				quiet = 0;
			}
			for (Object shown : shown(current)) {
				if (!seen.contains(shown)) {
					seen.add(shown);
					System.out.println((shown instanceof Dialog ? "dialog:   " : "fragment: ") + shown.getClass().getName());
					quiet = 0;
				}
			}
		}
		View root = current.getWindow().getDecorView();
		// The size is at least 1x1 because createBitmap rejects a zero width or height.
		Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog has its own window, so it is painted over the activity's picture.
		if (dialog != null && dialog.isShowing())
			dialog.getWindow().getDecorView().draw(new Canvas(picture));
		File png = new File("target/app-start.png");
		FileOutputStream out = new FileOutputStream(png);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen:   " + current.getClass().getName() + " -> " + png.getPath());
	}

	private static Activity open(Intent intent) throws ClassNotFoundException {
		System.out.println("activity: " + intent.getComponent().getClassName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The fragments the activity holds and the dialog on top, as the app shows them now. */
	private static List<Object> shown(Activity activity) throws Exception {
		List<Object> shown = new ArrayList<Object>();
		if (activity instanceof FragmentActivity) {
			Object manager = ((FragmentActivity) activity).getSupportFragmentManager();
			// mActive is a private field of the support FragmentManager. If it is absent,
			// getDeclaredField throws NoSuchFieldException and the test fails.
			Field active = manager.getClass().getDeclaredField("mActive");
			active.setAccessible(true);
			List<?> fragments = (List<?>) active.get(manager);
			if (fragments != null)
				for (Object f : fragments)
					if (f instanceof Fragment && ((Fragment) f).isAdded())
						shown.add(f);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			shown.add(dialog);
		return shown;
	}
}
