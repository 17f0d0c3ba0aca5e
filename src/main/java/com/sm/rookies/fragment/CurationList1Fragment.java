/*
 * Shows curation items from the server's /curation/list endpoint as pages of a ViewPager, with a
 * spinner that filters by running or ended state and arrow buttons that step between pages.
 * onCreateView wires the shared click listener, reads the mode from MainActivity, then calls
 * curationInfo, which loads the list, builds CurationPagerAdapter and, when the list is not empty
 * and the filter is not "N", starts a one-second Timer. Each tick posts curationInfoCheck to the
 * UI thread, which reloads the same list and rewrites the adapter's items in place so only the
 * countdown text of live pages changes. Picking a spinner entry cancels the timer and runs a full
 * load again; onDestroy cancels it for good.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.CurationDenyDialog;
import com.sm.rookies.dialog.StampDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 큐레이션 목록
 */
public class CurationList1Fragment extends Fragment {

	View rootView;
	private LoaderManager mLm;
	private RookiesData.newMyPDInfo mPdInfo;
	CustomProgressDialog mProgress;

	/**
	 * Sent as the curationMode request parameter; set once in initControls to "POLL" or
	 * "PRODUCING".
	 */
	private String _curationMode = "";

	/**
	 * Created anew by each successful full load that has items to count down, and cancelled by a
	 * new spinner choice and by onDestroy.
	 */
	private Timer mTimer;
	private TimerTask mTask;

	Button stamp_btn;
	Spinner mSpinnerAlign;
	private AlignAdapter mAdapterAlign;
	private ArrayList<String> mArrayAlignList;

	private Button btnGuideLeft;
	private Button btnGuideRight;

	ViewPager viewPager;
	CurationPagerAdapter adapter;
	/**
	 * Page index read from the pager at each arrow click, not kept in step with swipes.
	 */
	int curPosition = 0;
	/**
	 * Holds the items of the last full load; the pager adapter keeps this same list object, so
	 * in-place updates through adapter.objects are also seen here, for instance by the page-change
	 * listener's size check.
	 */
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();

	/**
	 * Filter value sent as ingYn: empty for all, "Y" or "N", chosen by spinner position; "N" also
	 * stops the refresh timer from being started.
	 */
	private String _ingYn = "";

	/**
	 * Stays false until the first successful load, so spinner selections before then do not send a
	 * request of their own.
	 */
	private boolean loadingYn = false;

	/**
	 * Overwritten by every full load and every timer refresh; the stamp button caps it at 30
	 * before opening the dialog.
	 */
	private int stampTotal = 0; // 스탬프 총개수

