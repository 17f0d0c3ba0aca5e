/*
 * Runs a search screen that shows a recommended-word panel while the query field has focus, and
 * loads results for one of three tabs (all, PD, tag) into a shared content container when a
 * non-empty query is submitted. Each load runs in two stages: requestServerData fills mDataTask
 * according to mDataLodingType, the data listener parses the JSON into the mArrLoad* staging
 * lists, then requestServerImage fetches thumbnails. The image listener attaches each bitmap by
 * index and, once the last expected index arrives, merges staging into the displayed lists through
 * updateData. Both listeners read mDataLodingType when results arrive, so changing it mid-load
 * sends the response to a different parser.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesData.SearchPdInfo;
import com.sm.rookies.data.RookiesData.SearchPdList;
import com.sm.rookies.data.RookiesData.SearchTagInfo;
import com.sm.rookies.data.RookiesData.SearchTagList;
import com.sm.rookies.data.RookiesData.newMyPDInfo;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataTask.TaskError;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.httpmodule.DownloadImageTask;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomEditText;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment implements View.OnClickListener {
	private final String TAG = SearchFragment.class.getSimpleName();

	/**
	 * Cleared at the end of the first onResume, so only later resumes can restart an interrupted
	 * load.
	 */
	private boolean mIsFirst = true;
	/**
	 * Set by requestServerData and cleared on the final success or on error; onStop cancels the
	 * tasks without clearing it, which lets onResume rerun the same request.
	 */
	private boolean mIsLoading = false;
	/**
	 * Selects the request parameters, parser, thumbnail URL layout and merge target: 1 recommend
	 * words, 2 all tab, 3 PD tab, 4 tag tab.
	 */
	private int mDataLodingType = 0;

	private FragmentActivity searchActivity;
	private LinearLayout searchLayout;
	OtherPdPageFragment otherPdPageFragment;
	private SearchRecommendFragment mFragmentRecommend;
	private SearchAllFragment mFragmentAll;
	private SearchPDFragment mFragmentPd;
	private SearchTagFragment mFragmentTag;

	/**
	 * searchStart reads this to reload whichever tab was last shown; each move*Tab method updates
	 * it.
	 */
	private int mFragmentIndex = 1; // 1:All, 2:pd, 3:tag
	private RelativeLayout mLayoutTop;
	public CustomEditText mEditSearch;
	private UButton mBtnSearchDel;
	private RelativeLayout mlayoutRecommend;
	/**
	 * Filled by parseSearchRecommend; showRecommend fetches again only while this list is empty.
	 */
	private List<String> mArrRecommend = new ArrayList<String>();
	/**
	 * Displayed PD results; updateData appends to arrSearchList, and the parsers write the
	 * server's count and next-page sequence into nCount and nLastIndex.
	 */
	private RookiesData.SearchPdList mSearchPdInfo = new SearchPdList();
	private RookiesData.SearchTagList mSearchTagInfo = new SearchTagList();
	/**
	 * Staging lists for the current response: the parsers append here, the image listener attaches
	 * thumbnails by position, and updateData then copies the entries into the displayed lists.
	 */
	private List<SearchPdInfo> mArrLoadPdInfo = new ArrayList<SearchPdInfo>();
	private List<SearchTagInfo> mArrLoadTagInfo = new ArrayList<SearchTagInfo>();
	/**
	 * Activity-scoped loader manager; loader id 1 carries data requests and id 2 carries image
	 * downloads, and onDestroy destroys both ids.
	 */
	private LoaderManager mLoadManager;
	private DataCallbacks mDataCallbacks;
	private DataTask mDataTask;
	private TaskError mTaskError;
	private DownloadImageCallbacks mImageCallbacks;
	private DownloadImageTask mImageTask;
	private CustomProgressDialog mProgress;
	private MainActivity mainActivity;
	
	/**
	 * Builds the view, wires both loaders to their completion listeners before any request can be
	 * forced, creates the four child fragments, and hooks the search field's editor, focus and
	 * delete listeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		searchActivity = super.getActivity();
		searchLayout = (LinearLayout) inflater.inflate(
				R.layout.activity_search_main, container, false);
		
		otherPdPageFragment = new OtherPdPageFragment();

		UButton backBtn = (UButton) searchLayout.findViewById(R.id.btn_go_back);
		// Back asks MainActivity to switch to the "main" view; the menu button below passes an
		// empty name instead.
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((MainActivity)getActivity()).toggleView("main", false);
			}
		});

		UButton menuBtn = (UButton) searchLayout.findViewById(R.id.btn_main_menu);
		menuBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((MainActivity)getActivity()).toggleView("", false);
			}
		});

		mLoadManager = getActivity().getSupportLoaderManager();

		mDataTask = new DataTask(getActivity());
		// The callbacks wrap the task and deliver parsed results to mDataCompleteListener;
		// restarting loader 1 registers them, so later forceLoad calls on mDataTask reach this
		// fragment.
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		mLoadManager.restartLoader(1, null,
				mDataCallbacks);
		mTaskError = new TaskError();

		mImageTask = new DownloadImageTask(getActivity());
		// Same wiring for thumbnails: loader 2 delivers each downloaded bitmap to
		// mImageCompleteListener.
		mImageCallbacks = new DownloadImageCallbacks(mImageTask,
				mImageCompleteListener);
		mLoadManager.restartLoader(2, null,
				mImageCallbacks);

		mProgress = CustomProgressDialog.CreateProgress(getActivity());

		mFragmentRecommend = new SearchRecommendFragment();
		mFragmentAll = new SearchAllFragment();
		mFragmentPd = new SearchPDFragment();
		mFragmentTag = new SearchTagFragment();

		mLayoutTop = (RelativeLayout) searchLayout.findViewById(R.id.layout_top);
		mEditSearch = (CustomEditText) searchLayout.findViewById(R.id.edit_search);
		mEditSearch.setOnEditorActionListener(mSearchEditorActionListener);
		mEditSearch.setOnFocusChangeListener(mSearchEditFocusChangeListener);
		mBtnSearchDel = (UButton) searchLayout.findViewById(R.id.btn_search_delete);
		mBtnSearchDel.setOnClickListener(mSearchDelClickListener);
		mlayoutRecommend = (RelativeLayout) searchLayout.findViewById(R.id.layout_recommend);
		BasicTextView mTxtReloadedCount = (BasicTextView) searchLayout.findViewById(R.id.txt_reloaded_count);
		mTxtReloadedCount.setText("SEARCH");
		
		mainActivity = MainActivity.getInstance();

		// The focus listener is already attached, so if the field gains focus here it runs its
		// has-focus branch and opens the recommend panel.
		focuseSearchInput();

		// Inflate the layout for this fragment
		return searchLayout;
	}
	
	@Override
	public void onClick(View v) {

	}

	/**
	 * On a resume after the first, restarts a load that onStop cut short; the staging lists are
	 * cleared first because the parsers append to them, and mDataLodingType still holds the
	 * interrupted request's type.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (!mIsFirst && mIsLoading) {
			mArrLoadPdInfo.clear();
			mArrLoadTagInfo.clear();
			requestServerData();
		}
		mIsFirst = false;
	}

	/**
	 * Cancels any in-flight data and image loads while the fragment is not visible; mIsLoading is
	 * left set so onResume can repeat the request.
	 */
	@Override
	public void onStop() {
		super.onStop();

		mDataTask.cancelLoad();
		mImageTask.cancelLoad();
	}

	@Override
	public void onDestroy() {
		mLoadManager.destroyLoader(1);
		mLoadManager.destroyLoader(2);
		super.onDestroy();
	}

	public void focuseSearchInput() {
		mEditSearch.requestFocus();
	}

	/**
	 * Reruns the request for the current tab with the field's text, then hides the recommend panel
	 * and the keyboard.
	 */
	private void searchStart() {
		CLog.i(TAG, "[SearchActivity] search Start - FragmentIndex:" + mFragmentIndex);
		
		// 기본이 전체 탭이므로 전체 탭 화면을 보여준다.
		if (mFragmentIndex == 1) {
			moveAllTab();
		} else if (mFragmentIndex == 2) {
			movePDTab();
		} else if (mFragmentIndex == 3) {
			moveTagTab();
		}

		hideRecommend();
	}

	/**
	 * Requests recommended words only while none are stored, adds the recommend fragment only if
	 * the container is empty, and then makes the panel visible.
	 */
	private void showRecommend() {
		CLog.i(TAG, "[SearchActivity] show Recommand tab");
		
		if (mArrRecommend.size() == 0) {
			// The type must be set before requestServerData, because that method builds its
			// request from mDataLodingType.
			mDataLodingType = 1;
			requestServerData();
		}

		if (getFragmentManager().findFragmentById(R.id.layout_recommend) == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.layout_recommend, mFragmentRecommend).commit();
		}
		mlayoutRecommend.setVisibility(View.VISIBLE);
	}

	/**
	 * Moves focus to the top layout, away from the search field, hides the panel, and closes the
	 * soft keyboard using the field's window token.
	 */
	private void hideRecommend() {
		mLayoutTop.requestFocus();
		mlayoutRecommend.setVisibility(View.GONE);

		// 키보드 닫기
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);
	}

	/**
	 * Resets both displayed lists, because the all tab shows PDs and tags together, then requests
	 * the first page (size 3 per kind) and shows mFragmentAll, adding it to the container if empty
	 * and replacing the current tab otherwise.
	 */
	public void moveAllTab() {
		CLog.i(TAG, "[SearchActivity] show all tab");
		
		mDataLodingType = 2;
		
		mFragmentIndex = 1;
		mSearchPdInfo.nCount = 0;
		mSearchPdInfo.arrSearchList.clear();
		mSearchTagInfo.nCount = 0;
		mSearchTagInfo.arrSearchList.clear();
		mArrLoadPdInfo.clear();
		mArrLoadTagInfo.clear();
		requestServerData();

		if (getFragmentManager().findFragmentById(
				R.id.layout_search_main_content) == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.layout_search_main_content, mFragmentAll)
					.commit();
		} else {
			getFragmentManager().beginTransaction()
					.replace(R.id.layout_search_main_content, mFragmentAll)
					.commit();
		}
	}

	/**
	 * Resets only the displayed PD list and both staging lists, requests ten PDs, and swaps
	 * mFragmentPd into the content container; the displayed tag list keeps its items.
	 */
	public void movePDTab() {
		mDataLodingType = 3;
		
		mFragmentIndex = 2;
		mSearchPdInfo.nCount = 0;
		mSearchPdInfo.arrSearchList.clear();
		mArrLoadPdInfo.clear();
		mArrLoadTagInfo.clear();
		requestServerData();

		if (getFragmentManager().findFragmentById(
				R.id.layout_search_main_content) == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.layout_search_main_content, mFragmentPd).commit();
		} else {
			getFragmentManager().beginTransaction()
					.replace(R.id.layout_search_main_content, mFragmentPd)
					.commit();
		}
	}

	/**
	 * Mirror of movePDTab for tags: resets the displayed tag list, requests ten tags and swaps in
	 * mFragmentTag.
	 */
	public void moveTagTab() {
		mDataLodingType = 4;
		
		mFragmentIndex = 3;
		mSearchTagInfo.nCount = 0;
		mSearchTagInfo.arrSearchList.clear();
		mArrLoadPdInfo.clear();
		mArrLoadTagInfo.clear();
		requestServerData();

		if (getFragmentManager().findFragmentById(
				R.id.layout_search_main_content) == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.layout_search_main_content, mFragmentTag)
					.commit();
		} else {
			getFragmentManager().beginTransaction()
					.replace(R.id.layout_search_main_content, mFragmentTag)
					.commit();
		}
	}

	/******************************************************************************************
	 * 
	 * Look & Feel
	 *
	 ******************************************************************************************/
	private View.OnClickListener mSearchDelClickListener = new View.OnClickListener() {

		// Clearing the text does not change focus or the panel; only submitting a query starts a
		// search.
		@Override
		public void onClick(View v) {
			mEditSearch.setText("");
		}
	};

	/**
	 * On gaining focus, forces the soft keyboard visible, opens the recommend panel, shows the
	 * delete button and uses the grey text colour; on losing focus, hides the delete button and
	 * uses the pink highlight colour.
	 */
	View.OnFocusChangeListener mSearchEditFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				CLog.i(TAG, "[SearchActivity] has Focus");
				
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				showRecommend();
				mBtnSearchDel.setVisibility(View.VISIBLE);
				mEditSearch.setTextColor(Color.parseColor("#606060"));
			} else {
				CLog.i(TAG, "[SearchActivity] not has Focus");
				
				mBtnSearchDel.setVisibility(View.GONE);
				mEditSearch.setTextColor(Color.parseColor("#ff3e79"));
			}
		}
	};

	TextView.OnEditorActionListener mSearchEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only the IME search action is handled: an empty query returns true, consuming the
			// action with no request, while a non-empty one starts the search and returns false so
			// default handling still runs.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				CLog.i(TAG, "[SearchActivity] Recommand word : " + mEditSearch.getText().toString());
				
				String word = mEditSearch.getText().toString();
				if (word.length() == 0)
					return true;

				searchStart();
			}

			return false;
		}
	};

	/******************************************************************************************
	 * 
	 * Loader
	 *
	 ******************************************************************************************/
	/**
	 * 모듈이 호출한 데이타를 받는 곳
	 */
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
		String errorMsg = "";

		@Override
		public void onSuccess(int id, String result) throws JSONException {
			CLog.i(TAG, "[SearchActivity] Success Server Data - Data Loding Type : " + result);
			
			if (mDataLodingType == 1) {
				parseSearchRecommend(result);
				if (errorMsg.length() != 0) {
					onError();
				} else {
					setData();

					mIsLoading = false;
					mProgress.dismiss();
				}
			} else {
				if (mDataLodingType == 2)
					parseSearchAll(result);
				else if (mDataLodingType == 3)
					parseSearchPd(result);
				else if (mDataLodingType == 4)
					parseSearchTag(result);

				// Code 100 means success. With no staged items there is nothing to download, so
				// the loader stops and the (empty) lists are handed to the tab at once; otherwise
				// the image listener finishes the load after the last thumbnail.
				if (mTaskError.code == 100) {
					if (mArrLoadPdInfo.size() == 0 && mArrLoadTagInfo.size() == 0) {
						mIsLoading = false;
						mProgress.dismiss();
						
						updateData();
					} else {
						requestServerImage();
					}
				} else {
					onError();
				}
			}
		}

		// Ends the load and shows a dialog with mTaskError.message; if the code still reads 100,
		// it is replaced with 999 and the no-data string so the dialog has a message.
		public void onError() {
			CLog.i(TAG, "[SearchActivity] Error Server Data - Data Loding Type : " + mDataLodingType);
			
			mIsLoading = false;
			mProgress.dismiss();

			if (mTaskError.code == 100) {
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.ids_cm_ob_do_not_data);
			}
			showErrorMessage();
		}
	};

	/**
	 * 모듈이 호출한 이미지 데이타를 받는 곳
	 */
	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {
		@Override
		public void onSuccess(int index, Bitmap result) {
			CLog.i(TAG, "[SearchActivity] Success Server Image - Data Loding Type : " + mDataLodingType + "| index:" + index + "|bitmap:" + result);

			if (mDataLodingType == 2) {
				int nPdCount = Math.min(3, mArrLoadPdInfo.size());
				int nTagCount = Math.min(3, mArrLoadTagInfo.size());

				if (index < nPdCount) {
					SearchPdInfo pdInfo = mArrLoadPdInfo.get(index);
					pdInfo.bitmapThumnail = result;
				} else {
					int nTagIndex = index - nPdCount;
					SearchTagInfo tagInfo = mArrLoadTagInfo.get(nTagIndex);
					tagInfo.bitmapThumnail = result;
				}

				// Completion is detected only by the last expected index arriving; the same rule
				// applies to the PD and tag branches below, using the staging list size.
				if (index == (nPdCount + nTagCount - 1)) {
					updateData();

					mIsLoading = false;
					mProgress.dismiss();
				}
			} else if (mDataLodingType == 3) {
				SearchPdInfo pdInfo = mArrLoadPdInfo.get(index);
				pdInfo.bitmapThumnail = result;

				if (index == (mArrLoadPdInfo.size() - 1)) {
					updateData();

					mIsLoading = false;
					mProgress.dismiss();
				}
			} else if (mDataLodingType == 4) {
				SearchTagInfo tagInfo = mArrLoadTagInfo.get(index);
				tagInfo.bitmapThumnail = result;

				if (index == (mArrLoadTagInfo.size() - 1)) {
					updateData();

					mIsLoading = false;
					mProgress.dismiss();
				}
			}
		}
	};

	/******************************************************************************************
	 * 
	 * Private Method
	 *
	 ******************************************************************************************/
	private void showErrorMessage() {
		// The dialog is shown before setData fills in the error title and mTaskError.message; its
		// single button only dismisses it.
		final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
		dlg.show();
		dlg.setData(getString(R.string.ids_cm_mw_error), "", mTaskError.message);
		dlg.setListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Type 1 passes the accumulated recommend words to the recommend fragment; type 2 starts
	 * thumbnail downloads; other types do nothing.
	 */
	private void setData() {
		CLog.i(TAG, "[SearchActivity] set data - Data Loding Type : " + mDataLodingType + "| show tab : " + mFragmentIndex);
		switch (mDataLodingType) {
		case 1:
			mFragmentRecommend.setData(mArrRecommend);
			break;
		case 2:
			requestServerImage();
			break;
		}
		CLog.i(TAG, "[SearchActivity] set data complete");
	}

	/**
	 * Appends the staged entries to the displayed lists for the current type and passes them to
	 * the matching tab fragment. Repeated calls append again, which is why the move*Tab methods
	 * clear the displayed lists first.
	 */
	private void updateData() {
		CLog.i(TAG, "[SearchActivity] update data - Data Loding Type : " + mDataLodingType + "| show tab : " + mFragmentIndex);
		switch (mDataLodingType) {
		case 2: {
			for (int i = 0; i < mArrLoadPdInfo.size(); i++)
				mSearchPdInfo.arrSearchList.add(mArrLoadPdInfo.get(i));

			for (int i = 0; i < mArrLoadTagInfo.size(); i++)
				mSearchTagInfo.arrSearchList.add(mArrLoadTagInfo.get(i));

			mFragmentAll.setData(mSearchPdInfo, mSearchTagInfo);
		}
			break;
		case 3:
			for (int i = 0; i < mArrLoadPdInfo.size(); i++)
				mSearchPdInfo.arrSearchList.add(mArrLoadPdInfo.get(i));

			mFragmentPd.setData(mSearchPdInfo, true);
			break;
		case 4:
			for (int i = 0; i < mArrLoadTagInfo.size(); i++)
				mSearchTagInfo.arrSearchList.add(mArrLoadTagInfo.get(i));

			mFragmentTag.setData(mSearchTagInfo, true);
			break;
		}
		CLog.i(TAG, "[SearchActivity] update data complete");
	}

	/******************************************************************************************
	 * 
	 * Server Connection
	 *
	 ******************************************************************************************/
	private void requestServerData() {
		// Shows the progress dialog, marks the fragment as loading, builds the request for
		// mDataLodingType, and forces the data task to run.
		CLog.i(TAG, "[SearchActivity] request Server Data - Data Loding Type : " + mDataLodingType);
		
		mProgress.show();
		mIsLoading = true;

		newMyPDInfo pdInfo = ((ApplicationMain) getActivity()
				.getApplication()).GetPDInfo();
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";

		// The language header is "kr" for preference 0, "en" for 1, and an empty string for any
		// other value.
		if (prefs.getLanguage() == 0)
			strLanguage = "kr";
		else if (prefs.getLanguage() == 1)
			strLanguage = "en";

		String search = mEditSearch.getText().toString();

		// Clears connection data left from the previous request before this one's URL and
		// parameters are set.
		mDataTask.clearConnectData();
		switch (mDataLodingType) {
		// Every case sends the same three headers (language, PD number and login token from the
		// application's PD info); only the URL and parameters differ.
		case 1: {
			DataValues data = new DataValues();
			data.put("url", RookiesURL.SEARCH_RECOMMEND_URL);

			mDataTask.setHeader(true);
			mDataTask.setHeaderData("lngCode", strLanguage);
			mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
			mDataTask.setHeaderData("token", pdInfo.loginToken);
			mDataTask.setConnectData(data);
		}
			break;
		case 2: {
			DataValues data = new DataValues();
			data.put("url", RookiesURL.SEARCH_STRING_URL);
			HashMap<String, String> params = new HashMap<String, String>();
			// The all tab asks for 3 items of each kind, which matches the Math.min(3, ...) limits
			// used for thumbnails; an empty lseq requests the first page.
			params.put("tab", "all");
			params.put("schStr", search);
			params.put("size", "3");
			params.put("lseq", "");
			data.put("parmas", params);

			mDataTask.setHeader(true);
			mDataTask.setHeaderData("lngCode", strLanguage);
			mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
			mDataTask.setHeaderData("token", pdInfo.loginToken);
			mDataTask.setConnectData(data);
		}
			break;
		// The PD and tag tabs ask for 10 items, starting from the first page because lseq is
		// empty.
		case 3: {
			DataValues data = new DataValues();
			data.put("url", RookiesURL.SEARCH_STRING_URL);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tab", "pd");
			params.put("schStr", search);
			params.put("size", String.valueOf(10));
			params.put("lseq", "");
			data.put("parmas", params);

			mDataTask.setHeader(true);
			mDataTask.setHeaderData("lngCode", strLanguage);
			mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
			mDataTask.setHeaderData("token", pdInfo.loginToken);
			mDataTask.setConnectData(data);
		}
			break;
		case 4: {
			DataValues data = new DataValues();
			data.put("url", RookiesURL.SEARCH_STRING_URL);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("tab", "tag");
			params.put("schStr", search);
			params.put("size", String.valueOf(10));
			params.put("lseq", "");
			data.put("parmas", params);

			mDataTask.setHeader(true);
			mDataTask.setHeaderData("lngCode", strLanguage);
			mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
			mDataTask.setHeaderData("token", pdInfo.loginToken);
			mDataTask.setConnectData(data);
		}
			break;
		}

		mDataTask.forceLoad();
	}

	/**
	 * Lays out thumbnail URLs in the same order the image listener decodes indices. For type 2
	 * with 3 PDs and 2 tags, urls[0..2] are PD thumbnails and urls[3..4] are tag thumbnails; types
	 * 3 and 4 send every staged item in list order.
	 */
	private void requestServerImage() {
		CLog.i(TAG, "[SearchActivity] request Server Image - Data Loding Type : " + mDataLodingType);
		
		// Removes URLs left from the previous batch so indices start at 0 for this one.
		mImageTask.clearConnectUrls();
		switch (mDataLodingType) {
		case 2: {
			int nPdCount = Math.min(3, mArrLoadPdInfo.size());
			int nTagCount = Math.min(3, mArrLoadTagInfo.size());
			CLog.i(TAG, "[SearchActivity] Image Task urls : pd:" + nPdCount + " | tag:" + nTagCount);
			
			String[] urls = new String[nPdCount + nTagCount];

			for (int i = 0; i < nPdCount; i++) {
				SearchPdInfo pdInfo = mArrLoadPdInfo.get(i);
				urls[i] = pdInfo.pdThumnail;
			}

			for (int i = 0; i < nTagCount; i++) {
				SearchTagInfo tagInfo = mArrLoadTagInfo.get(i);
				urls[i + nPdCount] = tagInfo.thumnail;
			}
			mImageTask.addConnectUrls(urls);

		}
			break;
		case 3: {
			String[] urls = new String[mArrLoadPdInfo.size()];

			for (int i = 0; i < mArrLoadPdInfo.size(); i++) {
				SearchPdInfo pdInfo = mArrLoadPdInfo.get(i);
				urls[i] = pdInfo.pdThumnail;
			}
			mImageTask.addConnectUrls(urls);
		}
			break;
		case 4: {
			String[] urls = new String[mArrLoadTagInfo.size()];

			for (int i = 0; i < mArrLoadTagInfo.size(); i++) {
				SearchTagInfo tagInfo = mArrLoadTagInfo.get(i);
				urls[i] = tagInfo.thumnail;
			}
			mImageTask.addConnectUrls(urls);
		}
			break;
		}

		mImageTask.forceLoad();
	}

	/**
	 * Appends each list[i].recommendWord to mArrRecommend. Unlike the other parsers it never reads
	 * errCode, so mTaskError changes only when parsing throws, and then it becomes 999 with the
	 * JSON-parsing message.
	 */
	private TaskError parseSearchRecommend(String result) {
		try {
			JSONObject objRecommend = new JSONObject(result);
			JSONArray listPd = objRecommend.getJSONArray("list");
			for (int i = 0; i < listPd.length(); i++) {
				JSONObject objPdInfo = listPd.getJSONObject(i);
				mArrRecommend.add(objPdInfo.getString("recommendWord"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(
					R.string.ids_cm_ml_json_parsing_error);
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(
					R.string.ids_cm_ml_json_parsing_error);
		}
		return mTaskError;
	}

	/**
	 * Stores the server errCode in mTaskError. On 100 it stages every PD from schList.pdList and
	 * every tag from schList.tagList, each with a highlighted name or title; otherwise it keeps
	 * errMsg. Any parsing exception becomes code 999 with the JSON-parsing message.
	 */
	private TaskError parseSearchAll(String result) {
		try {
			JSONObject object = new JSONObject(result);
			mTaskError.code = object.getInt("errCode");
			if (mTaskError.code == 100) {
				String searchString = mEditSearch.getText().toString();

				JSONObject objList = object.getJSONObject("schList");
				// PD
				JSONObject objPd = objList.getJSONObject("pdList");
				mSearchPdInfo.nCount = objPd.getInt("count");
				// The next-page sequence is read as an int only when lseq is non-empty, so an
				// empty value leaves nLastIndex at its previous value.
				if (objPd.getString("lseq").length() != 0)
					mSearchPdInfo.nLastIndex = objPd.getInt("lseq");
				JSONArray listPd = objPd.getJSONArray("searchPd");
				for (int i = 0; i < listPd.length(); i++) {
					SearchPdInfo pdInfo = new SearchPdInfo();
					JSONObject objPdInfo = listPd.getJSONObject(i);
					pdInfo.pdNumber = objPdInfo.getString("pdNumber");
					pdInfo.pdName = objPdInfo.getString("nickname");
					pdInfo.pdEmail = objPdInfo.getString("email");
					pdInfo.pdThumnail = objPdInfo.getString("thumnail");
					pdInfo.pdIntroduce = objPdInfo.getString("pdMemo");
					// Highlights the query inside the nickname, using the field's text at parse
					// time rather than at request time.
					pdInfo.searchName = changeSearchString(searchString,
							pdInfo.pdName);
					mArrLoadPdInfo.add(pdInfo);
				}
				// Tag
				JSONObject objTag = objList.getJSONObject("tagList");
				mSearchTagInfo.nCount = objTag.getInt("count");
				if (objTag.getString("lseq").length() != 0)
					mSearchTagInfo.nLastIndex = objTag.getInt("lseq");
				JSONArray listTag = objTag.getJSONArray("searchTag");
				for (int i = 0; i < listTag.length(); i++) {
					SearchTagInfo tagInfo = new SearchTagInfo();
					JSONObject objTagInfo = listTag.getJSONObject(i);
					tagInfo.galleryId = objTagInfo.getInt("seq");
					tagInfo.type = objTagInfo.getString("type");
					tagInfo.title = objTagInfo.getString("title");
					tagInfo.thumnail = objTagInfo.getString("thumnail");
					tagInfo.regDate = objTagInfo.getString("regdate");
					tagInfo.searchTitle = changeSearchString(searchString,
							tagInfo.title);
					mArrLoadTagInfo.add(tagInfo);
				}
			} else {
				mTaskError.message = object.getString("errMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(
					R.string.ids_cm_ml_json_parsing_error);
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(
					R.string.ids_cm_ml_json_parsing_error);
		}
		return mTaskError;
	}

	/**
	 * Same as the PD half of parseSearchAll: the server code on failure, staged PDs on 100, and
	 * code 999 on any parsing exception.
	 */
	private TaskError parseSearchPd(String result) {
		try {
			JSONObject object = new JSONObject(result);
			mTaskError.code = object.getInt("errCode");
			if (mTaskError.code != 100) {
				mTaskError.message = object.getString("errMsg");
			} else {
				String searchString = mEditSearch.getText().toString();

				JSONObject objList = object.getJSONObject("schList");
				// PD
				JSONObject objPd = objList.getJSONObject("pdList");
				mSearchPdInfo.nCount = objPd.getInt("count");
				if (objPd.getString("lseq").length() != 0)
					mSearchPdInfo.nLastIndex = objPd.getInt("lseq");
				JSONArray listPd = objPd.getJSONArray("searchPd");
				for (int i = 0; i < listPd.length(); i++) {
					SearchPdInfo pdInfo = new SearchPdInfo();
					JSONObject objPdInfo = listPd.getJSONObject(i);
					pdInfo.pdNumber = objPdInfo.getString("pdNumber");
					pdInfo.pdName = objPdInfo.getString("nickname");
					pdInfo.pdEmail = objPdInfo.getString("email");
					pdInfo.pdThumnail = objPdInfo.getString("thumnail");
					pdInfo.pdIntroduce = objPdInfo.getString("pdMemo");
					pdInfo.searchName = changeSearchString(searchString,
							pdInfo.pdName);
					mArrLoadPdInfo.add(pdInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(
					R.string.ids_cm_ml_json_parsing_error);
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(
					R.string.ids_cm_ml_json_parsing_error);
		}
		return mTaskError;
	}

	/**
	 * Same as the tag half of parseSearchAll, staging each tag with its seq, type, title,
	 * thumbnail, date and highlighted title.
	 */
	private TaskError parseSearchTag(String result) {
		try {
			JSONObject object = new JSONObject(result);
			mTaskError.code = object.getInt("errCode");
			if (mTaskError.code != 100) {
				mTaskError.message = object.getString("errMsg");
			} else {
				String searchString = mEditSearch.getText().toString();

				JSONObject objList = object.getJSONObject("schList");
				// Tag
				JSONObject objTag = objList.getJSONObject("tagList");
				mSearchTagInfo.nCount = objTag.getInt("count");
				if (objTag.getString("lseq").length() != 0)
					mSearchTagInfo.nLastIndex = objTag.getInt("lseq");
				JSONArray listTag = objTag.getJSONArray("searchTag");
				for (int i = 0; i < listTag.length(); i++) {
					SearchTagInfo tagInfo = new SearchTagInfo();
					JSONObject objTagInfo = listTag.getJSONObject(i);
					tagInfo.galleryId = objTagInfo.getInt("seq");
					tagInfo.type = objTagInfo.getString("type");
					tagInfo.title = objTagInfo.getString("title");
					tagInfo.thumnail = objTagInfo.getString("thumnail");
					tagInfo.regDate = objTagInfo.getString("regdate");
					tagInfo.searchTitle = changeSearchString(searchString,
							tagInfo.title);
					mArrLoadTagInfo.add(tagInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(
					R.string.ids_cm_ml_json_parsing_error);
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(
					R.string.ids_cm_ml_json_parsing_error);
		}
		return mTaskError;
	}

	// 제목에서 검색어와 가장 길게 일치하는 부분을 강조 표시한다.
	private String changeSearchString(String _search, String _title) {
		String searchValue = "";
		String replaceSearch = _search;

		boolean isChange = false;
		for (int i = 0; i < replaceSearch.length(); i++) {
			for (int j = replaceSearch.length(); j > 0; j--) {
				String search = replaceSearch.substring(i, j);
				// Pattern.quote makes regex characters in the query literal, so the check is a
				// plain contains test.
				if (_title.matches(".*" + Pattern.quote(search) + ".*")) {
					isChange = true;

					// Only the first occurrence in the title is wrapped; the text before and after
					// it is copied unchanged.
					int start = _title.indexOf(search, 0);
					int end = start + search.length();
					if (start != 0)
						searchValue += _title.substring(0, start);
					searchValue += "<font color='#ff3e79'>"
							+ _title.substring(start, end) + "</font>";
					if (end != _title.length())
						searchValue += _title.substring(end, _title.length());
					break;
				}
			}

			// Stops the outer loop at the first match, so only one segment is ever highlighted.
			if (isChange == true) {
				break;
			}
		}

		// With no match, or an empty query (the loops never run), the title is returned unchanged.
		if (isChange == false)
			searchValue = _title;

		return searchValue;
	}
}
