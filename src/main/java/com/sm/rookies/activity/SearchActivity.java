/*
 * Runs the search screen: a text box, a panel of suggested words, and three result tabs that list
 * matching PDs, matching tags, or a preview of both. Focusing the box shows the suggestion panel
 * and loads the suggested words once. Pressing search or picking a suggestion calls searchStart,
 * which hands off to the search method for the current tab. That method resets the lists, sets
 * mDataLodingType and sends a request through loader 1. The JSON reply reaches
 * mDataCompleteListener, which chooses a parser by the mDataLodingType in effect at that moment
 * and fills mArrLoadPdInfo and mArrLoadTagInfo. Thumbnails for those items are then fetched
 * through loader 2, and once the last expected image arrives, updateData passes the results to the
 * tab's fragment.
 */
package com.sm.rookies.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesData.SearchPdInfo;
import com.sm.rookies.data.RookiesData.SearchPdList;
import com.sm.rookies.data.RookiesData.SearchTagInfo;
import com.sm.rookies.data.RookiesData.SearchTagList;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.fragment.OtherPdPageFragment;
import com.sm.rookies.fragment.RookiesListType01Fragment;
import com.sm.rookies.fragment.RookiesListType02Fragment;
import com.sm.rookies.fragment.SearchAllFragment;
import com.sm.rookies.fragment.SearchPDFragment;
import com.sm.rookies.fragment.SearchRecommendFragment;
import com.sm.rookies.fragment.SearchTagFragment;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.httpmodule.DownloadImageTask;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.CustomEditText;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two ints hold the screen state and move in pairs: tab 1 (all) goes with loading type 2, tab 2
 * (PD) with type 3, and tab 3 (tag) with type 4. Loading type 1 fetches the suggested words and
 * leaves mFragmentIndex as it was. Both callback listeners read mDataLodingType when a reply
 * arrives, so whatever value it holds then decides how that reply is handled.
 */
public class SearchActivity extends BaseActivity {
	/** TAG */
	private final String TAG = SearchActivity.class.getSimpleName();

	/** Data Manager */
	private DataTask mDataTask;
	/**
	 * Error state shared by the parsers and the data listener, where code 100 means success. The
	 * parsers write the server's errCode, or 999, into it. onError turns a leftover 100 into 999
	 * and supplies a default message.
	 */
	private DataTask.TaskError mTaskError;
	/**
	 * Connects mDataTask to mDataCompleteListener, and is registered under loader id 1 in
	 * onCreate.
	 */
	private DataCallbacks mDataCallbacks;
	/** Image Manager */
	private DownloadImageTask mImageTask;
	/**
	 * Connects mImageTask to mImageCompleteListener, and is registered under loader id 2 in
	 * onCreate.
	 */
	private DownloadImageCallbacks mImageCallbacks;

	/** ProgressDialog **/
	private CustomProgressDialog mProgress;

	/** 데이터 초기 로딩 구분 변수 */
	private boolean mIsFirst = true;
	/** 서버 로딩 중 구분 변수 */
	private boolean mIsLoading = false;
	/** 데이터 로딩 타입 ( 1 : 추천, 2 : 전체, 3 : 피디, 4 : 태그 ) */
	private int mDataLodingType = 0;
	/** 현재 표시 중인 탭 (1:전체, 2:피디, 3:태그) */
	private int mFragmentIndex = 1;

	/** 추천 데이터 */
	private List<String> mArrRecommend = new ArrayList<String>();

	/** PD 검색 데이터 */
	private RookiesData.SearchPdList mSearchPdInfo = new SearchPdList();
	/** TAG 검색 데이터 */
	private RookiesData.SearchTagList mSearchTagInfo = new SearchTagList();
	/** 서버에서 불러온 pd 데이터 */
	private List<SearchPdInfo> mArrLoadPdInfo = new ArrayList<SearchPdInfo>();
	/** 서버에서 불러온 tag 데이터 */
	private List<SearchTagInfo> mArrLoadTagInfo = new ArrayList<SearchTagInfo>();

	/** 인텐트로 전달된 tag 정보 */
	private String hashTag = "";

	/** 검색 추천 프래그먼트 */
	private SearchRecommendFragment mFragmentRecommend;
	/** 검색 전체 프래그먼트 */
	private SearchAllFragment mFragmentAll;
	/** 검색 PD 프래그먼트 */
	private SearchPDFragment mFragmentPd;
	/** 검색 TAG 프래그먼트 */
	private SearchTagFragment mFragmentTag;
	/** 다른 PD 페이지 프래그먼트 */
	private OtherPdPageFragment mFragmentPdPage;
	/** 화보 리스트 타입01 프래그먼트 */
	RookiesListType01Fragment mFragmentType01;
	/** 화보 리스트 타입02 프래그먼트 */
	RookiesListType02Fragment mFragmentType02;
	MainActivity mainActivity;

