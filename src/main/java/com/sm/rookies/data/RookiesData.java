package com.sm.rookies.data;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain holder classes with public mutable fields and no logic; other code fills them in from
 * responses and reads them back for display.
 */
public class RookiesData {
    public static class TrainingScheduleResultRewardInfo {
        public int type = 0;
        public int item = 0;
        public int typeEditableNumber = 0;
        public int itemEditableNumber = 0;
    }

    public static class PdRankInfo {
    }

    public static class RankingInfo {
        public int exp = 0; //금주의 총 경험바
        public int myRank = 0; // 나의 랭킹
        public int plusExp = 0; //금주 획득 경험바
        public int totalCnt = 0; //전체 부원 수
        public String period;//랭킹 기간
    }

    public static class newMyPDInfo {
        public String pdNumber; //ID
        public String nickName; //닉네임
        public int pdGrade = 0; // PD등급
        public String pdGradeNameKR; // PD등급 이름(한글)
        public String pdGradeNameEN; // PD등급 이름(영문)
        public int pdFullPercent = 0; //PD게이지 수치 0-100%
        public int pdExpPercent = 0; //PD 현재 경험치 수치
        public String pdExp; //PD 현재 경험치
        public String pdPoint; //가지고 있는 에너지
        public String pdMemo;  //자기소개
        public String myRank; //나의 랭킹
        public String regdate;//가입일
        public String residence;//가입지역
        public String pdLanguage;//사용언어
        public String pdBadgeCount;//획득 PD 뱃지수
        public String pdRookieCount;//획득 루키스 수
        public int maxRookies = 0; //최대 루키스 수
        public String thumnailImg; //썸네일
        public String icon; //아이콘
        public int attendCnt = 0; //출석일수
        /**
         * Each list starts empty rather than null, so callers can iterate or call size() without a
         * null check; an empty list means nothing was loaded or returned.
         */
        public ArrayList<PdRookieListInfo> arrNewMyRookieInfoList = new ArrayList<>(); //나의 루키스 리스트
        public ArrayList<MyBadgeList> arrMyBadgeList = new ArrayList<>();
        public ArrayList<MyNewsList> arrMyNewList = new ArrayList<>();
        public ArrayList<MyItemList> arrMyItemList = new ArrayList<>();
        public ArrayList<MyNoticeList> arrMyNoticeList = new ArrayList<>();
        /**
         * The "...None" string lists sit beside the typed lists of the same name; keep each pair
         * together when adding or clearing entries so the two stay consistent.
         */
        public ArrayList<String> arrMyNoticeListNone = new ArrayList<>();
        public ArrayList<MyTrainingList> arrMyTrainingList = new ArrayList<>();
        public ArrayList<String> arrMyTrainingListNone = new ArrayList<>();
        public ArrayList<MyCurationListR> arrMyCurationListR = new ArrayList<>();
        public ArrayList<MyCurationListO> arrMyCurationListO = new ArrayList<>();
        public ArrayList<MyCurationListI> arrMyCurationListI = new ArrayList<>();
        public ArrayList<String> arrMyCurationListNone = new ArrayList<>();
        public ArrayList<MyTalkingList> arrMyTalkingList = new ArrayList<>();
        public ArrayList<String> arrMyTalkingListNone = new ArrayList<>();
        public ArrayList<MyRookieList> arrMyRookieList = new ArrayList<>(); //나의 루키스 리스트
        public ArrayList<String> arrMyRookieListNone = new ArrayList<>();

        /**
         * The rank holder is created with the profile, so it is never null on a fresh instance,
         * but PdRankInfo has no fields to hold rank values.
         */
        public PdRankInfo rankInfo = new PdRankInfo();// 금주의 랭킹

        public int pdGradeLevel = 0; //레벨
        public int pdNextGradeLevel = 0; //다음레벨

        public String attendVoice;          /* 출석부 음성 관련 주소 파일*/
        public String attendVoiceYN;          /* 출석부 음성 재생여부 */

