/*
 * Shows a screen of ten animated vertical bars, read from the inflated layout by id. onCreateView
 * inflates the layout into rootView and then builds the click listener. It then calls
 * initControls, which must run after inflation because it finds every bar through rootView. Each
 * bar is sized through Util.dipToPixel and given a drawable, then set to 0 and to a fixed value:
 * 50 for the *male ids and 30 for the *female ids. The click listener switches views through the
 * host MainActivity, so the fragment relies on being hosted by that activity.
 */
package com.sm.rookies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.AnimatingProgressBarHeight;

public class testGraphFragment extends Fragment{
	
	/**
	 * Built in initListeners; it acts only on the two ids in its switch and ignores every other
	 * view.
	 */
	View.OnClickListener relativeLayoutClickListener;
	/**
	 * This and the nine bar fields below stay null until initControls runs from onCreateView.
	 */
	private AnimatingProgressBarHeight mProgressExp10male;
	private AnimatingProgressBarHeight mProgressExp10female;
	private AnimatingProgressBarHeight mProgressExp20male;
	private AnimatingProgressBarHeight mProgressExp20female;
	private AnimatingProgressBarHeight mProgressExp30male;
	private AnimatingProgressBarHeight mProgressExp30female;
	private AnimatingProgressBarHeight mProgressExp40male;
	private AnimatingProgressBarHeight mProgressExp40female;
	private AnimatingProgressBarHeight mProgressExp50male;
	private AnimatingProgressBarHeight mProgressExp50female;
	
	/**
	 * Holds the inflated layout; initControls looks up every bar in it, so it must be assigned
	 * first.
	 */
	View rootView;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them after a
	 * configuration change or process restart.
	 */
	public testGraphFragment()
	{
		
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState){

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.fragment_test_graph, container, false);
    	initListeners();
		// Runs after inflation because it reads rootView; calling it earlier would make
		// findViewById run on null.
		initControls();
    	
