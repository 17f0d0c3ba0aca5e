/*
 * Message dialog built entirely in its constructor, showing an item count inserted into a resource
 * format string, with ok, cancel and x buttons. All three buttons start with one shared listener
 * that only closes the dialog for the x button. So ok and cancel do nothing until setListener
 * gives them handlers. The views are public so callers can set the title and message texts
 * directly.
 */
package com.sm.rookies.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class VodItemDialog extends Dialog {


	public UButton okBtn;
	public UButton cancleBtn;

	public ImageButton xBtn;

	Activity mActivity;

	public BasicTextView text_dialog_message_type_title;
	public BasicTextView text_dialog_message_type_sub_title;
	public BasicTextView text_dialog_message_type_message;
	public BasicTextView txtCnt;

	public VodItemDialog(Activity activity, String itemCnt) {
		super(activity);
		// 제목표시줄 없애기
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_vod_item_message);

		// A transparent window background leaves only the layout's own drawn shape visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mActivity = activity;
		okBtn = (UButton)findViewById(R.id.button_dialog_message_type_ok_btn);
		okBtn.setOnClickListener(mCloseClickListener);
		cancleBtn = (UButton)findViewById(R.id.button_dialog_message_type_cancle_btn);
		cancleBtn.setOnClickListener(mCloseClickListener);

		txtCnt = (BasicTextView)findViewById(R.id.text_cnt);

		text_dialog_message_type_title = (BasicTextView)findViewById(R.id.text_dialog_message_type_title);
		text_dialog_message_type_sub_title = (BasicTextView)findViewById(R.id.text_dialog_message_type_sub_title);
		text_dialog_message_type_message = (BasicTextView)findViewById(R.id.text_dialog_message_type_message);

		xBtn = (ImageButton)findViewById(R.id.button_dialog_message_type_x_btn);
		xBtn.setOnClickListener(mCloseClickListener);


		// itemCnt is inserted into the resource format string as given.
		String text = String.format(mActivity.getResources().getString(R.string.sell_message_item), itemCnt);
		txtCnt.setText(text);
	}

	/**
	 * A null listener leaves that button on the shared close listener, which ignores its clicks.
	 */
	public void setListener( String leftTitle, View.OnClickListener leftListener, String rightTitle,
			View.OnClickListener rightListener )
	{
		if( leftListener != null ) {
			okBtn.setOnClickListener(leftListener);
		}
		if( rightListener != null ) {
			cancleBtn.setOnClickListener(rightListener);
		}
	}


	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * constructor attaches it.
	 */
	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			// Only the x button closes; ok and cancel clicks reach this switch and match no case.
			case R.id.button_dialog_message_type_x_btn:
				dismiss();
				break;
			}
		}

	};

}
