/*
 * Covers the other settings rows: push alerts, attendance voice, language, the question form, and
 * the notice, terms, extra-info and version pages. setUp leaves the settings hub resumed. open
 * taps a hub row and returns the view of the fragment it brings up, using show, which waits until
 * a tagged fragment is resumed. Outcomes are checked in three places: the pd record in the
 * server's store, local values in SharedPref or the application's PD info, and the hub's labels
 * after going back. page and ask drive the WebView pages and the question form.
 */
package com.sm.rookies.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.sm.rookies.Phone;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.util.SharedPref;

import server.RookiesServer;

@RunWith(RobolectricTestRunner.class)
public class SettingPreferencesTest {

	private RookiesServer server;
	private MainActivity main;
	private JSONObject pd;

	@Before
	public void setUp() throws Exception {
		server = Phone.freshServer();
		pd = server.store().getJSONArray("pds").getJSONObject(0);
		main = Phone.home();
		Phone.click(main, R.id.settingBtn);
		show("setting");
	}

	@Test
	public void pushModeAndSwitchAreSaved() throws Exception {
		View screen = open(R.id.setting_RelativeLayout_setPush, "setting_push");
		// Pushes start switched on in the seed, so the mode options are shown.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.push_contents).getVisibility());
		// Choosing vibration saves pushType "1" on the server and the same value locally under
		// PUSH_OPTION.
		screen.findViewById(R.id.btn_vibration).performClick();
		Phone.await(() -> Phone.dialogText().contains(main.getString(R.string.setting_saved_message)));
		assertEquals("1", pd.optString("pushType"));
		assertEquals("1", SharedPref.getUserInfo("PUSH_OPTION", main));
		ShadowDialog.getLatestDialog().dismiss();

		// The alarm switch turns push off ("N") and hides the mode options with it.
		screen.findViewById(R.id.btn_message_alarm).performClick();
		Phone.await(() -> Phone.dialogText().contains(main.getString(R.string.setting_saved_message)));
		assertEquals("N", pd.optString("push"));
		assertEquals(View.GONE, screen.findViewById(R.id.push_contents).getVisibility());
		ShadowDialog.getLatestDialog().dismiss();
		screen.findViewById(R.id.btn_titlebar_back).performClick();
		// Back on the hub, the push row reads OFF.
		assertEquals("OFF", text(show("setting"), R.id.setting_pushResultTv));
	}

	/** A push change the server refuses (the session expired) brings no saved message. */
	@Test
	public void aRefusedPushChangeShowsNoSavedMessage() throws Exception {
		View screen = open(R.id.setting_RelativeLayout_setPush, "setting_push");
		// A changed token makes the server refuse the request, so push is never written as "N".
		pd.put("token", "changed");
		screen.findViewById(R.id.btn_message_alarm).performClick();
		Phone.settle();
		assertFalse(Phone.dialogText().contains(main.getString(R.string.setting_saved_message)));
		assertNotEquals("N", pd.optString("push"));
	}

