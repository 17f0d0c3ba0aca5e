/*
 * Shows the talking screen: the user's producer card, key and clear counters, and a grid of
 * rookies fetched from the server in one of three sort orders, with action panels that appear when
 * a rookie is tapped. Choosing an order in the spinner goes through changeRookiesAlign and
 * changeListOrder. These either reuse that order's cached list or call requestServerData, and the
 * loader then calls mDataCompleteListener. That listener parses the JSON into the cache list named
 * by mSortOrder and copies it into mListRookies, the list the grid adapter draws. mSortOrder, the
 * three cache lists, keyCnt, maxRookies and selectedPosition are shared between the request,
 * parse, click and adapter code. initListeners must run before initControls, because initControls
 * attaches relativeLayoutClickListener to the buttons.
 */
package com.sm.rookies.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.keyLackDialog;
import com.sm.rookies.dialog.talkingInfoDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.AnimationFlipView;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.HeaderGridView;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.AnimatingProgressBar;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkingFragment extends Fragment{

	private final String TAG = TalkingFragment.class.getSimpleName();
	View rootView;
	
	UButton btnTalkingStart, btnTalkingStart2, btnTalkingHistory, btnTalkingHistory2, coachBtn;
	ImageButton TalkingInfo;
	RelativeLayout layoutCoaching;
	ImageView imgTalkingCoaching;
	private Animation aniShow, aniHide;
	
	/**
	 * Sort order of the latest request; parseRookieList reads it to pick which cache list receives
	 * the rows, so requestServerData sets it before the load starts.
	 */
	private String mSortOrder = "casting";
	
	private RelativeLayout key_store;
	
	RelativeLayout mLayoutPDIcon, mLayoutTalkingAction, mLayoutTalkingAction2, mLayoutTalkingActionHistory, mLayoutPDThumnail; 
	LinearLayout mLayoutLevelStar;
	AnimatingProgressBar mProgressExp;
	ImageView mImagePDIconBG, mImagePDThumnailBG, mImagePDThumnail;
	BasicTextView mTextPDLevel, mTextPDName, mTextLevel, mTextNextLevel, mTextExp, mTextAniPDPoint, mTextKey, mTextClear;

	CustomProgressDialog mProgress;
	Prefs mPrefs;
	Spinner mSpinnerAlign;  
	/**
	 * Spinner index 0, 1 or 2, which changeRookiesAlign maps to "casting", "clear_desc" and
	 * "clear_asc"; setData reads it to choose the cache list to show.
	 */
	int mAlignIndex = 0;
	RookiesData.newMyPDInfo mPdInfo;

	private AlignAdapter mAdapterAlign;
	private ArrayList<String> mArrayAlignList;

	private AnimationFlipView mAnimationPDIconFlip;

	/**
	 * Grid position of the tapped rookie, or -1 when nothing is selected; it decides which cell
	 * gets the selection mask and whether a second tap on the same cell deselects it.
	 */
	private int selectedPosition = -1;
	
	ArrayList<Boolean> showFlag = new ArrayList<Boolean>();
	ArrayList<Bitmap> picArr = new ArrayList<Bitmap>();
	ArrayList<String> textArr = new ArrayList<String>();
	

	private Context mContext = null;
	private HeaderGridView mGridView;
	private GridViewAdapter mTalkingAdapter;
	/**
	 * Per-order caches: a list that still holds rows is reused when its order is picked again
	 * instead of contacting the server.
	 */
	private List<RookiesData.RookiesTalkingListInfo> mListPopularRookies = new ArrayList<RookiesData.RookiesTalkingListInfo>(); 
	private List<RookiesData.RookiesTalkingListInfo> mListNewRookies = new ArrayList<RookiesData.RookiesTalkingListInfo>(); 
	private List<RookiesData.RookiesTalkingListInfo> mListNewRookies2 = new ArrayList<RookiesData.RookiesTalkingListInfo>(); 
	/**
	 * The list GridViewAdapter holds by reference; it is refilled in place so the adapter sees new
	 * rows without being rebuilt.
	 */
	private List<RookiesData.RookiesTalkingListInfo> mListRookies = new ArrayList<RookiesData.RookiesTalkingListInfo>(); 

	private DataTask mDataTask;
	private LoaderManager mLoadManager;
	private DataCallbacks mDataCallbacks;
	private DataTask.TaskError mTaskError;
	/**
	 * keyCnt stays 0 until the first successful parse, so the start buttons open the key lack
	 * popup before data arrives; maxRookies sets the grid's cell count through getCount.
	 */
	private int keyCnt = 0, clearCnt = 0, maxRookies = 0, outCnt = 0;
	private Boolean isFirst = true;
	
	private boolean dialog_click_flag = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.activity_talking, container, false);

		Util.googleAnalytics("Talking_List", getActivity());

		mDataTask = new DataTask(getActivity());
		mLoadManager = getActivity().getSupportLoaderManager();
		mTaskError = new DataTask.TaskError();
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// Loader id 1 runs through DataCallbacks bound to mDataCompleteListener, so each later
		// forceLoad on mDataTask reports back to that listener.
		mLoadManager.restartLoader(1, null, mDataCallbacks);
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		init();

		// Must come before initControls, which hands relativeLayoutClickListener to the buttons;
		// before this call the field is null.
		initListeners();
		initControls();

		// The activity flag is cleared before the popup opens, so the popup shows once per time
		// the activity sets the flag.
		if (((MainActivity) getActivity()).talking_lack) {
			((MainActivity) getActivity()).setTalkingLack(false);
			key_lack_popup();
		}

		return rootView;
	}

	/**
	 * Request Server Data.
	 * @param _order Select Sort Kind.
	 */
	private void requestServerData(String _order)
	{
		CLog.i(TAG, "[RookiesListActivity] request Server Data");

		// The progress dialog stays up until onSuccess or onError dismisses it.
		mProgress.show();
		mTaskError.Init();
		mSortOrder = _order;
		// Only the requested order's cache is cleared, so parseRookieList appends into an empty
		// list and the rows replace the previous fetch; the other orders' caches are kept.
		if (_order.equalsIgnoreCase("casting")) {
			mListPopularRookies.clear();
		}else if (_order.equalsIgnoreCase("clear_desc")) {
			mListNewRookies.clear();
		}else if (_order.equalsIgnoreCase("clear_asc")) {
			mListNewRookies2.clear();
		}
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		// Language setting 0 sends "kr", 1 sends "en"; any other value sends an empty lngCode
		// header.
		if (prefs.getLanguage() == 0) strLanguage = "kr";
		else if (prefs.getLanguage() == 1) strLanguage = "en";	    
		DataValues connData = new DataValues();

		connData.put("url", RookiesURL.ROOKIE_TALKING_LIST);

		HashMap<String, String> params = new HashMap<String, String>();
		// limit, since and pageType are the same for every order; only the order value varies
		// between requests.
		params.put("limit", "0");
		params.put("since", "0");
		params.put("pageType", "all");
		params.put("order", _order);
		connData.put("parmas", params);

		// The producer number, language and login token go into the headers of the shared
		// mDataTask before each load.
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("lngCode", strLanguage);
		mDataTask.setHeaderData("token", pdInfo.loginToken);

		mDataTask.setConnectData(connData);
		// The result comes back asynchronously through mDataCompleteListener.
		mDataTask.forceLoad();
	}

	private void updateUI()
	{
		updateUIFrg1();
	}
	private void setData()
	{
		// An index outside 0 to 2 leaves mListRookies as it was.
		if (getAlignIndex() == 0) {
			setDataFrg1(mListPopularRookies);
		}else if (getAlignIndex() == 1) {
			setDataFrg1(mListNewRookies);
		}else if (getAlignIndex() == 2) {
			setDataFrg1(mListNewRookies2);
		}
	}

	private void setDataFrg1(List<RookiesData.RookiesTalkingListInfo> _listRookies)
	{
		// Copies element by element into the existing list object instead of assigning a new one,
		// because GridViewAdapter keeps the instance it was built with.
		mListRookies.clear();
		for (int i = 0; i < _listRookies.size(); i++) {
			mListRookies.add(_listRookies.get(i));
		}
	}

	private void updateUIFrg1()
	{
		mTalkingAdapter.notifyDataSetChanged();
	}

	private int getAlignIndex()
	{
		return mAlignIndex;
	}

	private void showServerErrorDialog(String msg)
	{
		CLog.i(TAG, "[RookiesListActivity] show server error dialog : "+msg);

		// Server alert title, an empty second text and msg as the body.
		MessageTypeDialog dialog = new MessageTypeDialog(getActivity());
		dialog.show();
		dialog.setData(getResources().getString(R.string.server_alert_title),
				"", msg);
	}

	private void init()
	{
		// mPdInfo comes from the application object; initControls reads it to fill the producer
		// card, stars and progress bar.
		mPrefs = Prefs.getInstance(getActivity());
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
	}

	private void initControls() 
	{
		BasicTextView tvTitle = (BasicTextView) rootView.findViewById(R.id.tv_header_title);
		tvTitle.setText("TALKING");

		key_store = (RelativeLayout) rootView.findViewById(R.id.key_store);
		key_store.setOnClickListener(relativeLayoutClickListener);
		
		UButton backBtn = (UButton) rootView.findViewById(R.id.btn_header_left);
		backBtn.setOnClickListener(relativeLayoutClickListener);

		UButton menuBtn = (UButton) rootView.findViewById(R.id.btn_header_right);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
		
		btnTalkingStart = (UButton)rootView.findViewById(R.id.btn_talking_start);
		btnTalkingStart.setOnClickListener(relativeLayoutClickListener);
		
		btnTalkingStart2 = (UButton)rootView.findViewById(R.id.btn_talking_start2);
		btnTalkingStart2.setOnClickListener(relativeLayoutClickListener);
		
		btnTalkingHistory = (UButton)rootView.findViewById(R.id.btn_talking_history);
		btnTalkingHistory.setOnClickListener(relativeLayoutClickListener);
		
		btnTalkingHistory2 = (UButton)rootView.findViewById(R.id.btn_talking_history2);
		btnTalkingHistory2.setOnClickListener(relativeLayoutClickListener);
		
		coachBtn = (UButton)rootView.findViewById(R.id.btn_talking_coaching);
		coachBtn.setOnClickListener(relativeLayoutClickListener);
		
		TalkingInfo = (ImageButton)rootView.findViewById(R.id.btn_talking_info);
		TalkingInfo.setOnClickListener(relativeLayoutClickListener);
		
		layoutCoaching = (RelativeLayout)rootView.findViewById(R.id.layout_talking_coaching);
		imgTalkingCoaching = (ImageView)rootView.findViewById(R.id.img_talking_coaching);

		mLayoutPDIcon = (RelativeLayout) rootView.findViewById(R.id.layout_myinfo_view_top_box);
		mLayoutTalkingAction = (RelativeLayout) rootView.findViewById(R.id.layout_talking_action);
		mLayoutTalkingAction2 = (RelativeLayout) rootView.findViewById(R.id.layout_talking_action2);
		mLayoutTalkingActionHistory = (RelativeLayout) rootView.findViewById(R.id.layout_talking_action_history);
		mImagePDIconBG = (ImageView) rootView.findViewById(R.id.iv_myinfo_view_top_box_bg);
		mLayoutPDThumnail = (RelativeLayout) rootView.findViewById(R.id.layout_myinfo_view_thumnail);
		mImagePDThumnailBG = (ImageView) rootView.findViewById(R.id.iv_myinfo_view_thumnail_bg);
		mImagePDThumnail = (ImageView) rootView.findViewById(R.id.iv_myinfo_view_thumnail);
		mTextPDLevel = (BasicTextView) rootView.findViewById(R.id.text_myinfo_view_level);
		mTextPDName = (BasicTextView) rootView.findViewById(R.id.text_myinfo_view_name);
		mProgressExp = (AnimatingProgressBar) rootView.findViewById(R.id.layout_myinfo_view_exp_up);
		mTextLevel = (BasicTextView) rootView.findViewById(R.id.text_myinfo_view_exp1);
		mTextNextLevel = (BasicTextView) rootView.findViewById(R.id.text_myinfo_view_exp2);
		mTextExp = (BasicTextView) rootView.findViewById(R.id.text_myinfo_view_exp3);
		mLayoutLevelStar = (LinearLayout) rootView.findViewById(R.id.layout_myinfo_view_stars);
		mTextAniPDPoint = (BasicTextView) rootView.findViewById(R.id.text_myinfo_view_key_ani);
		mTextKey = (BasicTextView) rootView.findViewById(R.id.tv_key_count);
		mTextClear = (BasicTextView) rootView.findViewById(R.id.tv_clear_count);

		// The first argument to getResOfPDGrade differs per use in this method: 0 for the icon
		// background, 1 for the thumbnail background, 2 for a lit star and 3 for the progress
		// background.
		mImagePDIconBG.setBackgroundResource(RookiesContents.getResOfPDGrade(0, mPdInfo.pdGrade));
		// Without a thumbnail bitmap the image and background from the layout stay in place.
		if (mPdInfo.thumnailBitmap != null) {
			Bitmap result = Util.makeMaskBitmap(getActivity(), mPdInfo.thumnailBitmap, R.drawable.thumnail_mask_639_509);
			mImagePDThumnail.setImageBitmap(result);
			mImagePDThumnail.setBackgroundDrawable(null);
		}
		mImagePDThumnailBG.setBackgroundResource(RookiesContents.getResOfPDGrade(1, mPdInfo.pdGrade));
		mTextPDLevel.setText(String.format(getResources().getString(R.string.my_info_view_pd_level), 
				RookiesContents.getPDGradeName(getActivity(), 2, mPdInfo.pdGrade)));
		mTextPDLevel.setTextColor(RookiesContents.getPDGradeFontColor(getActivity(), mPdInfo.pdGrade));
		mTextPDName.setText(String.format(getResources().getString(R.string.my_info_view_pd_name), 
				mPdInfo.nickName));
		mTextLevel.setText(String.format(getResources().getString(R.string.my_info_view_level), 
				mPdInfo.pdGradeLevel));
		mTextNextLevel.setText(String.format(getResources().getString(R.string.my_info_view_level), 
				mPdInfo.pdNextGradeLevel));
		mTextExp.setText(String.format(getResources().getString(R.string.my_info_view_exp), 
				mPdInfo.pdExpPercent));
		// Shown with thousands separators, e.g. a pdPoint of "1234567" becomes "1,234,567".
		mTextAniPDPoint.setText(makeStringComma(mPdInfo.pdPoint));

		mAnimationPDIconFlip = new AnimationFlipView();
		mAnimationPDIconFlip.init(1, mLayoutPDIcon, mLayoutPDThumnail, 250);
		mLayoutPDIcon.setClickable(true);
		// Both faces of the card share mPDIconClickListener, so a tap on either one flips it.
		mLayoutPDIcon.setOnClickListener(mPDIconClickListener);
		mLayoutPDThumnail.setClickable(true);
		mLayoutPDThumnail.setOnClickListener(mPDIconClickListener);

		mLayoutLevelStar.removeAllViews();
		// Four stars are always built: with pdGradeLevel 2, stars 0 and 1 use the grade star and
		// stars 2 and 3 the off star.
		for (int i = 0 ; i < 4 ; i++) {
			ImageView imageStar = new ImageView(getActivity());
			if (mPdInfo.pdGradeLevel > i)
				imageStar.setBackgroundResource(RookiesContents.getResOfPDGrade(2, mPdInfo.pdGrade));
			else 
				imageStar.setBackgroundResource(R.drawable.icon_star_off_22);
			mLayoutLevelStar.addView(imageStar);
			// getLayoutParams is read after addView because a new ImageView has no layout params
			// until the parent assigns them on add; read earlier the value would be null and
			// setMargins would fail.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)imageStar.getLayoutParams();
			param.setMargins(Util.dipToPixel(getActivity(), 1), 0, 0, 0);
		}
		mLayoutLevelStar.invalidate();

		// The adapter wraps mListRookies, which is empty until a load completes; its cell count
		// comes from maxRookies, not from the list size.
		mTalkingAdapter = new GridViewAdapter(getActivity(), mListRookies);
		mGridView = (HeaderGridView) rootView.findViewById(R.id.gridview_layout);

		View footer = getActivity().getLayoutInflater().inflate(R.layout.list_footer, null, false);
		mGridView.addFooterView(footer);
		mGridView.setAdapter(mTalkingAdapter);

		mArrayAlignList = new ArrayList<String>();
		String[] company;
		company = getResources().getStringArray(R.array.talking_form_align);
		
		// Spinner entries come from the talking_form_align array, and their positions 0 to 2
		// select the three sort orders.
		for (int i = 0; i < company.length; i++) {
			mArrayAlignList.add(company[i]);
		}

		mAdapterAlign = new AlignAdapter(getActivity(), mArrayAlignList);
		mSpinnerAlign = (Spinner) rootView.findViewById(R.id.spinner_talking_form_align);

		mSpinnerAlign.setAdapter(mAdapterAlign);
		// Each selection runs changeRookiesAlign, which loads or reuses the list for that order.
		mSpinnerAlign.setOnItemSelectedListener(mAlignItemSelectedListener);

		mProgressExp.setInit(Util.dipToPixel(getActivity(), 18), Util.dipToPixel(getActivity(), 159), R.drawable.mypd_exp_edge);
		mProgressExp.setProgress(0);
		mProgressExp.setProgressBG(RookiesContents.getResOfPDGrade(3, mPdInfo.pdGrade));
		mProgressExp.setProgress(mPdInfo.pdExpPercent);
		
		aniShow = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
		aniHide = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);
		
		// The action panel starts hidden; a rookie tap decides which of the three panels to show.
		mLayoutTalkingAction.setVisibility(View.GONE);
		
		// The coaching overlay is shown once: the flag is stored as "Y" as soon as the overlay
		// appears, not when it is closed with coachBtn.
		if(!SharedPref.getUserInfo("WELCOM_TALKING", getActivity()).equals("Y")){
			layoutCoaching.setVisibility(View.VISIBLE);
			SharedPref.setUserInfo("WELCOM_TALKING", "Y", getActivity());
			// 영문일때 영문 이미지 재설정
			if(CommonUtil.nvl(mPdInfo.pdLanguage).equals("EN")){
				imgTalkingCoaching.setBackgroundResource(R.drawable.talking_coaching_en);
				coachBtn.setBackgroundResource(R.drawable.btn_talking_coachingok_en);
			}
		}
	}

	View.OnClickListener mPDIconClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {
			mAnimationPDIconFlip.flip();
		}
	};

	private AdapterView.OnItemSelectedListener mAlignItemSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) 
		{
			// A new order clears the selection and hides the main action panel, since grid
			// positions in the new list belong to other rookies.
			selectedPosition = -1;
			mLayoutTalkingAction.setVisibility(View.GONE);
			int index = 0;
			// Any position above 2 falls back to index 0.
			if (position == 0) index = 0;
			else if (position == 1) index = 1;
			else if (position == 2) index = 2;

			changeRookiesAlign(index);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	protected String makeStringComma(String str) 
	{
		// Empty input returns an empty string; text that is not a whole number makes
		// Long.parseLong throw NumberFormatException.
		if (str.length() == 0) 
			return "";
		
		long value = Long.parseLong(str);
		DecimalFormat format = new DecimalFormat("###,###");
		return format.format(value);
	}

	View.OnClickListener relativeLayoutClickListener;

	private void initListeners() {

		// One listener serves all header and action buttons set in initControls and dispatches on
		// the view id.
		relativeLayoutClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_header_left:
					((MainActivity) getActivity()).toggleView("main", false);
					break;
				case R.id.btn_header_right:
					((MainActivity) getActivity()).toggleMainMenu();
					break;
				case R.id.btn_talking_start:
					// With no keys the start button opens the key lack popup instead of the detail
					// view; keyCnt comes from the last successful parse.
					if (keyCnt <= 0) {
						key_lack_popup();
					} else {
						((MainActivity) getActivity()).toggleView("talking_detail", false);
					}
					break;
				case R.id.btn_talking_start2:
					if (keyCnt <= 0) {
						key_lack_popup();
					} else {
						((MainActivity) getActivity()).toggleView("talking_detail", false);
					}
					break;
				case R.id.btn_talking_history:
					((MainActivity) getActivity()).toggleView("talking_history", false);
					break;
				case R.id.btn_talking_history2:
					((MainActivity) getActivity()).toggleView("talking_history", false);
					break;
					
				case R.id.key_store:
					// Stores the product code and sets the activity's pageName to "talking" before
					// switching to the store view, the same steps the key lack popup's left button
					// takes.
					SharedPref.setUserInfo("VOD_PRODUCT_CODE", "GI141029004", getActivity());
					((MainActivity) getActivity()).pageName = "talking";
					((MainActivity) getActivity()).toggleView("store", true);
					break;
					
				case R.id.btn_talking_coaching:
					layoutCoaching.setVisibility(View.GONE);
					break;
					
				case R.id.btn_talking_info:
					// Full-screen info dialog; after show, the close button image follows
					// pdLanguage, and any language other than KR or EN keeps the dialog's own
					// image.
					talkingInfoDialog dialog = new talkingInfoDialog(rootView.getContext());
					WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
					params.height = ViewGroup.LayoutParams.MATCH_PARENT;
					dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params); 
					dialog.show();
					if(CommonUtil.nvl(mPdInfo.pdLanguage).equals("KR")){
						dialog.btnClose.setImageResource(R.drawable.btn_confirm);
					}else if(CommonUtil.nvl(mPdInfo.pdLanguage).equals("EN")){
						dialog.btnClose.setImageResource(R.drawable.btn_confirm_en);
					}
					break;
				}
			}
		};


	}

	private void key_lack_popup() {

		// Full-screen dialog; dialog_click_flag is reset to false on each show and becomes true
		// only when the left button sends the user to the store.
		keyLackDialog dialog = new keyLackDialog(getActivity(), rootView.getContext());
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params); 
		dialog.show();
		dialog_click_flag = false;

		dialog.setListener("left", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_click_flag = true;
				SharedPref.setUserInfo("VOD_PRODUCT_CODE", "GI141029004", getActivity());
				((MainActivity) getActivity()).pageName = "talking";
				((MainActivity) getActivity()).toggleView("store", true);
				dialog.dismiss();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}
	/**
	 * Spinner adapter that inflates spinner_item_view for the closed spinner and
	 * spinner_droupdown_item_view for the open list, recycling convertView and setting only the
	 * text.
	 */
	private class AlignAdapter extends ArrayAdapter<String>
	{
		private Context mContext = null;
		private LayoutInflater inflater = null;
		private ArrayList<String> infoList = null;

		public AlignAdapter(final Context c, ArrayList<String> arrays)
		{
			super(c, R.layout.spinner_item_view, arrays);
			mContext = c;
			inflater = LayoutInflater.from(mContext);
			infoList = arrays;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if(convertView == null)
				convertView = inflater.inflate(R.layout.spinner_item_view, parent, false);
			BasicTextView tv = (BasicTextView) convertView.findViewById(R.id.textView_item);
			tv.setText(infoList.get(position));

			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) 
		{
			if(convertView == null)
				convertView = inflater.inflate(R.layout.spinner_droupdown_item_view, parent, false);
			BasicTextView tv = (BasicTextView) convertView.findViewById(R.id.textView_drop_down_item);
			tv.setText(infoList.get(position));	
			return convertView;
		}
	}

	private void changeRookiesAlign(int alignIndex) {
		mAlignIndex = alignIndex;

		String order = "";

		// Any index other than 0 to 2 leaves order empty, and changeListOrder then does nothing.
		if(mAlignIndex == 0){
			order = "casting";
		}else if(mAlignIndex == 1)
			order = "clear_desc";
		else if(mAlignIndex == 2)
			order = "clear_asc";

		CLog.i(TAG,"[orderorderorderorder] orderorderorderorderorderorderorderorder-"+order);

		changeListOrder(order);
	}

	private void changeListOrder(String _order){

		// A cache with rows is shown at once; an empty cache, including one whose last fetch
		// returned no rows, triggers a new request.
		if (_order.equalsIgnoreCase("casting")) {
			if (mListPopularRookies.size() == 0) {
				requestServerData(_order);
			}else {
				setData();
				updateUI();
			}
		}else if (_order.equalsIgnoreCase("clear_desc")) {
			if (mListNewRookies.size() == 0) {
				requestServerData(_order);
			}else {
				setData();
				updateUI();
			}
		}else if (_order.equalsIgnoreCase("clear_asc")) {
			if (mListNewRookies2.size() == 0) {
				requestServerData(_order);
			}else {
				setData();
				updateUI();
			}
		}
	}

	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener()
	{
		public void onSuccess(int idx,String result) throws JSONException
		{
			CLog.i(TAG, "[RookiesListActivity] Success Server Data-xxxxxxxxxxxxxxxxxxxx"+result);

			// parseRookieList sets mTaskError.code, so the success check has to come after it.
			parseRookieList(result);

			if (mTaskError.code == 100)
			{
				// The key count gets a plus sign, e.g. keyCnt 3 shows "+3".
				mTextKey.setText("+"+Integer.toString(keyCnt));
				mTextClear.setText(Integer.toString(clearCnt));
				setData();
				updateUI();
				mProgress.dismiss();
			}else 
				onError();
		}

		public void onError()
		{
			CLog.i(TAG, "[RookiesListActivity] Error Server Data");

			mProgress.dismiss();

			// If the error path runs while the code still holds 100, it becomes 999 with the
			// generic server error text so the dialog has a message to show.
			if (mTaskError.code == 100) {
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.server_error);
			}
			showServerErrorDialog(mTaskError.message); 
		}
	};

	private void parseRookieList(String result)
	{
		CLog.i(TAG, "[RookiesListActivity] parse Rookie ListTalking - "+result);

		try 
		{
			JSONObject object = new JSONObject(result);

			// errCode 100 means success; any other code takes errMsg as the message that onError
			// later shows.
			mTaskError.code = object.getInt("errCode");

			if (mTaskError.code == 100)
			{
				//Talking Info...
				JSONObject objectTalking = object.getJSONObject("talkingTotal");
				
				keyCnt = objectTalking.getInt("talkingKeyCnt");
				// Negative key counts are clamped to 0, so the start buttons treat them as no
				// keys.
				if (keyCnt < 0) keyCnt = 0;
				clearCnt = objectTalking.getInt("clearCnt");

				maxRookies = object.getInt("rookieCnt");

				JSONArray arrList = object.getJSONArray("data");
				for(int i = 0; i < arrList.length(); i++){
					JSONObject data = arrList.getJSONObject(i);

					RookiesData.RookiesTalkingListInfo info = new RookiesData.RookiesTalkingListInfo();
					info.id = data.getInt("rookieNum");
					info.name_ko = data.getString("nameKor");
					info.name_en = data.getString("nameEng");
					info.thumnail = data.getString("profileImg");
					info.totalTalking = data.getInt("levelPerQuizTotalCnt");
					info.finishTalking = data.getInt("talkingCompleteCnt");
					info.level = data.getInt("talkingLevel");

					// Rows go into the cache chosen by mSortOrder as requestServerData set it; an
					// unknown order drops them.
					if (mSortOrder.equalsIgnoreCase("casting"))
						mListPopularRookies.add(info);
					else if (mSortOrder.equalsIgnoreCase("clear_desc"))
						mListNewRookies.add(info);
					else if (mSortOrder.equalsIgnoreCase("clear_asc"))
						mListNewRookies2.add(info);
				}
				
				// Replaces the rookieCnt value, so after each successful parse getCount gives 15
				// cells.
				maxRookies = 15;
			} else {
				mTaskError.message = object.getString("errMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.server_result_error);
		}catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.server_result_error);
		}	
	}

	/**
	 * Grid adapter that fills the first cells with rookies from mListRookies and the rest, up to
	 * maxRookies, with empty slots.
	 */
	private class GridViewAdapter extends BaseAdapter
	{
		private List<RookiesData.RookiesTalkingListInfo> rookiesItems;
		private Activity activity;

		public GridViewAdapter(Activity activity, List<RookiesData.RookiesTalkingListInfo> rookiesItems)
		{
			this.activity = activity;
			this.rookiesItems = rookiesItems;
		}

		@Override
		public int getCount()
		{
			// The sum reduces to maxRookies: with 4 rookies and maxRookies 15 the grid has 15
			// cells, positions 4 to 14 being empty slots.
			return rookiesItems.size()+(maxRookies-rookiesItems.size());
		}

		@Override
		public Object getItem(int position)
		{
			// Returns a rookie only for positions below the list size.
			return rookiesItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent)
		{
			TalkingListItemHolder holder;

			// New cells cache their child views in a holder stored as the view tag; recycled cells
			// read it back instead of searching again.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.cast_item, parent, false);
				holder = new TalkingListItemHolder();
				holder.imagePicture = (ImageView) convertView.findViewById(R.id.iv_picpicture);
				holder.textName = (BasicTextView) convertView.findViewById(R.id.tv_name);
				holder.textKey = (BasicTextView) convertView.findViewById(R.id.tv_key_name);
				holder.textLevel = (BasicTextView) convertView.findViewById(R.id.tv_lev);
				holder.mask = (RelativeLayout) convertView.findViewById(R.id.rl_cast_item_mask);
				convertView.setTag(holder);
			}
			else {
				holder = (TalkingListItemHolder) convertView.getTag();
			}

			if (position < rookiesItems.size())
			{
				final RookiesData.RookiesTalkingListInfo info = rookiesItems.get(position);
				holder.mask.setVisibility(View.VISIBLE);
				holder.textName.setText(rookiesItems.get(position).name_en);
				holder.textKey.setText(Integer.toString(rookiesItems.get(position).finishTalking) +"/"+ Integer.toString(rookiesItems.get(position).totalTalking));
				holder.textLevel.setText("LV" + Integer.toString(rookiesItems.get(position).level));
				holder.textName.setText(rookiesItems.get(position).name_en);
				
				// Long English names get a smaller size, e.g. an 11-letter name stays at 14 and a
				// 12-letter one drops to 12.
				if (info.name_en.length() >11) {
					holder.textName.setTextSize(12);
				} else {
					holder.textName.setTextSize(14);
				}
				// The thumbnail is downloaded only while the info has no bitmap; the callback
				// masks it and stores the result on the info, so later binds of that row reuse it.
				if (info.bitmapThumnail == null) 
				{
					AQuery aq = new AQuery(getActivity());
					aq.id(holder.imagePicture).image(info.thumnail, true, true, 0, 0, new BitmapAjaxCallback(){
						@Override
						public void callback(String url, ImageView iv, Bitmap bm,
								AjaxStatus status) {
							info.bitmapThumnail = Util.makeMaskBitmap(activity, bm, R.drawable.thumnail_mask_225_275);
							iv.setImageBitmap(info.bitmapThumnail);
							iv.invalidate();
						}
					});
				}
				else
				{
					holder.imagePicture.setImageBitmap(info.bitmapThumnail);
				}
				holder.imagePicture.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						// Every tap, deselection included, passes this rookie's id to the
						// activity.
						int rkid = rookiesItems.get(position).id;
						((MainActivity) getActivity()).setmRookieID(rkid);
						// A second tap on the selected cell deselects it and hides all three
						// panels; a tap on another cell moves the selection.
						if (selectedPosition == position)
						{
							selectedPosition = -1;
							mLayoutTalkingAction.setVisibility(View.GONE);
							mLayoutTalkingAction2.setVisibility(View.GONE);
							mLayoutTalkingActionHistory.setVisibility(View.GONE);
						}else{
							selectedPosition = position;
						}

						if (selectedPosition == position){
							// Panel choice by progress: 0/10 finished shows mLayoutTalkingAction2,
							// 3/10 shows mLayoutTalkingAction, and 10/10 shows the history panel.
							if (info.totalTalking != info.finishTalking)
							{
								if(info.finishTalking == 0){
									CLog.i(TAG, "[RookiesListActivity] info.finishTalking == 0 - "+info.finishTalking);
									mLayoutTalkingActionHistory.setVisibility(View.GONE);
									mLayoutTalkingAction.setVisibility(View.GONE);
									
									mLayoutTalkingAction2.startAnimation(aniShow);
									mLayoutTalkingAction2.setVisibility(View.VISIBLE);
								}else{
									CLog.i(TAG, "[RookiesListActivity] info.finishTalking == 0 - "+info.finishTalking);
									mLayoutTalkingActionHistory.setVisibility(View.GONE);
									mLayoutTalkingAction2.setVisibility(View.GONE);
									
									mLayoutTalkingAction.startAnimation(aniShow);
									mLayoutTalkingAction.setVisibility(View.VISIBLE);
								}
							}else{
								mLayoutTalkingAction2.setVisibility(View.GONE);
								mLayoutTalkingAction.setVisibility(View.GONE);
								
								mLayoutTalkingActionHistory.startAnimation(aniShow);
								mLayoutTalkingActionHistory.setVisibility(View.VISIBLE);
							}
						}
						// Redraws the grid so the selection mask moves to the newly selected cell.
						mTalkingAdapter.notifyDataSetChanged();
					}
				});
				
				// When the activity asks for this rookie through mRookieID2, the cell selects
				// itself; the id is reset to 0 first, because performClick redraws the grid and
				// would otherwise click again on every rebind.
				if (((MainActivity)getActivity()).mRookieID2 == rookiesItems.get(position).id) {
					((MainActivity)getActivity()).mRookieID2 = 0;
					holder.imagePicture.performClick();
				}
			} 
			else {
				// Empty slots hide the mask layout entirely.
				holder.mask.setVisibility(View.GONE);
				// first empty slot opens the rookie list while fewer than 13 rookies are shown
				if (position == rookiesItems.size() && rookiesItems.size() < 13){
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.btn_add_rookie_off);
					holder.imagePicture.setImageBitmap(bm);
					holder.imagePicture.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							((MainActivity) getActivity()).toggleView("rookieList", false);
						}
					});
				}
				else{
					// Any other empty slot only clears the selection and hides the panels.
					Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.btn_add_rookie);
					holder.imagePicture.setImageBitmap(bm);
					holder.imagePicture.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
							System.out.println("no image click");
							selectedPosition = -1;
							mLayoutTalkingAction.setVisibility(View.GONE);
							mLayoutTalkingAction2.setVisibility(View.GONE);
							mLayoutTalkingActionHistory.setVisibility(View.GONE);
							mTalkingAdapter.notifyDataSetChanged();
						}
					});
				}
			}
			// Only the selected cell gets mask_select; every other cell gets mask_add.
			if (selectedPosition == position)
			{
				RookiesData.RookiesTalkingListInfo info = rookiesItems.get(position);
				if (position < rookiesItems.size()) 
					holder.mask.setBackgroundResource(R.drawable.mask_select);
				else 
					holder.mask.setBackgroundResource(R.drawable.mask_add);
			}
			else 
			{
				holder.mask.setBackgroundResource(R.drawable.mask_add);
			}	
			return convertView;
		}
	}
	/**
	 * View holder kept in each grid cell's tag so getView can rebind without searching the cell
	 * again.
	 */
	private class TalkingListItemHolder
	{
		RelativeLayout mask;
		ImageView imagePicture;
		BasicTextView textName;
		BasicTextView textKey;
		BasicTextView textLevel;
	}
}
