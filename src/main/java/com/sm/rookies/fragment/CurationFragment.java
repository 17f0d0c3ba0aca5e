/*
 * Shows the curation main screen: three entry buttons, a stamp button and a one-page image pager.
 * onCreateView gets the activity's loader manager, a progress dialog and the PD info, builds the
 * shared click listener, binds controls, and then calls curationInfo. curationInfo shows the
 * progress dialog and requests curation/main through a DataTask run as loader 0. Its success
 * callback fills two count labels and stores stampTotal, which the stamp button later reads,
 * capped at 30, for StampDialog. Navigation sets MainActivity's curationNmae before calling
 * toggleView.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.activity.VideoFullScreenActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CurationFragment extends Fragment {
	View rootView;
	RelativeLayout btn_producing;
	RelativeLayout btn_proposal;
	RelativeLayout btn_opinion;

	BasicTextView btn_producing_txt;
	BasicTextView btn_proposal_txt;

	Button stamp_btn;

	ViewPager viewPager;

	PagerAdapter adapter;
	/**
	 * Drawable ids, one per pager page; initControls sets a single entry, so the pager shows one
	 * page.
	 */
	int[] flag;

	/**
	 * Read from the response's top-level stampTotal; it stays 0 until a successful reply arrives.
	 */
	private int stampTotal = 0;

	private RookiesData.newMyPDInfo				mPdInfo;

	View.OnClickListener relativeLayoutClickListener;

	/**
	 * Loader manager of the host activity rather than the fragment; curationInfo runs its request
	 * there as loader id 0.
	 */
	private LoaderManager						mLm;

	CustomProgressDialog mProgress;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_curation, container, false);
		Util.googleAnalytics("Curation", getActivity());
		mLm = getActivity().getSupportLoaderManager();

		mProgress = CustomProgressDialog.CreateProgress(getActivity());

		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();

		// Listeners first, because initControls attaches relativeLayoutClickListener to every
		// button.
		initListeners();
		initControls();

		// Runs last: the callback writes to the count labels bound in initControls and uses
		// mProgress and mPdInfo set above.
		curationInfo();
		
		return rootView;
	}


	private void initControls() {

		BasicTextView idTitle = (BasicTextView) rootView.findViewById(R.id.idTitle);
		idTitle.setText("PRODUCING");
		
		UButton LBackBtn = (UButton) rootView.findViewById(R.id.BKBtn);
		LBackBtn.setOnClickListener(relativeLayoutClickListener);

		UButton menuebackbtn = (UButton)rootView.findViewById(R.id.menuBackBtn);
		menuebackbtn.setOnClickListener(relativeLayoutClickListener);

		btn_producing = (RelativeLayout)rootView.findViewById(R.id.btn_producing);
		btn_proposal = (RelativeLayout)rootView.findViewById(R.id.btn_proposal);
		btn_opinion = (RelativeLayout)rootView.findViewById(R.id.btn_opinion);
		btn_producing_txt = (BasicTextView)rootView.findViewById(R.id.btn_producing_txt);
		btn_proposal_txt= (BasicTextView)rootView.findViewById(R.id.btn_proposal_txt);
		stamp_btn = (Button)rootView.findViewById(R.id.stamp_btn);


		btn_producing.setOnClickListener(relativeLayoutClickListener);
		btn_proposal.setOnClickListener(relativeLayoutClickListener);
		btn_opinion.setOnClickListener(relativeLayoutClickListener);
		stamp_btn.setOnClickListener(relativeLayoutClickListener);

		flag = new int[] {R.drawable.btn_curation};

		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		adapter = new CurationPagerAdapter(getActivity(), flag);
		viewPager.setAdapter(adapter);
	}

	/**
	 * Builds a POST-style request description in DataValues, sets the header fields, wraps the
	 * task in DataCallbacks and starts it as loader 0; the progress dialog shown here is dismissed
	 * only in the callback.
	 */
	private void curationInfo() {

		mProgress.show();

		final DataTask dataTask = new DataTask(getActivity());

		String lng = "";

		Prefs prefs = Prefs.getInstance(getActivity());

		// Language setting 0 maps to "kr" and 1 to "en"; other values leave lng as initialised.
		if(prefs.getLanguage() == 0)
			lng = "kr";
		else if(prefs.getLanguage() == 1)
			lng = "en";

		DataValues connData = new DataValues();

		connData.put("url", RookiesURL.ROOKIE_BASE_URL + "/curation/main");

		HashMap<String, String> parmas = new HashMap<String, String>();
		// The request carries one empty option parameter, stored under the key parmas as the code
		// spells it.
		parmas.put("option", "");
		connData.put("parmas", parmas);
		
		// Header sending is switched on before the PD number, language code and token are added.
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber",	mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode",	lng);
		dataTask.setHeaderData("token",		mPdInfo.loginToken);

		dataTask.setConnectData(connData);


		DataCallbacks mCallBacks = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int taskCode, String result) throws JSONException {
				
				CLog.d("------------", "result "+taskCode+" : "+result);
				
				// A null result only closes the progress dialog; loader 0 is not destroyed on this
				// path.
				if(result == null)
				{
					mProgress.dismiss();
				}
				else
				{
					JSONObject recvData = new JSONObject(result);
					String successYN = recvData.getString("successYN");
					
					// Only "Y" updates the screen; any other value goes straight to teardown. The
					// data field holds JSON text, so it is parsed a second time.
					if(successYN.equals("Y"))
					{
						JSONObject datObj = new JSONObject(recvData.getString("data"));
						// The proposal label shows producting_ing_cnt and the producing label
						// shows poll_ing_cnt; a missing key makes getString throw JSONException
						// out of onSuccess.
						btn_proposal_txt.setText(CommonUtil.nvl(datObj.getString("producting_ing_cnt")));
						btn_producing_txt.setText(CommonUtil.nvl(datObj.getString("poll_ing_cnt")));

						// stampTotal is read from the top-level object, not from data.
						stampTotal = recvData.getInt("stampTotal");
					}
					
					// Loader 0 is destroyed after every non-null result, whether or not successYN
					// was "Y".
					mLm.destroyLoader(0);
					mProgress.dismiss();
				}
			}

		});

		// restartLoader replaces any existing loader 0 with these callbacks; forceLoad then starts
		// the task.
		mLm.restartLoader(0, null, mCallBacks);

		dataTask.forceLoad();

	}

	private void initListeners() {

		relativeLayoutClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				// Each curation button sets curationNmae before toggleView: btn_producing sets
				// "PROPOSAL" and btn_proposal sets "PRODUCTING FORUM", and both open
				// curation_list1; btn_opinion sets "CREATIVE PRODUCER" and opens curation_opinion.
				case R.id.btn_producing:
					((MainActivity)getActivity()).curationNmae = "PROPOSAL";
					((MainActivity) getActivity()).toggleView("curation_list1", false);
					break;
				case R.id.btn_proposal:
					((MainActivity)getActivity()).curationNmae = "PRODUCTING FORUM";
					((MainActivity) getActivity()).toggleView("curation_list1", false);
					break;
				case R.id.btn_opinion:
					((MainActivity)getActivity()).curationNmae = "CREATIVE PRODUCER";
					((MainActivity) getActivity()).toggleView("curation_opinion", false);
					break;
				case R.id.stamp_btn:
					// The cap is written back into the field, so a server value of 42 gives the
					// dialog 30, while 12 passes through unchanged.
					if(stampTotal > 30)
						stampTotal = 30;

					StampDialog dig = new StampDialog(getActivity());
					dig._stampTotal = stampTotal;
					dig.show();
					break;
				case R.id.BKBtn:
					((MainActivity)getActivity()).toggleView("main", false);
					break;
				case R.id.menuBackBtn:
					((MainActivity)getActivity()).toggleMainMenu();
					break;
				}
			}
		};

	}


	/**
	 * Pager adapter with one page per drawable in flag, each page holding a tappable image.
	 */
	class CurationPagerAdapter extends PagerAdapter {

		Context context;
		LayoutInflater inflater;
		int[] flag;

		public CurationPagerAdapter(Context context, int[] flag) {
			this.context = context;
			this.flag = flag;
		}

		@Override
		public int getCount() {
			return flag.length;
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			// The cast requires the viewpager_item root to be a RelativeLayout; any other root
			// type throws ClassCastException here and in destroyItem.
			return v == ((RelativeLayout) obj);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflated with attachToRoot false because the adapter must add the page to the
			// ViewPager itself, as done below.
			View itemView = inflater.inflate(R.layout.viewpager_item, container, false);

			final ImageView imgflag = (ImageView) itemView.findViewById(R.id.imageView1);
			imgflag.setImageResource(flag[position]);

			// Tapping the image opens VideoFullScreenActivity, passing a fixed video address in
			// the "url" extra.
			imgflag.setOnClickListener(new View.OnClickListener() {						//풀화면으로
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), VideoFullScreenActivity.class);
					intent.putExtra("url", "http://cdn.videohost.example/movie/intro_web.mp4");
					getActivity().startActivity(intent);
				}
			});

			((ViewPager) container).addView(itemView);

			return itemView;
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			((ViewPager) container).removeView((RelativeLayout) obj);
		}

	}


}
