/*
 * Shows the signed-in user's rookies as a horizontal strip of thumbnails and, for the selected
 * rookie, a zig-zag timeline of archive entries (photos, videos and voice clips) that can be
 * sorted and opened. onCreateView registers two loaders, one per DataTask, and sends the
 * rookie-list request. That response flows through myRookieInfoParsing into updateThumbnail, which
 * builds the strip and then requests the archive. The archive response flows through
 * parseArchiveData into drawUiArchive, which places every timeline view by absolute margins. The
 * handlers share the selection fields (rookieId, nSelectIndex, nSortSelectIndex) and the audio
 * playback fields (recoding, audio_play, current_audio_btn), and init, initListeners and
 * initControls must run in that order before any request.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.sm.rookies.R;
import com.sm.rookies.activity.ArchiveDetailActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.AnimationFlipView;
import com.sm.rookies.util.AudioRecoding;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose views are built twice over: the rookie strip in updateThumbnail and the archive
 * timeline in drawUiArchive, each rebuilt from scratch on every server response.
 */
public class ArchiveFragment extends Fragment{
	
	private final String TAG = ArchiveFragment.class.getSimpleName();
	
	/**
	 * Inflated layout that every findViewById in this class searches; it is set first in
	 * onCreateView, before any helper runs.
	 */
	View rootView;
		
	/**
	 * PD session taken from the application in init; its pdNumber and loginToken go into every
	 * request header, pdLanguage picks the empty-archive image, and arrNewMyRookieInfoList
	 * supplies sign images.
	 */
	RookiesData.newMyPDInfo mPdInfo;
	/**
	 * Shown when the rookie list is requested and dismissed by whichever response handler runs, on
	 * success or on an error code.
	 */
	CustomProgressDialog mProgress;

	/**
	 * The activity's loader manager, so loader ids 1 (rookie list) and 2 (archive) belong to the
	 * activity rather than to this fragment.
	 */
	private LoaderManager mLm;
	
	/**
	 * Strip container scrolled sideways when a preselected rookie sits past the first five
	 * thumbnails.
	 */
	private HorizontalScrollView horizontalScroll;
	
	private View cell;
	private LinearLayout imageScrollLayout;
	ImageView rookieImage;
	/**
	 * Thumbnail views in the same index order as mMyrookieArray; a click handler walks this array
	 * to gray every thumbnail, so it is reallocated whenever the strip is rebuilt.
	 */
	ImageView[] imageView = null;
	
	
	BasicTextView rookieNameText;
	
	BasicTextView castingDateText;
	
	/**
	 * Rookies parsed from the rookie-list response; each thumbnail's tag is its index into this
	 * list.
	 */
	ArrayList<MyRookieList> mMyrookieArray;

	ImageView rookieStateIv;			
	BasicTextView chinmilText;
	ImageView rookieFaceIv;
	
	RelativeLayout contentsScrollViewRelativeLayout;
	ImageView archiveDataBg;
	ScrollView archiveScrollView;
	
	UButton pdPageBottomButton;
	UButton myRookieBottomButton;
	UButton archiveBottomButton;
	
	Spinner sortSpinner;
	/**
	 * Sort choices whose positions 0 to 3 are what requestServerMyArchiveInfo turns into sort
	 * strings; the fifth, empty entry is hidden by the adapter's count.
	 */
	private ArrayList<SpinnerItem> mArrayAlignList;

	Prefs mPrefs;
	/**
	 * Task for the rookie-list request (loader 1); mArchiveDataTask below serves the archive
	 * request (loader 2), so the two requests never share connect data.
	 */
	DataTask mDataTask;
	DataTask mArchiveDataTask;
	
	/**
	 * Player for the voice clip now playing, or null; it is stopped before every archive request,
	 * before opening a detail screen and in onDestroy.
	 */
	public AudioRecoding recoding;
	
	/**
	 * Archive entries of the selected rookie for the current sort; view tags in the timeline index
	 * into this list.
	 */
	ArrayList<ArchiveArray> mMyArchiveArray;
	int trainingReportTextLineCount = 0;
	/**
	 * Rookie whose archive is shown; 0 means no rookie was handed over by MainActivity, which
	 * makes updateThumbnail fall back to the first rookie.
	 */
	int rookieId;
	/**
	 * Index into mMyrookieArray of the highlighted rookie; it drives the header texts, the profile
	 * image and the analytics names.
	 */
	int nSelectIndex;
	
	int mindex = 0;
	/**
	 * True while a voice clip started from the timeline is playing; audioBtnClickListener reads it
	 * to decide between stopping and starting.
	 */
	private Boolean 	audio_play		= false;
	/**
	 * Tag of the audio button that last started playback, a string of the form adio_btn followed
	 * by the entry index, used with findViewWithTag to reset that button's icon.
	 */
	Object current_audio_btn = null;

	/**
	 * Spinner position of the chosen sort, 0 for all entries; reset to 0 whenever another rookie
	 * is tapped.
	 */
	private int nSortSelectIndex = 0;
	/**
	 * Rookie number echoed back in the archive response; it selects the sign image and travels to
	 * the detail screen.
	 */
	private String rookieNum = "";
	
