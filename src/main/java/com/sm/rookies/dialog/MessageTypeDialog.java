/*
 * Shows a dimmed message dialog with a title, an optional subtitle and a message body. Each
 * setData overload calls create() first, so callers can fill the text before show(). Close and OK
 * dismiss the dialog until setListener rebinds them. mBtnOkTalking is exposed and looked up, but
 * no listener is set on it here.
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class MessageTypeDialog extends Dialog {
    UButton mBtnOk;
    /**
     * Public so callers can set it up themselves; this class only finds it.
     */
    public UButton mBtnOkTalking;
    ImageButton mBtnClose;
    BasicTextView mTextTitle;
    BasicTextView mTextSubTitle;
    BasicTextView mTextMessage;

    public MessageTypeDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.dialog_show_message_new);


        mBtnClose = (ImageButton)findViewById(R.id.btnClose);
        mBtnOk = (UButton)findViewById(R.id.btnOk);
        mBtnOkTalking = (UButton)findViewById(R.id.btnOkTalking);

        mBtnClose.setOnClickListener(mCloseClickListener);
        mBtnOk.setOnClickListener(mCloseClickListener);

        mTextTitle = (BasicTextView)findViewById(R.id.textTitle);
        mTextSubTitle = (BasicTextView)findViewById(R.id.textSubTitle);
        mTextMessage = (BasicTextView)findViewById(R.id.textMessage);

    }

    private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public void setData(String _title, String _subTitle, String _message)
    {
        // create() runs onCreate if it has not run yet, which is what makes the text views
        // non-null below.
        create();
        mTextTitle.setText(_title);
        // A null or empty subtitle is set to GONE so it takes no space in the layout.
        if(_subTitle != null && _subTitle.length() != 0)
        {
            mTextSubTitle.setVisibility(View.VISIBLE);
            mTextSubTitle.setText(_subTitle);
        }
        else
        {
            mTextSubTitle.setVisibility(View.GONE);
        }

        mTextMessage.setText(_message);
    }

    /**
     * Like the overload above, except the message is parsed as HTML only when html_txt_yn is
     * exactly "Y"; a null flag throws.
     */
    public void setData(String _title, String _subTitle, String _message, String html_txt_yn)
    {
        create();
        mTextTitle.setText(_title);
        if(_subTitle != null && _subTitle.length() != 0)
        {
            mTextSubTitle.setVisibility(View.VISIBLE);
            mTextSubTitle.setText(_subTitle);
        }
        else
        {
            mTextSubTitle.setVisibility(View.GONE);
        }
        if(html_txt_yn.equals("Y")) {
            mTextMessage.setText(Html.fromHtml(_message));
        }else{
            mTextMessage.setText(_message);
        }
    }

    /**
     * The listener replaces the field as well as both bindings. The buttons exist only after
     * creation, so this call must follow setData or show.
     */
    public void setListener(View.OnClickListener _listener) {
        mCloseClickListener = _listener;

        mBtnClose.setOnClickListener(mCloseClickListener);
        mBtnOk.setOnClickListener(mCloseClickListener);
    }
}
