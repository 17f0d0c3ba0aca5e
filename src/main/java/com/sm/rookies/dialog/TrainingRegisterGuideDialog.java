/*
 * Builds a dimmed guide dialog that, for each of six rookie abilities, compares the current value
 * with a target and adds colored description text to that ability's area. setGuideInfo must be
 * called before the first show(), because onCreate reads mGuideInfo at once. When current is below
 * target, setLowAbilityByGuide adds a text, a type-specific arrow image and a gap text; otherwise
 * setHighAbilityByGuide adds one line. Both build font tags through makeColorString, with colors
 * from getTypeFontColor, and render them with Html.fromHtml.
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sm.rookies.R;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.view.BasicTextView;

// 수업 등록 > 목표
public class TrainingRegisterGuideDialog extends Dialog
{
	/**
	 * Must be non-null when onCreate runs, since the title and every ability comparison read it.
	 */
	RookiesData.TrainingRegisterClassGuideInfo mGuideInfo;
	
	public TrainingRegisterGuideDialog( Context context )
	{
		super( context , android.R.style.Theme_Translucent_NoTitleBar );
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes( lpWindow );
		
		setContentView( R.layout.training_register_guide_dialog );
		
		ImageButton btnClose = (ImageButton)findViewById( R.id.guide_btn_close );
		btnClose.setOnClickListener(new View.OnClickListener()
		{
			public void onClick( View v )
			{
				dismiss();
			}
		});
		
		BasicTextView textTitle = (BasicTextView)findViewById( R.id.guide_text_title );
		textTitle.setText( mGuideInfo.guideTitle );
		
		// 음성
		LinearLayout layoutVoiceDesc = (LinearLayout)findViewById( R.id.layout_list_desc_area01 );
		// The test is strict: a current value equal to the target, such as 50 against 50, takes
		// the single-line branch instead of showing a growth amount of 0.
		if( mGuideInfo.guideAbility.vocal < mGuideInfo.guideAbility.vocalPlus )
			setLowAbilityByGuide( layoutVoiceDesc , 0 , mGuideInfo.guideAbility.vocal , mGuideInfo.guideAbility.vocalPlus );
		else
			setHighAbilityByGuide( layoutVoiceDesc , 0 , mGuideInfo.guideAbility.vocal );
			
		// 댄스
		LinearLayout layoutDanceDesc = (LinearLayout)findViewById( R.id.layout_list_desc_area02 );
		if( mGuideInfo.guideAbility.dance < mGuideInfo.guideAbility.dancePlus )
			setLowAbilityByGuide( layoutDanceDesc , 1 , mGuideInfo.guideAbility.dance , mGuideInfo.guideAbility.dancePlus );
		else
			setHighAbilityByGuide( layoutDanceDesc , 1 , mGuideInfo.guideAbility.dance );
			
		// 표현력(연기)
		LinearLayout layoutActingDesc = (LinearLayout)findViewById( R.id.layout_list_desc_area03 );
		if( mGuideInfo.guideAbility.acting < mGuideInfo.guideAbility.actingPlus )
			setLowAbilityByGuide( layoutActingDesc , 2 , mGuideInfo.guideAbility.acting , mGuideInfo.guideAbility.actingPlus );
		else
			setHighAbilityByGuide( layoutActingDesc , 2 , mGuideInfo.guideAbility.acting );

		// 언변(스피치)
		LinearLayout layoutSpeechDesc = (LinearLayout)findViewById( R.id.layout_list_desc_area04 );
		if( mGuideInfo.guideAbility.speech < mGuideInfo.guideAbility.speechPlus )
			setLowAbilityByGuide( layoutSpeechDesc , 3 , mGuideInfo.guideAbility.speech , mGuideInfo.guideAbility.speechPlus );
		else
			setHighAbilityByGuide( layoutSpeechDesc , 3 , mGuideInfo.guideAbility.speech );
		
		// 어학력 
		LinearLayout layoutLanguageDesc = (LinearLayout)findViewById( R.id.layout_list_desc_area05 );
		// Type codes do not follow layout order: language uses 5 and manner 4, matching the cases
		// in getTypeFontColor and getTypeArrayRes.
		if( mGuideInfo.guideAbility.language < mGuideInfo.guideAbility.languagePlus )
			setLowAbilityByGuide( layoutLanguageDesc , 5 , mGuideInfo.guideAbility.language , mGuideInfo.guideAbility.languagePlus );
		else
			setHighAbilityByGuide( layoutLanguageDesc , 5 , mGuideInfo.guideAbility.language );

		// 인성
		LinearLayout layoutMannerDesc = (LinearLayout)findViewById( R.id.layout_list_desc_area06 );
		if( mGuideInfo.guideAbility.manner < mGuideInfo.guideAbility.mannerPlus )
			setLowAbilityByGuide( layoutMannerDesc , 4 , mGuideInfo.guideAbility.manner , mGuideInfo.guideAbility.mannerPlus );
		else
			setHighAbilityByGuide( layoutMannerDesc , 4 , mGuideInfo.guideAbility.manner );
	}
	
	/**
	 * Only stores the reference; calling it after the dialog was shown does not change texts
	 * already added.
	 */
	public void setGuideInfo( RookiesData.TrainingRegisterClassGuideInfo _info )
	{
		mGuideInfo = _info;
	}
	
	// 목표 > 능력 수치가 목표 수치와 같거나 클 때
	private void setHighAbilityByGuide( LinearLayout layout , int type , int rookieAbility )
	{
		// The value and the fixed message get the same type color; for type 0 and ability 80, the
		// text 80 is wrapped in a #4c8290 font tag and followed by the colored message.
		String color = getTypeFontColor( type );
		String strName = String.format( "현재 %1$s이며, %2$s" , makeColorString( color , String.valueOf( rookieAbility ) ) , makeColorString( color , "우수한 상태입니다." ) );
		
		// Views are created in code and appended, so each call adds children after any the layout
		// already holds.
		BasicTextView textDesc = new BasicTextView( getContext() );
		textDesc.setText( Html.fromHtml( strName ) );
		textDesc.setTextColor(Color.parseColor("#555555"));
		textDesc.setCustomFont(getContext(), getContext().getString(R.string.font_family_normal));
		layout.addView( textDesc );
	}
	
	// 목표 > 능력 수치가 목표 수치보다 낮을 때
	private void setLowAbilityByGuide( LinearLayout layout , int type , int rookieAbility , int guideAbility )
	{
		String color = getTypeFontColor( type );
		String result1 = String.format( "현재 %1$s이며, " , makeColorString( color , String.valueOf( rookieAbility ) ) );
		// The gap is target minus current, and it is positive because this helper runs only when
		// current is below target; current 45 and target 60 show 15.
		String result2 = String.format( "%1$s성장시켜야 합니다." , makeColorString( color , String.valueOf( guideAbility - rookieAbility ) ) );

		BasicTextView textDesc = new BasicTextView( getContext() );
		textDesc.setText( Html.fromHtml( result1 ) );
		textDesc.setTextColor(Color.parseColor("#555555"));
		textDesc.setCustomFont(getContext(), getContext().getString(R.string.font_family_normal));
		layout.addView( textDesc );
		
		ImageView imageArrow = new ImageView( getContext() );
		imageArrow.setBackgroundResource( getTypeArrayRes( type ) );
		layout.addView( imageArrow );

		BasicTextView textDesc2 = new BasicTextView( getContext() );
		textDesc2.setText( Html.fromHtml( result2 ) );
		textDesc2.setTextColor(Color.parseColor("#555555"));
		textDesc2.setCustomFont(getContext(), getContext().getString(R.string.font_family_normal));
		layout.addView( textDesc2 );
	}
	
	// 폰트 컬러값 만들기
	private String makeColorString( String color , String content )
	{
		// Content is inserted into the markup as-is, with no escaping.
		String strColor = String.format( "<font color='%1$s'>%2$s</font>" , color , content );
		return strColor;
	}
	
	// 타입별 폰트 컬러 값 가져오기
	private String getTypeFontColor( int type )
	{
		// A type outside 0 to 5 leaves the empty string, giving a font tag with an empty color.
		String fontColor = "";
		
		switch ( type )
		{
			case 0:
				fontColor = "#4c8290"; 	// Voice
				break;
			case 1:
				fontColor = "#7b59a9"; 	// Dance
				break;
			case 2:
				fontColor = "#61508e"; 	// Acting
				break;
			case 3:
				fontColor = "#4c8290"; 	// Speech
				break;
			case 4:
				fontColor = "#944a90"; 	// Manner
				break;
			case 5:
				fontColor = "#4e577d"; 	// Language
				break;
		}
		
		return fontColor;
	}
	/** 타입별 화살표 이미지 */
	private int getTypeArrayRes( int type )
	{
		// A type outside 0 to 5 returns 0, which setBackgroundResource treats as removing the
		// background.
		int arrayRes = 0;

		switch (type)
		{
		case 0:
			arrayRes = R.drawable.guide_arrow_vocal;
			break;
		case 1:
			arrayRes = R.drawable.guide_arrow_dance;
			break;
		case 2:
			arrayRes = R.drawable.guide_arrow_acting;
			break;
		case 3:
			arrayRes = R.drawable.guide_arrow_speech;
			break;
		case 4:
			arrayRes = R.drawable.guide_arrow_manner;
			break;
		case 5:
			arrayRes = R.drawable.guide_arrow_language;
			break;
		}
		
		return arrayRes;
	}
}
