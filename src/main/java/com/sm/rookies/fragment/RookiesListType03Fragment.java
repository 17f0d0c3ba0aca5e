/*
 * Shows, in a grid, the rookies tied to another PD, whose number is read from
 * MainActivity.otherPdNumber2. onCreateView connects a DataTask to the support LoaderManager
 * through DataCallbacks, builds the adapter, and then calls requestServerData, which sets the
 * header and parameter data and starts the load. The response reaches
 * mDataCompleteListener.onSuccess, where parseRookieList fills mListNewRookies and mTaskError. On
 * success, setData copies that list into mListRookies, the same list the adapter holds, and
 * updateUI redraws the grid. Each grid cell fetches its thumbnail lazily and keeps it on its item.
 */
package com.sm.rookies.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RookiesListType03Fragment extends Fragment  {

	private final String TAG = RookiesListType03Fragment.class.getSimpleName();

	/**
	 * Staging list filled by parseRookieList and cleared at each request; it is copied into
	 * mListRookies only when a response parses with code 100, so a failed load leaves the visible
	 * grid unchanged.
	 */
	private List<RookiesData.RookiesListInfo> mListNewRookies = new ArrayList<RookiesData.RookiesListInfo>();
	/**
	 * Backing list shared by reference with GridViewAdapter; it must be changed in place, never
	 * reassigned, or the adapter would go on showing the old list.
	 */
	private List<RookiesData.RookiesListInfo> mListRookies = new ArrayList<RookiesData.RookiesListInfo>();

	private LoaderManager mLoadManager;
	private DataTask mDataTask;
	private DataCallbacks mDataCallbacks;
	/**
	 * Outcome of the last request: the response's errCode and errMsg, or 999 with a local message
	 * when parsing fails.
	 */
	private DataTask.TaskError mTaskError;

	private String	mPdNumber;

	CustomProgressDialog mProgress;
	View rootView;

	private GridView mGridView;
	private GridViewAdapter mRookiesAdapter;
	int mAlignIndex = 0;

	private boolean mIsLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_rookies_list, container, false);


		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		mDataTask = new DataTask(getActivity());
		mLoadManager = getActivity().getSupportLoaderManager();

		mTaskError = new DataTask.TaskError();
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);

		// Loader id 1 routes the DataTask result to mDataCompleteListener through DataCallbacks;
		// the task itself is started later by forceLoad in requestServerData.
		mLoadManager.restartLoader(1, null, mDataCallbacks);

		mGridView = (GridView) rootView.findViewById(R.id.gv_rookies_list);

		mRookiesAdapter = new GridViewAdapter(getActivity(), mListRookies);
		mGridView.setAdapter(mRookiesAdapter);

		// Must be read before requestServerData, which sends this value as the otherpdNumber
		// parameter.
		mPdNumber = ((MainActivity)getActivity()).otherPdNumber2;

		requestServerData("");
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Reached only from onError; the dialog is shown first and its title, empty middle field and
	 * message are set afterwards.
	 */
	private void showServerErrorDialog(String msg){
		CLog.i(TAG, "[RookiesListActivity] show server error dialog : " + msg);
		MessageTypeDialog dialog = new MessageTypeDialog(getActivity());
		dialog.show();
		dialog.setData(
				getResources().getString(R.string.STR_TITLE_SERVER_ERROR),
				"",
				msg
				);
	}


	/**
	 * Copies element by element instead of swapping the reference, so the adapter keeps the same
	 * list object; an empty input empties the grid.
	 */
	private void setDataFrg1(List<RookiesData.RookiesListInfo> _listRookies){
		mListRookies.clear();
		for(int i=0 ; i<_listRookies.size() ; i++){
			mListRookies.add(_listRookies.get(i));
		}
	}
	private void updateUIFrg1(){
		mRookiesAdapter.notifyDataSetChanged();
	}

	private void setData(){
		setDataFrg1(mListNewRookies);
	}

	private void updateUI(){
		updateUIFrg1();
	}


	/**
	 * A normal server reply can still carry an error code, so onSuccess checks the parsed errCode
	 * and sends anything other than 100 through onError.
	 */
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[RookiesListActivity] Success Server Data-xxxxxxxxxxxxxxxxxxxx" + result);

			parseRookieList(result);

			// parseRookieList has just set this to either the server's errCode or 999 when the
			// body could not be read.
			if(mTaskError.code!=100){
				onError();
				return;
			}

			setData();
			updateUI();
			mProgress.dismiss();
			mIsLoading = false;
		}

		public void onError() {
			CLog.i(TAG, "[RookiesListActivity] Error Server Data");
			mProgress.dismiss();
			mIsLoading = false;

			// If onError runs while the code still reads the success value 100, it becomes 999
			// with the generic unknown-error text, so the dialog never presents a success code as
			// an error.
			if(mTaskError.code == 100){
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.STR_ERROR_UNKNOWN);
			}
			showServerErrorDialog(mTaskError.message);
		}
	};



	/**
	 * Maps a flat image index onto two columns, so index 5 gives row 2 and column 1, and stores
	 * the bitmap on the staging item at that row.
	 */
	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int idx, Bitmap result) {
			CLog.i(TAG, "[RookiesListActivity] Success Server Image : index:" + idx + "|bitmap:" + result);
			int row = idx / 2;
			int col = idx % 2;

			mListNewRookies.get(row).bitmapThumnail = result;

			if(idx==-1){
				setData();
				updateUI();
				mProgress.dismiss();
				mIsLoading = false;
			}
		}
	};

	
	/**
	 * Child views cached on each cell through setTag, so a recycled cell skips findViewById.
	 */
	private class RookiesListItemHolder{
		ImageView imagePicture;
	    BasicTextView textFavorite;
	    BasicTextView textName;
	    ImageView imageIcon;
	}
	
	/**
	 * Reads the list passed at construction, which is mListRookies, so notifyDataSetChanged after
	 * setDataFrg1 is enough to redraw.
	 */
	private class GridViewAdapter extends BaseAdapter {
		
		private Activity activity;
		private List<RookiesData.RookiesListInfo> rookiesItems;
		
		public GridViewAdapter(Activity activity, List<RookiesData.RookiesListInfo> rookiesItems) {
			this.activity = activity;
	        this.rookiesItems = rookiesItems;
	    }

		@Override
	    public int getCount() {
	        return rookiesItems.size();
	    }
	
		@Override
	    public Object getItem(int position) {
	        return rookiesItems.get(position);
	    }

		@Override
	    public long getItemId(int position) {
	        return position;
	    }
	    
		@SuppressWarnings("static-access")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null)	{
				LayoutInflater inflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.gallary_local_ctation_item_list, parent, false);
				RookiesListItemHolder holder = new RookiesListItemHolder();

				holder.imagePicture = (ImageView)convertView.findViewById(R.id.rookies_list_iv_picture);
				holder.textFavorite = (BasicTextView)convertView.findViewById(R.id.rookies_list_tv_favorite_count);
				holder.textName = (BasicTextView)convertView.findViewById(R.id.rookies_list_tv_name);
				holder.imageIcon = (ImageView)convertView.findViewById(R.id.rookies_list_iv_favorite);
				
				convertView.setTag(holder);
				}

			final RookiesListItemHolder holder = (RookiesListItemHolder)convertView.getTag();


			final RookiesData.RookiesListInfo info = rookiesItems.get(position);

			holder.textFavorite.setText(String.valueOf(info.favorite));

			// Names longer than 11 characters get the smaller size: a 12-character name is drawn
			// at 12, and an 11-character one at 14.
			if(info.name_en.length() > 11){
				holder.textName.setTextSize(12);
			}else{
				holder.textName.setTextSize(14);
			}
			holder.textName.setText(info.name_en);

			// Visibility is set in both branches because a recycled cell may still show the
			// previous item's state.
			if(info.isMyRookies == true){
				holder.imageIcon.setVisibility(View.VISIBLE);
			}else{
				holder.imageIcon.setVisibility(View.GONE);
			}
			
			// The callback stores the masked bitmap on the item, so once it has loaded, later
			// getView calls for this item take the else branch and do not fetch it again.
			if(info.bitmapThumnail==null){
				AQuery aq = new AQuery(RookiesListType03Fragment.this.getActivity());
				
				// Load the thumbnail, then mask it into the frame and cache it on the item
				((AQuery)aq.id(holder.imagePicture)).image(info.thumnail, true, true, 0, 0, new BitmapAjaxCallback(){
					@Override
					public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status){
						info.bitmapThumnail = Util.makeMaskBitmap(activity, bm, R.drawable.img_frame03_s);
						iv.setImageBitmap(info.bitmapThumnail);
						iv.invalidate();
					}
				});
			} else {

				holder.imagePicture.setImageBitmap(info.bitmapThumnail);
			}

			return convertView;
		}
		
	}
	

	private void requestServerData(String _order){

		CLog.i(TAG, "[RookiesListActivity] request Server Data");
		mProgress.show();
		mIsLoading = true;
		mTaskError.Init();

		// Cleared so the parse appends to an empty list rather than after the previous request's
		// rows.
		mListNewRookies.clear();


		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();


		String strLanguage = "";
		Prefs prefs = Prefs.getInstance(getActivity());
		// Language preference 0 maps to kr and 1 to en; any other value leaves strLanguage empty
		// for the lngCode header.
		if(prefs.getLanguage()==0){
			strLanguage = "kr";
		}else if(prefs.getLanguage()==1){
			strLanguage = "en";
		}


		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.OTHERROOKIES_URL);

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("otherpdNumber", mPdNumber);

		connData.put("parmas", params);

		// The headers carry the PD number and login token of the signed-in PD from
		// ApplicationMain, plus the language code chosen above; all of them are set before
		// forceLoad starts the task.
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("lngCode", strLanguage);
		mDataTask.setHeaderData("token", pdInfo.loginToken);
		mDataTask.setConnectData(connData);

		mDataTask.forceLoad();
	}
	
	/**
	 * errCode 100 is the success case, and its rows come from myRookieList; any other code keeps
	 * the server's errMsg. Any exception, JSON or otherwise, sets code 999 with the parse-error
	 * text. Rows added before a failure stay in the staging list but are not shown, because
	 * onSuccess then takes the onError path.
	 */
	private void parseRookieList(String result) {
		CLog.i(TAG, "[RookiesListActivity] parse Rookie Listgggggggggggggggggggggggggg - " + result);
		JSONObject object;
		try {
			object = new JSONObject(result);
			mTaskError.code = object.getInt("errCode");
			if (mTaskError.code != 100) {
				mTaskError.message = object.getString("errMsg");
			} else {
				JSONArray arrList;
				arrList	= object.getJSONArray("myRookieList");
				for (int i = 0; i < arrList.length(); i++) {
					JSONObject data = arrList.getJSONObject(i);
					RookiesData.RookiesListInfo info = new RookiesData.RookiesListInfo();
					
					info.id 		= data.getInt("rookieNum");
					info.name_ko 	= data.getString("nameKor");
					info.name_en 	= data.getString("nameEng");
					info.thumnail	= data.getString("coverflowThumbnailImg");
					info.coverflowThumnail = data.getString("coverflowImg");
					info.favorite	= data.getInt("scoutCnt");
					// No item from this request is marked as the user's own, so the adapter hides
					// the favorite icon on every cell.
					info.isMyRookies = false;

					mListNewRookies.add(info);
				}
			}

		} catch (JSONException e) {
			 e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.STR_ERROR_JSPNPARSE);
		}catch (Exception e) {
			 e.printStackTrace();
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.STR_ERROR_JSPNPARSE);
		}
	}
	
}
