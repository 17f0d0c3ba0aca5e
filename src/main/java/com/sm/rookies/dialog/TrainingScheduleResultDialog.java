/*
 * Shows the outcome of one scheduled training: the rookie's masked thumbnail and name, success or
 * failure, the ability and condition changes with their totals, and a familiarity up or down line.
 * setData stores its four inputs and redraws at once through updateUI. updateUI reads views bound
 * in onCreate, so the dialog must be created before setData. For each change, the sign picks the
 * text form and color, and zero is treated like a decrease.
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.sm.rookies.R;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

/**
 * 스케줄 결과 다이얼로그 클래스
 */
public class TrainingScheduleResultDialog extends Dialog {
	private String	mRookieName;						///< 신인 이름
	private Bitmap	mRookieThumnail;					///< 신인 썸네일
	/**
	 * Its nested classInfo supplies the category and class name for the title.
	 */
	private RookiesData.TrainingRegisterClassInfo mClassInfo;		///< 수업 정보
	/**
	 * Supplies success, ability and condition values; updateUI reads these without null checks, so
	 * setData needs non-null class and result objects.
	 */
	private RookiesData.TrainingScheduleResultInfo mResultInfo;		///< 수업 결과 정보

	///< UI
	private BasicTextView	textTitle;
	private ImageView		imageThumnail;
	private BasicTextView	textRookieName;
	private ImageView		imageSuccessIcon;
	private BasicTextView	textSuccess;
	private ImageView		imageAbilityIcon;
	private BasicTextView	textAbilityTitle;
	private BasicTextView	textAbilityPlus;
	private BasicTextView	textAbilityTotal;
	private BasicTextView	textPlusCondition;
	private BasicTextView	textTotalCondition;
	private BasicTextView	textFamiliarity;
	private ImageView		textFamiliarityIcon;

	/**
	 * 생성자
	 */
	public TrainingScheduleResultDialog( Context context ) {
		// Translucent, untitled theme so the dimmed screen shows around the layout.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Dims the screen behind the dialog to 0.8.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView( R.layout.dialog_tc_schedule_result );

		// 닫기 버튼
		ImageButton btnClose = (ImageButton)findViewById( R.id.btn_close );
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 타이틀
		textTitle = (BasicTextView)findViewById( R.id.text_title );
		// 신인 이미지
		imageThumnail = (ImageView)findViewById( R.id.image_thumnail );
		// 신인 이름
		textRookieName = (BasicTextView)findViewById( R.id.text_rookie_name );
		// 성공 여부 아이콘
		imageSuccessIcon = (ImageView)findViewById( R.id.image_success_icon );
		// 성공 여부
		textSuccess = (BasicTextView)findViewById( R.id.text_success );
		// 능력치 아이콘
		imageAbilityIcon = (ImageView)findViewById( R.id.image_ability );
		// 능력치 이름
		textAbilityTitle = (BasicTextView)findViewById( R.id.text_ability_title );
		// 능력치 증가량
		textAbilityPlus = (BasicTextView)findViewById( R.id.text_ability_plus );
		// 총 능력치
		textAbilityTotal = (BasicTextView)findViewById( R.id.text_ability_total );
		// 컨디션 증감량
		textPlusCondition = (BasicTextView)findViewById( R.id.text_plus_condition );
		// 컨디션 총량
		textTotalCondition = (BasicTextView)findViewById( R.id.text_total_condition );
		// 친밀도
		textFamiliarity = (BasicTextView)findViewById( R.id.text_familiarity );
		// 친밀도 아이콘
		textFamiliarityIcon = (ImageView)findViewById( R.id.text_familiarity_icon );
	}

	/**
	 * 정보 설정
	 */
	public void setData( String _name, Bitmap _thumnail, RookiesData.TrainingRegisterClassInfo _class, RookiesData.TrainingScheduleResultInfo _result ) {
		mRookieName = _name;
		mRookieThumnail = _thumnail;
		mClassInfo = _class;
		mResultInfo = _result;

		// Redraws immediately, so each setData call fully replaces what was shown.
		updateUI();
	}

	/**
	 * UI 갱신
	 */
	public void updateUI() {
		///< 타이틀
		String strCategory = RookiesContents.getTrainingCategoryName(getContext(), mClassInfo.classInfo.classCategory);
		// The format string receives the category name first and the class name second.
		textTitle.setText( String.format( getContext().getResources().getString( R.string.trainingScheduleResultTitle ), strCategory, mClassInfo.classInfo.className ) );

		///< 이미지
		Bitmap mask = Util.makeMaskBitmap( getContext(), mRookieThumnail, R.drawable.mask_tc_my_thumnail );
		imageThumnail.setImageBitmap( mask );

		///< 신인 이름
		textRookieName.setText( mRookieName );

		///< 성공 여부
		if( mResultInfo.isSuccess ) {
			imageSuccessIcon.setImageResource( R.drawable.ico_tc_result_good );
			textSuccess.setText( R.string.trainingSuccess );
			textSuccess.setTextColor( getContext().getResources().getColor( R.color.tc_blue ) );
		}
		else {
			imageSuccessIcon.setImageResource( R.drawable.ico_tc_result_bad );
			textSuccess.setText( R.string.trainingFailed );
			textSuccess.setTextColor( getContext().getResources().getColor( R.color.tc_red ) );
		}

		///< 능력치
		// 아이콘
		imageAbilityIcon.setBackgroundResource( RookiesContents.getTrainingCategoryIconRes( 6, mResultInfo.abilityType ) );
		// 능력치 이름
		textAbilityTitle.setText( RookiesContents.getTrainingCategoryName( getContext() , mResultInfo.abilityType ) );

		// 능력치 증가량
		if( mResultInfo.abilityPlus > 0 ) {
			textAbilityPlus.setText( "+"+mResultInfo.abilityPlus );
			textAbilityPlus.setTextColor( getContext().getResources().getColor( R.color.tc_plus ) );
		}
		else {
			textAbilityPlus.setText( String.valueOf( mResultInfo.abilityPlus ) );
			textAbilityPlus.setTextColor( getContext().getResources().getColor( R.color.tc_minus ) );
		}

		// 총 능력치
		textAbilityTotal.setText( String.valueOf( mResultInfo.abilityTotal ) );

		///< 컨디션
		// 컨디션 증감량
		if( mResultInfo.conditionPlus > 0 ) {
			textPlusCondition.setText( "+"+mResultInfo.conditionPlus );
			textPlusCondition.setTextColor( getContext().getResources().getColor( R.color.tc_plus ) );

			textFamiliarity.setText( getContext().getResources().getString( R.string.trainingFamiliarityUp ) );
			textFamiliarityIcon.setBackgroundResource( R.drawable.ico_tc_familiarity_up );
		}
		else {
			textPlusCondition.setText( String.valueOf( mResultInfo.conditionPlus ) );
			textPlusCondition.setTextColor( getContext().getResources().getColor( R.color.tc_minus ) );

			textFamiliarity.setText( getContext().getResources().getString( R.string.trainingFamiliarityDown ) );
			textFamiliarityIcon.setBackgroundResource( R.drawable.ico_tc_familiarity_down );
		}

		// 총 컨디션
		textTotalCondition.setText( String.valueOf( mResultInfo.conditionTotal ) );
	}
}
