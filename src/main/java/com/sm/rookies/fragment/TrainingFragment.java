/*
 * Shows the user's training rookies as a horizontal strip of thumbnails above one large image of
 * the selected rookie. Creating the view registers two loaders on the activity's loader manager, a
 * JSON request under id 1 and an image download under id 2, then sends the JSON request. The JSON
 * handler rebuilds the rookie list and queues all thumbnail URLs followed by all full image URLs.
 * The image handler stores each bitmap by its queue position and builds the strip once the last
 * one arrives. The selected index is kept in nSelectIndex and reported to MainActivity as a rookie
 * number and thumbnail URL.
 */
package com.sm.rookies.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.httpmodule.DownloadImageTask;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrainingFragment extends Fragment{

	private final String TAG = TrainingFragment.class.getSimpleName();
	
	View rootView;
	
	/**
	 * Rebuilt on every successful response. Entry i matches image queue index i for its thumbnail
	 * and index n+i for its full image, where n is the list size.
	 */
	ArrayList<MyTrainingRookieList> mMyrookieArray;
	
	private LinearLayout imageScrollLayout;
	private View cell;
	
	ImageView rookieImage;
	/**
	 * Index into mMyrookieArray of the highlighted rookie. It is set to 0 in init, changed by
	 * thumbnail clicks, and not reset when a new response arrives.
	 */
	int nSelectIndex;
	/**
	 * Holds one view per rookie in list order. Each view's tag holds its index, so the shared
	 * click logic can find its entry.
	 */
	ImageView[] imageView = null;
	
	View.OnClickListener relativeLayoutClickListener;
	
	UButton btnStartButton;
	
    private LoaderManager mLm;
	
	private DownloadImageTask mImageTask;
	private DownloadImageCallbacks mImageCallbacks;
	DataTask mDataTask;

	RookiesData.newMyPDInfo mPdInfo;
	
	CustomProgressDialog mProgress;
	
	BasicTextView txtName;
	BasicTextView txtDate;
	
	private String todayDate = "";
	private String scoutDate = "";
	private String weekday = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_training_main, container, false);
		
		Util.googleAnalytics("Training_List", getActivity());
		
		init();
		
		// init must run before this line because it sets mLm. Both loaders must be registered
		// before requestServerMyRookieInfo and the JSON handler call forceLoad.
		mDataTask = new DataTask(getActivity());
		DataCallbacks mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		mLm.restartLoader(1, null, mDataCallbacks);
		
		mImageTask = new DownloadImageTask(getActivity());
		mImageCallbacks = new DownloadImageCallbacks(mImageTask, mImageCompleteListener);
		mLm.restartLoader(2, null, mImageCallbacks);
		
		// initListeners must run before initControls, which attaches relativeLayoutClickListener
		// to the back and menu buttons; in the reverse order they would get null.
		initListeners();
		initControls();
		
		// Runs last, so the text and layout views that the response handlers write to have already
		// been found.
		requestServerMyRookieInfo();
		
		return rootView;
	}
	
	private void init()
	{
	    // This is the activity's manager, so loader ids 1 and 2 are shared with anything else in
	    // that activity.
	    mLm = getActivity().getSupportLoaderManager();
		
		// Supplies the pdNumber and loginToken request headers.
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		
		mProgress =  CustomProgressDialog.CreateProgress(getActivity());
		nSelectIndex = 0;
	}
	
	//서버에 있는 마이 라단 정보를 받아오는 부분
	private void requestServerMyRookieInfo() {
		// This is shown here and dismissed on a server error, on an empty list, or after the
		// last image arrives.
		if (mProgress.isShowing()) { } else { mProgress.show(); }
		
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.TRAINING_MAIN_URL);
		
		Prefs prefs = Prefs.getInstance(getActivity());
		
		// A language setting of 0 sends "kr" and 1 sends "en"; any other value sends an empty
		// lngCode.
		String strLanguage = "";
		if ( prefs.getLanguage() == 0 ) strLanguage = "kr";
		else if ( prefs.getLanguage() == 1 ) strLanguage = "en";
		
		// Clearing first stops headers or URL data from an earlier request on the same task from
		// being carried over.
		mDataTask.clearConnectData();
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		mDataTask.setHeaderData("lngCode", strLanguage );
		mDataTask.setHeaderData("token", mPdInfo.loginToken);
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}
	
	//썸네일 업데이트 부분
	private void updateThumbnail() {
		
		// The whole strip is rebuilt on every call, so old cells and listeners are discarded.
		imageScrollLayout.removeAllViews();
		// The selected rookie is shown only for a non-empty list, since nSelectIndex indexes into
		// it. It also assumes every bitmap has already been downloaded.
		if (!mMyrookieArray.isEmpty()) {
			txtName.setText(mMyrookieArray.get(nSelectIndex).nameEng);
			
			((MainActivity)getActivity()).setmRookieID(mMyrookieArray.get(nSelectIndex).rookieNum);
			((MainActivity)getActivity()).setTrainingThumnail(mMyrookieArray.get(nSelectIndex).listImg);
			rookieImage.setImageBitmap( mMyrookieArray.get(nSelectIndex).rookieBitmap );
		}
		
		// The array is sized to the current list, so indices line up with mMyrookieArray and with
		// the view tags.
		imageView = new ImageView[mMyrookieArray.size()];
		for (int i = 0; i < mMyrookieArray.size(); i++) {
			cell = getActivity().getLayoutInflater().inflate(R.layout.layout_thumbnail_cell, null);

			imageView[i] = (ImageView) cell.findViewById(R.id.imgThumbnail);
			imageView[i].setTag(i);

			Bitmap originBitmap = mMyrookieArray.get(i).rookieThumbNailBitmap;
			// Each thumbnail is scaled to a 72dp square. bitmap holds the cell's first look, and
			// bitmap2 is the selected look that this cell's click listener draws.
			final Bitmap resizeBmp = Bitmap.createScaledBitmap(originBitmap, (int)Util.convertDpToPixel(72, getActivity()), (int)Util.convertDpToPixel(72, getActivity()), true); 
			final Bitmap bitmap = Bitmap.createBitmap(resizeBmp.getWidth(), resizeBmp.getHeight(), Bitmap.Config.ARGB_8888);
			final Bitmap bitmap2 = Bitmap.createBitmap(resizeBmp.getWidth(), resizeBmp.getHeight(), Bitmap.Config.ARGB_8888);
			
			imageView[i].setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The tag gives the clicked index. Every thumbnail is grayed again from a
					// fresh scaled copy, then this cell gets its color copy with the sel_72x72
					// overlay, and the index is stored and reported.
					Log.i(TAG, "[myRookieInfoParsing] myRookieInfoParsing" + mMyrookieArray.get((Integer)v.getTag()).nameEng);
					txtName.setText(mMyrookieArray.get( (Integer)v.getTag() ).nameEng);
					rookieImage.setImageBitmap(mMyrookieArray.get((Integer) v.getTag()).rookieBitmap);
					 
					Canvas canvas = new Canvas(bitmap);
					
					// Show every thumbnail in grayscale first
					for (int i = 0; i < mMyrookieArray.size(); i++) {

						Bitmap originBitmap = mMyrookieArray.get(i).rookieThumbNailBitmap;
						Bitmap resizeBmp = Bitmap.createScaledBitmap(originBitmap, (int)Util.convertDpToPixel(72, getActivity()), (int)Util.convertDpToPixel(72, getActivity()), true); 
						Bitmap b = Util.toGrayscale(resizeBmp);
						imageView[i].setImageBitmap(b);
					}
					
					// Then mark the clicked one as selected
					Canvas canvas2 = new Canvas(bitmap2);
					canvas2.drawBitmap(resizeBmp, 0, 0, null);
					Bitmap lover = BitmapFactory.decodeResource(getResources(), R.drawable.sel_72x72);
					canvas2.drawBitmap(lover, 0, 0, null);
					
					imageView[Integer.parseInt(v.getTag().toString())].setImageBitmap(bitmap2);
					nSelectIndex = Integer.parseInt(v.getTag().toString());
					
					((MainActivity)getActivity()).setmRookieID(mMyrookieArray.get((Integer) v.getTag()).rookieNum);
					((MainActivity)getActivity()).setTrainingThumnail(mMyrookieArray.get((Integer) v.getTag()).listImg);
				}
			});

			// On first build the cell at index 0 is drawn in color with the selection overlay, and
			// every other cell is drawn in grayscale.
			if (i == 0) {
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(resizeBmp, 0, 0, null);
				Bitmap lover = BitmapFactory.decodeResource(getResources(), R.drawable.sel_72x72);
				canvas.drawBitmap(lover, 0, 0, null);
			}else{
				
				Canvas canvas = new Canvas(bitmap);
				Bitmap resizeBmp2 = Util.toGrayscale(resizeBmp);
				canvas.drawBitmap(resizeBmp2, 0, 0, null);
			}

			imageView[i].setImageBitmap(bitmap);
			imageScrollLayout.addView(cell);

		}
		
		// A plus cell that opens the rookie list is added only while fewer than 13 rookies exist.
		// For example, 12 rookies give 12 cells plus the plus cell, and 13 rookies give 13 cells.
		if (mMyrookieArray.size() < 13 ) {
			cell = getActivity().getLayoutInflater().inflate(R.layout.layout_thumbnail_cell, null);
			ImageView emptyImage = (ImageView)cell.findViewById(R.id.imgThumbnail);
			emptyImage.setImageResource(R.drawable.btn_plus);
			
			emptyImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((MainActivity) getActivity()).toggleView("rookieList", false );
					
				}
			});
			imageScrollLayout.addView(cell);	
		}
	}
	
	/**
	 * Any missing key makes the JSONObject getters throw JSONException, which goes back up to the
	 * data callback.
	 */
	private void myRookieInfoParsing(String result) throws JSONException {
		Log.i(TAG, "[myRookieInfoParsing] myRookieInfoParsing" + result);
		
		// Drops the previous list before parsing, so the image handler never mixes old and new
		// entries.
		if (mMyrookieArray != null) {
			mMyrookieArray.clear();
			mMyrookieArray = null;
		}
		
		JSONObject obj = new JSONObject(result);

		todayDate = obj.getString("todayDate");
		weekday = obj.getString("weekDay").toUpperCase();
		
		JSONArray objArr = obj.getJSONArray("list");

		mMyrookieArray = new ArrayList<MyTrainingRookieList>();
		
		for (int i = 0; i < objArr.length(); i++) {
			JSONObject item = objArr.getJSONObject(i);
			MyTrainingRookieList mrl = new MyTrainingRookieList();
			mrl.listImg = item.getString("trainingThumbnailImg");
			mrl.pdrookieImg = item.getString("trainingImg");
			mrl.rookieNum = item.getInt("rookieNum");
			mrl.nameEng = item.getString("nameEng");
			mMyrookieArray.add(mrl);
		}
		
		// Characters 0-3, 5-6 and 8-9 of todayDate become dot-separated parts, so todayDate needs
		// at least 10 characters. The uppercased weekday is cut to its first three letters.
		txtDate.setText(todayDate.substring(0, 4) + "." + todayDate.substring(5, 7) + "." + todayDate.substring(8, 10) + " (" + weekday.subSequence(0, 3) + ")");
		
		// With no rookies, no images are requested; the dialog is closed here and the strip gets
		// only the plus cell.
		if (mMyrookieArray.isEmpty()) {
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
			updateThumbnail();
			return;
		}
        
     // 이미지 서버에서 받아옴
 		mImageTask.clearConnectUrls();

 		// Queue order is all thumbnails first, then all full images. With 3 rookies, thumbnails
 		// take indices 0-2 and full images 3-5, which matches the split in mImageCompleteListener.
 		String[] thumnail = new String[mMyrookieArray.size()];
 		String[] image = new String[mMyrookieArray.size()];

 		for (int i = 0; i < mMyrookieArray.size(); i++) {
 			thumnail[i] = mMyrookieArray.get(i).listImg;
 			image[i] = mMyrookieArray.get(i).pdrookieImg;
 		}

 		mImageTask.addConnectUrls(thumnail);
 		mImageTask.addConnectUrls(image);
 		mImageTask.forceLoad();

    }
	
	private void initControls()
	{
		BasicTextView text = (BasicTextView)rootView.findViewById(R.id.txt_banner);
		text.setText("TRAINING");
		
		UButton backBtn = (UButton)rootView.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(relativeLayoutClickListener);
		
		UButton menuBtn = (UButton)rootView.findViewById(R.id.btn_menu);
		menuBtn.setOnClickListener(relativeLayoutClickListener);

		imageScrollLayout = (LinearLayout) rootView.findViewById(R.id.scroll_thumblayout);
		
		rookieImage = (ImageView)rootView.findViewById(R.id.imgRookie);
		rookieImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				((MainActivity) getActivity()).toggleView("training_detail", false );
				
			}
		});
		
		btnStartButton = (UButton)rootView.findViewById(R.id.btnStartButton);
		btnStartButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) getActivity()).toggleView("training_detail", false );
				
			}
		});
		
		txtName = (BasicTextView)rootView.findViewById(R.id.txtName);
		txtDate = (BasicTextView)rootView.findViewById(R.id.txtDate);
		
	}
	
	// Back and menu button listener
	private void initListeners()
    {
        relativeLayoutClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch(v.getId())
                {
                    case R.id.btn_back:
                    	((MainActivity) getActivity()).toggleView("main", false );
                    	break;
                    case R.id.btn_menu:
                    	((MainActivity) getActivity()).toggleMainMenu();
                    	break;
                }
            }
            
        };
    }
	
	/**
	 * An errCode of 100 goes on to parsing. Any other code destroys loader 1 and closes the
	 * dialog, so no image request is made and the strip is not built.
	 */
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
        @Override
        public void onSuccess(int idx, String result) throws JSONException {
            JSONObject obj = new JSONObject(result);
            if ( obj.getInt("errCode") == 100 )
            {
                myRookieInfoParsing(result);
            }
            else
            {
            	mLm.destroyLoader(1);
        		mProgress.dismiss();
            }
        }
    };
    
    DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {
        @Override
        public void onSuccess(int idx, Bitmap result) {
            // nSize is n. For example, with n=3, idx 1 is entry 1's thumbnail and idx 4 is entry
            // 1's full image, since 4-3=1.
            int nSize = mMyrookieArray.size();
            
            // Indices below the list size are thumbnails, the rest are full images
            if ( idx < nSize){
            	mMyrookieArray.get(idx).rookieThumbNailBitmap = result;
            }
            else{
            	mMyrookieArray.get(idx-nSize).rookieBitmap = result;
            }
            
            // Only the callback for the last queued URL (idx 2n-1) builds the strip. This relies
            // on results arriving in queue order; an earlier bitmap arriving after it would still
            // be null when drawn. An empty list never gets here: myRookieInfoParsing closes the
            // progress dialog and builds the strip itself.
            if ( mMyrookieArray.size() * 2 - 1 == idx ) {
            	
            	if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
            	updateThumbnail();
            	
            }
        }
    };
	
	/**
	 * Holds one rookie: its number, name and two image URLs come from the JSON, and its two
	 * bitmaps are filled in later by the image handler.
	 */
	static class MyTrainingRookieList {
		public int rookieNum;
		public String listImg;
		public String pdrookieImg;
		public String nameEng;
		public Bitmap rookieThumbNailBitmap;
		public Bitmap rookieBitmap;

		public MyTrainingRookieList() {}
	}

}
