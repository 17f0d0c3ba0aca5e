/*
 * Loads one page of events from the server and shows each event as a tappable banner image in a
 * list. onCreateView fetches the profile from the application, wires the buttons, builds the list
 * and adapter, and then calls replyInfo. replyInfo sends the page request through a DataTask that
 * is registered with the activity's loader manager under id 0. On success it appends each returned
 * JSON object to the adapter's backing list and refreshes the list. Tapping a banner stores that
 * event's seq on MainActivity and switches to the "event_detail" view.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventFragment extends Fragment{

	View rootView;
	View.OnClickListener relativeLayoutClickListener;
	CustomProgressDialog mProgress;
	private Thread mThread = null;
	
	private MotionArrayAdapter 		adapter;
	private ListView				lv;
	private ArrayList<JSONObject>	list = new ArrayList<JSONObject>();
	/**
	 * Sent as the string "20" in the pageSize parameter; _pageNo is sent as "1" in the same way.
	 */
	private int						_pageSize = 20;
	private int						_pageNo = 1;
	private int						lastItem = 0;
	
	private RookiesData.newMyPDInfo		mPdInfo;				//my Profile information
	private LoaderManager mLm;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_event, container, false);
		
		Util.googleAnalytics("EventList",getActivity());
		
		// The loader manager belongs to the activity, so loader id 0 used below is shared with
		// anything else the activity registers under that id.
		mLm = getActivity().getSupportLoaderManager();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		mPdInfo	= ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		
		
		// initListeners has to run first, because initControls attaches
		// relativeLayoutClickListener to the buttons; in the reverse order both buttons would get
		// a null listener and ignore taps.
		initListeners();
		initControls();
		
		replyInfo();
		return rootView;
	}

	private void initControls() {
		BasicTextView titleText;
		titleText = (BasicTextView)rootView.findViewById(R.id.basic_text);
		titleText.setText("EVENT");

		UButton btn = (UButton)rootView.findViewById(R.id.back_btn);
		btn.setOnClickListener(relativeLayoutClickListener);
		
		btn = (UButton)rootView.findViewById(R.id.menu_btn);
		btn.setOnClickListener(relativeLayoutClickListener);
		
		
		lv = (ListView)rootView.findViewById(R.id.listView);

		LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		LinearLayout linear_header2 = (LinearLayout) layoutInflater.inflate(R.layout.item_loading, null);
		// The footer is added before setAdapter, because older platform versions reject
		// addFooterView once an adapter is set.
		lv.addFooterView(linear_header2);
				
		// ArrayAdapter uses the list it is given as its storage, and the adapter also keeps it as
		// _array, so adding to _array adds rows.
		adapter = new MotionArrayAdapter(getActivity(), R.layout.item_event, new ArrayList<JSONObject>());
		lv.setAdapter(adapter);
		
	}
	
	private void replyInfo(){
		mProgress.show();
	  	DataTask connTask = new DataTask(getActivity());
	  	Prefs prefs = Prefs.getInstance(getActivity());
	  	String strLanguage = "";
	  	// Language index 0 sends "kr" and 1 sends "en"; any other value sends an empty lngCode
	  	// header.
	  	if(prefs.getLanguage() == 0){
	  		strLanguage = "kr";
	  	}else if(prefs.getLanguage() == 1){
	  		strLanguage = "en";
	  	}
	  	DataValues connData = new DataValues();
		connData.put("url",RookiesURL.ROOKIE_BASE_URL + "/event/list");	

		HashMap<String ,String > Mparams = new HashMap<String, String>();
		Mparams.put("pageNo", _pageNo+"");
		Mparams.put("pageSize", _pageSize+"");
		connData.put("parmas",Mparams);
		connTask.setHeader(true);
		connTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		connTask.setHeaderData("lngCode", strLanguage);
		connTask.setHeaderData("token", mPdInfo.loginToken);	
		connTask.setConnectData(connData);
		DataCallbacks mCallback = new DataCallbacks(connTask, new DataCallbacks.OnCompleteListener() {
			
			@Override
			public void onSuccess(int requestCode, String result)
					throws JSONException {
				CLog.d("------------","result "+requestCode+" : "+result);
				if(result == null){
					mProgress.dismiss();
				}else{	
					// Expects a top-level successYN and a "data" value that parses as an object
					// holding a "list" array.
					JSONObject obj = new JSONObject(result),jsonObj_info;
					String jsonObj = obj.getString("data");
					JSONObject arrObj = new JSONObject(jsonObj);
					
					 
					if(obj.getString("successYN").equals("Y")){
						String itemobj = arrObj.getString("list");
						JSONArray item_array = new JSONArray(itemobj);
						list = new ArrayList<JSONObject>();
						for(int i=0; i < item_array.length();i++){
							 jsonObj_info = item_array.getJSONObject(i);	
							 // Items go straight into the adapter's backing list; the notify call
							 // below makes the list view show them.
							 adapter._array.add(jsonObj_info);
							 
						}
						
						
						// An empty page dismisses the dialog and returns before destroyLoader(0),
						// so loader 0 stays registered.
						if(item_array.length() == 0){
							mProgress.dismiss();
						adapter.notifyDataSetChanged();
						return;
						}else{
							adapter.notifyDataSetInvalidated();
							
						}
						
					}
					// Reached after a non-empty page or when successYN is not "Y"; in the second
					// case nothing is added, but the dialog is still closed.
					mLm.destroyLoader(0);
					mProgress.dismiss();
				}
				
			}
		});
		 // Registers mCallback under loader id 0, and forceLoad then starts the request.
		 mLm.restartLoader(0,null,mCallback);
		 connTask.forceLoad();	//app 데이터 요청
	
	}
	
	private void initListeners(){
		relativeLayoutClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				
				case R.id.back_btn:
					((MainActivity)getActivity()).toggleView("main",false);
					break;
				case R.id.menu_btn:
					((MainActivity)getActivity()).toggleMainMenu();
					break;
				}
			}
		};
	}
	
	public class MotionArrayAdapter extends ArrayAdapter<JSONObject>{
		private LayoutInflater vi;
		private ArrayList<JSONObject> _array = new ArrayList<JSONObject>();
		public ViewHolder holder;
		/**
		 * p_array becomes both ArrayAdapter's storage and _array, so getCount and getView read the
		 * same list.
		 */
		public 	MotionArrayAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> p_array) {
			super(context, textViewResourceId, p_array);
			_array = p_array;
			vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		

		@Override
		public View getView(int position, View view, ViewGroup parent){
			// Each row is bound to the JSON object at its position; the click listener below
			// captures this object.
			final	JSONObject data = _array.get(position);
		
			// A new row inflates item_event and caches its views in a ViewHolder; a recycled row
			// reuses the holder stored in its tag.
			if (view == null) {
	        	view = vi.inflate(R.layout.item_event, parent,false);
				holder = new ViewHolder();
				holder.row_content = (LinearLayout)view.findViewById(R.id.row_content);
				holder.mm_img = (ImageView)view.findViewById(R.id.mm_img);	
				view.setTag(holder);
	        } else {
		        holder = (ViewHolder) view.getTag();
	        }
		
			try {
				AQuery aq = new AQuery(getActivity());
				// AQuery's image(url, memCache, fileCache) loads bannerImg into the row with both
				// the memory cache and the file cache on.
				aq.id(holder.mm_img).image(CommonUtil.nvl(data.getString("bannerImg")),true,true);
				holder.mm_img.setVisibility(View.VISIBLE);
				
				// The listener is set again on every bind, so a recycled row opens the event it
				// shows now and not the one it showed before.
				holder.mm_img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// curationSeq is set before toggleView, so the seq is already in place
						// when the detail view is shown.
						try {
							((MainActivity)getActivity()).curationSeq=CommonUtil.nvl(data.getString("seq"));
							 
							((MainActivity)getActivity()).toggleView("event_detail",false);
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		
		return view;
		}
	}
	/**
	 * Caches the row's views; the adapter's public holder field points at the holder of the row
	 * bound most recently.
	 */
	private class ViewHolder{
		LinearLayout row_content;
		ImageView 	mm_img;
	}
}