	ImageView btn_menu1;
	ImageView btn_menu2;
	int[] flag;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_curation_list1, container, false);

		Util.googleAnalytics("CurationList", getActivity());
		mLm = getActivity().getSupportLoaderManager();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		// mPdInfo supplies pdNumber and loginToken for the request headers and pdGrade for the
		// access check on page clicks.
		mPdInfo = ((ApplicationMain) getActivity().getApplication())
				.GetPDInfo();

		// initListeners must run before initControls, because initControls hands
		// relativeLayoutClickListener to the buttons; in the other order every button would get a
		// null listener. curationInfo comes last since it reads _curationMode set in initControls.
		initListeners();
		initControls();
		curationInfo();
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Without this the timer thread would keep posting curationInfoCheck after the fragment is
		// gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	/******************************************************
	 * @함수명 : initControls
	 * @Method 설명 : 컨트롤러 초기화 함수
	 ******************************************************/
	private void initControls() {
		BasicTextView titleTv = (BasicTextView) rootView.findViewById(R.id.axTitle_tv);
		titleTv.setText(((MainActivity) getActivity()).curationNmae);
		// curationNmae chooses the server mode: "PROPOSAL" maps to "POLL", any other name to
		// "PRODUCING".
		if (((MainActivity) getActivity()).curationNmae.equals("PROPOSAL")) {
			_curationMode = "POLL";
		} else {
			_curationMode = "PRODUCING";
		}

		UButton backBtn = (UButton) rootView.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(relativeLayoutClickListener);
		UButton menuBtn = (UButton) rootView.findViewById(R.id.btn_menu);
		menuBtn.setOnClickListener(relativeLayoutClickListener);

		btn_menu1 = (ImageView)rootView.findViewById(R.id.btn_menu1);
		btn_menu2 = (ImageView)rootView.findViewById(R.id.btn_menu2);

		// 스탬프 체크 버튼
		stamp_btn = (Button) rootView.findViewById(R.id.stamp_btn);

		// 슬라이드 버튼
		btnGuideLeft = (Button) rootView.findViewById(R.id.btnGuideLeft);
		btnGuideRight = (Button) rootView.findViewById(R.id.btnGuideRight);

		// 스피너 설정
		mArrayAlignList = new ArrayList<String>();
		String[] company = this.getResources().getStringArray(R.array.company);
		// The spinner entries come from R.array.company; their order must match the
		// position-to-ingYn mapping in mAlignItemSelectedListener (0 all, 1 "Y", 2 "N").
		for (int i = 0; i < company.length; i++) {
			mArrayAlignList.add(company[i]);
		}
		mAdapterAlign = new AlignAdapter(getActivity(), mArrayAlignList);
		mSpinnerAlign = (Spinner) rootView.findViewById(R.id.spinner_align);
		mSpinnerAlign.setAdapter(mAdapterAlign);
		mSpinnerAlign.setOnItemSelectedListener(mAlignItemSelectedListener);

		flag = new int[] {R.drawable.t1_1, R.drawable.t1_1};

		btn_menu1.setOnClickListener(relativeLayoutClickListener);
		btn_menu2.setOnClickListener(relativeLayoutClickListener);

		// 스탬프체크 버튼 리스너
		stamp_btn.setOnClickListener(relativeLayoutClickListener);
	}


	/******************************************************
	 * @Method 명 : curationInfo
	 * @Method 설명 : 큐레이션 정보
	 ******************************************************/
	private void curationInfo() {
		mProgress.show();
		DataTask dataTask = new DataTask(getActivity());
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage= "";
		// Language index 0 sends "kr", 1 sends "en"; any other value leaves lngCode as an empty
		// string.
		if (prefs.getLanguage() == 0) {
			strLanguage = "kr";
		} else if (prefs.getLanguage() == 1) {
			strLanguage = "en";
		}

		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_BASE_URL + "/curation/list");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("curationMode", _curationMode);
		params.put("ingYn", _ingYn);
		connData.put("parmas", params);

		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", strLanguage);
		dataTask.setHeaderData("token", mPdInfo.loginToken);
		dataTask.setConnectData(connData);

		DataCallbacks dataCallbacks = new DataCallbacks(dataTask,
				new DataCallbacks.OnCompleteListener() {
					@Override
					public void onSuccess(int curationMode, String result) throws JSONException {
						CLog.d("------------", "result " + curationMode + " : " + result);
						// A null result only closes the progress dialog; the pager keeps whatever
						// it showed before.
						if (result == null) {
							mProgress.dismiss();
						} else {
							JSONObject obj = new JSONObject(result);
							// Anything other than "Y" skips the rebuild but still falls through to
							// destroying the loader and closing the progress dialog.
							if (obj.getString("successYN").equals("Y")) {
								String itemobj = obj.getString("list");
								stampTotal = obj.getInt("stampTotal");

								JSONArray item_array = new JSONArray(itemobj);

								// A fresh list is built on each full load, so the new adapter and
								// the page-change listener both see this load's items and not the
								// previous filter's.
								list = new ArrayList<JSONObject>();
								for (int i = 0; i < item_array.length(); i++) {
									list.add(item_array.getJSONObject(i));
								}

								viewPager = (ViewPager) rootView.findViewById(R.id.pager);
								viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
									@Override
									public void onPageScrollStateChanged(int arg0) {

									}

									@Override
									public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

									}

									@Override
									public void onPageSelected(int position) {
										// With one item, position 0 is also the last index, so the
										// last-page branch wins: left arrow shown, right hidden.
										// For five items, position 4 shows only left, 0 only
										// right, and 1 to 3 show both.
										if (position == list.size() - 1) {
											btnGuideLeft.setVisibility(View.VISIBLE);
											btnGuideRight.setVisibility(View.INVISIBLE);
										} else {
											if (position == 0) {
												btnGuideRight.setVisibility(View.VISIBLE);
												btnGuideLeft.setVisibility(View.INVISIBLE);
											} else {
												btnGuideRight.setVisibility(View.VISIBLE);
												btnGuideLeft.setVisibility(View.VISIBLE);
											}
										}
									}

								});
								adapter = new CurationPagerAdapter(getActivity(), list);
								viewPager.setAdapter(adapter);

								btnGuideLeft.setOnClickListener(relativeLayoutClickListener);
								btnGuideRight.setOnClickListener(relativeLayoutClickListener);

								// Only the right arrow is shown at first, because the pager opens
								// on page 0; the spinner hides both arrows before each reload.
								if (list.size() > 1) {
									btnGuideRight.setVisibility(View.VISIBLE);
								}

								loadingYn = true;

								// Ended items ("N") have no running clock, so no timer is started
								// for that filter or for an empty list.
								if (list.size() > 0 && !_ingYn.equals("N")) {
									mTask = new TimerTask() {
										@Override
										public void run() {
											// Loaders belong to the main thread, so the tick hands
											// the refresh over to it.
											rootView.post(new Runnable() {
												public void run() {
													curationInfoCheck();
												}
											});
										}
									};
									mTimer = new Timer();
									// First tick after one second, then every second; each tick
									// issues a new request.
									mTimer.schedule(mTask, 1000, 1000);
								}
							}
							// The loader is destroyed once its result is handled so the next
							// request can start fresh under id 0.
							mLm.destroyLoader(0);
							mProgress.dismiss();
						}
					}
				});

		// restartLoader replaces any loader still running under id 0, so a pending timer refresh
		// is dropped when a full load starts; forceLoad then starts the request.
		mLm.restartLoader(0, null, dataCallbacks);
		dataTask.forceLoad();
	}

	/******************************************************
	 * @Method 명 : curationInfoCheck @Method 설명 : 큐레이션 정보
	 ******************************************************/
	private void curationInfoCheck() {
		// Sends the same request as curationInfo but with no progress dialog shown and no new
		// adapter; it only refreshes the items already paged.
		DataTask dataTask = new DataTask(getActivity());
		Prefs prefs = Prefs.getInstance(getActivity());
		String strLanguage= "";
		if (prefs.getLanguage() == 0) {
			strLanguage = "kr";
		} else if (prefs.getLanguage() == 1) {
			strLanguage = "en";
		}

		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_BASE_URL + "/curation/list");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("curationMode", _curationMode);
		params.put("ingYn", _ingYn);
		connData.put("parmas", params);
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", strLanguage);
		dataTask.setHeaderData("token", mPdInfo.loginToken);
		dataTask.setConnectData(connData);

		DataCallbacks dataCallbacks = new DataCallbacks(dataTask,
				new DataCallbacks.OnCompleteListener() {
					@Override
					public void onSuccess(int curationMode, String result) throws JSONException {
						CLog.d("------------", "result " + curationMode + " : " + result);
						if (result == null) {
							// A null result leaves the pages unchanged until the next tick.
							mProgress.dismiss();
						} else {
							JSONObject obj = new JSONObject(result);

							if (obj.getString("successYN").equals("Y")) {
								String itemobj = obj.getString("list");
								stampTotal = obj.getInt("stampTotal");
								JSONArray item_array = new JSONArray(itemobj);

								// Items are replaced by index in the adapter's own list, so the
								// refresh assumes the server returns the items in the same order.
								// Items past the pager's count wait for the next full load, since
								// set() does not add new entries.
								for (int i = 0; i < item_array.length() && i < adapter.objects.size(); i++) {
									adapter.objects.set(i, item_array.getJSONObject(i));
								}
								// The adapter's override rewrites the countdown text on pages that
								// currently exist before passing the change on to the pager.
								adapter.notifyDataSetChanged();
							}
							mLm.destroyLoader(0);
						}
					}
				});

		mLm.restartLoader(0, null, dataCallbacks);
		dataTask.forceLoad();
	}

	/******************************************************
	 * @함수명 : relativeLayoutClickListener
	 * @Method 설명 : 액션 버튼 클릭리스너
	 ******************************************************/
	View.OnClickListener relativeLayoutClickListener;

	/******************************************************
	 * @함수명 : initListeners @Method 설명 : 액션 버튼 클릭리스너
	 ******************************************************/
	private void initListeners() {
		// One listener serves every button in the fragment and tells them apart by view id.
		relativeLayoutClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {

				// 뒤로가기
				case R.id.btn_back:
					((MainActivity) getActivity()).toggleView("curation", false);
					break;

				// 메인메뉴 버튼
				case R.id.btn_menu:
					((MainActivity) (getActivity())).toggleMainMenu();
					break;

				case R.id.btn_menu1:
					((MainActivity) (getActivity())).toggleView("curation_list1", false);
					break;

				case R.id.btn_menu2:
					((MainActivity) (getActivity())).toggleView("curation_list2", false);
					break;

				// 스탬프 체크 버튼
				case R.id.stamp_btn:

					// The count is capped at 30 before the dialog gets it; for example 42 becomes
					// 30. The cap is written back to the field, which stays capped until the next
					// load or refresh.
					if (stampTotal > 30) {
						stampTotal = 30;
					}
					StampDialog dialog = new StampDialog(getActivity());
					dialog._stampTotal = stampTotal;
					dialog.show();
					break;

				case R.id.btnGuideRight:
					curPosition = viewPager.getCurrentItem();
					// The right arrow moves on only from pages 0 to 7, so page 8 is the furthest
					// it reaches by this button.
					if (curPosition < 8) {
						setCurrentInflateItem(curPosition + 1);
					}
					break;
				case R.id.btnGuideLeft:
					curPosition = viewPager.getCurrentItem();
					// Page 0 has nothing to its left, so the click does nothing there.
					if (curPosition > 0) {
						setCurrentInflateItem(curPosition - 1);
					}
					break;
				}
			}
		};
	}

	private void setCurrentInflateItem(int type) {
		// Moving the pager fires onPageSelected, which updates the arrow visibility for the new
		// page.
		viewPager.setCurrentItem(type);
	}

	/********************************************************************
	 * @Program Name : AlignAdapter @Description : 정렬 추가 어댑터
	 ********************************************************************/
	private class AlignAdapter extends ArrayAdapter<String> {
		private Context mContext = null;
		private LayoutInflater inflater = null;
		private ArrayList<String> infoList = null;

		/**
		 * Keeps the same list as the base ArrayAdapter, so getView and getDropDownView read the
		 * labels straight from it by position.
		 */
		public AlignAdapter(Context c, ArrayList<String> arrays) {
			super(c, R.layout.item_filter_spiner, arrays);
			mContext = c;
			inflater = LayoutInflater.from(c);
			infoList = arrays;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when the spinner offers one and only inflates when it is
			// null.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_filter_spiner,
						parent, false);
			}
			BasicTextView tv = (BasicTextView) convertView
					.findViewById(R.id.spinner_string);
			tv.setText(infoList.get(position));

			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				// The dropdown rows use their own layout and text view id, separate from the
				// closed spinner's row.
				convertView = inflater.inflate(R.layout.item_filter_spinner,
						parent, false);
			}
			BasicTextView tv = (BasicTextView) convertView
					.findViewById(R.id.spinnerStr);
			tv.setText(infoList.get(position));

			return convertView;
		}
	}

	/******************************************************
	 * @변수명 : mAlignItemSelectedListener
	 * @변수설명 : 정렬 추가 아이템 클릭 리스너
	 ******************************************************/
	private AdapterView.OnItemSelectedListener mAlignItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

			// The old timer is stopped before the filter changes so its ticks do not refresh pages
			// with the previous filter; curationInfo starts a new one if needed.
			if (mTimer != null) {
				mTimer.cancel();
			}

			// Positions beyond 2 keep the previous filter value.
			if (position == 0) {
				_ingYn = "";
			} else if (position == 1) {
				_ingYn = "Y";
			} else if (position == 2) {
				_ingYn = "N";
			}

			if (loadingYn) {
				// Hiding both arrows first keeps them from pointing past the old list while the
				// new one loads.
				btnGuideRight.setVisibility(View.INVISIBLE);
				btnGuideLeft.setVisibility(View.INVISIBLE);
				curationInfo();
			}
		}
	};

	/**
	 * Builds one page per JSON item and remembers each live page by position so countdown text can
	 * be updated in place.
	 */
	class CurationPagerAdapter extends PagerAdapter {

		Context context;
		/**
		 * Shared with the fragment's list; curationInfoCheck writes into it by index.
		 */
		public ArrayList<JSONObject> objects;

		public LayoutInflater inflater;

		/**
		 * These hold the views of the most recently instantiated page only; each instantiateItem
		 * call overwrites them.
		 */
		public ImageView iv_img, cu_stamp_plus_icon;
		public BasicTextView cu_pd_count, cu_title, cu_cookie_minus, cu_cookie_plus, cu_stamp_plus, cu_dday,
				cu_dtime, denyLevel;

		public LinearLayout cu_icon_layout;

		/**
		 * Live pages by position: added in instantiateItem, removed in destroyItem, walked by
		 * notifyDataSetChanged.
		 */
		private SparseArray<View> views = new SparseArray<View>();

		public CurationPagerAdapter(Context context, ArrayList<JSONObject> objects) {
			this.context = context;
			this.objects = objects;
		}

		@Override
		public int getCount() {
			return objects.size();
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// The root of item_curation_list must be a LinearLayout, since instantiateItem returns
			// it as the page key and this cast would fail otherwise.
			return v == ((LinearLayout) o);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View imgLayout = inflater.inflate(R.layout.item_curation_list, container, false);

			iv_img = (ImageView) imgLayout.findViewById(R.id.iv_img);
			cu_stamp_plus_icon = (ImageView) imgLayout.findViewById(R.id.cu_stamp_plus_icon);
			cu_pd_count = (BasicTextView) imgLayout.findViewById(R.id.cu_pd_count);
			cu_title = (BasicTextView) imgLayout.findViewById(R.id.cu_title);
			cu_cookie_minus = (BasicTextView) imgLayout.findViewById(R.id.cu_cookie_minus);
			cu_cookie_plus = (BasicTextView) imgLayout.findViewById(R.id.cu_cookie_plus);
			cu_stamp_plus = (BasicTextView) imgLayout.findViewById(R.id.cu_stamp_plus);
			cu_dday = (BasicTextView) imgLayout.findViewById(R.id.cu_dday);
			cu_dtime = (BasicTextView) imgLayout.findViewById(R.id.cu_dtime);
			cu_icon_layout = (LinearLayout) imgLayout.findViewById(R.id.cu_icon_layout);
			denyLevel = (BasicTextView) imgLayout.findViewById(R.id.deny_level);

			try {
				// Any JSON or number error below stops filling the page at that point; the partly
				// filled page is still added and recorded.
				JSONObject data = objects.get(position);

				// 이미지
				AQuery aq = new AQuery(getActivity());
				ImageOptions options = new ImageOptions();
				options.memCache = true;
				options.fileCache = true;
				aq.id(iv_img).image(RookiesURL.ROOKIE_IMAGE_URL + CommonUtil.nvl(data.getString("bannerImg2")), options);
				iv_img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						try {
							// Access is blocked when the item's denyLevel is above the user's
							// pdGrade: with denyLevel "3" and pdGrade 2 the dialog shows the third
							// grade message and the detail view is not opened. A bad denyLevel
							// string is only logged and the click goes on to the detail view.
							if (Integer.parseInt(CommonUtil.nvl(data.getString("denyLevel"), 1)) > mPdInfo.pdGrade) {
								CurationDenyDialog dialog = new CurationDenyDialog(getActivity(), rootView.getContext());
								// The dialog is stretched to full width and height before it is
								// shown.
								WindowManager.LayoutParams wm = dialog.getWindow().getAttributes();
								wm.width = WindowManager.LayoutParams.MATCH_PARENT;
								wm.height = WindowManager.LayoutParams.MATCH_PARENT;
								dialog.getWindow().setAttributes(wm);
								if (CommonUtil.nvl(data.getString("denyLevel"), 1).equals("1")) {
									dialog.txt_title.setText(getString(R.string.curation_grade_toast01));
								} else if (CommonUtil.nvl(data.getString("denyLevel"), 1).equals("2")) {
									dialog.txt_title.setText(getString(R.string.curation_grade_toast02));
								} else if (CommonUtil.nvl(data.getString("denyLevel"), 1).equals("3")) {
									dialog.txt_title.setText(getString(R.string.curation_grade_toast03));
								} else if (CommonUtil.nvl(data.getString("denyLevel"), 1).equals("4")) {
									dialog.txt_title.setText(getString(R.string.curation_grade_toast04));
								}
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
									}
								});
								dialog.show();
								return;
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// seq and stepSeq are stored on MainActivity before toggleView is called,
						// so the detail view is switched in with this item's keys already set.
						try {
							((MainActivity) getActivity()).curationSeq = CommonUtil.nvl(data.getString("seq"));
							((MainActivity) getActivity()).curationStepseq = CommonUtil.nvl(data.getString("stepSeq"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						((MainActivity) getActivity()).toggleView("curation_detail", false);
					}
				});

				// denyLevel 1 to 4 picks the matching grade label; other values leave the label's
				// background as inflated.
				switch (Integer.parseInt(CommonUtil.nvl(data.getString("denyLevel"), 1))) {
				case 1:
					denyLevel.setBackgroundResource(R.drawable.label_grade1);
					break;
				case 2:
					denyLevel.setBackgroundResource(R.drawable.label_grade2);
					break;
				case 3:
					denyLevel.setBackgroundResource(R.drawable.label_grade3);
					break;
				case 4:
					denyLevel.setBackgroundResource(R.drawable.label_grade4);
					break;
				}

				cu_pd_count.setText(CommonUtil.nvl(data.getString("userTotal"), "0"));
				cu_title.setText(CommonUtil.nvl(data.getString("title"), ""));
				cu_cookie_minus.setText(CommonUtil.nvl(data.getString("cookieMinus"), "0"));
				cu_cookie_plus.setText("+" + CommonUtil.nvl(data.getString("cookiePlus"), "0"));

					// A stampPlus of 0 or less hides both the stamp icon and its text; a positive
					// value such as 2 shows "+2".
					if (Integer.parseInt(CommonUtil.nvl(data.getString("stampPlus"),  0)) > 0) {
						cu_stamp_plus_icon.setVisibility(View.VISIBLE);
						cu_stamp_plus.setText("+" + CommonUtil.nvl(data.getString("stampPlus")));
					} else {
						cu_stamp_plus_icon.setVisibility(View.GONE);
						cu_stamp_plus.setVisibility(View.GONE);
					}

				// Running items show the countdown; ended items get the end label and hide both
				// countdown views.
				if (CommonUtil.nvl(data.getString("ingYn")).equals("Y")) {
					cu_icon_layout.setBackgroundResource(R.drawable.label_ing);
					cu_dday.setVisibility(View.VISIBLE);
					cu_dtime.setVisibility(View.VISIBLE);
					// dday is formatted by sign: "0" shows "D-0", a negative value such as "-3"
					// already carries its minus and shows "D-3", and a positive "5" shows "D+5".
					if (Integer.parseInt(CommonUtil.nvl(data.getString("dday"))) <= 0) {
						if (CommonUtil.nvl(data.getString("dday")).equals("0")) {
							cu_dday.setText("D-" + CommonUtil.nvl(data.getString("dday")));
						} else {
							cu_dday.setText("D" + CommonUtil.nvl(data.getString("dday")));
						}
					} else {
						cu_dday.setText("D+" + CommonUtil.nvl(data.getString("dday")));
					}
					// Minus signs are stripped from hour, minute and second before each passes
					// through nvlzero, and the three parts are joined with colons.
					cu_dtime.setText(
							CommonUtil.nvlzero(data.getString("dhour").replaceAll("-", "")) + ":" + CommonUtil.nvlzero(data.getString("dminute").replaceAll("-", "")) + ":" + CommonUtil.nvlzero(data.getString("dsecond").replaceAll("-", "")));
				} else {
					cu_icon_layout.setBackgroundResource(R.drawable.label_end);
					cu_dday.setVisibility(View.GONE);
					cu_dtime.setVisibility(View.GONE);
				}

				} catch (Exception e) {
			}
			((ViewPager) container).addView(imgLayout);

			// Recorded by position so notifyDataSetChanged can find this page while it exists.
			views.put(position, imgLayout);
			return imgLayout;
		}

		@Override
		public void destroyItem(View collection, int position, Object object) {
			View view = (View) object;
			((ViewPager) collection).removeView(view);

			// Removing the entry keeps notifyDataSetChanged from touching pages the pager has let
			// go.
			views.remove(position);
		}

		@Override
		public void notifyDataSetChanged() {
			// Only the dday and countdown text of live pages are rewritten here; titles, counts
			// and labels change only when a page is built again.
			for (int index = 0; index < views.size(); index++) {
				int key = views.keyAt(index);
				View view = views.get(key);

				// key is the page position the view was created for
				JSONObject data = objects.get(key);

				// A page whose item fails to parse is logged and left as it was; the loop goes on
				// to the next page.
				try {
					BasicTextView _cu_dday = (BasicTextView) view.findViewById(R.id.cu_dday);
					BasicTextView _cu_dtime = (BasicTextView) view.findViewById(R.id.cu_dtime);
					// Same dday formatting as instantiateItem, so a running page keeps the same
					// text shape across refreshes.
					if (Integer.parseInt(CommonUtil.nvl(data.getString("dday"))) <= 0) {
						if (CommonUtil.nvl(data.getString("dday")).equals("0")) {
							_cu_dday.setText("D-" + CommonUtil.nvl(data.getString("dday")));
						} else {
							_cu_dday.setText("D" + CommonUtil.nvl(data.getString("dday")));
						}
					} else {
						_cu_dday.setText("D+" + CommonUtil.nvl(data.getString("dday")));
					}
					_cu_dtime.setText(
							CommonUtil.nvlzero(data.getString("dhour").replaceAll("-", "")) + ":" + CommonUtil.nvlzero(data.getString("dminute").replaceAll("-", "")) + ":" + CommonUtil.nvlzero(data.getString("dsecond").replaceAll("-", "")));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The base call is still made so the pager rechecks its count and item positions.
			super.notifyDataSetChanged();
		}
	}
}
