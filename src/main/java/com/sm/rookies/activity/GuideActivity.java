/*
 * Shows a swipeable tutorial of seven locale-specific images and, from its last page, routes the
 * user to auto-login or the login screen. In parallel, onCreate starts a server request on loader
 * 100; its listener parses the JSON reply into the shared mTaskError and the appVersion and
 * fileURL fields. On success checkAppVersion compares the installed version with the server's and
 * may offer an update. On failure an error dialog closes the screen. The start button, the close
 * button, a failed request and the back key each end the activity.
 */
package com.sm.rookies.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sm.rookies.R;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.LoginProcess;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CirclePageIndicator;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.PageIndicator;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.util.ViewPagerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = GuideActivity.class.getSimpleName();

	private boolean m_exitFlag = false;

	int curPosition = 0;

	Button btnLeft;

	Button btnRight;

	UButton btnStart;

	public String guide_yn = "";
	public LinearLayout btnGuideClose;
	public UButton btnGuideClose2;

	private Prefs mPrefs;
	private Boolean bCheckAttend;	//출석이 되었는지 체크.

	private DataCallbacks mDataCallbacks;
	private LoaderManager mLoadManager;
	private LoaderManager mLm;
	private DataTask mDataTask;
	private DataTask.TaskError mTaskError;

	public String appVersion;
	public String fileURL;

	ViewPager viewPager;

	PageIndicator mIndicator;

	int[] flag;

	PagerAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_main_activity);

		// The value is compared with "Y" further down to decide whether the close bar is shown.
		guide_yn = CommonUtil.nvl(getIntent().getStringExtra("guide_yn"));

		Util.googleAnalytics("Tutorial", this);

		mPrefs = Prefs.getInstance(GuideActivity.this);

		mLoadManager = getSupportLoaderManager();
		mLm = getSupportLoaderManager();
		mDataTask = new DataTask(GuideActivity.this);
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// Loader id 100 carries the intro request; mDataCompleteListener receives its result and
		// destroys loader 100 with the same id once the reply is handled.
		mLoadManager.restartLoader(100, null, mDataCallbacks);

		mTaskError = new DataTask.TaskError();

		mPrefs = Prefs.getInstance(GuideActivity.this);

		bCheckAttend = false;

		// Language codes "ko" or "kr" select the Korean images and any other locale selects the
		// English set; both arrays hold seven drawables, so pager positions run 0 to 6.
		if (getResources().getConfiguration().locale.getLanguage().equals("ko") ||
		    getResources().getConfiguration().locale.getLanguage().equals("kr")) {
			//한국어일때 이미지
			flag = new int [] {R.drawable.guide_01, R.drawable.guide_02, R.drawable.guide_03, R.drawable.guide_04, R.drawable.guide_05,
					R.drawable.guide_06, R.drawable.guide_07};
		} else {
			//영어일때 이미지
			flag = new int [] {R.drawable.eguide_01, R.drawable.eguide_02, R.drawable.eguide_03, R.drawable.eguide_04, R.drawable.eguide_05,
					R.drawable.eguide_06, R.drawable.eguide_07};
		}

		btnGuideClose2 = (UButton)findViewById(R.id.btnGuideClose2);
		btnGuideClose = (LinearLayout)findViewById(R.id.btnGuideClose);
		// The close button ends the activity without recording that the tutorial was seen and
		// without starting the login flow.
		btnGuideClose2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (guide_yn.equals("Y")) {
			btnGuideClose.setVisibility(View.VISIBLE);
		}

		viewPager = (ViewPager)findViewById(R.id.pager_view);
		adapter = new ViewPagerAdapter(GuideActivity.this, flag);
		viewPager.setAdapter(adapter);

		btnLeft = (Button)findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(this);
		btnRight = (Button)findViewById(R.id.btnRight);
		btnRight.setOnClickListener(this);
		btnStart = (UButton)findViewById(R.id.btnStart);
		btnStart.setOnClickListener(this);

		// The start button stays hidden until the last page is reached, and the right arrow is
		// never made visible again in this class.
		btnStart.setVisibility(View.GONE);
		btnRight.setVisibility(View.GONE);

		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.i(TAG, "onPageSelectedonPageSelectedonPageSelected:" + position);

				// Position 6 is the last of the seven images, so the start button appears only
				// when the user swipes onto the final page.
				if(position == 6) {
					btnStart.setVisibility(View.VISIBLE);
				} else {
					btnStart.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffest, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// 뒤로가기 무시
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLeft:
		{
			// The current pager index is read so the left arrow steps back one page; at index 0 a
			// toast reports that this is the first page.
			curPosition = viewPager.getCurrentItem();
			if(curPosition > 0 ) {
				setCurrentInflateItem(curPosition - 1);
			} else {
				Toast.makeText(getApplicationContext(), "맨 처음 페이지 입니다.", Toast.LENGTH_SHORT).show();
			}
		}
		break;
		case R.id.btnRight:
		{
			curPosition = viewPager.getCurrentItem();

			if (curPosition < 8) {
				setCurrentInflateItem(curPosition +1);
			} else {
				Toast.makeText(getApplicationContext(), "맨 마지막 페이지 입니다.", Toast.LENGTH_SHORT).show();
			}
		}
		break;
		case R.id.btnStart:
		{
			// The tutorial is marked as shown before routing onward.
			mPrefs.setTutorialShow(true, true);
			CheckAutoLogin();
			finish();
		}
		break;
		}
	}

	/**
	 * Moves the pager to the given index and updates the start button's visibility for that index.
	 */
	private void setCurrentInflateItem (int type) {
		viewPager.setCurrentItem(type);

		if(type == 8) {
			btnStart.setVisibility(View.VISIBLE);
		} else {
			btnStart.setVisibility(View.GONE);
		}
	}

	private void CheckAutoLogin() {
		// The auto-login preference is stored as a string and compared case-insensitively, so
		// "TRUE" also enables auto-login.
		if (mPrefs.getAutoLogin().equalsIgnoreCase("true"))
		{
			LoginProcess lp = new LoginProcess(GuideActivity.this,
					mLoadManager,
					GuideActivity.this,
					1);

			// The stored user id, password, token and PD number are passed to LoginProcess, which
			// carries out the request from here.
			lp.setLoginData(mPrefs.getUid(), mPrefs.getPw(), "abcdefghijklmn", mPrefs.getToken(),mPrefs.getPdNumber());
			lp.requestAutoLogin();
		} else {

			try {
				// Pauses for half a second before opening the login screen; an interruption is
				// only logged and the flow continues.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
			startActivity(intent);
			finish();
			Log.d("sunLog", "CheckAutoLogin");

		}
	}

	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int what, String result) throws JSONException {
			Log.i(TAG,  "[SplashActivity] Success Server Data - result : " + result);

			// parseIntro fills and returns the shared mTaskError; code 100 means success, and any
			// other code, including 999 from a parse failure, goes to onError.
			mTaskError = parseIntro(result);

			if (mTaskError.code != 100) {
				onError();
			}
			else {
				checkAppVersion();
			}
			// Releasing loader 100 keeps the finished result from being delivered again to this
			// listener.
			mLoadManager.destroyLoader(100);
		}

		public void onError() {
			Log.i(TAG,  "[SplashActivity] Error Server Data");
			showErrorMessage();

			mLoadManager.destroyLoader(100);
		}
	};

	/**
	 * Shows the message held in mTaskError; pressing the dialog button dismisses it and closes the
	 * activity.
	 */
	private void showErrorMessage()
	{
		final MessageTypeDialog dlg = new MessageTypeDialog(this);
		dlg.show();
		dlg.setData("에러", "", mTaskError.message);
		dlg.setListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dlg.dismiss();
				finish();
			}
		});
	}

	/**
	 * appVersion and fileURL are assigned before the error fields are read. If "errCode" or
	 * "errMsg" is missing, the version values stay set while the code becomes 999. Every exception
	 * type maps to 999 with the parse_error string.
	 */
	private DataTask.TaskError parseIntro(String result)
	{
		try
		{
			JSONObject object = new JSONObject(result);

			appVersion = object.getString("serverAppVersion");
			fileURL = object.getString("fileUrl");

			// Error Proc
			mTaskError.code = object.getInt("errCode");
			mTaskError.message = object.getString("errMsg");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.parse_error);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.parse_error);
		}

		return mTaskError;
	}

	/**
	 * Compares the installed versionName with the server's appVersion one dotted segment at a
	 * time, as integers.
	 */
	private void checkAppVersion()
	{
		String version = "";
		try
		{
			PackageInfo i = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = i.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
		}

		boolean bNeedUpdate = false;
		String[] arrAppVer = version.split("\\.");		// 기기의 버전
		String[] arrServerVer = appVersion.split("\\.");// 서버의 버전

		// Only segments present in both strings are compared. Device "1.2.3" against server
		// "1.3.0" is equal at index 0 and lower at index 1 (2 < 3), so an update is needed. Device
		// "1.2" against server "1.2.1" stops after two equal segments, so no update is offered.
		for(int i=0; i<arrAppVer.length && i<arrServerVer.length; i++)
		{
			int nAppVer = Integer.parseInt(arrAppVer[i]);
			int nServerVer = Integer.parseInt(arrServerVer[i]);

			if(nAppVer < nServerVer)
			{
				// 업데이트 되어야 한다!
				bNeedUpdate = true;
				break;
			}
			if(nAppVer > nServerVer)
			{
				// 기기의 버전이 더 높음
				break;
			}
		}

		if(bNeedUpdate)
		{
			// The update dialog's button only finishes the activity; fileURL is not used here.
			final MessageTypeDialog dlg = new MessageTypeDialog(this);
			dlg.show();
			dlg.setData("알림", "", "새로운 업데이트가 있습니다. 업데이트 페이지로 이동합니다.");
			dlg.setListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the screen here even though onBackPressed is empty, then default key
		// handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();

		}

		return super.onKeyDown(keyCode, event);

	}

}
