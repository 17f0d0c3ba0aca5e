/*
 * Shows an event popup with an image and three controls, and only the OK image closes the dialog
 * by itself. The image, the check mark and the detail button are public and get no listener here,
 * so any behaviour for them has to be attached by the caller after construction.
 */
package com.sm.rookies.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;

public class EventMainPopupDialog extends Dialog {
    Activity mActivity;
    public ImageView mm_img;

    public ImageView okBtn;
    public ImageView okCheck;
    public UButton okDetail;
    private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Only the OK id dismisses, and every other id is ignored.
            switch (v.getId()) {
                case R.id.btn_dialog_event_main_ok:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    public EventMainPopupDialog(Activity activity, Context context) {
        super(context);

        // Needs to run before setContentView, because window features are fixed once content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_event_main_pop);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        mActivity = activity;

        mm_img = (ImageView) findViewById(R.id.main_ladning_gram_img);

        okBtn = (ImageView) findViewById(R.id.btn_dialog_event_main_ok);
        okCheck = (ImageView) findViewById(R.id.img_dialog_main_check);
        okBtn.setOnClickListener(mCloseClickListener);
        okDetail = (UButton) findViewById(R.id.ubtn_event_main_detail);
    }


}
