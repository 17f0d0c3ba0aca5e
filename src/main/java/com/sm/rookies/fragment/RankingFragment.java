/*
 * Shows a paged leaderboard of PDs together with the current user's own rank, experience and
 * ranking period, fetched from the ranking endpoint in pages of 20. Two DataTask/DataCallbacks
 * pairs share one LoaderManager. The first serves a fresh request that clears the list, used at
 * start and on a spinner change. The second serves a "more" request that appends the next page.
 * Both completion listeners run the reply through parseRanking, which fills the shared mTaskError,
 * mRankingInfo, mIsLast and the staging list mLoadOtherPdInfo, and then copy the staged rows into
 * the adapter's list. The footer row of the list drives further paging until the server reports
 * the last page.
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
import android.view.View.OnClickListener;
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
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesData.RankingInfo;
import com.sm.rookies.data.RookiesData.RankingOtherPdInfo;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataCallbacks.OnCompleteListener;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataTask.TaskError;
import com.sm.rookies.httpmodule.DataValues;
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

/**
 * Fragment hosted by MainActivity; the casts in the click handlers assume that host, and
 * navigation goes through its toggleView names.
 */
public class RankingFragment extends Fragment {
    private final String TAG = RankingFragment.class.getSimpleName();

    View rootView;
    /**
     * Task for the first-page request; mDataCallbacks registers it under loader id 1.
     */
    private DataTask mDataTask;
    private Prefs mPrefs;
    CustomProgressDialog mProgress;
    private LoaderManager mLoadManager;
    /**
     * Pairs mDataTask with mDataCompleteListener, so a finished first-page load reaches that
     * listener.
     */
    private DataCallbacks mDataCallbacks; // 로더 매니저에 연결되어질 리스너
    private DataCallbacks mMoreDataCallbacks; // 로더 매니저에 연결되어질 리스너
    /**
     * Task for "more" requests, paired with mDataMoreLoadCompleteListener through loader id 2, so
     * paging never reuses the first-page task.
     */
    private DataTask mMoreDataTask;
    /**
     * One error holder shared by parseRanking and both listeners; onError reads the message the
     * last parse left here.
     */
    private DataTask.TaskError mTaskError;
    private UButton mBtnChinmilTab;

    /**
     * Cap shown in the footer's "n / 100" text once the list is complete.
     */
    private final int RANKING_LIST_TOTAL_COUNT  = 100;
    /**
     * Page size sent as "size" with every request.
     */
    private final int RANKING_LIST_LOAD_COUNT  = 20;
    /**
     * Positions below 3 use the first row layout, positions 3 to 29 the second and later ones the
     * third; the cut is by list position, not by the rank value.
     */
    private final int RANKING_LIST_TYPE01_RANK = 3;
    private final int RANKING_LIST_TYPE02_RANK = 30;
    private final int RANKING_LIST_TYPE03_RANK = 100;
    private boolean mIsFirst = true;
    /**
     * True from the moment a request is sent until its listener finishes, so the "more" click is
     * ignored while a load is in flight.
     */
    private boolean mIsLoading = false;
    /**
     * Holds the "lseq" value from the last reply that carried a non-empty one.
     */
    private int mLastIndex = 0;
    /**
     * One-based page number sent as "page"; the spinner handler resets it to 1 and each "more"
     * click raises it by one before requesting.
     */
    private int mCurrPage = 1;
    /**
     * True when the last reply's "lastPage" was anything but "1", meaning no further page; the
     * footer then hides its "more" controls.
     */
    private boolean mIsLast = false;
    private RookiesData.newMyPDInfo pdInfo;
    private RankingInfo mRankingInfo; // MY 정보 데이타
    /**
     * Accumulated rows for every page loaded so far; the adapter holds this same list object, so
     * appending to it and calling notifyDataSetChanged is enough to show new rows.
     */
    private List<RankingOtherPdInfo> mListOtherPdInfo = new ArrayList<RankingOtherPdInfo>(); // 다른 PD 정보 리스트 데이타
    /**
     * Rows from the most recent reply only; cleared before each request and copied into
     * mListOtherPdInfo when that reply succeeds.
     */
    private List<RankingOtherPdInfo> mLoadOtherPdInfo = new ArrayList<RankingOtherPdInfo>();

    // 정렬 리스트
    private ArrayList<String> mArrayAlignList = new ArrayList<String>();
    private AlignAdapter mAdapterAlign;
    private Spinner mSpinnerAlign;

    private BasicTextView mTextMyRanking;
    private BasicTextView mTextExp;
    private BasicTextView mTextExpPlus;
    private BasicTextView mTextPeriod;
    private BasicTextView mTextPeriod2;
    private ListView mListViewRank;