        return rootView;
    }
	
	private void initControls()
	{
		// set graph data
		mProgressExp10male = (AnimatingProgressBarHeight) rootView.findViewById(
				R.id.progress_bar_exp10male);
		// The second size is 155 + 140 = 295 dp; both values are converted to pixels for the
		// current screen density before being passed in.
		mProgressExp10male.setInit(Util.dipToPixel(getActivity(), 26.0f), Util.dipToPixel(getActivity(), 155.0f + 140.0f),
				R.drawable.frgm_pdpage_graphbar);
		// Every bar below follows the same four steps: setInit, progress 0, setProgressBG with the
		// same drawable as setInit, then the target value.
		mProgressExp10male.setProgress(0);
		mProgressExp10male.setProgressBG(R.drawable.frgm_pdpage_graphbar);
		// The *male bars end at 50 with frgm_pdpage_graphbar, while the *female bars end at 30
		// with frgm_graph_bar_2.
		mProgressExp10male.setProgress(50);
		mProgressExp10female = (AnimatingProgressBarHeight) rootView.findViewById(
				R.id.progress_bar_exp10female);
		mProgressExp10female.setInit(Util.dipToPixel(getActivity(), 26.0f), Util.dipToPixel(getActivity(), 155.0f + 140.0f),
				R.drawable.frgm_graph_bar_2);
		mProgressExp10female.setProgress(0);
		mProgressExp10female.setProgressBG(R.drawable.frgm_graph_bar_2);
		mProgressExp10female.setProgress(30);
		mProgressExp20male = (AnimatingProgressBarHeight) rootView.findViewById(
				R.id.progress_bar_exp20male);
		mProgressExp20male.setInit(Util.dipToPixel(getActivity(), 26.0f), Util.dipToPixel(getActivity(), 155.0f + 140.0f),
				R.drawable.frgm_pdpage_graphbar);
		mProgressExp20male.setProgress(0);
		mProgressExp20male.setProgressBG(R.drawable.frgm_pdpage_graphbar);
		mProgressExp20male.setProgress(50);
		mProgressExp20female = (AnimatingProgressBarHeight) rootView.findViewById(
				R.id.progress_bar_exp20female);
		mProgressExp20female.setInit(Util.dipToPixel(getActivity(), 26.0f), Util.dipToPixel(getActivity(), 155.0f + 140.0f),
				R.drawable.frgm_graph_bar_2);
		mProgressExp20female.setProgress(0);
		mProgressExp20female.setProgressBG(R.drawable.frgm_graph_bar_2);
		mProgressExp20female.setProgress(30);
		mProgressExp30male = (AnimatingProgressBarHeight) rootView.findViewById(
				R.id.progress_bar_exp30male);
		mProgressExp30male.setInit(Util.dipToPixel(getActivity(), 26.0f), Util.dipToPixel(getActivity(), 155.0f + 140.0f),
				R.drawable.frgm_pdpage_graphbar);
		mProgressExp30male.setProgress(0);
		mProgressExp30male.setProgressBG(R.drawable.frgm_pdpage_graphbar);
		mProgressExp30male.setProgress(50);
		mProgressExp30female = (AnimatingProgressBarHeight) rootView.findViewById(
				R.id.progress_bar_exp30female);
		mProgressExp30female.setInit(Util.dipToPixel(getActivity(), 26.0f), Util.dipToPixel(getActivity(), 155.0f + 140.0f),
				R.drawable.frgm_graph_bar_2);
		mProgressExp30female.setProgress(0);
		mProgressExp30female.setProgressBG(R.drawable.frgm_graph_bar_2);
		mProgressExp30female.setProgress(30);
		mProgressExp40male = (AnimatingProgressBarHeight) rootView.findViewById(
				R.id.progress_bar_exp40male);
		mProgressExp40male.setInit(Util.dipToPixel(getActivity(), 26.0f), Util.dipToPixel(getActivity(), 155.0f + 140.0f),
				R.drawable.frgm_pdpage_graphbar);
		mProgressExp40male.setProgress(0);
		mProgressExp40male.setProgressBG(R.drawable.frgm_pdpage_graphbar);
		mProgressExp40male.setProgress(50);
		mProgressExp40female = (AnimatingProgressBarHeight) rootView.findViewById(
				R.id.progress_bar_exp40female);
		mProgressExp40female.setInit(Util.dipToPixel(getActivity(), 26.0f), Util.dipToPixel(getActivity(), 155.0f + 140.0f),
				R.drawable.frgm_graph_bar_2);
		mProgressExp40female.setProgress(0);
		mProgressExp40female.setProgressBG(R.drawable.frgm_graph_bar_2);
		mProgressExp40female.setProgress(30);
		mProgressExp50male = (AnimatingProgressBarHeight) rootView.findViewById(
				R.id.progress_bar_exp50male);
		mProgressExp50male.setInit(Util.dipToPixel(getActivity(), 26.0f), Util.dipToPixel(getActivity(), 155.0f + 140.0f),
				R.drawable.frgm_pdpage_graphbar);
		mProgressExp50male.setProgress(0);
		mProgressExp50male.setProgressBG(R.drawable.frgm_pdpage_graphbar);
		mProgressExp50male.setProgress(50);
		mProgressExp50female = (AnimatingProgressBarHeight) rootView.findViewById(
				R.id.progress_bar_exp50female);
		mProgressExp50female.setInit(Util.dipToPixel(getActivity(), 26.0f), Util.dipToPixel(getActivity(), 155.0f + 140.0f),
				R.drawable.frgm_graph_bar_2);
		mProgressExp50female.setProgress(0);
		mProgressExp50female.setProgressBG(R.drawable.frgm_graph_bar_2);
		mProgressExp50female.setProgress(30);
	}
	
	private void initListeners()
	{
		relativeLayoutClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the clicked view's id; any id not listed falls through and nothing
                // happens.
                switch (v.getId()) {
                case R.id.frgm_test_btn_onMainViewClick:
                	// pdFlag selects the target. When false, this shows "pdpage" and sets the
                	// flag, so the next click goes to "main" unless something else resets pdFlag.
                	if(((MainActivity) getActivity()).pdFlag)
                	{
                		((MainActivity) getActivity()).toggleView("main", false);
                	}
                	else
                	{
                		((MainActivity) getActivity()).toggleView("pdpage", false);
                		((MainActivity) getActivity()).setPdFlag(true);
                	}
                	break;
                // Opens or closes the main menu on the host activity; the cast requires that host
                // to be MainActivity.
                case R.id.frgm_test_title_logo_img_tabmenu:
                	((MainActivity) getActivity()).toggleMainMenu();
                	break;
                }
            }
        };
	}
}
