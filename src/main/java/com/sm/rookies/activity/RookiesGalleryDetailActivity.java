/*
 * Shows one gallery entry as photos or a YouTube video with its date, like count, title,
 * description and tappable hashtags, and lets the user like it or share it to KakaoTalk,
 * KakaoStory or Facebook. onCreate registers loaders 1 to 3 and requests the detail;
 * parseGalleryInfo fills mGalleryInfo, and setData picks the photo or video path and fills the
 * views. mTaskError is shared by the detail and like parsers, and mIsLoading marks an unfinished
 * request for onResume. Shares are recorded through snsShare, whose reply may open a level-up
 * dialog, and SDK logins return through onActivityResult.
 */
package com.sm.rookies.activity;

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
import android.support.v4.app.LoaderManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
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
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.LevelUpDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.httpmodule.DownloadImageTask;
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

public class RookiesGalleryDetailActivity extends BaseActivity {

	private final String TAG = RookiesGalleryDetailActivity.class.getSimpleName();

	/**
	 * Read from the "gallery_id" extra, 0 when absent; it is appended to the detail URL and sent
	 * as the seq of every share record.
	 */
	private int mGalleryId = 0;
	/**
	 * Set true in onCreate and onNewIntent; onResume retries an unfinished load only while this is
	 * false.
	 */
	private boolean mIsFirst = true;
	/**
	 * True from the start of a detail or like request until its completion or error path clears
	 * it; onResume uses it to decide whether to reload.
	 */
	private boolean mIsLoading = false;

	/**
	 * Code and message of the last parsed response: 100 means success, and 999 is set when the
	 * JSON could not be read. The detail and like parsers both write it, so a like reply replaces
	 * the detail result.
	 */
	private DataTask.TaskError mTaskError = null;
	private CustomProgressDialog mProgress = null;

	private LoaderManager mLm = null;

	private DataTask mDataTask = null;
	private DataCallbacks mDataCallbacks = null;

	private DownloadImageTask mImageTask = null;
	private DownloadImageCallbacks mImageCallbacks = null;

	private DataTask mLikeTask = null;
	private DataCallbacks mLikeCallbacks = null;

	/**
	 * Null until a detail response with errCode 100 is parsed; requestGalleryLike returns early
	 * while it is null.
	 */
	private RookiesData.RookieGalleryInfo mGalleryInfo = null;
	/**
	 * Filled in snsShare from the application's PD info; its pdGrade and pdGradeLevel are the
	 * baseline for the level-up check.
	 */
	private RookiesData.newMyPDInfo mPdInfo = null;

	ImageView mImageNew = null;
	LinearLayout mLayoutPhoto = null;
	RelativeLayout mLayoutVideo = null;
	BasicTextView mTextDate = null;
	BasicTextView mTextLike = null;
	BasicTextView mTextTitle = null;
	BasicTextView mTextDest = null;
	BasicTextView mTextTag = null;
	private RelativeLayout video_layout;

	UButton mBtnShareOff = null;
	LinearLayout mLayoutShareOn = null;
	ImageButton mBtnLine = null;
	ImageButton mBtnKakao = null;
	ImageButton mBtnFacebook = null;

	private static final String PENDING_ACTION_BUNDLE_KEY = "PendingAction";

	private enum PendingAction {
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}

	private PendingAction pendingAction = PendingAction.NONE;
	ShareDialog shareDialog;

	/**
	 * Share text, set from a string resource when a share option is picked and used by the
	 * KakaoTalk message and the KakaoStory post.
	 */
	private String photoContent = "";
	private String execParam = "";
	private String marketParam = "com.sm.rookies";
	/**
	 * Image used for sharing; parseGalleryInfo sets it to the entry's thumbnail, and the Facebook
	 * branch replaces it with the result of Util.apiImageSave.
	 */
	private String mGalleryURL = "";