	private AnimationFlipView mAnimationPDIconFlip;
	private View.OnClickListener mPDIconClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mAnimationPDIconFlip.flip();
		}
	};
	
	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them.
	 */
	public ArchiveFragment()
	{
		
	}
	
	/**
	 * Inflates the layout, prepares both loaders, takes over the rookie id passed through
	 * MainActivity and starts the rookie-list request, whose completion later triggers the archive
	 * request.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_archive, container, false);	
		
		// Two separate tasks let the rookie-list and archive requests each keep their own headers
		// and connect data.
		mDataTask = new DataTask(getActivity());
		mArchiveDataTask = new DataTask(getActivity());
		
		// Order matters: init sets mLm, mProgress and mPdInfo used everywhere, and initListeners
		// must create the listener objects before initControls attaches them, or the buttons would
		// get null listeners.
		init();
		initListeners();
		initControls();
		
		DataCallbacks mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
        // Loader id 1 pairs mDataTask with mDataCompleteListener; the same id is destroyed when
        // that response carries an error code.
        mLm.restartLoader(1, null, mDataCallbacks);
        
     	// Loader id 2 pairs the archive task with its listener; the archive request itself is sent
     	// later from updateThumbnail or the sort spinner.
     	DataCallbacks mArchiveDataCallbacks = new DataCallbacks(mArchiveDataTask, mArchiveDataCompleteListener);
        mLm.restartLoader(2, null, mArchiveDataCallbacks);
		
        // The id is read once and then cleared in MainActivity, so a later re-creation of this
        // fragment starts without a preselected rookie unless one is handed over again.
        rookieId=((MainActivity)getActivity()).mRookieID;
        ((MainActivity)getActivity()).setmRookieID(0);
        requestServerMyRookieInfo();
    
		return rootView;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any voice clip so playback does not continue after the fragment is gone.
		if(recoding != null) {	recoding.stopPlaying();}
	}

	
	/**
	 * Sends the rookie-list request with the PD's number, language code and token as headers; the
	 * answer arrives in mDataCompleteListener.
	 */
	private void requestServerMyRookieInfo() {

		// Shown only if not already visible, so repeated calls do not stack dialogs.
		if (mProgress.isShowing() == false) {
			mProgress.show();
		}

		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.MYROOKIES_URL);
				
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		
		// Language setting 0 maps to kr and 1 to en; any other value leaves strLanguage at its
		// initial value.
		if(prefs.getLanguage() == 0)
		{
			strLanguage = "kr";
		}
		else if(prefs.getLanguage() == 1)
		{
			strLanguage = "en";
		}

		// The same task object is reused for every call, so its earlier connect data is cleared
		// before the new headers are set.
		mDataTask.clearConnectData();
		// set header 	
        mDataTask.setHeader(true);
        mDataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
        mDataTask.setHeaderData("lngCode", strLanguage);
        mDataTask.setHeaderData("token", mPdInfo.loginToken);
    
        mDataTask.setConnectData(connData);
        // Starts the load registered under loader id 1 in onCreateView.
        mDataTask.forceLoad();
		
	}

	/**
	 * Requests the archive of the rookie given as a numeric string, sorted by nSortSelectIndex;
	 * Integer.parseInt throws NumberFormatException for any non-numeric rookieNum.
	 */
	private void requestServerMyArchiveInfo(String rookieNum) {
		
		// Old entries are about to be replaced, so a clip from them is stopped first.
		if(recoding != null) {	recoding.stopPlaying();}
		
		// Stored before the response arrives, so a later sort change from the spinner asks for
		// this same rookie.
		this.rookieId=Integer.parseInt(rookieNum);
				
		// Spinner positions map to sort keys: 1 Training, 2 Talking, 3 Store, anything else All;
		// for example position 2 sends sort=Talking.
		String sortStr = "";
		if(nSortSelectIndex == 1){
			sortStr = "Training";
		}else if(nSortSelectIndex == 2){
			sortStr = "Talking";
		}else if(nSortSelectIndex == 3){
			sortStr = "Store";
		}else{
			sortStr = "All";
		}

		mArchiveDataTask.clearConnectData();
		DataValues connArchiveData = new DataValues();
		connArchiveData.put("url", RookiesURL.MYARCHIVE_URL);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rookie", rookieNum);
		// Only the first page of at most 20 entries is requested; no further pages are fetched by
		// this class.
		params.put("page", "1");
		params.put("pageSize", "20");
		params.put("sort", sortStr);
		// The query map is stored under the key parmas, which is the key DataTask receives here.
		connArchiveData.put("parmas", params);
		
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		
		if(prefs.getLanguage() == 0)
		{
			strLanguage = "kr";
		}
		else if(prefs.getLanguage() == 1)
		{
			strLanguage = "en";
		}
		
		// Headers are the same three as in the rookie-list request, with the language mapped the
		// same way.
		mArchiveDataTask.setHeader(true);
		mArchiveDataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		mArchiveDataTask.setHeaderData("lngCode", strLanguage);
		mArchiveDataTask.setHeaderData("token", mPdInfo.loginToken);
    
		mArchiveDataTask.setConnectData(connArchiveData);
		mArchiveDataTask.forceLoad();
		
	}

	/* data */
	private void init()
	{
		// Collects the shared objects the rest of the class reads: the activity's loader manager,
		// the prefs singleton, the application's PD info and a progress dialog.
		mLm = getActivity().getSupportLoaderManager();
		mPrefs = Prefs.getInstance(getActivity());
		
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
	
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		// Starts with the first rookie highlighted unless updateThumbnail finds a match for a
		// handed-over rookieId.
		nSelectIndex = 0;
	}
	
	/* view */
	private void initControls()
	{
		((BasicTextView)rootView.findViewById(R.id.textView_title)).setText("ARCHIVE");

		// Looks up the fixed views, wires the header and footer buttons to listeners created in
		// initListeners, and sets up the sort spinner.
		chinmilText = (BasicTextView) rootView.findViewById(R.id.chinmil_tv);

		// back button
		UButton backBtn = (UButton)rootView.findViewById(R.id.headerLeftBtn);
		// Back and menu buttons share one listener that branches on view id.
		backBtn.setOnClickListener(relativeLayoutClickListener);

		// menu button
		UButton menuBtn = (UButton)rootView.findViewById(R.id.headerRightBtn);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
		
		// All three footer buttons share bottomBtnClickListener, which branches on view id.
		pdPageBottomButton = (UButton)rootView.findViewById(R.id.pdpageBottomBtn);
		pdPageBottomButton.setOnClickListener(bottomBtnClickListener);
				
		myRookieBottomButton = (UButton)rootView.findViewById(R.id.myrookieBottomBtn);
		myRookieBottomButton.setOnClickListener(bottomBtnClickListener);
				
		archiveBottomButton = (UButton)rootView.findViewById(R.id.archiveBottomBtn);
		archiveBottomButton.setOnClickListener(bottomBtnClickListener);

		// Footer backgrounds are set in code, so this screen's look of the footer comes from these
		// three drawables.
		pdPageBottomButton.setBackgroundResource(R.drawable.foot_menu01);
		myRookieBottomButton.setBackgroundResource(R.drawable.foot_menu04);
		archiveBottomButton.setBackgroundResource(R.drawable.foot_menu05);
		
		// Horizontal row that updateThumbnail fills with one inflated rookie_item cell per rookie.
		imageScrollLayout = (LinearLayout) rootView
				.findViewById(R.id.archive_scrollview_li);

		rookieImage = (ImageView) rootView.findViewById(R.id.rookie_character_iv);

		rookieNameText = (BasicTextView) rootView.findViewById(R.id.selected_tv_character_name);
				
		castingDateText = (BasicTextView) rootView.findViewById(R.id.selected_tv_character_castingdate);
		
		rookieStateIv = (ImageView) rootView.findViewById(R.id.selected_iv_character_intimacy);

		rookieFaceIv = (ImageView) rootView.findViewById(R.id.archive_rookie_iv);
		
		horizontalScroll = (HorizontalScrollView)rootView.findViewById(R.id.rookie_scroll);
		
		// add sort
		mArrayAlignList = new ArrayList<SpinnerItem>();
		// Order here must match the index mapping in requestServerMyArchiveInfo: 0 ALL, 1
		// TRAINING, 2 TALKING, 3 STORE.
		mArrayAlignList.add(new SpinnerItem("ALL", false));
		mArrayAlignList.add(new SpinnerItem("TRAINING", false));
		mArrayAlignList.add(new SpinnerItem("TALKING", false));
		mArrayAlignList.add(new SpinnerItem("STORE", false));
		// Hint entry; with five items added, the adapter reports four, so this one is never
		// offered as a choice.
		mArrayAlignList.add(new SpinnerItem("", false));
		
		sortSpinner = (Spinner) rootView.findViewById(R.id.contents_scrollview_sort_spinner);
		// The adapter reads mArrayAlignList directly, so adding an item here changes what the
		// spinner shows.
		sortSpinner.setAdapter(new CustomSpinnerAdapter(getActivity(), R.layout.spinner_item_sort, mArrayAlignList));
		sortSpinner.setSelection(0);
		
		// make listener
		sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position,	long id) 
			{
				// Any pick re-requests the archive for the rookie in rookieId; the spinner may
				// also report its initial selection once laid out, which sends a request with the
				// rookieId held at that moment.
				nSortSelectIndex = position;
				requestServerMyArchiveInfo(rookieId + "");

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}
	
	
	/*
	 * SettingSpinner Adpater
	 */
	class SpinnerItem {
		/**
		 * Label shown both in the closed spinner and in each drop-down row.
		 */
		private final String text;
		private final boolean isHint;

		/**
		 * The flag is stored in isHint; display and count do not consult it.
		 */
		public SpinnerItem(String strItem, boolean flag) {
			isHint = flag;
			text = strItem;
		}
	}

	/**
	 * Spinner adapter that draws closed and open rows with the same custom layout and hides the
	 * trailing hint item.
	 */
	public class CustomSpinnerAdapter extends ArrayAdapter<SpinnerItem> {
		/**
		 * Same list passed to the superclass, kept so getCustomView can read each item's text by
		 * position.
		 */
		List<SpinnerItem> mData = null;

		public CustomSpinnerAdapter(Context ctx, int txtViewResourceId,
				List<SpinnerItem> data) {
			super(ctx, txtViewResourceId, data);
			mData = data;
		}

		@Override
		public View getDropDownView(int position, View cnvtView,
				ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}

		/**
		 * With the five SpinnerItems from initControls this returns 4, so positions 0 to 3 are the
		 * only selectable ones.
		 */
		@Override
		public int getCount() { // 마지막 아이템은 힌트용으로만 사용하기 때문에 getCount에 1을 빼서
								// 리턴한다.
			return super.getCount() - 1;
		}

		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}

		/**
		 * Inflates a new spinner_item_sort_list row on every call and puts the item's text in its
		 * label; the same view serves the closed spinner and the drop-down list.
		 */
		public View getCustomView(int position, View convertView,
				ViewGroup parent) {
			View row = getActivity().getLayoutInflater().inflate(R.layout.spinner_item_sort_list, parent, false);
			BasicTextView label = (BasicTextView) row.findViewById(R.id.spinner_item);
			label.setText(mData.get(position).text);

			return row;

		}

	}
	
	/**
	 * Rebuilds the archive timeline inside a RelativeLayout purely through top and left margins in
	 * dp. Even indices go to the left column and odd indices to the right, each column with its
	 * own counter advancing 140 dp per entry. Right-column offsets sit 60 dp lower than their left
	 * partners, so entries zig-zag. Example: item 2 is the second left entry, countOdd 1, circle
	 * top 1*140+72 = 212 dp; item 3 is the second right entry, countEven 1, circle top 1*140+132 =
	 * 272 dp.
	 */
	private void drawUiArchive() {
		
		
		// The audio buttons are rebuilt below, so any playing state tied to the old buttons is
		// dropped.
		audio_play = false;
		current_audio_btn = null;
		
		archiveScrollView = (ScrollView)rootView.findViewById(R.id.contents_scrollview);
		contentsScrollViewRelativeLayout = (RelativeLayout) rootView.findViewById(R.id.contents_scrollview_relativelayout);
		archiveDataBg = (ImageView)rootView.findViewById(R.id.contents_scrollview_nodata_bg);
		
		// mMyArchiveArray is assigned in parseArchiveData before this method is called, so it is
		// non-null here.
		int itemCount = mMyArchiveArray.size();
		// Vertical distance in dp between two entries of the same column; every top margin below
		// is counter times this gap plus a fixed offset.
		int heightGap = 140; //dp
		int countOdd = 0;
		int countEven = 0;

		// KR and EN pick the matching empty-archive image; any other language leaves the image the
		// layout already has.
		if(CommonUtil.nvl(mPdInfo.pdLanguage).equals("KR")){
			archiveDataBg.setImageResource(R.drawable.bg_archive_nodata_kor);
		}else if(CommonUtil.nvl(mPdInfo.pdLanguage).equals("EN")){
			archiveDataBg.setImageResource(R.drawable.bg_archive_nodata_eng);
		}
		
		// Clears the previous timeline before redrawing, so a sort change never stacks old and new
		// entries.
		contentsScrollViewRelativeLayout.removeAllViewsInLayout();
		
		// No entries: the placeholder image replaces the scroll view.
		if(itemCount == 0){
			archiveDataBg.setVisibility(View.VISIBLE);
			contentsScrollViewRelativeLayout.removeAllViewsInLayout();
			contentsScrollViewRelativeLayout.invalidate();
			archiveScrollView.setVisibility(View.GONE);
		}else{
			archiveDataBg.setVisibility(View.GONE);
			archiveScrollView.setVisibility(View.VISIBLE);

			for (int i = 0; i < itemCount; i++) {
				
				// Left-column entry; countOdd is how many left entries were already placed.
				if((i%2) == 0){ //Odd
					//line
					ImageView line;
					Bitmap bmLine;
					RelativeLayout.LayoutParams param;
					// The first entry gets the archive_line03 segment starting 5 dp from the top,
					// later left entries archive_line01; each is 75 dp tall, so entry 0 covers 5
					// to 80 dp.
					if(i == 0){
						line = new ImageView(getActivity());
						param = new RelativeLayout.LayoutParams(
								(int) Util.convertDpToPixel(6, getActivity()), (int) Util.convertDpToPixel(75, getActivity()));
						param.setMargins((int) Util.convertDpToPixel(20, getActivity()),(int) Util.convertDpToPixel(5, getActivity()), 0, 0);
						line.setLayoutParams(param);
						line.setTag(i);
						bmLine = BitmapFactory.decodeResource(getResources(), R.drawable.archive_line03);
						Drawable dLine = new BitmapDrawable(getResources(), bmLine);
					    line.setBackgroundDrawable(dLine);
					    contentsScrollViewRelativeLayout.addView(line);
					}else{
						line = new ImageView(getActivity());
						param = new RelativeLayout.LayoutParams(
								(int) Util.convertDpToPixel(6, getActivity()), (int) Util.convertDpToPixel(75, getActivity()));
						param.setMargins((int) Util.convertDpToPixel(20, getActivity()),(int) Util.convertDpToPixel((countOdd * heightGap) +5, getActivity()), 0, 0);
						line.setLayoutParams(param);
						line.setTag(i);
						Bitmap bmLineBody = BitmapFactory.decodeResource(getResources(), R.drawable.archive_line01);
						Drawable dLine = new BitmapDrawable(getResources(), bmLineBody);
					    line.setBackgroundDrawable(dLine);
					    contentsScrollViewRelativeLayout.addView(line);
					}
					
					
					ImageView dotIv;
					RelativeLayout.LayoutParams dotIvParam  ;
					dotIv = new ImageView(getActivity());
					dotIvParam = new RelativeLayout.LayoutParams(
							android.app.ActionBar.LayoutParams.WRAP_CONTENT,
							android.app.ActionBar.LayoutParams.WRAP_CONTENT);
					dotIvParam.setMargins((int) Util.convertDpToPixel(25, getActivity()),(int) Util.convertDpToPixel((countOdd * heightGap)+78, getActivity()), 0, 0);
					dotIv.setLayoutParams(dotIvParam);
					dotIv.setTag(i);
					
					Bitmap bmdotIvParam = BitmapFactory.decodeResource(getResources(), R.drawable.archive_bearfish_line);
					dotIv.setImageBitmap(bmdotIvParam);
					
					contentsScrollViewRelativeLayout.addView(dotIv);

					// After the final entry a 55 dp closing segment and a hidden 45 dp spacer are
					// added; for a single item the segment runs from 84 dp and the spacer from 128
					// dp, extending the scrollable content below the last view.
					if(i == (itemCount-1)){  // closing line after the last item
						//line
						ImageView lastLine;
						lastLine = new ImageView(getActivity());
									
						RelativeLayout.LayoutParams lastLineParam = new RelativeLayout.LayoutParams(
								(int) Util.convertDpToPixel(6, getActivity()), (int) Util.convertDpToPixel(55, getActivity()));
						lastLineParam.setMargins((int) Util.convertDpToPixel(20, getActivity()),(int) Util.convertDpToPixel((countOdd * heightGap) +84, getActivity()), 0, 0);
						lastLine.setLayoutParams(lastLineParam);
				
						Bitmap bmLine2 = BitmapFactory.decodeResource(getResources(), R.drawable.archive_line03);
						Drawable dLine = new BitmapDrawable(getResources(), bmLine2);
						lastLine.setBackgroundDrawable(dLine);
						contentsScrollViewRelativeLayout.addView(lastLine);
						
						// invisible spacer below the timeline
						ImageView lastZone = new ImageView(getActivity());
						RelativeLayout.LayoutParams lastZoneParam = new RelativeLayout.LayoutParams(
								android.app.ActionBar.LayoutParams.MATCH_PARENT, (int) Util.convertDpToPixel(45, getActivity()));
						lastZoneParam.setMargins(0,(int) Util.convertDpToPixel((countOdd * heightGap) +128, getActivity()), 0, 0);
						lastZone.setLayoutParams(lastZoneParam);
						lastZone.setVisibility(View.INVISIBLE);
						contentsScrollViewRelativeLayout.addView(lastZone);
					}
					
					//circle
					ImageView circle;
					circle = new ImageView(getActivity());

					RelativeLayout.LayoutParams circleParam = new RelativeLayout.LayoutParams(
							android.app.ActionBar.LayoutParams.WRAP_CONTENT,
							android.app.ActionBar.LayoutParams.WRAP_CONTENT);
					// The circle at +72 dp sits on the line segment, just above the dot image at
					// +78.
					circleParam.setMargins((int) Util.convertDpToPixel(14, getActivity()),(int) Util.convertDpToPixel((countOdd * heightGap)+72, getActivity()), 0, 0);
											
					circle.setLayoutParams(circleParam);
					circle.setTag(i);
					
					Bitmap bmCircle = BitmapFactory.decodeResource(getResources(), R.drawable.archive_line_circle);
					circle.setImageBitmap(bmCircle);
					
					contentsScrollViewRelativeLayout.addView(circle);
					
					//date
					BasicTextView timeTv;
					timeTv = new BasicTextView(getActivity());

					RelativeLayout.LayoutParams timeTvParam = new RelativeLayout.LayoutParams(
							android.app.ActionBar.LayoutParams.WRAP_CONTENT,
							android.app.ActionBar.LayoutParams.WRAP_CONTENT);
					// Date and edition text share left 94 dp; the date is 5 dp below the row start
					// and the edition number 22 dp.
					timeTvParam.setMargins((int) Util.convertDpToPixel(94, getActivity()), (int) Util.convertDpToPixel((countOdd * heightGap)+5, getActivity()), 0, 0);
					timeTv.setLayoutParams(timeTvParam);
					timeTv.setTag(i);
					timeTv.setText(mMyArchiveArray.get(i).strDate);
					timeTv.setTextColor(Color.parseColor("#ffffff"));
					
					Typeface tf;
					// The bold typeface is loaded from assets for each text view created.
					tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + getString(R.string.arid_bold_font));
					timeTv.setTypeface(tf);
					
					contentsScrollViewRelativeLayout.addView(timeTv);
					
					//edition No
					BasicTextView editionNo;
					editionNo = new BasicTextView(getActivity());

					RelativeLayout.LayoutParams editionNoParam = new RelativeLayout.LayoutParams(
							android.app.ActionBar.LayoutParams.WRAP_CONTENT,
							android.app.ActionBar.LayoutParams.WRAP_CONTENT);
					editionNoParam.setMargins((int) Util.convertDpToPixel(94, getActivity()), (int) Util.convertDpToPixel((countOdd * heightGap)+22, getActivity()), 0, 0);
										
					editionNo.setLayoutParams(editionNoParam);
					editionNo.setTag(i);
					
					// The edition number is formatted by Util.makeStringComma and prefixed with
					// Edition No.
					editionNo.setText("Edition No." + Util.makeStringComma(mMyArchiveArray.get(i).editionNo));
					
					editionNo.setTextColor(Color.parseColor("#767674"));
					editionNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
					
					Typeface tf2;
					tf2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + getString(R.string.arid_bold_font));
					editionNo.setTypeface(tf2);
					
					contentsScrollViewRelativeLayout.addView(editionNo);
					
					//rareImage
				    if(mMyArchiveArray.get(i).rareItem.equals("Y")){  
					// Only an exact Y in rareItem reaches this badge.
					ImageView rareImage = new ImageView(getActivity());
	
					RelativeLayout.LayoutParams rareImageParam = new RelativeLayout.LayoutParams(
						android.app.ActionBar.LayoutParams.WRAP_CONTENT,
						android.app.ActionBar.LayoutParams.WRAP_CONTENT);
					rareImage.setImageResource(R.drawable.archive_ic_rare);
					rareImageParam.setMargins((int) Util.convertDpToPixel(170, getActivity()),(int) Util.convertDpToPixel((countOdd * heightGap)+23, getActivity()), 0, 0);
					
					rareImage.setLayoutParams(rareImageParam);
					
					
					contentsScrollViewRelativeLayout.addView(rareImage);
					
				    }
					
					//item image
					ImageView itemImage;
					itemImage = new ImageView(getActivity());

					RelativeLayout.LayoutParams itemImageParam = new RelativeLayout.LayoutParams(
							android.app.ActionBar.LayoutParams.WRAP_CONTENT,
							android.app.ActionBar.LayoutParams.WRAP_CONTENT);
					// Item image and hologram cover below share the same margins, so the cover,
					// added later, is drawn on top of the picture.
					itemImageParam.setMargins((int) Util.convertDpToPixel(80, getActivity()),(int) Util.convertDpToPixel((countOdd * heightGap)+36, getActivity()), 0, 0);
					itemImage.setLayoutParams(itemImageParam);
					itemImage.setTag(i);
					

					// Voice entries have no remote thumbnail; a bundled sound background is masked
					// instead.
					if(mMyArchiveArray.get(i).isAudio){ // sound items use a local image
						Bitmap bmCoverImage = BitmapFactory.decodeResource(getResources(), R.drawable.archive_bg_sound);
						Bitmap maskedImage = Util.makeMaskBitmap(getActivity(), bmCoverImage, R.drawable.archive_bg_sound_mask);
						itemImage.setImageBitmap(maskedImage);
					}else{
						//remote image
						AQuery aq;
						aq = new AQuery(getActivity());
						// AQuery fetches the thumbnail with memory and file caching enabled; if no
						// bitmap arrives the view stays empty.
						aq.id(itemImage).image(mMyArchiveArray.get(i).thumbnail, true, true, 0, 0, new BitmapAjaxCallback(){
							@Override
							public void callback(String url, ImageView iv, Bitmap bm,
									AjaxStatus status) {
								if (bm != null) {
									Bitmap maskedImage = Util.makeMaskBitmap(getActivity(), bm, R.drawable.archive_bg_sound_mask);
									iv.setImageBitmap(maskedImage);
									
								}
							}
						});
					}
						
					contentsScrollViewRelativeLayout.addView(itemImage);
					
					//hologram
					ImageView coverImage = new ImageView(getActivity());

					RelativeLayout.LayoutParams coverImageParam = new RelativeLayout.LayoutParams(
						android.app.ActionBar.LayoutParams.WRAP_CONTENT,
						android.app.ActionBar.LayoutParams.WRAP_CONTENT);
						// Same position as itemImage; being added later, the cover is the view
						// that receives taps.
						coverImageParam.setMargins((int) Util.convertDpToPixel(80, getActivity()),(int) Util.convertDpToPixel((countOdd * heightGap)+36, getActivity()), 0, 0);
						coverImage.setLayoutParams(coverImageParam);
						// The Integer tag is the entry index that btnClickListener casts back to
						// look up mMyArchiveArray.
						coverImage.setTag(i);
					
					Bitmap bmCoverImage = BitmapFactory.decodeResource(getResources(), R.drawable.archive_hologram);
					coverImage.setImageBitmap(bmCoverImage);
					
					contentsScrollViewRelativeLayout.addView(coverImage);
					// sound items are not clickable
					if(!mMyArchiveArray.get(i).isAudio){
						coverImage.setOnClickListener(btnClickListener);
					}
					
					//newImage
					if(mMyArchiveArray.get(i).isNew){
						
					// New badge for entries whose date label was TODAY, as set in
					// parseArchiveData.
					ImageView newImage = new ImageView(getActivity());

					RelativeLayout.LayoutParams newImageParam = new RelativeLayout.LayoutParams(
						android.app.ActionBar.LayoutParams.WRAP_CONTENT,
						android.app.ActionBar.LayoutParams.WRAP_CONTENT);
											
					newImageParam.setMargins((int) Util.convertDpToPixel(175, getActivity()),(int) Util.convertDpToPixel((countOdd * heightGap)+34, getActivity()), 0, 0);
					newImage.setLayoutParams(newImageParam);
					
					Bitmap bmNewImage = BitmapFactory.decodeResource(getResources(), R.drawable.archive_beta_ic);
					newImage.setImageBitmap(bmNewImage);
					
					contentsScrollViewRelativeLayout.addView(newImage);
					
					}

					
					//movieBtn
					if(mMyArchiveArray.get(i).isMovie){  //video type
					// Video entries also get a play button; it carries the same Integer tag and
					// listener as the cover, so both open the same detail screen.
					Button movieBtn = new Button(getActivity());
					
					RelativeLayout.LayoutParams movieBtnParam = new RelativeLayout.LayoutParams(
								(int) Util.convertDpToPixel(27.5f, getActivity()), (int) Util.convertDpToPixel(27, getActivity()));
						
					movieBtnParam.setMargins((int) Util.convertDpToPixel(160, getActivity()),(int) Util.convertDpToPixel((countOdd * heightGap)+82, getActivity()), 0, 0);
					movieBtn.setLayoutParams(movieBtnParam);
					movieBtn.setTag(i);
														
					Bitmap bmNewImage = BitmapFactory.decodeResource(getResources(), R.drawable.archive_video_btn);
					
					Drawable dBtn = new BitmapDrawable(getResources(), bmNewImage);
				    
					movieBtn.setBackgroundDrawable(dBtn);
					
					movieBtn.setOnClickListener(btnClickListener);
				    
					contentsScrollViewRelativeLayout.addView(movieBtn);
					}
					
					// Voice entries get a play button instead of a clickable cover.
					if(mMyArchiveArray.get(i).isAudio){  //audio sound type
						Button audioBtn = new Button(getActivity());
						
						RelativeLayout.LayoutParams audioBtnParam = new RelativeLayout.LayoutParams(
									(int) Util.convertDpToPixel(27.5f, getActivity()), (int) Util.convertDpToPixel(27, getActivity()));
							
						audioBtnParam.setMargins((int) Util.convertDpToPixel(131, getActivity()),(int) Util.convertDpToPixel((countOdd * heightGap)+65, getActivity()), 0, 0);
						audioBtn.setLayoutParams(audioBtnParam);
						// A string tag, unlike the Integer tags elsewhere, so findViewWithTag with
						// current_audio_btn finds exactly this button; audioBtnClickListener
						// strips the prefix to recover the index.
						audioBtn.setTag("adio_btn"+i);
															
						Bitmap bmNewImage = BitmapFactory.decodeResource(getResources(), R.drawable.archive_sound_btn);
						
						Drawable dBtn = new BitmapDrawable(getResources(), bmNewImage);
					    
					    audioBtn.setBackgroundDrawable(dBtn);
						
					    audioBtn.setOnClickListener(audioBtnClickListener);
						contentsScrollViewRelativeLayout.addView(audioBtn);
						}
					
					// Advances only after every view of this left entry is placed, since all its
					// offsets use the old count.
					countOdd++;
					
				}else{ //countEven Line
					// Right-column entry; countEven is how many right entries were already placed.
					ImageView line;
					RelativeLayout.LayoutParams param;
					
					line = new ImageView(getActivity());
					
						param = new RelativeLayout.LayoutParams(
								(int) Util.convertDpToPixel(6, getActivity()), (int) Util.convertDpToPixel(45, getActivity()));
						// Connector segment of 45 dp starting at +88, bridging from the left entry
						// above; for item 1 it covers 88 to 133 dp.
						param.setMargins((int) Util.convertDpToPixel(20, getActivity()),(int) Util.convertDpToPixel((countEven * heightGap)+88, getActivity()), 0, 0);
					
						line.setLayoutParams(param);
						line.setTag(i);
						Bitmap bmLine = BitmapFactory.decodeResource(getResources(), R.drawable.archive_line01);
						Drawable dLine = new BitmapDrawable(getResources(), bmLine);
						    line.setBackgroundDrawable(dLine);
						    contentsScrollViewRelativeLayout.addView(line);
					
					ImageView dotIv;
					RelativeLayout.LayoutParams dotIvParam  ;
					dotIv = new ImageView(getActivity());
					dotIvParam = new RelativeLayout.LayoutParams(
							android.app.ActionBar.LayoutParams.WRAP_CONTENT,
							android.app.ActionBar.LayoutParams.WRAP_CONTENT);
					// Right-column dot uses the mirrored drawable so it points toward the
					// right-hand card.
					dotIvParam.setMargins((int) Util.convertDpToPixel(25, getActivity()),(int) Util.convertDpToPixel((countEven * heightGap)+138, getActivity()), 0, 0);
					dotIv.setLayoutParams(dotIvParam);
					dotIv.setTag(i);
					Bitmap bmdotIvParam = BitmapFactory.decodeResource(getResources(), R.drawable.archive_bearfish_line_right);
					dotIv.setImageBitmap(bmdotIvParam);
					contentsScrollViewRelativeLayout.addView(dotIv);
					
					// Closing segment and spacer mirror the left column, shifted 60 dp lower (+138
					// and +182).
					if(i == (itemCount-1)){  // closing line after the last item
						//line
						ImageView lastLine;
						lastLine = new ImageView(getActivity());
						
						RelativeLayout.LayoutParams lastLineParam = new RelativeLayout.LayoutParams(
								(int) Util.convertDpToPixel(6, getActivity()), (int) Util.convertDpToPixel(55, getActivity()));
					
						lastLineParam.setMargins((int) Util.convertDpToPixel(20, getActivity()),(int) Util.convertDpToPixel((countEven * heightGap)+138, getActivity()), 0, 0);
						lastLine.setLayoutParams(lastLineParam);
					
						Bitmap bmlastLine = BitmapFactory.decodeResource(getResources(), R.drawable.archive_line03);
						Drawable dlastLine = new BitmapDrawable(getResources(), bmlastLine);
						lastLine.setBackgroundDrawable(dlastLine);
						contentsScrollViewRelativeLayout.addView(lastLine);
						
						// invisible spacer below the timeline
						ImageView lastZone = new ImageView(getActivity());
						RelativeLayout.LayoutParams lastZoneParam = new RelativeLayout.LayoutParams(
								android.app.ActionBar.LayoutParams.MATCH_PARENT, (int) Util.convertDpToPixel(45, getActivity()));
						lastZoneParam.setMargins(0,(int) Util.convertDpToPixel((countEven * heightGap)+182, getActivity()), 0, 0);
						lastZone.setLayoutParams(lastZoneParam);
						lastZone.setVisibility(View.INVISIBLE);
						contentsScrollViewRelativeLayout.addView(lastZone);
					}
					
					ImageView circle;
					circle = new ImageView(getActivity());

					//circle
					RelativeLayout.LayoutParams circleParam = new RelativeLayout.LayoutParams(
							android.app.ActionBar.LayoutParams.WRAP_CONTENT,
							android.app.ActionBar.LayoutParams.WRAP_CONTENT);
					// Circle at +132 sits 60 dp below its left-column counterpart at +72.
					circleParam.setMargins((int) Util.convertDpToPixel(14, getActivity()),(int) Util.convertDpToPixel((countEven * heightGap)+132, getActivity()), 0, 0);
					
					circle.setLayoutParams(circleParam);
					circle.setTag(i);
					
					Bitmap bmCircle = BitmapFactory.decodeResource(getResources(), R.drawable.archive_line_circle);
					circle.setImageBitmap(bmCircle);	
					
					contentsScrollViewRelativeLayout.addView(circle);
					
					//date
					BasicTextView timeTv;
					timeTv = new BasicTextView(getActivity());

					RelativeLayout.LayoutParams timeTvParam = new RelativeLayout.LayoutParams(
							android.app.ActionBar.LayoutParams.WRAP_CONTENT,
							android.app.ActionBar.LayoutParams.WRAP_CONTENT);
					
					// Right-column texts start at 234 dp from the left, 140 dp right of the left
					// column's 94 dp.
					timeTvParam.setMargins((int) Util.convertDpToPixel(234, getActivity()), (int) Util.convertDpToPixel((countEven * heightGap)+66, getActivity()), 0, 0);
					timeTv.setLayoutParams(timeTvParam);
					timeTv.setTag(i);
					timeTv.setText(mMyArchiveArray.get(i).strDate);
					timeTv.setTextColor(Color.parseColor("#ffffff"));

					Typeface tf;
					tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + getString(R.string.arid_bold_font));
					timeTv.setTypeface(tf);

					contentsScrollViewRelativeLayout.addView(timeTv);
					
					//edition No
					BasicTextView editionNo;
					editionNo = new BasicTextView(getActivity());

					RelativeLayout.LayoutParams editionNoParam = new RelativeLayout.LayoutParams(
							android.app.ActionBar.LayoutParams.WRAP_CONTENT,
							android.app.ActionBar.LayoutParams.WRAP_CONTENT);
					
					editionNoParam.setMargins((int) Util.convertDpToPixel(234, getActivity()), (int) Util.convertDpToPixel((countEven * heightGap)+ 83, getActivity()), 0, 0);
										
					editionNo.setLayoutParams(editionNoParam);
					editionNo.setTag(i);
					
					editionNo.setText("Edition No." + Util.makeStringComma(mMyArchiveArray.get(i).editionNo));
					
					editionNo.setTextColor(Color.parseColor("#767674"));
					editionNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
					
					Typeface tf2;
					tf2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + getString(R.string.arid_bold_font));
					editionNo.setTypeface(tf2);
					
					contentsScrollViewRelativeLayout.addView(editionNo);
					
					//rareImage
				    if(mMyArchiveArray.get(i).rareItem.equals("Y")){  
					ImageView rareImage = new ImageView(getActivity());
	
					RelativeLayout.LayoutParams rareImageParam = new RelativeLayout.LayoutParams(
						android.app.ActionBar.LayoutParams.WRAP_CONTENT,
						android.app.ActionBar.LayoutParams.WRAP_CONTENT);
					rareImage.setImageResource(R.drawable.archive_ic_rare);
					
					// Rare badge sits 140 dp right of its left-column position (310 versus 170).
					rareImageParam.setMargins((int) Util.convertDpToPixel(310, getActivity()),(int) Util.convertDpToPixel((countEven * heightGap)+ 84, getActivity()), 0, 0);
					
					rareImage.setLayoutParams(rareImageParam);
					
					contentsScrollViewRelativeLayout.addView(rareImage);
				    }
					
					//item image
					ImageView itemImage;
					itemImage = new ImageView(getActivity());

					RelativeLayout.LayoutParams itemImageParam = new RelativeLayout.LayoutParams(
							android.app.ActionBar.LayoutParams.WRAP_CONTENT,
							android.app.ActionBar.LayoutParams.WRAP_CONTENT);
				
					
					// Card picture and cover share left 220 dp and +96 dp.
					itemImageParam.setMargins((int) Util.convertDpToPixel(220, getActivity()),(int) Util.convertDpToPixel((countEven * heightGap)+96, getActivity()), 0, 0);
					itemImage.setLayoutParams(itemImageParam);
					itemImage.setTag(i);
							
					if(mMyArchiveArray.get(i).isAudio){
						Bitmap bmCoverImage = BitmapFactory.decodeResource(getResources(), R.drawable.archive_bg_sound);
						Bitmap maskedImage = Util.makeMaskBitmap(getActivity(), bmCoverImage, R.drawable.archive_bg_sound_mask);
						itemImage.setImageBitmap(maskedImage);
					}else{
											
					//remote image
						AQuery aq;	
						aq = new AQuery(getActivity());
						aq.id(itemImage).image(mMyArchiveArray.get(i).thumbnail, true, true, 0, 0, new BitmapAjaxCallback(){
							@Override
							public void callback(String url, ImageView iv, Bitmap bm,
									AjaxStatus status) {
								if (bm != null) {
									Bitmap maskedImage = Util.makeMaskBitmap(getActivity(), bm, R.drawable.archive_bg_sound_mask);
									iv.setImageBitmap(maskedImage);
									
								}
							}
						});
					}	
					contentsScrollViewRelativeLayout.addView(itemImage);
					
					//hologram
					ImageView coverImage = new ImageView(getActivity());

					RelativeLayout.LayoutParams coverImageParam = new RelativeLayout.LayoutParams(
						android.app.ActionBar.LayoutParams.WRAP_CONTENT,
						android.app.ActionBar.LayoutParams.WRAP_CONTENT);
		
						
						coverImageParam.setMargins((int) Util.convertDpToPixel(220, getActivity()),(int) Util.convertDpToPixel((countEven * heightGap)+96, getActivity()), 0, 0);
						coverImage.setLayoutParams(coverImageParam);
						coverImage.setTag(i);
					
					Bitmap bmCoverImage = BitmapFactory.decodeResource(getResources(), R.drawable.archive_hologram);
					coverImage.setImageBitmap(bmCoverImage);
					
					contentsScrollViewRelativeLayout.addView(coverImage);
					// sound items are not clickable
					if(!mMyArchiveArray.get(i).isAudio){
						coverImage.setOnClickListener(btnClickListener);
					}
					
					//newImage
					if(mMyArchiveArray.get(i).isNew){
					ImageView newImage = new ImageView(getActivity());

					RelativeLayout.LayoutParams newImageParam = new RelativeLayout.LayoutParams(
						android.app.ActionBar.LayoutParams.WRAP_CONTENT,
						android.app.ActionBar.LayoutParams.WRAP_CONTENT);
											
					newImageParam.setMargins((int) Util.convertDpToPixel(315, getActivity()),(int) Util.convertDpToPixel((countEven * heightGap)+94, getActivity()), 0, 0);
					newImage.setLayoutParams(newImageParam);
					
					Bitmap bmNewImage = BitmapFactory.decodeResource(getResources(), R.drawable.archive_beta_ic);
					newImage.setImageBitmap(bmNewImage);
					
					contentsScrollViewRelativeLayout.addView(newImage);
					}

					
					//movieBtn
					if(mMyArchiveArray.get(i).isMovie){  //video type
					Button movieBtn = new Button(getActivity());
					
					RelativeLayout.LayoutParams movieBtnParam = new RelativeLayout.LayoutParams(
								(int) Util.convertDpToPixel(27.5f, getActivity()), (int) Util.convertDpToPixel(27, getActivity()));
							
					// Video button placed like its left counterpart, offset right by 140 dp and
					// down by 60 dp.
					movieBtnParam.setMargins((int) Util.convertDpToPixel(300, getActivity()), (int) Util.convertDpToPixel((countEven * heightGap)+ 142, getActivity()), 0, 0);
					movieBtn.setLayoutParams(movieBtnParam);
					movieBtn.setTag(i);
						
					Bitmap bmNewImage = BitmapFactory.decodeResource(getResources(), R.drawable.archive_video_btn);
						
					Drawable dBtn = new BitmapDrawable(getResources(), bmNewImage);
					    
					movieBtn.setBackgroundDrawable(dBtn);
						
					movieBtn.setOnClickListener(btnClickListener);
					
					contentsScrollViewRelativeLayout.addView(movieBtn);
					}
					
					if(mMyArchiveArray.get(i).isAudio){  //audio sound type
						Button audioBtn = new Button(getActivity());
						
						RelativeLayout.LayoutParams audioBtnParam = new RelativeLayout.LayoutParams(
									(int) Util.convertDpToPixel(27.5f, getActivity()), (int) Util.convertDpToPixel(27, getActivity()));
							
						// Audio button placed 141 dp right and 60 dp lower than its left-column
						// counterpart.
						audioBtnParam.setMargins((int) Util.convertDpToPixel(272, getActivity()),(int) Util.convertDpToPixel((countEven * heightGap)+125, getActivity()), 0, 0);
						audioBtn.setLayoutParams(audioBtnParam);
						audioBtn.setTag("adio_btn"+i);
															
						Bitmap bmNewImage = BitmapFactory.decodeResource(getResources(), R.drawable.archive_sound_btn);
						
						Drawable dBtn = new BitmapDrawable(getResources(), bmNewImage);
					    
						audioBtn.setBackgroundDrawable(dBtn);
							
						audioBtn.setOnClickListener(audioBtnClickListener);
						
						contentsScrollViewRelativeLayout.addView(audioBtn);
						}
					
					// Right-column counter moves only after the whole entry is placed.
					countEven++;
				}
			}
		}
	
	}
	
	
	/**
	 * Rebuilds the rookie strip: one cell per rookie, a colored framed thumbnail for the selected
	 * one and gray ones for the rest, plus a click handler on each. It then fills the header for
	 * nSelectIndex, requests that rookie's archive, and appends a shortcut cell when there are
	 * fewer than 13 rookies.
	 */
	private void updateThumbnail() {
		
		// Drops the cells of any earlier build, since this runs on every rookie-list response.
		imageScrollLayout.removeAllViews();	

		// Reallocated to match the new list so click handlers index the current views.
		imageView = new ImageView[mMyrookieArray.size()];
		
		for(int i = 0 ; i<mMyrookieArray.size() ; i++)
		{
			// A handed-over rookieId selects the rookie whose rookieNum matches its decimal text;
			// without a match nSelectIndex keeps its earlier value.
			if(rookieId!=0&&mMyrookieArray.get(i).rookieNum.equals(String.valueOf(rookieId)))
			{
				nSelectIndex = i;				
			}
			
			// Each cell is inflated without a parent and added to the strip at the end of this
			// iteration.
			cell = getActivity().getLayoutInflater().inflate(
					R.layout.rookie_item, null);
			
			imageView[i]  = (ImageView)cell.findViewById(R.id.item_iv);
			// The position tag ties the thumbnail to its mMyrookieArray entry in both the load
			// callback and the click handler.
			imageView[i].setTag(i);
									
			AQuery aq2 = new AQuery(getActivity());
			// Loads the rookie's main image; all highlighting and the click listener are set only
			// inside this callback.
			aq2.id(imageView[i]).image(mMyrookieArray.get(i).pdrookieImg,
					true, true, 0, 0,  new BitmapAjaxCallback(){
						
						
						@Override
						public void callback(String url, ImageView iv, Bitmap bm,
								AjaxStatus status) {
							
							// A failed load leaves the cell blank and attaches no click listener,
							// so that rookie cannot be selected from the strip.
							if (bm == null) {
								return;
							}
							// Scaled to a 72 dp square so it lines up with the selection frame
							// drawn on top.
							final Bitmap resizeBmp = Bitmap
									.createScaledBitmap(
											bm,
											(int) Util
													.convertDpToPixel(
															72f,
															getActivity()),
											(int) Util
													.convertDpToPixel(
															72f,
															getActivity()),
											true);

							// Two blank canvases of the same size: bitmap is painted now, bitmap2
							// is painted only when this thumbnail is later tapped.
							final Bitmap bitmap = Bitmap.createBitmap(
									resizeBmp.getWidth(),
									resizeBmp.getHeight(),
									Bitmap.Config.ARGB_8888);
							final Bitmap bitmap2 = Bitmap.createBitmap(
									resizeBmp.getWidth(), 
									resizeBmp.getHeight(), 
									Bitmap.Config.ARGB_8888);
							
							iv.setImageBitmap(bitmap);
														
							int num = Integer.parseInt(iv
									.getTag().toString());
							// The unscaled original is kept so any later click can re-gray every
							// thumbnail from its source.
							mMyrookieArray.get(num).rookieThumbNailBitmap = bm;
							
							// With a handed-over rookie, only its thumbnail gets color and frame;
							// without one, index 0 does; all others are drawn in grayscale.
							if(rookieId!=0)
							{
							if(mMyrookieArray.get(num).rookieNum.equals(String.valueOf(rookieId)))
							{
								mindex = num;
								
								Canvas canvas = new Canvas(bitmap);
								canvas.drawBitmap(resizeBmp, 0, 0,
										null);
								
								Bitmap selectBitmap = BitmapFactory
										.decodeResource(getResources(),
												R.drawable.mis_rookies_ch_on);
								canvas.drawBitmap(selectBitmap, 0, 0,
										null);
								
								// Tags above 4 scroll the strip by 96 px per position; index 6,
								// for example, scrolls to x = 576.
								if (Integer.parseInt(iv.getTag().toString()) > 4) {
									horizontalScroll.smoothScrollTo(
											Integer.parseInt(iv
													.getTag().toString())
													* 96,
											0);
								}
							}
							
							else
							{
								Canvas canvas = new Canvas(bitmap);
								Bitmap grayBitmap = Util
										.toGrayscale(resizeBmp);
								canvas.drawBitmap(grayBitmap, 0, 0,
										null);
							}
							}
							else
							{
								// No handed-over rookie: the first thumbnail shows as selected.
								if (num==0) {
									
									mindex = num;
									Canvas canvas = new Canvas(bitmap);
									canvas.drawBitmap(resizeBmp, 0, 0,
											null);
									
									Bitmap selectBitmap = BitmapFactory
											.decodeResource(getResources(),
													R.drawable.mis_rookies_ch_on);
									canvas.drawBitmap(selectBitmap, 0, 0,
											null);

								}
								else
								{
									Canvas canvas = new Canvas(bitmap);
									Bitmap grayBitmap = Util
											.toGrayscale(resizeBmp);
									canvas.drawBitmap(grayBitmap, 0, 0,
											null);
								}
							}	
							
							
							// Tapping a thumbnail moves the selection: header texts and profile
							// image switch to that rookie, all thumbnails turn gray, this one gets
							// the framed color version, and its archive is requested with the sort
							// reset.
							iv.setOnClickListener(new ImageView.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Log.d("select", v.getTag().toString());
									
									rookieNameText.setText(mMyrookieArray.get(Integer.parseInt(v.getTag().toString())).nameEng);			
									 
		                    	 chinmilText.setText(mMyrookieArray.get(Integer.parseInt(v.getTag().toString())).intimacyMsg.replace("$\ub8e8\ud0a4\uba85$", mMyrookieArray.get(Integer.parseInt(v.getTag().toString())).nameEng));
		                    	 
									// scoutDate must hold at least ten characters shaped like
									// YYYY-MM-DD; they become Casting - YYYY.MM.DD, and a shorter
									// string throws StringIndexOutOfBoundsException.
									castingDateText.setText("Casting - " + mMyrookieArray.get(Integer.parseInt(v.getTag().toString())).scoutDate.substring(0, 4)  + "." +
						                    		mMyrookieArray.get(Integer.parseInt(v.getTag().toString())).scoutDate.substring(5, 7)  + "."
						                    		            + mMyrookieArray.get(Integer.parseInt(v.getTag().toString())).scoutDate.substring(8, 10)); 
                    		                						
									AQuery aq = new AQuery(getActivity());
									String thumbnail = mMyrookieArray.get(Integer.parseInt(v.getTag().toString())).listImg;
									final int select_index = Integer.parseInt(v.getTag().toString());
									// select_index is final so the inner callback can cache the
									// loaded profile into the right entry.
									aq.id(rookieImage).image(thumbnail,
											true, true, 0, 0,
											new BitmapAjaxCallback(){
										@Override
										public void callback(String url, ImageView iv, Bitmap bm,
												AjaxStatus status) {
											
											mMyrookieArray.get(select_index).rookieBitmap = bm;
											Bitmap maskedProfile = Util.makeMaskBitmap(getActivity(), bm, R.drawable.rookies_ch_big);
											iv.setImageBitmap(maskedProfile);
										}
									});
									
									new Canvas(bitmap);
									
									// every thumbnail back to gray
									for(int j = 0 ; j<mMyrookieArray.size() ; j++)
									{
										// Rookies whose thumbnail never loaded have no cached
										// bitmap and are skipped.
										if(mMyrookieArray.get(j).rookieThumbNailBitmap == null) continue;
										Bitmap resizeBmpx = Bitmap
												.createScaledBitmap(
														mMyrookieArray.get(j).rookieThumbNailBitmap,
														(int) Util
																.convertDpToPixel(
																		72f,
																		getActivity()),
														(int) Util
																.convertDpToPixel(
																		72f,
																		getActivity()),
														true);
										Bitmap grayBitmap = Util
												.toGrayscale(resizeBmpx);		
										imageView[j]
												.setImageBitmap(grayBitmap);
									}
									 
									// selected thumbnail with the selection frame
									Canvas canvas2 = new Canvas(bitmap2);
									canvas2.drawBitmap(resizeBmp, 0, 0,
											null);
									
									Bitmap selectBitmap = BitmapFactory
											.decodeResource(getResources(),
													R.drawable.mis_rookies_ch_on);
									canvas2.drawBitmap(selectBitmap, 0, 0,
											null);
									
																	
									imageView[Integer.parseInt(v.getTag().toString())]
											.setImageBitmap(bitmap2);

									AQuery aq2 = new AQuery(getActivity());
									
									
									// The intimacy image is shown unmasked.
									aq2.id(rookieStateIv).image(
											mMyrookieArray
													.get(Integer
															.parseInt(v
																	.getTag()
																	.toString())).intimacyImg,
											true, true, 0, 0,
											new BitmapAjaxCallback() {

												@Override
												public void callback(
														String url,
														ImageView iv,
														Bitmap bm,
														AjaxStatus status) {

													Bitmap maskedProfile = bm;
													iv.setImageBitmap(maskedProfile);

												}
											});
																	
									// Selection, sort and first-load flag are reset before the
									// request, so parseArchiveData may hide the spinner again if
									// this rookie has no archive.
									nSelectIndex = Integer.parseInt(v.getTag().toString());
									
									sortSpinner.setSelection(0);
									nSortSelectIndex = 0;
									isFirstLoad = false;
									requestServerMyArchiveInfo( mMyrookieArray.get(Integer
											.parseInt(v.getTag().toString())).rookieNum );
									Util.googleAnalytics("PD Page_Archive_List_" + mMyrookieArray.get(nSelectIndex).nameEng, getActivity());
								}
							});

						}
				});
	        
	        // This header block runs inside the loop, once per rookie, so what remains shown is
	        // the rookie at nSelectIndex as it stands after the last iteration.
	        chinmilText.setText(mMyrookieArray.get(nSelectIndex).intimacyMsg);
	        // fill the rookie name placeholder into the intimacy message
	        final String  imsiIntimacy = chinmilText.getText().toString().replace("$\ub8e8\ud0a4\uba85$", mMyrookieArray.get(nSelectIndex).nameEng);
	        chinmilText.setText(imsiIntimacy);
	        
	        rookieNameText.setText(mMyrookieArray.get(nSelectIndex).nameEng);
	        castingDateText.setText("Casting - " + mMyrookieArray.get(nSelectIndex).scoutDate.substring(0, 4)  + "." +
                    mMyrookieArray.get(nSelectIndex).scoutDate.substring(5, 7)  + "."
                               + mMyrookieArray.get(nSelectIndex).scoutDate.substring(8, 10)); 
        		                	
										
			// Profile image for the current nSelectIndex, masked with the large character frame.
			AQuery aq = new AQuery(getActivity());
			aq.id(rookieImage).image(mMyrookieArray.get(nSelectIndex).listImg,
					true, true, 0, 0,
					new BitmapAjaxCallback(){
						@Override
						public void callback(String url, ImageView iv, Bitmap bm,
								AjaxStatus status) {
							
							Bitmap maskedProfile = Util.makeMaskBitmap(getActivity(), bm, R.drawable.rookies_ch_big);
							iv.setImageBitmap(maskedProfile);
						}
					});

			
			
			// Intimacy image for the current nSelectIndex, shown unmasked like in the click
			// handler.
			aq.id(rookieStateIv).image(
					mMyrookieArray.get(nSelectIndex).intimacyImg,
					true, true, 0, 0,
					new BitmapAjaxCallback() {

						@Override
						public void callback(String url,
								ImageView iv, Bitmap bm,
								AjaxStatus status) {

							Bitmap maskedProfile = bm;
							iv.setImageBitmap(maskedProfile);
							
							
						}
					});
			
			// Adds the cell that this iteration inflated into the shared cell field.
			imageScrollLayout.addView(cell);

		}
		
		
		
		// An empty mMyrookieArray sends no analytics event here.
		if(mMyrookieArray.size() > 0)
		{
			Util.googleAnalytics("PD Page_Archive_List_" + mMyrookieArray.get(nSelectIndex).nameEng, getActivity());
		}
			
		// A rookie id handed over by MainActivity takes priority. Without one, the archive of the
		// first rookie in the list is requested, and an empty rookie list requests no
		// archive here.
		if(rookieId!=0)
        {
			 requestServerMyArchiveInfo( String.valueOf( rookieId));
        }
		else if(mMyrookieArray.size() > 0)
		{
			 requestServerMyArchiveInfo( mMyrookieArray.get(0).rookieNum );
		}
		
		
		// extra cell that opens the rookie list
		if (mMyrookieArray.size() < 13) {
			// Fewer than 13 rookies adds one more cell that opens the rookie list; 12 rookies give
			// 13 cells, while 13 or more give no shortcut.
			cell = getActivity().getLayoutInflater().inflate(
					R.layout.rookie_item, null);
			ImageView emptyImage = (ImageView) cell.findViewById(R.id.item_iv);
			emptyImage.setImageResource(R.drawable.pop_popup_btn_menu_myrookies);
			
			emptyImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					((MainActivity)getActivity()).toggleView("rookieList", false);
				}
			});
			
			imageScrollLayout.addView(cell);
		}
	}

	/* listener */
	View.OnClickListener relativeLayoutClickListener;
	/**
	 * Listener fields are null until initListeners runs, which is why onCreateView calls it before
	 * initControls.
	 */
	View.OnClickListener audioBtnClickListener;
	View.OnClickListener btnClickListener;
	private View.OnClickListener bottomBtnClickListener;
	private DataCallbacks.OnCompleteListener mDataCompleteListener;
	private DataCallbacks.OnCompleteListener mArchiveDataCompleteListener;
	
	private void initListeners()
	{
	// Header buttons: back returns MainActivity to its main view, the right button toggles the
	// main menu.
	relativeLayoutClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.headerLeftBtn:
				((MainActivity)getActivity()).toggleView("main", false);	
				
				break;

			case R.id.headerRightBtn:
				((MainActivity)getActivity()).toggleMainMenu();
				break;
	 
			default:
				break;
			}
		}
	};

	// Toggles voice playback for one timeline button and keeps a single clip playing at a time.
	audioBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
 
				Log.d("Click ID", ""+v.getTag().toString());
				// another audio button was playing: stop it and reset its icon
				if(current_audio_btn != null && current_audio_btn != v.getTag()){
					
					// Switching buttons stops the old clip and clears audio_play, so execution
					// falls through to start the new one below.
					if(recoding != null) {	recoding.stopPlaying();}
					audio_play = false;
					 View _view = contentsScrollViewRelativeLayout.findViewWithTag(current_audio_btn);
					((View)_view).setBackgroundResource(R.drawable.archive_sound_btn);
					
				}
				
				// Tags are compared by reference above; this works because current_audio_btn holds
				// the very tag object of the button that set it.
				current_audio_btn = v.getTag();
				final View select_view = v;
				// A second tap on the button that is playing stops it and restores the play icon.
				if(audio_play){
					audio_play = false;
					((View) v).setBackgroundResource(R.drawable.archive_sound_btn);
					recoding.stopPlaying();
					return;
				}
				
				audio_play = true;
				((View) v).setBackgroundResource(R.drawable.archive_pause_btn);
				
				// Any previous player is stopped and dropped before a new one is created.
				if(recoding != null) {	recoding.stopPlaying(); recoding = null;}
				
				// The tag adio_btn3, for example, becomes 3, the index of the entry in
				// mMyArchiveArray.
				String btn_tag = v.getTag().toString().replace("adio_btn", "").trim(); 
				String audio_url = mMyArchiveArray.get(Integer.valueOf(btn_tag)).audioPath;
				
				
				recoding = new AudioRecoding(audio_url);
    				MediaPlayer mPlayer = recoding.startPlaying(getActivity(), Uri.parse(audio_url));
    				// When the clip ends by itself, the captured select_view gets its play icon
    				// back and audio_play is cleared.
    				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							
							if(recoding != null) {	
								recoding.stopPlaying();
								audio_play = false;
								select_view.setBackgroundResource(R.drawable.archive_sound_btn);
							}
							
						}
					});
			
		}
	};
	
	// Opens the detail screen for the timeline entry whose Integer tag is the index; covers and
	// video buttons both use this listener.
	btnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {

			// stop audio that is still playing before opening the detail
			if(audio_play){
				// Playback is stopped and the playing button's icon reset before leaving this
				// screen.
				if(recoding != null) {	recoding.stopPlaying();}
				audio_play = false;
				
				//back ground color setting
				if(current_audio_btn != null)
				{
				 View _view = contentsScrollViewRelativeLayout.findViewWithTag(current_audio_btn);
				((View)_view).setBackgroundResource(R.drawable.archive_sound_btn);
				current_audio_btn = null;
				}
			}
			
			
			Log.d("Click ID", ""+v.getTag().toString());
			boolean imgYN;
			
			
			// imgYN is false only for video entries; photo entries and others open as images.
			if(mMyArchiveArray.get((int) v.getTag()).isMovie ){
				imgYN = false;
			}else{
				imgYN = true;
			}
			
			String videoURL = mMyArchiveArray.get((int) v.getTag()).moviePath;
			String contentsURL = mMyArchiveArray.get((int) v.getTag()).strImagePath;
			String title = mMyArchiveArray.get((int) v.getTag()).title;
			// org.json returns the text null for a JSON null title, which is blanked here.
			if(title.equalsIgnoreCase("null")){title = "";}
			String desc = "";
			
			String date = mMyArchiveArray.get((int) v.getTag()).realDate;
			String signURL = null;
			// Only photo entries carry a sign image, taken from the PD's rookie list entry whose
			// rookieNum matches the one in the archive response.
			if(mMyArchiveArray.get((int) v.getTag()).archiveType.equals("PH"))
			{
				// The scan runs over the whole list, so the last match wins; with none, signURL
				// stays null.
				for(int idx = 0; idx<mPdInfo.arrNewMyRookieInfoList.size(); idx++ ){
					if(rookieNum.equals(mPdInfo.arrNewMyRookieInfoList.get(idx).rookieNum)){
						signURL = mPdInfo.arrNewMyRookieInfoList.get(idx).signImg;
					}
				}
				 
			}
			
			Util.googleAnalytics("PD PD Page_Archive_Detail_" + mMyrookieArray.get(nSelectIndex).nameEng + "_" + mMyArchiveArray.get((int) v.getTag()).id, getActivity());
			
			// Everything the detail screen shows travels as intent extras; desc is always empty
			// here.
			Intent intent = new Intent(getActivity(),
					ArchiveDetailActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("date", date);
			intent.putExtra("imgYN", imgYN);
			intent.putExtra("desc", desc);
			intent.putExtra("contentsURL", contentsURL);
			intent.putExtra("videoURL", videoURL);
			intent.putExtra("signURL", signURL);
			intent.putExtra("rookieNum", rookieNum);
			ArchiveFragment.this.getActivity().startActivity(intent);
			
			}
	};
	
	
	// Footer buttons switch MainActivity views by name; ids without a case do nothing.
	bottomBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.pdpageBottomBtn:
				((MainActivity)getActivity()).toggleView("pdpage", false);
				break;
			
			case R.id.archiveBottomBtn:
				((MainActivity)getActivity()).toggleView("cookie", false);
				break;
				
				default:
				break;
			}

		}
		
	};
	
	// Rookie-list response: errCode 100 carries the list in data; any other code tears down loader
	// 1 and closes the progress dialog.
	mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
		
	@Override
	public void onSuccess(int idx, String result) throws JSONException
	{
		
		JSONObject obj = new JSONObject(result);
		final String errCode = obj.getString("errCode");
		
		// A missing errCode or data key throws JSONException out of onSuccess before anything is
		// parsed.
		if (errCode.equals("100")) {
			final String rookieData = obj.getString("data");	
			myRookieInfoParsing(rookieData);
			
		} else {
			mLm.destroyLoader(1);
			
			mProgress.dismiss();
		}
		
	}
	};

	// Archive response: errCode 100 redraws the timeline; any other code tears down loader 2 and
	// leaves the current timeline untouched.
	mArchiveDataCompleteListener = new DataCallbacks.OnCompleteListener() {
	 
	@Override
	public void onSuccess(int idx, String result) throws JSONException
	{
	
		JSONObject obj = new JSONObject(result);
		final String errCode = obj.getString("errCode");
	
		// The progress dialog is dismissed on both branches so the screen never stays blocked.
		if (errCode.equals("100")) {
			final String ArchiveData = obj.getString("data");	
		
			parseArchiveData(ArchiveData);
		
			mProgress.dismiss();
		
		} else {
			mLm.destroyLoader(2);
		
			mProgress.dismiss();
		
		}
	
	}
	};
	}



