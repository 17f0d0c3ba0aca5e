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
 * The video ticket slot of the PD page: how many tickets the PD has, with a button to watch Live
 * (left) and one to buy tickets (right). Both only dismiss until setListener replaces them.
 */
public class vodDialog extends Dialog {

	UButton leftBtn;
	UButton rightBtn;

	public vodDialog(Context context) {
		this(context, R.layout.dialog_vod, R.id.btn_vod_left, R.id.btn_vod_right, R.id.text_vod_cnt, 0, R.string.sell_message_item);
	}

	/**
	 * An item slot of the PD page: its layout and views, which of the PD's items it counts, and the
	 * text that shows the count.
	 */
	protected vodDialog(Context context, int layout, int leftId, int rightId, int countId, int item, int countText) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		setContentView(layout);

		leftBtn = (UButton) findViewById(leftId);
		rightBtn = (UButton) findViewById(rightId);
		leftBtn.setOnClickListener(mCloseClickListener);
		rightBtn.setOnClickListener(mCloseClickListener);

		// The PD page shows the first of the PD's items in the ticket slot, the second in the pen slot.
		ArrayList<RookiesData.MyItemList> items = ((ApplicationMain) context.getApplicationContext()).GetPDInfo().arrMyItemList;
		BasicTextView txtCnt = (BasicTextView) findViewById(countId);
		if (items.size() > item) {
			txtCnt.setText(String.format(context.getString(countText), items.get(item).count));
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
