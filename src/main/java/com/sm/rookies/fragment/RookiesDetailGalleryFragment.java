/*
 * Fetches a rookie's gallery list and lays it out as a hand-positioned grid, with a casting action
 * for rookies the user does not yet have. When the view is created, the rookie id, name and
 * ownership flag are read from MainActivity and loader 1 is bound to the gallery request, which is
 * sent only if no parsed list is held yet. The JSON reply becomes RookieGalleryInfo entries, which
 * the align spinner filters by type into the shown list that is drawn in blocks of ten. Casting
 * posts the rookie number through loader 3 after a confirmation dialog; on success it re-logs in
 * through loader 4 and reloads the gallery. The shared mTaskError holds the code and message of
 * the latest reply, and code 100 means success throughout.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.sm.rookies.R;
import com.sm.rookies.activity.AttendanceActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesData.RookieGalleryInfo;
import com.sm.rookies.data.RookiesData.newMyPDInfo;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.OkCancelDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataCallbacks.OnCompleteListener;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataTask.TaskError;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.httpmodule.LoginProcess;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RookiesDetailGalleryFragment extends Fragment implements OnClickListener{
	private final String TAG = RookiesDetailGalleryFragment.class.getSimpleName();
	
	/**
	 * Spinner adapter over the strings of R.array.align_list; the chosen position becomes the
	 * filter index used by changeGalleryAlign.
	 */
	private AlignAdapter mAdapterAlign;
	private ArrayList<String> mArrayAlignList;
	private Spinner mSpinnerAlign;
	
	private RelativeLayout mLayoutGalleryList;
	private ImageButton mBtnCasting;
	
	private UButton backBtn, menuBtn ;
	
	private int mRookieId = 0;
	private String mRookieName = "";
	
	/**
	 * Gallery-list request and its callbacks, bound to loader id 1 in onCreateView and sent by
	 * requestServerData.
	 */
	private DataTask mDataTask;
	private DataCallbacks mDataCallbacks;
	
	/**
	 * Casting request and its callbacks, created again on each casting tap and bound to loader id
	 * 3.
	 */
	private DataTask mCastingTask;
	private DataCallbacks mCastingCallbacks;
	
	/**
	 * Shared by the gallery and casting requests: 100 is success, 999 is set here for unreadable
	 * replies or failed requests, and -36 from casting opens the lack-of-points dialog.
	 */
	private DataTask.TaskError mTaskError;
	private CustomProgressDialog mProgress;
	
	/**
	 * Full parsed list, null until the first reply is parsed; onCreateView uses null to decide
	 * whether to ask the server again.
	 */
	List<RookieGalleryInfo> mArrGalleryInfo;
	/**
	 * Picture views of the items on screen, rebuilt by updateGalleryListUI.
	 */
	List<ImageView> mArrShowGalleryImageview = new ArrayList<ImageView>();
	/**
	 * Last filter position: 0 shows every item, 1 only type 1 and 2 only type 2.
	 */
	int mAlignIndex = 0;
	/**
	 * Entries that pass the current filter, in server order; they are what updateGalleryListUI
	 * draws.
	 */
	List<RookieGalleryInfo> mArrShowGalleryInfo = new ArrayList<RookieGalleryInfo>();
	
	/**
	 * Set when a request starts and cleared on its completion paths.
	 */
	private boolean mIsLoading = false;
	private LoaderManager mLoadManager;
	
	/**
	 * Copied from MainActivity in onCreateView and handed back to it before switching to the
	 * profile or popularity view.
	 */
	public int mRookieID = 0;
	public String rookieName = "";
	
	/**
	 * When true the casting button is hidden, because the rookie is already the user's.
	 */
	private  Boolean isMyRookie = false;
	
	/**
	 * Builds the screen and wires its buttons, then either requests the gallery or reuses the
	 * parsed list. The host must be MainActivity, because its fields are read through a cast, and
	 * a different host throws ClassCastException.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_rookie_gallery, container, false);
		
		// The analytics event is sent only when an English rookie name is stored, and that name is
		// appended to the event label.
		if( !SharedPref.getUserInfo("ROOKIE_NAME_EN", getActivity()).equals("") ){
			Util.googleAnalytics("Rookies_Detail_Gallery_list_"+SharedPref.getUserInfo("ROOKIE_NAME_EN", getActivity()), getActivity());
		}
		
		mRookieID = ((MainActivity) getActivity()).mRookieID;
		rookieName = ((MainActivity) getActivity()).rookieName;
		isMyRookie = ((MainActivity) getActivity()).isMyRookie;
		
		CLog.i(TAG, "[rookieName] rookieNamerookieNamerookieName : "+rookieName);
		
		UButton btnProfile = (UButton) rootView.findViewById(R.id.btnProfile);
		btnProfile.setOnClickListener(this);
		
		UButton btnAbility = (UButton) rootView.findViewById(R.id.btnAbility);
		btnAbility.setOnClickListener(this);
		
		BasicTextView textName = (BasicTextView) rootView.findViewById(R.id.textName);
		textName.setText(rookieName);
		
		mArrayAlignList = new ArrayList<String>();
		
		// The order of this array must match cases 0, 1 and 2 in changeGalleryAlign.
		String[] company = getResources().getStringArray(R.array.align_list);
		
		for(int i=0;i<company.length; i++) {
			mArrayAlignList.add(company[i]);
		}
		
		mAdapterAlign = new AlignAdapter(getActivity(), mArrayAlignList);

		mSpinnerAlign = (Spinner) rootView.findViewById(R.id.spinnerAlign);
		mSpinnerAlign.setAdapter(mAdapterAlign);
		mSpinnerAlign.setOnItemSelectedListener(mAlignItemSelectedListener);
		
		mLayoutGalleryList = (RelativeLayout) rootView.findViewById(R.id.layoutGalleryList);
		
		mBtnCasting = (ImageButton) rootView.findViewById(R.id.btnCasting);
		mBtnCasting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCasting();
			}
		});
		
		// Redraws a list kept from an earlier view with the all-items filter; it runs after
		// mLayoutGalleryList is found, because the redraw adds children to it.
		if( mArrGalleryInfo != null ) {
			changeGalleryAlign(0);
		}
		
		
		backBtn = (UButton) rootView.findViewById(R.id.backBtnIn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).toggleView("rookieList", false);
			}
		});
		
		menuBtn = (UButton) rootView.findViewById(R.id.menuBtn);
		// In first-run mode (ROOKIES_FIRST is "Y") the menu button is hidden.
		if(CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST", getActivity())).equals("Y"))
			menuBtn.setVisibility(View.GONE);
		menuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).toggleView("", false);
			}
		});
		
		
		// Loader ids 1 to 4 are shared through the activity's loader manager: 1 gallery, 2 images,
		// 3 casting, 4 re-login.
		mLoadManager = getActivity().getSupportLoaderManager();
		
		mDataTask = new DataTask(getActivity());
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// Only binds the callbacks to id 1; the request itself goes out when requestServerData
		// calls forceLoad.
		mLoadManager.restartLoader(1, null, mDataCallbacks);
		
		// Both objects must exist before requestServerData runs, since it resets mTaskError and
		// shows mProgress.
		mTaskError = new TaskError();
		
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		
		if(mArrGalleryInfo == null) {
			requestServerData();
			updateCasting(isMyRookie);
		} else {
			updateCasting(isMyRookie);
			setData(mArrGalleryInfo);
		}
		
		BasicTextView titleTv = (BasicTextView) rootView.findViewById(R.id.titleTxt);
		titleTv.setText(getResources().getString(R.string.rookie_detail_gallery));
		
		return rootView;
	}
	
	/**
	 * Logs in again with the stored language, pd number, token and the phone's device id, run
	 * through loader 4. On a successYN of "Y" it hands the reply and the application's PD info to
	 * LoginProcess and then reloads the gallery. It is called after a successful casting.
	 */
	private void autoSuperLogin() {
		final newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		
		DataTask dataTask = new DataTask(getActivity());		

		Prefs prefs = Prefs.getInstance(getActivity());

		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.LOGIN_URL);
		dataTask.setHeader(true);
		dataTask.setHeaderData("lngCode",Util.languageStr(prefs.getLanguage()));
		HashMap<String, String> params = new HashMap<String, String>();
		dataTask.setHeaderData("pdNumber",(prefs.getPdNumber()));
		dataTask.setHeaderData("token",(prefs.getToken()));

		params.put("device","A");
		TelephonyManager telephony = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission at run time.
		String mu_phone_deviceid = telephony.getDeviceId();	
		params.put("deviceid",(mu_phone_deviceid));
		// The same "parmas" key carries the request parameters in requestServerCasting.
		connData.put("parmas",params);
		dataTask.setConnectData(connData);

		DataCallbacks dataCallbacks = new DataCallbacks(dataTask,new OnCompleteListener() {
			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result " + idx + " : " + result);
				// A null reply only closes the progress dialog; nothing is reloaded.
				if(result == null)	{
					mProgress.dismiss();
				} else {
					
					JSONObject obj = new JSONObject(result);
					String successYN = obj.getString("successYN");

					if(successYN.equals("Y")){
						
						// The gallery reload right after takes its pdNumber and token headers from
						// the application's PD info passed in here.
						LoginProcess.refleshPdDataParsing(obj, pdInfo, getActivity());
						requestServerData();
						
					}
					mLoadManager.destroyLoader(4);
					mProgress.dismiss();
				}
			}
		});

		// Binds the callbacks to id 4 first, then forceLoad sends the request.
		mLoadManager.restartLoader(4, null, dataCallbacks);
		dataTask.forceLoad();
	}
	
	
	/**
	 * Shown when casting returns -36; its OK button closes the dialog and switches MainActivity to
	 * the store view, and no cancel listener is set.
	 */
	public void showCastingLackPointDialog() {
		String message = getString(R.string.content_alert_exchange);
		final OkCancelDialog dialog = new OkCancelDialog(getActivity());
		dialog.show();
		dialog.setData(getString(R.string.app_name), "", message);
		dialog.setListener("", new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				moveStoreActivity();
			}
		}, "", null);
	}
	
	private void moveStoreActivity() {
		((MainActivity) getActivity()).toggleView("store",false);
    }
	
	/**
	 * Confirms a successful casting. Outside first-run mode it shows an extra button that opens
	 * the talking view. In first-run mode it uses a different message, and its OK button ends
	 * first-run mode, marks ROOKIES_FIRST_ATTEND as "Y", starts AttendanceActivity and finishes
	 * the current activity.
	 */
	public void showCastingOKDialog() {
		String message = getString(R.string.content_alert_casting);
		final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
		dlg.show();
		
		if(!CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST", getActivity())).equals("Y")){
			dlg.mBtnOkTalking.setVisibility(View.VISIBLE);
			dlg.mBtnOkTalking.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					((MainActivity) getActivity()).toggleView("talking",false);
				}
			});
		}else{
			message = getString(R.string.rookies_start_msg2);
		}
		dlg.setData(getString(R.string.app_name), "", message);
		dlg.setListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				if(CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST", getActivity())).equals("Y")){
					// Storing null makes nvl(...) no longer equal "Y", so first-run mode ends and
					// this branch runs only once.
					SharedPref.setUserInfo("ROOKIES_FIRST", null, getActivity());
		    		SharedPref.setUserInfo("ROOKIES_FIRST_ATTEND", "Y", getActivity());
		    		Intent intent = new Intent(getActivity(), AttendanceActivity.class);
		    		startActivity(intent);
		    		
		    		getActivity().finish();
				}
				
			}
		});
	}
	
	
	/**
	 * Reads errCode from the casting reply into mTaskError, and errMsg when the code is not 100.
	 * Any parse or runtime failure becomes code 999 with the unpacking message.
	 */
	private void parseRookieCastingInfo(String result) {
		CLog.i(TAG, "[RookiesDetailActivity] parse Rookie Casting Info : "+result);
		
		try {
			JSONObject object = new JSONObject(result);
			
			// This test sees the code held before errCode is read further down, so the value comes
			// from the preceding mTaskError.Init().
			if( mTaskError.code == 100 ) {
				//update useinfo pdPoint
				newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
				pdInfo.pdPoint = Integer.toString(object.getInt("pdPoint"));
			}
			
			// The button is hidden for every reply that parses, errors included; the error path
			// shows it again for -36.
			mBtnCasting.setVisibility(View.GONE);
			
			mTaskError.code = object.getInt("errCode");
			if( mTaskError.code != 100 ) { // error
				mTaskError.message = object.getString("errMsg");
			}
		}
		catch ( JSONException e ) {
			e.printStackTrace();
			
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.network_err_unpacking);
		}
		catch ( Exception e ) {
			e.printStackTrace();
			
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.network_err_unpacking);
		}
	}
	
	/**
	 * Redraws with the filter the user last chose, so a fresh list keeps the current spinner
	 * position.
	 */
	private void updateUI() {
		updateBitmap();
		CLog.i(TAG, "[RookiesDetailActivity] update ui complete");
	}
	
	/**
	 * Error dialog for the gallery request, showing whatever message is held in mTaskError.
	 */
	private void showErrorMessage() {
		final MessageTypeDialog  dlg = new MessageTypeDialog(getActivity());
		dlg.show();
		
		dlg.setData(getString(R.string.dlg_title_error), "", mTaskError.message);
		dlg.setListener(new OnClickListener() {
			@Override public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
	}
	
	 /**
	  * Same dialog as showErrorMessage, used by the casting error path.
	  */
	 private void showMessage(){
		final MessageTypeDialog  dlg = new MessageTypeDialog(getActivity());
		dlg.show();
		dlg.setData(getString(R.string.dlg_title_error), "", mTaskError.message);
		dlg.setListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * Expects errCode, an optional errMsg, and data with rookieNum and a list of items carrying
	 * seq, type, title, blockSize, rnk, thumbnail and newYN. On code 100 it replaces
	 * mArrGalleryInfo and redraws. A missing key sets code 999, and the new list then keeps the
	 * entries parsed before the failure.
	 */
	private void parseDataGalleryInfo(String result) {
		CLog.i(TAG, "[RookiesDetailActivity] parse Data Gallery Info : "+result);
		
		try {
			JSONObject object = new JSONObject(result);
			
			mTaskError.code = object.getInt("errCode");
			if( mTaskError.code == 100 ) { // ok
				
				JSONObject objData = object.getJSONObject("data");				
				JSONArray listData = objData.getJSONArray("list");
				
				mArrGalleryInfo = new ArrayList<RookiesData.RookieGalleryInfo>();
				for( int i = 0; i < listData.length(); ++i ) {
					final RookieGalleryInfo info = new RookieGalleryInfo();
					
					JSONObject data = listData.getJSONObject(i);

					info.contentsId = data.getInt("seq");
					info.rookieId = objData.getInt("rookieNum");
					// Any case of "PH" gives type 1, and every other type string gives type 2,
					// which is the only type that can show the movie icon.
					if(data.getString("type").equalsIgnoreCase("PH")){
						info.type = 1;
					}else{
						info.type = 2;
					}
					info.title = data.getString("title");
					info.blockSize = data.getInt("blockSize");
					info.rnk = data.getString("rnk");
					info.thumnail = data.getString("thumbnail");
					
					AQuery aq =  new AQuery(getActivity());
					
					// AQuery loads the thumbnail with memory and file caching, and the callback
					// stores the bitmap later, so bitmapThumnail can still be null when the grid
					// is drawn; the grid loads from the thumbnail URL itself.
					aq.image(data.getString("thumbnail"), true, true, 0, 0, new BitmapAjaxCallback(){
						public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
							info.bitmapThumnail = bm;
						}	
					});
					
					info.newYN = data.getString("newYN");
					
					mArrGalleryInfo.add(info);
				}
				
				// The redraw happens only when every item has parsed.
				updateUI();
			}
			else { // error
				mTaskError.message = object.getString("errMsg");
			}
		}
		catch ( JSONException e ) {
			e.printStackTrace();
			
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.network_err_unpacking);
		}
		catch ( Exception e ) {
			e.printStackTrace();
			
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.network_err_unpacking);
		}
	}
	
	/**
	 * Sends the gallery-list request on the loader 1 task. Language 0 sends "kr", 1 sends "en",
	 * and any other value sends an empty string. The URL is the list URL with the rookie id
	 * appended; for example, id 12 appends "12". The progress dialog it shows is closed by
	 * updateGalleryListUI or by the error path.
	 */
	private void requestServerData() {
		mProgress.show();
		
		mIsLoading = true;
		mTaskError.Init();
		// The task is reused for every reload, so data from the earlier request is cleared first.
		mDataTask.clearConnectData();
		
		DataValues connData = new DataValues();
		
		Prefs prefs = Prefs.getInstance(getActivity());
		
		String strLanguage = "";
		if ( prefs.getLanguage() == 0 ) {
			strLanguage = "kr";
		}
		else if ( prefs.getLanguage() == 1 ) {
			strLanguage = "en";
		}
		
		newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();

		String url = RookiesURL.ROOKIE_DETAIL_GALLERY_LIST_URL + mRookieID;
		connData.put("url", url);
		
		CLog.i(TAG, "[RookiesDetailActivity] request Server Data - url : "+url);
		
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("lngCode", strLanguage);
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("token", pdInfo.loginToken);
		
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}
	
	/**
	 * Stores the id and name in MainActivity before switching views, so the fragment that is
	 * opened can read them there.
	 */
	@Override
	public void onClick(View v) {
		switch( v.getId() ) {
		case R.id.btnProfile:
			((MainActivity) getActivity()).setmRookieID(mRookieID);
			((MainActivity) getActivity()).setrookieName(rookieName);
			((MainActivity) getActivity()).toggleView("rookie_detail_profile",false);
			
			break;
			
			case R.id.btnAbility:
				
				((MainActivity) getActivity()).setmRookieID(mRookieID);
				((MainActivity) getActivity()).setrookieName(rookieName);
				((MainActivity) getActivity()).toggleView("rookie_popular",false);
				
				
		}
	}
	
	@SuppressWarnings("unused")
	public void setData(List<RookieGalleryInfo> _list) {
	}
	
	public void updateBitmap() {
		changeGalleryAlign(mAlignIndex);
	}

	/**
	 * Shows the casting button only for rookies the user does not have.
	 */
	public void updateCasting(boolean isMyRookie) {
		if ( isMyRookie ) {
			mBtnCasting.setVisibility(View.GONE);
		}
		else {
			mBtnCasting.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds a fresh casting task to id 3 and asks for confirmation; nothing is sent until the user
	 * presses OK.
	 */
	public void requestCasting() {
		mCastingTask = new DataTask(getActivity());
		mCastingCallbacks = new DataCallbacks(mCastingTask, mCastingCompleteListener);
		mLoadManager.restartLoader(3, null, mCastingCallbacks);
		
		// 캐스팅 알림창 노출
		showCastingDialog();
		
	}
	
	public void showCastingDialog() {
		final newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		
		// Supplies the inline coin icon for img tags whose source is "front_icon", drawn 30 by 30
		// pixels; any other source gets null.
		ImageGetter imggetter = new ImageGetter() {
	            @Override
	            public Drawable getDrawable(String source) {
	                Drawable drawable = null;
	                if (source.equals("front_icon")) {
	                    drawable = getResources().getDrawable(R.drawable.popup_ico_money);
	                    drawable.setBounds(0, 0, 30, 30);
	                }
	                return drawable;
	            }
	        };
		
        // The format arguments fill the string resource's placeholders in order: current points
        // and scout cost (each passed through Util.makeStringComma and shown in bold black), the
        // rookie name, two icon tags and three line breaks. Integer.parseInt throws
        // NumberFormatException if pdPoint is not a whole number.
        String br_tag = "<br>";
        String imgtag = "&nbsp;<img src='front_icon'>";
        Spanned message2 = Html.fromHtml(
        		String.format(getString(R.string.content_alert_question_casting2), "<font color='#000000'><strong>"+Util.makeStringComma(Integer.parseInt(pdInfo.pdPoint))+"</strong></font>", rookieName, "<font color='#000000'><strong>"+Util.makeStringComma(((MainActivity)getActivity()).scoutPoint)+"</strong></font>", imgtag, imgtag, br_tag, br_tag, br_tag)
        		,imggetter,null);
		
		final OkCancelDialog dialog = new OkCancelDialog(getActivity());
		dialog.show();
		
		dialog.setData(getString(R.string.app_name), "", message2);
		dialog.setListener("", new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				requestServerCasting();
			}
		}, "", new OnClickListener(){
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Posts rookieNum to the casting URL with the same language and login headers as the gallery
	 * request. It relies on mCastingTask, which only requestCasting creates.
	 */
	private void requestServerCasting() {
		CLog.i(TAG, "[RookiesDetailActivity] request Server Casting");
		
		mIsLoading = true;
		mTaskError.Init();
		mCastingTask.clearConnectData();
		
		Prefs prefs = Prefs.getInstance(getActivity());
		
		String strLanguage = "";
		if ( prefs.getLanguage() == 0 ) {
			strLanguage = "kr";
		}
		else if ( prefs.getLanguage() == 1 ) {
			strLanguage = "en";
		}
		
		newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		
		DataValues connData = new DataValues();

		String url = RookiesURL.ROOKIE_CASTING_URL;
		connData.put("url", url);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rookieNum", String.valueOf(mRookieID));
		connData.put("parmas", params);
		
		mCastingTask.setHeader(true);
		mCastingTask.setHeaderData("lngCode", strLanguage);
		mCastingTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mCastingTask.setHeaderData("token", pdInfo.loginToken);
		
		mCastingTask.setConnectData(connData);
		mCastingTask.forceLoad();
	}
	
	/**
	 * On code 100 it re-logs in (which also reloads the gallery), shows the success dialog,
	 * releases loader 3 and hides the button; any other code goes to onError.
	 */
	OnCompleteListener mCastingCompleteListener = new OnCompleteListener() {
		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[RookiesDetailActivity] Success Server Casting Data");
			
			parseRookieCastingInfo(result);
			if( !(mTaskError.code == 100) ) { // error
				 onError();
			}
			else { // ok
				autoSuperLogin();

				showCastingOKDialog();
				
				mLoadManager.destroyLoader(3);
				
				mBtnCasting.setVisibility(View.GONE);
				
				mIsLoading = false;
			}
		}
		
		// Releases loader 3 and turns a code of 100 that arrives here into 999 with the no-login
		// message. Code -36 offers the store and shows the casting button again after parsing hid
		// it; every other code shows the held message.
		public void onError() {
			CLog.i(TAG, "[RookiesDetailActivity] Error Server Casting Data");
			
			mIsLoading = false;
			mLoadManager.destroyLoader(3);
			
			if( mTaskError.code == 100 ) {
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.network_err_nologin);
				mLoadManager.destroyLoader(3);
			}
			
			
			if(mTaskError.code == -36){
				
				showCastingLackPointDialog();
				
				mBtnCasting.setVisibility(View.VISIBLE);
				
				
			}else{
				
				showMessage();
				
			}
			
			
		}
	};
	
	/**
	 * On code 100 it hands over the list, and only an empty list releases loader 1 at this point.
	 * Any other code goes to onError.
	 */
	OnCompleteListener mDataCompleteListener = new OnCompleteListener() {
		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[RookiesDetailActivity] Success Server Data tttttttttttttttttt - Data Loding Type : "+result);
			
			parseDataGalleryInfo(result);
			if( mTaskError.code == 100 ) { // ok
				
				setData(mArrGalleryInfo);
				
				if ( mArrGalleryInfo.size() == 0 ) {
					mIsLoading = false;
					mLoadManager.destroyLoader(1);
				}
			} else { // error
				onError();
			}
		}
		
		// Every code other than 100 is replaced by 999 and the no-login text, so a server errMsg
		// parsed earlier is not what the dialog shows.
		public void onError() {
			mIsLoading = false;
			mLoadManager.destroyLoader(1);
			mProgress.dismiss();
			
			if( mTaskError.code != 100 ) {
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.network_err_nologin);
			}
			
			showErrorMessage();
		}
	};
	
	/**
	 * Stores each downloaded bitmap at the entry whose index it reports; the arrival of the last
	 * index redraws the grid, releases loader 2 and closes the progress dialog.
	 */
	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {
		@Override
		public void onSuccess(int idx, Bitmap result) {
			mArrGalleryInfo.get(idx).bitmapThumnail = result;
			
			if (idx == (mArrGalleryInfo.size() - 1)) {
				updateUI();
				
				mIsLoading = false;
				mLoadManager.destroyLoader(2);
				mProgress.dismiss();
			}
		}
	};
	
	/**
	 * The tag set in updateGalleryListUI gives the clicked entry, whose id and thumbnail URL are
	 * stored in MainActivity before the detail view opens.
	 */
	View.OnClickListener mGalleryItemListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RookieGalleryInfo info = (RookieGalleryInfo) v.getTag();
			
			((MainActivity) getActivity()).setmSelectGalleryId(info.contentsId);
			((MainActivity) getActivity()).setmSelectGalleryURL(info.thumnail);
			((MainActivity) getActivity()).toggleView("rookie_gallery_detail",false);
		}
	};
	
	private AdapterView.OnItemSelectedListener mAlignItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			changeGalleryAlign(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * Builds the shown list from the full list for the given filter and redraws. For example,
	 * types [1, 2, 1] with index 1 show the first and third items. A position other than 0, 1 or
	 * 2, or a null list, shows nothing.
	 */
	private void changeGalleryAlign(int alignIndex) {
		mAlignIndex = alignIndex;

		mArrShowGalleryInfo.clear();
		
		if( mArrGalleryInfo != null ) {
			for( int i = 0; i < mArrGalleryInfo.size(); ++i ) {
				RookieGalleryInfo info = mArrGalleryInfo.get(i);
				
				switch( mAlignIndex ) {
				case 0:
					mArrShowGalleryInfo.add(info);
					break;
					
				case 1:
					if(info.type == 1){
						mArrShowGalleryInfo.add(info);
					}
					break;
					
				case 2:
					if(info.type == 2){
						mArrShowGalleryInfo.add(info);
					}
					break;
				}
			}
		}
		
		updateGalleryListUI();
	}
	
	/**
	 * Places each item by top and left margins inside the RelativeLayout. Items go in blocks of
	 * ten, and each block starts six 175dp rows below the one before it. Small items (blockSize 1)
	 * fill the left and then the right column of a row; a big item (blockSize 2) starts at the
	 * left and moves down one row. For example, small, small, big, small with h for 175dp land at
	 * (0,0), (h,0), (0,h) and (0,2h).
	 */
	private void updateGalleryListUI() {
		mLayoutGalleryList.removeAllViews();
		mArrShowGalleryImageview.clear();
		
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int viewLocate = 1;
		int rowIdx = 0;
		
		for( int i = 0; i < mArrShowGalleryInfo.size(); ++i ) {
			// Items are grouped in tens. Item 23 has setIdx 2 and imgIdx 3; imgIdx 0 starts a new
			// block, so the row position inside the block starts again.
			int setIdx =  i/10;
			int imgIdx = i%10;
			if( imgIdx == 0 ) {
				rowIdx = 0;
				viewLocate = 1;
			}
			
			// Both sizes come from 175 passed through Util.dipToPixel, so the cells are square and
			// the right column starts one cell width from the left.
			int imgWidth = Util.dipToPixel(getActivity(), 175);
			int imgHeight = Util.dipToPixel(getActivity(), 175);
			int cellSize = imgHeight * 6 * (setIdx);
			int leftJustify = imgWidth;

			View view = null;
			RookieGalleryInfo info = mArrShowGalleryInfo.get(i);
			
			if( info.blockSize == 1 ) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_rookie_gallery_small, null);
				mLayoutGalleryList.addView(view);
				
				LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
				if( viewLocate == 1 ) {
					layoutParams.setMargins(0, (imgHeight * rowIdx) + (cellSize), 0, 0);
					viewLocate++;
				}
				else if( viewLocate == 2 ) {
					layoutParams.setMargins(leftJustify, (imgHeight * rowIdx) + (cellSize), 0, 0);
					viewLocate = 1;
					rowIdx++;
				}
			}
			else if( info.blockSize == 2 ) {
				view = LayoutInflater.from(getActivity()).inflate(R.layout.item_rookie_gallery_big, null);
				mLayoutGalleryList.addView(view);
				
				LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
				layoutParams.setMargins(0, (imgHeight * rowIdx) + (cellSize), 0, 0);
				viewLocate = 1;
				rowIdx++;
			}
			
			view.setTag(info);
			
			ImageView imageNew = (ImageView) view.findViewById(R.id.imageNew);
			if(info.newYN.equals("Y")){
				imageNew.setVisibility(View.VISIBLE);
			}else{
				imageNew.setVisibility(View.GONE);
			}
			
			ImageView imageMovie = (ImageView) view.findViewById(R.id.imageMovie);
			// The icon is only ever hidden here, so type 2 items keep the visibility the item
			// layout gives it.
			if ( info.type != 2 ) {
				imageMovie.setVisibility(View.GONE);
			}
			
			BasicTextView textTitle = (BasicTextView) view.findViewById(R.id.textTitle);
			textTitle.setText(info.title);
			
			ImageView imagePicture = (ImageView) view.findViewById(R.id.imagePicture);
			if ( info.thumnail != null) {
				AQuery aq = new AQuery(getActivity());
				// Arguments are URL, memory cache, file cache, target width 0 (no downsampling)
				// and fallback 0 (none).
				aq.id(imagePicture).image(info.thumnail, true, true, 0, 0);
			}
			
			mArrShowGalleryImageview.add(imagePicture);
			
			view.setOnClickListener(mGalleryItemListener);
		}
		
		// Margins were changed after addView, so a new layout pass is requested.
		mLayoutGalleryList.invalidate();
		mLayoutGalleryList.requestLayout();
		
		// Closes the dialog opened by requestServerData; an empty result closes it too.
		mProgress.dismiss();
	}
	
	/**
	 * Spinner adapter with its own layouts for the closed view and the drop-down rows, reusing
	 * convertView when it is given.
	 */
	private class AlignAdapter extends ArrayAdapter<String> {
		private Context mContext = null;
		private LayoutInflater inflater = null;
		private ArrayList<String> infoList = null;
		
		public AlignAdapter(Context c, ArrayList<String> arrays) {
			super(c, R.layout.item_rookie_spinner, arrays);
			
			mContext = c;
			inflater = LayoutInflater.from(c);
			infoList = arrays;
		}											
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if( convertView == null ) {
				convertView = inflater.inflate(R.layout.item_rookie_spinner, parent, false);
			}
			
			BasicTextView tv = (BasicTextView) convertView.findViewById(R.id.textItem);
			tv.setText(infoList.get(position));
			
			return convertView;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if( convertView == null ) {
				convertView = inflater.inflate(R.layout.item_rookie_spinner_drop_down, parent, false);
			}
			
			BasicTextView tv = (BasicTextView) convertView.findViewById(R.id.textDropDownItem);
			tv.setText(infoList.get(position));
			
			return convertView;
		}
	}
	
}
