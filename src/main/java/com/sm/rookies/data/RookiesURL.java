/*
 * Builds the server addresses the app calls, once, when the class is first loaded. A static block
 * picks the API host and image host from RELEASE_MODE and CLog.mUseLogSetting. It lets the
 * rookies.server system property override both, then derives the /rookieapi base and the SNS image
 * prefix from the API host. Every endpoint constant below is concatenated from those values, so
 * all of them follow the chosen host, and assigning the public static fields after loading does
 * not reach them.
 */
package com.sm.rookies.data;

import com.sm.rookies.log.CLog;

public class RookiesURL {
	/**
	 * Read only by the static block below, so assigning it after the class has loaded changes no
	 * address.
	 */
	public static boolean RELEASE_MODE = true;
	
	/**
	 * This initializer runs first, in textual order, and the static block always replaces it
	 * before any endpoint is built.
	 */
	public static String ROOKIE_URL = "";
	
	public static String ROOKIE_BASE_URL;
	
	public static String ROOKIE_IMAGE_URL;
	
	public static String ROOKIE_SNS_IMG_URL;

	/**
	 * Runs after the field initializers above it and before those below it. The endpoint constants
	 * must stay below this block: placed above, they would read ROOKIE_BASE_URL as null and become
	 * strings like "null/smintro".
	 */
	static
	{
		// Both flags true selects the first pair of hosts; any other combination selects the
		// second pair.
		if(CLog.mUseLogSetting && RELEASE_MODE){
			ROOKIE_URL = "https://devapi.service.example";
			ROOKIE_IMAGE_URL ="http://dev-images.service.example/";
		}
		else{
			ROOKIE_URL = "https://api.service.example";
			ROOKIE_IMAGE_URL ="https://images.service.example";
		}
		// The setting rookies.server (such as http://127.0.0.1:18080) points every endpoint at that server.
		if(System.getProperty("rookies.server") != null){
			ROOKIE_URL = ROOKIE_IMAGE_URL = System.getProperty("rookies.server");
		}

		ROOKIE_BASE_URL = ROOKIE_URL + "/rookieapi";
		
		ROOKIE_SNS_IMG_URL = ROOKIE_URL + "/sns/image/";
	}
	
	/**
	 * These are not compile-time constants, since they depend on fields set in the static block,
	 * so each is computed once at class load and not inlined into other classes.
	 */
	public final static String INTRO_URL = ROOKIE_BASE_URL + "/smintro";
	public final static String LOGIN_URL = ROOKIE_BASE_URL + "/pd/sminterlogin";
	public final static String ATTEND_URL = ROOKIE_BASE_URL + "/pd/smAttendCheck";
	public final static String PHOTO_URL = ROOKIE_BASE_URL + "/pd/photo";
	public final static String EMAIL_CHECK_URL = ROOKIE_BASE_URL +"/pd/smEmailDuplicateChk";
	public final static String NICK_CHECK_URL = ROOKIE_BASE_URL +"/pd/smNickDuplicateChk";
	public final static String NATIONCODE_URL = ROOKIE_BASE_URL +"/pd/nationcode";
	public final static String RESIST_MEMBER_URL = ROOKIE_BASE_URL +"/pd/smRegistMember";
	public final static String ADD_SM_RESIST_MEMBER_URL = ROOKIE_BASE_URL + "/pd/smRookieTermofuse";

	public final static String MAIN_PD_INFO_URL = ROOKIE_BASE_URL + "/pd/smMainPage";
	public final static String MAIN_TAB_LIST_URL = ROOKIE_BASE_URL + "/pd/smMainTabListV2";
	public final static String MAIN_ALARM_LIST_URL = ROOKIE_BASE_URL + "/pd/smMainTabList";
	public final static String LIVE_STREAMING_LIST_URL = ROOKIE_BASE_URL + "/rookie/smGetOnAirYN";
	public final static String LIVE_STREAMING_ITEM_USED = ROOKIE_BASE_URL + "/rookie/vod/useitem";
	public final static String LIVE_STREAMING_USER_CNT = ROOKIE_BASE_URL + "/rookie/smOnAirViewCount";
	/**
	 * Built from LIVE_STREAMING_LIST_URL rather than the base, giving
	 * .../rookie/smGetOnAirYN/insert.
	 */
	public final static String LIVE_STREAMING_USER_CNT_INSERT = LIVE_STREAMING_LIST_URL + "/insert";

	public final static String MAIN_GCM_URL = ROOKIE_BASE_URL + "/pd/changeDeviceid";
	public final static String MAIN_LIST_DELETE = ROOKIE_BASE_URL + "/pd/hidelist";
	public final static String PDPAGE_URL = ROOKIE_BASE_URL + "/pd/pdpage";
	public final static String OTHER_PDPAGE_URL = ROOKIE_BASE_URL + "/pd/searchpdpage";
	public final static String OTHERROOKIES_URL = ROOKIE_BASE_URL + "/pd/smgetMyrookieinfo";

	public final static String MYROOKIES_URL = ROOKIE_BASE_URL + "/archive/main";
	public final static String MYARCHIVE_URL = ROOKIE_BASE_URL + "/archive/list";
	public final static String MYROOKIES_HISTORY_URL = ROOKIE_BASE_URL + "/pd/smMyRookieHistory";
	public final static String MYROOKIES_TRAINING_REPORT_GROUP_URL = ROOKIE_BASE_URL + "/pd/smMyRookieTrainingReport";
	public final static String MYROOKIES_TRAINING_REPORT_ITEM_URL = ROOKIE_BASE_URL + "/pd/smGetRookieReport";

