/*
 * Shows the signed-in PD's profile page and routes its buttons to other screens of MainActivity.
 * onCreateView inflates the layout and runs init, initListeners and initControl in that order,
 * because initControl attaches listeners that initListeners creates. It then asks the server for
 * page data through loader 19. On success, parseData writes the JSON into the application-wide PD
 * info object and upDateControlData copies it into the views. Item thumbnails are then fetched
 * through loader 3, and the image listener fills the first two item slots once the last index
 * arrives.
 */
package com.sm.rookies.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.activity.LiveStreamingActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesData.MyItemList;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.IdCardDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.signPenDialog;
import com.sm.rookies.dialog.vodDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.httpmodule.DownloadImageTask;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.OnSwipeTouchListener;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.AnimatingProgressBar;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdPageFixedFragment extends Fragment implements OnClickListener{
	/**
	 * Loader id for the page-data request; the data listener destroys this loader once the
	 * response is handled. Thumbnails use a separate loader, id 3.
	 */
	private final int CONST_VAL_PDPAGE = 19;
	private RelativeLayout pdPageLayout;
	
	/**
	 * Stays null until initListeners runs, so initControl must run after it or the buttons would
	 * get a null listener.
	 */
	View.OnClickListener btnClickListener;
	private View.OnClickListener bottomBtnClickListener;
	UButton paPageSettingBtn, pdPageBottomButton,myRookieBottomButton,archiveBottomButton;
	Prefs mPrefs;
	RookiesData.newMyPDInfo mPdInfo;
	CustomProgressDialog  mProgress;
	ImageView pdFaceIV;
	BasicTextView pdPageLevelText, pdPageGradeText, pdPageNickNameText, pdPageRanking, pdPageComentText;
	BasicTextView itemCountTvId1,itemCountTvId2;
	BasicTextView itemTitleTvId1,
				  itemTitleTvId2;
	BasicTextView myBadgeCountTv,attendCountTv;
	BasicTextView curGaugeLv, curGaugePercent, goalGaugeLv;
	BasicTextView pdPagePoint;
	BasicTextView myRookieCountTv;
	
	UButton rookiesBtn;
	UButton idCardBtn;
	UButton  buytItemButton;
	UButton pointChargeBtn, badgeBtn, attendBtn;
	
	AnimatingProgressBar mProgressExp;
	private MainMenuFragment mainMenuFragment;
	private FragmentActivity pdActivity;
	
	private RelativeLayout itemLayout;
	ImageView itemThumbIvId2;
	RelativeLayout itemRelativeLayoutId1,itemRelativeLayoutId2;
	private ImageView pdPage_Img;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Util.googleAnalytics("PD Page_PD Page_My", getActivity());

		// Cached before init, because init builds the progress dialog from this activity.
		pdActivity = super.getActivity();
		pdPageLayout = (RelativeLayout) inflater.inflate(R.layout.pd_page,
				container, false);
		pdPageLayout.setOnTouchListener(new OnSwipeTouchListener(pdActivity) {
	        public void onSwipeRight() {
	        	// Swiping right does nothing on this page.
	        }
	    });
		// Order matters: init sets mLm, mPrefs and mPdInfo, which requestServerPdInfo reads, and
		// initListeners creates the listeners that initControl hands to the buttons.
		init();
		initListeners();
		initControl();
		
		// Response arrives in mDataCompleteListener, which parses it and fills the views.
		requestServerPdInfo();
		
		((MainActivity)getActivity()).setSettingPdInfoFlag("0");
		mainMenuFragment= new MainMenuFragment();
		// Called directly so mImageTask and loader 3 exist before parseData uses mImageTask; each
		// later resume builds a new task and restarts loader 3 again.
		onResume();
		return pdPageLayout;
	
	}

	/**
	 * Buttons on this page use the listeners built in initListeners, not this method.
	 */
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Taken from getLoaderManager in init; onResume and requestServerPdInfo both depend on it
	 * being set first.
	 */
	private LoaderManager mLm;
	/**
	 * Built in initListeners and passed into DataCallbacks when the request starts.
	 */
	private DataCallbacks.OnCompleteListener mDataCompleteListener;
	private DownloadImageTask mImageTask;
	private DownloadImageCallbacks mImageCallbacks;
	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener;
	/**
	 * Builds a fresh image task and callbacks each time; restartLoader replaces any earlier loader
	 * with id 3. It needs mLm from init and mImageCompleteListener from initListeners, so it must
	 * not run before those.
	 */
	@Override
	public void onResume() {
		mImageTask = new DownloadImageTask(getActivity());
		mImageCallbacks = new DownloadImageCallbacks(mImageTask,
				mImageCompleteListener);
		
		mLm.restartLoader(3, null,
				mImageCallbacks);
		super.onResume();
	}

	/**
	 * mPdInfo is the application-wide PD object; its pdNumber and loginToken become the request
	 * headers.
	 */
	private void init() {
		mLm = getLoaderManager();
		mPrefs=Prefs.getInstance(getActivity());
		mPdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		mProgress=CustomProgressDialog.CreateProgress(pdActivity);
	}
	
	/**
	 * Shows the progress dialog, which mDataCompleteListener dismisses after the response is
	 * handled.
	 */
	private void requestServerPdInfo(){
		mProgress.show();
		DataTask mDataTask=new DataTask(pdActivity);
		DataCallbacks mDataCallbacks = new DataCallbacks(
				mDataTask, mDataCompleteListener);
		// The task is tied to loader 19 before it is configured; forceLoad at the end starts it.
		mLm.restartLoader(CONST_VAL_PDPAGE, null, mDataCallbacks);
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.PDPAGE_URL);
		// Drops any connect data left on the task before this request's URL is set.
		mDataTask.clearConnectData();
		mDataTask.setHeader(true);
		// Headers carry the language code from preferences plus the PD number and login token from
		// the shared PD info.
		mDataTask.setHeaderData("lngCode", Util.languageStr(mPrefs.getLanguage()));
		mDataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		mDataTask.setHeaderData("token", mPdInfo.loginToken);
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}
	
	
	private void initControl(){
		
		// Back goes to the screen matching MainActivity.curRankingTab: "CHINMIL" to
		// ranking_chinmil, "PD" to ranking, anything else to main.
		UButton backBtn = (UButton) pdPageLayout.findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((MainActivity) getActivity()).curRankingTab
						.equals("CHINMIL")) {
					((MainActivity) getActivity()).toggleView(
							"ranking_chinmil", false);
				} else if (((MainActivity) getActivity()).curRankingTab
						.equals("PD")) {
					((MainActivity) getActivity()).toggleView("ranking", false);
				} else {
					((MainActivity) getActivity()).toggleView("main", false);
				}
			}
		});

		UButton menuBtn = (UButton) pdPageLayout.findViewById(R.id.menuBtn);
		menuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).toggleView("", false);
			}
		});

		// The menu button is hidden whenever MainActivity.otherPdNumber is not empty.
		if (!((MainActivity) getActivity()).otherPdNumber.equals("")) {
			menuBtn.setVisibility(View.GONE);
		}
		
		itemTitleTvId1 =(BasicTextView)pdPageLayout.findViewById(R.id.itemTitleId1);
		
		itemTitleTvId2 =(BasicTextView)pdPageLayout.findViewById(R.id.itemTitleId2);
		
		itemCountTvId1 =(BasicTextView)pdPageLayout.findViewById(R.id.itemCountTvId1);
		
		itemCountTvId2 =(BasicTextView)pdPageLayout.findViewById(R.id.itemCountTvId2);

		itemThumbIvId2 =(ImageView)pdPageLayout.findViewById(R.id.itemThumnailId2);
		itemRelativeLayoutId1 =(RelativeLayout)pdPageLayout.findViewById(R.id.itemRelativeLayoutId1);
		
		itemRelativeLayoutId2 =(RelativeLayout)pdPageLayout.findViewById(R.id.itemRelativeLayoutId2);
		
		itemLayout= (RelativeLayout)pdPageLayout.findViewById(R.id.innerLayout);

		idCardBtn = (UButton) pdPageLayout.findViewById(R.id.idCardBtn);
		idCardBtn.setOnClickListener(btnClickListener);
		
		buytItemButton = (UButton)pdPageLayout.findViewById(R.id.additemBtn);
		buytItemButton.setOnClickListener(btnClickListener);
		
		pdFaceIV = (ImageView) pdPageLayout.findViewById(R.id.pdFaceIv);
		pdPageLevelText = (BasicTextView) pdPageLayout.findViewById(R.id.pdPageLevelText);
		pdPageGradeText = (BasicTextView) pdPageLayout.findViewById(R.id.pdPageGradeText);
		pdPageNickNameText = (BasicTextView) pdPageLayout.findViewById(R.id.pdPageNickNameText);
		
		pdPageRanking = (BasicTextView) pdPageLayout.findViewById(R.id.pdPageRanking);
		pdPageComentText = (BasicTextView) pdPageLayout.findViewById(R.id.pdPageComentText);
		
		curGaugeLv = (BasicTextView) pdPageLayout.findViewById(R.id.curGaugeLv);
		curGaugePercent = (BasicTextView) pdPageLayout.findViewById(R.id.curGaugePercent);
		goalGaugeLv = (BasicTextView) pdPageLayout.findViewById(R.id.goalGaugeLv);
		

        mProgressExp = (AnimatingProgressBar)pdPageLayout.findViewById(R.id.gaugeBar);
        // Gauge is set up with two dp sizes converted to pixels and a background drawable; it
        // stays at 0 until upDateControlData sets the real percent.
        mProgressExp.setInit(Util.dipToPixel(getActivity(), 26.0f), Util.dipToPixel(getActivity(), 295.0f),R.drawable.pd_page_gauge_bg);
	    mProgressExp.setProgress(0);
		pointChargeBtn = (UButton) pdPageLayout.findViewById(R.id.pointChargeBtn);
		pdPagePoint = (BasicTextView) pdPageLayout.findViewById(R.id.pdPagePoint);
		myRookieCountTv = (BasicTextView) pdPageLayout.findViewById(R.id.text_own_rookies);
        badgeBtn = (UButton)pdPageLayout.findViewById(R.id.badgeBtn);
   	 	rookiesBtn = (UButton)pdPageLayout.findViewById(R.id.rookiesBtn);
		myBadgeCountTv = (BasicTextView)pdPageLayout.findViewById(R.id.myBadgeCountTv);
        attendBtn = (UButton)pdPageLayout.findViewById(R.id.checkBtn);
		attendCountTv = (BasicTextView)pdPageLayout.findViewById(R.id.attendCountTv);

		pdPageBottomButton = (UButton)pdPageLayout.findViewById(R.id.pdPageBottomButton);
    	pdPageBottomButton.setOnClickListener(bottomBtnClickListener);

    	myRookieBottomButton = (UButton)pdPageLayout.findViewById(R.id.myedBottomButton);
    	myRookieBottomButton.setOnClickListener(bottomBtnClickListener);
    	
    	archiveBottomButton = (UButton)pdPageLayout.findViewById(R.id.archiveBottomButton);
    	archiveBottomButton.setOnClickListener(bottomBtnClickListener);
    	
    	// The PD page tab is drawn pressed and the other two tabs normal.
    	pdPageBottomButton.setBackgroundResource(R.drawable.pdpage_btn_press);
		myRookieBottomButton.setBackgroundResource(R.drawable.pdpage_btn_nomal);
		archiveBottomButton.setBackgroundResource(R.drawable.archive_btn_nomal);
    	
    	paPageSettingBtn = (UButton)pdPageLayout.findViewById(R.id.settingBtn);
    	// Settings shares the bottom listener and is told apart there by its view id.
    	paPageSettingBtn.setOnClickListener(bottomBtnClickListener);
    	

    	pointChargeBtn.setOnClickListener(btnClickListener);
        badgeBtn.setOnClickListener(btnClickListener);
		attendBtn.setOnClickListener(btnClickListener);
		rookiesBtn.setOnClickListener(btnClickListener);
		
		pdPage_Img =  (ImageView)pdPageLayout.findViewById(R.id.image_pd_profile);
		pdPage_Img.setOnClickListener(btnClickListener);
		
		
	}
	
	/**
	 * Runs after parseData and copies mPdInfo into the views bound in initControl, so initControl
	 * must have run first.
	 */
	private void upDateControlData(){
		// Card background comes from RookiesContents with selector 7; the gauge background further
		// down uses selector 4 with the same grade.
		idCardBtn.setBackgroundResource(RookiesContents.getResOfPDGrade(7, mPdInfo.pdGrade));
		// parseData never assigns thumnailBitmap, so the face shows whatever bitmap the shared PD
		// object already holds, masked with the small mask drawable.
		pdFaceIV.setImageBitmap(Util.makeMaskBitmap(getActivity(),mPdInfo.thumnailBitmap, R.drawable.mask_bg_small));
		
		pdPageLevelText.setText(String.format(getResources().getString(R.string.level_title), mPdInfo.pdGradeLevel));
		pdPageLevelText.setTextColor(RookiesContents.getPDGradeFontColor(getActivity(), mPdInfo.pdGrade));
		// Grades 1 to 4 each pick a grade-name string; any other grade leaves the previous text in
		// place.
		if (mPdInfo.pdGrade == 1) {
			pdPageGradeText.setText(this.getResources().getString(R.string.pdgrade_chinmil_kr));
		} else if (mPdInfo.pdGrade == 2) {
			pdPageGradeText.setText(this.getResources().getString(R.string.pdgrade_shinbi_kr));
		} else if (mPdInfo.pdGrade == 3) {
			pdPageGradeText.setText(this.getResources().getString(R.string.pdgrade_green_kr));
		} else if (mPdInfo.pdGrade == 4) {
			pdPageGradeText.setText(this.getResources().getString(R.string.pdgrade_arche_kr));
		} 
		pdPageGradeText.setTextColor(RookiesContents.getPDGradeFontColor(getActivity(), mPdInfo.pdGrade));
		pdPageNickNameText.setText(mPdInfo.nickName);
		pdPageComentText.setText(mPdInfo.pdMemo);
		
		curGaugeLv.setText(String.format(getResources().getString(R.string.level_title), mPdInfo.pdGradeLevel));
		// A percent of 45 is shown as "45/100".
		curGaugePercent.setText(String.valueOf(mPdInfo.pdExpPercent) + "/100");
		goalGaugeLv.setText(String.format(getResources().getString(R.string.level_title), mPdInfo.pdNextGradeLevel));
		
		pdPagePoint.setText(makeStringComma(mPdInfo.pdPoint));
		// Server rank "-1" is shown as "-"; any other value is shown as sent.
		if(mPdInfo.myRank.equals("-1"))
			pdPageRanking.setText("-");
		else
			pdPageRanking.setText(mPdInfo.myRank);

	    myRookieCountTv.setText(mPdInfo.pdRookieCount);

		
		myBadgeCountTv.setText(mPdInfo.pdBadgeCount);
		// Converted to a String, because setText(int) would treat the number as a resource id.
		attendCountTv.setText(Integer.toString(mPdInfo.attendCnt));
		
		mProgressExp.setProgressBG(RookiesContents.getResOfPDGrade(4, mPdInfo.pdGrade));
        mProgressExp.setProgress(mPdInfo.pdExpPercent);
        
	}

	/**
	 * Formats a digit string with thousands separators: "1234567" becomes "1,234,567" and "950"
	 * stays "950". Empty input returns "", and non-numeric input throws NumberFormatException from
	 * parseLong.
	 */
	protected String makeStringComma(String str) {
		if (str.length() == 0)
			return "";
		long value = Long.parseLong(str);
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}

	/**
	 * Built in initListeners and attached to the two item slots in updateUI.
	 */
	View.OnClickListener itemClickListener;
	/**
	 * "pdInfo" and "myItemList" arrive as JSON text inside the response and are parsed a second
	 * time. Most numeric fields come as strings and go through parseInt, so a non-numeric value
	 * throws NumberFormatException. A missing key throws JSONException up to the data listener.
	 */
	private void parseData(JSONObject obj) throws JSONException {
			String pdInfo = obj.getString("pdInfo");
			JSONObject objdInfo = new JSONObject(pdInfo);
			
			mPdInfo.icon = objdInfo.getString("icon");
			mPdInfo.nickName = objdInfo.getString("nickname");
			mPdInfo.thumnailImg = objdInfo.getString("thumbnail");
			mPdInfo.pdNumber = objdInfo.getString("pdNumber");
			mPdInfo.regdate = objdInfo.getString("regdate");
			mPdInfo.pdGradeNameKR = objdInfo.getString("pdGradeNameKR");
			mPdInfo.pdRookieCount = objdInfo.getString("pdRookieCount");
			mPdInfo.pdBadgeCount = objdInfo.getString("pdBadgeCount");
			mPdInfo.pdGrade = Integer.parseInt(objdInfo.getString("pdGrade"));
			mPdInfo.pdGradeLevel = Integer.parseInt(objdInfo.getString("pdGradeLevel"));
			mPdInfo.pdFullPercent = Integer.parseInt(objdInfo.getString("pdFullPercent"));
			mPdInfo.residence = objdInfo.getString("residence");
			mPdInfo.attendVoice = objdInfo.getString("attendVoice");
			mPdInfo.pdPoint = objdInfo.getString("pdPoint");
			mPdInfo.pdExp = objdInfo.getString("pdExp");
			
			
			mPdInfo.pdGradeNameEN = objdInfo.getString("pdGradeNameEN");
			mPdInfo.pdNextGradeLevel = Integer.parseInt(objdInfo.getString("pdNextGradeLevel"));
			mPdInfo.pdExpPercent = objdInfo.getInt("pdExpPercent");
			mPdInfo.pdMemo = objdInfo.getString("pdMemo");
			mPdInfo.attendCnt = objdInfo.getInt("attendCnt");
			mPdInfo.myRank = objdInfo.getString("myRank");
			
			String myItemList = obj.getString("myItemList");
			// Cleared first so a repeated response refills the list instead of appending
			// duplicates.
			mPdInfo.arrMyItemList.clear();
			JSONArray myItemArr = new JSONArray(myItemList);
			for(int i=0; i<myItemArr.length(); i++){
				JSONObject myItemobj = myItemArr.getJSONObject(i);
				MyItemList mil = new MyItemList();
				mil.title = myItemobj.getString("title");
				mil.thumbnail = myItemobj.getString("thumbnail");
				mil.detail = myItemobj.getString("detail");
				mil.productCode = myItemobj.getString("productCode");
				mil.count = myItemobj.getString("count");
				mPdInfo.arrMyItemList.add(mil);
			}
			
			
			
			// One slot per item; the image listener stores each downloaded bitmap at the index it
			// reports.
			thumnailBitmap = new Bitmap[mPdInfo.arrMyItemList.size()];
			((ApplicationMain) getActivity().getApplication()).SetPDInfo(mPdInfo);
			mPdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
			
			
			mImageTask.clearConnectUrls();
			// URLs are kept in item order, so the index passed to the image listener matches both
			// arrMyItemList and thumnailBitmap.
			final String[] thumnail = new String[mPdInfo.arrMyItemList.size()];
			
			for(int i=0; i<mPdInfo.arrMyItemList.size(); i++){
				thumnail[i] = mPdInfo.arrMyItemList.get(i).thumbnail;
			}
			
			CLog.d("total count",""+mPdInfo.arrMyItemList.size());
			
			// Group the items into pages of six.
			list = new ArrayList<ArrayList<Object>>();
			// Splits the items into groups of six: with 8 items, i = 0 opens group 0 and takes
			// items 0 to 5, i = 6 opens group 1, and i / 6 sends items 6 and 7 there.
			for(int i=0;i<mPdInfo.arrMyItemList.size();i++){
				if(i%6==0){
					ArrayList<Object> list2 = new ArrayList<Object>();
					list.add(list2);
					
				}
				list.get(i/6).add(mPdInfo.arrMyItemList.get(i));
			}
			
			CLog.d("test~~~~~~~~~~~~~~~~~",""+list.size());
			
		
			
			for(int j=0;j<list.size();j++){
				CLog.d("list make","position get ~~~~~~"+list.get(j).size());
			}
			// Shown for the thumbnail download; the image listener dismisses it when the last
			// index arrives.
			mProgress.show();
			mImageTask.addConnectUrls(thumnail);
			mImageTask.forceLoad();
		
	}
	
	/**
	 * Groups of up to six items, built by parseData and read by the image listener when it calls
	 * updateUI.
	 */
	ArrayList<ArrayList<Object>> list;
	
	/**
	 * Only the first two items of the first group are shown. With fewer than two items, get throws
	 * IndexOutOfBoundsException.
	 */
	private void updateUI(ArrayList<ArrayList<Object>> _itemList) {
		ArrayList<ArrayList<Object>> itemList = _itemList;
		
		 itemRelativeLayoutId1.setOnClickListener(itemClickListener);
		 
		MyItemList it = (MyItemList) itemList.get(0).get(0);
		CLog.d("test~~~~","it.title : " + it.title);
		CLog.d("test~~~~","it.count : " + it.count);
		 itemTitleTvId1.setText(it.title);
		 itemCountTvId1.setText(it.count);
		 
		 itemRelativeLayoutId2.setOnClickListener(itemClickListener);
			
		 MyItemList it1 = (MyItemList) itemList.get(0).get(1);
		 CLog.d("test~~~~","it.title : " + it1.title);
		 CLog.d("test~~~~","it.count : " + it1.count);
		 itemTitleTvId2.setText(it1.title);
		 itemCountTvId2.setText(it1.count);
	}
	
	
	
	/**
	 * Sized in parseData to the item count and filled by index in mImageCompleteListener.
	 */
	Bitmap[] thumnailBitmap;
	
	
	/**
	 * Reads every card field from the application's PD info at click time rather than from
	 * mPdInfo.
	 */
	private void showIdCard(){
		int grade = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdGrade;
		String lv = String.valueOf(((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdGradeLevel);
		String nickName = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().nickName;
		String number = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdNumber;
		Bitmap profileBm = ((ApplicationMain)getActivity().getApplication()).GetPDInfo().thumnailBitmap;
		String badgeCount =((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdBadgeCount;
		String rookieCount=((ApplicationMain)getActivity().getApplication()).GetPDInfo().pdRookieCount;
		
		final IdCardDialog dialog = new IdCardDialog(getActivity(), pdPageLayout.getContext(), grade, nickName, lv, number, profileBm, badgeCount, rookieCount);
		// Each card button closes the dialog and then opens its screen with the flag set to true.
		dialog.cardBadgeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((MainActivity)getActivity()).toggleView("badge", true);
			}
		});
		dialog.cardRookieBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((MainActivity)getActivity()).toggleView("rookieList", true);
			}
		});
		// getAttributes is held as a ViewGroup.LayoutParams here, so it is cast back before being
		// set. Width and height fill the parent to make the dialog full screen.
		LayoutParams params = dialog.getWindow().getAttributes();
		params.width = LayoutParams.FILL_PARENT;
		params.height = LayoutParams.FILL_PARENT;
		dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);  
		dialog.show();
	}
	
	private void initListeners(){
		// Buttons are told apart by view id; the ID card button and the profile image both open
		// the ID card dialog.
		btnClickListener = new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.idCardBtn:
				case R.id.image_pd_profile:
					showIdCard();
					break;
				// Clears the PD flag and sets chargeFlag before opening the store.
				case R.id.pointChargeBtn:
					((MainActivity) getActivity()).setPdFlag(false);
					((MainActivity) getActivity()).chargeFlag = true;
					((MainActivity) getActivity()).toggleView("store", false);
					break;
				// Clears otherPdNumber before opening the badge screen.
				case R.id.badgeBtn:
					((MainActivity) getActivity()).otherPdNumber = "";
					((MainActivity) getActivity()).toggleView("badge", false);
					break;
				case R.id.checkBtn:
					((MainActivity) getActivity()).setMenuFlag(false);
					((MainActivity) getActivity()).toggleMainMenu();
					break;
				case R.id.rookiesBtn:
					((MainActivity) getActivity()).toggleView("rookieList", false);
					break;
				case R.id.additemBtn:
					((MainActivity) getActivity()).toggleView("store", false);
					break;
				default:
					break;
				}
			}
		};

		// Done is judged by index, not by count: with 3 items, the call with idx 2 runs updateUI,
		// destroys loader 3 and dismisses the progress dialog.
		mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {
			public void onSuccess(int idx, Bitmap result) {
				thumnailBitmap[idx] = result;
				if (thumnailBitmap.length - 1 == idx) {
					updateUI(list);
					mLm.destroyLoader(3);
					mProgress.dismiss();
				}

			}
		};	
		
		// If successYN is "Y" the data is parsed and shown; otherwise errorMsg is shown in a
		// message dialog. Either way loader 19 is destroyed and the progress dialog dismissed,
		// unless parsing throws first, which skips both.
		mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result " + idx + " : " + result);
				JSONObject obj = new JSONObject(result);
				if(obj.getString("successYN").equals("Y")){
					parseData(obj);
					upDateControlData();
				}else{
					String errorMsg = obj.getString("errorMsg");
					MessageTypeDialog mtd = new MessageTypeDialog(
							pdActivity);
					mtd.setData(getString(R.string.info_check_title), "", errorMsg);
					mtd.show();
				}
				mLm.destroyLoader(CONST_VAL_PDPAGE);
				mProgress.dismiss();
			}
		};
		
		
		// Settings opens "SettingPdinfo", myedBottomButton opens "archive", and
		// archiveBottomButton opens "cookie".
		bottomBtnClickListener =  new OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.settingBtn:
					((MainActivity) getActivity()).toggleView("SettingPdinfo", false);
					break;
				case R.id.myedBottomButton:
					((MainActivity) getActivity()).toggleView("archive", false);
					
				 
					break;
			
				case R.id.archiveBottomButton:
					((MainActivity) getActivity()).toggleView("cookie",false);
					
					break;
			
				default:
					break;
				}
			}
		};
		
		// Slot 1 opens a vodDialog and slot 2 a signPenDialog. Each right button stores a fixed
		// product code under VOD_PRODUCT_CODE, sets itemType (2 for slot 1, 1 for slot 2) and
		// opens the store, whatever item the slot shows.
		itemClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.itemRelativeLayoutId1:
					CLog.d("Btn",""+v.getTag());
					final vodDialog dialog = new vodDialog(pdPageLayout.getContext());
					LayoutParams params = dialog.getWindow()
							.getAttributes();
					params.width = LayoutParams.FILL_PARENT;
					params.height = LayoutParams.FILL_PARENT;
					dialog.getWindow().setAttributes(
							(android.view.WindowManager.LayoutParams) params);
					dialog.show();
					
					((MainActivity) getActivity()).setPdFlag(false);
					// Left starts LiveStreamingActivity with the downward slide animation; right
					// goes to the store. Both close the dialog afterwards.
					dialog.setListener("left", new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),LiveStreamingActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.translate_down,0);
							dialog.dismiss();
						}
					}, "right", new View.OnClickListener() {
						public void onClick(View v) {
								SharedPref.setUserInfo("VOD_PRODUCT_CODE",
										"GI141029001",getActivity());
							
							((MainActivity) getActivity()).itemType = 2;
							((MainActivity) getActivity()).toggleView("store",true);
							dialog.dismiss();
						}
					});
					break;
					
				case R.id.itemRelativeLayoutId2:
					CLog.d("Btn",""+v.getTag());
					final signPenDialog dialog2 = new signPenDialog(pdPageLayout.getContext());
					LayoutParams params2 = dialog2.getWindow()
							.getAttributes();
					params2.width = LayoutParams.FILL_PARENT;
					params2.height = LayoutParams.FILL_PARENT;
					dialog2.getWindow().setAttributes(
							(android.view.WindowManager.LayoutParams) params2);
					dialog2.show();
					
					((MainActivity) getActivity()).setPdFlag(false);
					// Left opens the training screen; right goes to the store. Both close the
					// dialog afterwards.
					dialog2.setListener("left", new View.OnClickListener() {
						public void onClick(View v) {
							((MainActivity) getActivity()).toggleView("training", false);
							dialog2.dismiss();
						}
					}, "right", new View.OnClickListener() {
						public void onClick(View v) {
								SharedPref.setUserInfo("VOD_PRODUCT_CODE",
										"GI141029002",getActivity());
							((MainActivity) getActivity()).itemType = 1;
							((MainActivity) getActivity()).toggleView("store",true);
							dialog2.dismiss();
						}
					});
					break;
					
				default:
					break;
				}
			}
		};
	
	
	}
	

}