    private RankingListAdapter mRankAdapter;

    /**
     * Sent as the "rankMode" parameter; the spinner sets it to "All" or "Weekly" before requesting
     * again.
     */
    private String rankMode = "All";// 리스트 구분

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated first because every findViewById below and the adapter setup depend
        // on it.
        rootView = inflater.inflate(R.layout.fragment_ranking, container, false);

        mPrefs = Prefs.getInstance(getActivity());
        Util.googleAnalytics("Ranking_PD ranking", getActivity());

        // Cached PD profile whose pdNumber and loginToken go into request headers and whose
        // pdNumber tells the user's own rows apart from others.
        pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();

        mProgress = CustomProgressDialog.CreateProgress(getActivity());
        mDataTask = new DataTask(getActivity());
        // Uses the activity's loader manager, so the ids 1 and 2 below are the ones onDestroy
        // tears down.
        mLoadManager = getActivity().getSupportLoaderManager();
        mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
        // Registers the first-page task before requestServerData calls forceLoad on it, so its
        // result reaches mDataCompleteListener.
        mLoadManager.restartLoader(1, null, mDataCallbacks);

        mMoreDataTask = new DataTask(getActivity());
        mMoreDataCallbacks = new DataCallbacks(mMoreDataTask, mDataMoreLoadCompleteListener);
        mLoadManager.restartLoader(2, null, mMoreDataCallbacks);

        mTaskError = new TaskError();

        BasicTextView textTitle = (BasicTextView) rootView.findViewById(R.id.text_main_title);
        textTitle.setText("RANKING");

