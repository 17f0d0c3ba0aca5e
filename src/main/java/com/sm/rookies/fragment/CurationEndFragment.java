/*
 * Inflates the curation end layout and returns it as the fragment's view, keeping it in rootView,
 * with no listeners or data loading.
 */
package com.sm.rookies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sm.rookies.R;

public class CurationEndFragment extends Fragment {
	
	View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_curation_end, container, false);
		
		return rootView;
	}

}
