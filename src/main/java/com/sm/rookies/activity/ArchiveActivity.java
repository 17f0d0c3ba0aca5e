/*
 * Shows an archive screen as a vertical timeline of photo and movie entries, with a bottom menu, a
 * filter spinner and a back button. onCreate fills a fixed list of ArchiveArray entries, then
 * creates the click listeners, then builds the controls. drawUiArchive turns each list entry into
 * views placed only by left and top margins inside one RelativeLayout in the scroll view. Entries
 * alternate between a left column (even index) and a right column (odd index), one pair per
 * 140-unit row. Cover images and movie buttons share one listener that logs the view's tag, which
 * is the entry's list index.
 */
package com.sm.rookies.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sm.rookies.R;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;

import java.util.ArrayList;

public class ArchiveActivity extends BaseActivity {
	
	/**
	 * These are the three bottom menu buttons. initControl paints the archive button with the
	 * active background and pink text to mark the current screen.
	 */
	UButton 				pdPageBottomButton,myRookieBottomButton,archiveBottomButton;
	
	RelativeLayout 			contentsScrollViewRelativeLayout;
	ScrollView				archiveScrollView;
	
	/**
	 * Labels for the spinner. Index 0 is selected at start, and choosing any entry only recolours
	 * the shown text in the listener below.
	 */
	private String[] 		item = new String[] {
    	"전체","JESSICA","Yoon-A","Tae Yeon"
    };
    
	/**
	 * One timeline entry. isNew adds the "new" flag icon, and isMovie adds a movie button. Both
	 * are compared to true, which unboxes them, so a null in either field throws
	 * NullPointerException.
	 */
	static class ArchiveArray{
    	public int id;
    	public String strImagePath;
    	public Boolean isNew;
    	public String strDate;
    	public String moviePath;
    	public Boolean isMovie;				// true : Movie   false : Photo
    }
    
    /**
     * Filled by initData and read by drawUiArchive. An entry's position j alone chooses its column
     * (j % 2) and its row, so reordering the list moves entries on screen.
     */
    ArrayList<ArchiveArray> 		arrArchiveList;		// Archive items
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		Util.googleAnalytics("Archive",this);
		setContentView(R.layout.activity_archive);
		
