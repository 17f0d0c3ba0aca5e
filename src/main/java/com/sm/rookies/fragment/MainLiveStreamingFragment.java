/*
 * Shows a list of live-stream entries next to a player area that plays an embedded YouTube video
 * or shows a locked placeholder. onCreateView registers a reused DataTask under loader id 3,
 * builds the list adapter over mMovieList, and starts requestServerData. It then initializes the
 * YouTube view. When the response arrives, parseOnAir fills mMovieList and returns an error text.
 * An empty text leads to setData, which refreshes the list and selects the first entry; any other
 * text is shown in a dialog. Selecting an entry compares its required grade with the user's
 * profile grade to choose between the lock hint and the player. The player's state callbacks close
 * the progress dialog.
 */
package com.sm.rookies.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainLiveStreamingFragment extends Fragment implements View.OnClickListener, YouTubePlayer.OnInitializedListener{
	ImageView mImageMovieIcon;
	BasicTextView mTextMovieTitle;
	ImageView mImageMovieView;
	CustomProgressDialog mProgress;
	BasicTextView mTextImageTitle;
	
	/**
	 * One DataTask serves every request; requestServerData clears its previous connect data before
	 * it sets new values.
	 */
	private DataTask mDataTask;
	private DataCallbacks mDataCallbacks;
	private LoaderManager mLoadManager;
	private ListView mListView;
	private LiveListAdapter mMovieAdapter;
	private RookiesData.newMyPDInfo mPdInfo = null;
	/**
	 * Index of the entry shown in the player area; setData resets it to 0 after each load.
	 */
	int mSelectMovieIndex = 0;
	/**
	 * Shared list: parseOnAir appends to it, requestServerData clears it, and LiveListAdapter
	 * reads this same instance directly.
	 */
	private List<RookiesData.LiveStreamListInfo> mMovieList = new ArrayList<RookiesData.LiveStreamListInfo>();
	/**
	 * Loader id under which the data callbacks are registered with the activity's loader manager.
	 */
	private final int CONST_VAL_DATA = 3;
	/**
	 * Set to true when a request starts and set back to false once its result has been handled.
	 */
	private boolean mIsLoading = false;
	private YouTubePlayerView mVideoViewMovie;
	/**
	 * Null until onInitializationSuccess, so selectMovieList checks it before cueing.
	 */
	private YouTubePlayer mPlayer;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_media_crop, container, false);
		
		mPdInfo	= ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
		mLoadManager = getActivity().getSupportLoaderManager();
		// Drops any loader already registered under id 3, so the restartLoader call below binds
		// the new task and callbacks.
		mLoadManager.destroyLoader(CONST_VAL_DATA);
		mDataTask = new DataTask(getActivity());
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		mLoadManager.restartLoader(CONST_VAL_DATA, null, mDataCallbacks);
		
		
		ImageButton btnLive = (ImageButton)rootView.findViewById(R.id.btn_live);
		btnLive.setOnClickListener(this);
		
		mImageMovieIcon = (ImageView)rootView.findViewById(R.id.image_icon);
		mTextMovieTitle = (BasicTextView)rootView.findViewById(R.id.text_title);
		mTextImageTitle = (BasicTextView)rootView.findViewById(R.id.text_image_title);
		mTextImageTitle.setVisibility(View.GONE);
		mImageMovieView = (ImageView)rootView.findViewById(R.id.image_movie_view);
		
		mListView = (ListView)rootView.findViewById(R.id.list);
		// The adapter gets the same list reference and a copy of the user's grade taken at this
		// moment.
		mMovieAdapter = new LiveListAdapter(getActivity(), mMovieList, mPdInfo.pdGrade);
		mListView.setAdapter(mMovieAdapter);

		mListView.setOnItemClickListener(mItemClickListener);
		
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		// Shows the progress dialog, empties the list and sends the request.
		requestServerData();
		
		mVideoViewMovie = (YouTubePlayerView)rootView.findViewById(R.id.video_movie_view);
		 /* Initializing video player with developer key */
		mVideoViewMovie.initialize("YOUR_YOUTUBE_API_KEY", this);
		return rootView;
	}
	
	private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {
        @Override
        public void onBuffering(boolean isBuffering) {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
        }

        @Override
        public void onStopped() {
        }
    };
    
    /**
     * onError and onLoaded close the progress dialog that selectMovieList opens before it cues a
     * video.
     */
    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onAdStarted() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
        	mProgress.dismiss();
        }

        @Override
        public void onLoaded(String videoId) {
        	mProgress.dismiss();
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void onVideoStarted() {
        }
    };

	/**
	 * Closes the dialog so that it does not stay open when the player cannot be initialized.
	 */
	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		mProgress.dismiss();
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// Keeping the player lets later selections cue the video through mPlayer.
		mPlayer = player;
		player.setPlayerStateChangeListener(playerStateChangeListener);
        player.setPlaybackEventListener(playbackEventListener);

        /** Start buffering **/
        if (!wasRestored) {
            // cueVideo only prepares the video without starting playback; a restored player keeps
            // its earlier state.
            player.cueVideo("mtW2UQSAC2k");
        }
	}

	@Override
	public void onDestroy() {
		// The loader manager outlives this fragment, so the loader is removed together with the
		// fragment.
		mLoadManager.destroyLoader(CONST_VAL_DATA);
		super.onDestroy();
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_live:
			showMainView();
			break;
		}
	}
	
	private void showMainView(){
		((MainActivity)getActivity()).toggleView("main",false);
	}
	
	private void requestServerData(){
		mProgress.show();
		mIsLoading = true;
		// Clearing the list and calling updateUI right away removes the old rows while the new
		// request runs.
		mMovieList.clear();
		updateUI();
        mDataTask.clearConnectData();
        RookiesData.newMyPDInfo pdInfo	= ((ApplicationMain)getActivity().getApplication()).GetPDInfo();
	  	Prefs prefs = Prefs.getInstance(getActivity());
	  	String strLanguage = "";
	  	// Language index 0 sends "kr" and 1 sends "en"; any other value sends an empty lngCode.
	  	if(prefs.getLanguage() == 0){
	  		strLanguage = "kr";
	  	}else if(prefs.getLanguage() == 1){
	  		strLanguage = "en";
	  	}
		DataValues connData = new DataValues();
		connData.put("url",RookiesURL.LIVE_STREAMING_LIST_URL);		
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("lngCode", strLanguage);
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("token", pdInfo.loginToken);
        mDataTask.setConnectData(connData);
        mDataTask.forceLoad();
	}
	
	/**
	 * errorMsg is kept as a field, so onError can show the text that onSuccess got from
	 * parseOnAir.
	 */
	private DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
		String errorMsg = "";
		@Override
		public void onSuccess(int requestCode, String result) throws JSONException {
			// An empty string from parseOnAir means success; any other text is shown to the user.
			errorMsg = parseOnAir(result);
			if (errorMsg.length() == 0) {
				setData();
			}
			else {
				onError();
			}			
		}
		
		public void onError() {
			mIsLoading = false;
    		mProgress.dismiss();
        	showErrorMessageBox(errorMsg);

		}
	};
	
	private void setData(){
		mIsLoading = false;
		mProgress.dismiss();
    	updateUI();
    	// Always starts from the first entry; an empty list leaves the player area as it was.
    	mSelectMovieIndex = 0;
    	if (mMovieList.isEmpty()) {
    		return;
    	}
    	selectMovieList(mMovieList.get(mSelectMovieIndex));
	}
	
	private void updateUI(){
		mMovieAdapter.notifyDataSetChanged();
		mListView.invalidate();
	}
	
	private void selectMovieList(RookiesData.LiveStreamListInfo _info){
		// streamingId holds the item's "seq" value; seq 2 gets the chat icon and every other value
		// gets the play icon.
		if (_info.streamingId == 2) {
			mImageMovieIcon.setBackgroundResource(R.drawable.spot_icon_chat);
		}
		else {
			mImageMovieIcon.setBackgroundResource(R.drawable.spot_icon_play);
		}
		mTextMovieTitle.setText(_info.title);
		// Locked when the item's required grade is above the user's. For example, user grade 2 and
		// allowPdLevel 3 give the placeholder image with hint3.
		if(_info.pdGrade > mPdInfo.pdGrade) {

			mImageMovieView.setBackgroundResource(R.drawable.cam_popup_noimage);
			// Thresholds are checked from the highest down, so grade 5 also uses hint4.
			if (_info.pdGrade >= 4) {
				mTextImageTitle.setText(getActivity().getResources().getString(R.string.msg_unity_level_hint4));
			}
			else if (_info.pdGrade >= 3) {
				mTextImageTitle.setText(getActivity().getResources().getString(R.string.msg_unity_level_hint3));
			}
			else if (_info.pdGrade >= 2) {
				mTextImageTitle.setText(getActivity().getResources().getString(R.string.msg_unity_level_hint2));
			}
			
			mTextImageTitle.setVisibility(View.VISIBLE);
			mImageMovieView.setVisibility(View.VISIBLE);
			mVideoViewMovie.setVisibility(View.GONE);
		}
		else {
			Uri.parse("http://ia902205.us.archive.org/31/items/Unexpect2001/Unexpect2001_512kb.mp4");
			// Unlocked entries hide the lock image and hint and show the YouTube view.
			mVideoViewMovie.requestFocus();
			mTextImageTitle.setVisibility(View.GONE);
			mImageMovieView.setVisibility(View.GONE);
			mVideoViewMovie.setVisibility(View.VISIBLE);
			// The progress dialog is shown here, and the player state listener above dismisses
			// it once the cued video loads or fails.
			mProgress.show();
			// Before initialization finishes, mPlayer is null; the cue in onInitializationSuccess
			// then loads the video.
			if (mPlayer != null) {
				mPlayer.cueVideo("mtW2UQSAC2k");
			}
		}
	}
	
	private MediaPlayer.OnErrorListener mMediaErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // 에러가 발생할 경우 2개의 파라미터를 받습니다.
        	mProgress.dismiss();
            // Returning false makes MediaPlayer call its completion listener after an error.
            return false;
        }
    };
    
    private MediaPlayer.OnPreparedListener mMediaPrepareListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
        	mProgress.dismiss();
            startMovie();
        }
    };
    private MediaPlayer.OnCompletionListener mMediaCompleListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            stopMovie();
        }
    };
    
    private void startMovie(){
    	
    }
    
    private void stopMovie(){
    	
    }
    
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// Tapping the entry that is already selected does nothing; otherwise the index is
        	// updated before the item is looked up.
        	if(mSelectMovieIndex == position) return;
        	mSelectMovieIndex = position;
        	// The adapter's getItem returns the element of mMovieList at that index.
        	RookiesData.LiveStreamListInfo _info = (RookiesData.LiveStreamListInfo)parent.getAdapter().getItem(mSelectMovieIndex);
        	selectMovieList(_info);
        }
    };
	
    /**
     * Reads mMovieList directly; myPdLevel stays at the grade passed in when the adapter was
     * built.
     */
    public class LiveListAdapter extends BaseAdapter {
        private Activity activity;
        private List<RookiesData.LiveStreamListInfo> movieItems;
        private int myPdLevel;

        public LiveListAdapter(Activity activity, List<RookiesData.LiveStreamListInfo> movieItems, int _pdGrade) {
            this.activity = activity;
            this.movieItems = movieItems;
            this.myPdLevel = _pdGrade;

        }

        @Override
        public int getCount() {
            return movieItems.size();
        }

        @Override
        public Object getItem(int location) {
            return movieItems.get(location);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LiveListItemHolder itemHolder = null;

    		// A new row inflates item_live_list and caches its views in a holder; a recycled row
    		// reads the holder from its tag.
    		if (convertView == null) {
    			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_live_list, parent, false);
                itemHolder = new LiveListItemHolder();
                itemHolder.mLayoutThumnail = (FrameLayout)convertView.findViewById(R.id.layout_thumnail);
                itemHolder.mImageThumnail = (ImageView)convertView.findViewById(R.id.image_thumnail);
                itemHolder.mImagePlay = (ImageView)convertView.findViewById(R.id.image_play);
                
                itemHolder.mTextPdLevel = (BasicTextView)convertView.findViewById(R.id.text_pdlevel);
                itemHolder.mTextTitle = (BasicTextView)convertView.findViewById(R.id.text_title);
                itemHolder.mTextBViewerCount = (BasicTextView)convertView.findViewById(R.id.text_viewer_cnt);
                convertView.setTag(itemHolder);
            }
            else{
    			itemHolder = (LiveListItemHolder)convertView.getTag();
    		}

            final RookiesData.LiveStreamListInfo _info = movieItems.get(position);
            // An entry above the user's level shows the placeholder image and hides the play icon;
            // otherwise the thumbnail loads and the play icon shows.
            if(myPdLevel < _info.pdGrade) {
				// The placeholder bitmap is decoded from resources again on every bind of a locked
				// row.
				Bitmap bmLine = BitmapFactory.decodeResource(getResources(), R.drawable.spot_img_noimage);
				Drawable dLine = new BitmapDrawable(getResources(), bmLine);
		        itemHolder.mImageThumnail.setImageDrawable(dLine);
		        itemHolder.mLayoutThumnail.setVisibility(View.VISIBLE);
		        itemHolder.mImagePlay.setVisibility(View.GONE);
            }
            else {
	        	AQuery aq = new AQuery(getActivity());
				ImageOptions options = new ImageOptions();
				// Uses both the memory cache and the file cache for thumbnails.
				options.memCache = true;
				options.fileCache = true;
		        aq.id(itemHolder.mImageThumnail).image(_info.videoThumnail, options);
		        itemHolder.mLayoutThumnail.setVisibility(View.VISIBLE);
		        itemHolder.mImagePlay.setVisibility(View.VISIBLE);
            }

        	// Clamps the grade to a badge from 1 to 4; for example, 6 maps to 4 and 0 or a
        	// negative value maps to 1.
        	int movieGrade = 1;
			if (_info.pdGrade >= 4) {
				movieGrade = 4;
			}
			else if (_info.pdGrade >= 3) {
				movieGrade = 3;
			}
			else if (_info.pdGrade >= 2) {
				movieGrade = 2;
			}
			
			switch(movieGrade) {
			case 1:
				itemHolder.mTextPdLevel.setBackgroundResource(R.drawable.spot_icon_type1);
				break;
			case 2:
				itemHolder.mTextPdLevel.setBackgroundResource(R.drawable.spot_icon_type2);
				break;
			case 3:
				itemHolder.mTextPdLevel.setBackgroundResource(R.drawable.spot_icon_type3);
				break;
			case 4:
				itemHolder.mTextPdLevel.setBackgroundResource(R.drawable.spot_icon_type4);
				break;
			}
			itemHolder.mTextTitle.setText(_info.title);
			// The viewer count is formatted by Util.makeStringComma and shown after a leading
			// space.
			itemHolder.mTextBViewerCount.setText(" "+ Util.makeStringComma(_info.viwerCount));
            return convertView;
        }
    }

    private class LiveListItemHolder{
    	public FrameLayout mLayoutThumnail;
    	public ImageView mImageThumnail;
    	public ImageView mImagePlay;
    	public BasicTextView mTextPdLevel;
    	public BasicTextView mTextTitle;
    	public BasicTextView mTextBViewerCount;
    }
    
    private void showErrorMessageBox(String msg) {
    	MessageTypeDialog dialog = new MessageTypeDialog(getActivity());
		// Uses the app name as the dialog title, an empty second argument and msg as the message.
		dialog.setData(getResources().getString(R.string.app_name), "", msg);
		dialog.show();
	}
    
    /**
     * Returns "" on success, errorMSG when successYN is "N", and a resource message when parsing
     * throws.
     */
    public String parseOnAir(String result) {
    	String errorMsg = "";
    	try {
			JSONObject object = new JSONObject(result);
			String success = object.getString("successYN");
			// Compares successYN without regard to case; "y" also counts as success.
			if (success.equalsIgnoreCase("Y")) {
				JSONArray arrList = object.getJSONArray("list");
				
				// If an item fails to parse, the items before it stay in mMovieList, but an error
				// text is still returned.
				for (int i = 0; i < arrList.length(); i++) {
					JSONObject data = arrList.getJSONObject(i);
					RookiesData.LiveStreamListInfo info = new RookiesData.LiveStreamListInfo();
					info.videoThumnail = data.getString("videoThumbnail");
					// The item's "seq" is stored as streamingId, and "allowPdLevel" becomes the
					// grade used to lock the item.
					info.streamingId = data.getInt("seq");
					info.title = data.getString("title");
					info.desc = data.getString("streamingDesc");
					info.pdGrade = data.getInt("allowPdLevel");
					info.streamingURL = data.getString("videoFileUrl");
					info.viwerCount = data.getInt("viewcnt");
					info.regDate = data.getString("regdate");
					info.regType = data.getString("regType");
					
					mMovieList.add(info);
				}
			}
			else if (success.equalsIgnoreCase("N")) {
				// 에러 메시지를 저장한다.
				errorMsg = object.getString("errorMSG");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Both catch blocks replace any server message with the same resource text.
			errorMsg = getResources().getString(R.string.msg_did_not_receive_data);
		} catch (Exception e) {
			e.printStackTrace();
			errorMsg = getResources().getString(R.string.msg_did_not_receive_data);
		}
    	// A successYN that is neither "Y" nor "N" adds nothing and returns "", so setData runs
    	// with an empty list.
    	return errorMsg;
    }
}
