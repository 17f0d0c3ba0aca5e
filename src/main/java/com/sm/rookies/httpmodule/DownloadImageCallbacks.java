/*
 * Connects a DownloadImageTask to LoaderManager. onCreateLoader returns the task passed to the
 * constructor, whatever id is requested. onLoadFinished then hands each decoded bitmap to the
 * listener with its index, in the order the URLs were added.
 */
package com.sm.rookies.httpmodule;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.pelnonex.android.gs.util.GSLog;

public class DownloadImageCallbacks implements LoaderManager.LoaderCallbacks<Bitmap[]>{

	protected final DownloadImageTask mDataTask;
	protected final OnCompleteListener mOnCompleteListener;
	
	// The callback interface if you are using DownloadImageTask.
	public interface OnCompleteListener {
		/**
		 * page is the URL's index in the task's list; result is null when that image was not
		 * loaded.
		 */
		public void onSuccess(int page, Bitmap result);
	}

	public DownloadImageCallbacks(DownloadImageTask dataTask, OnCompleteListener onCompleteListener) {
		super();
		this.mDataTask = dataTask;
		this.mOnCompleteListener = onCompleteListener;
	}

	@Override
	public Loader<Bitmap[]> onCreateLoader(int arg0, Bundle arg1) {
	    return mDataTask;
	}

	@Override
	public void onLoadFinished(Loader<Bitmap[]> loader, Bitmap[] result) {
		try {
			// An exception from the listener, or a null array, is caught and logged below and
			// skips the remaining bitmaps.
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
	public void onLoaderReset(Loader<Bitmap[]> arg0) {

	}

}
