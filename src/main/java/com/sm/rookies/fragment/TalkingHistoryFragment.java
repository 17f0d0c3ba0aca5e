/*
 * Shows a rookie's talking history: a header with a thumbnail, the name, the talking level and a
 * success-count progress bar, above a paged list of quiz questions fetched from the server.
 * onCreateView wires the views, registers loader 1 and requests page 1. Each response goes through
 * parseResultList, which fills the header and stages rows in mLoadTalkingHistoryInfo; the
 * completion listener then appends them to mListTalkingHistoryInfo, the list the adapter reads.
 * The adapter adds a bottom row whose click fetches the next page through loader 2 via
 * requestResult. Tapping a question row hands its ids to MainActivity and switches to the result
 * view.
 */
package com.sm.rookies.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.AnimatingProgressBar;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkingHistoryFragment extends Fragment {

    private final String TAG = TalkingHistoryFragment.class.getSimpleName();

    // 서버에 리스트를 요청할 카운트 값
    private final int RANKING_LIST_LOAD_COUNT = 15;

    BasicTextView txt_tail;

    /**
     * The RANKING_LIST_LOAD_COUNT constant above (15) is sent as the page size in both requests,
     * and getView also uses it as the position limit for the "normal" row type.
     */
    private int mLastIndex = 0;

    private int mTotalCnt = 0;
    private int mLeftCnt = 0;
    public int mRookieID = 0;
    public int currentSelect = 0;
    /**
     * Page number from the latest successful response; the bottom row shows it, and requestResult
     * asks for nowPage + 1 next.
     */
    public int nowPage = 0;
    /**
     * Total page count from the latest response; when it equals nowPage the bottom row stops
     * offering the load-more click.
     */
    public int pageCnt = 0;

    /**
     * Set to true by requestResult.
     */
    public Boolean moreYN = false;

    // UI
    private ListView mListViewTalking;
    private AnimatingProgressBar mProgressLevel;

    private TalkingListAdapter mTalkingAdapter;

    // Data
    private List<RookiesData.TalkingHistoryInfo> mListTalkingHistoryInfo = new ArrayList<RookiesData.TalkingHistoryInfo>();
    /**
     * Staging buffer for one response's rows; the list declared above it is the one the adapter
     * displays, and rows reach it only through setLoadListData after a code-100 response.
     */
    private List<RookiesData.TalkingHistoryInfo> mLoadTalkingHistoryInfo = new ArrayList<RookiesData.TalkingHistoryInfo>();

    // Common
    View rootView;

    ImageView imgRookieThum;
    BasicTextView txtRookieName;
    BasicTextView txtLevel;
    BasicTextView txtLevelPer;

    // Load Manager
    private LoaderManager mLm;

    // Data
    DataTask mDataTask;
    /**
     * Shared by both requests: requestServerData and requestResult reset it, parseResultList
     * writes the server code (or 999 on any parse failure), and both listeners branch on code 100.
     */
    private DataTask.TaskError mTaskError;
    DataCallbacks mDataCallbacks;

    CustomProgressDialog mProgress;

    /**
     * Separate task and callbacks for "load more" requests, which run on loader id 2 while the
     * first page uses id 1.
     */
    private DataTask mResultTask;
    private DataCallbacks mResultCallbacks;

    public TalkingHistoryFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.talking_history_list, container, false);

        // Assumes the host activity is MainActivity; the cast fails with ClassCastException
        // otherwise.
        mRookieID = ((MainActivity) getActivity()).mRookieID;

        mLm = getActivity().getSupportLoaderManager();
        mDataTask = new DataTask(getActivity());

        mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
        // Loader 1 is bound to mDataCallbacks here, before requestServerData configures mDataTask
        // and calls forceLoad on it.
        mLm.restartLoader(1, null, mDataCallbacks);

        mTaskError = new DataTask.TaskError();

        mProgress = CustomProgressDialog.CreateProgress(getActivity());

        // Content List View 등록
        mListViewTalking = (ListView) rootView.findViewById(R.id.listTalking);
        // The adapter keeps a reference to mListTalkingHistoryInfo itself, so appending to that
        // list and calling notifyDataSetChanged is enough to show new rows.
        mTalkingAdapter = new TalkingListAdapter(getActivity(), mListTalkingHistoryInfo);
        mListViewTalking.setAdapter(mTalkingAdapter);

        // Event Handler 등록
        mListViewTalking.setOnItemClickListener(onTalkingHistoryListItemClickListener);

        // Must run before requestServerData, because parseResultList writes into the header views
        // that initControls looks up.
        initControls();

        // Back
        UButton backBtn = (UButton) rootView.findViewById(R.id.talking_history_list_button_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toggleView("talking", false);

            }
        });

        // menu
        UButton menuBtn = (UButton) rootView.findViewById(R.id.talking_history_list_button_menu);
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toggleView("", false);
            }
        });

        requestServerData();

        return rootView;
    }

    /**
     * Handles the first-page response on loader 1: parse, append rows if any, then destroy the
     * loader and dismiss the dialog.
     */
    DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

        @Override
        public void onSuccess(int idx, String result) throws JSONException {
            // JSON Parsing
            CLog.i(TAG, "[RookiesDetailActivity] Success Server Casting Data" + result);

            // call method to add data into the list
            parseResultList(result);

            // Code 100 is the only success value checked; with zero staged rows the adapter is
            // left untouched, so only the bottom row remains visible.
            if (mTaskError.code == 100) {
                if (mLoadTalkingHistoryInfo.size() == 0) {
                    mProgress.dismiss();
                } else {
                    setLoadListData();

                    updateList();
                }

                mLm.destroyLoader(1);
                mProgress.dismiss();
            } else {
                // Any other code, including the 999 set by a parse failure, dismisses the dialog
                // and destroys loader 1.
                onError();
            }


        }

        public void onError() {
            CLog.i(TAG, "[RookiesDetailActivity] Error Server Casting Data");
            mProgress.dismiss();
            mLm.destroyLoader(1);
        }
    };


    /**
     * Handles "load more" responses; the buffer was cleared in requestResult, so only the new
     * page's rows get appended after the rows already shown.
     */
    DataCallbacks.OnCompleteListener mResultCompleteListener = new DataCallbacks.OnCompleteListener() {

        @Override
        public void onSuccess(int idx, String result) throws JSONException {
            // JSON Parsing
            CLog.i(TAG, "[RookiesDetailActivity] Success Server Casting Data");

            // call method to add data into the list
            parseResultList(result);

            if (mTaskError.code == 100) {
                if (mLoadTalkingHistoryInfo.size() == 0) {
                    mProgress.dismiss();
                } else {
                    setLoadListData();

                    updateList();
                }

                mLm.destroyLoader(1);
                mProgress.dismiss();
            } else {
                onError();
            }


        }

        // Dismisses the dialog and destroys loader 2, the id used by requestResult.
        public void onError() {
            CLog.i(TAG, "[RookiesDetailActivity] Error Server Casting Data");

            mProgress.dismiss();

            // The rewrite below takes effect only when onError is entered while the code is still
            // 100; the call from onSuccess happens only for other codes.
            mLm.destroyLoader(2);

            // Error

            if (mTaskError.code == 100) {
                mTaskError.code = 999;
                mTaskError.message = getResources().getString(R.string.error_404);
            }
        }
    };

    /**
     * Appends every staged row to the displayed list in order and does not clear the staging
     * buffer.
     */
    private void setLoadListData() {

        for (int i = 0; i < mLoadTalkingHistoryInfo.size(); ++i) {
            mListTalkingHistoryInfo.add(mLoadTalkingHistoryInfo.get(i));
        }

    }

    /**
     * Tells the adapter the backing list changed so the ListView rebuilds its rows, then requests
     * a redraw.
     */
    private void updateList() {

        mTalkingAdapter.notifyDataSetChanged();

        mListViewTalking.invalidate();

    }

    /**
     * Reads errCode into mTaskError; on 100 it fills the header views and appends each "list"
     * entry to mLoadTalkingHistoryInfo. A JSONException or any other exception sets code 999, and
     * rows already appended before the failure stay in the buffer.
     */
    private void parseResultList(String result) throws JSONException {

        CLog.i(TAG, "[RookiesListActivity] parse Rookie Listgggggggggggggggggggggggggg - "
                + result);

        try {
            JSONObject object = new JSONObject(result);

            mTaskError.code = object.getInt("errCode");

            if (mTaskError.code == 100) {

                JSONObject data = object.getJSONObject("data");
                JSONObject objData = data.getJSONObject("topData");


                nowPage = data.getInt("page");
                pageCnt = data.getInt("pageCnt");
                mTotalCnt = data.getInt("totalCnt");
                // The page fields are stored before any view is updated, so a later failure in
                // this block still leaves them at the new page's values.
                mLeftCnt = data.getInt("leftoverCnt");

                // Rookie thumbnail
                AQuery aq = new AQuery(getActivity());
                // Loads the thumbnail URL into imgRookieThum through AQuery.
                aq.id(imgRookieThum).image(objData.getString("listImg"), true, true, 0, 0);

                Prefs prefs = Prefs.getInstance(getActivity());

                // 캐릭터 이름 표기
                if (prefs.getLanguage() == 0)
                {
                    String name = objData.getString("nameEng");
                    txtRookieName.setText(name + getString(R.string.text_rookie_detail02_talking));
                }
                else if (prefs.getLanguage() == 1)
                {
                    txtRookieName.setText(getString(R.string.text_rookie_detail02_talking));
                    txt_tail.setText(getString(R.string.text_rookie_detail02_tail) + " " + objData.getString("nameEng"));
                }

                // talking 레벨
                txtLevel.setText(Integer.toString(objData.getInt("talkingLevel")));

                // Shows the raw counts, e.g. "30 / 60".
                txtLevelPer.setText(Integer.toString(objData.getInt("successCnt")) +
                        " / " + Integer.toString(objData.getInt("totalQuizCnt")));

                // Integer arithmetic happens before the float conversion: successCnt 30 and
                // totalQuizCnt 60 give 30 * 83 = 2490, then 2490 / 60 = 41, so the bar is set to
                // 41. A totalQuizCnt of 0 throws ArithmeticException, which the generic catch
                // turns into code 999.
                float percentage = (objData.getInt("successCnt") * 83) / (objData.getInt("totalQuizCnt"));

                mProgressLevel.setProgress((int) percentage);

                JSONArray arrHistoryRank = data.getJSONArray("list");

                // Each entry must have seq, quizNum, question and rookieNum; a missing key throws
                // and ends parsing with code 999.
                for (int i = 0; i < arrHistoryRank.length(); i++) {
                    JSONObject objHistory = (JSONObject) arrHistoryRank.getJSONObject(i);

                    RookiesData.TalkingHistoryInfo info = new RookiesData.TalkingHistoryInfo();

                    info.seq = objHistory.getInt("seq");
                    info.quizNum = objHistory.getInt("quizNum");
                    info.question = objHistory.getString("question");
                    info.rookieNum = objHistory.getInt("rookieNum");

                    mLoadTalkingHistoryInfo.add(info);
                }

                Util.googleAnalytics("Talking_History_List_" + objData.getString("nameEng"), getActivity());

            } else {
                // For a non-100 code only the message is kept; the header and the staged rows are
                // not touched.
                mTaskError.message = object.getString("errMsg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mTaskError.code = 999;
        } catch (Exception e) {
            e.printStackTrace();
            mTaskError.code = 999;
        }
    }

    /**
     * Builds and starts the first-page request: page "1", RANKING_LIST_LOAD_COUNT rows, and the
     * rookie id. The header values come from preferences and the application's stored profile.
     */
    private void requestServerData() {

        mProgress.show();
        // Resets mTaskError before the request so a stale code from an earlier response cannot be
        // read by the listener.
        mTaskError.Init();

        // Data Task Parameter 설정
        mDataTask.clearConnectData();
        DataValues connData = new DataValues();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rookie", Integer.toString(mRookieID));
        params.put("size", String.valueOf(RANKING_LIST_LOAD_COUNT));
        params.put("page", "1");
        connData.put("parmas", params);

        Prefs prefs = Prefs.getInstance(getActivity());
        String strLanguage = "";
        // Language 0 sends "kr", 1 sends "en", and any other value sends an empty lngCode.
        if (prefs.getLanguage() == 0) {
            strLanguage = "kr";
        } else if (prefs.getLanguage() == 1) {
            strLanguage = "en";
        }
        RookiesData.newMyPDInfo mPDInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();

        String url = RookiesURL.ROOKIE_TALKING_HISTORY;

        connData.put("url", url);

        CLog.i(TAG, "[RookiesDetailActivity] request Server Data - url : " + url);

        mDataTask.setHeader(true);
        mDataTask.setHeaderData("lngCode", strLanguage);
        mDataTask.setHeaderData("pdNumber", mPDInfo.pdNumber);
        mDataTask.setHeaderData("token", mPDInfo.loginToken);

        mDataTask.setConnectData(connData);

        // Starts the task bound to loader 1; its result arrives in mDataCompleteListener.
        mDataTask.forceLoad();
    }

    /**
     * Adapts the displayed history list to the ListView, with one extra bottom row for page
     * status, load-more and scroll-to-top.
     */
    public class TalkingListAdapter extends BaseAdapter {
        private Activity activity;

        private List<RookiesData.TalkingHistoryInfo> talkingItems;

        public TalkingListAdapter(Activity activity, List<RookiesData.TalkingHistoryInfo> movieItems) {
            this.activity = activity;
            this.talkingItems = movieItems;
        }

        /**
         * With no rows loaded this is 1, so only the bottom row is shown.
         */
        @Override
        public int getCount() {
            // one extra row for the bottom page bar
            return talkingItems.size() + 1;
        }

        @Override
        public Object getItem(int location) {
            // Returns null for the extra bottom row; getView and the item click listener both rely
            // on this.
            return location < talkingItems.size() ? talkingItems.get(location) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Position at or past the row count is the bottom row, 0 is the top, and positions 1
            // to 14 are normal. A row at 15 or later matches none of these and stays 0, e.g.
            // position 20 of 30 rows is typed as top; types 0 and 1 inflate the same layout.
            int nType = 0; // 0 - Top, 1 - normal, 2 - Bottom

            if (position >= talkingItems.size()) {
                nType = 2;
            } else if (position == 0) {
                nType = 0;
            } else if (position < RANKING_LIST_LOAD_COUNT) {
                nType = 1;
            }

            // A recycled view of another type has a different layout, so it is dropped and a new
            // one inflated below.
            if (convertView != null) {
                TalkingListItemHolder holder = (TalkingListItemHolder) convertView.getTag();
                if (holder.nType != nType) {
                    convertView = null;
                }
            }

            TalkingListItemHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                holder = new TalkingListItemHolder();
                holder.nType = nType;

                switch (nType) {
                    case 0: { // Top

                        convertView = inflater.inflate(R.layout.talking_history_list_item,
                                parent, false);


                        holder.textNum = (BasicTextView) convertView
                                .findViewById(R.id.talking_history_list_item_top_num);

                        holder.textQuiz = (BasicTextView) convertView
                                .findViewById(R.id.talking_history_list_item_quiz);


                        break;
                    }
                    case 1: { // Normal

                        convertView = inflater.inflate(R.layout.talking_history_list_item,
                                parent, false);


                        holder.textNum = (BasicTextView) convertView
                                .findViewById(R.id.talking_history_list_item_top_num);

                        holder.textQuiz = (BasicTextView) convertView
                                .findViewById(R.id.talking_history_list_item_quiz);

                        break;
                    }
                    case 2: { // Bottom

                        convertView = inflater.inflate(R.layout.ranking_list_item_type_04,
                                parent, false);

                        holder.layoutTop = (RelativeLayout) convertView
                                .findViewById(R.id.top_more_layout);
                        holder.layoutMore = (LinearLayout) convertView
                                .findViewById(R.id.ranking_list_item_type02_more_layout);

                        holder.textCount = (BasicTextView) convertView
                                .findViewById(R.id.ranking_list_item_type04_count);

                        holder.text_ranking_list_item_type04_count_more2 = (ImageView) convertView
                                .findViewById(R.id.text_ranking_list_item_type04_count_more2);

                        holder.text_ranking_list_item_type04_count_more = (BasicTextView) convertView
                                .findViewById(R.id.text_ranking_list_item_type04_count_more);

                        break;
                    }
                }

                // The holder is stored as the tag so later recycling can read its type and views
                // back without findViewById.
                convertView.setTag(holder);
            } else {
                holder = (TalkingListItemHolder) convertView.getTag();
            }

            RookiesData.TalkingHistoryInfo info = (RookiesData.TalkingHistoryInfo) getItem(position);

            // The bottom row has no info (getItem returned null) and no quiz views, so it must
            // skip this block.
            if (holder.nType != 2) {
                // A question longer than 28 characters gets the smaller text size, e.g. 30
                // characters gives 13 and 28 gives 14.
                if (info.question.length() > 28) {
                    holder.textQuiz.setTextSize(13);
                } else
                    holder.textQuiz.setTextSize(14);

                holder.textNum.setText(Integer.toString(info.quizNum));

                holder.textQuiz.setText(info.question);
            }

            // move more button
            switch (holder.nType) {
                case 2: // Bottom

                    // On the last page the row shows "n / n", keeps only the scroll-to-top click
                    // and hides both load-more indicators; otherwise, e.g. "1 / 3", the more area
                    // also gets the load-more click.
                    if (nowPage == pageCnt) {
                        holder.layoutMore.setVisibility(View.VISIBLE);

                        holder.textCount.setText(Integer.toString(nowPage) + " / " + Integer.toString(pageCnt));
                        holder.layoutTop.setOnClickListener(mMoveListTop);


                        holder.text_ranking_list_item_type04_count_more2.setVisibility(View.GONE);
                        holder.text_ranking_list_item_type04_count_more.setVisibility(View.GONE);
                    } else {
                        holder.layoutMore.setVisibility(View.VISIBLE);

                        holder.textCount.setText(Integer.toString(nowPage) + " / " + Integer.toString(pageCnt));

                        holder.layoutMore.setOnClickListener(mLoadMoreList);
                        holder.layoutTop.setOnClickListener(mMoveListTop);
                    }
                    break;

                default: // Normal
                    break;
            }

            return convertView;
        }
    }

    /**
     * Caches the views of one row; nType records which layout it belongs to, and only the fields
     * for that layout are set.
     */
    private class TalkingListItemHolder {
        // common
        public int nType = 0;

        // Top, Normal
        public BasicTextView textNum;
        public BasicTextView textQuiz;


        // Bottom
        public LinearLayout layoutMore;
        public BasicTextView textCount;
        public ImageView text_ranking_list_item_type04_count_more2;
        public BasicTextView text_ranking_list_item_type04_count_more;

        public RelativeLayout layoutTop;
    }

    /**
     * Looks up the header views and sets the level bar sizes from dp values 26 and 295 with
     * progress 0, so parseResultList can fill them once data arrives.
     */
    private void initControls() {
        // Level Bar
        mProgressLevel = (AnimatingProgressBar) rootView.findViewById(R.id.topRankingList);
        mProgressLevel.setInit(Util.dipToPixel(getActivity(), 26),
                Util.dipToPixel(getActivity(), 295),
                R.drawable.test);
        mProgressLevel.setProgress(0);
        mProgressLevel.setProgressBG(R.drawable.test);

        imgRookieThum = (ImageView) rootView.findViewById(R.id.iv_rookie_talking);

        txt_tail = (BasicTextView) rootView.findViewById(R.id.txt_tail);
        txtRookieName = (BasicTextView) rootView.findViewById(R.id.txt_rookie);

        txtLevel = (BasicTextView) rootView.findViewById(R.id.txt_level);
        txtLevelPer = (BasicTextView) rootView.findViewById(R.id.txt_level_per);

        BasicTextView  top_title = (BasicTextView) rootView.findViewById(R.id.top_title);
        top_title.setText("TALKING");
    }

    // 리스트 아이템 클릭 이벤트
    private AdapterView.OnItemClickListener onTalkingHistoryListItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            // getItem returns null for the bottom row, so tapping it does nothing here.
            RookiesData.TalkingHistoryInfo info = (RookiesData.TalkingHistoryInfo) mListViewTalking.getAdapter().getItem(position);

            if (info != null) {
                CLog.i(TAG, "[onTalkingHistoryListItemClickListener] onTalkingHistoryListItemClickListener" + info.seq);

                ((MainActivity) getActivity()).setmRookieID(info.rookieNum);
                ((MainActivity) getActivity()).setmQuizNum(info.seq);
                ((MainActivity) getActivity()).setmQuizTxt(info.quizNum);


                ((MainActivity) getActivity()).toggleView("talking_history_result", false);

            }

        }
    };

    private View.OnClickListener mMoveListTop = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 최상위로 이동
            mListViewTalking.setSelection(0);
        }
    };

    private View.OnClickListener mLoadMoreList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            requestResult();

        }
    };

    /**
     * Requests the page after nowPage on loader 2, e.g. nowPage 1 requests "2". Clearing the
     * staging buffer first keeps earlier rows from being appended twice.
     */
    public void requestResult() {
        moreYN = true;

        mLoadTalkingHistoryInfo.clear();


        mResultTask = new DataTask(getActivity());

        mResultCallbacks = new DataCallbacks(mResultTask, mResultCompleteListener);
        // Loader 2 is bound to new callbacks and a new task on each call, so each load-more
        // request uses fresh task state.
        mLm.restartLoader(2, null, mResultCallbacks);


        mProgress.show();
        mTaskError.Init();

        // Data Task Parameter 설정
        mResultTask.clearConnectData();
        DataValues connData = new DataValues();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("rookie", Integer.toString(mRookieID));

        params.put("size", String.valueOf(RANKING_LIST_LOAD_COUNT));
        // nowPage comes from the latest successful parse; it changes only when a response parses,
        // so a failed request leaves the same page to be asked for again.
        params.put("page", String.valueOf(nowPage + 1));

        connData.put("parmas", params);

        Prefs prefs = Prefs.getInstance(getActivity());
        String strLanguage = "";
        if (prefs.getLanguage() == 0) {
            strLanguage = "kr";
        } else if (prefs.getLanguage() == 1) {
            strLanguage = "en";
        }
        RookiesData.newMyPDInfo mPDInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();

        String url = RookiesURL.ROOKIE_TALKING_HISTORY;

        connData.put("url", url);

        CLog.i(TAG, "[RookiesDetailActivity] request Server Data - url : " + url);

        mResultTask.setHeader(true);
        mResultTask.setHeaderData("lngCode", strLanguage);
        mResultTask.setHeaderData("pdNumber", mPDInfo.pdNumber);
        mResultTask.setHeaderData("token", mPDInfo.loginToken);

        mResultTask.setConnectData(connData);

        // Starts the task; its result arrives in mResultCompleteListener.
        mResultTask.forceLoad();
    }

}