/**
 * Replaces mMyrookieArray with entries parsed from the JSON array in result, then rebuilds the
 * strip; a missing key throws JSONException, leaving the list holding only the entries parsed so
 * far.
 */
private void myRookieInfoParsing(String result) throws JSONException {
    
    // The old list is cleared and dropped before a fresh one is built, so thumbnails from an
    // earlier response cannot linger in it.
    if(mMyrookieArray != null)
    {
    mMyrookieArray.clear();
    mMyrookieArray = null;
    }
    
    mMyrookieArray = new ArrayList<MyRookieList>();
    
    JSONArray objArr = new JSONArray(result);
 	
    MyRookieList mrl = null;
    
 	for(int i = 0; i < objArr.length(); i++){
    
 		JSONObject oj = objArr.getJSONObject(i);
 		
 		mrl = new MyRookieList();
 		mrl.listImg = oj.getString("archiveImg");

 		mrl.pdrookieImg = oj.getString("mainImg");

 		mrl.intimacyImg = oj.getString("intimacyImg");
 		
 		// The intimacy message comes from a nested object under intimacyMsg, field rookieMsg.
 		mrl.intimacyMsg = oj.getJSONObject("intimacyMsg").getString("rookieMsg");
 		      		
 		mrl.scoutDate = oj.getString("scoutDate");
 		mrl.rookieNum = oj.getString("rookieNum");

 		mrl.nameEng = oj.getString("nameEng");
 		
	    mMyrookieArray.add(mrl);
    	
    }
    

	String[] thumnail = new String[mMyrookieArray.size()];
	String[] image = new String[mMyrookieArray.size()];
	
	for(int i = 0 ; i<mMyrookieArray.size() ; i++)
	    {	
			thumnail[i] = mMyrookieArray.get(i).pdrookieImg;
			image[i] = mMyrookieArray.get(i).listImg;
	    }
	
	// Dismissed before the strip is rebuilt; updateThumbnail may then send the archive request.
	if(mProgress.isShowing()){
	       mProgress.dismiss();
	    }
	updateThumbnail();
	
}