        /**
         * This stays null until something assigns it, so readers must check for null before use.
         */
        public JoinInfo joinInfo = null;                    /* 회원가입 정보 */

        public Bitmap thumnailBitmap = null; //썸네일 비트맵

        /**
         * This is kept beside thumnailBitmap so the screen can draw the masked form without
         * building it again from the source bitmap.
         */
        public Bitmap thumnailBitmapMask = null; //마스킹 처리된 썸네일 비트맵

        public String smRookiesAgreeYN;
        public String loginToken;
        public String devicePushYN;//PUSH 알림 ON/OFF (Y:ON, N:OFF)
        public int devicePushType = 0;//PUSH 알림 타입
        /**
         * Unlike most strings here, this defaults to the text "0" rather than null, so a
         * comparison on it works before it is set.
         */
        public String deviceLanguage = "0";//현재 디바이스 언어
        public String rookieVoiceUrl;          /* 루키 음성 관련 주소 파일 */
    }
    /**
     * This holds the same profile fields as newMyPDInfo without the login, push, join and "None"
     * list fields; a field added to one class has to be added to the other by hand if both screens
     * need it.
     */
    public static class otherMyPDInfo {
        public String pdNumber; //ID
        public String nickName; //닉네임
        public int pdGrade = 0; // PD등급
        public String pdGradeNameKR; // PD등급 이름(한글)
        public String pdGradeNameEN; // PD등급 이름(영문)
        public int pdFullPercent = 0; //PD게이지 수치 0-100%
        public int pdExpPercent = 0; //PD 현재 경험치 수치
        public String pdExp; //PD 현재 경험치
        public String pdPoint; //가지고 있는 에너지
        public String pdMemo;  //자기소개
        public String myRank; //나의 랭킹
        public String regdate;//가입일
        public String residence;//가입지역
        public String pdBadgeCount;//획득 PD 뱃지수
        public String pdRookieCount;//획득 루키스 수
        public String thumnailImg; //썸네일
        public String icon; //아이콘
        public int attendCnt = 0; //출석일수
        public ArrayList<PdRookieListInfo> arrNewMyRookieInfoList = new ArrayList<>(); //나의 루키스 리스트
        public ArrayList<MyBadgeList> arrMyBadgeList = new ArrayList<>();
        public ArrayList<MyNewsList> arrMyNewList = new ArrayList<>();
        public ArrayList<MyItemList> arrMyItemList = new ArrayList<>();
        public ArrayList<MyNoticeList> arrMyNoticeList = new ArrayList<>();
        public ArrayList<MyTrainingList> arrMyTrainingList = new ArrayList<>();
        public ArrayList<MyCurationListR> arrMyCurationListR = new ArrayList<>();
        public ArrayList<MyCurationListO> arrMyCurationListO = new ArrayList<>();
        public ArrayList<MyCurationListI> arrMyCurationListI = new ArrayList<>();
        public ArrayList<MyTalkingList> arrMyTalkingList = new ArrayList<>();
        public ArrayList<MyRookieList> arrMyRookieList = new ArrayList<>(); //나의 루키스 리스트
        public PdRankInfo rankInfo = new PdRankInfo();// 금주의 랭킹

        public int pdGradeLevel = 0; //레벨
        public int pdNextGradeLevel = 0; //다음레벨
        public String attendVoice;          /* 출석부 음성 관련 주소 파일*/
        public Bitmap thumnailBitmap = null; //썸네일 비트맵
        public Bitmap thumnailBitmapMask = null; //마스킹 처리된 썸네일 비트맵
    }
    public static class MyBadgeList {
        public int editionNo = 0;
        public int seq = 0;
        public int badgeNumber = 0;
        /**
         * Ownership is the string "Y" or "N", not a boolean, and it defaults to empty, which
         * matches neither value.
         */
        public String isMyBadge = ""; // Y,N
        public String badgeCode = "";
        public String badgeType = "";
        public String badgeTitle = "";
        public String badgeName = "";
        public String badgeDesc = "";
        public String badgeImage = "";

