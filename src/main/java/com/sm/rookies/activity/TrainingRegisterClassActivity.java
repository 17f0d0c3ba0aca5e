/*
 * Runs a three-step class registration screen that swaps timetable, select and list fragments in
 * one container and fetches rookie, guide, class and image data through two loaders.
 * mDataLodingType is set before each request and decides how mDataCompleteListener and
 * mImageCompleteListener handle each response. For types 1 and 2 the path is requestServerData,
 * then onSuccess parses the response, then setData pushes text into the fragment, then
 * requestServerImage runs and the image callback calls updateUI and hides the progress dialog.
 * Type 3 is the final registration request and ends in a result dialog. onStop cancels both
 * loaders and onResume re-issues the request that was still pending.
 */
package com.sm.rookies.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.Toast;

import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesData.RookiesDetailInfo;
import com.sm.rookies.data.RookiesData.TrainingClassInfo;
import com.sm.rookies.data.RookiesData.TrainingRegisterClassGuideInfo;
import com.sm.rookies.data.RookiesData.TrainingRegisterClassInfo;
import com.sm.rookies.data.RookiesData.TrainingRegisterClassResult;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.TrainingRegisterClassCompleteDialog;
import com.sm.rookies.dialog.TrainingRegisterClassLackPointDialog;
import com.sm.rookies.fragment.TrainingRegisterListFragment;
import com.sm.rookies.fragment.TrainingRegisterSelectFragment;
import com.sm.rookies.fragment.TrainingRegisterTimetableFragment;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.httpmodule.DownloadImageTask;
import com.sm.rookies.log.CLog;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainingRegisterClassActivity extends BaseActivity
{
	/**
	 * Log tag passed to every CLog call in this activity.
	 */
	private final String TAG = TrainingRegisterClassActivity.class.getSimpleName();
	
	/**
	 * Support loader manager that hosts the data loader (id 1) and the image loader (id 2).
	 */
	private LoaderManager mLoadManager;
	private DataTask mDataTask;
	private DownloadImageTask mImageTask;
	private DataCallbacks mDataCallbacks;
	private DownloadImageCallbacks mImageCallbacks;
	/**
	 * Shared error holder: the parse methods write code and message into it, and the data callback
	 * reads it. A code of 100 means success.
	 */
	private DataTask.TaskError mTaskError;
	private CustomProgressDialog mProgress;
	
	/**
	 * Makes onResume skip its first call, because onCreate has already started the first request.
	 */
	private boolean mIsFirst = true;
	/**
	 * True from the moment a request is sent until its final callback. onResume uses it to resend
	 * a request that onStop cancelled.
	 */
	private boolean mIsLoading = false;
	
	private int mDataLodingType = 0; //1 : Rookie Info, 2 : Class Info, 3 : Complete Class Register
	private int mFragmentIndex = 0; //0 : Timetable, 1 : Select, 2 : List
	
	/**
	 * Static, so the value is shared by all instances. It is only set by parseDataClassInfo.
	 */
	public static int TrainingRegisterIndex = 0;

	private TrainingRegisterTimetableFragment mFragmentTimetable;
	private TrainingRegisterSelectFragment mFragmentSelect;
	private TrainingRegisterListFragment mFragmentList;
	
	private int mRegisterStartDayIndex = 0;
	private int mWeekGroup = 0;
	private int mWeekMonth = 0;
	private int mWeekNum = 0;
	public  String mTrainingTitle = "";
	private String mTrainingPeriod = "";
	
	public int mMyPDPoint;
	
	public int mRookieID = 0;
	private RookiesDetailInfo mRookieInfo;
	private TrainingRegisterClassGuideInfo mRegisterClassGuide;
	/**
	 * Classes the user has placed on the timetable. The timetable and list fragments receive this
	 * list itself, so edits made through add/remove/clear are seen by them.
	 */
	private List<TrainingRegisterClassInfo> mArrTrainingRegisterClass = new ArrayList<TrainingRegisterClassInfo>();
	/**
	 * Stays null until the first class-info response, and moveSelectTab checks for that null to
	 * decide whether to load.
	 */
	private List<TrainingClassInfo> mArrTrainingClass;
	
	private TrainingRegisterClassCompleteDialog mRegisterComplete;
	private TrainingRegisterClassLackPointDialog mRegisterLackPoint;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_register_class_activity);
		
		// Created before any request, because requestServerData and requestRegisterClassComplete
		// show and dismiss it.
		mProgress = CustomProgressDialog.CreateProgress(this);
		
		mRookieID = getIntent().getIntExtra("rookie_id", 0);
		mWeekGroup = getIntent().getIntExtra("training_week_group", 0);
		mWeekMonth = getIntent().getIntExtra("training_week_month", 0);
		mWeekNum = getIntent().getIntExtra("training_week_num", 0);
		mTrainingPeriod = getIntent().getStringExtra("training_period");
		mRegisterStartDayIndex = getIntent().getIntExtra("training_start_day_index", 0);
		// Integer.parseInt throws NumberFormatException if the stored point text is not a plain
		// integer.
		mMyPDPoint = Integer.parseInt(((ApplicationMain)getApplication()).GetPDInfo().pdPoint);
		
		mLoadManager = getSupportLoaderManager();
		
		mDataTask = new DataTask(this);
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// Loader id 1 carries JSON responses into mDataCompleteListener, and onDestroy destroys it
		// by the same id.
		mLoadManager.restartLoader(1, null, mDataCallbacks);
		
		mImageTask = new DownloadImageTask(this);
		mImageCallbacks = new DownloadImageCallbacks(mImageTask, mImageCompleteListener);
		// Loader id 2 carries downloaded bitmaps into mImageCompleteListener.
		mLoadManager.restartLoader(2, null, mImageCallbacks);
		
		// Must exist before moveTimetableTab below, because requestServerData calls
		// mTaskError.Init().
		mTaskError = new DataTask.TaskError();
		
		mFragmentTimetable = new TrainingRegisterTimetableFragment(mRegisterStartDayIndex);
		mFragmentSelect = new TrainingRegisterSelectFragment();
		mFragmentList = new TrainingRegisterListFragment();
		
		// Builds a title from the week's month and number, such as month 3 and week 2.
		// showRegisterClassCompleteDialog and showRegisterClassLackPointDialog reuse it.
		mTrainingTitle = String.format("%1$d월 %2$d주차 트레이닝", mWeekMonth, mWeekNum);
		
		// Opens the first tab and, because mRookieInfo is still null, sends the type 1 request.
		moveTimetableTab();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Only a request cut short by onStop is resent. Type 3 has its own request method, and
		// every other type goes through requestServerData.
		if(!mIsFirst && mIsLoading == true)
		{
			if(mDataLodingType == 3)
				requestRegisterClassComplete();
			else
				requestServerData();
		}
		
		mIsFirst = false;
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();

		// Cancelling here leaves mIsLoading true, which is what lets onResume resend the request.
		mDataTask.cancelLoad();
		mImageTask.cancelLoad();
	}
	
	@Override
	public void onDestroy() 
	{
		// Releases the loaders registered in onCreate under ids 1 and 2.
		mLoadManager.destroyLoader(1);
		mLoadManager.destroyLoader(2);
		
		super.onDestroy();
	}
	
	public void clickBackButton()
	{
		finish();
	}
	
	public void moveTimetableTab()
	{
		CLog.i(TAG, "[TrainingRegisterClassActivity] show Timetable tab");
		
		mFragmentIndex = 0;
		
		// The rookie data is loaded only once. Later visits reuse mRookieInfo and
		// mRegisterClassGuide without a network call.
		if(mRookieInfo == null)
		{
			mDataLodingType = 1;
			requestServerData();
		}
		else
		{
			mFragmentTimetable.setData(mRookieInfo.name_en, mMyPDPoint, mRegisterClassGuide);
		}
		
		// Passes the shared schedule list every time, so the timetable shows additions made on the
		// other tabs.
		mFragmentTimetable.setScheduleList(mArrTrainingRegisterClass);
		
		// The first fragment must be added to the empty container, and every later switch replaces
		// whatever is shown.
		if(getSupportFragmentManager().findFragmentById(R.id.training_register_container) == null)
			getSupportFragmentManager().beginTransaction().add(R.id.training_register_container, mFragmentTimetable).commit();
		else
			getSupportFragmentManager().beginTransaction().replace(R.id.training_register_container, mFragmentTimetable).commit();
	}
	
	public void moveSelectTab(int _dayIndex, int _timeIndex)
	{
		CLog.i(TAG, "[TrainingRegisterClassActivity] show Select tab");
		
		mFragmentIndex = 1;
		
		// Class info is requested only on the first visit. The response later reaches
		// mFragmentSelect through setData and updateUI.
		if(mArrTrainingClass == null)
		{
			mDataLodingType = 2;
			
			requestServerData();
		}
		else
		{
			mFragmentTimetable.setData(mRookieInfo.name_en, mMyPDPoint, mRegisterClassGuide);
		}
		
		// Tells the select fragment which day and time slot was tapped, using the keys it reads
		// from its arguments.
		Bundle args = new Bundle();
		args.putInt("resiter_select_day", _dayIndex);
		args.putInt("resiter_select_time", _timeIndex);
		mFragmentSelect.setArguments(args);
		
		if(getSupportFragmentManager().findFragmentById(R.id.training_register_container) == null)
			getSupportFragmentManager().beginTransaction().add(R.id.training_register_container, mFragmentSelect).commit();
		else
			getSupportFragmentManager().beginTransaction().replace(R.id.training_register_container, mFragmentSelect).commit();
	}

	public void moveListTab()
	{
		CLog.i(TAG, "[TrainingRegisterClassActivity] show List tab");
		
		mFragmentIndex = 2;
		
		// Reads mRookieInfo.name_en directly, so mRookieInfo must be non-null before this tab is
		// opened.
		mFragmentList.setData(mRookieInfo.name_en, mTrainingPeriod, mArrTrainingRegisterClass);

		if(getSupportFragmentManager().findFragmentById(R.id.training_register_container) == null)
			getSupportFragmentManager().beginTransaction().add(R.id.training_register_container, mFragmentList).commit();
		else
			getSupportFragmentManager().beginTransaction().replace(R.id.training_register_container, mFragmentList).commit();
	}
	
	/**
	 * Returns true only if a class of _period slots starting at _time overlaps no class on the
	 * same day and ends by slot 9. For example, take an existing class at time 3 with period 2.
	 * Asking for time 4 gives 3+2 > 4, so it is rejected. Asking for time 5 gives 5 > 5 as false,
	 * so the loop continues, and since 5+2 <= 9 it is accepted. Asking for time 8 with period 2
	 * gives 10 > 9, so it is rejected.
	 */
	public boolean isPossibleRegisterClass(int _day, int _time, int _period)
	{
		boolean isRegisterPossible = false;
		
		for(int i = 0; i < mArrTrainingRegisterClass.size(); i++)
		{
			TrainingRegisterClassInfo _data = mArrTrainingRegisterClass.get(i);
			
			// Classes on other days never conflict and are skipped.
			if(_data.dateIndex == _day)
			{
				if(_data.timeIndex == _time)
					return isRegisterPossible;
				else if(_data.timeIndex > _time)
				{
					if(_data.timeIndex < _time + _period)
						return isRegisterPossible;
					else
						continue;
				}
				else if(_data.timeIndex < _time)
				{
					if(_data.timeIndex + _data.classInfo.classTimePeriod > _time)
						return isRegisterPossible;
					else
						continue;
				}
			}
		}
		
		// Nine slots is the upper bound for the end of the new class.
		if(_time + _period <= 9)
			isRegisterPossible = true;
					
		return isRegisterPossible;
	}
	
	public void addTrainingRegisterClass(TrainingRegisterClassInfo _data)
	{
		mArrTrainingRegisterClass.add(_data);
	}
	
	/**
	 * Removes only the first entry with a matching myClassIndex. An unknown index leaves the list
	 * unchanged.
	 */
	public void removeTrainingRegisterClass(int _myClassIndex)
	{
		for(int i = 0; i < mArrTrainingRegisterClass.size(); i++)
		{
			if(mArrTrainingRegisterClass.get(i).myClassIndex == _myClassIndex)
			{
				mArrTrainingRegisterClass.remove(i);
				break;
			}
		}
	}
	
	public void clearTrainingRegisterClass()
	{
		mArrTrainingRegisterClass.clear();
	}
	
	/**
	 * Goes back to an existing TrainingMainActivity instance, clearing the screens above it, and
	 * sets training_update so that screen can refresh.
	 */
	private View.OnClickListener mRegisterCompleteAnotherRookieListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent i = new Intent(TrainingRegisterClassActivity.this, TrainingMainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.putExtra("training_update", true);
			startActivity(i);
		}
	};
	
	/**
	 * Goes back to MainActivity the same way, clearing the screens above it.
	 */
	private View.OnClickListener mRegisterCompleteOkListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent i = new Intent(TrainingRegisterClassActivity.this, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
		}
	};
	
	private View.OnClickListener mLackPointRechargeListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			mRegisterLackPoint.dismiss();
		}
	};
	
	/**
	 * Closes the lack-of-point dialog and returns to the timetable so the user can change the
	 * schedule.
	 */
	private View.OnClickListener mLackPointRescheduleListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			mRegisterLackPoint.dismiss();
			moveTimetableTab();
		}
	};
	
	/**
	 * The dialog is built on first use and then reused. Its listeners are bound only when it is
	 * created.
	 */
	private void showRegisterClassCompleteDialog(TrainingRegisterClassResult _data)
	{
		if(mRegisterComplete == null)
			mRegisterComplete = new TrainingRegisterClassCompleteDialog(this, mRegisterCompleteAnotherRookieListener, mRegisterCompleteOkListener);
		
		mRegisterComplete.show();
		mRegisterComplete.setData(mTrainingTitle, _data);
	}
	
	private void showRegisterClassLackPointDialog(TrainingRegisterClassResult _data)
	{
		if(mRegisterLackPoint == null)
			mRegisterLackPoint = new TrainingRegisterClassLackPointDialog(this, mLackPointRechargeListener, mLackPointRescheduleListener);
		
		mRegisterLackPoint.show();
		mRegisterLackPoint.setData(mTrainingTitle, _data);
	}
	
	/**
	 * Sends the type 3 request. The progress dialog is shown only if it is not already visible, so
	 * it is never shown twice. The response is handled in the type 3 branch of
	 * mDataCompleteListener.
	 */
	public void requestRegisterClassComplete()
	{
		CLog.i(TAG, "[TrainingRegisterClassActivity] request Register Class Complete");
		
		if(!mProgress.isShowing())
			mProgress.show();
		
        mIsLoading = true;
		mDataLodingType = 3;
		
		mDataTask.clearConnectData();
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.TRAINING_REGISTER_CLASS_COMPLETE);
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}
	
	/**
	 * Only types 1 and 2 build a request here. For any other type forceLoad still runs, using the
	 * data cleared just above.
	 */
	private void requestServerData()
	{
		CLog.i(TAG, "[TrainingRegisterClassActivity] request Server Data - Data Loding Type : " + mDataLodingType);

		mIsLoading = true;
		
		// The error holder is reset so that codes from an earlier response do not affect the
		// checks in onSuccess.
		mTaskError.Init();
		mDataTask.clearConnectData();
		
		DataValues[] connData;
		
		switch(mDataLodingType)
		{
			case 1: //Rookie Info
				// Type 1 sends two requests together: index 0 for rookie detail and index 1 for
				// the guide. onSuccess tells them apart by idx.
				connData = new DataValues[2];
				
				connData[0] = new DataValues();
				connData[0].put("url", RookiesURL.ROOKIE_DETAIL_INFO_URL + mRookieID);
				
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("rookie_id", String.valueOf(mRookieID));
				connData[0].put("parmas", (Object)params);
				
				RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getApplication()).GetPDInfo();
				
				// The headers carry the PD number and login token from the application's stored PD
				// info.
				mDataTask.setHeader(true);
				mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
				mDataTask.setHeaderData("token", pdInfo.loginToken);
				
				connData[1] = new DataValues();
				connData[1].put("url", RookiesURL.TRAINING_REGISTER_GUIDE_URL);
				
				HashMap<String, String> paramsGuide = new HashMap<String, String>();
				paramsGuide.put("rookie_id", String.valueOf(mRookieID));
				connData[1].put("parmas", (Object)paramsGuide);
				
				mDataTask.setConnectDataArray(connData);
				break;
			case 2: //Class Info
				connData = new DataValues[] {new DataValues()};
				connData[0].put("url", RookiesURL.TRAINING_REGISTER_GUIDE_URL);
				mDataTask.setConnectDataArray(connData);
				break;
		}
		
		mDataTask.forceLoad();
	}
	
	/**
	 * The order in which URLs are added sets the idx that the image callback receives. For type 2,
	 * index i matches mArrTrainingClass.get(i).
	 */
	private void requestServerImage()
	{
		CLog.i(TAG, "[TrainingRegisterClassActivity] request Server Image - Data Loding Type : " + mDataLodingType);
		
		mImageTask.clearConnectUrls();
		
		switch(mDataLodingType)
		{
			case 1: //Rookie Info
				CLog.i(TAG, "[TrainingRegisterClassActivity] image url : " + mRookieInfo.basicInfoImg);
				mImageTask.addConnectUrl(mRookieInfo.basicInfoImg);
				break;
			case 2: //Class Info
				for(int i = 0; i < mArrTrainingClass.size(); i++)
				{
					mImageTask.addConnectUrl(mArrTrainingClass.get(i).classThumnail);
					CLog.i(TAG, "[TrainingRegisterClassActivity] image url : " + mArrTrainingClass.get(i).classThumnail);
				}
				break;
		}
		
		mImageTask.forceLoad();
	}
	
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener()
	{
		@Override
		public void onSuccess(int idx, String result) throws JSONException
		{
			CLog.i(TAG, "[TrainingRegisterClassActivity] Success Server Data - Data Loding Type : " + mDataLodingType );

			if(mDataLodingType == 1)
			{
				//Rookie Info
				if(idx == 0)
					parseDataRookieInfo(result);
				else if(idx == 1)
				{
					// If the rookie response at idx 0 already failed, the guide response is
					// ignored, because onError was already called for idx 0.
					if(mTaskError.code != 100)
						return;
					parseDataGuide(result);
				}
				
				// The UI and image download start only after idx 1, so they run once both parts of
				// type 1 have been parsed.
				if(mTaskError.code == 100)
				{
					if(idx == 1)
					{
						setData();
						requestServerImage();
					}
				}
				else
					onError();
			}
			else if(mDataLodingType == 2)
			{
				//Class Info
				parseDataClassInfo(result);
				
				if(mTaskError.code == 100)
				{
					setData();
					requestServerImage();
				}
				else
					onError();
			}
			else if(mDataLodingType == 3)
			{
				// mTaskError.code decides the outcome: 100 shows the completion dialog, -42 shows
				// the lack-of-point dialog, and any other code goes through onError.
				TrainingRegisterClassResult _data = parseDataRegisterClassComplete(result);
				
				if(mTaskError.code == 100)
					showRegisterClassCompleteDialog(_data);
				else if(mTaskError.code == -42) //Lack of Point
					showRegisterClassLackPointDialog(_data);
				else
					onError();
				
				// Type 3 has no image step, so the loading state ends here.
				mIsLoading = false;
				mProgress.dismiss();
			}
		}

		// Clears the loading state, so onResume will not resend the request, and shows the error
		// message as a toast.
		public void onError()
		{
			CLog.i(TAG, "[TrainingRegisterClassActivity] Error Server Data - Data Loding Type : " + mDataLodingType );

			mIsLoading = false;
			mProgress.dismiss();
			
			int errorCode = mTaskError.code;
			
			Toast.makeText(TrainingRegisterClassActivity.this, mTaskError.message, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * The progress dialog stays visible until the last expected bitmap arrives: one image for type
	 * 1, and for type 2 the image whose index equals the last position in mArrTrainingClass.
	 */
	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener()
	{
		@Override
		public void onSuccess(int idx, Bitmap result)
		{
			CLog.i(TAG, "[TrainingRegisterClassActivity] Success Server Image - Data Loding Type : " + mDataLodingType + "| index:" + idx + "|bitmap:" + result );
			
			if(mDataLodingType == 1)
			{
				//Rookie Info
				mRookieInfo.bitmapBasicInfo = result;
				
				updateUI();
				
				mIsLoading = false;
				mProgress.dismiss();
			}
			else if(mDataLodingType == 2)
			{
				//Class Info
				mArrTrainingClass.get(idx).bitmapClassThumnail = result;
				
				if(idx == mArrTrainingClass.size() - 1)
				{
					updateUI();
					
					mIsLoading = false;
					mProgress.dismiss();
				}
			}
		}
	};
	
	/**
	 * Fills the fragment that matches the current loading type with parsed text data, before any
	 * image is downloaded.
	 */
	private void setData()
	{
		CLog.i(TAG, "[TrainingRegisterClassActivity] set data - Data Loding Type : " + mDataLodingType + "| show tab : " + mFragmentIndex);

		switch(mDataLodingType)
		{
			case 1: //Rookie Info
				mFragmentTimetable.setData(mRookieInfo.name_en, mMyPDPoint, mRegisterClassGuide);
				mFragmentTimetable.updateUI();
				break;
			case 2: //Class Info
				mFragmentSelect.setData(mArrTrainingClass);
				mFragmentSelect.updateUI();
				break;
		}
		
		CLog.i(TAG, "[TrainingRegisterClassActivity] set data complete");
	}
	
	/**
	 * Called after images arrive. For type 1 the bitmap is pushed only while the timetable tab is
	 * showing.
	 */
	private void updateUI()
	{
		CLog.i(TAG, "[TrainingRegisterClassActivity] update ui - Data Loding Type : " + mDataLodingType + "| show tab : " + mFragmentIndex);

		switch(mDataLodingType)
		{
			case 1: //Rookie Info
				if(mFragmentIndex == 0)
					mFragmentTimetable.updateBitmap(mRookieInfo.bitmapBasicInfo);
				break;
			case 2: //Class Info
				mFragmentSelect.setData(mArrTrainingClass);
				mFragmentSelect.updateUI();
				break;
		}
		
		CLog.i(TAG, "[TrainingRegisterClassActivity] update ui complete");
	}
	
	@SuppressWarnings("unused")
	private void parseDataRookieInfo(String result)
	{
		CLog.i(TAG, "[TrainingRegisterClassActivity] parseData RookieInfo : " + result);
		
		try
		{
			mRookieInfo = new RookiesDetailInfo();
			
			JSONObject object = new JSONObject(result);
			
			mTaskError.code = object.getInt("errCode");
			
			if(mTaskError.code != 100)
			{
				mTaskError.message = object.getString("errMsg");
			}
			else
			{
				JSONObject data = object.getJSONObject("data");
				
				mRookieInfo.id = data.getInt("rookieNum");
				mRookieInfo.name_ko = data.getString("nameKor");
				mRookieInfo.name_en = data.getString("nameEng");
				mRookieInfo.status = data.getInt("status");
		
				mRookieInfo.scountCnt = data.getInt("scoutCnt");
				mRookieInfo.scountPoint = data.getInt("scoutPoint");
		
				mRookieInfo.curationCount = data.getInt("curationCnt");
				
				mRookieInfo.prologueVideoURL = data.getString("prologueVideo");
				
				// The value is compared without regard to case, so both y and Y count as true.
				if(data.getString("myrookie").equalsIgnoreCase("y"))
					mRookieInfo.myRookie = true;
				else
					mRookieInfo.myRookie = false;
				
				mRookieInfo.basicInfoImg = data.getString("basicInfoImg");
				mRookieInfo.listImg = data.getString("listImg");
				mRookieInfo.coverflowImg = data.getString("coverflowImg");
				mRookieInfo.profileImg = data.getString("profileImg");
				mRookieInfo.abilityImg = data.getString("abilityImg");
				
				mRookieInfo.ability.vocal = data.getInt("vocal");
				mRookieInfo.ability.dance = data.getInt("dance");
				mRookieInfo.ability.acting = data.getInt("acting");
				mRookieInfo.ability.speech = data.getInt("speech");
				mRookieInfo.ability.manner = data.getInt("manner");
				mRookieInfo.ability.language = data.getInt("language");
				
				mRookieInfo.ability.vocalPlus = data.getInt("vocalplus");
				mRookieInfo.ability.dancePlus = data.getInt("danceplus");
				mRookieInfo.ability.actingPlus = data.getInt("actingplus");
				mRookieInfo.ability.speechPlus = data.getInt("speechplus");
				mRookieInfo.ability.mannerPlus = data.getInt("mannerplus");
				mRookieInfo.ability.languagePlus = data.getInt("languagePlus");
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.json_error);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.json_error);
		}
	}
	
	@SuppressWarnings("unused")
	private void parseDataGuide(String result)
	{
		CLog.i(TAG, "[TrainingRegisterClassActivity] parseData Guide : " + result);
		
		mTaskError.code = 100;
		
		mRegisterClassGuide = new TrainingRegisterClassGuideInfo();
		mRegisterClassGuide.guideTitle = String.format(getResources().getString(R.string.training_register_class_title_edit), "TAEYOUNG", mWeekMonth, mWeekNum);
		
		mRegisterClassGuide.guideAbility.vocal = 22;
		mRegisterClassGuide.guideAbility.dance = 33;
		mRegisterClassGuide.guideAbility.acting = 44;
		mRegisterClassGuide.guideAbility.speech = 55;
		mRegisterClassGuide.guideAbility.manner = 66;
		mRegisterClassGuide.guideAbility.language = 77;
		
		mRegisterClassGuide.guideAbility.vocalPlus = 10;
		mRegisterClassGuide.guideAbility.dancePlus = 90;
		mRegisterClassGuide.guideAbility.actingPlus = 10;
		mRegisterClassGuide.guideAbility.speechPlus = 90;
		mRegisterClassGuide.guideAbility.mannerPlus = 10;
		mRegisterClassGuide.guideAbility.languagePlus = 90;
	}
	
	/**
	 * Replaces mArrTrainingClass with a new list of six TrainingClassInfo entries and always
	 * returns true. The list's order sets the thumbnail download order.
	 */
	private boolean parseDataClassInfo(String result)
	{
		CLog.i(TAG, "[TrainingRegisterClassActivity] parseData Class Info : " + result);
		
		mArrTrainingClass = new ArrayList<TrainingClassInfo>();
		
		TrainingClassInfo info1 = new TrainingClassInfo();
		info1.classId = 1;
		info1.classCategory = 3;
		info1.className = "화법 1";
		info1.classDesc = "전현무의 유창한 언변을 배워볼 수 있는 절호의 기회. 토크쇼의 왕이 되고 싶다면 선택은 필수.";
		info1.classEffect = "화법<font color='#a63fd9'>(+2)</font> 관계<font color='#a63fd9'>(+5)</font> 루키와의 친밀도 상승";
		info1.classThumnail = "http://cdn.media.example/upload/mf/album/images/000/000/258/258.jpg";
		info1.teacherName = "전현무";
		info1.teacherThumnail = "";
		info1.classPoint = 1000;
		info1.classTimePeriod = 2;
		info1.classUseCondition = 10;
		info1.isMust = true;
		mArrTrainingClass.add(info1);
		
		TrainingClassInfo info2 = new TrainingClassInfo();
		info2.classId = 2;
		info2.classCategory = 0;
		info2.className = "호흡 1";
		info2.classDesc = "강타의 트레이드마크인 감미로운 목소리를 직접 배워볼 수 있는 절호의 기회. 발라드장르를 섭렵하고 싶다면 불가피한 과목.";
		info2.classEffect = "보컬<font color='#a63fd9'>(+2)</font> 관계<font color='#a63fd9'>(+5)</font> 루키와의 친밀도 상승";
		info2.classThumnail = "http://cdn.media.example/upload/mf/album/images/000/010/145/10145.jpg";
		info2.teacherName = "강타";
		info2.teacherThumnail = "";
		info2.classPoint = 1000;
		info2.classTimePeriod = 2;
		info2.classUseCondition = 30;
		info2.isMust = true;
		mArrTrainingClass.add(info2);
		
		TrainingClassInfo info3 = new TrainingClassInfo();
		info3.classId = 3;
		info3.classCategory = 2;
		info3.className = "감정 1";
		info3.classDesc = "김민종의 섬세한 연기를 배워볼 수 있는 기회. 기초를 탄탄히 하고 싶다면 도전해야 할 과제.";
		info3.classEffect = "감성<font color='#a63fd9'>(+5)</font> 관계<font color='#a63fd9'>(+3)</font> 루키와의 친밀도 상승";
		info3.classThumnail = "http://cdn.media.example/upload/mf/artist/images/000/000/036/36.jpg";
		info3.teacherName = "김민종";
		info3.teacherThumnail = "";
		info3.classPoint = 1200;
		info3.classTimePeriod = 1;
		info3.classUseCondition = 15;
		info3.isMust = true;
		mArrTrainingClass.add(info3);
		
		TrainingClassInfo info4 = new TrainingClassInfo();
		info4.classId = 4;
		info4.classCategory = 4;
		info4.className = "인사 1";
		info4.classDesc = "유노윤호의 인사법을 배워볼 수 있는 기회. 밝은 미소와 친근함을 갖춘다면 당신은 인맥왕.";
		info4.classEffect = "인맥<font color='#a63fd9'>(+3)</font> 관계<font color='#a63fd9'>(+2)</font> 루키와의 친밀도 상승";
		info4.classThumnail = "http://cdn.media.example/upload/mf/artist/images/000/000/105/105.jpg";
		info4.teacherName = "유노윤호";
		info4.teacherThumnail = "";
		info4.classPoint = 2000;
		info4.classTimePeriod = 1;
		info4.classUseCondition = 30;
		info4.isMust = true;
		mArrTrainingClass.add(info4);
		
		TrainingClassInfo info5 = new TrainingClassInfo();
		info5.classId = 5;
		info5.classCategory = 5;
		info5.className = "영어 1";
		info5.classDesc = "티파니에게 영어를 제대로 배워볼 수 있는 기회. 문법과 발음 동시에 잡아보자.";
		info5.classEffect = "언어<font color='#a63fd9'>(+4)</font> 관계<font color='#a63fd9'>(+5)</font> 루키와의 친밀도 상승";
		info5.classThumnail = "http://cdn.media.example/upload/mf/album/images/000/000/545/545.jpg";
		info5.teacherName = "티파니";
		info5.teacherThumnail = "";
		info5.classPoint = 1000;
		info5.classTimePeriod = 2;
		info5.classUseCondition = 50;
		info5.isMust = false;
		mArrTrainingClass.add(info5);
		
		TrainingClassInfo info6 = new TrainingClassInfo();
		info6.classId = 6;
		info6.classCategory = 1;
		info6.className = "유연성 1";
		info6.classDesc = "보아의 파워풀한 댄스를 집접 배워볼 수 있는 절호의 기회. 댄스를 섭렵하고 싶다면 불가피한 과목.";
		info6.classEffect = "유연성<font color='#a63fd9'>(+5)</font> 관계<font color='#a63fd9'>(+3)</font> 루키와의 친밀도 상승";
		info6.classThumnail = "http://cdn.media.example/upload/mf/album/images/000/000/591/591.jpg";
		info6.teacherName = "보아";
		info6.teacherThumnail = "";
		info6.classPoint = 1200;
		info6.classTimePeriod = 2;
		info6.classUseCondition = 30;
		info6.isMust = false;
		mArrTrainingClass.add(info6);
		
		TrainingRegisterIndex = 7;
		return true;
	}
	
	/**
	 * Builds the TrainingRegisterClassResult that the type 3 branch of onSuccess passes to
	 * whichever dialog it shows.
	 */
	private TrainingRegisterClassResult parseDataRegisterClassComplete(String _result)
	{
		TrainingRegisterClassResult data = new TrainingRegisterClassResult();
		data.code = 1;
		
		data.usePoint = 21000;
		data.myPoint = 456821200;
		
		return data;
	}
}
