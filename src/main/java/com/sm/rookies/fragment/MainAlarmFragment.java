/*
 * Shows the user's notification feed. alarmInfo requests the list from MAIN_ALARM_LIST_URL and
 * flattens the five JSON arrays in the response into listSort, one string map per entry, tagged
 * under "obj". It then sorts the maps by fullDate in reverse order. Two spinners set _filter1 and
 * _filter2 and call alarmInfo again, and the list and delete requests both run through loader id 0
 * of the activity's LoaderManager. MotionArrayAdapter draws each map by its obj tag and groupType,
 * and its click handlers hand navigation to MainActivity, ArchiveDetailActivity or IdCardDialog. A
 * left swipe or an image tap slides a row open to expose a delete button; layoutList and isSwipe
 * track open rows so a scroll or the next open closes them first.
 */
package com.sm.rookies.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.sm.rookies.R;
import com.sm.rookies.activity.ArchiveDetailActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.IdCardDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.OnSwipeTouchListener;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainAlarmFragment extends Fragment {

    /**
     * Log tag, used by the delete request's completion log.
     */
    private final String TAG = MainAlarmFragment.class.getSimpleName();
    /**
     * Root of the inflated fragment_alarm_info layout; initControls finds every view through it,
     * and IdCardDialog takes its context.
     */
    View rootView;

    // 알림 목록 요청 필터
    private String _filter1 = "All";
    /**
     * Sent as filter2. An empty value means no rookie is chosen, which is also what position 0 of
     * the second spinner maps back to; _filter1 starts at "All" and later holds a label from the
     * alarm_spinner array.
     */
    private String _filter2 = "";

    /**
     * mSpinnerAlign sets _filter1 from the R.array.alarm_spinner labels; mSpinnerAlign2 sets
     * _filter2 from the rookie names.
     */
    Spinner mSpinnerAlign, mSpinnerAlign2;
    private AlignAdapter mAdapterAlign;
    private AlignAdapter2 mAdapterAlign2;
    /**
     * Backing lists for the two spinners, read by position in their listeners; mArrayAlignList2
     * holds the label "Rookies" ahead of the names.
     */
    public ArrayList<String> mArrayAlignList;
    public ArrayList<String> mArrayAlignList2;
    /**
     * The activity's LoaderManager, not the fragment's own, so loader id 0 used below lives in the
     * activity's id space.
     */
    private LoaderManager mLm;
    CustomProgressDialog mProgress;
    /**
     * PD info taken from ApplicationMain at view creation; it supplies the pdNumber and token
     * headers and the rookie names for the second spinner.
     */
    private RookiesData.newMyPDInfo mPdInfo;
    /**
     * Rows of the current list, one map per notification with every value kept as a string. Each
     * successful list response clears and refills it, and the row adapter reads its rows from here
     * by position.
     */
    ArrayList<HashMap<String, String>>  listSort = new ArrayList<HashMap<String, String>>();

    private ListView lv;
    /**
     * Replaced by a new instance on every parsed response; the first instance has no rows, so the
     * list stays empty until data arrives.
     */
    private MotionArrayAdapter adapter;

    /**
     * Set while a delete request is pending and cleared only when that delete returns errCode 100.
     */
    private boolean mIsLoading = false;
    /**
     * True while a row is slid open or sliding back; row clicks then close open rows instead of
     * navigating.
     */
    public boolean isSwipe=false;

    /**
     * Row foregrounds slid left to show their delete button, kept so mainListClose can slide them
     * back; emptied on every close.
     */
    private ArrayList<RelativeLayout> layoutList = new ArrayList<RelativeLayout>();

    /**
     * Shared click handler for the back and menu buttons, built in initListeners.
     */
    View.OnClickListener relativeLayoutClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_alarm_info,
                container, false);

        // Reports this screen to analytics under the "Notification" name.
        Util.googleAnalytics("Notification", getActivity());

        // Stores ALARM_TOUCH as "Y" in the user preferences each time this view is created.
        SharedPref.setUserInfo("ALARM_TOUCH", "Y", getActivity());
        mLm = getActivity().getSupportLoaderManager();
        // One progress dialog, shared by the list request and the delete request.
        mProgress = CustomProgressDialog.CreateProgress(getActivity());
        mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
        // Must run before initControls, which attaches relativeLayoutClickListener to the back and
        // menu buttons; run afterwards, the buttons would get null and no click handler.
        initListeners();
        // Follows the PD lookup above because it reads mPdInfo's rookie list to fill the second
        // spinner.
        initControls();
        // The first request uses the field defaults: filter1 "All" and an empty filter2.
        alarmInfo();
        return rootView;
    }

    /**
     * Xml의 각 View들의 속성을 세팅한다.
     */
    private void initControls() {
        BasicTextView title = (BasicTextView)rootView.findViewById(R.id.title_center_tv);
        title.setText("NOTIFICATION");

        UButton backBtn = (UButton)rootView.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(relativeLayoutClickListener);
        UButton menuBtn = (UButton)rootView.findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(relativeLayoutClickListener);

        lv = (ListView) rootView.findViewById(R.id.main_list_lv);

        // The layout id here only goes to ArrayAdapter's constructor; getView inflates
        // list_alarm_item itself.
        adapter = new MotionArrayAdapter(getActivity(), R.layout.list_alarm_item, new ArrayList<HashMap<String,String>>());
        lv.setAdapter(adapter);

        mArrayAlignList = new ArrayList<String>();
        // The first spinner's labels come from R.array.alarm_spinner in order, and each label is
        // also the exact value sent as filter1.
        String [] company = getResources().getStringArray(R.array.alarm_spinner);
        for(int i = 0; i<company.length; i++) {
            mArrayAlignList.add(company[i]);
        }

        mAdapterAlign = new AlignAdapter(getActivity(), mArrayAlignList);

        // rookies : 내가 담당하고 있는 rookieName 을 title 로 갖는다.
        mArrayAlignList2 = new ArrayList<String>();

        // Entry 0 is a placeholder meaning no rookie. Entries 1..n are the English names of the
        // PD's rookies in list order, so three rookies give four spinner entries.
        mArrayAlignList2.add("Rookies");
        for(int i = 0; i < mPdInfo.arrNewMyRookieInfoList.size(); i++) {
            RookiesData.PdRookieListInfo info = mPdInfo.arrNewMyRookieInfoList.get(i);
            mArrayAlignList2.add(info.nameEng);
        }


        // Shows entry 0 as "Rookies" when closed and as "All" in its drop-down.
        mAdapterAlign2 = new AlignAdapter2(getActivity(), mArrayAlignList2);

        mSpinnerAlign = (Spinner) rootView.findViewById(R.id.main_align_align);
        mSpinnerAlign.setAdapter(mAdapterAlign);
        // A Spinner reports its initial selection once laid out. That choice is already the
        // filter, so the listener sends no second request for it.
        mSpinnerAlign.setOnItemSelectedListener(mAlignItemSelectedListener);

        mSpinnerAlign2 = (Spinner) rootView.findViewById(R.id.main_align_align2);
        mSpinnerAlign2.setAdapter(mAdapterAlign2);
        mSpinnerAlign2.setOnItemSelectedListener(mAlignItemSelectedListener2);
        // Stays disabled until a choice is made in the first spinner.
        mSpinnerAlign2.setEnabled(false);


        // Every scroll state change, including the start of a drag or fling, slides all open rows
        // back through mainListClose.
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mainListClose();

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
    }


    /**
     * 내가 담당하고 있는 rookie별 notice 데이터를 요청한다.
     */
    private void alarmInfo() {
        // The callback dismisses this dialog whether the result is null, parsed or fails to parse.
        mProgress.show();
        DataTask addTask = new DataTask(getActivity());

        Prefs prefs = Prefs.getInstance(getActivity());
        String strLanguage = "";
        // Maps the saved language index to the lngCode header: 0 gives "kr", 1 gives "en", and any
        // other index leaves the header an empty string.
        if (prefs.getLanguage() == 0) {
            strLanguage = "kr";
        } else if (prefs.getLanguage() == 1) {
            strLanguage = "en";
        }

        // Request description for DataTask: the endpoint under "url" and both current filter
        // values in the parameter map.
        DataValues connValues = new DataValues();
        connValues.put("url", RookiesURL.MAIN_ALARM_LIST_URL);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("filter1", _filter1);
        params.put("filter2", _filter2);
        connValues.put("parmas", params);

        // The headers carry the pdNumber and loginToken captured from the PD info in onCreateView,
        // plus the language code.
        addTask.setHeader(true);
        addTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
        addTask.setHeaderData("lngCode", strLanguage);
        addTask.setHeaderData("token", mPdInfo.loginToken);
        addTask.setConnectData(connValues);
        // The listener runs when the task completes; result may be null, and that case is handled
        // separately below.
        DataCallbacks callBack = new DataCallbacks(addTask, new DataCallbacks.OnCompleteListener() {
            @Override
            public void onSuccess(int callbackIndex, String result) throws JSONException {
                CLog.d("------------", "result " + callbackIndex + " : " + result);

                // A null result only dismisses the progress dialog; listSort, the adapter and the
                // rows on screen stay as they were.
                if(result != null) {
                    try {
                    // The value under "data" is read as a string and parsed again to reach the
                    // five arrays.
                    JSONObject rst_obj = new JSONObject(result);

                    String object_arr = rst_obj.getString("data");
                    JSONObject arr_obj = new JSONObject(object_arr);

                    // All five arrays must be present. getJSONArray throws JSONException for a
                    // missing key, which skips everything after it, including the clear below, so
                    // the previous rows remain in listSort.
                    JSONArray objArrRookies = arr_obj.getJSONArray("rookies");
                    JSONArray objArrTalking = arr_obj.getJSONArray("talking");
                    JSONArray objArrTraining = arr_obj.getJSONArray("training");
                    JSONArray objArrNotice = arr_obj.getJSONArray("notice");
                    JSONArray objArrReply = arr_obj.getJSONArray("reply");

                    // Cleared in place rather than replaced, because the adapter built from the
                    // previous response holds this same list object.
                    listSort.clear();

                    // Notice entries carry no rookie fields. The server's thumbnail is stored
                    // under the lowercase key "mainimg", which badge rows read, unlike the
                    // "mainImg" key of the other kinds; every key read here must exist or
                    // getString throws.
                    for(int i = 0; i < objArrNotice.length(); i++) {
                        JSONObject obj = objArrNotice.getJSONObject(i);
                        HashMap<String, String> data = new HashMap<String, String>();

                        // The obj tag selects the drawing branch in getView and the tab prefix in
                        // requestListDelete.
                        data.put("obj", "notice");
                        data.put("seq", obj.getString("seq"));
                        data.put("day", obj.getString("day"));
                        data.put("setDate", obj.getString("setDate"));
                        data.put("setTime", obj.getString("setTime"));
                        data.put("groupType", obj.getString("groupType"));
                        data.put("description", obj.getString("description"));
                        data.put("mainimg", obj.getString("thumbnail"));
                        data.put("title", obj.getString("title"));
                        data.put("rewardPoint", obj.getString("rewardPoint"));
                        data.put("fullDate", obj.getString("fullDate"));
                        listSort.add(data);
                    }

                    // Rookie entries keep rookieNum and nameEng, which the row click hands to
                    // MainActivity.
                    for(int i = 0; i < objArrRookies.length(); i++) {
                        JSONObject obj = objArrRookies.getJSONObject(i);
                        HashMap<String, String> data = new HashMap<String, String>();

                        data.put("obj", "rookies");
                        data.put("seq", obj.getString("seq"));
                        data.put("rookieNum", obj.getString("rookieNum"));
                        data.put("nameEng", obj.getString("nameEng"));
                        data.put("day", obj.getString("day"));
                        data.put("setDate", obj.getString("setDate"));
                        data.put("setTime", obj.getString("setTime"));
                        data.put("mainImg", obj.getString("mainImg"));
                        data.put("groupType", obj.getString("groupType"));
                        data.put("fullDate", obj.getString("fullDate"));
                        listSort.add(data);
                    }

                    // Talking entries add the archive fields used to open ArchiveDetailActivity,
                    // plus the addExp and rewardPoint values shown on groupType S rows.
                    for(int i = 0; i < objArrTalking.length(); i++) {
                        JSONObject obj = objArrTalking.getJSONObject(i);
                        HashMap<String, String> data = new HashMap<String, String>();

                        data.put("obj", "talking");
                        data.put("seq", obj.getString("seq"));
                        data.put("rookieNum", obj.getString("rookieNum"));
                        data.put("nameEng", obj.getString("nameEng"));
                        data.put("day", obj.getString("day"));
                        data.put("setDate", obj.getString("setDate"));
                        data.put("setTime", obj.getString("setTime"));
                        data.put("mainImg", obj.getString("mainImg"));
                        data.put("groupType", obj.getString("groupType"));
                        data.put("thumbnail", obj.getString("thumbnail"));
                        data.put("archiveUrl", obj.getString("archiveUrl"));
                        data.put("archiveType", obj.getString("archiveType"));
                        data.put("title", obj.getString("title"));
                        data.put("addExp", obj.getString("addExp"));
                        data.put("rewardPoint", obj.getString("rewardPoint"));
                        data.put("fullDate", obj.getString("fullDate"));
                        listSort.add(data);
                    }

                    // Training entries add scheduleData, which the U, X and E messages embed and S
                    // rows show in brackets.
                    for(int i = 0; i < objArrTraining.length(); i++) {
                        JSONObject obj = objArrTraining.getJSONObject(i);
                        HashMap<String, String> data = new HashMap<String, String>();

                        data.put("obj", "training");
                        data.put("seq", obj.getString("seq"));
                        data.put("rookieNum", obj.getString("rookieNum"));
                        data.put("nameEng", obj.getString("nameEng"));
                        data.put("day", obj.getString("day"));
                        data.put("setDate", obj.getString("setDate"));
                        data.put("setTime", obj.getString("setTime"));
                        data.put("mainImg", obj.getString("mainImg"));
                        data.put("groupType", obj.getString("groupType"));
                        data.put("thumbnail", obj.getString("thumbnail"));
                        data.put("archiveUrl", obj.getString("archiveUrl"));
                        data.put("archiveType", obj.getString("archiveType"));
                        data.put("title", obj.getString("title"));
                        data.put("addExp", obj.getString("addExp"));
                        data.put("rewardPoint", obj.getString("rewardPoint"));
                        data.put("scheduleData", obj.getString("scheduleData"));
                        data.put("fullDate", obj.getString("fullDate"));
                        listSort.add(data);
                    }

                    // Reply entries have no archive or reward fields; getView shows their title as
                    // plain text.
                    for(int i = 0; i < objArrReply.length(); i++) {
                        JSONObject obj = objArrReply.getJSONObject(i);
                        HashMap<String, String> data = new HashMap<String, String>();

                        data.put("obj", "reply");
                        data.put("seq", obj.getString("seq"));
                        data.put("rookieNum", obj.getString("rookieNum"));
                        data.put("nameEng", obj.getString("nameEng"));
                        data.put("day", obj.getString("day"));
                        data.put("setDate", obj.getString("setDate"));
                        data.put("setTime", obj.getString("setTime"));
                        data.put("mainImg", obj.getString("mainImg"));
                        data.put("title", obj.getString("title")); // title에는 내용이 들어감
                        data.put("fullDate", obj.getString("fullDate"));
                        data.put("groupType", obj.getString("groupType"));
                        listSort.add(data);
                    }

                    // Sorts on fullDate by plain String comparison, reversed, so given "B" and "A"
                    // the "B" row comes first. This matches time order only if fullDate arrives in
                    // a fixed-width, most-significant-first form. Every map built above has
                    // fullDate, so the comparator never meets a missing key.
                    MapComparator comp = new MapComparator( "fullDate");
                    // Collections.sort is stable, so entries with equal fullDate keep their build
                    // order: notice, rookies, talking, training, reply.
                    Collections.sort(listSort, Collections.reverseOrder(comp));

                    // A fresh adapter over listSort replaces the previous one, so the ListView
                    // rebinds every visible row from the new data.
                    adapter = new MotionArrayAdapter(getActivity(), R.layout.list_alarm_item, listSort);
                    lv.setAdapter(adapter);
                    adapter.notifyDataSetInvalidated();


                    } finally {
                        // Runs whether parsing succeeded or threw: loader 0 is released and the
                        // dialog closed before any JSONException leaves onSuccess.
                        mLm.destroyLoader(0);
                        mProgress.dismiss();
                    }
                }
                else {
                    mProgress.dismiss();
                }
            }
        });

        // Id 0 is also used by requestListDelete, so the list and delete requests share one loader
        // slot; forceLoad then starts the task wrapped by the callbacks.
        mLm.restartLoader(0, null, callBack);
        addTask.forceLoad();
    }


    /**
     * 알림 리스트 항목 삭제
     * @param selSeq
     * @param obj
     * @param selType
     */
    private void requestListDelete(String selSeq, String obj, String selType) {
        // Builds the tab value from obj and groupType. For example, obj "talking" with groupType
        // "L" sends "talking_l", and obj "rookies" with anything but "C" sends "rookies_u".
        // Combinations that match nothing, such as reply with a groupType other than U, leave tab
        // an empty string.
        String tabString = "";

        // obj, selType 으로 tab 결정
        if (obj.equals("talking")) {
            if (selType.equals("F")) {
                tabString = "talking_f";
            } else if (selType.equals("L")) {
                tabString = "talking_l";
            } else if (selType.equals("S")) {
                tabString = "talking_s";
            } else if (selType.equals("K")) {
                tabString = "talking_k";
            }
        } else if (obj.equals("rookies")) {
            if (selType.equals("C")) {
                tabString = "rookies_c";
            } else { // U
                tabString = "rookies_u";
            }
        } else if (obj.equals("training")) {
            if (selType.equals("U")) {
                tabString = "training_u";
            } else if (selType.equals("X")) {
                tabString = "training_x";
            } else if (selType.equals("S")) {
                tabString = "training_s";
            } else if (selType.equals("E")) {
                tabString = "training_e";
            }
        } else if (obj.equals("reply")) {
            if (selType.equals("U")) {
                tabString = "reply_u";
            }
        }

        mProgress.show();
        // Set before sending and reset only by an errCode 100 reply.
        mIsLoading = true;

        Prefs prefs = Prefs.getInstance(getActivity());

        DataTask addTask = new DataTask(getActivity());
        DataValues connValues = new DataValues();
        connValues.put("url", RookiesURL.MAIN_LIST_DELETE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tab", tabString);
        params.put("seq", selSeq);
        connValues.put("parmas", params);

        addTask.setHeader(true);
        addTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
        // Unlike alarmInfo, this request takes its language header from Util.languageStr.
        addTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
        addTask.setHeaderData("token", mPdInfo.loginToken);
        addTask.setConnectData(connValues);
        // The callback receives the delete response; success is read from its errCode field.
        DataCallbacks callBack = new DataCallbacks(addTask, new DataCallbacks.OnCompleteListener() {

            @Override
            public void onSuccess(int callbackIndex, String result) throws JSONException {
                CLog.d(TAG, "[MainViewFragment] Data Delete Complete : " + result);

                // Loader and dialog are released before parsing, so a JSONException from the body
                // leaves no dialog on screen.
                mLm.destroyLoader(0);
                mProgress.dismiss();

                JSONObject result_obj = new JSONObject(result);
                int rstCode = result_obj.getInt("errCode");
                // Only errCode 100 counts as deleted: the toast shows, both flags clear, and the
                // list is fetched again with the current filters, which drops the row. Any other
                // code changes nothing on screen and leaves the row slid open.
                if (rstCode == 100) {
                    Toast.makeText(getActivity(), getString(R.string.delete_complete), Toast.LENGTH_SHORT).show();
                    mIsLoading = false;
                    isSwipe = false;
                    mProgress.dismiss();
                    alarmInfo();
                }
            }
        });
        // Same loader id as the list request; a reload started on success reuses it after
        // destroyLoader above.
        mLm.restartLoader(0, null, callBack);
        addTask.forceLoad();
    }
    /**
     * Orders maps by the String stored under one key. A map lacking the key yields null and a
     * NullPointerException, so it suits only lists where every map carries the key.
     */
    class MapComparator implements Comparator<HashMap<String,String>> {
        private final String key;

        public MapComparator(String key) {
            this.key = key;
        }

        public int compare(HashMap<String,String> first,
                HashMap<String,String> second) {
            int result = first.get(key).compareTo(second.get(key));
            return result;
        }
    }

    /**
     * Adapter for the rookie spinner. The closed view shows each stored label, while the drop-down
     * shows the entry "Rookies" as "All", so the placeholder reads "Rookies" once chosen and "All"
     * in the open list.
     */
    private class AlignAdapter2 extends ArrayAdapter<String> {

        private Context mContext = null;
        private LayoutInflater inflater = null;
        private ArrayList<String> infoList = null;

        public AlignAdapter2(Context c, ArrayList<String> arrays) {
            super(c, R.layout.spinner_item, arrays);
            mContext = c;
            inflater = LayoutInflater.from(c);
            infoList = arrays;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as given; only a missing one is inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spinner_item, parent, false);
            }

            BasicTextView tv = (BasicTextView)convertView.findViewById(R.id.item_list_tv);
            tv.setText(infoList.get(position));

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spinner_item_popup, parent, false);
            }

            BasicTextView tv = (BasicTextView)convertView.findViewById(R.id.item_popup_tv);
            // Matching is by text, so any rookie whose English name is exactly "Rookies" would
            // also be listed as "All".
            if(infoList.get(position).equals("Rookies")){
                tv.setText("All");
            }else{
                tv.setText(infoList.get(position));
            }


            return convertView;
        }
    }

    /**
     * Adapter for the filter spinner; both the closed view and the drop-down show each label
     * unchanged, using spinner_item and spinner_item_popup.
     */
    private class AlignAdapter extends ArrayAdapter<String> {

        private Context mContext = null;
        private LayoutInflater inflater = null;
        private ArrayList<String> infoList = null;

        public AlignAdapter(Context c, ArrayList<String> arrays) {
            super(c, R.layout.spinner_item, arrays);
            mContext = c;
            inflater = LayoutInflater.from(c);
            infoList = arrays;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spinner_item, parent, false);
            }

            BasicTextView tv = (BasicTextView)convertView.findViewById(R.id.item_list_tv);
            tv.setText(infoList.get(position));

            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.spinner_item_popup, parent, false);
            }

            BasicTextView tv = (BasicTextView)convertView.findViewById(R.id.item_popup_tv);
            tv.setText(infoList.get(position));

            return convertView;
        }
    }

    // Align Spinner Selected Listener
    private AdapterView.OnItemSelectedListener mAlignItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        // Only a label that differs from _filter1 triggers work, so picking the current filter
        // again sends nothing. Whether the spinner's first selection callback sends a request
        // depends on whether the first alarm_spinner label equals "All", the starting value.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Skipped when the choice is already the filter, as in the spinner's initial callback.
            if(!mArrayAlignList.get(position).equals(_filter1)) {
                // The label itself becomes filter1, and the list reloads with filter2 unchanged.
                _filter1 = mArrayAlignList.get(position);
                alarmInfo();

                // The rookie filter becomes usable after the first spinner's first choice.
                mSpinnerAlign2.setEnabled(true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    // Align Spinner2 Selected Listener
    private AdapterView.OnItemSelectedListener mAlignItemSelectedListener2 = new AdapterView.OnItemSelectedListener() {
        // Position 0 stands for no rookie and compares as an empty string, which is also
        // _filter2's starting value, so a first selection callback at position 0 sends no request.
        // Picking position 2, for example, sends the name of the second rookie in
        // arrNewMyRookieInfoList.
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if(!(position == 0 ? "" : mArrayAlignList2.get(position)).equals(_filter2)) {
                if (position == 0) {
                    _filter2 = "";
                }else{
                    _filter2 = mArrayAlignList2.get(position);
                }

                // Reloads with filter1 unchanged.
                alarmInfo();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };



    /**
     * Cached child views of one list_alarm_item row, stored as the row's tag so a recycled row
     * skips the findViewById calls.
     */
    private class ViewHolder {
        ImageView mainImg;
        BasicTextView date;
        BasicTextView day;
        BasicTextView content;
        BasicTextView time;
        /**
         * Shows the bracketed scheduleData on training S rows; it is hidden on every other row.
         */
        BasicTextView time2;
        RelativeLayout deleteLayout;
        RelativeLayout layoutMainFeed;
        UButton deleteBtn;
        LinearLayout cookieImg;
        BasicTextView cookieTxt;
        LinearLayout expImg;
        BasicTextView expTxt;
        ImageView vodImg;
    }

    /**
     * 알림 리스트를 보여줄 때 사용한다.
     *
     */
    public class MotionArrayAdapter extends ArrayAdapter<HashMap<String, String>> {
        /**
         * Points at the holder of the row bound last. Each getView call reassigns it before use,
         * and the click handlers capture its views into final locals instead of reading this field
         * later.
         */
        public ViewHolder holder;
        private LayoutInflater vi;
        /**
         * Receives the list given to the constructor, while getView reads rows from the fragment's
         * listSort; alarmInfo passes listSort, so after a load both name the same list.
         */
        private ArrayList<HashMap<String, String>> _array = new ArrayList<HashMap<String,String>>();


        public MotionArrayAdapter(Context context, int textViewResourceId, ArrayList<HashMap<String,String>> p_array) {
            super(context, textViewResourceId, p_array);
            _array = p_array;
            vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Binds one row: reads listSort at the position, resets the optional parts, then fills
         * text, icons and click handlers by the row's obj tag and groupType. Any exception while
         * binding is printed, and the partly bound view is still returned.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                v = vi.inflate(R.layout.list_alarm_item, parent, false);
                // Row clicks play no click sound.
                v.setSoundEffectsEnabled(false);
                holder = new ViewHolder();
                holder.mainImg = (ImageView)v.findViewById(R.id.alarm_main_img);
                holder.date = (BasicTextView)v.findViewById(R.id.alarmList_tv_date);
                holder.day = (BasicTextView)v.findViewById(R.id.alarmList_tv_day);
                holder.content = (BasicTextView)v.findViewById(R.id.alarmList_tv_content);
                holder.time = (BasicTextView)v.findViewById(R.id.alarmList_tv_time);
                holder.deleteLayout = (RelativeLayout)v.findViewById(R.id.delete_layout);
                holder.layoutMainFeed = (RelativeLayout)v.findViewById(R.id.layout_main_feed);
                holder.deleteBtn = (UButton)v.findViewById(R.id.delete_btn);
                holder.cookieImg = (LinearLayout)v.findViewById(R.id.alarm_cookie_img);
                holder.cookieTxt = (BasicTextView)v.findViewById(R.id.cookie_score);
                holder.vodImg = (ImageView) v.findViewById(R.id.alarm_vod_img);
                holder.expImg = (LinearLayout) v.findViewById(R.id.alarm_exp_img);
                holder.expTxt = (BasicTextView) v.findViewById(R.id.alarm_exp_tv);
                holder.time2 = (BasicTextView) v.findViewById(R.id.alarm_delete_time);
                v.setTag(holder);

            } else {
                holder = (ViewHolder)v.getTag();
            }

            try {
                final HashMap<String, String> arrInfo = listSort.get(position);
                final RelativeLayout rowDeleteLayout = holder.deleteLayout;
                // AQuery loads the remote images into mainImg, with memory and file caching
                // enabled in the options below.
                AQuery aq = new AQuery(getActivity());

                ImageOptions options = new ImageOptions();
                options.memCache = true;
                options.fileCache = true;

                // Recycled rows may still show icons, counters, time2 or the talking background
                // from an earlier row, so every optional part is hidden and the default background
                // restored before a branch shows what this row needs.
                holder.cookieImg.setVisibility(View.GONE);
                holder.cookieTxt.setVisibility(View.GONE);
                holder.vodImg.setVisibility(View.GONE);
                holder.expImg.setVisibility(View.GONE);
                holder.expTxt.setVisibility(View.GONE);
                holder.time2.setVisibility(View.GONE);
                holder.layoutMainFeed.setBackgroundResource(R.drawable.alarm_box_rookies);

                // rookies rows: groupType C uses the alarm_rookies text and any other value the
                // alarm_rookies_bg text, each with nameEng inserted in bold purple.
                if(arrInfo.get("obj").equals("rookies")) {
                    aq.id(holder.mainImg).image(arrInfo.get("mainImg"), options);
                    // Dashes in setDate become dots, so "a-b-c" is shown as "a.b.c".
                    holder.date.setText(arrInfo.get("setDate").replace("-", "."));

                    Resources res = getResources();
                    if (arrInfo.get("groupType").equals("C")) {
                        // The resource's line breaks become <br/> because Html.fromHtml treats a
                        // raw newline as white space; the %s then receives the styled name.
                        String input = String.format(res.getString(R.string.alarm_rookies).replace("\n", "<br/>"),
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("nameEng")
                                        + "</strong></font>");
                        holder.content.setText(Html.fromHtml(input));
                    } else {
                        String input = String.format(res.getString(R.string.alarm_rookies_bg).replace("\n", "<br/>"),
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("nameEng")
                                        + "</strong></font>");
                        holder.content.setText(Html.fromHtml(input));
                    }
                    // day is cleared on every row kind, so a recycled row never keeps an earlier
                    // day text.
                    holder.day.setText("");
                    holder.time.setText(arrInfo.get("setTime"));


                    // List Item Click Listener
                    // groupType C 이면 archive, 그 외에는 rookie gallery 로 이동한다.
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // While any row is open, a click only closes the open rows; a row
                            // whose own delete layout is visible ignores clicks. Otherwise
                            // groupType C opens the archive for rookieNum and any other value
                            // opens that rookie's gallery marked as one of the user's rookies.
                            if(isSwipe) {
                                mainListClose();
                            }
                            else {
                                if (rowDeleteLayout.getVisibility() != View.VISIBLE) {
                                    if (arrInfo.get("groupType").equals("C")) {
                                        ((MainActivity) getActivity()).setmRookieID(Integer.parseInt(arrInfo.get("rookieNum")));
                                        ((MainActivity) getActivity()).setrookieName(arrInfo.get("nameEng"));
                                        ((MainActivity) getActivity()).toggleView("archive", false);
                                    } else {
                                        ((MainActivity) getActivity()).setmRookieID(Integer.parseInt(arrInfo.get("rookieNum")));
                                        ((MainActivity) getActivity()).setrookieName(arrInfo.get("nameEng"));
                                        ((MainActivity) getActivity()).isMyRookie = true;
                                        ((MainActivity) getActivity()).toggleView("rookie_gallery", false);
                                    }
                                }
                            }
                        }
                    });

                } else if (arrInfo.get("obj").equals("talking")) {
                    // talking rows: F, L and S load the rookie image, while K uses a local icon
                    // and the short-document badge; an unmatched groupType leaves the message
                    // empty.
                    holder.date.setText(arrInfo.get("setDate").replace("-", "."));
                    holder.time.setText(arrInfo.get("setTime"));

                    Resources res = getResources();
                    String input = "";
                    if (arrInfo.get("groupType").equals("F")) {
                        aq.id(holder.mainImg).image(arrInfo.get("mainImg"), options);

                        input = String.format(res.getString(R.string.alarm_talking_facebook).replace("\n", "<br/>"),
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("nameEng")
                                        + "</strong></font>",
                                "<font color = '#a33ed5'><strong>",
                                "</strong></font>");

                    } else if (arrInfo.get("groupType").equals("L")) {
                        aq.id(holder.mainImg).image(arrInfo.get("mainImg"), options);
                        holder.layoutMainFeed.setBackgroundResource(R.drawable.alarm_box_talking);

                        // The badge follows archiveType: PH gives the photo icon, VO the video
                        // icon, and any other value the VOD icon.
                        if(arrInfo.get("archiveType").equals("PH")) {
                            holder.vodImg.setBackgroundResource(R.drawable.button_photovod_photoact);
                        }else if(arrInfo.get("archiveType").equals("VO")) {
                            holder.vodImg.setBackgroundResource(R.drawable.button_photovod_video);
                        }
                        else{
                            holder.vodImg.setBackgroundResource(R.drawable.button_photovod_vod);
                        }
                        holder.vodImg.setVisibility(View.VISIBLE);

                        // alarm_talking_live receives three values: the styled name and one
                        // opening and closing tag pair.
                        input = String.format(res.getString(R.string.alarm_talking_live).replace("\n", "<br/>"),
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("nameEng")
                                        + "</strong></font>",
                                "<font color = '#a33ed5'><strong>",
                                "</strong></font>");

                    } else if (arrInfo.get("groupType").equals("S")) {
                        aq.id(holder.mainImg).image(arrInfo.get("mainImg"), options);
                        holder.layoutMainFeed.setBackgroundResource(R.drawable.alarm_box_talking);
                        // S rows show both counters with a leading plus, so addExp "5" is shown as
                        // "+5". The same values also go into the message with their own styling,
                        // nine format arguments in all.
                        holder.cookieImg.setVisibility(View.VISIBLE);
                        holder.expImg.setVisibility(View.VISIBLE);
                        holder.cookieTxt.setVisibility(View.VISIBLE);
                        holder.expTxt.setVisibility(View.VISIBLE);
                        holder.expTxt.setText("+"+arrInfo.get("addExp"));
                        holder.cookieTxt.setText("+" + arrInfo.get("rewardPoint"));

                        input = String.format(res.getString(R.string.alarm_talking_solo).replace("\n", "<br/>"),
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("nameEng")
                                        + "</strong></font>",
                                "<font color = '#a33ed5'><strong>",
                                "</strong></font>",
                                "<font color = '#a33ed5'><strong>+",
                                arrInfo.get("addExp"),
                                "</strong></font>",
                                "<font color = '#a33ed5'><strong>+",
                                arrInfo.get("rewardPoint"),
                                "</strong></font>");

                    } else if (arrInfo.get("groupType").equals("K")) {
                        // K rows show the local talking icon and the short-document badge, and
                        // their message gets only a tag pair, no name.
                        holder.layoutMainFeed.setBackgroundResource(R.drawable.alarm_box_talking);
                        holder.vodImg.setImageResource(R.drawable.button_photovod_shortdoc);
                        holder.vodImg.setVisibility(View.VISIBLE);
                        holder.mainImg.setImageResource(R.drawable.talking_icon);
                        input = String.format(res.getString(R.string.alarm_talking_konect).replace("\n", "<br/>"),
                                "<font color = '#a33ed5'><strong>",
                                "</strong></font>");
                        holder.content.setText(Html.fromHtml(input));

                    }
                    // Sets the message for every talking branch, so an unmatched groupType shows
                    // empty text.
                    holder.content.setText(Html.fromHtml(input));
                    holder.day.setText("");
                    // List Item Click Listener
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // L rows open ArchiveDetailActivity with imgYN true only for
                            // archiveType PH and archiveUrl passed as both contentsURL and
                            // videoURL; K rows switch MainActivity to the talking view; F and S
                            // rows do nothing on click.
                            if(isSwipe) {
                                mainListClose();
                            }
                            else {
                                if (rowDeleteLayout.getVisibility() != View.VISIBLE) {
                                    if (arrInfo.get("groupType").equals("L")) {
                                        boolean imgYN;
                                        if(arrInfo.get("archiveType").equals("PH")) {
                                            imgYN = true;
                                        }else{
                                            imgYN = false;
                                        }
                                        Intent videoIntent = new Intent(getActivity(),
                                                ArchiveDetailActivity.class);
                                        videoIntent.putExtra("title", arrInfo.get("title"));
                                        videoIntent.putExtra("date", arrInfo.get("setDate"));
                                        videoIntent.putExtra("imgYN",imgYN);
                                        videoIntent.putExtra("desc", "");
                                        videoIntent.putExtra("rookieNum", arrInfo.get("rookieNum"));
                                        videoIntent.putExtra("contentsURL", arrInfo.get("archiveUrl"));
                                        videoIntent.putExtra("videoURL", arrInfo.get("archiveUrl"));
                                        videoIntent.putExtra("type",arrInfo.get("archiveType"));
                                        getActivity().startActivity(videoIntent);
                                    }
                                    else if (arrInfo.get("groupType").equals("K")) {
                                        ((MainActivity) getActivity()).toggleView("talking", false);
                                    }
                                }
                            }
                        }
                    });


                } else if (arrInfo.get("obj").equals("training")) {
                    // training rows always load the rookie image; groupType selects the message
                    // and, for S, the extra badges.
                    aq.id(holder.mainImg).image(arrInfo.get("mainImg"), options);
                    holder.date.setText(arrInfo.get("setDate").replace("-", "."));
                    holder.time.setText(arrInfo.get("setTime"));

                    Resources res = getResources();
                    String input = "";
                    // The U, X and E messages take the same four values: styled name, styled
                    // scheduleData and one tag pair; only the string resource differs.
                    if (arrInfo.get("groupType").equals("U")) {
                        input = String.format(res.getString(R.string.alarm_training_update).replace("\n","<br/>"),
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("nameEng")
                                        + "</strong></font>",
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("scheduleData")
                                        + "</strong></font>",
                                "<font color = '#a33ed5'><strong>",
                                "</strong></font>");

                    }else if (arrInfo.get("groupType").equals("X")) {
                        input = String.format(res.getString(R.string.alarm_training_add).replace("\n", "<br/>"),
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("nameEng")
                                        + "</strong></font>",
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("scheduleData")
                                        + "</strong></font>",
                                "<font color = '#a33ed5'><strong>",
                                "</strong></font>");
                    }else if (arrInfo.get("groupType").equals("S")) {
                        // S rows pick the media badge by archiveType, as talking L rows do, show
                        // the exp counter only when addExp is not empty, and put scheduleData in
                        // brackets in time2.
                        if(arrInfo.get("archiveType").equals("PH")) {
                            holder.vodImg.setBackgroundResource(R.drawable.button_photovod_photoact);
                        }else if(arrInfo.get("archiveType").equals("VO")) {
                            holder.vodImg.setBackgroundResource(R.drawable.button_photovod_video);
                        }
                        else{
                            holder.vodImg.setBackgroundResource(R.drawable.button_photovod_vod);
                        }
                        holder.vodImg.setVisibility(View.VISIBLE);
                        if(!arrInfo.get("addExp").equals("")) {
                            holder.expImg.setVisibility(View.VISIBLE);
                            holder.expTxt.setVisibility(View.VISIBLE);
                            holder.expTxt.setText("+" + arrInfo.get("addExp"));
                        }
                        holder.layoutMainFeed.setBackgroundResource(R.drawable.alarm_box_talking);
                        holder.date.setText(arrInfo.get("setDate").replace("-", "."));
                        holder.time.setText(arrInfo.get("setTime"));
                        holder.time2.setText("("+arrInfo.get("scheduleData")+")");
                        holder.time2.setVisibility(View.VISIBLE);

                        // This message is used without formatting but still passes through
                        // Html.fromHtml below.
                        input = getString(R.string.alarm_training_end);
                    }
                    else if (arrInfo.get("groupType").equals("E")) {
                        input = String.format(res.getString(R.string.alarm_training_edited).replace("\n", "<br/>"),
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("nameEng")
                                        + "</strong></font>",
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("scheduleData")
                                        + "</strong></font>",
                                "<font color = '#a33ed5'><strong>",
                                "</strong></font>");
                    }
                    holder.content.setText(Html.fromHtml(input));
                    holder.day.setText("");
                    // List Item Click Listener
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // U, X and E rows set the rookie id, open the training detail view and
                            // then pass setDate as schedule data; S rows open
                            // ArchiveDetailActivity with the same extras as talking L rows.
                            if(isSwipe) {
                                mainListClose();
                            }
                            else {
                                if (rowDeleteLayout.getVisibility() != View.VISIBLE) {
                                    if (arrInfo.get("groupType").equals("U")
                                            || arrInfo.get("groupType").equals("X")
                                            || arrInfo.get("groupType").equals("E")) {

                                        ((MainActivity) getActivity()).setmRookieID(Integer.parseInt(arrInfo.get("rookieNum")));
                                        ((MainActivity) getActivity()).toggleView("training_detail", false);
                                        ((MainActivity) getActivity()).setScheduleData(arrInfo.get("setDate"));
                                    }
                                        else if (arrInfo.get("groupType").equals("S")) {
                                            boolean imgYN;
                                            if(arrInfo.get("archiveType").equals("PH")) {
                                                imgYN = true;
                                            }else{
                                                imgYN = false;
                                            }
                                            Intent videoIntent = new Intent(getActivity(),
                                                    ArchiveDetailActivity.class);
                                            videoIntent.putExtra("title", arrInfo.get("title"));
                                            videoIntent.putExtra("date", arrInfo.get("setDate"));
                                            videoIntent.putExtra("imgYN", imgYN);
                                            videoIntent.putExtra("desc", "");
                                            videoIntent.putExtra("rookieNum", arrInfo.get("rookieNum"));
                                            videoIntent.putExtra("contentsURL", arrInfo.get("archiveUrl"));
                                            videoIntent.putExtra("videoURL", arrInfo.get("archiveUrl"));
                                            videoIntent.putExtra("type", arrInfo.get("archiveType"));
                                            getActivity().startActivity(videoIntent);
                                        }else if (arrInfo.get("groupType").equals("E")) {

                                        }
                                    }
                                }


                            }
                    });


                } else if (arrInfo.get("obj").equals("notice")) {
                    // notice rows use local icons, except badge rows, and take no rookie data.
                    // Their click handler skips the open-row and delete checks, since notice rows
                    // can never be slid open.
                    holder.date.setText(arrInfo.get("setDate").replace("-", "."));

                    Resources res = getResources();
                    String input = "";
                    //notice
                    if (arrInfo.get("groupType").equals("L")) {
                        // L rows use the first notice icon and style description into
                        // alarm_notice_level.
                        holder.mainImg.setImageResource(R.drawable.alram_main_icon_01);
                        input = String.format(res.getString(R.string.alarm_notice_level).replace("\n", "<br/>"),
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("description")
                                        + "</strong></font>",
                                "<font color = '#a33ed5'><strong>",
                                "</strong></font>");

                    } else if (arrInfo.get("groupType").equals("P")) {
                        // P rows show the point counter, so rewardPoint "10" is shown as "+10",
                        // with the talking background.
                        holder.cookieImg.setVisibility(View.VISIBLE);
                        holder.cookieTxt.setVisibility(View.VISIBLE);
                        holder.cookieTxt.setText("+" + arrInfo.get("rewardPoint"));
                        holder.layoutMainFeed.setBackgroundResource(R.drawable.alarm_box_talking);
                        holder.mainImg.setImageResource(R.drawable.alram_main_icon_03);
                        input = String.format(res.getString(R.string.alarm_notice_point_add).replace("\n", "<br/>"),
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("description")
                                        + "</strong></font>");

                    } else if (arrInfo.get("groupType").equals("G")) {
                        // The grade icon is chosen by the exact description text; any other text
                        // sets no icon here, leaving mainImg as the view had it.
                        if (arrInfo.get("description").equals("JUNIOR")) {
                            holder.mainImg.setImageResource(R.drawable.alram_main_icon_04_junior);
                        } else if (arrInfo.get("description").equals("SENIOR")) {
                            holder.mainImg.setImageResource(R.drawable.alram_main_icon_04_senior);
                        } else if (arrInfo.get("description").equals("MASTER")) {
                            holder.mainImg.setImageResource(R.drawable.alram_main_icon_04_master);
                        }
                        input = String.format(res.getString(R.string.alarm_notice_grade).replace("\n", "<br/>"),
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("description")
                                        + "</strong></font>",
                                "<font color = '#a33ed5'><strong>",
                                "</strong></font>");

                    } else if (arrInfo.get("groupType").equals("W")) {
                        holder.mainImg.setImageResource(R.drawable.alram_main_icon_05);
                        // The weekly text is formatted without arguments and shows no data from
                        // the entry.
                        input = String.format(res.getString(R.string.alarm_notice_weekly));
                        holder.time.setText(arrInfo.get("setTime"));
                    }
                    else if (arrInfo.get("groupType").equals("B")) {
                        // Badge rows load the image stored under "mainimg", which holds the notice
                        // thumbnail, and style title into the message.
                        aq.id(holder.mainImg).image(arrInfo.get("mainimg"), options);
                        input = String.format(res.getString(R.string.alarm_notice_badge).replace("\n", "<br/>"),
                                "<font color = '#a33ed5'><strong>"
                                        + arrInfo.get("title")
                                        + "</strong></font>");
                        holder.time.setText(arrInfo.get("setTime"));
                    }
                    holder.content.setText(Html.fromHtml(input));
                    holder.day.setText("");

                    // setTime is set for every notice row here, whatever the branch above did.
                    holder.time.setText(arrInfo.get("setTime"));
                    // List Item Click Listener
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // L and G rows open IdCardDialog filled from ApplicationMain's PD info
                            // as read at click time; P opens the cookie view; W stores seq as
                            // noticeSeq and opens the notice settings view; B stores title as
                            // rookieName and description as noticeSeq before opening the badge
                            // view.
                            if (arrInfo.get("groupType").equals("L")) {
                                int pdGrade = ((ApplicationMain) getActivity().getApplication()).GetPDInfo().pdGrade;
                                String pdGradelevel = String.valueOf(((ApplicationMain) getActivity().getApplication()).GetPDInfo().pdGradeLevel);
                                String pdName = ((ApplicationMain) getActivity().getApplication()).GetPDInfo().nickName;
                                String pdCode = ((ApplicationMain) getActivity().getApplication()).GetPDInfo().pdNumber;
                                Bitmap thumnailBitmap = ((ApplicationMain) getActivity().getApplication()).GetPDInfo().thumnailBitmap;
                                String pdBadge = ((ApplicationMain) getActivity().getApplication()).GetPDInfo().pdBadgeCount;
                                String pdBookmark = ((ApplicationMain) getActivity().getApplication()).GetPDInfo().pdRookieCount;

                                IdCardDialog dialog = new IdCardDialog(getActivity(), rootView.getContext(), pdGrade, pdName, pdGradelevel, pdCode, thumnailBitmap, pdBadge, pdBookmark);
                                // The window attributes are changed after construction and written
                                // back so the dialog fills the window in both directions.
                                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                                dialog.getWindow().setAttributes(params);
                                dialog.show();

                            } else if (arrInfo.get("groupType").equals("P")) {
                                ((MainActivity) getActivity()).toggleView("cookie", false);
                            } else if (arrInfo.get("groupType").equals("G")) {
                                int pdGrade = ((ApplicationMain) getActivity().getApplication()).GetPDInfo().pdGrade;
                                String pdGradelevel = String.valueOf(((ApplicationMain) getActivity().getApplication()).GetPDInfo().pdGradeLevel);
                                String pdName = ((ApplicationMain) getActivity().getApplication()).GetPDInfo().nickName;
                                String pdCode = ((ApplicationMain) getActivity().getApplication()).GetPDInfo().pdNumber;
                                Bitmap thumnailBitmap = ((ApplicationMain) getActivity().getApplication()).GetPDInfo().thumnailBitmap;
                                String pdBadge = ((ApplicationMain) getActivity().getApplication()).GetPDInfo().pdBadgeCount;
                                String pdBookmark = ((ApplicationMain) getActivity().getApplication()).GetPDInfo().pdRookieCount;
                                IdCardDialog dialog = new IdCardDialog(getActivity(), rootView.getContext(), pdGrade, pdName, pdGradelevel, pdCode, thumnailBitmap, pdBadge, pdBookmark);
                                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                                dialog.getWindow().setAttributes(params);
                                dialog.show();
                            } else if (arrInfo.get("groupType").equals("W")) {
                                ((MainActivity) getActivity()).noticeSeq = arrInfo.get("seq");
                                ((MainActivity) getActivity()).toggleView("SettingNotice", false);
                            }
                            else if (arrInfo.get("groupType").equals("B")) {
                                ((MainActivity) getActivity()).rookieName = arrInfo.get("title");
                                ((MainActivity) getActivity()).noticeSeq = arrInfo.get("description"); //badge
                                ((MainActivity) getActivity()).toggleView("badge", false);
                            }
                        }
                    });

                } else if (arrInfo.get("obj").equals("reply")) {
                    // reply rows show title as plain text, without Html.fromHtml.
                    aq.id(holder.mainImg).image(arrInfo.get("mainImg"), options);
                    holder.date.setText(arrInfo.get("setDate").replace("-", "."));
                    holder.time.setText(arrInfo.get("setTime"));
                    holder.content.setText(arrInfo.get("title"));
                    holder.day.setText("");

                    // List Item Click Listener
                    v.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Only groupType U replies navigate: they set mRookieID directly and
                            // open the training reply view.
                            if (isSwipe) {
                                mainListClose();
                            } else {
                                if (rowDeleteLayout.getVisibility() != View.VISIBLE) {
                                    if (arrInfo.get("groupType").equals("U")) {
                                        ((MainActivity) getActivity()).mRookieID = Integer.parseInt(arrInfo.get("rookieNum"));
                                        ((MainActivity) getActivity()).toggleView("training_reply", false);
                                    }

                                }
                            }
                        }
                    });

                }
                // Final copies of this row's views and seq for the handlers below, since holder is
                // reassigned on the next getView call.
                final RelativeLayout layoutMainFeed = holder.layoutMainFeed;
                final RelativeLayout deleteLayout = holder.deleteLayout ;
                final UButton deleteBtn = holder.deleteBtn;
                final String seq = arrInfo.get("seq");
                // Tapping the image opens the row just as a left swipe does; notice rows ignore
                // the tap.
                holder.mainImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (!arrInfo.get("obj").equals("notice")) {
                            // Other open rows close first; isSwipe is set afterwards because
                            // mainListClose clears it.
                            mainListClose();
                        isSwipe=true;

                        // Registered so the next mainListClose slides this row back.
                        layoutList.add(layoutMainFeed);
                        // -100 dp is converted to pixels, and the foreground slides left by that
                        // much to uncover deleteLayout.
                        ObjectAnimator animY = ObjectAnimator.ofFloat(layoutMainFeed, "translationX",
                                Util.dipToPixel(getActivity(), -100f));
                        animY.start();
                        // The delete button is rebound on every open so it always deletes this
                        // row's seq, obj and groupType.
                        deleteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestListDelete(seq, arrInfo.get("obj"), arrInfo.get("groupType"));
                            }
                        });

                        deleteLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });

                // Swipes are read on the whole row. A right swipe slides the row back, unbinds the
                // delete button, and hides deleteLayout and clears isSwipe only when the animation
                // ends; isSwipe stays true while it runs, so a click in that time closes rows
                // instead of navigating.
                v.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {
                    public void onSwipeRight() {
                        isSwipe = true;
                        ObjectAnimator animY = ObjectAnimator.ofFloat(layoutMainFeed, "translationX",
                                Util.dipToPixel(getActivity(), 0));
                        animY.start();
                        deleteBtn.setOnClickListener(null);

                        // The row stays in layoutList until the next mainListClose, which animates
                        // it to the rest offset again.
                        animY.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                isSwipe = true;

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                deleteLayout.setVisibility(View.GONE);
                                isSwipe = false;

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                    }

                    // Same steps as the image tap: close other rows, slide this row left, bind
                    // delete and show deleteLayout; notice rows stay closed.
                    public void onSwipeLeft() {

                        if (!arrInfo.get("obj").equals("notice")) {
                            mainListClose();
                            isSwipe=true;

                        layoutList.add(layoutMainFeed);
                        ObjectAnimator animY = ObjectAnimator.ofFloat(layoutMainFeed, "translationX",
                                Util.dipToPixel(getActivity(), -100f));
                        animY.start();
                        deleteBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestListDelete(seq, arrInfo.get("obj"), arrInfo.get("groupType"));
                            }
                        });

                        deleteLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });

            } catch (Exception e) {
                // Any failure while binding, such as a missing map key turning get into null, is
                // printed, and the view is returned bound as far as it got.
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Slides every registered row back to its rest offset, forgets those rows and clears isSwipe;
     * it leaves each row's deleteLayout visibility and delete button handler unchanged.
     */
    private void mainListClose() {

        for(int i=0; i<layoutList.size(); i++) {
            ObjectAnimator animY = ObjectAnimator.ofFloat(layoutList.get(i), "translationX",
                    Util.dipToPixel(getActivity(), 0f));
            animY.start();
        }
        // Cleared after the loop so every row opened since the last close gets its slide back.
        layoutList.clear();
        isSwipe = false;
    }

    /**
    * 메인 액티비티에서 제공되는 리스너를 셋팅한다.
    */
    private void initListeners() {
        // The back button returns MainActivity to the main view and the menu button toggles the
        // main menu; other view ids are ignored.
        relativeLayoutClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.back_btn: //화살표
                    ((MainActivity)getActivity()).toggleView("main",false);
                    break;
                case R.id.menu_btn: // menu button
                    ((MainActivity)getActivity()).toggleMainMenu();
                    break;
                default:
                    break;
                }
            }
        };
    }
}