        public Bitmap bitmapThumnail = null; //썸네일 비트맵
    }
    public static class MyNewsList {
        /**
         * Date parts are zero-padded strings; the defaults "0000", "00" and "00" mark an unset
         * date and are not a real calendar date.
         */
        public String regYear = "0000";
        public String regMonth = "00";
        public String regDay = "00";
        public String title = ""; // 기사제목
        public String desc = ""; // 기사내용
        public String newsURL = ""; // 기사링크
    }

    public static class MyItemList {
        public String productCode;          /* 아이템 코드 */
        public String title;          /* 아이템 이름 */
        public String detail;          /* 아이템 설명 */
        public String thumbnail;          /* 아이템 아이콘 */
        /**
         * The count is kept as a String, so it has to be parsed before any arithmetic, and parsing
         * fails on null or non-numeric text.
         */
        public String count;          /* 아이템 개수 */

    }

    public static class MyNoticeList {
        public int type = 0;
        public String trainingCat = ""; //트레이닝
        public String title = ""; //공지
    }

    //트레이닝 관련
    public static class MyTrainingList {
        public int seq = 0;          //메시지 순서
        public String regYear = "0000";
        public String regMonth = "00";
        public String regDay = "00";
        /**
         * Status and result record the same outcome in two forms, an int (-1 or 1) and a "T"/"F"
         * string; update both together.
         */
        public int status = 0; //심사(-1):합격(1)
        public boolean isRead = false; //읽음 여부
        public String result = ""; //합격여부 T/F
        public int rookieNumber = 0; //루키id
        /**
         * The level defaults to 1 rather than 0, so a record that was never filled still shows the
         * first level.
         */
        public int rookieLevel = 1; //루키 레벨
        public String rookieName = ""; // 루키 이름(한글이름 기준)
        public String datetime = "";
    }

    public static class MyCurationListR {
        public String type = "";
        public String pdNumber = "";
        public String regYear = "0000";
        public String regMonth = "00";
        public String regDay = "00";
        public String contentID = ""; // 컨텐츠 ID
        public String cntType = ""; //타입(문자로 표시)
        /**
         * cntTypeNum is the numeric form of cntType, and the two must be set together, since each
         * class keeps both forms separately.
         */
        public int cntTypeNum = 0; //타입(변환된 수치)
        public String contentTitle = ""; // 기사제목
        public String rookieName = ""; // 루키 이름(한글이름 기준)
        public int rookieNumber = 0; //루키id
        public int rookieLevel = 1; //루키순서번호(레벨)
        public String datetime = "";
        public String commentCount = "";
        public String addContentYn = "";
        public String rnk = "";
        public String desc = "";          /* 설명 */
        public String thumnail = "";          /* 대표이미지 */
        public String videoURL = "";          /* 컨텐츠 비디오 URL */
        public String regdate = "";          /* 등록일 */
    }

    public static class MyCurationListO {
        public String type = "";
        public String pdNumber = "";
        public String regYear = "0000";
        public String regMonth = "00";
        public String regDay = "00";
        public String contentID = ""; // 컨텐츠 ID
        public String cntType = ""; //타입(문자로 표시)
        public int cntTypeNum = 0; //타입(변환된 수치)
        public String contentTitle = ""; // 기사제목
        public String rookieName = ""; // 루키 이름(한글이름 기준)
        public int rookieNumber = 0; //루키id
        public int rookieLevel = 1; //루키순서번호(레벨)
        public String datetime = "";
    }

    public static class MyCurationListI {
        public String type = "";
        public String pdNumber = "";
        public String regYear = "0000";
        public String regMonth = "00";
        public String regDay = "00";
        public String contentID = ""; // 컨텐츠 ID
        public String cntType = ""; //타입(문자로 표시)
        public int cntTypeNum = 0; //타입(변환된 수치)
        public String contentTitle = ""; // 기사제목
        public String rookieName = ""; // 루키 이름(한글이름 기준)
        public int rookieNumber = 0; //루키id
        public int rookieLevel = 1; //루키순서번호(레벨)
        public String datetime = "";
    }

