package com.sm.rookies.dialog;

import android.content.Context;

import com.sm.rookies.R;

/**
 * The sign pen slot of the PD page: how many sign pens the PD has, with a button to go to training
 * (left) and one to buy sign pens (right). Both only dismiss until setListener replaces them.
 */
public class signPenDialog extends vodDialog {

	public signPenDialog(Context context) {
		super(context, R.layout.dialog_sign_pen, R.id.btn_sign_pen_left, R.id.btn_sign_pen_right, R.id.text_sign_pen_cnt, 1,
				R.string.friend_item_cnt_text);
	}
}
