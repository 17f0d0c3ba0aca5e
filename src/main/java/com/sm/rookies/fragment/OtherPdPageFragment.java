/*
 * Shows another user's PD profile page: the PD number comes from MainActivity.otherPdNumber, and a
 * loader-driven DataTask posts it to the other-PD endpoint with this user's language, PD number
 * and token as headers. A successful reply is parsed into otherPdInfo. Parsing then starts a
 * DownloadImageTask for the thumbnail, and the views are filled by upDateControlData only when
 * that image arrives. initListeners must build the listeners before initControl attaches them and
 * before onCreateView creates the callbacks. Buttons lead back to ranking or search, to badges or
 * to the rookie list, or open a full-screen ID card dialog.
 */
package com.sm.rookies.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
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
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.OnSwipeTouchListener;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.AnimatingProgressBar;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherPdPageFragment extends Fragment implements View.OnClickListener {

	 /**
	  * This user's own PD info, read here only for the pdNumber and loginToken request headers.
	  */
	 RookiesData.newMyPDInfo mPdInfo;
	 private String mPdNumber;
	 
	 /**
	  * Object returned by the application's GetOtherPDInfo; parseData overwrites its fields in
	  * place and the image listener adds the thumbnail bitmap, which upDateControlData and the ID
	  * card dialog then read.
	  */
	 RookiesData.otherMyPDInfo otherPdInfo;
	 
	 BasicTextView pdPageLevelText;
	 BasicTextView pdPageGradeText;
	 BasicTextView pdPageNickNameText;
	 BasicTextView pdPageComentText;
	 BasicTextView pdPageRanking;
	 BasicTextView curGaugeLv;
	 BasicTextView curGaugePercent;
	 BasicTextView goalGaugeLv;	 
	 AnimatingProgressBar mProgressExp;	 
	 BasicTextView pdPagePoint;
	 BasicTextView myRookieCountTv;
	 BasicTextView myBadgeCountTv;
	 BasicTextView attendCountTv;

	 private FragmentActivity pdActivity;	 
	 
	 Prefs mPrefs;
	 CustomProgressDialog mProgress;
	 ImageView pdFaceIV;
	 
	 private DownloadImageTask mImageTask;
	 private DownloadImageCallbacks mImageCallbacks;
	 
	 private LoaderManager mLm;	 
	 
	 UButton idCardBtn;		
	 
	 View.OnClickListener btnClickListener;
	 View.OnClickListener itemClickListener;
	 DownloadImageCallbacks.OnCompleteListener mImageCompleteListener;
	 private DataCallbacks.OnCompleteListener mDataCompleteListener;
	 
	 /**
	  * Loader id for the profile request; the data listener destroys this loader once a reply is
	  * handled, and the thumbnail download uses loader id 3 the same way.
	  */
	 private final int CONST_VAL_PDPAGE = 19;
	 
	 UButton badgeBtn;
	 
	 private RelativeLayout pdPageLayout;
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		
		Util.googleAnalytics("PD Page_PD Page_Other", getActivity());
		pdActivity = super.getActivity();		
		
		pdPageLayout = (RelativeLayout)inflater.inflate(R.layout.activity_rookie_other_pdpage, container, false);

		//상대 pd넘버
	    mPdNumber = ((MainActivity)getActivity()).otherPdNumber;
	    
	    // An empty PD number means there is nobody to show, so the view switches to the main
	    // screen; the rest of the setup below still runs afterwards.
	    if (CommonUtil.nvl(mPdNumber).equals("")) {
	    	((MainActivity)getActivity()).toggleView("main", false);        
	    }
	    
	    CLog.d("------------","mPdNumbermPdNumbermPdNumbermPdNumber "+mPdNumber);
	    
	    //터치이벤트
		pdPageLayout.setOnTouchListener(new OnSwipeTouchListener(pdActivity) {
			 
		    public void onSwipeRight() {
		    	//우측 swipe 동작 없음
	        }
	    });
		
		// Order matters: init sets mLm, mPrefs, mPdInfo and mProgress, which the request needs,
		// and initListeners must run before initControl, because setOnClickListener takes
		// btnClickListener's current value and would otherwise receive null.
		init();
		initListeners();
		initControl();
		// mDataCompleteListener is already assigned by initListeners, so the DataCallbacks built
		// inside the request receive it.
		requestServerPdInfo();	
		
		// The image task is created after the request starts; parseData, run from the request's
		// reply, uses mImageTask to fetch the thumbnail, and mImageCompleteListener is handed to
		// its callbacks here.
		mImageTask = new DownloadImageTask(super.getActivity());
		mImageCallbacks = new DownloadImageCallbacks(mImageTask, mImageCompleteListener);
		mLm.restartLoader(3, null, mImageCallbacks);
		
		((MainActivity)getActivity()).setSettingPdInfoFlag("1");		
		
		return  pdPageLayout; 
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Gathers shared state: the loader manager used by both loaders, preferences for the language
	 * header, the two PD info objects from the application, and one progress dialog shared by the
	 * request and the image download.
	 */
	private void init(){
		
		mLm = getLoaderManager();
		mPrefs = Prefs.getInstance(getActivity());
		
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		otherPdInfo = ((ApplicationMain)getActivity().getApplication()).GetOtherPDInfo();
		
		mProgress = CustomProgressDialog.CreateProgress(pdActivity);
	}
	
	@Override
	public void onClick(View v) {

		
	}

	/**
	 * Shows the progress dialog and binds a new DataTask to loader CONST_VAL_PDPAGE through
	 * DataCallbacks. It then sets the URL, the otherpdNumber parameter and the language, PD number
	 * and token headers before forceLoad starts the task. The reply arrives in
	 * mDataCompleteListener.
	 */
	private void requestServerPdInfo(){
		mProgress.show();
        DataTask mDataTask = new DataTask(pdActivity); 
        
        DataCallbacks mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener); 
        mLm.restartLoader(CONST_VAL_PDPAGE, null, mDataCallbacks);

        DataValues connData = new DataValues();
        connData.put("url", RookiesURL.OTHER_PDPAGE_URL);  
        
        HashMap<String, String> params = new HashMap<String, String>();
		params.put("otherpdNumber", mPdNumber);
		
		connData.put("parmas", params);
        
        mDataTask.clearConnectData();
        mDataTask.setHeader(true);
        mDataTask.setHeaderData("lngCode", Util.languageStr(mPrefs.getLanguage()));
        mDataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
        mDataTask.setHeaderData("token", mPdInfo.loginToken);
        mDataTask.setConnectData(connData);
        
		mDataTask.forceLoad();
	}
	
	/**
	 * Finds and wires the views; the text fields stay unset and the experience bar stays at zero
	 * until upDateControlData runs after the thumbnail arrives.
	 */
	private void initControl(){
		        
		UButton backBtn = (UButton)pdPageLayout.findViewById(R.id.btn_back);
				
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Back returns to a screen chosen by MainActivity.curRankingTab: "PD" goes to
				// ranking, "searchall" goes to search, and any other value goes to
				// ranking_chinmil.
				String tmpTab = ((MainActivity)OtherPdPageFragment.this.getActivity()).curRankingTab;
				
				if(tmpTab.equals("PD")){
					((MainActivity)OtherPdPageFragment.this.getActivity()).toggleView("ranking", false);
				}else if(tmpTab.equals("searchall")){
					((MainActivity)OtherPdPageFragment.this.getActivity()).toggleView("search", false);
				}else {
					((MainActivity)OtherPdPageFragment.this.getActivity()).toggleView("ranking_chinmil", false);
				}
			}
		});		

        UButton menuBtn = (UButton)pdPageLayout.findViewById(R.id.btn_menu);				
		menuBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				((MainActivity)OtherPdPageFragment.this.getActivity()).toggleView("", false);
			}
		});	
		
		// The menu button is hidden whenever another user's PD number is set.
		if(!((MainActivity)getActivity()).otherPdNumber.equals("")){
			menuBtn.setVisibility(View.GONE);
		}
		
		//아이디 카드
	    idCardBtn = (UButton)pdPageLayout.findViewById(R.id.otherpdpage_pdcard_background);		
		idCardBtn.setOnClickListener(btnClickListener);
		
		pdFaceIV = (ImageView)pdPageLayout.findViewById(R.id.pdPageImage);
		pdPageLevelText = (BasicTextView)pdPageLayout.findViewById(R.id.pd_grade_level);
		pdPageGradeText = (BasicTextView)pdPageLayout.findViewById(R.id.pd_grade_string);
		pdPageNickNameText = (BasicTextView)pdPageLayout.findViewById(R.id.pd_nickname);
		pdPageRanking = (BasicTextView)pdPageLayout.findViewById(R.id.tv_pd_ranking);		
		pdPageComentText = (BasicTextView)pdPageLayout.findViewById(R.id.pd_coment);
		curGaugeLv = (BasicTextView)pdPageLayout.findViewById(R.id.pdPageCurGageLevel);
		curGaugePercent = (BasicTextView)pdPageLayout.findViewById(R.id.pdPageCurGagePercent);
        goalGaugeLv = (BasicTextView)pdPageLayout.findViewById(R.id.pdPageGoalGageLevel);
        
        mProgressExp = (AnimatingProgressBar)pdPageLayout.findViewById(R.id.detailProgress);
        // The bar is set up with two sizes converted from dp to pixels and the level icon.
        mProgressExp.setInit(Util.dipToPixel(getActivity(), 26), Util.dipToPixel(getActivity(), 295), R.drawable.icon_level);
        mProgressExp.setProgress(0);
        
		pdPagePoint = (BasicTextView)pdPageLayout.findViewById(R.id.tv_my_point);
		
		//루키 갯수
		myRookieCountTv = (BasicTextView)pdPageLayout.findViewById(R.id.tv_count_my_rookie);
		
		//배지 갯수
		badgeBtn = (UButton)pdPageLayout.findViewById(R.id.btn_badge);
		badgeBtn.setOnClickListener(btnClickListener);	
		
		myBadgeCountTv = (BasicTextView)pdPageLayout.findViewById(R.id.tv_count_my_badge);
		
		//출석 횟수
		attendCountTv = (BasicTextView)pdPageLayout.findViewById(R.id.tv_count_attendance);
				
		//내 루키 리스트
		UButton btn_rookie = (UButton)pdPageLayout.findViewById(R.id.btn_rookie);
		btn_rookie.setOnClickListener(btnClickListener);	
		
	}
	
	
	/**
	 * Copies otherPdInfo into the views; it is called from the image listener, so the profile is
	 * already parsed and thumnailBitmap is set. The grade selects the card background, the font
	 * colours and the bar background through RookiesContents.
	 */
	private void upDateControlData(){		
		
		idCardBtn.setBackgroundResource(RookiesContents.getResOfPDGrade(7,otherPdInfo.pdGrade));
		pdFaceIV.setImageBitmap(Util.makeMaskBitmap(getActivity(), otherPdInfo.thumnailBitmap, R.drawable.img_bg_frame));
		pdPageLevelText.setText(String.format(this.getResources().getString(R.string.level), otherPdInfo.pdGradeLevel));
		pdPageLevelText.setTextColor(RookiesContents.getPDGradeFontColor(this.getActivity(), otherPdInfo.pdGrade));	
		
		// Only grades 1 to 4 have a name; any other grade leaves the grade text as it was.
		if(otherPdInfo.pdGrade == 1 ){
			pdPageGradeText.setText(this.getResources().getString(R.string.pdgradename_sword));	        			
		}else if( otherPdInfo.pdGrade == 2 ){
			pdPageGradeText.setText(this.getResources().getString(R.string.pdgradename_code));	        				        			
		}else if( otherPdInfo.pdGrade == 3 ){
			pdPageGradeText.setText(this.getResources().getString(R.string.pdgradename_web));	        			        			
		}else if( otherPdInfo.pdGrade == 4 ){
			pdPageGradeText.setText(this.getResources().getString(R.string.pdgradename_app));	        			        			
		}					
		
		pdPageGradeText.setTextColor(RookiesContents.getPDGradeFontColor(this.getActivity(), otherPdInfo.pdGrade));        		
		pdPageNickNameText.setText(otherPdInfo.nickName);
		pdPageComentText.setText(otherPdInfo.pdMemo);			
					
		curGaugeLv.setText(String.format(this.getResources().getString(R.string.level), otherPdInfo.pdGradeLevel));
		// pdExpPercent is shown out of 100 and also drives the progress bar below; for example, 45
		// is shown as "45/100".
		curGaugePercent.setText(String.valueOf(otherPdInfo.pdExpPercent)+"/100");
        goalGaugeLv.setText(String.format(this.getResources().getString(R.string.level), otherPdInfo.pdNextGradeLevel));
        
		pdPagePoint.setText(makeStringComma(otherPdInfo.pdPoint));
		// A rank of "-1" is shown as a dash.
		if(otherPdInfo.myRank.equals("-1")){
			pdPageRanking.setText("-");
		}else{
			pdPageRanking.setText(otherPdInfo.myRank);
		}
		// Rookie and badge counts are stored as strings; attendCnt is an int and is converted to
		// text first.
		myRookieCountTv.setText(otherPdInfo.pdRookieCount);
		myBadgeCountTv.setText(otherPdInfo.pdBadgeCount);
		attendCountTv.setText(Integer.toString(otherPdInfo.attendCnt));
		
		mProgressExp.setProgressBG(RookiesContents.getResOfPDGrade(4, otherPdInfo.pdGrade));        
		mProgressExp.setProgress(otherPdInfo.pdExpPercent);		
		
	}
	
	/**
	 * Formats a whole-number string with thousands separators, so "1234567" becomes "1,234,567".
	 * An empty string returns "", and non-numeric text makes Long.parseLong throw
	 * NumberFormatException.
	 */
	protected String makeStringComma(String str) {  
        if (str.length() == 0) return "";  
        long value = Long.parseLong(str);  
        DecimalFormat format = new DecimalFormat("###,###");  
        return format.format(value);  
    } 
			
	/**
	 * The reply carries the profile under "pdInfo", which is read as a string and parsed a second
	 * time. Every key is required: a missing one makes getString or getInt throw JSONException.
	 * The grade fields arrive as strings and go through Integer.parseInt, which throws
	 * NumberFormatException on non-numeric text.
	 */
	private void parseData(JSONObject obj) throws JSONException {
		
		String pdInfo = obj.getString("pdInfo");		
		
		JSONObject objdInfo = new JSONObject(pdInfo);
		
		otherPdInfo.icon = objdInfo.getString("icon");
		otherPdInfo.nickName = objdInfo.getString("nickname");
		otherPdInfo.thumnailImg = objdInfo.getString("thumbnail");
		otherPdInfo.pdNumber = objdInfo.getString("pdNumber");		

		otherPdInfo.regdate = objdInfo.getString("regdate");
		otherPdInfo.pdGradeNameKR = objdInfo.getString("pdGradeNameKR");
		otherPdInfo.pdRookieCount = objdInfo.getString("pdRookieCount");
		otherPdInfo.pdBadgeCount = objdInfo.getString("pdBadgeCount");
		
		otherPdInfo.pdGrade = Integer.parseInt(objdInfo.getString("pdGrade"));
		otherPdInfo.pdGradeLevel = Integer.parseInt(objdInfo.getString("pdGradeLevel"));
		otherPdInfo.pdFullPercent = Integer.parseInt(objdInfo.getString("pdFullPercent"));
		otherPdInfo.residence = objdInfo.getString("residence");		
		otherPdInfo.attendVoice = objdInfo.getString("attendVoice");
		otherPdInfo.pdPoint = objdInfo.getString("pdPoint");
		otherPdInfo.pdExp = objdInfo.getString("pdExp");
		otherPdInfo.pdGradeNameEN = objdInfo.getString("pdGradeNameEN");
		otherPdInfo.pdNextGradeLevel = Integer.parseInt(objdInfo.getString("pdNextGradeLevel"));
		
		otherPdInfo.pdExpPercent = objdInfo.getInt("pdExpPercent");
		otherPdInfo.pdMemo = objdInfo.getString("pdMemo");
		
		otherPdInfo.attendCnt= objdInfo.getInt("attendCnt");
		otherPdInfo.myRank = objdInfo.getString("myRank");	
		
		// Starts the thumbnail download on the task bound to loader 3; the page is drawn only when
		// it completes.
		mImageTask.clearConnectUrls();
		mImageTask.addConnectUrl(otherPdInfo.thumnailImg);
		mImageTask.forceLoad();
		mProgress.show();
	}
	
  private void initListeners() {
		
		// One listener for the ID card, badge and rookie buttons, told apart by view id.
		btnClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.btn_badge:	

                ((MainActivity)getActivity()).toggleView("badge", false);
				break;
				
			case R.id.otherpdpage_pdcard_background:
				
				// The dialog gets the parsed profile values and the downloaded bitmap as they are
				// when the card is tapped.
				int grade = otherPdInfo.pdGrade;
				String lv = String.valueOf(otherPdInfo.pdGradeLevel);
				String nickName = otherPdInfo.nickName;
				String number = otherPdInfo.pdNumber;
				Bitmap profileBm = otherPdInfo.thumnailBitmap;
				String badgeCount = otherPdInfo.pdBadgeCount;
				String rookieCount = otherPdInfo.pdRookieCount;				
				
				  IdCardDialog dialog = new IdCardDialog(
						  OtherPdPageFragment.this.getActivity(), 
						  pdPageLayout.getContext(),
						  grade,
						  nickName,
						  lv,
						  number,
						  profileBm,
						  badgeCount,
						  rookieCount);
				
				  // The dialog window is stretched to fill the screen before it is shown.
				  ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
				  params.width = ViewGroup.LayoutParams.FILL_PARENT; 
				  params.height = ViewGroup.LayoutParams.FILL_PARENT; 
				  dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);    
				  
				  dialog.show();				
				
				break;		
				
			case R.id.JETUFO:
				  OkCancelDialog dialog2 = new OkCancelDialog(pdPageLayout.getContext());
				  ViewGroup.LayoutParams params2 = dialog2.getWindow().getAttributes();
				  params2.width = ViewGroup.LayoutParams.FILL_PARENT; 
				  params2.height = ViewGroup.LayoutParams.FILL_PARENT; 
				  dialog2.getWindow().setAttributes((WindowManager.LayoutParams) params2);    
				  
				  dialog2.show();	
				  
				  break;
				
			case R.id.btn_rookie:
				// 의도적으로 Activity로 형변환
				((MainActivity)OtherPdPageFragment.this.getActivity()).setOtherPdNumber2(mPdNumber);
			
				((MainActivity)OtherPdPageFragment.this.getActivity()).toggleView("rookieList", false);
								
				break;				
				
			default:
				break;
			}
		}
	};
	
	// Runs when the thumbnail download finishes: stores the bitmap, draws the whole page, destroys
	// loader 3 and closes the progress dialog.
	mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {
		
		public void onSuccess(int idx, Bitmap result) {
			CLog.d("------------","mImageCompleteListenermImageCompleteListenermImageCompleteListenermImageCompleteListener "+idx+" : "+result);
			otherPdInfo.thumnailBitmap = result;
			upDateControlData();
			mLm.destroyLoader(3);				
			mProgress.dismiss();
		}
	};
	
	// Handles the profile reply: "successYN" equal to "Y" leads to parseData, and any other value
	// shows errorMsg in a dialog. In both cases loader CONST_VAL_PDPAGE is destroyed and the
	// progress dialog is dismissed. A JSONException from malformed text propagates out of
	// onSuccess.
	mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
		
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.d("------------","result "+idx+" : "+result);											
			JSONObject obj = new JSONObject(result);
			
			if(obj.getString("successYN").equals("Y")){					
				parseData(obj);								
			}else{
				String errorMsg = obj.getString("errorMsg");
				
				MessageTypeDialog mtd = new MessageTypeDialog(pdActivity);					
				mtd.setData(getString(R.string.dlg_default_title), "", errorMsg);
				mtd.show();
				
			}					
			
			mLm.destroyLoader(CONST_VAL_PDPAGE);				
			mProgress.dismiss();							
		}
	};
	
	// Logs the tag of whichever of the six item buttons was pressed and does nothing else.
	itemClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			
			case R.id.button_to_item_1:
				CLog.d("Btn", ""+v.getTag());
				break;
				
			case R.id.button_to_item_2:
				CLog.d("Btn", ""+v.getTag());
				break;	
				
			case R.id.button_to_item_3:
				CLog.d("Btn", ""+v.getTag());
				break;	
				
			case R.id.button_to_item_4:
				CLog.d("Btn", ""+v.getTag());
				break;	
				
			case R.id.button_to_item_5:
				CLog.d("Btn", ""+v.getTag());
				break;	
				
			case R.id.button_to_item_6:
				CLog.d("Btn", ""+v.getTag());
				break;				
								
			default:
				break;
			}
		
	}};
	}
}
