/*
 * Lets the user view and edit their PD nickname and memo. onCreateView takes the PD info from the
 * application, then getPdInfo asks the server for the current values and fills the two fields. All
 * button clicks run through one shared listener: the duplicate-check and save buttons validate the
 * nickname (and the memo on save) locally before checkNick or saveInfo send it, while back and
 * cancel hide the keyboard and switch views through MainActivity. Each of the three requests shows
 * the shared progress dialog, registers its callbacks under loader id 0 and dismisses the dialog
 * when a reply arrives.
 */
package com.sm.rookies.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.NickCheckDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomEditText;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPDInfoFragment extends Fragment {
	View rootView;
	
	Prefs mPrefs;
	/**
	 * Set by both the nickname check and the save result; the save reply reads it to decide
	 * whether the saved dialog and the return to the PD page follow.
	 */
	Boolean bNickCheckResult = false;
	
	UButton clearNickBtn;
	UButton cancelBtn;
	
	CustomEditText nickEt;
	CustomEditText memoEt;
	BasicTextView txtMemoCnt;
	CustomProgressDialog mProgress;
	
	/**
	 * Supplies pdNumber and loginToken for the request headers of getPdInfo and saveInfo; read
	 * once in onCreateView.
	 */
	private RookiesData.newMyPDInfo mPdInfo = null;
	/**
	 * The activity's loader manager; every request in this class runs under loader id 0 on it.
	 */
	private LoaderManager mLm;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.setting_pdinfo_content, container, false);        
		
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		mLm = getActivity().getSupportLoaderManager();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		mPrefs = Prefs.getInstance(getActivity());
		
		// initListeners comes first because initControls passes relativeLayoutClickListener to six
		// buttons.
		initListeners();
		initControls();
		
		getPdInfo();
		
		return rootView;
	}
	
	private void getPdInfo() {
	    	// The progress dialog stays up until the callback dismisses it; the null-result branch
	    	// dismisses it without destroying the loader.
	    	mProgress.show();
	    	DataTask dataTask = new DataTask(this.getActivity());
	    	
	    	Prefs prefs = Prefs.getInstance(getActivity());
	    	
	    	DataValues connData = new DataValues();
	    	connData.put("url", RookiesURL.PDPAGE_URL);
	    	
	    	// Headers carry pdNumber, a language string from Util.languageStr and the login token;
	    	// the URL is the PD page endpoint.
	    	dataTask.setHeader(true);
	    	dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
	    	dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
	    	dataTask.setHeaderData("token", mPdInfo.loginToken);
	    	dataTask.setConnectData(connData);
	    	
	    	DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int resultCode, String result)  throws JSONException {
				Log.d("------------", "result "+resultCode+" : " + result);
				
				// A null result means no body arrived; the fields keep whatever text they had.
				if (result == null) {
					mProgress.dismiss();
				} else {
					JSONObject obj = new JSONObject(result);
				
					// Only a successYN of "Y" fills the fields; the nested pdInfo arrives as a
					// JSON string and is parsed a second time to read nickname and pdMemo. Any
					// other value leaves the fields untouched but still releases the loader and
					// dialog.
					if (obj.getString("successYN").equals("Y")) {
						String pdInfo = obj.getString("pdInfo");
						
						JSONObject objdInfo = new JSONObject(pdInfo);
						
						// 닉네임 설정
						nickEt.setText(objdInfo.getString("nickname"));
						
						// 메세지 설정
						memoEt.setText(objdInfo.getString("pdMemo"));
						
					}
					
					// Destroying loader 0 ends this request's registration, so the next request
					// starts a fresh loader under the same id.
					mLm.destroyLoader(0);
					mProgress.dismiss();
				}
			}
	    	});
	    	
	    	// restartLoader registers dataCallbacks under id 0, replacing any loader already
	    	// there, and forceLoad then starts the task.
	    	mLm.restartLoader(0, null, dataCallbacks);
		dataTask.forceLoad();
	}
	
	private void initControls(){
		BasicTextView titleTv = (BasicTextView)rootView.findViewById(R.id.txtTitle);
		titleTv.setText(getString(R.string.setting_pd_info_title));
		
		txtMemoCnt = (BasicTextView)rootView.findViewById(R.id.txt_memo_cnt);
		
		UButton backBtn = (UButton)rootView.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(relativeLayoutClickListener);
		
		UButton menuBtn = (UButton)rootView.findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
		
		UButton saveBtn = (UButton)rootView.findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(relativeLayoutClickListener);
		
		UButton dupChkBtn = (UButton)rootView.findViewById(R.id.dupChkBtn);
		dupChkBtn.setOnClickListener(relativeLayoutClickListener);
		
		cancelBtn = (UButton)rootView.findViewById(R.id.cancelBtn);
		cancelBtn.setOnClickListener(relativeLayoutClickListener);
		
		
		clearNickBtn = (UButton)rootView.findViewById(R.id.nickClear);
		clearNickBtn.setOnClickListener(relativeLayoutClickListener);
		
		nickEt = (CustomEditText)rootView.findViewById(R.id.profileEdt);
		nickEt.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	
		    	// A non-empty nickname shows the clear button in its active look; an empty field
		    	// hides it, including after the nickClear button empties the text.
		    	if (s.length() != 0) {
		    		clearNickBtn.setVisibility(View.VISIBLE);
		    		clearNickBtn.setBackgroundResource(R.drawable.btn_clear_nick_active);
		    	} else {
		    		clearNickBtn.setVisibility(View.GONE);
		    	}
		    	
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		    public void onTextChanged(CharSequence s, int start, int before, int count){}
		});

		
		nickEt.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) 
		    {
		        if(hasFocus)
		        {
		        	if (nickEt.getText().length() != 0)
		        	{
						nickEt.setBackgroundResource(R.drawable.input_nick_focused);
						clearNickBtn.setVisibility(View.VISIBLE);
						clearNickBtn.setBackgroundResource(R.drawable.btn_clear_nick_active);
		        	}
		        	else
		        	{
		        		nickEt.setBackgroundResource(R.drawable.input_nick_focused);
		        		clearNickBtn.setVisibility(View.GONE);
		    			clearNickBtn.setBackgroundResource(R.drawable.btn_clear_nick_normal);
		        	}
		            
		        }
		        else
		        {
		        	if (nickEt.getText().length() != 0)
		        	{
						nickEt.setBackgroundResource(R.drawable.input_nick_normal);
						clearNickBtn.setVisibility(View.VISIBLE);
						clearNickBtn.setBackgroundResource(R.drawable.btn_clear_nick_normal);
		        	}
		        	else
		        	{
						nickEt.setBackgroundResource(R.drawable.input_nick_normal);
						clearNickBtn.setVisibility(View.GONE);
						clearNickBtn.setBackgroundResource(R.drawable.btn_clear_nick_normal);
		        	}
		        }
		    }
		});
		
		memoEt = (CustomEditText)rootView.findViewById(R.id.profileEdt_02);
		memoEt.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	
		    	// The counter updates only for lengths 0 to 50; at 51 or more it keeps the last
		    	// value shown. For example, 12 characters display "12/50" with the count in colour
		    	// #a33ed5.
		    	if (s.length() < 51) {
					String nickCheck = String.format("<font color = '#a33ed5'>"+Integer.toString(s.length())+"</font>/50");
					txtMemoCnt.setText(Html.fromHtml(nickCheck));
		    	} 
		    	
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
		    public void onTextChanged(CharSequence s, int start, int before, int count){}
		});
		
		nickEt.setOnFocusChangeListener(new View.OnFocusChangeListener() 
		{
		    @Override
		    public void onFocusChange(View v, boolean hasFocus) 
		    {
		        if(hasFocus)
		        {
		        }
		        else
		        {
		        }
		    }
		});
		
	}
	
	private void initListeners() {
		relativeLayoutClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.backBtn:
				{
					// The keyboard is hidden through nickEt's window token before switching views
					// so it does not stay open over the next screen.
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(nickEt.getWindowToken(), 0);
					
					// settingPdInfoFlag picks the destination: true returns to the settings view,
					// false to the PD page; cancel follows the same rule.
					if(((MainActivity)getActivity()).settingPdInfoFlag){
						((MainActivity)getActivity()).toggleView("setting", false);
					} else {
						((MainActivity)getActivity()).toggleView("pdpage", false);
					}
					
				}
				break;
				
				case R.id.menuBtn:
				{
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(nickEt.getWindowToken(), 0);
					((MainActivity)getActivity()).toggleMainMenu();
				}
					break;
					
				case R.id.saveBtn:
				{
					// CommonUtil.getLength measures the nickname against a limit of 16; a longer
					// one shows the too-long dialog and stops before any request.
					if (CommonUtil.getLength(nickEt.getText().toString()) > 16) {
				       		MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
				       		mtd.show();
				       		mtd.setData(getString(R.string.setting_notice_title), "", getString(R.string.nick_too_long));
				       		return;
				        } 
				       
				      // The class is anchored at both ends and needs at least one character, so an
				      // empty nickname fails here with the invalid-characters message. Inside the
				      // brackets '|' is a literal, so the pipe is accepted too, along with digits,
				      // Latin letters, whitespace, Korean jamo, syllables from 가 to 힝 and the
				      // listed punctuation.
				      Pattern p = Pattern.compile("^[0-9|a-z|A-Z|\\s|ㄱ-ㅎ|ㅏ-ㅣ|가-힝|!#$%&(){|}~:;<=>?@*+,.^]+$");
				      Matcher m = p.matcher(nickEt.getText().toString());
				      if(!m.find()){
		        		   	MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
		        	    	mtd.show();
		        	    	mtd.setData(getString(R.string.setting_notice_title), "", getString(R.string.nick_invalid_chars));
		       		   	return;
				      }
				       
				      // The memo is optional: an empty memo skips validation, a non-empty one must
				      // match the same pattern, and a failure reuses the nickname's
				      // invalid-characters message.
				      if(!memoEt.getText().toString().isEmpty()){
				    	  Pattern memoPattern = Pattern.compile("^[0-9|a-z|A-Z|\\s|ㄱ-ㅎ|ㅏ-ㅣ|가-힝|!#$%&(){|}~:;<=>?@*+,.^]+$");
					      Matcher memoMather = memoPattern.matcher(memoEt.getText().toString());
					      if(!memoMather.find()){
			        		   	MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
			        	    	mtd.show();
			        	    	mtd.setData(getString(R.string.setting_notice_title), "", getString(R.string.nick_invalid_chars));
			       		   		return;
					      }
				      }
				      
				      
					// Saving does not depend on an earlier duplicate check; the validated text
					// goes straight to saveInfo.
					if (nickEt.length() != 0) {
						saveInfo(nickEt.getText().toString(), memoEt.getText().toString());

					}
				}
					break;
					
				case R.id.cancelBtn:
				{
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(nickEt.getWindowToken(), 0);
					if(((MainActivity)getActivity()).settingPdInfoFlag){
						((MainActivity)getActivity()).toggleView("setting", false);
					} else {
						((MainActivity)getActivity()).toggleView("pdpage", false);
					}
				}
				break;
				
				case R.id.nickClear:
				{
					// Clearing the text also fires the TextWatcher, which hides the button for the
					// empty field as well.
					nickEt.getText().clear();
					clearNickBtn.setVisibility(View.GONE);
					
				}
				break;
				
				case R.id.dupChkBtn:
					
					// Same length and character checks as save, so only a nickname that could be
					// saved is sent for the duplicate check.
					if (CommonUtil.getLength(nickEt.getText().toString()) > 16) {
			       		MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
			       		mtd.show();
			       		mtd.setData(getString(R.string.setting_notice_title), "", getString(R.string.nick_too_long));
			       		return;
					} 
					       
					Pattern p = Pattern.compile("^[0-9|a-z|A-Z|\\s|ㄱ-ㅎ|ㅏ-ㅣ|가-힝|!#$%&(){|}~:;<=>?@*+,.^]+$");
					Matcher m = p.matcher(nickEt.getText().toString());

					if(!m.find()){
		        		   	MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
		        	    		mtd.show();
		        	    		mtd.setData(getString(R.string.setting_notice_title), "", getString(R.string.nick_invalid_chars));
		       		       	return;
					}
					  
					if (nickEt.length() != 0) {
						checkNick(nickEt.getText().toString());
					}
					break;
				}
			}		
		};
	}
	
    /**
     * Sends the nickname to the nick-check endpoint under the "parmas" key with only a language
     * header, which here is the numeric preference as text (for example "0") rather than the
     * "kr"/"en" code used by the other requests.
     */
    private void checkNick(String nickName) {

    	mProgress.show();
    	
    	DataTask dataTask = new DataTask(this.getActivity());
    	DataValues connData = new DataValues();
    	connData.put("url", RookiesURL.NICK_CHECK_URL);
    	
    	HashMap<String, String> params = new HashMap<String, String>();
     	params.put("nickname", nickName);
     	connData.put("parmas", params);
      	
      	dataTask.setHeader(true);
      	dataTask.setHeaderData("lngCode", String.valueOf(mPrefs.getLanguage()));
      	dataTask.setConnectData(connData);
      	
      	DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {

    		@Override
    		public void onSuccess(int resultCode, String result)  throws JSONException {
    			Log.d("------------", "result "+resultCode+" : " + result);
    			
    			if (result == null) {
    				mProgress.dismiss();
    			} else {

            		JSONObject obj = new JSONObject(result);
    				
    				// The server's answer is stored in bNickCheckResult, then NickCheckDialog
    				// shows that result together with the nickname that was checked.
    				if (obj.getString("successYN").equals("Y")) {
    					bNickCheckResult = true;
    				} else {
    					bNickCheckResult = false;
    				}
    				
    				NickCheckDialog dialog = new NickCheckDialog(getActivity(), bNickCheckResult, nickName);
    				dialog.show();
    		    			
    				mLm.destroyLoader(0);
    				mProgress.dismiss();
    	    	}
    		}
  	});
      	
      	mLm.restartLoader(0, null, dataCallbacks);
      	dataTask.forceLoad();
      }

   /**
    * Sends the nickname and memo as nickname and pdMemo under "parmas", with the PD number, token
    * and a language header mapped 0 to "kr" and 1 to "en".
    */
   private void saveInfo(String nickName, String memo) {

	    mProgress.show();
	    	
	    DataTask dataTask = new DataTask(this.getActivity());
	    	
	    Prefs prefs;
	    prefs = Prefs.getInstance(getActivity());
	    /* 언어 설정값 */
	    String strLanguage = "";
	    	    
	    if (prefs.getLanguage() == 0) {
	    	strLanguage = "kr";
	    } else if (prefs.getLanguage() == 1) {
	    	strLanguage = "en";
	    } 
	    	
	    DataValues connData = new DataValues();
	    connData.put("url", RookiesURL.MODIFY_PD_INFO);

	    HashMap<String, String> params = new HashMap<String, String>();

		params.put("nickname", nickName);
		params.put("pdMemo", memo);
		connData.put("parmas", params);
	    	
	    dataTask.setHeader(true);
	    dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
	    dataTask.setHeaderData("lngCode", strLanguage);
	    dataTask.setHeaderData("token", mPdInfo.loginToken);
	    dataTask.setConnectData(connData);
	    	
	    DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int resultCode, String result)  throws JSONException {
				Log.d("------------", "result "+resultCode+" : " + result);
				
				if (result == null) {
					mProgress.dismiss();
				} else {
					
	                JSONObject obj = new JSONObject(result);
			    				
	    			// The completion dialog and navigation follow only when the server answered "Y".
	    			if (obj.getString("successYN").equals("Y")) {
	    				bNickCheckResult = true;
	    			} else {
						bNickCheckResult = false;
	    			}
	    				
				// The return to the PD page is tied to the dialog's dismissal, so the user sees
				// the saved message first; unlike back and cancel, this ignores settingPdInfoFlag.
				if (bNickCheckResult) {
				MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
			       	mtd.show();
			       	mtd.setData(getString(R.string.setting_saved_title), "", getString(R.string.setting_saved_message));

			       	mtd.setOnDismissListener(new DialogInterface.OnDismissListener() {
	    				
		    			@Override
					public void onDismiss(DialogInterface dialog) {
						((MainActivity)getActivity()).toggleView("pdpage", false);
		    			}
	    			});
				}

	    			// Cleanup runs on both answers, so a refused save only closes the progress
	    			// dialog and leaves the user on this screen.
	    			mLm.destroyLoader(0);
	    			mProgress.dismiss();
				}
			}
	    });
	    	
	    mLm.restartLoader(0, null, dataCallbacks);
	    dataTask.forceLoad();
   }
	
	
	/**
	 * Built in initListeners and shared by every button wired in initControls; it switches on the
	 * clicked view's id.
	 */
	View.OnClickListener relativeLayoutClickListener;
}