	/**
	 * 상단 프래그먼트 레이아웃
	 */
	private RelativeLayout mLayoutTop;
	/** 검색어 입력 EditText */
	private CustomEditText mEditSearch;
	/** 검색어 입력 EditText 취소 버튼 */
	private UButton mBtnSearchDel;
	/** 취소 버튼 */
	private UButton mBtnCancel;
	/** 추천 프래그먼트 레이아웃 */
	private RelativeLayout mlayoutRecommend;

	/**
	 * Support LoaderManager that holds loaders 1 (data) and 2 (images). Both are destroyed in
	 * onDestroy.
	 */
	private LoaderManager mLoadManager;

	/**
	 * 검색어 추천 선택 이벤트
	 * 
	 * @param _search
	 *            : 선택 검색어
	 */
	public void setRecommendWord(String _search) {
		// The text is set before searchStart because requestServerData reads the search string
		// from mEditSearch.
		mEditSearch.setText(_search);
		searchStart();
	}

	/**
	 * 검색어 입력 EditText 취소 버튼 클릭 이벤트
	 */
	private OnClickListener mSearchDelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only empties the box; a request that is already running keeps going.
			mEditSearch.setText("");
		}
	};

	/**
	 * 취소 버튼 클릭 이벤트
	 */
	private OnClickListener mCancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 검색어 입력 EditText Focus 변경 이벤트
	 */
	OnFocusChangeListener mSearchEditFocusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Gaining focus opens the suggestion panel and asks for the soft keyboard. On first
			// use, showRecommend also starts a type 1 request.
			if (hasFocus) {
				CLog.i(TAG, "[SearchActivity] has Focus");
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
				showRecommend();
				mBtnSearchDel.setVisibility(View.VISIBLE);
				// Grey while typing and pink when not focused, the pink being the same colour
				// changeSearchString uses to mark matches.
				mEditSearch.setTextColor(Color.parseColor("#606060"));
			} else {
				CLog.i(TAG, "[SearchActivity] not has Focus");
				mBtnSearchDel.setVisibility(View.GONE);
				mEditSearch.setTextColor(Color.parseColor("#ff3e79"));
			}
		}
	};

	/**
	 * 검색어 입력 EditText 에서 엔터키 이벤트
	 */
	TextView.OnEditorActionListener mSearchEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			// Only the IME search action is handled. An empty query returns true, which consumes
			// the key and searches nothing. A search that does start returns false, so the default
			// editor handling still runs.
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

	/**
	 * 서버 데이터 수신 콜백 함수
	 */
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

		String errorMsg = "";

		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[SearchActivity] Success Server Data - Data Loding Type : " + mDataLodingType);
			// The error code is tested before any parsing. Any value other than 100 goes straight
			// to the error dialog.
			if (mTaskError.code == 100) {
				// The suggested words finish here with no image step: they are parsed into
				// mArrRecommend, passed to the recommend fragment by setData, and the progress
				// dialog closes.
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
					// Types 2 to 4 add parsed items to mArrLoadPdInfo and mArrLoadTagInfo, and
					// overwrite mTaskError.code with the server's errCode.
					if (mDataLodingType == 2) {
						parseSearchAll(result);
					} else if (mDataLodingType == 3) {
						parseSearchPd(result);
					} else if (mDataLodingType == 4) {
						parseSearchTag(result);
					}

					// If the parser reported an error, the error dialog opens. If it found no
					// items at all, the progress dialog closes and updateData runs at once, so the
					// fragment still gets the counts. Otherwise thumbnails are requested and the
					// progress dialog stays up until the image listener closes it.
					if (mTaskError.code != 100) {
						onError();
					} else if (mArrLoadPdInfo.size() == 0 && mArrLoadTagInfo.size() == 0) {
						mIsLoading = false;
						mProgress.dismiss();
						updateData();
					} else {
						requestServerImage();
					}

				}
			} else {
				onError();
			}

		}

		// Ends the load and closes the progress dialog, then opens the dialog that closes this
		// activity.
		public void onError() {
			CLog.i(TAG, "[SearchActivity] Error Server Data - Data Loding Type : " + mDataLodingType);
			mIsLoading = false;
			mProgress.dismiss();

			// A code of 100 at this point means the server did not flag the failure, so 999 and a
			// generic search error message are put in instead.
			if (mTaskError.code == 100) {
				mTaskError.code = 999;
				mTaskError.message = SearchActivity.this.getResources().getString(R.string.search_error_default);
			}

			showErrorMessage();
		}
	};

	/**
	 * 서버 이미지 수신 콜백 함수
	 */
	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {
		// idx is the position in the URL array that requestServerImage built, so each bitmap goes
		// back to the item whose thumbnail URL sat at that position.
		@Override
		public void onSuccess(int idx, Bitmap result) {
			CLog.i(TAG, "[SearchActivity] Success Server Image - Data Loding Type : " + mDataLodingType + "| index:" + idx + "|bitmap:" + result);

			if (mDataLodingType == 2) {
				// These counts must match the same min(3, size) caps in requestServerImage, or the
				// index split will point at the wrong list. Example: 2 PDs and 5 tags give pdCount
				// 2 and tagCount 3. Indexes 0 to 1 go to PDs, indexes 2 to 4 go to tags 0 to 2,
				// and the screen updates when idx 4 arrives.
				int pdCount = Math.min(3, mArrLoadPdInfo.size());
				int tagCount = Math.min(3, mArrLoadTagInfo.size());

				if (idx < pdCount) {
					mArrLoadPdInfo.get(idx).bitmapThumnail = result;
				} else {
					int startIdx = idx - pdCount;
					mArrLoadTagInfo.get(startIdx).bitmapThumnail = result;
				}

				// The screen updates when the callback for the last URL index arrives, whatever
				// order the other callbacks came in.
				if (idx == pdCount + tagCount - 1) {
					updateData();
					mIsLoading = false;
					mProgress.dismiss();
				}
			} else if (mDataLodingType == 3) {
				// In the PD tab every loaded PD has one URL, so idx is a direct index into
				// mArrLoadPdInfo.
				mArrLoadPdInfo.get(idx).bitmapThumnail = result;
				if (idx == mArrLoadPdInfo.size() - 1) {
					updateData();
					mIsLoading = false;
					mProgress.dismiss();
				}
			} else if (mDataLodingType == 4) {
				// Same scheme as the PD tab, applied to mArrLoadTagInfo.
				mArrLoadTagInfo.get(idx).bitmapThumnail = result;
				if (idx == mArrLoadTagInfo.size() - 1) {
					updateData();
					mIsLoading = false;
					mProgress.dismiss();
				}

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);

		/** 최초 보여줄 화면 탭 지정 */
		mFragmentIndex = 1;
		/** 로드 매니저 */
		mLoadManager = getSupportLoaderManager();
		/** 서버 데이터 초기화 */
		mDataTask = new DataTask(this);
		// Created once and reused by every request; the parsers and listeners change its fields in
		// place.
		mTaskError = new DataTask.TaskError();
		/** 이미지 데이터 초기화 */
		mImageTask = new DownloadImageTask(this);
		/** 프로그래스바 초기화 */
		mProgress = CustomProgressDialog.CreateProgress(this);

		/** Fragment 생성 */
		mFragmentRecommend = new SearchRecommendFragment();
		// The fragments are made once and kept for the life of the activity. The search*Tab
		// methods add them to layout_content only when they are not already added.
		mFragmentAll = new SearchAllFragment();
		mFragmentPd = new SearchPDFragment();
		mFragmentTag = new SearchTagFragment();

		mFragmentPdPage = new OtherPdPageFragment();

		/** 화면 레이아웃 초기화 */
		mLayoutTop = (RelativeLayout) findViewById(R.id.layout_search_top);

		/** 검색어 입력 창 설정 */
		mEditSearch = (CustomEditText) findViewById(R.id.edit_search_search);
		// The editor action listener turns the keyboard's search key into a search.
		mEditSearch.setOnEditorActionListener(mSearchEditorActionListener);
		// The focus listener opens the suggestion panel and changes the text colour.
		mEditSearch.setOnFocusChangeListener(mSearchEditFocusChangeListener);

		/** 검색어 삭제 버튼 설정 */
		mBtnSearchDel = (UButton) findViewById(R.id.button_search_delete);
		mBtnSearchDel.setOnClickListener(mSearchDelClickListener);

		/** 검색 화면 종료 버튼 설정 */
		mBtnCancel = (UButton) findViewById(R.id.button_search_cancel);
		mBtnCancel.setOnClickListener(mCancelClickListener);

		/** 검색어 추천 화면 레이아웃 설정 */
		mlayoutRecommend = (RelativeLayout) findViewById(R.id.layout_recommend);

		mainActivity = MainActivity.getInstance();

		mFragmentType01 = new RookiesListType01Fragment();

		mFragmentType02 = new RookiesListType02Fragment();

		/** 최초 입력창에 포커스 설정 */
		focuseSearchInput();

		/** 서버 데이터 초기화 */
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// Connects the data loader once; each later request sets new connect data and calls
		// mDataTask.forceLoad.
		mLoadManager.initLoader(1, null, mDataCallbacks);

		/** 이미지 초기화 */
		mImageCallbacks = new DownloadImageCallbacks(mImageTask, mImageCompleteListener);
		// Same for images: each request sets new URLs on mImageTask and calls forceLoad.
		mLoadManager.initLoader(2, null, mImageCallbacks);

		/** 로딩 중이던 요청이 있다면 다시 서버 요청 */
		if (mIsFirst == false) {
			if (mIsLoading)
				requestServerData();
		}
		mIsFirst = false;

		// When the intent carries a non-empty "hashTag" extra, the screen opens straight on the
		// tag tab with that tag as the search text.
		hashTag = CommonUtil.nvl(getIntent().getStringExtra("hashTag"));
		if (hashTag.equals("") == false) {
			mDataLodingType = 4;
			// With mFragmentIndex at 3, searchStart goes to searchTagTab, which also sets loading
			// type 4 itself. The text is set before the search because the request reads it.
			mFragmentIndex = 3;
			mEditSearch.setText(hashTag);
			searchStart();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();

		/** 데이터 사용 취소 */
		mDataTask.cancelLoad();
		mImageTask.cancelLoad();
	}

	@Override
	public void onDestroy() {
		/** 로더 제거 */
		mLoadManager.destroyLoader(1);
		mLoadManager.destroyLoader(2);
		super.onDestroy();
	}

	public void moveOtherPdInfo(String _pdNumber) {
		// Opens another PD's page, passing the PD number as the "pd_number" extra.
		Intent intent = new Intent(this, OtherPdPageActivity.class);
		intent.putExtra("pd_number", _pdNumber);
		startActivity(intent);

		// Animation
		overridePendingTransition(R.anim.from_middle, 0);
		
	}

	/**
	 * 화보 상세 화면으로 이동
	 * 
	 * @param _galleryId
	 */
	public void moveGalleryInfo(int _galleryId) {
		// Opens the gallery detail screen for the given id, passed as the "gallery_id" extra,
		// using the same transition as moveOtherPdInfo.
		Intent intent = new Intent(this, RookiesGalleryDetailActivity.class);
		intent.putExtra("gallery_id", _galleryId);
		startActivity(intent);
		overridePendingTransition(R.anim.from_middle, 0);
	}

	/**
	 * 검색어 EditText에 포커스 설정
	 */
	public void focuseSearchInput() {
		mEditSearch.requestFocus();
	}

	/**
	 * 검색 시작
	 */
	private void searchStart() {
		CLog.i(TAG, "[SearchActivity] search Start - FragmentIndex:" + mFragmentIndex);
		// Chooses the search by the current tab, not by mDataLodingType. Any other index starts no
		// request, yet the suggestion panel is still hidden.
		if (mFragmentIndex == 1) {
			searchAllTab();
		} else if (mFragmentIndex == 2) {
			searchPDTab();
		} else if (mFragmentIndex == 3) {
			searchTagTab();
		}
		// Runs after the request has started; it moves focus away from the box and hides the
		// keyboard.
		hideRecommend();
	}

	/**
	 * 추천 검색어 보이기
	 */
	private void showRecommend() {
		CLog.i(TAG, "[SearchActivity] show Recommand tab");
		// The suggested words are fetched only while the list is empty, so later focus events
		// reuse them. If the server sends no words, every focus event fetches again.
		if (mArrRecommend.size() == 0) {
			mDataLodingType = 1;
			requestServerData();
		}

		// The recommend fragment is added only when the container is empty, so repeated focus
		// events do not stack copies.
		if (getSupportFragmentManager().findFragmentById(R.id.layout_recommend) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.layout_recommend, mFragmentRecommend).commit();
		}

		mlayoutRecommend.setVisibility(View.VISIBLE);
	}

	/**
	 * 추천 검색어 숨기기
	 */
	private void hideRecommend() {
		// Moving focus to the top layout makes the box lose focus, so the focus listener hides the
		// delete button and turns the text pink.
		mLayoutTop.requestFocus();
		mlayoutRecommend.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditSearch.getWindowToken(), 0);

	}

	/**
	 * 전체 탭으로 이동
	 */
	public void moveAllTab() {
		CLog.i(TAG, "[SearchActivity] show all tab");
		// Does the same reset and request as searchAllTab, but swaps the fragment in with replace
		// instead of adding it.
		mDataLodingType = 2;
		mFragmentIndex = 1;

		// updateData adds to these lists instead of replacing them, so they are cleared here to
		// stop earlier results piling up.
		mSearchPdInfo.nCount = 0;
		mSearchPdInfo.arrSearchList.clear();
		mSearchTagInfo.nCount = 0;
		mSearchTagInfo.arrSearchList.clear();

		// The parsers add to these lists, so both are emptied before a new request.
		mArrLoadPdInfo.clear();
		mArrLoadTagInfo.clear();

		requestServerData();

		// replace takes out whatever tab fragment is in layout_content, which is how the user
		// switches tabs.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, mFragmentAll).commit();
	}

	/**
	 * 전체 탭 선택
	 */
	public void searchAllTab() {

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

		// The search*Tab methods add the fragment into layout_content when it is not there yet,
		// while the move*Tab methods replace what is there.
		if (!mFragmentAll.isAdded())
			getSupportFragmentManager().beginTransaction().add(R.id.layout_content, mFragmentAll).commit();
	}

	/**
	 * PD 탭으로 이동
	 */
	public void movePDTab() {

		// Only the PD results are reset; the tag results keep their old count and items. Both
		// loaded lists are still cleared.
		mDataLodingType = 3;
		mFragmentIndex = 2;

		mSearchPdInfo.nCount = 0;
		mSearchPdInfo.arrSearchList.clear();

		mArrLoadPdInfo.clear();
		mArrLoadTagInfo.clear();

		requestServerData();

		// Replaces the current tab fragment with the PD fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, mFragmentPd).commit();
	}

	/**
	 * PD 탭 선택
	 */
	public void searchPDTab() {
		// Same reset and request as movePDTab, but adds the fragment only when it is not already
		// added.
		mDataLodingType = 3;
		mFragmentIndex = 2;

		mSearchPdInfo.nCount = 0;
		mSearchPdInfo.arrSearchList.clear();

		mArrLoadPdInfo.clear();
		mArrLoadTagInfo.clear();

		requestServerData();

		if (!mFragmentPd.isAdded())
			getSupportFragmentManager().beginTransaction().add(R.id.layout_content, mFragmentPd).commit();
	}

	/**
	 * 태그 탭으로 이동
	 */
	public void moveTagTab() {

		// Only the tag results are reset; the PD results are left as they are.
		mDataLodingType = 4;
		mFragmentIndex = 3;

		mSearchTagInfo.nCount = 0;
		mSearchTagInfo.arrSearchList.clear();

		mArrLoadPdInfo.clear();
		mArrLoadTagInfo.clear();

		requestServerData();

		// Replaces the current tab fragment with the tag fragment.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, mFragmentTag).commit();
	}

	/**
	 * 태그 탭 선택
	 */
	public void searchTagTab() {

		// Same reset and request as moveTagTab, used by searchStart and the hashTag start-up path.
		mDataLodingType = 4;
		mFragmentIndex = 3;

		mSearchTagInfo.nCount = 0;
		mSearchTagInfo.arrSearchList.clear();

		mArrLoadPdInfo.clear();
		mArrLoadTagInfo.clear();

		requestServerData();

		if (!mFragmentTag.isAdded())
			getSupportFragmentManager().beginTransaction().add(R.id.layout_content, mFragmentTag).commit();
	}

	/**
	 * 서버 에러 메세지 표시
	 */
	private void showErrorMessage() {
		// Shows mTaskError.message in a dialog. Its button closes the dialog and then the whole
		// search screen.
		final MessageTypeDialog dlg = new MessageTypeDialog(SearchActivity.this);
		dlg.show();
		// The text is filled in after show().
		dlg.setData("에러", "", mTaskError.message);
		dlg.setListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});
	}

	/**
	 * 서버에서 받은 추천 데이터 표시
	 */
	private void setData() {
		// Called only from the type 1 branch of the data listener, so in practice it passes
		// mArrRecommend to the recommend fragment.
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
	 * 서버에서 받은 데이터 표시 탭 업데이트
	 */
	private void updateData() {
		// Adds the newly loaded items to the accumulated results, then passes them to the fragment
		// for the current loading type. The all tab gets both lists; the PD and tag tabs get only
		// their own.
		CLog.i(TAG, "[SearchActivity] update data - Data Loding Type : " + mDataLodingType + "| show tab : " + mFragmentIndex);

		switch (mDataLodingType) {

		case 2:
			for (int i = 0; i < mArrLoadPdInfo.size(); i++) {
				mSearchPdInfo.arrSearchList.add(mArrLoadPdInfo.get(i));
			}
			for (int i = 0; i < mArrLoadTagInfo.size(); i++) {
				mSearchTagInfo.arrSearchList.add(mArrLoadTagInfo.get(i));
			}
			mFragmentAll.setData(mSearchPdInfo, mSearchTagInfo);
			break;

		case 3:
			for (int i = 0; i < mArrLoadPdInfo.size(); i++) {
				mSearchPdInfo.arrSearchList.add(mArrLoadPdInfo.get(i));
			}
			mFragmentPd.setData(mSearchPdInfo, true);
			break;

		case 4:
			for (int i = 0; i < mArrLoadTagInfo.size(); i++) {
				mSearchTagInfo.arrSearchList.add(mArrLoadTagInfo.get(i));
			}
			mFragmentTag.setData(mSearchTagInfo, true);
			break;
		}
		CLog.i(TAG, "[SearchActivity] update data complete");

	}

	/**
	 * 서버 데이터 요청
	 */
	private void requestServerData() {
		// Shows the progress dialog and sets mIsLoading before building the request. Each
		// completion or error path in the listeners sets mIsLoading back to false.
		CLog.i(TAG, "[SearchActivity] request Server Data - Data Loding Type : " + mDataLodingType);

		/** 프로그래스 실행 */
		mProgress.show();
		mIsLoading = true;

		// Every request sends the language code, the PD number and the login token from the
		// application as headers.
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication()).GetPDInfo();
		Prefs prefs = Prefs.getInstance(this);
		String strLanguage = "";
		// Language setting 0 sends "kr" and 1 sends "en"; any other value sends an empty code.
		if (prefs.getLanguage() == 0)
			strLanguage = "kr";
		else if (prefs.getLanguage() == 1)
			strLanguage = "en";

		String search = mEditSearch.getText().toString();

		DataValues mValues;
		// Connect data is cleared first so values from the previous request do not carry over.
		mDataTask.clearConnectData();
		switch (mDataLodingType) {

		// The suggested-word request sends headers only, with no query parameters.
		case 1:

			// 서버용
			mValues = new DataValues();
			mValues.put("url", RookiesURL.SEARCH_RECOMMEND_URL);
			mDataTask.setHeader(true);
			mDataTask.setHeaderData("lngCode", strLanguage);
			mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
			mDataTask.setHeaderData("token", pdInfo.loginToken);
			mDataTask.setConnectData(mValues);
			break;

		case 2:

			mValues = new DataValues();
			mValues.put("url", RookiesURL.SEARCH_STRING_URL);
			HashMap<String, String> parmas = new HashMap<String, String>();
			parmas.put("tab", "all");
			parmas.put("schStr", search);
			// Asks for 3 results per group, which matches the min(3, ...) image caps used for the
			// all tab. An empty "lseq" asks for the first page.
			parmas.put("size", "3");
			parmas.put("lseq", "");
			mValues.put("parmas", parmas);
			mDataTask.setHeader(true);
			mDataTask.setHeaderData("lngCode", strLanguage);
			mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
			mDataTask.setHeaderData("token", pdInfo.loginToken);
			mDataTask.setConnectData(mValues);
			break;

		case 3:

			mValues = new DataValues();
			mValues.put("url", RookiesURL.SEARCH_STRING_URL);
			HashMap<String, String> parmas2 = new HashMap<String, String>();
			parmas2.put("tab", "pd");
			parmas2.put("schStr", search);
			// The PD and tag tabs ask for up to 30 results, again from the first page.
			parmas2.put("size", String.valueOf(30));
			parmas2.put("lseq", "");
			mValues.put("parmas", parmas2);
			mDataTask.setHeader(true);
			mDataTask.setHeaderData("lngCode", strLanguage);
			mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
			mDataTask.setHeaderData("token", pdInfo.loginToken);
			mDataTask.setConnectData(mValues);
			break;

		case 4:

			mValues = new DataValues();
			mValues.put("url", RookiesURL.SEARCH_STRING_URL);
			HashMap<String, String> parmas3 = new HashMap<String, String>();
			parmas3.put("tab", "tag");
			parmas3.put("schStr", search);
			parmas3.put("size", String.valueOf(30));
			parmas3.put("lseq", "");
			mValues.put("parmas", parmas3);
			mDataTask.setHeader(true);
			mDataTask.setHeaderData("lngCode", strLanguage);
			mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
			mDataTask.setHeaderData("token", pdInfo.loginToken);
			mDataTask.setConnectData(mValues);
			break;
		}

		// The reply comes back through loader 1 to mDataCompleteListener.
		mDataTask.forceLoad();
	}

	/**
	 * 서버 데이터 이미지 요청
	 */
	private void requestServerImage() {
		CLog.i(TAG, "[SearchActivity] request Server Image - Data Loding Type : " + mDataLodingType);

		// URLs from an earlier image request are cleared so that only this request's URLs are in
		// the task.
		mImageTask.clearConnectUrls();
		switch (mDataLodingType) {

		case 2:

			// At most 3 PD and 3 tag thumbnails are fetched for the all tab. The PD URLs come
			// first, then the tags; mImageCompleteListener relies on this order.
			int pdCount = Math.min(3, mArrLoadPdInfo.size());
			int tagCount = Math.min(3, mArrLoadTagInfo.size());

			CLog.i(TAG, "[SearchActivity] Image Task urls : pd:" + pdCount + " | tag:" + tagCount);

			String[] urls = new String[pdCount + tagCount];
			for (int i = 0; i < pdCount; i++) {
				urls[i] = mArrLoadPdInfo.get(i).pdThumnail;
			}
			for (int i = 0; i < tagCount; i++) {
				urls[i + pdCount] = mArrLoadTagInfo.get(i).thumnail;
			}
			mImageTask.addConnectUrls(urls);

			// The analytics label ends in _2 when there are results and _1 when there are none.
			// The same rule is used in the PD and tag tabs below.
			if (pdCount > 0 || tagCount > 0) {
				Util.googleAnalytics("Search_All Search_2", this);
			} else {
				Util.googleAnalytics("Search_All Search_1", this);
			}
			break;

		case 3:
			// The PD tab fetches a thumbnail for every loaded PD, in list order.
			urls = new String[mArrLoadPdInfo.size()];
			for (int i = 0; i < mArrLoadPdInfo.size(); i++) {
				urls[i] = mArrLoadPdInfo.get(i).pdThumnail;
			}
			mImageTask.addConnectUrls(urls);
			if (mArrLoadPdInfo.size() > 0) {
				Util.googleAnalytics("Search_PD Search_2", this);
			} else {
				Util.googleAnalytics("Search_PD Search_1", this);
			}
			break;

		case 4:
			// The tag tab fetches a thumbnail for every loaded tag, in list order.
			urls = new String[mArrLoadTagInfo.size()];
			for (int i = 0; i < mArrLoadTagInfo.size(); i++) {
				urls[i] = mArrLoadTagInfo.get(i).thumnail;
			}
			mImageTask.addConnectUrls(urls);
			if (mArrLoadTagInfo.size() > 0) {
				Util.googleAnalytics("Search_Tag Search_2", this);
			} else {
				Util.googleAnalytics("Search_Tag Search_1", this);
			}
			break;
		}

		// Each bitmap comes back to mImageCompleteListener with its index in the URL array.
		mImageTask.forceLoad();
	}

	/**
	 * 서버에서 받은 데이터 파싱
	 * 
	 * @param result
	 *            데이터
	 */
	private DataTask.TaskError parseSearchRecommend(String result) {
		/** 결과 JSON 파싱 */
		try {
			// Reads a "list" array of objects and adds each "recommendWord" string to
			// mArrRecommend. errCode is not read here.
			JSONObject object = new JSONObject(result);
			JSONArray listPd = object.getJSONArray("list");
			for (int i = 0; i < listPd.length(); i++) {
				JSONObject objPdInfo = listPd.getJSONObject(i);
				mArrRecommend.add(objPdInfo.getString("recommendWord"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing key or malformed JSON sets code 999 and the parse-error message. Words
			// added before the failure stay in the list.
			mTaskError.code = 999;
			mTaskError.message = SearchActivity.this.getResources().getString(R.string.json_parse_error);

		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = SearchActivity.this.getResources().getString(R.string.json_parse_error);
		}

		return mTaskError;
	}

	/**
	 * 전체 탭 데이터 파싱
	 * 
	 * @param result
	 *            json result
	 * @return DataTask.TaskError 객체
	 */
	private DataTask.TaskError parseSearchAll(String result) {
		/** 결과 JSON 파싱 */
		try {
			JSONObject object = new JSONObject(result);
			// Only errCode 100 goes on to read the lists; any other code takes errMsg as the
			// message to show.
			mTaskError.code = object.getInt("errCode");
			if (mTaskError.code == 100) {
				String searchString = mEditSearch.getText().toString();

				JSONObject objList = object.getJSONObject("schList");

				/** PD SearchList data */
				JSONObject objPd = objList.getJSONObject("pdList");
				mSearchPdInfo.nCount = objPd.getInt("count");
				// "lseq" is read as a string first. Only when it is non-empty is it parsed into
				// nLastIndex; otherwise the old value stays.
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
					// The display name holds the nickname with the matched part of the query
					// wrapped in a colour tag.
					pdInfo.searchName = changeSearchString(searchString, pdInfo.pdName);

					mArrLoadPdInfo.add(pdInfo);
				}

				/** TAG SearchList data */
				JSONObject objTag = objList.getJSONObject("tagList");
				mSearchTagInfo.nCount = objTag.getInt("count");
				if (objTag.getString("lseq").length() != 0)
					mSearchTagInfo.nLastIndex = objTag.getInt("lseq");

				JSONArray listTag = objTag.getJSONArray("searchTag");
				for (int i = 0; i < listTag.length(); i++) {
					SearchTagInfo tagInfo = new SearchTagInfo();
					JSONObject objTagInfo = listTag.getJSONObject(i);
					// A tag's "seq" is stored as galleryId, the id that moveGalleryInfo passes on.
					tagInfo.galleryId = objTagInfo.getInt("seq");
					tagInfo.type = objTagInfo.getString("type");
					tagInfo.title = objTagInfo.getString("title");
					tagInfo.thumnail = objTagInfo.getString("thumnail");
					tagInfo.regDate = objTagInfo.getString("regdate");
					tagInfo.searchTitle = changeSearchString(searchString, tagInfo.title);

					mArrLoadTagInfo.add(tagInfo);
				}

			} else {
				mTaskError.message = object.getString("errMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Items added before a parse failure stay in the loaded lists. The 999 code still
			// sends the listener to onError.
			mTaskError.code = 999;
			mTaskError.message = SearchActivity.this.getResources().getString(R.string.json_parse_error);

		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = SearchActivity.this.getResources().getString(R.string.json_parse_error);
		}

		return mTaskError;
	}

	/**
	 * PD 탭 데이터 파싱
	 * 
	 * @param result
	 *            json result
	 * @return DataTask.TaskError 객체
	 */
	private DataTask.TaskError parseSearchPd(String result) {
		/** 결과 JSON 파싱 */
		try {
			JSONObject object = new JSONObject(result);
			// Same checks as parseSearchAll, but only "pdList" is read.
			mTaskError.code = object.getInt("errCode");

			if (mTaskError.code != 100) {
				mTaskError.message = object.getString("errMsg");
			} else {
				String searchString = mEditSearch.getText().toString();

				JSONObject objList = object.getJSONObject("schList");

				/** PD SearchList data */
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
					pdInfo.searchName = changeSearchString(searchString, pdInfo.pdName);

					mArrLoadPdInfo.add(pdInfo);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = SearchActivity.this.getResources().getString(R.string.json_parse_error);

		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = SearchActivity.this.getResources().getString(R.string.json_parse_error);
		}

		return mTaskError;
	}

	/**
	 * TAG 탭 데이터 파싱
	 * 
	 * @param result
	 *            json result
	 * @return DataTask.TaskError 객체
	 */
	private DataTask.TaskError parseSearchTag(String result) {

		// A null or empty reply sets 999 without touching mTaskError.message, so the dialog shows
		// whatever message is already stored.
		if (CommonUtil.nvl(result).equals("")) {
			mTaskError.code = 999;

			return mTaskError;
		}

		/** 결과 JSON 파싱 */
		try {
			JSONObject object = new JSONObject(result);
			mTaskError.code = object.getInt("errCode");
			if (mTaskError.code != 100) {
				mTaskError.message = object.getString("errMsg");
			} else {
				String searchString = mEditSearch.getText().toString();

				JSONObject objList = object.getJSONObject("schList");

				JSONObject objTag = objList.getJSONObject("tagList");
				// Same paging rule as the other parsers: nLastIndex changes only when "lseq" is
				// non-empty.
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
					tagInfo.searchTitle = changeSearchString(searchString, tagInfo.title);

					mArrLoadTagInfo.add(tagInfo);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = SearchActivity.this.getResources().getString(R.string.json_parse_error);

		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = SearchActivity.this.getResources().getString(R.string.json_parse_error);
		}

		return mTaskError;
	}

	/**
	 * 검색어와 연관된 검색어 색상 부분만 변경
	 * 
	 * @param _search
	 *            검색어
	 * @param _title
	 *            대상 문자열
	 * @return 일치 부분에 색상 태그를 넣은 문자열, 일치가 없으면 _title
	 */
	private String changeSearchString(String _search, String _title) {
		// Checks substrings of _search, by start index i and then by end index from the longest
		// down, and returns as soon as one appears in _title. Only the first occurrence in _title
		// is marked. Example: search "abc" and title "xxabyy" fail on "abc", then match "ab" at 2,
		// giving "xx<font color='#ff3e79'>ab</font>yy".
		String result = _title;

		String temp = "";
		String frontString = "";
		String centralString = "";
		String backString = "";
		int idxStart = 0;
		int idxEnd = 0;
		for (int i = 0; i < _search.length(); i++) {

			for (int j = _search.length(); j > 0; j--) {

				temp = _search.substring(i, j);
				if (_title.contains(temp) == true) {
					idxStart = _title.indexOf(temp, 0);
					idxEnd = idxStart + temp.length();
					frontString = "";
					centralString = "";
					backString = "";

					if (idxStart != 0)
						frontString = _title.substring(0, idxStart);

					// The matched slice is wrapped in a font tag in the same pink used for the
					// unfocused search text.
					centralString = "<font color='#ff3e79'>" + _title.substring(idxStart, idxEnd) + "</font>";

					if (idxEnd != _title.length()) {
						backString = _title.substring(idxEnd, _title.length());
					}

					result = frontString + centralString + backString;
					return result;
				}
			}
		}
		return result;
	}
}
