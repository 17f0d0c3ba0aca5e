/*
 * Shows the badges of a producer in a two-tab grid, where tab "0" and tab "1" are fetched
 * separately from the badge-list endpoint, cached in their own lists, and copied into the one list
 * the grid adapter reads. A tab click or view creation calls requestServerData, whose loader reply
 * goes through parseBadgeList into the cache chosen by mSortOrder; setData then copies that cache
 * and updateUI redraws. Tapping an owned badge on one's own page opens a detail dialog whose right
 * button opens a chooser for KakaoTalk, KakaoStory or Facebook. Share paths then call snsShare,
 * which reports the share and may show a level-up dialog.
 */
package com.sm.rookies.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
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
import com.kakao.UserManagement;
import com.kakao.UserProfile;
import com.kakao.helper.Logger;
import com.kakao.helper.StoryProtocol;
import com.kakao.helper.TalkProtocol;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesData.badgeList;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.BadgeDialog;
import com.sm.rookies.dialog.LevelUpDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every getActivity() cast here assumes the host is MainActivity, which supplies rookieName,
 * noticeSeq, the badge type and code, otherPdNumber and isAppLink, and receives menu and view
 * toggles back.
 */
public class MyBadgeFragment extends Fragment {

	private final String TAG = MyBadgeFragment.class.getSimpleName();
    private Context mContext = null;

    private LoaderManager mLoadManager;
    private DataTask mDataTask;
    private DataCallbacks mDataCallbacks;
    private DataTask.TaskError mTaskError;
    /**
     * Reloaded from the application in snsShare, so the level-up comparison uses the grade and
     * level held at share time.
     */
    private RookiesData.newMyPDInfo	mPdInfo;

	private GridViewAdapter mBadgeAdapter;

	View rootView;
	/**
	 * Per-tab caches: mListBadgePd holds tab "0" replies and mListBadgeRookie tab "1" replies, so
	 * switching back to a loaded tab needs no new request.
	 */
	private List<badgeList> mListBadgePd;
	private List<badgeList> mListBadgeRookie;
	/**
	 * The adapter keeps this exact list instance, so it is cleared and refilled in place and never
	 * reassigned.
	 */
	private List<badgeList> mListBadge;
	/**
	 * "0" selects the PD tab and the "tab1" request parameter; any other value selects the rookie
	 * tab and "tab2". parseBadgeList reads it when the reply arrives, not when the request was
	 * sent.
	 */
	private String mSortOrder;

	private KakaoLink kakaoLink;
	private KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder;
	
	View.OnClickListener relativeLayoutClickListener;

	Button pdBadge;
	Button rookieBadge;
	/**
	 * Becomes false in initControls when otherPdNumber is non-empty and differs from the signed-in
	 * pdNumber; then badge taps open nothing and back returns to the other producer's page.
	 */
	private Boolean my_page = true; //마이페이지

	private GridView mGridView;
	/**
	 * A badge title that getView opens automatically when a grid cell with that title is bound.
	 */
	private String rookieName = "";
	private String tabType = "";
	
	private String badgeType = "";
	private String badgeCode = "";
	/**
	 * One-shot copy of the incoming badge code, so badgeCode can later be overwritten by a share
	 * without reopening a dialog.
	 */
	private String openBadgeCode = "";
    
    CustomProgressDialog mProgress;

    /**
     * Handles the reply for loader id 1, which requestServerData starts.
     */
    DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
        @Override
        public void onSuccess(int idx, String result) throws JSONException {
            CLog.i(TAG, "[RookiesListActivity] Success Server Data-xxxxxxxxxxxxxxxxxxxx" + result);
            parseBadgeList(result);
            // parseBadgeList must run first because it sets mTaskError.code; 100 is the only
            // success code, and any other value goes to onError with the message parseBadgeList
            // stored.
            if (mTaskError.code == 100) {
                setData();
                updateUI();
                mProgress.dismiss();
            } else {
                onError();
            }
        }

