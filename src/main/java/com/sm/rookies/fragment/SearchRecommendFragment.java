/*
 * Shows a list of recommended search words and passes the tapped word to
 * SearchActivity.setRecommendWord. setData copies the given words into the fragment's own list.
 * The inner RecommendListAdapter holds that list by reference, so notifying the adapter is enough
 * to show new words. The refresh is skipped until onCreateView has built the ListView and the
 * adapter, and words stored before then appear once the view is built.
 */
package com.sm.rookies.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.sm.rookies.R;
import com.sm.rookies.activity.SearchActivity;
import com.sm.rookies.log.CLog;
import com.sm.rookies.view.BasicTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * <h1>Recommend Tag Fragment</h1>
 */
public class SearchRecommendFragment extends Fragment {

	private final String TAG = SearchRecommendFragment.class.getSimpleName();
	
	/** Recommend 리스트 */
	private ListView mListRecommend;
	/** Recommend - Adapter */
	private RecommendListAdapter mRecommendAdapter;
	/** 검색할 수 있는 추천 리스트 정보 */
	private List<String> mArrRecommend = new ArrayList<String>();
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        View rootView = inflater.inflate(R.layout.fragment_search_recommend, container, false);
        
        mListRecommend = (ListView)rootView.findViewById(R.id.fragment_search_recommend_listview);
        
        // mArrRecommend may already hold words from an earlier setData; wrapping that same list
        // shows them immediately.
        mRecommendAdapter = new RecommendListAdapter(getActivity(), mArrRecommend);
        mListRecommend.setAdapter(mRecommendAdapter);
        mListRecommend.setOnItemClickListener(onItemClickListener);
        
		return rootView;
	}
	
	/** Listitem Click listner */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			/** 추천 검색 단어를 넘겨준다. */
			String strRecommend = (String)mListRecommend.getAdapter().getItem(position);
			SearchActivity SearchAty = ((SearchActivity)getActivity());
			SearchAty.setRecommendWord(strRecommend);
		}
    };
	
	/** 
     * <h1>아티스트 추천 검색 결과 Set</h1>
     * <br/> 
     * @param arrCommend 추천 검색 어 리스트
     */
	public void setData(List<String> arrCommend){
		
		CLog.i(TAG, "[SearchRecommendFragment] set data : "+ arrCommend.size());
		
		// Each call replaces the whole list rather than appending. Words are copied one by one, so
		// adding to or removing from arrCommend later does not change the shown list.
		mArrRecommend.clear();
		for(int i=0;i<arrCommend.size();i++){
			mArrRecommend.add(arrCommend.get(i));
		}
		
		/** 
		 * 가끔 View가 생성되기 전에 데이터 설정 이벤트가 Call되는 경우 발생함.
		 * 이럴 경우엔 View가 생성된 후 UI 업데이트 처리하도록 함.
		 * */
		if(mListRecommend != null){
			// mListRecommend and mRecommendAdapter are both assigned in onCreateView, so a
			// non-null list view means the adapter exists too.
			mRecommendAdapter.notifyDataSetChanged();
			mListRecommend.invalidate();
		}
	}

	
	/** 
     * <h1>추천 검색어 리스트 Adapter</h1>
     * <br/> 
     */
	
	public class RecommendListAdapter extends BaseAdapter {
	
		private Activity activity;
		/**
		 * Keeps the caller's list itself, not a copy, so edits to mArrRecommend show after
		 * notifyDataSetChanged.
		 */
		private List<String> commendItems;
	
		public RecommendListAdapter(Activity activity, List<String>_items) {
			this.activity = activity;
			commendItems = _items;
		}
	
		@Override
		public int getCount() {
			return commendItems.size();
		}
	
		@Override
		public String getItem(int location) {
		
			return commendItems.get(location);
		}
	
		@Override
		public long getItemId(int position) {
		
			// Rows have no ids of their own, so the position serves as the id.
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		
			// Inflates the cell layout only when the ListView offers no recycled row. The text
			// view is looked up on every call because no holder is kept.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.list_cell_search_commend, parent, false);
			}
		
			/** 추천 검색 아티스트 단어 텍스트 */
			BasicTextView textCommend = (BasicTextView) convertView.findViewById(R.id.list_cell_search_commend_text);
	
			textCommend.setText(getItem(position));
						
			return convertView;
		}	
	}
}