	public final static String ATTEND_INSERT_URL = ROOKIE_BASE_URL + "/pd/smAttendInsert";
	public final static String LOGOUT_URL = ROOKIE_BASE_URL + "/pd/logout";
	public final static String SHARE_URL = ROOKIE_BASE_URL + "/contents/share";
	public final static String INAPP_URL = ROOKIE_BASE_URL + "/store/android/inappresult";
	
	/**
	 * Spells out the /rookieapi prefix itself, so it resolves to the same value as ROOKIE_BASE_URL
	 * + "/rookie/smGetShareImage".
	 */
	public final static String API_IMAGE_SAVE_URL = ROOKIE_URL + "/rookieapi/rookie/smGetShareImage";
	
	public final static String ROOKIE_LIST_URL = ROOKIE_BASE_URL + "/rookie/list";
	/**
	 * Ends with a slash, as do TRAINING_LIST, the gallery list and view URLs,
	 * GET_ROOKIE_POPULAR_GRAPH and CALENDAR_LIST, so a value appended to it becomes the next path
	 * segment.
	 */
	public final static String ROOKIE_DETAIL_INFO_URL = ROOKIE_BASE_URL + "/rookie/";
	public final static String ROOKIE_CASTING_URL = ROOKIE_BASE_URL + "/rookie/scout";
	public final static String ROOKIE_DETAIL_GALLERY_LIST_URL = ROOKIE_BASE_URL + "/rookie/gallerylist/";
	public final static String ROOKIE_DETAIL_GALLERY_DETAIL_URL = ROOKIE_BASE_URL + "/rookie/gallery/view/";
	public final static String ROOKIE_DETAIL_GALLERY_LIKE_URL = ROOKIE_BASE_URL + "/rookie/gallery/like";
	
	
	public final static String TRAINING_MAIN_URL = ROOKIE_BASE_URL + "/training/main";
	public final static String TRAINING_LIST = ROOKIE_BASE_URL + "/training/list/";
	
	public final static String TRAINING_REGISTER_GUIDE_URL = ROOKIE_BASE_URL + "/training/TrainingGuide";
	public final static String TRAINING_REGISTER_CLASS_COMPLETE = ROOKIE_BASE_URL + "/rookie/gallerylist/1";
	
	public final static String TRAINING_SCHEDULE_URL = ROOKIE_BASE_URL + "/rookie/gallerylist/1";
	public final static String TRAINING_SCHEDULE_RESULT_URL = ROOKIE_BASE_URL + "/rookie/gallerylist/1";
	public final static String TRAINING_SCHEDULE_QUIZ_URL = ROOKIE_BASE_URL + "/rookie/gallerylist/1";
	public final static String TRAINING_SCHEDULE_SOLVE_QUIZ_URL = ROOKIE_BASE_URL + "/rookie/gallerylist/1";
	
	public final static String ROOKIE_RANKING_URL = ROOKIE_BASE_URL + "/pd/ranking";
	public final static String ROOKIE_RANKING_CHINMIL_URL = ROOKIE_BASE_URL + "/pd/intimacy_ranking";
	
	public final static String SEARCH_RECOMMEND_URL = ROOKIE_BASE_URL + "/pd/recommendsearch";
	public final static String SEARCH_STRING_URL = ROOKIE_BASE_URL + "/pd/search";

	public final static String GET_ROOKIE_POPULAR_GRAPH = ROOKIE_BASE_URL+"/rookie/rookieInfo/";
	
	
	public final static String ROOKIE_TALKING_MAIN = ROOKIE_BASE_URL + "/talking/main";
	public final static String ROOKIE_TALKING_LIST = ROOKIE_BASE_URL + "/talking/rookielist";
	public final static String ROOKIE_TALKING_QUIZ = ROOKIE_BASE_URL + "/talking/quiz";
	public final static String ROOKIE_TALKING_RESULT = ROOKIE_BASE_URL + "/talking/quizresult";
	public final static String ROOKIE_TALKING_HISTORY = ROOKIE_BASE_URL + "/talking/history";
	public final static String ROOKIE_TALKING_ANSWER = ROOKIE_BASE_URL + "/talking/resultanswer";
	
	
	public final static String ROOKIE_SIGN_PHOTO = ROOKIE_BASE_URL+"/pd/photo";
	public final static String ROOKIE_SIGN_FINISH = ROOKIE_BASE_URL +"/training/finish";
	public final static String ROOKIE_SIGN_GET = ROOKIE_BASE_URL +"/training/getsign";
	public final static String ROOKIE_USE_ITEM = ROOKIE_BASE_URL +"/training/useItem";
	public final static String ROOKIE_GET_COOKIE = ROOKIE_BASE_URL+"/training/getCookie";
	
	public final static String ROOKIE_GET_BADGE_LIST = ROOKIE_BASE_URL+"/pd/mybadgelist";
	
	
	public final static String ROOKIE_LANGUAGE_SETTING = ROOKIE_BASE_URL +"/pd/smLanguageSet";
	public final static String MODIFY_PD_INFO = ROOKIE_BASE_URL +"/pd/smModifyPDInfo";
	public final static String MODIFY_PUSH_INFO = ROOKIE_BASE_URL +"/pd/smPushSet";
	public final static String MODIFY_VOICE_INFO = ROOKIE_BASE_URL +"/pd/smVoiceAnnounceSet";
	public final static String MODIFY_VOICE_LIST = ROOKIE_BASE_URL +"/pd/smVoiceAnnounce";
	public final static String MODIFY_LANG_INFO = ROOKIE_BASE_URL +"/pd/smLanguageSet";
	
	public final static String PD_BASICINFO = ROOKIE_BASE_URL +"/pd/pdBasicInfo";
	public final static String MEMBER_OUT = ROOKIE_BASE_URL+"/pd/withdraw";
	
	public final static String CALENDAR_LIST = ROOKIE_BASE_URL + "/calender/";
	
}
