/*
 * Builds the settings screen shown inside MainActivity. Its rows open sub-screens, it shows the
 * current language, account, push and voice values, logs the user out, and replaces the profile
 * photo. onCreateView calls init, initListeners and initControl in that order, and onResume
 * refreshes the shown values through upDateControls. A new photo goes from the camera or gallery
 * through beginCrop, the crop screen, handleCrop, setImage and finally sendJoin, which uploads it;
 * these steps share mFileTemp, selPhotoPath and saveBm. Logout and upload both run as loaders on
 * the host activity's LoaderManager, under ids 0 and 16.
 */
package com.sm.rookies.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.activity.GuideActivity;
import com.sm.rookies.activity.LoginActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.logOutDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.UploadCallbacks;
import com.sm.rookies.httpmodule.UploadTask;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.AndroidUtil;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.ImageReScale;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.util.image.CropImage;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends Fragment {
    Prefs mPrefs;
    CustomProgressDialog mProgress;
    /**
     * Account record whose pdNumber and loginToken go into the logout and upload request headers;
     * it is read from the application in onCreateView.
     */
    private RookiesData.newMyPDInfo mPdInfo;
    private LoaderManager mLm;
    
    /**
     * Holds the language, push flag and thumbnail that drive the shown values. init replaces this
     * empty starting instance with the application's record, and a successful upload hands it back
     * to the application.
     */
    RookiesData.newMyPDInfo mMypdInfo = new RookiesData.newMyPDInfo();
	BasicTextView setLanguageTv;
	BasicTextView setVoiceTv;
	BasicTextView settingEmailTv;
	BasicTextView pushResultTv;
	
	ImageView maskedProfileImage;
	MainActivity mainActivity;
	View rootView;
	/**
	 * Static reference that onCreateView points at the most recently created instance.
	 */
	public static Fragment mFragment;
	
	private AndroidUtil andUtil;
    /**
     * Working bitmap of the chosen photo. setImage scales and rotates it, sendJoin writes it to
     * disk, and the upload callback recycles it.
     */
    Bitmap saveBm;
    /**
     * Path returned by the crop screen; handleCrop sets it and setImage reads it.
     */
    private String selPhotoPath;
    /**
     * Camera output file and crop source. onCreateView places it in the external storage root when
     * that is mounted, and otherwise in the app's files directory.
     */
    private File mFileTemp;
    /**
     * File name shared by mFileTemp and by the upload cache file that sendJoin writes in the files
     * directory.
     */
    private String imageName = "image.jpg";
    /**
     * Loader id of the photo upload. It differs from the logout loader's id 0, so the two requests
     * don't replace each other.
     */
    private final int CONST_VAL_PROFILE_IMAGE = 16;
    
    public SettingFragment() {
        // Required empty public constructor
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.menu_setting, container, false);
        Util.googleAnalytics("Setting", getActivity());
        
        // Order matters here. init must run before initControl because initControl reads
        // mMypdInfo.thumnailBitmap. initListeners must also run first, since initControl attaches
        // the two listener fields it builds.
        init();
        initListeners();
        initControl();

        andUtil = new AndroidUtil();
        
		((MainActivity) getActivity()).setSettingPdInfoFlag("0");
        // Camera and gallery intents are started through this activity, so their results arrive at
        // the activity rather than at this fragment.
        mainActivity = MainActivity.getInstance();
        
        mFragment = this;
        mPdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
        mLm = getActivity().getSupportLoaderManager();
        // Shared progress dialog, shown by logOut and sendJoin and dismissed in their callbacks.
        mProgress = CustomProgressDialog.CreateProgress(getActivity());
        
        mPrefs = Prefs.getInstance(getActivity());
        
        // If storage is mounted, the temp file is image.jpg in the external root. Otherwise it is
        // image.jpg in the files directory, which is the same path sendJoin later writes and
        // deletes.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), imageName);
        } else {
            mFileTemp = new File(getActivity().getFilesDir(), imageName);
        }
        
        return rootView;
    }
    
	private void init() {
		mPrefs = Prefs.getInstance(getActivity());
		mMypdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
	}
    
    // 로그아웃
    private void logOut() {
        // The progress dialog stays up until the callback dismisses it. The request sends the
        // account number, the language code from preferences and the login token as headers.
        mProgress.show();
        
        DataTask dataTask = new DataTask(getActivity());
        DataValues connData = new DataValues();
        connData.put("url", RookiesURL.LOGOUT_URL);
        
        Prefs prefs = Prefs.getInstance(getActivity());
        dataTask.setHeader(true);
        dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
        dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
        dataTask.setHeaderData("token", mPdInfo.loginToken);
        dataTask.setConnectData(connData);
        
        DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
            @Override
            public void onSuccess(int idx, String result) throws JSONException {
                Log.d("------------", "result "+idx+" : "+result);
                
                // A null result only hides the progress dialog; the screen and the stored user
                // info stay as they were.
                if( result == null ) {
                	mProgress.dismiss();
                } else {
                    new JSONObject( result ).getString("successYN");
                    // The successYN value is read, but the code goes on to the login screen
                    // whatever its value; only a null result stops it.
                    mLm.destroyLoader(0);
                    mProgress.dismiss();
                    
                    // 로그인 화면으로 이동
                    SharedPref.setUserInfo("ROOKIES_FIRST", null, getActivity());
                    // ROOKIES_FIRST is cleared just above; the login screen then starts and the
                    // host activity finishes, so Back cannot return to settings.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });
        // Binds the callbacks under id 0, replacing any earlier logout loader; forceLoad then
        // starts the task at once.
        mLm.restartLoader(0, null, dataCallbacks);
        dataTask.forceLoad();
    }
	View.OnClickListener btnClickListener;
	View.OnClickListener settingMenuClickListener;
	
	private void initListeners() {
		btnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				
				case R.id.setting_btn_edit:
                    // One listener serves all three dialog buttons: positive opens the camera,
                    // neutral opens the gallery and negative only closes the dialog.
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_NEUTRAL:
                                    doAlbumAction();
                                    dialog.dismiss();
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    doTakePhotoAction();
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    };
                    
                    // Asks where the new profile photo should come from; the three buttons feed
                    // the listener above.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.Setting_021))
                            .setPositiveButton(getString(R.string.App_011), dialogClickListener)
                            .setNeutralButton(getString(R.string.App_012), dialogClickListener)
                            .setNegativeButton(getString(R.string.App_013), dialogClickListener)
                            .show();
					break;
					
				case R.id.btn_menu:
					((MainActivity)getActivity()).toggleMainMenu();
					break;
				case R.id.setting_btn_back:
					((MainActivity)getActivity()).toggleView("main", false);
					break;
				
				case R.id.btn_logout:
                    // Custom confirmation dialog for logging out.
                    final logOutDialog dialogP = new logOutDialog(rootView.getContext());
                     
                    // Stretches the dialog window to fill the screen in both directions before it
                    // is shown. The cast holds because getAttributes returns
                    // WindowManager.LayoutParams.
                    ViewGroup.LayoutParams paramsP = dialogP.getWindow().getAttributes();
                    paramsP.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    paramsP.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    dialogP.getWindow().setAttributes((android.view.WindowManager.LayoutParams) paramsP);
                     
                    dialogP.show();
                     
                    // The listeners are attached after show(). The left button logs out and then
                    // closes the dialog; the right button only closes it.
                    dialogP.setListener("left", new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 로그아웃
                            logOut();
                            dialogP.dismiss();
                        }
                    }, "right", new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogP.dismiss();
                        }
					});
					break;
				}
			}
		};
		
		// Each row id maps to a view name passed to MainActivity.toggleView with false. Only the
		// guide row starts a separate activity instead.
		settingMenuClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				
				switch (v.getId()) {
				case R.id.setting_RelativeLayout_editInfo:
					((MainActivity)getActivity()).toggleView("SettingPdinfo", false);
					break;
					
				case R.id.setting_RelativeLayout_addInfoEdit:
					((MainActivity)getActivity()).toggleView("SettingAddInfoModifyChange", false);
					break;
					
				case R.id.setting_RelativeLayout_setPush:
					((MainActivity)getActivity()).toggleView("SettingPush", false);
					break;
					
				case R.id.setting_RelativeLayout_attendCheck:
					((MainActivity)getActivity()).toggleView("SettingVoice", false);
					break;
					
				case R.id.setting_RelativeLayout_language:
					((MainActivity)getActivity()).toggleView("SettingLanguage", false);
					break;
					
				case R.id.setting_RelativeLayout_qna:
					((MainActivity)getActivity()).toggleView("SettingQna", false);
					break;
					
				case R.id.setting_RelativeLayout_notice:
					((MainActivity)getActivity()).toggleView("SettingNotice", false);
					break;
					
				case R.id.setting_RelativeLayout_guide:
                    // 튜토리얼 부분
                    Intent intent = new Intent(getActivity(), GuideActivity.class);
                    // guide_yn set to "Y" is the flag this screen passes to GuideActivity when it
                    // opens the tutorial from settings.
                    intent.putExtra("guide_yn", "Y");
                    startActivity(intent);
					break;
					
				case R.id.setting_RelativeLayout_serviceRule:
					((MainActivity)getActivity()).toggleView("SettingService", false);
					break;
					
				case R.id.setting_RelativeLayout_version:
					((MainActivity)getActivity()).toggleView("SettingVersion", false);
					break;
					
				case R.id.setting_RelativeLayout_deleteMember:
					((MainActivity)getActivity()).toggleView("SettingMemberOut", false);
					break;
				}
			}
		};
	}
	
	/**
	 * Looks up the views and attaches the listeners built by initListeners. If a stored thumbnail
	 * exists, it draws it through the violet circle mask. The text values are filled later, by
	 * upDateControls in onResume.
	 */
	private void initControl() {
		final Button btnMenu = (Button)rootView.findViewById(R.id.btn_menu);
		btnMenu.setOnClickListener(btnClickListener);
		
		BasicTextView titleTv = (BasicTextView)rootView.findViewById(R.id.txt_top_title);
		titleTv.setText("SETTING");
		
		UButton backBtn = (UButton)rootView.findViewById(R.id.setting_btn_back);
		backBtn.setOnClickListener(btnClickListener);
		
		ImageView editProfileBtn = (ImageView)rootView.findViewById(R.id.setting_btn_edit);
		editProfileBtn.setOnClickListener(btnClickListener);
		
		this.maskedProfileImage = (ImageView)rootView.findViewById(R.id.setting_masked_profileimg_1);
		
		settingEmailTv = (BasicTextView)rootView.findViewById(R.id.settingEmailTv);
		
		RelativeLayout editInfoRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.setting_RelativeLayout_editInfo);
		editInfoRelativeLayout.setOnClickListener(settingMenuClickListener);
		
		RelativeLayout addInfoEditRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.setting_RelativeLayout_addInfoEdit);
		addInfoEditRelativeLayout.setOnClickListener(settingMenuClickListener);
		
		RelativeLayout setPushRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.setting_RelativeLayout_setPush);
		setPushRelativeLayout.setOnClickListener(settingMenuClickListener);
		
		RelativeLayout attendCheckRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.setting_RelativeLayout_attendCheck);
		attendCheckRelativeLayout.setOnClickListener(settingMenuClickListener);
		
		RelativeLayout languageRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.setting_RelativeLayout_language);
		languageRelativeLayout.setOnClickListener(settingMenuClickListener);
		
		RelativeLayout noticeRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.setting_RelativeLayout_notice);
		noticeRelativeLayout.setOnClickListener(settingMenuClickListener);
		
		RelativeLayout guideRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.setting_RelativeLayout_guide);
		guideRelativeLayout.setOnClickListener(settingMenuClickListener);
		
		RelativeLayout serviceRuleRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.setting_RelativeLayout_serviceRule);
		serviceRuleRelativeLayout.setOnClickListener(settingMenuClickListener);
		
		RelativeLayout versionRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.setting_RelativeLayout_version);
		versionRelativeLayout.setOnClickListener(settingMenuClickListener);
		
		RelativeLayout deleteMemberRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.setting_RelativeLayout_deleteMember);
		deleteMemberRelativeLayout.setOnClickListener(settingMenuClickListener);
		
		RelativeLayout qnaRelativeLayout = (RelativeLayout)rootView.findViewById(R.id.setting_RelativeLayout_qna);
		qnaRelativeLayout.setOnClickListener(settingMenuClickListener);
		
		UButton logoutBtn = (UButton)rootView.findViewById(R.id.btn_logout);
		logoutBtn.setOnClickListener(btnClickListener);
		
		//Txt로 초기화됨 
		setLanguageTv= (BasicTextView)rootView.findViewById(R.id.setting_languageTv);
		settingEmailTv=(BasicTextView)rootView.findViewById(R.id.settingEmailTv);
		pushResultTv=(BasicTextView)rootView.findViewById(R.id.setting_pushResultTv);
		setVoiceTv=(BasicTextView)rootView.findViewById(R.id.setting_voiceTv);
		
		if (mMypdInfo.thumnailBitmap != null) {
            maskedProfileImage.setImageBitmap(Util.makeMaskBitmap(getActivity(), mMypdInfo.thumnailBitmap, R.drawable.mask_circle_violet));
        }
	}
	/**
	 * 앱설정 업데이트
	 */
	private void upDateControls() {
		// The account's pdLanguage wins: "KR" shows the Etc_021 string and "EN" shows ENGLISH. Any
		// other value falls back to the preference, where 0 gives Etc_021 and any other number
		// gives ENGLISH.
		if (CommonUtil.nvl(mMypdInfo.pdLanguage).equals("KR")) {
			setLanguageTv.setText(getString(R.string.Etc_021));
          } else if (CommonUtil.nvl(mMypdInfo.pdLanguage).equals("EN")) {
        	  setLanguageTv.setText("ENGLISH");
          }else{
        	  if(mPrefs.getLanguage() == 0){
        		  setLanguageTv.setText(getString(R.string.Etc_021));
        	  }else{
        		  setLanguageTv.setText("ENGLISH");
        	  }
          }
		
		// The email row shows the uid stored in preferences.
		settingEmailTv.setText(mPrefs.getUid());
        // Only "Y" shows ON; every other value, including an unset one, shows OFF.
        if (CommonUtil.nvl(mMypdInfo.devicePushYN).equals("Y")) {
        	pushResultTv.setText("ON");
        }else{
        	pushResultTv.setText("OFF");
        }
        
        // The voice label is overwritten only when a VOICECODE value is stored. Otherwise it keeps
        // the text it had.
        if (!CommonUtil.nvl(SharedPref.getUserInfo("VOICECODE", getActivity())).equals("")) {
        	setVoiceTv.setText(SharedPref.getUserInfo("VOICECODE", getActivity()));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to this screen, so changes made in the sub-screens show up. mPrefs
		// is already set by onCreateView.
		upDateControls();
	}

	/**
	 * 사진 등록
	 * @param source
	 * @param resultCode
	 */
    public void beginCrop(Uri source, int resultCode) {
        // resultCode 1 is the gallery case: the picked content is first copied into mFileTemp,
        // then cropped. resultCode 0 is the camera case, which crops mFileTemp directly. Any other
        // code does nothing.
        if(resultCode == 1) {
            try {
                // If opening or copying fails, the exception is printed and the crop screen is not
                // started.
                InputStream is = getActivity().getContentResolver().openInputStream(source);
                FileOutputStream fos = new FileOutputStream(mFileTemp);
                CommonUtil.copyStream(is, fos);
                fos.close();
                is.close();
                
                startCropImage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(resultCode == 0) {
            startCropImage();
        }
    }
    
    private void startCropImage() {
        Intent intent = new Intent(getActivity(), CropImage.class);
        // The crop screen reads and returns an image path. It gets scaling and a 10:10, that is
        // square, aspect.
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 10);
        intent.putExtra("aspectY", 10);
        // Request code 2 is started from this fragment; handleCrop expects a result code of 2 as
        // well.
        startActivityForResult(intent, 2);
    }
    
    public void handleCrop(int resultCode, Intent data) {
        // setImage runs only for result code 2 with a non-null image path. Any other result leaves
        // the current photo unchanged.
        if(resultCode == 2) {
            selPhotoPath = data.getStringExtra("image-path");
            if(selPhotoPath != null) {
                try {
                    setImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    private void doTakePhotoAction() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        
        Uri mImageCaptureUri = null;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                // If storage is not mounted, the output Uri stays null and a null EXTRA_OUTPUT is
                // put on the intent.
                mImageCaptureUri = Uri.fromFile(mFileTemp);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            // Request code 0, the value beginCrop treats as the camera case. An
            // ActivityNotFoundException, when no camera app exists, is only printed.
            mainActivity.startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            System.out.println(e);
        }
    }
    
    private void doAlbumAction() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(android.provider.MediaStore.Images.Media.CONTENT_TYPE);
        // Request code 1, the value beginCrop treats as the gallery case.
        mainActivity.startActivityForResult(intent, 1);
    }
    
    public void setImage() {
        try {
            ImageReScale imgReScale = new ImageReScale();
            saveBm = imgReScale.loadBackgroundBitmap(mainActivity, selPhotoPath);
            
            // Large images are shrunk by width band. For example, 2400 wide is halved to 1200 (the
            // division is on ints, so 2401 also gives 1200). 2000 times 0.6 gives 1200, and 1500
            // times 0.7 gives 1050. Widths up to 1300 are kept as they are.
            if (saveBm.getWidth() > 2300) {
                saveBm = Bitmap.createScaledBitmap(saveBm, Math.round(saveBm.getWidth() / 2), Math.round(saveBm.getHeight() / 2), true);
            } else if (saveBm.getWidth() > 1800) {
                saveBm = Bitmap.createScaledBitmap(saveBm, (int) Math.round(saveBm.getWidth() * 0.6), (int) Math.round(saveBm.getHeight() * 0.6), true);
            } else if (saveBm.getWidth() > 1300) {
                saveBm = Bitmap.createScaledBitmap(saveBm, (int) Math.round(saveBm.getWidth() * 0.7), (int) Math.round(saveBm.getHeight() * 0.7), true);
            }
            
            File file = new File( selPhotoPath );
            if( file.exists() ) {
                // Rotation runs only when the cropped path exists as a file, and it replaces
                // saveBm with the returned bitmap.
                saveBm = andUtil.bitmapRotate(selPhotoPath, saveBm);
            }
            
            // The 300 by 300 copy becomes the in-memory thumbnail and the masked on-screen image.
            // The larger saveBm is what gets uploaded.
            Bitmap resizeBmp = Bitmap.createScaledBitmap(saveBm, 300, 300, true);
            
            mMypdInfo.thumnailBitmap = resizeBmp;
            Bitmap maskBitmap = Util.makeMaskBitmap(mainActivity, resizeBmp, R.drawable.mask_circle_violet);
            maskedProfileImage.setImageBitmap(maskBitmap);
            
            // 저장
            sendJoin();
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("error"+e);
        }
    }
    
    private void sendJoin() {
        mProgress.show();
        
        // Writes saveBm as JPEG at quality 100 into image.jpg in the files directory. The upload
        // below reads this file, and its callback deletes it.
        File fileCacheItem = new File(mainActivity.getFilesDir(), imageName);
        OutputStream out = null;
        try {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);
            saveBm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
        File file = new File(mainActivity.getFilesDir(), imageName);
        UploadTask uploadTask = new UploadTask(mainActivity);
        uploadTask.setUrl(RookiesURL.PHOTO_URL);
        
        HashMap<String, String> strData = new HashMap<String, String>();
        // Form fields sent with the upload: width and height of 500 and image type pdpage. The
        // file part goes under the key imgDir.
        strData.put("w", "500");
        strData.put("h", "500");
        strData.put("imgtype", "pdpage");
        
        HashMap<String, File> fileData = new HashMap<String, File>();
        fileData.put("imgDir", file);
        
        HashMap<String, String> headerData = new HashMap<String, String>();
        // Same three headers as the logout request: language code, account number and token.
        headerData.put("lngCode", Util.languageStr(mPrefs.getLanguage()));
        headerData.put("pdNumber", mPdInfo.pdNumber);
        headerData.put("token", mPdInfo.loginToken);
        
        uploadTask.setHeader(headerData);
        uploadTask.setStringData(strData);
        uploadTask.setFileData(fileData);
        
        UploadCallbacks uploadCallbacks = new UploadCallbacks(uploadTask, new UploadCallbacks.OnUploadCompleteListener() {
            @Override
            public void onSuccess(String result) throws JSONException {
                // The cache file is deleted and saveBm recycled at the start of every callback,
                // before the result is checked, so setImage must produce a new saveBm before the
                // next upload.
                File file = new File(mainActivity.getFilesDir(), imageName);
                boolean deleted = file.delete();
                Log.d("file delete", "" + deleted);
                saveBm.recycle();
                
                if( result == null ) {
                    mLm.destroyLoader(CONST_VAL_PROFILE_IMAGE);
                    mProgress.dismiss();
                } else {
                    JSONObject obj = new JSONObject( result );
                    String success = obj.getString("successYN");
                    // A failure response may carry no filename.
                    String filename = obj.optString("filename");
                    // On "Y", the masked 300 by 300 thumbnail is redrawn and the returned file
                    // name is joined to the image host. The updated record is then stored back in
                    // the application, so other screens see the new thumbnail.
                    if( success.equals("Y") ) {
                        mLm.destroyLoader(CONST_VAL_PROFILE_IMAGE);
                        mProgress.dismiss();
                        
                        if (mMypdInfo.thumnailBitmap != null) {
                            maskedProfileImage.setImageBitmap(Util.makeMaskBitmap(getActivity(), mMypdInfo.thumnailBitmap, R.drawable.mask_circle_violet));
                        }
                        
                        // The stored thumbnail URL is the image host joined directly to the
                        // returned filename, so the filename must start with a slash.
                        mMypdInfo.thumnailImg = RookiesURL.ROOKIE_IMAGE_URL + filename;
                        ((ApplicationMain) getActivity().getApplication()).SetPDInfo(mMypdInfo);
                    } else {
                        // On any other value, the server's errMsg is shown in a message dialog
                        // under the Setting_024 title, and the progress dialog is closed.
                        String errMsg = obj.getString("errMsg");
                        MessageTypeDialog mtd = new MessageTypeDialog(mainActivity);
                        mtd.show();
                        mtd.setData(getString(R.string.Setting_024), "", errMsg);
                        mLm.destroyLoader(CONST_VAL_PROFILE_IMAGE);
                        mProgress.dismiss();
                    }
                }
            }
        });
        // Binds the upload callbacks under id 16, replacing any earlier upload loader; forceLoad
        // starts the transfer at once.
        mLm.restartLoader(CONST_VAL_PROFILE_IMAGE, null, uploadCallbacks);
        uploadTask.forceLoad();
	}
    
    
    
}
