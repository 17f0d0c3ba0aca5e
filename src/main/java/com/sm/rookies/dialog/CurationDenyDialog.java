/*
 * Shows a fixed notice dialog with no title over a transparent window background, and its close
 * and OK buttons both dismiss it. The title view is public so a caller can change its text after
 * construction.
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

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class CurationDenyDialog extends Dialog {
    Activity mActivity;
    UButton okBtn;

    public BasicTextView txt_title;
    ImageButton btn_dialog_training_schedule_result_close;
    /**
     * Matches on view id so one listener serves both buttons; either of the two ids leads to
     * dismiss(), and any other id is ignored.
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


    public CurationDenyDialog(Activity activity, Context context) {
        super(context);

        // Has to come before setContentView, since Android refuses feature requests once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_curation_deny);
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        mActivity = activity;

        // Views are looked up only after setContentView, because findViewById searches the
        // inflated layout and finds nothing before it.
        txt_title = (BasicTextView) findViewById(R.id.txt_title);
        okBtn = (UButton) findViewById(R.id.btn_dialog_training_schedule_result_ok);
        btn_dialog_training_schedule_result_close = (ImageButton) findViewById(R.id.btn_dialog_training_schedule_result_close);

        btn_dialog_training_schedule_result_close.setOnClickListener(mCloseClickListener);
        okBtn.setOnClickListener(mCloseClickListener);
    }


}
