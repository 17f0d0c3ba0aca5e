/*
 * Tests the settings screen: each row opens its screen, and the profile picture is chosen from the
 * album, cropped, uploaded and shown, or cancelled, or refused by the server. Each test starts
 * from a new server, the home screen and the setting fragment. pickAndCrop runs the album choice,
 * feeds in a red 400x300 PNG for a content URI, and builds the crop activity from the intent the
 * app started. The test then delivers the crop result to main itself through cropIntent, because
 * Robolectric does not route results between activities on its own.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.GuideActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.util.image.CropImage;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private MainActivity main;
	private JSONObject pd;
	/**
	 * Set by pickAndCrop and used to send the crop result back to main.
	 */
	private Intent cropIntent;

	@Before
	public void setUp() throws Exception {
		pd = Phone.freshServer().store().getJSONArray("pds").getJSONObject(0);
		main = Phone.home();
		Phone.click(main, R.id.settingBtn);
		show("setting");
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		// rows and tags are matched by index: clicking rows[i] must show the fragment tagged
		// tags[i], and switching to "setting" brings back the list before the next row.
		int[] rows = {R.id.setting_RelativeLayout_editInfo, R.id.setting_RelativeLayout_addInfoEdit, R.id.setting_RelativeLayout_setPush,
			R.id.setting_RelativeLayout_attendCheck, R.id.setting_RelativeLayout_language, R.id.setting_RelativeLayout_qna,
			R.id.setting_RelativeLayout_notice, R.id.setting_RelativeLayout_serviceRule, R.id.setting_RelativeLayout_version,
			R.id.setting_RelativeLayout_deleteMember};
		String[] tags = {"setting_pdinfo", "setting_add_info_modify", "setting_push", "setting_voice", "setting_language", "setting_qna",
			"setting_notice", "setting_service", "setting_version", "setting_member_out"};
		for (int i = 0; i < rows.length; i++) {
			Phone.click(main, rows[i]);
			show(tags[i]);
			main.toggleView("setting", false);
			show("setting");
		}
		// The guide row starts an activity instead of switching fragments, so the test checks the
		// started intent.
		Phone.click(main, R.id.setting_RelativeLayout_guide);
		Intent guide = shadowOf(main).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("Y", guide.getStringExtra("guide_yn"));
	}

	@Test
	public void albumPictureIsCroppedUploadedAndShown() throws Exception {
		ImageView shown = (ImageView) main.findViewById(R.id.setting_masked_profileimg_1);
		Object before = shown.getDrawable();
		CropImage crop = pickAndCrop();
		button(crop.getWindow().getDecorView(), crop.getString(android.R.string.ok)).performClick();
		// The crop screen finishes with result code 2, which is passed on to main unchanged.
		assertEquals(2, shadowOf(crop).getResultCode());
		shadowOf(main).receiveResult(cropIntent, 2, shadowOf(crop).getResultIntent());

		// The server sets the thumbnail path when the upload is stored; the wait ends once it has.
		Phone.await(() -> pd.optString("thumbnail").startsWith("/images/up_"));
		Phone.settle();
		String url = RookiesURL.ROOKIE_IMAGE_URL + pd.getString("thumbnail");
		// The app keeps the full URL, which is the base image URL plus the stored path.
		assertEquals(url, ((ApplicationMain) main.getApplication()).GetPDInfo().thumnailImg);
		assertNotSame(before, shown.getDrawable());
		assertEquals(300, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		// Reads the uploaded file back through its URL to show that it can be fetched from the
		// server.
		try (InputStream in = new URL(url).openStream()) {
			assertEquals(0xFF, in.read());
		}
	}

	@Test
	public void aCancelledPickOrCropUploadsNothing() throws Exception {
		Phone.click(main, R.id.setting_btn_edit);
		// Choosing the album and then cancelling the pick must not start any further activity,
		// such as the crop screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Phone.settle();
		shadowOf(main).receiveResult(lastStarted(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivityForResult());

		CropImage crop = pickAndCrop();
		button(crop.getWindow().getDecorView(), crop.getString(android.R.string.cancel)).performClick();
		// The crop screen's own result after cancel is passed on, and the thumbnail must stay
		// unset.
		shadowOf(main).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		Phone.settle();
		assertFalse(pd.has("thumbnail"));
	}

	@Test
	public void aRefusedPictureUploadShowsTheServersMessage() throws Exception {
		SettingFragment setting = (SettingFragment) show("setting");
		CropImage crop = pickAndCrop();
		button(crop.getWindow().getDecorView(), crop.getString(android.R.string.ok)).performClick();
		// A changed token makes the server treat the session as expired, so the upload is refused
		// with that message.
		pd.put("token", "a login on another phone");
		shadowOf(main).receiveResult(cropIntent, 2, shadowOf(crop).getResultIntent());

		Phone.await(() -> Phone.dialogText().contains("Your login has expired. Please log in again."));
		// The fragment's progress dialog must be closed when the upload fails, not left showing.
		assertFalse(setting.mProgress.isShowing());
		assertFalse(pd.has("thumbnail"));
	}

	/** Chooses the album in the picture dialog, picks a picture there, and opens the crop screen that the app starts. */
	private CropImage pickAndCrop() throws Exception {
		Phone.click(main, R.id.setting_btn_edit);
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button is the album choice in this dialog.
		choose.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Phone.settle();
		Intent pick = lastStarted();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// Registering the stream lets the app read the picked content URI as a red 400x300 PNG.
		shadowOf(main.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png(Color.RED)));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		// After the pick result the app starts the crop screen, which becomes the last started
		// intent.
		cropIntent = lastStarted();
		assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
		return Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
	}

	/** The intent the app started last for a result (the older ones are dropped). */
	private Intent lastStarted() {
		// getNextStartedActivityForResult removes the entry it returns, so the loop empties the
		// queue and later calls see only newer intents.
		Intent last = shadowOf(main).getNextStartedActivityForResult().intent;
		while (shadowOf(main).getNextStartedActivityForResult() != null)
			;
		return last;
	}

	/**
	 * Builds an opaque 400x300 bitmap of one colour and returns it encoded as PNG.
	 */
	private static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static Button button(View v, String text) {
		// Searches depth-first for a Button whose text matches exactly, and returns null when
		// there is none.
		if (v instanceof Button && ((TextView) v).getText().toString().equals(text))
			return (Button) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null)
				return b;
		}
		return null;
	}

	private Fragment show(final String tag) throws Exception {
		return Phone.screen(main, tag);
	}
}
