/*
 * Connects an UploadTask to LoaderManager. onCreateLoader returns the task passed to the
 * constructor, whatever id is requested. onLoadFinished passes the server's single response string
 * to the listener.
 */
package com.sm.rookies.httpmodule;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.pelnonex.android.gs.util.GSLog;

import org.json.JSONException;

public class UploadCallbacks implements LoaderManager.LoaderCallbacks<String> {

	protected final UploadTask mUploadTask;
	protected final OnUploadCompleteListener mOnUploadCompleteListener;

	// The callback interface if you are using UploadTask.
	public interface OnUploadCompleteListener {
		/**
		 * result is an empty string rather than null when the upload threw inside UploadTask.
		 */
		public void onSuccess(String result) throws JSONException;
	}

	public UploadCallbacks(UploadTask uploadTask,
			OnUploadCompleteListener onCompleteListener) {
		super();
		this.mUploadTask = uploadTask;
		this.mOnUploadCompleteListener = onCompleteListener;
	}

	@Override
	public void onLoaderReset(Loader<String> arg0) {

	}

	@Override
	public void onLoadFinished(Loader<String> loader, String result) {
		// An exception from onSuccess, such as a JSONException while parsing, is logged here and
		// not rethrown.
		try {
			GSLog.p(this, "result : " + result);
			if (mOnUploadCompleteListener != null) {
				mOnUploadCompleteListener.onSuccess(result);
			}
		} catch (Exception e) {
			GSLog.p(e);
		}
	}

	@Override
	public Loader<String> onCreateLoader(int arg0, Bundle arg1) {
		return mUploadTask;
	}

}
