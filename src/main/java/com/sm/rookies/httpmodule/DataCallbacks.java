/*
 * Connects a DataTask to LoaderManager. onCreateLoader returns the task passed to the constructor,
 * whatever id is requested. onLoadFinished then hands each response string to the listener
 * together with its index, in the order the requests were queued.
 */
package com.sm.rookies.httpmodule;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.pelnonex.android.gs.util.GSLog;

import org.json.JSONException;

public class DataCallbacks implements LoaderManager.LoaderCallbacks<String[]>{

	protected final DataTask mDataTask;
	protected final OnCompleteListener mOnCompleteListener;
	
	// The callback interface if you are using DataTask.
	public interface OnCompleteListener {
		/**
		 * page is the request's index in the task's list; result is null for a request whose call
		 * threw inside DataTask.
		 */
		public void onSuccess(int page, String result) throws JSONException;
		// Screens that handle errors themselves write this; the others leave it out.
		public default void onError() {}
	}

	public DataCallbacks(DataTask dataTask, OnCompleteListener onCompleteListener) {
		super();
		this.mDataTask = dataTask;
		this.mOnCompleteListener = onCompleteListener;
	}

	@Override
	public Loader<String[]> onCreateLoader(int arg0, Bundle arg1) {
	    return mDataTask;
	}

	@Override
	public void onLoadFinished(Loader<String[]> loader, String[] result) {
		try {
			// Any exception, including a JSONException from onSuccess or a null result array, is
			// caught and logged below. The remaining indexes are then skipped.
			for(int i = 0; i < result.length; i++){
				GSLog.p(this, "result : " + result[i]);
				if(mOnCompleteListener != null){
					mOnCompleteListener.onSuccess(i, result[i]);
				}
			}
		} catch (Exception e) {
			GSLog.p(e);
		}

	}

	@Override
	public void onLoaderReset(Loader<String[]> arg0) {

	}

}