    public static class MyTalkingList {
        public String pdNumber = "";
        public String regYear = "0000";
        public String regMonth = "00";
        public String regDay = "00";
        public String regTime = "";
        public int cntType = 0; //타입(변환된 수치)
        public int rookieNumber = 0; //루키id
        public int rookieLevel = 1; //루키순서번호(레벨)
        public String msg = "";
        public String rookieName = ""; // 루키 이름(한글이름 기준)
        /**
         * This is only meaningful when cntType is 2, and otherwise it stays at its empty default.
         */
        public String thumnailCopy = ""; // 타입이 2인 경우 프로필이미지(thumnail copy)
    }

    public static class MyRookieList {
        //정보 변수
        public int id = 0;          /* 루키스 id */
        public int level = 0;          /* 루키스 레벨 */
        public String regDate = "";          /* 등록일 */

        public String rookieName = "";          /* 한글이름*/
        public String rookieThumnail = "";          /* 대표이미지 */
        public Bitmap thumnailBitmap = null; //썸네일 비트맵

    }

    public static class trainingClickData {
        public boolean isLoaded = false;
        public boolean isClickDate = false;
        public String regYear;
        public String regMonth;
        public String regDay;
    }

    public static class PdRookieListInfo {          /* PD루키스 리스트 */
        public String pdNumber;          /* 소속 PD */
        public String rookieNum;          /* NET루키스의 ID */
        public String nameKor;          /* 한글이름 */
        public String nameEng;          /* 영문이름 */
        public String status;          /* 루키스 상태 */
        public String timestamp;          /* 스카웃된 시간 */
        /**
         * This defaults to "N", while the other strings in this class start as null.
         */
        public String coverOpen = "N";
        public String scoutPoint;          /* 스카웃 포인트 */
        public String scoutDate;          /* 스카웃된 시간 */
        public String sortord;          /* 정렬 순서 */
        public String recommendYN;          /* 추천 여부 */

        //루키스 상태정보 변수
        public String rookieMsg;          /* 루키스 Msg */
        public String talkingLevel;
        public String curationCnt;          /* 큐레이션 수 */
        public String talkingCompleteCnt;     /* 완료된 토킹 수 */

        //이미지 정보
        public String mainImg;          /* 메인이미지(루키스 캐릭터) */
        public String coverflowThumbnailImg; //썸네일
        public String trainingImg;          /* training */
        public String trainingTopImg;          /* trainingTop */
        public String trainingThumbnailImg;          /* trainingThumnail */
        public String archiveImg;          /* archive */
        public String intimacyImage;          /* intimacy */
        public String intimacyCoverImg;          /* intimacy */
        public String intimacyTitle;
        public String basicInfoImg;          /* 기본정보 이미지 */
        public String talkingListImg;
        public String talkingSuccessImg;
        public String talkingFailImg;
        public String signImg;          /* 사인 이미지 */
        public String profileImg;          /* 프로필 이미지 (얼굴) */

        public String prologueVideo;          /* 프롤로그 비디오 주소 */

        public Bitmap bitmapThumnail = null; //썸네일 비트맵
        public Bitmap bitmapMainMaskThumnail = null; //메인화면용 마스킹된 썸네일 비트맵

    }

    public static class RankingRookieList {
        public String nameEng;          /* 영문 이름 */
        public int rookieNum = 0;          /* net루키스ID */
    }

