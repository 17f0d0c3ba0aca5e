/*
 * Shows a grid of rookies fetched from the server in one of two orders, popular or new, picked in
 * a spinner whose choice is saved in shared preferences. The spinner listener maps its position to
 * an align index, and changeListOrder either requests that order from the server or redisplays the
 * list already cached for it. A request goes out through DataTask under loader 1; the reply
 * reaches mDataCompleteListener, parseRookieList appends rookies to the list named by mSortOrder,
 * and setData copies that list into mListRookies, which GridViewAdapter reads before updateUI
 * refreshes the grid. mTaskError carries the result code from parsing to the completion handlers.
 */
package com.sm.rookies.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesData.RookiesListInfo;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.CastingCompleteDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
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

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RookiesListType01Fragment extends Fragment {	
	private final String TAG = RookiesListType01Fragment.class.getSimpleName();	
	/**
	 * Orders by scout count by zero-padding it to ten digits and collating the strings, so 7
	 * becomes "0000000007" and sorts before 42 as "0000000042"; the text order matches the number
	 * order for non-negative counts.
	 */
	private static final Comparator<RookiesData.RookiesListInfo> myPopularComparator = new Comparator<RookiesData.RookiesListInfo>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(RookiesData.RookiesListInfo object1, RookiesData.RookiesListInfo object2) {
			String price1 = String.format("%010d", object1.favorite);
			String price2 = String.format("%010d", object2.favorite);

			return collator.compare(price1, price2);
		}
	};

	/**
	 * Orders by the regdate text as converted in parseRookieList, using the default locale's
	 * collator.
	 */
	private static final Comparator<RookiesData.RookiesListInfo> myNewComparator = new Comparator<RookiesData.RookiesListInfo>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(RookiesData.RookiesListInfo object1, RookiesData.RookiesListInfo object2) {
			
			return collator.compare(object1.regdate, object2.regdate);
		}
	};	
	View rootView;
	
	private DataTask mDataTask;
	private DataCallbacks mDataCallbacks;
	private LoaderManager mLoadManager;
	private DataTask.TaskError mTaskError;
	
	CustomProgressDialog mProgress;
	Spinner mSpinnerAlign;	
	private GridView mGridView;
	private GridViewAdapter mRookiesAdapter;
	private AlignAdapter mAdapterAlign;	
	private ArrayList<String> mArrayAlignList;
	
	/**
	 * Order of the most recent request; parseRookieList and the image listener use it to choose
	 * which cached list to fill.
	 */
	private String mSortOrder = "popular";
	/**
	 * One cache per order, so switching back to an order already loaded redisplays it without a
	 * new request.
	 */
	private List<RookiesListInfo> mListPopularRookies = new ArrayList<RookiesListInfo>();
	private List<RookiesListInfo> mListNewRookies = new ArrayList<RookiesListInfo>();
	
	/**
	 * The list the grid adapter holds; it is refilled in place by setDataFrg1 and never replaced.
	 */
	private List<RookiesListInfo> mListRookies = new ArrayList<RookiesListInfo>();
	
	/**
	 * 0 means popular and 1 means new; setData uses it to pick which cache to show.
	 */
	int mAlignIndex = 0;	
		
	/**
	 * True from requestServerData until a reply has been handled, whether it succeeded or failed.
	 */
	private boolean mIsLoading = false;
	/**
	 * Minimum number of grid cells, padded with placeholders when fewer rookies are loaded.
	 */
	private int maxRookies = 15;
	
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

        @Override
        public void onSuccess(int idx, String result) throws JSONException {
        	CLog.i(TAG, "[RookiesListActivity] Success Server Data-xxxxxxxxxxxxxxxxxxxx" + result);
        	parseRookieList(result);
        	
        	// parseRookieList sets the code from the reply's errCode, or to 999 when parsing
        	// fails, so only a well-formed reply with code 100 reaches the grid.
        	if(mTaskError.code == 100)
        	{
        		setData();
            	updateUI();        		
            	mProgress.dismiss();
            	
            	mIsLoading = false;
        	}
        	else
        	{
        		onError();
        	}
        }

        public void onError() {
        	CLog.i(TAG, "[RookiesListActivity] Error Server Data");
        	mProgress.dismiss();
        	mIsLoading = false;
        	
        	// A code still at 100 means the failure came before any reply was parsed, so it is
        	// replaced with 999 and the generic server error text before the dialog shows it.
        	if(mTaskError.code == 100)
        	{
        		mTaskError.code = 999;
        		mTaskError.message = getResources().getString(R.string.server_error);
        	}
        	
        	showServerErrorDialog(mTaskError.message);
        }
    };
    
    DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {

        @Override
        public void onSuccess(int idx, Bitmap result) {
        	CLog.i(TAG, "[RookiesListActivity] Success Server Image : index:" + idx + "|bitmap:" + result);
        	
        	// Each request index packs a rookie and an image kind as rookie * 2 + kind: index 7 is
        	// rookie 3 with kind 1, the coverflow thumbnail, and kind 0 is the grid thumbnail.
        	int index = idx / 2;
        	int type = idx % 2;
        	
        	int totalCount = 0;
        	
        	if(mSortOrder.equalsIgnoreCase("popular"))
        	{
        		totalCount = mListPopularRookies.size() * 2;
        		if(type == 0)
        			mListPopularRookies.get(index).bitmapThumnail = result;
        		else if(type == 1)
        			mListPopularRookies.get(index).bitmapCoverflowThumnail = result;
        	}
        	else
        	{
        		totalCount = mListNewRookies.size() * 2;
        		if(type == 0)
        			mListNewRookies.get(index).bitmapThumnail = result;
        		else if(type == 1)
        			mListNewRookies.get(index).bitmapCoverflowThumnail = result;
        	}
        	
  
        	// Refreshes only when the last image of the last rookie arrives: with 5 rookies
        	// totalCount is 10, so index 9 triggers it.
        	if(idx == totalCount - 1)
        	{
        		setData();
            	updateUI();        		
            	mProgress.dismiss();
            	
            	mIsLoading = false;        		
        	}
        }
    };

    private AdapterView.OnItemClickListener mRookiesListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long l_position) {
        	// Placeholder cells beyond the loaded rookies have no item
        	if(position >= mListRookies.size())
        		return;
        	
        	// Safe to cast because the check above keeps placeholder positions out, so getItem
        	// only sees loaded indexes.
        	RookiesListInfo i = (RookiesListInfo)parent.getAdapter().getItem(position);
        	
        	CLog.i(TAG, "[orderorderorderorder] orderorderorderorderorderorderorderorder-" + i.id);
        	
        	((MainActivity)getActivity()).setmRookieID(i.id);
        	((MainActivity)getActivity()).setrookieName(i.name_en);
        	((MainActivity)getActivity()).toggleView("rookie_detail_profile", false);
        }
    };
    
    private AdapterView.OnItemSelectedListener mAlignItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Spinner position 0 means new (align index 1) and position 1 means popular (align
			// index 0); onCreateView relies on the same mapping when it restores the saved order.
			int alignIndex = 0;
			if(position == 0)
			{
				((MainActivity)getActivity()).curRkAlign = 1;
				alignIndex = 1;
			}
			else if(position == 1)
			{
				((MainActivity)getActivity()).curRkAlign = 0;
				alignIndex = 0;
			}
			
			changeRookiesAlign(alignIndex);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
    };
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Util.googleAnalytics("Rookies_List_Thumnail", getActivity());
		
		// Shows the casting-complete popup once: after ROOKIES_FIRST is "Y", the
		// ROOKIES_FIRST_POPUP flag is saved as "Y" so later visits skip it.
		if(SharedPref.getUserInfo("ROOKIES_FIRST", getActivity()).equals("Y") && !SharedPref.getUserInfo("ROOKIES_FIRST_POPUP", getActivity()).equals("Y"))
		{
			SharedPref.setUserInfo("ROOKIES_FIRST_POPUP", "Y", getActivity());
			CastingCompleteDialog d = new CastingCompleteDialog(getActivity());
			d.show();
		}
		
		rootView = inflater.inflate(R.layout.frg_rookies_list, container, false);
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		
		// 데이터 호출 관련
		mDataTask = new DataTask(getActivity());
		// The DataTask is shared by the callbacks and by requestServerData, which configures it
		// and calls forceLoad for each request.
		mLoadManager = getActivity().getSupportLoaderManager();
		mTaskError = new DataTask.TaskError();
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// 데이터 호출
		mLoadManager.restartLoader(1, null, mDataCallbacks);
		
		ImageButton btnCoverFlow = (ImageButton)rootView.findViewById(R.id.imageviewFlow);
		btnCoverFlow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCoverFlowMode();
			}
		});
		
		mGridView = (GridView)rootView.findViewById(R.id.gridGrid);		
		// The adapter keeps a reference to mListRookies itself, which is why setDataFrg1 mutates
		// that list instead of assigning a new one.
		mRookiesAdapter = new GridViewAdapter(getActivity(), mListRookies);		
		mGridView.setAdapter(mRookiesAdapter);
		mGridView.setOnItemClickListener(mRookiesListItemClickListener);
		
		mArrayAlignList = new ArrayList<String>();
		String [] company = getResources().getStringArray(R.array.company);
		for( int i = 0; i < company.length ; i++)
		{
			mArrayAlignList.add(company[i]);
		}
		
		mAdapterAlign = new AlignAdapter(getActivity(), mArrayAlignList);
		
		mSpinnerAlign = (Spinner)rootView.findViewById(R.id.spinnerAlign);	
		mSpinnerAlign.setAdapter(mAdapterAlign);
		mSpinnerAlign.setOnItemSelectedListener(mAlignItemSelectedListener);
		
		// The saved order chooses the starting spinner position, and the selection listener turns
		// it into the first load or redisplay.
		if(SharedPref.getUserInfo("ROOKIES_ORDER", getActivity()).equals("POPULAR"))
			mSpinnerAlign.setSelection(1);
		else
			mSpinnerAlign.setSelection(0);
		
		
		CLog.i(TAG, "[rootViewrootViewrootViewrootViewrootViewrootView] rootViewrootViewrootViewrootViewrootViewrootViewrootView-");
		return rootView;
	}

	@Override
	public void onResume() 
	{	
		CLog.i(TAG, "[RookiesListActivity] Frg1 requestServerData Data-");
		super.onResume();
		// Only logs while a load is in flight; the fragment then marks itself as visited on
		// MainActivity.
		if(((MainActivity)getActivity()).mIsFirst == false)
		{
			if(mIsLoading)
				CLog.i(TAG, "[RookiesListActivity] requestServerData requestServerData Data-");
		}	
		((MainActivity)getActivity()).setRookieIsFirst("1");
	}	
	
	@Override
	public void onDestroy()
	{
		// A load still running ends with the screen, and so does its progress dialog.
		mLoadManager.destroyLoader(1);
		mProgress.dismiss();
		super.onDestroy();
	}
	
	private void showServerErrorDialog(String msg) {
		CLog.i(TAG, "[RookiesListActivity] show server error dialog : " + msg);

		MessageTypeDialog dialog = new MessageTypeDialog(getActivity());
		dialog.show();
		// The title comes from resources, the second argument is left empty and the message text
		// is passed last.
		dialog.setData(getResources().getString(R.string.error_title_text),
				"", msg);
	}

	/**
	 * Copies element by element into the list the adapter already holds, so notifyDataSetChanged
	 * sees the new contents.
	 */
	private void setDataFrg1(List<RookiesListInfo> _listRookies)
	{
		mListRookies.clear();
		for(int i = 0; i < _listRookies.size(); i++)
			mListRookies.add(_listRookies.get(i));
	}
	
	private void updateUIFrg1()
	{
		mRookiesAdapter.notifyDataSetChanged();
	}
	
	private void changeCoverFlowMode()
	{
		((MainActivity)getActivity()).setRookieFlag("1");
		((MainActivity)getActivity()).toggleView("rookieList", false);	
	}
	
	
	private int getAlignIndex()
	{
		return mAlignIndex;
	}
	
	/**
	 * Saves the choice as POPULAR or NEW in shared preferences so the next onCreateView restores
	 * the same spinner position.
	 */
	private void changeRookiesAlign(int alignIndex)
	{
		String order = "";
		mAlignIndex = alignIndex;	
			
		if(mAlignIndex == 0)
		{	
			order = "popular";
			SharedPref.setUserInfo("ROOKIES_ORDER", "POPULAR", getActivity());
		}	
		else
		{	
			order = "new";
			SharedPref.setUserInfo("ROOKIES_ORDER", "NEW", getActivity());
		}
		
		CLog.i(TAG, "[orderorderorderorder] orderorderorderorderorderorderorderorder-" + order);		
		changeListOrder(order);
	}
	
	
	/**
	 * An empty cache triggers a fetch; an order whose reply held no rookies is therefore requested
	 * again each time it is selected.
	 */
	private void changeListOrder(String _order)
	{	
		if(_order.equalsIgnoreCase("popular"))
		{
			if(mListPopularRookies.size() == 0)
			{
				requestServerData(_order);
			}
			else
			{
				setData();
            	updateUI();		
			}
		}
		else 
		{
			if(mListNewRookies.size() == 0)
			{
				requestServerData(_order);
			}
			else
			{
				setData();
            	updateUI();		
			}
		}
	}
	
	/**
	 * Does nothing unless this fragment is registered under the tag "Rookies_List_type01", so the
	 * grid list is left as it was otherwise.
	 */
	private void setData()
    {	    	
    	if(getFragmentManager().findFragmentByTag("Rookies_List_type01") != null)
        {   
          	if(getAlignIndex() == 0)
        		setDataFrg1(mListPopularRookies);
        	else
        		setDataFrg1(mListNewRookies);
          		
        } 
    }

    private void updateUI()
    {
    	if(getFragmentManager().findFragmentByTag("Rookies_List_type01") != null)
        {
    		updateUIFrg1(); 
        }      
    }
	
	private void requestServerData(String _order)
	{
		CLog.i(TAG, "[RookiesListActivity] request Server Data");
		
		mProgress.show();
		mIsLoading = true;
		
		mTaskError.Init();
		// mSortOrder must be set before the reply arrives because parseRookieList uses it to
		// decide which cache receives the rookies.
		mSortOrder = _order;
		
		// Clears the target cache so the new reply replaces its contents rather than appending to
		// them.
		if(_order.equalsIgnoreCase("popular"))
			mListPopularRookies.clear();
		else
			mListNewRookies.clear();
		
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		// Language 0 is sent as "kr" and 1 as "en"; any other value sends an empty language code.
		if(prefs.getLanguage() == 0)
		{
			strLanguage = "kr";
		}
		else if(prefs.getLanguage() == 1)
		{
			strLanguage = "en";
		}
		
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_LIST_URL);

		HashMap<String, String> params = new HashMap<String, String>();
		// Limit and since are both 0 with pageType "all", requesting the whole list in the chosen
		// order.
		params.put("limit", "0");
		params.put("since", "0");
		params.put("pageType", "all");
		
		params.put("order", _order);
		connData.put("parmas", params);
		
		// The PD number and login token from the application object go in as request headers
		// alongside the language code.
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("lngCode", strLanguage);
		mDataTask.setHeaderData("token", pdInfo.loginToken);		
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}
	
	private void parseRookieList(String result)
	{
		CLog.i(TAG, "[RookiesListActivity] parse Rookie Listgggggggggggggggggggggggggg - " + result);
		try {
			JSONObject object = new JSONObject(result);
			mTaskError.code = object.getInt("errCode");
			
			// A non-100 code carries its errMsg to the dialog, and no rookies are read from that
			// reply.
			if(mTaskError.code != 100)
			{
				mTaskError.message = object.getString("errMsg");				
			}
			else
			{
				JSONArray arrList = object.getJSONArray("list");
				for(int i= 0; i < arrList.length(); i++) {
					JSONObject data = arrList.getJSONObject(i);
					RookiesListInfo info = new RookiesListInfo();
					
					info.id = data.getInt("rookieNum");
					info.name_ko = data.getString("nameKor");
					info.name_en = data.getString("nameEng");
					info.thumnail = data.getString("coverflowThumbnailImg");
					info.coverflowThumnail = data.getString("coverflowImg");
					info.favorite = data.getInt("scoutCnt");
					
					// Any case of "y" marks a rookie as the user's own; every other value clears
					// the flag.
					if(data.getString("myrookie").equalsIgnoreCase("y"))
						info.isMyRookies = true;
					else
						info.isMyRookies = false;
							
					info.regdate = Util.convertDate(data.getString("regdate"), "yyyy-MM-dd");
					
					// Entries are appended, so a failure partway through leaves the rookies parsed
					// before it in the cache.
					if(mSortOrder.equalsIgnoreCase("popular"))
						mListPopularRookies.add(info);	
					else
						mListNewRookies.add(info);
				}	
			}	
		} catch (JSONException e) {
			e.printStackTrace();
			
			// Either failure path sets code 999 with the JSON error text, which the completion
			// listener then routes to onError.
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.json_exception_error);	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.json_exception_error);	
		}
	}
		
	/**
	 * Binds mListRookies to grid cells, filling the positions beyond the loaded rookies with a
	 * background image.
	 */
	private class GridViewAdapter extends BaseAdapter {
		private Activity activity;
		private List<RookiesListInfo> rookiesItems;
		
		public GridViewAdapter(Activity activity, List<RookiesListInfo> rookiesItems) {
			this.activity = activity;
			this.rookiesItems = rookiesItems;
		}

		@Override
		public int getCount() {
			// At least maxRookies (15) cells, and one for each loaded rookie beyond them; rows past
			// the loaded list are placeholders, so getItem must not be called for them.
			return Math.max(rookiesItems.size(), maxRookies);
		}

		@Override
		public Object getItem(int position) {
			return rookiesItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RookiesListItemHolder holder = null;

			// New cells are inflated and their child views stored in a holder in the tag, so
			// recycled cells skip findViewById.
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_rookies_list, parent, false);
				holder = new RookiesListItemHolder();

				holder.imagePicture = (ImageView) convertView.findViewById(R.id.imageviewRookieList);
				holder.textFavorite = (BasicTextView) convertView.findViewById(R.id.textviewScoutCount);
				holder.textName = (BasicTextView) convertView.findViewById(R.id.textviewRookieNamekor);
				holder.imageIcon = (ImageView) convertView.findViewById(R.id.imageviewMyRookie);
				holder.overlay_1 = (ImageView) convertView.findViewById(R.id.gridOverlay_1);
				holder.overlay_2 = (RelativeLayout) convertView.findViewById(R.id.gridOverlay_2);

				convertView.setTag(holder);

			} else {
				holder = (RookiesListItemHolder) convertView.getTag();
			}
			
			if(position < rookiesItems.size())
			{	
				// Overlays are turned back on because a recycled cell may have been a placeholder
				// that hid them.
				holder.overlay_1.setVisibility(View.VISIBLE);
				holder.overlay_2.setVisibility(View.VISIBLE);
				
				final RookiesListInfo info = rookiesItems.get(position);
	
				holder.textFavorite.setText(String.valueOf(info.favorite));
				
				// Names longer than 11 characters drop to 12sp: a 12-letter name gets 12sp, an
				// 11-letter one keeps 14sp.
				if(info.name_en.length() > 11)
					holder.textName.setTextSize(12.0f);
				else
					holder.textName.setTextSize(14.0f);
					
				holder.textName.setText(info.name_en);
				
				if (info.isMyRookies)
					holder.imageIcon.setVisibility(View.VISIBLE);
				else
					holder.imageIcon.setVisibility(View.GONE);
	
				// The rounded thumbnail is cached on the rookie, so only the first bind downloads
				// and masks it; later binds reuse the bitmap directly.
				if (info.bitmapThumnail == null) {
					
					AQuery aq = new AQuery(getActivity());
					// AQuery loads the thumbnail URL with memory and file caching enabled, and the
					// callback masks it with the rounded-corner drawable before showing it.
					aq.id(holder.imagePicture).image(info.thumnail, true, true, 0, 0, new BitmapAjaxCallback(){
						@Override
	                    public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status){
							info.bitmapThumnail = Util.makeMaskBitmap(activity,
									bm, R.drawable.roundcorner);
							
							iv.setImageBitmap(info.bitmapThumnail);
							iv.invalidate();
	
	                    }});
				} else
					holder.imagePicture.setImageBitmap(info.bitmapThumnail);
			}
			else
			{	
				// Placeholder cells hide both overlays and show the list background, decoded from
				// resources on each bind.
				holder.overlay_1.setVisibility(View.GONE);
				holder.overlay_2.setVisibility(View.GONE);
				
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.rookielist_bg);
				holder.imagePicture.setImageBitmap(bm);	
			}
			
			return convertView;
		}
	}
	
	/**
	 * Caches a cell's child views so getView can rebind a recycled cell without looking them up
	 * again.
	 */
	private class RookiesListItemHolder {
		ImageView imagePicture;
		BasicTextView textFavorite;
		BasicTextView textName;
		ImageView imageIcon;
		ImageView overlay_1;
		RelativeLayout overlay_2;
	}

	/**
	 * Supplies the spinner's order labels, using item_align_spinner for the closed spinner and
	 * item_align_dropdown for the open list.
	 */
	private class AlignAdapter extends ArrayAdapter<String>{
		private Context mContext = null;
		private LayoutInflater inflater = null;
		private ArrayList<String> infoList= null;
		
		public AlignAdapter(Context context, ArrayList<String> objects) {
			super(context, R.layout.item_align_spinner, objects);
			
			mContext = context;
			inflater = LayoutInflater.from(context);
			infoList = objects;
		}
		
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			// A recycled view is reused; a new one is inflated only when none is offered.
			if( convertView == null )
			{
				convertView = inflater.inflate(R.layout.item_align_spinner, parent, false);
			}
			BasicTextView tv = (BasicTextView)convertView.findViewById(R.id.textviewAlign);
			tv.setText(infoList.get(position));
			
			return convertView;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if( convertView == null )
			{
				convertView = inflater.inflate(R.layout.item_align_dropdown, parent, false);
			}
			
			BasicTextView tv = (BasicTextView)convertView.findViewById(R.id.textviewAlignDropDown);
			tv.setText(infoList.get(position));
			
			return convertView;
		}
	}

}
