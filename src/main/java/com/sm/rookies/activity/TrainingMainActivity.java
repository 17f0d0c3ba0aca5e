/*
 * Runs the training overview screen, which shows a title, a period and a pager of the user's
 * rookies with a condition bar and either a register button or a schedule button. Each onResume,
 * and each new intent carrying training_update, calls requestServerData. That starts the loader
 * with ID 1. Its success listener parses the result, fills the views through setData, then queues
 * every rookie image on the loader with ID 2. The image listener stores each bitmap in the shared
 * mMyRookieTrainingList and closes the progress dialog. Pager buttons and horizontal flings both
 * move through the list with changeMyRookie.
 */
package com.sm.rookies.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesData.MyRookieTrainingInfo;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.TrainingHowToDialog;
import com.sm.rookies.dialog.TrainingNoRegisterDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.httpmodule.DownloadImageTask;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.AnimatingProgressBar;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

public class TrainingMainActivity extends BaseActivity implements GestureDetector.OnGestureListener,View.OnClickListener
{
	// Constants
	private final String TAG = TrainingMainActivity.class.getSimpleName();
	
	// Load Manager
	private LoaderManager mLoadManager;	
	// Data
	private DataTask mDataTask;
	/**
	 * Connects mDataTask to mDataCompleteListener, so that parsing, setData and the image request
	 * all run from its success callback.
	 */
	private DataCallbacks mDataCallbacks;
	// Image	
	private DownloadImageTask mImageTask;
	/**
	 * Delivers each downloaded bitmap to mImageCompleteListener with its position in the URL list,
	 * which matches its position in mMyRookieTrainingList.
	 */
	private DownloadImageCallbacks mImageCallbacks;	
	// Error Process
	private DataTask.TaskError mTaskError;
	
	// Progress
	private CustomProgressDialog mProgress;
	
	// State
	private boolean mIsFirst = true;
	/**
	 * Set while a data or image load is running; cleared by onError, by an empty list or by the
	 * last image callback.
	 */
	private boolean mIsLoading = false;
	
	// Gesture
	private GestureDetector gestureScanner;
	/**
	 * Position in mMyRookieTrainingList of the rookie on screen; -1 means none has been drawn yet.
	 */
	private int mRookieShowIndex = -1;
	
	// Data Variable
	private String mTrainingTitle;
	private String mTrainingPeriod;
	private List<MyRookieTrainingInfo> mMyRookieTrainingList;
	private int mWeekGroup = 0;
	/**
	 * mWeekGroup, mWeekMonth and mWeekNum are not read here except to be passed as extras to the
	 * register screen.
	 */
	private int mWeekMonth = 0;
	private int mWeekNum = 0;
	/**
	 * Holds a Calendar.DAY_OF_WEEK value; it stays at SATURDAY until parseDataTrainingMain reads
	 * today's weekday.
	 */
	private int mWeekDay = Calendar.SATURDAY;	
	
	// UI Variable
	// Training Info
	private BasicTextView mTextTitle;
	private BasicTextView mTextPeriod;
	private ImageButton mBtnTrainingInfo;
	// Rookies Training
	private RelativeLayout mLayoutRookiesTraining;
	private ImageView mRookiePicture;
	private BasicTextView mTextCurrRookieIdx;
	private BasicTextView mTextTotalRookieCount;
	private BasicTextView mTextRookieName;
	private AnimatingProgressBar mProgressCondition;
	private BasicTextView mTextCondition;
	private UButton mBtnRegisterClass;
	private UButton mBtnShowSchedule;
	// Tutorial
	private RelativeLayout mLayoutTutorial;
	private ImageButton mBtnTutorialClose;
	
	// Dialog
	private TrainingHowToDialog mDialogTrainingHowTo;
	private TrainingNoRegisterDialog mDialogTrainingNoRegister;
	
