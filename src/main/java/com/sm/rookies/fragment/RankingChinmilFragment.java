/*
 * Shows a paged ranking list of users for a selected rookie, fetched from a server and drawn in a
 * ListView, with a spinner for picking the rookie. The first response only fills the spinner and
 * picks the current rookie. The completion listener then requests again with that rookie, and the
 * second response fills the header and the first page. Two DataTask loaders share parseRanking:
 * loader 1 replaces the list (first page or new rookie), and loader 2 appends the next page when
 * the footer is tapped. Parsed rows are staged in mLoadOtherPdInfo and copied into
 * mListOtherPdInfo, which the adapter reads directly; mTaskError carries each parse outcome to the
 * listeners.
 */
package com.sm.rookies.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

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

public class RankingChinmilFragment extends Fragment {

	/**
	 * Log tag passed to CLog.
	 */
	private final String TAG = RankingChinmilFragment.class.getSimpleName();
	View rootView;	
	private Prefs mPrefs;
	private RookiesData.newMyPDInfo pdInfo;

	private UButton mBtnPdTab;
	private DataTask mDataTask;
	private DataCallbacks mDataCallbacks;
	private DataTask mMoreDataTask;
	private DataCallbacks mMoreDataCallbacks;
	private LoaderManager mLoadManager;
	private DataTask.TaskError mTaskError;

	/**
	 * The footer counts toward 100 rows, each request asks for 20 rows, and the row layout changes
	 * after the first 3 and the first 30 positions.
	 */
	private final int RANKING_LIST_TOTAL_COUNT = 100;
	private final int RANKING_LIST_LOAD_COUNT = 20;
	private final int RANKING_LIST_TYPE01_RANK = 3;
	private final int RANKING_LIST_TYPE02_RANK = 30;
	private final int RANKING_LIST_TYPE03_RANK = 100;

	/**
	 * True from the start of a request until its listener finishes or fails; the load-more tap
	 * does nothing while it is set, so a page is not requested twice.
	 */
	private boolean mIsLoading = false;
	/**
	 * Last sequence value taken from the response's lseq field.
	 */
	private int mLastIndex = 0;
	/**
	 * False while the server reports pageMore 1; the footer row uses it to choose between the
	 * running count and the final count.
	 */
	private boolean mIsLast = false;

	private RelativeLayout layout_empty;
	private BasicTextView mTextMyRanking;
	private BasicTextView mTextExp;
	private BasicTextView mTextExpPlus;
	private LinearLayout mTextChinmil;

	private ListView mListViewRank;
	private RankingListAdapter mRankAdapter;
	/**
	 * Rows the adapter shows; the adapter holds this same list object, so it must be changed in
	 * place and not reassigned.
	 */
	private List<RookiesData.RankingOtherPdInfo> mListOtherPdInfo = new ArrayList<RookiesData.RankingOtherPdInfo>();
	/**
	 * Rows from the latest response only; cleared before each request and copied into
	 * mListOtherPdInfo by setLoadListData.
	 */
	private List<RookiesData.RankingOtherPdInfo> mLoadOtherPdInfo = new ArrayList<RookiesData.RankingOtherPdInfo>();
	private List<RookiesData.RankingRookieList> mListRookieList = new ArrayList<RookiesData.RankingRookieList>();
	/**
	 * Rookies for the spinner in server order; filled once from the first response that has
	 * rookieList, and spinner positions index into it.
	 */
	private List<RookiesData.RankingRookieList> mLoadRookieList = new ArrayList<RookiesData.RankingRookieList>();

	private AlignAdapter mAdapterAlign;
	private ArrayList<String> mArrayAlignList;
	Spinner mSpinnerAlign;
	private RookiesData.RankingInfo mRankingInfo;

	/**
	 * Rookie whose ranking is shown, held as the string sent in the rookie parameter; it is parsed
	 * back to an int when leaving for a profile page.
	 */
	String curRookieNum = "0";
	String curRookieName;
	int alignIndex = 0;

	/**
	 * Page number sent with each request; reset to 1 on a rookie change and raised by one on each
	 * load-more tap.
	 */
	private int mCurrPage = 1;
	/**
	 * True until the first response has been handled; that response only sets up the spinner, and
	 * its listener then sends a second request for the chosen rookie.
	 */
	private boolean isFirst2 = true;
	CustomProgressDialog mProgress;	
	