/**
 * Becomes true once an archive response is handled with the spinner shown, and is reset only when
 * another rookie is tapped, so an empty sort result for the same rookie keeps the spinner visible.
 */
private boolean isFirstLoad = false;

/**
 * Parses the archive response into mMyArchiveArray, records the echoed rookieNum, sets the
 * spinner's visibility and redraws the timeline.
 */
private void parseArchiveData(String result) throws JSONException {
    
	Log.i(TAG, "parseArchiveData::::::::::-" + result);
	
	if(mMyArchiveArray != null)
	{
		mMyArchiveArray.clear();
		mMyArchiveArray = null;
	}
	mMyArchiveArray= new ArrayList<ArchiveArray>();
    
    JSONObject object = new JSONObject(result);

	// Read before the list, so rookieNum matches the rookie this response describes.
	rookieNum = object.getString("rookieNum");
	
	JSONArray objArr = object.getJSONArray("list");
	
	// hide the sort spinner while the rookie has no archive at all
	if(objArr.length() <= 0 && isFirstLoad == false)
	{
		// For example, a rookie with entries whose STORE sort returns nothing still shows the
		// spinner, because isFirstLoad was set by the earlier non-empty response.
		sortSpinner.setVisibility(View.GONE);
	}else
	{
		sortSpinner.setVisibility(View.VISIBLE);
		isFirstLoad = true;
	}
	
	ArchiveArray mrl = null;
 	// Entries keep server order, which is the order drawUiArchive alternates into left and right
 	// columns.
 	for(int idx = 0; idx < objArr.length(); idx++){
 		
 		JSONObject oj = objArr.getJSONObject(idx);
 		
 		mrl = new ArchiveArray();
 		mrl.strDate = oj.getString("chgDays");

 		mrl.id = oj.getInt("seq");

 		mrl.realDate = oj.getString("regdate");
 		
	      	// Only the exact label TODAY marks an entry as new.
	      	if(mrl.strDate.equals("TODAY")){
	    	    mrl.isNew = true;
	      	}else{
	    	    mrl.isNew = false;
	      	}

	      	// Type codes: PH photo with image path, VI video with movie path, VO voice with audio
	      	// path and isAudio set; the URL goes into the field matching the type.
	      	if(oj.getString("archiveType").equals("PH")){
	    	    mrl.isMovie = false;
	    	    mrl.strImagePath = oj.getString("archiveUrl"); 
	    	    mrl.moviePath = "";
	    	    mrl.audioPath = "";
	    	    }else if(oj.getString("archiveType").equals("VI")){
	    	    mrl.isMovie = true;
	    	    mrl.audioPath = "";
	    	    mrl.strImagePath = "";
	    	    mrl.moviePath = oj.getString("archiveUrl");
	     } else if(oj.getString("archiveType").equals("VO")){
	    	    mrl.strImagePath = "";
	    	    mrl.moviePath = "";  
	    	    mrl.isMovie = false;
	    	    mrl.audioPath = oj.getString("archiveUrl");
	    	    mrl.isAudio = true;
	      	}
	      	
	      	// Thumbnail is read for every type, though drawUiArchive loads it only for non-voice
	      	// entries.
	      	mrl.thumbnail = oj.getString("thumbnail");
	      	
	      	mrl.title = oj.getString("title");
	      	mrl.archiveType = oj.getString("archiveType");
	      	
	      	mrl.strDate = oj.getString("chgDays");
	      	
	      	// rareItem is compared to Y in drawUiArchive to decide on the rare badge.
	      	mrl.rareItem = oj.getString("rareItem");
	      	
	      	// editionNo must be numeric in the response; getInt throws JSONException otherwise.
	      	mrl.editionNo = oj.getInt("editionNo");
	      	
	      	mMyArchiveArray.add(mrl);
 	}

	if(mProgress.isShowing()){
	       mProgress.dismiss();
	}
 	  // Drawing happens after the dialog closes, using the freshly filled list.
 	  drawUiArchive();
		
}



