/*
 * Shows a grid of badges for the user whose number comes in the "pd_number" extra, split into two
 * tabs that are fetched from the server one at a time and cached in separate lists. onCreate wires
 * a loader-driven DataTask to mDataCompleteListener, builds the controls, then requests tab "0".
 * On a reply the listener parses the JSON into the current tab's cache and, on errCode 100, copies
 * that cache into mListBadge, the list the grid adapter reads. The tab buttons switch mSortOrder
 * and either request that tab again or reuse its cache. Tapping a badge image opens a detail
 * dialog, but only when the viewed user is the logged-in user, and that dialog can share the
 * image.
 */
package com.sm.rookies.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.BadgeDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadgeActivity extends BaseActivity {
	private final String TAG = BaseActivity.class.getSimpleName();
	private Context mContext = null;

	private GridView mGridView;
	private GridViewAdapter mBadgeAdapter;
	/**
	 * mListBadgePd and mListBadgeRookie cache the replies for tab "0" and tab "1"; mListBadge is
	 * the single list instance handed to the adapter, so it is cleared and refilled in place,
	 * never reassigned.
	 */
	private List<RookiesData.badgeList> mListBadgePd = new ArrayList<RookiesData.badgeList>();
	private List<RookiesData.badgeList> mListBadgeRookie = new ArrayList<RookiesData.badgeList>();
	private List<RookiesData.badgeList> mListBadge = new ArrayList<RookiesData.badgeList>();
	private LoaderManager mLoadManager;
	private DataTask mDataTask;
	private DataCallbacks mDataCallbacks;
	private DataTask.TaskError mTaskError;
	/**
	 * "0" selects the first tab (server "tab1") and any other value the second ("tab2"); parsing
	 * and both completion listeners read it to pick which cache to fill.
	 */
	private String mSortOrder = "0";

	CustomProgressDialog mProgress;
	
	Button pdBadge;
	Button rookieBadge;

	/**
	 * Sent as otherpdNumber, and compared with the logged-in user's number to decide whether a
	 * badge tap opens the dialog.
	 */
	private String mPdNumber = ""; // RookiesId

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.badgemain);

		mPdNumber = getIntent().getStringExtra("pd_number");
		mDataTask = new DataTask(BadgeActivity.this);
		mLoadManager = getSupportLoaderManager();
		mTaskError = new DataTask.TaskError();
		// The callbacks wrap mDataTask; registering them under loader id 1 lets the later
		// forceLoad in requestServerData run the request and report to mDataCompleteListener.
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		mLoadManager.restartLoader(1, null, mDataCallbacks);

		mProgress = CustomProgressDialog.CreateProgress(BadgeActivity.this);

		// initListeners must run first, since initControls attaches relativeLayoutClickListener,
		// which is null until then; requestServerData needs the adapter and grid that initControls
		// creates.
		initListeners();
		initControls();
		requestServerData(mSortOrder);
	}

	// PD, Rookie 메뉴 선택
	private void requestServerData(String _order) {
		// Starts one request for the tab given by _order: only that tab's cache is cleared, so the
		// reply is not appended to older entries, the progress dialog is shown, and mTaskError is
		// reset before the reply is parsed.
		CLog.i(TAG, "[RookiesListActivity] request Server Data");
		mBadgeAdapter.notifyDataSetChanged();
		mGridView.setAdapter(mBadgeAdapter);
		mProgress.show();
		mTaskError.Init();
		mSortOrder = _order;

		String strTab = "";

		if (_order.equalsIgnoreCase("0")) {
			mListBadgePd.clear();
			strTab = "tab1";
		} else {
			mListBadgeRookie.clear();
			strTab = "tab2";
		}

		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication())
				.GetPDInfo();
		Prefs prefs = Prefs.getInstance(BadgeActivity.this);
		// A language preference of 0 sends "kr" and 1 sends "en"; any other value leaves the
		// lngCode header empty.
		String strLanguage = "";
		// get ko_KR
		if (prefs.getLanguage() == 0) {
			strLanguage = "kr";
		} else if (prefs.getLanguage() == 1) {
			strLanguage = "en";
		}

		DataValues connData = new DataValues();
		String strURL = RookiesURL.ROOKIE_GET_BADGE_LIST;
		connData.put("url", strURL);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tab", strTab);
		params.put("otherpdNumber", mPdNumber);
		connData.put("parmas", params);

		// Headers carry the logged-in user's number, language and token, while the viewed user's
		// number travels in the params; forceLoad then starts the request.
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("lngCode", strLanguage);
		mDataTask.setHeaderData("token", pdInfo.loginToken);
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}

	// server callbacks
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
		// parseBadgeList fills the current tab's cache and sets mTaskError; only code 100 shows
		// the data, and any other code goes to onError so the dialog shows the server's errMsg.
		public void onSuccess(int idx, String result) {
			CLog.i(TAG,
					"[RookiesListActivity] Success Server Data-xxxxxxxxxxxxxxxxxxxx"
							+ result);
			parseBadgeList(result);
			if (mTaskError.code == 100) { // success
				setData();
				updateUI();
				mProgress.dismiss();
			} else {
				onError();
			}
		};

		public void onError() {
			CLog.i(TAG, "[RookiesListActivity] Error Server Data");
			mProgress.dismiss();

			// A code still at 100 means no error text was recorded, so a generic 999 and the
			// badge_load_error string are set, keeping the dialog from showing a missing message.
			if (mTaskError.code == 100) // note error
			{
				mTaskError.code = 999;
				mTaskError.message = getResources().getString(
						R.string.badge_load_error);
			}

			showServerErrorDialog(mTaskError.message);
		};
	};

	// image download callbacks
	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {
		@Override
		public void onSuccess(int idx, Bitmap result) {
			CLog.i(TAG, "[RookiesListActivity] Success Server Image : index:"
					+ idx + "|bitmap:" + result);
			int totalCount;
			if (mSortOrder.equalsIgnoreCase("0")) {
				totalCount = mListBadgePd.size();
				mListBadgePd.get(idx).bitmapThumnail = result;
			} else {
				totalCount = mListBadgeRookie.size();
				mListBadgeRookie.get(idx).bitmapThumnail = result;
			}
			// last image received
			if (idx == totalCount - 1) {
				setData();
				updateUI();
				mProgress.dismiss();
			}
		}
	};

	/**
	 * Picks the cache of the selected tab so the grid shows only that tab.
	 */
	private void setData() {
		if (mSortOrder.equalsIgnoreCase("0")) {
			setDataFrg1(mListBadgePd);
		} else {
			setDataFrg1(mListBadgeRookie);
		}
	}

	/**
	 * Copies item by item into the existing mListBadge because the adapter holds that exact list
	 * object.
	 */
	private void setDataFrg1(List<RookiesData.badgeList> _listBadge) {
		mListBadge.clear();
		for (int i = 0; i < _listBadge.size(); i++) {
			mListBadge.add(_listBadge.get(i));
		}
	}

	private void updateUI() {
		mBadgeAdapter.notifyDataSetChanged();
	}

	// parsing 데이터 (내용)
	private void parseBadgeList(String result) {
		// errCode is read first; on anything but 100 only errMsg is read and no entries are added.
		// On 100 each element of "list" becomes one badgeList appended to the current tab's cache.
		CLog.i(TAG, "[RookiesListActivity] parse Rookie ListTalking - " + result);

		try {
			JSONObject object = new JSONObject(result);
			mTaskError.code = object.getInt("errCode");

			if (mTaskError.code != 100) {
				mTaskError.message = object.getString("errMsg");
			} else {
				JSONArray arrList = object.getJSONArray("list");

				for (int i = 0; i < arrList.length(); i++) {
					JSONObject data = arrList.getJSONObject(i);
					RookiesData.badgeList info = new RookiesData.badgeList();

					// seq is filled only for owned badges ("Y"); other badges keep the field's
					// default.
					if (data.getString("myBadge").equals("Y")) {
						info.seq = data.getInt("seq");
					}

					info.badgeNumber = data.getInt("badgeNum");
					info.badgeType = data.getString("badgeType");
					info.badgeImage = data.getString("badgeImage");
					info.badgeTitle = data.getString("title");
					info.isMyBadge = data.getString("myBadge");
					info.badgeName = data.getString("caseDesc");
					info.badgeCode = data.getString("badgeCode");
					info.badgeDesc = data.getString("badgeDesc");
					if(mSortOrder.equalsIgnoreCase("0"))
					{	
						mListBadgePd.add(info);
					}
					else
					{
						mListBadgeRookie.add(info);
					}
				}
			}
		} catch (JSONException e) {
			// A missing key or wrong type stops the loop with code 999, but entries appended
			// before the bad element stay in the cache.
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.badge_error);
		} catch (Exception e) {
			e.printStackTrace();
			mTaskError.code = 999;
			mTaskError.message = getResources().getString(R.string.badge_error);
		}
	}

	private void showServerErrorDialog(String msg) {
		CLog.i(TAG, "[RookiesListActivity] show server error dialog : " + msg);
		MessageTypeDialog dialog = new MessageTypeDialog(BadgeActivity.this);
		dialog.show();
		dialog.setData(
				getResources().getString(R.string.dlg_network_fail1_title),
				"", msg);
	}

	/**
	 * Sets the fixed title, hides the menu button, gives both tab buttons the shared listener, and
	 * binds the grid to an adapter over mListBadge.
	 */
	private void initControls() {
		((BasicTextView) findViewById(R.id.select_title_txt))
				.setText("MY BADGE");

		UButton backBtn = (UButton) findViewById(R.id.header_bt_back);//
		backBtn.setOnClickListener(relativeLayoutClickListener);
		UButton menuBtn = (UButton) findViewById(R.id.header_bt_menu);//
		menuBtn.setVisibility(View.GONE);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
		
		pdBadge = (Button) findViewById(R.id.badgeBtn1);
		pdBadge.setOnClickListener(relativeLayoutClickListener);
		rookieBadge = (Button) findViewById(R.id.badgeBtn2);
		rookieBadge.setOnClickListener(relativeLayoutClickListener);
		
		mBadgeAdapter = new GridViewAdapter(BadgeActivity.this, mListBadge);

		mGridView = (GridView) findViewById(R.id.gridViewBadge);
		mGridView.setAdapter(mBadgeAdapter);
		
		
	}

	private void initListeners() {
		// One listener handles the back button, which closes with an exit animation, and both tab
		// buttons.
		relativeLayoutClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.header_bt_back:	
					BadgeActivity.this.finish();
					overridePendingTransition(0, R.anim.popup_ok_up_exit_anim);
					break;
				case R.id.badgeBtn1:	
					// Switching tabs first empties the grid and swaps the pressed button drawables
					// so the old tab's badges are not shown meanwhile.
					mListBadge.clear();
					mBadgeAdapter.notifyDataSetChanged();
					mGridView.setAdapter(mBadgeAdapter);
					
					pdBadge.setBackgroundResource(R.drawable.btn_01_press);
					rookieBadge.setBackgroundResource(R.drawable.btn_02);
					
					mSortOrder = "0";
					
					// The server is asked only when this tab's cache is empty, so each tab
					// normally loads once; a tab whose reply held no badges is requested again on
					// every switch.
					if(mListBadgePd.size() == 0)
					{
						requestServerData(mSortOrder);
					}
					else
					{	
						setData();
						updateUI();
					}
					
					break;					
				case R.id.badgeBtn2:	
					mListBadge.clear();
					mBadgeAdapter.notifyDataSetChanged();
					mGridView.setAdapter(mBadgeAdapter);
					
					pdBadge.setBackgroundResource(R.drawable.btn_01);
					rookieBadge.setBackgroundResource(R.drawable.btn_02_press);
					
					mSortOrder = "1";
					
					if(mListBadgeRookie.size() == 0)
					{	
						requestServerData(mSortOrder);
					}
					else
					{	
						setData();
						updateUI();
					}				
					break;
				default:
					break;
				}
			}
		};
	}
	// header
	View.OnClickListener relativeLayoutClickListener;

	// 배지리스트 Adapter
	private class GridViewAdapter extends BaseAdapter {
		/**
		 * This is mListBadge itself, so refills made by setDataFrg1 show after
		 * notifyDataSetChanged.
		 */
		private List<RookiesData.badgeList> badgeItems;
		private Activity activity;

		public GridViewAdapter(Activity _activity, List<RookiesData.badgeList> _badgeItems) {
			activity = _activity;
			badgeItems = _badgeItems;
		}

		public int getCount() {
			return badgeItems.size();
		}

		public Object getItem(int position) {
			return badgeItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final RookiesData.badgeList info;
			BadgeListItemHolder holder = null;

			// New rows inflate the item layout and keep their views in a holder tag; recycled rows
			// reuse that holder without looking the views up again.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.badgemain_list1_item,
						parent, false);
				holder = new BadgeListItemHolder();
				holder.imagePicture = (ImageView) convertView
						.findViewById(R.id.badgeimage);
				holder.textName = (BasicTextView) convertView
						.findViewById(R.id.badgename);
				convertView.setTag(holder);
			} else {
				holder = (BadgeListItemHolder) convertView.getTag();
			}

			info = badgeItems.get(position);
			String imsi = badgeItems.get(position).badgeName;
			CLog.i(TAG, "[imsi.indexOf] imsi.indexOfimsi.indexOfimsi.indexOf- "
					+ imsi.indexOf("@"));
			// Only the first "@" splits the name onto two lines: "Gold@Star" shows "Gold" then
			// "Star", and "A@B@C" shows "A" then "B@C".
			if (imsi.indexOf("@") != -1)
				holder.textName.setText(imsi.substring(0, imsi.indexOf("@"))
						+ "\n"
						+ imsi.substring(imsi.indexOf("@") + 1, imsi.length()));
			else
				holder.textName.setText(imsi);

			// Only owned badges ("Y") load the remote image, with memory and file caching. Others
			// show the badge_empty drawable as the background. A recycled row first drops what the
			// other kind left on it.
			if (info.isMyBadge.equals("Y")) {
				AQuery aq = new AQuery(BadgeActivity.this);
				ImageOptions options = new ImageOptions();
				options.memCache = true;
				options.fileCache = true;
				holder.imagePicture.setBackgroundResource(0);
				aq.id(holder.imagePicture).image(info.badgeImage, options);
			} else {
				new AQuery(BadgeActivity.this).id(holder.imagePicture).clear();
				holder.imagePicture.setBackgroundResource(R.drawable.badge_empty);
			}

			// The click handler reads badgeItems at tap time through the captured position, so it
			// shows whatever item is at that index then.
			holder.imagePicture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication())
							.GetPDInfo();
					// The dialog opens only when the logged-in user's number equals mPdNumber; for
					// any other user a tap does nothing.
					if (pdInfo.pdNumber.equals(mPdNumber)) {
						final BadgeDialog dialog = new BadgeDialog(BadgeActivity.this, getApplicationContext(),
								badgeItems.get(position).badgeImage, 
								badgeItems.get(position).badgeTitle , 
								badgeItems.get(position).badgeDesc,
								badgeItems.get(position).seq);

						// The window attributes are stretched to fill the parent before show so
						// the dialog covers the screen.
						ViewGroup.LayoutParams params = dialog.getWindow()
								.getAttributes();
						params.width = ViewGroup.LayoutParams.FILL_PARENT;
						params.height = ViewGroup.LayoutParams.FILL_PARENT;
						dialog.getWindow().setAttributes(
								(WindowManager.LayoutParams) params);

						dialog.show();
						// The left button only closes the dialog; the right one shares the badge
						// image with its title and description.
						dialog.setListener("left", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}, "right", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								
								// The share runs on its own thread, since loadImageSync may fetch over the network,
								// which the UI thread must not do.
								new Thread(new Runnable() {
									public void run() {
										// Creates a "temp" folder under external storage; mkdir
										// simply returns false when it already exists, so repeated
										// shares reuse it.
										File sd = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "temp");
										sd.mkdir();
										try {
											// Every share writes to the same temp.jpg, replacing
											// the previous image, at JPEG quality 100.
											FileOutputStream out = new FileOutputStream("/sdcard/temp/temp.jpg");
											ImageLoader imageLoader = ImageLoader.getInstance();
											// loadImageSync blocks until the image is available; a failed load
											// gives null, and the file is shared without the image.
											Bitmap bitmap = imageLoader.loadImageSync(badgeItems.get(position).badgeImage);
									
											if (bitmap != null)
												bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
										} catch (FileNotFoundException e) {
											e.printStackTrace();
										}
								
										File files = new File("/sdcard/temp/temp.jpg");
										Uri mSaveImageUri = Uri.fromFile(files);

										// The share intent carries the title as subject, the
										// description as text and the saved file as the stream,
										// offered through a chooser titled "Choose".
										Intent intent = new Intent(android.content.Intent.ACTION_SEND);
										intent.setType("image/jpg");
										intent.putExtra(android.content.Intent.EXTRA_SUBJECT, badgeItems.get(position).badgeTitle);
										intent.putExtra(android.content.Intent.EXTRA_TEXT, badgeItems.get(position).badgeDesc);
										intent.putExtra(Intent.EXTRA_STREAM, mSaveImageUri);
										startActivity(Intent.createChooser(intent,
												"Choose"));
									}
								}).start();
							}
						});
					}
				}
			});

			return convertView;
		}
	}

	// 배지리스트
	private class BadgeListItemHolder {
		ImageView imagePicture; // 배지 이미지
		BasicTextView textName; // 배지 이름

		public BadgeListItemHolder() {
		}
	}
}