    public static class RankingOtherPdInfo {
        public String pdEmail; /* PD ID */
        public String pdThumnail; /* 썸네일 이미지 주소 */
        public String pdName; /* PD 닉네임 */
        public String pdNumber; /* PD 번호*/
        public int level = 0; /* PD 레벨 */
        public int grade = 0; /* PD 등급 */
        //꺾쇠 변환값들
        public int rank = 0; /* 현재 순위 */
        public int exp = 0; /* PD 경험치 */
        public int plusExp = 0; /* 금주 경험치 */
        /**
         * Per its own note, plusRank is read the same way whichever rankType produced the list.
         */
        public int plusRank = 0; /* 금주 수치 rankType(rankType0:경험치오름차순,1:경험치내림차순 동일) */

        public Bitmap bitmapThumnail = null; //썸네일 비트맵
    }

    public static class RookiesListInfo {
        public int id = 0; /* rookies ID */
        public String name_ko; /* 루키스 이름(한글) */
        public String name_en; /* 루키스 이름(영문) */
        public String thumnail; /* 썸네일 이미지 주소 */
        public String coverflowThumnail; /* 커버플로사용 */
        /**
         * A fresh ability object is attached at construction, so ability is never null here unless
         * replaced, and every stat starts at 0.
         */
        public RookiesAbilityInfo ability = new RookiesAbilityInfo(); //루키스 능력
        public String regdate; /* 등록일 */
        public int favorite = 0; /* 좋아요 */
        public boolean isMyRookies = false;

        public Bitmap bitmapThumnail = null; /* 썸네일 비트맵 */
        public Bitmap bitmapCoverflowThumnail = null;
    }

    public static class RookiesAbilityInfo {
        public int vocal = 0;
        public int dance = 0;
        public int acting = 0;
        public int speech = 0;
        public int manner = 0;
        public int language = 0;
        /**
         * Each "...Plus" field pairs with the stat of the same name above it, so a stat added here
         * needs both fields.
         */
        public int vocalPlus = 0;
        public int dancePlus = 0;
        public int actingPlus = 0;
        public int speechPlus = 0;
        public int mannerPlus = 0;
        public int languagePlus = 0;
    }

    public static class RookiesTalkingListInfo {
        public int id = 0; /* rookies ID */
        public String name_ko; /* 루키스 이름(한글) */
        public String name_en; /* 루키스 이름(영문) */
        public String thumnail; /* 썸네일 이미지 주소 */

        public int totalTalking = 0;
        public int finishTalking = 0;
        public int level = 0;

        public Bitmap bitmapThumnail = null; /* 썸네일 비트맵 */
        public Bitmap bitmapCoverflowThumnail = null;
    }

    public static class RookiesDetailInfo {
        public int id = 0; /* rookies ID */
        public String name_ko; /* 루키스 이름(한글) */
        public String name_en; /* 루키스 이름(영문) */
        public String listImg; /* 썸네일 이미지 주소 */
        public String coverflowImg; /* 루키스 커버플로 중앙용 이미지*/
        public String everysingimg;
        public String profileImg; /* 루키스 프로필 이미지 */
        public RookiesAbilityInfo ability = new RookiesAbilityInfo(); //루키스 능력
        public String prologueVideoEx; /* 프롤로그 이미지 */
        public String prologueVideoURL; /* 프롤로그 비디오URL */
        public String prologueMode; /* 프롤로그 모드 */
        public String basicInfoImg; /* 기본정보 이미지 */
        public String abilityImg; /* 능력치 이미지 */
        /**
         * The "scount" spelling is used as it stands; code that reads these fields by name must
         * match it exactly.
         */
        public int scountCnt = 0; /* 스카운트 횟수 */
        public int scountPoint = 0; /* 스카운트 에너지 */
        public int curationCount = 0; /* 큐레이션 수 */
        public int status = 0; /* 루키 게임 액션 아이콘 관련 status */
        public Bitmap bitmapBasicInfo = null; /* 기본정보 이미지 비트맵 */
        public Bitmap bitmapProfile = null; /* 루키스 프로필 이미지(둥근) */
        public Bitmap bitmapAbility = null; /* 능력치 이미지(파라미터만) */
        public boolean myRookie = false;
    }

