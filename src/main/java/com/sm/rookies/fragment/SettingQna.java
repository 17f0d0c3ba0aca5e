/*
 * Collects a support inquiry (email, category and title) and posts it to the server. onCreateView
 * loads the shared user info and preferences and builds the click listener. initControls then
 * wires the buttons, fills the name and email fields, and sets up the category spinner, whose
 * first entry is a placeholder. Pressing OK checks email, category and title in that order and
 * shows a notice for the first one that fails. Only when all checks pass does qnaInsert send the
 * request as loader 0; on a "Y" reply it confirms and toggles back to the settings view.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomEditText;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingQna extends Fragment {

    View rootView;

    /**
     * Single click listener for the back, menu, OK and Cancel buttons. initListeners assigns it,
     * and onCreateView calls that before initControls hands it out.
     */
    View.OnClickListener relativeLayoutClickListener;

    private RookiesData.newMyPDInfo mPdInfo;
    Spinner spinnerType;
    private CustomEditText pdNameEt, pdEmailEt, pdTitleEt;
    private UButton btn_ok, btn_cancel;

    private LoaderManager mLm;

    CustomProgressDialog mProgress;

    Prefs mPrefs;
    /**
     * Spinner entries in display order: position 0 is the hint text, positions 1 to 6 are the
     * categories.
     */
    ArrayList<SpinnerItem> selItems;
    /**
     * Label of the last chosen category, sent as qnaType. It stays empty until a non-hint entry is
     * picked, and the OK check relies on that.
     */
    private String _str_type = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_qna_content, container, false);

        // initControls reads nickName from this object to prefill the name field.
        mPdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
        mLm = getActivity().getSupportLoaderManager();
        mProgress = CustomProgressDialog.CreateProgress(getActivity());

        // The stored uid from these preferences prefills the email field.
        mPrefs = Prefs.getInstance(getActivity());

        initListeners();
        initControls();
        return rootView;

    }

    private void initControls(){ //컨트롤 모음

        BasicTextView titleTv = (BasicTextView)rootView.findViewById(R.id.tv_titlebar_title);
        titleTv.setText(getString(R.string.qna_title));

        UButton backBtn = (UButton)rootView.findViewById(R.id.btn_titlebar_back);
        backBtn.setOnClickListener(relativeLayoutClickListener);
        UButton menuBtn = (UButton)rootView.findViewById(R.id.btn_titlebar_menu);
        menuBtn.setOnClickListener(relativeLayoutClickListener);

        pdNameEt = (CustomEditText)rootView.findViewById(R.id.et_pdname);
        pdEmailEt = (CustomEditText)rootView.findViewById(R.id.et_pdemail);
        pdTitleEt = (CustomEditText)rootView.findViewById(R.id.et_pdtitle);

        btn_ok = (UButton)rootView.findViewById(R.id.btn_ok);
        btn_cancel = (UButton)rootView.findViewById(R.id.btn_cancel);

        btn_ok.setOnClickListener(relativeLayoutClickListener);
        btn_cancel.setOnClickListener(relativeLayoutClickListener);

        // Spinner Drop down elements
        selItems = new ArrayList<SpinnerItem>();

        // Entry 0 holds the hint text; the selection listener ignores position 0, so picking it
        // never sets _str_type.
        selItems.add(new SpinnerItem(getString(R.string.qna_type_hint),false));
        selItems.add(new SpinnerItem(getString(R.string.qna_type_account),false));
        selItems.add(new SpinnerItem(getString(R.string.qna_type_payment),false));
        selItems.add(new SpinnerItem(getString(R.string.qna_type_rookies),false));
        selItems.add(new SpinnerItem(getString(R.string.qna_type_training),false));
        selItems.add(new SpinnerItem(getString(R.string.qna_type_error),false));
        selItems.add(new SpinnerItem(getString(R.string.qna_type_other),false));

        spinnerType = (Spinner) rootView.findViewById(R.id.select_type);

        // Initializing an ArrayAdapter
        CustomSpinnerAdapter spinnerArrayAdapter = new CustomSpinnerAdapter(
                getActivity(),R.layout.setting_qna_spinner_row, selItems);

        spinnerType.setAdapter(spinnerArrayAdapter);
        // Starting on the hint leaves _str_type empty, so OK rejects the form until a real
        // category is chosen.
        spinnerType.setSelection(0);

        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // position 0 is the hint entry
                if (position > 0){
                    // The localized label itself is stored and later sent, so the qnaType value
                    // follows the app's current language strings.
                    _str_type = selItems.get(position).getItemString();
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // The name is prefilled from nickName but qnaInsert does not send it; the email starts as
        // the stored uid and can be edited.
        pdNameEt.setText(mPdInfo.nickName);
        pdEmailEt.setText(mPrefs.getUid());


    }

    private void initListeners(){ //리스너 모음

        relativeLayoutClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()){
                    case R.id.btn_titlebar_back:
                        MainActivity ma = (MainActivity) getActivity();
                        ma.toggleView("setting", false);
                        break;

                    case R.id.btn_titlebar_menu:
                        ma = (MainActivity) getActivity();
                        ma.toggleMainMenu();
                        break;

                    case R.id.btn_ok:
                        // Checks stop at the first failure, in this order: empty email, invalid
                        // email format, no category, empty title. Each shows the same notice title
                        // with its own message; only when all pass is the request sent.
                        if (CommonUtil.nvl(pdEmailEt.getText().toString()).length() <= 0){
                            MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
                            mtd.show();
                            mtd.setData(getString(R.string.setting_notice_title), "", getString(R.string.qna_email_empty));
                        }
                        else if (!CommonUtil.isValidEmail(pdEmailEt.getText().toString())){
                            MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
                            mtd.show();
                            mtd.setData(getString(R.string.setting_notice_title), "", getString(R.string.qna_email_invalid));
                        }
                        else if (CommonUtil.nvl(_str_type).length() <= 0){
                            MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
                            mtd.show();
                            mtd.setData(getString(R.string.setting_notice_title), "", getString(R.string.qna_type_empty));
                        }
                        else if (CommonUtil.nvl(pdTitleEt.getText().toString()).length() <= 0){
                            MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
                            mtd.show();
                            mtd.setData(getString(R.string.setting_notice_title), "", getString(R.string.qna_title_empty));
                        }
                        else{
                            qnaInsert();
                        }
                        break;

                    // Leaves without sending, making the same toggleView call as the back button.
                    case R.id.btn_cancel:
                        MainActivity main = (MainActivity)getActivity();
                        main.toggleView("setting", false);
                        break;
                }
            }

        };

    }


    //Spinner용 클래스

    public class CustomSpinnerAdapter extends ArrayAdapter<SpinnerItem> {

        /**
         * The same list object the adapter was built with, so labels come straight from selItems.
         */
        List<SpinnerItem> mData = null;

        public CustomSpinnerAdapter(Context ctx,int txtViewResourceId,List<SpinnerItem> data){
            super(ctx, txtViewResourceId, data);
            this.mData = data;

        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public int getCount() {
            // Reports every item in the list, including the hint entry at position 0.
            int count = super.getCount();
            return count;
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * Serves both the closed spinner and the drop-down. It inflates a new row on every call
         * without reusing convertView and puts the item's label into text1.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View row = inflater.inflate(R.layout.setting_qna_spinner_row, parent, false);
            BasicTextView label = (BasicTextView) row.findViewById(R.id.text1);
            label.setText(mData.get(position).getItemString());
            return row;
        }

    }

    /**
     * Holds one label and a flag; only the label is read, through getItemString.
     */
    class SpinnerItem {
        private final String text;
        private final boolean isHint;

        public SpinnerItem(String strItem, boolean flag) {
            this.isHint = flag;
            this.text = strItem;
        }
        public String getItemString() {
            return text;
        }
    }

    /**
     * Sends the inquiry. The language header is "kr" for setting 0, "en" for setting 1 and an
     * empty string for any other value.
     */
    private void qnaInsert()
    {
        mProgress.show();
        DataTask dataTask = new DataTask(getActivity());
        Prefs prefs = Prefs.getInstance(getActivity());
        String strLanguage = "";

        if (prefs.getLanguage() == 0)
            strLanguage = "kr";
        else if (prefs.getLanguage() == 1)
            strLanguage = "en";


        DataValues connData = new DataValues();
        // The endpoint is the base URL plus the inquiry insert path; email, qnaType and title go
        // in the "parmas" map.
        connData.put("url", RookiesURL.ROOKIE_BASE_URL + "/reply/qnainsert");

        HashMap< String, String > params = new HashMap< String, String >();
        params.put("email", pdEmailEt.getText().toString());
        params.put("qnaType", _str_type);
        params.put("title", pdTitleEt.getText().toString());

        connData.put("parmas", params);

        dataTask.setHeader(true);
        dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
        dataTask.setHeaderData("lngCode", strLanguage);
        dataTask.setHeaderData("token", mPdInfo.loginToken);
        dataTask.setConnectData(connData);

        DataCallbacks dataCallbacks = new DataCallbacks(dataTask,new DataCallbacks.OnCompleteListener(){

            @Override
            public void onSuccess(int idx, String result) throws JSONException {
                Log.d("------------", "result " + idx + " : " + result);
                // A null result only closes the progress dialog; no message is shown.
                if(result == null){

                    mProgress.dismiss();
                }else{

                    JSONObject jObj = new JSONObject(result);
                    String success = jObj.getString("successYN");

                    // Loader 0 is destroyed and the dialog closed before the reply is acted on,
                    // for "Y" and any other value alike. A reply other than "Y" shows nothing
                    // further.
                    mLm.destroyLoader(0);

                    mProgress.dismiss();

                    if (success.equals("Y"))
                    {
                        MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
                        mtd.show();
                        mtd.setData(getString(R.string.setting_notice_title), "", getString(R.string.qna_sent));
                        ((MainActivity) getActivity()).toggleView("setting", false);
                    }

                }
            }
        });
        // Uses loader id 0 on the activity's loader manager, the same id the push settings screen
        // uses. restartLoader replaces whichever loader holds that id, then forceLoad starts this
        // DataTask.
        mLm.restartLoader(0, null, dataCallbacks);
        dataTask.forceLoad();
    }
}
