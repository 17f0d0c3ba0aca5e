/*
 * Builds a two-sided ID card popup for a user. The front shows card art for the user's grade, a
 * masked profile picture, the grade name and level, the nickname, the ID text, and the badge and
 * rookie values, and the back shows a content image chosen by language. All views are filled in
 * the constructor from its arguments, and pd chooses the grade-specific images, button backgrounds
 * and text colours. A flip helper holds the front and back layouts, buttons on each face flip
 * between them, and close buttons on both faces dismiss the dialog.
 */
package com.sm.rookies.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.AnimationFlipView;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

public class IdCardDialog extends Dialog implements android.view.View.OnClickListener {

    Activity mActivity;
    AnimationFlipView mAniFlip;
    RelativeLayout m_layout_flip1;
    RelativeLayout m_layout_flip2;
    ImageView cardBackContent;
    public UButton cardBadgeBtn;
    public UButton cardRookieBtn;

    public IdCardDialog(Activity activity, Context context, int pd, String nickname, String lv, String idAddCompony, Bitmap pfBitmap, String badgeValue, String rookieValue) {
        super(context);

        // Must run before setContentView, because Android refuses window feature requests after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_id_card);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        UButton closeBtn;

        mActivity = activity;
        ImageView cardImage = (ImageView) findViewById(R.id.id_card_bg_img);
        // The card art for the front and the back is looked up by pd, and each image uses its own
        // selector value.
        cardImage.setImageResource(RookiesContents.getResOfPDGrade(6, pd));

        ImageView cardBackImage = (ImageView) findViewById(R.id.id_card_flip_back);
        cardBackImage.setImageResource(RookiesContents.getResOfPDGrade(9, pd));

        ImageView cardProfileImage = (ImageView) findViewById(R.id.id_card_profile_img);
        cardProfileImage.setImageBitmap(Util.makeMaskBitmap(
                context, pfBitmap,
                R.drawable.profile_mask));


        BasicTextView cardLevelText = (BasicTextView) findViewById(R.id.id_card_profile_level);
        // The grade name is wrapped in strong tags and rendered with Html.fromHtml, so for a grade
        // name G and lv "7" the text reads "G / LV7" with only G in bold.
        String strGrade = "<strong>"+RookiesContents.getPDGradeName(context, 1, pd) + "</strong>" + " / LV" + lv;
        cardLevelText.setText(Html.fromHtml(strGrade));

        BasicTextView cardNickNameText = (BasicTextView) findViewById(R.id.id_card_profile_nickname);
        cardNickNameText.setText(nickname);

        BasicTextView cardNumberText = (BasicTextView) findViewById(R.id.id_card_txt_id_number);
        cardNumberText.setText(idAddCompony);

        BasicTextView cardBadgeValueText = (BasicTextView) findViewById(R.id.id_card_badge_value);
        cardBadgeValueText.setText(badgeValue);

        BasicTextView cardRookieValueText = (BasicTextView) findViewById(R.id.id_card_rookie_value);
        cardRookieValueText.setText(rookieValue);

        mAniFlip = new AnimationFlipView();
        m_layout_flip1 = (RelativeLayout) findViewById(R.id.id_card_layout_front);
        m_layout_flip2 = (RelativeLayout) findViewById(R.id.id_card_layout_back);
        cardBackContent = (ImageView)findViewById(R.id.id_card_flip_back_image);
        Prefs _prefs = Prefs.getInstance(context);
        // Language 0 picks the default back content image, and any other value picks the _en
        // variant.
        if(_prefs.getLanguage() == 0) {
            cardBackContent.setBackgroundResource(R.drawable.id_card_flip_back_content);
        }
        else{
            cardBackContent.setBackgroundResource(R.drawable.id_card_flip_back_content_en);
        }
        // init receives the front layout first and the back second. Both flip buttons use this one
        // helper, so it must be set up before any click can arrive.
        mAniFlip.init(1, m_layout_flip1, m_layout_flip2, 250);

        UButton frontFlipBtn = (UButton) findViewById(R.id.id_card_flip_front_btn);
        frontFlipBtn.setOnClickListener(this);
        closeBtn = (UButton) findViewById(R.id.dialog_id_card_btn_close);
        closeBtn.setOnClickListener(this);

        cardBadgeBtn = (UButton) findViewById(R.id.id_card_badge);
        cardRookieBtn = (UButton) findViewById(R.id.id_card_rookie);
        // Both buttons get the same background, which depends on pd.
        cardBadgeBtn.setBackgroundResource(RookiesContents.getResOfPDGrade(8, pd));
        cardRookieBtn.setBackgroundResource(RookiesContents.getResOfPDGrade(8, pd));

        // Only pd values 1 to 4 override the ID text colour and the button text colours; any other
        // pd keeps the colours the layout defines. Each branch pairs a dark ID colour with a
        // lighter button colour.
        if (pd == 1) {
            cardNumberText.setTextColor(Color.parseColor("#2e5719"));
            cardBadgeBtn.setTextColor(Color.parseColor("#a3e184"));
            cardRookieBtn.setTextColor(Color.parseColor("#a3e184"));
        } else if (pd == 2) {
            cardNumberText.setTextColor(Color.parseColor("#174454"));
            cardBadgeBtn.setTextColor(Color.parseColor("#97d2e7"));
            cardRookieBtn.setTextColor(Color.parseColor("#97d2e7"));
        } else if (pd == 3) {
            cardNumberText.setTextColor(Color.parseColor("#291e61"));
            cardBadgeBtn.setTextColor(Color.parseColor("#bbadff"));
            cardRookieBtn.setTextColor(Color.parseColor("#bbadff"));
        } else if (pd == 4) {
            cardNumberText.setTextColor(Color.parseColor("#701b17"));
            cardBadgeBtn.setTextColor(Color.parseColor("#ffa0bd"));
            cardRookieBtn.setTextColor(Color.parseColor("#ffa0bd"));
        }

        UButton backFlipBtn = (UButton) findViewById(R.id.id_card_flip_back_btn);
        backFlipBtn.setOnClickListener(this);
        UButton closeBackBtn = (UButton) findViewById(R.id.id_card_flip_back_close_btn);
        closeBackBtn.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {

        // Both flip buttons make the same flip() call, so which face comes next depends on
        // mAniFlip's state, not on which button was pressed.
        switch (v.getId()) {
            case R.id.id_card_flip_front_btn:
                mAniFlip.flip();
                break;
            case R.id.id_card_flip_back_btn:
                mAniFlip.flip();
                break;
            // The close button on either face dismisses the dialog, whichever side is showing.
            case R.id.dialog_id_card_btn_close:
            case R.id.id_card_flip_back_close_btn:
                dismiss();
                break;

            default:
                break;
        }
    }

}
