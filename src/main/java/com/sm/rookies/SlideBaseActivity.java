/*
 * Hosts the app's screens in a sliding-menu activity. onCreate places the menu fragment in the
 * behind view and sets up the SlidingMenu. fragmentReplace maps a string flag to a new fragment,
 * swaps it into the main or top-search container, and shows or hides the menu. The swap is
 * committed at once when isFirst is set, and otherwise 360 ms later so the menu slide can play
 * first. isRunProcess lets only one swap run at a time across that delay, so extra calls made
 * during it are dropped, not queued.
 */
package com.sm.rookies;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.sm.rookies.fragment.ArchiveFragment;
import com.sm.rookies.fragment.CookieFragment;
import com.sm.rookies.fragment.CurationDetailFragment;
import com.sm.rookies.fragment.CurationEndFragment;
import com.sm.rookies.fragment.CurationFragment;
import com.sm.rookies.fragment.CurationList1Fragment;
import com.sm.rookies.fragment.CurationList2Fragment;
import com.sm.rookies.fragment.CurationOpinionFragment;
import com.sm.rookies.fragment.EventDetailFragment;
import com.sm.rookies.fragment.EventFragment;
import com.sm.rookies.fragment.MainAlarmFragment;
import com.sm.rookies.fragment.MainLiveStreamingFragment;
import com.sm.rookies.fragment.MainMenuFragmentTest;
import com.sm.rookies.fragment.MainViewFragment;
import com.sm.rookies.fragment.MyBadgeFragment;
import com.sm.rookies.fragment.OtherPdPageFragment;
import com.sm.rookies.fragment.PdPageFixedFragment;
import com.sm.rookies.fragment.PointChargeFragment;
import com.sm.rookies.fragment.RankingChinmilFragment;
import com.sm.rookies.fragment.RankingFragment;
import com.sm.rookies.fragment.RookiesDetailAbilityFragment;
import com.sm.rookies.fragment.RookiesDetailFragment;
import com.sm.rookies.fragment.RookiesDetailGalleryFragment;
import com.sm.rookies.fragment.RookiesDetailProfileFragment;
import com.sm.rookies.fragment.RookiesGallertDetailFragment;
import com.sm.rookies.fragment.RookiesListFragment;
import com.sm.rookies.fragment.RookiesListType01Fragment;
import com.sm.rookies.fragment.RookiesListType02Fragment;
import com.sm.rookies.fragment.SearchAllFragment;
import com.sm.rookies.fragment.SearchFragment;
import com.sm.rookies.fragment.SearchPDFragment;
import com.sm.rookies.fragment.SearchTagFragment;
import com.sm.rookies.fragment.SettingAddInfoModifyFragment;
import com.sm.rookies.fragment.SettingCompanyFragment;
import com.sm.rookies.fragment.SettingFragment;
import com.sm.rookies.fragment.SettingGuideFragment;
import com.sm.rookies.fragment.SettingLanguageFragment;
import com.sm.rookies.fragment.SettingMemberOutFragment;
import com.sm.rookies.fragment.SettingNoticeFragment;
import com.sm.rookies.fragment.SettingPDInfoFragment;
import com.sm.rookies.fragment.SettingPushFragment;
import com.sm.rookies.fragment.SettingQna;
import com.sm.rookies.fragment.SettingServiceFragment;
import com.sm.rookies.fragment.SettingVersionFragment;
import com.sm.rookies.fragment.SettingVoiceFragment;
import com.sm.rookies.fragment.SignCompFragment;
import com.sm.rookies.fragment.SignFragment;
import com.sm.rookies.fragment.StoreFragment;
import com.sm.rookies.fragment.TalkingDetailFragment;
import com.sm.rookies.fragment.TalkingFragment;
import com.sm.rookies.fragment.TalkingHistoryFragment;
import com.sm.rookies.fragment.TalkingHistoryResultFragment;
import com.sm.rookies.fragment.TrainingDetailFragment;
import com.sm.rookies.fragment.TrainingFragment;
import com.sm.rookies.fragment.TrainingReplyFragment;
import com.sm.rookies.fragment.itemStoreFragment;
import com.sm.rookies.fragment.testGraphFragment;

