/*
 * Shows a grid of rookies for the pd number passed in the launching intent. onCreate starts a
 * loader whose callbacks wrap mDataTask, binds the grid adapter to mListRookies, and then calls
 * requestServerData, which sets the request headers and forces the load. The JSON reply arrives in
 * mDataCompleteListener: parseRookieList fills mListNewRookies and mTaskError, and on code 100
 * setData copies the staged entries into mListRookies and updateUI redraws the grid. Any other
 * code leads to onError and an error dialog. The progress dialog and mIsLoading bracket each
 * request.
 */
package com.sm.rookies.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesData.RookiesListInfo;
import com.sm.rookies.data.RookiesData.newMyPDInfo;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataTask.TaskError;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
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

public class OtherRookiesListActivity extends BaseActivity
{
	private final String TAG = OtherRookiesListActivity.class.getSimpleName();
	
	private DataTask mDataTask;
	private LoaderManager mLoadManager;
	private DataCallbacks mDataCallbacks;
	/**
	 * Outcome of the latest request: code 100 means success, 999 is set locally for parse or
	 * connection failures, and message holds the text the error dialog shows.
	 */
	private TaskError mTaskError;
	
	// UI Component
	private GridView mGridView;
	private GridViewAdapter mRookiesAdapter;
	
	CustomProgressDialog mProgress;
	
	private String mPdNumber ="";
	/**
	 * Staging list that parseRookieList fills; it is shown only after a parse that ends with code
	 * 100.
	 */
	private List<RookiesListInfo> mListNewRookies = new ArrayList<RookiesListInfo>();
	/**
	 * The adapter holds this exact list object, so it must be refilled in place and never
	 * reassigned, or the grid would keep drawing the old list.
	 */
	private List<RookiesListInfo> mListRookies = new ArrayList<RookiesListInfo>();
	
