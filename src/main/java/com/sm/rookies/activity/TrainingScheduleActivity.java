/*
 * Shows a rookie's weekly training timetable: a grid of nine hourly rows by five weekday columns,
 * with each registered class drawn as a block whose button lets the user take a quiz or view a
 * result, depending on the class's progress. All server data goes through one shared DataTask.
 * requestServerData fetches the rookie detail and the schedule; a parsed schedule starts the
 * thumbnail download, and the image success calls updateUI. mDataLodingType is shared state that
 * tells the single data listener which request a response belongs to, so the four data request
 * methods each set it before forceLoad. Blocks need real layout sizes, so they are drawn only
 * after the first global layout pass, which sets mLayoutComplete.
 */
package com.sm.rookies.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sm.rookies.R;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.base.BaseActivity;
import com.sm.rookies.data.RookiesContents;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.TrainingRegisterInfoDialog;
import com.sm.rookies.dialog.TrainingScheduleQuizDialog;
import com.sm.rookies.dialog.TrainingScheduleResultDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.DownloadImageCallbacks;
import com.sm.rookies.httpmodule.DownloadImageTask;
import com.sm.rookies.log.CLog;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class TrainingScheduleActivity extends BaseActivity {
	private final String TAG = TrainingScheduleActivity.class.getSimpleName();

	/**
	 * Number of hourly rows built by initTimetable. Row i is labelled i+1 with the time (i+9):00,
	 * so the rows run from 9:00 to 17:00.
	 */
	private final int CLASS_TIME_COUNT = 9;
	/**
	 * Number of weekday columns. initTimetable's switch maps day 0..4 to the Mon..Fri layouts, so
	 * a value above 5 leaves dayParent null for the extra days.
	 */
	private final int CLASS_DATE_COUNT = 5;

	/**
	 * Hosts loader id 1 for data and id 2 for images; both ids are destroyed in onDestroy.
	 */
	private LoaderManager mLoadManager = null;

	private DataTask mDataTask = null;
	private DataCallbacks mDataCallbacks = null;

	private DownloadImageTask mImageTask = null;
	private DownloadImageCallbacks mImageCallbacks = null;

	private CustomProgressDialog mProgress = null;

	private MessageTypeDialog mScheduleMessageDialog = null;
	private TrainingRegisterInfoDialog mScheduleInfoDialog = null;
	private TrainingScheduleResultDialog mScheduleResultDialog = null;
	private TrainingScheduleQuizDialog mScheduleQuizDialog = null;

	/**
	 * True from the moment a request starts until a listener finishes it. onResume reads it to
	 * cancel a load that was still in flight when the screen left.
	 */
	private boolean mIsLoading = false;
	/**
	 * Routes responses in both listeners: 1 is rookie detail plus schedule, 2 a training result, 3
	 * quiz data, 4 a quiz answer. Only one DataTask exists, so starting a new request overwrites
	 * this value before the earlier response is handled.
	 */
	private int mDataLodingType = 0;

	/**
	 * Set once the first global layout has measured mLayoutDay. Until then updateUI skips drawing
	 * blocks, because their sizes would still be zero.
	 */
	private boolean mLayoutComplete = false;

	// 일정
	private int mRookieID;
	private String mRookieName = "";
	private String mRookieDesc = "";
	/**
	 * Filled by parseDataRookieInfo and handed to the image task as its only URL.
	 */
	private String mRookieThumnail = "";

	// UI
	private BasicTextView mTextCompleteClassCount;

	private BasicTextView mTextTotalClassCount;
	private BasicTextView mTextSuccessClassCount;
	private BasicTextView mTextFaleClassCount;

	private BasicTextView mTextRookieName;
	private BasicTextView mTextRookieDesc;

	private ImageButton mBtnInfo;

	private ImageView mImageRookiePicture;
	// 스케쥴
	public List<View> mArrViewTrainingClass = new ArrayList<View>();

	private LinearLayout mLayoutDay;
	private LinearLayout mLayoutTime;
	private RelativeLayout mLayoutSchedule;

	private LinearLayout mLayoutDayMon;
	private LinearLayout mLayoutDayTue;
	private LinearLayout mLayoutDayWed;
	private LinearLayout mLayoutDayThu;
	private LinearLayout mLayoutDayFri;

	/**
	 * Stays null until parseScheduleInfo runs. updateUI and showTrainingResultDialog are reached
	 * only after that: through the image chain, or through a click on a block that exists only
	 * once the list exists.
	 */
	public List<RookiesData.TrainingRegisterClassInfo> mArrTrainingRegisterClass;
	/**
	 * Cache of results keyed by classId, checked by the result button before asking the server.
	 * onResume clears it, so results are fetched again after the screen returns.
	 */
	private List<RookiesData.TrainingScheduleResultInfo> mArrTrainingReward;

	// Thumnail Image
	public Bitmap mBitmapRookieThumnail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.training_schedule_activity);

		// Defaults to 0 when the extra is missing; it is sent as rookie_id in both schedule
		// requests.
		mRookieID = getIntent().getIntExtra("rookie_id", 0);

		mLoadManager = getSupportLoaderManager();
		mDataTask = new DataTask(this);
		RookiesData.newMyPDInfo pdInfo = ((ApplicationMain) getApplication()).GetPDInfo();
		// The PD number and login token from the application's PD info are set on the task here,
		// before any request is configured.
		mDataTask.setHeader(true);
		mDataTask.setHeaderData("pdNumber", pdInfo.pdNumber);
		mDataTask.setHeaderData("token", pdInfo.loginToken);
		mDataCallbacks = new DataCallbacks(mDataTask, mDataCompleteListener);
		// The ids 1 and 2 match those destroyed in onDestroy. Each request method below starts a
		// load on the task itself with forceLoad.
		mLoadManager.restartLoader(1, null, mDataCallbacks);

		mImageTask = new DownloadImageTask(this);
		mImageCallbacks = new DownloadImageCallbacks(mImageTask,
				mImageCompleteListener);
		mLoadManager.restartLoader(2, null, mImageCallbacks);

		mProgress = CustomProgressDialog.CreateProgress(this);

		mScheduleMessageDialog = new MessageTypeDialog(this);
		mScheduleInfoDialog = new TrainingRegisterInfoDialog(this);
		mScheduleResultDialog = new TrainingScheduleResultDialog(this);
		// The quiz dialog reports the chosen answer index back through mSchduleQuizEventListener.
		mScheduleQuizDialog = new TrainingScheduleQuizDialog(this,
				mSchduleQuizEventListener);

		BasicTextView title = (BasicTextView) findViewById(R.id.textViewTitle);
		title.setText(getResources().getString(R.string.training_schedule_title));

		ImageButton btnBack = (ImageButton) findViewById(R.id.ImageButtonBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBackButton();
			}
		});

		// ////////////////////////////////////////////////////////////////////////
		// UI 초기화
		mImageRookiePicture = (ImageView) findViewById(R.id.imageRookePicture);
		mTextRookieName = (BasicTextView) findViewById(R.id.textRookieName);
		mTextRookieDesc = (BasicTextView) findViewById(R.id.textRookieDesc);

		mTextCompleteClassCount = (BasicTextView) findViewById(R.id.textCompleteClassCount);
		mTextTotalClassCount = (BasicTextView) findViewById(R.id.textTotalClassCount);
		mTextSuccessClassCount = (BasicTextView) findViewById(R.id.textSuccessClassCount);
		mTextFaleClassCount = (BasicTextView) findViewById(R.id.textFailClassCount);

		mBtnInfo = (ImageButton) findViewById(R.id.buttonTrainingInfo);
		mBtnInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScheduleInfoDialog.show();
				mScheduleInfoDialog.init();
			}
		});

		mLayoutTime = (LinearLayout) findViewById(R.id.layoutTrainingClassTime);

		mLayoutDay = (LinearLayout) findViewById(R.id.layoutTrainingClassDay);
		mLayoutSchedule = (RelativeLayout) findViewById(R.id.layoutTrainingClassSchedule);

		mLayoutDayMon = (LinearLayout) findViewById(R.id.layoutTrainingClassDayMon);
		mLayoutDayTue = (LinearLayout) findViewById(R.id.layoutTrainingClassDayTue);
		mLayoutDayWed = (LinearLayout) findViewById(R.id.layoutTrainingClassDayWed);
		mLayoutDayThu = (LinearLayout) findViewById(R.id.layoutTrainingClassDayThu);
		mLayoutDayFri = (LinearLayout) findViewById(R.id.layoutTrainingClassDayFri);

		// Builds only the static time labels and grid cells here; class blocks are added later
		// from server data.
		initTimetable();

		// Layout 다 그려지기 전에는 layout크기값들이 0으로 반영됨(전체 구조 다그려진뒤에 값을 가져오기 위해 임시처리)
		mLayoutComplete = false;
		// On the first layout pass, the schedule overlay is sized to the measured day area and
		// then blocks are drawn. If the schedule has not arrived yet, nothing is drawn, and
		// updateUI draws later because mLayoutComplete is now true.
		ViewTreeObserver vto = mLayoutDay.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				mLayoutComplete = true;
				resizeScheduleDayUI(mLayoutDay.getWidth(),
						mLayoutDay.getHeight());

				updateScheduleDayUI();

				// 다되었으면 제거
				ViewTreeObserver obs = mLayoutDay.getViewTreeObserver();
				// Removing the listener keeps it to a single run. Left in place, every layout pass
				// would clear and rebuild all blocks. The deprecated method name is why the
				// warning is suppressed above.
				obs.removeGlobalOnLayoutListener(this);
			}
		});

		// 트레이닝 결과 reward 정보 추가
		mArrTrainingReward = new ArrayList<RookiesData.TrainingScheduleResultInfo>();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onStop cancels loads but leaves mIsLoading true, so this branch also drops the progress
		// left from before the pause.
		if (mIsLoading) {
			mProgress.dismiss();
			mDataTask.cancelLoad();
			mImageTask.cancelLoad();
		}

		// Clearing the reward cache forces result dialogs to be fetched fresh after returning to
		// the screen.
		mArrTrainingReward.clear();

		// 일정정보 서버로부터 요청
		requestServerData();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels both tasks whenever the screen stops; mIsLoading is left as is, for onResume to
		// check.
		mDataTask.cancelLoad();
		mImageTask.cancelLoad();
	}

	@Override
	public void onDestroy() {
		// Loaders are destroyed before super.onDestroy so no callback reaches this activity
		// afterwards.
		mLoadManager.destroyLoader(1);
		mLoadManager.destroyLoader(2);
		super.onDestroy();
	}

	// ////////////////////////////////////////////////////////////////////////
	// 일정
	// ////////////////////////////////////////////////////////////////////////
	View.OnClickListener mScheduleVisitYesClickListener = new View.OnClickListener() {
		// Used for process 3 (quiz already taken). It only shows a message and sends no request.
		@Override
		public void onClick(View v) {
			int classId = (Integer) v.getTag();
			String strTitle = getResources().getString(R.string.schedule_quiz_taken_title);
			String strSubTitle = getResources().getString(R.string.schedule_quiz_taken_subtitle);
			String strMessage = getResources().getString(R.string.schedule_quiz_taken_message);

			mScheduleMessageDialog.show();
			mScheduleMessageDialog.setData(strTitle, strSubTitle, strMessage);
		}
	};

	// 퀴즈응시가능
	View.OnClickListener mScheduleVisitNoClickListener = new View.OnClickListener() {
		// Used for process 2. The button tag holds myClassIndex, which is sent to the server as
		// class_id.
		@Override
		public void onClick(View v) {
			int classId = (Integer) v.getTag();

			// 퀴즈 정보 요청
			requestQuizServerData(classId);
		}
	};

	// 결과보기
	View.OnClickListener mScheduleResultClickListener = new View.OnClickListener() {
		// Used for process 4 and 5. A cached result with the same classId is shown at once;
		// otherwise the server is asked, and the answer arrives in the type 2 branch of
		// mDataCompleteListener.
		@Override
		public void onClick(View v) {
			int classId = (Integer) v.getTag();
			RookiesData.TrainingScheduleResultInfo result = getScheduleRewardInfo(classId);
			if (result != null) {
				showTrainingResultDialog(result);
			} else {
				// 서버 요청
				requestResultServerData(classId);
			}
		}
	};

	// 퀴즈 응시 리스너
	private TrainingScheduleQuizDialog.QuizEventListener mSchduleQuizEventListener = new TrainingScheduleQuizDialog.QuizEventListener() {
		// Index 0 shows a fixed message and closes the quiz dialog without a request. Any other
		// index is sent as answer_index through requestSolveQuizData.
		@Override
		public void onClick(int classId, int index) {
			CLog.i(TAG,
					"[TrainingScheduleActivity] Training Schedule Quiz Dialog check - quiz index : "
							+ index);

			if (index == 0) {
				// 오답보기
				String title = getResources().getString(R.string.schedule_quiz_no_answer_title);
				String subTitle = getResources().getString(R.string.schedule_quiz_no_answer_subtitle);
				String message = getResources().getString(R.string.schedule_quiz_no_answer_message);

				mScheduleMessageDialog.show();
				mScheduleMessageDialog.setData(title, subTitle, message);

				mScheduleQuizDialog.dismiss();
			} else {
				// 퀴즈 응시
				requestSolveQuizData(index);
			}
		}
	};

	// //////////////////////////////////////////////////////////////////////////////////////
	// UI
	// //////////////////////////////////////////////////////////////////////////////////////
	private void updateUI() {
		// Counts process 5 as failed and 4 as succeeded, and shows their sum as completed.
		// Example: six classes with two 4s and one 5 give "3", " / 6", "2" and "1". Blocks are
		// redrawn here only after the first layout; before that the layout listener draws them.
		CLog.i(TAG, "[TrainingScheduleActivity] updateUI-"
				+ mArrTrainingRegisterClass.size());

		// 이미지
		if (mBitmapRookieThumnail != null) {
			// The thumbnail is masked into shape. Clearing the background afterwards removes
			// whatever drawable the ImageView showed before the image loaded.
			Bitmap bitmapMask = Util.makeMaskBitmap(this,
					mBitmapRookieThumnail, R.drawable.mask_schedule_rookie);
			mImageRookiePicture.setImageBitmap(bitmapMask);
			mImageRookiePicture.setBackgroundDrawable(null);
		}

		// 이름
		mTextRookieName.setText(mRookieName);
		// 소개문
		mTextRookieDesc.setText(mRookieDesc);

		// 결과 갯수
		int nFail = 0;
		int nSuccess = 0;
		for (int i = 0; i < mArrTrainingRegisterClass.size(); i++) {
			RookiesData.TrainingRegisterClassInfo data = mArrTrainingRegisterClass
					.get(i);
			if (data.process == 5) {
				nFail++; // 실패count
			} else if (data.process == 4) {
				nSuccess++; // 성공count
			}
		}

		mTextCompleteClassCount.setText(String.valueOf(nFail + nSuccess));
		mTextTotalClassCount.setText(" / " + mArrTrainingRegisterClass.size());
		mTextSuccessClassCount.setText(String.valueOf(nSuccess));
		mTextFaleClassCount.setText(String.valueOf(nFail));

		if (mLayoutComplete) {
			updateScheduleDayUI();
		}
	}

	/**
	 * Clears any old blocks and pins the overlay to the given size, so block margins measure from
	 * the same origin as the day columns.
	 */
	public void resizeScheduleDayUI(int _w, int _h) {
		// 크기를 맞춘 후에는 다 삭제 처리
		mLayoutSchedule.removeAllViews();

		mLayoutSchedule.getLayoutParams().width = _w;
		mLayoutSchedule.getLayoutParams().height = _h;
		mLayoutSchedule.invalidate();
		mLayoutSchedule.requestLayout();
	}

	@SuppressWarnings("deprecation")
	private void updateScheduleDayUI() {
		// 데이터 삭제
		mLayoutSchedule.removeAllViews();
		// mArrViewTrainingClass mirrors the blocks in the overlay, so it is cleared together with
		// removeAllViews.
		mArrViewTrainingClass.clear();

		// 나의 스케쥴 보여 주기
		if (mArrTrainingRegisterClass != null) {
			// Block width, height and spacing are the same dimensions the time grid uses, which
			// keeps blocks aligned with the cells.
			int nClassWidth = getResources().getDimensionPixelSize(R.dimen.training_schedule_class_width);
			int nClassHeight = getResources().getDimensionPixelSize(R.dimen.training_schedule_class_height);
			int nClassSpacing = getResources().getDimensionPixelSize(R.dimen.training_schedule_class_spacing);

			for (int i = 0; i < mArrTrainingRegisterClass.size(); i++) {
				RookiesData.TrainingRegisterClassInfo data = mArrTrainingRegisterClass
						.get(i);

				View schedule = LayoutInflater.from(this).inflate(
						R.layout.training_schedule_class_block, null);
				schedule.setClickable(true);
				// The tag is myClassIndex, the same id that showTrainingResultDialog matches
				// against a result's classId.
				schedule.setTag(data.myClassIndex);
				mArrViewTrainingClass.add(schedule);

				// The block is added before its layout params are read. The RelativeLayout
				// supplies default RelativeLayout.LayoutParams on addView, and the cast further
				// down depends on that.
				mLayoutSchedule.addView(schedule);

				// 아이콘
				ImageView imageIcon = (ImageView) schedule
						.findViewById(R.id.imageTrainingLineIcon);
				imageIcon.setBackgroundResource(RookiesContents
						.getTrainingCategoryIconRes(4,
								data.classInfo.classCategory));

				// 클래스명
				BasicTextView textName = (BasicTextView) schedule
						.findViewById(R.id.textTrainingLineName);
				textName.setText(data.classInfo.className);
				
				// 버튼(결과확인)
				UButton btnResult = (UButton) schedule
						.findViewById(R.id.buttonTrainingLineExam);
				// Clicks arrive from the button, not the block, so the button carries the index
				// too. Process values outside 1..5 keep the layout's default button with no
				// listener; process 1 also gets no listener.
				btnResult.setTag(data.myClassIndex);
				// 클래스 수강완료 퀴즈 응시 없음
				if (data.process == 1) {
					btnResult.setText(getResources().getString(R.string.schedule_class_done));
					btnResult.setTextColor(getResources().getColor(R.color.schedule_text_done));
					btnResult.setBackgroundResource(R.drawable.btn_schedule_class_complete);
				}
				// 클래스 수강완료 퀴즈 응시 가능
				else if (data.process == 2) {
					btnResult
							.setBackgroundResource(R.drawable.btn_schedule_quiz);
					btnResult.setTextColor(getResources().getColor(R.color.schedule_text_quiz));
					btnResult.setText(getResources().getString(R.string.schedule_take_quiz));

					// 클릭 리스너 등록
					btnResult
							.setOnClickListener(mScheduleVisitNoClickListener);
				}
				// 클래스 수강완료 퀴즈 응시 완료
				else if (data.process == 3) {
					// 클래스 수강완료
					btnResult.setBackgroundResource(R.drawable.btn_schedule_done);
					btnResult.setTextColor(getResources().getColor(R.color.schedule_text_quiz_taken));
					btnResult.setText(getResources().getString(R.string.schedule_take_quiz));
					// 클릭 리스너 등록
					btnResult.setOnClickListener(mScheduleVisitYesClickListener);
				}
				// 클래스 수강완료 퀴즈 결과(성공/실패)
				else if ((data.process == 4) || (data.process == 5)) {
					// 클래스 수강완료
					btnResult.setBackgroundResource(R.drawable.btn_schedule_done);
					btnResult.setTextColor(getResources().getColor(R.color.schedule_text_result));
					btnResult.setText(getResources().getString(R.string.schedule_view_result));

					// 클릭 리스너 등록
					btnResult.setOnClickListener(mScheduleResultClickListener);
				}

				// 트레이닝 배경
				RelativeLayout layoutBg = (RelativeLayout) schedule
						.findViewById(R.id.layoutTrainingLineBg);
				layoutBg.setBackgroundResource(RookiesContents
						.getTrainingCategoryIconRes(5,
								data.classInfo.classCategory));

				// A class spanning n hours covers n cells plus the n-1 gaps between them. Example:
				// period 2 with 40px cells and 4px spacing gives 2*40 + 1*4 = 84px.
				int bgHeight = data.classInfo.classTimePeriod * nClassHeight
						+ (data.classInfo.classTimePeriod - 1) * nClassSpacing;
				layoutBg.getLayoutParams().height = bgHeight;

				// 위치
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) schedule
						.getLayoutParams();
				// Column and row offsets are the index times (cell size + spacing). Example:
				// dateIndex 2 with 60px width and 4px spacing gives x = 128; timeIndex 0 gives y =
				// 0.
				int xPos = data.dateIndex * nClassWidth + data.dateIndex
						* nClassSpacing;
				int yPos = data.timeIndex * nClassHeight + data.timeIndex
						* nClassSpacing;
				// Top and left margins place the block inside the RelativeLayout overlay.
				layoutParams.setMargins(xPos, yPos, 0, 0);
			}
			// A single relayout after the loop applies all the margins and heights set above.
			mLayoutSchedule.invalidate();
			mLayoutSchedule.requestLayout();
		}
	}

	/**
	 * The dialog is shown before setData is called on it, the same order used with the other
	 * dialogs here.
	 */
	private void showTrainingQuizDialog(RookiesData.TrainingScheduleQuizInfo _info) {
		mScheduleQuizDialog.show();
		mScheduleQuizDialog.setData(_info);
	}

	/**
	 * Linear search of the cache by classId; returns null when nothing is cached for that class,
	 * or when the list is null.
	 */
	private RookiesData.TrainingScheduleResultInfo getScheduleRewardInfo(
			int _classId) {
		// 기존에 이미 받은 보상인지 체크
		if (mArrTrainingReward != null) {
			for (int i = 0; i < mArrTrainingReward.size(); i++) {
				if (mArrTrainingReward.get(i).classId == _classId) {
					return mArrTrainingReward.get(i);
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * true shows the "right" strings and false the "wrong" ones. In both cases the quiz dialog is
	 * closed, and the message dialog stays.
	 */
	private void showTrainingSloveQuizDialog(boolean _success) {
		String title;
		String subTitle;
		String message;

		if (_success) {
			title = getResources().getString(R.string.schedule_quiz_right_title);
			subTitle = getResources().getString(R.string.schedule_quiz_right_subtitle);
			message = getResources().getString(R.string.schedule_quiz_right_message);
		} else {
			title = getResources().getString(R.string.schedule_quiz_wrong_title);
			subTitle = getResources().getString(R.string.schedule_quiz_wrong_subtitle);
			message = getResources().getString(R.string.schedule_quiz_wrong_message);
		}

		// 퀴즈 결과 출력
		mScheduleMessageDialog.show();
		mScheduleMessageDialog.setData(title, subTitle, message);

		// dialog 닫기
		mScheduleQuizDialog.dismiss();
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// 서버통신
	// //////////////////////////////////////////////////////////////////////////////////////
	// 트레이닝 결과요청
	private void requestResultServerData(int _classId) {
		CLog.i(TAG,
				"[TrainingScheduleActivity] request Server Data - Result");
		// Progress and mIsLoading are cleared only in mDataCompleteListener, by a success branch
		// or by onError.
		mProgress.show();
		mIsLoading = true;

		// Type 2 makes the data listener parse the response as a training result.
		mDataLodingType = 2;

		// Clearing first means the shared task carries only this one request.
		mDataTask.clearConnectData();
		DataValues connData = new DataValues();
		connData.put("url",
				RookiesURL.TRAINING_SCHEDULE_RESULT_URL);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("class_id", String.valueOf(_classId));

		connData.put("parmas", params);
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}

	// 트레이팅 결과보기 화면 보여주기
	private void showTrainingResultDialog(
			RookiesData.TrainingScheduleResultInfo _result) {
		// Finds the registered class whose myClassIndex equals the result's classId. With no
		// match, no dialog opens; in the type 2 path the progress is already dismissed by then.
		RookiesData.TrainingRegisterClassInfo info = null;
		for (int i = 0; i < mArrTrainingRegisterClass.size(); i++) {
			if (mArrTrainingRegisterClass.get(i).myClassIndex == _result.classId) {
				info = mArrTrainingRegisterClass.get(i);
				break;
			}
		}

		if (info != null) {
			mScheduleResultDialog.show();
			mScheduleResultDialog.setData(mRookieName, mBitmapRookieThumnail,
					info, _result);
		}
	}

	// 트레이닝 퀴즈요청
	private void requestQuizServerData(int _classId) {
		CLog.i(TAG,
				"[TrainingScheduleActivity] request Quiz Server Data - class id : "
						+ _classId);
		mProgress.show();
		mIsLoading = true;

		// Type 3 makes the data listener parse the response as quiz data and open the quiz dialog.
		mDataLodingType = 3;

		mDataTask.clearConnectData();
		DataValues connData = new DataValues();
		connData.put("url",
				RookiesURL.TRAINING_SCHEDULE_QUIZ_URL);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("class_id", String.valueOf(_classId));

		connData.put("parmas", params);
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}

	// 트레이닝 퀴즈 응시 요청
	private void requestSolveQuizData(int _quizIndex) {
		CLog.i(TAG,
				"[TrainingScheduleActivity] request Quiz Server Data - class id : "
						+ _quizIndex);
		mProgress.show();
		mIsLoading = true;

		// Type 4: only the answer index is sent, and the reply is read by parseScheduleSolveQuiz.
		mDataLodingType = 4;

		mDataTask.clearConnectData();
		DataValues connData = new DataValues();
		connData.put("url",
				RookiesURL.TRAINING_SCHEDULE_SOLVE_QUIZ_URL);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("answer_index", String.valueOf(_quizIndex));

		connData.put("parmas", params);
		mDataTask.setConnectData(connData);
		mDataTask.forceLoad();
	}

	// 트레이닝 일정정보 요청
	private void requestServerData() {
		CLog.i(TAG,
				"[TrainingScheduleActivity] request Server Data");
		mProgress.show();
		mIsLoading = true;

		// Type 1 with two requests. Index 0 is the rookie detail and index 1 the schedule; the
		// listener tells them apart by idx.
		mDataLodingType = 1;

		mDataTask.clearConnectData();
		DataValues[] connData = new DataValues[2];

		// 로키 상세 정보
		connData[0] = new DataValues();
		connData[0].put("url",
				RookiesURL.ROOKIE_DETAIL_INFO_URL);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("rookie_id", String.valueOf(mRookieID));
		connData[0].put("parmas", params);

		connData[1] = new DataValues();
		connData[1].put("url",
				RookiesURL.TRAINING_SCHEDULE_URL);
		HashMap<String, String> paramsGuide = new HashMap<String, String>();
		paramsGuide
				.put("rookie_id", String.valueOf(mRookieID));
		connData[1].put("parmas", paramsGuide);

		// Array form of setConnectData, used only by this request.
		mDataTask.setConnectDataArray(connData);
		mDataTask.forceLoad();
	}

	/**
	 * Only one URL is queued, so image index 0 is the thumbnail. mDataLodingType is left alone,
	 * and mImageCompleteListener acts only while it is still 1.
	 */
	private void requestServerImage() {
		CLog.i(TAG,
				"[TrainingScheduleActivity] request Server Image");
		mImageTask.clearConnectUrls();

		// 썸네일
		CLog.i(TAG, "[TrainingScheduleActivity] image url : "
				+ mRookieThumnail);
		mImageTask.addConnectUrl(mRookieThumnail);

		mImageTask.forceLoad();
	}

	private void clickBackButton() {
		finish();
	}

	private void initTimetable() {
		mLayoutTime.removeAllViews();

		// Each row gets an index label and a time label; rows are stacked in mLayoutTime.
		for (int i = 0; i < CLASS_TIME_COUNT; i++) {
			View time = LayoutInflater.from(this).inflate(
					R.layout.training_schedule_time_row, null);
			mLayoutTime.addView(time);

			BasicTextView textIndex = (BasicTextView) time
					.findViewById(R.id.textTrainingClassTimeIndex);
			textIndex.setText(String.valueOf(i + 1));

			BasicTextView textTime = (BasicTextView) time
					.findViewById(R.id.textTrainingClassTime);
			textTime.setText(String.valueOf(i + 9) + ":00");

			// 가장 아랫줄 선 없에기
			if (i == (CLASS_TIME_COUNT - 1)) {
				// The last row hides its divider, so only the lines between rows are drawn.
				ImageView imageLine = (ImageView) time
						.findViewById(R.id.imageTrainingClassTimeLine);
				imageLine.setVisibility(View.GONE);
			}
		}

		mLayoutTime.invalidate();
		mLayoutTime.requestLayout();

		// 날짜
		int nSpacing = getResources().getDimensionPixelSize(R.dimen.training_schedule_class_spacing);

		mLayoutDayMon.removeAllViews();
		for (int day = 0; day < CLASS_DATE_COUNT; day++) {
			// Maps the day index to its column layout; the default case leaves dayParent null.
			LinearLayout dayParent = null;
			switch (day) {
			case 0:
				dayParent = mLayoutDayMon;
				break;
			case 1:
				dayParent = mLayoutDayTue;
				break;
			case 2:
				dayParent = mLayoutDayWed;
				break;
			case 3:
				dayParent = mLayoutDayThu;
				break;
			case 4:
				dayParent = mLayoutDayFri;
				break;
			default:
				break;
			}

			// 시간에 따른 라인
			for (int i = 0; i < CLASS_TIME_COUNT; i++) {
				// One cell per hour in each day column, CLASS_TIME_COUNT in all, forming the
				// background grid behind the blocks.
				ImageView time = new ImageView(this);
				time.setBackgroundResource(R.drawable.schedule_time_cell);

				dayParent.addView(time);

				// 벨런스
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) time
						.getLayoutParams();
				// The bottom margin equals the spacing used in the block yPos formula, so block
				// rows line up with the cells.
				layoutParams.setMargins(0, 0, 0, nSpacing);
			}
		}

		mLayoutDayMon.invalidate();
		mLayoutDayMon.requestLayout();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////
	// 파싱
	// ////////////////////////////////////////////////////////////////////////////////////////
	// 트레이닝 로키 정보 json 파싱
	private boolean parseDataRookieInfo(String result) {
		CLog.i(TAG,
				"[TrainingScheduleActivity] parseData RookieInfo : ");

		mRookieName = "BOA";
		mRookieDesc = "춤이면 춤 노래면 노래 빠지는것 하나 없는 만능엔터테이너";
		mRookieThumnail = "http://images.example/upload/mf/artist/images/000/000/037/37.jpg";

		return true;
	}

	// 트레이닝 일정정보 json 파싱
	private boolean parseScheduleInfo(String result) {
		CLog.i(TAG,
				"[TrainingScheduleActivity] parse ScheduleInfo : ");

		// A new list is created on each call, so the counts in updateUI reflect only the latest
		// schedule response.
		mArrTrainingRegisterClass = new ArrayList<RookiesData.TrainingRegisterClassInfo>();

		{
			RookiesData.TrainingRegisterClassInfo info = new RookiesData.TrainingRegisterClassInfo();
			info.myClassIndex = 1;
			info.dateIndex = 0;
			info.timeIndex = 0;
			info.process = 4;
			info.classInfo.classId = 1;
			info.classInfo.classCategory = 0;
			info.classInfo.className = "호흡1";
			info.classInfo.classPoint = 1000;
			info.classInfo.classTimePeriod = 2;
			mArrTrainingRegisterClass.add(info);
		}

		{
			RookiesData.TrainingRegisterClassInfo info = new RookiesData.TrainingRegisterClassInfo();
			info.myClassIndex = 2;
			info.dateIndex = 0;
			info.timeIndex = 3;
			info.process = 5;
			info.classInfo.classId = 2;
			info.classInfo.classCategory = 4;
			info.classInfo.className = "인사1";
			info.classInfo.classPoint = 1000;
			info.classInfo.classTimePeriod = 2;
			mArrTrainingRegisterClass.add(info);
		}
		{
			RookiesData.TrainingRegisterClassInfo info = new RookiesData.TrainingRegisterClassInfo();
			info.myClassIndex = 3;
			info.dateIndex = 1;
			info.timeIndex = 1;
			info.process = 4;
			info.classInfo.classId = 3;
			info.classInfo.classCategory = 2;
			info.classInfo.className = "감정1";
			info.classInfo.classPoint = 2000;
			info.classInfo.classTimePeriod = 1;
			mArrTrainingRegisterClass.add(info);
		}
		{
			RookiesData.TrainingRegisterClassInfo info = new RookiesData.TrainingRegisterClassInfo();
			info.myClassIndex = 4;
			info.dateIndex = 2;
			info.timeIndex = 2;
			info.process = 2;
			info.classInfo.classId = 4;
			info.classInfo.classCategory = 3;
			info.classInfo.className = "화법1";
			info.classInfo.classPoint = 1000;
			info.classInfo.classTimePeriod = 2;
			mArrTrainingRegisterClass.add(info);
		}
		{
			RookiesData.TrainingRegisterClassInfo info = new RookiesData.TrainingRegisterClassInfo();
			info.myClassIndex = 5;
			info.dateIndex = 3;
			info.timeIndex = 0;
			info.process = 3;
			info.classInfo.classId = 5;
			info.classInfo.classCategory = 1;
			info.classInfo.className = "유연성1";
			info.classInfo.classPoint = 1200;
			info.classInfo.classTimePeriod = 2;
			mArrTrainingRegisterClass.add(info);
		}
		{
			RookiesData.TrainingRegisterClassInfo info = new RookiesData.TrainingRegisterClassInfo();
			info.myClassIndex = 6;
			info.dateIndex = 4;
			info.timeIndex = 2;
			info.process = 1;
			info.classInfo.classId = 6;
			info.classInfo.classCategory = 5;
			info.classInfo.className = "영어1";
			info.classInfo.classPoint = 1000;
			info.classInfo.classTimePeriod = 1;
			mArrTrainingRegisterClass.add(info);
		}

		return true;
	}

	// 트레이팅 결과정보 json 파싱
	private RookiesData.TrainingScheduleResultInfo parseScheduleResultInfo(
			String result) {
		CLog.i(TAG,
				"[TrainingScheduleActivity] parse Schedule result info : ");

		RookiesData.TrainingScheduleResultInfo firstData = new RookiesData.TrainingScheduleResultInfo();
		firstData.classId = 1;
		firstData.isSuccess = true;
		firstData.abilityType = 0;
		firstData.abilityPlus = 78;
		firstData.abilityTotal = 2354;
		firstData.conditionPlus = 99;
		firstData.conditionTotal = 6543;

		// Results added here become the cache that getScheduleRewardInfo searches on later clicks.
		mArrTrainingReward.add(firstData);

		{
			RookiesData.TrainingScheduleResultInfo data = new RookiesData.TrainingScheduleResultInfo();
			data.classId = 2;
			data.isSuccess = false;
			data.abilityType = 1;
			data.abilityPlus = -68;
			data.abilityTotal = 578;
			data.conditionPlus = -56;
			data.conditionTotal = 2354;

			mArrTrainingReward.add(data);
		}

		{
			RookiesData.TrainingScheduleResultInfo data = new RookiesData.TrainingScheduleResultInfo();
			data.classId = 3;
			data.isSuccess = true;
			data.abilityType = 2;
			data.abilityPlus = 56;
			data.abilityTotal = 1245;
			data.conditionPlus = 66;
			data.conditionTotal = 85;

			mArrTrainingReward.add(data);
		}

		// A non-null return marks success in the type 2 branch and is passed to
		// showTrainingResultDialog.
		return firstData;

	}

	// 트레이팅 퀴즈정보 json 파싱
	private RookiesData.TrainingScheduleQuizInfo parseScheduleQuizInfo(
			String result) {
		CLog.i(TAG,
				"[TrainingScheduleActivity] parse Schedule Quiz info : ");

		RookiesData.TrainingScheduleQuizInfo data = new RookiesData.TrainingScheduleQuizInfo();
		data.classId = 1;
		data.quiz = "Rookies station 5번 영상에서 태용이 얼굴이 몇번 나오나요?";
		data.arrExample.add("1번");
		data.arrExample.add("4번");
		data.arrExample.add("8번");
		data.arrExample.add("10번");

		return data;
	}

	int stTemp = 1;

	// 트레이팅 퀴즈응시 결과정보 json 파싱 - 성공:1, 실패: 2, 오류발생:0
	private int parseScheduleSolveQuiz(String result) {
		CLog.i(TAG,
				"[TrainingScheduleActivity] parse Schedule Quiz solve : ");
		if (stTemp == 1) {
			stTemp = 2;
		} else {
			stTemp = 1;
		}

		return stTemp;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// Listener(Data And Image Connect)
	// //////////////////////////////////////////////////////////////////////////////////////
	DataCallbacks.OnCompleteListener mDataCompleteListener = new DataCallbacks.OnCompleteListener() {
		@Override
		public void onSuccess(int idx, String result) throws JSONException {
			// isSuccess starts false below, so an unmatched type or a failed parse falls through
			// to onError.
			CLog.i(TAG,
					"[TrainingScheduleActivity] Success Server Data - Data Loding Type : "
							+ mDataLodingType);
			boolean isSuccess = false;

			if (mDataLodingType == 1) {
				// For type 1, neither index dismisses the progress here; it stays up until the
				// thumbnail arrives in mImageCompleteListener.
				if (idx == 0) {
					isSuccess = parseDataRookieInfo(result);
				} else if (idx == 1) {
					isSuccess = parseScheduleInfo(result);

					// 데이터 파싱 성공시는 이미지 요청 처리
					if (isSuccess) {
						// The image request is chained only after the schedule parses, so updateUI
						// runs with both rookie data and classes in place.
						requestServerImage();
					}
				}
			}
			// 트레이닝 결과
			else if (mDataLodingType == 2) {
				RookiesData.TrainingScheduleResultInfo info = parseScheduleResultInfo(result);
				if (info == null) {
					isSuccess = false;
				} else {
					isSuccess = true;

					// 프로그래스 종료
					mIsLoading = false;
					mProgress.dismiss();

					// 결과 화면 출력
					showTrainingResultDialog(info);
				}
			}
			// 트레이닝 퀴즈
			else if (mDataLodingType == 3) {
				RookiesData.TrainingScheduleQuizInfo info = parseScheduleQuizInfo(result);
				if (info == null) {
					isSuccess = false;
				} else {
					isSuccess = true;

					// 프로그래스 종료
					mIsLoading = false;
					mProgress.dismiss();

					// 퀴즈 화면 출력
					showTrainingQuizDialog(info);
				}
			}
			// 퀴즈 응시 결과
			else if (mDataLodingType == 4) {
				// 0 is treated as an error, 1 as a correct answer, and any other value as a wrong
				// answer.
				int nResult = parseScheduleSolveQuiz(result);
				// 오류
				if (nResult == 0) {
					isSuccess = false;
				}
				// 성공
				else {
					isSuccess = true;

					// 프로그래스 종료
					mIsLoading = false;
					mProgress.dismiss();

					if (nResult == 1) {
						showTrainingSloveQuizDialog(true);
					} else {
						showTrainingSloveQuizDialog(false);
					}
				}
			}

			// 실패 에러 처리
			if (!isSuccess) {
				// onError only clears loading state and the progress; no message is shown to the
				// user.
				onError();
			}
		}

		// Also called from onSuccess whenever parsing fails; it resets mIsLoading, so onResume
		// will not cancel anything.
		public void onError() {
			CLog.i(TAG,
					"[TrainingRegisterClassActivity] Error Server Data - Data Loding Type : "
							+ mDataLodingType);

			// 프로그래스 종료
			mIsLoading = false;
			mProgress.dismiss();
		}
	};

	DownloadImageCallbacks.OnCompleteListener mImageCompleteListener = new DownloadImageCallbacks.OnCompleteListener() {
		@Override
		public void onSuccess(int idx, Bitmap result) {
			CLog.i(TAG,
					"[TrainingRegisterClassActivity] Success Server Image - Data Loding Type : "
							+ mDataLodingType + "| index:" + idx + "|bitmap:"
							+ result);

			// 일정 이미지
			if (mDataLodingType == 1) {
				if (idx == 0) {
					// Index 0 is the single thumbnail URL queued by requestServerImage.
					mBitmapRookieThumnail = result;
				}

				// 뷰 업데이트
				updateUI();

				// 프로그래스 종료
				mIsLoading = false;
				// For type 1, this is where the progress started by requestServerData is finally
				// dismissed.
				mProgress.dismiss();
			}
		}
	};
}
