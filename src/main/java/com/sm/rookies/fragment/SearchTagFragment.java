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
 * Search Tag Tab Fragment
 */
public class SearchTagFragment extends Fragment {

	private final String TAG = SearchTagFragment.class.getSimpleName();

	private UButton mBtnAllTab;
	private UButton mBtnPDTab;
	
	private LinearLayout mLayoutSearch;
	private BasicTextView mTextSearchTagCount;
	private ListView mListviewSearchTag;
	private RelativeLayout mLayoutNoSearch;
	
	/** SEARCH - Tag - Adapter */
	private SearchAllFragment.SearchTagListAdapter mTagAdapter;
	/**
	 * Backs mTagAdapter by reference, so setData edits this list in place.
	 */
	private RookiesData.SearchTagList mSearchTagInfo = new RookiesData.SearchTagList();
	
	private int lastItem = 0;

	private int _pageSize = 20;
	
	/** Listitem Click listner */
	private AdapterView.OnItemClickListener onTagListItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			RookiesData.SearchTagInfo TagItem = ((RookiesData.SearchTagInfo)mListviewSearchTag.getAdapter().getItem(position));
			if(TagItem != null){
				((SearchActivity)getActivity()).moveGalleryInfo(TagItem.galleryId);
			}
		}
    };
	
	/** 
     * View Create
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        View rootView = inflater.inflate(R.layout.fragment_search_tag, container, false);
				
		mBtnAllTab = (UButton)rootView.findViewById(R.id.fragment_search_tag_btn_all_tab);
		mBtnAllTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moveAllTab();
			}
		});
		
		mBtnPDTab = (UButton)rootView.findViewById(R.id.fragment_search_tag_btn_pd_tab);
		mBtnPDTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				movePDTab();
			}
		});

		mLayoutSearch = (LinearLayout)rootView.findViewById(R.id.fragment_search_tag_layout_search);
		mTextSearchTagCount = (BasicTextView)rootView.findViewById(R.id.fragment_search_tag_text_cnt);
		mListviewSearchTag = (ListView)rootView.findViewById(R.id.fragment_search_tag_list);
		
		mLayoutNoSearch = (RelativeLayout)rootView.findViewById(R.id.fragment_search_tag_no_result_layout);

		
		/** Fragment 초기 화면 셋팅. */
		mTagAdapter = new SearchAllFragment.SearchTagListAdapter(getActivity(), mSearchTagInfo.arrSearchList);
		mListviewSearchTag.setAdapter(mTagAdapter);
		mListviewSearchTag.setOnItemClickListener(onTagListItemClickListener);

		
		/** UI Update */
		updateUI();
		
		return rootView;
	}
		
	/** 
	 * Search Data Set
	 * <h3>검색 결과 Tag 리스트 정보를 설정 한다.</h3>
	 * 
	 * @param _tag 검색된 Tag 리스트 정보
	 * @param _isClear Tag List를 Clear할 것인지 여부
	 */
	public void setData(RookiesData.SearchTagList _tag, boolean _isClear){
		
		CLog.i(TAG, "[SearchTagFragment] set data - pd count:"+ _tag.arrSearchList.size());
		
		// nCount is the total reported with the result, which can be larger than the rows appended
		// so far.
		mSearchTagInfo.nCount = _tag.nCount;

		// false appends the page to the rows already held; true starts a new search result.
		if(_isClear)
			mSearchTagInfo.arrSearchList.clear();
		
		for(int i=0;i<_tag.arrSearchList.size();i++){
			mSearchTagInfo.arrSearchList.add(_tag.arrSearchList.get(i));
		}
		
		/** 
		 * 가끔 View가 생성되기 전에 데이터 설정 이벤트가 Call되는 경우 발생함.
		 * 이럴 경우엔 View가 생성된 후 UI 업데이트 처리하도록 함.
		 * */
		if(mTextSearchTagCount != null){
			// mTextSearchTagCount is set only in onCreateView, which calls updateUI itself, so
			// data set before the view exists is still shown.
			updateUI();
		}
		
	}
		
	/** UI Update */
	private void updateUI(){
		 /**
		 * 1.Tag 검색 결과에 따른 ListView 설정
		 * 2.리스트 갯수 셋팅
		 */
		if(mSearchTagInfo.nCount == 0){
			
			mLayoutSearch.setVisibility(View.GONE);
			mLayoutNoSearch.setVisibility(View.VISIBLE);
			
		}else{
			
			mLayoutSearch.setVisibility(View.VISIBLE);
			mLayoutNoSearch.setVisibility(View.GONE);
		}
		
		/** Tab Count가 30개 이상의 경우는 Tab Count는 30개 까지 한하며 그 외는 모두다 보여준다 */
		if(mSearchTagInfo.nCount > 30){
			
			mTextSearchTagCount.setText(String.valueOf(30));
			
		}else{
			
			mTextSearchTagCount.setText(String.valueOf(mSearchTagInfo.nCount));
			
		}
		
		// The backing list was edited in place, so the adapter must be told to redraw.
		mTagAdapter.notifyDataSetChanged();
		mListviewSearchTag.invalidate();
	}
	
	/** Show all list */
	private void moveAllTab(){
		((SearchActivity)getActivity()).moveAllTab();
	}
	
	/** Show Pd Tag list */
	private void movePDTab(){
		((SearchActivity)getActivity()).movePDTab();
	}
	

}
