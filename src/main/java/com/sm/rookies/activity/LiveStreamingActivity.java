/*
 * Shows a list of live and VOD streams fetched from the server and plays the chosen one in an
 * embedded YouTube player. Each network request runs as a Runnable on its own thread and sends the
 * language, PD number and login token as headers. It stores the response body in the shared field
 * res, then posts a numbered message to the handler, which parses and updates views on the UI
 * thread. onCreate starts the first full load and a one-second timer that keeps redrawing the
 * rows. The first row with a URL makes getView initialize the player once, and
 * onInitializationSuccess then selects that row. Row clicks play the item, show it as off-air, or
 * open a dialog offering to spend a VOD ticket, which triggers a full reload.
 */
package com.sm.rookies.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.VodItemDialog;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.AndroidUtil;
import com.sm.rookies.util.HttpMultiPart;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;
import com.sm.rookies.youtube.FullscreenYoutubeActivity;
import com.sm.rookies.youtube.YouTubeFailureRecoveryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 라이브 방송
 */
public class LiveStreamingActivity extends YouTubeFailureRecoveryActivity implements View.OnClickListener {
	private final String TAG = LiveStreamingActivity.class.getSimpleName();
	private YouTubePlayerView mVideoViewMovie;
	private YouTubePlayer mPlayer;
	/**
	 * Shown only while a playable item is selected; hidden for locked items and for live items
	 * without a URL.
	 */
	private LinearLayout layout_main_live_media_controller2;//라이브컨트롤러
	private BasicTextView current_live;//라이브 시청자 수
	
	private ImageView mImageMovieIcon;//라이브여부

	private BasicTextView mTextMovieTitle;//라이브제목
	// 동영상 목록
	private ListView mListView;
	// 동영상 목록 addatper
	private LiveListAdapter mMovieAdapter;

	private RookiesData.newMyPDInfo mPdInfo = null;// PD정보

	int mSelectMovieIndex = 0;
	/**
	 * The adapter is given this same list instance, so clear and add here appear in the list view
	 * after notifyDataSetChanged.
	 */
	private List<RookiesData.LiveStreamListInfo> mMovieList = new ArrayList<RookiesData.LiveStreamListInfo>();
	private final int CONST_VAL_DATA = 3;
	private boolean mIsLoading = false;
	private String mPdNumber = "";

	private Thread mThread = null;
	
	private CustomProgressDialog mProgress;// 프로그레스 다이얼로그
	/**
	 * Written by the user-count runnables on a worker thread and read when the handler processes
	 * message 3.
	 */
	private int current_user_count = 0;//라이브채널 참여자
	
	/**
	 * The timer task only posts message 2; it runs on the Timer's own thread, so all view work
	 * stays in the handler.
	 */
	private TimerTask mTask;
	private Timer mTimer;
	
	private ImageView mImageMovieView;  //대표 이미지
	private BasicTextView mTextImageTitle;  // 대표 이미지 타이틀
	
	/**
	 * Ticket count from the response's itemData. In the VOD dialog, a value above zero spends a
	 * ticket, and zero sends the user off with productCode saved.
	 */
	private int hasItemCnt = 0;//VOD이용권
	private String productCode = ""; // VOD 제품 코드
	
	/**
	 * Set to the first item's seq on the first parse when still 0, and afterwards to the clicked
	 * item. The adapter checks the row whose streamingId equals it.
	 */
	private int mSeq = 0; // 연동용 Seq -> 라이브 Seq, vod Seq가 따로
	
	/**
	 * Set true when the player is first initialized and cleared by the first onPlaying callback,
	 * so only the automatically loaded first video gets paused.
	 */
	private boolean isFirst = false;
	private boolean isFirst2 = false;
	/**
	 * Each worker runnable overwrites this before posting its message, so the handler parses
	 * whatever response was written last.
	 */
	private String res = "";
	
