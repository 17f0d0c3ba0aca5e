/*
 * Shows rookies in a coverflow carousel, with a front card for the selected rookie's name, scout
 * count, picture and strongest-ability icon. onCreateView wires a DataTask to the support
 * LoaderManager through DataCallbacks and starts the first list request. mDataCompleteListener
 * parses the JSON into mListNewRookies, copies it into mListRookies via setData, and refreshes the
 * carousel. Selecting an item fills the front card through selectRookies. onResume reads the saved
 * sort order and either requests the list again or reuses the parsed one. Buttons hand control
 * back to MainActivity or open a graph dialog for mSelectRookieId.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData.RookiesListInfo;
import com.sm.rookies.data.RookiesData.newMyPDInfo;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.PopularGraphDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;
import com.sm.rookies.view.FancyCoverFlow;
import com.sm.rookies.view.FancyCoverFlowAdapter;
import com.sm.rookies.view.PolygonGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RookiesListType02Fragment extends Fragment implements View.OnClickListener
{
	private final String TAG = RookiesListType02Fragment.class.getSimpleName();
	
	CustomProgressDialog mProgress;
	View rootView;
	
	private LoaderManager mLoadManager; 
	private DataTask mDataTask;
	private DataTask.TaskError mTaskError;
	private DataCallbacks mDataCallbacks; 

	RelativeLayout mLayoutRookieFront;
	ImageView mImagePicture, mImageMyRookie;
	BasicTextView mTextFavorite, mTextName;
	
	RelativeLayout mLayoutRookieBack;
	ImageView mImageAbilityIcon;
	
	BasicTextView mListCurrentIndex, mListMaxCount;
	/**
	 * Rookie id passed to PopularGraphDialog; it stays 0 until an item is selected or the rookie
	 * button is pressed.
	 */
	private int mSelectRookieId = 0;
	
	PolygonGraph mPolygonGraph;

	FancyCoverFlow mCoverflow;
	CoverflowAdapter mCoverflowAdapter;
	
	/**
	 * The displayed list. The adapter holds this same instance, so it is refilled in place and
	 * never reassigned.
	 */
	private List<RookiesListInfo> mListRookies = new ArrayList<RookiesListInfo>();
	private boolean mIsFirst = true;
	
	private String mSortOrder = "popular";
	/**
	 * Staging list filled by parseRookieList. requestServerData clears it first, so a new response
	 * replaces rather than appends to the previous one.
	 */
	private List<RookiesListInfo> mListNewRookies = new ArrayList<RookiesListInfo>();
	/**
	 * True from requestServerData until the response is handled; onResume uses it to resend a
	 * request that was still in flight.
	 */
	private boolean mIsLoading = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		rootView = inflater.inflate(R.layout.fragment_rookie_list_type02, container, false);
		Util.googleAnalytics("Rookies_List_Coverflow", getActivity());

		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		
		mLoadManager = getActivity().getSupportLoaderManager();
		mDataTask = new DataTask(getActivity());
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener); 
		mLoadManager.restartLoader(1, null, mDataCallbacks);
		mTaskError = new DataTask.TaskError();
		
		ImageButton btnList = (ImageButton)rootView.findViewById(R.id.btn_list);
		btnList.setOnClickListener(this);
		
		ImageButton btnRookie = (ImageButton)rootView.findViewById(R.id.btn_rookie);
		btnRookie.setOnClickListener(this);
		
		ImageButton btnAbility = (ImageButton)rootView.findViewById(R.id.btn_ability);
		btnAbility.setOnClickListener(this);
		
		ImageButton btnHideAbility = (ImageButton)rootView.findViewById(R.id.btn_hide_ability);
		btnHideAbility.setOnClickListener(this);
		
		mLayoutRookieFront = (RelativeLayout)rootView.findViewById(R.id.layout_rookie_front);
		mImagePicture = (ImageView)rootView.findViewById(R.id.image_picture);
		mImageMyRookie = (ImageView)rootView.findViewById(R.id.image_myrookie);
		mTextFavorite = (BasicTextView)rootView.findViewById(R.id.text_favorite_count);
		mTextName = (BasicTextView)rootView.findViewById(R.id.text_name);
		
		mLayoutRookieBack = (RelativeLayout)rootView.findViewById(R.id.layout_rookie_back);
		mImageAbilityIcon = (ImageView)rootView.findViewById(R.id.image_ability_icon);
		
		mListCurrentIndex = (BasicTextView)rootView.findViewById(R.id.text_current_list_index);
		mListMaxCount = (BasicTextView)rootView.findViewById(R.id.text_max_list_count);
		// The list is still empty here, so this shows "/0" until setDataFrg2 updates the total.
		mListMaxCount.setText("/" + String.valueOf(mListRookies.size()));
		
		mCoverflow = (FancyCoverFlow)rootView.findViewById(R.id.coverflow);
		mCoverflow.setCallbackDuringFling(false);
		mCoverflow.setSpacing(Util.dipToPixel(getActivity(), 0));
		mCoverflow.setSelection(mListRookies.size(), true);
		mCoverflow.setAnimationDuration(800);
		mCoverflow.setOnItemSelectedListener(mRookiesItemSelectListener);
		mCoverflow.setActionDistance(Integer.MAX_VALUE);
		mCoverflow.setDrawingCacheEnabled(true);
		mCoverflow.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		mCoverflow.setScaleDownGravity(3f);
		mCoverflow.setUnselectedAlpha(0.5f);
		
		mCoverflowAdapter = new CoverflowAdapter(getActivity(), mListRookies);
		mCoverflow.setAdapter(mCoverflowAdapter);
		
		mPolygonGraph = (PolygonGraph)rootView.findViewById(R.id.polygon_graph);

		// Uses the default "popular" order; onResume may then pick the saved order.
		requestServerData(mSortOrder);
		
		return rootView;
	}
	
	private void changeListMode() {
		((MainActivity)getActivity()).setRookieFlag("0");
		((MainActivity)getActivity()).toggleView("rookieList", false);
	}

	/**
	 * The order argument only matters when a request is made. If a parsed list already exists, it
	 * is redisplayed as is, whatever order is passed.
	 */
	void changeListOrder(String _order){
		if(mListNewRookies.size()==0){
			requestServerData(_order);
		}else{
			setData();
			updateUI();
		}
	}
	
	public void onResume() {
        super.onResume();
        
		// Resends the request with the last order if the fragment was resumed while a load was
		// pending.
		if (!mIsFirst && mIsLoading) {
			requestServerData(mSortOrder);
		}
		
		// Any stored value other than "POPULAR" selects the "new" order.
		if(SharedPref.getUserInfo("ROOKIES_ORDER", getActivity()).equals("POPULAR")){
			changeListOrder("popular");
		}
		else{
			changeListOrder("new");
		}
		
		if(mIsFirst){
			
			
			ViewTreeObserver vto = mPolygonGraph.getViewTreeObserver(); 
			// The graph images and points are set only after layout has run. The listener removes
			// itself so this setup happens once per registration.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mPolygonGraph.addImg(R.drawable.rookies_index_03, 0, 0,320, 305);
					mPolygonGraph.addImg(R.drawable.rookies_index_04, 0, 0,320, 305);
					mPolygonGraph.setPointsE(66, 72, 90, 80, 100, 50);
					
					ViewTreeObserver obs = mPolygonGraph.getViewTreeObserver();
					obs.removeGlobalOnLayoutListener(this);
				}			
			});
		}
	}
	
	@Override
	public void onDestroy(){
		// Loader 1 is the one started in onCreateView; both ids are destroyed when the fragment
		// goes away.
		mLoadManager.destroyLoader(1);
		mLoadManager.destroyLoader(2);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_list:
			changeListType();
			break;
		case R.id.btn_rookie:
			// Guards against an empty list, where the default selectedPosition of 0 would be out
			// of range.
			if(selectedPosition >= mListRookies.size()){
				break;
			}
			((MainActivity)getActivity()).setmRookieID(mListRookies.get(selectedPosition).id);
			((MainActivity)getActivity()).setrookieName(mListRookies.get(selectedPosition).name_en);
			// Reads the id back from MainActivity after setting it, so the graph dialog uses the
			// same id the detail screen receives.
			mSelectRookieId =  ((MainActivity)getActivity()).mRookieID;
			
			CLog.i(TAG, "mSelectRookieIdmSelectRookieIdmSelectRookieIdmSelectRookieIdmSelectRookieId- " + mSelectRookieId);
			
			((MainActivity)getActivity()).toggleView("rookie_detail_profile", false);


			break;
		case R.id.btn_ability:
			PopularGraphDialog dialog = new PopularGraphDialog(getActivity(), rootView.getContext(), mSelectRookieId);
			// The window attributes are widened to full screen before show() so the dialog opens
			// at that size.
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();  
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;  
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params); 

			dialog.show();
			
			CLog.i(TAG, "popularpopularpopularpopularpopularpopular- " + mSelectRookieId);

			
			break;
		case R.id.btn_hide_ability:
			toggleAbility();
			break;
		}
	}
	
	/**
	 * Copies element by element so the adapter, which holds mListRookies, sees the new contents
	 * without being rebuilt.
	 */
	private void setDataFrg2(List<RookiesListInfo> _listRookies){
		mListRookies.clear();
		for(int i=0; i<_listRookies.size(); i++){
			mListRookies.add(_listRookies.get(i));
		}
		mListMaxCount.setText("/" + String.valueOf(mListRookies.size()));
	}
	
	private void updateUI(){
		mCoverflowAdapter.notifyDataSetChanged();
		mCoverflow.invalidate();
		// Selecting position 2 fires the item-selected listener, which fills the front card for
		// the third rookie.
		mCoverflow.setSelection(2,true);

	}

	private void changeListType() {
		changeListMode();
	}
	
	private void toggleAbility() {
	}

	int selectedPosition;
	private AdapterView.OnItemSelectedListener mRookiesItemSelectListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			CLog.i(TAG, "[RookiesListType02Fragment] coverflow item select position - " + position);
			// selectedPosition is the index the rookie button later uses to read the id and
			// English name from mListRookies.
			selectedPosition = position;
			selectRookies(position);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * Index comes from the coverflow, so it is within mListRookies after a refresh. The counter
	 * shows it 1-based, e.g. index 0 reads "1".
	 */
	private void selectRookies(int _index) {
		final RookiesListInfo info = mListRookies.get(_index);
		
		mSelectRookieId = info.id;
		
		CLog.i(TAG, "[RookiesListType02Fragment] select rookie index - " + _index + " : id - " + info.id);

		mListCurrentIndex.setText(String.valueOf(_index + 1));
		
		mTextFavorite.setText(String.valueOf(info.favorite));
		mTextName.setText(info.name_en);
		
		if(info.isMyRookies){
			mImageMyRookie.setVisibility(View.VISIBLE);
		}else{
			mImageMyRookie.setVisibility(View.GONE);
		}
		
		if(info.bitmapCoverflowThumnail != null){
			mImagePicture.setImageBitmap(info.bitmapCoverflowThumnail);
		}else{
			// On a cache miss the picture is downloaded with memory and file caching, masked with
			// rookie_mask01 and stored on the info. Later selections then use the stored bitmap
			// directly.
			AQuery aq = new AQuery(getActivity());
			BitmapAjaxCallback cb = new BitmapAjaxCallback(){
				@Override
				public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					info.bitmapCoverflowThumnail = Util.makeMaskBitmap(getActivity(), bm, R.drawable.rookie_mask01);
					iv.setImageBitmap(info.bitmapCoverflowThumnail);
				}
			};
			cb.url(info.coverflowThumnail);
        	cb.memCache(true);
	    	cb.fileCache(true);
			
			aq.id(mImagePicture).image(cb);
		}
		
		// Pick the strongest ability to choose the icon
		int maxAbilityType = 0;
		// Because only a strictly greater value replaces the current maximum, ties keep the
		// earlier ability. For example, vocal 80 with dance 80 keeps vocal (0), but acting 90
		// would switch to type 2.
		int maxAbility = info.ability.vocal;
		
		if(maxAbility < info.ability.dance ){
			maxAbilityType = 1;
			maxAbility = info.ability.dance;
		}
		
		if(maxAbility < info.ability.acting ){
			maxAbilityType = 2;
			maxAbility = info.ability.acting;
		}
		
		if(maxAbility < info.ability.speech ){
			maxAbilityType = 3;
			maxAbility = info.ability.speech;
		}
		
		if(maxAbility < info.ability.manner ){
			maxAbilityType = 4;
			maxAbility = info.ability.manner;
		}
		
		if(maxAbility < info.ability.language ){
			maxAbilityType = 5;
			maxAbility = info.ability.language;
		}
		
		int maxAbilityIconId = 0;
		
		// Maps the ability index 0–5 to its large icon, in the same order the comparisons above
		// assign them.
		switch (maxAbilityType) {
		
		case 0:
			maxAbilityIconId = R.drawable.rookie_vocal_big;
			break;
		case 1:
			maxAbilityIconId = R.drawable.rookie_dance_big;
			break;
		case 2:
			maxAbilityIconId = R.drawable.rookie_acting_big;
			break;
		case 3:
			maxAbilityIconId = R.drawable.rookie_speciality_big;
			break;
		case 4:
			maxAbilityIconId = R.drawable.rookie_manner_big;
			break;
		case 5:
			maxAbilityIconId = R.drawable.rookie_language_big;
			break;
		}
		
		mImageAbilityIcon.setBackgroundResource(maxAbilityIconId);
	}

	/**
	 * View holder stored as the tag of each carousel item so a reused view skips the findViewById
	 * lookups.
	 */
	private class AdapterHolder {
		public ImageView imageRookie, imageTop;
	}
	
	public class CoverflowAdapter extends FancyCoverFlowAdapter {
		private Context         mContext;
		private LayoutInflater  nInflater            = null;
		List<RookiesListInfo> mRookiesList;
		
		public CoverflowAdapter(Context context, List<RookiesListInfo> _list) {
			mContext = context;
			nInflater = LayoutInflater.from(mContext);
			mRookiesList = _list;
		}
		
		@Override
		public int getCount() {
			// Both branches give the list size, so an empty list yields 0 items.
			return (mRookiesList.size() == 0) ? 0 : mRookiesList.size();
		}
		
		@Override
		public Object getItem(int i) {
			return mRookiesList.get(i);
		}
		
		@Override
		public long getItemId(int i) {
			// Positions double as ids, since the list items carry no stable id here.
			return i;
		}
		
		@Override
		public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
			final AdapterHolder holder;
			final View newView;
			
			// A recycled view already has its holder in the tag. A new view is inflated at a fixed
			// 73×107 dip and gets a fresh holder.
			if (reuseableView != null) {
				newView = reuseableView;
				holder = (AdapterHolder)newView.getTag();
			} else {
				newView = nInflater.inflate(R.layout.fragment_rookie_list_coverflow_content, null);
				
				newView.setLayoutParams(new FancyCoverFlow.LayoutParams(Util.dipToPixel(mContext, 73), Util.dipToPixel(mContext, 107)));

				holder = new AdapterHolder();
				holder.imageRookie = (ImageView)newView.findViewById(R.id.image_rookie);
				holder.imageTop = (ImageView)newView.findViewById(R.id.image_top);
				
				newView.setTag(holder);
			}
			
			final RookiesListInfo info = mRookiesList.get(i);
			
			// The thumbnail is fetched only once per rookie: file cache on, memory cache off, no
			// target width. The masked result is stored on the info and reused on later binds.
			if(info.bitmapThumnail == null){
				AQuery aq = new AQuery(getActivity());
				aq.id(holder.imageRookie).image(info.thumnail, false, true, 0, 0, new BitmapAjaxCallback(){
					@Override
					public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						info.bitmapThumnail = Util.makeMaskBitmap(getActivity(), bm, R.drawable.rookie_mask04);
						iv.setImageBitmap(info.bitmapThumnail);
					}
				});
			}else{
				holder.imageRookie.setImageBitmap(info.bitmapThumnail);
			}

			return newView;
		}
	}
	
	//==============================================================================
	// Server error dialog
	//==============================================================================
	private void showServerErrorDialog(String msg) {
		// Shows the message under the common attention title with an empty second field.
		CLog.i(TAG, "[RookiesListActivity] show server error dialog : " + msg);
		
		MessageTypeDialog dialog = new MessageTypeDialog(getActivity());
		dialog.show();
		dialog.setData(getResources().getString(R.string.common_attention), "", msg);
	}
	
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener()
	{
		@Override
		public void onSuccess(int taskID, String result) throws JSONException 
		{
			CLog.i(TAG, "[RookiesListActivity] Success Server Data-" + result);

			// Parsing runs before the code check. A missing key throws JSONException out of
			// onSuccess before the progress dialog is dismissed.
			parseRookieList(result);
			
			// Code 100 is treated as success; any other code reaches onError with the message
			// already set in mTaskError.
			if(mTaskError.code == 100){
				setData();
				
				updateUI();
				mProgress.dismiss();	
				mIsLoading = false;
			}else{
				onError();
			}
		}

		public void onError() {

			CLog.i(TAG, "[RookiesListActivity] Error Server Data");

			mProgress.dismiss();
			
			mIsLoading = false;
			
			// If onError is reached while the code still reads 100, there is no server message. It
			// is replaced with 999 and the generic server-error text so the dialog always has
			// something to show.
			if(mTaskError.code == 100){
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.common_err_description_server);
			}
			showServerErrorDialog(mTaskError.message);
		}	
	};
	
	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {
		@Override
		public void onSuccess(int imageIndex, Bitmap result) {
			CLog.i(TAG, "[RookiesListActivity] Success Server Image : index:" + imageIndex + "|bitmap:" + result);
			
			// Two images per rookie: even index is the thumbnail, odd index the coverflow image
			int index = imageIndex / 2;
			int type = imageIndex % 2;
			// Each rookie contributes two images. For example, with 3 rookies the total is 6, and
			// imageIndex 5 gives rookie 2's coverflow image.
			int totalCount = mListNewRookies.size() * 2;
			
			if(type == 0){
				mListNewRookies.get(index).bitmapThumnail = result;
			}else if(type == 1){
				mListNewRookies.get(index).bitmapCoverflowThumnail = result;
			}
			
			// The list is only shown when the last index arrives, so it assumes images complete in
			// index order.
			if(imageIndex == totalCount - 1){
				setData();
				
				updateUI();
				mProgress.dismiss();	
				mIsLoading = false;
			}
		}
	};
	
	private void parseRookieList(String result) throws JSONException
	{	
		CLog.i(TAG, "[RookiesListActivity] parse Rookie List - " + result);
		
		JSONArray arrList = null;
		// The response must be an object with a "list" array. Every field below is required,
		// because getInt and getString throw when a key is absent.
		arrList = new JSONObject(result).getJSONArray("list");			
				
		for (int i = 0; i < arrList.length(); i++)
		{
			JSONObject data = arrList.getJSONObject(i);
			
			RookiesListInfo info = new RookiesListInfo();
			
			info.id = data.getInt("rookieNum");
			info.name_ko = data.getString("nameKor");
			info.name_en = data.getString("nameEng");
			info.thumnail = data.getString("coverflowThumbnailImg");
			info.coverflowThumnail = data.getString("coverflowImg");
			info.favorite = data.getInt("scoutCnt");
			
			// Only "y" in either case marks the rookie as the user's own; any other value clears
			// the flag.
			if(data.getString("myrookie").equalsIgnoreCase("y")){
				info.isMyRookies = true;
			}else{
				info.isMyRookies = false;
			}
			
			info.regdate = Util.convertDate(data.getString("regdate"), "yyyy-MM-dd");
			
			mListNewRookies.add(info);
		}
	}
	
	private void setData(){		
		FragmentManager fm = getFragmentManager();
		
		// Data is copied only while this fragment is registered under "Rookies_List_type02".
		// Otherwise mListRookies keeps its previous contents, although updateUI still runs.
		if (fm.findFragmentByTag("Rookies_List_type02") != null){
			CLog.d("sunLog", "aaaaa");

			setDataFrg2(mListNewRookies);
		}
	}
	
	//==============================================================================
	// Server Request 
	//==============================================================================
	private void requestServerData(String _order) {
		CLog.i(TAG, "[RookiesListActivity] request Server Data");
		
		// The progress dialog and loading flag are cleared by the success or error handlers.
		// mTaskError is reset so a stale code from an earlier request cannot affect this one.
		mProgress.show();
		mIsLoading = true;
		mTaskError.Init();
		mSortOrder = _order;
		mListNewRookies.clear();
		
		newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		// Language 0 sends "kr" and 1 sends "en"; any other setting sends an empty language code.
		if(prefs.getLanguage() == 0)
			strLanguage = "kr";
		else if(prefs.getLanguage() == 1)
			strLanguage = "en";
		
		// Request List
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_LIST_URL);
		
		HashMap<String, String> params = new HashMap<String, String>();
    	// Zero limit and since with pageType "all" request the full list in one response instead
    	// of pages.
    	params.put("limit", "0");
    	params.put("since", "0");
		params.put("pageType", "all");
		params.put("order", _order);
		connData.put("parmas", params);
		
		mDataTask.setHeader(true);

		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("lngCode", strLanguage);
		mDataTask.setHeaderData("token", pdInfo.loginToken);
		
		// The connection data and headers must be set on the shared DataTask before forceLoad,
		// because the loader created in onCreateView runs this same task.
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}

}
