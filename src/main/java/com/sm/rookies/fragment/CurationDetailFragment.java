/*
 * Shows one curation step, chosen by curationSeq and curationStepseq on MainActivity, and lets the
 * user vote for one or more of its entries. onCreateView builds the shared click listener, then
 * initControls binds the views and calls curationInfo. Its server callback fills list and viewObj
 * and calls curationViewWithDescList, which builds either a final-result banner or one row per
 * entry. Voting is a two-phase mode: btn_vote sets _vote_click, after which row taps select
 * entries into _cd_seq and cd_seq_arr, and btn_vote_ok checks the point balance and calls
 * curationVoteInsert. Preview audio state is shared between the row play buttons, btn_vote and
 * onDestroy through recoding and audio_play.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.CurationInfoDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.OkCancelDialog;
import com.sm.rookies.dialog.ProfileDescDialog;
import com.sm.rookies.dialog.VoteCompleteDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.AudioRecoding;
import com.sm.rookies.util.CommonUtil;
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

public class CurationDetailFragment extends Fragment {

    /**
     * One listener handles the header, tab, vote, end and icon views by switching on the view id.
     * It is created in initListeners, and that must run before initControls hands it to the views;
     * otherwise those views get a null listener.
     */
    View.OnClickListener relativeLayoutClickListener;

    View rootView;
    private UButton btn_vote;
    private UButton btn_vote_ok;
    private UButton btn_vote_cancel;
    private UButton btn_end_vote_cancel;
    private UButton btn_end_vote_ok;

    private LoaderManager mLm;
    CustomProgressDialog mProgress;
    /**
     * The user's info from ApplicationMain. pdNumber and loginToken go into every request header,
     * and pdPoint is compared with cookieMinus before a vote. pdPoint and pdExp are changed after
     * a successful vote and written back.
     */
    private RookiesData.newMyPDInfo mPdInfo;

    /**
     * Holds one inflated curation_row_view per entry. Loops elsewhere look up cu_play_btn and
     * row_content_check in every child, so only such rows may be added here.
     */
    LinearLayout layout_row;
    /**
     * Receives the single curation_row_end_view when the step has a final-result image
     * (bannerImg3).
     */
    LinearLayout layout_row_end;
    RelativeLayout layout_vote;
    LinearLayout layout_vote_ok;

    private Animation aniShow, aniHide;

    public ImageView cu_icon;
    private ImageView cu_stamp_plus_icon;
    private BasicTextView cu_title, cu_content, cu_cookie_minus, cu_cookie_plus,cu_stamp_plus, cu_pd_count;

    private ImageView cu_top_bg, cu_tab1, cu_tab2, cu_tab3, cu_tab4;
    private LinearLayout cu_tab1_layout, cu_tab2_layout, cu_tab3_layout, cu_tab4_layout;

    /**
     * Entries from the response's "list" array, in server order. The list is replaced on each
     * successful curationInfo. Each row's listeners capture their own entry object instead of
     * indexing into this list.
     */
    private ArrayList<JSONObject> list = new ArrayList<JSONObject>();
    /**
     * The response's "view" object, which is read later by the tab, end and vote handlers. Until a
     * response arrives it is empty, so any getString on it throws JSONException; the tab handlers
     * catch this and go on to switch tabs.
     */
    private JSONObject viewObj = new JSONObject();
    /**
     * "POLL" when the curation name is "PROPOSAL", otherwise "PRODUCING". POLL hides the tab strip
     * and the next-step button in the final-result view.
     */
    private String _curationMode = "";
    /**
     * cd_seq of the selected entry, sent as the cd_seq parameter of the vote. While it is empty,
     * btn_vote_ok shows a message instead of voting.
     */
    private String _cd_seq = "";

    /**
     * Set just before curationVoteInsert and cleared in its callback, so repeated taps on
     * btn_vote_ok while a vote request is pending do not send a second vote.
     */
    private boolean _vote_ing = false;
    /**
     * True while in vote-selection mode, from btn_vote until cancel or a successful vote. In that
     * mode a row tap selects the row instead of opening the profile dialog, and play buttons
     * ignore taps.
     */
    private boolean _vote_click = false;

    /**
     * Selected cd_seq values in tap order, used only when selCnt is above one. The contains check
     * before each add keeps out duplicates, and the size check keeps at most selCnt entries.
     */
    private List<String> cd_seq_arr = new ArrayList<String>();

    private LinearLayout cu_tab_layout, cu_tab_sub_layout;
    private RelativeLayout layout_start_buttons, layout_end_buttons;
    /**
     * The player for the current voice preview. It is replaced on each new play and stopped by
     * btn_vote and onDestroy; audio_play tells whether it is currently playing.
     */
    public AudioRecoding recoding;
    public boolean audio_play = false;

    ScrollView joinScrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Only the layout is inflated here; all field binding waits for initControls, after the
        // listener exists.
        rootView = inflater.inflate(R.layout.curation_detail_layout, container, false);

        Util.googleAnalytics("CurationDetail", getActivity());
        // The activity's loader manager runs both server requests under loader id 0.
        mLm = getActivity().getSupportLoaderManager();
        mProgress = CustomProgressDialog.CreateProgress(getActivity());
        mPdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();

        // Order matters: initControls attaches relativeLayoutClickListener and also starts the
        // request, so the listener must already be built.
        initListeners();
        initControls();

        return rootView;
    }

    /**
     * Binds every view field and attaches the shared listener, then ends with curationInfo. The
     * response callback writes to these fields, so the request is started only after all of them
     * are assigned.
     */
    private void initControls()
    {
        BasicTextView titleTv = (BasicTextView)rootView.findViewById(R.id.title);
        titleTv.setText(((MainActivity)getActivity()).curationNmae);

        // The match is an exact, case-sensitive equals. For example, "PROPOSAL" gives POLL, and
        // "Proposal" or any other name gives PRODUCING.
        if(((MainActivity)getActivity()).curationNmae.equals("PROPOSAL")){
            _curationMode = "POLL"; //상품제안
        }else{
            _curationMode = "PRODUCING"; //제품제작
        }

        // header
        UButton backBtn = (UButton)rootView.findViewById(R.id.backpressBtn);
        backBtn.setOnClickListener(relativeLayoutClickListener);

        UButton menuBtn = (UButton)rootView.findViewById(R.id.menuBtn);
        menuBtn.setOnClickListener(relativeLayoutClickListener);

        layout_vote = (RelativeLayout)rootView.findViewById(R.id.layout_vote);
        layout_vote_ok = (LinearLayout)rootView.findViewById(R.id.layout_vote_ok);
        btn_vote = (UButton)rootView.findViewById(R.id.btn_vote);
        btn_vote_ok = (UButton)rootView.findViewById(R.id.btn_vote_ok);
        btn_vote_cancel = (UButton)rootView.findViewById(R.id.btn_vote_cancel);
        layout_row = (LinearLayout)rootView.findViewById(R.id.layout_row);
        layout_row_end = (LinearLayout)rootView.findViewById(R.id.layout_row_end);
        joinScrollView = (ScrollView)rootView.findViewById(R.id.cu_sequence);

        btn_vote.setOnClickListener(relativeLayoutClickListener);
        btn_vote_ok.setOnClickListener(relativeLayoutClickListener);
        btn_vote_cancel.setOnClickListener(relativeLayoutClickListener);
        layout_vote_ok.setOnClickListener(relativeLayoutClickListener);

        // aniShow slides in both the selection bar (layout_vote_ok) on btn_vote and the vote bar
        // (layout_vote) on cancel.
        aniShow = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in);
        aniHide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_out);

        cu_icon = (ImageView)rootView.findViewById(R.id.cu_icon);
        cu_icon.setOnClickListener(relativeLayoutClickListener);

        cu_top_bg = (ImageView)rootView.findViewById(R.id.cu_top_bg);
        cu_tab1 = (ImageView)rootView.findViewById(R.id.cu_tab1);
        cu_tab2 = (ImageView)rootView.findViewById(R.id.cu_tab2);
        cu_tab3 = (ImageView)rootView.findViewById(R.id.cu_tab3);
        cu_tab4 = (ImageView)rootView.findViewById(R.id.cu_tab4);
        cu_tab1_layout = (LinearLayout)rootView.findViewById(R.id.cu_tab1_layout);
        cu_tab2_layout = (LinearLayout)rootView.findViewById(R.id.cu_tab2_layout);
        cu_tab3_layout = (LinearLayout)rootView.findViewById(R.id.cu_tab3_layout);
        cu_tab4_layout = (LinearLayout)rootView.findViewById(R.id.cu_tab4_layout);
        cu_tab1_layout.setOnClickListener(relativeLayoutClickListener);
        cu_tab2_layout.setOnClickListener(relativeLayoutClickListener);
        cu_tab3_layout.setOnClickListener(relativeLayoutClickListener);
        cu_tab4_layout.setOnClickListener(relativeLayoutClickListener);

        cu_stamp_plus_icon = (ImageView)rootView.findViewById(R.id.cu_stamp_plus_icon);
        cu_title = (BasicTextView)rootView.findViewById(R.id.cu_title);
        cu_content = (BasicTextView)rootView.findViewById(R.id.cu_content);
        cu_cookie_minus = (BasicTextView)rootView.findViewById(R.id.cu_cookie_minus);
        cu_cookie_plus = (BasicTextView)rootView.findViewById(R.id.cu_cookie_plus);
        cu_stamp_plus = (BasicTextView)rootView.findViewById(R.id.cu_stamp_plus);
        cu_pd_count = (BasicTextView)rootView.findViewById(R.id.cu_pd_count);
        cu_tab_layout = (LinearLayout)rootView.findViewById(R.id.cu_tab_layout);
        cu_tab_sub_layout = (LinearLayout)rootView.findViewById(R.id.cu_tab_sub_layout);
        layout_start_buttons = (RelativeLayout)rootView.findViewById(R.id.layout_start_buttons);
        layout_end_buttons = (RelativeLayout)rootView.findViewById(R.id.layout_end_buttons);
        btn_end_vote_cancel = (UButton)rootView.findViewById(R.id.btn_end_vote_cancel);
        btn_end_vote_ok = (UButton)rootView.findViewById(R.id.btn_end_vote_ok);
        btn_end_vote_cancel.setOnClickListener(relativeLayoutClickListener);
        btn_end_vote_ok.setOnClickListener(relativeLayoutClickListener);

        // Runs last so the response never meets unbound views.
        curationInfo();
    }

    /**
     * Builds the screen from viewObj and list. Any missing key makes getString throw
     * JSONException, which leaves this method and propagates to the onSuccess of curationInfo, the
     * only caller.
     */
    private void curationViewWithDescList() throws JSONException {

        AQuery aq = new AQuery(getActivity());

        // POLL steps have no tabs. For the other mode, each of the four tabs loads tabimgN under
        // ROOKIE_IMAGE_URL, or shows the default icon when tabimgN is empty.
        if(_curationMode.equals("POLL")){
            cu_tab_layout.setVisibility(View.GONE);

        }else{
            cu_tab_layout.setVisibility(View.VISIBLE);
            if(CommonUtil.nvl(viewObj.getString("tabimg1")).equals("")){
                cu_tab1.setImageResource(R.drawable.icon_cu_default2);
            }else{
                ((AQuery)aq.id(cu_tab1)).image(RookiesURL.ROOKIE_IMAGE_URL+CommonUtil.nvl(viewObj.getString("tabimg1")), true, true, 0, 0);
            }
            if(CommonUtil.nvl(viewObj.getString("tabimg2")).equals("")){
                cu_tab2.setImageResource(R.drawable.icon_cu_default2);
            }else{
                ((AQuery)aq.id(cu_tab2)).image(RookiesURL.ROOKIE_IMAGE_URL+CommonUtil.nvl(viewObj.getString("tabimg2")), true, true, 0, 0);
            }
            if(CommonUtil.nvl(viewObj.getString("tabimg3")).equals("")){
                cu_tab3.setImageResource(R.drawable.icon_cu_default2);
            }else{
                ((AQuery)aq.id(cu_tab3)).image(RookiesURL.ROOKIE_IMAGE_URL+CommonUtil.nvl(viewObj.getString("tabimg3")), true, true, 0, 0);
            }
            if(CommonUtil.nvl(viewObj.getString("tabimg4")).equals("")){
                cu_tab4.setImageResource(R.drawable.icon_cu_default2);
            }else{
                ((AQuery)aq.id(cu_tab4)).image(RookiesURL.ROOKIE_IMAGE_URL+CommonUtil.nvl(viewObj.getString("tabimg4")), true, true, 0, 0);
            }

            // Only curationStepseq values "1" to "4" highlight a tab with bullet19; any other
            // value leaves all four tabs with their layout backgrounds.
            if(((MainActivity)getActivity()).curationStepseq.equals("1")) cu_tab1_layout.setBackgroundResource(R.drawable.bullet19);
            else if(((MainActivity)getActivity()).curationStepseq.equals("2")) cu_tab2_layout.setBackgroundResource(R.drawable.bullet19);
            else if(((MainActivity)getActivity()).curationStepseq.equals("3")) cu_tab3_layout.setBackgroundResource(R.drawable.bullet19);
            else if(((MainActivity)getActivity()).curationStepseq.equals("4")) cu_tab4_layout.setBackgroundResource(R.drawable.bullet19);
        }

        cu_title.setText(CommonUtil.nvl(viewObj.getString("title")));
        cu_content.setText(CommonUtil.nvl(viewObj.getString("subTitle")));
        cu_cookie_minus.setText(CommonUtil.nvl(viewObj.getString("cookieMinus")));
        // For example, cookiePlus "10" is shown as "+10".
        cu_cookie_plus.setText("+"+CommonUtil.nvl(viewObj.getString("cookiePlus")));
        cu_pd_count.setText(CommonUtil.nvl(viewObj.getString("userTotal"), "0"));
        // stampPlus must parse as an integer. Only a positive value shows the stamp icon and the
        // "+N" text; zero or less hides both.
        if(Integer.parseInt(CommonUtil.nvl(viewObj.getString("stampPlus"), 0)) > 0) {
            cu_stamp_plus_icon.setVisibility(View.VISIBLE);
            cu_stamp_plus.setText("+" + CommonUtil.nvl(viewObj.getString("stampPlus")));
        }else{
            cu_stamp_plus_icon.setVisibility(View.GONE);
            cu_stamp_plus.setVisibility(View.GONE);
        }

        // Hiding and then showing leaves the vote button bar visible after each build.
        layout_vote.setVisibility(View.GONE);
        layout_vote.setVisibility(View.VISIBLE);

        // An empty bannerImg2 hides the top banner. When bannerImg3 is also set, the banner is
        // shown only outside POLL mode. Otherwise bannerImg2 is shown as the banner.
        if (CommonUtil.nvl(viewObj.getString("bannerImg2")).equals("")) {
            cu_top_bg.setVisibility(View.GONE);

        } else if (!CommonUtil.nvl(viewObj.getString("bannerImg3")).equals("")) {
            //상품제작은 설명이미지 나옴
            if(!_curationMode.equals("POLL")){
                cu_top_bg.setVisibility(View.VISIBLE);
                ((AQuery) aq.id(cu_top_bg)).image(RookiesURL.ROOKIE_IMAGE_URL + CommonUtil.nvl(viewObj.getString("bannerImg2")), true, true, 0, 0);
            }

        } else {
            cu_top_bg.setVisibility(View.VISIBLE);
            ((AQuery) aq.id(cu_top_bg)).image(RookiesURL.ROOKIE_IMAGE_URL + CommonUtil.nvl(viewObj.getString("bannerImg2")), true, true, 0, 0);
        }

        //최종결과
        if (!CommonUtil.nvl(viewObj.getString("bannerImg3")).equals("")) {
            cu_top_bg.setVisibility(View.GONE);
            cu_tab_sub_layout.setVisibility(View.GONE);

            layout_start_buttons.setVisibility(View.GONE);
            layout_end_buttons.setVisibility(View.VISIBLE);
            layout_row_end.setVisibility(View.VISIBLE);
            joinScrollView.setVisibility(View.GONE);

            // POLL steps and step "4" offer no next step, so only the end cancel button remains,
            // with the button54 background.
            if (_curationMode.equals("POLL") || ((MainActivity)getActivity()).curationStepseq.equals("4")) {
                btn_end_vote_ok.setVisibility(View.GONE);
                btn_end_vote_cancel.setBackgroundResource(R.drawable.button54);
            }

            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent leaves the root's layout_* attributes from the XML
            // unapplied; the view is added to layout_row_end afterwards.
            View listView = inflater.inflate(R.layout.curation_row_end_view, null);

            ImageView cu_img = (ImageView)listView.findViewById(R.id.image);
            ((AQuery)aq.id(cu_img)).image(RookiesURL.ROOKIE_IMAGE_URL + CommonUtil.nvl(viewObj.getString("bannerImg3")), true, true);

            layout_row_end.addView(listView);

            //리스트로 시작
        }else {

            cu_tab_sub_layout.setVisibility(View.VISIBLE);
            // One row per entry in list order, appended to layout_row.
            for (int i = 0; i < list.size(); i++) {

                // Final, so each listener below reads the entry of its own row.
                final JSONObject data = list.get(i);

                LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View listView = inflater.inflate(R.layout.curation_row_view, null);

                final ImageView cu_play_btn = (ImageView)listView.findViewById(R.id.cu_play_btn);
                ImageView cu_popup_plus = (ImageView)listView.findViewById(R.id.cu_popup_plus);

                final LinearLayout row_content_check = (LinearLayout)listView.findViewById(R.id.row_content_check);
                LinearLayout row_content = (LinearLayout)listView.findViewById(R.id.row_content);
                ImageView cu_img = (ImageView)listView.findViewById(R.id.cu_img);
                BasicTextView cu_title = (BasicTextView)listView.findViewById(R.id.cu_title);
                BasicTextView cu_subTitle = (BasicTextView)listView.findViewById(R.id.cu_subTitle);
                BasicTextView cu_rate = (BasicTextView)listView.findViewById(R.id.cu_rate);
                RelativeLayout cu_line_plus = (RelativeLayout)listView.findViewById(R.id.cu_line_plus);
                RelativeLayout cu_line_minus = (RelativeLayout)listView.findViewById(R.id.cu_line_minus);

                ((AQuery)aq.id(cu_img)).image(RookiesURL.ROOKIE_IMAGE_URL + CommonUtil.nvl(data.getString("cdImg")), true, true, 0, 0);
                cu_title.setText(CommonUtil.nvl(data.getString("cdTitle")));
                cu_subTitle.setText(CommonUtil.nvl(data.getString("cdContent")));
                cu_rate.setText(CommonUtil.nvl(data.getString("rate")) + "%");

                //음성 파일 있을경우
                if (!CommonUtil.nvl(data.getString("cdProfileVoice")).equals("")) {
                    cu_play_btn.setVisibility(View.VISIBLE);

                    final String audio_url = RookiesURL.ROOKIE_IMAGE_URL + data.getString("cdProfileVoice");

                    cu_play_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In vote mode a tap does nothing. Otherwise every row's icon is first
                            // reset to play, so at most one row shows the stop icon.
                            if (!_vote_click) {
                                int childCount = layout_row.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    ImageView cu_play_btn = (ImageView) layout_row.getChildAt(i).findViewById(R.id.cu_play_btn);
                                    cu_play_btn.setImageResource(R.drawable.cu_play2);
                                }

                                // While anything plays, a tap on any row's button only stops it.
                                // For example, with row A playing, tapping row B stops A, and a
                                // second tap on B starts B.
                                if (audio_play) {
                                    recoding.stopPlaying();
                                    recoding = null;
                                    audio_play = false;
                                    cu_play_btn.setImageResource(R.drawable.cu_play2);

                                } else {

                                    audio_play = true;
                                    cu_play_btn.setImageResource(R.drawable.cu_stop);

                                    // After a preview finishes, recoding still holds the finished
                                    // player while audio_play is false. That player is stopped and
                                    // dropped here before a new one is created.
                                    if (recoding != null) {
                                        recoding.stopPlaying();
                                        recoding = null;
                                    }

                                    recoding = new AudioRecoding(audio_url);
                                    MediaPlayer mPlayer = recoding.startPlaying(getActivity(), Uri.parse(audio_url));
                                    // On completion the flag and icon return to the idle state,
                                    // but recoding is kept until the next play or onDestroy stops
                                    // it.
                                    mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mediaPlayer) {
                                            if (recoding != null) {
                                                recoding.stopPlaying();
                                                audio_play = false;
                                                cu_play_btn.setImageResource(R.drawable.cu_play2);
                                            }
                                        }
                                    });
                                }
                            }
                        }

                    });

                } else {
                    cu_play_btn.setVisibility(View.GONE);
                }

                //프로필 설명 있을경우
                if (!CommonUtil.nvl(data.getString("cdProfileDesc")).equals("")) {
                    // The plus icon shows only when a profile description exists; the row tap
                    // below opens the dialog only in that same case.
                    cu_popup_plus.setVisibility(View.VISIBLE);
                } else {
                    cu_popup_plus.setVisibility(View.GONE);
                }

                // rate is a percentage string, and the two bars split the row width by weight. For
                // example, rate "37.5" gives weights 37.5 and 62.5, so the plus bar takes 37.5% of
                // the width. A width of 0 lets the weight alone decide the size.
                float rate = Float.parseFloat(CommonUtil.nvl(data.getString("rate")));
                cu_line_plus.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, rate));
                cu_line_minus.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 100 - rate));

                // The tag carries the row's check overlay, so the shared handler can reach it
                // through v.getTag().
                row_content.setTag(row_content_check);
                row_content.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try {
                            // Outside vote mode, a tap opens the profile dialog when cdProfileDesc
                            // is non-empty and otherwise does nothing.
                            if (!_vote_click) {
                                if (!CommonUtil.nvl(data.getString("cdProfileDesc")).equals("")) {
                                    final ProfileDescDialog dialog = new ProfileDescDialog(getActivity());

                                    dialog.cdProfileName.setText(CommonUtil.nvl(data.getString("cdProfileName")));
                                    dialog.cdProfileBy.setText(CommonUtil.nvl(data.getString("cdProfileBy")));
                                    dialog.cdProfileDesc.setText(CommonUtil.nvl(data.getString("cdProfileDesc")));

                                    if(CommonUtil.nvl(data.getString("cdProfileVideo")).equals("")){
                                        dialog.video_layout.setVisibility(View.GONE);
                                    }else{
                                        dialog.video_layout.setVisibility(View.VISIBLE);
                                    }

                                    // The embed URL is loaded even when the video layout is hidden
                                    // because cdProfileVideo is empty.
                                    dialog.webv.loadUrl("http://www.youtube.com/embed/"+data.getString("cdProfileVideo")+"?html5=1&controls=1&showinfo=0&autoplay=0&rel=0");

                                    AQuery aq = new AQuery(getActivity());
                                    ((AQuery)aq.id(dialog.mm_img)).image(RookiesURL.ROOKIE_IMAGE_URL + CommonUtil.nvl(data.getString("cdProfileImg")), true, true, 0, 0, new BitmapAjaxCallback(){
                                        @Override
                                        public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                                            Bitmap bitmapThumnail = Util.makeMaskBitmap(getActivity(), bm, R.drawable.profile_mask);
                                            iv.setImageBitmap(bitmapThumnail);
                                            dialog.show();
                                        }
                                    });

                                    // Destroying the web view on dismiss ends any embedded video
                                    // along with the dialog.
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogs) {
                                            dialog.webv.destroy();
                                        }
                                    });
                                }
                            } else {
                                LinearLayout temp = (LinearLayout) v.getTag();
                                // _cd_seq takes the tapped row. In multi-select mode it is then
                                // set to the most recent row that is still selected, or emptied.
                                _cd_seq = data.getString("cd_seq");

                                // This branch is multi-select, used when selCnt is above one. For
                                // example, with selCnt 3: tapping A and B gives [A, B]; tapping A
                                // again gives [B]; tapping C, D and E gives [B, C, D], because E
                                // is refused once three are held, and _cd_seq ends as D.
                                if (Integer.parseInt(CommonUtil.nvl(viewObj.getString("selCnt"), 0)) > 1) {

                                    if (!cd_seq_arr.contains(data.getString("cd_seq"))) {
                                        if (cd_seq_arr.size() < Integer.parseInt(CommonUtil.nvl(viewObj.getString("selCnt"), 0))) {
                                            cd_seq_arr.add(data.getString("cd_seq"));
                                            temp.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        cd_seq_arr.remove(data.getString("cd_seq"));
                                        temp.setVisibility(View.GONE);
                                    }
                                    _cd_seq = cd_seq_arr.isEmpty() ? "" : cd_seq_arr.get(cd_seq_arr.size() - 1);
                                } else {
                                    mainListClose();
                                    temp.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

                layout_row.addView(listView);
            }
        }
    }

    /**
     * Hides every row's check overlay and empties cd_seq_arr. _cd_seq is left unchanged;
     * btn_vote_cancel resets it itself.
     */
    private void mainListClose(){
        int childCount = layout_row.getChildCount();
        for(int i=0; i<childCount; i++){
            LinearLayout row_content_check = (LinearLayout)layout_row.getChildAt(i).findViewById(R.id.row_content_check);
            row_content_check.setVisibility(View.GONE);
        }
        cd_seq_arr.clear();
    }

    /**
     * Requests the step at /curation/view with seq and stepSeq. The pdNumber, lngCode and token
     * headers are added, and the progress dialog stays up until the callback runs.
     */
    private void curationInfo(){

        mProgress.show();

        DataTask dataTask = new DataTask(getActivity());
        Prefs prefs = Prefs.getInstance(getActivity());

        String strLanguage = "";

        // Language 0 gives "kr" and 1 gives "en"; any other value sends an empty lngCode.
        if(prefs.getLanguage() == 0) strLanguage = "kr";
        else if(prefs.getLanguage() == 1) strLanguage = "en";

        DataValues connData = new DataValues();
        connData.put("url", ""+RookiesURL.ROOKIE_BASE_URL+"/curation/view");

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("seq", ((MainActivity)getActivity()).curationSeq); //커퍼세션 시퀀스
        params.put("stepSeq", ((MainActivity)getActivity()).curationStepseq); //주차 시퀀스

        connData.put("parmas", params);

        dataTask.setHeader(true);
        dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
        dataTask.setHeaderData("lngCode", strLanguage);
        dataTask.setHeaderData("token", mPdInfo.loginToken);

        dataTask.setConnectData(connData);

        // A null result only dismisses the progress dialog. When successYN is "Y", list and
        // viewObj are replaced and the screen is built; for any other value nothing is built. A
        // JSONException from parsing or building leaves onSuccess before the loader is destroyed
        // and the progress dismissed.
        DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
            @Override
            public void onSuccess(int idx, String result) throws JSONException {
                CLog.d("------------", "result "+idx + " : " + result);

                if (result == null) {
                    mProgress.dismiss();
                } else {

                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("successYN").equals("Y")) {

                        String itemobj = obj.getString("list");
                        JSONArray item_array = new JSONArray(itemobj);

                        list = new ArrayList<JSONObject>();
                        for(int i=0; i<item_array.length(); i++){
                            list.add(item_array.getJSONObject(i));
                        }

                        viewObj = new JSONObject(obj.getString("view"));

                        curationViewWithDescList();
                    }

                    mLm.destroyLoader(0);
                    mProgress.dismiss();
                }
            }
        });

        // restartLoader registers these callbacks under id 0, replacing any earlier loader with
        // that id; forceLoad then starts the task.
        mLm.restartLoader(0, null, dataCallbacks);
        dataTask.forceLoad();
    }

    /**
     * Sends the vote to /curation/vote with the same headers as curationInfo, plus cd_seq and the
     * joined multi-select list.
     */
    private void curationVoteInsert(){

        mProgress.show();

        DataTask dataTask = new DataTask(getActivity());
        Prefs prefs = Prefs.getInstance(getActivity());

        String strLanguage = "";

        if(prefs.getLanguage() == 0) strLanguage = "kr";
        else if(prefs.getLanguage() == 1) strLanguage = "en";

        DataValues connData = new DataValues();
        connData.put("url", ""+RookiesURL.ROOKIE_BASE_URL +"/curation/vote");

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("seq", ((MainActivity)getActivity()).curationSeq); //커퍼세션 시퀀스
        params.put("stepSeq", ((MainActivity)getActivity()).curationStepseq); //주차 시퀀스
        params.put("cd_seq", _cd_seq); //커퍼세션 디테일시퀀스

        String temp = "";
        // With two or more selections, each item is followed by "@"; for example, [12, 15] is sent
        // as "12@15@". With zero or one selection, cd_seq_arr is sent empty.
        if(cd_seq_arr.size() > 1){
            for(String item : cd_seq_arr){
                temp = temp + item + "@";
            }

            params.put("cd_seq_arr", temp);
        }else{
            params.put("cd_seq_arr", "");
        }

        connData.put("parmas", params);

        dataTask.setHeader(true);
        dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
        dataTask.setHeaderData("lngCode", strLanguage);
        dataTask.setHeaderData("token", mPdInfo.loginToken);

        dataTask.setConnectData(connData);

        DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
            @Override
            public void onSuccess(int idx, String result) throws JSONException {
                CLog.d("------------", "result "+idx + " : " + result);

                // On a null result the progress dialog closes and _vote_ing is reset, so the
                // vote can be tried again.
                if (result == null) {
                    mProgress.dismiss();
                    _vote_ing = false;
                } else {

                    JSONObject obj = new JSONObject(result);
                    String success = obj.getString("successYN");
                    // errCode is read on every response; a missing key throws before any of the
                    // state below is reset.
                    String errCode = obj.getString("errCode");

                    mLm.destroyLoader(0);
                    mProgress.dismiss();
                    _vote_ing = false;

                    // When successYN is not "Y", _vote_ing is still reset above, so later votes
                    // here remain possible.
                    if (success.equals("Y")) {

                        // Even with successYN "Y", errCode "-77" shows msg_curation20 and returns
                        // to the list without touching points or experience.
                        if(errCode.equals("-77")){
                            Toast.makeText(getActivity(), getString(R.string.msg_curation20), Toast.LENGTH_SHORT).show();
                            ((MainActivity)getActivity()).toggleView("curation_list1", false);

                            _vote_ing = false;
                            _vote_click = false;

                        }else{
                            String pdPoint = obj.getString("pdPoint");
                            String stampTotal = obj.getString("stampTotal");

                            // Experience is added locally: for example, cookiePlus "10" and pdExp
                            // "250" give "260". pdPoint instead takes the server's new value.
                            int pdExp = Integer.parseInt(CommonUtil.nvl(viewObj.getString("cookiePlus"), 0)) + Integer.parseInt(mPdInfo.pdExp);

                            mPdInfo.pdPoint = pdPoint;
                            mPdInfo.pdExp = Integer.toString(pdExp);
                            ((ApplicationMain)getActivity().getApplication()).SetPDInfo(mPdInfo);

                            // The completion dialog gets cookiePlus and stampTotal, the latter
                            // parsed as an int. It is resized to full screen before show, and
                            // dismissing it returns to the curation list.
                            final VoteCompleteDialog dialog = new VoteCompleteDialog(getActivity(), rootView.getContext(), CommonUtil.nvl(viewObj.getString("cookiePlus")), Integer.parseInt(stampTotal));
                            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

                            params.width = WindowManager.LayoutParams.MATCH_PARENT;
                            params.height = WindowManager.LayoutParams.MATCH_PARENT;

                            dialog.getWindow().setAttributes(params);

                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    ((MainActivity)getActivity()).toggleView("curation_list1", false);
                                }
                            });

                            dialog.show();

                            // Leaves vote mode and clears the checks. _cd_seq keeps the voted
                            // entry.
                            layout_vote_ok.setVisibility(View.GONE);
                            layout_vote.setVisibility(View.GONE);
                            mainListClose();

                            _vote_ing = false;
                            _vote_click = false;
                        }
                    }
                }
            }
        });

        mLm.restartLoader(0, null, dataCallbacks);

        dataTask.forceLoad();
    }

    private void initListeners()
    {
        // Dispatches by view id. The tab cases 2 to 4, btn_end_vote_ok and btn_vote_ok can return
        // early after showing a message.
        relativeLayoutClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.cu_icon:
                    {
                        // Window attributes are changed to full width and height before show.
                        CurationInfoDialog dialog = new CurationInfoDialog(getActivity(), rootView.getContext());
                        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        params.height = WindowManager.LayoutParams.MATCH_PARENT;

                        dialog.getWindow().setAttributes(params);

                        dialog.show();

                        break;
                    }

                    // Tab 1 is always open. Tabs 2 to 4 first require a non-empty tabimgN and
                    // otherwise show msg_curation14 and stay. An opened tab is highlighted, stored
                    // as curationStepseq, and MainActivity is asked to show "curation_detail" for
                    // that step.
                    case R.id.cu_tab1_layout:
                        cu_tab1_layout.setBackgroundResource(R.drawable.bullet19);
                        cu_tab2_layout.setBackgroundResource(R.drawable.bullet18);
                        cu_tab3_layout.setBackgroundResource(R.drawable.bullet18);
                        cu_tab4_layout.setBackgroundResource(R.drawable.bullet18);

                        ((MainActivity)getActivity()).curationStepseq = "1";
                        ((MainActivity)getActivity()).toggleView("curation_detail", false);
                        break;

                    case R.id.cu_tab2_layout:

                        try {
                            if(CommonUtil.nvl(viewObj.getString("tabimg2")).equals("")){
                                final MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
                                mtd.show();
                                mtd.setData(getString(R.string.tv_title_curation1), "", getString(R.string.msg_curation14));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        cu_tab1_layout.setBackgroundResource(R.drawable.bullet18);
                        cu_tab2_layout.setBackgroundResource(R.drawable.bullet19);
                        cu_tab3_layout.setBackgroundResource(R.drawable.bullet18);
                        cu_tab4_layout.setBackgroundResource(R.drawable.bullet18);

                        ((MainActivity)getActivity()).curationStepseq = "2";
                        ((MainActivity)getActivity()).toggleView("curation_detail", false);
                        break;

                    case R.id.cu_tab3_layout:

                        try {
                            if(CommonUtil.nvl(viewObj.getString("tabimg3")).equals("")){
                                final MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
                                mtd.show();
                                mtd.setData(getString(R.string.tv_title_curation1), "", getString(R.string.msg_curation14));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        cu_tab1_layout.setBackgroundResource(R.drawable.bullet18);
                        cu_tab2_layout.setBackgroundResource(R.drawable.bullet18);
                        cu_tab3_layout.setBackgroundResource(R.drawable.bullet19);
                        cu_tab4_layout.setBackgroundResource(R.drawable.bullet18);

                        ((MainActivity)getActivity()).curationStepseq = "3";
                        ((MainActivity)getActivity()).toggleView("curation_detail", false);
                        break;

                    case R.id.cu_tab4_layout:

                        try {
                            if(CommonUtil.nvl(viewObj.getString("tabimg4")).equals("")){
                                final MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
                                mtd.show();
                                mtd.setData(getString(R.string.tv_title_curation1), "", getString(R.string.msg_curation14));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        cu_tab1_layout.setBackgroundResource(R.drawable.bullet18);
                        cu_tab2_layout.setBackgroundResource(R.drawable.bullet18);
                        cu_tab3_layout.setBackgroundResource(R.drawable.bullet18);
                        cu_tab4_layout.setBackgroundResource(R.drawable.bullet19);

                        ((MainActivity)getActivity()).curationStepseq = "4";
                        ((MainActivity)getActivity()).toggleView("curation_detail", false);
                        break;

                    // Enters vote mode. Any preview is stopped and every play icon reset, because
                    // play buttons ignore taps in vote mode and could not stop it afterwards.
                    case R.id.btn_vote:
                        layout_vote.setVisibility(View.GONE);

                        layout_vote_ok.startAnimation(aniShow);
                        layout_vote_ok.setVisibility(View.VISIBLE);

                        _vote_click = true;

                        if(recoding != null){
                            recoding.stopPlaying();
                            recoding = null;
                            audio_play = false;
                        }

                        int childCount = layout_row.getChildCount();
                        for(int i=0; i<childCount; i++){
                            ImageView cu_play_btn = (ImageView)layout_row.getChildAt(i).findViewById(R.id.cu_play_btn);
                            cu_play_btn.setImageResource(R.drawable.cu_play2);
                        }

                        break;

                    // Leaving voting mode clears the check marks, cd_seq_arr and _cd_seq.
                    case R.id.btn_vote_cancel:
                        layout_vote_ok.setVisibility(View.GONE);

                        layout_vote.startAnimation(aniShow);
                        layout_vote.setVisibility(View.VISIBLE);
                        mainListClose();
                        _cd_seq = "";

                        _vote_click = false;
                        break;

                    case R.id.btn_end_vote_cancel:
                        ((MainActivity)getActivity()).toggleView("curation_list1", false);
                        break;

                    case R.id.btn_end_vote_ok:

                        // Next step is the current step plus one; for example, step "2" checks
                        // tabimg3, and an empty value makes the tap do nothing. This button is
                        // hidden at step "4" and in POLL mode, so tabimg5 is never looked up.
                        int nextSeq = Integer.parseInt(((MainActivity)getActivity()).curationStepseq) + 1;

                        try {
                            if(CommonUtil.nvl(viewObj.getString("tabimg"+nextSeq)).equals("")){
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ((MainActivity)getActivity()).curationStepseq = nextSeq+"";
                        ((MainActivity)getActivity()).toggleView("curation_detail", false);

                        break;

                    case R.id.btn_vote_ok:

                        try {
                            // The vote costs cookieMinus points. For example, pdPoint "30" with
                            // cookieMinus "50" opens a dialog instead of voting. Its left button
                            // sets chargeFlag and opens "store"; the right button gets no
                            // listener.
                            if(Integer.parseInt(mPdInfo.pdPoint) < Integer.parseInt(CommonUtil.nvl(viewObj.getString("cookieMinus"), 0))){
                                String message = getString(R.string.msg_curation19);
                                final OkCancelDialog dialog = new OkCancelDialog(getActivity());
                                dialog.show();
                                dialog.mBtnLeft.setText(getString(R.string.go_to_place));
                                dialog.mBtnRight.setText(getString(R.string.cancel));
                                dialog.setData(getString(R.string.dialog_curation_title), "", message);
                                dialog.setListener(
                                        "",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                ((MainActivity)getActivity()).chargeFlag = true;
                                                ((MainActivity)getActivity()).toggleView("store", false);
                                            }
                                        }, "", null);
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // An empty _cd_seq means no row is selected.
                        if(_cd_seq.equals("")){
                            final MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
                            mtd.show();
                            mtd.setData(getString(R.string.tv_title_curation1), "", getString(R.string.msg_curation6));
                            return;
                        }else if(!_vote_ing){
                            _vote_ing = true;
                            curationVoteInsert();
                        }

                        break;

                    case R.id.backpressBtn:
                        ((MainActivity)getActivity()).toggleView("curation_list1", false);
                        break;

                    case R.id.menuBtn:
                        ((MainActivity)getActivity()).toggleMainMenu();
                        break;
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running preview so audio does not go on after the fragment is destroyed.
        if(recoding != null){
            recoding.stopPlaying();
        }
    }
}
