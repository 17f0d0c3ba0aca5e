/*
 * Shows one rookie's detail profile, lets the user spend points to cast (scout) that rookie, and
 * slides an info panel open and closed. onCreateView reads the rookie id and name from
 * MainActivity, registers two loaders (profile and casting), and starts the profile request. The
 * profile JSON lands in mRookieInfo, which drives the favorite count, the casting button, the
 * images and a queued handler message that sets up the prologue video area. A confirmed cast posts
 * to the server, then re-logs in and refetches the profile. Both flows share mTaskError,
 * mIsLoading and the progress dialog.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.pelnonex.android.gs.device.GSScreen;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.rookies.R;
import com.sm.rookies.activity.AttendanceActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.activity.VideoFullScreenEverysingActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.OkCancelDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.LoginProcess;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;
import com.sm.rookies.youtube.PlayerYouTubeFrag;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RookiesDetailProfileFragment extends Fragment implements OnClickListener
{
	// global variables
	private final String TAG = RookiesDetailProfileFragment.class.getSimpleName();
	// navigation button

	/** button **/
	private UButton backBtn, menuBtn;

	/** View **/
	ImageView mImageProfile; // bitmap
	ImageButton mBtnCasting; // casting button
	LinearLayout mLayoutFavoriteCount; // favorite count
	BasicTextView mTextFavoriteCount; // textview
	ImageView mImageBaseInfo; // bitmap
	RelativeLayout mLayoutInfo; // info layout
	LinearLayout mBtnProloguePlay; // button
	private ImageView everysingimg;
	private WebView webv; // 브라우저
	private PlayerYouTubeFrag myFragment; // youtube

	RelativeLayout youtube_player_area; // youtube
	ImageView mImageMoreInfo; // more info button

	int mLayoutMoveHeight = 0; // info layout move distance
	TranslateAnimation mCloseAni = null; // translate animation
	TranslateAnimation mOpenAni = null; // translate animation
	/**
	 * Set while an open or close animation runs, so toggleMoreInfo ignores taps until
	 * onAnimationEnd clears it.
	 */
	boolean mIsAnimation = false; // state ani
	/**
	 * Starts true but onCreateView sets it to false, so the first toggleMoreInfo call always runs
	 * the opening animation.
	 */
	boolean mIsOpen = true; // state ani

	private CustomProgressDialog mProgress;
	private DataTask.TaskError mTaskError;
	/**
	 * Set by every request. Cleared only in the error handlers and after a successful cast.
	 * onResume uses it to decide whether to request the profile again.
	 */
	private boolean mIsLoading = false;

	/**
	 * Copied from MainActivity in onCreateView. It is appended to the detail URL and handed back
	 * to MainActivity before switching to the ability or gallery screens.
	 */
	public int mRookieID = 0;
	/**
	 * Lets onResume skip the resume that follows view creation, because onCreateView has already
	 * issued the profile request.
	 */
	private boolean mIsFirst = true;
	public String rookieName = "";
	/**
	 * The host activity's loader manager, so loaders 1, 2 and 4 are keyed per activity, not per
	 * fragment.
	 */
	private LoaderManager mProfileLoadManager;
	private DataTask mProfileDataTask;
	private DataCallbacks mProfileDataCallbacks;

	/**
	 * A separate task and callback pair for casting, so a cast result never goes through the
	 * profile listener.
	 */
	private DataTask mCastingTask;
	private DataCallbacks mCastingCallbacks;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_rookies_detail_profile, container, false);

		// The host must be MainActivity; every cast in this class fails with ClassCastException
		// otherwise.
		mRookieID = ((MainActivity) getActivity()).mRookieID;
		rookieName = ((MainActivity) getActivity()).rookieName;

		CLog.i(TAG, "[mRookieIDmRookieIDmRookieID] mRookieIDmRookieIDmRookieIDmRookieIDmRookieID-" + mRookieID);

		// init loader, data, dataCallback
		mProfileLoadManager = getActivity().getSupportLoaderManager();

		// Loader 1 carries the profile request. restartLoader replaces any loader left with the
		// same id, and the request itself starts only when forceLoad runs in requestServerData.
		mProfileDataTask = new DataTask(getActivity());
		mProfileDataCallbacks = new DataCallbacks(mProfileDataTask, mProfileDataCompleteListener);
		mProfileLoadManager.restartLoader(1, null, mProfileDataCallbacks);

		mCastingTask = new DataTask(getActivity());
		mCastingCallbacks = new DataCallbacks(mCastingTask, mCastingCompleteListener);
		// Loader 2 is the casting loader. It is registered now but loads only when
		// requestServerCasting calls forceLoad.
		mProfileLoadManager.restartLoader(2, null, mCastingCallbacks);

		// Shared by both flows. Each parse writes its code and message here, and the listeners
		// branch on it.
		mTaskError = new DataTask.TaskError();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());

		// 인기도,영상-버튼
		UButton btnAbility = (UButton) rootView.findViewById(R.id.btnAbility);
		btnAbility.setOnClickListener(this);

		UButton btnGallery = (UButton) rootView.findViewById(R.id.btnGallery);
		btnGallery.setOnClickListener(this);

		mLayoutFavoriteCount = (LinearLayout) rootView.findViewById(R.id.layout_favorite_count);
		mTextFavoriteCount = (BasicTextView) rootView.findViewById(R.id.text_favorite_count);

		mBtnCasting = (ImageButton) rootView.findViewById(R.id.rookies_casting);
		// Casting goes through requestCasting, which does nothing until the profile has been
		// parsed.
		mBtnCasting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCasting();
			}
		});
		// videoview
		youtube_player_area = (RelativeLayout) rootView.findViewById(R.id.youtube_player_area);
		everysingimg = (ImageView) rootView.findViewById(R.id.everysingimg);
		webv = (WebView) rootView.findViewById(R.id.webv);

		mImageMoreInfo = (ImageView) rootView.findViewById(R.id.image_more_information);
		mImageMoreInfo.setClickable(true);
		mImageMoreInfo.setOnClickListener(this);
		mLayoutInfo = (RelativeLayout) rootView.findViewById(R.id.layout_rookies_info);

		// The info panel is treated as closed at start, whatever the layout shows.
		mIsOpen = false;

		Rect CheckRect = new Rect();
		Window window = getActivity().getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(CheckRect);
		// The status bar height is only logged here; mLayoutMoveHeight below does not use it.
		int nStatusBarHeight = CheckRect.top;
		CLog.d("sunLog", "eeeeee-" + nStatusBarHeight);


		// Slide distance of the info panel: screen height minus 35 dp, 50 dp and 120 dp of fixed
		// chrome. On a 1920 px screen at density 3 that is 1920 - 105 - 150 - 360 = 1305 px.
		mLayoutMoveHeight = GSScreen.getHeight(getActivity()) - Util.dipToPixel(getActivity(), 35) - // casting
				// button
				// height
				Util.dipToPixel(getActivity(), 50) - // bottom layout height
				Util.dipToPixel(getActivity(), 120); // top
		// layout height
		mImageProfile = (ImageView) rootView.findViewById(R.id.image_rookies_profile);
		mImageBaseInfo = (ImageView) rootView.findViewById(R.id.image_rookies_basic_info);
		mBtnProloguePlay = (LinearLayout) rootView.findViewById(R.id.prologue_play_button);

		// mRookieInfo is an instance field, so it outlives a destroyed view. When the view is
		// recreated, the old profile is shown at once while the fresh request below runs.
		if (mRookieInfo != null) {
			updateData();
			updateBitmap();
		}

		requestServerData();
		// rookieList
		backBtn = (UButton) rootView.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) getActivity()).toggleView("rookieList", false);
			}
		});

		menuBtn = (UButton) rootView.findViewById(R.id.btn_menu);

		//=======================================
		if(CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST", getActivity())).equals("Y")){
			menuBtn.setVisibility(View.GONE);
		}
		//=======================================	


		menuBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((MainActivity) getActivity()).toggleView("", false);
			}
		});

		// text
		BasicTextView titleTv = (BasicTextView) rootView.findViewById(R.id.title);
		titleTv.setText(getResources().getString(R.string.rookies));



		return rootView;
	}

	@Override
	public void onResume()
	{

		super.onResume();
		// Later resumes request the profile again while mIsLoading is still set. A successful
		// profile load does not clear it, so every later resume refetches.
		if (!mIsFirst)
		{
			if (mIsLoading)
			{
				requestServerData();
			}
		}
		mIsFirst = false;
	}

	@Override
	public void onDestroy()
	{
		// Loaders 1 and 2 are removed here; loader 4 is destroyed inside its own success callback.
		webv.destroy();
		mProfileLoadManager.destroyLoader(1);
		mProfileLoadManager.destroyLoader(2);
		super.onDestroy();
	}

	/**
	 * Reuses the profile task: it resets the error state, clears the old connect data, sets the
	 * headers and calls forceLoad. The result arrives in mProfileDataCompleteListener.
	 */
	private void requestServerData()
	{
		mIsLoading = true;
		mTaskError.Init();
		mProfileDataTask.clearConnectData();

		DataValues connData = new DataValues();
		String strLanguage = "";

		// Language index 0 maps to "kr" and 1 to "en". Any other value sends an empty lngCode
		// header.
		Prefs prefs = Prefs.getInstance(getActivity());
		// 0:한국어 1: 영문
		if (prefs.getLanguage() == 0)
			strLanguage = "kr";
		else if (prefs.getLanguage() == 1)
			strLanguage = "en";
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();

		// The rookie id is appended directly to the base URL; id 12 gives the base URL followed by
		// "12".
		String url = RookiesURL.ROOKIE_DETAIL_INFO_URL + mRookieID;
		connData.put("url", url);

		CLog.i(TAG, "[RookiesDetailActivity] request Server Data - url : " + url);

		mProfileDataTask.setHeader(true);
		mProfileDataTask.setHeaderData("lngCode", strLanguage);
		mProfileDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mProfileDataTask.setHeaderData("token", pdInfo.loginToken);

		mProfileDataTask.setConnectData(connData);
		mProfileDataTask.forceLoad();
	}

	@Override
	public void onClick(View v)
	{
		int vid = v.getId();

		switch (vid)
		{
			// The id and name are pushed to MainActivity before switching screens, because the
			// target screen reads them from there.
			case R.id.btnAbility:
				((MainActivity) getActivity()).setmRookieID(mRookieID);
				((MainActivity) getActivity()).setrookieName(rookieName);
				((MainActivity) getActivity()).toggleView("rookie_popular", false);
				break;
			case R.id.btnGallery:
				((MainActivity) getActivity()).setmRookieID(mRookieID);
				((MainActivity) getActivity()).setrookieName(rookieName);
				((MainActivity) getActivity()).toggleView("rookie_gallery", false);
				break;
			case R.id.image_more_information:
				toggleMoreInfo();
				break;
		}
	}

	public void requestCasting()
	{
		// A no-op until a profile has been parsed into mRookieInfo.
		if (mRookieInfo != null)
			showCastingDialog();
	}

	/**
	 * Builds an HTML confirmation message and posts the cast only when the user confirms.
	 */
	public void showCastingDialog()
	{
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();

		Html.ImageGetter imggetter = new Html.ImageGetter()
		{
			@Override
			public Drawable getDrawable(String source)
			{
				Drawable drawable = null;

				// Only the "front_icon" source resolves to an image, drawn at 30x30 px. Any other
				// source returns null.
				if (source.equals("front_icon"))
				{
					drawable = getResources().getDrawable(R.drawable.icon_dlg_point);
					drawable.setBounds(0, 0, 30, 30);

				}
				return drawable;
			}
		};

		String br_tag = "<br>";
		String imgtag = "&nbsp;<img src='front_icon'>";

		// Format arguments in order: the user's points in bold black with thousands separators,
		// the rookie name, the rookie's scout cost, two icon tags and three line breaks. pdPoint
		// must be an integer string, or parseInt throws NumberFormatException.
		Spanned message2 = Html.fromHtml(
				String.format(getString(R.string.rookies_dialog_casting_message2),
						"<font color='#000000'><strong>" + Util.makeStringComma(Integer.parseInt(pdInfo.pdPoint))
								+ "</strong></font>",
						rookieName, "<font color='#000000'><strong>"
								+ Util.makeStringComma(((MainActivity) getActivity()).scoutPoint) + "</strong></font>",
						imgtag, imgtag, br_tag, br_tag, br_tag),
				imggetter, null);

		final OkCancelDialog dialog = new OkCancelDialog(getActivity());
		dialog.show();
		dialog.setData(getString(R.string.casting), "", message2);
		// OK dismisses the dialog first and then posts the cast. Cancel only dismisses.
		dialog.setListener("", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				requestServerCasting();
			}
		}, "", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The message depends on the first-run flag. Regular users also get a button that jumps to the
	 * talking screen.
	 */
	public void showCastingOKDialog()
	{
		String message ="";
		if(CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST", getActivity())).equals("Y")){
			message = getString(R.string.rookies_dialog_casting_ok_message_interview);
		}else{
			message = getString(R.string.rookies_dialog_casting_ok_message);
		}

		final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
		dlg.show();
		
		if(!CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST", getActivity())).equals("Y")){
			dlg.mBtnOkTalking.setVisibility(View.VISIBLE);
			dlg.mBtnOkTalking.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
					((MainActivity) getActivity()).toggleView("talking", false);
				}
			});
		}
		dlg.setData(getString(R.string.casting), "", message);
		dlg.setListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dlg.dismiss();

				// The flag is read again at click time. On first run, confirming clears
				// ROOKIES_FIRST, sets ROOKIES_FIRST_ATTEND, opens AttendanceActivity and finishes
				// the host activity, which ends the first-run path here.
				if(CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST", getActivity())).equals("Y")){
					SharedPref.setUserInfo("ROOKIES_FIRST", null, getActivity());
					SharedPref.setUserInfo("ROOKIES_FIRST_ATTEND", "Y", getActivity());
					Intent intent = new Intent(getActivity(), AttendanceActivity.class);
					startActivity(intent);

					getActivity().finish();
				}
			}
		});
	}

	/**
	 * Single entry point after a successful profile parse: it stores the info, then refreshes the
	 * text and the images.
	 */
	public void setData(RookiesData.RookiesDetailInfo _info)
	{
		mRookieInfo = _info;
		updateData();
		updateBitmap();
	}

	/**
	 * mRookieInfo must be non-null. The casting button is hidden for a rookie the user already
	 * owns (myRookie), since there is nothing left to cast.
	 */
	public void updateData()
	{
		CLog.i(TAG, "[RookiesDetailProfileFragment] update Data");
		mTextFavoriteCount.setText(String.valueOf(mRookieInfo.scountCnt));
		if (mRookieInfo.myRookie)
		{
			mBtnCasting.setVisibility(View.GONE);
		}
		else
		{
			mBtnCasting.setVisibility(View.VISIBLE);
		}
		CLog.i(TAG, "[RookiesDetailProfileFragment] update Data complete");
	}

	/**
	 * The profile and basic-info images load from their URLs through the shared ImageLoader. The
	 * bitmapProfile value appears only in the log.
	 */
	public void updateBitmap()
	{
		CLog.i(TAG, "[RookiesDetailProfileFragment] update Bitmap-" + mRookieInfo.bitmapProfile);
		ImageLoader.getInstance().displayImage(mRookieInfo.profileImg, mImageProfile);
		ImageLoader.getInstance().displayImage(mRookieInfo.basicInfoImg, mImageBaseInfo);


		CLog.i(TAG, "[RookiesDetailProfileFragment] update Bitmap complete");
	}

	///////////////////////////////////////////// animation
	///////////////////////////////////////////// /////////////////////////////////////
	private void toggleMoreInfo()
	{
		// Ignores taps during a running animation and before the profile arrives. A 400 ms slide
		// cannot be interrupted halfway.
		if (!mIsAnimation && mRookieInfo != null)
		{
			mIsAnimation = true;
			//=======================================
			Util.googleAnalytics("Rookies_Detail_Profile_2_"+mRookieInfo.name_en, getActivity());
			SharedPref.setUserInfo("ROOKIE_NAME_EN", mRookieInfo.name_en, getActivity());
			//=======================================
			// 닫는 애니메이션
			if (mIsOpen)
			{
				// Each animation is built once and reused, so it keeps the mLayoutMoveHeight value
				// from the moment it was created.
				if (mCloseAni == null)
				{
					mCloseAni = new TranslateAnimation(0, 0, 0, mLayoutMoveHeight);
					mCloseAni.setDuration(400);
					// fillAfter is false, so when the animation ends the view would jump back.
					// onAnimationEnd moves it for real by lowering the bottom margin by
					// mLayoutMoveHeight. With a 1305 px distance, a margin of 0 becomes -1305.
					mCloseAni.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mIsOpen = false;
							mIsAnimation = false;
							mImageMoreInfo.setBackgroundResource(R.drawable.moreinfo_open_button);
							CLog.d("sunLog",
									"bbbbbb-" + mLayoutInfo.getTop() + "|" + mLayoutInfo.getBottom());
							CLog.d("sunLog", "bbbbbb-" + (mLayoutInfo.getTop() + mLayoutMoveHeight)
									+ "|" + (mLayoutInfo.getBottom() + mLayoutMoveHeight));

							RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLayoutInfo.getLayoutParams();
							param.setMargins(0, 0, 0, param.bottomMargin - mLayoutMoveHeight);

							mLayoutInfo.setLayoutParams(param);
						}
					});
					mCloseAni.setFillEnabled(true);
					mCloseAni.setFillAfter(false);
					mCloseAni.setFillBefore(false);
				}
				// The favorite count and the casting button (unless myRookie) appear before the
				// panel slides down, so they are visible as it closes.
				mLayoutFavoriteCount.setVisibility(View.VISIBLE);

				if (mRookieInfo.myRookie)
				{
					mBtnCasting.setVisibility(View.GONE);
				}
				else
				{
					mBtnCasting.setVisibility(View.VISIBLE);
				}
				mLayoutInfo.startAnimation(mCloseAni);
			}
			// opening animation
			else
			{
				if (mOpenAni == null)
				{
					// Moves the panel up by the same distance. The end handler adds
					// mLayoutMoveHeight back to the bottom margin, so one close and one open leave
					// the margin as it was, for example -1305 back to 0.
					mOpenAni = new TranslateAnimation(0, 0, 0, -mLayoutMoveHeight);
					mOpenAni.setDuration(400);
					mOpenAni.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mIsOpen = true;
							mIsAnimation = false;
							mImageMoreInfo.setBackgroundResource(R.drawable.moreinfo_close_button);
							// Once the panel is open, the favorite count and the casting button
							// are hidden, whatever the myRookie value.
							mLayoutFavoriteCount.setVisibility(View.GONE);
							mBtnCasting.setVisibility(View.GONE);

							CLog.d("sunLog", "aaaaaa-" + mLayoutInfo.getTop() + "|" + mLayoutInfo.getBottom());
							CLog.d("sunLog", "aaaaaa-" + (mLayoutInfo.getTop() - mLayoutMoveHeight) + "|"
									+ (mLayoutInfo.getBottom() - mLayoutMoveHeight));

							RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mLayoutInfo.getLayoutParams();
							param.setMargins(0, 0, 0, param.bottomMargin + mLayoutMoveHeight);

							mLayoutInfo.setLayoutParams(param);

						}
					});
					mOpenAni.setFillEnabled(true);
					mOpenAni.setFillAfter(false);
					mOpenAni.setFillBefore(false);
				}
				mLayoutInfo.startAnimation(mOpenAni);
			}
		}
	}

	/**
	 * Posts the cast through loader 2 with the same language and login headers as the profile
	 * request. The result arrives in mCastingCompleteListener.
	 */
	private void requestServerCasting()
	{
		CLog.i(TAG, "[RookiesDetailActivity] request Server Casting");

		mIsLoading = true;
		mTaskError.Init();
		mCastingTask.clearConnectData();

		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		// 0:한국어 1: 영문
		if (prefs.getLanguage() == 0)
			strLanguage = "kr";
		else if (prefs.getLanguage() == 1)
			strLanguage = "en";
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		DataValues connData = new DataValues();

		// URL
		String url = RookiesURL.ROOKIE_CASTING_URL;
		connData.put("url", url);
		// PARAMETER
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rookieNum", String.valueOf(mRookieInfo.id));
		// The parameter map is stored under the key "parmas", which is the key DataTask is given
		// here and in autoSuperLogin.
		connData.put("parmas", params);

		mCastingTask.setHeader(true);
		mCastingTask.setHeaderData("lngCode", strLanguage);
		mCastingTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mCastingTask.setHeaderData("token", pdInfo.loginToken);

		mCastingTask.setConnectData(connData);
		mCastingTask.forceLoad();
	}

	// //////////////////////////////////////////// data parse
	// ////////////////////////////////////////////////
	private void parseRookieCastingInfo(String result)
	{
		CLog.i(TAG, "[RookiesDetailActivity] parse Rookie Casting Info : " + result);
		try
		{
			JSONObject object = new JSONObject(result);
			mTaskError.code = object.getInt("errCode");
			// success
			if (mTaskError.code == 100)
			{
				RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
				pdInfo.pdPoint = Integer.toString(object.getInt("pdPoint"));
			}

			// Runs for every code, not only 100, so a failed cast also updates the count and hides
			// the button. onError shows the button again only for -36. A missing scoutCnt throws
			// here, which turns the result into 999.
			mTextFavoriteCount.setText(Integer.toString(object.getInt("scoutCnt")));
			mBtnCasting.setVisibility(View.GONE);

			// fail
			if (mTaskError.code != 100)
				mTaskError.message = object.getString("errMsg");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.loading_server_error);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.loading_server_error);
		}
	}

	// //////////////////////////////////////////////// callback
	// ///////////////////////////////////////////////////////
	DataCallbacks.OnCompleteListener mCastingCompleteListener = new DataCallbacks.OnCompleteListener()
	{
		@Override
		public void onSuccess(int idx, String result) throws JSONException
		{
			CLog.i(TAG, "[RookiesDetailActivity] Success Server Casting Data" + result);
			parseRookieCastingInfo(result);
			// On success it re-logs in (which refetches the profile), shows the result dialog and
			// clears the loading flag. Any other code goes to onError.
			if (mTaskError.code == 100)
			{
				autoSuperLogin();
				showCastingOKDialog();
				mIsLoading = false;
			}
			else
				onError();
		}

		public void onError()
		{
			CLog.i(TAG, "[RookiesDetailActivity] Error Server Casting Data");
			mIsLoading = false;

			// Reached with code 100 only when onError is called from outside onSuccess. That case
			// is turned into the generic 999 error, so the success code never shows as an error
			// message.
			if (mTaskError.code == 100)
			{
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.loading_server_error);
			}

			// -36: not enough points
			if (mTaskError.code == -36)
			{
				showCastingLackPointDialog();
				mBtnCasting.setVisibility(View.VISIBLE);

			}
			else
				showMessage();
		}
	};

	DataCallbacks.OnCompleteListener mProfileDataCompleteListener = new DataCallbacks.OnCompleteListener()
	{
		@Override
		public void onSuccess(int idx, String result) throws JSONException
		{
			// parseDataRookieInfo writes mTaskError.code only on failure (999). The success branch
			// therefore depends on the code left by Init() in requestServerData.
			parseDataRookieInfo(result);
			if (mTaskError.code == 100)
			{
				setData(mRookieInfo);
			}
			else
				onError();
		}

		public void onError()
		{
			mIsLoading = false;
			mProgress.dismiss();

			// Any code other than 100 is replaced by 999 and the generic message, so
			// server-specific profile errors are not shown.
			if (mTaskError.code != 100)
			{
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.loading_server_error);
			}
			showErrorMessage();
		}
	};

	/**
	 * Repeats the login with the stored pdNumber and token from Prefs. On success it refreshes the
	 * shared PD info and requests the profile again, so the scout count and ownership reflect the
	 * cast.
	 */
	private void autoSuperLogin()
	{
		final RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		DataTask pdTask = new DataTask(getActivity());

		Prefs prefs = Prefs.getInstance(getActivity());
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.LOGIN_URL);
		pdTask.setHeader(true);
		pdTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));

		HashMap<String, String> params = new HashMap<String, String>();

		pdTask.setHeaderData("pdNumber", prefs.getPdNumber());
		pdTask.setHeaderData("token", prefs.getToken());

		params.put("device", "A");

		// getDeviceId needs the phone-state permission; without it the platform throws
		// SecurityException.
		TelephonyManager telephony = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE); // telePhony
		String mu_phone_deviceid = telephony.getDeviceId();
		params.put("deviceid", mu_phone_deviceid);

		connData.put("parmas", params);
		pdTask.setConnectData(connData);


		DataCallbacks dataCallbacks = new DataCallbacks(pdTask, new DataCallbacks.OnCompleteListener()
		{
			@Override
			public void onSuccess(int idx, String result) throws JSONException
			{
				CLog.d("------------", "result " + idx + " : " + result);

				// A null result dismisses the progress dialog and returns early, so loader 4 is
				// not destroyed on this path.
				if (result == null)
				{
					mProgress.dismiss();
					return;

				}

				JSONObject obj = new JSONObject(result);

				// Only successYN equal to "Y" refreshes the PD info and refetches the profile.
				// Loader 4 is destroyed in both cases.
				if (obj.getString("successYN").equals("Y"))
				{
					LoginProcess.refleshPdDataParsing(obj, pdInfo, getActivity());
					requestServerData();
				}

				mProfileLoadManager.destroyLoader(4);
				mProgress.dismiss();
			}
		});
		// restartLoader registers the callbacks under id 4, and forceLoad then starts the login
		// request.
		mProfileLoadManager.restartLoader(4, null, dataCallbacks);
		pdTask.forceLoad();
	}

	public void showCastingLackPointDialog()
	{
		String message = getString(R.string.rookies_dialog_casting_lack_point_message);
		final OkCancelDialog dialog = new OkCancelDialog(getActivity());
		dialog.show();
		dialog.setData(getString(R.string.casting), "", message);
		// Confirming sends the user to the store screen. The cancel button has no listener.
		dialog.setListener("", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				moveStoreActivity();
			}
		}, "", null);
	}

	private void moveStoreActivity()
	{
		((MainActivity) getActivity()).toggleView("store", false);
	}

	/**
	 * Shows whatever message the last parse or onError left in mTaskError. It is used for casting
	 * failures.
	 */
	private void showMessage()
	{
		final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
		dlg.show();

		dlg.setData(getString(R.string.message), "", mTaskError.message);
		dlg.setListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dlg.dismiss();
			}
		});
	}

	/**
	 * Same dialog as showMessage, used for profile load failures after the message has been
	 * normalized to the generic error.
	 */
	private void showErrorMessage()
	{
		final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
		dlg.show();

		dlg.setData(getString(R.string.message), "", mTaskError.message);
		dlg.setListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dlg.dismiss();

			}
		});
	}

	// //////////////////////////////////////////// rookie data
	// ////////////////////////////////////////////////
	private RookiesData.RookiesDetailInfo mRookieInfo;

	private void parseDataRookieInfo(String result)
	{
		CLog.i(TAG, "[RookiesDetailActivity] parse Data Rookieyyyyyyyyyyyyyyy Info : " + result);

		try
		{
			// A fresh object is assigned before parsing, so a parse that fails partway leaves a
			// partly filled, non-null mRookieInfo.
			mRookieInfo = new RookiesData.RookiesDetailInfo();

			JSONObject object = new JSONObject(result);
			JSONObject data = object.getJSONObject("data");

			mRookieInfo.id = data.getInt("rookieNum");
			mRookieInfo.name_ko = data.getString("nameKor");
			mRookieInfo.name_en = data.getString("nameEng");
			mRookieInfo.status = data.getInt("status");
			mRookieInfo.scountCnt = data.getInt("scoutCnt");
			mRookieInfo.scountPoint = data.getInt("scoutPoint");
			mRookieInfo.curationCount = data.getInt("curationCnt");
			mRookieInfo.prologueVideoURL = data.getString("prologueVideo");
			mRookieInfo.prologueVideoEx = data.getString("prologueVideoEx");
			mRookieInfo.prologueMode = data.getString("prologueMode");
			mRookieInfo.everysingimg = data.getString("everysingImg");
			videoId = data.getString("prologueVideo");
			
			// Mode "E" queues message 3 (image plus play button). Otherwise a non-empty
			// prologueVideo queues message 2 (player fragment), and an empty one sets up no video
			// area. The messages run after this method returns.
			if(CommonUtil.nvl(mRookieInfo.prologueMode).equals("E")){
				handler.sendEmptyMessage(3);
			}else if(CommonUtil.nvl(videoId).equals("")){
				// NONE
			}else{
				handler.sendEmptyMessage(2);
			}
			

		
			// Matched case-insensitively, so "Y" and "y" both mark the rookie as owned.
			// MainActivity is told as well.
			if (data.getString("myrookie").equalsIgnoreCase("y"))
			{
				mRookieInfo.myRookie = true;
				((MainActivity) getActivity()).setIsMyRookie(true);
			}
			else
			{
				mRookieInfo.myRookie = false;
				((MainActivity) getActivity()).setIsMyRookie(false);
			}
			mRookieInfo.basicInfoImg = data.getString("basicInfoImg");
			mRookieInfo.listImg = data.getString("mainImg"); // 리스트 이미지 URL
			mRookieInfo.coverflowImg = data.getString("coverflowImg"); // 커버 플로우 이미지 URL
			mRookieInfo.profileImg = data.getString("profileImg");
			mRookieInfo.abilityImg = data.getString("archiveImg");

			((MainActivity) getActivity()).setScoutPoint(mRookieInfo.scountPoint);
			////=======================================
			((MainActivity) getActivity()).setrookieName(mRookieInfo.name_en);
			Util.googleAnalytics("Rookies_Detail_Profile_1_"+mRookieInfo.name_en, getActivity());
			SharedPref.setUserInfo("ROOKIE_NAME_EN", mRookieInfo.name_en, getActivity());
			////=======================================

		}
		catch (JSONException e)
		{
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.loading_server_error);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.loading_server_error);
		}
	}

	/**
	 * Opens the full-screen player with prologueVideoEx, not prologueVideo, as the "url" extra.
	 */
	public void startMovie()
	{
		Intent intent = new Intent(getActivity(), VideoFullScreenEverysingActivity.class);
		intent.putExtra("url", mRookieInfo.prologueVideoEx);
		getActivity().startActivity(intent);
	}

	/**
	 * Set from prologueVideo during parsing and read by message 2 when the player fragment is
	 * built.
	 */
	String videoId;


	// 2: show the YouTube prologue player, 3: show the everysing image with a play button
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == 2)
			{
				CLog.d("handler", "onload finished : handler called. setting the fragment.");

				// Any earlier player fragment is removed before a new one is created, so reloading
				// the profile does not stack players.
				if (myFragment != null)
				{
					getActivity().getSupportFragmentManager().beginTransaction().remove(myFragment).commit();
				}

				myFragment = PlayerYouTubeFrag.newInstance(videoId);

				if (myFragment != null)
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.youtube_player_area, myFragment)
							.commit();
			}else if(msg.what == 3){
				
				AQuery aq = new AQuery(getActivity());
				String contentsURL = mRookieInfo.everysingimg;
				// AQuery loads the image with memory and file caching, 0 target width (no
				// downsampling) and no fallback resource. The callback sets whatever bitmap comes
				// back directly on the view.
				aq.id(everysingimg).image(contentsURL, true, true, 0, 0, new BitmapAjaxCallback(){
					 
				    @Override
				    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status){
				        iv.setImageBitmap(bm);
				    }				     
				});
				
				everysingimg.setVisibility(View.VISIBLE);
				mBtnProloguePlay.setVisibility(View.VISIBLE);
				// The play button opens startMovie, which needs mRookieInfo still set when tapped.
				mBtnProloguePlay.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						startMovie();						
					}
				});
				
			}
		}
	};

}