	// __________  Member Variables End __________ //
	
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training_main);
        
        mLoadManager = getSupportLoaderManager();
        
        // Data Loader
        mDataTask = new DataTask(this);
        mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
        
        // Loader ID 1 belongs to the data task and ID 2 to the image task; onDestroy releases both
        // IDs.
        mLoadManager.restartLoader(1, null, mDataCallbacks);
        
        // Image Loader
        mImageTask = new DownloadImageTask(this);
        mImageCallbacks = new DownloadImageCallbacks(mImageTask, mImageCompleteListener);
        mLoadManager.restartLoader(2, null, mImageCallbacks);
        mTaskError = new DataTask.TaskError(); 
		
		gestureScanner = new GestureDetector(this);
		
		// Progress
		mProgress = CustomProgressDialog.CreateProgress(this);
		
		// Init Title Layout
		BasicTextView textTitle = (BasicTextView) findViewById(R.id.text_title);		
		textTitle.setText(getResources().getString(R.string.str_title_training_main));
        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_title_back);
        btnBack.setOnClickListener(new View.OnClickListener()
        {			
			@Override
			public void onClick(View v)
			{
				clickBackButton();
			}
		});
        
        // Init Training Info Layout
        mTextTitle = (BasicTextView) findViewById(R.id.training_main_text_title);
        mTextPeriod = (BasicTextView) findViewById(R.id.training_main_text_period);
        mBtnTrainingInfo = (ImageButton) findViewById(R.id.training_main_btn_info);
        mBtnTrainingInfo.setOnClickListener(TrainingMainActivity.this);
        
        // Init Rookies Training Layout
        mLayoutRookiesTraining = (RelativeLayout) findViewById(R.id.rookies_training_layout);
        mRookiePicture = (ImageView) findViewById(R.id.rookie_picture);
        mTextCurrRookieIdx = (BasicTextView) findViewById(R.id.rookie_index);
        mTextTotalRookieCount = (BasicTextView) findViewById(R.id.rookie_item_count);
        mTextRookieName = (BasicTextView) findViewById(R.id.rookie_name);
        mProgressCondition = (AnimatingProgressBar) findViewById(R.id.rookie_condition_progress);
        mTextCondition = (BasicTextView) findViewById(R.id.rookie_condition_text);
        mBtnRegisterClass = (UButton) findViewById(R.id.rookie_btn_reg_class);
        mBtnRegisterClass.setOnClickListener(TrainingMainActivity.this);
        mBtnShowSchedule = (UButton) findViewById(R.id.rookie_btn_show_schedule);
        mBtnShowSchedule.setOnClickListener(TrainingMainActivity.this);
        ImageButton btnPre = (ImageButton) findViewById(R.id.rookie_btn_pre);
        btnPre.setOnClickListener(TrainingMainActivity.this);
        ImageButton btnNext = (ImageButton) findViewById(R.id.rookie_btn_next);
        btnNext.setOnClickListener(TrainingMainActivity.this);
        
        // Layout Tutorial
        mLayoutTutorial = (RelativeLayout) findViewById(R.id.layout_tutorial);
        // A clickable overlay takes the touches itself, so the controls under the tutorial can't
        // be pressed while it is visible.
        mLayoutTutorial.setClickable(true);
        mBtnTutorialClose = (ImageButton) findViewById(R.id.btn_training_tutorial_close);
        mBtnTutorialClose.setOnClickListener(TrainingMainActivity.this);
        
        // Init View
        mTextTitle.setText("");
        mTextPeriod.setText("");
        mTextCurrRookieIdx.setText("");
        mTextTotalRookieCount.setText("");
        mTextRookieName.setText("");
        mTextCondition.setText("");
        // Sets up the condition bar's sizes in pixels converted from dp, and its yellow animation
        // drawable.
        mProgressCondition.setInit(Util.dipToPixel(this, 14), Util.dipToPixel(this, 156), R.drawable.anim_progress_yellow);
        
    }
    
    @Override
    protected void onResume()
    {    
    	super.onResume();
    	
    	// Show tutorial until it has been closed once
		Prefs prefs = Prefs.getInstance(this);
    	// A true flag means the tutorial was closed before, so it stays hidden.
    	if (prefs.getTrainingTutorialShow())
    	{
    		mLayoutTutorial.setVisibility(View.GONE);
    	}
    	else
    	{
    		mLayoutTutorial.setVisibility(View.VISIBLE);
    	}
    	
    	// Load Data
    	requestServerData();
		// A fresh request is sent on every resume, so returning from another screen reloads the
		// list.
		mIsFirst = false;
    }
    
    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    	
    	// Register Class Update
    	boolean bUpdate = intent.getBooleanExtra("training_update", false);
    	// An intent without the extra defaults to false and changes nothing on screen.
    	if (bUpdate)
    	{
    		requestServerData();    	
    	}
    }
    
    @Override
    protected void onStop() 
    {
        super.onStop();
        // Stop Loading
        mDataTask.cancelLoad();
        mImageTask.cancelLoad();
        
    }

    @Override
    public void onDestroy() 
    {
        mLoadManager.destroyLoader(1);
        mLoadManager.destroyLoader(2);
        super.onDestroy();
    }
    
    //__________ Overrided Touch Event Method __________//
    @Override
    public void onClick(View v) 
    {
    	switch (v.getId())
    	{
	    	case R.id.training_main_btn_info:
	    	{
	    		showTrainingHowToDialog();
	    		
	    		break;
	    	}
	    	case R.id.rookie_btn_pre:
	    	{
	    		changeMyRookie(mRookieShowIndex - 1);
	    		break;
	    	}
	    	case R.id.rookie_btn_next:
	    	{
	    		changeMyRookie(mRookieShowIndex + 1);
	    		break;	    		
	    	}
	    	case R.id.rookie_btn_reg_class:
	    	{
	    		// Check Day
	    		if (mWeekDay == Calendar.FRIDAY)
	    		{
	    			showTrainingNoRegisterDialog();
	    		}
	    		else
	    		{
		    		// Calendar numbers the days SUNDAY=1 through SATURDAY=7, so a weekday becomes
		    		// mWeekDay-1, for example Monday 2 gives 1 and Thursday 5 gives 4. The weekend
		    		// maps to 0, matching the index list on showTrainingRegisterClass. Friday (6)
		    		// never reaches here because it opens the no-register dialog instead.
		    		int nRegisterDayIndex = 0;
		    		if (mWeekDay == Calendar.SUNDAY || mWeekDay == Calendar.SATURDAY)
		    		{
		    			nRegisterDayIndex = 0;
		    		}
		    		else
		    		{
		    			nRegisterDayIndex = mWeekDay - 1;
		    		}
		    		showTrainingRegisterClass(nRegisterDayIndex);
	    		}
	    		break;
	    	}
	    	case R.id.rookie_btn_show_schedule:
	    	{
	    		showTrainingSchedule();
	    		break;
	    	}
	    	case R.id.btn_training_tutorial_close:
	    	{
	    		Prefs prefs = Prefs.getInstance(this);
	    		prefs.setTrainingTutorialShow(true, true);
	    		mLayoutTutorial.setVisibility(View.GONE);
	    		
	    		break;	    		
	    	}	    	
    	}    	
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent me) 
    {
        // Touches that reach the activity itself are passed to the GestureDetector, which calls
        // onFling and the other listener methods below.
        return gestureScanner.onTouchEvent(me);
    }

    @Override
    public boolean onDown(MotionEvent e) 
    {
        // Returns true so the down event counts as handled and the detector goes on to the rest of
        // the gesture.
        return true;
    }
        
    @Override
    public boolean onSingleTapUp(MotionEvent e) 
    {
        return true;
    }
 
    /**
     * Limits in pixels for a horizontal swipe: it must travel more than 120 along X, drift no more
     * than 250 along Y, and move faster than 200 along X.
     */
    private static final float SWIPE_MIN_DISTANCE = 120;
    private static final float SWIPE_MAX_OFF_PATH = 250;
    private static final float SWIPE_THRESHOLD_VELOCITY = 200;
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) 
    {
        try 
        {
            // Example: a fling from x=400 to x=200 with a Y drift of 30 and velocityX -800 passes
            // all three checks as right to left and shows the next rookie. The same fling with a Y
            // drift of 300 is rejected here.
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
                return false;

            // right to left swipe
            if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE 
            		&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) 
            {
            	// Moving past either end is harmless, because changeMyRookie clamps the index and
            	// skips the redraw.
            	changeMyRookie(mRookieShowIndex + 1);
            }
            
            // left to right swipe
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE 
                     && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
            {
            	changeMyRookie(mRookieShowIndex - 1);
            }
            
            // bottom to top swipe
            else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE 
                     && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) 
            {
            	
            }
            
            // top to bottom swipe
            else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE 
                     && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) 
            {

            }
        } 
        catch (Exception e) 
        {

        }
        // Any exception raised above is caught, and the fling still reports true.
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {    	
    }
    
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}	
    //__________ Overrided Touch Event Method End __________//
	
	// Title Layout	
	public void clickBackButton()
	{
		finish();
	}
	
	// Show How to Training Dialog
	private void showTrainingHowToDialog()
	{
		// The dialog is built the first time it is needed and reused afterwards;
		// showTrainingNoRegisterDialog does the same.
		if (mDialogTrainingHowTo == null)
		{
			mDialogTrainingHowTo = new TrainingHowToDialog(this);
		}
		mDialogTrainingHowTo.show();
	}

	// Show No Register Training Dialog
	private void showTrainingNoRegisterDialog()
	{
		if (mDialogTrainingNoRegister == null)
		{
			mDialogTrainingNoRegister = new TrainingNoRegisterDialog(this);
		}
		mDialogTrainingNoRegister.show();
	}
	
	// Register Class Action
	/**
	 *
	 * @param nRegisterStartIndex
	 *            0 : weekend
	 *            1 : Mon
	 *            2 : Tue
	 *            3 : Wed
	 *            4 : Thu
	 */
	public void showTrainingRegisterClass(int nRegisterStartIndex)
	{
		// Assumes setData has run, so that mRookieShowIndex is a valid index; while it is still -1
		// the get call throws. showTrainingSchedule makes the same assumption.
		Intent intent = new Intent(this, TrainingRegisterClassActivity.class);
		intent.putExtra("rookie_id", mMyRookieTrainingList.get(mRookieShowIndex).rookieId);
		intent.putExtra("training_week_group", mWeekGroup);
		intent.putExtra("training_week_month", mWeekMonth);
		intent.putExtra("training_week_num", mWeekNum);
		intent.putExtra("training_period", mTrainingPeriod);
		intent.putExtra("training_start_day_index", nRegisterStartIndex);
		startActivity(intent);
	}
	
	// Show Schedule Action
	public void showTrainingSchedule()
	{
		Intent intent = new Intent(this, TrainingScheduleActivity.class);
		intent.putExtra("rookie_id", mMyRookieTrainingList.get(mRookieShowIndex).rookieId);
		startActivity(intent);
	}
	
	// Server Request Data
	private void requestServerData()
	{
		CLog.i(TAG, "[TrainingMainActivity] request Server Data ");
		
		// The progress dialog stays open through the whole data-then-image chain. Only onError, an
		// empty list in requestServerImage or the last image callback close it.
		mProgress.show();
		mIsLoading = true;
		mTaskError.Init();
		ApplicationMain appMain = (ApplicationMain)getApplication();
		appMain.GetPDInfo();
		Prefs prefs = Prefs.getInstance(this);
		if (prefs.getLanguage() == 0 || prefs.getLanguage() != 1)
		{
		}
		// Drops any parameters from an earlier request before the URL for this request is set.
		mDataTask.clearConnectData();
		
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.TRAINING_MAIN_URL);
		
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();		
	}
	
	// Server Request Image
	private void requestServerImage()
	{		
		CLog.i(TAG, "[TrainingMainActivity] request Server Image");
		// With no rookies there are no images to fetch, so the loading state ends here instead of
		// in the image listener.
		if (mMyRookieTrainingList == null || mMyRookieTrainingList.size() == 0)
		{
			mIsLoading = false;
			mProgress.dismiss();
		}
		else
		{
			// Clears the URLs from an earlier load, so image callback indexes match positions in
			// the current list.
			mImageTask.clearConnectUrls();
			for (int i = 0; i < mMyRookieTrainingList.size(); ++i)
			{
				CLog.i(TAG, "[TrainingMainActivity] image url : " + mMyRookieTrainingList.get(i).rookieTrainingImage );
				mImageTask.addConnectUrl(mMyRookieTrainingList.get(i).rookieTrainingImage);
			}	
			mImageTask.forceLoad();
		}
	}
	
	// Set UI Data
	private void setData()
	{
		CLog.i(TAG, "[TrainingMainActivity] set data");
		
		// Training Info Data
		mTextTitle.setText(mTrainingTitle);
		mTextPeriod.setText(mTrainingPeriod);
		
		// My Rookie Data
		mTextTotalRookieCount.setText(" / " + mMyRookieTrainingList.size());
		
		// Update My Rookie
		mRookieShowIndex = -1;
		// Draws the first rookie. Images are usually not downloaded yet, so updateUI draws the
		// picture again later.
		changeMyRookie(0);
		
		CLog.i(TAG, "[TrainingMainActivity] set data complete");
	}
	
	// Change MyRookie Data
	private void changeMyRookie(int _index)
	{		
		// Clamps the request into the list range; with 2 rookies, a request of 2 becomes 1 and a
		// request of -1 becomes 0.
		int nUpdateIndex = Math.min(_index, mMyRookieTrainingList.size() - 1);
		nUpdateIndex = Math.max(nUpdateIndex, 0);
		// Returns early when the clamped index is unchanged, which skips redundant redraws at the
		// ends. Because of this, setData sets mRookieShowIndex to -1 so that its
		// changeMyRookie(0) call always draws.
		if (mRookieShowIndex == nUpdateIndex)
		{
			return;
		}
		
		mRookieShowIndex = nUpdateIndex;
		mTextCurrRookieIdx.setText(String.valueOf(mRookieShowIndex + 1));
		
		// The percent text is the stored condition value followed by the percent string resource,
		// for example 70 followed by the percent sign.
		MyRookieTrainingInfo myRookies = mMyRookieTrainingList.get(mRookieShowIndex);
		String strCondition = myRookies.rookieCondition + getResources().getString(R.string.str_percent);
		
		mTextRookieName.setText(myRookies.rookieName);
		mProgressCondition.clear();
		mProgressCondition.setProgress(myRookies.rookieCondition);
		mTextCondition.setText(strCondition);
		// Only one of the two buttons is visible: register before a class is booked, schedule
		// after.
		if (myRookies.isRegisterClass)
		{
			mBtnRegisterClass.setVisibility(View.GONE);
			mBtnShowSchedule.setVisibility(View.VISIBLE);
		}
		else
		{
			mBtnRegisterClass.setVisibility(View.VISIBLE);
			mBtnShowSchedule.setVisibility(View.GONE);
		}
		
		// With no bitmap yet, the picture from the previously shown rookie stays in place.
		if (myRookies.bitmapTrainingImage != null)
		{
			mRookiePicture.setImageBitmap(myRookies.bitmapTrainingImage);
		}
	}
	
	// Update UI
	private void updateUI()
	{
		CLog.i(TAG, "[TrainingMainActivity] update ui");
		// Runs after the final image callback and redraws only the rookie on screen, since
		// changeMyRookie drew it before its bitmap existed.
		MyRookieTrainingInfo myRookieInfo = mMyRookieTrainingList.get(mRookieShowIndex);
		if (myRookieInfo != null && myRookieInfo.bitmapTrainingImage != null)
		{
			mRookiePicture.setImageBitmap(myRookieInfo.bitmapTrainingImage);
		}
		CLog.i(TAG, "[TrainingMainActivity] update ui complete");
	}
	
	// Data Load Complete Listener
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener()
	{
		@Override
		public void onSuccess(int result_cd, String result_msg) throws JSONException 
		{
			CLog.i(TAG, "[TrainingMainActivity] Success Server Data");
			// Set Data
			parseDataTrainingMain(result_msg);
			// Success is code 100 on mTaskError after parsing; any other code goes to the error
			// path.
			if (mTaskError.code == 100)
			{
				// Set Layout Data;
				setData();
				requestServerImage();
			}
			else
			{
				onError();
			}			
		}
		
		public void onError() 
		{
			CLog.i(TAG, "[TrainingMainActivity] Error Server Data");
			mIsLoading = false;
			mProgress.dismiss();
			// A failure that still holds code 100 is set to 999 with the default message, so the
			// dialog always has text to show.
			if (mTaskError.code == 100)
			{
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.msg_content_default);
			}
			showErrorMessage();			
		}
	};
	
	// Image Load Complete Listener
	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener()
	{		
		@Override
		public void onSuccess(int index, Bitmap bitmapImage)
		{
			CLog.i(TAG, "[TrainingMainActivity] Success Server Image : index:" + index + "|bitmap:" + bitmapImage);
			// Skips an index past the end of the list, such as a callback that arrives after the
			// list was rebuilt.
			if (mMyRookieTrainingList.size() > index)
			{
				mMyRookieTrainingList.get(index).bitmapTrainingImage = bitmapImage;
			}
			
			// Loading ends on the callback for the last index.
			if (mMyRookieTrainingList.size() - 1 == index)
			{
				updateUI();
				mIsLoading = false;
				mProgress.dismiss();
			}
		}
		
	};
	
	private void showErrorMessage()
	{
		final MessageTypeDialog dlg = new MessageTypeDialog(TrainingMainActivity.this);
		dlg.show();
		// Closing the error dialog also finishes the activity, so a failed load always ends on the
		// screen before this one.
		dlg.setData("에러", "", mTaskError.message);
		dlg.setListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v) 
			{
				dlg.dismiss();
				TrainingMainActivity.this.finish();
			}
		});
	}
	
	private void parseDataTrainingMain(String result)
	{
		CLog.i(TAG, "[TrainingMainActivity] parse Data Training Main - " + result);
		mTrainingTitle = "10월 3주차 트레이닝";
		mTrainingPeriod = "2014.10.20 ~2014.10.24";
		Calendar cal = Calendar.getInstance();
		// The weekday comes from the device clock, which decides how the register button acts in
		// onClick.
		mWeekDay = cal.get(Calendar.DAY_OF_WEEK);
		
		mMyRookieTrainingList = new ArrayList<MyRookieTrainingInfo>();
		
		MyRookieTrainingInfo info1 = new MyRookieTrainingInfo();
		info1.rookieId = 1;
		info1.rookieName = "ROOKIE ONE";
		info1.rookieCondition = 70;
		info1.rookieTrainingImage = "http://cdn.example/images/rookie_one.jpg";
		info1.isRegisterClass = false;
		mMyRookieTrainingList.add(info1);
		
		MyRookieTrainingInfo info2 = new MyRookieTrainingInfo();
		info2.rookieId = 1;
		info2.rookieName = "ROOKIE TWO";
		info2.rookieCondition = 20;
		info2.rookieTrainingImage = "http://cdn.example/images/rookie_two.jpg";
		info2.isRegisterClass = true;
		mMyRookieTrainingList.add(info2);
	}
}
