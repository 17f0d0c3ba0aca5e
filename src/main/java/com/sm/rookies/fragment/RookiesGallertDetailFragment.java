/*
 * Shows one gallery entry picked in the host MainActivity: it fetches the entry from the server,
 * fills the date, like count, title, description and clickable hashtags, and then shows either a
 * column of photos or a YouTube player fragment. The detail request and the like request share one
 * DataTask under loader 1 and one completion listener; the likeChk field tells that listener which
 * parser to run. Sharing starts from a choice dialog whose listener covers KakaoTalk links,
 * KakaoStory photo posts and a Facebook link share that runs after a Facebook login. Each
 * completed share is reported through snsShare, whose reply and the like reply can each open a
 * level-up dialog when the user's grade or level has risen.
 */
package com.sm.rookies.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.APIErrorResult;
import com.kakao.AppActionBuilder;
import com.kakao.AppActionInfoBuilder;
import com.kakao.AuthType;
import com.kakao.BasicKakaoStoryPostParamBuilder;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoStoryHttpResponseHandler;
import com.kakao.KakaoStoryService;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.kakao.MeResponseCallback;
import com.kakao.MyStoryInfo;
import com.kakao.PhotoKakaoStoryPostParamBuilder;
import com.kakao.Session;
import com.kakao.SessionCallback;
import com.kakao.UserManagement;
import com.kakao.UserProfile;
import com.kakao.exception.KakaoException;
import com.kakao.helper.Logger;
import com.kakao.helper.StoryProtocol;
import com.kakao.helper.TalkProtocol;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.activity.SearchActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.LevelUpDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;
import com.sm.rookies.youtube.PlayerYouTubeFrag;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RookiesGallertDetailFragment extends Fragment implements OnClickListener {

	private final String TAG = RookiesGallertDetailFragment.class.getSimpleName();
	/**
	 * Image URL of the selected entry, read from MainActivity in onCreateView. It is the image for
	 * the KakaoTalk link, the Facebook share and the KakaoStory upload. The Facebook branch of the
	 * share dialog replaces it with the value returned by Util.apiImageSave.
	 */
	private String mGalleryURL = "";
	/**
	 * Entry id read from MainActivity. It is appended to the detail URL, sent as "seq" in share
	 * reports and written into execParam as "gallery=<id>".
	 */
	private int mGalleryId = 0;
	
	UButton mBtnShareOff;
	
	LinearLayout mLayoutShareOn;
	ImageButton mBtnLine;
	ImageButton mBtnKakao;
	ImageButton mBtnFacebook;
	
	BasicTextView mTextDate;
	BasicTextView mTextLike;
	BasicTextView mTextTitle;
	BasicTextView mTextDest;
	BasicTextView mTextTag;
	
	LinearLayout layoutLike;
	
	/**
	 * Routes the shared completion listener: the like button sets it to 1 just before
	 * requestGalleryLike, and the listener sets it back to 0 after handling the like reply. A
	 * reply that arrives while it is 1 is parsed as a like result.
	 */
	private int likeChk = 0;	// 0 : info , 1 : like

	/**
	 * Static reference to the latest instance, assigned in onCreateView.
	 */
	public static Fragment mFragment;

	ImageView mImageNew;
	RelativeLayout mLayoutVideo;
	LinearLayout mLayoutPhoto;
	ImageButton mBtnProloguePlay;

	/**
	 * Kakao session fetched in shareImage, which also registers mySessionCallback on it.
	 */
	private Session session;
	

	/**
	 * Logged-in user's grade and level, used as the baseline when a server reply is checked for a
	 * level-up.
	 */
	private RookiesData.newMyPDInfo mPdInfo;
	/*########################################################		
	####	Android Library Data && ...						####
	##########################################################*/
	private LoaderManager mLm;
	/**
	 * One task reused for both the detail request and the like request. Each request calls
	 * clearConnectData and then sets new headers and connect data before forceLoad.
	 */
	private DataTask mDataTask;
	private DataCallbacks mDataCallbacks;
	/**
	 * Progress dialog shown while a request runs. It is dismissed by requestGalleryImage, by the
	 * like path of the listener, by parseGalleryLike and by snsShare's reply handler.
	 */
	private CustomProgressDialog mProgress;
	
	
	
    /**
     * Created in onCreateView and stopped in onDestroy. Its token-change callback does nothing.
     */
    AccessTokenTracker accessTokenTracker;
	/**
	 * Receives Facebook login and share results. onActivityResult must forward results here for
	 * the callbacks to fire.
	 */
	public CallbackManager callbackManager;
	ShareDialog shareDialog;
	
	/*########################################################		
	####	Values											####
	##########################################################*/
	private RookiesData.RookieGalleryInfo mGalleryInfo;
	
	
	/*########################################################		
	####	Connect											####
	##########################################################*/
	private DataTask.TaskError mTaskError;
	
	/*########################################################		
	####	Data											####
	##########################################################*/
	private boolean mIsFirst = true;
	/**
	 * True from the moment a detail or like request starts until the images are set up, the like
	 * reply is handled, or onError runs.
	 */
	private boolean mIsLoading = false;
	
	/**
	 * Bundle key under which onSaveInstanceState stores pendingAction's name.
	 */
	private final String PENDING_ACTION_BUNDLE_KEY = "PendingAction";

	/**
	 * Video id or URL passed to PlayerYouTubeFrag.newInstance. For a video entry it holds the last
	 * item of galleryList.
	 */
	private String youtube_url= "";

    private enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }
    /**
     * Its name is written to the saved state.
     */
    private PendingAction pendingAction = PendingAction.NONE;
	
	/*########################################################		
	####	Share Function									####
	##########################################################*/
	
	private OnClickListener mShareLineClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
	
	private OnClickListener mShareKakaoClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
	
	private OnClickListener mShareFacebookClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};
	
	// 카카오톡 공유 링크 생성에 사용
	private KakaoLink kakaoLink;
	/**
	 * A fresh builder is created on every shareImage call, so content added by sendKakaoTalkLink
	 * does not pile up across shares.
	 */
	private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;
	/**
	 * Share text. The dialog listener sets it from R.string.share_question before any share option
	 * runs, and both the KakaoTalk message and the KakaoStory post use it.
	 */
	private String photoContent = "";
	/**
	 * Set to "gallery=<id>" by the dialog listener and passed as the execute parameter of the
	 * Kakao app actions and the story post. The Facebook link's query string also uses it, so the
	 * receiving app can open this entry.
	 */
	private String execParam = "";	
	/**
	 * App package name, sent as the market parameter for Kakao app actions and story posts.
	 */
	private String marketParam = "com.sm.rookies";
	
	/**
	 * Guards requestMe's session-closed callback: it is cleared at the start of each requestMe,
	 * and the first session-closed failure sets it, so a repeated callback does not redirect to
	 * login twice.
	 */
	private boolean kakaostory_chk = false;
    private final SessionCallback mySessionCallback = new MySessionStatusCallback();
	/**
	 * Created in onCreateView on the main thread, so its messages run there. Message 2 swaps in a
	 * new YouTube player.
	 */
	private Handler handler;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated root is returned at the end, after every view below has been looked up in
		// it and wired.
		View rootView = inflater.inflate(R.layout.fragment_rookies_gallert_detail, container, false);
		
		// The casts to ApplicationMain and MainActivity fail with ClassCastException if the host
		// activity or application is of another type.
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		mGalleryId = ((MainActivity)getActivity()).mSelectGalleryId;
		mGalleryURL = ((MainActivity)getActivity()).mSelectGalleryURL;
		
		((MainActivity)getActivity()).setFacebookSharePage("ROOKIES_GALLERY_DETAIL");
		
		// The SDK is initialised before the CallbackManager is created and the login callback is
		// registered.
		FacebookSdk.sdkInitialize(getActivity());
		
        callbackManager = CallbackManager.Factory.create();
        // A successful login is the only path to the Facebook share in the shown code. The neutral
        // dialog choice starts the login, and this callback then builds and shows the link share.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

            	// Without an access token nothing is shown. ShareDialog.canShow also skips the
            	// share when link content cannot be shown on this device.
            	if(loginResult.getAccessToken() != null){
                    String share_title = getString(R.string.share_title);
                    String share_msg = getString(R.string.share_msg);

            		if (ShareDialog.canShow(ShareLinkContent.class)) {
	            	    ShareLinkContent linkContent = new ShareLinkContent.Builder()
	            	            .setContentTitle(share_title)
	            	            .setImageUrl(Uri.parse(mGalleryURL))
	            	            .setContentDescription(share_msg)
	            	            .setContentUrl(Uri.parse("https://fb.me/YOUR_APP_LINK_ID?" + execParam)).build();
	            	    shareDialog = new ShareDialog(getActivity());
	            	    shareDialog.show(linkContent);
	            	    
	            	    // 공유 결과에 대한 콜백 받기 위해.
	            	    shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
	            	    	@Override
	            	    	public void onSuccess(Sharer.Result result) {
	            	    		// Only a completed share is reported to the server. Cancel and
	            	    		// error are ignored.
	            	    		snsShare("gallery", mGalleryId+"", "facebook");
	                        }

	            	    	@Override
	            	    	public void onCancel() {
	            	    		// 취소
	              	        }
	
	            	    	@Override
	            	    	public void onError(FacebookException error) {
	            	    		// 공유 에러
	              	        }
	
	                    });
            	    	
                	}          	
            	}
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });
		
		mFragment = this;
		accessTokenTracker = new AccessTokenTracker(){
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken){}
		};
				
		mLm = getActivity().getSupportLoaderManager();
		

		mDataTask = new DataTask(getActivity());
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// Binds mDataTask to mDataCompleteListener through loader id 1. Later forceLoad calls on
		// the task deliver their results to that listener, and onDestroy destroys this loader.
		mLm.restartLoader(1, null, mDataCallbacks);
		mTaskError = new DataTask.TaskError();
        mProgress = new CustomProgressDialog(getActivity());
		
		BasicTextView title = (BasicTextView) rootView.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.rookie_detail_gallery));
		mImageNew = (ImageView) rootView.findViewById(R.id.gallery_new);
		mImageNew.setVisibility(ImageView.GONE);
		
		mLayoutPhoto = (LinearLayout) rootView.findViewById(R.id.gallery_photo_layout);
		mLayoutVideo = (RelativeLayout) rootView.findViewById(R.id.gallery_video_layout);
		
		mTextDate = (BasicTextView) rootView.findViewById(R.id.gallery_date);
		mTextLike = (BasicTextView) rootView.findViewById(R.id.gallery_like);
		mTextTitle = (BasicTextView) rootView.findViewById(R.id.gallery_title);
		mTextDest = (BasicTextView) rootView.findViewById(R.id.gallery_desc);
		mTextTag = (BasicTextView) rootView.findViewById(R.id.gallery_tag);
		layoutLike = (LinearLayout) rootView.findViewById(R.id.gallery_like_layout);
		layoutLike.setOnClickListener(new OnClickListener() {				
			
			@Override
			public void onClick(View arg0) {
                // Until the detail reply has been parsed there is no entry to like, so taps are
                // ignored.
                if (mGalleryInfo == null) return;
                // The server's "pdLikeYN" flag decides the path: "Y" shows the already-liked
                // notice, and any other value sends a like request routed by likeChk.
                if(mGalleryInfo.likeYN.equals("Y"))
                    show_pdLikeYN_Y_Dialog();
                else {
                    likeChk = 1;
                    requestGalleryLike();
                }
			}
		});
		
		
		/*########################################################		
		####	Share Function									####
		##########################################################*/

		mBtnShareOff = (UButton) rootView.findViewById(R.id.gallery_btn_share_off);
		mBtnShareOff.setOnClickListener(new OnClickListener() {				
			
			@Override
			public void onClick(View arg0) {
				shareImage();
			}
		});
		
		mLayoutShareOn = (LinearLayout) rootView.findViewById(R.id.gallery_share_on_layout);
		
		mBtnLine = (ImageButton) rootView.findViewById(R.id.gallery_line_share);
		mBtnLine.setOnClickListener(mShareLineClickListener);
		mBtnKakao = (ImageButton) rootView.findViewById(R.id.gallery_kakao_share);
		mBtnKakao.setOnClickListener(mShareKakaoClickListener);
		mBtnFacebook = (ImageButton) rootView.findViewById(R.id.gallery_facebook_share);
		mBtnFacebook.setOnClickListener(mShareFacebookClickListener);

		// Both flags are reset before the first load, so onResume does not start a second request
		// during creation.
		mIsFirst = true;
		mIsLoading = false;

		requestGalleryData();
		
		UButton backBtn = (UButton) rootView.findViewById(R.id.common_goback_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {	
		 		// When the page was opened through an app link, back goes to the main view and
		 		// clears the flag. Otherwise it returns to the gallery list.
		 		if (((MainActivity)getActivity()).isAppLink) {        
					((MainActivity)getActivity()).toggleView("main",true);     
			 		((MainActivity)getActivity()).isAppLink = false;            
		 		} else {
					((MainActivity)getActivity()).toggleView("rookie_gallery",false); 		
		 		}					
			}
		});
		
		UButton menuBtn = (UButton) rootView.findViewById(R.id.common_open_menu_btn);
		menuBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {			
				((MainActivity)getActivity()).toggleView("",false);				
			}
		});
		
		mBtnProloguePlay = (ImageButton) rootView.findViewById(R.id.prologue_play_btn);
        mBtnProloguePlay.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        
		/*########################################################		
		####	Parse handler for video play					####
		##########################################################*/
	
        handler = new Handler() {  
            public void handleMessage(Message msg) {   
                switch (msg.what) {  
                // Any earlier player is removed in its own transaction before the new one is added
                // to R.id.fragment_container. Without that step, reloading the same page would
                // stack players in the container.
                case 2:      
                	CLog.d("handler", "onload finished : handler called. setting the fragment.");

					// Replace any previous player with a new one for the current video
        			if (myFragment != null) {	
    					getActivity().getSupportFragmentManager()
    								 .beginTransaction()
    								 .remove(myFragment)
    								 .commit();
    				}
					myFragment = PlayerYouTubeFrag.newInstance(youtube_url);

					getActivity().getSupportFragmentManager()
								 .beginTransaction()
								 .add(R.id.fragment_container, myFragment)
								 .commit();
					
					break;

				default:
					break;
				}
			};
		};		
		
		return rootView;
	}
	
	/**
	 * Player fragment currently in the activity's container, kept so the next message 2 can remove
	 * it.
	 */
	private PlayerYouTubeFrag myFragment;

	
	@Override
	public void onClick(View v) {

	}


	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Only the enum's name is saved. A restore would need PendingAction.valueOf on the same
		// key.
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());

	}

	@Override
	public void onResume() {

	    super.onResume();
	    AppEventsLogger.activateApp(getActivity());
	    
	    // A reload on resume needs both conditions: the page must be past its first creation and a
	    // request must still be marked as loading.
	    if (!mIsFirst) {
			if (mIsLoading)	requestGalleryData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	    AppEventsLogger.deactivateApp(getActivity());
	}

	@Override
	public void onDestroy() {		
        // Destroying loader 1 detaches the detail and like task from its callbacks.
        mLm.destroyLoader(1);
        mLm.destroyLoader(3);
		super.onDestroy();

		((MainActivity)getActivity()).setFacebookSharePage("");
		
		// Runs after super.onDestroy, while getActivity still returns the host.
		accessTokenTracker.stopTracking();
	}

	/*########################################################		
	####	Functions										####
	##########################################################*/
	
	private void hideShareList() {
		// Puts the share area back in its collapsed state, with the off button showing and the
		// panel of share buttons hidden. Each detail request does this.
		mBtnShareOff.setVisibility(View.VISIBLE);
		mLayoutShareOn.setVisibility(LinearLayout.GONE);
	}
	
	/*########################################################		
	####	Share Function									####
	##########################################################*/
	
	public void shareImage() {
		
	    try {
	        // The Kakao link, its message builder and the Kakao session are set up again on each
	        // call. A KakaoParameterException is only printed, and the dialog is still shown.
	        kakaoLink = KakaoLink.getKakaoLink(getActivity());
	        kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
	        Session.initialize(getActivity());
			session = Session.getCurrentSession();
			session.addCallback(mySessionCallback);
	    } catch (KakaoParameterException e) {
	        e.printStackTrace();
	    }
	    
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    	
		    	// The text and execute parameter are set on every click, before the branch runs,
		    	// so whichever share is chosen uses the current entry id.
		    	photoContent = getString(R.string.share_question);
		    	execParam = "gallery="+mGalleryId;
		    	
		        switch (which){
		        case DialogInterface.BUTTON_POSITIVE: // 카카오톡 공유
		            sendKakaoTalkLink(mGalleryURL);
		            dialog.dismiss();
		            break;
		        case DialogInterface.BUTTON_NEGATIVE: // 스토리 공유
		            // The story share first checks the Kakao user. requestMe then uploads the
		            // image, or it redirects to Kakao login.
		            requestMe();
		            dialog.dismiss();
		            break;

		        case DialogInterface.BUTTON_NEUTRAL: // 페이스북
					// The image URL field is overwritten before the login starts, so the
					// login-success callback shares the URL returned by Util.apiImageSave.
					mGalleryURL = Util.apiImageSave(mGalleryURL);
					
		            LoginManager.getInstance().logInWithReadPermissions(getActivity(), 
		            					Arrays.asList("public_profile", "user_friends"));
		            dialog.dismiss();
		            break;

		        }
		    }
		};

		// The dialog shows the share_select message with a KakaoTalk positive button wired to the
		// listener above.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.share_select))
				.setPositiveButton(getString(R.string.share_kakao), dialogClickListener)
		    	.show();
	}
	

	/**
	 * Base handler for KakaoStory calls: it ignores a closed session, shows a toast for users
	 * without KakaoStory and logs and toasts any other failure. Subclasses supply onHttpSuccess.
	 */
	private abstract class MyKakaoStoryHttpResponseHandler<T> extends KakaoStoryHttpResponseHandler<T> {
	    @Override
	    protected void onHttpSessionClosedFailure(APIErrorResult errorResult) {
	    }

	    @Override
	    protected void onNotKakaoStoryUser() {
	        Toast.makeText(getActivity(), "not KakaoStory user", Toast.LENGTH_SHORT).show();
	    }

	    @Override
	    protected void onFailure(APIErrorResult errorResult) {
	        String message = "MyKakaoStoryHttpResponseHandler : failure : " + errorResult;
	        Logger.getInstance().d(message);
	        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	    }
	}


	/**
	 * Receives the image URLs returned by uploadImage's multi-upload and posts them as one photo
	 * story with photoContent as its text.
	 */
	private void requestPostPhoto(String[] imageURLs) {
	    PhotoKakaoStoryPostParamBuilder photoKakaoStoryPostParamBuilder = new PhotoKakaoStoryPostParamBuilder(imageURLs);
	    photoKakaoStoryPostParamBuilder.setContent(photoContent);
	    
	    requestPost(KakaoStoryService.StoryType.PHOTO, photoKakaoStoryPostParamBuilder);
	}
	
	
	private void requestPost(KakaoStoryService.StoryType storyType, BasicKakaoStoryPostParamBuilder basicKakaoStoryPostParamBuilder) {
	    // The execute and market parameters are set for both Android and iOS before build, so a
	    // tap on the story can open the app on either platform.
	    basicKakaoStoryPostParamBuilder.setAndroidExecuteParam(execParam)
	            .setIOSExecuteParam(execParam)
				.setAndroidMarketParam(marketParam)
				.setIOSMarketParam(marketParam);

	    try {
	        Bundle parameters = basicKakaoStoryPostParamBuilder.build();
	        KakaoStoryService.requestPost(storyType, new MyKakaoStoryHttpResponseHandler<MyStoryInfo>() {

	                @Override
	                protected void onHttpSuccess(MyStoryInfo myStoryInfo) {
	                    // A reply without a story id counts as a failed post, and the toast names
	                    // the story type.
	                    if (myStoryInfo.getId() != null) {
	                        Toast.makeText(getActivity(), getString(R.string.story_share_success), Toast.LENGTH_SHORT).show();
	                    } else {
	                        Toast.makeText(getActivity(), "failed to post " + String.valueOf(storyType) + " on KakaoStory.\nmyStoryId=null", Toast.LENGTH_SHORT).show();
	                    }
	                }
	            }, parameters);
	    } catch (KakaoParameterException e) {
	        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
	    }
	}
	
    //store image on server using kakaostory.
    private void uploadImage() {
        try {
        	List<File> files = new ArrayList<File>();        	
	        
	        // loadImageSync blocks the calling thread until the bitmap is loaded. If it returns
	        // null, compress throws, and the catch below shows the exception message.
	        Bitmap result = ImageLoader.getInstance().loadImageSync(mGalleryURL);
	        // A single fixed file name in the cache directory is reused, so each upload overwrites
	        // the previous temp file.
	        File f = new File(getActivity().getCacheDir(), "image.jpg");
	        f.createNewFile();
	        
	        //Convert bitmap to byte array
	        Bitmap bitmap = result;
	        ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        // JPEG at quality 100, the maximum, keeps the re-encoded upload close to the source
	        // image.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	        byte[] bitmapdata = bos.toByteArray();

	        //write the bytes in file
	        FileOutputStream fos = new FileOutputStream(f);
	        fos.write(bitmapdata);
	        fos.flush();
	        fos.close();
    		
    		files.add(f);

            // Each outcome handler below deletes the temp file in a finally block, so the file is
            // removed on success, on a closed session, for a non-KakaoStory user and on failure.
            KakaoStoryService.requestMultiUpload(new MyKakaoStoryHttpResponseHandler<String[]>() {
                @Override
                protected void onHttpSuccess(String[] kakaoStoryUploads) {
                	try {
	                    // A null or empty array of uploaded URLs counts as a failure, and no post
	                    // is made.
	                    if (kakaoStoryUploads == null || kakaoStoryUploads.length == 0) {
	                        Toast.makeText(getActivity(), "failed to upload image.\nkakaoStoryUpload=null", Toast.LENGTH_SHORT).show();
	                    } else {
	                        Toast.makeText(getActivity(), getString(R.string.story_share_success), Toast.LENGTH_SHORT).show();
	                        // The post is a second request that uses the URLs returned by the
	                        // upload, so the image must be uploaded before the story can be
	                        // posted.
	                        requestPostPhoto(kakaoStoryUploads);
	                    }
                	}
                	finally {
                		deleteTempFiles();
                	}
                }

                protected void onHttpSessionClosedFailure(APIErrorResult errorResult) {
                	try {
                		super.onHttpSessionClosedFailure(errorResult);
                	}
                	finally {
                		deleteTempFiles();
                	}
                }

                @Override
                protected void onNotKakaoStoryUser() {
                	try {
                		super.onNotKakaoStoryUser();
                	}
                	finally {
                		deleteTempFiles();
                	}
                }

                @Override
                protected void onFailure(APIErrorResult errorResult) {
                	try {
                		super.onFailure(errorResult);
                	}
                	finally {
                		deleteTempFiles();
                	}
                }                
                
                private void deleteTempFiles() {
                	if (f != null) {
                		f.delete();
                	}
                }
            }, files);
            
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    private class MySessionStatusCallback implements SessionCallback {
        @Override
        public void onSessionOpened() {
        }

        @Override
        public void onSessionClosed(final KakaoException exception) {

        }
    }
    
    /**
     * Checks the current Kakao user before a KakaoStory share. On success it caches the profile,
     * starts the upload and then reports the share right after uploadImage returns, without
     * waiting for the upload's result.
     */
    private void requestMe() {
    	kakaostory_chk = false;
        UserManagement.requestMe(new MeResponseCallback() {
            @Override
            protected void onSuccess(final UserProfile userProfile) {
                Logger.getInstance().d("UserProfile : " + userProfile);
                userProfile.saveUserToCache();
                
                uploadImage();
                snsShare("gallery", mGalleryId+"", "kakaostory");
            }

            @Override
            protected void onNotSignedUp() {
            }

            // The flag makes only the first session-closed failure per requestMe store the KAKAO
            // user flag and open the Kakao login.
            @Override
            protected void onSessionClosedFailure(final APIErrorResult errorResult) {
            	// 비정상 종료시 callback이 2번 사용되는 경우대비
            	if (!kakaostory_chk) {
        			kakaostory_chk = true;
        			SharedPref.setUserInfo("KAKAO", "Y", getActivity());
                    redirectLoginActivity();
            	}
            }

            @Override
            protected void onFailure(final APIErrorResult errorResult) {
                String message = "failed to get user info. msg=" + errorResult;
                Logger.getInstance().d(message);

                // Any other failure also sends the user to Kakao login.
                redirectLoginActivity();
            }
        });
    }

    /**
     * Builds the KakaoTalk message: the image at 300 by 200, the share text and an app button. The
     * button carries the execute and market parameters for Android and the execute parameter for
     * iOS phones. After sending, it reports the share. A KakaoParameterException ends the method
     * with no report.
     */
    private void sendKakaoTalkLink(String imageStr) {
        try {
        	// Image Text Button
            kakaoTalkLinkMessageBuilder.addImage(imageStr, 300, 200);
            kakaoTalkLinkMessageBuilder.addText(photoContent);
            kakaoTalkLinkMessageBuilder.addAppButton(getString(R.string.app_name),
                    new AppActionBuilder().addActionInfo(AppActionInfoBuilder.createAndroidActionInfoBuilder()
                      .setExecuteParam(execParam).setMarketParam(marketParam).build())
                      .addActionInfo(AppActionInfoBuilder.createiOSActionInfoBuilder(AppActionBuilder.DEVICE_TYPE.PHONE)
                      .setExecuteParam(execParam).build()).build());
      
            kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), getActivity());
            snsShare("gallery", mGalleryId+"", "kakaotalk");
        } catch(KakaoParameterException e) {
        }
    }
    
	/**
	 * Reports a share to SHARE_URL with the content type, id, SNS name and an empty bCode, using
	 * the user's number, language code and token as headers. It runs on its own DataTask under
	 * loader id 9, so the detail task and likeChk are not involved.
	 */
	private void snsShare(String conType, String seq, String snsType) {
		// The user info is read again so the level-up comparison uses the latest stored grade and
		// level.
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		mProgress.show();
    	
        DataTask dataTask = new DataTask(getActivity());
        DataValues connData = new DataValues();
        connData.put("url", RookiesURL.SHARE_URL);
    	HashMap<String, String> params = new HashMap<String, String>();    	
    	params.put("conType", conType);
    	params.put("seq", seq);
    	params.put("snsType", snsType);
    	params.put("bCode", "");
    	// The same "parmas" key carries the form parameters in requestGalleryLike.
    	connData.put("parmas", params);
    	
        Prefs pref = Prefs.getInstance(getActivity());

        dataTask.setHeader(true);
        dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
        dataTask.setHeaderData("lngCode", Util.languageStr(pref.getLanguage()));
        dataTask.setHeaderData("token", mPdInfo.loginToken);
        dataTask.setConnectData(connData);
    	
        DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
            @Override
			public void onSuccess(int method, String result) throws JSONException {
				CLog.d("------------", "result "+method+" : "+result);

            	// A null result only closes the progress dialog. Loader 9 is destroyed only after
            	// a parsed reply.
            	if (result == null) {
            		mProgress.dismiss();
            	}
            	else {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("successYN").equals("Y")) {
						JSONObject pdGradeData = obj.getJSONObject("pdGradeData");
						int new_GradeLevel = Integer.parseInt(pdGradeData.getString("pdGradeLevel"));
						int new_Grade = Integer.parseInt(pdGradeData.getString("pdGrade"));
						String new_GradeName = pdGradeData.getString("pdGradeNameEN");
						
						// 레벨업 알림창 플로팅
						if (new_Grade > mPdInfo.pdGrade) {
							LevelUpDialog dialog = new LevelUpDialog(getActivity(), getActivity());
							dialog.show();
							dialog.setData("class", new_GradeName.toLowerCase(), "");
						}
						else if (new_GradeLevel > mPdInfo.pdGradeLevel) {
							LevelUpDialog dialog = new LevelUpDialog(getActivity(), getActivity());
							dialog.show();
							dialog.setData("level", String.valueOf(new_GradeLevel), String.valueOf(mPdInfo.pdGrade));
						}
					}

					mLm.destroyLoader(9);
	        		mProgress.dismiss();
            	}
			}
        });
        
        // restartLoader drops any earlier loader 9 and its callbacks before this task is started
        // with forceLoad.
        mLm.restartLoader(9, null, dataCallbacks);
        dataTask.forceLoad();
	}

    private void redirectLoginActivity() {

    	// redirect
    	List<AuthType> authTypes = getAuthTypes();
    	// getAuthTypes always returns at least one entry, so the first one, in the order Talk,
    	// Story, Account, is used to open the session.
    	Session.getCurrentSession().open(authTypes.get(0), getActivity());
    }

    /*
    * 로그인에 사용할 수 있는 AuthType 목록을 리턴하는 메소드이다.
    */
    private List<AuthType> getAuthTypes() {
        // Starts from the Kakao login types installed on the device. KakaoTalk is added only if
        // its login activity exists, KakaoStory likewise, and the account login always.
        final List<AuthType> availableAuthTypes = new ArrayList<AuthType>();
        final boolean talkAvailable = TalkProtocol.existCapriLoginActivityInTalk(getActivity(), Session.getCurrentSession().isProjectLogin());

        if (talkAvailable) {
            availableAuthTypes.add(AuthType.KAKAO_TALK);
        }

        final boolean storyAvailable = StoryProtocol.existCapriLoginActivityInStory(getActivity(), Session.getCurrentSession().isProjectLogin());
        if (storyAvailable) {
            availableAuthTypes.add(AuthType.KAKAO_STORY);
        }

        availableAuthTypes.add(AuthType.KAKAO_ACCOUNT);

        final AuthType[] selectedAuthTypes = Session.getCurrentSession().getAuthTypes();
        // Keeps only the types the session allows. For example, with KakaoTalk installed,
        // KakaoStory absent and a session allowing STORY and ACCOUNT, the list becomes
        // [KAKAO_ACCOUNT]. If nothing is left, the account login is added back.
        availableAuthTypes.retainAll(Arrays.asList(selectedAuthTypes));

        if (availableAuthTypes.size() == 0) {
            availableAuthTypes.add(AuthType.KAKAO_ACCOUNT);
        }

        return availableAuthTypes;
    }
	
	
	
	
	
	
	/*########################################################		
	####	Server Connect									####
	##########################################################*/
	
	private void setData() {
		requestGalleryImage();		
		updateUI();
	}
	
	private void updateUI() {
		if (mGalleryInfo.newYN.equals("Y"))	mImageNew.setVisibility(ImageView.VISIBLE);		
		else mImageNew.setVisibility(ImageView.GONE);

		String strTag = mGalleryInfo.tags;
		mTextDate.setText(mGalleryInfo.regdate);
		mTextLike.setText(String.valueOf(mGalleryInfo.favoriteCount));
		mTextTitle.setText(mGalleryInfo.title);
		mTextDest.setText(mGalleryInfo.desc);
		
	    // Tags become clickable spans. For example, "#dance and #vocal" yields spans 0 to 6 and 11
	    // to 17, each opening a search when tapped.
	    SpannableString commentsContent = new SpannableString(strTag);
	    ArrayList<int[]> hashtagSpans = getSpans(strTag, '#');
	    for (int i = 0; i < hashtagSpans.size(); i++) {
	        int[] span = hashtagSpans.get(i);
	        int hashTagStart = span[0];
	        int hashTagEnd = span[1];
	        commentsContent.setSpan(new Hashtag(getActivity()), hashTagStart, hashTagEnd, 0);
	    }
	    // LinkMovementMethod is what makes a TextView pass taps to its ClickableSpans.
	    mTextTag.setMovementMethod(LinkMovementMethod.getInstance());
	    mTextTag.setText(commentsContent);	
	}
	
	/**
	 * Tap target for one hashtag in the tag text. It draws with no link styling and opens
	 * SearchActivity for the tapped tag.
	 */
	public class Hashtag extends ClickableSpan{
		Context context;
		TextPaint textPaint;
		
		public Hashtag(Context ctx) {
			context = ctx;
		}
		
	    @Override
	    public void updateDrawState(TextPaint ds) {
	        textPaint = ds;
	        // The transparent colours clear the background and link tint, and the final setARGB
	        // sets the text colour to opaque white, overriding the setColor just before it.
	        ds.bgColor = Color.argb(0, 0, 0, 0);
	        ds.linkColor = Color.argb(0, 0, 0, 0);
	        ds.setColor(Color.argb(0, 0, 0, 0));
	        ds.setARGB(255, 255, 255, 255);
	    }

	    @Override
	    public void onClick(View widget) {
	        TextView tv = (TextView) widget;
	        Spanned s = (Spanned) tv.getText();
	        int start = s.getSpanStart(this);
	        int end = s.getSpanEnd(this);
	        // The span bounds come from the text itself, and start + 1 drops the prefix character,
	        // so a tap on "#dance" sends "dance" as the "hashTag" extra.
	        String theWord = s.subSequence(start + 1, end).toString();
	        Intent intent = new Intent(getActivity(), SearchActivity.class);
	        intent.putExtra("hashTag", theWord);
	        startActivity(intent);
	    }
	}

	public ArrayList<int[]> getSpans(String body, char prefix) {
	    ArrayList<int[]> spans = new ArrayList<int[]>();

	    // The char and string concatenate into a pattern such as "#\w+". Java's \w matches only
	    // ASCII letters, digits and underscore by default, so any other character ends a tag. The
	    // prefix is not escaped, so it must be a character with no special meaning in a regex.
	    Pattern pattern = Pattern.compile(prefix + "\\w+");
	    Matcher matcher = pattern.matcher(body);
	    
	    // Check all occurrences
	    while (matcher.find()) {
	        // Each match is stored as a start and an exclusive end, in the order found, so the end
	        // can be passed straight to setSpan.
	        int[] currentSpan = new int[2];
	        currentSpan[0] = matcher.start();
	        currentSpan[1] = matcher.end();
	        spans.add(currentSpan);
	    }
	    return spans;
	}
	
	private void showMessageDialog(String message) {
		final MessageTypeDialog dialog = new MessageTypeDialog(getActivity());
		dialog.show();
		dialog.setData(getString(R.string.bj_alert_title), "", message);
		dialog.setListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

    /**
     * Shown when the user taps like on an entry the server already marks as liked. The dialog's
     * button closes it.
     */
    private void show_pdLikeYN_Y_Dialog() {
        final String message = getString(R.string.bj_info_already_like);

        final MessageTypeDialog dialog = new MessageTypeDialog(getActivity());
        dialog.show();
        dialog.setData(getString(R.string.bj_alert), "", message);
        dialog.setListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
              dialog.cancel();
            }
        });
    }

	private void requestGalleryData() {
		CLog.i(TAG, "[RookiesGalleryDetailActivity] request Gallery data");
		
		// The share panel is collapsed and the error state reset, so a reload starts from a clean
		// page.
		hideShareList();
		mProgress.show();
		
		mIsLoading = true;
		
		mTaskError.Init();
		mDataTask.clearConnectData();
		
		DataValues connData = new DataValues();
		
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		// Language setting 0 maps to "kr" and 1 to "en". Any other value sends an empty lngCode
		// header.
		if (prefs.getLanguage() == 0) strLanguage = "kr";
		else if (prefs.getLanguage() == 1) strLanguage = "en";
		
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		// The entry id is appended directly to the detail URL.
		String url = ""+RookiesURL.ROOKIE_DETAIL_GALLERY_DETAIL_URL+mGalleryId+"";
		
		connData.put("url", url);

		mDataTask.setHeader(true);
		mDataTask.setHeaderData("lngCode", strLanguage);
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("token", pdInfo.loginToken);
		mDataTask.setConnectData(connData);
		// Reuses the task bound to loader 1, so the reply reaches mDataCompleteListener while
		// likeChk is 0.
		mDataTask.forceLoad();
	}
	
	private void requestGalleryImage() {
		// Type 1 comes from a "PH" type in the reply and shows stacked photos. Any other type
		// shows the video layout.
		if (mGalleryInfo.type == 1) {
			mLayoutPhoto.setVisibility(LinearLayout.VISIBLE);
			mLayoutVideo.setVisibility(RelativeLayout.GONE);

			CLog.i(TAG, "[RookiesGalleryDetailActivity] request Gallery Image");
			mLayoutPhoto.removeAllViews();
			mLayoutPhoto.invalidate();
			mLayoutPhoto.requestLayout();
			
			// The list of cached bitmaps is emptied, and then each URL gets a new ImageView that
			// AQuery loads with memory and file caching.
			mGalleryInfo.bitmapGalleryList.clear();
			for (int i = 0; i < mGalleryInfo.galleryList.size(); i++) {
				ImageView imageview = new ImageView(getActivity());
				AQuery aq = new AQuery(getActivity());
				aq.id(imageview).image(mGalleryInfo.galleryList.get(i),true, true, 0, 0, new BitmapAjaxCallback() {
					
					@Override
					public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						Bitmap result = bm;
						// A failed download leaves that ImageView empty but still in the layout;
						// before the layout is measured, the bitmap is shown unscaled.
						if (result == null || mLayoutPhoto.getWidth() <= 0) {
							iv.setImageBitmap(result);
							return;
						}
						// Scales the bitmap to the container width and keeps its aspect ratio; for
						// example, a 600x400 image in a 1080 px layout has scale 1.8 and is
						// resized to 1080x720.
						float scale = (float) mLayoutPhoto.getWidth() / result.getWidth();
						float height = (result.getHeight()) * scale;
						Bitmap resizeBitmap = Bitmap.createScaledBitmap(result, mLayoutPhoto.getWidth(), (int) height, true);
						iv.setImageBitmap(resizeBitmap);
					}
				});
				
				
				// addView must come before getLayoutParams: the LinearLayout gives the child
				// default LinearLayout params, which the cast needs. Every image after the first
				// gets a 5 dp top margin.
				mLayoutPhoto.addView(imageview);
				if (i != 0)	{
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageview.getLayoutParams();
					param.setMargins(0, Util.dipToPixel(getActivity(), 5), 0, 0);
					imageview.setLayoutParams(param);
				}
			}
			mLayoutPhoto.invalidate();
			mLayoutPhoto.requestLayout();
			// Closing the progress dialog and clearing the loading flag here does not wait for the
			// image downloads, which finish later in their callbacks.
			mProgress.dismiss();
			
			mIsLoading = false;
		}
		else {
			mLayoutPhoto.setVisibility(LinearLayout.GONE);
			mLayoutVideo.setVisibility(RelativeLayout.VISIBLE);
			
			// Only the last item is kept, so a video entry with several files plays the final one.
			for (int i = 0; i < mGalleryInfo.galleryList.size(); i++) {
				youtube_url = mGalleryInfo.galleryList.get(i);
			}

            // The player swap runs as message 2 through the handler rather than inline.
            handler.sendEmptyMessage(2);
            mProgress.dismiss();
			
			mIsLoading = false;
		}
	}

	/**
	 * Sends a like for the entry's server "seq" value through the shared task. The caller sets
	 * likeChk to 1 first, so the reply is parsed by parseGalleryLike.
	 */
	private void requestGalleryLike() {
		CLog.i(TAG, "[RookiesGalleryDetailActivity] request Gallery Like");
		
		mProgress.show();
		
		mIsLoading = true;
		
		mDataTask.clearConnectData();
		
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = "";
		if (prefs.getLanguage() == 0) strLanguage = "kr";
		else if (prefs.getLanguage() == 1) strLanguage = "en";
		
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_DETAIL_GALLERY_LIKE_URL);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("seq", String.valueOf(mGalleryInfo.contentsId));
		connData.put("parmas", params);

		mDataTask.setHeader(true);
		mDataTask.setHeaderData("lngCode", strLanguage);
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("token", pdInfo.loginToken);
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}
	
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int method, String result) throws JSONException {
			// On the detail path, setData runs only when the parse left code 100, and the progress
			// dialog is closed later by requestGalleryImage. The like path closes the progress
			// dialog itself and resets likeChk.
			if (likeChk == 0) {
				CLog.i(TAG, "[RookiesGalleryDetailActivity] Success Server Data");
				parseGalleryInfo(result);
				if (mTaskError.code == 100) setData();
				else onError();
			}
			else {
				parseGalleryLike(result);
				if (mTaskError.code == 100) ;
				else onError();
				mIsLoading = false;
				mProgress.dismiss();
				likeChk = 0;
			}
		}

		// Clears the loading flag and closes the progress dialog. A code still at 100 is changed
		// to 999 with the network error message.
		public void onError() {
			CLog.i(TAG, "[RookiesGalleryDetailActivity] Error Server Data");
			
			mIsLoading = false;
			mProgress.dismiss();
			
			if (mTaskError.code == 100) {
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.common_err_network_message);
			}
		}
	};
	
	private void parseGalleryInfo(String result) {
		CLog.i(TAG, "[RookiesGalleryDetailActivity] parse Gallery Info : " + result);
		
		JSONObject object = null;
		JSONObject objData = null;
		
		try {
			object = new JSONObject(result);
			// errCode 100 means success. For any other code only errMsg is kept, and mGalleryInfo
			// keeps its previous value.
			mTaskError.code = object.getInt("errCode");
			if(mTaskError.code == 100) {
				objData = object.getJSONObject("data");
				
				// A new RookieGalleryInfo is built for every successful reply, so data from an
				// earlier load is not reused.
				mGalleryInfo = new RookiesData.RookieGalleryInfo();
				mGalleryInfo.rookieId = objData.getInt("rookieNum");
				mGalleryInfo.contentsId = objData.getInt("seq");
				
				// The type check ignores case, so "PH" and "ph" both give 1, and any other value
				// is treated as video.
				if (objData.getString("type").equalsIgnoreCase("PH"))	mGalleryInfo.type = 1;
				else mGalleryInfo.type = 2;
				
				mGalleryInfo.title = objData.getString("title");
				mGalleryInfo.desc = objData.getString("contents");
				mGalleryInfo.thumnail = objData.getString("thumbnail");
				mGalleryInfo.regdate = objData.getString("regdate");
				mGalleryInfo.tags = objData.getString("tags");
				mGalleryInfo.favoriteCount = objData.getInt("likeCnt");
				mGalleryInfo.newYN = objData.getString("newYN");
				mGalleryInfo.likeYN = objData.getString("pdLikeYN");
				
				// A fresh load re-enables the like button, which a successful like disables.
				layoutLike.setBackgroundResource(R.drawable.btn_gallery_like);
				layoutLike.setClickable(true);
				
				JSONArray listImage = objData.getJSONArray("files");
				for (int k = 0; k < listImage.length(); k++) {
					JSONObject imageData = listImage.getJSONObject(k);
					// Each element of "files" gives one URL, in array order, for the photo column
					// or the video player.
					mGalleryInfo.galleryList.add(imageData.getString("fileNames"));
				}
				// The analytics event is sent only when the stored user value looked up here is
				// non-empty. Its name ends with the rookie's English name and the content id.
				if(!SharedPref.getUserInfo("\t", getActivity()).equals("")){
					Util.googleAnalytics("Rookies_Detail_Gallery_Detail_"+SharedPref.getUserInfo("ROOKIE_NAME_EN", getActivity())+"_"+mGalleryInfo.contentsId, getActivity());
				}
			}
			else {
				mTaskError.message = object.getString("errMsg");
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.common_err_parse_message);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.common_err_parse_message);
		}
	}

	/**
	 * Applies a like reply: it shows the new count, disables and greys the like button and shows
	 * the liked message, all before errCode is checked. With successYN "Y", the reply's grade data
	 * goes through the same level-up check as snsShare, with class before level.
	 */
	private void parseGalleryLike(String result) {
		CLog.i(TAG, "[RookiesGalleryDetailActivity] parse Gallery Like : " + result);

		JSONObject object = null;
		try {
			object = new JSONObject(result);
			mTaskError.code = object.getInt("errCode");
			mTextLike.setText(Integer.toString(object.getInt("likeCnt")));			

			layoutLike.setBackgroundResource(R.drawable.btn_gallery_like_unable);
			layoutLike.setClickable(false);
			mProgress.dismiss();
			showMessageDialog(getString(R.string.bj_like));

			// A non-100 code only stores errMsg here. The listener then calls onError.
			if (mTaskError.code != 100) {
				mTaskError.message = object.getString("errMsg");
			}
			if (object.getString("successYN").equals("Y")) {
				JSONObject pdGradeData = object.getJSONObject("pdGradeData");
				int new_GradeLevel = Integer.parseInt(pdGradeData.getString("pdGradeLevel"));
				int new_Grade = Integer.parseInt(pdGradeData.getString("pdGrade"));
				String new_GradeName = pdGradeData.getString("pdGradeNameEN");
				
				if (new_Grade > mPdInfo.pdGrade) {
					LevelUpDialog dialog = new LevelUpDialog(getActivity(), getActivity());
					dialog.show();
					dialog.setData("class", new_GradeName.toLowerCase(), "");
				}
				else if (new_GradeLevel > mPdInfo.pdGradeLevel) {
					LevelUpDialog dialog = new LevelUpDialog(getActivity(), getActivity());
					dialog.show();
					dialog.setData("level", String.valueOf(new_GradeLevel), String.valueOf(mPdInfo.pdGrade));
				}
			}
		}
		catch (JSONException ex) {
			ex.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.common_err_parse_message);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.common_err_parse_message);
		}
	}
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Facebook callback manager, which delivers login and share
        // results to the callbacks registered in onCreateView.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
