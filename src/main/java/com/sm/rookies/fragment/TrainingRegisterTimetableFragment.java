/*
 * Shows a weekly training-register grid for one rookie: a column of nine hourly rows starting at
 * 9:00, five day columns of tappable cells, and an overlay of boxes for the classes already
 * chosen. The host activity supplies data through setData, updateBitmap and setScheduleList, and a
 * name or bitmap set before the view exists is applied in onCreateView. On the first resume after
 * a new view, a one-shot layout listener sizes the overlay to the measured day grid and then draws
 * the chosen classes. Tapping a cell, closing a class, resetting or completing each calls back
 * into TrainingRegisterClassActivity, and the class list and overlay view list are kept
 * index-aligned so removals affect matching entries.
 */
package com.sm.rookies.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sm.rookies.R;
import com.sm.rookies.activity.TrainingRegisterClassActivity;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesData.TrainingRegisterClassInfo;
import com.sm.rookies.dialog.TrainingRegisterGuideDialog;
import com.sm.rookies.dialog.TrainingRegisterInfoDialog;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

import java.util.ArrayList;
import java.util.List;

public class TrainingRegisterTimetableFragment extends Fragment implements OnClickListener
{
	/**
	 * Number of hourly rows; row i is labelled i+1 and shows (i+9):00, so the nine rows run from
	 * 9:00 to 17:00.
	 */
	private final int CLASS_TIME_COUNT = 9;
	private final int CLASS_DATE_COUNT	= 5;
	
	/**
	 * Set to true in onCreateView and cleared at the end of onResume, so the layout listener is
	 * added only on the first resume after each new view.
	 */
	private boolean						isFirst				= true;
	
	/**
	 * Day columns with an index below this value hide their cell image and get no click listener;
	 * 0 leaves all five days open.
	 */
	private int							mRegisterStartDayIndex	= 0;
	
	/* 로키즈 정보 */
	private String						mRookieName			= "";
	/**
	 * Shown in comma-grouped form by updateUI.
	 */
	private int							mMyPDPoint			= 0;
	
	/* 컨트롤 */
	private TrainingRegisterInfoDialog	mDialogInfo;
	private TrainingRegisterGuideDialog	mDialogGuide;
	
	/**
	 * Handed to the guide dialog each time the guide button is tapped; it stays null until setData
	 * runs.
	 */
	private RookiesData.TrainingRegisterClassGuideInfo	mRegisterClassGuide;
	
	private BasicTextView	mTextRookieName;
	private BasicTextView	mTextPdPoint;
	private BasicTextView	mTextUsePoint;
	private BasicTextView	mTextClassCount;
	private ImageView		mImageRookiePicture;
	private LinearLayout	mLayoutTime;
	private LinearLayout	mLayoutDayMon;
	private LinearLayout	mLayoutDayTue;
	private LinearLayout	mLayoutDayWed;
	private LinearLayout	mLayoutDayThu;
	private LinearLayout	mLayoutDayFri;
	private LinearLayout	mLayoutDay;
	private RelativeLayout	mLayoutSchedule;
	/**
	 * Overlay views in the same order as mArrTrainingRegisterClass, so index i in one list matches
	 * index i in the other.
	 */
	public List<View> mArrViewTrainingClass		= new ArrayList<View>();
	/**
	 * Holds the list reference given by the host, and clearScheduleUI and the close listener
	 * change it in place.
	 */
	public List<TrainingRegisterClassInfo> mArrTrainingRegisterClass;
	
	/**
	 * Kept so a bitmap set before the view exists can be applied in onCreateView.
	 */
	public Bitmap			mRookieThumnail;
	
	/** For the system, which re-creates the fragment with this; the host then replaces it. */
	public TrainingRegisterTimetableFragment()
	{
	}
	
	/**
	 * initTimetable reads this value, so it takes effect only if set before the view is created.
	 */
	public TrainingRegisterTimetableFragment( int _registerStartDayIndex )
	{
		mRegisterStartDayIndex = _registerStartDayIndex;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.fragment_training_register_timetable, container, false);
		
