/*
 * Shows the rookie list screen and picks which of three list fragments fills its container, based
 * on state held by MainActivity. A non-empty otherPdNumber2 selects type 03 and hides the settings
 * button. Otherwise rookieFlag picks type 01, or type 02 when it is false. The back and settings
 * buttons navigate through MainActivity.toggleView and reset otherPdNumber2.
 */
package com.sm.rookies.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sm.rookies.R;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.log.CLog;
import com.sm.rookies.util.CommonUtil;
import com.sm.rookies.util.OnSwipeTouchListener;
import com.sm.rookies.util.SharedPref;
import com.sm.rookies.util.UButton;
import com.sm.rookies.view.BasicTextView;

public class RookiesListFragment extends Fragment {
    private final String          TAG = RookiesListFragment.class.getSimpleName();
    private FragmentActivity rookieListActivity;
    private LinearLayout rookieListLayout;
    RookiesListType01Fragment mFragmentType01;
    RookiesListType02Fragment mFragmentType02;
    RookiesListType03Fragment mFragmentType03;

      @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rookieListActivity = super.getActivity();
        rookieListLayout =(LinearLayout)inflater.inflate(R.layout.fragment_main_list, container,false);
        
        rookieListLayout.setOnTouchListener(new OnSwipeTouchListener(rookieListActivity) {
        	
        	@Override
        	public void onSwipeRight() {
      		  }
      	  
         });
        
        mFragmentType01 = new RookiesListType01Fragment();
        mFragmentType02 = new RookiesListType02Fragment();
        mFragmentType03 = new RookiesListType03Fragment();

      
      //title
      BasicTextView title = (BasicTextView) rookieListLayout.findViewById(R.id.txt_title);
      title.setText(getResources().getString(R.string.title_rookies));
      // buttons
      UButton btnBack = (UButton) rookieListLayout.findViewById(R.id.btn_back); // back
      // Back and settings are both hidden when the stored ROOKIES_FIRST value equals "Y".
      if(CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST",getActivity())).equals("Y")){
      btnBack.setVisibility(View.GONE);
        }
      btnBack.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              // Clears the stored ROOKIES_ORDER value. It then returns to the other-PD page when
              // otherPdNumber2 is non-empty, or to the main view otherwise, and finally resets it
              // through setOtherPdNumber2; otherPdNumber2 must be non-null for the equals check.
              SharedPref.setUserInfo("ROOKIES_ORDER", null, getActivity());
              if(!( (MainActivity)getActivity()).otherPdNumber2.equals("")){
                  ((MainActivity)getActivity()).toggleView("otherpdpage", false);
              }
              else{
                  ((MainActivity)getActivity()).toggleView("main", false);
              }
              ((MainActivity)getActivity()).setOtherPdNumber2("");
          }
      });

      UButton btnSetting = (UButton) rookieListLayout.findViewById(R.id.btn_setting);
      if(CommonUtil.nvl(SharedPref.getUserInfo("ROOKIES_FIRST",getActivity())).equals("Y")){
          btnSetting.setVisibility(View.GONE);
      }
      btnSetting.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              ((MainActivity)getActivity()).setOtherPdNumber2("");
              ((MainActivity)getActivity()).toggleView("", false);
          }
      });
        
        // Runs only on a fresh creation, so a restored instance does not add a second list. Each
        // fragment is added with its own tag through the activity's support fragment manager.
        if(savedInstanceState == null ) {
            
            if( !((MainActivity)getActivity()).otherPdNumber2.equals("")){
                btnSetting.setVisibility(View.GONE);
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_rookies_main, mFragmentType03,"Rookies_List_type03").commit();
            }
            else {
                // When rookieFlag is false, type 02 is shown and the flag is set, so a later
                // creation with the flag still set shows type 01.
                if(((MainActivity)getActivity()).rookieFlag == true){
                    CLog.i(TAG,"[RookiesListActivity] 111111111111111111111111111111");
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_rookies_main, mFragmentType01,"Rookies_List_type01").commit();
                }else{
                    ((MainActivity)getActivity()).rookieFlag = true;
                    CLog.i(TAG,"[RookiesListActivity] 22222222222222222222222222222");
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_rookies_main, mFragmentType02,"Rookies_List_type02").commit();
                }
            }

        }

        return rookieListLayout;
    }
}