    public static class TrainingClassInfo {
        public int classId = 0; /* 클래스 ID */
        public int classCategory = 0; /* 클래스 카테고리 */
        public int classPoint = 0; /* 클래스 트레이닝 포인트 */
        public int classUseCondition = 0; /* 클래스 사용 기력 */
        public int classTimePeriod = 0; /* 클래스 유효 트레이닝 시간 */
        public String classDesc; /* 클래스 설명 */
        public String classEffect; /* 클래스 효과 */
        public String classThumnail; /* 클래스 썸네일 */
        public boolean isMust = false;
        public String teacherName; /* 선생님 이름 */
        public String teacherThumnail; /* 선생님 썸네일 */

        public String className; /* 클래스 이름 */
        public Bitmap bitmapClassThumnail = null;
        public Bitmap bitmapTeacherThumnail = null;

    }

    public static class TrainingRegisterClassGuideInfo {
        public String guideTitle; /* 가이드 타이틀 */
        public RookiesAbilityInfo guideAbility = new RookiesAbilityInfo(); //루키스 능력
    }

    public static class TrainingRegisterClassInfo {
        public int myClassIndex = 0; //내 클래스 인덱스
        /**
         * A new TrainingClassInfo is built with each registration, so classInfo starts with
         * all-zero ids rather than null.
         */
        public TrainingClassInfo classInfo = new TrainingClassInfo();//클래스 정보
        public int process = 0;//처리과정
        public int timeIndex = 0;
        public int dateIndex = 0;
    }

    public static class TrainingRegisterClassResult {
        public int code = 0;
        /**
         * This is declared as a List backed by an ArrayList and starts empty, which is also its
         * state when no deadlines were returned.
         */
        public List<Integer> arrClassDeadline = new ArrayList<Integer>();
        public int usePoint = 0;
        public int myPoint = 0;
    }

    public static class TrainingScheduleQuizInfo {
        public String quiz; //퀴즈내용
        public int classId = 0; //클래스Id
        public List<String> arrExample = new ArrayList<String>();
    }

    public static class TrainingScheduleResultInfo {
        public boolean isSuccess = false;
        /**
         * The award list starts empty, so a failed result with no rewards still iterates safely.
         */
        public List<TrainingScheduleResultRewardInfo> arrAward = new ArrayList<TrainingScheduleResultRewardInfo>();
        public int conditionPlus = 0;
        public int abilityType = 0;
        public int conditionTotal = 0;
        public int classId = 0;
        public int abilityPlus = 0;
        public int abilityTotal = 0;


    }

    public static class MyRookieTrainingInfo {
        public boolean isRegisterClass = false;
        public int rookieId = 0;
        /**
         * The condition is kept as an int in the 0 to 100 range; nothing in this class checks that
         * range.
         */
        public int rookieCondition = 0;//컨디션 상태 0~100%
        public String rookieName;
        public String rookieTrainingImage;
        public Bitmap bitmapTrainingImage = null;
    }


    //Resource 동적 변경 관련 데이터
    public static class RookieGalleryInfo {
        public int rookieId = 0;          /* 루키스 순번 */
        /**
         * blockSize has no initializer, so it starts at 0; any layout that divides by it needs a
         * positive value set first.
         */
        public int blockSize;          /* 한 줄에 반복될 아이템 개수 */
        public int contentsId = 0; /* ID */
        public int type = 0; /* Type */
        public String typeStr; /* Type Str */
        public String rnk; /* Rank*/
        public String title; /* 제목 */
        public String desc; /* 설명 */
        public String thumnail; /* 대표이미지 */
        /**
         * Despite the name, this holds the content entries; bitmapGalleryList is meant to run in
         * the same order, with one bitmap per entry.
         */
        public List<String> galleryList = new ArrayList<String>(); /* 갤러리 리스트 (이름 혼동 주의:실제 컨텐츠 리스트) */
        public String regdate; /* 등록일 */
        public String likeYN; /* 좋아요 Y,N */
        public String newYN; /* New 표시 Y,N */
        public int favoriteCount = 0; /* 좋아요 수 */
        /**
         * Tags arrive as one string, each starting with # and separated by a comma or a space;
         * tagList holds them split apart, and the two are not kept in sync here.
         */
        public String tags; /* 태그들(#으로 시작해서 ,공백으로 해시태그 구분) */
        public List<GalleryTagInfo> tagList = new ArrayList<GalleryTagInfo>(); /* 태그 리스트 */

