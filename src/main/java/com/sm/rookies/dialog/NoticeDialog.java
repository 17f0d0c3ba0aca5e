/*
 * Shows a dimmed notice dialog whose layout depends on type: "A1" is text only and "A2" adds an
 * image. setData turns "|" into line breaks and uses '@' markers to colour part of the text. Views
 * are found in onCreate, so setData must be called after creation. The image overload needs
 * iv_img, which is looked up only for "A2".
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.androidquery.AQuery;
import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class NoticeDialog extends Dialog {
    UButton mBtnOk;
    BasicTextView tv_contents, tv_title;
    ImageView iv_img;
    Context mContext;
    RelativeLayout close;
    /**
     * The constructor always overwrites this default; a null _type throws in onCreate.
     */
    String type = "A1";

    public NoticeDialog(Context context, String _type) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        mContext = context;
        type = _type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        // Any type other than "A1" or "A2" sets no layout, so the lookups below find nothing.
        if(type.equals("A1")){
            setContentView(R.layout.dialog_notice);
        }else if(type.equals("A2")){
            setContentView(R.layout.dialog_notice_img);

            iv_img = (ImageView)findViewById(R.id.img);
        }

        mBtnOk = (UButton)findViewById(R.id.btnConfirm);
        mBtnOk.setOnClickListener(mCloseClickListener);

        tv_title = (BasicTextView)findViewById(R.id.txt_title);
        tv_contents = (BasicTextView)findViewById(R.id.txt_contents);

        close = (RelativeLayout)findViewById(R.id.close);
        close.setOnClickListener(mCloseClickListener);

    }

    private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public void setData(String _title, String _contents){
        // replaceAll takes a regex, so the pipe is escaped to match it literally.
        String ret = _contents.replaceAll("\\|", "<br/>");
        String st = ret;
        StringBuffer buff = new StringBuffer();
        int pos = 0;
        // Every '@' is removed. The first opens the pink font tag, the second is skipped, the
        // third closes it, and any later ones are ignored. For example, "a@b@c@d" becomes "a<font
        // color=#f34b7e>bc</font>d".
        for(int i=0; i < st.length(); i++){
            char tmp = st.charAt(i);
            if(String.valueOf(tmp).equals("@") ){
                if(pos == 0){
                    buff.append("<font color=#f34b7e>");
                    pos++;
                }else if(pos == 1){
                    pos++;
                }else if(pos == 2){
                    buff.append("</font>");
                    pos++;
                }
            } else {
                buff.append(tmp);
            }
        }
        tv_title.setText(_title);
        tv_contents.setText(Html.fromHtml(buff.toString()));
    }

    public void setData(String _title, String _contents, String img_url){
        AQuery aq = new AQuery(mContext);
        // AQuery loads the URL into iv_img with memory and file caching enabled; iv_img is set
        // only for type "A2".
        aq.id(iv_img).image(img_url, true, true);
        String ret = _contents.replaceAll("\\|", "<br/>");
        String st = ret;
        StringBuffer buff = new StringBuffer();
        int pos = 0;
        for(int i=0; i < st.length(); i++){
            char tmp = st.charAt(i);
            if(String.valueOf(tmp).equals("@") ){
                if(pos == 0){
                    buff.append("<font color=#f34b7e>");
                    pos++;
                }else if(pos == 1){
                    pos++;
                }else if(pos == 2){
                    buff.append("</font>");
                    pos++;
                }
            } else {
                buff.append(tmp);
            }
        }
        tv_title.setText(_title);
        tv_contents.setText(Html.fromHtml(buff.toString()));
    }

    

}
