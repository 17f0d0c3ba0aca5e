/*
 * Shows one rookie's detail screen. It reads the rookie id from MainActivity and fetches the
 * rookie's detail record through a DataTask run by loader 1, or the gallery list when
 * mDataLodingType is 2, then hands the parsed result to the child profile and gallery fragments. A
 * second DataTask on loader 3 handles casting replies, and only their error code is read. Both
 * reply listeners read and write the single mTaskError, where code 100 means success and any other
 * code ends in a dialog. mDataLodingType must be set before requestServerData, since it picks both
 * the request URL and the parser for the reply.
 */
package com.sm.rookies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.OkCancelDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RookiesDetailFragment extends Fragment {
  private final String TAG = RookiesDetailFragment.class.getSimpleName();
  // view

  private boolean  mIsFirst                            = true;
  /**
   * Set by requestServerData and cleared only on errors, on an empty gallery reply or on a
   * successful casting reply; a later onResume while it is still set sends the request again.
   */
  private boolean  mIsLoading                          = false;
  // 1: rookie detail info, 2: gallery list
  private int      mDataLodingType                     = 1;
  private int      mSelectGalleryId                    = 0;
  public int      mRookieID                           = 0;
  /**
   * Index of the shown tab. moveProfileTab sets 0 for the profile, and setData redraws the profile
   * views only while it is 0.
   */
  private int      mFragmentIndex                      = 0;

  private LoaderManager                          mLoadManager;
  private DataTask                               mDataTask;
  private DataCallbacks                          mDataCallbacks;
  private DataTask                               mCastingTask;
  private DataCallbacks                          mCastingCallbacks;
  private DataTask.TaskError                     mTaskError;
  private CustomProgressDialog                   mProgress;

  /**
   * Null until the first detail reply is parsed. parseDataRookieInfo replaces it with a new object
   * before reading, so it stays non-null, though possibly blank, even after a failed reply.
   */
  private RookiesData.RookiesDetailInfo       mRookieInfo;
  private List<RookiesData.RookieGalleryInfo> mArrGalleryInfo;

  private RookiesDetailProfileFragment            mFragmentProfile;
  private RookiesDetailAbilityFragment            mFragmentAbility;
  private RookiesDetailGalleryFragment            mFragmentGallery;
  
  View rootView;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  
	  rootView = inflater.inflate(R.layout.fragment_main_detail, container, false);
	  
	// Overwrites the field with the id MainActivity holds, and the request URLs built later use
	// that id.
	mRookieID=((MainActivity)getActivity()).mRookieID;
  CLog.i(TAG, "[RookiesDetailActivity] mRookieIDmRookieIDmRookieIDmRookieIDmRookieID : " + mRookieID);
  
  mLoadManager = getActivity().getSupportLoaderManager();
  mDataTask = new DataTask( getActivity() );
  mDataCallbacks = new DataCallbacks( mDataTask, mDataCompleteListener );
  // Loader 1 carries the detail and gallery requests. restartLoader replaces any earlier loader
  // with this id, so the callbacks bound here receive the replies.
  mLoadManager.restartLoader( 1, null, mDataCallbacks );
  
  mCastingTask = new DataTask( getActivity() );
  mCastingCallbacks = new DataCallbacks( mCastingTask, mCastingCompleteListener );
  // Loader 3 is bound to the casting listener, which shares mTaskError with loader 1's listener.
  mLoadManager.restartLoader( 3, null, mCastingCallbacks );
  // Error state shared by all three parsers and both listeners; requestServerData resets it with
  // Init before each request.
  mTaskError = new DataTask.TaskError();
  
  mFragmentProfile = new RookiesDetailProfileFragment();
  mFragmentAbility = new RookiesDetailAbilityFragment();
  mFragmentGallery = new RookiesDetailGalleryFragment();
    
  //title
  BasicTextView title = (BasicTextView) rootView.findViewById(R.id.txt_title);
  title.setText(getResources().getString(R.string.title_rookies));
	// buttons
  UButton btnBack = (UButton) rootView.findViewById(R.id.btn_back); // back
	btnBack.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
        ((MainActivity)getActivity()).toggleView("rookieList", false);

		}
	});

  UButton btnSetting = (UButton) rootView.findViewById(R.id.btn_setting);
  // The button is hidden when the stored ROOKIES_FIRST value equals "Y", the same rule
  // RookiesListFragment applies to its own buttons.
  if(CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST",getActivity())).equals("Y")){
      btnSetting.setVisibility(View.GONE);
    }
  btnSetting.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
           ((MainActivity)getActivity()).toggleView("", false);
		}
	});

  // Runs only on a fresh creation, so a restored instance neither starts a request nor adds the
  // profile fragment again.
  if(savedInstanceState == null )
    moveProfileTab();
  return rootView;
}

  @Override
  public void onResume() 
  {
    super.onResume();
    if( !mIsFirst && mIsLoading )
      requestServerData();

    mIsFirst = false;
  }

  @Override
  public void onDestroy() 
  {
    // Releases the loaders by id before the fragment is destroyed.
    mLoadManager.destroyLoader( 1 );
    mLoadManager.destroyLoader( 2 );
    mLoadManager.destroyLoader( 3 );
    super.onDestroy();
  }

  /**
   * Builds the request for the current mDataLodingType and starts it on mDataTask. The reply
   * arrives in mDataCompleteListener, which uses the same mDataLodingType to pick a parser. For
   * example, with type 1 and id 12 the URL is ROOKIE_DETAIL_INFO_URL followed by "12".
   */
  private void requestServerData()
  {
    CLog.i(TAG, "[RookiesDetailActivity] request Server Data - Data Loding Type : " + mDataLodingType );

    mIsLoading = true;
    mTaskError.Init();
    mDataTask.clearConnectData();

    DataValues connData = new DataValues();
    Prefs prefs = Prefs.getInstance(getActivity());

    // Language code for the lngCode header: setting 0 gives "kr", 1 gives "en", and any other
    // value leaves it empty.
    String strLanguage = "";
    if(prefs.getLanguage() == 0){//0:Korea
      strLanguage = "kr";
    }else if(prefs.getLanguage() == 1){//1:English
      strLanguage = "en";
    }
    RookiesData.newMyPDInfo pdInfo =  ((ApplicationMain) getActivity().getApplication()).GetPDInfo();

    switch( mDataLodingType )
    {
      case 1:
        String url = new StringBuilder( RookiesURL.ROOKIE_DETAIL_INFO_URL ).append( mRookieID ).toString();
        connData.put( "url", url );

        CLog.i(TAG, "[RookiesDetailActivity] request Server Data - url : " + url );

        // Both request types send the same three headers; the PD number and login token come from
        // the application-wide PD info.
        mDataTask.setHeader(true);
        mDataTask.setHeaderData("lngCode",strLanguage);
        mDataTask.setHeaderData("pdNumber",pdInfo.pdNumber);
        mDataTask.setHeaderData("token",pdInfo.loginToken);
        break;

      case 2:
        url = new StringBuilder( RookiesURL.ROOKIE_DETAIL_GALLERY_LIST_URL ).append( mRookieID ).toString();
        connData.put( "url", url );
        CLog.i(TAG, "[RookiesDetailActivity] request Server Data - url : " + url  );

        mDataTask.setHeader(true);
        mDataTask.setHeaderData("lngCode",strLanguage);
        mDataTask.setHeaderData("pdNumber",pdInfo.pdNumber);
        mDataTask.setHeaderData("token",pdInfo.loginToken);
        break;

      default:
        break;
    }

    // The connection data replaces what clearConnectData removed, and forceLoad then starts the
    // request even if the loader has delivered before.
    mDataTask.setConnectData(connData);
    mDataTask.forceLoad();
  }

  /**
   * Pushes the parsed result of the current loading type into the child fragments. Type 1 always
   * stores the record in the profile fragment but redraws its text and image only while the
   * profile tab is shown. Type 2 needs mRookieInfo already parsed, since it reads myRookie from it
   * before handing over the gallery list.
   */
  private void setData()
  {
    CLog.i(TAG, "[RookiesDetailActivity] set data - Data Loding Type : " + mDataLodingType + "| show tab : " + mFragmentIndex );
    switch( mDataLodingType )
    {
      case 1:
        mFragmentProfile.setData( mRookieInfo );
        if(mFragmentIndex == 0)
        {
          mFragmentProfile.updateData();
          mFragmentProfile.updateBitmap();
        }
        break;

      case 2:
        mFragmentGallery.updateCasting(mRookieInfo.myRookie);
        mFragmentGallery.setData( mArrGalleryInfo );
        break;

      default:
        break;
    }
    CLog.i(TAG, "[RookiesDetailActivity] set data complete" );
  }

  /**
   * Shows mTaskError.message in a one-button message dialog with a fixed title; the button only
   * dismisses it.
   */
  private void showErrorMessage()
  {
    final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
    dlg.show();
    dlg.setData( "에러", "", mTaskError.message );
    dlg.setListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dlg.dismiss();
      }
    });
  }

  /**
   * Same dialog as showErrorMessage; the casting error path uses it, so a server errMsg parsed
   * there is shown unchanged.
   */
  private void showMessage()
  {
    final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
    dlg.show();
    dlg.setData( "에러", "", mTaskError.message );
    dlg.setListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        dlg.dismiss();
      }
    });
  }
  
  /**
   * Switches to the profile tab. With no record yet, it starts a type 1 request, and the reply
   * fills the profile later through setData; once a record exists it is reused. It also reports
   * the id back to MainActivity and places mFragmentProfile in the detail container, adding it
   * when the container is empty and replacing the current fragment otherwise.
   */
  public void moveProfileTab()
  {
    CLog.i(TAG, "[RookiesDetailActivity] show profile tab" );
    mFragmentIndex = 0;
    if( mRookieInfo == null )
    {
      mDataLodingType = 1;
      requestServerData();
    }
    else
    {
      mFragmentProfile.setData( mRookieInfo );
    }
    ((MainActivity)getActivity()).setmRookieID(mRookieID);
    
    if (getFragmentManager().findFragmentById(R.id.fragment_container_rookies_detail) == null) {
      getFragmentManager().beginTransaction().add(R.id.fragment_container_rookies_detail, mFragmentProfile).commit();
    } else {
      getFragmentManager().beginTransaction().replace(R.id.fragment_container_rookies_detail, mFragmentProfile).commit();
    }
    
  }

  /**
   * Handles loader 1 replies. The parser for the current type sets mTaskError.code, and only code
   * 100 passes the data to setData; any other code goes to onError.
   */
  DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener()
  {
    @Override
    public void onSuccess( int idx, String result ) throws JSONException
    {
      CLog.i(TAG, "[RookiesDetailActivity] Success Server Data tttttttttttttttttt - Data Loding Type : " + mDataLodingType );

      if( mDataLodingType == 1 )
        parseDataRookieInfo( result );
      else if( mDataLodingType == 2 )
        parseDataGalleryInfo( result );

      if( mTaskError.code == 100 )
      {
        setData();
        // An empty gallery reply ends the loading state here, since nothing later in this listener
        // does.
        if(mDataLodingType == 2 && mArrGalleryInfo.size() == 0)
        {
          mIsLoading = false;
          if( mProgress != null )
            mProgress.dismiss();
        }
      }
      else
        onError();
    }

    // Clears the loading state and shows the error dialog. Any code other than 100, including a
    // server errCode with its errMsg or a parse failure, is first replaced by 999 and the generic
    // server-data message.
    public void onError()
    {
      CLog.i(TAG, "[RookiesDetailActivity] Error Server Data - Data Loding Type : " + mDataLodingType );
      mIsLoading = false;
      if( mProgress != null )
        mProgress.dismiss();

      if( mTaskError.code != 100 )
      {
        mTaskError.code = 999;
        mTaskError.message = getResources().getString( R.string.err_message_server_data );
      }
      showErrorMessage();
    }
  };

  /**
   * Handles loader 3 replies. Only the error code is read, and code 100 ends the loading state.
   */
  DataCallbacks.OnCompleteListener mCastingCompleteListener = new DataCallbacks.OnCompleteListener()
  {
    @Override
    public void onSuccess( int idx, String result ) throws JSONException
    {
      CLog.i(TAG, "[RookiesDetailActivity] Success Server Casting Data" );

      parseRookieCastingInfo(result);

      if( mTaskError.code == 100 )
      {
        mIsLoading = false;
        if( mProgress != null )
          mProgress.dismiss();
      }
      else
        onError();
    }

    public void onError()
    {
      CLog.i(TAG, "[RookiesDetailActivity] Error Server Casting Data" );
      mIsLoading = false;
      if( mProgress != null )
        mProgress.dismiss();

      // The rule is reversed from the data listener. Code 100 here means onError was reached while
      // no failure had been parsed, so the generic message is filled in, while a server code keeps
      // its own errMsg. Code -36 opens the lack-of-points dialog instead of the message dialog.
      if( mTaskError.code == 100 )
      {
        mTaskError.code = 999;
        mTaskError.message = getResources().getString( R.string.err_message_server_data );
      }
      else if(mTaskError.code == -36)
      {
        // not enough points for casting
        showCastingLackPointDialog();
        return;
      }
      showMessage();
    }
  };

  /**
   * Warns that points are short with an OK/cancel dialog. Its first button dismisses the dialog
   * and calls moveStoreActivity; the second button gets no listener.
   */
  public void showCastingLackPointDialog()
  {
		
    String message = getString(R.string.lack_point_for_qute);
    final OkCancelDialog dialog = new OkCancelDialog(getActivity());
    dialog.show();
    dialog.setData(getString(R.string.warning), "", message);
    
    dialog.setListener("", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
        dialog.dismiss();
        moveStoreActivity();
			}
    }, "", null);
    
  }
  private void moveStoreActivity()
  {
  }

  /**
   * Parses a detail reply into a new mRookieInfo and records the outcome in mTaskError. A non-100
   * errCode keeps the server's errMsg and leaves the record blank. A missing key or a wrong type
   * throws, which sets 999 with the parse-error message and leaves a partly filled record.
   */
  private void parseDataRookieInfo( String result )
  {
    CLog.i(TAG, "[RookiesDetailActivity] parse Data Rookieyyyyyyyyyyyyyyy Info : " + result );

    try
    {
      mRookieInfo = new RookiesData.RookiesDetailInfo();

      JSONObject object   = new JSONObject( result );
      mTaskError.code     = object.getInt( "errCode" );

      if( mTaskError.code != 100 )
      {
        mTaskError.message = object.getString( "errMsg" );
      }
      else
      {
        JSONObject data  = object.getJSONObject( "data" );

        mRookieInfo.id = data.getInt( "rookieNum" );
        mRookieInfo.name_ko = data.getString( "nameKor" );
       
        mRookieInfo.name_en = data.getString( "nameEng" );
        
        mRookieInfo.status = data.getInt( "status" );
        mRookieInfo.scountCnt = data.getInt( "scoutCnt" );
        mRookieInfo.scountPoint = data.getInt( "scoutPoint" );
        mRookieInfo.curationCount = data.getInt( "curationCnt" );
        mRookieInfo.prologueVideoURL = data.getString( "prologueVideo" );
        // myrookie is compared without case, so "Y" and "y" both mark the rookie as the user's
        // own, and any other value gives false.
        if(data.getString( "myrookie" ).equalsIgnoreCase("y"))
          mRookieInfo.myRookie = true;
        else
          mRookieInfo.myRookie = false;
        mRookieInfo.basicInfoImg = data.getString( "basicInfoImg" );
        // Several JSON keys differ from the field names: mainImg fills listImg, and archiveImg
        // fills abilityImg.
        mRookieInfo.listImg = data.getString( "mainImg" );
        mRookieInfo.coverflowImg = data.getString( "coverflowImg" );
        mRookieInfo.profileImg = data.getString( "profileImg" );
        mRookieInfo.abilityImg = data.getString( "archiveImg" );
      }
    }
    catch( JSONException e )
    {
      e.printStackTrace();
      mTaskError.code = 999;
      mTaskError.message = getResources().getString( R.string.err_message_parse_data );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      mTaskError.code     = 999;
      mTaskError.message = getResources().getString( R.string.err_message_parse_data );
    }
  }

  /**
   * Parses a gallery reply into a new mArrGalleryInfo. The list is replaced only when errCode is
   * 100; otherwise the previous list, possibly null, stays. If an item fails to parse, the list
   * keeps the items read before it and the code becomes 999.
   */
  private void parseDataGalleryInfo( String result )
  {
    CLog.i(TAG, "[RookiesDetailActivity] parse Data Gallery Info : " + result );
    try
    {
      JSONObject object   = new JSONObject( result );
      mTaskError.code     = object.getInt( "errCode" );

      if( mTaskError.code != 100 )
      {
        mTaskError.message = object.getString( "errMsg" );
      }
      else
      {
        JSONArray listData = object.getJSONArray( "list" );
        mArrGalleryInfo = new ArrayList<RookiesData.RookieGalleryInfo>();
        for(int i=0;i<listData.length();i++){
          RookiesData.RookieGalleryInfo info = new RookiesData.RookieGalleryInfo();

          JSONObject data  = listData.getJSONObject(i);
          info.contentsId  = data.getInt( "seq" );
          info.rookieId = data.getInt( "rookieNum" );
          // "p": photo (1), otherwise article (2)
          if(data.getString( "type" ).equalsIgnoreCase("p"))
            info.type = 1;
          else
            info.type = 2;

          info.title = data.getString( "title" );
          info.desc = data.getString( "contents" );
          // The reply's date string is converted by Util.convertDate with the yyyy-MM-dd pattern
          // before it is stored.
          info.regdate = Util.convertDate( data.getString( "regdate" ), "yyyy-MM-dd" );
          info.favoriteCount = data.getInt( "likeCnt" );
          info.thumnail = data.getString( "thumbnail" );

          JSONArray listImage = data.getJSONArray( "files" );
          for(int j=0;j<listImage.length();j++){
            JSONObject item = listImage.getJSONObject(j);
            // Each file entry adds its fileNames string, in reply order.
            info.galleryList.add(item.getString( "fileNames" ));
          }

          JSONArray listTag = data.getJSONArray( "tags" );
          for(int j=0;j<listTag.length();j++){
            JSONObject item = listTag.getJSONObject(j);
            RookiesData.GalleryTagInfo tagInfo = new RookiesData.GalleryTagInfo();
            // Tag ids are positions within one item's tags, so they restart at 0 for each item;
            // tags "a" and "b" get ids 0 and 1.
            tagInfo.tagId = j;
            tagInfo.tagName = item.getString( "tag" );
            info.tagList.add(tagInfo);
          }

          mArrGalleryInfo.add( info );
        }
      }
    }
    catch( JSONException e )
    {
      e.printStackTrace();
      mTaskError.code = 999;
      mTaskError.message = getResources().getString( R.string.err_message_parse_data );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      mTaskError.code = 999;
      mTaskError.message = getResources().getString( R.string.err_message_parse_data );
    }
  }
  
  /**
   * Casting replies carry no data used here. Only errCode, and errMsg when the code is not 100,
   * are copied into mTaskError, and malformed JSON gives 999 with the parse message.
   */
  private void parseRookieCastingInfo(String result) {
    CLog.i(TAG, "[RookiesDetailActivity] parse Rookie Casting Info : " + result );

    try
    {
      
      JSONObject object   = new JSONObject( result );
      
      mTaskError.code     = object.getInt( "errCode" );

      if( mTaskError.code != 100 )
      {
        mTaskError.message = object.getString( "errMsg" );
     
      }
      
    }
    catch( JSONException e )
    {
      e.printStackTrace();
      mTaskError.code = 999;
      mTaskError.message = getResources().getString( R.string.err_message_parse_data );
    }
    catch( Exception e )
    {
      e.printStackTrace();
      mTaskError.code     = 999;
      mTaskError.message = getResources().getString( R.string.err_message_parse_data );
    }
  }
}
