/*
 * Shows the training class catalogue for one timetable slot, and adds the class the user picks to
 * that slot. The day and time of the slot come from the fragment arguments. The catalogue comes
 * from setData. updateClassList filters it by the category picked in a popup and by the
 * all/required/optional tabs, then refills the list that SelectClassAdapter shows. The add button
 * on a row and the add button in the info dialog both lead to addClass. addClass asks the host
 * activity whether the slot can take the class, registers a copy of it and switches back to the
 * timetable tab. The host must be a TrainingRegisterClassActivity, because it is cast to that type
 * throughout.
 */
package com.sm.rookies.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sm.rookies.R;
import com.sm.rookies.activity.TrainingRegisterClassActivity;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.dialog.TrainingRegisterSelectClassDialog;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

import java.util.ArrayList;
import java.util.List;

public class TrainingRegisterSelectFragment extends Fragment {
	
	UButton mBtnAlign;
	RelativeLayout mLayoutAlign;
	PopupWindow mPopupListviewAlign;
	private ArrayList<String> mArrayAlignList;
	private AlignAdapter mAdapterAlign;
	/**
	 * Position in the category popup; it also picks the label shown on mBtnAlign. It is reset to 0
	 * each time the view is created.
	 */
	int mAlignIndex = 0;
	/**
	 * Tab filter: 0 keeps every class, 1 only isMust classes, 2 only the others; any other value
	 * keeps none.
	 */
	int mShowClassType = 0;
	
	/**
	 * Slot read from the arguments; it is passed to the host's registration check and stored in
	 * each new record.
	 */
	int mSelectDay = 0;
	int mSelectTime = 0;
	
	private UButton mBtnTypeAll, mBtnTypeMust, mBtnTypeNotMust;
	private ListView mListView;
	private SelectClassAdapter mSelectClassAdapter;
	private TrainingRegisterSelectClassDialog mInfoDialog;
	
	/**
	 * Catalogue list given to setData; it is kept by reference, not copied, and stays null until
	 * setData runs.
	 */
	private List<RookiesData.TrainingClassInfo> mArrTrainingClass;
	/**
	 * The adapter holds this same instance, so it is cleared and refilled in place; putting a new
	 * list here would leave the adapter showing the old one.
	 */
	private List<RookiesData.TrainingClassInfo> mArrShowTrainingClass = new ArrayList<RookiesData.TrainingClassInfo>();
	
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; inputs
	 * come through the arguments bundle and setData.
	 */
	public TrainingRegisterSelectFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View rootView = inflater.inflate(R.layout.page_training_register_select_class, container, false);
		// The keys are used exactly as spelled; the caller must put them in the arguments, or
		// getArguments returns null here.
		mSelectDay = getArguments().getInt("resiter_select_day");
		mSelectTime = getArguments().getInt("resiter_select_time");
        
        // mDialogAddClickListener is set by a field initializer, so it already exists when the
        // dialog is built.
        mInfoDialog = new TrainingRegisterSelectClassDialog(getActivity(), mDialogAddClickListener);
         
        BasicTextView title = (BasicTextView)rootView.findViewById(R.id.training_select_title);
        title.setText(getResources().getString(R.string.training_select_title));
        