        UButton btnBack = (UButton) rootView.findViewById(R.id.main_button_close);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toggleView("main", false);
            }
        });

        // 메뉴
        UButton menuBtn = (UButton) rootView.findViewById(R.id.main_button_menu);
        menuBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toggleMainMenu();
            }
        });

        mBtnChinmilTab = (UButton) rootView.findViewById(R.id.btn_ranking_chinmil_tab);

        mBtnChinmilTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toggleView("ranking_chinmil", false);
            }
        });

        mTextMyRanking = (BasicTextView) rootView.findViewById(R.id.text_ranking_my_ranking);
        mTextExp = (BasicTextView) rootView.findViewById(R.id.text_ranking_exp);
        mTextExpPlus = (BasicTextView) rootView.findViewById(R.id.text_ranking_exp_plus);
        mTextPeriod = (BasicTextView) rootView.findViewById(R.id.text_ranking_period1);
        mTextPeriod2 = (BasicTextView) rootView.findViewById(R.id.text_ranking_period2);

        mListViewRank = (ListView) rootView.findViewById(R.id.list_ranking);

        // The adapter wraps mListOtherPdInfo directly, so the list must be mutated in place, never
        // replaced.
        mRankAdapter = new RankingListAdapter(getActivity(), mListOtherPdInfo);
        mListViewRank.setAdapter(mRankAdapter);
        mListViewRank.setOnItemClickListener(onPdListItemClickListener);

        // Clears the header texts to neutral values before the first reply arrives.
        initUI();
        // Starts the first-page load with the default "All" mode and page 1.
        requestServerData();

        ((MainActivity) (getActivity())).setCurRankingTab("PD");

        // Spinner choices in order; position 0 must stay "All" and position 1 "Weekly" to match
        // the checks in mAlignItemSelectedListener.
        mArrayAlignList.add("All");
        mArrayAlignList.add("Weekly");

        mAdapterAlign = new AlignAdapter(getActivity(), mArrayAlignList);

        mSpinnerAlign = (Spinner) rootView.findViewById(R.id.spinner_ranking_align);
        mSpinnerAlign.setAdapter(mAdapterAlign);
        // The listener is attached last. Any selection it reports resets the page to 1 and reloads
        // the list from scratch.
        mSpinnerAlign.setOnItemSelectedListener(mAlignItemSelectedListener);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Loader ids must match the ones passed to restartLoader in onCreateView.
        mLoadManager.destroyLoader(1);
        mLoadManager.destroyLoader(2);
        super.onDestroy();
    }

    /**
     * Resets the user's header fields; mTextPeriod2 is set by the spinner handler instead.
     */
    private void initUI() {
        mTextMyRanking.setText("");
        mTextExp.setText("0");
        mTextExpPlus.setText("");
        mTextPeriod.setText("");
    }

    /**
     * Fills the header from mRankingInfo and does nothing until a reply has been parsed
     * successfully.
     */
    private void updateUI() {
        if (mRankingInfo == null) {
            return;
        }

        Resources resource = getResources();

        String strTemp = "";

        // A positive rank is shown highlighted through an HTML font tag. Language 0 appends the
        // "위" suffix, language 1 shows the bare number, and any other language leaves the text
        // empty.
        if (mRankingInfo.myRank > 0) {
            if (mPrefs.getLanguage() == 0) {
                strTemp = String.format(resource.getString(R.string.ranking_my_ranking), "<font color='#ff3e79'>" + Util.makeStringComma(mRankingInfo.myRank) + "위</font>");
            }
            else if (mPrefs.getLanguage() == 1) {
                strTemp = String.format(resource.getString(R.string.ranking_my_ranking), "<font color='#ff3e79'>" + Util.makeStringComma(mRankingInfo.myRank) + "</font>");
            }

            mTextMyRanking.setText(Html.fromHtml(strTemp));
            // The experience total is only rewritten here, so for a user without a rank mTextExp
            // keeps its previous value, "0" at first.
            mTextExp.setText(Util.makeStringComma(mRankingInfo.exp));

            // A zero weekly gain shows nothing; for example plusExp 1200 becomes "(+" plus the
            // formatted number plus ")".
            if (mRankingInfo.plusExp == 0) {
                mTextExpPlus.setText("");
            } else {
                strTemp = "(+" + Util.makeStringComma(mRankingInfo.plusExp) + ")";
                mTextExpPlus.setText(strTemp);
            }
            mTextPeriod.setText(mRankingInfo.period);
        }
        else {
            // Without a rank the weekly gain is shown even when it is zero, as "(+0)".
            strTemp = resource.getString(R.string.ranking_no_ranking);

            mTextMyRanking.setText(Html.fromHtml(strTemp));

            strTemp = "(+" + Util.makeStringComma(mRankingInfo.plusExp) + ")";
            mTextExpPlus.setText(strTemp);

            mTextPeriod.setText(mRankingInfo.period);
        }
    }

    /**
     * Appends the staged page to the end of the shown list in order, so earlier pages stay ahead
     * of later ones.
     */
    private void setLoadListData() {
        for(int i=0;i<mLoadOtherPdInfo.size();i++){
            mListOtherPdInfo.add(mLoadOtherPdInfo.get(i));
        }

    }

    /**
     * Tells the ListView that rows were added so it rebuilds its visible rows, including the
     * footer.
     */
    private void updateList() {
        mRankAdapter.notifyDataSetChanged();
        mListViewRank.invalidate();
    }

    /** 서버에서 수신받은 데이타 처리 */
    DataCallbacks.OnCompleteListener mDataCompleteListener = new OnCompleteListener() {

        @Override
        public void onSuccess(int idx, String result) throws JSONException {
            CLog.i(TAG, "[RankingActivity] Success Server Data-" + result);

            mTaskError = parseRanking(result);
            if (mTaskError.code == 100) {
                // 아무데이타 없을때
                if(mLoadOtherPdInfo.size() == 0){
                    mProgress.dismiss();
                    mIsLoading = false;
                }
                else {
                    // Order matters: the header is refreshed, the staged rows are appended, and
                    // only then is the adapter notified.
                    updateUI();
                    setLoadListData();
                    updateList();
                    mProgress.dismiss();
                    mIsLoading = false;
                }
            } else {
                // Any code other than 100, including 999 from a failed parse, ends here with the
                // message parseRanking stored.
                onError();
            }
        }

        // Clears the loading flag so a later "more" click can retry, then shows the server or
        // parse message in a dialog.
        public void onError() {
            CLog.i(TAG, "[RankingActivity] Error Server Data");
            mProgress.dismiss();
            mIsLoading = false;
            showServerErrorDialog(mTaskError.message);
        }

    };

    /** 서버에서 수신받은 데이타 처리 */
    DataCallbacks.OnCompleteListener mDataMoreLoadCompleteListener = new OnCompleteListener() {

        @Override
        public void onSuccess(int idx, String result) throws JSONException {
            CLog.i(TAG, "[RankingActivity] Success Server More Data-" + result);

            mTaskError = parseRanking(result);
            if (mTaskError.code == 100) {
                if(mLoadOtherPdInfo.size() == 0){
                    mProgress.dismiss();
                    mIsLoading = false;
                }
                else {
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

        public void onError() {
            CLog.i(TAG, "[RankingActivity] Error Server More Data");
            mProgress.dismiss();
            mIsLoading = false;
            showServerErrorDialog(mTaskError.message);
        }

    };

    /** 다른 PD페이지로 이동 */
    private void moveOtherPdInfo(String _pdNumber) {
        // The user's own number opens their own page and any other number opens the other-PD page;
        // both paths first hand the number to MainActivity.
        if (_pdNumber.equals(pdInfo.pdNumber)) {
            ((MainActivity) getActivity()).setOtherPdNumber(_pdNumber);
            ((MainActivity) getActivity()).toggleView("pdpage", false);
        }
        else {
            ((MainActivity) getActivity()).setOtherPdNumber(_pdNumber);
            ((MainActivity) getActivity()).toggleView("otherpdpage", false);
        }
    }

	/* 알람 다이얼로그 */
	private void showServerErrorDialog(String message) {
		CLog.i(TAG, "[RankingActivity] show server error dialog : " + message);
		// Shows a dialog titled with the generic server-error string and the given message as its
		// body.
		MessageTypeDialog dialog = new MessageTypeDialog(getActivity());
		dialog.setData(getResources().getString(R.string.server_error), "", message);
		dialog.show();
	}

    /** 처음이나 스피너 값 변경 등 초기 값 요청 */
    private void requestServerData() {
        CLog.i(TAG, "[RankingActivity] request Server Data");

        // The dialog and the flag are set before the request; each listener path dismisses the
        // dialog and clears the flag again.
        mProgress.show();

        mIsLoading = true;
        mListOtherPdInfo.clear();// 리스트 초기화
        mLoadOtherPdInfo.clear();

        // 파라미터 처리
        DataValues connData = new DataValues();
        connData.put("url", RookiesURL.ROOKIE_RANKING_URL); // 접속 url
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("size", String.valueOf(RANKING_LIST_LOAD_COUNT)); // 리스트 로드 단위
        parmas.put("page", String.valueOf(mCurrPage)); // 현재 페이지
        parmas.put("rankMode", rankMode);
        connData.put("parmas", parmas);

        // The language code, PD number and login token headers are set on every request, not once,
        // so a changed language setting is picked up.
        mDataTask.setHeader(true); // --- header 필수 정보---
        mDataTask.setHeaderData("lngCode", Util.languageStr(mPrefs.getLanguage()));
        mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
        mDataTask.setHeaderData("token", pdInfo.loginToken);
        // ---- header 필수 정보---

        mDataTask.setConnectData(connData);

        // Starts the task registered under loader id 1; its result arrives in
        // mDataCompleteListener.
        mDataTask.forceLoad();

    }

    /** 더보기 선택 시 다음 페이지 요청 */
    private void requestServerMoreData() {
        CLog.i(TAG, "[RankingActivity] request Server More Data");

        mProgress.show();

        mIsLoading = true;
        mLoadOtherPdInfo.clear();

        // Re-reads the PD profile from the application before building headers, so this request
        // uses the current token.
        pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();

        // 파라미터 처리
        DataValues connData = new DataValues();

        connData.put("url", RookiesURL.ROOKIE_RANKING_URL); // 접속 url

        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("size", String.valueOf(RANKING_LIST_LOAD_COUNT)); // 리스트 로드 단위
        parmas.put("page", String.valueOf(mCurrPage)); // 현재 페이지
        parmas.put("rankMode", rankMode);
        connData.put("parmas", parmas);

        mMoreDataTask.setHeader(true); // --- header 필수 정보---
        mMoreDataTask.setHeaderData("lngCode", Util.languageStr(mPrefs.getLanguage()));
        mMoreDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
        mMoreDataTask.setHeaderData("token", pdInfo.loginToken);
        // ---- header 필수 정보---

        mMoreDataTask.setConnectData(connData);

        // Runs the task behind loader id 2, whose result goes to mDataMoreLoadCompleteListener.
        mMoreDataTask.forceLoad();

    }

    /** 서버 통신 값 처리 */
    private TaskError parseRanking(String result) {
        try {
            JSONObject jsonTemp = new JSONObject(result);

            mTaskError.code = jsonTemp.getInt("errCode");
            if (mTaskError.code != 100) {
                mTaskError.message = jsonTemp.getString("errMsg");
                return mTaskError;
            }


            JSONObject jsonRankTemp = jsonTemp.getJSONObject("rankData");
            RankingInfo rankTemp = new RankingInfo();
            // mRankingInfo is replaced before its fields are read, so updateUI always sees the
            // latest reply.
            mRankingInfo = rankTemp;

            // The period is built as "startDate ~ endDate" from the two strings as sent.
            String strPeriod = jsonRankTemp.getString("startDate") + " ~ " + jsonRankTemp.getString("endDate");
            rankTemp.period = strPeriod;

            // 다음 로드할 값
            String strLast = jsonRankTemp.getString("lseq");
            // An empty "lseq" keeps the previous mLastIndex; a non-empty one must also parse as an
            // int or the reply fails with code 999.
            if(strLast.length() != 0) {
                int lastIndex = jsonRankTemp.getInt("lseq");
                mLastIndex = lastIndex;
            }
            // 더 가져올 양 판단
            String strIsLast = jsonRankTemp.getString("lastPage");
            // "lastPage" equal to "1", ignoring case, means more pages exist; any other value
            // marks the list as complete.
            if(strIsLast.equalsIgnoreCase("1")){
                mIsLast = false;
            }
            else {
                mIsLast = true;
            }

            JSONObject jsonMyRank = jsonRankTemp.getJSONObject("myRank");
            // The user's own rank, total experience and weekly gain come from the nested "myRank"
            // object.
            rankTemp.myRank = jsonMyRank.getInt("rnk");
            rankTemp.exp = jsonMyRank.getInt("pdExp");
            rankTemp.plusExp = jsonMyRank.getInt("week_exp");

            JSONArray jsonArrayOtherRank = jsonRankTemp.getJSONArray("rankList");
            // Each entry becomes one staged row in reply order; a missing key in any entry aborts
            // the rest of the parse.
            for (int i = 0; i < jsonArrayOtherRank.length(); i++) {
                JSONObject jsonTempOtherRank = jsonArrayOtherRank.getJSONObject(i);
                RookiesData.RankingOtherPdInfo otherPdItem = new RookiesData.RankingOtherPdInfo();

                otherPdItem.rank = jsonTempOtherRank.getInt("rnk");
                otherPdItem.pdNumber = jsonTempOtherRank.getString("pdNumber");
                otherPdItem.pdName = jsonTempOtherRank.getString("nickname");
                otherPdItem.pdEmail = jsonTempOtherRank.getString("email");
                otherPdItem.pdThumnail =  jsonTempOtherRank.getString("thumnail");

                otherPdItem.grade = jsonTempOtherRank.getInt("pdGrade");
                otherPdItem.level = jsonTempOtherRank.getInt("pdLevel");
                otherPdItem.exp = jsonTempOtherRank.getInt("pdExp");
                otherPdItem.plusExp = jsonTempOtherRank.getInt("week_exp");

                mLoadOtherPdInfo.add(otherPdItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mTaskError.code = 999;
            mTaskError.message = getResources().getString(R.string.load_data_fail);
        }catch (Exception e) {
            e.printStackTrace();
            mTaskError.code = 999;
            mTaskError.message = getResources().getString(R.string.load_data_fail);
        }

        return mTaskError;
    }

    /** 랭킹 리스트뷰 Click 이벤트 Listener */
    AdapterView.OnItemClickListener onPdListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,  int position, long id) {

            RankingOtherPdInfo item = (RankingOtherPdInfo) mListViewRank.getAdapter().getItem(position);
            if (item != null) {
                moveOtherPdInfo(item.pdNumber);
            }

        }
    };

    /** 리스트 */
    public class RankingListAdapter extends BaseAdapter {
        private Activity activity;
        private List<RookiesData.RankingOtherPdInfo> rankItems;
        /**
         * Holder of the row being built; it is reassigned on every getView call and is not kept
         * per row.
         */
        private RankingListItemHolder holder;

        public RankingListAdapter(Activity activity, List<RookiesData.RankingOtherPdInfo> movieItems) {
            this.activity = activity;
            this.rankItems = movieItems;
        }

        @Override
        public int getCount() {
            // 마지막 항목은 더보기 영역
            return rankItems.size() + 1;
        }

        @Override
        public Object getItem(int location) {
            if (location < rankItems.size()) {
                return rankItems.get(location);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int nType = 0;

            // The position equal to the data size is the footer, type 3.
            if(position >= rankItems.size()){
                nType = 3;
            }
            else {
                if (position < RANKING_LIST_TYPE01_RANK) {// 0~2
                    nType = 0;

                }
                else if (position < RANKING_LIST_TYPE02_RANK) {// 3~29
                    nType = 1;

                }
                else { // 30~99
                    nType = 2;

                }
            }

            if(convertView != null){

                holder = (RankingListItemHolder)convertView.getTag();
                // A recycled view of another type lacks the needed child views, so it is dropped
                // and a fresh one is inflated.
                if (holder.nType != nType) {
                    convertView = null;
                }
            }

            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                holder = new RankingListItemHolder();
                holder.nType = nType;

                switch(nType){
                case 0:
                    convertView = inflater.inflate(R.layout.list_ranking_item_type01, parent, false);

                    holder.textRank = (BasicTextView) convertView.findViewById(R.id.item_type01_text_rank);
                    holder.imageMedal = (ImageView) convertView.findViewById(R.id.item_type01_image_medel);
                    holder.imageThumnail = (ImageView) convertView.findViewById(R.id.item_type01_image_thum);
                    holder.textName = (BasicTextView)convertView.findViewById(R.id.item_type01_text_name);
                    holder.textEmail = (BasicTextView)convertView.findViewById(R.id.item_type01_text_email);
                    holder.textExp = (BasicTextView) convertView.findViewById(R.id.item_type01_text_exp);
                    holder.textExpPlus = (BasicTextView)convertView.findViewById(R.id.item_type01_text_exp_plus);
                    holder.textGrade = (BasicTextView)convertView.findViewById(R.id.item_type01_text_grade);
                    holder.layoutGrade = (LinearLayout) convertView.findViewById(R.id.item_type01_layout_grade);
                    holder.imageDivider = (ImageView) convertView.findViewById(R.id.item_type01_image_dscrible);
                    break;

                // Type 1 layout uses the same child ids as type 0, so both fill the same holder
                // fields.
                case 1:
                    convertView = inflater.inflate(R.layout.list_ranking_item_type02, parent, false);

                    holder.textRank = (BasicTextView)convertView.findViewById(R.id.item_type01_text_rank);
                    holder.imageMedal = (ImageView) convertView.findViewById(R.id.item_type01_image_medel);
                    holder.imageThumnail = (ImageView) convertView.findViewById(R.id.item_type01_image_thum);
                    holder.textName = (BasicTextView)convertView.findViewById(R.id.item_type01_text_name);
                    holder.textEmail = (BasicTextView)convertView.findViewById(R.id.item_type01_text_email);
                    holder.textExp = (BasicTextView) convertView.findViewById(R.id.item_type01_text_exp);
                    holder.textExpPlus = (BasicTextView)convertView.findViewById(R.id.item_type01_text_exp_plus);
                    holder.textGrade = (BasicTextView)convertView.findViewById(R.id.item_type01_text_grade);
                    holder.layoutGrade = (LinearLayout) convertView.findViewById(R.id.item_type01_layout_grade);
                    holder.imageDivider = (ImageView) convertView.findViewById(R.id.item_type01_image_dscrible);

                    break;

                // Type 2 has no medal, thumbnail or grade views; those holder fields stay null,
                // which is why the type switch below has no case for type 2.
                case 2:
                    convertView = inflater.inflate(R.layout.list_ranking_item_type03, parent, false);

                    holder.textRank = (BasicTextView)convertView.findViewById(R.id.item_type01_text_rank);
                    holder.textName = (BasicTextView)convertView.findViewById(R.id.item_type01_text_name);
                    holder.textEmail = (BasicTextView)convertView.findViewById(R.id.item_type01_text_email);
                    holder.textExp = (BasicTextView) convertView.findViewById(R.id.item_type01_text_exp);
                    holder.textExpPlus = (BasicTextView)convertView.findViewById(R.id.item_type01_text_exp_plus);
                    holder.imageDivider = (ImageView) convertView.findViewById(R.id.item_type01_image_dscrible);

                    break;

                case 3:

                    // The footer holds a "top" area and a "more" area whose count and "more" text
                    // and image are set further down.
                    convertView = inflater.inflate(R.layout.list_ranking_item_folder, parent, false);
                    holder.layoutTop = (RelativeLayout)convertView.findViewById(R.id.item_folder_layout_top);
                    holder.layoutMore = (LinearLayout)convertView.findViewById(R.id.item_folder_layout_more);
                    holder.textCount = (BasicTextView)convertView.findViewById(R.id.item_folder_text_count);
                    holder.textCountMore = (BasicTextView)convertView.findViewById(R.id.item_folder_text_view_more);// 더보기
                    holder.textCountMore2 = (ImageView)convertView.findViewById(R.id.item_folder_text_view_more2);// 더보기 이미지

                    break;
                }

                convertView.setTag(holder);
            }
            else {
                holder = (RankingListItemHolder)convertView.getTag();
            }

            // Null for the footer, so the item fields are read only inside the type 0 and 1 paths
            // and the non-footer block.
            final RankingOtherPdInfo item = (RankingOtherPdInfo) getItem(position);

            if(holder.nType != 3) {// 일반적인 리스트 영역
                holder.textRank.setText(String.valueOf(item.rank));
                holder.textName.setText(item.pdName);
                // The email is wrapped as "(" + email + "..)".
                holder.textEmail.setText(String.format("(%1$s..)", item.pdEmail));
                holder.textExp.setText(Util.makeStringComma(item.exp));

                if (item.plusExp == 0) {
                    holder.textExpPlus.setText("");
                }
                else {
                    holder.textExpPlus.setText(String.format("(+%1$d)", item.plusExp));
                }
            }

            // 인기순위 1~30위 Type
            switch(holder.nType){
                // Type 0 has no break and falls through into type 1, so the top three rows also
                // get the thumbnail and grade stars.
                case 0:
                    holder.imageDivider.setBackgroundResource(R.drawable.main_list_line);

                    // Medals follow the rank value. Rank 3 also swaps the divider drawable, and
                    // other ranks keep the plain divider set just above.
                    if(item.rank == 1)
                        holder.imageMedal.setBackgroundResource(R.drawable.ranking_medal_01);
                    if(item.rank == 2)
                        holder.imageMedal.setBackgroundResource(R.drawable.ranking_medal_02);
                    if(item.rank == 3) {
                        holder.imageMedal.setBackgroundResource(R.drawable.ranking_medal_03);
                        holder.imageDivider.setBackgroundResource(R.drawable.ranking_item_type_line);
                    }
                case 1:

                    // The masked thumbnail is cached on the item itself, so rows scrolling back
                    // into view skip the network load.
                    if(item.bitmapThumnail == null)
                    {
                        AQuery aq = new AQuery(getActivity());
                        aq.id(holder.imageThumnail).image(item.pdThumnail, true, true, 0, 0, new BitmapAjaxCallback() {
                            @Override
                            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
                            {
                                // 이미지 로드 실패
                                if (bm == null) {
                                    return;
                                }
                                // The downloaded image is scaled to 150 by 150 and masked, and
                                // only the masked result is kept. The scaled copy is recycled
                                // after use, and a failed download leaves the view as it was.
                                Bitmap bitmap02 = Bitmap.createScaledBitmap(bm, 150, 150, true);
                                item.bitmapThumnail = Util.makeMaskBitmap(activity, bitmap02, R.drawable.img_ranking_thum_mask);
                                iv.setImageBitmap(item.bitmapThumnail);
                                bitmap02.recycle();
                            }
                        });
                    }
                    else {
                        holder.imageThumnail.setImageBitmap(item.bitmapThumnail);
                    }

                    holder.textGrade.setText(RookiesContents.getPDGradeName(activity, 0, item.grade));
                    // The star row is rebuilt each time because recycled rows still hold stars
                    // from their previous item.
                    holder.layoutGrade.removeAllViews();

                    // Always four star slots. With level 2, slots 0 and 1 get the grade's star and
                    // slots 2 and 3 get the empty back star.
                    for (int i = 0; i < 4; i++) {
                        int pdGrade = RookiesContents.getResOfPDGrade(5, item.grade);
                        ImageView imageStar = new ImageView(activity);

                        if (i < item.level) {
                            imageStar.setBackgroundResource(pdGrade);
                        }
                        else {
                            imageStar.setBackgroundResource(R.drawable.img_medal_star_back);
                        }

                        holder.layoutGrade.addView(imageStar);

                        // A new ImageView has no layout params until it is added, so the params
                        // are read after addView, when the LinearLayout has supplied its own type.
                        LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) imageStar.getLayoutParams();
                        linearParams.setMargins(0, 0, Util.dipToPixel(activity, 1), 0);

                        imageStar.setLayoutParams(linearParams);

                    }
                    break;

                case 3:// 더 가져온다 or 전체 리스트 처리.
                    // 1.더 가져올 것이 있나 체크..있으면 버튼표시 아니면 All of list 표시해줌..
                    if (mIsLast) {// 더 가져올 것이 없다.
                        if (rankItems.size() >= 100) {// 최대 개수 보다 많나..
                            holder.layoutMore.setVisibility(View.VISIBLE);
                            holder.textCountMore.setVisibility(View.GONE);
                            holder.textCountMore2.setVisibility(View.GONE);

                            holder.textCount.setText(String.format("%1$d / 100", RANKING_LIST_TOTAL_COUNT));
                            holder.layoutMore.setOnClickListener(null); // All of list
                        }
                        else {
                            holder.layoutMore.setVisibility(View.VISIBLE);
                            holder.textCountMore.setVisibility(View.GONE);
                            holder.textCountMore2.setVisibility(View.GONE);
                        }

                        // The count text is rewritten here only when at most 20 rows are shown.
                        if(rankItems.size() <= 20){
                            holder.textCount.setText(String.format("%1$d / 100", rankItems.size()));
                        }

                        holder.layoutTop.setOnClickListener(mMoveListTop); // Top of list
                    }
                    else {// 더 가져올 것이 있다.
                        // More pages remain, so the "more" area gets mLoadMoreList. With 20 rows
                        // the count reads "20 / 100"; with 40 rows the else branch adds one and
                        // reads "41 / 100".
                        if(rankItems.size() <= 20){
                            holder.layoutMore.setVisibility(View.VISIBLE);
                            holder.textCount.setText(String.format("%1$d / 100", rankItems.size(), rankItems.size()));
                            holder.layoutMore.setOnClickListener(mLoadMoreList); // 더보기
                            holder.layoutTop.setOnClickListener(mMoveListTop); // Top of list
                        }
                        else {
                            holder.layoutMore.setVisibility(View.VISIBLE);
                            holder.textCount.setText(String.format("%1$d / 100", rankItems.size() + 1));
                            holder.layoutMore.setOnClickListener(mLoadMoreList); // 더보기
                            holder.layoutTop.setOnClickListener(mMoveListTop); // Top of list

                        }
                    }

                    break;

            }

            // Only data rows have a divider; the footer holder leaves it null and skips this step.
            if (holder.imageDivider != null) {
                // The divider under the last data row is hidden so none appears just above the
                // footer.
                if (position == rankItems.size() - 1) {
                    holder.imageDivider.setVisibility(View.GONE);
                }
                else {
                    holder.imageDivider.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }

    // 처음으로 올라가기 리스너
    private OnClickListener mMoveListTop = new OnClickListener() {
        @Override
        public void onClick(View v) {
            mListViewRank.setSelection(0);// 처음으로
        }
    };

    /**
     * Asks for the next page unless a request is still running. The page number rises only when a
     * request is actually sent, so repeated taps during a load cannot skip pages.
     */
    private OnClickListener mLoadMoreList = new OnClickListener() {
        @Override
        public void onClick(View v) {

            if(!mIsLoading) {
                mCurrPage++;
                requestServerMoreData();
            }
        }
    };

    /**
     * View references for one row. nType records which layout was inflated, and only the fields
     * that layout has are set; the rest stay null.
     */
    private class RankingListItemHolder {
        public int nType = 0;
        public ImageView imageDivider;
        public ImageView imageThumnail;
        public BasicTextView textName;
        public BasicTextView textEmail;
        public BasicTextView textExpPlus;

        // 순위 폴더 타입
        public RelativeLayout layoutTop;
        public LinearLayout layoutMore;
        public BasicTextView textCountMore;
        public ImageView textCountMore2;

        public BasicTextView textCount;
        // 순위 1~30
        public BasicTextView textRank;
        public ImageView imageMedal;
        public BasicTextView textExp;
        public BasicTextView textGrade;
        public LinearLayout layoutGrade;
    }

    /**
     * Spinner adapter that shows the current mode with one layout and the drop-down choices with
     * another, both filled from the same string list.
     */
    private class AlignAdapter extends ArrayAdapter<String> {
        private Context mContext = null;
        private LayoutInflater inflater = null;
        private ArrayList<String> infoList = null;

        /**
         * The base class also receives the layout and the list, so its count and item lookups
         * follow infoList.
         */
        public AlignAdapter(Context c, ArrayList<String> arrays){
            super(c, R.layout.image_spinner_view, arrays);
            mContext = c;
            inflater = LayoutInflater.from(c);
            infoList = arrays;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if(convertView == null){
                convertView = inflater.inflate(R.layout.image_spinner_view, parent, false);
            }

            final BasicTextView tv = (BasicTextView) convertView.findViewById(R.id.image_spinner_view_text);
            tv.setText(infoList.get(position));

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView,
                                    ViewGroup parent) {
            if(convertView == null){
                convertView = inflater.inflate(R.layout.image_spinner_all, parent, false);
            }

            final BasicTextView tv = (BasicTextView) convertView.findViewById(R.id.image_spinner_text);
            tv.setText(infoList.get(position));


            return convertView;
        }
    }

    /** 스피너 정렬 */
    AdapterView.OnItemSelectedListener mAlignItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            mCurrPage = 1;

            if(position == 0){
                rankMode = "All";
                mTextPeriod.setVisibility(View.GONE);
                mTextPeriod2.setVisibility(View.VISIBLE);
                mTextPeriod2.setText(getString(R.string.ranking_period_01));
                mTextExpPlus.setVisibility(View.VISIBLE);
            }
            else { // Weekly
                rankMode = "Weekly";
                mTextPeriod.setVisibility(View.VISIBLE);
                mTextPeriod2.setVisibility(View.VISIBLE);
                mTextExpPlus.setVisibility(View.VISIBLE);
                mTextPeriod2.setText(getString(R.string.ranking_period_02));
            }
            requestServerData();

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
}
