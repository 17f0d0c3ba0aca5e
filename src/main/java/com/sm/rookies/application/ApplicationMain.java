package com.sm.rookies.application;

import android.app.Application;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.parse.Parse;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.log.CLog;

/**
 * The application: holds the signed-in PD's info and the other shared screen data, and sets up
 * the logger, the image loader and Parse (push) when the app starts. Parse talks to the server
 * named by the system property rookies.server (default http://127.0.0.1), under /parse/.
 */
public class ApplicationMain extends Application {

	private static final String TAG = "ApplicationMain";
	private static final String PARSE_APP_ID = "com.sm.rookies";
	private static final String PARSE_CLIENT_KEY = "rookies";

	private RookiesData.newMyPDInfo mPDInfo = new RookiesData.newMyPDInfo();
	private RookiesData.otherMyPDInfo mOtherPDInfo = new RookiesData.otherMyPDInfo();
	private RookiesData.RookiesDetailInfo mRookieDetailInfo = new RookiesData.RookiesDetailInfo();
	private RookiesData.trainingClickData mTrainingClickInfo = new RookiesData.trainingClickData();

	@Override
	public void onCreate() {
		super.onCreate();
		CLog.initLogger(this);

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());

		String server = System.getProperty("rookies.server", "http://127.0.0.1");
		try {
			Parse.initialize(new Parse.Configuration.Builder(this).applicationId(PARSE_APP_ID).clientKey(PARSE_CLIENT_KEY)
					.server(server.replaceAll("/+$", "") + "/parse/").build());
		} catch (RuntimeException e) {
			Log.e(TAG, "Parse not started", e);
		}
	}

	public RookiesData.newMyPDInfo GetPDInfo() {
		return mPDInfo;
	}

	public void SetPDInfo(RookiesData.newMyPDInfo pdInfo) {
		mPDInfo = pdInfo;
	}

	public RookiesData.otherMyPDInfo GetOtherPDInfo() {
		return mOtherPDInfo;
	}

	public RookiesData.RookiesDetailInfo GetRookieDetailInfo() {
		return mRookieDetailInfo;
	}

	public RookiesData.trainingClickData GetTrainingClickInfo() {
		return mTrainingClickInfo;
	}
}