	/**
	 * Full list load, with an empty body and the three headers. It posts message 1, which appends
	 * the parsed items through parseOnAir. If the transfer throws, nothing is posted and the list
	 * stays as it was.
	 */
	private final Runnable List_Proc = new Runnable()
    {
        public void run()
        {
            try
            {
            	HttpMultiPart hmp = new HttpMultiPart();
            	try{            		
            		// The PD info is read from the application object on every run, and its
            		// pdNumber and loginToken become request headers.
            		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication()).GetPDInfo();
            		Prefs prefs = Prefs.getInstance(LiveStreamingActivity.this);

            		Map<String, String> data = new HashMap<String, String>();
            		Map<String, String> header = new HashMap<String, String>();
            		header.put("lngCode", Util.languageStr(prefs.getLanguage()));
            		header.put("pdNumber", pdInfo.pdNumber);
            		header.put("token", pdInfo.loginToken);
            		res = hmp.transfer_header(RookiesURL.LIVE_STREAMING_LIST_URL, data, header);
            		
            		// Posted only when transfer_header returned without throwing; the handler
            		// reads res to get the body.
            		handler.sendEmptyMessage(1);
            		
            	}catch (Exception e){
            		e.printStackTrace();
            	}
            }catch (Exception e){
            	e.printStackTrace();
        	}

        }
    };

    /**
     * Same request as List_Proc but posts message 33, which overwrites existing rows in place
     * instead of appending. It is started from message 3 after a viewer-count update.
     */
    private final Runnable List_Proc_Check = new Runnable()
    {
        public void run()
        {
            try
            {
            	HttpMultiPart hmp = new HttpMultiPart();
            	try{            		
            		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication()).GetPDInfo();
            		Prefs prefs = Prefs.getInstance(LiveStreamingActivity.this);

            		Map<String, String> data = new HashMap<String, String>();
            		Map<String, String> header = new HashMap<String, String>();
            		header.put("lngCode", Util.languageStr(prefs.getLanguage()));
            		header.put("pdNumber", pdInfo.pdNumber);
            		header.put("token", pdInfo.loginToken);
            		res = hmp.transfer_header(RookiesURL.LIVE_STREAMING_LIST_URL, data, header);
            		
            		handler.sendEmptyMessage(33);
            		
            	}catch (Exception e){
            		e.printStackTrace();
            	}
            }catch (Exception e){
            	e.printStackTrace();
        	}

        }
    };
	/**
	 * Same request again, but posts message 6, which clears the list and rebuilds it from the
	 * response.
	 */
	private final Runnable List_Timer_Check_Proc = new Runnable()
	{
		public void run()
		{
			try
			{
				HttpMultiPart hmp = new HttpMultiPart();
				try{            		
					RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication()).GetPDInfo();
					Prefs prefs = Prefs.getInstance(LiveStreamingActivity.this);

					Map<String, String> data = new HashMap<String, String>();
					Map<String, String> header = new HashMap<String, String>();
					header.put("lngCode", Util.languageStr(prefs.getLanguage()));
					header.put("pdNumber", pdInfo.pdNumber);
					header.put("token", pdInfo.loginToken);
					res = hmp.transfer_header(RookiesURL.LIVE_STREAMING_LIST_URL, data, header);

					handler.sendEmptyMessage(6);

				}catch (Exception e){
					e.printStackTrace();
				}
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	};
	/**
	 * Sends the selected item's mSeq as seq to the user-count insert endpoint and reads back the
	 * new count. It is started only from a row click through selectMovieList.
	 */
	private final Runnable USER_COUNT_INSERT_Proc = new Runnable()
    {
        public void run()
        {
            try
            {
            	HttpMultiPart hmp = new HttpMultiPart();
            	try{            		
            		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication()).GetPDInfo();
            		Prefs prefs = Prefs.getInstance(LiveStreamingActivity.this);

            		Map<String, String> data = new HashMap<String, String>();
            		data.put("seq", String.valueOf(mSeq));
            		
            		Map<String, String> header = new HashMap<String, String>();
            		header.put("lngCode", Util.languageStr(prefs.getLanguage()));
            		header.put("pdNumber", pdInfo.pdNumber);
            		header.put("token", pdInfo.loginToken);
            		res = hmp.transfer_header(RookiesURL.LIVE_STREAMING_USER_CNT_INSERT, data, header);
            		
            		// Parsing happens on this worker thread. A response without an integer count
            		// throws here, so message 3 is not posted and neither the count text nor the
            		// list is refreshed.
            		JSONObject object = new JSONObject(res);
					current_user_count = object.getInt("count");
            		handler.sendEmptyMessage(3);
            		
            	}catch (Exception e){
            		e.printStackTrace();
            	}
            }catch (Exception e){
            	e.printStackTrace();
        	}

        }
    };
    /**
     * Fetches the current viewer count without a seq and posts message 3 like the insert runnable,
     * which also triggers the in-place list refresh.
     */
    private final Runnable Get_Live_User_Proc = new Runnable()
    {
        public void run()
        {
            try
            {
            	HttpMultiPart hmp = new HttpMultiPart();
            	try{            		
            		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication()).GetPDInfo();
            		Prefs prefs = Prefs.getInstance(LiveStreamingActivity.this);

            		Map<String, String> data = new HashMap<String, String>();
            		
            		Map<String, String> header = new HashMap<String, String>();
            		header.put("lngCode", Util.languageStr(prefs.getLanguage()));
            		header.put("pdNumber", pdInfo.pdNumber);
            		header.put("token", pdInfo.loginToken);
            		res = hmp.transfer_header(RookiesURL.LIVE_STREAMING_USER_CNT, data, header);
            		
            		JSONObject object = new JSONObject(res);
					current_user_count = object.getInt("count");
            		
            		handler.sendEmptyMessage(3);
            		
            	}catch (Exception e){
            		e.printStackTrace();
            	}
            }catch (Exception e){
            	e.printStackTrace();
        	}

        }
    };
    /**
     * Spends one VOD ticket on item mSeq. Message 4 is posted whatever the response says, and the
     * handler checks successYN before reloading.
     */
    private final Runnable Vod_Item_Used = new Runnable()
    {
        public void run()
        {
            try
            {
            	HttpMultiPart hmp = new HttpMultiPart();
            	try{            		
            		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication()).GetPDInfo();
            		Prefs prefs = Prefs.getInstance(LiveStreamingActivity.this);

            		Map<String, String> data = new HashMap<String, String>();
            		data.put("seq", String.valueOf(mSeq));
            		
            		Map<String, String> header = new HashMap<String, String>();
            		header.put("lngCode", Util.languageStr(prefs.getLanguage()));
            		header.put("pdNumber", pdInfo.pdNumber);
            		header.put("token", pdInfo.loginToken);
            		res = hmp.transfer_header(RookiesURL.LIVE_STREAMING_ITEM_USED, data, header);
            		
            		handler.sendEmptyMessage(4);
            		
            	}catch (Exception e){
            		e.printStackTrace();
            	}
            }catch (Exception e){
            	e.printStackTrace();
        	}

        }
    };
	/** 메시지 핸들러 */
	private final Handler handler = new Handler() {
			// The handler is built as a field on the UI thread, so every case here runs on the
			// main looper. The codes are: 1 full load, 2 timer redraw, 3 viewer count, 4 ticket
			// used, 6 rebuild, 33 in-place update.
			@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
				case 1: {
					// An empty string means success. On an error setData is skipped, so the
					// progress dialog is not dismissed and the error text is not shown anywhere.
					String errorMsg = parseOnAir(res);

					if (errorMsg.length() == 0) {
						setData();
					}

				}
				break;
				case 2: {
					// Posted every second by the timer; redrawing the rows recomputes each
					// ticketed row's remaining-time text in getView.
					mMovieAdapter.notifyDataSetChanged();
				}
				break;
				case 3: {
					//리스트 갱신
					processParsing(mThread, List_Proc_Check);

					//시청자 수 갱신
					current_live.setText(getString(R.string.livestreamingcurrent) + " " + current_user_count);
				}
				break;
				case 4:
					// vod 사용 후 VOD 영상 갱신
					try{
						// At this point res holds the ticket-use response written by
						// Vod_Item_Used.
						JSONObject jsonObject = new JSONObject(res);

						if(jsonObject.getString("successYN").equalsIgnoreCase("Y")){
							// Cleared first because List_Proc goes through parseOnAir, which
							// appends; without the clear every row would appear twice after the
							// reload.
							mMovieList.clear();
							mMovieAdapter.notifyDataSetChanged();
							processParsing(mThread, List_Proc);
						}
					}catch (JSONException je){
						je.printStackTrace();
					}catch (Exception e){
						e.printStackTrace();
					}
					break;
					case 6: {
				String errorMsg = "";
				// The list is cleared before parsing, so a failed or "N" response leaves it empty.
				mMovieList.clear();
				try{

					JSONObject object = new JSONObject(res);
					String success = object.getString("successYN");

					if(success.equalsIgnoreCase("Y")){
						// A successful response also refreshes the ticket count and product code
						// that the VOD dialog uses.
						JSONArray arrList = object.getJSONArray("list");
						JSONObject itemObj = object.getJSONObject("itemData");
						hasItemCnt = itemObj.getInt("hasItemCnt");
						productCode = itemObj.getString("productCode");

						for(int i = 0; i < arrList.length(); i++){
							JSONObject data = arrList.getJSONObject(i);

							RookiesData.LiveStreamListInfo info = new RookiesData.LiveStreamListInfo();
							info.videoThumnail = data.getString("videoThumbnail");
							info.streamingId = data.getInt("seq");
							info.title = data.getString("title");
							info.desc = data.getString("streamingDesc");
							info.pdGrade = data.getInt("allowPdLevel");
							info.streamingURL = data.getString("videoFileUrl");
							info.viwerCount = data.getInt("viewcnt");
							info.regDate = data.getString("regdate");
							info.regType = data.getString("regType"); // regType (vod vs live)    
							info.liveStartDate = data.getString("liveStartDate");
							info.liveEndDate = data.getString("liveEndDate");
							info.itemUseYN = data.getString("itemUseYN");
							info.itemUseDate = data.getString("itemUseDate");
							info.countDown = data.getString("countDown");

							mMovieList.add(info);
						}

					}else if(success.equalsIgnoreCase("N")){
						errorMsg = object.getString("errorMSG");
					}
				}catch (JSONException je){
					je.printStackTrace();
					errorMsg = getResources().getString(R.string.alert_message_network_error);
				}catch(Exception e){
					e.printStackTrace();
					errorMsg = getResources().getString(R.string.alert_message_network_error);
				}
				
				mMovieAdapter.notifyDataSetChanged();
				
				
			}
			break;

					case 33: {
						String errorMsg = "";
						try{

							JSONObject object = new JSONObject(res);
							String success = object.getString("successYN");

							if(success.equalsIgnoreCase("Y")){
								JSONArray arrList = object.getJSONArray("list");
								JSONObject itemObj = object.getJSONObject("itemData");
								hasItemCnt = itemObj.getInt("hasItemCnt");
								productCode = itemObj.getString("productCode");

								for(int i = 0; i < arrList.length(); i++){
									JSONObject data = arrList.getJSONObject(i);

									RookiesData.LiveStreamListInfo info = new RookiesData.LiveStreamListInfo();
									info.videoThumnail = data.getString("videoThumbnail");
									info.streamingId = data.getInt("seq");
									info.title = data.getString("title");
									info.desc = data.getString("streamingDesc");
									info.pdGrade = data.getInt("allowPdLevel");
									info.streamingURL = data.getString("videoFileUrl");
									info.viwerCount = data.getInt("viewcnt");
									info.regDate = data.getString("regdate");
									info.regType = data.getString("regType"); // regType (vod vs live)
									info.liveStartDate = data.getString("liveStartDate");
									info.liveEndDate = data.getString("liveEndDate");
									info.itemUseYN = data.getString("itemUseYN");
									info.itemUseDate = data.getString("itemUseDate");
									info.countDown = data.getString("countDown");

									// Replaces row i in the adapter's list, which is the same
									// object as mMovieList. The server's row order and count are
									// expected to match the list that is already loaded.
									mMovieAdapter.movieItems.set(i, info);
								}

							}else if(success.equalsIgnoreCase("N")){
								errorMsg = object.getString("errorMSG");
							}
						}catch (JSONException je){
							je.printStackTrace();
							errorMsg = getResources().getString(R.string.alert_message_network_error);
						}catch(Exception e){
							e.printStackTrace();
							errorMsg = getResources().getString(R.string.alert_message_network_error);
						}

						mMovieAdapter.notifyDataSetChanged();


					}
					break;
			}
        }
    };
    
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.activity_live_streaming);
		CLog.i(TAG, "LiveStreamingActivity.onCreate");
		Util.googleAnalytics("Live Streaming", LiveStreamingActivity.this);
		mVideoViewMovie = (YouTubePlayerView) findViewById(R.id.view_movie);
		mPdInfo = ((ApplicationMain) getApplication()).GetPDInfo();

		ImageButton btnLive = (ImageButton) findViewById(R.id.llListViewLiveImg);
		btnLive.setOnClickListener(this);
		
		layout_main_live_media_controller2  = (LinearLayout) findViewById(R.id.layout_main_live_media_controller2);
		current_live  = (BasicTextView) findViewById(R.id.current_live);
		
		mImageMovieIcon = (ImageView) findViewById(R.id.image_movie_icon);
		
		mTextMovieTitle = (BasicTextView) findViewById(R.id.text_movie_title);
		
		mTextImageTitle = (BasicTextView)findViewById(R.id.text_image_title);
		mTextImageTitle.setVisibility(View.GONE);
		
		mImageMovieView = (ImageView) findViewById(R.id.image_movie);
		
		mListView = (ListView) findViewById(R.id.list_view_movie);
		
		// The user's PD grade is passed once here, so the adapter keeps the grade it had when the
		// activity was created.
		mMovieAdapter = new LiveListAdapter(LiveStreamingActivity.this,
				mMovieList, mPdInfo.pdGrade);
		mListView.setAdapter(mMovieAdapter);
		mListView.setOnItemClickListener(mItemClickListener);
		// Built with the application context.
		mProgress = CustomProgressDialog.CreateProgress(getApplicationContext());
		
	    mTask = new TimerTask() {
	        @Override
	        public void run() {
	        	handler.sendEmptyMessage(2);
	        }
	    };
	    mTimer = new Timer();
	    // The first run comes after 1000 ms, then one every 1000 ms until onDestroy cancels the
	    // timer.
	    mTimer.schedule(mTask, 1000, 1000);
		
	    // Starts the initial full load. The player is initialized later, from getView, once rows
	    // with URLs are drawn.
	    processParsing(mThread, List_Proc);
	}
	
	/**
	 * Starts a fresh thread for the runnable on each call. The thread argument is only reassigned
	 * inside this method, so the caller's variable is left unchanged, and successive calls may run
	 * at the same time.
	 */
	public void processParsing(Thread thread, Runnable runnable){
        thread = new Thread(runnable);
        thread.start();
        return;
    }
	
	/**
	 * Called after mVideoViewMovie.initialize in getView, and by then live_url and live_title have
	 * been set from the first row.
	 */
	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider,
			YouTubePlayer youTubePlayer, boolean wasRestored) {
		mPlayer = youTubePlayer;

		// 첫 재생은 시작되자마자 일시정지한다
		if (!wasRestored && !live_url.isEmpty()) {
			isFirst2 = true;
			isFirst = true;
			// A null holder makes selectMovieList skip the viewer-count insert and leave mSeq
			// alone, so auto-loading the first row is not counted as a view.
			selectMovieList(mMovieList.get(0), null);
			// These overwrite the icon and title that selectMovieList just set, using the values
			// saved when the player was initialized.
			mImageMovieIcon.setBackgroundResource(R.drawable.img_img_live_playing);
			mImageMovieView.setVisibility(View.GONE);
			mVideoViewMovie.setVisibility(View.VISIBLE);
			mTextMovieTitle.setText(live_title);

			mPlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {

				@Override
				public void onBuffering(boolean arg0) {
				}

				@Override
				public void onPaused() {
				}

				@Override
				public void onPlaying() {
					// Pauses only the playback started by the automatic first load; later
					// onPlaying calls see isFirst false and let playback run.
					if(isFirst){
						mPlayer.pause();
					}
					isFirst = false;
				}

				@Override
				public void onSeekTo(int arg0) {
				}

				@Override
				public void onStopped() {
				}
			});
		}
	}
	 
	@Override
	protected YouTubePlayer.Provider getYouTubePlayerProvider() {
		return (YouTubePlayerView) findViewById(R.id.view_movie);
	}
	
	/**
	 * Runs only after a successful full load, and resets the clicked-row index to the top.
	 */
	private void setData() {

		mIsLoading = false;
		mProgress.dismiss();

		updateUI();

		mSelectMovieIndex = 0;
	}
	
	private void selectMovieList(RookiesData.LiveStreamListInfo info,
			LiveListItemHolder holder) {

		// Icon rules by type and URL: LIVE with a URL gets img_img_alive_playing and LIVE without
		// one img_alive; VOD with a URL gets img_img_live_playing and VOD without one ico_live_un.
		if(info.regType.equals("LIVE")){//라이브
			if(!info.streamingURL.isEmpty()){
				mImageMovieIcon.setBackgroundResource(R.drawable.img_img_alive_playing);
			}else{
				mImageMovieIcon.setBackgroundResource(R.drawable.img_alive);
			}
		}else{//vod
			if(!info.streamingURL.isEmpty()){
				mImageMovieIcon.setBackgroundResource(R.drawable.img_img_live_playing);
			}else{
				mImageMovieIcon.setBackgroundResource(R.drawable.ico_live_un);
			}
		}
		mImageMovieIcon.setVisibility(View.VISIBLE);
		mTextMovieTitle.setText(info.title);
		
		// Locked when the item needs a higher grade than the user's and no ticket was used. For
		// example, a grade-2 user and a grade-3 item with itemUseYN "N" get the no-permission
		// image and the level-3 hint.
		if ((mPdInfo.pdGrade < info.pdGrade) && info.itemUseYN.equals("N")) {
			mImageMovieView.setBackgroundResource(R.drawable.bg_move_no_permission);
			
  		    // An item grade of 1 or lower sets no hint text here, so whatever text the view last
  		    // held is shown.
  		    if(info.pdGrade >= 4){
  		    	mTextImageTitle.setText(getResources().getString(R.string.live_level_hint_4));
  		    }else if(info.pdGrade >= 3){
  		    	mTextImageTitle.setText(getResources().getString(R.string.live_level_hint_3));
  		    }else if(info.pdGrade >= 2){
  		    	mTextImageTitle.setText(getResources().getString(R.string.live_level_hint_2));
  		    }
  		    mTextImageTitle.setVisibility(View.VISIBLE);  
  		    
			mImageMovieView.setVisibility(View.VISIBLE);
			mVideoViewMovie.setVisibility(View.GONE);
			
			// mPlayer is set by onInitializationSuccess and is null before that.
			if (mPlayer != null) {
				mPlayer.pause();
			}
			layout_main_live_media_controller2.setVisibility(View.GONE); 					
			
		} else {
			// The holder is non-null only when called from a row click, so only clicks move mSeq
			// and register a viewer.
			if(holder != null){
				mSeq = info.streamingId;
				processParsing(mThread, USER_COUNT_INSERT_Proc);
			}
			// 앞 세 글자를 뒤로 옮겨 실제 영상 ID를 만든다
			final String secuURL1 = info.streamingURL.substring(0, 3);
			// Needs at least three characters or substring throws. For example, "abc123" gives
			// secuURL1 "abc", secuURL2 "123" and the id "123abc".
			final String secuURL2 = info.streamingURL.substring(3, info.streamingURL.length());
			
			if (mPlayer != null) {
			// The listener is replaced on each selection so that going fullscreen opens the
			// currently selected id in FullscreenYoutubeActivity.
			mPlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
				@Override
				public void onFullscreen(boolean _isFullscreen) {
					if(_isFullscreen){
						Intent intent = new Intent(LiveStreamingActivity.this, FullscreenYoutubeActivity.class);
						intent.putExtra("videoURL", secuURL2 + secuURL1);
						startActivity(intent);	
					}
				}
			});
			
			mPlayer.loadVideo(secuURL2 + secuURL1);
			}
			
			mTextImageTitle.setVisibility(View.GONE);  
			mImageMovieView.setVisibility(View.GONE);
			mVideoViewMovie.setVisibility(View.VISIBLE);
			layout_main_live_media_controller2.setVisibility(View.VISIBLE); 
			
		}
		
		// Redraws the rows so the check mark moves to the row whose streamingId equals mSeq.
		mMovieAdapter.notifyDataSetChanged();;
	}

	 @Override
    public void onResume() {
		 super.onResume();
    }
	 
	/**
	 * Built once per inflated row view and stored with setTag. The click listener reads it back,
	 * and selectMovieList uses it only to tell a click from the automatic first load.
	 */
	private class LiveListItemHolder {
		public FrameLayout mLayoutThumnail;
		public ImageView mImageThumnail;
		public ImageView mImagePlay;
		public ImageView mImageLive;
		public ImageView mImageLiveBox; //현재 재생중인 라이브에 체크 이미지 보이게 하기.
		public BasicTextView mTextPdLevel;
		public BasicTextView mTextTitle;
		public BasicTextView mTextBViewerCount;
		public BasicTextView mTextBViewerCountTxt;
		public LinearLayout itemDateLayout;
		public BasicTextView itemDate;
		public boolean countTimer = false;
	}
	
	/** 리스트 아답터 */
	public class LiveListAdapter extends BaseAdapter {
		private Activity activity;
		private List<RookiesData.LiveStreamListInfo> movieItems;
		private int myPdLevel = 0;

		public LiveListAdapter(Activity activity,
				List<RookiesData.LiveStreamListInfo> movieItems, int myPdLevel) {
			this.activity = activity;
			this.movieItems = movieItems;
			this.myPdLevel = myPdLevel;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LiveListItemHolder holder;

			// A recycled convertView already carries its holder as the tag, so rows are only
			// inflated when no view is offered.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_row_live_streaming, parent, false);
				holder = new LiveListItemHolder();
				holder.mLayoutThumnail = (FrameLayout) convertView
						.findViewById(R.id.layout_thumnail);
				holder.mImageThumnail = (ImageView) convertView
						.findViewById(R.id.image_movie_thumnail);
				holder.mImagePlay = (ImageView) convertView
						.findViewById(R.id.image_movie_play);
				holder.mImageLive = (ImageView) convertView
						.findViewById(R.id.image_movie_live);
				holder.mImageLiveBox = (ImageView) convertView
						.findViewById(R.id.image_movie_live_box_list);
				holder.mTextPdLevel = (BasicTextView) convertView
						.findViewById(R.id.text_pd_level);
				holder.mTextTitle = (BasicTextView) convertView
						.findViewById(R.id.text_title);
				holder.mTextBViewerCount = (BasicTextView) convertView
						.findViewById(R.id.text_bviewer_count);
				holder.mTextBViewerCountTxt = (BasicTextView) convertView
						.findViewById(R.id.text_bviewer_count_title);
				
				holder.itemDateLayout = (LinearLayout) convertView
						.findViewById(R.id.item_date_layout);
				holder.itemDate = (BasicTextView) convertView
						.findViewById(R.id.item_date);

				convertView.setTag(holder);
			} else {
				holder = (LiveListItemHolder) convertView.getTag();
			}

			RookiesData.LiveStreamListInfo info = movieItems.get(position);
			
			// Marks the row of the currently selected item, so the mark moves whenever mSeq
			// changes and the list is redrawn.
			if(info.streamingId == mSeq){
				holder.mImageLiveBox.setVisibility(View.VISIBLE);
			}else{
				holder.mImageLiveBox.setVisibility(View.GONE);
			}
			
			// The lock rule matches selectMovieList but uses the grade captured when the adapter
			// was built. Locked rows show a decoded no-permission image and no play icon.
			if ((myPdLevel < info.pdGrade) && info.itemUseYN.equals("N") ) {
				Bitmap bmLine = BitmapFactory.decodeResource(
						getResources(), R.drawable.img_vod_no_permission);
				Drawable dLine = new BitmapDrawable(getResources(), bmLine);
				holder.mImageThumnail.setImageDrawable(dLine);

				holder.mLayoutThumnail.setVisibility(View.VISIBLE);
				holder.mImagePlay.setVisibility(View.GONE);
			} else {
				// AQuery loads the thumbnail from its URL with both memory and file caching
				// enabled.
				AQuery aq = new AQuery(LiveStreamingActivity.this);
				ImageOptions options = new ImageOptions();				options.memCache = true;
				options.fileCache = true;
				aq.id(holder.mImageThumnail).image(info.videoThumnail, options);


				holder.mLayoutThumnail.setVisibility(View.VISIBLE);
				holder.mImagePlay.setVisibility(View.VISIBLE);
			}

			if (info.regType.equals("LIVE")) {
				// 첫번째 라이브로 플레이어를 초기화함.
				if (position == 0 && !info.streamingURL.isEmpty() && !liveStart) {
					final String secuURL1 = info.streamingURL.substring(0,
							3);
				final String secuURL2 = info.streamingURL.substring(3,
						info.streamingURL.length());
				live_url = secuURL2 + secuURL1;
				live_title = info.title;
				liveStart = true;
				// live_url and live_title must be set before this call, because
				// onInitializationSuccess reads them.
				mVideoViewMovie.initialize("YOUR_YOUTUBE_API_KEY", LiveStreamingActivity.this);
				}

				holder.mImageLive.setVisibility(View.VISIBLE);
				holder.mImageLive.setImageResource(R.drawable.ico_live_playing);// 라이브재생중
				holder.mTextBViewerCountTxt.setText(getString(R.string.livestreamingviewer));
				
				holder.mImagePlay.setVisibility(View.GONE);
				
				holder.mTextBViewerCountTxt.setVisibility(View.VISIBLE);
				holder.mTextBViewerCount.setVisibility(View.VISIBLE);
			} else {//vod 처리 부분...
				// 첫번째 vod로 플레이어를 초기화함.
				if (position == 0 && !info.streamingURL.isEmpty() && !liveStart) {
					final String secuURL1 = info.streamingURL.substring(0,
							3);
				final String secuURL2 = info.streamingURL.substring(3,
						info.streamingURL.length());
				live_url = secuURL2 + secuURL1;
				live_title = info.title;
				liveStart = true;
				mVideoViewMovie.initialize("YOUR_YOUTUBE_API_KEY", LiveStreamingActivity.this);
				}

				holder.mImagePlay.setVisibility(View.VISIBLE);
				
				holder.mImageLive.setVisibility(View.GONE);
				
				holder.mTextBViewerCountTxt.setText(getString(R.string.livestreamingviewdone));
				
				holder.mTextBViewerCountTxt.setVisibility(View.VISIBLE);
				holder.mTextBViewerCount.setVisibility(View.VISIBLE);
			}

			// Clamps the item grade into 1 to 4 for the badge background; for example, 5 maps to
			// 4, and 0 or a negative value maps to 1.
			int movieGrade = 1;
			if (info.pdGrade >= 4) {
				movieGrade = 4;
			} else if (info.pdGrade >= 3) {
				movieGrade = 3;
			} else if (info.pdGrade >= 2) {
				movieGrade = 2;
			}

			switch (movieGrade) {
			case 1: {
				holder.mTextPdLevel.setBackgroundResource(R.drawable.bg_pd_level_1);
			}
				break;

			case 2: {
				holder.mTextPdLevel.setBackgroundResource(R.drawable.bg_pd_level_2);
			}
				break;

			case 3: {
				holder.mTextPdLevel.setBackgroundResource(R.drawable.bg_pd_level_3);
			}
				break;

			case 4: {
				holder.mTextPdLevel.setBackgroundResource(R.drawable.bg_pd_level_4);
			}
				break;

			}
			holder.mTextTitle.setText(info.title);
			// The count is formatted by Util.makeStringComma and prefixed with a space to separate
			// it from the label.
			holder.mTextBViewerCount.setText(" " + Util.makeStringComma(info.viwerCount));
			
			// Rows where a ticket was used show the time text computed from itemUseDate, and the
			// timer's redraw every second keeps it current.
			if(info.itemUseYN.equals("Y")){
				holder.itemDateLayout.setVisibility(View.VISIBLE);

						boolean countTimer = holder.countTimer;
						holder.itemDate.setText(AndroidUtil.getDiffBetweenTimerHour(info.itemUseDate, 1));

			}else{
				holder.itemDateLayout.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Set in getView when the player is initialized and read in onInitializationSuccess.
	 */
	private String live_url = "";
	private String live_title = "";
	/**
	 * Becomes true on the first initialize call and is never reset, which keeps the player from
	 * being initialized again.
	 */
	private boolean liveStart = false;
	/** 리스트 아이템 클릭 리스너 */
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long l_position) {
			// The tag set in getView; selectMovieList treats its presence as the sign of a user
			// click.
			LiveListItemHolder holder = (LiveListItemHolder) view.getTag();
			mSelectMovieIndex = position;

			final RookiesData.LiveStreamListInfo info = (RookiesData.LiveStreamListInfo) parent.getAdapter().getItem(position);	
			
			if(info.regType.equals("LIVE")){
				CLog.i(TAG, "info.regType.equals(LIVE)");
				// A live item with no URL is shown as off-air. Only a live item with a URL goes
				// on to selectMovieList.
				if(info.streamingURL.isEmpty()){
					mImageMovieIcon.setBackgroundResource(R.drawable.img_alive);
					mImageMovieIcon.setVisibility(View.VISIBLE);
					mImageMovieView.setVisibility(View.GONE);
					mVideoViewMovie.setVisibility(View.GONE);
					mTextMovieTitle.setText(getString(R.string.tbs_live_no));
					
					
					layout_main_live_media_controller2.setVisibility(View.GONE);
					if (mPlayer != null) {
						mPlayer.pause();
					}
				}else{
					selectMovieList(info, holder);
				}
			}else{
				CLog.i(TAG, "info.regType.equals(LIVE) else");
				// A locked VOD item opens the ticket dialog instead of playing; unlocked VOD items
				// fall through to selectMovieList.
				if ((mPdInfo.pdGrade < info.pdGrade) && info.itemUseYN.equals("N")) {
					final VodItemDialog dialog = new VodItemDialog(LiveStreamingActivity.this, Integer.toString(hasItemCnt));
					// The window is sized to match the parent on both axes before show is called.
					WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					params.height = WindowManager.LayoutParams.MATCH_PARENT;

					dialog.getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
					dialog.show();
					//메시지 보이기
					dialog.text_dialog_message_type_message.setText(getString(R.string.vod_item_no));
					//subTitle 타이틀 처리
					Resources res = getResources();

					String gradeTitle = "";

					// Maps the item's grade to the level name inserted into the subtitle; grades
					// of 1 or lower use vod_no.
					if(info.pdGrade >= 4){
						gradeTitle = getString(R.string.vod_dire);
					}else if(info.pdGrade >= 3){
						gradeTitle = getString(R.string.vod_prof);
					}else if(info.pdGrade >= 2){
						gradeTitle = getString(R.string.vod_trad);
					}else{
						gradeTitle = getString(R.string.vod_no);
					}
						
					
					// The grade name is wrapped in a coloured bold font tag, inserted into the
					// localized text with String.format, and rendered through Html.fromHtml.
					String text = String .format(res.getString(R.string.vod_item_no_desc)
							,"<font color = '#a33ed5'><strong>" + gradeTitle + "</strong></font>");
					
					dialog.text_dialog_message_type_sub_title.setText(Html.fromHtml(text));
					
					// With no tickets the OK button is relabelled, because pressing it leaves this
					// screen instead of spending a ticket.
					if(hasItemCnt == 0){
						dialog.okBtn.setText(getString(R.string.popup_vod_btn_text_cancel));
					}
					
					dialog.setListener("left",  new View.OnClickListener() {
			        	@Override
			        	public void onClick(View v) {
							// With tickets, this spends one on the clicked item when its seq is
							// positive, and message 4 reloads the list. Without tickets, it saves
							// the move flag and productCode to shared preferences and finishes.
							if(hasItemCnt > 0){
								mSeq = info.streamingId;
								if(mSeq > 0){
									processParsing(mThread, Vod_Item_Used);
								}
							}else{
								SharedPref.setUserInfo("VOD_TICKET_MOVE", "Y", LiveStreamingActivity.this);
								SharedPref.setUserInfo("VOD_PRODUCT_CODE", productCode, LiveStreamingActivity.this);
								finish();
							}

							dialog.dismiss();
			        	}
			        	},   "right",  new View.OnClickListener() {
			        	@Override
			        	public void onClick(View v) {
							//나중에
							dialog.dismiss();
			        	}
			        });
				}else{			
					selectMovieList(info, holder);
				}
			}
			
		}
	};
	
	/*
	 * 서버 응답에서 라이브, VOD 정보 파싱.
	 * */
	public String parseOnAir(String result) {
		// Returns "" on success or when successYN is neither Y nor N. It returns errorMSG for "N"
		// and the network-error text for any parse failure. Items parsed before a failure stay in
		// mMovieList, since this method only appends.
		String errorMsg = "";
		try {

			JSONObject object = new JSONObject(result);
			String success = object.getString("successYN");

			if(success.equalsIgnoreCase("Y")){
				JSONArray arrList = object.getJSONArray("list");
				JSONObject itemObj = object.getJSONObject("itemData");
				hasItemCnt = itemObj.getInt("hasItemCnt");
				productCode = itemObj.getString("productCode");

				for(int i = 0; i < arrList.length(); i++){
					JSONObject data = arrList.getJSONObject(i);

					RookiesData.LiveStreamListInfo info = new RookiesData.LiveStreamListInfo();
					info.videoThumnail = data.getString("videoThumbnail");
					info.streamingId = data.getInt("seq");
					info.title = data.getString("title");
					info.desc = data.getString("streamingDesc");
					info.pdGrade = data.getInt("allowPdLevel");
					info.streamingURL = data.getString("videoFileUrl");
					info.viwerCount = data.getInt("viewcnt");
					info.regDate = data.getString("regdate");
					info.regType = data.getString("regType"); // regType (vod vs live)    
					info.liveStartDate = data.getString("liveStartDate");
					info.liveEndDate = data.getString("liveEndDate");
					info.itemUseYN = data.getString("itemUseYN");
					info.itemUseDate = data.getString("itemUseDate");
					info.countDown = data.getString("countDown");

					// On the first load mSeq is still 0, so the first row becomes the default
					// selection. A later reload keeps the seq that was already chosen.
					if(i == 0 && mSeq == 0){
						mSeq = info.streamingId;
					}

					mMovieList.add(info);
				}

			}else if(success.equalsIgnoreCase("N")){
				errorMsg = object.getString("errorMSG");
			}
		}catch (JSONException je){
			je.printStackTrace();
			errorMsg = getResources().getString(R.string.alert_message_network_error);
		}catch(Exception e){
			e.printStackTrace();
			errorMsg = getResources().getString(R.string.alert_message_network_error);
		}

		return errorMsg;
	}

	/** ui 업데이트 */
	private void updateUI() {
		// Called after a full load; invalidate asks the list view to redraw.
		mMovieAdapter.notifyDataSetChanged();
		
		mListView.invalidate();
	}
	
	@Override
	public void onClick(View v) {
		// The back image button just closes the activity.
		if (v.getId() == R.id.llListViewLiveImg) {
			finish();
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancelling the timer stops further message 2 posts once the activity is gone, and
		// release frees the player obtained in onInitializationSuccess.
		if(mTimer != null){
			mTimer.cancel();
		}
		
		if(mPlayer != null){
			mPlayer.release();
		}
		
		super.onDestroy();
	}
	
}
