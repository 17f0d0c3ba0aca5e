/*
 * Shows another user's profile page, chosen by the "pd_number" intent extra. onCreate looks up the
 * views, posts a request to the server and registers a thumbnail loader. When the JSON reply
 * succeeds, parseData fills the shared otherPdInfo object and starts the thumbnail download. Only
 * when that image arrives does upDateControlData write every field into the views. Button
 * listeners then open the rookies list, the badge screen or a full-screen ID card dialog, each
 * built from the same otherPdInfo.
 */
package com.sm.rookies.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.IdCardDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.OkCancelDialog;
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

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherPdPageActivity extends BaseActivity implements View.OnClickListener{

	Context mContext;
	/**
	 * Holds the signed-in user's data, whose pdNumber and loginToken are sent as request headers.
	 * The profile being viewed lives in otherPdInfo instead.
	 */
	RookiesData.newMyPDInfo mPdInfo;
	Prefs mPrefs;
	
	private LoaderManager mLm;
	private FragmentActivity pdActivity;
	private MainActivity mainActivity;
    /**
     * Number of the profile being viewed, taken from the launching intent. It is sent to the
     * server and passed on to the rookies and badge screens.
     */
    private String mPdNumber;
     
    private UButton rookies_view_btn;
    /**
     * Loader id for the profile request. The thumbnail loader uses id 3, so the two loaders can
     * exist side by side in one LoaderManager.
     */
    private final int CONST_VAL_PDPAGE = 19;
    
    
    private DownloadImageTask mImageTask;
    private DownloadImageCallbacks mImageCallbacks;
    
    private DataCallbacks.OnCompleteListener mDataCompleteListener;
    DownloadImageCallbacks.OnCompleteListener mImageCompleteListener;
    
    View.OnClickListener btnClickListener;
    View.OnClickListener itemClickListener;
    
    UButton badgeBtn;
    UButton idCardBtn;
    
	ImageView pdFaceIV;
	BasicTextView pdPageLevelText;
	BasicTextView pdPageGradeText;
	BasicTextView pdPageNickNameText;
	BasicTextView pdPageRanking;
	BasicTextView pdPageComentText;
	BasicTextView curGaugeLv;
	BasicTextView curGaugePercent;
	AnimatingProgressBar mProgressExp;
	BasicTextView goalGaugeLv;
	
	BasicTextView pdPagePoint;
	BasicTextView myRookieCountTv;
	BasicTextView myBadgeCountTv;
	BasicTextView attendCountTv;
	
    CustomProgressDialog mProgress;
    
	/**
	 * Application-wide object filled in place by parseData and read by upDateControlData and the
	 * ID card button. It starts with whatever values the application already holds.
	 */
	RookiesData.otherMyPDInfo otherPdInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_pd_page_activity);
		pdActivity = this;
		
        // If the extra is missing this stays null, and null is then sent as the "otherpdNumber"
        // parameter.
        mPdNumber = getIntent().getStringExtra("pd_number");
        
		mainActivity = MainActivity.getInstance();

		init();

		// Must run before initControl and before the image callbacks are built, because both take
		// the listener fields by value; called any later, they would receive null.
		initListeners();
		
		initControl();
		
		// parseData uses mImageTask, which is only assigned below. This works only because the
		// reply is handled after onCreate has finished.
		requestServerPdInfo();

        mImageTask = new DownloadImageTask(this);
        mImageCallbacks = new DownloadImageCallbacks(mImageTask,mImageCompleteListener );
        // Only registers the image loader with the completion listener. No URL is queued until
        // parseData adds the thumbnail address and calls forceLoad.
        mLm.restartLoader(3,null, mImageCallbacks);
 
		mainActivity.setSettingPdInfoFlag("1");
	}

	
 
	/**
	 * Closes the page with a slide-out animation, instead of the default transition.
	 */
	private void clickBackButton(){
		finish();
        overridePendingTransition(0, R.anim.push_right_out);
	}
 
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		 
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	
	private void init(){
		mLm = getSupportLoaderManager();

		mPrefs = Prefs.getInstance(this);
		mPdInfo =	((ApplicationMain) getApplication()).GetPDInfo();

		otherPdInfo = ((ApplicationMain) getApplication()).GetOtherPDInfo();
		
		// The progress dialog is created here, so requestServerPdInfo must not be called before
		// init.
		mProgress = CustomProgressDialog.CreateProgress(pdActivity);
	}

	private void requestServerPdInfo() {
 
		// Dismissed by the data listener once the reply has been handled, whether it succeeded or
		// not.
		mProgress.show();

        DataTask mDataTask = new DataTask(pdActivity);
        DataCallbacks mDataCallbacks = new DataCallbacks(mDataTask,mDataCompleteListener );
        // restartLoader drops any earlier loader with the same id, so repeating this request does
        // not stack callbacks.
        mLm.restartLoader(CONST_VAL_PDPAGE,null, mDataCallbacks);

        DataValues connData = new DataValues();
        
		connData.put( "url", RookiesURL.OTHER_PDPAGE_URL);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("otherpdNumber", mPdNumber);
		connData.put("parmas", params);
		 
		// Connection data and headers are reset first, then the language, user number and token
		// are set as headers for this request.
		mDataTask.clearConnectData();
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("lngCode", Util.languageStr(mPrefs.getLanguage()));
		mDataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		mDataTask.setHeaderData("token", mPdInfo.loginToken);

		mDataTask.setConnectData(connData);
		// Starts the load at once; the result arrives at mDataCompleteListener.onSuccess.
		mDataTask.forceLoad();
		
	}
	
	private void initControl() {
 
		UButton backBtn = (UButton) findViewById(R.id.back_btn);
		backBtn.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickBackButton();
			}
		});

        UButton menuBtn = (UButton) findViewById(R.id.menu_btn);
        menuBtn.setVisibility(View.GONE);
        menuBtn.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });

        rookies_view_btn = (UButton) findViewById(R.id.rookies_view_btn);
        // btnClickListener is already built by initListeners, so every button shares one switch on
        // the view id.
        rookies_view_btn.setOnClickListener(btnClickListener);

        idCardBtn = (UButton) findViewById(R.id.idcard_btn);
        idCardBtn.setOnClickListener(btnClickListener);
        
		pdFaceIV = (ImageView) findViewById(R.id.pd_face_iv);
		pdPageLevelText = (BasicTextView)findViewById(R.id.pd_card_level);
		pdPageGradeText = (BasicTextView)findViewById(R.id.pd_page_grade);
		pdPageNickNameText = (BasicTextView)findViewById(R.id.pd_card_nick);
		pdPageRanking = (BasicTextView)findViewById(R.id.rank_text2);
		pdPageComentText = (BasicTextView)findViewById(R.id.pd_card_text2);
		curGaugeLv = (BasicTextView)findViewById(R.id.cur_gauge_lv);
		curGaugePercent  = (BasicTextView)findViewById(R.id.cur_gauge_exp_text);
		mProgressExp = (AnimatingProgressBar) findViewById(R.id.rookies_gp_gauage_pb);
		// Sizes are given in dp and turned into pixels for the current screen. The bar starts
		// empty until the server's percentage arrives.
		mProgressExp.setInit(Util.dipToPixel(this, 26), Util.dipToPixel(this, 295), R.drawable.other_pd_gauge_bg);
		mProgressExp.setProgress(0);
		goalGaugeLv = (BasicTextView)findViewById(R.id.goal_gauge_lv);

		pdPagePoint = (BasicTextView)findViewById(R.id.pd_page_point);
		myRookieCountTv= (BasicTextView)findViewById(R.id.my_rookie_count);
		
		this.badgeBtn= (UButton)findViewById(R.id.badge_btn);
		myBadgeCountTv= (BasicTextView)findViewById(R.id.my_badge_count);
		attendCountTv= (BasicTextView)findViewById(R.id.pd_page_attend);

		
		// A second lookup of the same badge_btn view, done only to attach the shared listener.
		UButton badgeBtn = (UButton) findViewById(R.id.badge_btn);
		badgeBtn.setOnClickListener(btnClickListener);
	}
	
	/**
	 * Called only from the image listener, so every label stays empty until the thumbnail has
	 * downloaded. It expects parseData to have filled otherPdInfo first.
	 */
	private void upDateControlData() {
		
		idCardBtn.setBackgroundResource(RookiesContents.getResOfPDGrade(7, otherPdInfo.pdGrade));

		// 프로필 이미지 설정
		pdFaceIV.setImageBitmap(Util.makeMaskBitmap(this,otherPdInfo.thumnailBitmap,R.drawable.mask_other_pd_face));
		
		// 포인트 카드 정보
		pdPageLevelText.setText(String.format(getResources().getString(R.string.other_pd_level), otherPdInfo.pdGradeLevel));
		// Level and grade text share a colour picked by grade.
		pdPageLevelText.setTextColor(RookiesContents.getPDGradeFontColor(this,otherPdInfo.pdGrade));
		// Only grades 1 to 4 set a label. Any other grade keeps the text the layout already has.
		if(otherPdInfo.pdGrade==1)
			pdPageGradeText.setText(getResources().getString(R.string.other_pd_grade_1));
		else if(otherPdInfo.pdGrade==2)
			pdPageGradeText.setText(getResources().getString(R.string.other_pd_grade_2));
		else if(otherPdInfo.pdGrade==3)
			pdPageGradeText.setText(getResources().getString(R.string.other_pd_grade_3));
		else if(otherPdInfo.pdGrade==4)
			pdPageGradeText.setText(getResources().getString(R.string.other_pd_grade_4));
		pdPageGradeText.setTextColor(RookiesContents.getPDGradeFontColor(this,otherPdInfo.pdGrade));
		pdPageNickNameText.setText(otherPdInfo.nickName);
		pdPageComentText.setText(otherPdInfo.pdMemo);

        // 게이지 그래프 정보
		curGaugeLv.setText(String.format(getResources().getString(R.string.other_pd_level), otherPdInfo.pdGradeLevel));
		// Shown as a fraction of 100; for example, pdExpPercent 45 gives "45/100".
		curGaugePercent.setText(String.valueOf(otherPdInfo.pdExpPercent)+"/100");
		goalGaugeLv.setText(String.format(getResources().getString(R.string.other_pd_level), otherPdInfo.pdNextGradeLevel));
		// Points come as a string and get thousands separators, as described at makeStringComma.
		pdPagePoint.setText(makeStringComma(otherPdInfo.pdPoint));
		pdPageRanking.setText(otherPdInfo.myRank); 
		// The rookie and badge counts are kept as strings, so they go straight into setText. The
		// attendance count is an int, so it is converted first.
		myRookieCountTv.setText(otherPdInfo.pdRookieCount);
		myBadgeCountTv.setText(otherPdInfo.pdBadgeCount);
		attendCountTv.setText(Integer.toString(otherPdInfo.attendCnt));
		
		mProgressExp.setProgressBG(RookiesContents.getResOfPDGrade(4, otherPdInfo.pdGrade));
		// The same percentage fills the bar, and its background image is chosen by grade.
		mProgressExp.setProgress(otherPdInfo.pdExpPercent);
	}

	/**
	 * Parses the string as a long and groups the digits in threes; for example, "1234567" gives
	 * "1,234,567" and "0" gives "0". An empty string returns "" unchanged. A null string, or text
	 * that is not a whole number, throws.
	 */
	protected String makeStringComma(String str) {
		if (str.length() == 0) 
			return "";
		long value = Long.parseLong(str);
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}	

	// Fills otherPdInfo from the nested "pdInfo" JSON string and starts the thumbnail download
	private void parseData(JSONObject jo) throws JSONException{
		// The server sends pdInfo as a JSON string rather than a nested object, so it is read as
		// text and parsed a second time.
		String pdInfo= jo.getString("pdInfo");
		
		JSONObject objdInfo=new JSONObject(pdInfo);
		otherPdInfo.icon= objdInfo.getString("icon");
		otherPdInfo.nickName= objdInfo.getString("nickname");
		otherPdInfo.thumnailImg= objdInfo.getString("thumbnail");
		otherPdInfo.pdNumber= objdInfo.getString("pdNumber");
		otherPdInfo.regdate= objdInfo.getString("regdate");
		otherPdInfo.pdGradeNameKR= objdInfo.getString("pdGradeNameKR");
		otherPdInfo.pdRookieCount= objdInfo.getString("pdRookieCount");
		otherPdInfo.pdBadgeCount= objdInfo.getString("pdBadgeCount");
		// These grade fields arrive as strings and are parsed with Integer.parseInt. Non-numeric
		// text throws NumberFormatException, not JSONException.
		otherPdInfo.pdGrade= Integer.parseInt(objdInfo.getString("pdGrade"));
		otherPdInfo.pdGradeLevel=Integer.parseInt( objdInfo.getString("pdGradeLevel"));
		otherPdInfo.pdFullPercent= Integer.parseInt(objdInfo.getString("pdFullPercent"));
		otherPdInfo.residence=objdInfo.getString("residence");
		otherPdInfo.attendVoice=objdInfo.getString("attendVoice");
		otherPdInfo.pdPoint=objdInfo.getString( "pdPoint");
		otherPdInfo.pdExp=objdInfo.getString("pdExp");
		otherPdInfo.pdGradeNameEN=objdInfo.getString("pdGradeNameEN");
		otherPdInfo.pdNextGradeLevel= Integer.parseInt(objdInfo.getString("pdNextGradeLevel"));
		otherPdInfo.pdExpPercent= objdInfo.getInt("pdExpPercent");
		otherPdInfo.pdMemo=objdInfo.getString( "pdMemo");
		otherPdInfo.attendCnt= objdInfo.getInt("attendCnt");
		otherPdInfo.myRank=objdInfo.getString("myRank");
		
        // Only the new thumbnail URL is kept in the queue before the download starts; its result
        // goes to mImageCompleteListener.
        mImageTask.clearConnectUrls();    
            
        mImageTask.addConnectUrl(otherPdInfo.thumnailImg);    
        mImageTask.forceLoad();    
        
		mProgress.show();
	}	
	
	private void initListeners() {
        btnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                 case R.id.rookies_view_btn:
        			Intent intent = new Intent(OtherPdPageActivity.this,OtherRookiesListActivity.class);
        			intent.putExtra("pd_number",mPdNumber);
        			OtherPdPageActivity.this.startActivity(intent);
        			overridePendingTransition(R.anim.push_left_in, 0);
                	break;
                 case R.id.idcard_btn:         			
     				// The ID card is built from the loaded profile, so before the reply arrives it
     				// shows whatever otherPdInfo already held.
     				int userGrade =otherPdInfo.pdGrade;
     				String userLevel =  String.valueOf(otherPdInfo.pdGradeLevel);
     				String userNickName = otherPdInfo.nickName;
     				String userNumber = otherPdInfo.pdNumber;
     				Bitmap profileBm= otherPdInfo.thumnailBitmap;
     				String userBCount= otherPdInfo.pdBadgeCount;
     				String userRCount= otherPdInfo.pdRookieCount;

                	IdCardDialog dialog = new IdCardDialog(pdActivity,OtherPdPageActivity.this, userGrade,userNickName,userLevel,userNumber,profileBm, userBCount, userRCount);
   	 				
     				// The dialog window is stretched to fill the screen, in both width and height,
     				// before it is shown.
     				WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
     				params.width = WindowManager.LayoutParams.MATCH_PARENT;
     				params.height = WindowManager.LayoutParams.MATCH_PARENT;
     				dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
   	 				dialog.show();
                	break;
                 case R.id.badge_btn:
       				Intent intentBadge = new Intent(OtherPdPageActivity.this,BadgeActivity.class);
           			intentBadge.putExtra("pd_number",mPdNumber);
       				OtherPdPageActivity.this.startActivity(intentBadge);
       				overridePendingTransition(R.anim.push_left_in, 0);

                	
                	break;
                 case R.id.ok_text:
	 				OkCancelDialog dialog1 = new OkCancelDialog(mContext);
	 				
	 				WindowManager.LayoutParams params1 = dialog1.getWindow().getAttributes();
	 				params1.width = WindowManager.LayoutParams.MATCH_PARENT;
	 				params1.height = WindowManager.LayoutParams.MATCH_PARENT;
	 				dialog1.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params1);
	 				dialog1.show();
	 				
	 				break;
                }
            }
        };
        
        mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {
			
			@Override
			public void onSuccess(int idx, Bitmap result) {
				// The bitmap is stored before the views are updated, because upDateControlData
				// masks this image for the face view.
				otherPdInfo.thumnailBitmap =result;
				
				CLog.d("------------", "mImageCompleteListenermImageCompleteListenermImageCompleteListenermImageCompleteListener "+idx+" : "+ result);
				
				upDateControlData();
				
				// The loader is destroyed after one image, so it is not delivered again when the
				// loader manager restarts.
				mLm.destroyLoader(3);
				mProgress.dismiss();
			}
		};			

        mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
			
			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result "+idx+" : "+result);
				 
		  		// A reply without "successYN" throws JSONException, and the loader and progress
		  		// dialog below are then left as they are.
		  		JSONObject jo=new JSONObject(result);
				// Only an exact "Y" counts as success. Any other value shows the server's errorMsg
				// in a message dialog.
				if(jo.getString("successYN").equals("Y")){
					parseData(jo);
				}else{
				    String errorMsg=jo.getString("errorMsg");
			        MessageTypeDialog mtd = new MessageTypeDialog(pdActivity);
			        mtd.setData("알림", "",errorMsg);
			        mtd.show();
				}
				 
		        // Runs on both branches, so the request loader is cleared and the progress dialog
		        // is closed whatever the outcome.
		        mLm.destroyLoader(CONST_VAL_PDPAGE);
				mProgress.dismiss();
			}
		};

        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the six item ids only logs the clicked view's tag.
                switch(v.getId()){
                 case R.id.top_item1_rl:
                	 CLog.d("Btn", ""+v.getTag());
                	break;
                 case R.id.top_item2_rl:
                	 CLog.d("Btn", ""+v.getTag());
                	break;
                 case R.id.top_item3_rl:
                	 CLog.d("Btn", ""+v.getTag());
                	break;
                 case R.id.top_item4_rl:
                	 CLog.d("Btn", ""+v.getTag());
                	break;
                 case R.id.top_item5_rl:
                	 CLog.d("Btn", ""+v.getTag());
                	break;
                 case R.id.top_item6_rl:
                	 CLog.d("Btn", ""+v.getTag());
                	break;
                }
            }
        };
 

	}

}
