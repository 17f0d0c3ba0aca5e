/*
 * Shows a horizontal pager of curation entries fetched from the server's /curation/list endpoint
 * and keeps their countdowns current. curationInfo does the full load on loader 0 with pd number,
 * language code and login token headers. It fills list and the adapter's objects, then starts a
 * one-second Timer whose ticks run curationInfoCheck on the main thread; that call fetches the
 * same list and overwrites the adapter's entries in place. The adapter's notifyDataSetChanged
 * rewrites only the D-day and time texts of pages it has cached, so ticks never rebuild pages.
 * Tapping a banner either shows an access-level dialog or opens the detail view.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.CurationDenyDialog;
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
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurationOpinionFragment extends Fragment {
	View rootView;
	ViewPager viewPager;
	
	private Timer mTimer;
	private TimerTask mTask;
	
	/**
	 * _curationMode and _ingYn are sent as the curationMode and ingYn request parameters on every
	 * full load and every poll.
	 */
	private String _curationMode = "";
	int curPosition = 0;
	
	/**
	 * Mirrors adapter.objects after a full load; only its size is read, to decide whether the
	 * right guide button shows, and polls update adapter.objects alone.
	 */
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();
	private String _ingYn = "";
	
	/**
	 * Stays false until the first successful full load; before then a filter selection only
	 * records _ingYn and does not reload.
	 */
	private boolean loadingYn = false;
	
	private RookiesData.newMyPDInfo mPdInfo;
	
	private Button btnGuideLeft, btnGuideRight;
	CustomProgressDialog mProgress;
	
	/**
	 * Overwritten from the stampTotal value of each successful response, whether from a full load
	 * or a poll.
	 */
	private int stampTotal = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		Util.googleAnalytics("CurationOpinion", getActivity());
		
		// mLm, mProgress and mPdInfo must be set before any load, because curationInfo and
		// curationInfoCheck read all three.
		mLm = getActivity().getSupportLoaderManager();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		
		Locale systemLocale = getResources().getConfiguration().locale;
		String strLanguage = systemLocale.getLanguage();
		
		// The layout follows the device locale, while the request headers follow the language
		// saved in Prefs, so the two can differ.
		if(strLanguage.equals("ko") || strLanguage.equals("kr")){
			rootView = inflater.inflate(R.layout.fragment_my_info_point_store, container, false);
		} else {
			rootView = inflater.inflate(R.layout.fragment_my_info_point_store_en, container, false);
		}
		
		// initListeners must run first: initControls attaches relativeLayoutClickListener, which
		// would still be null otherwise and leave the buttons without handlers.
		initListeners();
		initControls();
	
		return rootView;
	}
	
	@Override
	public void onDestroy() {
		// Cancelling the timer stops further ticks from posting curationInfoCheck onto rootView
		// after the fragment is destroyed.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();	
	}
	
	private LoaderManager mLm;
	
	private AdapterView.OnItemSelectedListener mAlignItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The poll stops before the reload, so it neither piles up nor replaces the reload on
			// loader 0.
			if(mTimer != null){
				mTimer.cancel();
			}
			
			// Position 0 sends an empty ingYn, 1 sends Y and 2 sends N; any other position keeps
			// the previous value.
			if(0 == position){
				_ingYn = "";
			} else {
				if(1 == position){
					_ingYn = "Y";
				} else if(2 == position){
					_ingYn = "N";
				}
			}
			
			// Guide buttons are hidden and the pages cleared before curationInfo, so old entries
			// don't show while the filtered list loads; the right guide returns only if the new
			// list has more than one entry.
			if(loadingYn){
				btnGuideRight.setVisibility(View.INVISIBLE);
				btnGuideLeft.setVisibility(View.INVISIBLE);
				
				list.clear();
				viewPager.removeAllViews();
				adapter.notifyDataSetChanged();
				
				curationInfo();
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private void initControls()
	{
		BasicTextView titleTxt = (BasicTextView) rootView.findViewById(R.id.title_text);
		titleTxt.setText("CREATIVE PRODUCER");
		
        UButton backBtn = (UButton) rootView.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(relativeLayoutClickListener);
        
        UButton menuBtn = (UButton) rootView.findViewById(R.id.btn_menu);
        menuBtn.setOnClickListener(relativeLayoutClickListener);
        
        ImageView btn = (ImageView) rootView.findViewById(R.id.menu_guide);
        btn.setOnClickListener(relativeLayoutClickListener);
	}
	
	/**
	 * Full load: shows the progress dialog and sends the lngCode header as kr for Prefs value 0,
	 * en for 1 and empty otherwise; onSuccess replaces the data and starts the poll.
	 */
	private void curationInfo(){
		mProgress.show();
		
		DataTask dataTask = new DataTask(getActivity());
		Prefs prefs = Prefs.getInstance(getActivity());
		
		String strLanguage = "";
		if(prefs.getLanguage() == 0) {
			strLanguage = "kr";
		}else if(prefs.getLanguage() == 1) {
			strLanguage = "en";
		}
		
		DataValues connData = new DataValues();
		
		connData.put("url", RookiesURL.ROOKIE_BASE_URL+"/curation/list");
		
		HashMap<String, String> params = new HashMap<String, String>();
    	params.put("curationMode", _curationMode);
    	params.put("ingYn", _ingYn);
    	
    	connData.put("parmas", params);
		
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", strLanguage);
		dataTask.setHeaderData("token", mPdInfo.loginToken);
		dataTask.setConnectData(connData);
		
		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result "+idx+" : "+result);
				
				// A null result only dismisses the dialog, so no poll starts and loader 0 is not
				// destroyed.
				if (result == null){
					mProgress.dismiss();
				}else {
					JSONObject obj = new JSONObject(result);
					// Any successYN other than Y leaves the current entries and timer as they are,
					// but still releases the loader and dismisses the dialog.
					if(obj.getString("successYN").equals("Y")){
						String itemobj = obj.getString("list");
						
						stampTotal = obj.getInt("stampTotal");
						
						JSONArray item_array = new JSONArray(itemobj);
						
						// Both lists start again, so a reload shows only the new entries.
						list = new ArrayList<JSONObject>();
						adapter.objects.clear();
						
						for(int i=0; i< item_array.length(); i++){
							list.add(item_array.getJSONObject(i));
							adapter.objects.add(item_array.getJSONObject(i));
						}
						adapter.notifyDataSetChanged();
						
						// A single entry needs no right guide; three entries, for example, make it
						// visible, while the left guide keeps its current visibility.
						if(list.size() > 1){
							btnGuideRight.setVisibility(View.VISIBLE);
						}
						
						// From here on, filter selections trigger a full reload.
						loadingYn = true;
						
						// Poll the list every second to refresh the countdowns
						mTask = new TimerTask() {
							@Override
							public void run() {
								// run() fires on the Timer thread; loaders belong to the main
								// thread, so the tick hands the refresh over to it.
								rootView.post(new Runnable() {
									public void run() {
										curationInfoCheck();
									}
								});
							}
						};
						mTimer = new Timer();
						// The first tick comes one second after load, then one per second.
						mTimer.schedule(mTask, 1000, 1000);
					}
					// Loader id 0 is shared with curationInfoCheck; a filter change stops the poll
					// before it reloads.
					mLm.destroyLoader(0);
					mProgress.dismiss();
				}
			}
		});
		// restartLoader replaces any earlier loader 0 and its callbacks; forceLoad then starts the
		// request at once.
		mLm.restartLoader(0, null, dataCallbacks);
		dataTask.forceLoad();
	}
	
	/**
	 * Poll: the same request as curationInfo but without showing the progress dialog; it changes
	 * only entries the adapter already holds, so the page count stays fixed between full loads.
	 */
	private void curationInfoCheck(){
		DataTask dataTask = new DataTask(getActivity());
		Prefs prefs = Prefs.getInstance(getActivity());
		
		String strLanguage = "";
		if(prefs.getLanguage() == 0) {
			strLanguage = "kr";
		}else if(prefs.getLanguage() == 1) {
			strLanguage = "en";
		}
		
		DataValues connData = new DataValues();
		
		connData.put("url", RookiesURL.ROOKIE_BASE_URL+"/curation/list");
		
		HashMap<String, String> params = new HashMap<String, String>();
    	params.put("curationMode", _curationMode);
    	params.put("ingYn", _ingYn);
    	
    	connData.put("parmas", params);
		
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", strLanguage);
		dataTask.setHeaderData("token", mPdInfo.loginToken);
		dataTask.setConnectData(connData);
		
		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result "+idx+" : "+result);
				
				// A null poll result leaves the data unchanged until the next tick asks again.
				if (result == null){
					mProgress.dismiss();
				}else {
					JSONObject obj = new JSONObject(result);
					if(obj.getString("successYN").equals("Y")){
						String itemobj = obj.getString("list");
						
						stampTotal = obj.getInt("stampTotal");
						
						JSONArray item_array = new JSONArray(itemobj);
						
						// set(i) replaces only entries the adapter holds; entries past them wait
						// for the next full load.
						for(int i=0; i< item_array.length() && i < adapter.objects.size(); i++){
							adapter.objects.set(i, item_array.getJSONObject(i));
						}
						// Refreshes the countdown texts on cached pages without rebuilding them.
						adapter.notifyDataSetChanged();
					}
					mLm.destroyLoader(0);
				}
			}
		});
		mLm.restartLoader(0, null, dataCallbacks);
		dataTask.forceLoad();
	}
	
	CurationPagerAdapter adapter;
	
	private void initListeners() {
		relativeLayoutClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_back:
					((MainActivity) getActivity()).toggleView("curation", false);
				    break;
				    
				case R.id.btn_menu:
					((MainActivity) getActivity()).toggleMainMenu();
				    break;
				    
				case R.id.menu_guide:
					// The guide button reuses the access dialog, stretched to fill the window,
					// with the level 4 text.
					CurationDenyDialog dialog = new CurationDenyDialog(getActivity(), rootView.getContext());
					
		            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		            params.width   = WindowManager.LayoutParams.FILL_PARENT;
		            params.height  = WindowManager.LayoutParams.FILL_PARENT;
		            dialog.getWindow().setAttributes(params);
		            
		            dialog.txt_title.setText(getString(R.string.curation_popup_text4));
		            
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
						}
					});
					dialog.show();
			        break;
				}
			}
		};
	}
	
	View.OnClickListener relativeLayoutClickListener;
	
	/**
	 * Builds one row_curation_item page per entry in objects and keeps each live page in views by
	 * position, so notifyDataSetChanged can update its countdown; the public view fields point at
	 * the most recently built page only.
	 */
	class CurationPagerAdapter extends PagerAdapter  {
		Context context;
		public ArrayList<JSONObject> objects;
		public LayoutInflater inflater;
		
		private SparseArray<View> views;
		
		public BasicTextView cu_pd_count;
		public BasicTextView cu_title;
		
		public BasicTextView cu_cookie_minus;
		public BasicTextView cu_cookie_plus;
		
		public BasicTextView cu_stamp_plus;
		public ImageView cu_stamp_plus_icon;
		
		public BasicTextView cu_dday;
		public BasicTextView cu_dtime;
		
		public LinearLayout cu_icon_layout;
		public BasicTextView denyLevel;
		
		public ImageView iv_img;
		
		@Override
		public int getCount() {
			return objects.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// matches a page to its key.
			return view == (LinearLayout) object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View itemView = inflater.inflate(R.layout.row_curation_item,
					container, false);
			
			iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
			
			cu_stamp_plus_icon = (ImageView) itemView.findViewById(R.id.cu_stamp_plus_icon);
			cu_pd_count = (BasicTextView) itemView.findViewById(R.id.cu_pd_count);
			cu_title = (BasicTextView) itemView.findViewById(R.id.cu_title);
			cu_cookie_minus = (BasicTextView) itemView.findViewById(R.id.cu_cookie_minus);
			cu_cookie_plus = (BasicTextView) itemView.findViewById(R.id.cu_cookie_plus);
			cu_stamp_plus = (BasicTextView) itemView.findViewById(R.id.cu_stamp_plus);
			
			cu_dday = (BasicTextView) itemView.findViewById(R.id.cu_dday);
			cu_dtime = (BasicTextView) itemView.findViewById(R.id.cu_dtime);
			
			cu_icon_layout = (LinearLayout) itemView.findViewById(R.id.cu_icon_layout);
			
			denyLevel = (BasicTextView) itemView.findViewById(R.id.denyLevel);
			
			
			try {
				
				// Any failure while filling the page, such as a missing key or an unparsable
				// number, is swallowed by the outer catch; the page keeps whatever was filled so
				// far and is still added.
				final JSONObject data = objects.get(position);
				
				AQuery aq = new AQuery(getActivity());
				ImageOptions options = new ImageOptions();
				options.memCache = true;
				options.fileCache = true;
				
				aq.id(iv_img).image(RookiesURL.ROOKIE_IMAGE_URL+CommonUtil.nvl(data.getString("bannerImg2")), options);
				iv_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						try {
							// An entry whose denyLevel exceeds the user's pdGrade shows the dialog
							// and returns without navigating; for example, denyLevel 3 with
							// pdGrade 2 shows curation_popup_text3. A parse or JSON error falls
							// through to navigation.
							if(Integer.parseInt(CommonUtil.nvl(data.getString("denyLevel"),1)) > mPdInfo.pdGrade){
								CurationDenyDialog dialog = new CurationDenyDialog(getActivity(), rootView.getContext());
								
					            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
					            params.width   = WindowManager.LayoutParams.FILL_PARENT;
					            params.height  = WindowManager.LayoutParams.FILL_PARENT;
					            dialog.getWindow().setAttributes(params);
					            
					            if(CommonUtil.nvl(data.getString("denyLevel"),1).equals("1")){
					            	dialog.txt_title.setText(getString(R.string.curation_popup_text1));		            	
					            } else if(CommonUtil.nvl(data.getString("denyLevel"),1).equals("2")){
					            	dialog.txt_title.setText(getString(R.string.curation_popup_text2));		            	
					            } else if(CommonUtil.nvl(data.getString("denyLevel"),1).equals("3")){
					            	dialog.txt_title.setText(getString(R.string.curation_popup_text3));		            	
					            } else if(CommonUtil.nvl(data.getString("denyLevel"),1).equals("4")){
					            	dialog.txt_title.setText(getString(R.string.curation_popup_text4));		            	
					            }
					            
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface arg0) {
									}
								});
								dialog.show();
								
								return;
					        }
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// The entry's seq and a step of "1" are stored on the activity before
						// toggleView; a JSON error skips the seq but still switches views.
						try {
							((MainActivity)getActivity()).curationSeq = CommonUtil.nvl(data.getString("seq"));
							((MainActivity)getActivity()).curationStepseq = "1";
						} catch (JSONException e) {
							e.printStackTrace();
						}
						((MainActivity)getActivity()).toggleView("curation_detail", false);
					}
				});
				
				
				
				// Levels 1 to 4 each pick a badge background; any other value keeps the layout's
				// default.
				switch (Integer.parseInt(CommonUtil.nvl(data.getString("denyLevel"),1))) {
				case 1:
					denyLevel.setBackgroundResource(R.drawable.bg_deny_level_1);
					break;
				case 2:
					denyLevel.setBackgroundResource(R.drawable.bg_deny_level_2);
					break;
				case 3:
					denyLevel.setBackgroundResource(R.drawable.bg_deny_level_3);
					break;
				case 4:
					denyLevel.setBackgroundResource(R.drawable.bg_deny_level_4);
					break;
				default:
					break;
				}
				
				cu_pd_count.setText(CommonUtil.nvl(data.getString("userTotal"),"0"));
				cu_title.setText(CommonUtil.nvl(data.getString("title"),""));
				
				cu_cookie_minus.setText(CommonUtil.nvl(data.getString("cookieMinus"),"0"));
				cu_cookie_plus.setText("+"+CommonUtil.nvl(data.getString("cookiePlus"),"0"));
				
				
				// setVisibility(0) is VISIBLE and 8 is GONE; a positive stampPlus shows the icon
				// and text such as "+5" for 5, otherwise both icon and text are removed.
				if(Integer.parseInt(CommonUtil.nvl(data.getString("stampPlus"), 0)) > 0){
					cu_stamp_plus_icon.setVisibility(0);
					cu_stamp_plus.setText("+"+CommonUtil.nvl(data.getString("stampPlus")));
				}else {
					cu_stamp_plus_icon.setVisibility(8);
					cu_stamp_plus.setVisibility(8);
				}
				
				if(CommonUtil.nvl(data.getString("ingYn")).equals("Y")){
					cu_icon_layout.setBackgroundResource(R.drawable.bg_local_title_on);
					cu_dday.setVisibility(0);
					cu_dtime.setVisibility(0);
					
					// A positive dday gets "D+", zero becomes "D-0", and a negative value gets
					// only "D", so -2 shows as "D-2".
					if(Integer.parseInt(CommonUtil.nvl(data.getString("dday"))) > 0){
						cu_dday.setText("D+"+CommonUtil.nvl(data.getString("dday")));
					}else{
						if(CommonUtil.nvl(data.getString("dday")).equals("0")) {
							cu_dday.setText("D-"+CommonUtil.nvl(data.getString("dday")));
						} else {
							cu_dday.setText("D"+CommonUtil.nvl(data.getString("dday")));
						}
					}
					
					// Minus signs are stripped from hour, minute and second before each goes
					// through nvlzero, so "-5" is passed on as "5".
					cu_dtime.setText(CommonUtil.nvlzero(data.getString("dhour").replaceAll("-", ""))+":"+CommonUtil.nvlzero(data.getString("dminute").replaceAll("-", ""))+":"+CommonUtil.nvlzero(data.getString("dsecond").replaceAll("-", "")));
				}else{
					// Entries not in progress hide both countdown texts.
					cu_icon_layout.setBackgroundResource(R.drawable.bg_local_title_off);
					cu_dday.setVisibility(8);
					cu_dtime.setVisibility(8);
				}
				
			} catch (Exception e) {
			}
			
			((ViewPager) container).addView(itemView);
			// Registering the page here lets notifyDataSetChanged find it; destroyItem unregisters
			// it when the pager drops the page.
			views.put(position, itemView);
			return itemView;
		}

		@Override
		public void destroyItem(View collection, int position, Object o) {
			View view = (View)o;
			((ViewPager) collection).removeView(view);
			views.remove(position);
		}
		
		/**
		 * Walks the cached pages by key and rewrites only dday and dtime from the entry at the
		 * same position, with the same formatting as instantiateItem; other fields change only
		 * when a page is rebuilt. An error on one page is logged and the loop continues.
		 */
		public void notifyDataSetChanged(){
			for(int i = 0; i < views.size(); i++){
				int key = views.keyAt(i);
				View view = views.get(key);
				
				JSONObject data = objects.get(key);
				try {
					BasicTextView _cu_dday = (BasicTextView) view.findViewById(R.id.cu_dday);
					BasicTextView _cu_dtime = (BasicTextView) view.findViewById(R.id.cu_dtime);
					
					if(Integer.parseInt(CommonUtil.nvl(data.getString("dday"))) > 0){
						_cu_dday.setText("D+"+CommonUtil.nvl(data.getString("dday")));
					}else{
						if(CommonUtil.nvl(data.getString("dday")).equals("0")) {
							_cu_dday.setText("D-"+CommonUtil.nvl(data.getString("dday")));
						} else {
							_cu_dday.setText("D"+CommonUtil.nvl(data.getString("dday")));
						}
					}
					
					_cu_dtime.setText(CommonUtil.nvlzero(data.getString("dhour").replaceAll("-", ""))+":"+CommonUtil.nvlzero(data.getString("dminute").replaceAll("-", ""))+":"+CommonUtil.nvlzero(data.getString("dsecond").replaceAll("-", "")));
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// super makes the ViewPager recheck its count and page positions.
			super.notifyDataSetChanged();
		}
	}
	
}