        public void onError() {
            CLog.i(TAG, "[RookiesListActivity] Error Server Data");
            mProgress.dismiss();
            // A code of 100 would read as success, so it is replaced by 999 and the generic server
            // message before the error dialog shows.
            if (mTaskError.code == 100) {
                mTaskError.code = 999;
                mTaskError.message = getResources().getString(R.string.errMsg_server);
            }
            showServerErrorDialog(mTaskError.message);
        }
    };

    /**
     * idx indexes the cache of the current tab, and the bitmap is stored on that entry as its
     * thumbnail.
     */
    DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {
        @Override
        public void onSuccess(int idx, Bitmap result) {
            CLog.i(TAG, "[RookiesListActivity] Success Server Image : index:" + idx + "|bitmap:" + result);
            // With 5 badges totalCount is 5, so only the callback with idx 4 redraws and dismisses
            // the progress dialog, whatever order the earlier callbacks arrive in.
            int totalCount;
            if (mSortOrder.equalsIgnoreCase("0")) {
                totalCount = mListBadgePd.size();
                mListBadgePd.get(idx).bitmapThumnail = result;
            } else {
                totalCount = mListBadgeRookie.size();
                mListBadgeRookie.get(idx).bitmapThumnail = result;
            }
            // redraw once the last thumbnail has arrived
            if (idx == totalCount - 1) {
                setData();
                updateUI();
                mProgress.dismiss();
            }
        }
    };
	
    //** 페이스북 페이지 관련 추가 - 시작 **//
    
    private final String PENDING_ACTION_BUNDLE_KEY = "PendingAction";
    /**
     * Receives Facebook login and share results through onActivityResult; both the login callback
     * and each share dialog register on this one manager.
     */
    public CallbackManager callbackManager;
    /**
     * Written to the saved-state bundle as its enum name under PENDING_ACTION_BUNDLE_KEY.
     */
    private PendingAction pendingAction = PendingAction.NONE;
    
    private enum PendingAction {
        NONE,
        POST_PHOTO,
        POST_STATUS_UPDATE
    }
    
    /**
     * Image address and number of the badge chosen for sharing; the Facebook path first replaces
     * badgeUrl with the result of Util.apiImageSave.
     */
    private String badgeUrl ="";
    private String badgeNum ="";
    /**
     * Static reference set in onCreateView to the most recently created instance.
     */
    public static Fragment mFragment;
  //** 페이스북 페이지 관련 추가 - 끝 **//   
    
    public MyBadgeFragment(){
		// The lists are created in the constructor, not in onCreateView, so a new view for the
		// same instance reuses the tab data already cached.
		mListBadge = new ArrayList<RookiesData.badgeList>();
		mListBadgePd = new ArrayList<RookiesData.badgeList>();
		mListBadgeRookie= new ArrayList<RookiesData.badgeList>();
		// The PD tab is the default.
		mSortOrder ="0";
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_my_badge, container, false);
    	mPdInfo	= ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
    	mDataTask = new DataTask(getActivity());
    	mLoadManager = getActivity().getSupportLoaderManager();
    	mTaskError = new DataTask.TaskError();
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
    	// Loader id 1 is the badge list on the activity's shared LoaderManager, and restartLoader
    	// binds these callbacks to that id. The request itself is sent later, when
    	// requestServerData calls forceLoad.
    	mLoadManager.restartLoader(1, null, mDataCallbacks );
    	
    	rookieName = ((MainActivity)getActivity()).rookieName;
    	tabType = ((MainActivity)getActivity()).noticeSeq;
    	
    	badgeType = ((MainActivity)getActivity()).mBadgeType;
    	badgeCode = ((MainActivity)getActivity()).mBadgeCode;
    	// The MainActivity fields are cleared right after being read, so a later instance of this
    	// fragment does not reopen the same badge.
    	openBadgeCode = badgeCode;
    	
    	((MainActivity)getActivity()).mBadgeType = "";
    	((MainActivity)getActivity()).mBadgeCode = "";
    	
    	mProgress = CustomProgressDialog.CreateProgress(getActivity());
		
		// initListeners must run before initControls, because initControls attaches
		// relativeLayoutClickListener to the buttons; in the other order the buttons would get
		// null.
		initListeners();
		initControls();
		// When a title or badge type was handed over, a tab button is clicked, which sets
		// mSortOrder and requests data only if that tab's cache is empty. Otherwise tab "0" is
		// requested directly. For example, tabType "PD" or badgeType "PD" clicks pdBadge (order
		// "0"); any other value, empty included, clicks rookieBadge.
		if(!rookieName.equals("")||!badgeType.equals("")){
			if(tabType.equals("PD")||badgeType.equals("PD")){
				pdBadge.performClick();
			} else {
				rookieBadge.performClick();
			}
			((MainActivity)getActivity()).rookieName ="";
		} else{
			requestServerData(mSortOrder);
		}
    	
		//kakao Talk
		 try {
             kakaoLink = KakaoLink.getKakaoLink(getActivity());
             // sendKakaoTalkLink adds its image, text and button to this one builder instance.
             kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
             Session.initialize(getActivity());
         } catch (KakaoParameterException e) {
             e.printStackTrace();
         }
        ((MainActivity)getActivity()).setFacebookSharePage("MY_BADGE");
        
        //** 페이스북 페이지 관련 추가 - 시작 **//
        
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        
        // Completes the Facebook choice in snsSharePopup, which sets badgeUrl and execParam and
        // then starts a login; a successful login with a token is what actually builds and shows
        // the share.
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    
                	AccessToken accessToken = loginResult.getAccessToken();
                	
                    if (accessToken != null) {
	
                    	String share_title = getString(R.string.facebook_title);
                    	
                    	String share_msg = getString(R.string.facebook_message);
                    	
                    	// If the share dialog cannot show link content, the login ends without any
                    	// share.
                    	if (ShareDialog.canShow(ShareLinkContent.class)) {
                    			// The content URL carries execParam, which holds the badge code,
                    			// badge type and pdNumber, as its query string.
                    			ShareLinkContent linkContent = new ShareLinkContent.Builder()
	                          	.setContentTitle(share_title)
	                          	.setImageUrl(Uri.parse(badgeUrl))
	                          	.setContentDescription(share_msg)
	                          	.setContentUrl(Uri.parse("https://fb.me/YOUR_APP_LINK_ID?"+execParam))
	                          	.build();
                          
	                         // A new ShareDialog is stored on each login. Its callback is
	                         // registered on the same callbackManager, and only a completed share
	                         // reports to the server, with type "facebook".
	                         shareDialog = new ShareDialog(getActivity());
	                         shareDialog.show(linkContent);
	                         
	                         shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
	                             @Override
	                             public void onSuccess(Sharer.Result result) {
	                                 snsShare("badge",""+badgeNum,"facebook");    
	                             }
	
	                             @Override
	                             public void onError(FacebookException error) {
	                             }
	
	                             @Override
	                             public void onCancel() {
	                            	 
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
        
        mFragment = MyBadgeFragment.this;
        
        // AccessTokenTracker starts tracking when it is constructed; token changes are ignored,
        // and the instance exists so onDestroy can stop it.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            	
            }
        };
     
    //** 페이스북 페이지 관련 추가 - 끝 **//
        
		return rootView;
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the enum name, for example "NONE", so it can be restored with valueOf.
        outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
        
    }
    
    AccessTokenTracker accessTokenTracker;
    
    @Override
	public void onResume() {
		super.onResume();
		// Pairs with deactivateApp in onPause so that Facebook app events see the foreground span.
		AppEventsLogger.activateApp(getActivity());
	}
    
    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(getActivity());
    }

    @Override
    public void onDestroy() {
        // Undoes the share-page marker set in onCreateView and stops the tracker created there.
        super.onDestroy();
        ((MainActivity)getActivity()).setFacebookSharePage("");
        accessTokenTracker.stopTracking();
    }
    
    /**
     * Clears the cache of the requested tab and sends one badge-list request, whose reply is
     * handled by mDataCompleteListener.
     */
    private void requestServerData(String _order) {
    	CLog.i(TAG, "[RookiesListActivity] request Server Data");

    	// The adapter is rebound and the progress dialog shown before the request is sent; a reply
    	// dismisses the dialog either on success or in onError.
    	mBadgeAdapter.notifyDataSetChanged();
		mGridView.setAdapter(mBadgeAdapter);
		
		mProgress.show();
        mTaskError.Init();
        
        String tabOrder ="";
        
        mSortOrder = _order;
        
        // Only the cache of the requested tab is cleared, because parseBadgeList appends to it and
        // does not clear it.
        if(_order.equalsIgnoreCase("0")) {
        	mListBadgePd.clear();
        	tabOrder = "tab1";
        } else {
        	mListBadgeRookie.clear(); 
        	tabOrder = "tab2";
        }
        
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage = ""; 
          
		  // Language 0 sends "kr" and 1 sends "en"; any other setting sends an empty lngCode
		  // header.
		  if (prefs.getLanguage() == 0 ) strLanguage = "kr";
		  else if (prefs.getLanguage() == 1 ) strLanguage = "en";

        /* DataTask setting */
        com.sm.rookies.httpmodule.DataValues connData = new com.sm.rookies.httpmodule.DataValues();
        connData.put("url", RookiesURL.ROOKIE_GET_BADGE_LIST);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tab", tabOrder);
        // The producer whose badges are listed is taken from MainActivity, not from the signed-in
        // account.
        params.put("otherpdNumber", ((MainActivity)getActivity()).otherPdNumber);
        connData.put("parmas", params);
        
        mDataTask.setHeader(true);
        mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("lngCode",strLanguage);
        mDataTask.setHeaderData("token", pdInfo.loginToken);
        mDataTask.setConnectData(connData);
        // Starts the DataTask that loader id 1 is bound to, so the reply reaches
        // mDataCompleteListener.
        mDataTask.forceLoad();
    }
    
    /**
     * Picks the cache of the current tab by the same "0" test used when parsing.
     */
    private void setData(){
        if(mSortOrder.equalsIgnoreCase("0")) {
        	setDataFrg1(mListBadgePd);
        } else {
        	setDataFrg1(mListBadgeRookie);
        }
    }
    
    /**
     * Copies element by element into the adapter's own list, clearing it first. Switching from 8
     * PD badges to 3 rookie badges therefore leaves exactly 3.
     */
    private void setDataFrg1(List<badgeList> _listBadge){
    	mListBadge.clear();
    		for(int i=0; i < _listBadge.size(); i++) 
    			mListBadge.add(_listBadge.get(i));
    	
    }
    
    
    private void updateUI(){
    	
    	mBadgeAdapter.notifyDataSetChanged();

    }
	

	/**
	 * Fills the cache of the current tab from the reply and records the outcome in mTaskError for
	 * the caller to check.
	 */
	private void parseBadgeList( String result){
        CLog.i(TAG, "[RookiesListActivity] parse Rookie ListTalking - " + result);


        try {
            JSONObject object = new JSONObject(result);
            // errCode is read before anything else; any value other than 100 takes errMsg, and the
            // list is not read.
            mTaskError.code = object.getInt("errCode");

            if( mTaskError.code != 100){
                mTaskError.message = object.getString("errMsg");
            } else {
                JSONArray arrList = object.getJSONArray("list");

                for(int i =0; i <arrList.length(); i++){
                    JSONObject data = arrList.getJSONObject(i);
                    badgeList info = new badgeList();

                    // seq is set only for owned badges ("Y"); for the others it keeps the default
                    // value of badgeList.
                    if(data.getString("myBadge").equals("Y"))  info.seq= data.getInt("seq");
                    
                    info.badgeNumber = data.getInt("badgeNum");
                    info.badgeType = data.getString("badgeType");
                    info.badgeImage = data.getString("badgeImage");
                    info.badgeTitle = data.getString("title");
                    info.isMyBadge = data.getString("myBadge");
                    String casedesc = data.getString("caseDesc");
                    
                    // Each "|" in caseDesc becomes the platform line separator, so "A|B" shows as
                    // "A" and "B" on two lines.
                    info.badgeName = casedesc.replace("|",System.getProperty("line.separator"));
                    
                    info.badgeCode =data.getString("badgeCode");
                    info.badgeDesc =data.getString("badgeDesc");
                    info.editionNo =data.getInt("editionNo");
                    
                    // An entry goes to the cache chosen by mSortOrder as it stands when the reply
                    // is parsed.
                    if(mSortOrder.equalsIgnoreCase("0")) {	
                    	mListBadgePd.add(info); 
                   	}
                    else {
                    	mListBadgeRookie.add(info);	
                   	}
                }

            }


        } catch (JSONException e) {
            // Any failure, JSON or otherwise, sets code 999 with errMsg_999, so the caller shows
            // an error. Entries appended before the failure stay in the cache.
            e.printStackTrace();
            mTaskError.code = 999;
            mTaskError.message = getResources().getString(R.string.errMsg_999);
        } catch (Exception e) {
            e.printStackTrace();
            mTaskError.code = 999;
            mTaskError.message = getResources().getString(R.string.errMsg_999);
        }
    }

    /**
     * Shows a server error with the error_title string as its title and msg as its body.
     */
    private void showServerErrorDialog(String msg){
        CLog.i(TAG, "[RookiesListActivity] show server error dialog : " + msg);
        MessageTypeDialog dialog = new MessageTypeDialog(getActivity());
        dialog.show();
        dialog.setData(getResources().getString(R.string.error_title), "", msg);
    }
    
	private void initControls(){
		BasicTextView txtTitle = (BasicTextView) rootView.findViewById(R.id.txt_subtitle);
		txtTitle.setText("BADGE");
		
		UButton backBtn = (UButton) rootView.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(relativeLayoutClickListener);
		
		UButton menuBtn = (UButton) rootView.findViewById(R.id.btn_toggle);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
		
		
		RookiesData.newMyPDInfo mypdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		
		String othernum = ((MainActivity)getActivity()).otherPdNumber;
		
		// An empty otherPdNumber means the signed-in producer's own page, so the menu button stays
		// and my_page stays true.
		if(othernum.length()>0) {
			if(!mypdInfo.pdNumber.equals(othernum)) {
				menuBtn.setVisibility(View.GONE);
				my_page = false ;
			}
		}
		
		pdBadge = (Button) rootView.findViewById(R.id.btn_tab1);
		pdBadge.setOnClickListener(relativeLayoutClickListener);
		rookieBadge = (Button) rootView.findViewById(R.id.btn_tab2);
		rookieBadge.setOnClickListener(relativeLayoutClickListener);
		
		// Built on mListBadge itself, so setData and the tab handlers change what the grid shows
		// without creating a new adapter.
		mBadgeAdapter = new GridViewAdapter(getActivity(), mListBadge);
		mGridView = (GridView) rootView.findViewById(R.id.id_gridview);
		mGridView.setAdapter(mBadgeAdapter);
	}
	
	/**
	 * Draws each badge as an image and a name, and opens the detail dialog on tap.
	 */
	private class GridViewAdapter extends BaseAdapter{

		private Activity activity;
		private List<badgeList> badgeItems;
		
		public GridViewAdapter(Activity activity,List<badgeList> badgeItems) {
			this.activity = activity;
			this.badgeItems = badgeItems;
		}
		
		@Override
		public int getCount() {
			return badgeItems.size();
		}

		@Override
		public Object getItem(int position) {
			return badgeItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position stands in for the id, since badges carry no id used here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			BadgeListItemHolder holder;

			// A recycled cell keeps its holder as its tag, so the view lookups happen only when a
			// cell is first inflated.
			if( convertView == null ){

                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_badge_gridview, parent, false);

                holder = new BadgeListItemHolder();
                holder.imagePicture = (ImageView) convertView.findViewById(R.id.image_item_badge);
				holder.textName = (BasicTextView) convertView.findViewById(R.id.text_item_badge);
                convertView.setTag(holder);

            } else{
                holder = (BadgeListItemHolder) convertView.getTag();
            }
			
			
			final badgeList info = badgeItems.get(position);
			
			String imsi = badgeItems.get(position).badgeName;
			
			// Only the first "@" becomes a line break, so "A@B@C" shows as "A" and "B@C" on two
			// lines.
			if (imsi.indexOf("@") != -1)
			{
				holder.textName.setText(imsi.substring(0, imsi.indexOf("@")) + "\n" +imsi.substring(imsi.indexOf("@") +1, imsi.length()));	
			}
			else
			{
				holder.textName.setText(imsi);
			}
			
			
			AQuery aq = new AQuery(getActivity());
			ImageOptions options = new ImageOptions();
			// AQuery keeps the loaded images in memory and file caches, so rebinding a cell does
			// not download again.
			options.memCache = true;
			options.fileCache = true;
			
			if(info.isMyBadge.equals("Y")){
				aq.id(holder.imagePicture).image(info.badgeImage, options);
			} else {
				// Unowned badges show a variant whose name has "_empty" before the extension; for
				// example "x/b1.png" becomes "x/b1_empty.png". Every ".png" in the string is
				// replaced.
				String str = info.badgeImage.replace(".png", "_empty.png");
				aq.id(holder.imagePicture).image(str, options);
			}
			
			holder.imagePicture.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Only an owned badge on one's own page opens the dialog; on other pages a tap
	            	// does nothing.
	            	if(badgeItems.get(position).isMyBadge.equals("Y") && my_page){
	    				rookieName = "";
	            		final BadgeDialog dialog = new BadgeDialog(getActivity(), rootView.getContext(), badgeItems.get(position).badgeImage, badgeItems.get(position).badgeTitle,badgeItems.get(position).badgeDesc,badgeItems.get(position).editionNo);
	                    // The window size is set to fill the screen before show.
	                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
	                    dialog.getWindow().setAttributes(params);
	    				dialog.show();
	                    
	    				dialog.setListener("left", new View.OnClickListener() {
	    					
	    					@Override
	    					public void onClick(View v) {
	    						dialog.dismiss();

	    					}
	    				}, "right", new View.OnClickListener() {
	    					
	    					@Override
	    					public void onClick(View v) {
	    						// The right button copies this badge's image, number, code and
	    						// type into the share fields and opens the chooser, leaving the
	    						// badge dialog open.
	    						badgeUrl = info.badgeImage;
	    						badgeNum = info.badgeNumber+"";
	    						badgeCode = badgeItems.get(position).badgeCode;
	    						badgeType = badgeItems.get(position).badgeType;
	    						snsSharePopup();
	    					}
	    				}); 
	    				
	    				
	                  } 
	                   
	            }
	        });
			
			// This auto-open runs in getView, so it repeats whenever the row is bound again.
			// rookieName is cleared when a dialog opens, which stops the repeat for a title match.
			// The deep-linked code is kept apart from badgeCode and cleared on its first match, so
			// a code match opens the dialog only once.
			if(badgeItems.get(position).badgeTitle.equals(rookieName)) {
				holder.imagePicture.performClick();
			}
			
			if(badgeItems.get(position).badgeCode.equals(openBadgeCode)) {
				openBadgeCode = "";
				holder.imagePicture.performClick();
			}
			
			return convertView;
		}
	}
    
   
    private class BadgeListItemHolder{
        ImageView imagePicture;
		BasicTextView textName;
    }
    
    private void initListeners() {
		// One listener serves both tabs, back and menu, and dispatches on the view id.
		relativeLayoutClickListener=  new View.OnClickListener() {

    		@Override
    		public void onClick(View v) {
    			switch (v.getId()) {
    			case R.id.btn_tab1:
    				 // The shown list is emptied and the grid redrawn first, so the other tab's
    				 // badges disappear at once; the cache is fetched only if empty and otherwise
    				 // copied straight back.
    				 mListBadge.clear();
    				mBadgeAdapter.notifyDataSetChanged();
    				mGridView.setAdapter(mBadgeAdapter);
    				pdBadge.setBackgroundResource(R.drawable.tab_left_on);
    				rookieBadge.setBackgroundResource(R.drawable.tab_right_off);
    				mSortOrder="0";
    				if(mListBadgePd.size()==0){
    					requestServerData(mSortOrder);
    				} else {
    					
    					setData();
    					updateUI();
    				}
    				break;
    			case R.id.btn_tab2:
    				 mListBadge.clear();
    				mBadgeAdapter.notifyDataSetChanged();
    				mGridView.setAdapter(mBadgeAdapter);
    				pdBadge.setBackgroundResource(R.drawable.tab_left_off);
    				rookieBadge.setBackgroundResource(R.drawable.tab_right_on);
    				mSortOrder="1";
    				if(mListBadgeRookie.size()==0){
    					requestServerData(mSortOrder);
    				} else { 
    					
    					setData();
    					updateUI();
    				}
    				break;
    			// An app-link entry returns to the main view and clears the flag; otherwise back
    			// goes to one's own page or to the other producer's page, depending on my_page.
    			case R.id.btn_back:
    							
    				if( ((MainActivity)getActivity()).isAppLink) {
    					((MainActivity)getActivity()).isAppLink = false;
						((MainActivity)getActivity()).toggleView("main",true);
    				}else if(my_page){
    					
						((MainActivity)getActivity()).toggleView("pdpage",false);
					}else{
						((MainActivity)getActivity()).toggleView("otherpdpage",false);
					}
    				break;
    			case R.id.btn_toggle:
    				((MainActivity)getActivity()).toggleMainMenu();
    				break;
    			default:
    				break;
    			}
    		}

		};
				
    	
    }
    /**
     * Asks which service to share to; the chosen service uses badgeUrl, badgeNum, badgeCode and
     * badgeType as set by the badge dialog.
     */
    private void snsSharePopup() {

		
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		        RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		        photoContent = getString(R.string.badge_share_message);
		        // Rebuilt on each click from the current fields; for example code "B01", type "PD"
		        // and pdNumber "123" give "badgeCode=B01&badgeType=PD&pdNumber=123".
		        execParam = "badgeCode=" + badgeCode + "&badgeType=" + badgeType + "&pdNumber=" + pdInfo.pdNumber;
		        switch (which){
		        // BUTTON2 is the negative button, BUTTON1 the positive and BUTTON3 the neutral
		        // one, and each maps to KakaoStory, KakaoTalk and Facebook in that order.
		        case DialogInterface.BUTTON2:
		        	kakaoStoryLink();
					dialog.dismiss();
		            break;

		        case DialogInterface.BUTTON1:
		            sendKakaoTalkLink(badgeUrl);
					dialog.dismiss();
		            break;

		        case DialogInterface.BUTTON3:
		        	// The Facebook share itself happens in the login callback registered in
		        	// onCreateView, which reads the badgeUrl replaced here.
		        	badgeUrl =Util.apiImageSave(badgeUrl); 
		        	
		        	LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "user_friends")); 
		        	
		        	dialog.dismiss();
		        	break;
		        }
		    }
		};

		// The builder sets only the positive button, labelled with kakaotalk_title.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(getString(R.string.facebook_share_select_sns))
		        .setPositiveButton(getString(R.string.kakaotalk_title), dialogClickListener)
		        .show();
			
	}
    
    /**
     * Once set by the first closed-session failure, later closed-session failures in this instance
     * do nothing.
     */
    private boolean kakaostory_chk = false;
    
    /**
     * Checks the Kakao session by requesting the user profile. On success it caches the profile,
     * starts the upload and reports the share at once, without waiting for the upload to finish.
     */
    private void kakaoStoryLink() {
    	UserManagement.requestMe(new MeResponseCallback() {
			@Override
			protected void onSuccess(UserProfile userProfile) {
				Logger.getInstance().d("UserProfile : " + userProfile);
				userProfile.saveUserToCache();
				
				uploadImage();
				
				snsShare("badge",""+badgeNum,"kakaostory");
			}

			@Override
			protected void onNotSignedUp() {

			}

			@Override
			protected void onSessionClosedFailure(APIErrorResult errorResult) {
				if(!kakaostory_chk){
					kakaostory_chk = true;
				
					SharedPref.setUserInfo("KAKAO", "Y", getActivity());
					redirectLoginActivity();
				}
			}

			@Override
			protected void onFailure(APIErrorResult errorResult) {
				// Any other failure always goes to login.
				String message = "failed to get user info. msg=" + errorResult;
				Logger.getInstance().d(message);

				redirectLoginActivity();
			}
		});
    }
    
    private void redirectLoginActivity() {
		final List<AuthType> authTypes = getAuthTypes();

		// getAuthTypes returns at least one entry, so index 0 always exists; the session opens
		// with the first preferred type.
		Session.getCurrentSession().open(authTypes.get(0), getActivity());
	}
    
    /**
     * Builds the preference order KakaoTalk, KakaoStory, account, keeping only the types the
     * session allows. For example, with KakaoTalk installed and the session allowing only
     * KAKAO_ACCOUNT, [TALK, ACCOUNT] narrows to [ACCOUNT]. If nothing remains, KAKAO_ACCOUNT is
     * added back.
     */
    private List<AuthType> getAuthTypes() {
		List<AuthType> availableAuthTypes = new ArrayList<AuthType>();

		boolean isProjectLogin = Session.getCurrentSession().isProjectLogin();

		boolean existKakaoTalk = TalkProtocol.existCapriLoginActivityInTalk(getActivity(), isProjectLogin);
		if (existKakaoTalk) availableAuthTypes.add(AuthType.KAKAO_TALK);

		boolean existKakaoStory = StoryProtocol.existCapriLoginActivityInStory(getActivity(), isProjectLogin);
		if (existKakaoStory) availableAuthTypes.add(AuthType.KAKAO_STORY);

		availableAuthTypes.add(AuthType.KAKAO_ACCOUNT);

		AuthType[] selectedAuthTypes = Session.getCurrentSession().getAuthTypes();

		availableAuthTypes.retainAll(Arrays.asList(selectedAuthTypes));

		if(availableAuthTypes.size()==0) {
			availableAuthTypes.add(AuthType.KAKAO_ACCOUNT);
		}

		return availableAuthTypes;
	}
    /**
     * Downloads the badge image, writes it as a full-quality JPEG to image.jpg in the cache
     * directory, and uploads it to KakaoStory before posting.
     */
    private void uploadImage() {

		try {
			List<File> files = new ArrayList<File>();

			String kakaoStoryImagePath = badgeUrl;

			// loadImageSync blocks until the bitmap is loaded; if the result is null, compress
			// throws and the catch below shows the exception message.
			Bitmap result = ImageLoader.getInstance().loadImageSync(kakaoStoryImagePath);
	          
	        final File f = new File(getActivity().getCacheDir(), "image.jpg");
			f.createNewFile();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			result.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] bitmapdata = bos.toByteArray();

	        //write the bytes in file
	        FileOutputStream fos = new FileOutputStream(f);
	        fos.write(bitmapdata);
	        fos.flush();
	        fos.close();
			
			files.add(f);

			// Every outcome of the upload deletes the temporary file in a finally block, even when
			// the handling throws.
			KakaoStoryService.requestMultiUpload(new MyKakaoStoryHttpResponseHandler<String[]>() {
                @Override
                protected void onHttpSuccess(String[] imageURLs) {
                    try {
                        // An empty or null URL list ends here with a toast and no post.
                        if (imageURLs == null || imageURLs.length == 0) {
                            Toast.makeText(getActivity(), "failed to upload image.\nkakaoStoryUpload=null", Toast.LENGTH_SHORT).show();
                            return;
                        }
            			Toast.makeText(getActivity(), getString(R.string.facebook_share_success), Toast.LENGTH_SHORT).show();

                        requestPostPhoto(imageURLs);

                    } finally {
                        deleteTempFiles();
                    }
                }

                @Override
                protected void onHttpSessionClosedFailure(APIErrorResult errorResult) {
                    try {
                        // Defers to MyKakaoStoryHttpResponseHandler, whose closed-session handler
                        // does nothing.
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
                protected void onFailure(APIErrorResult errorResult) {
                    try {
                        super.onFailure(errorResult);
                    } finally {
                        deleteTempFiles();
                    }
                }

                private void deleteTempFiles() {

					if(f!=null){
                        f.delete();
					}
                }
            }, files);
        } catch (Exception e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * photoContent and execParam are set when a chooser button is pressed and are read by the
     * KakaoTalk message and the KakaoStory post.
     */
    private String photoContent ="";
    private String execParam ="";
	private String marketParam = "com.sm.rookies";
	/**
	 * Posts the uploaded image addresses as a photo story with photoContent as its text.
	 */
	private void requestPostPhoto(String[] imageURLs) {
        PhotoKakaoStoryPostParamBuilder postParamBuilder = new PhotoKakaoStoryPostParamBuilder(imageURLs);
        postParamBuilder.setContent(photoContent);
        requestPost(KakaoStoryService.StoryType.PHOTO, postParamBuilder);
    }
    
    /**
     * The same execute parameter is used for Android and iOS, so the post opens the same badge on
     * both.
     */
    private void requestPost(final KakaoStoryService.StoryType storyType, BasicKakaoStoryPostParamBuilder postParamBuilder) {
        // Android, iOS 각 환경에 맞추어 실행 파라미터와 마켓 파라미터를 설정할 수 있다.
        postParamBuilder
                .setAndroidExecuteParam(execParam)
                .setIOSExecuteParam(execParam)
                .setAndroidMarketParam(marketParam)
                .setIOSMarketParam(marketParam);

        try {
            Bundle parameters = postParamBuilder.build();

            KakaoStoryService.requestPost(storyType, new MyKakaoStoryHttpResponseHandler<MyStoryInfo>() {
                @Override
                protected void onHttpSuccess(MyStoryInfo myStoryInfo) {
                    // A null story id counts as a failed post even though the HTTP call succeeded.
                    if (myStoryInfo.getId() != null) {
            			Toast.makeText(getActivity(), getString(R.string.facebook_share_success), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "failed to post " + storyType + " on KakaoStory.\nmyStoryId=null", Toast.LENGTH_SHORT).show();
                    }
                }
            }, parameters);
        } catch (KakaoParameterException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Shared KakaoStory handling: a closed session is ignored, a non-user gets a short toast, and
     * any other failure is logged and shown as a long toast. Subclasses add onHttpSuccess.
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
    
    ShareDialog shareDialog;
    /**
     * Sends a KakaoTalk message with the badge image at 230 by 230, the share text, and an app
     * button that opens the app with execParam on Android and iOS phones.
     */
    private void sendKakaoTalkLink(String imageStr) {
        try {

            kakaoTalkLinkMessageBuilder
                    .addImage(imageStr, 230, 230)
                    .addText(photoContent)
                    .addAppButton(getString(R.string.kakaotalk_btn_title),
                            new AppActionBuilder()
                                    .addActionInfo(AppActionInfoBuilder
                                            .createAndroidActionInfoBuilder()
                                            .setExecuteParam(execParam)
                                            .setMarketParam(marketParam)
                                            .build())
                                    .addActionInfo(AppActionInfoBuilder
                                            .createiOSActionInfoBuilder(AppActionBuilder.DEVICE_TYPE.PHONE)
                                            .setExecuteParam(execParam)
                                            .build())
                                    .build());

            kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder.build(), getActivity());

			// Reports the share as soon as sendMessage returns; a KakaoParameterException skips
			// the report and only prints its message.
			snsShare("badge",""+badgeNum,"kakaotalk");
			
        } catch (KakaoParameterException e) {
            System.out.println(e.getMessage());
        }
    }
    
    /**
     * Reports one share with content type, badge number as seq and service name, plus an empty
     * bCode, then compares the returned grade and level with the stored ones.
     */
    private void snsShare(String conType, String seq , String snsType){
		
		mPdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		DataTask dataTask = new DataTask(getActivity());

		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.SHARE_URL);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("conType", conType);
		params.put("seq", seq);
		params.put("snsType", snsType);
		params.put("bCode", "");
		connData.put("parmas", params);

		Prefs prefs = Prefs.getInstance(getActivity());

		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode",Util.languageStr(prefs.getLanguage()));
		dataTask.setHeaderData("token", mPdInfo.loginToken);
		dataTask.setConnectData(connData);

		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {
			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result " + idx + " : " + result);

				if (result != null) {
					JSONObject obj = new JSONObject(result);
					if (obj.getString("successYN").equals("Y")) {
						JSONObject pdGradeData = obj.getJSONObject("pdGradeData");
						// Both numbers arrive as strings and are parsed, so a non-numeric value
						// throws out of onSuccess.
						int new_GradeLevel = Integer.parseInt(pdGradeData.getString("pdGradeLevel"));
						int new_Grade = Integer.parseInt(pdGradeData.getString("pdGrade"));
						String new_GradeName = pdGradeData.getString("pdGradeNameEN");

						// Grade is checked before level. For example, a stored grade 2 level 5
						// against a reply of grade 2 level 6 shows the level dialog with "6" and
						// "2", while a reply of grade 3 shows the class dialog with the lowercased
						// English grade name.
						if(new_Grade > mPdInfo.pdGrade) {
							LevelUpDialog dialog  = new LevelUpDialog(getActivity(),getActivity());
							dialog.show();
							dialog.setData("class", new_GradeName.toLowerCase(), "");
						}
						else if (new_GradeLevel > mPdInfo.pdGradeLevel) {
							LevelUpDialog dialog  = new LevelUpDialog(getActivity(),getActivity());
							dialog.show();
							dialog.setData("level", String.valueOf(new_GradeLevel), String.valueOf(mPdInfo.pdGrade));
						}
					}
					// Loader 9 is removed after any non-null reply, whether successYN is "Y" or
					// not.
					mLoadManager.destroyLoader(9);
				}
			}
		});

		
		// Loader id 9 is kept apart from the badge list's id 1, so a share report does not replace
		// the list callbacks.
		mLoadManager.restartLoader(9, null, dataCallbacks);

		dataTask.forceLoad();
		
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook callback manager, which completes the login and share
        // flows started from the chooser.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