        ImageButton btnBack = (ImageButton)rootView.findViewById(R.id.btnActionBarBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((TrainingRegisterClassActivity)getActivity()).moveTimetableTab();
			}
		});
        
        mBtnTypeAll = (UButton)rootView.findViewById(R.id.btnClassTypeAll);
        mBtnTypeMust = (UButton)rootView.findViewById(R.id.btnClassTypeMust);
        mBtnTypeNotMust = (UButton)rootView.findViewById(R.id.btnClassTypeNotMust);
        mBtnTypeAll.setOnClickListener(mClassTypeListener);
        mBtnTypeMust.setOnClickListener(mClassTypeListener);
        mBtnTypeNotMust.setOnClickListener(mClassTypeListener);
        
        mListView = (ListView)rootView.findViewById(R.id.listview);
        // The adapter is bound to the filtered list, not to the catalogue.
        mSelectClassAdapter = new SelectClassAdapter(getActivity(), mArrShowTrainingClass);
        mListView.setAdapter(mSelectClassAdapter);
        
        mAlignIndex = 0;
        mShowClassType = 0;
        
        mLayoutAlign = (RelativeLayout)rootView.findViewById(R.id.layoutAlign);
        mBtnAlign = (UButton)rootView.findViewById(R.id.btnAlign);
        mBtnAlign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleAlignList();
			}
		});
        
        
        mArrayAlignList = new ArrayList<String>();
        // The order of this resource array fixes the meaning of each align index: entry 0 is the
        // unfiltered choice, and entry n stands for classCategory n-1.
        String[] company = getResources().getStringArray(R.array.training_class_category);
		for(int i=0; i<company.length; i++)
			mArrayAlignList.add(company[i]);
		mAdapterAlign = new AlignAdapter(getActivity(), mArrayAlignList);
		// Must come after mAdapterAlign is created, since the popup's ListView takes that adapter
		// while it is built.
		mPopupListviewAlign = createPopupWindowAlign();
        
        // These calls set the button label and the tab styling, and each one filters once;
        // updateUI then filters again and notifies the adapter.
        changeCategoryAlign(mAlignIndex);
        changeShowClassType(mShowClassType);
        updateUI();
        
		return rootView;
	}
	
	/**
	 * Nothing is redrawn here; the new list takes effect at the next onCreateView or updateUI.
	 */
	public void setData(List<RookiesData.TrainingClassInfo> _arrClassInfo){
		mArrTrainingClass = _arrClassInfo;
	}
	
	/**
	 * Needs the view to exist, because it uses the adapter and the list view created in
	 * onCreateView.
	 */
	public void updateUI(){
		updateClassList();
		mSelectClassAdapter.notifyDataSetChanged();
        mListView.invalidate();
	}
	
	private OnClickListener mSelectListAddClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// getView tags each add button with the classId of its row; the Integer tag is unboxed
			// here.
			int classId = (Integer)v.getTag();
			addClass(classId);
			Toast.makeText(getActivity(), "click add class - "+classId, 1000).show();
		}
	};
	
	private OnClickListener mSelectListInfoClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			int classId = (Integer)v.getTag();
			// Linear search by classId, where the first match wins; if no class has that id, the
			// dialog is given null.
			RookiesData.TrainingClassInfo data = null;
			for(int i=0; i<mArrTrainingClass.size(); i++){
				if(mArrTrainingClass.get(i).classId == classId){
					data = mArrTrainingClass.get(i);
					break;
				}
			}
			mInfoDialog.setData(data);
			mInfoDialog.show();
			Toast.makeText(getActivity(), "info class - "+classId, 1000).show();
		}
	};
	
	private OnClickListener mDialogAddClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// The dialog is closed before the add so it isn't left open over the timetable tab;
			// the class id is read from the clicked view's tag, as it is for the list buttons.
			mInfoDialog.dismiss();
			int classId = (Integer)v.getTag();
			addClass(classId);
			Toast.makeText(getActivity(), "click dialog add class - "+classId, 1000).show();
		}
	};
	
	/**
	 * Looks up the class by id in the full catalogue rather than in the filtered list. Nothing
	 * happens for an unknown id. For a known id, the host decides whether the slot (mSelectDay,
	 * mSelectTime) can hold a class of that length. Only then is a record created and added, and
	 * the view returns to the timetable; the toast appears in both cases.
	 */
	private void addClass(int _classId){
		RookiesData.TrainingClassInfo data = null;
		
		for(int i=0; i<mArrTrainingClass.size(); i++){
			if(mArrTrainingClass.get(i).classId == _classId){
				data = mArrTrainingClass.get(i);
				break;
			}
		}
		
		if(data != null){
			TrainingRegisterClassActivity parentActivity = (TrainingRegisterClassActivity)getActivity();
			boolean isPossible = parentActivity.isPossibleRegisterClass(mSelectDay, mSelectTime, data.classTimePeriod);
			if(isPossible){
				// The shared static counter is incremented before it is read, so each new record
				// takes the value it has just after the increment.
				TrainingRegisterClassActivity.TrainingRegisterIndex++;
				RookiesData.TrainingRegisterClassInfo newData = new RookiesData.TrainingRegisterClassInfo();
				newData.myClassIndex = TrainingRegisterClassActivity.TrainingRegisterIndex;
				newData.dateIndex = mSelectDay;
				newData.timeIndex = mSelectTime;
				// The fields are copied one at a time, so the record does not point at the
				// catalogue entry itself; the two bitmaps are still shared object references.
				newData.classInfo.classId = data.classId;
				newData.classInfo.classCategory = data.classCategory;
				newData.classInfo.className = data.className;
				newData.classInfo.classDesc = data.classDesc;
				newData.classInfo.classEffect = data.classEffect;
				newData.classInfo.classThumnail = data.classThumnail;
				newData.classInfo.teacherName = data.teacherName;
				newData.classInfo.teacherThumnail = data.teacherThumnail;
				newData.classInfo.classPoint = data.classPoint;
				newData.classInfo.classTimePeriod = data.classTimePeriod;
				newData.classInfo.classUseCondition = data.classUseCondition;
				newData.classInfo.isMust = data.isMust;
				newData.classInfo.bitmapTeacherThumnail = data.bitmapTeacherThumnail;
				newData.classInfo.bitmapClassThumnail = data.bitmapClassThumnail;
				
				parentActivity.addTrainingRegisterClass(newData);
				// This runs only on success; when registration fails, the user stays on this list.
				parentActivity.moveTimetableTab();
			}
			Toast.makeText(getActivity(), "add class - "+_classId+"|"+isPossible+"|"+TrainingRegisterClassActivity.TrainingRegisterIndex, 1000).show();
		}
	}
	
	/**
	 * _align is a popup position and is used to index mArrayAlignList, so it must be within that
	 * list's range.
	 */
	private void changeCategoryAlign(int _align){
		mAlignIndex = _align;
		updateClassList();
		
		mBtnAlign.setText(mArrayAlignList.get(mAlignIndex));
	}
	
	private void changeShowClassType(int _type){
		mShowClassType = _type;
		updateClassList();
		
		// The tab styling is skipped while the buttons have not been looked up; the filter still
		// runs.
		if(mBtnTypeAll != null){
			// The selected tab gets its _selected drawable and #ff3e79 text, and the other two get
			// plain drawables and white text; a type outside 0 to 2 leaves the styling as it was.
			switch(mShowClassType){
			case 0:
				mBtnTypeAll.setBackgroundResource(R.drawable.tab_small_empty_selected);	mBtnTypeAll.setTextColor(Color.parseColor("#ff3e79"));
				mBtnTypeMust.setBackgroundResource(R.drawable.tab_small_full);			mBtnTypeMust.setTextColor(Color.parseColor("#ffffff"));
				mBtnTypeNotMust.setBackgroundResource(R.drawable.tab_small_right_full);	mBtnTypeNotMust.setTextColor(Color.parseColor("#ffffff"));
				break;
			case 1:
				mBtnTypeAll.setBackgroundResource(R.drawable.tab_small_empty);			mBtnTypeAll.setTextColor(Color.parseColor("#ffffff"));
				mBtnTypeMust.setBackgroundResource(R.drawable.tab_small_full_selected);	mBtnTypeMust.setTextColor(Color.parseColor("#ff3e79"));
				mBtnTypeNotMust.setBackgroundResource(R.drawable.tab_small_right_full);	mBtnTypeNotMust.setTextColor(Color.parseColor("#ffffff"));
				break;
			case 2:
				mBtnTypeAll.setBackgroundResource(R.drawable.tab_small_empty);						mBtnTypeAll.setTextColor(Color.parseColor("#ffffff"));
				mBtnTypeMust.setBackgroundResource(R.drawable.tab_small_full);						mBtnTypeMust.setTextColor(Color.parseColor("#ffffff"));
				mBtnTypeNotMust.setBackgroundResource(R.drawable.tab_small_right_full_selected);	mBtnTypeNotMust.setTextColor(Color.parseColor("#ff3e79"));
				break;
			}
		}
	}
	
	OnClickListener mClassTypeListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tells the three tab buttons apart by view id, since they share one listener.
			switch(v.getId()){
			case R.id.btnClassTypeAll:
				changeShowClassType(0);
				break;
			case R.id.btnClassTypeMust:
				changeShowClassType(1);
				break;
			case R.id.btnClassTypeNotMust:
				changeShowClassType(2);
				break;
			}
		}
	};
	
	// Align index 0 shows every category, index n shows category n-1; then filtered by required/optional type
	private void updateClassList(){
		// When the catalogue is empty, it returns before clearing, so rows shown earlier stay on
		// screen.
		if(mArrTrainingClass == null || mArrTrainingClass.size() == 0)
			return;
		mArrShowTrainingClass.clear();
		for(int i=0; i<mArrTrainingClass.size(); i++){
			RookiesData.TrainingClassInfo data = mArrTrainingClass.get(i);
			
			RookiesData.TrainingClassInfo show = null;
			// Example: mAlignIndex 3 keeps only the classes with classCategory 2; any index above
			// 6 keeps none.
			switch(mAlignIndex){
			case 0:
				show = data;
				break;
			case 1:
				if(data.classCategory == 0)
					show = data;
				break;
			case 2:
				if(data.classCategory == 1)
					show = data;
				break;
			case 3:
				if(data.classCategory == 2)
					show = data;
				break;
			case 4:
				if(data.classCategory == 3)
					show = data;
				break;
			case 5:
				if(data.classCategory == 4)
					show = data;
				break;
			case 6:
				if(data.classCategory == 5)
					show = data;
				break;
			}
			
			if(show != null){
				// Example: align 0 with type 1 keeps the required classes of every category.
				switch(mShowClassType){
				case 0:
					mArrShowTrainingClass.add(data);
					break;
				case 1:
					if(data.isMust)
						mArrShowTrainingClass.add(data);
					break;
				case 2:
					if(!data.isMust)
						mArrShowTrainingClass.add(data);
					break;
				}
			}
		}
		// The adapter is notified here so that each change of filter redraws the list at once.
		mSelectClassAdapter.notifyDataSetChanged();
		mListView.invalidate();
	}
	
	public void toggleAlignList(){
		if(mPopupListviewAlign.isShowing()){
			mPopupListviewAlign.dismiss();
		}else{
			// Opens at 7dp and 113dp from the top-left of the window that holds mLayoutAlign.
			mPopupListviewAlign.showAtLocation(mLayoutAlign, Gravity.TOP|Gravity.LEFT, Util.dipToPixel(getActivity(), 7), Util.dipToPixel(getActivity(), 113));
		}
	}

	/**
	 * Builds the category popup once: a 96dp-wide list with no dividers, as tall as its content,
	 * whose item clicks go to mClassAlignListener.
	 */
	public PopupWindow createPopupWindowAlign() {
		PopupWindow popupWindow = new PopupWindow(getActivity());

		ListView listViewAlign = new ListView(getActivity());
		listViewAlign.setDivider(null);
		listViewAlign.setSelector(getResources().getDrawable(R.drawable.popup_full_selector));
		listViewAlign.setAdapter(mAdapterAlign);
		listViewAlign.setOnItemClickListener(mClassAlignListener);

		// Focusable, so the popup gets key events, such as back, while it is open.
		popupWindow.setFocusable(true);
		popupWindow.setWidth(Util.dipToPixel(getActivity(), 96));
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(listViewAlign);

		return popupWindow;
	}
	
	OnItemClickListener mClassAlignListener = new OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The popup is open whenever an item is clicked, so this toggle closes it; the clicked
			// position then becomes the new align index.
			toggleAlignList();
			changeCategoryAlign(position);
		}
	};
	
	/**
	 * Gives one cell per category name, reusing the recycled view when there is one.
	 */
	private class AlignAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		private ArrayList<String> infoList = null;
		private Context mContext = null;

		public AlignAdapter(Context c, ArrayList<String> arrays) {
			mContext = c;
			inflater = LayoutInflater.from(c);
			infoList = arrays;
		}
		public int getCount() {
			return infoList.size();
		}
		public String getItem(int position) {
			return infoList.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertview, ViewGroup parent) {
			View v = convertview;
			if (v == null) {
				v = inflater.inflate(R.layout.popup_align_cell, null);
			}
			
			BasicTextView name = (BasicTextView) v.findViewById(R.id.popup_align_game_name);
			name.setText(getItem(position));
			return v;
		}
	}
	
	/**
	 * Reads the filtered list by reference, so its rows follow each refill made by
	 * updateClassList.
	 */
	public class SelectClassAdapter extends BaseAdapter {
		private Activity activity;
		private List<RookiesData.TrainingClassInfo> arrItems;
		
		public SelectClassAdapter(Activity activity, List<RookiesData.TrainingClassInfo> _items) {
			this.activity = activity;
			this.arrItems = _items;
		}

		@Override
		public int getCount() {
			return arrItems.size();
		}

		@Override
		public Object getItem(int position) {
			return arrItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			SelectClassListItemHolder holder;
			
			// The listeners are set once per new row, because they don't depend on the position;
			// what changes from row to row goes into the tags below.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_training_select_item, parent, false);

				holder = new SelectClassListItemHolder();
				holder.imagePicture = (ImageView) convertView.findViewById(R.id.trainingSelectListItem_classPicture);
				holder.textTitle = (BasicTextView) convertView.findViewById(R.id.trainingSelectListItem_textClassTitle);
				holder.imageTeacherIcon = (ImageView) convertView.findViewById(R.id.trainingSelectListItem_imageTeacherIcon);
				holder.textTeacherName = (BasicTextView) convertView.findViewById(R.id.trainingSelectListItem_textTeacherName);
				holder.imageTimeIcon = (ImageView) convertView.findViewById(R.id.trainingSelectListItem_imageTimeIcon);
				holder.textTime = (BasicTextView) convertView.findViewById(R.id.trainingSelectListItem_textTime);
				holder.textPoint = (BasicTextView) convertView.findViewById(R.id.trainingSelectListItem_textPoint);
				holder.btnAdd = (UButton) convertView.findViewById(R.id.trainingSelectListItem_btnAdd);
				holder.btnShowInfo = (UButton) convertView.findViewById(R.id.trainingSelectListItem_btnshowInfo);
				
				holder.btnAdd.setOnClickListener(mSelectListAddClickListener);
				holder.btnShowInfo.setOnClickListener(mSelectListInfoClickListener);

				convertView.setTag(holder);
			} else {
				holder = (SelectClassListItemHolder) convertView.getTag();
			}

			RookiesData.TrainingClassInfo info = arrItems.get(position);
			
			// The title is the category name, a space, then the class name.
			holder.textTitle.setText(RookiesContents.getTrainingCategoryName(activity, info.classCategory) +" "+info.className);
			// Icon kinds 1 and 2 give the teacher and time icons for the same category.
			holder.imageTeacherIcon.setBackgroundResource(RookiesContents.getTrainingCategoryIconRes(1, info.classCategory));
			holder.textTeacherName.setText(info.teacherName);
			holder.imageTimeIcon.setBackgroundResource(RookiesContents.getTrainingCategoryIconRes(2, info.classCategory));
			// The minutes are put into the training_select_class_min format string.
			holder.textTime.setText(String.format(getResources().getString(R.string.training_select_class_min), info.classTimePeriod));
			holder.textPoint.setText(Util.makeStringComma(info.classPoint));
			
			// When this class has no bitmap, the picture is cleared so a recycled row does not
			// keep the previous class's picture.
			if(info.bitmapClassThumnail != null){
				Bitmap bitmapThumnail = Util.makeMaskBitmap(activity, info.bitmapClassThumnail, R.drawable.training_img_bg);
				holder.imagePicture.setImageBitmap(bitmapThumnail);
				holder.imagePicture.setBackgroundDrawable(null);
			} else {
				holder.imagePicture.setImageDrawable(null);
			}
			
			// The tags are set again on every bind, so a recycled row's buttons report the class
			// shown now, not the one shown before.
			holder.btnAdd.setTag(info.classId);
			holder.btnShowInfo.setTag(info.classId);
			
			return convertView;
		}
	}

	/**
	 * Holds the row's child views, found once and kept as the row's tag, so later binds skip
	 * findViewById.
	 */
	private class SelectClassListItemHolder {
		ImageView imagePicture;
		BasicTextView textTitle;
		ImageView imageTeacherIcon;
		BasicTextView textTeacherName;
		ImageView imageTimeIcon;
		BasicTextView textTime;
		BasicTextView textPoint;
		UButton btnAdd;
		UButton btnShowInfo;
	}
}
