/*
 * Shows an information dialog whose picture is chosen by the app's stored language preference,
 * with close and OK buttons that both dismiss it. All setup happens in the constructor: the layout
 * is inflated, the image resource is picked, and one shared listener is wired to both buttons.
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

import com.sm.rookies.R;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class CurationInfoDialog extends Dialog {
    Activity mActivity;
    UButton okBtn;

    public BasicTextView txt_title;
    ImageButton btn_dialog_training_schedule_result_close;
    ImageView event_info_image;
    /**
     * Both button ids lead to dismiss(), and any other id falls through untouched.
     */
    private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.btn_dialog_training_schedule_result_close:
                    dismiss();
                    break;
                case R.id.btn_dialog_training_schedule_result_ok:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    public CurationInfoDialog(Activity activity, Context context) {
        super(context);

        // Must precede setContentView, because window features cannot be requested after content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_curation_deny2);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        mActivity = activity;

        txt_title = (BasicTextView) findViewById(R.id.txt_title);
        event_info_image = (ImageView) findViewById(R.id.event_info_image);
        Prefs _prefs = Prefs.getInstance(context);
        // Language 0 selects the default image, and any other value, such as 1, selects the _en
        // variant. The image is set as the background rather than the source, so it is drawn to
        // the view's bounds.
        if (_prefs.getLanguage() == 0) {
            event_info_image
                    .setBackgroundResource(R.drawable.img_event_information);

        } else {
            event_info_image
                    .setBackgroundResource(R.drawable.img_event_information_en);

        }
        btn_dialog_training_schedule_result_close = (ImageButton) findViewById(R.id.btn_dialog_training_schedule_result_close);
        btn_dialog_training_schedule_result_close.setOnClickListener(mCloseClickListener);
        okBtn = (UButton) findViewById(R.id.btn_dialog_training_schedule_result_ok);
        okBtn.setOnClickListener(mCloseClickListener);
    }


}