	/**
	 * Builds the screen, registers two loaders and sends the first request. Loader 1 serves full
	 * reloads and loader 2 serves appended pages; these ids match the ones destroyed in onDestroy.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_ranking_chinmil, container, false);
		//GA
		Util.googleAnalytics("Ranking_Talking ranking", getActivity());
		mPrefs = Prefs.getInstance(getActivity());
		// Logged-in user's info; its pdNumber and loginToken go into every request header.
		pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		
		mDataTask = new DataTask(getActivity());
		mLoadManager = getActivity().getSupportLoaderManager();
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// restartLoader binds the callbacks before requestServerData calls forceLoad on the task.
		mLoadManager.restartLoader(1, null, mDataCallbacks);

		mMoreDataTask = new DataTask(getActivity());
		mMoreDataCallbacks = new DataCallbacks(mMoreDataTask, mDataMoreLoadCompleteListener);
		mLoadManager.restartLoader(2, null, mMoreDataCallbacks);

		mTaskError = new DataTask.TaskError();
		//Title
		((BasicTextView)rootView.findViewById(R.id.text_title)).setText("RANKING");
		
		//go back
		UButton btnBack = (UButton)rootView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).toggleView("main", false);
			}
		});
		
		UButton menuBtn = (UButton)rootView.findViewById(R.id.btn_menu_revised);
		menuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((MainActivity)getActivity()).toggleMainMenu();
			}
		});
		
		layout_empty = (RelativeLayout)rootView.findViewById(R.id.layout_empty);
		mBtnPdTab = (UButton)rootView.findViewById(R.id.btn_pdrank_tab);
		mBtnPdTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((MainActivity)getActivity()).toggleView("ranking", false);
			}
		});		

		mTextMyRanking = (BasicTextView) rootView.findViewById(R.id.btn_pdrks_rank);
		mTextExp = (BasicTextView) rootView.findViewById(R.id.btn_pdrks_exp);
		mTextExpPlus = (BasicTextView) rootView.findViewById(R.id.btn_pdrks_expPlus);

		mTextChinmil = (LinearLayout)rootView.findViewById(R.id.btn_pdrks_chinmil);
		
		mListViewRank = (ListView) rootView.findViewById(R.id.list_rk);
		// The adapter gets the live mListOtherPdInfo list, so copying rows into it and calling
		// notifyDataSetChanged is enough to redraw.
		mRankAdapter = new RankingListAdapter(getActivity(), mListOtherPdInfo);
		mListViewRank.setAdapter(mRankAdapter);
		mListViewRank.setOnItemClickListener(onPdListItemClickListener);

		// Placeholders stay until the second response arrives; curRankingRookie from MainActivity
		// is the rookie sent in the first request.
		initUI();
		requestServerData(Integer.toString(((MainActivity) getActivity()).curRankingRookie));
		//ChinMill Page Init
		((MainActivity) getActivity()).setCurRankingTab("CHINMIL");
		
		return rootView;
	}

	/**
	 * Header state used when the response has no usable myRank: level 1, zero progress, a message
	 * in the user's language, and the chinmil block hidden.
	 */
	private void cleanUI(){
		mTextExp.setText("LV1");
		mTextExpPlus.setText("(0/100)");
		String strRank = "";		
		// Language 0 gets one wording and any other value gets the English wording; the HTML is
		// turned into styled text.
		if(mPrefs.getLanguage() == 0){
			strRank ="<font color='#ff3e79'>MY ROOKIE</font><strong>가 아닙니다</strong>";
		} else {
			strRank ="<strong>This is not</strong> <font color='#ff3e79'>MY ROOKIE</font><strong>";
		}
		mTextMyRanking.setText(Html.fromHtml(strRank));
		mTextChinmil.setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy(){
		// Destroys the same loader ids 1 and 2 that onCreateView registered.
		mLoadManager.destroyLoader(1);
		mLoadManager.destroyLoader(2);
		super.onDestroy();
	}
	
	private void initUI() {
		mTextMyRanking.setText("");
		mTextExp.setText("0");
		mTextExpPlus.setText("");
	}

	/**
	 * Fills the header from mRankingInfo only when its exp is above 0; otherwise the text set by
	 * initUI or cleanUI stays. Languages 0 and 1 format the same string resource with the
	 * highlighted rank, and language 0 adds a suffix after the number. For any other language
	 * value the text stays empty. Progress reads (plusExp/totalCnt), with totalCnt appended as a
	 * plain number.
	 */
	private void updateUI() {
		if (mRankingInfo.exp > 0) {
			mTextChinmil.setVisibility(View.VISIBLE);
			String text = "";
			Resources res = getResources();
			if (mPrefs.getLanguage() == 0) {
				text = String.format(res.getString(R.string.fm_topic_rank_ch_kr), "<font color='#ff3e79'>" + Util.makeStringComma(mRankingInfo.myRank) + "위</font>");
				
			} else if (mPrefs.getLanguage() == 1) {
				text = String.format(res.getString(R.string.fm_topic_rank_ch_kr), "<font color='#ff3e79'>" + Util.makeStringComma(mRankingInfo.myRank) + "</font>");
			} 
			mTextMyRanking.setText(Html.fromHtml(text));
			mTextExp.setText("LV" + Util.makeStringComma(mRankingInfo.exp));
			String plusExp = "(" + Util.makeStringComma(mRankingInfo.plusExp) + "/" + mRankingInfo.totalCnt + ")";
			mTextExpPlus.setText(plusExp);
		}
	}

	/**
	 * Appends the staged rows of the latest response to the shown list. It never clears the list,
	 * so a reload must clear mListOtherPdInfo first, as requestServerData does.
	 */
	private void setLoadListData() {
		for (int i = 0; i < mLoadOtherPdInfo.size(); i++) {
			mListOtherPdInfo.add(mLoadOtherPdInfo.get(i));
		}
	}

	/**
	 * Redraws the list and attaches the spinner listener. The listener is set only here, after a
	 * page is shown, so the setSelection calls in parseRanking run before any listener exists. It
	 * uses the mSpinnerAlign that parseRanking looked up.
	 */
	private void updateList() {
		mRankAdapter.notifyDataSetChanged();
		mListViewRank.invalidate();
		mSpinnerAlign.setOnItemSelectedListener(mAlignItemSelectedListener);
	}

	/**
	 * Shows the message under the user-info error title.
	 */
	private void showServerErrorDialog(String msg) {
		CLog.i(TAG, "[RankingActivity] show server error dialog : " + msg);
		MessageTypeDialog dialog = new MessageTypeDialog(getActivity());
		dialog.setData(getString(R.string.ko_user_info_err_title), "", msg);
		dialog.show();
	}

	/**
	 * Opens the profile of the tapped row. The footer's item is null, so tapping the footer does
	 * nothing here; the footer's own click listeners handle it.
	 */
	private AdapterView.OnItemClickListener onPdListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			RookiesData.RankingOtherPdInfo info = (RookiesData.RankingOtherPdInfo) mListViewRank.getAdapter().getItem(position);
			if (info != null) {
				moveOtherPdInfo(info.pdNumber);
			}
		}
	};

	/**
	 * Handles the replacing request on loader 1. A code of 100 from parseRanking means success. On
	 * the first pass it only requests again for the rookie that parseRanking picked. On later
	 * passes it refreshes the header, copies the staged rows in and ends the loading state. Any
	 * other code, including 999 from a parse failure, goes to onError.
	 */
	private DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[RankingActivity] Success Server Data-" + result);
			parseRanking(result);
			if (mTaskError.code == 100) {
				if (isFirst2 == true) {
					isFirst2 = false;
					requestServerData(curRookieNum);
				} else {
					updateUI();
					setLoadListData();
					updateList();
					mProgress.dismiss();
					mIsLoading = false;
				}
				
			} else {
				onError();
			}
		}

		// Ends the loading state and shows the message that parseRanking stored in mTaskError.
		public void onError() {
			CLog.i(TAG, "[RankingActivity] Error Server Data");
			mProgress.dismiss();
			mIsLoading = false;
			showServerErrorDialog(mTaskError.message);
		}
	};

	/**
	 * Stores a downloaded thumbnail on the staged row at index idx. The merge into the shown list
	 * is triggered by the callback whose idx equals the last staged index, which then also ends
	 * the loading state.
	 */
	private DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int idx, Bitmap result) {
			CLog.i(TAG, "[RankingActivity] Success Server Image : index:" + idx + "|bitmap:" + result);
			mLoadOtherPdInfo.get(idx).bitmapThumnail = result;

			if (idx == mLoadOtherPdInfo.size() - 1) {
				setLoadListData();
				updateList();
				mProgress.dismiss();
				mIsLoading = false;
			}
		}
	};

	/**
	 * Handles an appended page on loader 2. parseRanking fills mLoadOtherPdInfo, and only a
	 * non-empty page is appended and redrawn; an empty page just ends the loading state. This
	 * listener has no first-pass branch.
	 */
	private DataCallbacks.OnCompleteListener mDataMoreLoadCompleteListener = new DataCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[RankingActivity] Success Server More Data-" + result);
			parseRanking(result);
			if (mTaskError.code == 100) {
				if (mLoadOtherPdInfo.size() == 0) {
					mProgress.dismiss();
					mIsLoading = false;
				} else {
					setLoadListData();
					updateList();
					mProgress.dismiss();
					mIsLoading = false;					
				}
			} else {
				onError();
			}
		}

		public void onError() {
			CLog.i(TAG, "[RankingActivity] Error Server More Data");
			mProgress.dismiss();
			mIsLoading = false;
			showServerErrorDialog(mTaskError.message);
		}
	};

	/**
	 * Saves the current rookie and spinner position in MainActivity so this screen can restore
	 * them when rebuilt: onCreateView reads curRankingRookie and parseRanking reads
	 * curRankingSpinner. It then opens the user's own page when the row is the logged-in user, or
	 * the other-user page otherwise.
	 */
	private void moveOtherPdInfo(String _pdNumber) {
		if (_pdNumber.equals(pdInfo.pdNumber)) {
			((MainActivity) getActivity()).setCurRankingRookie(Integer.parseInt(curRookieNum));
			((MainActivity) getActivity()).setCurRankingSpinner(mSpinnerAlign.getSelectedItemPosition());
			((MainActivity) getActivity()).setOtherPdNumber(_pdNumber);
			((MainActivity) getActivity()).toggleView("pdpage", false);

		} else {
			((MainActivity) getActivity()).setCurRankingRookie(Integer.parseInt(curRookieNum));
			((MainActivity) getActivity()).setCurRankingSpinner(mSpinnerAlign.getSelectedItemPosition());
			((MainActivity) getActivity()).setOtherPdNumber(_pdNumber);
			((MainActivity) getActivity()).toggleView("otherpdpage", false);

		}
	}

	/**
	 * The footer's top area scrolls back to the first row.
	 */
	private View.OnClickListener mMoveListTop = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mListViewRank.setSelection(0);
		}
	};

	/**
	 * The footer's more area asks for the next page unless a request is in flight. mCurrPage is
	 * raised before the call so that the request carries the new page.
	 */
	private View.OnClickListener mLoadMoreList = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mIsLoading == false) {
				mCurrPage = mCurrPage + 1;
				requestServerMoreData(curRookieNum);
			}
		}
	};

	/**
	 * View references for one row, stored as the view's tag. nType records which layout was
	 * inflated, so a recycled view is reused only for the same row type. Fields that a layout
	 * lacks stay null.
	 */
	private class RankingListItemHolder {
		public int nType = 0;
		public ImageView imageMedal;
		public ImageView imageThumnail;
		public RelativeLayout layoutTop;
		public LinearLayout layoutMore;
		public ImageView imageDivider;
		public BasicTextView textRank;
		public BasicTextView textName;
		public BasicTextView textEmail;
		public BasicTextView textExp;
		public BasicTextView textExpPlus;
		public BasicTextView textGrade;
		public BasicTextView textCount;
		public ImageView textCountMore2;
		public BasicTextView textCountMore;
		
	}

	/**
	 * Draws ranked rows in three tiers plus one footer row, reading the fragment's
	 * mListOtherPdInfo list directly.
	 */
	public class RankingListAdapter extends BaseAdapter {
		private Activity activity;
		private List<RookiesData.RankingOtherPdInfo> rankItems;

		public RankingListAdapter(Activity activity, List<RookiesData.RankingOtherPdInfo> movieItems) {
			this.activity = activity;
			this.rankItems = movieItems;
		}

		@Override
		public int getCount() {
			// One more than the data rows: the last position is the footer with the count and
			// load-more area, and it is present even when the list is empty.
			return rankItems.size() + 1;
		}

		@Override
		public Object getItem(int location) {
			// Returns null for the footer position.
			return location < rankItems.size() ? rankItems.get(location) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Picks the layout by position: 0 to 2 is type 0, 3 to 29 is type 1, 30 and above is
			// type 2, and position equal to size is footer type 3. With 45 rows, position 2 is
			// type 0, 29 is type 1, 30 is type 2 and 45 is the footer.
			int nType = 0;
			if (position >= rankItems.size()) {
				nType = 3;
			} else if (position < RANKING_LIST_TYPE01_RANK) {
				nType = 0;
			} else if (position < RANKING_LIST_TYPE02_RANK) {
				nType = 1;
			} else {
				nType = 2;
			}

			// A recycled view of another type is dropped so that a fresh view of the right layout
			// is inflated, because its holder would lack the fields this type needs.
			if (convertView != null) {
				RankingListItemHolder holder = (RankingListItemHolder) convertView.getTag();
				if (holder.nType != nType) {
					convertView = null;
				}
			}

			RankingListItemHolder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				holder = new RankingListItemHolder();
				holder.nType = nType;
				// Types 0 and 1 fill the same fields from different layouts. Type 2 has no medal,
				// thumbnail or grade, and the footer has only its count and click areas.
				switch (nType) {
				case 0:
					convertView = inflater.inflate(R.layout.custom_type01_list_chinmil, parent, false);
					holder.textRank = (BasicTextView) convertView.findViewById(R.id.text_rank);
					holder.imageMedal = (ImageView) convertView.findViewById(R.id.img_medal);
					holder.imageThumnail = (ImageView) convertView.findViewById(R.id.img_thumnail);
					holder.textName = (BasicTextView) convertView.findViewById(R.id.text_name);
					holder.textEmail = (BasicTextView) convertView.findViewById(R.id.text_email);
					holder.textExp = (BasicTextView) convertView.findViewById(R.id.text_exp);
					holder.textExpPlus = (BasicTextView) convertView.findViewById(R.id.text_expPlus);
					holder.textGrade = (BasicTextView) convertView.findViewById(R.id.text_grade);
					holder.imageDivider = (ImageView) convertView.findViewById(R.id.img_divider_bottom);
					break;
				case 1:
					convertView = inflater.inflate(R.layout.custom_type02_list_chinmil, parent, false);
					holder.textRank = (BasicTextView) convertView.findViewById(R.id.text_rank);
					holder.imageMedal = (ImageView) convertView.findViewById(R.id.img_medal);
					holder.imageThumnail = (ImageView) convertView.findViewById(R.id.img_thumnail);
					holder.textName = (BasicTextView) convertView.findViewById(R.id.text_name);
					holder.textEmail = (BasicTextView) convertView.findViewById(R.id.text_email);
					holder.textExp = (BasicTextView) convertView.findViewById(R.id.text_exp);
					holder.textExpPlus = (BasicTextView) convertView.findViewById(R.id.text_expPlus);
					holder.textGrade = (BasicTextView) convertView.findViewById(R.id.text_grade);
					holder.imageDivider = (ImageView) convertView.findViewById(R.id.img_divider_bottom);
					break;
				case 2:
					convertView = inflater.inflate(R.layout.custom_type03_list_chinmil, parent, false);
					holder.textRank = (BasicTextView) convertView.findViewById(R.id.text_rank);
					holder.textName = (BasicTextView) convertView.findViewById(R.id.text_name);
					holder.textEmail = (BasicTextView) convertView.findViewById(R.id.text_email);
					holder.textExp = (BasicTextView) convertView.findViewById(R.id.text_exp);
					holder.textExpPlus = (BasicTextView) convertView.findViewById(R.id.text_expPlus);
					holder.imageDivider = (ImageView) convertView.findViewById(R.id.img_divider_bottom);
					break;
				case 3:
					convertView = inflater.inflate(R.layout.custom_type04_list_chinmil, parent, false);
					holder.layoutTop = (RelativeLayout) convertView.findViewById(R.id.layout_top);
					holder.layoutMore = (LinearLayout) convertView.findViewById(R.id.layout_more);
					holder.textCount = (BasicTextView) convertView.findViewById(R.id.text_count);
					holder.textCountMore = (BasicTextView) convertView.findViewById(R.id.text_load_more);
					holder.textCountMore2 = (ImageView) convertView.findViewById(R.id.text_load_more2);
					break;
				default:
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (RankingListItemHolder) convertView.getTag();
			}

			// info is null for the footer, which is why the field updates below are skipped for
			// type 3.
			final RookiesData.RankingOtherPdInfo info = (RookiesData.RankingOtherPdInfo) getItem(position);

			if (holder.nType != 3) {
				holder.textRank.setText(String.valueOf(info.rank));
				holder.textName.setText(info.pdName);
				// Shows the email in parentheses ending in two dots. Progress is plusExp over
				// plusRank, which parseRanking fills from the completed and total talking counts.
				holder.textEmail.setText(String.format("(%1$s..)", info.pdEmail));//(aaa@d..)
				holder.textExp.setText("LV" + Util.makeStringComma(info.exp));
				holder.textExpPlus.setText("(" + info.plusExp + "/" + info.plusRank + ")");
			}

			// Case 0 has no break, so top-three rows set the divider and medal and then fall into
			// the type 1 code for thumbnail and grade. Only ranks 1, 2 and 3 set a medal, and rank
			// 3 also swaps the divider drawable.
			switch (holder.nType) {
			case 0:
				holder.imageDivider.setBackgroundResource(R.drawable.point_ranking_layer);
				if (info.rank == 1) {
					holder.imageMedal.setBackgroundResource(R.drawable.ranking_medal01);
				}
				if (info.rank == 2) {
					holder.imageMedal.setBackgroundResource(R.drawable.ranking_medal02);
				}
				if (info.rank == 3) {
					holder.imageMedal.setBackgroundResource(R.drawable.ranking_medal03);
					holder.imageDivider.setBackgroundResource(R.drawable.point_ranking_layer70);					
				}
			case 1:
				// The thumbnail is downloaded once per row object. The callback stores the masked
				// bitmap in info.bitmapThumnail, and later calls for the same row reuse it; a
				// failed load leaves the image view unchanged.
				if (info.bitmapThumnail == null) {
					final AQuery aq = new AQuery(getActivity());
					aq.id(holder.imageThumnail).image(info.pdThumnail, true, true, 0, 0, new BitmapAjaxCallback() {
						@Override
						public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
							// image failed to load
							if (bm == null) {
								return;
							}
							// The image is scaled to 150 by 150 pixels before masking, and the
							// scaled copy is recycled after the masked bitmap is set.
							final int width = 150;
							final int height = 150;
							
							Bitmap resizeBmp = Bitmap.createScaledBitmap(bm, 
									width,
									height,
									true);
							
							info.bitmapThumnail = Util.makeMaskBitmap(activity, resizeBmp, R.drawable.profile_bg_mask);
							iv.setImageBitmap(info.bitmapThumnail);
							resizeBmp.recycle();
						}
					});
				} else {
					holder.imageThumnail.setImageBitmap(info.bitmapThumnail);
				}
				// Every ranked row of types 0 and 1 shows the currently selected rookie name.
				holder.textGrade.setText(curRookieName);
				break;
			}

			// Footer text depends on the state. On the last page with 100 or more rows it reads
			// 100 / 100 and the more area stays clickable. On the last page with fewer rows it
			// shows the row count twice, e.g. 45 / 45, and hides the more icons. With pages left
			// it shows the size plus one over 100, e.g. 20 rows give 21 / 100.
			switch (holder.nType) {
			case 3:
				if (mIsLast == true) {
					if (rankItems.size() >= RANKING_LIST_TOTAL_COUNT) {
						holder.layoutMore.setVisibility(View.VISIBLE);
						holder.textCountMore.setVisibility(View.GONE);
						holder.textCountMore2.setVisibility(View.GONE);
						holder.textCount.setText((String.format("%1$d / " + RANKING_LIST_TOTAL_COUNT, RANKING_LIST_TOTAL_COUNT)));
						holder.layoutMore.setOnClickListener(mLoadMoreList);
					} else {
						holder.textCount.setText((String.format("%1$d / %1$d", rankItems.size(), rankItems.size())));
						holder.layoutMore.setVisibility(View.VISIBLE);
						holder.textCountMore.setVisibility(View.GONE);
						holder.textCountMore2.setVisibility(View.GONE);
					}
				} else {
					holder.layoutMore.setVisibility(View.VISIBLE);
					holder.textCount.setText(String.format("%1$d / " + RANKING_LIST_TOTAL_COUNT, rankItems.size() + 1));
					holder.layoutMore.setOnClickListener(mLoadMoreList);
				}
				holder.layoutTop.setOnClickListener(mMoveListTop);
				break;
			default:
				break;
			}

			// Hides the divider under the last data row; the footer's holder has no divider, so
			// the footer is skipped.
			if (holder.imageDivider != null) {
				if (position == rankItems.size() - 1) {
					holder.imageDivider.setVisibility(View.GONE);
				} else {
					holder.imageDivider.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}
	}

	/**
	 * Spinner adapter with separate layouts for the closed spinner and its drop-down rows. Both
	 * show the infoList entry at the position, which is the list given to the constructor.
	 */
	private class AlignAdapter extends ArrayAdapter<String> {
		private Context mContext = null;
		private LayoutInflater inflater = null;
		private ArrayList<String> infoList = null;

		public AlignAdapter(Context c, ArrayList<String> array) {
			super(c, R.layout.custom_align_list, array);
			mContext = c;
			inflater = LayoutInflater.from(c);
			infoList = array;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.custom_align_list, parent, false);
			}
			BasicTextView tv = (BasicTextView) convertView.findViewById(R.id.spinner_ta);
			tv.setText(infoList.get(position));
			return convertView;
		}

		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.custom_align_drop, parent, false);
			}
			BasicTextView tv = (BasicTextView) convertView.findViewById(R.id.spinner_ta_drop);
			tv.setText(infoList.get(position));
			return convertView;
		}
	}

	// Spinner Item Click Listener
	private AdapterView.OnItemSelectedListener mAlignItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		// Switching rookie resets to page 1 and reloads, which clears the shown rows. The position
		// indexes mLoadRookieList, which is in the same order the spinner entries were built in.
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			curRookieNum = Integer.toString(mLoadRookieList.get(position).rookieNum);
			curRookieName = mLoadRookieList.get(position).nameEng;
			
			mCurrPage = 1;
			mListViewRank.scrollTo(0, 0);
			requestServerData(curRookieNum);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * Starts a replacing request on loader 1. It shows the progress dialog and clears both shown
	 * and staged rows. It sends size 20, the current page and the rookie, with language, user
	 * number and login token as headers; the result goes to mDataCompleteListener.
	 */
	private void requestServerData(String _rookieNum) {
		CLog.i(TAG, "String rookieNumString rookieNumString rookieNumString rookieNum:" + _rookieNum);
		mProgress.show();
		mIsLoading = true;
		mListOtherPdInfo.clear();
		mLoadOtherPdInfo.clear();
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_RANKING_CHINMIL_URL);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("size", String.valueOf(RANKING_LIST_LOAD_COUNT));
		params.put("page", String.valueOf(mCurrPage));
		params.put("rookie", _rookieNum);
		connData.put("parmas", params);
		mDataTask.setHeader(true);
		
		mDataTask.setHeaderData("lngCode", Util.languageStr(mPrefs.getLanguage()));
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("token", pdInfo.loginToken);
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}

	/**
	 * Sends the same request on loader 2 for the next page, but clears only the staged rows, so
	 * the shown rows stay and the new page is appended. pdInfo is read again from the application
	 * first.
	 */
	private void requestServerMoreData(String _rookieNum) {
		CLog.i(TAG, "[RankingActivity] request Server More Data");
		mProgress.show();
		mIsLoading = true;

		mLoadOtherPdInfo.clear();
		pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_RANKING_CHINMIL_URL);
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("size", String.valueOf(RANKING_LIST_LOAD_COUNT));
		params.put("page", String.valueOf(mCurrPage));
		params.put("rookie", _rookieNum);
		connData.put("parmas", params);
		mMoreDataTask.setHeader(true);
		mMoreDataTask.setHeaderData("lngCode", Util.languageStr(mPrefs.getLanguage()));
		mMoreDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mMoreDataTask.setHeaderData("token", pdInfo.loginToken);
		mMoreDataTask.setConnectData(connData);
		mMoreDataTask.forceLoad();
	}

	/**
	 * Parses a response into fields and returns mTaskError, which the listeners read directly.
	 * errCode 100 means success; any other code keeps errMsg, and any exception sets code 999 with
	 * a default message.
	 */
	private DataTask.TaskError parseRanking(String _result) {
		try {
			JSONObject jobject = new JSONObject(_result);
			mTaskError.code = jobject.getInt("errCode");

			if (mTaskError.code != 100) {
				mTaskError.message = jobject.getString("errMsg");
			} else {
				
				// The spinner is set up from the first successful response that has rookieList;
				// later responses skip this because mLoadRookieList is no longer empty.
				// mArrayAlignList is rebuilt on each response, but it is handed to a new adapter
				// only in that first pass.
				mArrayAlignList = new ArrayList<String>();
				JSONObject objRank = jobject.getJSONObject("rankData");
				if(mLoadRookieList.size() == 0){
					if(!objRank.isNull("rookieList")){
						JSONArray arrRookieList = objRank.getJSONArray("rookieList");
						int selectCnt = 0;
						for(int i = 0; i < arrRookieList.length(); i++){
							JSONObject objRookieList = arrRookieList.getJSONObject(i);
							RookiesData.RankingRookieList rList = new RookiesData.RankingRookieList();
							rList.rookieNum = objRookieList.getInt("rookieNum");
							rList.nameEng = objRookieList.getString("nameEng");
							mArrayAlignList.add(" " + rList.nameEng);
							mLoadRookieList.add(rList);
							// selectCnt is the index whose rookieNum matches curRankingRookieV2,
							// which is then reset to 0 so the match applies once. With rookieNums
							// 5, 7, 9 and curRankingRookieV2 9, selectCnt is 2, the spinner
							// selects 2 and curRookieNum becomes 9. With no match, or a match at
							// index 0, index 0 is used.
							if(((MainActivity) getActivity()).curRankingRookieV2 == objRookieList.getInt("rookieNum")){
								selectCnt = i;
								((MainActivity) getActivity()).curRankingRookieV2 = 0;
							}
						}						
						mAdapterAlign = new AlignAdapter(getActivity(), mArrayAlignList);
						mSpinnerAlign = (Spinner) rootView.findViewById(R.id.rk_Spinner01_ta);
						mSpinnerAlign.setAdapter(mAdapterAlign);
						// A saved spinner position from MainActivity is restored when
						// curRankingRookie is non-zero; a match on curRankingRookieV2 then
						// overrides that selection.
						if(((MainActivity) getActivity()).curRankingRookie != 0){
							mSpinnerAlign.setSelection(((MainActivity) getActivity()).curRankingSpinner);
						}
						if(selectCnt > 0){
							mSpinnerAlign.setSelection(selectCnt);
							curRookieNum = Integer.toString(mLoadRookieList.get(selectCnt).rookieNum);
							curRookieName = mLoadRookieList.get(selectCnt).nameEng;
						} else {
							curRookieNum = Integer.toString(mLoadRookieList.get(0).rookieNum);
							curRookieName = mLoadRookieList.get(0).nameEng;
						}
					}
				}
				
				// On the first pass only the spinner and current rookie are set; the listener then
				// sends the full request.
				if(isFirst2 == true){
					return mTaskError;					
				}
				
				mRankingInfo = new RookiesData.RankingInfo();

				// An lseq of 0 means an empty ranking: the empty layout shows and parsing stops
				// there, so mLoadOtherPdInfo stays empty.
				layout_empty.setVisibility(View.GONE);
				if (!objRank.isNull("lseq")) {
					if(objRank.getInt("lseq") == 0){
						layout_empty.setVisibility(View.VISIBLE);
						return mTaskError;
					}
					if ((objRank.getString("lseq").length()) != 0) {
						mLastIndex = objRank.getInt("lseq");
					}
				}
				// A pageMore of 1 means more pages exist, and any other value marks the last page.
				// If the key is absent, mIsLast keeps its earlier value.
				if (!objRank.isNull("pageMore")) {
					if (objRank.getInt("pageMore") == 1) {
						mIsLast = false;
					} else {
						mIsLast = true;
					}
				}
				
				// A myRank object with four or fewer keys is treated like a missing one and resets
				// the header through cleanUI. Otherwise the rank, level and talking counts are
				// read into mRankingInfo.
				if (objRank.isNull("myRank") || objRank.getJSONObject("myRank").length() <= 4) {
					cleanUI();
				} else {
					JSONObject objMyRank = objRank.getJSONObject("myRank");
					if (objMyRank.length() != 0) {
						mRankingInfo.myRank = objMyRank.getInt("rnk");
						mRankingInfo.exp = objMyRank.getInt("talkingLevel");
						mRankingInfo.plusExp = objMyRank.getInt("talkingCompleteCnt");
						mRankingInfo.totalCnt = objMyRank.getInt("totalTalking");
					}else{
						cleanUI();
					}
				}
				
				// Each rankList entry becomes a staged row; level and exp both take talkingLevel,
				// and plusRank takes totalTalking. A missing key throws and ends the parse with
				// code 999, and rows already added stay staged.
				JSONArray arrOtherRank = objRank.getJSONArray("rankList");
				for (int i = 0; i < arrOtherRank.length(); i++) {
					JSONObject objOther = arrOtherRank.getJSONObject(i);
					RookiesData.RankingOtherPdInfo info = new RookiesData.RankingOtherPdInfo();
					info.rank = objOther.getInt("rnk");
					info.pdNumber = objOther.getString("pdNumber");
					info.pdName = objOther.getString("nickname");
					info.pdEmail = objOther.getString("email");
					info.pdThumnail = objOther.getString("thumnail");
					info.grade = objOther.getInt("pdGradeStep");
					info.level = objOther.getInt("talkingLevel");
					info.exp = objOther.getInt("talkingLevel");
					info.plusExp = objOther.getInt("talkingCompleteCnt");
					info.plusRank = objOther.getInt("totalTalking");
					mLoadOtherPdInfo.add(info);
				}
			}
		} catch (JSONException e) {
			// Both handlers set the same error, so a malformed response reaches the listener's
			// onError with a readable message.
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.ko_json_err_msg_default);
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.ko_json_err_msg_default);
		}

		return mTaskError;
	}	
}