        public Bitmap bitmapThumnail = null; //썸네일 비트맵
        public List<Bitmap> bitmapGalleryList = new ArrayList<Bitmap>(); /* 갤러리 리스트 (이름 혼동 주의:실제 컨텐츠 리스트) */
    }

    public static class SearchTagInfo {
        public int galleryId = 0;
        public String type; /* Type */
        public String title; /* 제목 */
        public String searchTitle; /* 제목 */
        public String thumnail; /* 대표이미지 */
        public String regDate; /* 등록일 */

        public Bitmap bitmapThumnail = null; //썸네일 비트맵
    }

    public static class SearchPdInfo {
        public String pdNumber;
        public String pdName;
        public String pdIntroduce;
        public String pdThumnail;
        public String pdEmail;
        public String searchName;

        public Bitmap bitmapThumnail = null; //썸네일 비트맵
    }

    public static class GalleryTagInfo {
        public int tagId = 0;
        public String tagName; /* 태그 이름 */
    }

    public static class SearchTagList {
        /**
         * nCount and nLastIndex are paging values that the holder only stores; they start at 0 for
         * an empty result.
         */
        public int nCount = 0;
        public int nLastIndex = 0;
        public List<SearchTagInfo> arrSearchList = new ArrayList<SearchTagInfo>();
    }

    public static class SearchPdList {
        public int nCount = 0;
        public int nLastIndex = 0;
        public List<SearchPdInfo> arrSearchList = new ArrayList<SearchPdInfo>();
    }

    //큐레이션 TalkingL

    public static class TalkingHistoryInfo {
        public int rookieNum = 0;          /* NET루키스 순번 */
        public int seq = 0; /* 순번 */
        public int quizNum = 0; /* 퀴즈 번호 */
        public String question; /* 질문 */
    }

    //뱃지
    public static class badgeList {
        public String badgeCode;// 뱃지코드
        public String badgeImage;// 뱃지이미지
        public String badgeName;// 뱃지명
        public int badgeNumber = 0;// 뱃지순번
        public int seq = 0;// 뱃지순서
        public int editionNo = 0;// 판본번호

        public String isMyBadge;// 나의뱃지여부 Y:뱃지소유,N:뱃지 미소유
        public String badgeTitle;// 뱃지 타이틀
        public String badgeType;//뱃지 카테고리
        public String badgeDesc;// 뱃지 설명

        public Bitmap bitmapThumnail = null; //썸네일 비트맵
    }

    //라이브 스트리밍 리스트
    public static class LiveStreamListInfo {
        /**
         * The int fields have no initializers, so they start at 0 as Java fields do.
         */
        public int streamingId;
        public String title;
        public String desc;
        public String streamingURL;
        public String videoThumnail;
        public String countDown;
        public String liveStartDate;
        public String liveEndDate;
        public String regDate;
        public String regType;
        public String itemUseYN;
        public String itemUseDate;
        public int pdGrade;
        /**
         * viwerCount is spelled as it stands, so match it exactly when reading it by name.
         */
        public int viwerCount;
    }

    //신규 PD 가입폼
    public static class JoinInfo {
        public String email;          /* 사용할 이메일 */
        /**
         * Join details, including the password, are kept as plain String fields with no clearing,
         * and they stay on this object for as long as it is referenced.
         */
        public String password;          /* 사용할 비밀번호 */
        public String nickname;          /* PD닉네임 */
        public String deviceid;          /* 디바이스 ID */

        public Bitmap thumnail = null;
    }
}
