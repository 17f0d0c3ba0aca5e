/*
 * Shows a paged list of replies for one rookie, fetched from the reply list endpoint, and lets the
 * user post, delete, filter and sort them. onCreateView reads the rookie id from the hosting
 * MainActivity, wires the views and listeners, then loads page 1 through replyInfo. replyInfo
 * appends each page to the adapter's backing array, and the scroll listener asks for more pages
 * using _pageNo, _pageSize and _totalCount. The filter buttons and the sort spinner reset those
 * values and reload. Posting and deleting replace the adapter with one built from the list in the
 * response, and every request runs through the activity's LoaderManager under loader id 0.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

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
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingReplyFragment extends Fragment {
	
	private ListView lv;
	
	View rootView;
	private MotionArrayAdapter adapter;
	private LoaderManager mLm;
	private Thread mThread = null;
	private BasicTextView listViewEmpty;
	ImageView btn_menu1,btn_menu2;

	
	/**
	 * Holds the rows from the last insert or delete response, where it becomes the backing array
	 * of the new adapter.
	 */
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();
	
	CustomProgressDialog mProgress;
	private RookiesData.newMyPDInfo mPdInfo;
	
	private BasicTextView text_include_title_bar_title2;
	private EditText chat_txt;
	private String _ingYn = "";
	/**
	 * True while a replyInfo request is in flight. The scroll listener also checks it, so no page
	 * is requested during a load.
	 */
	private boolean loadingYn = false;
	/**
	 * Set by the scroll listener when it asks for a page and cleared once that page is handled, so
	 * one scroll gesture triggers only one request.
	 */
	private boolean moreYn = false;
	private String _curationMode = "";
	/**
	 * Paging state. For example, with 40 rows per page and a total of 95, pages 2 and 3 are
	 * requested (95 > 40, 95 > 80). After page 3, 95 > 120 is false and loading stops.
	 */
	private int _pageSize = 40;
	private int _totalCount = 0;
	private int _pageNo = 1;
	private int _rookieNum = 0;
	private String _writeNum = "";
	/**
	 * Set from the tapped row just before replyDelete sends it.
	 */
	private String _seq = "";
	/**
	 * Starts as "new" and returns to "new" after posting. The spinner sets it to "" (position 0)
	 * or "old" (position 1).
	 */
	private String _order = "new";
	/**
	 * Filter value "", "rookie" or "my", toggled by the two menu buttons. It is sent as mode to
	 * the list request and as mode_tab to the delete request.
	 */
	private String _mode = "";

	private UButton btn_chat_send;
	
	Spinner mSpinnerAlign;
	private AlignAdapter mAdapterAlign;
	private ArrayList<String> mArrayAlignList;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout_training_reply, container, false);
		// The cast requires the host to be MainActivity. The rookie id is read once, when the view
		// is created.
		_rookieNum = ((MainActivity)getActivity()).mRookieID;
		Util.googleAnalytics("TrainingReply", getActivity());
		mLm = getActivity().getSupportLoaderManager();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		// mPdInfo supplies the pdNumber and token headers for every request, and the author check
		// in the row adapter.
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		// initListeners must run first, because initControls hands relativeLayoutClickListener to
		// the buttons and would otherwise pass null.
		this.initListeners();
		this.initControls();

		this.replyInfo();
		
		return rootView;
	}
	
    /**
     * Finds the views, attaches the shared click listener and the spinner, and installs the empty
     * adapter and the paging scroll listener on the list.
     */
    private void initControls() {
    	((BasicTextView) rootView.findViewById(R.id.txt_include_titlebar_main)).setText("COMMENT");
    	
    	UButton backBtn = (UButton) rootView.findViewById(R.id.btn_include_titlebar_back);
        backBtn.setOnClickListener(relativeLayoutClickListener);
        
        UButton menuBtn = (UButton) rootView.findViewById(R.id.btn_include_titlebar_menu);
        menuBtn.setOnClickListener(relativeLayoutClickListener);
    	
       	btn_menu1 = (ImageView)rootView.findViewById(R.id.btn_training_reply_menu1);
       	btn_menu2 = (ImageView)rootView.findViewById(R.id.btn_training_reply_menu2);
       	chat_txt = (EditText)rootView.findViewById(R.id.chat_txt);
       	btn_chat_send = (UButton)rootView.findViewById(R.id.btn_chat_send);
       	listViewEmpty = (BasicTextView) rootView.findViewById(R.id.listViewEmpty);
       	text_include_title_bar_title2 = (BasicTextView)rootView.findViewById(R.id.txt_include_titlebar_title2);
       	text_include_title_bar_title2.setVisibility(View.VISIBLE);
		btn_chat_send.setOnClickListener(relativeLayoutClickListener);
       	btn_menu1.setOnClickListener(relativeLayoutClickListener);
       	btn_menu2.setOnClickListener(relativeLayoutClickListener);
       	
       	mArrayAlignList = new ArrayList<String>();
		// Copies the sort labels. mAlignItemSelectedListener maps positions 0 and 1 of this array
		// to order values.
		String[] company = getResources().getStringArray(R.array.SpinnerAlign);
		for (int i = 0; i < company.length; i++) {
			mArrayAlignList.add(company[i]);
		}
		mAdapterAlign = new AlignAdapter(getActivity(), mArrayAlignList);
		mSpinnerAlign  = (Spinner)rootView.findViewById(R.id.spinner_align);
		mSpinnerAlign.setAdapter(mAdapterAlign);
		// The listener reloads only when rows are already shown. A selection reported before the
		// first page arrives only changes _order.
		mSpinnerAlign.setOnItemSelectedListener(mAlignItemSelectedListener);
		
		lv =  (ListView)rootView.findViewById(R.id.listview);
		
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linear_header2 =  (LinearLayout)inflater.inflate(R.layout.activity_listheader, null);
		// The inflated header layout is added as a footer, so it is counted in the totalItemCount
		// that onScroll receives.
		lv.addFooterView(linear_header2);

		// The adapter starts empty. replyInfo adds each page straight into its _array.
		adapter =  new MotionArrayAdapter(getActivity(),R.layout.fragment_layout_training_reply_item, new ArrayList<JSONObject>());
		lv.setAdapter(adapter);
		
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// lastItem is one past the last visible position. For example, first 30 plus 6
				// visible gives 36. With 40 rows plus the footer (41), 36 > 33 holds, so page 2
				// loads if _totalCount exceeds 40.
				lastItem = firstVisibleItem + visibleItemCount;
				System.out.println(">>lastItem"+lastItem);
				System.out.println(">>totalItemCount"+totalItemCount);
				
				// load the next page when the end of the list comes near
				if(lastItem > (totalItemCount-8) && 
						_totalCount > _pageSize*_pageNo && 
						_totalCount != 0 &&
						moreYn == false && 
						loadingYn == false){
					// moreYn is raised before the page number moves, so further onScroll calls
					// during this load fail the check.
					moreYn = true;
					_pageNo++;
						replyInfo();
				}
		}});

    }
    
    @Override
	public void onDestroy() {
    	// Hides the keyboard while the activity and chat_txt are still reachable, before the
    	// fragment is torn down.
    	keyHide();
		super.onDestroy();
	}
    
    
    private void keyHide(){
		InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	inputManager.hideSoftInputFromWindow(chat_txt.getWindowToken(), 0);
    }
    
    /**
     * Fetches page _pageNo with the current order and filter, then appends the rows to the
     * adapter. Calls made while loadingYn is true do nothing.
     */
    private void replyInfo(){
    	if(loadingYn == false){
    		loadingYn = true;
    		mProgress.show();
    		DataTask dataTask = new DataTask(getActivity());
		
			Prefs prefs = Prefs.getInstance(getActivity());
			String strLanguage = "";
			// Language 0 sends "kr" and 1 sends "en". Any other value sends an empty lngCode.
			if (prefs.getLanguage() == 0) {
				strLanguage = "kr";
			} else if (prefs.getLanguage() == 1) {
				strLanguage = "en";
			}
			
			DataValues connData = new DataValues();
			connData.put("url", RookiesURL.ROOKIE_BASE_URL + "/reply/list");
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("pageNo", String.valueOf(_pageNo));
			params.put("rookieNum", String.valueOf(_rookieNum));
			params.put("writeNum", _writeNum);
			params.put("order", _order);
			params.put("mode", _mode);
			params.put("pageSize", String.valueOf(_pageSize));
			
			connData.put("parmas", params);
			
			dataTask.setHeader(true);
			dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
			dataTask.setHeaderData("lngCode", strLanguage);
			dataTask.setHeaderData("token", mPdInfo.loginToken);
			dataTask.setConnectData(connData);
			
			// Runs when the loader delivers the response. A null result only clears the loading
			// flag and the progress dialog.
			DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
				@Override
				public void onSuccess(int idx, String result) throws JSONException {
					CLog.d("------------", "result " + idx + " : " + result);
					if (result == null) {
						loadingYn = false;
						mProgress.dismiss();
					} else {
						JSONObject obj = new JSONObject(result);
						if(obj.getString("successYN").equals("Y")){
							_totalCount = Integer.parseInt(CommonUtil.nvl(obj.getString("totalCount")));
							// Shows the total in the title bar, for example "(95)".
							text_include_title_bar_title2.setText("("+obj.getString("totalCount")+")");
							
							String itemobj = obj.getString("list");
							JSONArray item_array = new JSONArray(itemobj);
							list = new ArrayList<JSONObject>();
							for(int i = 0 ; i < item_array.length(); i++){
								// Rows go into the adapter's own array, so pages accumulate. The
								// list view is notified below.
								adapter._array.add(item_array.getJSONObject(i));
							}
							// loadingYn is cleared here, once a successful response has been
							// appended, and on a failed or null response. replyInfo ignores calls
							// while it is true.
							loadingYn = false;
							
							// Returning here skips the destroyLoader call at the end of the
							// success branch.
							if(item_array.length() == 0){
								mProgress.dismiss();
								adapter.notifyDataSetChanged();
		    					listViewEmpty.setVisibility(View.VISIBLE);
		    					return;
		    				}else{
		    					listViewEmpty.setVisibility(View.GONE);
				    			// Page 1 clears moreYn at once. Later pages keep moreYn set and
				    			// the progress dialog up for 500 ms while the new rows appear, so
				    			// onScroll calls from that layout request no extra page.
				    			if(_pageNo==1){
			    					moreYn = false;
			    					mProgress.dismiss();
				    				adapter.notifyDataSetInvalidated();
				    			}else{
				    				adapter.notifyDataSetChanged();
				    				final Handler handler = new Handler();
			        	        	final Runnable r = new Runnable() {
			                            public void run() {
			                            	moreYn = false;
			                            	mProgress.dismiss();
			                            }
			                        };
			                        handler.postDelayed(r, 500);
				    			}
		    				}
						}else{
							loadingYn = false;
							mProgress.dismiss();
						}
						// Drops loader 0 after the response is handled. The next request starts it
						// again through restartLoader.
						mLm.destroyLoader(0);
					}
				}
			});
			
			// All three request methods use loader id 0, so restarting it replaces whatever
			// request was attached before. forceLoad starts the task.
			mLm.restartLoader(0, null, dataCallbacks);
			dataTask.forceLoad();
    	}
	}
    
    
    /**
     * Posts the text in chat_txt with mode INSERT. It does not check loadingYn. On success it
     * hides the keyboard, clears the input and rebuilds the list from the rows the server returns.
     */
    private void replyInsert(){
    		mProgress.show();
    		DataTask dataTask = new DataTask(getActivity());
    		
			Prefs prefs = Prefs.getInstance(getActivity());
			String strLanguage = "";
			if (prefs.getLanguage() == 0) {
				strLanguage = "kr";
			} else if (prefs.getLanguage() == 1) {
				strLanguage = "en";
			}
			
			DataValues connData = new DataValues();
			connData.put("url", RookiesURL.ROOKIE_BASE_URL + "/reply/insert");
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("rookieNum", String.valueOf(_rookieNum));
			params.put("writeNum", _writeNum);
			// The text is sent as typed. The length and character checks are done by the send
			// click handler before this is called.
			params.put("title", chat_txt.getText().toString());
			params.put("mode", "INSERT");
			params.put("pageSize", String.valueOf(_pageSize));
			
			connData.put("parmas", params);
			
			dataTask.setHeader(true);
			dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
			dataTask.setHeaderData("lngCode", strLanguage);
			dataTask.setHeaderData("token", mPdInfo.loginToken);
			dataTask.setConnectData(connData);
			
			DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
				@Override
				public void onSuccess(int idx, String result) throws JSONException {
					CLog.d("------------", "result " + idx + " : " + result);
					if (result == null) {
						mProgress.dismiss();
					} else {
						JSONObject obj = new JSONObject(result);
						if(obj.getString("successYN").equals("Y")){
							keyHide();
							_totalCount = Integer.parseInt(CommonUtil.nvl(obj.getString("totalCount")));
							text_include_title_bar_title2.setText("("+obj.getString("totalCount")+")");
							chat_txt.setText("");
	    					
	    					String itemobj = obj.getString("list");
	    					JSONArray item_array = new JSONArray(itemobj);
	    					list = new ArrayList<JSONObject>();
	    					for(int i = 0 ; i < item_array.length(); i++){
	    						list.add(item_array.getJSONObject(i));
	    					}
	    					if(item_array.length() == 0){
		    					listViewEmpty.setVisibility(View.VISIBLE);
		    				}else{
		    					listViewEmpty.setVisibility(View.GONE);
		    				}
	    					// The fields adapter and list now point to the new adapter and its
	    					// array. Later page loads, filter changes and the scroll listener all
	    					// act on this adapter.
	    					adapter = new MotionArrayAdapter(getActivity(),R.layout.fragment_layout_training_reply_item,list);
	    					lv.setAdapter(adapter);
	    		        	adapter.notifyDataSetChanged();
	    		        	loadingYn = false;
						}
						mLm.destroyLoader(0);
						// The progress dialog is dismissed whether or not successYN was "Y".
						mProgress.dismiss();
					}
				}
			});
			
			mLm.restartLoader(0, null, dataCallbacks);
			dataTask.forceLoad();
    }
    
    /**
     * Sends the reply number from _seq with mode DELETE, plus the current order and filter as
     * order and mode_tab. The returned list then replaces the shown rows the same way replyInsert
     * does.
     */
    private void replyDelete(){
		mProgress.show();
		DataTask dataTask = new DataTask(getActivity());
		
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		if (prefs.getLanguage() == 0) {
			strLanguage = "kr";
		} else if (prefs.getLanguage() == 1) {
			strLanguage = "en";
		}
		
		// deletion goes through the insert endpoint with mode DELETE
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_BASE_URL + "/reply/insert");
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rookieNum", String.valueOf(_rookieNum));
		params.put("writeNum", _writeNum);
		params.put("title", chat_txt.getText().toString());
		params.put("mode", "DELETE");
		params.put("order", _order);
		params.put("mode_tab", _mode);
		params.put("seq", _seq);
		params.put("pageSize", String.valueOf(_pageSize));
		
		connData.put("parmas", params);
		
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", strLanguage);
		dataTask.setHeaderData("token", mPdInfo.loginToken);
		dataTask.setConnectData(connData);
		
		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result " + idx + " : " + result);
				if (result == null) {
					mProgress.dismiss();
				} else {
					JSONObject obj = new JSONObject(result);
					if(obj.getString("successYN").equals("Y")){
						_totalCount = Integer.parseInt(CommonUtil.nvl(obj.getString("totalCount")));
						text_include_title_bar_title2.setText("("+obj.getString("totalCount")+")");
    					String itemobj = obj.getString("list");
    					JSONArray item_array = new JSONArray(itemobj);
    					list = new ArrayList<JSONObject>();
    					for(int i = 0 ; i < item_array.length(); i++){
    						list.add(item_array.getJSONObject(i));
    					}
    					if(item_array.length() == 0){
	    					listViewEmpty.setVisibility(View.VISIBLE);
	    				}else{
	    					listViewEmpty.setVisibility(View.GONE);
	    				}
    					adapter = new MotionArrayAdapter(getActivity(),R.layout.fragment_layout_training_reply_item,list);
    					lv.setAdapter(adapter);
    		        	adapter.notifyDataSetChanged();
    		        	loadingYn = false;
					}
					mLm.destroyLoader(0);
					mProgress.dismiss();
				}
			}
		});
		
		mLm.restartLoader(0, null, dataCallbacks);
		dataTask.forceLoad();
}
    
    
	/**
	 * Builds the one click listener shared by the back, menu, filter and send buttons, dispatching
	 * on view id.
	 */
	private void initListeners() {
		relativeLayoutClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) { 
				case R.id.btn_include_titlebar_back:
					((MainActivity)getActivity()).toggleView("training_detail", false);
					break;
				case R.id.btn_training_reply_menu1:
					// Tapping the active filter again turns it off. Either way the other filter's
					// image is set to off, so at most one filter is shown as on.
					if(_mode.equals("rookie")){
						btn_menu1.setImageResource(R.drawable.btn_tag_off);
						btn_menu2.setImageResource(R.drawable.btn_my_off);
						_mode = "";
					}else{
						btn_menu1.setImageResource(R.drawable.btn_tag_on);
						btn_menu2.setImageResource(R.drawable.btn_my_off);
						_mode = "rookie";
					}
					// Paging restarts at page 1 and the shown rows are cleared before reloading. A
					// total of 0 also keeps the scroll listener from loading until the new total
					// arrives.
					_pageNo = 1;
		        	_totalCount = 0;
					adapter._array.clear();
					adapter.notifyDataSetChanged();
					replyInfo();
					break;
				case R.id.btn_training_reply_menu2:
					if(_mode.equals("my")){
						btn_menu1.setImageResource(R.drawable.btn_tag_off);
						btn_menu2.setImageResource(R.drawable.btn_my_off);
						_mode = "";
					}else{
						btn_menu1.setImageResource(R.drawable.btn_tag_off);
						btn_menu2.setImageResource(R.drawable.btn_my_on);
						_mode = "my";
					}
					_pageNo = 1;
		        	_totalCount = 0;
					adapter._array.clear();
					adapter.notifyDataSetChanged();
					replyInfo();
					break;
				case R.id.btn_chat_send:
					// Blank input shows a toast and stops. A text of 501 characters or more fails
					// the next check and is also rejected.
					if(CommonUtil.nvl(chat_txt.getText().toString()).equals("")){
						Toast.makeText(getActivity(), getString(R.string.INPUT_COMMENT), Toast.LENGTH_SHORT).show();
						return;
					}else if(CommonUtil.nvl(chat_txt.getText().toString()).length() > 500){
						Toast.makeText(getActivity(), getString(R.string.INPUT_COMMENT_500), Toast.LENGTH_SHORT).show();
						return;
					}else{
						// only letters, digits, Hangul and a fixed set of punctuation are accepted
						Pattern p = Pattern.compile("^[0-9|a-z|A-Z|\\s|ㄱ-ㅎ|ㅏ-ㅣ|가-힝|!#$%&(){|}~:;<=>?@*+,.^]+$");
						Matcher m = p.matcher(chat_txt.getText().toString());
					    // Because the pattern is anchored with ^ and $, find succeeds only when
					    // the whole text matches.
					    if (!m.find()) {
					    	MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
		    				mtd.show();
		    				mtd.setData(getString(R.string.SPECIAL_MESSAGE),"",getString(R.string.COMFIRM));
					        return;
					    }
						// After posting, the server's list replaces the rows, so the filter
						// images, order and paging are reset to match an unfiltered, newest-first
						// page 1.
						btn_menu1.setImageResource(R.drawable.btn_tag_off);
						btn_menu2.setImageResource(R.drawable.btn_my_off);
						_order = "new";
						_mode = "";
						_pageNo = 1;
			        	_totalCount = 0;
						replyInsert();
					}
			        break;
				case R.id.btn_include_titlebar_menu:
					((MainActivity)getActivity()).toggleMainMenu();
					break;
				default :
					break;
				}
			}
		};
	}// initListeners
    

	/**
	 * Position 0 sets order to "" and position 1 to "old". Other positions leave it unchanged. A
	 * reload from page 1 happens only when rows are already shown.
	 */
	private AdapterView.OnItemSelectedListener mAlignItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (0 == position) {
				_order = "";
			} else if (1 == position) {
				_order = "old";
			}
			if(adapter._array.size() > 0){
				_pageNo = 1;
				_totalCount = 0;
				adapter._array.clear();
				adapter.notifyDataSetChanged();
				replyInfo();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	/**
	 * Written by the scroll listener and read only there.
	 */
	private int lastItem = 0;

	/**
	 * Spinner adapter over the sort labels, using one layout for the closed spinner and another
	 * for the dropdown rows. Recycled views are reused and only their text is set again.
	 */
	private class AlignAdapter extends ArrayAdapter<String> {
    	private Context mContext = null;
    	private LayoutInflater inflater = null;
    	private ArrayList<String> infoList = null;

    	public AlignAdapter(Context context, ArrayList<String> arrays) {
			super(context, R.layout.spinner_item_align, arrays);
			mContext = context;
			inflater = LayoutInflater.from(context);
			infoList = arrays;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.spinner_item_align, parent, false);
			}
			BasicTextView tv = (BasicTextView) convertView.findViewById(R.id.txt_spinner_item_align);
			tv.setText(infoList.get(position));

			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.spinner_item_align_dropdown, parent, false);
			}
			BasicTextView tv = (BasicTextView) convertView.findViewById(R.id.txt_spinner_item_align_dropdown);
			tv.setText(infoList.get(position));

			return convertView;
		}
    }
    
    /**
     * Row adapter over reply JSON objects. _array is the same list handed to ArrayAdapter, so
     * adding to or clearing _array changes what the list view shows once it is notified.
     */
    public class MotionArrayAdapter extends ArrayAdapter<JSONObject> {
		/**
		 * Reassigned on every getView call to the holder of the row being bound.
		 */
		public ViewHolder holder;
		private LayoutInflater inflater;
		private ArrayList<JSONObject> _array = new ArrayList<JSONObject>();
			
		
		public MotionArrayAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> array ) {
			super(context, textViewResourceId,array);
			this._array = array;
			this.inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		
		public View getView(int position, View view, ViewGroup parent) {
			final JSONObject data = this._array.get(position);
			if ( view == null ) {
				view = inflater.inflate(R.layout.fragment_layout_training_reply_item, parent, false);
			
				holder = new ViewHolder();
				holder.row_content = (LinearLayout) view.findViewById(R.id.row_content);
				holder.mm_img = (ImageView) view.findViewById(R.id.mm_img);
				holder.mm_img_layout = (LinearLayout) view.findViewById(R.id.mm_img_layout);
				holder.mm_rookie_img = (ImageView) view.findViewById(R.id.mm_rookie_img);
				holder.mm_rookie_layout = (LinearLayout) view.findViewById(R.id.mm_rookie_layout);
				holder.mm_nickname = (BasicTextView) view.findViewById(R.id.mm_nickname);
				holder.txt_title = (BasicTextView) view.findViewById(R.id.txt_title);
				holder.txt_date = (BasicTextView) view.findViewById(R.id.txt_date);
				holder.btn_delete = (ImageView) view.findViewById(R.id.btn_delete);
				
				view.setTag( holder );
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Recycled rows still carry the previous row's images and delete listener, so these
			// are reset before binding.
			holder.mm_img.setImageBitmap(null);
			holder.mm_rookie_img.setImageBitmap(null);
			holder.btn_delete.setVisibility(View.GONE);
			holder.btn_delete.setOnClickListener(null);
			// Any JSON or parse error while binding is printed and the row is returned with its
			// images and delete button cleared.
			try{
				holder.mm_nickname.setText(CommonUtil.nvl(data.getString("nickname"),""));
				holder.txt_title.setText(CommonUtil.nvl(data.getString("title"),""));
				holder.txt_date.setText(CommonUtil.nvl(data.getString("regdate"),""));
				AQuery aq = new AQuery(getActivity());	
				
				// A writeNum above 0 (missing counts as 0) selects the rookie image, its layout
				// and the #e3e3e3 background. Otherwise the masked thumbnail, its layout and
				// #eaeaea are used.
				if(Integer.parseInt(CommonUtil.nvl(data.getString("writeNum"),0)) > 0){

					// The two true flags turn on AQuery's memory and file caches. The callback
					// sets the loaded bitmap on the row's image view.
					aq.id(holder.mm_rookie_img).image(RookiesURL.ROOKIE_IMAGE_URL+CommonUtil.nvl(data.getString("thumnail")),true,true,0,0, new BitmapAjaxCallback(){
					@Override
					public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						iv.setImageBitmap(bm);
					}});
					
					holder.mm_rookie_layout.setVisibility(View.VISIBLE);
					holder.mm_img_layout.setVisibility(View.GONE);
					holder.row_content.setBackgroundColor(Color.parseColor("#e3e3e3"));
				}else{
					aq.id(holder.mm_img).image(RookiesURL.ROOKIE_IMAGE_URL+CommonUtil.nvl(data.getString("thumnail")),true,true,0,0, new BitmapAjaxCallback(){
					@Override
					public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						// The profile thumbnail is passed through Util.makeMaskBitmap with the
						// round_thumnail_size drawable before it is shown.
						Bitmap bitmapThumnail = Util.makeMaskBitmap(getActivity(), bm, R.drawable.round_thumnail_size);
						iv.setImageBitmap(bitmapThumnail);
					}});
					
					holder.mm_rookie_layout.setVisibility(View.GONE);
					holder.mm_img_layout.setVisibility(View.VISIBLE);
					holder.row_content.setBackgroundColor(Color.parseColor("#eaeaea"));
				}
				// only the author of a reply can delete it
				if(mPdInfo.pdNumber.equals(data.getString("pdNumber"))){
					holder.btn_delete.setVisibility(View.VISIBLE);
					holder.btn_delete.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								// The listener captures this row's data, so it deletes the tapped
								// reply even after the view is recycled. Paging is reset because
								// the response replaces the list.
								_seq = CommonUtil.nvl(data.getString("seq"));
								_pageNo = 1;
								_totalCount = 0;
								replyDelete();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}});
				}else{
					holder.btn_delete.setVisibility(View.GONE);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return view;
		}
		
	}
	
	/**
	 * Caches the row's child views in the view's tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	private class ViewHolder{
		LinearLayout row_content;
		LinearLayout mm_img_layout;
		ImageView mm_img;
		LinearLayout mm_rookie_layout;
		ImageView mm_rookie_img;
		BasicTextView mm_nickname;
		BasicTextView txt_title;
		BasicTextView txt_date;
		ImageView btn_delete;
	}

	/**
	 * Assigned in initListeners, which onCreateView runs before initControls attaches it to the
	 * buttons.
	 */
	View.OnClickListener relativeLayoutClickListener;
	

}
