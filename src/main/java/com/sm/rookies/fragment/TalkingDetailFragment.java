/*
 * Runs one timed talking quiz for the rookie whose id it reads from MainActivity. Loader 1 fetches
 * the question, the user picks one of five options, loader 2 posts the answer, and the reply
 * decides between a success, level-up or failure dialog. Two 30-second clocks run side by side: a
 * TimerTask updates the seconds label and vibrates near the end, and an ObjectAnimator fills the
 * circular bar, and its end opens a timeout failure dialog. The isFinished and isFirst flags
 * decide whether that end counts as a timeout, and every path that cancels the animator clears
 * isFinished first. Loader 7 fetches the rookie's sign image, which is passed on when the archive
 * detail screen opens.
 */
package com.sm.rookies.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.androidquery.AQuery;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;
import com.sm.rookies.R;
import com.sm.rookies.activity.ArchiveDetailActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.LevelUpDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.OkCancelDialog;
import com.sm.rookies.dialog.keyLackDialog;
import com.sm.rookies.dialog.talkingFailDialog;
import com.sm.rookies.dialog.talkingLevelUpDialog;
import com.sm.rookies.dialog.talkingSuccessDialog;
import com.sm.rookies.dialog.talkingSuccessLevelUp;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.AnimatingProgressBar;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkingDetailFragment extends Fragment{
	private final String TAG = TalkingDetailFragment.class.getSimpleName();
	private LoaderManager mLm;
	DataTask mDataTask;
	DataCallbacks mDataCallbacks;
	CustomProgressDialog mProgress;
	/**
	 * Shared result status for both the quiz request and the answer request. The parsers write
	 * code 100 for usable data, the server's own code otherwise (-41 is handled specially), and
	 * 999 when the JSON cannot be read. The completion listeners then branch on this value.
	 */
	private DataTask.TaskError mTaskError;
	/**
	 * Producer profile from the application object. It supplies the request headers, the point,
	 * experience and grade values updated after a correct answer, and the baseline that grade
	 * changes are measured against.
	 */
	private RookiesData.newMyPDInfo mPdInfo;
	private HoloCircularProgressBar mHoloCircularProgressBar;
	private AnimatingProgressBar mProgressLevel;
	private DataTask mResultTask;
	private DataCallbacks mResultCallbacks;
	/**
	 * Image of the rookie's fail face, taken from the quiz data. It is shown by the timeout
	 * failure dialog that opens when the circular bar runs out.
	 */
	String faceImg = "";
	/**
	 * Outcome flag from the answer reply. Only the exact string "Y" takes the success branches of
	 * showResultDialog; any other value shows the failure dialog.
	 */
	private String SuccessYN = "N";
	RadioButton option1;
	RadioButton option2;
	RadioButton option3;
	RadioButton option4;
	RadioButton option5;
	ImageView imgRookieThum;
	ImageView quizImg;
	BasicTextView txtRookieName,txtTalkingNum,txtQuiz,txtLevel,txtLevelPer;
	BasicTextView txt_tail;
	/**
	 * Holds the sequence number of the question currently shown. It stays null until the quiz data
	 * parses, and requestResult does nothing while it is null.
	 */
	private TalkingQuizData talkingQuizData;
	static class TalkingQuizData{
		public int quzSeq;

		public TalkingQuizData(){}
	}
	
	public int mRookieID = 0;
	/**
	 * Number (1 to 5) of the option the user tapped, set by optionOnClickListener. It is 0 while
	 * nothing has been tapped, and the reply button refuses to submit in that state.
	 */
	public int currentSelect = 0;
	private ObjectAnimator mProgressBarAnimator;
	/**
	 * Together with isFirst, this decides whether the progress animator's end callback shows the
	 * timeout failure dialog. The dialog opens only when isFinished is true and isFirst is false,
	 * so setting isFinished to false before a cancel suppresses it.
	 */
	public Boolean isFinished = true;
	public Boolean isFirst = true;
	View rootView;
	/**
	 * Seconds left on the countdown label. It is decremented once per second by the TimerTask
	 * built in initControls, starting from 30.
	 */
	public int cnt_down = 30;
	/**
	 * Guards the hardware back key so repeated presses open only one end-confirmation dialog.
	 * Every way of closing that dialog sets it back to true.
	 */
	private boolean flag_back = true;
	private Timer mTimer;
	private TimerTask mTask;
	/**
	 * Shared by the result dialogs' buttons and dismiss listeners. A button sets it to true before
	 * dismissing, so the dismiss listener can tell a button close from a back or outside close and
	 * only navigates back to the talking page in the second case.
	 */
	private boolean popup_click_flag = false;
	/**
	 * Sign image URL filled in by getRookieInfo when its request succeeds. It keeps its empty
	 * initial value until then and is passed to ArchiveDetailActivity as "signURL".
	 */
	private String signImg = "";
	  
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// The width is only logged.
		int width = display.getWidth();
		int height = display.getHeight();
		CLog.d("width","width="+width);
		rootView = inflater.inflate(R.layout.fragment_rookiesdetail, container, false);
		
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		mRookieID = ((MainActivity)getActivity()).mRookieID;
		mLm = getActivity().getSupportLoaderManager();
		mDataTask = new DataTask(getActivity());
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		
		// Binds loader 1 to mDataCallbacks, which pairs mDataTask with mDataCompleteListener.
		// requestServerData, called further down, fills in the URL and headers and forces the
		// load, and the listener destroys loader 1 again once a reply has been handled.
		mLm.restartLoader(1, null, mDataCallbacks);
		// mTaskError and mProgress must exist before requestServerData runs, because that method
		// resets the error and shows the progress dialog.
		mTaskError = new DataTask.TaskError();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());   
		// Creates the views, timers and animators. It must run before the listeners below look up
		// their buttons, and before any reply arrives, because the parsers write into these views.
		initControls();
		
		// The root view has to be focusable and focused to receive key events, otherwise the
		// back-key listener below never fires.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		
		// Consumes every back-key event so the fragment is never popped directly. The first press
		// shows the end-confirmation dialog and clears flag_back, and further presses are
		// swallowed until that dialog closes. Key-up and key-down both arrive here, and the flag
		// keeps them from opening a second dialog.
		rootView.setOnKeyListener(new View.OnKeyListener() { @Override public boolean onKey(View v, int keyCode, KeyEvent event) { boolean return_value = false; if( keyCode == KeyEvent.KEYCODE_BACK) { if(flag_back){ show_end_popup(); flag_back = false; } return_value = true; }
     return return_value; } });
     
		UButton backBtn =  (UButton)rootView.findViewById(R.id.common_base_btn_back_iv);
		backBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				show_end_popup();
			}
		});
		UButton menuBtn =  (UButton)rootView.findViewById(R.id.common_base_btn_menu_iv);
		menuBtn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				show_menu_popup();
			}
		});
		
		// Submits the answer only after an option was tapped. With currentSelect still 0 it shows
		// a one-button message dialog instead.
		UButton replyBtn =  (UButton)rootView.findViewById(R.id.fragment_rookiesdetail_btn_reply);
      replyBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if(currentSelect == 0){
                  String message = getString(R.string.msg_talk_select_value);
                  final MessageTypeDialog dialog = new MessageTypeDialog(getActivity());
                  dialog.show();
                  dialog.setData(getString(R.string.common_confirm), "", message);
                  dialog.setListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {
                          dialog.cancel();
                      }
                  });
              }else{
                  requestResult();
              }
          }
      });
		requestServerData();
		//아카이브 상세 화면에 넘길 사인 이미지 조회
		getRookieInfo();
		return rootView ;
	}
	
	/**
	 * Fetches the rookie's profile from the rookie endpoint on its own DataTask and loader 7,
	 * separate from the quiz loader. On a "successYN" of "Y" it keeps data.signImg. Loader 7 is
	 * destroyed after any non-null reply, whether or not it succeeded. A failure leaves signImg
	 * empty.
	 */
	private void getRookieInfo(){
		DataTask mDataTask = new DataTask(getActivity());
		DataValues connData = new DataValues(); 
		connData.put("url", RookiesURL.ROOKIE_BASE_URL + "/rookie/" + mRookieID);
		Prefs prefs = Prefs.getInstance(getActivity());
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		// This request takes its language code from Util.languageStr, while the quiz and answer
		// requests map the preference themselves.
		mDataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		mDataTask.setHeaderData("token", mPdInfo.loginToken);
		mDataTask.setConnectData(connData);
		DataCallbacks mDataCallbacks = new DataCallbacks(mDataTask,
				new DataCallbacks.OnCompleteListener() {
					@Override
   public void onSuccess(int idx, String result) throws JSONException { 

          CLog.d("------------","result "+idx+" : "+result);
          if(result != null)
          {   
              JSONObject obj;
              obj = new JSONObject(result);
              if(obj.getString("successYN").equals("Y")){
                  String dataObj = obj.getString("data");
                  JSONObject objData = new JSONObject(dataObj);
                  signImg = objData.getString("signImg");
              }
              mLm.destroyLoader(7);
          }
   } 
				});
		mLm.restartLoader(7, null, mDataCallbacks);
		mDataTask.forceLoad();
	}
	
	@Override
	public void onResume() {
		CLog.i(TAG, "[onResume] onResume onResume onResume onResume1");
		super.onResume();
	}
	/**
	 * 토킹 퀴즈 정보 파싱
	 * @param result
	 * @throws JSONException
	 */
	private void parseResultList(String result) throws JSONException {
		CLog.i(TAG, "[RookiesListActivity] parse Rookie List#################### - " + result);
		try {
			JSONObject object = new JSONObject(result);
			mTaskError.code = object.getInt("errCode");		// 에러코드

			if (mTaskError.code == 100 || mTaskError.code == -41) {         // Data exist
				if(mTaskError.code == -41){
					System.out.println(">>>>>>414141");
					((MainActivity)getActivity()).setTalkingLack(true);
					((MainActivity)getActivity()).toggleView("talking", false);
				}else{
		            
	                JSONObject data = object.getJSONObject("data");
	                JSONObject objData = data.getJSONObject("topData");
	                AQuery aq = new AQuery(getActivity());
	                aq.id(imgRookieThum).image(objData.getString("listImg"), true, true, 0, 0);
	                Prefs prefs = Prefs.getInstance(getActivity());
	                // Language 0 appends the tail text to the English name in one view. Language 1
	                // shows the tail string alone in the name view and a prefix plus the English
	                // name in the tail view. Other values leave both views untouched.
	                if(prefs.getLanguage() == 0){
	                    txtRookieName.setText(objData.getString("nameEng")+getString(R.string.str_Mng_Eng_tail));
	                }else if(prefs.getLanguage() == 1){
	                    txtRookieName.setText(getString(R.string.str_Mng_Eng_tail));
	                    txt_tail.setText(getString(R.string.str_Mng_Rom_Ro) + " " + objData.getString("nameEng"));
	                }
	                txtLevel.setText(Integer.toString(objData.getInt("talkingLevel")));
	                txtLevelPer.setText(Integer.toString(objData.getInt("successCnt")) + " / " + Integer.toString(objData.getInt("totalQuizCnt")));
	                txtTalkingNum.setText(Integer.toString(objData.getInt("qustionNum")));
	                faceImg = objData.getString("talkingFailImg");
	                
	                
	                // The option texts get a leading space so they do not sit against the radio
	                // drawable.
	                JSONObject objQuiz = data.getJSONObject("quizData");
	                option1.setText(" " + objQuiz.getString("option1"));
	                option2.setText(" " + objQuiz.getString("option2"));
	                option3.setText(" " + objQuiz.getString("option3"));
	                option4.setText(" " + objQuiz.getString("option4"));
	                option5.setText(" " + objQuiz.getString("option5"));
	                txtQuiz.setText(objQuiz.getString("question"));
	                aq.id(quizImg).image(objQuiz.getString("quizImg"), true, true, 0, 0);  
	                
	                talkingQuizData =new TalkingQuizData();
	                // Kept so requestResult can send the same question number back with the
	                // answer.
	                talkingQuizData.quzSeq = objQuiz.getInt("seq");
	                
	        		// Scales the solved fraction onto the bar's 0 to 83 range using integer
	        		// arithmetic. For example, 3 of 10 solved gives 3*83/10 = 249/10 = 24. A
	        		// totalQuizCnt of 0 throws ArithmeticException, which the generic catch turns
	        		// into code 999 after the text views are already filled.
	        		mProgressLevel.setProgress(objData.getInt("successCnt")*83/objData.getInt("totalQuizCnt"));
	                
	                //구글 애널리틱스
	        		Util.googleAnalytics("Talking_Detail_"+objData.getString("nameEng")+"_"+objQuiz.getInt("seq"), getActivity());
				}
			} else {
				mTaskError.message = object.getString("errMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse failure, including a missing key, becomes code 999, so the listener routes
			// it to onError.
			mTaskError.code = 999;
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
		}
	}
	/**
	 * Data Complete Listener
	 */
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[RookiesDetailActivity] Success Server Casting Data" + result);
			parseResultList(result);
			// Loader 1 is destroyed on both paths, so a later restartLoader with the same id
			// starts from a fresh loader.
			if (mTaskError.code != 100) {
				onError();
			} else {
				mLm.destroyLoader(1);
				mProgress.dismiss();
			}
		}

		// Called from onSuccess when the parsed code is not 100. It only clears the progress
		// dialog and the loader, and leaves the quiz views as they were.
		public void onError() {
			CLog.i(TAG, "[RookiesDetailActivity] Error Server Casting Data");
			mProgress.dismiss();
			mLm.destroyLoader(1);
		}
	};
	/**
	 * Server Request Data
	 */
	private void requestServerData() {
		mProgress.show();
		mTaskError.Init();
		mDataTask.clearConnectData();
		DataValues connData = new DataValues();
		HashMap<String, String> params = new HashMap<String, String>();
       params.put("rookie", Integer.toString(mRookieID));
		connData.put("parmas", params);
		
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		if(prefs.getLanguage() == 0){
			strLanguage = "kr";
		}else if(prefs.getLanguage() == 1){
			strLanguage = "en";
		}
		// The producer profile is fetched again here rather than taken from mPdInfo, so the
		// headers use whatever the application holds at request time.
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo(); 
		String url = RookiesURL.ROOKIE_TALKING_QUIZ;
		connData.put("url", url);
		CLog.i(TAG, "[RookiesDetailActivity] request Server Data - url : " + url);
		mDataTask.setHeader(true);
       mDataTask.setHeaderData("lngCode", strLanguage);
       mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
       mDataTask.setHeaderData("token", pdInfo.loginToken);
       mDataTask.setConnectData(connData);
       mDataTask.forceLoad();
	}
	  /**
	   * Confirming ends the quiz: isFinished is cleared before the animator is cancelled, because
	   * cancel leads to the end callback, which would otherwise show the timeout dialog. isFirst
	   * is set back to true at the same time. Every close path, including the dismiss listener,
	   * restores flag_back so the back key works again.
	   */
	  private void show_end_popup() {
           String message = getString(R.string.msg_back);
           final OkCancelDialog dialog = new OkCancelDialog(getActivity());
           dialog.show();
           dialog.setData(getString(R.string.common_confirm), "", message);
           dialog.setListener("", new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   isFinished = false;     
                   isFirst = true;
                   mProgressBarAnimator.cancel();
                   dialog.dismiss();
                   ((MainActivity)getActivity()).toggleView("talking", false);
                   flag_back = true;
               }
           }, "", new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	   flag_back = true;
                   dialog.dismiss();      
               }
           });
           dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
            	   flag_back = true;
                   dialog.dismiss();
               }
           });
       }
	  /**
	   * Uses the same back message as show_end_popup, but confirming only calls toggleView with an
	   * empty page name. It does not stop the countdown or the animator here.
	   */
	  private void show_menu_popup() {
           String message = getString(R.string.msg_back);
           final OkCancelDialog dialog = new OkCancelDialog(getActivity());
           dialog.show();
           dialog.setData(getString(R.string.common_confirm), "", message);
           dialog.setListener("", new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   dialog.dismiss();   
                   ((MainActivity)getActivity()).toggleView("", false);
               }
           }, "", new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   dialog.dismiss();      
               }
           });
           dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
                   
               }
           });
       } 
    //퀴즈 정답 선택 후 결과보기
	public void requestResult() {    
		if(talkingQuizData == null){
			return;
		}
		mResultTask = new DataTask(getActivity());
		mResultCallbacks = new DataCallbacks(mResultTask, mResultCompleteListener);
		
		// The loader is restarted before the request data is set, and forceLoad at the end starts
		// the request with that data in place.
		mLm.restartLoader(2, null, mResultCallbacks);		
		mProgress.show();
		mTaskError.Init();
		mResultTask.clearConnectData();
		DataValues connData = new DataValues();
		HashMap<String, String> params = new HashMap<String, String>();
       params.put("rookie", Integer.toString(mRookieID));
       params.put("answer", Integer.toString(currentSelect));
       params.put("seq", Integer.toString(talkingQuizData.quzSeq));
		connData.put("parmas", params);
		
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		if(prefs.getLanguage() == 0){
			strLanguage = "kr";
		}else if(prefs.getLanguage() == 1){
			strLanguage = "en";
		}
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo(); 
		String url = RookiesURL.ROOKIE_TALKING_RESULT;
		connData.put("url", url);
		CLog.i(TAG, "[RookiesDetailActivity] request Server Data - url : " + url);
		mResultTask.setHeader(true);
       mResultTask.setHeaderData("lngCode", strLanguage);
       mResultTask.setHeaderData("pdNumber", pdInfo.pdNumber);
       mResultTask.setHeaderData("token", pdInfo.loginToken);
       mResultTask.setConnectData(connData);
       mResultTask.forceLoad();
}
	/**
	 * Result Complete Listener
	 */
	DataCallbacks.OnCompleteListener mResultCompleteListener = new DataCallbacks.OnCompleteListener() {
		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[RookiesDetailActivity] Success Server Casting Data");
			// Only errCode is checked here; showResultDialog parses the full reply again on its
			// own.
			parseRookieResultInfo(result);
			if (mTaskError.code == 100) {
			    // The result dialog opens before the progress dialog is dismissed and loader 2
			    // destroyed. A JSON error inside showResultDialog is caught there, so these two
			    // steps still run.
			    showResultDialog(result);
		       mProgress.dismiss();
		       mLm.destroyLoader(2);
			} else {
				onError();
			}
		}

		// Runs for any code other than 100. The check for 100 turns a reply that was reported fine
		// into error 999 with a data-error message, for callers that reach onError in that state.
		public void onError() {
			CLog.i(TAG, "[RookiesDetailActivity] Error Server Casting Data");
			mProgress.dismiss();
			mLm.destroyLoader(2);
			
			if(mTaskError.code == 100){
			    mTaskError.code = 999;
			    mTaskError.message = getResources().getString(R.string.msg_data_error);
			}
		}
	};
	
	/**
	 * Builds the outcome UI from the answer reply. It first stops both countdowns, clearing
	 * isFinished before cancelling the animator so no timeout dialog follows. It then shows one of
	 * three dialogs: success with a level-up, success without one, or failure. Finally it compares
	 * the producer grade from the reply with the stored profile and may open a LevelUpDialog on
	 * top. Any missing key, including archiveData, which is read even on failure, aborts the
	 * method through the JSONException catch.
	 */
	private void showResultDialog(String result){
	    try {
            JSONObject object = new JSONObject(result);
            JSONObject data = object.getJSONObject("data");
            JSONObject dataReault = data.getJSONObject("rookieDetail");
            final JSONObject dataArchive = data.getJSONObject("archiveData");
            SuccessYN = data.getString("quizSuccessYN");
            final int talkingKeyCnt = data.getInt("talkingKeyCnt");
		    isFinished = false;
		    mProgressBarAnimator.cancel(); 
		    if(mTimer!=null){
			    mTimer.cancel();
		    }
		    final String level;
		    final String type;
		    final String thumnail;
		    final String title;
		    final String date;
		    final String contentsUrl;
		    if(SuccessYN.equals("Y")){
		       //성공
		       mPdInfo.pdPoint = data.getString("pdPoint");
		       mPdInfo.pdExp = data.getString("pdExp");
             ((ApplicationMain)getActivity().getApplication()).SetPDInfo(mPdInfo);
		       if(data.getString("levelUpYN").equals("Y")){
		           // These values are captured as finals because the nested dialog listeners use
		           // them after this method has returned.
		           level = Integer.toString(dataReault.getInt("talkingCompleteLevel"));
		           type = dataArchive.getString("archiveType");
		           thumnail = dataArchive.getString("thumbnail");
		           title = dataArchive.getString("title");
		           date = dataArchive.getString("regdate");
		           contentsUrl = dataArchive.getString("archiveUrl");
		           int seq = dataArchive.getInt("seq");
		           String profileImg = dataReault.getString("faceimg");
		           String rewardExp = Integer.toString(data.getInt("rewardExp"));
		           String rewardCookie = Integer.toString(data.getInt("rewardCookie"));
		           final talkingSuccessLevelUp dialog = new talkingSuccessLevelUp(getActivity(),rootView.getContext(), profileImg, rewardExp, rewardCookie);
		           ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
		           params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		           params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		           dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
		           dialog.show();
		           dialog.setListener("left", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens a second level-up dialog over the first. Setting popup_click_flag
						// before dismissing the first dialog keeps its dismiss listener from
						// navigating away underneath the new one.
						final talkingLevelUpDialog dialogL = new talkingLevelUpDialog(getActivity(),rootView.getContext(), level,type);
						ViewGroup.LayoutParams params = dialogL.getWindow().getAttributes();
						params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						params.height = ViewGroup.LayoutParams.MATCH_PARENT;
						dialogL.getWindow().setAttributes((WindowManager.LayoutParams) params);
						dialogL.show();
						dialogL.setListener("left", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Chooses what ArchiveDetailActivity displays. imgYN is true only
								// for type "PH". contentsURL is the archive URL for "VO" and "PH"
								// and the thumbnail for any other type. For example, type "VO"
								// sends imgYN false and contentsURL equal to archiveUrl, while
								// videoURL is always archiveUrl.
								boolean imgYN = false;
								if(type.equals("PH")){
									imgYN = true; 
								}
								
								String imgURL = thumnail;
								if(type.equals("VO") || type.equals("PH")){
									imgURL = contentsUrl;
								}
								Intent intent = new Intent(getActivity(), ArchiveDetailActivity.class);
								intent.putExtra("title", title);
								intent.putExtra("date", date);
								intent.putExtra("imgYN", imgYN);
								intent.putExtra("desc", "");
								intent.putExtra("contentsURL", imgURL);
								intent.putExtra("videoURL", contentsUrl);
								intent.putExtra("type", type);
								intent.putExtra("signURL", signImg);
								intent.putExtra("rookieNum", mRookieID + "");
				                getActivity().startActivity(intent);
							}
						}, "right", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((MainActivity)getActivity()).toggleView("talking", false);
								dialogL.dismiss();
							}
						},"middle", new View.OnClickListener() {	
							@Override
							public void onClick(View v) {
							}
						});    
						popup_click_flag = true;
						dialog.dismiss();
					}
		        });
                // The flag is reset after show() and before the dismiss listener is attached, so a
                // close by back or outside touch navigates back to the talking page.
                popup_click_flag = false;
		        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(!popup_click_flag){
							((MainActivity)getActivity()).toggleView("talking", false);
							dialog.dismiss();
						}
					}
				});
		       }else{
		           String profileImg = dataReault.getString("faceimg");
		           String rewardExp = Integer.toString(data.getInt("rewardExp"));
		           String rewardCookie = Integer.toString(data.getInt("rewardCookie"));
		           final talkingSuccessDialog dialog = new talkingSuccessDialog(getActivity(),rootView.getContext(), profileImg, rewardExp, rewardCookie);
		           ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
		           params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		           params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		           dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
		           dialog.show();
		           popup_click_flag = false;
		           dialog.setListener("left", new View.OnClickListener() {
	               @Override
	               public void onClick(View v) {
	            	   popup_click_flag = true;
	            	   // With no talking keys left, the key-lack dialog opens instead of
	            	   // navigating. For example, a talkingKeyCnt of 0 leads to key_lack_popup,
	            	   // and 2 leads to toggleView("talking_detail").
	            	   if(talkingKeyCnt <= 0){
	            		   dialog.dismiss();	
	            		   key_lack_popup();
	            	   }
	            	   else{
	            		   dialog.dismiss();       
	            		   ((MainActivity)getActivity()).toggleView("talking_detail", false);
	                   }
	               }
	           }, "right", new View.OnClickListener() {
	               @Override
	               public void onClick(View v) {
	            	   popup_click_flag = true;
	                   ((MainActivity)getActivity()).mRookieID2 = mRookieID;
	                   ((MainActivity)getActivity()).toggleView("talking", false);
	                   dialog.dismiss();
	               }
	           });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(!popup_click_flag){
							((MainActivity)getActivity()).toggleView("talking", false);
						}
					}
				});
		       }
		    }else{
		        //실패
		        String profileImg = dataReault.getString("faceimg");
		        // The failure dialog offers the same two buttons and the same key-count check as
		        // the plain success dialog, with only the profile image taken from the reply.
		        final talkingFailDialog dialog = new talkingFailDialog(getActivity(),rootView.getContext(), profileImg);
		        ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
		        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		        dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
		        dialog.show();
		        popup_click_flag = false;
		        dialog.setListener("left", new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	popup_click_flag = true;
		            	   if(talkingKeyCnt <= 0){
		            		   dialog.dismiss();	
		            		   key_lack_popup();
		            	   }
		            	   else{
		            		   dialog.dismiss();       
		            		   ((MainActivity)getActivity()).toggleView("talking_detail", false);
		                   }
		            }
		        }, "right", new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	popup_click_flag = true;
		                ((MainActivity)getActivity()).mRookieID2 = mRookieID;
		                ((MainActivity)getActivity()).toggleView("talking", false);
		                dialog.dismiss();
		            }
		        });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(!popup_click_flag){
							((MainActivity)getActivity()).toggleView("talking", false);
						}
						
					}
				});
		    }
		    // Grade values arrive as strings and are parsed to int. A higher grade wins over a
		    // higher grade level: for example, stored grade 2 level 3 with new grade 3 level 1
		    // shows the "class" dialog, while new grade 2 level 4 shows the "level" dialog with
		    // "4" and "2". Equal or lower values show nothing. The stored grade and level are not
		    // changed here.
		    JSONObject pdGradeData = data.getJSONObject("pdGradeData");
		    
			int new_GradeLevel = Integer.parseInt(pdGradeData.getString("pdGradeLevel"));
			int new_Grade = Integer.parseInt(pdGradeData.getString("pdGrade"));
			String new_GradeName = pdGradeData.getString("pdGradeNameEN");
			
			if(new_Grade > mPdInfo.pdGrade){
	            LevelUpDialog dialog = new LevelUpDialog(getActivity(),getActivity());
	            dialog.show();
	            dialog.setData("class",new_GradeName.toLowerCase(), "");
			}else if(new_GradeLevel > mPdInfo.pdGradeLevel){
			    LevelUpDialog dialog = new LevelUpDialog(getActivity(),getActivity());
                dialog.show();
                dialog.setData("level",String.valueOf(new_GradeLevel), String.valueOf(mPdInfo.pdGrade));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The OK button stores a product code under "VOD_PRODUCT_CODE", sets MainActivity.pageName to
	 * "talking" and opens the store page. Cancel returns to the talking page. Both buttons are
	 * public fields of keyLackDialog and are wired directly.
	 */
	private void key_lack_popup() {
		final keyLackDialog dialog = new keyLackDialog(getActivity(),rootView.getContext());
		ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
		dialog.show();
		
		dialog.okBtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            dialog.dismiss();       
	            SharedPref.setUserInfo("VOD_PRODUCT_CODE"	, "GI141029004", getActivity());
	            ((MainActivity)getActivity()).pageName = "talking";
	            ((MainActivity)getActivity()).toggleView("store", true);
	        }
	    	});
	   
	   	dialog.cancleBtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            dialog.dismiss();       
	            ((MainActivity)getActivity()).toggleView("talking", false);        
	        }
	    	});
		 return;
	}
	/**
	 * Reads only errCode, plus errMsg when the code is not 100. Unreadable JSON or any other
	 * exception sets code 999 with the invalid-input message, which sends the listener to onError.
	 */
	private void parseRookieResultInfo(String result) {
		CLog.i(TAG, "[RookiesDetailActivity] parse Rookie Casting Info : " + result);
		System.out.println("******************* 제출하기 결과 **********************");
		try {
			JSONObject object = new JSONObject(result); 
			mTaskError.code = object.getInt("errCode");		// 에러코드
			if (mTaskError.code != 100) {
				mTaskError.message = object.getString("errMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.msg_invalid_input);
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.msg_invalid_input);
		}
	}		
	private void initControls(){
		//talking level progress bar
		mProgressLevel = (AnimatingProgressBar) rootView.findViewById(R.id.fragment_rookiesdetail_progress);
          // The level bar is reset to 0 here and filled later by parseResultList once the quiz
          // data arrives.
          mProgressLevel.setInit(Util.dipToPixel(getActivity(), 26.0f), Util.dipToPixel(getActivity(), 295.0f), R.drawable.pg_exp_bar_bg);
          mProgressLevel.setProgress(0);
          mProgressLevel.setProgressBG(R.drawable.pg_exp_bar_bg);
          
      option1 = (RadioButton)rootView.findViewById(R.id.fragment_rookiesdetail_radio1);
      option2 = (RadioButton)rootView.findViewById(R.id.fragment_rookiesdetail_radio2);
      option3 = (RadioButton)rootView.findViewById(R.id.fragment_rookiesdetail_radio3);
      option4 = (RadioButton)rootView.findViewById(R.id.fragment_rookiesdetail_radio4);
      option5 = (RadioButton)rootView.findViewById(R.id.fragment_rookiesdetail_radio5);
      Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"fonts/"+getString(R.string.str_font_path));
      option1.setTypeface(tf);
      option2.setTypeface(tf);
      option3.setTypeface(tf);
      option4.setTypeface(tf);
      option5.setTypeface(tf);
      
      option1.setOnClickListener(optionOnClickListener);
      option2.setOnClickListener(optionOnClickListener);
      option3.setOnClickListener(optionOnClickListener);
      option4.setOnClickListener(optionOnClickListener);
      option5.setOnClickListener(optionOnClickListener);
      // Checking option1 in code does not fire the click listener, so currentSelect stays 0 until
      // the user taps an option, and the reply button asks for a choice until then.
      option1.setChecked(true);
      
      
      
      imgRookieThum = (ImageView)rootView.findViewById(R.id.item_rookieslist_img_rookie_thumbnail);
      quizImg = (ImageView)rootView.findViewById(R.id.fragment_rookiesdetail_icon5);
      txt_tail = (BasicTextView)rootView.findViewById(R.id.fragment_rookiesdetail_rookie_name_tail);
      txtRookieName = (BasicTextView)rootView.findViewById(R.id.fragment_rookiesdetail_rookie_name);
      txtLevel = (BasicTextView)rootView.findViewById(R.id.fragment_rookiesdetail_label7);
      txtLevelPer = (BasicTextView)rootView.findViewById(R.id.fragment_rookiesdetail_rookie_label5);
      txtTalkingNum = (BasicTextView)rootView.findViewById(R.id.fragment_rookiesdetail_label2);
      txtQuiz = (BasicTextView)rootView.findViewById(R.id.fragment_rookiesdetail_quiz);
      
      mHoloCircularProgressBar = (HoloCircularProgressBar)rootView.findViewById(R.id.fragment_rookiesdetail_holoCircularProgressBar);
      int progressColor = Color.rgb(175, 66, 229);
      mHoloCircularProgressBar.setProgressColor(progressColor);
      progressColor = Color.rgb(33, 33, 33);
      mHoloCircularProgressBar.setProgressBackgroundColor(progressColor);
      // The first call runs a zero-length pass to 0. Its end callback sees isFirst true, shows no
      // dialog and clears isFirst. The second call replaces mProgressBarAnimator with a 30000 ms
      // pass to 1.0. When that pass ends with isFinished still true, the timeout failure dialog
      // opens.
      animate(mHoloCircularProgressBar, null, 0.0f, 0);
      mHoloCircularProgressBar.setMarkerProgress(0.0f);
      animate(mHoloCircularProgressBar, null, 1.0f, 30000);
      mHoloCircularProgressBar.setMarkerProgress(1.00f);
      mHoloCircularProgressBar.setMarkerEnabled(false);
      
      final BasicTextView tv_timer30 =  (BasicTextView)rootView.findViewById(R.id.fragment_rookiesdetail_talking_time);
      cnt_down = 30;
      // Counts down on the Timer thread once per second after a one-second delay, and posts the
      // label update to the UI thread. It vibrates for 300 ms when the count reaches 10, 7 and 3.
      // The timer cancels itself when the count reaches 0, so the label stops at 0.
      mTask = new TimerTask(){
          
          @Override 
          public void run() { 
                  cnt_down--; 
                  getActivity().runOnUiThread(new Runnable() {
                      public void run() {
                          if(cnt_down == 10){
                              Vibrator vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                              vibrator.vibrate(300);
                          }
                          if(cnt_down == 7){
                              Vibrator vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                              vibrator.vibrate(300);
                          }
                          if(cnt_down == 3){
                              Vibrator vibrator = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                              vibrator.vibrate(300);
                          }
                          tv_timer30.setText("" + cnt_down); 
                      }
                  });
                  if(cnt_down == 0){ 
                	  mTimer.cancel(); 
                  }
           }
      };
      mTimer = new Timer();
      mTimer.schedule(mTask, 1000, 1000);
      
      BasicTextView pageTitle = (BasicTextView)rootView.findViewById(R.id.common_base_title_tv);
      pageTitle.setText("TALKING");
	}
		
	/**
	 * Resets all five options to the unselected drawable and grey text, then highlights the tapped
	 * one and records its number. An id outside the five cases leaves everything unselected but
	 * keeps the previous currentSelect.
	 */
	View.OnClickListener optionOnClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			option1.setButtonDrawable(R.drawable.rd_quiz_store5);
			option1.setTextColor(Color.rgb(114, 114, 114));
			option2.setButtonDrawable(R.drawable.rd_quiz_store5);
			option2.setTextColor(Color.rgb(114, 114, 114));
			option3.setButtonDrawable(R.drawable.rd_quiz_store5);
			option3.setTextColor(Color.rgb(114, 114, 114));
			option4.setButtonDrawable(R.drawable.rd_quiz_store5);
			option4.setTextColor(Color.rgb(114, 114, 114));
			option5.setButtonDrawable(R.drawable.rd_quiz_store5);
			option5.setTextColor(Color.rgb(114, 114, 114));
			switch(v.getId()){
			case R.id.fragment_rookiesdetail_radio1:
				option1.setButtonDrawable(R.drawable.rd_quiz_store5_off);
				option1.setTextColor(Color.rgb(255, 62, 121));
				currentSelect = 1;
				break;
			case R.id.fragment_rookiesdetail_radio2:
				option2.setButtonDrawable(R.drawable.rd_quiz_store5_off);
				option2.setTextColor(Color.rgb(255, 62, 121));
				currentSelect = 2;
				break;
			case R.id.fragment_rookiesdetail_radio3:
				option3.setButtonDrawable(R.drawable.rd_quiz_store5_off);
				option3.setTextColor(Color.rgb(255, 62, 121));
				currentSelect = 3;
				break;
			case R.id.fragment_rookiesdetail_radio4:
				option4.setButtonDrawable(R.drawable.rd_quiz_store5_off);
				option4.setTextColor(Color.rgb(255, 62, 121));
				currentSelect = 4;
				break;
			case R.id.fragment_rookiesdetail_radio5:
				option5.setButtonDrawable(R.drawable.rd_quiz_store5_off);
				option5.setTextColor(Color.rgb(255, 62, 121));
				currentSelect = 5;
				break;
			}
			CLog.i(TAG, "[RadioButton] RadioButton-"+v.getId());
		}
	};
	
	/**
	 * Replaces mProgressBarAnimator with a new animator on the bar's "progress" property toward
	 * the given value, so only the latest call can be cancelled through the field. The update
	 * listener copies each animated value into the bar. The end callback snaps the bar to the
	 * target, clears isFirst, and opens the timeout dialog only when isFinished is true and
	 * isFirst is still false.
	 */
	private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener,
	           final float progress, final int duration) {

	       mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
	       mProgressBarAnimator.setDuration(duration);

	       mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

	           @Override
	           public void onAnimationCancel(Animator animation) {
	               // end() makes a cancel also run onAnimationEnd. Callers clear isFinished before
	               // cancelling so that this path shows no dialog.
	               animation.end();
	           }

	           @Override
	           public void onAnimationEnd(Animator animation) {
	               if(isFinished && !isFirst){ 
	            	   String profileImg = faceImg;
		               final talkingFailDialog dialog = new talkingFailDialog(getActivity(),rootView.getContext(), profileImg);
		               ViewGroup.LayoutParams params = dialog.getWindow().getAttributes();
		               params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		               params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		               dialog.getWindow().setAttributes((WindowManager.LayoutParams) params);
		               dialog.show();
		               dialog.setListener("left", new View.OnClickListener() {
		                   @Override
		                   public void onClick(View v) {
		                       ((MainActivity)getActivity()).toggleView("talking_detail", false);
		                       dialog.dismiss();
		                   }
		               }, "right", new View.OnClickListener() {
		                   @Override
		                   public void onClick(View v) {
		                       ((MainActivity)getActivity()).toggleView("talking", false);
		                       dialog.dismiss();
		                   }
		               });
               }
	               CLog.i(TAG, "[onAnimationEnd] onAnimationEnd-" + duration);
	               progressBar.setProgress(progress);
	               isFirst = false;
	           }

	           @Override
	           public void onAnimationRepeat(Animator animation) {
	           }

	           @Override
	           public void onAnimationStart(Animator animation) {
	           }
	       });

	       if (listener != null) {
	           mProgressBarAnimator.addListener(listener);
	       }

	       mProgressBarAnimator.reverse();
	       mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	           @Override
	           public void onAnimationUpdate(ValueAnimator animation) {
	               progressBar.setProgress((Float) animation.getAnimatedValue());
	           }
	       });
	       progressBar.setMarkerProgress(progress);
	       mProgressBarAnimator.start();
	   }
	
  
 
  
  /**
   * Stops both countdowns when the fragment goes away. isFinished is cleared and isFirst set back
   * to true before the cancel so the resulting end callback opens no failure dialog.
   */
  @Override
	public void onDestroy() {
      super.onDestroy();
		if(mProgressBarAnimator!=null){
			isFinished = false;
			isFirst = true;
	    	mProgressBarAnimator.cancel();
		}
      if(mTimer!=null){
          mTimer.cancel();
      }
	}
}