public class SlideBaseActivity extends SlidingFragmentActivity{

	/**
	 * Assigned in onCreate from getSlidingMenu() and public, so other classes can move the menu
	 * directly.
	 */
	public SlidingMenu              sm;
    /**
     * Holds either the newly created menu fragment or the one the FragmentManager restored. After
     * a restore it is null if nothing sits in menu_frame.
     */
    public MainMenuFragmentTest        mFrag;
	
	/**
	 * In onCreate it carries the initial menu setup; fragmentReplace uses its own local
	 * transaction instead.
	 */
	public FragmentTransaction tr;
	
	/**
	 * When true, the next fragmentReplace commits without waiting for the menu animation and then
	 * resets it to false. This class only clears it, so a caller must set it before a swap that
	 * should appear immediately.
	 */
	public boolean isFirst = false;

	/**
	 * True from the start of a fragmentReplace until its commit runs, and any call in between
	 * returns without doing anything. For example, with two taps 100 ms apart, the second finds
	 * the flag still set because release comes at 360 ms, and it is ignored.
	 */
	public boolean isRunProcess = false;

	/**
	 * Starts as "main". fragmentReplace neither reads nor updates it, so tracking the current
	 * screen here is up to callers.
	 */
	public String VIEW_FLAG = "main";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The behind layout is set before the menu transaction so that the container the
		// transaction targets exists when it runs.
		setBehindContentView(R.layout.slide_menu_behind);		//메인메뉴(SlidingMenu)content layout
	
		// On a fresh start the menu fragment is created and added. After a recreation the
		// FragmentManager has already restored it; adding again would stack a second copy, so the
		// existing one is looked up instead.
		if(savedInstanceState == null) {
			tr = getSupportFragmentManager().beginTransaction();
            mFrag = new MainMenuFragmentTest();
			tr.replace(R.id.menu_frame, mFrag);				//메인메뉴(SlidingMenu)화면구성 class
			// commit only schedules the change, but mFrag is assigned directly, so the field is
			// usable before the fragment is attached.
			tr.commit();
		}else {
            mFrag = (MainMenuFragmentTest)getSupportFragmentManager().findFragmentById(R.id.menu_frame);
		}
	