		// initListeners must run before initControl. initControl and drawUiArchive pass the
		// listener fields to setOnClickListener at that moment, so a later assignment would leave
		// the buttons holding null.
		initData();
		initListeners();
		initControl();
	}

    
	/**
	 * Builds eight entries with ids 0 to 7 in list order. strDate is shown as typed, and every
	 * entry sets both Boolean flags so the unboxing comparisons in drawUiArchive never see null.
	 */
	private void initData() {
		
		arrArchiveList = new ArrayList<ArchiveArray>();
		
		ArchiveArray aa = new ArchiveArray();
		aa.id 					= 0;
		aa.isNew 				= true;
		aa.isMovie 				= true;
		aa.strImagePath 		= "";
		aa.moviePath 			= "";
		aa.strDate 				= "TODAY";
		arrArchiveList.add(aa);
		
		ArchiveArray aa1 = new ArchiveArray();
		aa1.id 					= 1;
		aa1.isNew 				= true;
		aa1.isMovie 			= true;
		aa1.strImagePath 		= "";
		aa1.moviePath 			= "";
		aa1.strDate 			= "4Days ago";
		arrArchiveList.add(aa1);
		
		ArchiveArray aa2 = new ArchiveArray();
		aa2.id 					= 2;
		aa2.isNew 				= true;
		aa2.isMovie 			= true;
		aa2.strImagePath 		= "";
		aa2.moviePath 			= "";
		aa2.strDate 			= "11Days ago";
		arrArchiveList.add(aa2);
		
		ArchiveArray aa3 = new ArchiveArray();
		aa3.id 					= 3;
		aa3.isNew 				= true;
		aa3.isMovie 			= true;
		aa3.strImagePath 		= "";
		aa3.moviePath 			= "";
		aa3.strDate 			= "203Days ago";
		arrArchiveList.add(aa3);
		
		ArchiveArray aa4 = new ArchiveArray();
		aa4.id 					= 4;
		aa4.isNew 				= false;
		aa4.isMovie 			= false;
		aa4.strImagePath 		= "";
		aa4.moviePath 			= "";
		aa4.strDate 			= "4Days ago";
		arrArchiveList.add(aa4);
		
		ArchiveArray aa5 = new ArchiveArray();
		aa5.id 					= 5;
		aa5.isNew 				= false;
		aa5.isMovie 			= false;
		aa5.strImagePath 		= "";
		aa5.moviePath 			= "";
		aa5.strDate 			= "505Days ago";
		arrArchiveList.add(aa5);
		
		ArchiveArray aa6 = new ArchiveArray();
		aa6.id 					= 6;
		aa6.isNew 				= true;
		aa6.isMovie 			= true;
		aa6.strImagePath 		= "";
		aa6.moviePath 			= "";
		aa6.strDate 			= "700Days ago";
		arrArchiveList.add(aa6);
		
		ArchiveArray aa7 = new ArchiveArray();
		aa7.id 					= 7;
		aa7.isNew 				= true;
		aa7.isMovie 			= true;
		aa7.strImagePath 		= "";
		aa7.moviePath 			= "";
		aa7.strDate 			= "703Days ago";
		arrArchiveList.add(aa7);
	}

    
	/**
	 * Wires the header, the bottom menu and the spinner, then draws the timeline last, once every
	 * listener field is set.
	 */
	private void initControl() {
		BasicTextView titleTextView = (BasicTextView)findViewById(R.id.titleTextView);
		titleTextView.setText("ARCHIVE");
		
		UButton back_btn = (UButton)findViewById(R.id.header_back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pdPageBottomButton 		= (UButton)findViewById(R.id.pdpageBottomButton);
		pdPageBottomButton.setOnClickListener(bottomBtnClickListener);
		
		myRookieBottomButton 	= (UButton)findViewById(R.id.myrookiesBottomButton);
		myRookieBottomButton.setOnClickListener(bottomBtnClickListener);
		
		archiveBottomButton 	= (UButton)findViewById(R.id.archiveBottomButton);
		archiveBottomButton.setOnClickListener(bottomBtnClickListener);
		// Only the archive button gets the active look; the other two keep their layout defaults.
		archiveBottomButton.setBackgroundResource(R.drawable.button_bot_menu_active);
		archiveBottomButton.setTextColor(Color.parseColor("#ff3279"));
		
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        // This adapter's own layout is used for the closed spinner view, while
        // CustomSpinnerAdapter.getDropDownView supplies the rows of the open list.
        ArrayAdapter<String> adapter = new CustomSpinnerAdapter(this, android.R.layout.simple_spinner_item, item); // use custom adapter

        // apply the adapter to the spinner
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> a, View v, int i, long id) {
            	// Child 0 of the spinner is the view showing the current selection. It can be
            	// absent before the first layout, which is why null is checked before recolouring
            	// it white.
            	TextView selectedText = (TextView) a.getChildAt(0);
                if (selectedText != null) {
                    selectedText.setTextColor(Color.parseColor("#ffffff")); // use whatever text color you intend here
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        
        drawUiArchive();
	}

	
	/**
	 * Every vertical offset is a row base (row index × heightGap) plus a fixed constant, and each
	 * value goes through Util.convertDpToPixel before being cast to int. For example, entry 4 is
	 * even, so its row is k1 = 2, and its item image sits at left 80 and top 2 × 140 + 36 = 316.
	 */
	private void drawUiArchive() {
		archiveScrollView 					= (ScrollView)findViewById(R.id.archiveScrollView);
		contentsScrollViewRelativeLayout 	= (RelativeLayout)findViewById(R.id.contentsScrollViewRelativeLayout);
		
		int nMovie = arrArchiveList.size();
		// Height of one row holding a left and a right entry. Changing it shifts every entry after
		// the first pair.
		int heightGap = 140;
		
		// k1 counts the left entries drawn so far and k2 the right ones. At entry j, k1 equals j /
		// 2 for even j and k2 equals (j - 1) / 2 for odd j; e.g. j = 5 gives k2 = 2.
		int k1 = 0;
		int k2 = 0;
		for(int j = 0; j < nMovie; j ++){
			
			if(j % 2 == 0 ){
				
				///< Left View
				Bitmap bmLine;
				
				// Only the first entry uses the line1 image for its segment above the circle.
				// Later left entries use line1_other, shifted down by their row base.
				if(j == 0){
					ImageView line = new ImageView(this);			// Line Left
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(6, this), (int)Util.convertDpToPixel(75, this));
					param.setMargins((int)Util.convertDpToPixel(20, this), (int)Util.convertDpToPixel(5, this), 0, 0);
					line.setLayoutParams(param);
					line.setTag(j);
					bmLine = BitmapFactory.decodeResource(getResources(), R.drawable.line1);
					Drawable dLine = new BitmapDrawable(getResources(), bmLine);
					line.setBackgroundDrawable(dLine);
					contentsScrollViewRelativeLayout.addView(line);
					
				}else{				// require Line gap
					
					ImageView line = new ImageView(this);			// Line Left
					RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(6, this), (int)Util.convertDpToPixel(75, this));
					// Segment runs from row base + 5 for 75 units, down to + 80, so it meets the
					// dot placed at + 78.
					param.setMargins((int)Util.convertDpToPixel(20, this), (int)Util.convertDpToPixel(k1 * heightGap + 5, this), 0, 0);
					line.setLayoutParams(param);
					line.setTag(j);
					
					Bitmap bmLineOther = BitmapFactory.decodeResource(getResources(), R.drawable.line1_other);
					Drawable dLine = new BitmapDrawable(getResources(), bmLineOther);
					line.setBackgroundDrawable(dLine);
					contentsScrollViewRelativeLayout.addView(line);
				}
				
				
				ImageView dotIv = new ImageView(this);			// Line Left Dot
				RelativeLayout.LayoutParams dotIvParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				dotIvParam.setMargins((int)Util.convertDpToPixel(25, this), (int)Util.convertDpToPixel(k1 * heightGap + 78, this), 0, 0);
				dotIv.setLayoutParams(dotIvParam);
				dotIv.setTag(j);
				Bitmap bmdotIvParam  = BitmapFactory.decodeResource(getResources(), R.drawable.dot);
				dotIv.setImageBitmap(bmdotIvParam);
				contentsScrollViewRelativeLayout.addView(dotIv);
				
				// This branch closes the timeline only when the last entry is even, i.e. the list
				// has an odd count. A final line segment is added below it, followed by a spacer.
				if(j == nMovie - 1){
					ImageView lastLine = new ImageView(this);			// Line Left
					RelativeLayout.LayoutParams lastLineParam = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(6, this), (int)Util.convertDpToPixel(55, this));
					lastLineParam.setMargins((int)Util.convertDpToPixel(20, this), (int)Util.convertDpToPixel(k1 * heightGap + 84, this), 0, 0);
					lastLine.setLayoutParams(lastLineParam);
					
					bmLine = BitmapFactory.decodeResource(getResources(), R.drawable.line1);
					Drawable dLine = new BitmapDrawable(getResources(), bmLine);
					lastLine.setBackgroundDrawable(dLine);
					contentsScrollViewRelativeLayout.addView(lastLine);
					
					ImageView lastZone = new ImageView(this);			// Bottom spacer
					RelativeLayout.LayoutParams lastZoneParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int)Util.convertDpToPixel(45, this));
					lastZoneParam.setMargins(0, (int)Util.convertDpToPixel(k1 * heightGap + 128, this), 0, 0);
					lastZone.setLayoutParams(lastZoneParam);
					// INVISIBLE still takes up layout space, unlike GONE. The spacer's top margin
					// plus its 45-unit height therefore extends the scrollable content below the
					// last entry.
					lastZone.setVisibility(View.INVISIBLE);
					contentsScrollViewRelativeLayout.addView(lastZone);
				}
				
				Drawable d;
				Bitmap bmCircle;		
				ImageView circle = new ImageView(this);			// Line Left Circle
				RelativeLayout.LayoutParams circleParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				// Circle and dot are children of the same parent. The circle is added after the
				// dot, so it is drawn on top of it.
				circleParam.setMargins((int)Util.convertDpToPixel(14, this), (int)Util.convertDpToPixel(k1 * heightGap + 72, this), 0, 0);
				circle.setLayoutParams(circleParam);
				circle.setTag(j);		
				bmCircle  = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
				circle.setImageBitmap(bmCircle);
				contentsScrollViewRelativeLayout.addView(circle);
				
				///< Time textView
				BasicTextView timeTv = new BasicTextView(this);
				RelativeLayout.LayoutParams timeTvParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				// The time label sits 16 units below the row base, above the image, which starts
				// at + 36.
				timeTvParam.setMargins((int)Util.convertDpToPixel(94, this), (int)Util.convertDpToPixel(k1 * heightGap + 24 - 8, this), 0, 0);
				timeTv.setLayoutParams(timeTvParam);
				timeTv.setTag(j);
				timeTv.setText(arrArchiveList.get(j).strDate);
				timeTv.setTextColor(Color.parseColor("#cecece"));
				contentsScrollViewRelativeLayout.addView(timeTv);
				
				///< Item image and cover
				ImageView itemImage = new ImageView(this);		
				RelativeLayout.LayoutParams itemImageParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				itemImageParam.setMargins((int)Util.convertDpToPixel(80, this), (int)Util.convertDpToPixel(k1 * heightGap + 36, this), 0, 0);
				itemImage.setLayoutParams(itemImageParam);
				itemImage.setTag(j);
				contentsScrollViewRelativeLayout.addView(itemImage);
				
				// Cover and item image share one position. The cover is added later, so it draws
				// over the image and is the view that receives clicks.
				ImageView coverImage = new ImageView(this);		
				RelativeLayout.LayoutParams coverImageParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				coverImageParam.setMargins((int)Util.convertDpToPixel(80, this), (int)Util.convertDpToPixel(k1 * heightGap + 36, this), 0, 0);
				coverImage.setLayoutParams(coverImageParam);
				coverImage.setTag(j);
				Bitmap bmCoverImage = BitmapFactory.decodeResource(getResources(), R.drawable.archive_cover);
				coverImage.setImageBitmap(bmCoverImage);
				contentsScrollViewRelativeLayout.addView(coverImage);
				
				coverImage.setOnClickListener(btnClickListener);
				
				// The flag at left 175, top + 32 is added after the cover, so it overlaps the
				// cover's top-right area.
				if(arrArchiveList.get(j).isNew == true){				///< New flag image 
					ImageView newImage = new ImageView(this);			// New Icon flag
					RelativeLayout.LayoutParams newImageParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					newImageParam.setMargins((int)Util.convertDpToPixel(175, this), (int)Util.convertDpToPixel(k1 * heightGap + 32, this), 0, 0);
					newImage.setLayoutParams(newImageParam);
					
					bmCircle = BitmapFactory.decodeResource(getResources(), R.drawable.new_ic);
					newImage.setImageBitmap(bmCircle);
					contentsScrollViewRelativeLayout.addView(newImage);
				}
				
				
				if(arrArchiveList.get(j).isMovie == true){
					Button movieBtn = new Button(this);				// Movie Btn
					// Fixed-size button, unlike the wrap-content images. Its tag j is what
					// btnClickListener logs.
					RelativeLayout.LayoutParams movieBtnParam = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(27.5f, this), (int)Util.convertDpToPixel(27, this));
					movieBtnParam.setMargins((int)Util.convertDpToPixel(160, this), (int)Util.convertDpToPixel(k1 * heightGap + 82, this), 0, 0);
					movieBtn.setLayoutParams(movieBtnParam);
					movieBtn.setTag(j);
					
					bmCircle = BitmapFactory.decodeResource(getResources(), R.drawable.btn_pd_movie);
					d = new BitmapDrawable(getResources(), bmCircle);
					movieBtn.setBackgroundDrawable(d);
					movieBtn.setOnClickListener(btnClickListener);
					contentsScrollViewRelativeLayout.addView(movieBtn);
				}
				
				// Advances the left row only after every view of this entry has used the current
				// k1.
				k1 ++;

			}else{
				
				///< Right View
				ImageView line = new ImageView(this);			// Line Left
				// Right entries sit 60 units lower than left ones (image at + 96 against + 36).
				// This segment covers + 88 to + 133, linking down to this entry's circle at + 132.
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(6, this), (int)Util.convertDpToPixel(45, this));
				param.setMargins((int)Util.convertDpToPixel(20, this), (int)Util.convertDpToPixel(k2 * heightGap + 88, this), 0, 0);
				line.setLayoutParams(param);
				line.setTag(j);
				
				Bitmap bmLine = BitmapFactory.decodeResource(getResources(), R.drawable.line1_other);
				Drawable dLine = new BitmapDrawable(getResources(), bmLine);
				line.setBackgroundDrawable(dLine);
				contentsScrollViewRelativeLayout.addView(line);
				
				ImageView dotIv = new ImageView(this);			// Line Left Dot
				RelativeLayout.LayoutParams dotIvParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				dotIvParam.setMargins((int)Util.convertDpToPixel(25, this), (int)Util.convertDpToPixel(k2 * heightGap + 138, this), 0, 0);
				dotIv.setLayoutParams(dotIvParam);
				dotIv.setTag(j);
				Bitmap bmdotIvParam  = BitmapFactory.decodeResource(getResources(), R.drawable.archive_dot_marker);
				dotIv.setImageBitmap(bmdotIvParam);
				contentsScrollViewRelativeLayout.addView(dotIv);
				
				// Closes the timeline when the last entry is odd. With the eight entries from
				// initData, j = 7 and k2 = 3, so the last segment starts at 3 × 140 + 138 = 558
				// and the spacer at 602, ending the content at 647.
				if(j == nMovie - 1){
					ImageView lastLine = new ImageView(this);			// Line Left
					RelativeLayout.LayoutParams lastLineParam = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(6, this), (int)Util.convertDpToPixel(55, this));
					
					lastLineParam.setMargins((int)Util.convertDpToPixel(20, this), (int)Util.convertDpToPixel(k2 * heightGap + 138, this), 0, 0);
					lastLine.setLayoutParams(lastLineParam);
					
					Bitmap bmlastLine = BitmapFactory.decodeResource(getResources(), R.drawable.line1);
					Drawable dlastLine = new BitmapDrawable(getResources(), bmlastLine);
					lastLine.setBackgroundDrawable(dlastLine);
					contentsScrollViewRelativeLayout.addView(lastLine);
					
					ImageView lastZone = new ImageView(this);			// Bottom spacer
					RelativeLayout.LayoutParams lastZoneParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, (int)Util.convertDpToPixel(45, this));
					lastZoneParam.setMargins(0, (int)Util.convertDpToPixel(k2 * heightGap + 182, this), 0, 0);
					lastZone.setLayoutParams(lastZoneParam);
					lastZone.setVisibility(View.INVISIBLE);
					contentsScrollViewRelativeLayout.addView(lastZone);
					
				}
				
				Drawable d;
				Bitmap bmCircle;		
				ImageView circle = new ImageView(this);			// Line Left Circle
				RelativeLayout.LayoutParams circleParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				circleParam.setMargins((int)Util.convertDpToPixel(14, this), (int)Util.convertDpToPixel(k2 * heightGap + 132, this), 0, 0);
				circle.setLayoutParams(circleParam);
				circle.setTag(j);		
				bmCircle  = BitmapFactory.decodeResource(getResources(), R.drawable.circle);
				circle.setImageBitmap(bmCircle);
				contentsScrollViewRelativeLayout.addView(circle);
				
				
				///< Time textView
				BasicTextView timeTv = new BasicTextView(this);
				RelativeLayout.LayoutParams timeTvParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				// Right-column horizontal positions are the left ones plus 140 (234 versus 94, 220
				// versus 80, 315 versus 175, 300 versus 160).
				timeTvParam.setMargins((int)Util.convertDpToPixel(234, this), (int)Util.convertDpToPixel(k2 * heightGap + 76, this), 0, 0);
				timeTv.setLayoutParams(timeTvParam);
				timeTv.setTag(j);
				timeTv.setText(arrArchiveList.get(j).strDate);
				timeTv.setTextColor(Color.parseColor("#cecece"));
				contentsScrollViewRelativeLayout.addView(timeTv);
				
				///< Item image and cover
				ImageView itemImage = new ImageView(this);		
				RelativeLayout.LayoutParams itemImageParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				itemImageParam.setMargins((int)Util.convertDpToPixel(220, this), (int)Util.convertDpToPixel(k2 * heightGap + 96, this), 0, 0);
				itemImage.setLayoutParams(itemImageParam);
				itemImage.setTag(j);
				contentsScrollViewRelativeLayout.addView(itemImage);
				
				ImageView coverImage = new ImageView(this);		
				RelativeLayout.LayoutParams coverImageParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				coverImageParam.setMargins((int)Util.convertDpToPixel(220, this), (int)Util.convertDpToPixel(k2 * heightGap + 96, this), 0, 0);
				coverImage.setLayoutParams(coverImageParam);
				coverImage.setTag(j);
				Bitmap bmCoverImage = BitmapFactory.decodeResource(getResources(), R.drawable.archive_cover);
				coverImage.setImageBitmap(bmCoverImage);
				contentsScrollViewRelativeLayout.addView(coverImage);
				
				coverImage.setOnClickListener(btnClickListener);
				
				
				if(arrArchiveList.get(j).isNew == true){				///< New flag image 
					ImageView newImage = new ImageView(this);			// New Icon flag
					RelativeLayout.LayoutParams newImageParam = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					newImageParam.setMargins((int)Util.convertDpToPixel(315, this), (int)Util.convertDpToPixel(k2 * heightGap + 92, this), 0, 0);
					newImage.setLayoutParams(newImageParam);
					
					bmCircle = BitmapFactory.decodeResource(getResources(), R.drawable.new_ic);
					newImage.setImageBitmap(bmCircle);
					contentsScrollViewRelativeLayout.addView(newImage);
				}
				
				if(arrArchiveList.get(j).isMovie == true){
					Button movieBtn = new Button(this);				// Movie Btn
					RelativeLayout.LayoutParams movieBtnParam = new RelativeLayout.LayoutParams((int)Util.convertDpToPixel(27.5f, this), (int)Util.convertDpToPixel(27, this));
					movieBtnParam.setMargins((int)Util.convertDpToPixel(300, this), (int)Util.convertDpToPixel(k2 * heightGap + 142, this), 0, 0);
					movieBtn.setLayoutParams(movieBtnParam);
					movieBtn.setTag(j);
					
					bmCircle = BitmapFactory.decodeResource(getResources(), R.drawable.btn_pd_movie);
					d = new BitmapDrawable(getResources(), bmCircle);
					movieBtn.setBackgroundDrawable(d);
					movieBtn.setOnClickListener(btnClickListener);
					contentsScrollViewRelativeLayout.addView(movieBtn);
				}
				
				k2 ++;
				
			}
		}

	}


	private View.OnClickListener 	bottomBtnClickListener;
	/**
	 * Left package-private and unassigned until initListeners runs. The same instance is shared by
	 * every cover image and movie button.
	 */
	View.OnClickListener 		btnClickListener;
	private void initListeners() {
		
		bottomBtnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// All three bottom buttons use this listener, but only the archive button's id has
				// a case. Clicks on the PD page and my-rookie buttons match nothing and do
				// nothing.
				switch(v.getId()){
				case R.id.archiveBottomButton:
					// Opens AccountActivity and finishes this screen, so Back does not return to
					// the archive.
					Intent intent1 = new Intent(ArchiveActivity.this, AccountActivity.class);
					startActivity(intent1);
					finish();
					
					break;
				}
			}
		};
		
		btnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Every view given this listener had its tag set to its entry index j, so getTag
				// is non-null here and the log shows which entry was tapped.
				Log.d("Click ID",""+ v.getTag().toString());
			}
		};		
		
	}
	

	/**
	 * Array adapter whose drop-down rows use the spinner_list_item layout and fill its text1 view
	 * from the same array given to the superclass.
	 */
	public class CustomSpinnerAdapter extends ArrayAdapter<String> {

        private Activity context;
        /**
         * Same array reference passed to super, so positions here match the adapter's items.
         */
        String[] data = null;

        public CustomSpinnerAdapter(Activity context, int resource, String[] objects) {
            super(context, resource, objects);

            this.context = context;
            this.data = objects;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row when the list passes one and inflates a new row only when
            // none is given.
            View row = convertView;
            // Inflate the custom row layout when no view is recycled.
            if (row == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                // Inflating with the parent but attachToRoot false applies the parent's layout
                // params without adding the row; the spinner adds it itself.
                row = inflater.inflate(R.layout.spinner_list_item, parent, false);
            }

            String item = data[position];
            // A null label leaves the row's text as it was, which on a recycled row is the
            // previous item's label.
            if (item != null) {
            	TextView text1 = (TextView) row.findViewById(R.id.text1);
                text1.setText(item);
            }

            return row;
        }

    }
 	
}