	@Test
	public void voiceIsListedChosenPlayedAndSaved() throws Exception {
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Every player gets media info with a 1000 ms length so preparing succeeds; the create
		// listener collects the shadow of each player the app makes.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		View screen = open(R.id.setting_RelativeLayout_attendCheck, "setting_voice");
		final ViewGroup rows = (ViewGroup) screen.findViewById(R.id.rl_fragment_setting_vocie_contents_layout);
		Phone.await(() -> Phone.text(rows).contains("Ara") && Phone.text(rows).contains("Bomi"));
		// Drops any players made while the list loaded, so players.get(0) is the one the tap
		// creates.
		players.clear();
		// Rows with id 9999 are voice choices; the row tagged 1 is the one the asserts tie to code
		// V2 and the name Bomi.
		for (int i = 0; i < rows.getChildCount(); i++)
			if (rows.getChildAt(i).getId() == 9999 && rows.getChildAt(i).getTag().equals(1))
				rows.getChildAt(i).performClick();
		Phone.await(() -> pd.optString("voice").equals("V2"));
		assertEquals("Bomi", SharedPref.getUserInfo("VOICECODE", main));
		// The sample played is fetched from the server base plus /sounds/voice_ and the voice
		// code.
		assertEquals(DataSource.toDataSource(main, Uri.parse(RookiesURL.ROOKIE_URL + "/sounds/voice_V2.wav")), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

		// Turning the attendance voice off saves voiceYN "N" and hides the list of voices.
		screen.findViewById(R.id.btn_fragment_setting_voice_attend_check_btn).performClick();
		Phone.await(() -> pd.optString("voiceYN").equals("N"));
		assertEquals(View.GONE, rows.getVisibility());
		screen.findViewById(R.id.btn_include_title_bar_back).performClick();
		// The hub row shows the chosen voice's name.
		assertEquals("Bomi", text(show("setting"), R.id.setting_voiceTv));
	}

	/** Turning the attendance voice off and on again keeps the saved voice. */
	@Test
	public void attendVoiceOffAndOnKeepsTheSavedVoice() throws Exception {
		View screen = open(R.id.setting_RelativeLayout_attendCheck, "setting_voice");
		final ViewGroup rows = (ViewGroup) screen.findViewById(R.id.rl_fragment_setting_vocie_contents_layout);
		Phone.await(() -> Phone.text(rows).contains("Ara") && Phone.text(rows).contains("Bomi"));
		// The application's copy of the PD info must follow the server in both directions.
		final ApplicationMain app = (ApplicationMain) main.getApplication();
		screen.findViewById(R.id.btn_fragment_setting_voice_attend_check_btn).performClick();
		Phone.await(() -> pd.optString("voiceYN").equals("N") && "N".equals(app.GetPDInfo().attendVoiceYN));
		screen.findViewById(R.id.btn_fragment_setting_voice_attend_check_btn).performClick();
		Phone.await(() -> pd.optString("voiceYN").equals("Y") && "Y".equals(app.GetPDInfo().attendVoiceYN));
		// V1 is the seeded voice; turning the voice off and on leaves it in place.
		assertEquals("V1", app.GetPDInfo().attendVoice);
	}

	@Test
	public void languageChoiceIsSavedAndTheStringsFollow() throws Exception {
		chooseLanguage(R.id.btn_setting_language_en, "EN");
		// The app's strings switch with the language: the "ok" string reads "OK" in English and
		// "확인" in Korean.
		assertEquals("OK", main.getString(R.string.ok));
		assertEquals("ENGLISH", text(show("setting"), R.id.setting_languageTv));

		chooseLanguage(R.id.btn_setting_language_kr, "KR");
		assertEquals("확인", main.getString(R.string.ok));
		assertEquals("한국어", text(show("setting"), R.id.setting_languageTv));
	}

	@Test
	public void questionIsSent() throws Exception {
		View form = open(R.id.setting_RelativeLayout_qna, "setting_qna");
		// The email field is filled in advance with the logged-in PD's address.
		assertEquals(Phone.EMAIL, text(form, R.id.et_pdemail));
		// ask returns the label of spinner entry 1, and the server is expected to store that
		// label, not the index, as qnaType.
		String type = ask(form, Phone.EMAIL, 1, "Where is my photo card?");
		Phone.await(() -> server.store().has("qna"));
		JSONObject q = server.store().getJSONArray("qna").getJSONObject(0);
		assertEquals(Phone.EMAIL, q.getString("email"));
		assertEquals(type, q.getString("qnaType"));
		assertEquals("Where is my photo card?", q.getString("title"));
		// "1001" is the number of the seeded PD who sent the question.
		assertEquals("1001", q.getString("pdNumber"));
		Phone.await(() -> Phone.dialogText().contains(main.getString(R.string.qna_sent)));
		show("setting");
	}

	/** The last category (Other) is offered and sent. */
	@Test
	public void theLastCategoryIsOfferedAndSent() throws Exception {
		View form = open(R.id.setting_RelativeLayout_qna, "setting_qna");
		SpinnerAdapter offered = ((Spinner) form.findViewById(R.id.select_type)).getAdapter();
		// The adapter's last entry is the qna_type_other category.
		ask(form, Phone.EMAIL, offered.getCount() - 1, "Something else");
		Phone.await(() -> server.store().has("qna"));
		assertEquals(main.getString(R.string.qna_type_other), server.store().getJSONArray("qna").getJSONObject(0).getString("qnaType"));
	}

	@Test
	public void questionFormRefusesWhatIsMissingOrWrong() throws Exception {
		View form = open(R.id.setting_RelativeLayout_qna, "setting_qna");
		// Index 0 counts as no category chosen; each call breaks exactly one rule and expects that
		// rule's message.
		assertRefused(form, Phone.EMAIL, 0, "Title", R.string.qna_type_empty);
		assertRefused(form, "", 1, "Title", R.string.qna_email_empty);
		assertRefused(form, "not-an-email", 1, "Title", R.string.qna_email_invalid);
		assertRefused(form, Phone.EMAIL, 2, "", R.string.qna_title_empty);
		// None of the refused forms reached the server.
		assertFalse(server.store().has("qna"));
	}

	@Test
	public void noticeTermsAddInfoAndVersionPagesOpen() throws Exception {
		View notice = open(R.id.setting_RelativeLayout_notice, "setting_notice");
		// page checks the address and token header, then fetches the page to read its text.
		assertTrue(page((WebView) notice.findViewById(R.id.web_View_notice), "/rookies/board/notice?seq=").contains("Welcome"));
		// Goes back to the hub before opening the next row.
		main.toggleView("setting", false);
		View terms = open(R.id.setting_RelativeLayout_serviceRule, "setting_service");
		assertTrue(page((WebView) terms.findViewById(R.id.webView_fragment_service), "/rookies/policy/terms").contains("Terms of service"));
		main.toggleView("setting", false);
		View addInfo = open(R.id.setting_RelativeLayout_addInfoEdit, "setting_add_info_modify");
		// The extra-info page is loaded at a fixed external address, so only the URL is checked.
		assertEquals("https://membership.portal.example/My?lang=ko", shadowOf((WebView) addInfo.findViewById(R.id.webview_notice)).getLastLoadedUrl());
		main.toggleView("setting", false);
		View version = open(R.id.setting_RelativeLayout_version, "setting_version");
		assertEquals("Build 1.0", text(version, R.id.tv_fragment_version));
	}

	/** The page the WebView was given: its address, the session headers, and what the server answers with them. */
	private String page(WebView web, String path) throws Exception {
		// The WebView shadow records the URL and headers but fetches nothing, so the same request
		// is repeated with HttpURLConnection.
		assertEquals(RookiesURL.ROOKIE_URL + path, shadowOf(web).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(web).getLastAdditionalHttpHeaders();
		assertEquals(pd.getString("token"), headers.get("token"));
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		for (Map.Entry<String, String> h : headers.entrySet())
			c.setRequestProperty(h.getKey(), h.getValue());
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The "\\A" delimiter makes the whole response one token, so next returns the full
			// body.
			return s.useDelimiter("\\A").next();
		}
	}

	private void chooseLanguage(int button, final String lang) throws Exception {
		View screen = open(R.id.setting_RelativeLayout_language, "setting_language");
		screen.findViewById(button).performClick();
		Phone.await(() -> ShadowDialog.getLatestDialog() instanceof MessageTypeDialog && ShadowDialog.getLatestDialog().isShowing());
		// By the time MessageTypeDialog shows, the server already holds the new lang.
		assertEquals(lang, pd.getString("lang"));
		ShadowDialog.getLatestDialog().dismiss();
	}

	private void assertRefused(View form, String email, int type, String title, int message) throws Exception {
		ask(form, email, type, title);
		Phone.await(() -> Phone.dialogText().contains(main.getString(message)));
		ShadowDialog.getLatestDialog().dismiss();
	}

	/** Fills in the question form, taps OK, and returns the type's label. */
	private String ask(View form, String email, int type, String title) throws Exception {
		((EditText) form.findViewById(R.id.et_pdemail)).setText(email);
		Spinner spinner = (Spinner) form.findViewById(R.id.select_type);
		spinner.setSelection(type);
		// Lets the spinner's selection listener run before OK is tapped, so the form sees the
		// chosen category.
		Phone.settle();
		((EditText) form.findViewById(R.id.et_pdtitle)).setText(title);
		form.findViewById(R.id.btn_ok).performClick();
		Phone.settle();
		// The label is read from the selected row view and trimmed so it can be compared with what
		// the server stores.
		return Phone.text(spinner.getSelectedView()).trim();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private View open(int row, String tag) throws Exception {
		// Waits for the hub to be resumed before tapping its row.
		show("setting").findViewById(row).performClick();
		return show(tag);
	}

	private View show(final String tag) throws Exception {
		Phone.await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null && main.getSupportFragmentManager().findFragmentByTag(tag).isResumed());
		// Settles after resuming so the returned view has its children laid out.
		Phone.settle();
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}
}
