/*
 * Builds a popup with no title and a transparent window that shows a badge image loaded from a
 * URL, experience and cookie text, and an edition number when one is given. The constructor
 * inflates the layout, looks up each view and fills it, so every field is ready once construction
 * returns. Both buttons start with one shared listener, and setListener can later replace either
 * one on its own.
 */
package com.sm.rookies.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class BadgeDialog extends Dialog {
    Activity mActivity;
    ImageButton restartBtn;
    private ImageView imageThumnail;
    BasicTextView txtExp, txtCookie;
    public BasicTextView badgeEditionTxt;
    UButton okBtn;
    private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.badge_popup_btn_close:
                    // 재시작버튼
                    break;
                case R.id.badge_popup_img_ok:
                    // 확인버튼
                    break;

                default:
                    break;
            }
        }
    };


    public BadgeDialog(Activity activity, Context context, String url ,String exp , String cookie,int badgeEdition) {
        super(context);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_badge);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        mActivity = activity;

        imageThumnail = (ImageView) findViewById(R.id.badge_awards_img);

        // The image loads asynchronously through the Universal Image Loader singleton, so the
        // thumbnail may appear after the dialog is shown, and the singleton must already be
        // configured.
        ImageLoader.getInstance().displayImage(url, imageThumnail);

        restartBtn = (ImageButton) findViewById(R.id.badge_popup_btn_close);
        restartBtn.setOnClickListener(mCloseClickListener);

        okBtn = (UButton) findViewById(R.id.badge_popup_img_ok);
        okBtn.setOnClickListener(mCloseClickListener);

        txtExp = (BasicTextView) findViewById(R.id.txtExp);
        txtCookie = (BasicTextView) findViewById(R.id.txtCookie);
        badgeEditionTxt = (BasicTextView) findViewById(R.id.badge_award_txt_1);

        txtExp.setText(exp);
        txtCookie.setText(cookie);

        // Only a positive edition is shown, so 12 becomes "(Edition No.12)", while 0 or a negative
        // value hides the text with GONE so it takes no space.
        if(badgeEdition > 0) {
            badgeEditionTxt.setVisibility(View.VISIBLE);
            badgeEditionTxt.setText("(Edition No."+badgeEdition+")");
        } else {
            badgeEditionTxt.setVisibility(View.GONE);
        }
    }

    /**
     * A null listener leaves that button's current handler in place, which is the shared one set
     * in the constructor.
     */
    public void setListener(String txt1, View.OnClickListener listener1, String txt2, View.OnClickListener listener2){
        if ( listener1 != null )
            restartBtn.setOnClickListener(listener1);

        if ( listener2 != null )
            okBtn.setOnClickListener(listener2);
    }

}
