/*
 * Shows the detail screen for one rookie, whose id comes from the "rookie_id" intent extra. Three
 * loaders (data, image and casting) are registered once in onCreate, and each request starts later
 * by calling forceLoad on its task. mDataLodingType picks the flow: 1 for rookie info, 2 for the
 * gallery list. For either flow, requestServerData hands the JSON to mDataCompleteListener, which
 * parses it and then calls requestServerImage; mImageCompleteListener stores each bitmap and, on
 * the last expected index, refreshes the fragment and dismisses the progress dialog. The flows
 * share mTaskError, mIsLoading and mProgress, so only one request should be in flight at a time.
 */
package com.sm.rookies.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.ImageButton;

import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.OkCancelDialog;
import com.sm.rookies.fragment.RookiesDetailAbilityFragment;
import com.sm.rookies.fragment.RookiesDetailGalleryFragment;
import com.sm.rookies.fragment.RookiesDetailProfileFragment;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.httpmodule.DownloadImageTask;
import com.sm.rookies.log.CLog;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RookiesDetailActivity extends BaseActivity {
	/**
	 * Log tag passed to every CLog call in this class.
	 */
	private final String TAG = RookiesDetailActivity.class.getSimpleName();
	
	private LoaderManager mLoadManager;
	private CustomProgressDialog mProgress;
	
	/**
	 * Stays true until the first onResume, so the resume that follows onCreate does not repeat the
	 * request moveProfileTab already sent.
	 */
	private boolean mIsFirst = true;
	/**
	 * Set by requestServerData and cleared when a flow completes or fails; onResume re-sends the
	 * request while it is still true, for example after onStop cancelled a load.
	 */
	private boolean mIsLoading = false;
	
	// 로딩 데이타 종류 
	// 1. 루키정보
	// 2. 루키 갤러리 리스트 
	private int mDataLodingType = 0;
	
	private int mSelectGalleryId = 0;
	
	// 데이타
	private RookiesData.RookiesDetailInfo mRookieInfo;
	/**
	 * Rebuilt by each successful gallery parse; item i's thumbnail is downloaded as image index i,
	 * which the image callback relies on.
	 */
	private List<RookiesData.RookieGalleryInfo> mArrGalleryInfo;
	
	// 데이타 콜백 
	private DataCallbacks mDataCallbacks;
	/**
	 * Used by both the info and gallery flows; its header and connect data are rewritten on every
	 * request.
	 */
	private DataTask mDataTask;
	/**
	 * Result of the latest parse for all three flows: code 100 means success, 999 is set locally
	 * for parse or HTTP failures, and other codes come from the server's errCode.
	 */
	private DataTask.TaskError mTaskError;
	
	// 이미지 콜백 
	private DownloadImageCallbacks mImageCallbacks;
	private DownloadImageTask mImageTask;
	
	// 루키 캐스팅 콜백
	private DataCallbacks mCastingCallbacks;
	private DataTask mCastingTask;
	
	private RookiesDetailProfileFragment mFragmentProfile;
	private RookiesDetailAbilityFragment mFragmentAbility;
	private RookiesDetailGalleryFragment mFragmentGallery;
	
	/**
	 * Appended directly to the info and gallery URLs; 0 if the extra is missing.
	 */
	public int mRookieID = 0;
	
	/**
	 * 0 is the profile tab; updateUI only refreshes the profile fragment while this is 0.
	 */
	private int mFragmentIndex = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.rookie_detail_activity);
		
		mRookieID = getIntent().getIntExtra("rookie_id", 0);
		
		mLoadManager = getSupportLoaderManager();
		
		// 데이터 초기화
		mDataTask = new DataTask(this);
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// Loader ids 1, 2 and 3 must match the ids destroyed in onDestroy.
		mLoadManager.restartLoader(1, null, mDataCallbacks);
		
		// 이미지 초기화
		mImageTask = new DownloadImageTask(this);
		mImageCallbacks = new DownloadImageCallbacks(mImageTask, mImageCompleteListener);
		mLoadManager.restartLoader(2, null, mImageCallbacks);
		
		// 캐스팅 초기화
		mCastingTask = new DataTask(this);
		mCastingCallbacks = new DataCallbacks(mCastingTask, mCastingCompleteListener);
		mLoadManager.restartLoader(3, null, mCastingCallbacks);
		
		mTaskError = new DataTask.TaskError();
		
		mProgress = CustomProgressDialog.CreateProgress(this);
		
		mFragmentProfile = new RookiesDetailProfileFragment();
		mFragmentAbility = new RookiesDetailAbilityFragment();
		mFragmentGallery = new RookiesDetailGalleryFragment();
		
		
		// 타이틀
		BasicTextView title = (BasicTextView) findViewById(R.id.text_topbar_title);
		title.setText(getResources().getString(R.string.rookie_title));

		// 백버튼 
		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBackButton();
			}
		});
		
		// 데이타 요청
		if(savedInstanceState == null) {
			// Only on a fresh start; after recreation the fragment manager restores the container
			// itself.
			moveProfileTab();
		}
		
	}

	private void clickBackButton() {
		finish();
		// Called after finish so the closing screen uses the dialog_down exit animation, with no
		// enter animation.
		overridePendingTransition (0, R.anim.dialog_down);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (!mIsFirst && mIsLoading) {
			requestServerData();
		}
		mIsFirst = false;
	}

	
	@Override
	protected void onStop() {
		super.onStop();

		// Cancels pending info/gallery and image loads; mIsLoading stays set, so onResume will
		// request again.
		mDataTask.cancelLoad();
		mImageTask.cancelLoad();

	}
	
	@Override
	public void onDestroy() {
		// Releases all three loaders registered in onCreate before the base class tears down.
		mLoadManager.destroyLoader(1);
		mLoadManager.destroyLoader(2);
		mLoadManager.destroyLoader(3);
		super.onDestroy();
	}
		
	// 데이터 요청 
	private void requestServerData() {
		CLog.i(TAG, "[RookiesDetailActivity] request Server Data - Data Loding Type : " + mDataLodingType);
		
		// The same dialog is reused for every request, so it is shown only if not already visible.
		if (!mProgress.isShowing()) {
			mProgress.show();
		}
		
		mIsLoading = true;
		// Resets the shared error and drops the previous request's connect data before building
		// the new one.
		mTaskError.Init();
		mDataTask.clearConnectData();
		
		DataValues connData = new DataValues();
		// Both request types send the logged-in PD number and token as headers.
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication()).GetPDInfo();

		// Any type other than 1 or 2 sends connect data without a url.
		switch (mDataLodingType) {
		case 1:
			// The rookie id is appended as-is, e.g. id 42 gives the base URL followed by 42.
			String url = RookiesURL.ROOKIE_DETAIL_INFO_URL + mRookieID;
			connData.put("url", url);
			CLog.i(TAG, "[RookiesDetailActivity] request Server Data - url : " + url);

			mDataTask.setHeader(true);
			mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
			mDataTask.setHeaderData("token", pdInfo.loginToken);
			
			break;
			
		case 2:
			url = RookiesURL.ROOKIE_DETAIL_GALLERY_LIST_URL + mRookieID;
			connData.put("url", url);
			CLog.i(TAG, "[RookiesDetailActivity] request Server Data - url : " + url);
			
			mDataTask.setHeader(true);
			mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
			mDataTask.setHeaderData("token", pdInfo.loginToken);
			
			break;
		}
		
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
		
	}
	
	private void requestServerImage() {
		CLog.i(TAG, "[RookiesDetailActivity] request Server Image - Data Loding Type : " + mDataLodingType);
		
		// The order of addConnectUrl calls fixes the idx seen in onSuccess: for info, 0 is
		// basicInfoImg, 1 profileImg, 2 abilityImg.
		mImageTask.clearConnectUrls();

		switch (mDataLodingType) {
		case 1:
			CLog.i(TAG, "[RookiesDetailActivity] image url : " + mRookieInfo.profileImg);
			mImageTask.addConnectUrl(mRookieInfo.basicInfoImg);
			mImageTask.addConnectUrl(mRookieInfo.profileImg);
			mImageTask.addConnectUrl(mRookieInfo.abilityImg);
			
			break;
			
		case 2:
			// One thumbnail per gallery item, in list order.
			for (int i=0 ; i < mArrGalleryInfo.size() ; i++) {
				mImageTask.addConnectUrl(mArrGalleryInfo.get(i).thumnail);
				CLog.i(TAG, "[RookiesDetailActivity] image url : " + mRookieInfo.profileImg);
			}
			break;
		}
		
		mImageTask.forceLoad();
	}
	
	// 에러 팝업
	private void showErrorMessage() {
		// Used for info and gallery failures; closing the dialog also finishes the activity.
		MessageTypeDialog dlg = new MessageTypeDialog(this);
		dlg.show();
		dlg.setData("에러", "", mTaskError.message);
		dlg.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});
	}
	
	// 메세지  팝업
	private void showMessage() {
		// Used for casting failures; closing only dismisses the dialog and the screen stays open.
		MessageTypeDialog dlg = new MessageTypeDialog(this);
		dlg.show();
		dlg.setData(getString(R.string.error_msg_titile_fail_start), "", mTaskError.message);
		dlg.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}


	public void showCastingLackPointDialog() {
		String message = getString(R.string.star_point_lack);

		final OkCancelDialog dialog = new OkCancelDialog(this);
		dialog.show();

		dialog.setData(getString(R.string.pocket_connet_contract), "", message);

		// The confirm listener dismisses the dialog and calls moveStoreActivity; the cancel button
		// gets a null listener.
		dialog.setListener("", new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				moveStoreActivity();
			}
		}, "", null);

	}

	private void moveStoreActivity() {
		
	}
	
	// 탭 이동 
	public void moveProfileTab() {
		CLog.i(TAG, "[RookiesDetailActivity] show profile tab");
		
		mFragmentIndex = 0;
		// Loads the info on first use, otherwise pushes the cached info to the profile fragment
		// without a network call.
		if(mRookieInfo == null) {
			mDataLodingType = 1;
			requestServerData();
		}
		else {
			mFragmentProfile.setData(mRookieInfo);
		}
		
		// Adds the fragment when the container is empty and replaces whatever is there otherwise.
		if(getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragmentProfile).commit();
		}
		else {
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragmentProfile).commit();
		}
		
	}
	
	private void setData() {
		
	}
	
	private void updateUI() {
		CLog.i(TAG, "[RookiesDetailActivity] update ui - Data Loding Type : " + mDataLodingType + "| show tab : " + mFragmentIndex);
		
		// Called from the image callback once the last bitmap of the current flow has arrived.
		switch(mDataLodingType) {
		case 1:
			if(mFragmentIndex == 0) {
				mFragmentProfile.setData(mRookieInfo);
				mFragmentProfile.updateBitmap();
			}
			break;
			
		case 2:
				mFragmentGallery.updateBitmap();
			break;
		}
		
		CLog.i(TAG, "[RookiesDetailActivity] update ui complete");
	}
	
	// 이미지 콜백
	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int idx, Bitmap result) {
			CLog.i(TAG, "[RookiesDetailActivity] Success Server Image - Data Loding Type : " + mDataLodingType + "| index:" + idx + "|bitmap:" + result);
			
			// For info, completion is tied to index 2, the third of the three URLs queued in
			// requestServerImage.
			switch(mDataLodingType) {
			case 1:
				// 루키 정보 
				if(idx == 0) {
					mRookieInfo.bitmapBasicInfo = result;					
				}
				
				else if(idx == 1) {
					mRookieInfo.bitmapProfile = result;					
				}
				
				else if(idx == 2) {
					mRookieInfo.bitmapAbility = result;					
					
					updateUI();
					mIsLoading = false;
					mProgress.dismiss();
				}
				break;
				
			case 2:
				// 루키 갤러리 리스트  
				mArrGalleryInfo.get(idx).bitmapThumnail = result;
				// Completion is tied to the last index; with 5 gallery items, the UI updates and
				// the progress closes when index 4 arrives.
				if(idx == mArrGalleryInfo.size()-1) {
					updateUI();
					mIsLoading = false;
					mProgress.dismiss();
				}
				break;
			}
			
		}
	};
	
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[RookiesDetailActivity] Success Server Data - Data Loding Type : " + mDataLodingType);
			// The same parse routine both fills the data and sets mTaskError, so the code check
			// below must come after it.
			if (mDataLodingType == 1) {
				parseDataRookieInfo(result);
			}
			else if(mDataLodingType == 2) {
				parseDataGalleryInfo(result);
			}
			if(mTaskError.code == 100) {
				
				setData();
				// 갤러리의 경우 이미지가 없으면 콜백이 호출안된다. 고로 프로그레스를 풀어준다.
				if(mDataLodingType == 2 && mArrGalleryInfo.size() == 0) {
					mIsLoading = false;
					mProgress.dismiss();
				}
				else 
					requestServerImage();
			}
			else {
				onError();
			}
		}

		public void onError() {
			CLog.i(TAG, "[RookiesDetailActivity] Error Server Data - Data Loding Type : " + mDataLodingType);
			// Clears the loading flag before showing the dialog so a later onResume does not send
			// the request again.
			mIsLoading = false;
			mProgress.dismiss();
			if (mTaskError.code != 100) {
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.error_msg_http);
			}
			showErrorMessage();
		}
	};
	
	// 루키 캐스팅
	DataCallbacks.OnCompleteListener mCastingCompleteListener = new DataCallbacks.OnCompleteListener() {
		
		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[RookiesDetailActivity] Success Server Casting Data");
			
			// Only the result code is read; a successful casting just closes the progress dialog.
			parseRookieCastingInfo(result);
			
			if (mTaskError.code != 100) {
				onError();
			}
			else {
				mIsLoading = false;
				mProgress.dismiss();
			}
		}
		
		
		public void onError() {
			CLog.i(TAG, "[RookiesDetailActivity] Error Server Casting Data");
			// Error 처리
			mIsLoading = false;
			mProgress.dismiss();
			
			// An error that arrives while the code still reads 100, meaning no server error was
			// parsed, is reported as a 999 HTTP error.
			if (mTaskError.code == 100) {
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.error_msg_http);
			}
			
			// 포인트 부족
			if (mTaskError.code == -36) {
				// -36 opens the point-shortage dialog; every other code shows the generic message
				// dialog.
				showCastingLackPointDialog();
			}
			else
				showMessage();
			
		}
	};
	
	
	// 루키 정보
	private void parseDataRookieInfo(String result) {
		CLog.i(TAG, "[RookiesDetailActivity] parse Data Rookie Info : " + result);
		try {
			// The field is replaced before parsing, so after a failed parse it is non-null but
			// only partly filled, and moveProfileTab will not reload it.
			mRookieInfo = new RookiesData.RookiesDetailInfo();
			
			JSONObject object = new JSONObject(result);
			// A missing errCode throws and is reported as a 999 parse error.
			mTaskError.code = object.getInt("errCode");
			if (mTaskError.code != 100) {
				mTaskError.message = object.getString("errMsg");
			}
			else {
				JSONObject data = object.getJSONObject("data");
				
				mRookieInfo.id = data.getInt("rookieNum");
				mRookieInfo.name_ko = data.getString("nameKor");
				mRookieInfo.name_en = data.getString("nameEng");
				mRookieInfo.status = data.getInt("status");
				mRookieInfo.scountCnt = data.getInt("scoutCnt");
				mRookieInfo.scountPoint = data.getInt("scoutPoint");
				mRookieInfo.curationCount = data.getInt("curationCnt");
				mRookieInfo.prologueVideoURL = data.getString("prologueVideo");
				
				// Any case of "y" marks the rookie as the user's own; any other value clears the
				// flag.
				if(data.getString("myrookie").equalsIgnoreCase("y")) {
					mRookieInfo.myRookie = true;
				}
				else {
					mRookieInfo.myRookie = false;
				}
				
				mRookieInfo.basicInfoImg = data.getString("basicInfoImg");
				mRookieInfo.listImg = data.getString("mainImg");
				mRookieInfo.coverflowImg = data.getString("coverflowImg");
				mRookieInfo.profileImg = data.getString("profileImg");
				
			}
		} catch (JSONException e) {
			// JSON and any other exception both end as code 999 with the parse error message,
			// which the callbacks treat as failure.
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.error_msg_parse);
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.error_msg_parse);
		}
	}
	
	// 갤러리 정보
	private void parseDataGalleryInfo(String result) {
		CLog.i(TAG, "[RookiesDetailActivity] parse Data Gallery Info : " + result);
		JSONObject data = null;
		
		try {
			JSONArray listData = null;
			JSONObject object = new JSONObject(result);
			
			mTaskError.code = object.getInt("errCode");
			if (mTaskError.code != 100) {
				mTaskError.message = object.getString("errMsg");
			}
			else {
				listData = object.getJSONArray("list");
				// The list is only replaced when errCode is 100; on a server error the previous
				// list is kept.
				mArrGalleryInfo = new ArrayList<RookiesData.RookieGalleryInfo>();
				
				RookiesData.RookieGalleryInfo info = null;	
				
				for (int i = 0; i < listData.length(); i++) {
					info = new RookiesData.RookieGalleryInfo();
					data = listData.getJSONObject(i);
					
					info.contentsId= data.getInt("seq");
					info.rookieId = data.getInt("rookieNum");
					
					// 타입이 p 이면 1, 그 외는 2
					if(data.getString("type").equalsIgnoreCase("p")) {
						info.type = 1; 
					}
					else 
						info.type = 2;

					
					info.title = data.getString("title");
					info.desc = data.getString("contents");
					// The regdate string is reformatted with the pattern yyyy-MM-dd.
					info.regdate = Util.convertDate(data.getString("regdate"), "yyyy-MM-dd");
					info.favoriteCount = data.getInt("likeCnt");
					info.thumnail = data.getString("thumbnail");
					
					JSONArray listImage = data.getJSONArray("files");
					for (int idx=0 ; idx < listImage.length() ; idx++) {
						JSONObject imageData = listImage.getJSONObject(idx);
						// Each files entry adds one file name, in array order.
						info.galleryList.add(imageData.getString("fileNames"));
					}
					
					JSONArray listTag = data.getJSONArray("tags");
					for (int idx=0 ; idx < listTag.length() ; idx++) {
						JSONObject tagData = listTag.getJSONObject(idx);
						RookiesData.GalleryTagInfo tag = new RookiesData.GalleryTagInfo();
						// The tag id is the tag's position in the array, not a value from the
						// server.
						tag.tagId = idx;
						tag.tagName = tagData.getString("tag");
						
						info.tagList.add(tag);
					}
					
					mArrGalleryInfo.add(info);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.error_msg_parse);
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.error_msg_parse);
		}
	}

	// 루키 캐스팅
	private void parseRookieCastingInfo(String result) {
		CLog.i(TAG, "[RookiesDetailActivity] parse Rookie Casting Info : " + result);
		
		try {
			JSONObject object = new JSONObject(result);
			// Casting responses carry no payload here; only errCode and, on failure, errMsg are
			// read.
			mTaskError.code = object.getInt("errCode");
			if (mTaskError.code != 100) {
				mTaskError.message = object.getString("errMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.error_msg_parse);
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.error_msg_parse);
		}
		
	}
	
	
	
	
}