/**
 * One archive entry as parsed in parseArchiveData; drawUiArchive and the click listeners find it
 * by the index stored in view tags.
 */
static class ArchiveArray{
	public int id;
	public String strImagePath;
	public String strDate;
	public String title;
	public String realDate;
	
	public String thumbnail;
	/**
	 * Boxed flags: isNew and isMovie have no default and are filled by parseArchiveData, while
	 * isAudio starts false.
	 */
	public Boolean isNew;
	public Boolean isMovie;
	public String moviePath;
	public String audioPath;
	public String archiveType;
	/**
	 * True only for entries of type VO; it hides the cover's click listener and adds the audio
	 * button instead.
	 */
	public Boolean isAudio = false;
	
	public String rareItem;
	public int editionNo;
}

/**
 * One rookie from the rookie-list response, plus bitmaps cached by image-load callbacks.
 */
static class MyRookieList{
	
   public String listImg;
   public String pdrookieImg;
   public String intimacyImg;
   public String intimacyMsg;
   /**
    * Profile image cached when the user taps this rookie's thumbnail.
    */
   public Bitmap rookieBitmap;
   public String scoutDate;
   public String rookieNum;
   public String nameEng;
   /**
    * Unscaled thumbnail cached by its load callback; null until that load succeeds, in which case
    * the re-gray loop skips it.
    */
   public Bitmap rookieThumbNailBitmap;
   
  
}


}
