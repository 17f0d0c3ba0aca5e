/*
 * Shows the installed app's version name as "Build <version>" on the settings version screen,
 * under a title bar. onCreateView builds the click listener first, then initControls looks up the
 * package info, fills the labels and hands the listener to the back and menu buttons.
 */
package com.sm.rookies.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class SettingVersionFragment extends Fragment {
	View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_setting_version, container, false);
		initListeners();
		initControls();
		return rootView;
	}
	
	private void initControls() {
		// If the package lookup throws NameNotFoundException, version stays "" and the label reads
		// just "Build ".
		String version = "";
		PackageInfo i = null;
		try {
			// Flags of 0 ask only for basic package info, which already holds versionName.
			i = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0);
			version = i.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		BasicTextView titleTv = (BasicTextView)rootView.findViewById(R.id.txt_include_title_bar_title);
		titleTv.setText(getString(R.string.version_txt));
		
		BasicTextView versionTv = (BasicTextView)rootView.findViewById(R.id.tv_fragment_version);
		versionTv.setText("Build " + version);
		
		UButton backBtn = (UButton)rootView.findViewById(R.id.btn_include_title_bar_back);
		backBtn.setOnClickListener(relativeLayoutClickListener);
		UButton menuBtn = (UButton)rootView.findViewById(R.id.btn_include_title_bar_menu_btn);
		menuBtn.setOnClickListener(relativeLayoutClickListener);
	}
	
	private void initListeners() {
		relativeLayoutClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the back button id has a case here, so a click from the menu button matches
				// nothing and does nothing.
				switch(v.getId()){
					case R.id.btn_include_title_bar_back:
					{
						((MainActivity)getActivity()).toggleView("setting", false);
					}
					break;
				}
			}
		};
	}
	
	View.OnClickListener relativeLayoutClickListener;
}
