/*
 * Shows a quiz question with one radio button for each answer, built at run time from the quiz
 * data. When the check button is pressed, the listener given to the constructor receives the class
 * id and the chosen answer number. Answers are numbered from 1, so 0 reports that none was chosen.
 * setData uses views bound in onCreate, so the dialog must be created first.
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.sm.rookies.R;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomRadioButton;

public class TrainingScheduleQuizDialog extends Dialog {
	///< UI
	BasicTextView	mTextQuiz;
	RadioGroup	mGroupExample;
	UButton	mBtnCheck;

	/**
	 * Class id of the current quiz, sent back with the answer; 0 until setData.
	 */
	private int	mClassId = 0;

	/**
	 * 선택 이벤트 리스너
	 */
	public interface QuizEventListener {
		/**
		 * @param _class_id 클래스 아이디
		 * @param _answer 선택된 번호 ( 0 이면 선택을 안한거야 )
		 */
		public void onClick( int _class_id, int _answer );
	}

	QuizEventListener mCheckClickListener;

	public TrainingScheduleQuizDialog( Context context, QuizEventListener _eventListener ) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		mCheckClickListener = _eventListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView( R.layout.dialog_tc_schedule_quiz );

		// 닫기 버튼
		ImageButton btnClose = (ImageButton)findViewById( R.id.btn_close );
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mTextQuiz = (BasicTextView)findViewById( R.id.text_quiz );
		mGroupExample = (RadioGroup)findViewById( R.id.radio_group );

		mBtnCheck = (UButton)findViewById( R.id.btn_check );
		mBtnCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing checked the id is -1 (View.NO_ID), and looking it up finds no view.
				// That gives the null branch below.
				int radioButtonID = mGroupExample.getCheckedRadioButtonId();
				View radioButton = mGroupExample.findViewById(radioButtonID);

				// 선택안한거 처리
				if( radioButton == null ) {
					mCheckClickListener.onClick( mClassId, 0 );
				}
				else {
					// Tags are already 1-based (i + 1 in setData).
					int nIndex = (Integer) radioButton.getTag();
					mCheckClickListener.onClick( mClassId, nIndex );
				}
			}
		});
	}

	public void setData( RookiesData.TrainingScheduleQuizInfo _info ) {
		mClassId = _info.classId;
		mTextQuiz.setText( _info.quiz );

		// Removes earlier options so a second setData replaces them instead of appending.
		mGroupExample.removeAllViews();
		for( int i = 0; i < _info.arrExample.size(); i++ ) {
			CustomRadioButton radio = new CustomRadioButton( getContext() );
			// 1-based numbers: the first option is 1, the third is 3, leaving 0 free for no
			// choice.
			radio.setTag( (i + 1) );
			// 라디오 버튼 이미지 지정( 텍스트 위치 수정을 위해 )
			radio.setButtonDrawable( R.drawable.btn_tc_check_none );
			radio.setText( _info.arrExample.get( i ) );
			radio.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 11.0f );
			radio.setTextColor( Color.parseColor( "#636363" ) );
			radio.setCustomFont( getContext(), getContext().getResources().getString( R.string.font_path_rookies_m ) );

			// Added without an id; RadioGroup assigns one to children it receives, which lets
			// getCheckedRadioButtonId find the button.
			mGroupExample.addView( radio );

			///< 두번째부터
			if( i != 0 ) {
				// 좌측 간격 16 dp
				RadioGroup.LayoutParams param = (RadioGroup.LayoutParams)radio.getLayoutParams();
				// The margin is set after addView because the group creates the child's
				// LayoutParams only when it is added. The first option gets no gap; each later one
				// gets 16 dp, converted to pixels, on its left.
				param.setMargins( Util.dipToPixel( getContext(), 16.0f ), 0, 0, 0 );
			}
		}
	}
}
