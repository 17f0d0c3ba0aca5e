/*
 * Shows a combined search summary: the first three PD results and the first three tag results,
 * each with its full total, or a no-result panel when both totals are zero. setData copies the
 * caller's results into lists owned by this fragment, which the two adapters read by reference,
 * and refreshes the screen if the views already exist. The tab buttons, the two more links and row
 * clicks do no work here; they call SearchActivity to switch tabs or to open a PD or a gallery.
 */
package com.sm.rookies.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.activity.SearchActivity;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.log.CLog;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

import java.util.List;

public class SearchAllFragment extends Fragment {

	private final String TAG = SearchAllFragment.class.getSimpleName();

	/**
	 * Owned copies whose arrSearchList objects are handed to the adapters in onCreateView, so they
	 * are only cleared and refilled, never replaced.
	 */
	private RookiesData.SearchPdList mSearchPdInfo = new RookiesData.SearchPdList();
	private RookiesData.SearchTagList mSearchTagInfo = new RookiesData.SearchTagList();

	private UButton mBtnPDTab;
	private UButton mBtnTAGTab;
	private LinearLayout mLayoutSearch;
	private BasicTextView mTextSearchPdCount;
	private LinearLayout mLayoutSearchPdMore;
	private ListView mListviewSearchPd;
	private BasicTextView mTextSearchTagCount;
	private LinearLayout mLayoutSearchTagMore;
	private ListView mListviewSearchTag;
	private RelativeLayout mLayoutNoSearch;

