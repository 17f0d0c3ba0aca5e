/*
 * A full-screen translucent dialog over a dimmed screen with two tab panels: a four-page guide
 * (image, description and arrows) and a second panel that is only shown or hidden. onCreate binds
 * the views and wires the tab buttons and the left and right arrows. init() selects the guide tab,
 * which also resets the guide to page 0. The arrow handlers and changeHowToContent share
 * mShowHowToIndex. init must run after onCreate, because chagneShowType uses views bound there.
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sm.rookies.R;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class TrainingRegisterInfoDialog extends Dialog {
	/**
	 * Tab codes passed to chagneShowType; any other value leaves both panels as they are.
	 */
	private final int SHOW_TAB_TYPE_HOW_TO = 1;
	private final int SHOW_TAB_TYPE_SHOW_SCHEDULE = 2;

	///< UI
	LinearLayout	mLayoutHowTo;
	LinearLayout	mLayoutShowSchedule;

	UButton			mBtnTabHowTo;		///< 탭 버튼 - 신청 방법
	UButton			mBtnTabShowSchedule;	///< 탭 버튼 - 개설 일정
	ImageButton		mBtnLeftHowTo;		///< 신청 방법 - 좌버튼
	ImageButton		mBtnRightHowTo;		///< 신청 방법 - 우버튼

	ImageView		mImageHowToContent;	///< 신청 방법 - 컨텐츠
	BasicTextView	mTextHowToDesc;		///< 신청 방법 - 설명
	BasicTextView	mTextHowToNoticeEx;	///< 신청 방법 - 주의 예시


	/**
	 * Current guide page, kept in 0..3 by changeHowToContent; the arrows ask for this value minus
	 * or plus one.
	 */
	int	mShowHowToIndex = 0;

	public TrainingRegisterInfoDialog(Context context) {
		// The translucent, untitled theme lets the dimmed activity show around the layout.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams replaces the window attributes; FLAG_DIM_BEHIND with dimAmount 0.8
		// darkens whatever is behind the dialog.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView( R.layout.dialog_tc_register_info );

		// 닫기 버튼
		ImageButton btnClose = (ImageButton)findViewById( R.id.btn_close );
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mLayoutHowTo = (LinearLayout)findViewById( R.id.layout_howto );
		mLayoutShowSchedule = (LinearLayout)findViewById( R.id.layout_schedule );

		mBtnTabHowTo = (UButton)findViewById( R.id.btn_tab_howto );
		mBtnTabHowTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chagneShowType( SHOW_TAB_TYPE_HOW_TO );
			}
		});

		mBtnTabShowSchedule = (UButton)findViewById( R.id.btn_tab_show_schedule );
		mBtnTabShowSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chagneShowType( SHOW_TAB_TYPE_SHOW_SCHEDULE );
			}
		});

		mBtnLeftHowTo = (ImageButton)findViewById( R.id.btn_left );
		mBtnLeftHowTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On page 0 this asks for -1, which the range check in changeHowToContent rejects;
				// the button is also GONE there.
				changeHowToContent( mShowHowToIndex - 1 );
			}
		});

		mBtnRightHowTo = (ImageButton)findViewById( R.id.btn_right );
		mBtnRightHowTo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeHowToContent( mShowHowToIndex + 1 );
			}
		});

		mImageHowToContent = (ImageView)findViewById( R.id.image_content );
		mTextHowToDesc      = (BasicTextView)findViewById( R.id.text_howto_desc );
		mTextHowToNoticeEx = (BasicTextView)findViewById( R.id.text_howto_notice_ex );
		// The notice string is parsed as HTML so markup in the resource shows as styling instead
		// of raw tags.
		mTextHowToNoticeEx.setText( Html.fromHtml( getContext().getResources().getString( R.string.how_to_notice_ex ) ) );
	}

	/**
	 * 초기화
	 */
	public void init() {
		// Always starts on the guide tab at page 0, whatever was shown before.
		chagneShowType( SHOW_TAB_TYPE_HOW_TO );
	}

	/**
	 * 화면 변경
	 */
	private void chagneShowType( int _type ) {
		// 신청 방법
		if( _type == SHOW_TAB_TYPE_HOW_TO ) {
			mLayoutHowTo.setVisibility( View.VISIBLE );
			// INVISIBLE keeps the hidden panel's space in the layout, so switching tabs does not
			// move the other views.
			mLayoutShowSchedule.setVisibility( View.INVISIBLE );

			// Returning to the guide tab restarts it at the first page instead of the last viewed
			// one.
			changeHowToContent( 0 );
		}
		// 개설 일정
		else if( _type == SHOW_TAB_TYPE_SHOW_SCHEDULE ) {
			mLayoutHowTo.setVisibility( View.INVISIBLE );
			mLayoutShowSchedule.setVisibility( View.VISIBLE );
		}
	}

	/**
	 * 신청 방법 - 컨텐츠 변경
	 */
	private void changeHowToContent( int _index ) {
		// Only pages 0 to 3 exist; a request outside that range returns before the index or views
		// change. Example: on page 3 the right arrow asks for 4 and nothing happens.
		if( _index < 0 || _index >= 4 ) {
			return;
		}
		mShowHowToIndex = _index;

		switch( mShowHowToIndex ) {
		case 0:
			// The first page has no previous page, so the left arrow is removed with GONE.
			mBtnLeftHowTo.setVisibility( View.GONE );
			mBtnRightHowTo.setVisibility( View.VISIBLE );

			mImageHowToContent.setBackgroundResource( R.drawable.contents_howto_reg_01 );
			mTextHowToDesc.setText( R.string.how_to_desc1 );
			break;

		case 1:
			mBtnLeftHowTo.setVisibility( View.VISIBLE );
			mBtnRightHowTo.setVisibility( View.VISIBLE );

			mImageHowToContent.setBackgroundResource( R.drawable.contents_howto_reg_02 );
			mTextHowToDesc.setText( R.string.how_to_desc2 );
			break;

		case 2:
			mBtnLeftHowTo.setVisibility( View.VISIBLE );
			mBtnRightHowTo.setVisibility( View.VISIBLE );

			mImageHowToContent.setBackgroundResource( R.drawable.contents_howto_reg_03 );
			mTextHowToDesc.setText( R.string.how_to_desc3 );
			break;

		case 3:
			mBtnLeftHowTo.setVisibility( View.VISIBLE );
			// The last page has no next page, so the right arrow is removed.
			mBtnRightHowTo.setVisibility( View.GONE );

			mImageHowToContent.setBackgroundResource( R.drawable.contents_howto_reg_04 );
			mTextHowToDesc.setText( R.string.how_to_desc4 );
			break;
		}
	}
}