		/* 컨트롤 설정 */
		{
			// The dialogs are built again for each new view, bound to the current activity.
			mDialogInfo = new TrainingRegisterInfoDialog( getActivity() );
			mDialogGuide = new TrainingRegisterGuideDialog(getActivity());
			
			BasicTextView textTitle = (BasicTextView) rootView.findViewById(R.id.text_title);
			textTitle.setText(getResources().getString(R.string.training_register_title));
			
			ImageButton btnBack = (ImageButton) rootView.findViewById(R.id.btn_back);
			btnBack.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View v) {
					((TrainingRegisterClassActivity)getActivity()).clickBackButton();					
				}
			});
			
			// mLayoutDay supplies the measured grid size, and mLayoutSchedule is the overlay that
			// resizeScheduleUI matches to it.
			mLayoutTime = (LinearLayout) rootView.findViewById(R.id.layout_time);
			mLayoutDay = (LinearLayout) rootView.findViewById(R.id.layout_day);
			mLayoutSchedule = (RelativeLayout) rootView.findViewById(R.id.layout_schedule);
			
			mLayoutDayMon = (LinearLayout) rootView.findViewById(R.id.layout_day_mon);
			mLayoutDayTue = (LinearLayout) rootView.findViewById(R.id.layout_day_tue);
			mLayoutDayWed = (LinearLayout) rootView.findViewById(R.id.layout_day_wed);
			mLayoutDayThu = (LinearLayout) rootView.findViewById(R.id.layout_day_thu);
			mLayoutDayFri = (LinearLayout) rootView.findViewById(R.id.layout_day_fri);
			
			mImageRookiePicture = (ImageView) rootView.findViewById(R.id.image_rookie_picture);
			mTextRookieName = (BasicTextView) rootView.findViewById(R.id.text_rookie_name);
			mTextUsePoint = (BasicTextView) rootView.findViewById(R.id.text_use_point);
			mTextClassCount = (BasicTextView) rootView.findViewById(R.id.text_class_count);
			mTextPdPoint = (BasicTextView) rootView.findViewById(R.id.text_my_pd_point);
			
			UButton btnGuide = (UButton) rootView.findViewById(R.id.btn_guide);
			btnGuide.setOnClickListener(this);
			
			ImageButton btnInfo = (ImageButton) rootView.findViewById(R.id.btn_info);
			btnInfo.setOnClickListener(this);
			
			UButton btnComplete = (UButton) rootView.findViewById(R.id.btn_complete);
			btnComplete.setOnClickListener(this);
			
			UButton btnInit = (UButton) rootView.findViewById(R.id.btn_init);
			btnInit.setOnClickListener(this);
			
			// Needs the time and day layouts found above and mRegisterStartDayIndex.
			initTimetable( inflater );
			
			/* 기본 사용 포인트 / 수강 클래스 설정 */
			mTextUsePoint.setText("0");
			mTextClassCount.setText("0");
		}
		
		// setData may have run before the view existed; an empty name means no data has arrived
		// yet.
		if( mRookieName.length() != 0 )
			updateUI();
		
		if( mRookieThumnail != null )
			updateBitmap( mRookieThumnail );
		
		isFirst = true;
		
		return rootView;
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// The grid has zero width and height until it is laid out, so the overlay is sized and
		// filled only once the grid has been measured; the listener then removes itself so later
		// layout passes don't redraw it.
		if( isFirst == true)
		{
			ViewTreeObserver vto = mLayoutDay.getViewTreeObserver(); 
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() { 
				@Override 
				public void onGlobalLayout() 
				{ 
					resizeScheduleUI( mLayoutDay.getWidth(), mLayoutDay.getHeight() );
					updateScheduleUI();
					
					ViewTreeObserver obs = mLayoutDay.getViewTreeObserver(); 
					obs.removeGlobalOnLayoutListener(this); 
				} 		
			});
		}
		isFirst = false;
	}
	
	/**
	 * Empties the overlay and sets its size in pixels; class boxes must be added again afterwards,
	 * as updateScheduleUI does.
	 */
	public void resizeScheduleUI( int _w, int _h )
	{
		mLayoutSchedule.removeAllViews();
		mLayoutSchedule.getLayoutParams().width  = _w;
		mLayoutSchedule.getLayoutParams().height = _h;
		
		mLayoutSchedule.invalidate();
		mLayoutSchedule.requestLayout();
	}
	
	@Override
	public void onClick(View v) 
	{
		switch( v.getId() )
		{
		case R.id.btn_guide:
			mDialogGuide.setGuideInfo( mRegisterClassGuide );
			mDialogGuide.show();
			break;
		case R.id.btn_info: 
			mDialogInfo.show();
			// init runs on the info dialog after show.
			mDialogInfo.init();
			break;
		// Only switches the activity to its list tab; nothing is stored here.
		case R.id.btn_complete:
			((TrainingRegisterClassActivity)getActivity()).moveListTab();
			break;
		case R.id.btn_init:
			clearScheduleUI();
			break;
		}
	}
	
	/**
	 * 수강신청에 필요한 정보들을 설정
	 */
	public void setData( String _rookieName, int _pdPoint, RookiesData.TrainingRegisterClassGuideInfo _guideInfo )
	{
		// Only stores the values; the caller must call updateUI afterwards, unless the view is
		// created later, in which case onCreateView applies them when the name is not empty.
		mRookieName = _rookieName;
		mMyPDPoint = _pdPoint;
		mRegisterClassGuide = _guideInfo;
	}
	
	/**
	 * rookieName, point를 화면에 출력
	 */
	public void updateUI()
	{
		mTextRookieName.setText( mRookieName );
		// The format string receives the comma-grouped point total as its argument.
		String strPoint = String.format( this.getActivity().getResources().getString(R.string.training_register_guide_pd_point), Util.makeStringComma(mMyPDPoint) );
		mTextPdPoint.setText( strPoint );
	}
	
	/**
	 * rookie의 특정 bitmap을 화면에 출력
	 * 
	 * @param _bitmap
	 */
	public void updateBitmap( Bitmap _bitmap )
	{
		mRookieThumnail = _bitmap;
		
		// Masks the bitmap with the lobby mask drawable, and the background is then cleared so
		// only the masked image shows.
		Bitmap bitmapMask = Util.makeMaskBitmap(this.getActivity(), _bitmap, R.drawable.rookie_lobby_select_mask);
		mImageRookiePicture.setImageBitmap( bitmapMask );//마스크를 씌운 후 최종적으로 둥글게 만듬
        
		mImageRookiePicture.setBackgroundDrawable(null);
	}
	
	/**
	 * 수강신청 할 클래스 리스트를 설정
	 * 
	 * @param _list
	 */
	public void setScheduleList( List<TrainingRegisterClassInfo> _list )
	{
		// Stores the reference only; the overlay is redrawn from it the next time updateScheduleUI
		// runs.
		mArrTrainingRegisterClass = _list;
	}
	
	/**
	 * "수강신청" 총 사용 포인트를 업데이트
	 */
	public void updateUsePoint()
	{
		// A null or empty list shows 0 points and 0 classes; otherwise the points are summed and
		// shown with a leading minus, e.g. classes of 1000 and 2500 points give a total of 3500
		// and a count of 2.
		if( mArrTrainingRegisterClass == null || mArrTrainingRegisterClass.size() == 0 ){
			mTextUsePoint.setText( "0" );
			mTextClassCount.setText( "0" );
		}
		else {
			int nTotalPoint = 0;
			for( int i=0; i<mArrTrainingRegisterClass.size(); i++ )
			{
				nTotalPoint += mArrTrainingRegisterClass.get(i).classInfo.classPoint;
			}
			mTextUsePoint.setText( "-" + Util.makeStringComma(nTotalPoint) );
			mTextClassCount.setText( String.valueOf(mArrTrainingRegisterClass.size()));
		}
	}
	
	/**
	 * 수강신청할 클래스의 스케쥴을 업데이트
	 */
	private void updateScheduleUI()
	{
		// Rebuilds from scratch, so the overlay and the view list both start empty and stay
		// index-aligned.
		mLayoutSchedule.removeAllViews();
		mArrViewTrainingClass.clear();
		
		updateUsePoint();
		
		// Runs after updateUsePoint so the counters still read 0 when there is no list.
		if( mArrTrainingRegisterClass == null ) return;
		
		int nClassWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.training_register_day_width);
		int nClassHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.training_register_day_height);
		int nClassSpacing = getActivity().getResources().getDimensionPixelSize(R.dimen.training_register_day_spacing);
		
		for( int i=0; i<mArrTrainingRegisterClass.size(); i++ )
		{
			TrainingRegisterClassInfo data = mArrTrainingRegisterClass.get(i);
			
			View schedule = LayoutInflater.from(getActivity()).inflate(R.layout.item_training_register_schedule, null);
			schedule.setClickable(true);
			// The box and its close button both carry myClassIndex, which the close listener
			// matches against the class list.
			schedule.setTag( data.myClassIndex );
			mArrViewTrainingClass.add( schedule );
			mLayoutSchedule.addView( schedule );
			
			ImageButton btnClose = (ImageButton) schedule.findViewById(R.id.btn_schedule_close);
			btnClose.setTag( data.myClassIndex );
			btnClose.setOnClickListener( mScheduleCloseClickListener );
			
			ImageView imageIcon = (ImageView) schedule.findViewById(R.id.image_schedule_icon);
			imageIcon.setBackgroundResource( RookiesContents.getTrainingCategoryIconRes(0, data.classInfo.classCategory) );
			
			BasicTextView textName = (BasicTextView) schedule.findViewById(R.id.text_schedule_name);
			textName.setText(data.classInfo.className);
			
			BasicTextView textPoint = (BasicTextView) schedule.findViewById(R.id.text_schedule_point);
			textPoint.setText(Util.makeStringComma(data.classInfo.classPoint) + " P");
			textPoint.setTextColor(RookiesContents.getTrainingCategoryFontColor( getActivity(), data.classInfo.classCategory ));
			
			RelativeLayout layoutBg = (RelativeLayout) schedule.findViewById(R.id.layout_schedule_bg);
			// A class lasting n hours covers n cells plus the n-1 gaps between them, e.g. with a
			// cell height of 40, spacing of 4 and n=3, the height is 3*40+2*4=128.
			int bgHeight = data.classInfo.classTimePeriod*nClassHeight+ (data.classInfo.classTimePeriod-1)*nClassSpacing;
			layoutBg.getLayoutParams().height = bgHeight;
			
			// The view has layout params here because addView gave it default params of the
			// overlay's RelativeLayout type; the margins place the box at its day column and start
			// hour.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)schedule.getLayoutParams();
			// Each column and row step is one cell plus one spacing, e.g. dateIndex 2 with a width
			// of 60 and spacing of 4 gives x = 120+8 = 128.
			int xPos = (data.dateIndex*nClassWidth) + (data.dateIndex*nClassSpacing);
			int yPos = (data.timeIndex*nClassHeight) + (data.timeIndex*nClassSpacing);
			layoutParams.setMargins(xPos, yPos, 0, 0);
		}
		
		mLayoutSchedule.invalidate();
		mLayoutSchedule.requestLayout();
	}
	
	/**
	 * 수강신청 클래스의 스케쥴을 초기화
	 */
	private void clearScheduleUI()
	{
		// Requires setScheduleList to have supplied a list; it is emptied in place before the
		// activity is told to clear its own copy.
		mArrTrainingRegisterClass.clear();
		mArrViewTrainingClass.clear();
		
		mLayoutSchedule.removeAllViews();
		
		mLayoutSchedule.invalidate();
		mLayoutSchedule.requestLayout();
		
		updateUsePoint();
		
		((TrainingRegisterClassActivity)getActivity()).clearTrainingRegisterClass();
	}
	
	/**
	 * ui초기화
	 * 
	 * @param _inflater
	 */
	private void initTimetable( LayoutInflater _inflater )
	{
		/* 시간 설정 */
		mLayoutTime.removeAllViews();
		for( int i=0; i<CLASS_TIME_COUNT; i++ )
		{
			View time = LayoutInflater.from(getActivity()).inflate(R.layout.item_training_register_timetable_time, null);
			mLayoutTime.addView(time);
			
			BasicTextView textIndex = (BasicTextView) time.findViewById(R.id.text_index);
			textIndex.setText(String.valueOf(i+1));
			
			BasicTextView textTime = (BasicTextView) time.findViewById(R.id.text_time);
			// Row i shows (i+9):00, e.g. i=0 gives 9:00 and i=8 gives 17:00.
			textTime.setText( String.valueOf((i+9)) + ":00" );
			
			// Only the last row hides its image_week view.
			if( i == (CLASS_TIME_COUNT-1) ){
				ImageView week = (ImageView) time.findViewById(R.id.image_week);
				week.setVisibility( View.GONE );
			}
		}
		mLayoutTime.invalidate();
		mLayoutTime.requestLayout();
		
		/* 스케쥴러 */
		int nSpacing = getActivity().getResources().getDimensionPixelSize(R.dimen.training_register_day_spacing);
		mLayoutDayMon.removeAllViews();
		// Each day index maps to one of the five column layouts, and each column gets nine cells.
		for( int i=0; i<CLASS_DATE_COUNT; i++ )
		{
			LinearLayout dayParent = null;
			switch( i )
			{
			case 0: dayParent = mLayoutDayMon; break;
			case 1: dayParent = mLayoutDayTue; break;
			case 2: dayParent = mLayoutDayWed; break;
			case 3: dayParent = mLayoutDayThu; break;
			case 4: dayParent = mLayoutDayFri; break;
			}
			
			for( int j=0; j<CLASS_TIME_COUNT; j++ )
			{
				View day = LayoutInflater.from(getActivity()).inflate(R.layout.item_training_register_timetable_day, null);
				dayParent.addView( day );
				((LinearLayout.LayoutParams)day.getLayoutParams()).setMargins(0, 0, 0, nSpacing);
				
				// The holder on the tag tells the click listener which date and hour a cell stands
				// for.
				DayHolder holder = new DayHolder();
				holder.date = i;
				holder.time = j;
				day.setTag(holder);
				
				// Days before the first open day hide the cell image and ignore taps, e.g. a start
				// index of 2 closes the Monday and Tuesday columns.
				if( mRegisterStartDayIndex > i )
				{
					ImageView image_day = (ImageView) day.findViewById(R.id.image_day);
					image_day.setVisibility( View.GONE );
				}
				else day.setOnClickListener( mDayClickListener );				
			}
		}
		mLayoutDayMon.invalidate();
		mLayoutDayMon.requestLayout();
	}
	
	/**
	 * Date and hour index of a grid cell, stored in the cell view's tag.
	 */
	private class DayHolder {
		public int date;
		public int time;
	}
	/**
	 * Opens the activity's select tab for the date and hour of the tapped cell.
	 */
	private OnClickListener mDayClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			DayHolder holder = (DayHolder) v.getTag();
			// Cells without a holder are ignored.
			if( holder != null )
			{
				Toast.makeText( getActivity(), "day click - day:"+holder.date+" | time:"+holder.time, 1000).show();
				((TrainingRegisterClassActivity)getActivity()).moveSelectTab(holder.date, holder.time);
			}
		}
	};
	
	/**
	 * Removes one chosen class, found by the myClassIndex on the close button's tag.
	 */
	private OnClickListener mScheduleCloseClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) 
		{
			int classIndex = (Integer)v.getTag();
			Toast.makeText( getActivity(), "class close click - classIndex:"+classIndex, 1000).show();
			
			// Removes the first matching class from the overlay, from both lists at the same
			// index, and from the activity; if nothing matches, only the counters are refreshed.
			for( int i=0; i<mArrTrainingRegisterClass.size(); i++ )
			{
				TrainingRegisterClassInfo data = mArrTrainingRegisterClass.get(i);
				if( classIndex == data.myClassIndex )
				{
					mLayoutSchedule.removeView( mArrViewTrainingClass.get(i) );
					mLayoutSchedule.invalidate();
					mLayoutSchedule.requestLayout();
					
					mArrTrainingRegisterClass.remove(i);
					mArrViewTrainingClass.remove(i);
					
					((TrainingRegisterClassActivity)getActivity()).removeTrainingRegisterClass( classIndex );
					
					break;
				}
			}
			updateUsePoint();
		}
	};
}
