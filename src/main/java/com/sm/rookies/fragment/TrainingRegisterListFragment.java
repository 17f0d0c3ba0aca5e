/*
 * Shows a summary of the classes a rookie has signed up for over a five-day training period,
 * grouped by day, with a final row for the total points. The host calls setData to copy the
 * classes and sum their points. onCreateView then builds the list and calls updateUI. updateUI
 * rebuilds the day groups from the period's start date and sorts each class into a group by its
 * dateIndex. The back, complete and cancel buttons hand control to the host, which must be a
 * TrainingRegisterClassActivity for the casts to succeed.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.activity.TrainingRegisterClassActivity;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.AnimatedExpandListView;
import com.sm.rookies.view.BasicTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TrainingRegisterListFragment extends Fragment {

	private String mRookieName;
	private String mTrainingPeriod;
	/**
	 * Sum of classPoint over every class passed to setData; for example, classes worth 300 and
	 * 1200 give 1500.
	 */
	private int mTotalPoint;
	private List<RookiesData.TrainingRegisterClassInfo> mArrTrainingRegisterClass = new ArrayList<RookiesData.TrainingRegisterClassInfo>();

	private BasicTextView mTextRookieName;
	private BasicTextView mTextTotalPoint;
	private UButton mBtnComplete;
	private UButton mBtnCancel;
	private AnimatedExpandListView mList;
	private RegisterListAdapter mAdapter;
	/**
	 * Group rows backing the adapter: five day groups followed by one total-point group. The
	 * adapter holds this same list object, so updateUI changes it in place instead of replacing
	 * it.
	 */
	private List<GroupItem> mArrDayList = new ArrayList<GroupItem>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_training_register_list, container, false);

		BasicTextView title = (BasicTextView) v.findViewById(R.id.tv_title);
		title.setText(getResources().getString(R.string.common_register_class));

		ImageButton btnBack = (ImageButton) v.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TrainingRegisterClassActivity) getActivity()).clickBackButton();
			}
		});

		mTextRookieName = (BasicTextView) v.findViewById(R.id.text_rookie_name);
		mTextTotalPoint = (BasicTextView) v.findViewById(R.id.text_total_point);
		mBtnComplete = (UButton) v.findViewById(R.id.btn_complete);
		mBtnCancel = (UButton) v.findViewById(R.id.btn_cancel);
		mBtnComplete.setOnClickListener(mRegisterClassComplete);
		mBtnCancel.setOnClickListener(mRegisterClassCancel);

		mList = (AnimatedExpandListView) v.findViewById(R.id.list);
		mAdapter = new RegisterListAdapter(getActivity());
		mAdapter.setData(mArrDayList);
		mList.setAdapter(mAdapter);
		mList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Returning true consumes the click, so the list's default expand or collapse does
				// not run alongside the animated one.
				if (mList.isGroupExpanded(groupPosition)) {
					mList.collapseGroupWithAnimation(groupPosition);
				} else {
					mList.expandGroupWithAnimation(groupPosition);
				}
				return true;
			}
		});

		// updateUI splits mTrainingPeriod, so setData needs to have run before this view is
		// created.
		if (mArrTrainingRegisterClass != null) {
			updateUI();
		}

		return v;
	}

	/**
	 * Only stores data and does no drawing. Call updateUI afterwards if the view already exists.
	 */
	public void setData(String _rookieName, String _period,
			List<RookiesData.TrainingRegisterClassInfo> _arrClass) {

		mRookieName = _rookieName;
		mTrainingPeriod = _period;

		// The elements are copied into this fragment's own list, so later changes to the caller's
		// list do not affect what is shown. The total is reset here so repeated calls do not add
		// up.
		mArrTrainingRegisterClass.clear();
		mTotalPoint = 0;

		for (int i = 0; i < _arrClass.size(); i++) {
			mArrTrainingRegisterClass.add(_arrClass.get(i));
			mTotalPoint += _arrClass.get(i).classInfo.classPoint;
		}
	}

	public void updateUI() {

		mTextRookieName.setText(mRookieName);
		mTextTotalPoint.setText(Util.makeStringComma(mTotalPoint));

		Calendar cal = Calendar.getInstance();
		// Only the text before the first "~" is read, as a yyyy.MM.dd start date. If parsing
		// fails, the exception is printed and cal keeps the current time, so the days start from
		// today.
		String strStart = mTrainingPeriod.split("~")[0];
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		try {
			Date date = sdf.parse(strStart);
			cal.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		String[] arrDayString = getResources().getStringArray(R.array.day_list);
		mArrDayList.clear();

		// 화면에 표시될 5일의 데이터를 만듬
		for (int i = 0; i < 5; i++) {

			GroupItem day = new GroupItem();
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so minus one gives an index from 0
			// to 6. day_list therefore needs seven entries in that order.
			day.title = sdf.format(cal.getTime()) + " (" + arrDayString[cal.get(Calendar.DAY_OF_WEEK)-1] + ")";
			mArrDayList.add(day);
			// Calendar.add rolls over month and year ends, so five days in a row are always
			// produced.
			cal.add(Calendar.DATE, 1); // + 1일
		}

		// The sixth group carries the formatted total as its title and gets no classes of its own.
		// getGroupView draws the last group as the total row.
		GroupItem listPoint = new GroupItem();
		listPoint.title = Util.makeStringComma(mTotalPoint);
		mArrDayList.add(listPoint);

		for (int i = 0; i < mArrTrainingRegisterClass.size(); i++) {
			RookiesData.TrainingRegisterClassInfo info = mArrTrainingRegisterClass.get(i);
			// dateIndex is used directly as the group position. Values 0 to 4 select a day, 5
			// would land in the total row, and anything outside 0 to 5 throws
			// IndexOutOfBoundsException.
			mArrDayList.get(info.dateIndex).items.add(info);
		}

		mAdapter.notifyDataSetChanged();
		mList.invalidate();
	}

	/**
	 * Delegates completing the registration to the host activity.
	 */
	private View.OnClickListener mRegisterClassComplete = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((TrainingRegisterClassActivity) getActivity()).requestRegisterClassComplete();
		}
	};

	/**
	 * Cancel sends the user back to the timetable tab of the host activity.
	 */
	private View.OnClickListener mRegisterClassCancel = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((TrainingRegisterClassActivity) getActivity()).moveTimetableTab();
		}
	};

	/**
	 * One expandable row: a title and the classes that fall on that day.
	 */
	private static class GroupItem {
		String title;
		List<RookiesData.TrainingRegisterClassInfo> items = new ArrayList<RookiesData.TrainingRegisterClassInfo>();
	}

	/**
	 * Children are supplied through getRealChildView and getRealChildrenCount, the methods
	 * AnimatedExpandListAdapter asks subclasses to implement.
	 */
	private class RegisterListAdapter extends AnimatedExpandListView.AnimatedExpandListAdapter {

		private LayoutInflater inflater;
		private List<GroupItem> items;
		private Context mContext;

		public RegisterListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			mContext = context;
		}

		public void setData(List<GroupItem> items) {
			// Keeps a reference to the list rather than a copy, so notifyDataSetChanged picks up
			// updateUI's changes.
			this.items = items;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public RookiesData.TrainingRegisterClassInfo getChild(int groupPosition, int childPosition) {
			return items.get(groupPosition).items.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// A child's id is only its position within its group, and a group's id is its position
			// in the list.
			return childPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {

			RookiesData.TrainingRegisterClassInfo item = getChild(groupPosition, childPosition);
			ChildHolder holder;
			// A new row is inflated only when there is no recycled view. Otherwise the cached
			// holder in the tag avoids repeated findViewById calls.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.list_item_training_register_class, parent, false);
				holder = new ChildHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.image_class_icon);
				holder.title = (BasicTextView) convertView.findViewById(R.id.text_class_title);
				holder.point = (BasicTextView) convertView.findViewById(R.id.text_class_point);
				holder.top = (ImageView) convertView.findViewById(R.id.view_top);
				holder.bottom = (ImageView) convertView.findViewById(R.id.view_bottom);
				convertView.setTag(holder);
			} else {
				holder = (ChildHolder) convertView.getTag();
			}

			holder.icon.setBackgroundResource(RookiesContents.getTrainingCategoryIconRes(0, item.classInfo.classCategory));
			holder.title.setText(RookiesContents.getTrainingCategoryName(mContext, item.classInfo.classCategory) +
					" " + item.classInfo.className);
			holder.point.setText(Util.makeStringComma(item.classInfo.classPoint));

			// The top cap is shown only on a day's first class and the bottom cap only on its
			// last. A day with a single class shows both.
			if (childPosition == 0) {
				holder.top.setVisibility(View.VISIBLE);
			} else {
				holder.top.setVisibility(View.GONE);
			}

			if (childPosition == getRealChildrenCount(groupPosition) - 1) {
				holder.bottom.setVisibility(View.VISIBLE);
			} else {
				holder.bottom.setVisibility(View.GONE);
			}

			return convertView;
		}

		@Override
		public int getRealChildrenCount(int groupPosition) {
			return items.get(groupPosition).items.size();
		}

		@Override
		public GroupItem getGroup(int groupPosition) {
			return items.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return items.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			GroupItem item = getGroup(groupPosition);
			GroupHolder holder;
			if (convertView == null) {
				holder = new GroupHolder();
				convertView = inflater.inflate(R.layout.list_item_training_register_group, parent, false);

				holder.layoutDay = (RelativeLayout) convertView.findViewById(R.id.layout_day);
				holder.title = (BasicTextView) convertView.findViewById(R.id.text_day_title);
				holder.open = (ImageView) convertView.findViewById(R.id.image_open);
				holder.layoutTotalPoint = (RelativeLayout) convertView.findViewById(R.id.layout_total_point);
				holder.totalPoint = (BasicTextView) convertView.findViewById(R.id.text_group_total_point);
				convertView.setTag(holder);
			} else {
				holder = (GroupHolder) convertView.getTag();
			}

			// The last position is always the total row, because updateUI appends it after the
			// five days.
			if (groupPosition == getGroupCount() - 1) {

				holder.layoutTotalPoint.setVisibility(View.VISIBLE);
				holder.layoutDay.setVisibility(View.GONE);
				holder.totalPoint.setText(item.title);

			} else {

				holder.layoutTotalPoint.setVisibility(View.GONE);
				holder.layoutDay.setVisibility(View.VISIBLE);

				holder.title.setText(item.title);
				// An expanded day shows its title in the highlight colour with the open arrow. A
				// collapsed day uses the grey colour and the other arrow.
				if (isExpanded) {
					holder.title.setTextColor(Color.parseColor("#aa40de"));
					holder.open.setBackgroundResource(R.drawable.ico_t_ar);
				} else {
					holder.title.setTextColor(Color.parseColor("#78756e"));
					holder.open.setBackgroundResource(R.drawable.ico_t_ar_r);
				}

				// The first day uses the top background and later days use the line background, so
				// the group forms one continuous block.
				if (groupPosition == 0) {
					holder.layoutDay.setBackgroundResource(R.drawable.bg_training_register_day_top);
				} else {
					holder.layoutDay.setBackgroundResource(R.drawable.bg_training_register_day_line);
				}
			}

			return convertView;
		}
	}

	/**
	 * Cached views for a group row. The total-point layout and the day layout are both kept
	 * because a recycled view may be switched between the two kinds.
	 */
	private class GroupHolder {

		public RelativeLayout layoutTotalPoint;
		public BasicTextView totalPoint;

		public RelativeLayout layoutDay;
		public BasicTextView title;
		public ImageView open;
	}

	/**
	 * Cached views for a class row, including the top and bottom caps toggled by position.
	 */
	private class ChildHolder {

		public ImageView top;
		public ImageView icon;
		public BasicTextView title;
		public BasicTextView point;
		public ImageView bottom;
	}
}
