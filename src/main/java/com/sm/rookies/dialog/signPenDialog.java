package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

import java.util.ArrayList;

/**
 * The sign pen slot of the PD page: how many sign pens the PD has, with a button to go to training
 * (left) and one to buy sign pens (right). Both only dismiss until setListener replaces them.
 */
public class signPenDialog extends Dialog {

	UButton leftBtn;
	UButton rightBtn;

	public signPenDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(R.layout.dialog_sign_pen);

		leftBtn = (UButton) findViewById(R.id.btn_sign_pen_left);
		rightBtn = (UButton) findViewById(R.id.btn_sign_pen_right);
		leftBtn.setOnClickListener(mCloseClickListener);
		rightBtn.setOnClickListener(mCloseClickListener);

		// The PD page shows the second of the PD's items in this slot.
		ArrayList<RookiesData.MyItemList> items = ((ApplicationMain) context.getApplicationContext()).GetPDInfo().arrMyItemList;
		BasicTextView txtCnt = (BasicTextView) findViewById(R.id.text_sign_pen_cnt);
		if (items.size() > 1) {
			txtCnt.setText(String.format(context.getString(R.string.friend_item_cnt_text), items.get(1).count));
		} else {
			txtCnt.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * The titles are not shown; a null listener keeps the dismiss handler.
	 */
	public void setListener(String leftTitle, View.OnClickListener leftListener, String rightTitle,
			View.OnClickListener rightListener) {
		if (leftListener != null) {
			leftBtn.setOnClickListener(leftListener);
		}
		if (rightListener != null) {
			rightBtn.setOnClickListener(rightListener);
		}
	}
}