	int mAlignIndex = 0;
	/**
	 * True from requestServerData until the success path or onError finishes.
	 */
	private boolean mIsLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_rookies_list);
		
		Intent _intent = getIntent();
		// Is null when the intent has no pd_number extra; it is sent to the server as
		// otherpdNumber.
		mPdNumber = _intent.getStringExtra("pd_number");

		// 서버에 데이터 요청하기위한 로로시 디자인의 프로그레스바 생성
		mProgress = CustomProgressDialog.CreateProgress(this);
		// AsyncTaskLoader를 통해 서버와의 통신구현을 담당할 DataTask객체 생성
		mDataTask = new DataTask(this);
		// 데이터베이스, 파일시스템, 네트워크 등의 데이터를 비동기적으로 로딩할 수 있도록 LoaderManager 생성
		mLoadManager = this.getSupportLoaderManager();
		// 서버와의 통신을 통해 얻은 결과값과 에러코드, 메시지 등을 저장하는 객체
		mTaskError = new TaskError();
		// 서버와의 통신데이터 및 로딩시 필요한 키값들을 닫아두고 결과 획득시 연결하여 전해주는 콜백 클래스
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// The loader is registered with mDataCallbacks before requestServerData forces mDataTask
		// to load, so the server reply is routed to mDataCompleteListener.
		mLoadManager.restartLoader(1, null, mDataCallbacks); 

		mGridView = (GridView)findViewById(R.id.grid_rookie);
		// The adapter reads mListRookies by reference, so refills made by setDataFrg1 show up
		// after notifyDataSetChanged.
		mRookiesAdapter = new GridViewAdapter(this , mListRookies);
		mGridView.setAdapter(mRookiesAdapter);
		
		// 상단 타이틀
		BasicTextView title = (BasicTextView)findViewById(R.id.title_title);
		title.setText(getResources().getString(R.string.title_rookies));
		
		// 백버튼
		UButton backBtn = (UButton)findViewById(R.id.title_left_button);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
				// Called right after finish to replace the close animation: the screen slides out
				// to the right and the revealed screen has no animation.
				overridePendingTransition(0, R.anim.activity_move_right);
			}
		});
		
		UButton menuBtn = (UButton)findViewById(R.id.title_right_button);
		menuBtn.setVisibility(View.GONE);
		
		// 서버에 로로시 리스트 요청하기
		String defOrder = "";
		// The first load runs only after the loader, the adapter and the title bar are set up.
		requestServerData(defOrder);
	}
	
	// ================================================================================================================
	//  Server Error 관련 시작 
	// ================================================================================================================
	//==========================================================================
	// Desc : 서버에 요청시 에러발생시 나타나는 메시지 표시하기
	//==========================================================================
	private void showServerErrorDialog(String _msg)
	{
		// Shows _msg in a notice dialog; onError passes mTaskError.message here.
		CLog.i(TAG, "[RookiesListActivity] show server error dialog : " + _msg);
		
		MessageTypeDialog dialog = new MessageTypeDialog(OtherRookiesListActivity.this);
		dialog.show();
		dialog.setData( getResources().getString(R.string.notice_title), "", _msg);
	}
	// ================================================================================================================
	//  Server Error 관련 끝 
	// ================================================================================================================

	// ================================================================================================================
	//  서버데이터로 변환 및 업데이트 시작 
	// ================================================================================================================
	private void setDataFrg1(List<RookiesListInfo> _listRookies)
	{
		// Clears the list and copies the entries one by one so the adapter keeps the same list
		// instance; an empty input leaves the grid empty.
		mListRookies.clear();
		for(int i=0;i<_listRookies.size();i++)
		{
			mListRookies.add(_listRookies.get(i));
		}
	}
	
	private void updateUIFrg1()
	{
		// The adapter does not watch its list, so this call is what makes the grid redraw after
		// setDataFrg1.
		mRookiesAdapter.notifyDataSetChanged();
	}
	
	private void setData()
	{
		// setData must run before updateUI, or the grid would redraw the previous contents.
		setDataFrg1(mListNewRookies);
	}
	
	private void updateUI()
	{
		updateUIFrg1();
	}
	// ================================================================================================================
	//  서버데이터로 변환 및 업데이트 끝 
	// ================================================================================================================
	
	// ================================================================================================================
	//  서버와의 통신 관련 시작 
	// ================================================================================================================
	private void requestServerData(String _order)
	{
		CLog.i(TAG, "[RookiesListActivity] request Server Data");
		
		// The progress dialog stays up until onSuccess or onError dismisses it.
		mProgress.show();
		mIsLoading = true;
		
		// Resets the error state and the staging list, so parsing starts empty and entries from an
		// earlier reply do not mix in.
		mTaskError.Init();
		mListNewRookies.clear();
		
		// myPDinfo의 정보를 가져오기위해 어플리케이션 가져오기
		ApplicationMain mApp = (ApplicationMain)this.getApplication();
		// myPDinfo 가져오기
		newMyPDInfo pdInfo = mApp.GetPDInfo();
		// 언어풀이 설정 정보를 가져오기 위해 Pref 생성&& 언어 가져오기
		Prefs pref = Prefs.getInstance(this);

		String strLanguage = "";
		// Language preference 0 maps to "kr" and 1 to "en"; any other value sends an empty
		// lngCode.
		if(pref.getLanguage() == 0)
			strLanguage = "kr";
		else if(pref.getLanguage() == 1)
			strLanguage = "en";
		
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.OTHERROOKIES_URL);
		
		HashMap<String, String> params = new HashMap<String, String>();
	    // The pd number from the intent is the only request parameter.
	    params.put( "otherpdNumber", mPdNumber);
	    connData.put("parmas", params);

		// The headers carry the caller's own pd number and login token from the application's PD
		// info, plus the language code.
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("lngCode", strLanguage );
		mDataTask.setHeaderData("token", pdInfo.loginToken );
		
		mDataTask.setConnectData(connData);
		// forceLoad starts a fresh load each time; the reply reaches onSuccess through
		// mDataCallbacks.
		mDataTask.forceLoad();
	}
	
	// ================================================================================================================
	//  서버응답 데이터에 대한 파싱 시작 
	// ================================================================================================================
	private void parseRookieList(String result)
	{
		CLog.i(TAG, "[RookiesListActivity] parse Rookie Listgggggggggggggggggggggggggg - " +result);
		
		try
		{
			JSONObject object = new JSONObject(result);
			
			// errCode 100 means success. Any other code reads errMsg instead and leaves the
			// staging list empty; a missing errMsg falls into the JSONException branch.
			mTaskError.code = object.getInt("errCode");
			if(mTaskError.code != 100)
			{
				mTaskError.message = object.getString("errMsg");
			}
			else
			{
				// 새롭게 로로시 리스트를 작성하기 위해 JSONArray를 통해 해당 정보를 가져와 mListNewRookies에 담아둔다.
			
				// rookie_list정보 가져오기
				JSONArray arrList = object.getJSONArray("myRookieList");
				// Each array entry becomes one RookiesListInfo. A missing or mistyped key throws
				// JSONException, and any entries already added stay staged, but code 999 keeps
				// them off the grid.
				for(int i=0;i<arrList.length();i++)
				{
					 JSONObject data = arrList.getJSONObject(i);
					 
					 RookiesListInfo info = new RookiesListInfo();
					 
					 info.id = data.getInt("rookieNum");
					 info.name_ko = data.getString("nameKor");
					 info.name_en = data.getString("nameEng");
					 
					 info.thumnail = data.getString("coverflowThumbnailImg");
					 info.coverflowThumnail = data.getString("coverflowImg");
					 info.favorite = data.getInt("scoutCnt");
					 // False for every entry here, so the adapter hides image_icon on every cell
					 // of this screen.
					 info.isMyRookies = false;
					 
					 mListNewRookies.add(info);
				}
			}
		} 
		catch(JSONException e)
		{
			e.printStackTrace();
			// 999 marks a failure found on the device and comes with the default server error
			// text; the second catch reports any other exception the same way.
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.server_default_error_message);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.server_default_error_message);
		}
	}
	// ================================================================================================================
	//  서버와의 통신 관련 끝 
	// ================================================================================================================

	// ================================================================================================================
	//  리스너 시작 
	// ================================================================================================================
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() 
	{	
		@Override
		public void onSuccess(int idx, String result) throws JSONException 
		{
			CLog.i(TAG, "[RookiesListActivity] Success Server Data-xxxxxxxxxxxxxxxxxxxx" + result);
			// 서버로부터 데이터를 가지고 파싱하여 저장한다.( 에러코드 & 메시지도 )
			parseRookieList(result);
			
			// On success the staged list is applied and the grid redrawn before the progress
			// dialog is dismissed.
			if(mTaskError.code == 100){ 
				setData();
				updateUI();
				mProgress.dismiss();
				mIsLoading = false;
			}else{
				// A failure code from the server goes to onError, which shows the errMsg read in
				// parseRookieList.
				onError();
			}
		}
		
		public void onError()
		{
			CLog.i(TAG, "[RookiesListActivity] Error Server Data");
			mProgress.dismiss();
			mIsLoading = false;
			
			// A code still at 100 means no failure was recorded, so a connection error code and
			// message are filled in to give the dialog something to show.
			if(mTaskError.code == 100)
			{
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.server_connect_error_message);
			}
			
			showServerErrorDialog(mTaskError.message);
		}
	};
	
	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() 
	{	
		@Override
		public void onSuccess(int idx, Bitmap result) 
		{
			CLog.i(TAG, "[RookiesListActivity] Success Server Image : index:" + idx + "|bitmap:" + result);
			
			// Maps a flat index onto a two-column layout: idx 5 gives index 2 and column 1.
			// Integer division truncates toward zero, so idx -1 gives index 0.
			int index = idx/2;
			final int column = idx%2;
			
			mListNewRookies.get(index).bitmapThumnail = result;
			
			// An index of -1 applies the staged list and ends loading, in the same way as the data
			// success path.
			if(idx == -1)
			{
				setData();
				updateUI();
				mProgress.dismiss();
				mIsLoading = false;
			}
		}
	};

	// ================================================================================================================
	//  Adapter & Items 관련 시작 
	// ================================================================================================================
	private class GridViewAdapter extends BaseAdapter
	{
		/**
		 * Used to get the layout inflater and as the context for building the masked thumbnail.
		 */
		private Activity activity;
		private List<RookiesListInfo> rookiesItems;
		
		
		public GridViewAdapter(Activity activity , List<RookiesListInfo> itemList )
		{
			this.activity = activity;
			this.rookiesItems = itemList;
		}
		@Override
		public int getCount()
		{
			return rookiesItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return rookiesItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The position doubles as the id because the entries carry no stable id for the
			// adapter.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			RookiesListItemHolder holder = null;
			
			// A new cell is inflated and its child views cached in a holder tag; recycled cells
			// reuse that holder and skip the findViewById lookups.
			if(convertView == null)
			{
				LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.item_rookies_list, parent, false);
				
				holder = new RookiesListItemHolder();
				holder.imagePicture = (ImageView)convertView.findViewById(R.id.image_rookie);
				holder.textFavorite = (BasicTextView)convertView.findViewById(R.id.text_count);
				holder.textName = (BasicTextView)convertView.findViewById(R.id.text_mention);
				holder.imageIcon = (ImageView)convertView.findViewById(R.id.image_icon);
				convertView.setTag(holder);
			}
			else
			{
				holder = (RookiesListItemHolder)convertView.getTag();
			}
			
			final RookiesListInfo info = rookiesItems.get(position);
			holder.textFavorite.setText(String.valueOf(info.favorite));
			
			// Names longer than 11 characters get the smaller size: a 12-character name is drawn
			// at 12 and an 11-character name at 14.
			if(info.name_en.length() > 11)
				holder.textName.setTextSize(12.0f);
			else
				holder.textName.setTextSize(14.0f);
			
			holder.textName.setText(info.name_en);
			
			if(info.isMyRookies)
			{
				holder.imageIcon.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.imageIcon.setVisibility(View.GONE);
			}
			
			// With no cached bitmap, AQuery loads the thumbnail URL using memory and file caching.
			// The callback masks the image and stores it on the info, so later getView calls for
			// this entry take the else branch without loading again.
			if(info.bitmapThumnail == null)
			{
				AQuery aq = new AQuery(OtherRookiesListActivity.this);
				aq.id(holder.imagePicture).image(info.thumnail, true, true, 0, 0, new BitmapAjaxCallback()
				{
					@Override
					public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
					{
						// The masked bitmap is kept on the shared info object, so it lasts across
						// scrolling for as long as that entry stays in the list.
						info.bitmapThumnail = Util.makeMaskBitmap(activity, bm, R.drawable.sns_list_mask_image);
						iv.setImageBitmap(info.bitmapThumnail);
						iv.invalidate();
					}
				});
			}
			else
			{
				holder.imagePicture.setImageBitmap(info.bitmapThumnail);
			}
			
			return convertView;
		}
	}
	
	/**
	 * Caches the four child views of one grid cell; getView stores it as the cell's tag.
	 */
	private class RookiesListItemHolder
	{
		ImageView imagePicture;
		BasicTextView textFavorite;
		BasicTextView textName;
		ImageView imageIcon;
	}
	// ================================================================================================================
	//  Adapter & Items 관련 끝 
	// ================================================================================================================
}
