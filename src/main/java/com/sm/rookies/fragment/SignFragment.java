/*
 * A Fragment that lets the user draw a signature for a rookie, upload it, and register it for the
 * activity's sign date. On creation it reads the rookie ID, date and item sequence from
 * MainActivity and fetches the rookie's data, keeping the returned sign image URL and showing its
 * thumbnail. Saving renders the sign pad to a JPEG in internal storage, uploads it, then sends the
 * returned server filename with the date parts to the sign-finish endpoint. A successful finish
 * shows any level-up dialog and a completion dialog, then re-runs the login request to refresh the
 * stored PD data. Each request runs on the activity's loader manager under its own loader ID (7,
 * 0x10, 0 and 4), and each callback destroys its loader when it handles a response.
 */
package com.sm.rookies.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sm.rookies.R;
import com.sm.rookies.activity.ArchiveDetailActivity;
import com.sm.rookies.activity.MainActivity;
import com.sm.rookies.application.ApplicationMain;
import com.sm.rookies.data.RookiesData;
import com.sm.rookies.data.RookiesURL;
import com.sm.rookies.dialog.LevelUpDialog;
import com.sm.rookies.dialog.MessageTypeDialog;
import com.sm.rookies.dialog.OkCancelDialog;
import com.sm.rookies.dialog.SignCompleteDialog;
import com.sm.rookies.httpmodule.DataCallbacks;
import com.sm.rookies.httpmodule.DataTask;
import com.sm.rookies.httpmodule.DataValues;
import com.sm.rookies.httpmodule.LoginProcess;
import com.sm.rookies.httpmodule.UploadCallbacks;
import com.sm.rookies.httpmodule.UploadTask;
import com.sm.rookies.log.CLog;
import com.sm.rookies.preference.Prefs;
import com.sm.rookies.util.UButton;
import com.sm.rookies.util.Util;
import com.sm.rookies.view.BasicTextView;
import com.sm.rookies.view.CustomProgressDialog;
import com.sm.rookies.view.signView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SignFragment extends Fragment {

	View rootView;

	/**
	 * Logged-in PD data from the application, read in onCreateView; its pdNumber and loginToken
	 * feed the request headers, and its grade and level are the baseline for level-up checks.
	 */
	RookiesData.newMyPDInfo mPdInfo;

	private UButton btnSave;
	private UButton btnResign;
	private ImageView imgRookie;
	private BasicTextView txtDate;
	/**
	 * Name of the signature JPEG written by saveView, uploaded by sendJoin and deleted in the
	 * upload callback; all three build the same path under getFilesDir().
	 */
	String imageName = "image.jpg";

	/**
	 * One listener shared by the back, menu, save and re-sign buttons, which dispatches on the
	 * clicked view's ID.
	 */
	View.OnClickListener relativeLayoutClickListener;

	// CONST_VAL
    private final int CONST_VAL_PROFILE_IMAGE = 0x10;
    private final int CONST_VAL_JOIN = 0x0d;

	private signView signPad;

	/**
	 * Copied from MainActivity in onCreateView; it builds the rookie info URL and is sent as the
	 * "rookie" parameter and the archive screen's "rookieNum".
	 */
	public int mRookieID = 0;
	/**
	 * Sent as "itemSeq" in the sign-finish request; it stays 0 unless the activity holds a
	 * positive value.
	 */
	int signSeq = 0;

	private LoaderManager mLm;

	CustomProgressDialog mProgress;
	Prefs mPrefs;

	private File mFileTemp = null;

	/**
	 * Sign image URL from the rookie info response, passed to the archive detail screen as
	 * "signURL"; it stays empty if that request has not succeeded.
	 */
	private String signImg = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.sign_fragment, container, false);

        mRookieID = ((MainActivity)getActivity()).mRookieID;

		final String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state))
        {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), imageName);
        }
        else
        {
            mFileTemp = new File(getActivity().getFilesDir(), imageName);
        }

		// Listeners must exist before initControls, which attaches relativeLayoutClickListener to
		// the buttons; in the reverse order the buttons would get a null listener.
		initListeners();
		initControls();

		// Must be set before getRookieInfo below, which reads pdNumber and loginToken from it for
		// the request headers.
		mPdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();

		mLm = getActivity().getSupportLoaderManager();

		mProgress = CustomProgressDialog.CreateProgress(getActivity());
		mPrefs = Prefs.getInstance(getActivity());

		// A value of zero or less leaves signSeq at 0.
		if(((MainActivity)getActivity()).signSeq>0){
			signSeq = ((MainActivity)getActivity()).signSeq;
		}

		getRookieInfo();

		return rootView;
	}

	private void saveView(View v) {
		//화면캡쳐
		Bitmap b = Bitmap.createBitmap( v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		v.draw(c);

		//파일로 저장
		File  fileCacheItem = new File(getActivity().getFilesDir(), imageName);
		OutputStream out = null;
		try {
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			b.compress(Bitmap.CompressFormat.JPEG, 85, out);
		} catch (Exception e) {
			// A failed write is only logged; sendJoin below still runs and uploads whatever file
			// exists.
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		sendJoin();
	}

	/**
	 * Repeats the login request with the stored PD number and token so the server's updated PD
	 * data replaces the local copy after a sign is registered. On a "Y" result LoginProcess parses
	 * the response into the application's PD object; the progress dialog is dismissed either way.
	 */
	private void autoSuperLogin(){
		final RookiesData.newMyPDInfo pdInfo = ((ApplicationMain)getActivity().getApplication()).GetPDInfo();

		DataTask dataTask = new DataTask(getActivity());
		Prefs prefs = Prefs.getInstance(getActivity());

		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.LOGIN_URL);

		dataTask.setHeader(true);
		dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));

		HashMap<String, String> params = new HashMap<String, String>();
		dataTask.setHeaderData("pdNumber", prefs.getPdNumber());
		dataTask.setHeaderData("token",prefs.getToken());
		params.put("device", "A");

		TelephonyManager telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission; the value is sent as "deviceid" with
		// device type "A".
		String mu_phone_deviceid = telephonyManager.getDeviceId();
		params.put("deviceid", mu_phone_deviceid);

		connData.put("parmas", params);
		dataTask.setConnectData(connData);

		DataCallbacks myJsonRequestCB = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int nIndex, String strResult) throws JSONException {

				CLog.d("------------", "result "+nIndex+" : "+strResult);

				if(strResult==null){
					mProgress.dismiss();
				}else{
					JSONObject jLogin = new JSONObject(strResult);
					if(jLogin.getString("successYN").equals("Y")){
						LoginProcess.refleshPdDataParsing(jLogin,pdInfo,getActivity());
					}
					mLm.destroyLoader(4);
					mProgress.dismiss();

				}
			}
		});

		// restartLoader with ID 4 replaces any earlier login loader still registered under that ID
		// before the task is started.
		mLm.restartLoader(4, null, myJsonRequestCB);
		dataTask.forceLoad();

	}

	private void initControls() {
		BasicTextView textHead = (BasicTextView) rootView
				.findViewById(R.id.textView1);
		textHead.setText("TRAINING");

		UButton backBtn = (UButton) rootView.findViewById(R.id.leftButton);
		backBtn.setOnClickListener(relativeLayoutClickListener);

		UButton menuBtn = (UButton) rootView.findViewById(R.id.rightButton);
		menuBtn.setOnClickListener(relativeLayoutClickListener);

		// The save and re-sign handlers check signPad for null before using it.
		signPad = (com.sm.rookies.view.signView)rootView.findViewById(R.id.signView);

		btnSave = (UButton) rootView.findViewById(R.id.btnSave);
		btnSave.setOnClickListener(relativeLayoutClickListener);

		btnResign = (UButton) rootView.findViewById(R.id.btnResign);
		btnResign.setOnClickListener(relativeLayoutClickListener);

		imgRookie = (ImageView)rootView.findViewById(R.id.imgRookie);

		txtDate = (BasicTextView)rootView.findViewById(R.id.txtDate);
		// The sign date comes from MainActivity; signRequest later slices this same string into
		// year, month and day.
		txtDate.setText(((MainActivity)getActivity()).signDate);

	}

	/**
	 * Fetches the rookie's record under loader ID 7; on a "Y" result the "data" field holds a JSON
	 * string that is parsed again to get signImg and the training thumbnail, which ImageLoader
	 * loads into imgRookie.
	 */
	private void getRookieInfo() {

		DataTask dataTask = new DataTask(getActivity());

		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_BASE_URL + "/rookie/" + mRookieID);

		Prefs prefs = Prefs.getInstance(getActivity());
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", Util.languageStr(prefs.getLanguage()));
		dataTask.setHeaderData("token",mPdInfo.loginToken);
		dataTask.setConnectData(connData);

		DataCallbacks myJsonRequestCB = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int nIndex, String strResult) throws JSONException {
				CLog.d("------------", "result "+nIndex+" : "+strResult);
				if(strResult!=null){
					JSONObject jData = new JSONObject(strResult);
					if(jData.getString("successYN").equals("Y")){
						String data =  jData.getString("data");
						JSONObject jsonData = new JSONObject(data);
						signImg = jsonData.getString("signImg");
						ImageLoader.getInstance().displayImage(jsonData.getString("trainingThumbnailImg"), imgRookie);
					}
					// Runs for any non-null response, so the loader is released on "N" results
					// too; a null response leaves loader 7 registered.
					mLm.destroyLoader(7);
				}
			}
		});

		mLm.restartLoader(7, null, myJsonRequestCB);
		dataTask.forceLoad();

	}

	private void initListeners() {
		relativeLayoutClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.leftButton:
					// With btnStatus 3 the back button leaves straight to the training detail
					// view; otherwise a confirmation dialog is shown and the view changes only
					// when its first button is pressed.
					if(((MainActivity) getActivity()).btnStatus==3){
						((MainActivity) getActivity()).toggleView("training_detail",false);
					}else{
						String message = getString(R.string.mute_message19);
						final OkCancelDialog dialog = new OkCancelDialog(getActivity());
						dialog.show();
						dialog.setData(getString(R.string.mute_fragment_training_ch), "", message);
						dialog.setListener("", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								((MainActivity) getActivity()).toggleView("training_detail",false);
							}
						}, "", null);
					}
					break;

				case R.id.rightButton:
					// Same rule as the back button, but the confirmed action opens the main menu.
					if(((MainActivity) getActivity()).btnStatus==3){
						((MainActivity) getActivity()).toggleMainMenu();
					}else{
						String message = getString(R.string.mute_message19);
						final OkCancelDialog dialog = new OkCancelDialog(getActivity());
						dialog.show();
						dialog.setData(getString(R.string.mute_fragment_training_ch), "", message);
						dialog.setListener("", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								((MainActivity) getActivity()).toggleMainMenu();
							}
						}, "", null);
					}
					break;

				case R.id.btnSave:
					if(signPad!=null){
						// Captures the pad's current drawing and starts the upload chain.
						saveView(signPad);
					}
					break;

				case R.id.btnResign:
					if(signPad!=null){
						signPad.clearCanvas();
					}
					break;

				default:
					break;
				}
			}
		};

	}

	/**
	 * Uploads the saved signature as a multipart request tagged "pdsign" with 500 by 500 size
	 * fields, under loader ID 0x10. The progress dialog shown here stays up until the upload
	 * callback dismisses it.
	 */
	private void sendJoin(){
		mProgress.show();

		UploadTask uploadTask = new UploadTask(getActivity());
		uploadTask.setUrl(RookiesURL.ROOKIE_SIGN_PHOTO);

		HashMap<String, String> strData = new HashMap<String, String>();
		strData.put("imgtype", "pdsign");

		strData.put("w", "500");
		strData.put("h", "500");

		HashMap<String, File> fileData = new HashMap<String, File>();
		// Same path saveView wrote to; the upload reads the file from there.
		fileData.put("imgDir", new File(getActivity().getFilesDir(), imageName));

		HashMap<String, String> headerData = new HashMap<String, String>();
		headerData.put("pdNumber", mPdInfo.pdNumber);
		headerData.put("lngCode", Util.languageStr(mPrefs.getLanguage()));
		headerData.put("token", mPdInfo.loginToken);

		uploadTask.setHeader(headerData);
		uploadTask.setStringData(strData);
		uploadTask.setFileData(fileData);

		UploadCallbacks myJsonRequestCB =
				new UploadCallbacks(uploadTask, new UploadCallbacks.OnUploadCompleteListener() {

					@Override
					public void onSuccess(String strResult) throws JSONException {
						boolean bb;
						File file = new File(getActivity().getFilesDir(), imageName);
						// The local JPEG is deleted before the result is checked, so it is removed
						// whether the upload succeeded, failed or returned nothing.
						bb =file.delete();
						CLog.d("file delete", ""+bb);

						if(strResult == null){
							mLm.destroyLoader(CONST_VAL_PROFILE_IMAGE);
							mProgress.dismiss();
						}else{
							JSONObject jLogin = new JSONObject(strResult);
							if(jLogin.getString("successYN").equals("Y")){

								String imgfilePath = jLogin.getString("filename");
								mLm.destroyLoader(CONST_VAL_PROFILE_IMAGE);
								mProgress.dismiss();

								// The server-side filename from the upload response, not the local
								// path, is what the sign-finish request registers.
								signRequest(imgfilePath);

							}else{
								final String errMsg = jLogin.getString("errMsg");
								MessageTypeDialog mtd = new MessageTypeDialog(getActivity());
								mtd.show();
								mtd.setData(getString(R.string.mute_cmn_message45), "", errMsg);

								mLm.destroyLoader(CONST_VAL_PROFILE_IMAGE);
								mProgress.dismiss();
							}
						}
					}
				});
		mLm.restartLoader(CONST_VAL_PROFILE_IMAGE, null, myJsonRequestCB);
		uploadTask.forceLoad();
	}

	/**
	 * Registers the uploaded sign for the rookie and date under loader ID 0. The date parts are
	 * cut from MainActivity.signDate at fixed positions: characters 0 to 3 as year, 5 to 6 as
	 * month and 8 to 9 as day, so a "yyyy-MM-dd" layout gives each part and skips the separators;
	 * a shorter string throws StringIndexOutOfBoundsException.
	 */
	private void signRequest(final String filePath){

		DataTask dataTask = new DataTask(getActivity());

		DataValues connData = new DataValues();
		connData.put("url", RookiesURL.ROOKIE_SIGN_FINISH);

		String strLanguage = "";
		Prefs prefs = Prefs.getInstance(getActivity());
		// Language 0 maps to "kr" and 1 to "en"; any other value leaves the header empty.
		if(prefs.getLanguage() == 0) {
			strLanguage = "kr";
		} else if(prefs.getLanguage() == 1) {
			strLanguage = "en";
		}

		dataTask.clearConnectData();
		dataTask.setHeader(true);
		dataTask.setHeaderData("pdNumber", mPdInfo.pdNumber);
		dataTask.setHeaderData("lngCode", strLanguage);
		dataTask.setHeaderData("token", mPdInfo.loginToken);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("file", filePath);
		params.put("rookie",Integer.toString(mRookieID) );
		params.put("year", ((MainActivity)getActivity()).signDate.substring(0,4));
		params.put("month", ((MainActivity)getActivity()).signDate.substring(5,7));
		params.put("day", ((MainActivity)getActivity()).signDate.substring(8,10));
		params.put("itemSeq",Integer.toString(signSeq) );

		connData.put("parmas", params);
		dataTask.setConnectData(connData);

		DataCallbacks myJsonRequestCB = new DataCallbacks(dataTask, new DataCallbacks.OnCompleteListener() {

			@Override
			public void onSuccess(int nIndex, String strResult) throws JSONException {

				CLog.d("------------", "result "+nIndex+" : "+strResult);
				// The loader is destroyed before the result is parsed, so it is released even when
				// the response is null or unsuccessful.
				mLm.destroyLoader(0);

				if (strResult == null) {
					mProgress.dismiss();
				} else {
					JSONObject jJoin = new JSONObject(strResult);
					String success = jJoin.getString("successYN");

					if (success.equals("Y")) {
						JSONObject data = jJoin.getJSONObject("data");
						JSONObject archiveData = data.getJSONObject("archiveData");
						JSONObject reward = data.getJSONObject("reward");
						final String regdate = archiveData.getString("regdate");
						final String archiveUrl = archiveData.getString("archiveUrl");
						final String thumbnail = archiveData.getString("thumbnail");
						final String seq = Integer.toString(archiveData.getInt("seq"));
						final String title = archiveData.getString("title");
						final String type = archiveData.getString("archiveType");

						String exp = Integer.toString(reward.getInt("addExp"));
						String cookie = Integer.toString(reward.getInt("rewardPoint"));

						JSONObject pdGradeData = data.getJSONObject("pdGradeData");
						int new_GradeLevel = Integer.parseInt(pdGradeData.getString("pdGradeLevel"));
						int new_Grade = Integer.parseInt(pdGradeData.getString("pdGrade"));
						String new_GradeName = pdGradeData.getString("pdGradeNameEN");

						// Grade is checked before level, so at most one level-up dialog is shown.
						// For example, with stored grade 2 and level 5, a response of grade 2 and
						// level 6 skips the class dialog and shows the level dialog with "6" and
						// "2".
						if(new_Grade>mPdInfo.pdGrade ) {
							LevelUpDialog dialog = new LevelUpDialog(getActivity(), getActivity());
							dialog.show();
							dialog.setData("class", new_GradeName.toLowerCase(),"");

						} else if (new_GradeLevel>mPdInfo.pdGradeLevel ){
							LevelUpDialog dialog = new LevelUpDialog(getActivity(), getActivity());
							dialog.show();
							dialog.setData("level", String.valueOf(new_GradeLevel),String.valueOf(mPdInfo.pdGrade));

						}

						final SignCompleteDialog dialog = new SignCompleteDialog(getActivity(),rootView.getContext(), exp, cookie, type);
						// The window is set to fill the screen before show so the completion
						// dialog opens full size.
						WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
						params.width = WindowManager.LayoutParams.MATCH_PARENT;
						params.height = WindowManager.LayoutParams.MATCH_PARENT;
						dialog.getWindow().setAttributes(params);
						dialog.show();
						dialog.setListener("left", new View.OnClickListener() {

							boolean imgYN;
							public void onClick(View v) {
								// Only archive type "PH" opens the detail screen in image mode;
								// any other type is passed with imgYN false.
								if (type.equals("PH"))
									imgYN = true;
								else
									imgYN = false;
								final Intent i = new Intent(getActivity(), ArchiveDetailActivity.class);
								i.putExtra("title", title);
								i.putExtra("date", regdate);
								i.putExtra("imgYN", imgYN);
								i.putExtra("desc", "");
								i.putExtra("contentsURL", archiveUrl);
								// The same archive URL is passed as both contents and video URL,
								// and the detail screen receives the type to tell them apart.
								i.putExtra("videoURL", archiveUrl);
								i.putExtra("type", type);
								i.putExtra("signURL", signImg);
								i.putExtra("rookieNum", mRookieID+"");
								getActivity().startActivity(i);
							}
						},"right", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								((MainActivity) getActivity()).toggleView("training_detail",false);
								dialog.dismiss();
							}
                        });

						// The login refresh runs right after the completion dialog opens, so the
						// stored PD grade and level catch up with the values just compared.
						autoSuperLogin();

					} else {
                        showMessage();
                    }
					// Dismisses the progress dialog for both "Y" and "N" results; the login
					// refresh started above dismisses it again when it completes.
					mProgress.dismiss();
				}
			}
		});

		mLm.restartLoader(0, null, myJsonRequestCB);
		dataTask.forceLoad();


	}

    /**
     * Generic failure message used when sign-finish returns anything other than "Y"; its button
     * only closes the dialog and leaves the fragment as it is.
     */
    private void showMessage() {
        final MessageTypeDialog dlg = new MessageTypeDialog(getActivity());
        dlg.show();
        dlg.setData(getString(R.string.mute_common_error), "" , getString(R.string.mute_common_fail));
        dlg.setListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }


}
