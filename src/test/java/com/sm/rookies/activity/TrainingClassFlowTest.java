/*
 * Drives the training screens under Robolectric, with a new server per test and the test account
 * logged in before each test. One test walks from the training main screen through class
 * registration to the completion dialog. Two tests open the schedule for rookie 1 and either
 * answer or skip the quiz of class index 4, then read the server store to see what was recorded.
 * The last test re-creates the registration screen and checks that the timetable comes back. The
 * helpers exam, slot and all search the whole view tree depth-first, so they find views whether or
 * not they are on screen.
 */
package com.sm.rookies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.fragment.TrainingRegisterTimetableFragment;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class TrainingClassFlowTest {

	/**
	 * Kept so that tests can read the server's JSON store after driving the UI and check what the
	 * app sent.
	 */
	private RookiesServer server;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		Phone.login(Phone.EMAIL, Phone.PASSWORD);
	}

	@Test
	public void registerAClassFromTheTrainingMainScreen() throws Exception {
		final TrainingMainActivity main = Phone.open(TrainingMainActivity.class);
		// The rookie's name arrives asynchronously, so the test waits for it before touching the
		// screen.
		Phone.await(() -> Phone.text(main.findViewById(R.id.rookie_name)).contains("ROOKIE ONE"));
		// The tutorial overlay is closed before anything else, and the assertion confirms that it
		// is gone and no longer covers the register button.
		Phone.click(main, R.id.btn_training_tutorial_close);
		assertEquals(View.GONE, main.findViewById(R.id.layout_tutorial).getVisibility());
		Phone.click(main, R.id.rookie_btn_reg_class);
		// On Fridays the test expects a dialog instead of the registration screen, so it checks
		// only that dialog and stops there.
		if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			return;
		}
		// The activity started by the register click; the class check below fails if the click
		// opened anything else.
		final Activity reg = Phone.next();
		assertEquals(TrainingRegisterClassActivity.class, reg.getClass());
		Phone.await(() -> Phone.text(reg.getWindow().getDecorView()).contains("Ara"));
		// Her abilities are read with her info.
		java.lang.reflect.Field info = TrainingRegisterClassActivity.class.getDeclaredField("mRookieInfo");
		// The activity offers no getter for its rookie info, so the private field is read by
		// reflection; 72 and 1 are the abilities the test expects for this rookie.
		info.setAccessible(true);
		com.sm.rookies.data.RookiesData.RookiesDetailInfo ara = (com.sm.rookies.data.RookiesData.RookiesDetailInfo) info.get(reg);
		assertEquals(72, ara.ability.vocal);
		assertEquals(1, ara.ability.mannerPlus);
		// Clicks the first timetable slot that has a listener; slot throws "no open slot" when
		// there is none, which fails the test at this step.
		slot(reg.getWindow().getDecorView()).performClick();
		// Each wait lets the next step's view appear before the click: first the class list's add
		// button, then the bar holding init and complete, then the total point view.
		Phone.await(() -> reg.findViewById(R.id.trainingSelectListItem_btnAdd) != null);
		Phone.click(reg, R.id.trainingSelectListItem_btnAdd);
		Phone.await(() -> reg.findViewById(R.id.btn_init) != null);
		// btn_complete is clicked twice, once to leave the class choice and once to confirm the
		// total.
		Phone.click(reg, R.id.btn_complete);
		Phone.await(() -> reg.findViewById(R.id.text_total_point) != null);
		Phone.click(reg, R.id.btn_complete);
		// Waits until a dialog with text exists, because the completion dialog appears only after
		// the server answers.
		Phone.await(() -> Phone.dialogText().length() > 0);
		Dialog done = ShadowDialog.getLatestDialog();
		done.findViewById(R.id.register_complete_btn_ok).performClick();
		assertEquals(MainActivity.class, Phone.next().getClass());
	}

	@Test
	public void takeAClassQuizOnTheSchedule() throws Exception {
		// rookie_id 1 names the rookie whose schedule the test expects to hold class 4 with a quiz
		// button.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TrainingScheduleActivity.class).putExtra("rookie_id", 1);
		final TrainingScheduleActivity s = Phone.open(TrainingScheduleActivity.class, i);
		// exam returns null until the schedule rows are built, so the wait polls until the button
		// exists.
		Phone.await(() -> exam(s, 4) != null);
		assertTrue(Phone.text(s.getWindow().getDecorView()).contains("BOA"));
		exam(s, 4).performClick();
		Phone.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.radio_group) != null);
		final Dialog quiz = ShadowDialog.getLatestDialog();
		RadioGroup g = (RadioGroup) quiz.findViewById(R.id.radio_group);
		((RadioButton) g.getChildAt(0)).setChecked(true);
		quiz.findViewById(R.id.btn_check).performClick();
		// Waiting for the quiz to close makes sure the answer has been handled before the store is
		// read.
		Phone.await(() -> !quiz.isShowing());
		// Answers are stored under the first PD in the store.
		JSONArray answers = server.store().getJSONArray("pds").getJSONObject(0).getJSONArray("classAnswers");
		assertEquals(1, answers.length());
		// The first example is answer 1 (0 means none chosen).
		assertEquals(1, answers.getJSONObject(0).getInt("answer"));
	}

	/** Quiz with nothing chosen: no answer goes to the server, the quiz closes. */
	@Test
	public void quizWithoutAnAnswerSendsNothing() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TrainingScheduleActivity.class).putExtra("rookie_id", 1);
		final TrainingScheduleActivity s = Phone.open(TrainingScheduleActivity.class, i);
		Phone.await(() -> exam(s, 4) != null);
		exam(s, 4).performClick();
		Phone.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.radio_group) != null);
		final Dialog quiz = ShadowDialog.getLatestDialog();
		quiz.findViewById(R.id.btn_check).performClick();
		// settle is used because nothing on screen shows the outcome; it lets pending work run
		// before the checks.
		Phone.settle();
		assertTrue(!quiz.isShowing());
		// optJSONArray gives null when the key was never written, so the check passes both when no
		// array exists and when it is empty.
		JSONArray answers = server.store().getJSONArray("pds").getJSONObject(0).optJSONArray("classAnswers");
		assertTrue(answers == null || answers.length() == 0);
	}

	/** A rotation re-creates the class registration, and it shows the timetable again. */
	@Test
	public void theClassRegistrationSurvivesARotation() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TrainingRegisterClassActivity.class).putExtra("rookie_id", 1)
				.putExtra("training_start_day_index", 2);
		// setup drives the activity through create, start and resume, like a normal launch.
		ActivityController<TrainingRegisterClassActivity> c = Robolectric.buildActivity(TrainingRegisterClassActivity.class, i).setup();
		final TrainingRegisterClassActivity before = c.get();
		Phone.await(() -> Phone.text(before.getWindow().getDecorView()).contains("Ara"));
		// recreate destroys the activity and builds a new one, as a rotation does; the inequality
		// check proves a new instance was made.
		final TrainingRegisterClassActivity reg = c.recreate().get();
		assertTrue(reg != before);
		Phone.await(() -> Phone.text(reg.getWindow().getDecorView()).contains("Ara"));
		// The timetable fragment must be back in the container after the re-creation.
		assertTrue(reg.getSupportFragmentManager().findFragmentById(R.id.training_register_container) instanceof TrainingRegisterTimetableFragment);
	}

	/** The schedule row's result/quiz button whose tag is that class index. */
	private static View exam(Activity a, int classIndex) {
		// A button matches only if it has the exam id and its tag equals the Integer classIndex;
		// equals is false for null or non-Integer tags, so such rows are skipped. The result is
		// null while rows are not yet built.
		for (View v : all(a.findViewById(R.id.layoutTrainingClassSchedule)))
			if (v.getId() == R.id.buttonTrainingLineExam && Integer.valueOf(classIndex).equals(v.getTag()))
				return v;
		return null;
	}

	/** The first timetable slot that takes a click. */
	private static View slot(View root) {
		// The tag is matched by its class's simple name, so no import of the holder type is
		// needed. Only views with a click listener count, which skips slots that cannot be chosen.
		for (View v : all(root))
			if (v.getTag() != null && v.getTag().getClass().getSimpleName().equals("DayHolder") && v.hasOnClickListeners())
				return v;
		throw new AssertionError("no open slot");
	}

	/**
	 * Collects views in pre-order, with the root first. For example, a group with two leaf
	 * children gives [group, child0, child1]. A null root gives an empty list, so a layout that is
	 * not there yet means no match instead of a NullPointerException.
	 */
	private static java.util.List<View> all(View v) {
		java.util.List<View> l = new java.util.ArrayList<View>();
		if (v == null)
			return l;
		l.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				l.addAll(all(((ViewGroup) v).getChildAt(i)));
		return l;
	}
}
