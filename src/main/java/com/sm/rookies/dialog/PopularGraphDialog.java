/*
 * Shows a bar graph of a rookie's popularity split by gender and age band, taking its numbers from
 * the server. The constructor builds the layout, sets all ten bars to zero, starts loader 1 on the
 * host FragmentActivity and then sends the request in requestServerData. On success, the listener
 * parses the JSON into a RookiePopularData, scales each percentage in UpdateUI and sets the bars.
 * Both the success and error paths hide the progress popup and destroy loader 1. mTaskError is
 * shared between parsing and the listener: parseResultList writes the result code, and onSuccess
 * reads it to pick a branch.
 */
package com.sm.rookies.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.AnimatingProgressBarHeight;
import com.sm.rookies.view.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class PopularGraphDialog extends Dialog {
	private final String TAG = PopularGraphDialog.class.getSimpleName();
	private RookiePopularData rookiePopularData;

	public int mRookieID = 0;

	/**
	 * The activity must be a FragmentActivity, because it is cast to one for the loader manager,
	 * and its Application must be ApplicationMain, which supplies the login data for the request
	 * headers.
	 */
	public PopularGraphDialog(Activity activity, Context context, int _rookieID) {
		super(context);

		mRookieID = _rookieID;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_graph);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		this.mActivity = activity;
		

		initControls();

		RelativeLayout btnClose = (RelativeLayout) findViewById(R.id.popup_graph_close);
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Loader id 1 ties the loader to the completion listener, and both listener paths later
		// destroy that same id.
		mLm = (((FragmentActivity) mActivity).getSupportLoaderManager());
		mDataTask = new DataTask(mActivity);
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		mLm.restartLoader(1, null, mDataCallbacks);

		// mTaskError and mProgress must exist before requestServerData runs, because it shows the
		// progress popup and resets the error at once.
		mTaskError = new DataTask.TaskError();
		mProgress = CustomProgressDialog.CreateProgress(mActivity);

		this.requestServerData();

	}

	/**
	 * Every bar gets the same two sizes, 26 dp and 295 dp, converted to pixels for the screen.
	 * Male bars use exp_bar_01 and female bars use exp_bar_02, both as fill and as background.
	 * Each starts at 0 until UpdateUI sets the server values.
	 */
	private void initControls() {
		mProgressExp10male = (AnimatingProgressBarHeight) findViewById(R.id.pb_exp10male);
		mProgressExp10male.setInit(
				Util.dipToPixel(mActivity, (float) 26),
				Util.dipToPixel(mActivity, (float) 295),
				R.drawable.exp_bar_01);
		mProgressExp10male.setProgress(0);
		mProgressExp10male.setProgressBG(R.drawable.exp_bar_01);

		mProgressExp10female = (AnimatingProgressBarHeight) findViewById(R.id.pb_exp10female);
		mProgressExp10female.setInit(
				Util.dipToPixel(mActivity, (float) 26),
				Util.dipToPixel(mActivity, (float) 295),
				R.drawable.exp_bar_02);
		mProgressExp10female.setProgress(0);
		mProgressExp10female.setProgressBG(R.drawable.exp_bar_02);

		mProgressExp20male = (AnimatingProgressBarHeight) findViewById(R.id.pb_exp20male);
		mProgressExp20male.setInit(
				Util.dipToPixel(mActivity, (float) 26),
				Util.dipToPixel(mActivity, (float) 295),
				R.drawable.exp_bar_01);
		mProgressExp20male.setProgress(0);
		mProgressExp20male.setProgressBG(R.drawable.exp_bar_01);

		mProgressExp20female = (AnimatingProgressBarHeight) findViewById(R.id.pb_exp20female);
		mProgressExp20female.setInit(
				Util.dipToPixel(mActivity, (float) 26),
				Util.dipToPixel(mActivity, (float) 295),
				R.drawable.exp_bar_02);
		mProgressExp20female.setProgress(0);
		mProgressExp20female.setProgressBG(R.drawable.exp_bar_02);

		mProgressExp30male = (AnimatingProgressBarHeight) findViewById(R.id.pb_exp30male);
		mProgressExp30male.setInit(
				Util.dipToPixel(mActivity, (float) 26),
				Util.dipToPixel(mActivity, (float) 295),
				R.drawable.exp_bar_01);
		mProgressExp30male.setProgress(0);
		mProgressExp30male.setProgressBG(R.drawable.exp_bar_01);

		mProgressExp30female = (AnimatingProgressBarHeight) findViewById(R.id.pb_exp30female);
		mProgressExp30female.setInit(
				Util.dipToPixel(mActivity, (float) 26),
				Util.dipToPixel(mActivity, (float) 295),
				R.drawable.exp_bar_02);
		mProgressExp30female.setProgress(0);
		mProgressExp30female.setProgressBG(R.drawable.exp_bar_02);

		mProgressExp40male = (AnimatingProgressBarHeight) findViewById(R.id.pb_exp40male);
		mProgressExp40male.setInit(
				Util.dipToPixel(mActivity, (float) 26),
				Util.dipToPixel(mActivity, (float) 295),
				R.drawable.exp_bar_01);
		mProgressExp40male.setProgress(0);
		mProgressExp40male.setProgressBG(R.drawable.exp_bar_01);

		mProgressExp40female = (AnimatingProgressBarHeight) findViewById(R.id.pb_exp40female);
		mProgressExp40female.setInit(
				Util.dipToPixel(mActivity, (float) 26),
				Util.dipToPixel(mActivity, (float) 295),
				R.drawable.exp_bar_02);
		mProgressExp40female.setProgress(0);
		mProgressExp40female.setProgressBG(R.drawable.exp_bar_02);

		mProgressExp50male = (AnimatingProgressBarHeight) findViewById(R.id.pb_exp50male);
		mProgressExp50male.setInit(
				Util.dipToPixel(mActivity, (float) 26),
				Util.dipToPixel(mActivity, (float) 295),
				R.drawable.exp_bar_01);
		mProgressExp50male.setProgress(0);
		mProgressExp50male.setProgressBG(R.drawable.exp_bar_01);

		mProgressExp50female = (AnimatingProgressBarHeight) findViewById(R.id.pb_exp50female);
		mProgressExp50female.setInit(
				Util.dipToPixel(mActivity, (float) 26),
				Util.dipToPixel(mActivity, (float) 295),
				R.drawable.exp_bar_02);
		mProgressExp50female.setProgress(0);
		mProgressExp50female.setProgressBG(R.drawable.exp_bar_02);

	}

	/**
	 * Host activity, used for dp conversion, the loader manager, preferences and the application
	 * object.
	 */
	Activity mActivity;

	/**
	 * One bar for each gender and age-band pair, filled from the matching field of
	 * RookiePopularData in UpdateUI.
	 */
	private AnimatingProgressBarHeight mProgressExp10male;
	private AnimatingProgressBarHeight mProgressExp10female;
	private AnimatingProgressBarHeight mProgressExp20male;
	private AnimatingProgressBarHeight mProgressExp20female;
	private AnimatingProgressBarHeight mProgressExp30male;
	private AnimatingProgressBarHeight mProgressExp30female;
	private AnimatingProgressBarHeight mProgressExp40male;
	private AnimatingProgressBarHeight mProgressExp40female;
	private AnimatingProgressBarHeight mProgressExp50male;
	private AnimatingProgressBarHeight mProgressExp50female;

	private void UpdateUI() {
		// the scale factor shrinks as the male 10s percentage grows
		final int TOTALPROGRESSPIXEL = 100;
		// perProgress starts at 51, and the switch on m10 subtracts 5 for 10 up to 13 for 90. Any
		// m10 that is not one of those nine values, such as 0, 45 or 100, leaves it at 51.
		int perProgress = 51;
		switch (rookiePopularData.m10) {
		case 90:
			perProgress -= 13;
			break;
		case 80:
			perProgress -= 12;
			break;
		case 70:
			perProgress -= 11;
			break;
		case 60:
			perProgress -= 10;
			break;
		case 50:
			perProgress -= 9;
			break;
		case 40:
			perProgress -= 8;
			break;
		case 30:
			perProgress -= 7;
			break;
		case 20:
			perProgress -= 6;
			break;
		case 10:
			perProgress -= 5;
			break;
		default:
			break;

		}

		// Every bar uses the same scale, value * perProgress / 100, with integer division. For
		// example, m10 = 50 gives perProgress 42, so m20 = 30 becomes 1260 / 100 = 12.
		mProgressExp10male.setProgress((rookiePopularData.m10 * perProgress)
				/ TOTALPROGRESSPIXEL);

		mProgressExp20male.setProgress((rookiePopularData.m20 * perProgress)
				/ TOTALPROGRESSPIXEL);

		mProgressExp30male.setProgress((rookiePopularData.m30 * perProgress)
				/ TOTALPROGRESSPIXEL);

		mProgressExp40male.setProgress((rookiePopularData.m40 * perProgress)
				/ TOTALPROGRESSPIXEL);

		mProgressExp50male.setProgress((rookiePopularData.m50 * perProgress)
				/ TOTALPROGRESSPIXEL);

		mProgressExp10female.setProgress((rookiePopularData.f10 * perProgress)
				/ TOTALPROGRESSPIXEL);

		mProgressExp20female.setProgress((rookiePopularData.f20 * perProgress)
				/ TOTALPROGRESSPIXEL);

		mProgressExp30female.setProgress((rookiePopularData.f30 * perProgress)
				/ TOTALPROGRESSPIXEL);

		mProgressExp40female.setProgress((rookiePopularData.f40 * perProgress)
				/ TOTALPROGRESSPIXEL);

		mProgressExp50female.setProgress((rookiePopularData.f50 * perProgress)
				/ TOTALPROGRESSPIXEL);

	}

	/**
	 * errCode 100 means success, and only then is the data.agePercent object read. Any other code
	 * stores errMsg instead. A missing key or malformed JSON is caught and turns into code 999, so
	 * the caller always sees either 100 or a failure code.
	 */
	private void parseResultList(String result) throws JSONException {
		CLog.i(TAG, "[RookiesListActivity] parse Rookie Listgggggggggggggggggggggggggg - " + result);

		try {

			JSONObject object = new JSONObject(result);
			mTaskError.code = object.getInt("errCode");

			if (mTaskError.code != 100) {
				mTaskError.message = object.getString("errMsg");
			} else {
				JSONObject objData = object.getJSONObject("data");
				JSONObject objAgePercent = objData
						.getJSONObject("agePercent");

				// A new object is built on each success, so a failed parse leaves
				// rookiePopularData as it was, and onSuccess then goes to onError rather than
				// UpdateUI.
				rookiePopularData = new RookiePopularData();
				rookiePopularData.f10 = objAgePercent.getInt("f10");
				rookiePopularData.f20 = objAgePercent.getInt("f20");
				rookiePopularData.f30 = objAgePercent.getInt("f30");
				rookiePopularData.f40 = objAgePercent.getInt("f40");
				rookiePopularData.f50 = objAgePercent.getInt("f50");

				rookiePopularData.m10 = objAgePercent.getInt("m10");
				rookiePopularData.m20 = objAgePercent.getInt("m20");
				rookiePopularData.m30 = objAgePercent.getInt("m30");
				rookiePopularData.m40 = objAgePercent.getInt("m40");
				rookiePopularData.m50 = objAgePercent.getInt("m50");

			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTaskError.code = 999;
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
		}
	}

	private LoaderManager mLm;
	/**
	 * Written by parseResultList and reset by requestServerData, this holds the code that decides
	 * the branch in onSuccess.
	 */
	private DataTask.TaskError mTaskError;

	private void requestServerData() {
		// 로딩 ProgressBar 표시
		mProgress.show();
		// The error state and the task's connection data are cleared first, so values from an
		// earlier request cannot leak into this one.
		mTaskError.Init();

		mDataTask.clearConnectData();
		DataValues connData = new DataValues();

		Prefs prefs = Prefs.getInstance(mActivity);
		String strLanguage = "";
		// Language setting 0 sends kr and 1 sends en, and any other setting sends an empty
		// lngCode.
		if (prefs.getLanguage() == 0) {
			strLanguage = "kr";
		} else if (prefs.getLanguage() == 1) {
			strLanguage = "en";
		}

		RookiesData.newMyPDInfo pdInfo = ((com.sm.rookies.application.ApplicationMain) mActivity
				.getApplication()).GetPDInfo();

		// The rookie id is appended directly to the graph endpoint. With the default of 0, the id
		// is 0.
		String url = RookiesURL.GET_ROOKIE_POPULAR_GRAPH + mRookieID;

		connData.put("url", url);
		CLog.i(TAG, "[RookiesDetailActivity] request Server Data - url : " + url);
		// These headers carry the language and the logged-in user's number and token from
		// ApplicationMain.
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("lngCode", strLanguage);
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("token", pdInfo.loginToken);
		mDataTask.setConnectData(connData);
		// forceLoad starts the request on the loader created in the constructor, and the result
		// arrives in mDataCompleteListener.
		mDataTask.forceLoad();
	}

	DataTask mDataTask;
	DataCallbacks mDataCallbacks;
	CustomProgressDialog mProgress;

	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int id, String result) throws JSONException {
			CLog.i(TAG,
					"[RookiesDetailActivity] Success Server Casting Data"
							+ result);

			parseResultList(result);

			// parseResultList has just set the code, so anything other than 100, including 999 for
			// bad JSON, goes to onError and the bars stay at zero.
			if (mTaskError.code != 100) {
				onError();
			} else {

				UpdateUI();

				// The loader is destroyed only after UpdateUI, so the bars are set before the
				// progress popup closes.
				mLm.destroyLoader(1);
				mProgress.dismiss();
			}
		}

		public void onError() {
			CLog.i(TAG,
					"[RookiesDetailActivity] Error Server Casting Data");
			mProgress.dismiss();
			mLm.destroyLoader(1);
		}
	};

	/**
	 * Percentages from the server's agePercent object, where the m fields are male and the f
	 * fields are female, one for each age band.
	 */
	static class RookiePopularData {
		public int m10;
		public int m20;
		public int m30;
		public int m40;
		public int m50;

		public int f10;
		public int f20;
		public int f30;
		public int f40;
		public int f50;
	}

}