		// Swiping is disabled here, so the menu moves through calls such as showMenu and
		// showContent in fragmentReplace. The fade, touch mode and mode values are passed straight
		// to the library.
		sm = getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slide_menu_behind_offset);  //back꺼내는 거리
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(2);	
		sm.setSlidingEnabled(false);
		sm.setMode(1);

	}

	/**
	 * viewFlag picks the fragment and its tag. menuOpenYn picks whether the sliding menu ends up
	 * shown (true) or hidden with animation (false). Each call builds a fresh fragment, so no
	 * screen state carries over from an earlier visit to the same screen.
	 */
	public void fragmentReplace(final String viewFlag, boolean menuOpenYn){

		// Guard against overlapping swaps: it is released at once on the isFirst path, and
		// otherwise only inside the delayed runnable.
		if (isRunProcess == false) {
			isRunProcess = true;

			// Declared final because the delayed runnable commits this same transaction.
			final android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

			// Most flags replace whatever is in activity_container, which removes the previous
			// screen. An unrecognised flag adds nothing, yet the menu still moves and the empty
			// transaction is still committed, which releases the guard.
			if (viewFlag == "pdpage") {
				PdPageFixedFragment fragment = new PdPageFixedFragment();
				transaction.replace(R.id.activity_container, fragment, "pdpage");
			} else if (viewFlag == "main") {
				MainViewFragment fragment = new MainViewFragment();
				transaction.replace(R.id.activity_container, fragment, "main_view");
			} else if (viewFlag == "rookieList") {
				RookiesListFragment fragment = new RookiesListFragment();
				transaction.replace(R.id.activity_container, fragment, "rookieslist");
			} else if (viewFlag == "rookieListChange") {
				// Builds the same fragment under the same tag as "rookieList", so both flags
				// produce an identical screen.
				RookiesListFragment fragment = new RookiesListFragment();
				transaction.replace(R.id.activity_container, fragment, "rookieslist");
			} else if (viewFlag == "ranking") {
				RankingFragment fragment = new RankingFragment();
				transaction.replace(R.id.activity_container, fragment, "ranking_layout");
			} else if (viewFlag == "setting") {
				SettingFragment fragment = new SettingFragment();
				transaction.replace(R.id.activity_container, fragment, "setting");
			} else if (viewFlag == "SettingAddInfoModifyChange") {
				SettingAddInfoModifyFragment fragment = new SettingAddInfoModifyFragment();
				transaction.replace(R.id.activity_container, fragment, "setting_add_info_modify");
			} else if (viewFlag == "SettingPush") {
				SettingPushFragment fragment = new SettingPushFragment();
				transaction.replace(R.id.activity_container, fragment, "setting_push");
			} else if (viewFlag == "SettingVoice") {
				SettingVoiceFragment fragment = new SettingVoiceFragment();
				transaction.replace(R.id.activity_container, fragment, "setting_voice");
			} else if (viewFlag == "SettingLanguage") {
				SettingLanguageFragment fragment = new SettingLanguageFragment();
				transaction.replace(R.id.activity_container, fragment, "setting_language");
			} else if (viewFlag == "SettingPdinfo") {
				SettingPDInfoFragment fragment = new SettingPDInfoFragment();
				transaction.replace(R.id.activity_container, fragment, "setting_pdinfo");
			} else if (viewFlag == "SettingNotice") {
				SettingNoticeFragment fragment = new SettingNoticeFragment();
				transaction.replace(R.id.activity_container, fragment, "setting_notice");
			} else if (viewFlag == "SettingGuide") {
				SettingGuideFragment fragment = new SettingGuideFragment();
				transaction.replace(R.id.activity_container, fragment, "setting_guide");
			} else if (viewFlag == "event") {
				EventFragment fragment = new EventFragment();
				transaction.replace(R.id.activity_container, fragment, "event");
			} else if (viewFlag == "event_detail") {
				// Shares the "event" tag with the event list, so a lookup by that tag finds
				// whichever of the two event screens is showing.
				EventDetailFragment fragment = new EventDetailFragment();
				transaction.replace(R.id.activity_container, fragment, "event");
			} else if (viewFlag == "SettingService") {
				SettingServiceFragment fragment = new SettingServiceFragment();
				transaction.replace(R.id.activity_container, fragment, "setting_service");
			} else if (viewFlag == "SettingVersion") {
				SettingVersionFragment fragment = new SettingVersionFragment();
				transaction.replace(R.id.activity_container, fragment, "setting_version");
			} else if (viewFlag == "SettingCompany") {
				SettingCompanyFragment fragment = new SettingCompanyFragment();
				transaction.replace(R.id.activity_container, fragment, "setting_company");
			} else if (viewFlag == "SettingMemberOut") {
				SettingMemberOutFragment fragment = new SettingMemberOutFragment();
				transaction.replace(R.id.activity_container, fragment, "setting_member_out");
			} else if (viewFlag == "SettingQna") {
				SettingQna fragment = new SettingQna();
				transaction.replace(R.id.activity_container, fragment, "setting_qna");
			} else if (viewFlag == "store") {
				StoreFragment fragment = new StoreFragment();
				transaction.replace(R.id.activity_container, fragment, "store_layout");
			} else if (viewFlag == "talking") {
				TalkingFragment fragment = new TalkingFragment();
				transaction.replace(R.id.activity_container, fragment, "talking_layout");
			} else if (viewFlag == "curation") {
				CurationFragment fragment = new CurationFragment();
				transaction.replace(R.id.activity_container, fragment, "curation_layout");
			} else if (viewFlag == "curation_list1") {
				// All curation screens share "curation_layout", so a tag lookup cannot tell which
				// curation step is on screen.
				CurationList1Fragment fragment = new CurationList1Fragment();
				transaction.replace(R.id.activity_container, fragment, "curation_layout");
			} else if (viewFlag == "curation_list2") {
				CurationList2Fragment fragment = new CurationList2Fragment();
				transaction.replace(R.id.activity_container, fragment, "curation_layout");
			} else if (viewFlag == "curation_detail") {
				CurationDetailFragment fragment = new CurationDetailFragment();
				transaction.replace(R.id.activity_container, fragment, "curation_layout");
			} else if (viewFlag == "curation_end") {
				CurationEndFragment fragment = new CurationEndFragment();
				transaction.replace(R.id.activity_container, fragment, "curation_layout");
			} else if (viewFlag == "curation_opinion") {
				CurationOpinionFragment fragment = new CurationOpinionFragment();
				transaction.replace(R.id.activity_container, fragment, "curation_layout");
			} else if (viewFlag == "archive") {
				ArchiveFragment fragment = new ArchiveFragment();
				transaction.replace(R.id.activity_container, fragment, "archive_layout");
			} else if (viewFlag == "training") {
				TrainingFragment fragment = new TrainingFragment();
				transaction.replace(R.id.activity_container, fragment, "training_layout");
			} else if (viewFlag == "streaming") {
				MainLiveStreamingFragment fragment = new MainLiveStreamingFragment();
				transaction.replace(R.id.activity_container, fragment, "main_live_stream");
			} else if (viewFlag == "cookie") {
				CookieFragment fragment = new CookieFragment();
				transaction.replace(R.id.activity_container, fragment, "cookie_layout");
			} else if (viewFlag == "rookiedetail") {
				RookiesDetailFragment fragment = new RookiesDetailFragment();
				transaction.replace(R.id.activity_container, fragment, "rookiedetail");
			} else if (viewFlag == "badge") {
				MyBadgeFragment fragment = new MyBadgeFragment();
				transaction.replace(R.id.activity_container, fragment, "badge");
			} else if (viewFlag == "search") {
				SearchFragment fragment = new SearchFragment();
				transaction.replace(R.id.activity_container, fragment, "search");
			} else if (viewFlag == "otherpdpage") {
				OtherPdPageFragment fragment = new OtherPdPageFragment();
				transaction.replace(R.id.activity_container, fragment, "otherpdpage");
			} else if (viewFlag == "ranking_chinmil") {
				RankingChinmilFragment fragment = new RankingChinmilFragment();
				transaction.replace(R.id.activity_container, fragment, "ranking_chinmil");
			} else if (viewFlag == "charge") {
				PointChargeFragment fragment = new PointChargeFragment();
				transaction.replace(R.id.activity_container, fragment, "ranking_chinmil");
			} else if (viewFlag == "searchpd") {
				// The three search flags target top_search instead of activity_container, so they
				// swap only the search sub-area and leave the main screen in place.
				SearchPDFragment fragment = new SearchPDFragment();
				transaction.replace(R.id.top_search, fragment, "searchpd");
			} else if (viewFlag == "searchtag") {
				SearchTagFragment fragment = new SearchTagFragment();
				transaction.replace(R.id.top_search, fragment, "searchtag");
			} else if (viewFlag == "searchall") {
				SearchAllFragment fragment = new SearchAllFragment();
				transaction.replace(R.id.top_search, fragment, "searchall");
			} else if (viewFlag == "rookie_popular") {
				RookiesDetailAbilityFragment fragment = new RookiesDetailAbilityFragment();
				transaction.replace(R.id.activity_container, fragment, "rookie_popular");
			} else if (viewFlag == "rookie_gallery") {
				RookiesDetailGalleryFragment fragment = new RookiesDetailGalleryFragment();
				transaction.replace(R.id.activity_container, fragment, "rookie_gallery");
			} else if (viewFlag == "rookie_gallery_detail") {
				RookiesGallertDetailFragment fragment = new RookiesGallertDetailFragment();
				transaction.replace(R.id.activity_container, fragment, "rookie_gallery_detail");
			} else if (viewFlag == "rookie_detail_profile") {
				RookiesDetailProfileFragment fragment = new RookiesDetailProfileFragment();
				transaction.replace(R.id.activity_container, fragment, "rookie_detail_profile");
			} else if (viewFlag == "rookie_test_graph") {
				testGraphFragment fragment = new testGraphFragment();
				transaction.replace(R.id.activity_container, fragment, "rookie_test_graph");
			} else if (viewFlag == "rookie_list1") {
				RookiesListType01Fragment fragment = new RookiesListType01Fragment();
				transaction.replace(R.id.activity_container, fragment, "rookie_list1");
			} else if (viewFlag == "rookie_list2") {
				RookiesListType02Fragment fragment = new RookiesListType02Fragment();
				transaction.replace(R.id.activity_container, fragment, "rookie_list2");
			} else if (viewFlag == "talking_detail") {
				TalkingDetailFragment fragment = new TalkingDetailFragment();
				transaction.replace(R.id.activity_container, fragment, "talking_detail");
			} else if (viewFlag == "talking_history") {
				TalkingHistoryFragment fragment = new TalkingHistoryFragment();
				transaction.replace(R.id.activity_container, fragment, "talking_history");
			} else if (viewFlag == "talking_history_result") {
				TalkingHistoryResultFragment fragment = new TalkingHistoryResultFragment();
				transaction.replace(R.id.activity_container, fragment, "talking_history_result");
			} else if (viewFlag == "training_detail") {
				TrainingDetailFragment fragment = new TrainingDetailFragment();
				transaction.replace(R.id.activity_container, fragment, "training_detail");
			} else if (viewFlag == "training_sign") {
				SignFragment fragment = new SignFragment();
				transaction.replace(R.id.activity_container, fragment, "training_sign");
			} else if (viewFlag == "training_reply") {
				TrainingReplyFragment fragment = new TrainingReplyFragment();
				transaction.replace(R.id.activity_container, fragment, "training_reply");
			} else if (viewFlag == "training_sign_comp") {
				SignCompFragment fragment = new SignCompFragment();
				transaction.replace(R.id.activity_container, fragment, "training_sign_comp");
			} else if (viewFlag == "item_store") {
				itemStoreFragment fragment = new itemStoreFragment();
				transaction.replace(R.id.activity_container, fragment, "training_sign_comp");
			} else if (viewFlag == "alarm") {
				MainAlarmFragment fragment = new MainAlarmFragment();
				transaction.replace(R.id.activity_container, fragment, "training_sign_comp");
			}

			// The menu starts moving before the commit, so the 360 ms delay below lets the slide
			// play before the content changes.
			if(menuOpenYn){
				getSlidingMenu().showMenu();
			}else{
				getSlidingMenu().showContent(true);
			}

			// Immediate path for a first display: it commits with commit() and releases both flags
			// at once.
			if (isFirst) {
				transaction.commit();
				isFirst = false;
				isRunProcess = false;

			}					else {
				// Delay the commit until the sliding menu animation has finished
				Handler mHandler = new Handler();
				// A Handler made with no arguments binds to the calling thread's looper, so this
				// method has to be called from the main thread.
				mHandler.postDelayed(new Runnable() {
					public void run() {

						// The guard is released just before the commit, so the next call can start
						// as soon as this swap lands.
						isRunProcess = false;
						// If the activity saved its state during the 360 ms wait, for example
						// because the user left, commit() would throw IllegalStateException. This
						// variant proceeds, and the change may be lost on a later restore.
						transaction.commitAllowingStateLoss();
					}
				}, 360);

			}

		}
	}
}
