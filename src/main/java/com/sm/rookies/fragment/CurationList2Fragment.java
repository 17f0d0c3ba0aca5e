/*
 * Shows a filterable list of curation items fetched from the server and routes taps to other
 * screens through MainActivity. onCreateView wires the click listeners, builds the spinner and
 * list, then calls curationInfo, which sends the mode and filter as request parameters and the PD
 * number, language and token as headers. On a successful reply it rebuilds the row list and its
 * adapter. Later spinner changes clear the rows and request again, but only after one load has
 * succeeded. Tapping a row either shows a deny dialog or stores the item's sequence values on
 * MainActivity and opens the detail view.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.CurationDenyDialog;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurationList2Fragment extends Fragment {
	private Thread mThread = null;
	View rootView;
	private AlignAdapter mAdapterAlign;
	Spinner mSpinnerAlign;
	private ArrayList<String> mArrayAlignList;
	CustomProgressDialog mProgress;
	private ListView lv;
	private MotionArrayAdapter adapter;
	private LoaderManager mLm;
	private RookiesData.newMyPDInfo mPdInfo;
	/**
	 * Rows from the latest successful response, replaced as a new list on each success; the
	 * spinner path clears it before reloading.
	 */
	private ArrayList<JSONObject> list = new ArrayList<JSONObject>();
	ImageView btn_menu1;
	ImageView btn_menu2;
	/**
	 * Filter sent as ingYn: empty for spinner position 0, "Y" for 1, "N" for 2.
	 */
	private String _ingYn = "";
	/**
	 * Stays false until the first successful load, so the spinner's selection callback during
	 * setup does not send a second request alongside the one from onCreateView.
	 */
	private boolean loadingYn = false;
	/**
	 * Set once in initControls from MainActivity's curation name and sent as curationMode on every
	 * request.
	 */
	private String _curationMode = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_curation_list2, container, false);
		Util.googleAnalytics("CurationList",getActivity());

		// The loader manager, progress dialog and PD info must be set before curationInfo runs,
		// since its request and callback use all three.
		mLm = getActivity().getSupportLoaderManager();
		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		mPdInfo = ((ApplicationMain) getActivity().getApplication()).GetPDInfo();
		// Must run before initControls, which attaches relativeLayoutClickListener to four
		// buttons; reversing the calls would attach a null listener.
		initListeners();
		initControls();
		curationInfo();

		return rootView;
	}

	private void initControls() {
		BasicTextView titleTv = (BasicTextView) rootView.findViewById(R.id.base_title_text);
		titleTv.setText(((MainActivity) getActivity()).curationNmae);
		// Only the exact name "PROPOSAL" selects "POLL"; any other name, including an empty one,
		// selects "PRODUCING".
		if (((MainActivity) getActivity()).curationNmae.equals("PROPOSAL")) {
			_curationMode = "POLL";
		} else {
			_curationMode = "PRODUCING";
		}

		UButton backBtn = (UButton) rootView.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(relativeLayoutClickListener);
		UButton menuBtn = (UButton) rootView.findViewById(R.id.btn_main_menu);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
		btn_menu1 = (ImageView) rootView.findViewById(R.id.btn_menu1);
		btn_menu2 = (ImageView) rootView.findViewById(R.id.btn_menu2);
		btn_menu1.setOnClickListener(relativeLayoutClickListener);
		btn_menu2.setOnClickListener(relativeLayoutClickListener);

		mArrayAlignList = new ArrayList<String>();
		String company[] = getResources().getStringArray(R.array.curation_filter);
		for (int i = 0; i < company.length; i++) {
			mArrayAlignList.add(company[i]);
		}
		mAdapterAlign = new AlignAdapter(getActivity(), mArrayAlignList);

		mSpinnerAlign = (Spinner) rootView.findViewById(R.id.spinner_align);
		mSpinnerAlign.setAdapter(mAdapterAlign);
		mSpinnerAlign.setOnItemSelectedListener(mAlignItemSelectedListener);

		lv = (ListView) rootView.findViewById(R.id.list_cu2);
		// Starts with an empty adapter so the list is valid before data arrives; curationInfo
		// replaces it on success.
		adapter = new MotionArrayAdapter(getActivity(), R.layout.curation_list2_row, new ArrayList<JSONObject>());
		lv.setAdapter(adapter);
	}

	private AdapterView.OnItemSelectedListener mAlignItemSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Positions follow the order of R.array.curation_filter, so reordering that array
			// changes which filter each entry sends.
			if (position == 0) {
				_ingYn = "";
			} else if (position == 1) {
				_ingYn = "Y";
			} else if (position == 2) {
				_ingYn = "N";
			}
			if (loadingYn) {
				list.clear();
				adapter.notifyDataSetChanged();
				curationInfo();
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private void curationInfo() {
		mProgress.show();
		DataTask dataTask = new DataTask(getActivity());
		String strLanguage = "";
		Prefs prefs = Prefs.getInstance(getActivity());
		// Language setting 0 sends "kr" and 1 sends "en"; any other value leaves lngCode as an
		// empty string.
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
		DataCallbacks dataCallbacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int idx, String result) throws JSONException {
				CLog.d("------------", "result " + String.valueOf(idx) + " : " + result);
				// A null result only closes the progress dialog, leaving the list and loadingYn
				// unchanged.
				if (result == null) {
					mProgress.dismiss();
					return;
				}
				JSONObject obj = new JSONObject(result);
				// Any successYN other than "Y" skips the update, so after a spinner change the
				// list stays cleared and loadingYn keeps its previous value.
				if (obj.getString("successYN").equals("Y")) {
					String itemobj = obj.getString("list");
					JSONArray item_array = new JSONArray(itemobj);
					list = new ArrayList<JSONObject>();
					for (int i = 0; i < item_array.length(); i++) {
						list.add(item_array.getJSONObject(i));
					}
					// A new adapter is built over the fresh list instead of updating the old one,
					// so the adapter field always points at the list currently shown.
					adapter = new MotionArrayAdapter(getActivity(), R.layout.curation_list2_row, list);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					loadingYn = true;
				}
				// Loader 0 is destroyed after each reply so the next restartLoader with the same
				// id starts a fresh request.
				mLm.destroyLoader(0);
				mProgress.dismiss();
			}
		});
		// Restarting with id 0 binds this request's callbacks, and forceLoad then starts the task.
		mLm.restartLoader(0, null, dataCallbacks);
		dataTask.forceLoad();
	}

	View.OnClickListener relativeLayoutClickListener;

	private void initListeners() {
		relativeLayoutClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Menu buttons switch between the two curation list views, back returns to the
				// "curation" view, and the main-menu button opens the app menu; all go through
				// MainActivity.
				switch (v.getId()) {

				case R.id.btn_menu1:
					((MainActivity) getActivity()).toggleView("curation_list1", false);
					break;
				case R.id.btn_menu2:
					((MainActivity) getActivity()).toggleView("curation_list2", false);
					break;
				case R.id.btn_back:
					((MainActivity) getActivity()).toggleView("curation", false);
					break;
				case R.id.btn_main_menu:
					((MainActivity) getActivity()).toggleMainMenu();
					break;
				default:
					break;
				}

			}
		};
	}

	/**
	 * Supplies the filter spinner, using one layout for the closed spinner and another for its
	 * dropdown, each recycling convertView when given.
	 */
	private class AlignAdapter extends ArrayAdapter<String> {
		private Context mContext = null;
		private LayoutInflater inflater = null;
		private ArrayList<String> infoList = null;

		public AlignAdapter(Context c, ArrayList<String> arrays) {
			super(c, R.layout.curation_list2_align_item, arrays);
			mContext = c;
			inflater = LayoutInflater.from(c);
			infoList = arrays;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = null;
			if (convertView == null) {
				v = inflater.inflate(R.layout.curation_list2_align_item, parent, false);
			} else {
				v = convertView;
			}

			BasicTextView tv = (BasicTextView) v.findViewById(R.id.spinner_textview);
			tv.setText(infoList.get(position));

			return v;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			View v = null;
			if (convertView == null) {
				v = inflater.inflate(R.layout.curation_list2_align_dropdown, parent, false);
			} else {
				v = convertView;
			}

			BasicTextView tv = (BasicTextView) v.findViewById(R.id.curation_list2_dropdown_text);
			tv.setText(infoList.get(position));

			return v;
		}
	}

	/**
	 * Renders one curation row per JSON object; _array is the same list handed to the superclass,
	 * so positions read straight from the backing data.
	 */
	public class MotionArrayAdapter extends ArrayAdapter<JSONObject> {

		private ArrayList<JSONObject> _array = new ArrayList<JSONObject>();

		public MotionArrayAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> p_array) {
			super(context, textViewResourceId, p_array);
			_array = p_array;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private LayoutInflater vi;

		public ViewHolder holder;

		/**
		 * Row views are inflated once and reused, with a ViewHolder stored as the tag to avoid
		 * repeated lookups. Every field is set on each call because a recycled view still shows
		 * its previous row.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			View v = view;
			final JSONObject data = (JSONObject) _array.get(position);
			if (v == null) {
				v = vi.inflate(R.layout.curation_list2_row, parent, false);
				holder = new ViewHolder();
				holder.row_content = (LinearLayout) v.findViewById(R.id.row_content);
				holder.cu_ongoing = (ImageView) v.findViewById(R.id.cu_ongoing);
				holder.cu_list_img = (ImageView) v.findViewById(R.id.cu_list_img);
				holder.cu_dday = (BasicTextView) v.findViewById(R.id.cu_dday);
				holder.cu_pd_count = (BasicTextView) v.findViewById(R.id.cu_pd_count);
				holder.cu_title = (BasicTextView) v.findViewById(R.id.cu_title);
				holder.cu_cookie_minus = (BasicTextView) v.findViewById(R.id.cu_cookie_minus);
				holder.cu_cookie_plus = (BasicTextView) v.findViewById(R.id.cu_cookie_plus);
				holder.cu_stamp_plus = (BasicTextView) v.findViewById(R.id.cu_stamp_plus);
				holder.cu_stamp_plus_icon = (ImageView) v.findViewById(R.id.cu_stamp_plus_icon);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			try {
				// alternate row background
				if (position % 2 == 0) {
					holder.row_content.setBackgroundResource(R.drawable.bg_curation_row_alt);
				} else {
					holder.row_content.setBackgroundResource(0);
				}
				AQuery aq = new AQuery(getActivity());
				ImageOptions options = new ImageOptions();
				options.memCache = true;
				options.fileCache = true;
				// Loads the banner from the image base URL plus bannerImg, cached in memory and on
				// file.
				aq.id(holder.cu_list_img).image(RookiesURL.ROOKIE_IMAGE_URL + CommonUtil.nvl(data.getString("bannerImg")), options);
				holder.cu_pd_count.setText(CommonUtil.nvl(data.getString("userTotal"), "0"));
				holder.cu_title.setText(CommonUtil.nvl(data.getString("title"), ""));
				holder.cu_cookie_minus.setText(CommonUtil.nvl(data.getString("cookieMinus"), "0"));
				holder.cu_cookie_plus.setText("+" + CommonUtil.nvl(data.getString("cookiePlus"), "0"));
				// The stamp reward and its icon appear only when stampPlus parses above zero, e.g.
				// "2" shows "+2"; otherwise both are hidden so a recycled row does not keep an old
				// value.
				if (Integer.parseInt(CommonUtil.nvl(data.getString("stampPlus"), 0)) > 0) {
					holder.cu_stamp_plus_icon.setVisibility(View.VISIBLE);
					holder.cu_stamp_plus.setVisibility(View.VISIBLE);
					holder.cu_stamp_plus.setText("+" + CommonUtil.nvl(data.getString("stampPlus")));
				} else {
					holder.cu_stamp_plus_icon.setVisibility(View.GONE);
					holder.cu_stamp_plus.setVisibility(View.GONE);
				}
				if (CommonUtil.nvl(data.getString("ingYn")).equals("Y")) {
					holder.cu_ongoing.setImageResource(R.drawable.label_curation_ongoing);
					holder.cu_dday.setVisibility(View.VISIBLE);
					// Builds the day label from dday: "0" gives "D-0", a negative value like "-3"
					// already holds its sign and gives "D-3", and a positive "5" gives "D+5".
					if (Integer.parseInt(CommonUtil.nvl(data.getString("dday"))) <= 0) {
						if (CommonUtil.nvl(data.getString("dday")).equals("0")) {
							holder.cu_dday.setText("D-" + CommonUtil.nvl(data.getString("dday")));
						} else {
							holder.cu_dday.setText("D" + CommonUtil.nvl(data.getString("dday")));
						}
					} else {
						holder.cu_dday.setText("D+" + CommonUtil.nvl(data.getString("dday")));
					}
				} else {
					// Ended items show the ended label and hide the day counter entirely.
					holder.cu_ongoing.setImageResource(R.drawable.label_curation_ended);
					holder.cu_dday.setVisibility(View.GONE);
				}

				// A new listener is bound on each getView so it captures this position's data, not
				// the data of whatever row the recycled view showed before.
				holder.row_content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// When the item's denyLevel parses higher than the user's pdGrade, a
							// full-screen deny dialog opens and the tap ends there. For example,
							// denyLevel "3" with pdGrade 2 shows the level-3 message.
							if (Integer.parseInt(CommonUtil.nvl(data.getString("denyLevel"), 1)) > mPdInfo.pdGrade) {
								CurationDenyDialog dialog = new CurationDenyDialog(getActivity(), rootView.getContext());
								WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
								params.width = WindowManager.LayoutParams.MATCH_PARENT;
								params.height = WindowManager.LayoutParams.MATCH_PARENT;
								dialog.getWindow().setAttributes(params);
								// Only levels "1" to "4" set a message; any other level opens the
								// dialog with its title unchanged.
								if (CommonUtil.nvl(data.getString("denyLevel"), 1).equals("1")) {
									dialog.txt_title.setText(getString(R.string.curation_deny_level_1));
								} else if (CommonUtil.nvl(data.getString("denyLevel"), 1).equals("2")) {
									dialog.txt_title.setText(getString(R.string.curation_deny_level_2));
								} else if (CommonUtil.nvl(data.getString("denyLevel"), 1).equals("3")) {
									dialog.txt_title.setText(getString(R.string.curation_deny_level_3));
								} else if (CommonUtil.nvl(data.getString("denyLevel"), 1).equals("4")) {
									dialog.txt_title.setText(getString(R.string.curation_deny_level_4));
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
						// The detail screen reads seq and stepSeq from MainActivity, so they are
						// stored before toggling to "curation_detail".
						try {
							((MainActivity) getActivity()).curationSeq = CommonUtil.nvl(data.getString("seq"));
							((MainActivity) getActivity()).curationStepseq = CommonUtil.nvl(data.getString("stepSeq"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

						((MainActivity) getActivity()).toggleView("curation_detail", false);
					}

				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return v;
		}
	}

	/**
	 * Holds the child views of one inflated row so getView can refill them without calling
	 * findViewById again.
	 */
	private class ViewHolder {
		LinearLayout row_content;
		ImageView cu_ongoing;
		ImageView cu_list_img;
		BasicTextView cu_dday;
		BasicTextView cu_pd_count;
		BasicTextView cu_title;
		BasicTextView cu_cookie_minus;
		BasicTextView cu_cookie_plus;
		BasicTextView cu_stamp_plus;
		ImageView cu_stamp_plus_icon;
	}
}
