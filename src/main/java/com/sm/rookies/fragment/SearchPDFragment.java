/*
 * Shows PD search results as a list with a result count, or a no-result layout when the count is
 * zero, and forwards navigation to the hosting SearchActivity. setData can run before or after
 * onCreateView. It always stores results in the fragment's own holder, but it refreshes the views
 * only once they exist. onCreateView ends with updateUI, so data stored earlier is shown. Tab
 * buttons and row clicks call SearchActivity methods, so the fragment must be attached to that
 * activity or the casts throw.
 */
package com.sm.rookies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.activity.SearchActivity;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.log.CLog;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

/**
 * Search Pd Tab Fragment
 */
public class SearchPDFragment extends Fragment {

	private final String TAG = SearchPDFragment.class.getSimpleName();


	private UButton mBtnAllTab;
	private UButton mBtnTAGTab;
	
	private LinearLayout mLayoutSearch;
	private BasicTextView mTextSearchPdCount;
	private ListView mListviewSearchPd;
	private RelativeLayout mLayoutNoSearch;
	/** SEARCH - PD Tag - Adapter */
	private SearchAllFragment.SearchPdListAdapter mPdAdapter;
	/**
	 * Created with the field so setData can store results before any view exists; its list is
	 * handed to the adapter and afterwards only edited in place.
	 */
	private RookiesData.SearchPdList mSearchPdInfo = new RookiesData.SearchPdList();
	/** Listitem Click listner */
	private AdapterView.OnItemClickListener onPdListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The cast assumes the adapter returns SearchPdInfo rows; a null row is ignored.
			RookiesData.SearchPdInfo PdItem = ((RookiesData.SearchPdInfo)mListviewSearchPd.getAdapter().getItem(position));
			if(PdItem != null){
				((SearchActivity)getActivity()).moveOtherPdInfo(PdItem.pdNumber);
			}
		}
	};
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        View rootView = inflater.inflate(R.layout.fragment_search_pd, container, false);
		
		mBtnAllTab = (UButton)rootView.findViewById(R.id.fragment_search_pd_btn_all_tab);
		mBtnAllTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moveAllTab();
			}
		});
		
		mBtnTAGTab = (UButton)rootView.findViewById(R.id.fragment_search_pd_btn_tag_tab);
		mBtnTAGTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moveTagTab();
			}
		});
		
		mLayoutSearch = (LinearLayout)rootView.findViewById(R.id.fragment_search_pd_layout_search);
		mTextSearchPdCount = (BasicTextView)rootView.findViewById(R.id.fragment_search_pd_text_cnt);
		mListviewSearchPd = (ListView)rootView.findViewById(R.id.fragment_search_pd_pd_listview);
		mLayoutNoSearch = (RelativeLayout)rootView.findViewById(R.id.fragment_search_pd_no_result_layout);
		
		/** Fragment 초기 화면 셋팅. */
		mPdAdapter = new SearchAllFragment.SearchPdListAdapter(getActivity(), mSearchPdInfo.arrSearchList);
		// The adapter gets the same list that setData clears and appends to, so
		// notifyDataSetChanged is enough to show new rows.
		mListviewSearchPd.setAdapter(mPdAdapter);
		mListviewSearchPd.setOnItemClickListener(onPdListItemClickListener);

		/** UI Update */
		updateUI();
		
		return rootView;
	}
	
	/** 
	 * Search Data Set
	 *
	 * @param _pd 검색된 PD Tag 리스트 정보
	 * @param _isClear PdList의 Clear 여부
	 */
	public void setData(RookiesData.SearchPdList _pd, boolean _isClear){
		
		CLog.i(TAG, "[SearchPDFragment] set data - pd count:"+ _pd.arrSearchList.size());
		/** 넘어온 Pd Tag 정보를 셋팅한다. */
		mSearchPdInfo.nCount = _pd.nCount;

		// With _isClear false, rows are appended after the existing ones, while nCount is
		// replaced. For example, a call with 20 rows and nCount 45, then a second call adding 20
		// more, leaves 40 rows and a label of 45.
		if(_isClear)
			mSearchPdInfo.arrSearchList.clear();
		
		for(int i=0;i<_pd.arrSearchList.size();i++){
			mSearchPdInfo.arrSearchList.add(_pd.arrSearchList.get(i));
		}
		
		/** 
		 * 가끔 View가 생성되기 전에 데이터 설정 이벤트가 Call되는 경우 발생함.
		 * 이럴 경우엔 View가 생성된 후 UI 업데이트 처리하도록 함.
		 * */
		if(mTextSearchPdCount != null){
			// mTextSearchPdCount is assigned only in onCreateView, so null means no views yet;
			// onCreateView's own updateUI will show this data later.
			updateUI();
		}
		
	}
	
	/** UI Update */
	private void updateUI(){
		 /**
		 * 1.Pd Tag 검색 결과에 따른 ListView 설정
		 * 2.리스트 갯수 셋팅
		 */
		if(mSearchPdInfo.nCount == 0){
			
			// Visibility follows the reported total nCount, not the list size.
			mLayoutSearch.setVisibility(View.GONE);
			mLayoutNoSearch.setVisibility(View.VISIBLE);
			
		}else{
			
			mLayoutSearch.setVisibility(View.VISIBLE);
			mLayoutNoSearch.setVisibility(View.GONE);
		}
		
		
		mTextSearchPdCount.setText(String.valueOf(mSearchPdInfo.nCount));
		
		// Makes the ListView re-read the shared list; invalidate then requests a redraw.
		mPdAdapter.notifyDataSetChanged();
		mListviewSearchPd.invalidate();
	}
	

	/** Show all list */
	private void moveAllTab(){
		((SearchActivity)getActivity()).moveAllTab();
	}
	
	/** Show Tag list */
	private void moveTagTab(){
		((SearchActivity)getActivity()).moveTagTab();
	}
	
	
}