	private SearchPdListAdapter mPdAdapter;
	private SearchTagListAdapter mTagAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frg_search_all, container, false);

		mBtnPDTab = (UButton) rootView.findViewById(R.id.search_all_btn_tab_pd);
		mBtnPDTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				movePdTab();
			}
		});

		mBtnTAGTab = (UButton) rootView.findViewById(R.id.search_all_btn_tab_tag);
		mBtnTAGTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveTagTab();
			}
		});

		mLayoutSearch = (LinearLayout) rootView.findViewById(R.id.search_all_llyt_search_layout);
		mTextSearchPdCount = (BasicTextView) rootView.findViewById(R.id.search_all_tv_item_count);
		mLayoutSearchPdMore = (LinearLayout) rootView.findViewById(R.id.search_all_tv_pd_more);
		mLayoutSearchPdMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				movePdTab();
			}
		});

		mListviewSearchPd = (ListView) rootView.findViewById(R.id.search_all_lv_pd_list);
		mTextSearchTagCount = (BasicTextView) rootView.findViewById(R.id.search_all_tv_item_count2);
		mLayoutSearchTagMore = (LinearLayout) rootView.findViewById(R.id.search_all_tv_tag_more);
		mLayoutSearchTagMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveTagTab();
			}
		});

		mListviewSearchTag = (ListView) rootView.findViewById(R.id.search_all_lv_tag_list);

		mLayoutNoSearch = (RelativeLayout) rootView.findViewById(R.id.search_all_tv_nosearch_layout);

		// Each adapter is given the fragment's list object itself, so setData's changes reach the
		// rows once notifyDataSetChanged runs.
		mPdAdapter = new SearchPdListAdapter(getActivity(), mSearchPdInfo.arrSearchList);
		mTagAdapter = new SearchTagListAdapter(getActivity(), mSearchTagInfo.arrSearchList);

		mListviewSearchPd.setAdapter(mPdAdapter);
		mListviewSearchTag.setAdapter(mTagAdapter);

		mListviewSearchPd.setOnItemClickListener(onPdListItemClickListener);
		mListviewSearchTag.setOnItemClickListener(onTagListItemClickListener);

		// Applies any data that setData stored before the views existed.
		updateUI();

		return rootView;
	}

	/**
	 * May run before or after onCreateView. nCount is the caller's full total and is shown as it
	 * is, while at most three entries are copied: with 5 PD results the count reads 5 and three
	 * rows appear, and with 2 results both rows appear.
	 */
	public void setData(RookiesData.SearchPdList _pd, RookiesData.SearchTagList _tag) {

		CLog.i(TAG, "[SearchAllFragment] set data - pd count:" + _pd.arrSearchList.size() + " | tag count:" + _tag.arrSearchList.size());

		int i, nCount;

		// Only the first three results of each kind are shown here
		mSearchPdInfo.nCount = _pd.nCount;
		mSearchPdInfo.arrSearchList.clear();
		nCount = _pd.arrSearchList.size() < 3 ? _pd.arrSearchList.size() : 3;
		for(i=0 ; i<nCount ; i++){
			mSearchPdInfo.arrSearchList.add(_pd.arrSearchList.get(i));
		}

		mSearchTagInfo.nCount = _tag.nCount;
		mSearchTagInfo.arrSearchList.clear();
		nCount = _tag.arrSearchList.size() < 3 ? _tag.arrSearchList.size() : 3;
		for(i=0 ; i<nCount ; i++){
			mSearchTagInfo.arrSearchList.add(_tag.arrSearchList.get(i));
		}

		// mTextSearchPdCount is assigned only in onCreateView, so null means the views are not
		// built yet; onCreateView then calls updateUI itself.
		if(mTextSearchPdCount!=null)
			updateUI();
	}

	/**
	 * Row view holders cached through setTag, so recycled rows skip findViewById.
	 */
	public static class SearchPdHolder {
		public ImageView imageThumnail;
		public BasicTextView textName;
		public BasicTextView textEmail;
		public BasicTextView textIntroduce;
	}

	private static class SearchTagHolder {
		public ImageView imageThumnail;
		public ImageView imageMovie;
		public BasicTextView textTitle;
		public BasicTextView textRegDate;
	}

	public static class SearchPdListAdapter extends BaseAdapter{

		private Activity activity;
		private List<RookiesData.SearchPdInfo> pdItems;
		public SearchPdListAdapter(Activity activity, List<RookiesData.SearchPdInfo> _items) {
			this.activity = activity;
			this.pdItems = _items;
		}

		@Override
		public int getCount() {
			return pdItems.size();
		}

		@Override
		public Object getItem(int location) {
			return pdItems.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.search_list_pd_item_list,parent,false);
				SearchPdHolder holder=new SearchPdHolder();

				holder.imageThumnail = (ImageView) convertView.findViewById(R.id.search_pd_item_thumnail_iv);
				holder.textName = (BasicTextView) convertView.findViewById(R.id.search_pd_item_tv_name);
				holder.textEmail = (BasicTextView) convertView.findViewById(R.id.search_pd_item_tv_email);
				holder.textIntroduce =(BasicTextView) convertView.findViewById(R.id.search_pd_item_tv_introduce);
				convertView.setTag(holder);
			}

			SearchPdHolder holder = (SearchPdHolder)convertView.getTag();
			RookiesData.SearchPdInfo info = (RookiesData.SearchPdInfo)getItem(position);

			holder.imageThumnail.setImageBitmap(info.bitmapThumnail);
			// searchName goes through Html.fromHtml, so any markup in it is rendered rather than
			// shown as text.
			holder.textName.setText(Html.fromHtml(info.searchName));
			// Mask the last three characters of the e-mail address
			String strEmail = info.pdEmail.substring(0, Math.max(0, info.pdEmail.length()-3));
			strEmail = strEmail + "***";
			holder.textEmail.setText(String.format("(%1$s)", strEmail));
			holder.textIntroduce.setText(info.pdIntroduce);

			return convertView;
		}

	}

	public static class SearchTagListAdapter extends BaseAdapter{

		private Activity activity;
		private List<RookiesData.SearchTagInfo> tagItems;
		public SearchTagListAdapter(Activity activity, List<RookiesData.SearchTagInfo> _items) {
			this.activity = activity;
			this.tagItems = _items;
		}

		@Override
		public int getCount() {
			return tagItems.size();
		}

		@Override
		public Object getItem(int location) {
			return tagItems.get(location);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.search_list_tag_item_list,parent,false);
				SearchTagHolder holder=new SearchTagHolder();

				holder.imageThumnail = (ImageView) convertView.findViewById(R.id.search_item_thumnail_iv);
				holder.imageMovie = (ImageView) convertView.findViewById(R.id.search_item_movie_iv);
				holder.textTitle = (BasicTextView) convertView.findViewById(R.id.search_item_tv_title);
				holder.textRegDate = (BasicTextView) convertView.findViewById(R.id.search_item_tv_img_date);
				convertView.setTag(holder);
			}

			SearchTagHolder holder = (SearchTagHolder)convertView.getTag();
			RookiesData.SearchTagInfo info = (RookiesData.SearchTagInfo)getItem(position);

			holder.imageThumnail.setImageBitmap(info.bitmapThumnail);

			// Only a type of VI, in any letter case, shows the movie marker; both branches set
			// visibility because rows are recycled.
			if(info.type.equalsIgnoreCase("VI")){
				holder.imageMovie.setVisibility(View.VISIBLE);
			}else{
				holder.imageMovie.setVisibility(View.GONE);
			}

			// Title markup is rendered by Html.fromHtml, the same way as the PD names.
			holder.textTitle.setText(Html.fromHtml(info.searchTitle));
			holder.textRegDate.setText(info.regDate);

			return convertView;

		}

	}

	/**
	 * The no-result panel depends on the totals and not on the copied lists, so it appears only
	 * when both nCount values are 0.
	 */
	private void updateUI() {
		if(mSearchPdInfo.nCount==0 && mSearchTagInfo.nCount==0){
			mLayoutSearch.setVisibility(View.GONE);
			mLayoutNoSearch.setVisibility(View.VISIBLE);
		}else{
			mLayoutSearch.setVisibility(View.VISIBLE);
			mLayoutNoSearch.setVisibility(View.GONE);
		}

		mTextSearchPdCount.setText(String.valueOf(mSearchPdInfo.nCount));
		mTextSearchTagCount.setText(String.valueOf(mSearchTagInfo.nCount));

		mPdAdapter.notifyDataSetChanged();
		mListviewSearchPd.invalidate();
		mTagAdapter.notifyDataSetChanged();
		mListviewSearchTag.invalidate();

	}

	/**
	 * Casts the host to SearchActivity, so this fragment must be attached to one; the same holds
	 * for each navigation call below.
	 */
	private void movePdTab() {
		((SearchActivity)getActivity()).movePDTab();
	}

	private void moveTagTab() {
		((SearchActivity)getActivity()).moveTagTab();
	}

	/**
	 * A row position maps straight into the adapter's list, and that row's PD number is passed to
	 * SearchActivity to open the PD.
	 */
	private AdapterView.OnItemClickListener onPdListItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			RookiesData.SearchPdInfo info = (RookiesData.SearchPdInfo)mListviewSearchPd.getAdapter().getItem(position);
			if(info!=null){
				((SearchActivity)getActivity()).moveOtherPdInfo(info.pdNumber);
			}
		}
	};
	/**
	 * Opens the chosen tag result through SearchActivity by its galleryId.
	 */
	private AdapterView.OnItemClickListener onTagListItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			RookiesData.SearchTagInfo info = (RookiesData.SearchTagInfo)mListviewSearchTag.getAdapter().getItem(position);
			if(info!=null){
				((SearchActivity)getActivity()).moveGalleryInfo(info.galleryId);
			}
		}
	};

}
