/*
 * Shows the result of one earlier talking quiz for a rookie, loaded from the server. onCreateView
 * reads the rookie id and quiz numbers from the host MainActivity and builds the loader, DataTask,
 * callbacks and progress dialog. It then binds the views in initControls, wires the navigation
 * buttons and calls requestServerData. The reply reaches mDataCompleteListener, which hands the
 * JSON to parseResultList to fill the views and set mTaskError.code. That code decides whether the
 * result counts as success, and either way the loader is torn down and the dialog dismissed.
 */
package com.sm.rookies.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.androidquery.AQuery;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.AnimatingProgressBar;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkingHistoryResultFragment extends Fragment {
	private final String TAG = TalkingHistoryResultFragment.class.getSimpleName();
	private LoaderManager mLm;
	DataTask mDataTask;
	DataCallbacks mDataCallbacks;
	CustomProgressDialog mProgress;
	private DataTask.TaskError mTaskError;
	private AnimatingProgressBar mProgressLevel;
	
	ImageView imgRookieThum;
	ImageView quizImg;
	BasicTextView txtRookieName  ;
	BasicTextView txt_tail  ;
	BasicTextView txtLevel  ;
	BasicTextView txtLevelPer ;
	BasicTextView txtTalkingNum ;
	BasicTextView txtQuiz ;
	RadioButton option1;
	RadioButton option2;
	RadioButton option3;
	RadioButton option4;
	RadioButton option5;
	
	View rootView;
	private String SuccessYN = "N";
	
	public int mRookieID = 	0;
	public int mQuizNum = 	0;
	public int mQuizTxt = 	0;
	public int currentSelect = 	0;
	
	
	public Boolean isFinished = true;
	public Boolean isFirst = true;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView =inflater.inflate(R.layout.fragment_talking_history_result, container,false);	
		
		// The host must be MainActivity, or these casts throw ClassCastException; the three values
		// are copied once here and are not re-read later.
		mRookieID = ((MainActivity)getActivity()).mRookieID;
		mQuizNum = ((MainActivity)getActivity()).mQuizNum;
		mQuizTxt = ((MainActivity)getActivity()).mQuizTxt;
		
		//서버 데이터처리
		mLm = getActivity().getSupportLoaderManager();
		mDataTask = new DataTask(getActivity());
		mDataCallbacks = new DataCallbacks(mDataTask, this.mDataCompleteListener);
		
		// Loader id 1 is the same id that both listener branches destroy, so the two must stay in
		// step.
		mLm.restartLoader(1, null, mDataCallbacks);
		// mTaskError and mProgress must exist before requestServerData runs, because it calls
		// show() and Init() on them.
		mTaskError = new DataTask.TaskError();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
	
		
		// Views must be bound before the server reply arrives, since parseResultList writes
		// straight into these fields.
		initControls();

		
		//btns
		UButton backBtn = (UButton)rootView.findViewById(R.id.btn_back);
		// Both back buttons return through toggleView with "talking_history", while the menu
		// button passes an empty string.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).toggleView("talking_history", false);
			}
		});
		
		
		UButton historyBack = (UButton)rootView.findViewById(R.id.btn_history_back);
		historyBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).toggleView("talking_history", false);
			}
		});
		
		UButton menuBtn = (UButton)rootView.findViewById(R.id.btn_menu);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).toggleView("", false);
			}
		});
		
		
		requestServerData();
		
		return rootView;
	}
	

	@Override
	public void onResume() {
		CLog.i(TAG, "[onResume] onResume onResume onResume onResume1");

		super.onResume();
		
	}
	
	
	
	private void parseResultList(String result) throws JSONException {
		
		CLog.i(TAG, "[RookiesListActivity] parse Rookie Listgggggggggggggggggggggggggg - "+result);
		
		
			try {
				JSONObject object = new JSONObject(result);
				mTaskError.code = object.getInt("errCode");
				// Any errCode other than 100 counts as an error; only then is errMsg read, and no
				// views are touched.
				if(mTaskError.code !=100) {
					mTaskError.message = object.getString("errMsg");
					
				} else {
					
					JSONObject data = object.getJSONObject("data");
					JSONObject objData = data.getJSONObject("topData");
					
					AQuery aq = new AQuery(getActivity());
					aq.id(imgRookieThum).image(objData.getString("listImg"),true, true, 0,0 );
					
				    Prefs prefs = Prefs.getInstance(getActivity());
				    // Language 0 appends the suffix string to the English name in txtRookieName;
				    // language 1 shows the suffix alone and moves the name into txt_tail; any
				    // other value leaves both texts unchanged.
				    if(prefs.getLanguage() == 0 ){
				    	txtRookieName.setText(objData.getString("nameEng")+getString(R.string.rookie_history_fin_ko));
				    	
				    } else if(prefs.getLanguage() == 1 ){	
				    	txtRookieName.setText(getString(R.string.rookie_history_fin_ko)  );
				    	txt_tail.setText(getString(R.string.rookie_history_want_to_meet)+" "+objData.getString("nameEng")  );
				    }
				   
					
					txtLevel.setText( Integer.toString(objData.getInt("talkingLevel") ) );
					txtLevelPer.setText( Integer.toString(objData.getInt("successCnt") ) + "/" + Integer.toString(objData.getInt("totalQuizCnt") ) );
					// This count comes from the value MainActivity held at creation, not from the
					// server reply.
					txtTalkingNum.setText( Integer.toString(mQuizTxt));
					
					JSONObject objQuiz = data.getJSONObject("quizData");
					
					option1.setText( " "+objQuiz.getString("option1"));
					option2.setText( " "+objQuiz.getString("option2"));
					option3.setText( " "+objQuiz.getString("option3"));
					option4.setText( " "+objQuiz.getString("option4"));
					option5.setText( " "+objQuiz.getString("option5"));
					txtQuiz.setText( objQuiz.getString("question" ));
					
					aq.id(quizImg).image(objQuiz.getString("quizImg"),true, true, 0,0 );
					
					// The bar is scaled to 83 with integer division, so 3 successes out of 6 gives
					// 249 / 6 = 41. A totalQuizCnt of 0 throws ArithmeticException, which the
					// general catch turns into code 999 after the earlier views are already
					// filled.
					mProgressLevel.setProgress( (objData.getInt("successCnt")*83)/ objData.getInt("totalQuizCnt") ); 
					
					// Answers 1 to 5 mark the matching option with the x icon and pink text; any
					// other value marks no option.
					int ans = objQuiz.getInt("answer");
					switch(ans){
					case 1:
						option1.setButtonDrawable(R.drawable.radio_icon_x);
						option1.setTextColor(Color.rgb(255, 62, 121)); 
						break;
					case 2:
						option2.setButtonDrawable(R.drawable.radio_icon_x);
						option2.setTextColor(Color.rgb(255, 62, 121)); 
						break;
					case 3:
						option3.setButtonDrawable(R.drawable.radio_icon_x);
						option3.setTextColor(Color.rgb(255, 62, 121)); 
						break;
					case 4:
						option4.setButtonDrawable(R.drawable.radio_icon_x);
						option4.setTextColor(Color.rgb(255, 62, 121)); 
						break;
					case 5:
						option5.setButtonDrawable(R.drawable.radio_icon_x);
						option5.setTextColor(Color.rgb(255, 62, 121)); 
						break;
					}
					
					Util.googleAnalytics("Talking_History_Detail_"+objData.getString("nameEng"), getActivity() );
					
					
			
				}
		

			} catch (JSONException e) {
				e.printStackTrace();
				mTaskError.code = 999;
			}catch (Exception e) {
				e.printStackTrace();
				mTaskError.code = 999;
			}
			

	
	}
	private void requestServerData() {
		mProgress.show();
		mTaskError.Init();
		mDataTask.clearConnectData();

		DataValues connData = new DataValues();
		HashMap<String, String> params = new HashMap<String, String>();
		
		// The request names the rookie and the quiz sequence, both taken from MainActivity in
		// onCreateView.
		params.put("rookie", Integer.toString(mRookieID)  );
		params.put("seq", Integer.toString(mQuizNum) );

		connData.put("parmas", params);
		
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		// Language 0 sends "kr" and 1 sends "en"; any other value leaves strLanguage as it was
		// initialised.
		if(prefs.getLanguage() == 0 ){
			strLanguage = "kr";
		} else if(prefs.getLanguage() == 1 ){
			strLanguage = "en";
		}
		
		// The pd number and login token sent as headers come from the application object's PD
		// info.
		RookiesData.newMyPDInfo pd = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		
		String url = RookiesURL.ROOKIE_TALKING_ANSWER;
		connData.put("url", url);
		CLog.i(TAG,"[RookiesDetailActivity] request Server Data - url : " + url  );
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("lngCode", strLanguage);
		mDataTask.setHeaderData("pdNumber", pd.pdNumber); 
		mDataTask.setHeaderData("token", pd.loginToken); 
		
		mDataTask.setConnectData(connData);
		// The DataTask was handed to mDataCallbacks at creation, so forceLoad starts the request
		// and its reply arrives at mDataCompleteListener.
		mDataTask.forceLoad();
	}
	
	/**
	 * Success is judged by the code that parseResultList leaves in mTaskError, not by the
	 * transport result alone.
	 */
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener(){
		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG,"[RookiesDetailActivity] Success Server Casting Data" + result );
			parseResultList(result);

			// Both branches destroy loader 1 and dismiss the dialog; the only difference is that
			// the error branch logs an error line.
			if (mTaskError.code == 100) {
				mLm.destroyLoader(1);
				mProgress.dismiss();
			} else {
				onError();
			}
		}
		// onError is reached from onSuccess on a non-100 code as well as from any caller of this
		// listener.
		public void onError() {
			CLog.i(TAG,"[RookiesDetailActivity] Error Server Casting Data" );
			mProgress.dismiss();
			mLm.destroyLoader(1);
		}
	};

	private void initControls(){
		mProgressLevel= (AnimatingProgressBar)rootView.findViewById(R.id.progress_level);
		// The two sizes are given in dp and converted to pixels for the current screen before the
		// bar starts empty.
		mProgressLevel.setInit(Util.dipToPixel(getActivity(), 26.0F), Util.dipToPixel(getActivity(), 295.0F), R.drawable.progress_bg_talking);
		mProgressLevel.setProgress(0);
		mProgressLevel.setProgressBG(R.drawable.progress_bg_talking);
		
		option1 = (RadioButton)rootView.findViewById(R.id.rb_one);
		option2 = (RadioButton)rootView.findViewById(R.id.rb_two);
		option3 = (RadioButton)rootView.findViewById(R.id.rb_three);
		option4 = (RadioButton)rootView.findViewById(R.id.rb_four);
		option5 = (RadioButton)rootView.findViewById(R.id.rb_five);
	
		// The font file name comes from a string resource under the assets fonts folder, and the
		// same typeface is applied to all five options.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/"+getString(R.string.default_font_name)  );
		option1.setTypeface(tf);
		option2.setTypeface(tf );
		option3.setTypeface(tf);
		option4.setTypeface(tf );
		option5.setTypeface(tf);
		
		imgRookieThum = (ImageView)rootView.findViewById(R.id.img_rookie_thum);
		quizImg = (ImageView)rootView.findViewById(R.id.quiz_img);
		txt_tail  = (BasicTextView) rootView.findViewById(R.id.txt_tail);
		txtRookieName  = (BasicTextView) rootView.findViewById(R.id.txt_rookie_name);
		txtLevel  = (BasicTextView) rootView.findViewById(R.id.txt_level);
		txtLevelPer  = (BasicTextView) rootView.findViewById(R.id.txt_level_percent);
		txtTalkingNum  = (BasicTextView) rootView.findViewById(R.id.txt_talking_num);
		txtQuiz  = (BasicTextView) rootView.findViewById(R.id.txt_quiz);
		BasicTextView cast  = (BasicTextView) rootView.findViewById(R.id.txt_cast);
		
		// This label is fixed text and does not follow the language setting.
		cast.setText("TALKING");
	}
}
