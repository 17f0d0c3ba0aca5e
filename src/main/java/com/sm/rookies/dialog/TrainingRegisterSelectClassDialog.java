/*
 * Shows the details of one training class and an add button that passes clicks to the listener
 * given to the constructor; updateUI stores the class id in the button's tag. Data can arrive
 * before or after the views exist. setData stores the class and draws it only once onCreate has
 * bound the views. onCreate draws any class set earlier. The close button clears the stored class.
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

import com.sm.rookies.R;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

/**
 * 훈련 관리 - 수업 선택 다이얼로그
 */
public class TrainingRegisterSelectClassDialog extends Dialog {
	private ImageView			mImagePicture;
	private BasicTextView		mTextTitle;
	private ImageView			mImageTeacherIcon;
	private BasicTextView		mTextTeacher;
	private ImageView			mImageTimeIcon;
	private BasicTextView		mTextTime;
	private ImageView			mImageConditionIcon;
	private BasicTextView		mTextCondition;
	private BasicTextView		mTextPoint;
	private BasicTextView		mTextDesc;
	private BasicTextView		mTextEffect;
	private UButton	mBtnAdd;

	/**
	 * Class shown; null until setData and set back to null when the close button is pressed.
	 */
	private RookiesData.TrainingClassInfo mClassInfo;

	/**
	 * Given to the add button in onCreate; the clicked view it receives carries the class id as
	 * its tag.
	 */
	private View.OnClickListener mAddClickListener;

	/**
	 * 생성자
	 */
	public TrainingRegisterSelectClassDialog( Context context, View.OnClickListener _clickListener ) {
		// Translucent, untitled theme so the dimmed screen shows around the layout.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		mAddClickListener = _clickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Dims the screen behind the dialog to 0.8.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView( R.layout.dialog_tc_select_class );

		// 닫기 버튼
		ImageButton btnClose = (ImageButton)findViewById( R.id.btn_close );
		btnClose.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the reference is dropped; the views keep their text until the next setData.
				mClassInfo = null;

				dismiss();
			}
		});


		// 이미지
		mImagePicture = (ImageView)findViewById( R.id.image_picture );
		// 제목
		mTextTitle = (BasicTextView)findViewById( R.id.text_title );
		// 강사 아이콘
		mImageTeacherIcon = (ImageView)findViewById( R.id.image_teacher_icon );
		// 강사 이름
		mTextTeacher = (BasicTextView)findViewById( R.id.text_teacher );
		// 수업 시간 아이콘
		mImageTimeIcon = (ImageView)findViewById( R.id.image_time_icon );
		// 수업 시간
		mTextTime = (BasicTextView)findViewById( R.id.text_time );
		// 컨디션 아이콘
		mImageConditionIcon = (ImageView)findViewById( R.id.image_condition_icon );
		// 컨디션
		mTextCondition = (BasicTextView)findViewById( R.id.text_condition );
		// 훈련 포인트
		mTextPoint = (BasicTextView)findViewById( R.id.text_point );
		// 설명
		mTextDesc = (BasicTextView)findViewById( R.id.text_desc );
		// 기대효과
		mTextEffect = (BasicTextView)findViewById( R.id.text_effect );

		// 수업 추가 버튼
		mBtnAdd = (UButton)findViewById( R.id.btn_add );
		// Clicks go straight to the caller's listener and do not close the dialog here.
		mBtnAdd.setOnClickListener( mAddClickListener );

		// UI 항목 설정
		mTextTitle.setText( "" );
		// Blanks every text field so layout placeholder text is not shown before a class is drawn.
		mTextTeacher.setText( "" );
		mTextTime.setText( "" );
		mTextCondition.setText( "" );
		mTextPoint.setText( "" );
		mTextDesc.setText( "" );
		mTextEffect.setText( "" );

		// Handles setData called before the dialog was first shown, when updateUI could not run
		// yet.
		if( mClassInfo != null ) {
			updateUI();
		}
	}

	/**
	 * 데이터 설정
	 */
	public void setData( RookiesData.TrainingClassInfo _data ) {
		mClassInfo = _data;
		// mImagePicture is set only in onCreate, so a non-null value means the views exist; before
		// that the data waits for onCreate.
		if( mImagePicture != null ) {
			updateUI();
		}
	}

	/**
	 * UI 갱신
	 */
	private void updateUI() {
		// 그림을 보여줌
		if( mClassInfo.bitmapClassThumnail != null ) {
			// The bitmap replaces the placeholder only when a thumbnail is loaded. Clearing the
			// background stops the placeholder from showing behind it. Without a bitmap the
			// layout's background stays.
			mImagePicture.setImageBitmap( mClassInfo.bitmapClassThumnail );
			mImagePicture.setBackgroundDrawable( null );
		}

		// 타이틀
		mTextTitle.setText( RookiesContents.getTrainingCategoryName(getContext(), mClassInfo.classCategory) + " " + mClassInfo.className );

		// 강사 아이콘
		mImageTeacherIcon.setBackgroundResource( RookiesContents.getTrainingCategoryIconRes( 1, mClassInfo.classCategory ) );
		// 강사 이름
		mTextTeacher.setText( mClassInfo.teacherName );

		// 시간 아이콘
		mImageTimeIcon.setBackgroundResource( RookiesContents.getTrainingCategoryIconRes( 2, mClassInfo.classCategory ) );
		// 시간
		mTextTime.setText( String.format( getContext().getResources().getString( R.string.sziHourForm ), mClassInfo.classTimePeriod ) );

		// 컨디션 아이콘
		mImageConditionIcon.setBackgroundResource( RookiesContents.getTrainingCategoryIconRes( 3, mClassInfo.classCategory ) );
		// 컨디션
		mTextCondition.setText( String.format( getContext().getResources().getString( R.string.classUseCondition ), mClassInfo.classUseCondition ) );

		// 포인트
		mTextPoint.setText( Util.makeStringComma( mClassInfo.classPoint ) );
		// 설명
		mTextDesc.setText( mClassInfo.classDesc );
		// 기대효과
		mTextEffect.setText( Html.fromHtml( mClassInfo.classEffect ) );

		// 추가 버튼 태그에 클래스 아이디 설정
		mBtnAdd.setTag( mClassInfo.classId );
	}
}