	private Session session;
	public CallbackManager callbackManager;
	private final SessionCallback mySessionCallback = new MySessionStatusCallback();
	/**
	 * Guards the session-closed redirect in requestMe so it runs at most once per activity
	 * instance, since the flag is never reset.
	 */
	private boolean kakaostory_chk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.rookies_gallery_detail);

		// 부모 액티비티로부터 데이터 얻는다
		mGalleryId = getIntent().getIntExtra("gallery_id", 0);

		// facebook shere 추가
		FacebookSdk.sdkInitialize(this);
		// Must exist before the login and share callbacks are registered on it; onActivityResult
		// feeds SDK results back into it, which is how those callbacks fire.
		callbackManager = CallbackManager.Factory.create();

		// Login is started only from the share chooser's Facebook branch; a successful login, not
		// a button, is what opens the share dialog.
		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						if (loginResult.getAccessToken() != null) {
							String share_title = getString(R.string.facebook_share_title);
							String share_msg = getString(R.string.facebook_share_flower_msg);
							// When the share dialog cannot show link content, nothing happens and
							// no share is recorded.
							if (ShareDialog.canShow(ShareLinkContent.class)) {
								ShareLinkContent linkContent = new ShareLinkContent.Builder()
										.setContentTitle(share_title)
										.setImageUrl(Uri.parse(mGalleryURL))
										.setContentDescription(share_msg)
										.setContentUrl(Uri.parse("https://fb.me/YOUR_APP_LINK_ID?" + execParam))
										.build();
								// A new ShareDialog is made per login; its callback is registered
								// after show, and the share result reaches it through
								// callbackManager in onActivityResult.
								shareDialog = new ShareDialog(RookiesGalleryDetailActivity.this);
								shareDialog.show(linkContent);

								shareDialog.registerCallback(
										callbackManager,
										new FacebookCallback<Sharer.Result>() {
											@Override
											public void onSuccess(Sharer.Result result) {
												// 공유 성공시 서버 전송
												snsShare("gallery", String.valueOf(mGalleryId), "facebook");
											}

											@Override
											public void onCancel() {
											}

											@Override
											public void onError(FacebookException error) {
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
				});   // end facebook

		// The tracker's change handler is empty; onDestroy stops it.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
					AccessToken currentAccessToken) {
			}
		};

		// Loader ids 1, 2 and 3 belong to the detail, image and like tasks; onDestroy destroys
		// exactly these, while snsShare uses id 9 separately.
		mLm = getSupportLoaderManager();

		// Http연결을 위한걸 DataLoader에서 처리한다
		// 데이터 가져오기
		mDataTask = new DataTask(this);
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// The detail request itself is sent by requestGalleryData at the end of onCreate, which
		// configures this task and calls forceLoad.
		mLm.restartLoader(1, null, mDataCallbacks);
		// 이미지
		mImageTask = new DownloadImageTask(this);
		mImageCallbacks = new DownloadImageCallbacks(mImageTask, mImageCompleteListener);
		mLm.restartLoader(2, null, mImageCallbacks);
		// Like
		mLikeTask = new DataTask(this);
		mLikeCallbacks = new DataCallbacks(mLikeTask, mLikeCompleteListener);
		mLm.restartLoader(3, null, mLikeCallbacks);

		// Both must exist before requestGalleryData runs at the end of onCreate, since it shows
		// the progress and writes the error.
		mTaskError = new DataTask.TaskError();
		mProgress = new CustomProgressDialog(this);

		// Header Title Text
		BasicTextView title = (BasicTextView) this.findViewById(R.id.text_header_title);
		String str = getResources().getString(R.string.gallery_title_detail);
		title.setText(str);

		// Header Back Button
		UButton ubtn_back = (UButton) this.findViewById(R.id.btn_header_back);
		ubtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBackButton();
			}
		});
		UButton ubtn_clear = (UButton) this.findViewById(R.id.btn_header_clear);
		ubtn_clear.setVisibility(View.INVISIBLE);

		// 컨트롤 연결
		mImageNew = (ImageView) findViewById(R.id.image_new);
		mImageNew.setVisibility(View.GONE);
		mLayoutPhoto = (LinearLayout) findViewById(R.id.layout_photo);  // 사진
		mLayoutVideo = (RelativeLayout) findViewById(R.id.layout_video);// 비디오
		mTextDate = (BasicTextView) findViewById(R.id.text_date);
		mTextLike = (BasicTextView) findViewById(R.id.text_like);
		mTextTitle = (BasicTextView) findViewById(R.id.text_title);
		mTextDest = (BasicTextView) findViewById(R.id.text_dest);
		mTextTag = (BasicTextView) findViewById(R.id.text_tag);
		video_layout = (RelativeLayout) findViewById(R.id.layout_video);

		// 좋아요 버튼
		LinearLayout layoutLike = (LinearLayout) findViewById(R.id.layout_like);
		// Tapping the like area does nothing until mGalleryInfo has loaded; see
		// requestGalleryLike.
		layoutLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestGalleryLike();
			}
		});
		// 공유 버튼
		mBtnShareOff = (UButton) findViewById(R.id.btn_share);
		mBtnShareOff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The KakaoTalk link builder and the Kakao session are prepared on every tap,
					// before the chooser opens, so the KakaoTalk and KakaoStory branches find them
					// ready; a parameter error is only printed.
					kakaoLink = KakaoLink.getKakaoLink(RookiesGalleryDetailActivity.this);
					kakaoTalkLinkMessageBuilder =
					kakaoLink.createKakaoTalkLinkMessageBuilder();

					Session.initialize(RookiesGalleryDetailActivity.this);
					session = Session.getCurrentSession();
					session.addCallback(mySessionCallback);
				} catch (KakaoParameterException e) {
					e.printStackTrace();
				}

				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						photoContent = getString(R.string.gallery_shere_text);

						// execParam becomes the app-launch query, e.g. gallery id 42 gives
						// "gallery=42"; it is used by the Kakao link, the KakaoStory post and the
						// Facebook link URL.
						execParam = "gallery=" + mGalleryId;

						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:   // Kakao
								sendKakaoTalkLink(mGalleryURL);
								dialog.dismiss();
								break;

							case DialogInterface.BUTTON_NEGATIVE:   // Kakao Story
								requestMe();
								dialog.dismiss();
								break;

							case DialogInterface.BUTTON_NEUTRAL:    // facebook
								// mGalleryURL is rewritten here, before login, because the login
								// success callback reads it as the share image.
								mGalleryURL = Util.apiImageSave(mGalleryURL);
								LoginManager.getInstance().logInWithReadPermissions(
										RookiesGalleryDetailActivity.this, Arrays.asList("public_profile", "user_friends"));
								dialog.dismiss();
								break;

							default:
								break;
						}
					}
				};
				AlertDialog.Builder builder = new AlertDialog.Builder(RookiesGalleryDetailActivity.this);
				builder.setMessage(getString(R.string.gallery_shere_select))
						.setPositiveButton(getString(R.string.gallery_shere_cancel), dialogClickListener)
						.show();
			}
		});
		// 공유 목록
		mLayoutShareOn = (LinearLayout) findViewById(R.id.layout_list_share);
		mBtnLine = (ImageButton) findViewById(R.id.btn_line);
		mBtnLine.setOnClickListener(mShareLineClickListener);
		mBtnKakao = (ImageButton) findViewById(R.id.btn_kakao);
		mBtnKakao.setOnClickListener(mShareKakaoClickListener);
		mBtnFacebook = (ImageButton) findViewById(R.id.btn_facebook);
		mBtnFacebook.setOnClickListener(mShareFacebookClickListener);

		// Reset before the first load so that onResume, which follows onCreate, skips its retry.
		mIsFirst = true;
		mIsLoading = false;

		requestGalleryData();
	}

	// 공유 LINE
	private View.OnClickListener mShareLineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};

	// 공유 Kakao
	private KakaoLink kakaoLink;
	private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;
	private View.OnClickListener mShareKakaoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};

	/**
	 * Builds a KakaoTalk message with the image at 300x200, photoContent as text, and an app
	 * button whose Android action carries execParam and the market package and whose iOS phone
	 * action carries execParam.
	 */
	private void sendKakaoTalkLink(String imageStr) {
		try {
			kakaoTalkLinkMessageBuilder.addImage(imageStr, 300, 200);
			kakaoTalkLinkMessageBuilder.addText(photoContent);
			kakaoTalkLinkMessageBuilder.addAppButton(getString(R.string.gallery_shere_move_app),
					new AppActionBuilder().addActionInfo(AppActionInfoBuilder
							.createAndroidActionInfoBuilder().setExecuteParam(execParam)
							.setMarketParam(marketParam).build()).addActionInfo(
									AppActionInfoBuilder
											.createiOSActionInfoBuilder(AppActionBuilder.DEVICE_TYPE.PHONE)
											.setExecuteParam(execParam).build()).build());
			// The share is recorded only after sendMessage returns; a KakaoParameterException from
			// any builder step skips both the send and the record.
			kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), this);
			snsShare("gallery", String.valueOf(mGalleryId), "kakaotalk");
		} catch (KakaoParameterException e) {
		}
	}

	// 공유 Facebook
	private View.OnClickListener mShareFacebookClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};

	// SNS 공유 기록 서버 전송
	private void snsShare(String conType, String seq, String snsType){
		// mPdInfo is reread on every share so the level-up comparison uses the grade held before
		// this share.
		this.mPdInfo = ((ApplicationMain)getApplication()).GetPDInfo();

		mProgress.show();
		DataTask dataTask = new DataTask(this);

		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.SHARE_URL);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("conType", conType);
		params.put("seq", seq);
		params.put("snsType", snsType);
		params.put("bCode", "");

		connData.put("parmas", params);

		Prefs prefs = Prefs.getInstance(this);
		// Sends the same three headers as the detail request: PD number, language code from
		// Util.languageStr, and login token.
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		dataTask.setHeaderData("token", mPdInfo.loginToken);
		dataTask.setConnectData(connData);

		DataCallbacks dataCallbacks = new DataCallbacks(dataTask,
			new DataCallbacks.OnCompleteListener() {
			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result " + idx + " : " + result);

				// A null result only closes the progress; no grade check is made.
				if (null == result) {
					mProgress.dismiss();
				} else {
					JSONObject obj = new JSONObject(result);

					String success = obj.getString("successYN");
					// Only successYN "Y" triggers the grade check; any other value just destroys
					// the loader and closes the progress.
					if(success.equals("Y")){
						JSONObject pdGradeData = obj.getJSONObject("pdGradeData");
						int new_GradeLevel = Integer.parseInt(pdGradeData.getString("pdGradeLevel"));
						int new_Grade = Integer.parseInt(pdGradeData.getString("pdGrade"));
						String new_GradeName = pdGradeData.getString("pdGradeNameEN");

						// A higher grade wins over a level change. Stored grade 2 level 3 with
						// reply grade 3 level 1 shows the class dialog with the lower-case English
						// grade name; reply grade 2 level 4 shows the level dialog with "4" and
						// "2".
						if( new_Grade > mPdInfo.pdGrade ){
							// 새로운 레벨업
							LevelUpDialog dialog = new LevelUpDialog(RookiesGalleryDetailActivity.this, RookiesGalleryDetailActivity.this);
							dialog.show();
							dialog.setData("class", new_GradeName.toLowerCase(), "");
						} else if( new_GradeLevel > mPdInfo.pdGradeLevel){
							// 기존 level 변경
							LevelUpDialog dialog = new LevelUpDialog(RookiesGalleryDetailActivity.this, RookiesGalleryDetailActivity.this);
							dialog.show();
							dialog.setData("level", String.valueOf(new_GradeLevel), String.valueOf(mPdInfo.pdGrade));
						}
					}
					// Loader 9 is destroyed after each handled reply; the next share registers it
					// again with restartLoader.
					mLm.destroyLoader(9);
					mProgress.dismiss();
				}
			}
		});

		// 데이터 로더에 테스크 등록
		mLm.restartLoader(9, null, dataCallbacks);
		// restartLoader binds this one-off task under id 9, and forceLoad sends the request.
		dataTask.forceLoad();
	}

	// kakaostory shere 
	private void requestMe() {
		// Checks that the user is signed in to Kakao before posting to KakaoStory. A closed
		// session triggers one login redirect, onFailure redirects every time, and onNotSignedUp
		// does nothing.
		UserManagement.requestMe(new MeResponseCallback() {
			@Override
			protected void onSuccess(final UserProfile userProfile) {
				Logger.getInstance().d("UserProfile : " + userProfile);
				userProfile.saveUserToCache();

				// uploadImage only starts the upload, so the share is recorded next without
				// waiting for the upload result.
				uploadImage();
				
				// 서버에 공유 기록 전송
				snsShare("gallery", String.valueOf(mGalleryId), "kakaostory");

			}

			@Override
			protected void onNotSignedUp() {
			}

			@Override
			protected void onSessionClosedFailure(final APIErrorResult errorResult) {
				if (!kakaostory_chk) {
					kakaostory_chk = true;
					// The "KAKAO" flag tells onActivityResult to route the coming login result to
					// the Kakao session.
					SharedPref.setUserInfo("KAKAO", "Y", RookiesGalleryDetailActivity.this);
					redirectLoginActivity();
				}
			}

			@Override
			protected void onFailure(final APIErrorResult errorResult) {
				final String message = "failed to get user info. msg=" + errorResult;
				Logger.getInstance().d(message);
				redirectLoginActivity();
			}

		});
	}

	/**
	 * Opens the Kakao login with the first auth type from getAuthTypes, whose list is never empty.
	 */
	private void redirectLoginActivity() { // redirect requested activity
		final List<AuthType> authTypes = getAuthTypes();
		Session.getCurrentSession().open(authTypes.get(0), this);
	}

	/**
	 * Builds candidates in priority order KakaoTalk, KakaoStory, Kakao account, adding Talk and
	 * Story only when their login activity exists. It keeps those the session allows and falls
	 * back to Kakao account. E.g. with Talk installed and the session allowing [KAKAO_TALK,
	 * KAKAO_ACCOUNT], the result is [KAKAO_TALK, KAKAO_ACCOUNT]. If the session allows only
	 * KAKAO_STORY and Story is not installed, nothing is left, so [KAKAO_ACCOUNT] is returned.
	 */
	private List<AuthType> getAuthTypes() {
		final List<AuthType> availableAuthTypes = new ArrayList<AuthType>();
		if (TalkProtocol.existCapriLoginActivityInTalk(this,
				Session.getCurrentSession().isProjectLogin())) {
			availableAuthTypes.add(AuthType.KAKAO_TALK);
		}
		if (StoryProtocol.existCapriLoginActivityInStory(this,
				Session.getCurrentSession().isProjectLogin())) {
			availableAuthTypes.add(AuthType.KAKAO_STORY);
		}
		availableAuthTypes.add(AuthType.KAKAO_ACCOUNT);

		final AuthType[] selectedAuthTypes = Session.getCurrentSession().getAuthTypes();
		availableAuthTypes.retainAll(Arrays.asList(selectedAuthTypes));

		if (availableAuthTypes.size() == 0) {
			availableAuthTypes.add(AuthType.KAKAO_ACCOUNT);
		}
		return availableAuthTypes;
	}

	/**
	 * Loads the share image synchronously through ImageLoader, writes it as a quality-100 JPEG to
	 * image.jpg in the cache directory, and uploads that file to KakaoStory; the returned image
	 * URLs are then posted by requestPostPhoto. Any exception before the upload call, such as a
	 * failed load, ends in a toast with its message.
	 */
	private void uploadImage() {
		try {
			List<File> files = new ArrayList<File>();
			Bitmap result = ImageLoader.getInstance().loadImageSync(mGalleryURL);
			final File f = new File(getCacheDir(), "image.jpg");
			// createNewFile leaves an existing image.jpg in place; the FileOutputStream below then
			// overwrites its contents.
			f.createNewFile();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			result.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] bitmapdata = bos.toByteArray();
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(bitmapdata);
			fos.flush();
			fos.close();
			files.add(f);

			// Each of the handler's four callbacks deletes the temp file in a finally block, so it
			// is removed whatever the upload outcome.
			KakaoStoryService.requestMultiUpload(
					new MyKakaoStoryHttpResponseHandler<String[]>() {
						@Override
						protected void onHttpSuccess(final String[] imageURLs) {
							try {
								// A null or empty URL array counts as failure and posts nothing.
								if (imageURLs != null && imageURLs.length != 0) {
									Toast.makeText(RookiesGalleryDetailActivity.this,
											getString(R.string.gallery_shere_kakao_success), Toast.LENGTH_SHORT).show();
									requestPostPhoto(imageURLs);
								} else {
									Toast.makeText(RookiesGalleryDetailActivity.this,
											"failed to upload image.\nkakaoStoryUpload=null", Toast.LENGTH_SHORT).show();
								}
							} finally {
								deleteTempFiles();
							}
						}

						@Override
						protected void onHttpSessionClosedFailure(final APIErrorResult errorResult) {
							try {
								super.onHttpSessionClosedFailure(errorResult);
							} finally {
								deleteTempFiles();
							}
						}

						@Override
						protected void onNotKakaoStoryUser() {
							try {
								super.onNotKakaoStoryUser();
							} finally {
								deleteTempFiles();
							}
						}

						@Override
						protected void onFailure(final APIErrorResult errorResult) {
							try {
								super.onFailure(errorResult);
							} finally {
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
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Wraps the uploaded image URLs in a photo post with photoContent as its text.
	 */
	private void requestPostPhoto(final String[] imageURLs) {
		final PhotoKakaoStoryPostParamBuilder postParamBuilder = new PhotoKakaoStoryPostParamBuilder(
				imageURLs);
		postParamBuilder.setContent(photoContent);
		requestPost(KakaoStoryService.StoryType.PHOTO, postParamBuilder);
	}

	/**
	 * Adds the same execParam and marketParam for both platforms, builds the post bundle and sends
	 * it; a build error is shown as a toast and nothing is sent.
	 */
	private void requestPost(final KakaoStoryService.StoryType storyType,
			final BasicKakaoStoryPostParamBuilder postParamBuilder) {
		postParamBuilder.setAndroidExecuteParam(execParam).setIOSExecuteParam(execParam)
				.setAndroidMarketParam(marketParam).setIOSMarketParam(marketParam);

		try {
			final Bundle parameters = postParamBuilder.build();

			KakaoStoryService.requestPost(storyType,
					new MyKakaoStoryHttpResponseHandler<MyStoryInfo>() {
						@Override
						protected void onHttpSuccess(final MyStoryInfo myStoryInfo) {
							// A post counts as successful only when the returned story has an id.
							if (myStoryInfo.getId() != null) {
								Toast.makeText(RookiesGalleryDetailActivity.this,
										getString(R.string.gallery_shere_kakao_success), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										RookiesGalleryDetailActivity.this,
										"failed to post " + storyType
												+ " on KakaoStory.\nmyStoryId=null",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, parameters);
		} catch (KakaoParameterException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	// kakaostory 오류
	private abstract class MyKakaoStoryHttpResponseHandler<T> extends
			KakaoStoryHttpResponseHandler<T> {

		/**
		 * Base handler for the upload and post calls. A closed session is ignored, while a
		 * non-KakaoStory user and other failures are shown as toasts. The upload handler calls
		 * these through super before deleting its file.
		 */
		@Override
		protected void onHttpSessionClosedFailure(final APIErrorResult errorResult) {
		}

		@Override
		protected void onNotKakaoStoryUser() {
			Toast.makeText(RookiesGalleryDetailActivity.this, "not KakaoStory user",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onFailure(final APIErrorResult errorResult) {
			final String message = "MyKakaoStoryHttpResponseHandler : failure : " + errorResult;
			Logger.getInstance().d(message);
			Toast.makeText(RookiesGalleryDetailActivity.this, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Registered on the Kakao session from the share button; both callbacks are empty, so session
	 * changes trigger nothing here.
	 */
	private class MySessionStatusCallback implements SessionCallback {

		@Override
		public void onSessionOpened() {
		}

		@Override
		public void onSessionClosed(final KakaoException exception) {
		}
	}   // end kakaostory

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// pendingAction is saved under PENDING_ACTION_BUNDLE_KEY by its enum name.
		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	/**
	 * Reuses this activity for another entry: the new gallery_id replaces the old one and the
	 * detail is fetched again, which rebuilds the views.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		mIsFirst = true;

		// 부모 액티비티로부터 데이터 얻는다
		mGalleryId = intent.getIntExtra("gallery_id", 0);

		requestGalleryData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		// kakao 처리
		String kakao_chk = SharedPref.getUserInfo("KAKAO", this);
		// The flag is set only in the session-closed path, before its redirect. It is cleared
		// first so a later result is not routed to Kakao again, and a result the session consumes
		// ends here.
		if(kakao_chk.equals("Y")){
			SharedPref.setUserInfo("KAKAO", null, this);
			if (Session.getCurrentSession().handleActivityResult(requestCode, resultCode, result)) {
				return;
			}
		}
		// facebook 처리
		if (requestCode == 195278) {
			// These three request codes are passed to callbackManager, which delivers Facebook
			// login and share results; other codes are ignored.
			callbackManager.onActivityResult(requestCode, resultCode, result);
		} else if (requestCode == 64206) {
			callbackManager.onActivityResult(requestCode, resultCode, result);
		} else if (requestCode == 64207) {
			callbackManager.onActivityResult(requestCode, resultCode, result);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
		// Retries the detail request on return to a screen whose load had not finished, unless
		// mIsFirst is still true.
		if (mIsFirst == false) {
			if (mIsLoading) {
				requestGalleryData();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	public void onDestroy() {
		// Loaders 1 to 3 are torn down here; loader 9 from snsShare is destroyed in its own
		// callback.
		mLm.destroyLoader(1);
		mLm.destroyLoader(2);
		mLm.destroyLoader(3);

		super.onDestroy();
		accessTokenTracker.stopTracking();
	}

	/*
	 * Click Event
	 */
	private void clickBackButton() {
		finish();
		// Must follow finish to replace the default exit animation.
		overridePendingTransition(0, R.anim.grow_from_middle_to_bottom);
	}

	/**
	 * Restores the collapsed share state: the share button is visible and the share list is
	 * hidden.
	 */
	private void hideShareList() {
		mBtnShareOff.setVisibility(View.VISIBLE);
		mLayoutShareOn.setVisibility(View.GONE);
	}

	/*
	 * Set Data
	 */

	// Gallery Detail data
	private void setData() {
		// typeStr "VI" takes the video path; every other type is treated as photos.
		if (mGalleryInfo.typeStr.equals("VI")) {
			requestGalleryVideo();
		} else {
			requestGalleryImage();
		}

		// UI Update
		updateUI();
	}

	private void updateUI() {
		// New
		boolean bNew = RookiesContents.isNewGallery(mGalleryInfo.regdate);
		if (bNew) {
			mImageNew.setVisibility(View.VISIBLE);
		} else {
			mImageNew.setVisibility(View.GONE);
		}

		String strTag = mGalleryInfo.tags;

		mTextDate.setText(mGalleryInfo.regdate);
		mTextLike.setText(String.valueOf(mGalleryInfo.favoriteCount));
		mTextTitle.setText(mGalleryInfo.title);
		mTextDest.setText(mGalleryInfo.desc);

		// Each #word in the tags becomes a clickable Hashtag span; LinkMovementMethod is what lets
		// the TextView deliver taps to these spans.
		final SpannableString commentsContent = new SpannableString(strTag);
		ArrayList<int[]> hashtagSpans = getSpans(strTag, '#');
		for (int i = 0; i < hashtagSpans.size(); i++) {
			int[] span = hashtagSpans.get(i);
			int hashTagStart = span[0];
			int hashTagEnd = span[1];
			commentsContent.setSpan(new Hashtag(this), hashTagStart, hashTagEnd, 0);
		}
		mTextTag.setMovementMethod(LinkMovementMethod.getInstance());
		mTextTag.setText(commentsContent);
	}

	// Hashtag Class
	public class Hashtag extends ClickableSpan {

		/**
		 * Holds the last paint passed to updateDrawState; context is kept from the constructor.
		 */
		TextPaint textPaint;
		Context context;

		public Hashtag(Context ctx) {
			context = ctx;
		}

		// 색상 지정
		@Override
		public void updateDrawState(TextPaint ds) {
			// super is not called, so ClickableSpan's default link styling is skipped; the
			// transparent colors are set first, and setARGB then makes the text opaque white.
			textPaint = ds;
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
			// The span covers the whole '#tag', so start + 1 drops the '#': a span over "#dance"
			// sends "dance" as the hashTag extra to SearchActivity.
			String theWord = s.subSequence(start + 1, end).toString();

			Intent intent = new Intent(RookiesGalleryDetailActivity.this, SearchActivity.class);
			intent.putExtra("hashTag", theWord);
			startActivity(intent);
		}
	}

	// 해쉬태그 검색
	public ArrayList<int[]> getSpans(String body, char prefix) {
		// Returns [start, end) index pairs for each prefix followed by one or more word
		// characters. For "#idol #dance" with '#', the result is [0,5] and [6,12]; a bare "#" or
		// "#!" matches nothing.
		ArrayList<int[]> spans = new ArrayList<int[]>();
		Pattern pattern = Pattern.compile(prefix + "\\w+");
		Matcher matcher = pattern.matcher(body);
		// Check all occurrences
		while (matcher.find()) {
			int[] currentSpan = new int[2];
			currentSpan[0] = matcher.start();
			currentSpan[1] = matcher.end();
			spans.add(currentSpan);
		}
		return spans;
	}

	/**
	 * Appends one ImageView per bitmap in bitmapGalleryList, full width and 250dp high with a 5dp
	 * top margin, center-cropped; existing child views are kept.
	 */
	private void updateBitmap() {
		CLog.i(TAG, "[RookiesGalleryDetailActivity] update Bitmap");
		for (int i = 0; i < mGalleryInfo.bitmapGalleryList.size(); i++) {
			Bitmap result = mGalleryInfo.bitmapGalleryList.get(i);
			ImageView imageview = new ImageView(this);
			imageview.setImageBitmap(result);
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(this, 250));
			param.setMargins(0, Util.dipToPixel(this, 5), 0, 0);
			imageview.setLayoutParams(param);
			mLayoutPhoto.addView(imageview);
		}

		mLayoutPhoto.invalidate();
		mLayoutPhoto.requestLayout();
	}

	/*
	 * Dialog Method
	 */
	private void showMessageDialog(String message) {
		// Error dialog with the shared error title; its button only closes it.
		final MessageTypeDialog dialog = new MessageTypeDialog(this);
		dialog.show();
		dialog.setData(getString(R.string.dialog_title_error), "", message);

		dialog.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/*
	 * Server Request
	 */

	// 서버에서 데이타 읽어옴
	private void requestGalleryData() {
		CLog.i(TAG, "[RookiesGalleryDetailActivity] request Gallery data");

		// Any open share list is collapsed before a reload.
		hideShareList(); // 공유 목록 숨김 

		// Progress Cursor
		mProgress.show();

		// 리트라이 처리를 위한 완려 여부
		mIsLoading = true;
		mTaskError.Init();

		// mDataTask is reused for every detail request, so its previous connect data is cleared
		// before the new URL and headers are set.
		mDataTask.clearConnectData();

		Prefs prefs = Prefs.getInstance(this);
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication()).GetPDInfo();

		// Connect DataValues
		DataValues connData = new DataValues();
		// The gallery id is appended directly to the detail URL, e.g. id 42 ends the URL with 42.
		String url = RookiesURL.ROOKIE_DETAIL_GALLERY_DETAIL_URL + mGalleryId;
		connData.put("url", url);

		// Header Data
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("token", pdInfo.loginToken);

		mDataTask.setConnectData(connData);
		// forceLoad sends the request; the reply arrives in mDataCompleteListener.
		mDataTask.forceLoad();
	}

	// Image url download
	private void requestGalleryImage() {
		CLog.i(TAG, "[RookiesGalleryDetailActivity] request Gallery Image");

		// Old photos and bitmaps are cleared and the video areas hidden so a reloaded entry does
		// not show the previous one's content.
		mLayoutPhoto.removeAllViews();
		mLayoutPhoto.setVisibility(View.VISIBLE);
		mLayoutPhoto.invalidate();
		mLayoutPhoto.requestLayout();
		mLayoutVideo.setVisibility(View.GONE);
		mGalleryInfo.bitmapGalleryList.clear();  // 이미지 초기화
		video_layout.setVisibility(View.GONE);

		// Image 용량이 클경우 오류 날수 있으니 메모리 상 문제없도록 Logic 수정해야 됨
		for (int i = 0; i < mGalleryInfo.galleryList.size(); i++) {
			ImageView imageview = new ImageView(this);
			// One AQuery and ImageView per URL. Each bitmap is loaded asynchronously with caching
			// and scaled in its callback, so the views appear in list order but fill in as
			// downloads finish.
			AQuery aq = new AQuery(this);
			aq.id(imageview).image(mGalleryInfo.galleryList.get(i), true, true, 0, 0,
					new BitmapAjaxCallback() {
						@Override
						public void callback(String url, ImageView iv, Bitmap bm,
								AjaxStatus status) {
							Bitmap result = bm;
							// The bitmap is scaled to the container's current width and keeps its
							// aspect ratio. For example, an 800x600 bitmap in a 400px-wide layout
							// gives scale 0.5 and a 400x300 result. If the bitmap is missing or the
							// layout has not been measured yet, it is shown unscaled.
							if (result == null || mLayoutPhoto.getWidth() <= 0 || result.getWidth() <= 0) {
								iv.setImageBitmap(result);
								return;
							}
							float scale = mLayoutPhoto.getWidth() / (float) result.getWidth();
							float height = result.getHeight() * scale;
							Bitmap resizeBitmap = Bitmap.createScaledBitmap(result,
									mLayoutPhoto.getWidth(), (int) height, true);
							iv.setImageBitmap(resizeBitmap);
						}
					});

			mLayoutPhoto.addView(imageview);
		}

		mLayoutPhoto.invalidate();
		mLayoutPhoto.requestLayout();

		// The progress closes and mIsLoading clears as soon as the requests are queued, not when
		// the bitmaps arrive.
		mProgress.dismiss();
		mIsLoading = false;
	}

	// Video url download
	private void requestGalleryVideo() {
		CLog.i(TAG, "[RookiesGalleryDetailActivity] request Gallery Video");

		mLayoutPhoto.setVisibility(View.GONE);
		mLayoutVideo.setVisibility(View.VISIBLE);

		// 마지막 항목을 YouTube 주소로 사용
		for (int i = 0; i < mGalleryInfo.galleryList.size(); i++) {
			// Only the last URL survives the loop: for ["a", "b"] the player gets "b"; an empty
			// list keeps the previous youtube_url.
			youtube_url = mGalleryInfo.galleryList.get(i);
		}
		// The fragment swap is posted to handler as message 2 rather than done inline.
		handler.sendEmptyMessage(2);

		mProgress.dismiss();
		mIsLoading = false;
	}

	/**
	 * The YouTube fragment currently in R.id.youtube_fragment, replaced on each video load.
	 */
	private PlayerYouTubeFrag myFragment;
	private String youtube_url = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 2 is handled: any previous player fragment is removed before a new one
			// is added for youtube_url, so one player stays in the container.
			if (msg.what == 2) {
				CLog.d("handler", "onload finished : handler called. setting the fragment.");
				if (myFragment != null) {
					getSupportFragmentManager().beginTransaction().remove(myFragment).commit();
				}
				myFragment = PlayerYouTubeFrag.newInstance(youtube_url);
				getSupportFragmentManager().beginTransaction()
						.add(R.id.youtube_fragment, myFragment).commit();
			}
		}
	};

	// Gallery 좋아요 하기
	private void requestGalleryLike() {
		CLog.i(TAG, "[RookiesGalleryDetailActivity] request Gallery Like");

		if (mGalleryInfo == null) {
			return;
		}

		// Progress Cursor
		mProgress.show();

		// 리트라이 처리를 위한 완려 여부
		mIsLoading = true;

		// mLikeTask is reused for each like, so its earlier request data is cleared first.
		mLikeTask.clearConnectData();

		Prefs prefs = Prefs.getInstance(this);
		String strLanguage = "";
		// The language code is derived inline here: setting 0 sends "kr" and 1 sends "en".
		if (prefs.getLanguage() == 0) {   // KOREAN
			strLanguage = "kr";
		} else if (prefs.getLanguage() == 1) { // ENGLISH
			strLanguage = "en";
		}

		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication()).GetPDInfo();

		// Connect DataValues
		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_DETAIL_GALLERY_LIKE_URL);

		HashMap<String, String> params = new HashMap<String, String>();
		// mGalleryInfo is non-null only after a successful detail load. Tapping like before then
		// returns at the top of this method.
		params.put("seq", String.valueOf(mGalleryInfo.contentsId));

		connData.put("parmas", params);

		// The headers match the detail request except for the language code computed above.
		mLikeTask.setHeader(true);
		mLikeTask.setHeaderData("lngCode", strLanguage);
		mLikeTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mLikeTask.setHeaderData("token", pdInfo.loginToken);

		mLikeTask.setConnectData(connData);
		// The reply goes to mLikeCompleteListener.
		mLikeTask.forceLoad();
	}

	/*
	 * Server Response
	 */
	// Gallery 정보가져오기
	private void parseGalleryInfo(String result) {
		CLog.i(TAG, "[RookiesGalleryDetailActivity] parse Gallery Info : " + result);

		try {
			// A missing key or malformed JSON falls to the catches, which set code 999 and the
			// parse-failure message.
			JSONObject object = new JSONObject(result);

			mTaskError.code = object.getInt("errCode");

			// Only errCode 100 builds mGalleryInfo; any other code keeps the previous info and
			// stores errMsg for the error dialog.
			if (mTaskError.code == 100) {
				JSONObject objData = object.getJSONObject("data");
				mGalleryInfo = new RookiesData.RookieGalleryInfo();

				mGalleryInfo.rookieId = objData.getInt("rookieNum");
				mGalleryInfo.contentsId = objData.getInt("seq");
				mGalleryInfo.typeStr = objData.getString("type");
				mGalleryInfo.title = objData.getString("title");
				mGalleryInfo.desc = objData.getString("contents");
				mGalleryInfo.thumnail = objData.getString("thumbnail");
				
				// The thumbnail becomes the share image for all three networks.
				mGalleryURL = mGalleryInfo.thumnail;

				// 날짜
				String regDate = objData.getString("regdate");
				// The raw regdate is stored as reformatted by Util.convertDate with "yyyy-MM-dd",
				// the form shown in mTextDate and checked by isNewGallery.
				mGalleryInfo.regdate = Util.convertDate(regDate, "yyyy-MM-dd");

				mGalleryInfo.favoriteCount = objData.getInt("likeCnt");
				JSONArray listImage = objData.getJSONArray("files");
				// Each files entry adds its fileNames value in order; these are photo URLs or, for
				// a video, candidates of which the last is played.
				for (int k = 0; k < listImage.length(); k++) {
					JSONObject imageData = listImage.getJSONObject(k);
					mGalleryInfo.galleryList.add(imageData.getString("fileNames"));
				}

				mGalleryInfo.tags = objData.getString("tags");
			} else {
				// 오류 메세지
				mTaskError.message = object.getString("errMsg");
			}
		} catch (JSONException e) {
			e.printStackTrace();

			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.dialog_err_json_filp);
		} catch (Exception e) {
			e.printStackTrace();

			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.dialog_err_json_filp);
		}
	}

	// Gallery 좋아요
	private void parseGalleryLike(String result) {
		CLog.i(TAG, "[RookiesGalleryDetailActivity] parse Gallery Like : " + result);

		try {
			JSONObject object = new JSONObject(result);

			// Like replies reuse mTaskError: -38 maps to the duplicate-like message, and any other
			// non-100 code maps to the generic like failure.
			mTaskError.code = object.getInt("errCode");
			if (mTaskError.code != 100) {
				if (mTaskError.code == -38) {
					mTaskError.message = getString(R.string.dialog_err_duplicate_like);
				} else {
					mTaskError.message = getString(R.string.dialog_err_like_fail);
				}
			}
			// The count is shown even when errCode is not 100; if likeCnt is missing, the catch
			// sets 999.
			mTextLike.setText(String.valueOf(object.getString("likeCnt")));

		} catch (JSONException e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.dialog_err_json_filp);
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.dialog_err_json_filp);
		}

	}

	/*
	 * Data CallBack Listener
	 */
	// 서버 데이타 가져오기 리스너
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[RookiesGalleryDetailActivity] Success Server Data");
			parseGalleryInfo(result);
			// Only code 100 proceeds to setData; a parse failure or server error goes to onError.
			if (mTaskError.code == 100) {
				setData();
			} else {
				onError();
			}
		}

		public void onError() {
			CLog.i(TAG, "[RookiesGalleryDetailActivity] Error Server Data");
			mIsLoading = false;
			mProgress.dismiss();

			// If onError is reached while the code still says success, it is turned into 999 with
			// the generic message so the dialog has text.
			if (mTaskError.code == 100) {
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.dialog_err_other);
			}

			showMessageDialog(mTaskError.message);
		}
	};

	// 이미지 리스너
	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {
		@Override
		public void onSuccess(int idx, Bitmap result) {
			CLog.i(TAG, "[RookiesGalleryDetailActivity] Image Load Success - index : " + idx
					+ " | bitmap : " + result);
			// Bitmaps are appended in arrival order. The views are built only when the callback
			// for the last index (galleryList size minus 1) arrives, e.g. with 3 URLs when idx is
			// 2.
			mGalleryInfo.bitmapGalleryList.add(result);
			if (idx == mGalleryInfo.galleryList.size() - 1) {
				updateBitmap();
				mProgress.dismiss();
				mIsLoading = false;
			}

			// For video entries the video layout is also made visible on each callback.
			if (mGalleryInfo.typeStr.equals("VI")) {
				video_layout.setVisibility(View.VISIBLE);
			}
		}
	};

	// Gallery 좋아요 리스너
	DataCallbacks.OnCompleteListener mLikeCompleteListener = new DataCallbacks.OnCompleteListener() {

		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			CLog.i(TAG, "[RookiesGalleryDetailActivity] Success Server Like");
			parseGalleryLike(result);
			// Failures show the error dialog through onError.
			if (mTaskError.code != 100) {
				onError();
			}

			// The progress and loading flag are cleared after every like reply, success or
			// failure.
			mIsLoading = false;
			mProgress.dismiss();
		}

		public void onError() {
			CLog.i(TAG, "[RookiesGalleryDetailActivity] Error Server Like");

			mIsLoading = false;
			mProgress.dismiss();

			if (mTaskError.code == 100) {
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(R.string.dialog_err_other);
			}

			showMessageDialog(mTaskError.message);
		}
	};

	/**
	 * Created in onCreate and stopped in onDestroy.
	 */
	AccessTokenTracker accessTokenTracker;
}
