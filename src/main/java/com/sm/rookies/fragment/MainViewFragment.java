/*
 * Builds the main home screen from one server request and keeps it updated on a timer.
 * onCreateView wires two loaders, one for a JSON request and one for a batch image download, and
 * reads the PD record held by the application. If that record has a pdNumber, it requests the main
 * data; otherwise it returns to SplashActivity. A successful response fills the banners, the alarm
 * badge and the optional event popup, then builds the rookie cover flow and the PD level views,
 * downloads each rookie image and starts a 5-second timer that may register GCM and flips the PD
 * icon. mTaskError, mIsLoading and mIsGcm are the shared state that the listeners read to choose
 * the next step, and the GCM request reuses the data loader id with different callbacks.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.callback.ImageOptions;
import com.sm.rookies.R;
import com.sm.rookies.SplashActivity;
import com.sm.rookies.activity.LiveStreamingActivity;
import com.sm.rookies.activity.LoginActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.EventMainPopupDialog;
import com.sm.rookies.dialog.IdCardDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.httpmodule.DownloadImageTask;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.AndroidUtil;
import com.sm.rookies.util.AnimationFlipView;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.AnimatingProgressBar;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;
import com.sm.rookies.view.FancyCoverFlow;
import com.sm.rookies.view.FancyCoverFlowAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the live and menu buttons registered with this, and
 * Animation.AnimationListener for animation1 and animation2, whose callbacks are all empty.
 */
public class MainViewFragment extends Fragment implements View.OnClickListener, Animation.AnimationListener {
	
	private final String TAG = MainViewFragment.class.getSimpleName();
	
	/**
	 * Current cover flow position. initCoverFlow sets it to the list size, so with five rookies
	 * (adapter count 15) it starts at 5, the first rookie of the middle copy; the page dot shown
	 * is this value modulo the list size.
	 */
	public int mCoverflowSelectIndex = 0;
	
	FancyCoverFlow mCoverflowMyRookies;
	LinearLayout mCoverflowPage;
	
	CoverflowAdapter mCoverflowAdapter;
	
	/**
	 * Static, so this reference is shared by every instance of the fragment and is reassigned each
	 * time onCreateView runs.
	 */
	static RelativeLayout mLayoutPDIcon;
	ImageView mImagePDIconBG;
	static RelativeLayout mLayoutPDThumnail;
	ImageView mImagePDThumnailBG;
	ImageView mImagePDThumnail;
	BasicTextView mTextPDLevel;
	BasicTextView mTextPDName;
	
	AnimatingProgressBar mProgressExp;
	BasicTextView mTextLevel;
	BasicTextView mTextNextLevel;
	BasicTextView mTextExp;
	
	LinearLayout mLayoutLevelStar;
	BasicTextView mTextAniPDPoint;
	

	/**
	 * Loader ids: the main data request and the GCM request both run under CONST_VAL_DATA, while
	 * the image batch runs under CONST_VAL_IMAGE; logOut uses id 0.
	 */
	private final int CONST_VAL_DATA = 1;
	private final int CONST_VAL_IMAGE = 2;
	
	/**
	 * True from requestServerData until the data listener, its onError or the last image callback
	 * clears it; registGCM does nothing while it is true.
	 */
	private boolean mIsLoading = false;
	CustomProgressDialog mProgress;
	
	/**
	 * Set when the GCM request is sent and never set back to false in this class, so each fragment
	 * instance sends at most one GCM request.
	 */
	private boolean mIsGcm = false;
	
	private DataTask mDataTask;
	private DataCallbacks mDataCallbacks;
	private DownloadImageTask mImageTask;
	private DownloadImageCallbacks mImageCallbacks;
	private LoaderManager mLoadManager;
	
	/**
	 * Shared error slot: parseMainInfoV2 writes code and message, the data listener branches on
	 * code, and every request calls Init() on it first.
	 */
	private DataTask.TaskError mTaskError;
	/**
	 * PD record from the application: its rookie list feeds the adapter and the image download,
	 * and the image callback writes bitmaps back into its items.
	 */
	private RookiesData.newMyPDInfo mPdInfo;
	View rootView = null;
	
	private ImageView live_banner;
	private ImageView curation_banner;
	private ImageView width_banner;
	private ImageView left_banner;
	private ImageView right_banner;
	
	private Button btn_menu_info1;
	private Button btn_menu_info2;
	private Button btn_menu_info3;
	private Button btn_menu_info4;
	private BasicTextView txt_alarm_count;
	private ImageButton btn_main_view_alarm;
	private ScrollView layout_main_view_scrollView;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
	 * timer ticks sent from the Timer thread run registGCM and the flip on that thread instead.
	 */
	private final Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Sent every 5 seconds by mTask. registGCM usually returns at once, and the flip
			// alternates mLayoutPDIcon and mLayoutPDThumnail.
			case 1:

				registGCM();
				mAnimationPDIconFlip.flip();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main_view, container, false);
		Util.googleAnalytics("Main",getActivity());
		

		// One DataTask serves both the main data request and the later GCM request; the loader
		// callbacks decide which listener receives its result.
		mDataTask = new DataTask(getActivity());
		mTaskError = new DataTask.TaskError();
		mLoadManager = getActivity().getSupportLoaderManager();
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// Loaders are bound to their callbacks here, before any forceLoad, so the results of
		// requestServerData and requestServerImage reach mDataCompleteListener and
		// mImageCompleteListener.
		mLoadManager.restartLoader(CONST_VAL_DATA, null, mDataCallbacks);
		mImageTask = new DownloadImageTask(getActivity());
		mImageCallbacks = new DownloadImageCallbacks(mImageTask, mImageCompleteListener);
		mLoadManager.restartLoader(CONST_VAL_IMAGE, null, mImageCallbacks);
		
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		
		ImageButton btnLive = (ImageButton)rootView.findViewById(R.id.btn_main_live);
		btnLive.setOnClickListener(this);
		ImageButton btnMenu = (ImageButton)rootView.findViewById(R.id.btn_main_menu);
		btnMenu.setOnClickListener(this);
		
		mLayoutPDIcon = (RelativeLayout)rootView.findViewById(R.id.layout_main_pd_icon);
		mImagePDIconBG = (ImageView)rootView.findViewById(R.id.image_main_pd_icon_bg);
		mLayoutPDThumnail = (RelativeLayout)rootView.findViewById(R.id.layout_main_pd_thumnail);
		mImagePDThumnailBG = (ImageView)rootView.findViewById(R.id.image_main_pd_thumnail_bg);
		mImagePDThumnail = (ImageView)rootView.findViewById(R.id.image_main_pd_thumnail);
		mTextPDLevel = (BasicTextView)rootView.findViewById(R.id.text_main_pd_level);
		mTextPDName = (BasicTextView)rootView.findViewById(R.id.text_main_pd_name);
		
		mProgressExp = (AnimatingProgressBar)rootView.findViewById(R.id.progress_main_exp);
		mTextLevel = (BasicTextView)rootView.findViewById(R.id.text_main_exp_level);
		mTextNextLevel = (BasicTextView)rootView.findViewById(R.id.text_main_exp_level_next);
		mTextExp = (BasicTextView)rootView.findViewById(R.id.text_main_exp_per);
		
		mLayoutLevelStar = (LinearLayout) rootView.findViewById(R.id.layout_main_pd_level_star);
		mTextAniPDPoint = (BasicTextView)rootView.findViewById(R.id.text_main_pd_anipoint);

		live_banner = (ImageView)rootView.findViewById(R.id.image_main_livebanner_first);
		curation_banner = (ImageView)rootView.findViewById(R.id.image_main_livebanner_second);
		width_banner = (ImageView)rootView.findViewById(R.id.image_main_livebanner_third);
		left_banner = (ImageView)rootView.findViewById(R.id.image_main_livebanner_four);
		right_banner = (ImageView)rootView.findViewById(R.id.image_main_livebanner_five);

		txt_alarm_count=(BasicTextView)rootView.findViewById(R.id.txt_main_view_alarm_count);
		btn_menu_info1 = (Button)rootView.findViewById(R.id.btn_main_view_menu_info1);
		btn_menu_info2 = (Button)rootView.findViewById(R.id.btn_main_view_menu_info2);
		btn_menu_info3 = (Button)rootView.findViewById(R.id.btn_main_view_menu_info3);
		btn_menu_info4 = (Button)rootView.findViewById(R.id.btn_main_view_menu_info4);
		btn_main_view_alarm = (ImageButton)rootView.findViewById(R.id.btn_main_view_alarm);
		
		btn_main_view_alarm.setOnClickListener(
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).toggleView("alarm", true);

				}
			});
	
		btn_menu_info1.setOnClickListener(
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).toggleView("rookieList", false);
				}
			});
		
		btn_menu_info2.setOnClickListener(
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).toggleView("talking", false);
				}
			});
		
		btn_menu_info3.setOnClickListener(
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).toggleView("training", false);
				}
			});
		
		btn_menu_info4.setOnClickListener(
			new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).toggleView("curation", false);
				}
		});
		
		// The bar starts empty; updateUI later sets the background for the grade and the real
		// pdExpPercent.
		mProgressExp.setInit(Util.dipToPixel(getActivity(), 18), Util.dipToPixel(getActivity(), 159), R.drawable.ico_progress_bar_2);
		mProgressExp.setProgress(0);


		// A null or empty pdNumber means no logged-in PD, so the user goes to SplashActivity and
		// the host activity finishes without any request being made.
		if(CommonUtil.nvl(mPdInfo.pdNumber).equals("")){
			Intent intent = new Intent(getActivity(), SplashActivity.class );
			startActivity(intent);
			getActivity().finish();
		}else{
			requestServerData();
		}
		return rootView;

	}

	/**
	 * Runs on every successful data load, after the data listener has checked code 100, and builds
	 * a new adapter over mPdInfo's rookie list each time. It also wires the PD icon flip, whose
	 * two faces both open the ID card popup.
	 */
	private void initCoverFlow() {

		mCoverflowSelectIndex = mPdInfo.arrNewMyRookieInfoList.size();
		
		mCoverflowMyRookies = (com.sm.rookies.view.FancyCoverFlow)rootView.findViewById(R.id.coverflow_main_myrookies);
		mCoverflowMyRookies.setCallbackDuringFling(false);
		mCoverflowMyRookies.setSpacing(Util.dipToPixel(getActivity(), -100));
		mCoverflowMyRookies.setSelection(mCoverflowSelectIndex, true);
		mCoverflowMyRookies.setAnimationDuration(1000);
		mCoverflowMyRookies.setActionDistance(Integer.MAX_VALUE);
		mCoverflowMyRookies.setDrawingCacheEnabled(true);
		mCoverflowMyRookies.setDrawingCacheQuality(0);
		mCoverflowMyRookies.setScaleDownGravity(-0.01f);
		mCoverflowMyRookies.setScrollbarFadingEnabled(true);
		mCoverflowMyRookies.setEnabled(false);
		// Only records that a drag happened; returning false leaves the event unconsumed.
		mCoverflowMyRookies.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				isSwipe = true;
				return false;
			}
		});
		
		mCoverflowMyRookies.setOnItemClickListener(mMyRookiesListItemClickListener);
		mCoverflowMyRookies.setOnItemSelectedListener(mMyRookiesItemSelectListener);
		
		mCoverflowPage = (LinearLayout)rootView.findViewById(R.id.coverflow_main_myrookies_page);
		
		// The adapter holds the same list object that the image callback fills with bitmaps, so
		// notifyDataSetChanged alone is enough to show new thumbnails.
		mCoverflowAdapter = new CoverflowAdapter(getActivity(), mPdInfo.arrNewMyRookieInfoList);
		mCoverflowMyRookies.setAdapter(mCoverflowAdapter);

		mAnimationPDIconFlip = new AnimationFlipView();		
		mAnimationPDIconFlip.init(1, mLayoutPDIcon, mLayoutPDThumnail, 250);
		mLayoutPDIcon.setClickable(true);
		mLayoutPDIcon.setOnClickListener(mPDIconClickListener);
		mLayoutPDThumnail.setClickable(true);		
		mLayoutPDThumnail.setOnClickListener(mPDIconClickListener);

		// Both animations report to this fragment, whose AnimationListener methods do nothing.
		animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.in_left);
		animation1.setAnimationListener(this);
		
		animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.in_rightleft);
		animation2.setAnimationListener(this);

		layout_main_view_scrollView = (ScrollView)rootView.findViewById(R.id.layout_main_view_scrollView);
		
		mCoverflowAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Used only while registGCM has swapped it into the data loader; on success it writes null
	 * under GCMCODE.
	 */
	DataCallbacks.OnCompleteListener mDataGCMCompleteListener = new DataCallbacks.OnCompleteListener() {
		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			Log.d(TAG, "[MainViewFragment] Data GCM Complete : "+result);
			
			SharedPref.setUserInfo("GCMCODE", null, getActivity());
		}
	};
	
	/**
	 * Main data result: parse first, because parseMainInfoV2 sets mTaskError.code, then branch on
	 * that code.
	 */
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			Log.d(TAG, "[MainViewFragment] Data Complete : "+result);
			
			mIsLoading = false;
			parseMainInfoV2(result);
			// 100 is success: build the cover flow, fill the PD views and thumbnail, then either
			// finish loading or start the image batch.
			if (mTaskError.code == 100) {

				initCoverFlow();
				
				updateUI();
				updatePDThumnail();
				
				// With no rookies there is nothing to download, so the loading state ends here;
				// otherwise the image listener ends it when the last index arrives.
				if (mPdInfo.arrNewMyRookieInfoList.size() == 0) {
					mCoverflowAdapter.notifyDataSetChanged();
					mIsLoading = false;
					mProgress.dismiss();
					mIsLoading = false;
					mProgress.dismiss();
				}else{
					requestServerImage();
				}
				
				// The first tick fires 5000 ms after scheduling and then every 5000 ms, until
				// onDestroy cancels mTimer.
				mTask = new TimerTask(){
					@Override
					public void run() {
						handler.sendEmptyMessage(1);

					}

				};

				mTimer= new Timer();

				mTimer.schedule(mTask, 5000, 5000);
			} else if (mTaskError.code == -26) {
				logOut();
			} else if (mTaskError.code == -59) {
				showErrorMessageToast();
				logOut();
			}else{
				onError();
			}
		}
		
		// Ends loading and shows the error dialog. If the code still reads 100, there is no server
		// error to describe the failure, so it is replaced by 999 and the e_data1 text.
		public void onError()
		{
			mIsLoading = false;
			mProgress.dismiss();
			if (mTaskError.code == 100){
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.e_data1);
			}
			
			showErrorMessage();
		}
	};
	
	/**
	 * idx is the position in the URL array that requestServerImage built in list order, so it
	 * indexes the same rookie. Both the raw bitmap and the masked bitmap are stored on that item.
	 */
	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {
		@Override
		public void onSuccess(int idx, Bitmap result) {
			mPdInfo.arrNewMyRookieInfoList.get(idx).bitmapThumnail = result;
			mPdInfo.arrNewMyRookieInfoList.get(idx).bitmapMainMaskThumnail = Util.makeMaskBitmap(getActivity(), result, R.drawable.thumnail_mask_rookie_main_large);
			
			// The page dots and the dismissal of the progress dialog wait for the callback whose
			// idx is the last list index; for three rookies, that is idx 2.
			if (idx == mPdInfo.arrNewMyRookieInfoList.size()-1) {
				mCoverflowPage.removeAllViews();
				for (int i=0; i<mPdInfo.arrNewMyRookieInfoList.size(); i++) {
					ImageView page = new ImageView(getActivity());
					page.setBackgroundResource(R.drawable.ico_gallery_page_02);
					
					mCoverflowPage.addView(page);
				}
				UpdateCoverflowPage();

				mCoverflowAdapter.notifyDataSetChanged();
				mIsLoading = false;
				mProgress.dismiss();
			}
		}
	};
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
	}

	/**
	 * Toggled by the event popup's check button; it starts false and keeps its value across popups
	 * shown by this instance.
	 */
	private boolean isEventOneDay = false;
	/**
	 * Parses the main response. On errCode 100 it reads every data field with getString or getInt,
	 * which throw if a key is missing, and then applies the alarm badge, the five banners and the
	 * optional event popup. Any exception, including a non-numeric alarm count, turns into code
	 * 999 with the e_data2 text, which sends the data listener to onError.
	 */
	private void parseMainInfoV2(String result){
		try
		{
			Log.d(TAG,">>>>"+result);
			JSONObject object = new JSONObject(result);
			mTaskError.code = object.getInt("errCode");
			if (mTaskError.code != 100) {
				mTaskError.message = (String) object.getString("errMsg");
			} else {
				
				// data is read as a string and parsed again, which works whether the server sends
				// a nested object or a JSON-encoded string.
				String jsonObj = object.getString("data");
				JSONObject arrObj = new JSONObject(jsonObj);
				String str_live_banner = arrObj.getString("live_banner");
				String str_curation_banner = arrObj.getString("curation_banner");
				String str_width_banner = arrObj.getString("width_banner");
				String str_left_banner = arrObj.getString("left_banner");
				String str_right_banner = arrObj.getString("right_banner");
				
				// Declared final so the banner click listeners below can capture the link keyword,
				// rookie number and producing seq for each banner.
				final String str_live_banne_linkr = arrObj.getString("live_banner_link");
				final String str_curation_banner_link = arrObj.getString("curation_banner_link");
				final String str_width_banner_link = arrObj.getString("width_banner_link");
				final String str_left_banner_link = arrObj.getString("left_banner_link");
				final String str_right_banner_link = arrObj.getString("right_banner_link");
				
				final int str_live_rookieNum = arrObj.getInt("live_rookie_num");
				final int str_curation_rookieNum = arrObj.getInt("curation_rookie_num");
				final int str_width_rookieNum = arrObj.getInt("width_rookie_num");
				final int str_left_rookieNum = arrObj.getInt("left_rookie_num");
				final int str_right_rookieNum = arrObj.getInt("right_rookie_num");

				final int str_live_producing_seq = arrObj.getInt("live_producing_seq");
				final int str_curation_producing_seq = arrObj.getInt("curation_producing_seq");
				final int str_width_producing_seq = arrObj.getInt("width_producing_seq");
				final int str_left_producing_seq = arrObj.getInt("left_producing_seq");
				final int str_right_producing_seq = arrObj.getInt("right_producing_seq");
				
				String str_alarmCount = arrObj.getString("alarmCount");
				str_alarmCount = CommonUtil.nvl(str_alarmCount, "0");
				
				String str_eventImg = arrObj.getString("eventImg");
				str_eventImg = CommonUtil.nvl(str_eventImg, "");
				
				final String str_eventSeq = CommonUtil.nvl(arrObj.getString("eventSeq"), "");

				/*
				 * The alarm counts as new when the received count is greater than the stored touched count
				 * (ALARM_TOUCH is "Y"), or not smaller than it (ALARM_TOUCH is not "Y").
				 */
				boolean isflag = false;
				// Example: with ALARM_TOUCH "Y" and a stored count of 3, a received 5 is new, so 5
				// is stored and the flag is cleared; a received 2 only lowers the stored count to
				// 2; a received 3 changes nothing.
				if(SharedPref.getUserInfo("ALARM_TOUCH", getActivity()).equals("Y")){
					if(Integer.parseInt(str_alarmCount) > Integer.parseInt(CommonUtil.nvl(SharedPref.getUserInfo("ALARM_TOUCH_COUNT", getActivity()),"0"))){
						isflag = true;
						SharedPref.setUserInfo("ALARM_TOUCH", "", getActivity());
						SharedPref.setUserInfo("ALARM_TOUCH_COUNT", str_alarmCount, getActivity());
					}else if(Integer.parseInt(str_alarmCount) < Integer.parseInt(CommonUtil.nvl(SharedPref.getUserInfo("ALARM_TOUCH_COUNT", getActivity()),"0"))){
						// 재설정
						SharedPref.setUserInfo("ALARM_TOUCH_COUNT", str_alarmCount, getActivity());
					}
				}else{
					// Example: with no touch flag and a stored count of 3, a received 3 or 5
					// counts as new and is stored; a missing stored count reads as "0", so any
					// count of 0 or more is new.
					if(Integer.parseInt(str_alarmCount) >= Integer.parseInt(CommonUtil.nvl(SharedPref.getUserInfo("ALARM_TOUCH_COUNT", getActivity()),"0"))){
						isflag = true;
						SharedPref.setUserInfo("ALARM_TOUCH", "", getActivity());
						SharedPref.setUserInfo("ALARM_TOUCH_COUNT", str_alarmCount, getActivity());
					}
				}
				
				/*
				 * ALARM COUNT & alarm ICON BACKGROUND 처리
				 */
				if(isflag){
					//신규 카운트
					if(str_alarmCount.length() == 1){
						// The icon depends on digit count: "7" takes the _01 drawable, "12" takes
						// _02, and "120" takes _0n, each with the _on version when the count is
						// new.
						btn_main_view_alarm.setBackgroundResource(R.drawable.ico_category_more_alarm_01_on);
					}else if(str_alarmCount.length() == 2){
						btn_main_view_alarm.setBackgroundResource(R.drawable.ico_category_more_alarm_02_on);
					}else{
						btn_main_view_alarm.setBackgroundResource(R.drawable.ico_category_more_alarm_0n_on);
					}
				}else{
					//기존 카운트
					if(str_alarmCount.length() == 1){
						btn_main_view_alarm.setBackgroundResource(R.drawable.ico_category_more_alarm_01);
					}else if(str_alarmCount.length() == 2){
						btn_main_view_alarm.setBackgroundResource(R.drawable.ico_category_more_alarm_02);
					}else{
						btn_main_view_alarm.setBackgroundResource(R.drawable.ico_category_more_alarm_0n);
					}
				}

				/*
				 * banner
				 */				
				AQuery aq = new AQuery(getActivity());
				// Banner images are cached both in memory and in files; each URL is
				// ROOKIE_IMAGE_URL followed by the path the server sent.
				ImageOptions options = new ImageOptions();
				options.memCache = true;
				options.fileCache = true;
				aq.id(live_banner)	.image(RookiesURL.ROOKIE_IMAGE_URL+str_live_banner, options);
				aq.id(curation_banner)	.image(RookiesURL.ROOKIE_IMAGE_URL+str_curation_banner, options);
				aq.id(width_banner)	.image(RookiesURL.ROOKIE_IMAGE_URL+str_width_banner, options);
				aq.id(left_banner)	.image(RookiesURL.ROOKIE_IMAGE_URL+str_left_banner, options);
				aq.id(right_banner)	.image(RookiesURL.ROOKIE_IMAGE_URL+str_right_banner, options);
				// Listeners are set again on every parse, so a click always uses the link values
				// from the latest response.
				live_banner.setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							bannerLink(str_live_banne_linkr,str_live_rookieNum,str_live_producing_seq);
						}
					});
				
				curation_banner.setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							bannerLink(str_curation_banner_link,str_curation_rookieNum,str_curation_producing_seq);
						}
					});
				
				width_banner.setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							bannerLink(str_width_banner_link,str_width_rookieNum,str_width_producing_seq);
						}
					});
				
				left_banner.setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							bannerLink(str_left_banner_link,str_left_rookieNum,str_left_producing_seq);
						}

					});
				
				right_banner.setOnClickListener(
					new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							bannerLink(str_right_banner_link,str_right_rookieNum,str_right_producing_seq);
						}
					});

				/*
				 * alarm_count
				 */
				txt_alarm_count.setText("+" +  str_alarmCount);

				//event
				boolean popupOpen = false;
				// The popup is first planned only when both the event image and the event seq are
				// present.
				if(!str_eventImg.equals("") && !str_eventSeq.equals("")){
					popupOpen = true;
				}
				
		        // A stored EVENTALARM time replaces that decision: the popup opens only when
		        // getDiffBetweenHour on it returns -24 or less.
		        if(!CommonUtil.nvl( SharedPref.getUserInfo("EVENTALARM", getActivity())).equals("")){
		        	long diffTime = AndroidUtil.getDiffBetweenHour(SharedPref.getUserInfo("EVENTALARM", getActivity()));

		        	if(diffTime <= -24){
		        		popupOpen = true;
		        	}else{
		        		popupOpen = false;
		        	}
		        }

				// An empty event seq always suppresses the popup, whatever the stored time says.
				if(str_eventSeq.equals("")){
					popupOpen = false;
				}
				// event 팝업 보여주기
				if(popupOpen){
					// The dialog window is stretched to match the parent in both width and height
					// before it is shown.
					final EventMainPopupDialog dialog = new EventMainPopupDialog(getActivity(),
							rootView.getContext());
					WindowManager.LayoutParams params = dialog.getWindow()
							.getAttributes();
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					params.height = WindowManager.LayoutParams.MATCH_PARENT;
					dialog.getWindow().setAttributes(params);
					
					
					aq.id(dialog.mm_img).image(RookiesURL.ROOKIE_IMAGE_URL+str_eventImg, true, true,0,0,null,0);
					
					// Passes the event seq to the activity as curationSeq before switching to
					// event_detail.
					dialog.okDetail.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((MainActivity) getActivity()).curationSeq = str_eventSeq;
								((MainActivity) getActivity()).toggleView("event_detail", false);
								dialog.dismiss();
							}
						});
					
					// Flips the check icon and isEventOneDay, but stores the current time under
					// EVENTALARM whichever way the check ends up, and then closes the dialog.
					dialog.okCheck.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(isEventOneDay){
									dialog.okCheck.setImageResource(R.drawable.ico_check_off);
									isEventOneDay = false;
								}else{
									dialog.okCheck.setImageResource(R.drawable.ico_check_on);
									isEventOneDay = true;
								}
								
								SimpleDateFormat curr_format = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								SharedPref.setUserInfo("EVENTALARM", curr_format.format(new Date().getTime()), getActivity());
									
								dialog.dismiss();
							}
						});
					
					dialog.show();
				}
			
			}

			
		} catch (JSONException e) {
			// Parse failures never propagate; code 999 makes the data listener call onError, which
			// shows the e_data2 message.
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.e_data2);
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.e_data2);
		}
	}
	
	/**
	 * Maps a banner link keyword to a MainActivity view; a keyword not listed does nothing. Only
	 * PRODUCING_FORUM and PRODUCING_PROPOSAL use producing_seq, passing it as curationSeq with
	 * step "1", and only RANKING_ROOKIE uses rookiesNum.
	 */
	private void bannerLink(String link,int rookiesNum,int producing_seq){
		
		if(link.equals("ROOKIES")){
			((MainActivity) getActivity()).toggleView("rookieList", false);
		}else if(link.equals("TRAINING")){
			((MainActivity) getActivity()).toggleView("training", false);
		}else if(link.equals("TALKING")){
			((MainActivity) getActivity()).toggleView("talking", false);
		}else if(link.equals("PRODUCING")){
			((MainActivity) getActivity()).toggleView("curation", false);
		}else if(link.equals("PRODUCING_FORUM")){
			((MainActivity) getActivity()).curationSeq =	producing_seq+"";
			((MainActivity) getActivity()).curationStepseq = "1";
			((MainActivity) getActivity()).curationNmae = "PRODUCTING FORUM";
			((MainActivity) getActivity()).toggleView("curation_detail", false);
		}else if(link.equals("PRODUCING_PROPOSAL")){
			((MainActivity) getActivity()).curationSeq = producing_seq+"";
			((MainActivity) getActivity()).curationStepseq = "1";
			((MainActivity) getActivity()).curationNmae = "PROPOSAL";
			((MainActivity) getActivity()).toggleView("curation_detail", false);
		}else if(link.equals("LIVE")){
			showLiveStreaming();
		}else if(link.equals("RANKING_PD")){
			((MainActivity) getActivity()).toggleView("ranking", false);
		}else if(link.equals("RANKING_ROOKIE")){
			// A rookie number of 0 or less keeps whatever curRankingRookieV2 the activity already
			// holds.
			if(rookiesNum>0){
				((MainActivity) getActivity()).curRankingRookieV2 = rookiesNum;
			}
			((MainActivity) getActivity()).toggleView("ranking_chinmil", false);
		}else if(link.equals("EVENT")){
			((MainActivity) getActivity()).toggleView("event", false);
		}else if(link.equals("BADGE")){
			((MainActivity) getActivity()).toggleView("badge", false);
		}else if(link.equals("ARCHIVE")){
			((MainActivity) getActivity()).toggleView("archive", false);
		}else if(link.equals("STORE")){
			((MainActivity) getActivity()).toggleView("store", false);
		}
		
	}
	

	/**
	 * Clears otherPdNumber each time the fragment resumes. A VOD_TICKET_MOVE flag of "Y" is
	 * consumed once, by writing null, and opens the store.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		((MainActivity) getActivity()).otherPdNumber = "";
		
		if(CommonUtil.nvl(SharedPref.getUserInfo("VOD_TICKET_MOVE", getActivity())).equals("Y")){
			SharedPref.setUserInfo("VOD_TICKET_MOVE", null, getActivity());
			
			((MainActivity) getActivity()).chargeFlag = false;
			((MainActivity) getActivity()).setPdFlag(true);
			((MainActivity) getActivity()).toggleView("store", false);
		}

	} 
	
	/**
	 * mTimer is null when no load has succeeded. The logout loader (id 0) is not destroyed here;
	 * its own success callback destroys it.
	 */
	@Override
	public void onDestroy() {
		if(mTimer != null)
			mTimer.cancel();
		
		mLoadManager.destroyLoader(CONST_VAL_DATA);
		mLoadManager.destroyLoader(CONST_VAL_IMAGE);
		super.onDestroy();
	}
	
	/**
	 * Only the live and menu buttons are registered with this listener; other ids fall through the
	 * switch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.btn_main_live:
			showLiveStreaming();
			break;
			
		case R.id.btn_main_menu:
			showMainMenu();
			break;
		}
	}
	
	private void showLiveStreaming()
	{
		Intent intent = new Intent(getActivity(), LiveStreamingActivity.class );
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.alphain, 0);
	}
	
	/**
	 * An empty view name is passed to toggleView for the menu.
	 */
	private void showMainMenu()
	{
		((MainActivity) getActivity()).toggleView("", false);
	}

	/**
	 * Copies grade, level, exp and points from mPdInfo into the header views.
	 * RookiesContents.getResOfPDGrade is called with a different first argument for each view,
	 * always with the same pdGrade.
	 */
	private void updateUI()
	{
		mImagePDIconBG.setBackgroundResource(RookiesContents.getResOfPDGrade(0, mPdInfo.pdGrade));
		mImagePDThumnailBG.setBackgroundResource(RookiesContents.getResOfPDGrade(1, mPdInfo.pdGrade));
		
		mTextPDLevel.setText( String.format(getResources().getString(R.string.name_trainee), RookiesContents.getPDGradeName(getActivity(), 2, mPdInfo.pdGrade)) );
		mTextPDLevel.setTextColor(RookiesContents.getPDGradeFontColor(getActivity(), mPdInfo.pdGrade));
		mTextPDName.setText( String.format(getResources().getString(R.string.main_pd_name), mPdInfo.nickName) );
		
		mTextLevel.setText( String.format(getResources().getString(R.string.default_level), mPdInfo.pdGradeLevel) );
		mTextNextLevel.setText( String.format(getResources().getString(R.string.default_level), mPdInfo.pdNextGradeLevel) );
		mTextExp.setText( String.format(getResources().getString(R.string.default_exp), mPdInfo.pdExpPercent) );		
		// pdPoint is a string; null becomes "0", but any other non-numeric value throws here.
		mTextAniPDPoint.setText( Util.makeStringComma( Integer.parseInt(CommonUtil.nvl(mPdInfo.pdPoint, "0")) ));
		
		mLayoutLevelStar.removeAllViews();
		// Always four stars: with pdGradeLevel 2, the first two use the grade's star and the last
		// two use ico_grade_mark_non.
		for (int i=0; i<4; i++) {
			ImageView imageStar = new ImageView(getActivity());
			if (mPdInfo.pdGradeLevel > i) {
				imageStar.setBackgroundResource(RookiesContents.getResOfPDGrade(2, mPdInfo.pdGrade));
			} else {
				imageStar.setBackgroundResource(R.drawable.ico_grade_mark_non);
			}
			mLayoutLevelStar.addView(imageStar);
			// addView has already given the star LinearLayout params, so they can be cast and
			// given a 1 dp left margin.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageStar.getLayoutParams();
			param.setMargins(Util.dipToPixel(getActivity(), 1), 0, 0, 0);
		}
		mLayoutLevelStar.invalidate();
		
		mProgressExp.setProgressBG(RookiesContents.getResOfPDGrade(3, mPdInfo.pdGrade));
		mProgressExp.setProgress(mPdInfo.pdExpPercent);
	}
	
	/**
	 * Skips a null or empty thumbnail URL. The callback stores both the raw and masked bitmaps on
	 * mPdInfo and shows the masked one centred with no background.
	 */
	private void updatePDThumnail()
	{
		AQuery aq = new AQuery(getActivity());
		
		String imageUrl = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().thumnailImg;
		if (CommonUtil.nvl(imageUrl).equals("") == false) {
			aq.id(mImagePDThumnail)
				.image(((ApplicationMain)getActivity().getApplication()).GetPDInfo().thumnailImg,true,true,150,150,new BitmapAjaxCallback() {
					@Override
					public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						mPdInfo.thumnailBitmap = bm;
						mPdInfo.thumnailBitmapMask = Util.makeMaskBitmap(getActivity(), bm, R.drawable.thumnail_mask_main_pd);
						iv.setImageBitmap(mPdInfo.thumnailBitmapMask);
						iv.setScaleType(ImageView.ScaleType.CENTER);
						iv.setBackgroundDrawable(null);
					}
				});
		}
	}
	
	/**
	 * Highlights the dot at mCoverflowSelectIndex modulo the list size; with four rookies and
	 * index 6, dot 2 is lit. The loop stops at the first missing dot, so before the last image
	 * arrives nothing changes, and an empty list never reaches the modulo.
	 */
	public void UpdateCoverflowPage() {
		for (int i=0; i<mPdInfo.arrNewMyRookieInfoList.size(); i++) {
			ImageView page = (ImageView)mCoverflowPage.getChildAt(i);
			if (page == null) {
				break;
			}

			int index = mCoverflowSelectIndex % mPdInfo.arrNewMyRookieInfoList.size();
			if (index == i) {
				page.setBackgroundResource(R.drawable.ico_gallery_page_01);
			} else {
				page.setBackgroundResource(R.drawable.ico_gallery_page_02);
			}
		}
	}

	
	/**
	 * Shows mTaskError.message in a dialog that only closes itself when tapped.
	 */
	private void showErrorMessage()
	{
		final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
		dlg.show();
		dlg.setData("에러", "", mTaskError.message);
		dlg.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	private boolean isSwipe = false;
	/**
	 * getItem reduces the position modulo the list size, so a tap on any of the three copies opens
	 * the same rookie's profile.
	 */
	private AdapterView.OnItemClickListener mMyRookiesListItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long l_position)
		{
			RookiesData.PdRookieListInfo info = (RookiesData.PdRookieListInfo) ((Adapter) parent.getAdapter()).getItem(position);

			((MainActivity) getActivity()).isMyRookie = true;
			((MainActivity) getActivity()).mRookieID = Integer.parseInt(info.rookieNum);
			((MainActivity) getActivity()).rookieName = info.nameEng;
			((MainActivity) getActivity()).toggleView("rookie_detail_profile", false);
		}
	};
	/**
	 * Keeps the selection inside the middle copy when there are three or more rookies. With four
	 * (count 12), position 2 moves to 6, position 9 moves to 5, and positions 4 to 7 stay put, so
	 * the user can always scroll either way.
	 */
	private AdapterView.OnItemSelectedListener mMyRookiesItemSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
			if (mCoverflowSelectIndex != position) {
				mCoverflowAdapter.notifyDataSetChanged();

			}
			
			int listCount = mPdInfo.arrNewMyRookieInfoList.size();
			int posIndex = position;

			
			if (mPdInfo.arrNewMyRookieInfoList.size() >= 3) {

			// 포지션이 앞 부분이면 중간으로 이동
			if (position < listCount) {
				posIndex = position + listCount;
			} else if (position >= listCount*2) {
				posIndex = position-listCount;
			}

			mCoverflowMyRookies.setSelection(posIndex);
			
			mCoverflowSelectIndex = posIndex;

			}
			
			UpdateCoverflowPage();
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	};
	
	private Timer mTimer;
	private TimerTask mTask ;
	/**
	 * Repeats the rookie list three times when it has at least three items, giving the cover flow
	 * room on both sides of the middle copy; shorter lists are shown once.
	 */
	private class CoverflowAdapter extends FancyCoverFlowAdapter
	{
		private Context mContext;
		private List<RookiesData.PdRookieListInfo> rookieList;
		private LayoutInflater nInflater = null;
		public AnimationFlipView	aniFlip = new AnimationFlipView();

		public CoverflowAdapter(Context c, List<RookiesData.PdRookieListInfo> _list)
		{
			mContext = c;
			nInflater = LayoutInflater.from(mContext);
			rookieList = _list;
		}

		@Override
		public int getCount()
		{
			// Five rookies give a count of 15, two rookies give 2, and none give 0.
			return (rookieList.size()<3) ? rookieList.size() : rookieList.size()*3;
		}

		@Override
		public Object getItem(int position)
		{
			// Returns null for an empty list; otherwise position 7 over five rookies returns item
			// 2.
			return (rookieList.size() == 0) ? null : (rookieList.size()<3) ? rookieList.get(position) : rookieList.get(position%rookieList.size());
		}

		@Override
		public long getItemId(int position)
		{
			return (rookieList.size() == 0) ? position : (rookieList.size()<3) ? position : position%rookieList.size();
		}

		/**
		 * Reuses the holder stored in the view's tag and re-binds all listeners on every call, so
		 * a recycled view acts on the rookie at its new position.
		 */
		@Override
		public View getCoverFlowItem(int position, View mainView, ViewGroup viewGroup)
		{
			if (mainView != null)
			{
				holder = (AdapterHolder) mainView.getTag();
			} else
			{
				mainView = nInflater.inflate(R.layout.fancy_coverflow_item, null);
				mainView.setLayoutParams(new FancyCoverFlow.LayoutParams(Util.dipToPixel(mContext, 280), Util.dipToPixel(mContext, 280)));

				holder = new AdapterHolder();
				holder.layoutFront = (RelativeLayout)mainView.findViewById(R.id.coverflow_item_front);
				holder.imageRookie = (ImageView)mainView.findViewById(R.id.coverflow_rookie_pd_thumnail);
				holder.textRookieName = (BasicTextView)mainView.findViewById(R.id.coverflow_rookie_name);
				holder.btnRookieInfo = (ImageButton)mainView.findViewById(R.id.coverflow_btn_rookie_info);
				holder.btn_otions_menus = (LinearLayout) mainView.findViewById(R.id.layout_coverflow_options_menus);
				holder.btnGallery = (ImageButton) mainView.findViewById(R.id.coverflow_options_gallery);
				holder.btnTalking = (ImageButton) mainView.findViewById(R.id.coverflow_options_talking);
				holder.btnSchedule = (ImageButton) mainView.findViewById(R.id.coverflow_options_schedule);
				holder.btnArchive = (ImageButton) mainView.findViewById(R.id.coverflow_options_archive);
				holder.btnX = (ImageButton)mainView.findViewById(R.id.coverflow_options_x);

				mainView.setTag(holder);
			}
			final RookiesData.PdRookieListInfo info = (RookiesData.PdRookieListInfo) getItem(position);
			
			// The holder is put on both toggle buttons so mInfoClickListener can reach the other
			// views of the same item.
			holder.btnRookieInfo.setTag(holder);
			holder.btnRookieInfo.setOnClickListener(mInfoClickListener);
			holder.btnX.setTag(holder);
			holder.btnX.setOnClickListener(mInfoClickListener);
			
			holder.btnGallery.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).isMyRookie = true;
					((MainActivity) getActivity()).mRookieID = Integer.parseInt(info.rookieNum);
					((MainActivity) getActivity()).rookieName = info.nameEng;
					((MainActivity) getActivity()).toggleView("rookie_gallery", false);
				}
			});
			
			holder.btnTalking.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).mRookieID2 = Integer.parseInt(info.rookieNum);
					((MainActivity) getActivity()).toggleView("talking", false);
				}
			});
			
			holder.btnSchedule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).mRookieID = Integer.parseInt(info.rookieNum);
					((MainActivity) getActivity()).toggleView("training_detail", false);
				}
			});
			
			holder.btnArchive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).mRookieID = Integer.parseInt(info.rookieNum);
					((MainActivity) getActivity()).toggleView("archive", false);
				}
			});
			holder.textRookieName.setText(info.nameEng);
			holder.layoutFront.setVisibility(View.VISIBLE);
			// The rookie image is shown only once the image callback has built the masked bitmap.
			if (info.bitmapMainMaskThumnail != null) {
				holder.imageRookie.setImageBitmap(info.bitmapMainMaskThumnail);
				holder.imageRookie.setVisibility(View.VISIBLE);
			}
			return mainView;
		}

		/**
		 * Reassigned by each getCoverFlowItem call; click handlers use the holder from the view's
		 * tag, not this field.
		 */
		public AdapterHolder holder = null;
		/**
		 * Swaps the info button and the options menu of one item, fading one out and the other in.
		 * Info shows the menu, and X shows the info button again.
		 */
		private View.OnClickListener mInfoClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final AdapterHolder holder = (AdapterHolder)v.getTag();
				
				Animation myAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_to_zero);
				Animation myAnim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_to_one);
				myAnim.setAnimationListener(new Animation.AnimationListener()
				{		
					@Override
					public void onAnimationStart(Animation animation)
					{		
					}		
					
					@Override
					public void onAnimationRepeat(Animation animation)
					{				
					}
							
					@Override
					public void onAnimationEnd(Animation animation)
					{		
						// The adapter is refreshed only when the info button ends visible, that
						// is, after the X path.
						if (holder.btnRookieInfo.getVisibility() == View.VISIBLE) {
							mCoverflowAdapter.notifyDataSetChanged();
						}
					}		
				});
				
				myAnim1.setAnimationListener(new Animation.AnimationListener()
				{		
					@Override
					public void onAnimationStart(Animation animation)
					{		
					}		
					
					@Override
					public void onAnimationRepeat(Animation animation)
					{				
					}
							
					@Override
					public void onAnimationEnd(Animation animation)
					{		
						if (holder.btnRookieInfo.getVisibility() == View.VISIBLE) {
							mCoverflowAdapter.notifyDataSetChanged();
						}
					}		
				});

				switch (v.getId())
				{
				case R.id.coverflow_btn_rookie_info:
					holder.btnRookieInfo.startAnimation(myAnim);
					holder.btnRookieInfo.setVisibility(View.GONE);
					holder.btn_otions_menus.startAnimation(myAnim1);
					holder.btn_otions_menus.setVisibility(View.VISIBLE);
					
					break;

				case R.id.coverflow_options_x:
					holder.btn_otions_menus.startAnimation(myAnim);
					holder.btn_otions_menus.setVisibility(View.GONE);
					holder.btnRookieInfo.startAnimation(myAnim1);
					holder.btnRookieInfo.setVisibility(View.VISIBLE);
					
					break;
				}
			}
		};

	}
	
	/**
	 * Caches the views of one cover flow item so getCoverFlowItem and mInfoClickListener can skip
	 * findViewById.
	 */
	private class AdapterHolder
	{
		public RelativeLayout layoutFront;
		public ImageView imageRookie;
		public BasicTextView textRookieName;
		
		public ImageButton btnRookieInfo;
		
		public LinearLayout btn_otions_menus;
		public ImageButton btnGallery;
		public ImageButton btnTalking;
		public ImageButton btnSchedule;
		public ImageButton btnArchive;
		public ImageButton btnX;

		public AdapterHolder() {}
	}

	private AnimationFlipView mAnimationPDIconFlip;
	private Animation animation1;
	private Animation animation2;
	
	/**
	 * Shared by both faces of the PD flip, so either face opens the ID card.
	 */
	View.OnClickListener mPDIconClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			showIDCardPopup();
		}
	};
	public Boolean isFinished = true;
	public Boolean isFirst = true;

	/**
	 * Proceeds only when GCMCODE is longer than 30 characters, no main load is in progress and no
	 * GCM request has been sent yet. It then rebinds the data loader id to the GCM callbacks
	 * before sending, and any exception is only logged.
	 */
	private void registGCM() {
		try {
			if (CommonUtil.nvl(SharedPref.getUserInfo("GCMCODE", getActivity())).equals("") || mIsLoading || mIsGcm
					|| SharedPref.getUserInfo("GCMCODE", getActivity()).length() <= 30) {
				return;
			}
			mDataCallbacks = new DataCallbacks(mDataTask, mDataGCMCompleteListener);
			// Destroying first makes restartLoader bind the new callbacks, so the result reaches
			// mDataGCMCompleteListener and not the main data listener.
			mLoadManager.destroyLoader(CONST_VAL_DATA);
			mLoadManager.restartLoader(CONST_VAL_DATA, null, mDataCallbacks);
			requestGCMData();

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, e.toString());
		}

	}
	
	/**
	 * Sends the stored GCMCODE as deviceid over the shared DataTask, using the same three headers
	 * as the main request; mIsGcm is set before the send.
	 */
	private void requestGCMData() {
	
		mIsGcm = true;
		mTaskError.Init();
		Prefs prefs = Prefs.getInstance(getActivity());
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.MAIN_GCM_URL);
		HashMap<String, String> params;
		params = new HashMap<String, String>();
		params.put("deviceid", SharedPref.getUserInfo("GCMCODE", getActivity()));
		connData.put("parmas", params);
		
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		mDataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		mDataTask.setHeaderData("token", mPdInfo.loginToken);
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	
	}

	/**
	 * Shows the progress dialog and marks loading before sending; the request carries only the
	 * three headers and no parameters.
	 */
	private void requestServerData() {
		
		Prefs prefs = Prefs.getInstance(getActivity());

		mProgress.show();
		mIsLoading = true;
		mTaskError.Init();
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.MAIN_TAB_LIST_URL);

		mDataTask.setHeader(true);
		mDataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		mDataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		mDataTask.setHeaderData("token", mPdInfo.loginToken );
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	
	}
	
	/**
	 * Builds the URL array in list order so that each callback idx maps back to the same rookie.
	 */
	private void requestServerImage()
	{
		mTaskError.Init();
		mImageTask.clearConnectUrls();

		String[] strImage = new String[mPdInfo.arrNewMyRookieInfoList.size()];
		for (int i=0; i<mPdInfo.arrNewMyRookieInfoList.size(); i++) {
			strImage[i] = mPdInfo.arrNewMyRookieInfoList.get(i).mainImg;
		}
		mImageTask.addConnectUrls(strImage);
		mImageTask.forceLoad();
	}
	
	
	private void showErrorMessageToast()
	{
		Toast.makeText((MainActivity)getActivity(), mTaskError.message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Uses its own DataTask and loader id 0, so the main data and image loaders are left alone. On
	 * success it destroys that loader, dismisses the progress dialog, opens LoginActivity and
	 * finishes the host activity.
	 */
	private void logOut()
	{
		Log.d(TAG, "LOGOUT");
		DataTask dataTask = new DataTask(getActivity());
		
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.LOGOUT_URL);

		Prefs prefs = Prefs.getInstance(getActivity());

		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		dataTask.setHeaderData("token", mPdInfo.loginToken );
		dataTask.setConnectData(connData);
		
		
		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				Log.d("------------", "result " + idx + " : " + result);
				mLoadManager.destroyLoader(0);
				mProgress.dismiss();
				
				Intent intent = new Intent(getActivity(), LoginActivity.class );
				startActivity(intent);
				getActivity().finish();
			}
		});
		mLoadManager.restartLoader(0, null, dataCallbacks);
		dataTask.forceLoad();
	}

	/**
	 * Reads every card field from the application's PD record at tap time, so the card reflects
	 * the values held when it opens. The badge and rookie buttons close the card before switching
	 * views.
	 */
	private void showIDCardPopup()
	{
		int grade = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdGrade;
		String lv = String.valueOf(((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdGradeLevel);
		String nickName = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().nickName;
		String number = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdNumber;
		Bitmap profileBm = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().thumnailBitmap;
		
		String badgeCount = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdBadgeCount;
		String rookieCount = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdRookieCount;

		final IdCardDialog dialog = new IdCardDialog(getActivity(), rootView.getContext(), grade, nickName, lv, number, profileBm, badgeCount, rookieCount);
		
		dialog.cardBadgeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((MainActivity) getActivity()).toggleView("badge", true);
			}
		});
		
		dialog.cardRookieBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((MainActivity) getActivity()).toggleView("rookieList", true);
			}
		});
		
		
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}
	
}
