/*
 * Sends one multipart upload of text fields and files on a loader's background thread through
 * MultipartUploader. setUrl must come first, because it creates the uploader that setHeader
 * configures and that loadInBackground calls. loadInBackground returns the server's response, or
 * an empty string if the upload throws.
 */
package com.sm.rookies.httpmodule;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.pelnonex.android.gs.util.GSLog;

import java.io.File;
import java.util.HashMap;

public class UploadTask extends AsyncTaskLoader<String> {

	private HashMap<String, String> mHeader;
	private HashMap<String, String> mStrData;
	private HashMap<String, File> mFileData;
	private MultipartUploader mUploader;

	public UploadTask(Context context) {
		super(context);
	}

	public void setUrl(String url){
		// Every call creates a new uploader, so any header set earlier is dropped; call setHeader
		// again afterwards.
		mUploader = new MultipartUploader(url);
		GSLog.p(this, "url : " + url);
	}
	
	public void setHeader(HashMap<String, String> data){
		mHeader = data;
		mUploader.SetHeader(mHeader);
	}

	public void setStringData(HashMap<String, String> data) {
		mStrData = data;
	}

	public void setFileData(HashMap<String, File> data) {
		mFileData = data;
	}

	@Override
	protected void onStartLoading() {

	}

	@Override
	public String loadInBackground() {
		
		GSLog.p(this, "str data : " + mStrData);
		GSLog.p(this, "file data : " + mFileData);
		
		// Stays empty when the upload throws, so the callback receives an empty string rather than
		// null.
		String result = "";
		try {
            result = mUploader.upload(mStrData, mFileData);
		} catch (Exception e) {
			GSLog.p(e);
			if (mOnErrorListener != null)
				mOnErrorListener.onError();
		}
		
		return result;
	}

	// The callback interface if you are Request Fail.
	public interface OnErrorListener {
		public void onError();
	}

	private OnErrorListener mOnErrorListener;
}
