/*
 * Shows the result of a nickname check, built entirely in the constructor so it can be shown at
 * once. It shows the nickname in quotes and makes one of two message boxes visible by checkResult.
 * Both buttons route to onClick, which dismisses the dialog.
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class NickCheckDialog extends Dialog implements android.view.View.OnClickListener {
    
    public NickCheckDialog(Context ctx, Boolean checkResult, String nickText) {
        super(ctx);
        // A window feature must be requested before setContentView, or the framework throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
        this.setContentView(R.layout.dialog_check_nick);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        UButton button = (UButton) findViewById(R.id.checkNickCloseBtn);
        button.setOnClickListener(this);
        UButton button2 = (UButton) findViewById(R.id.checkNickDone);
        button2.setOnClickListener(this);

        BasicTextView nickTv = (BasicTextView) findViewById(R.id.nickNameTv);
        nickTv.setText("\""+nickText+"\"");

        BasicTextView text = (BasicTextView)findViewById(R.id.nick_txt);
		LinearLayout txt_box_true = (LinearLayout)findViewById(R.id.txt_box_true);
		LinearLayout txt_box_false = (LinearLayout)findViewById(R.id.txt_box_false);
		Log.d("ID CHECK", "" + checkResult);
		// checkResult is unboxed here, so a null value throws; true shows txt_box_true and false
		// shows txt_box_false.
		if(checkResult == true){
			txt_box_true.setVisibility(View.VISIBLE);
			txt_box_false.setVisibility(View.GONE);
		}else{
			txt_box_true.setVisibility(View.GONE);
			txt_box_false.setVisibility(View.VISIBLE);
		}
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkNickCloseBtn:
            case R.id.checkNickDone:
                dismiss();
                break;

        }
    }
}
