/*
 * Loads a list of image URLs into bitmaps on a loader's background thread through Universal Image
 * Loader, with memory and disk caching turned on. URLs are queued before loading, and the result
 * array has one slot per URL in the same order.
 */
package com.sm.rookies.httpmodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DownloadImageTask extends AsyncTaskLoader<Bitmap[]> {

	/**
	 * Created with the object, so the list is non-null from the start.
	 */
	private ArrayList<String> mUrlDataList = new ArrayList<String>();

	public DownloadImageTask(Context context) {
		super(context);
	}

	public void addConnectUrl(String data) {
		if(mUrlDataList == null){
			mUrlDataList = new ArrayList<String>();
		}
		mUrlDataList.add(data);
	}
	
	public void addConnectUrls(String[] data) {
		if(mUrlDataList == null){
			mUrlDataList = new ArrayList<String>();
		}
		for(int i = 0; i < data.length; i++){
			mUrlDataList.add(data[i]);
		}
	}
	
	public void clearConnectUrls() {
		mUrlDataList.clear();
	}


	/**
	 * Left empty, so the load begins only when the caller calls forceLoad.
	 */
	@Override
	protected void onStartLoading() {

	}

	@Override
	public Bitmap[] loadInBackground() {
		Bitmap[] result = new Bitmap[mUrlDataList.size()];
		// The try wraps the whole loop: one exception ends it, keeping bitmaps already loaded and
		// leaving that slot and all later ones null.
		try {
			for(int i = 0; i < mUrlDataList.size(); i++){
				String urldisplay = mUrlDataList.get(i);

				DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

				// loadImageSync blocks this background thread until the image is decoded, or
				// returns null if it could not be loaded.
				result[i] = ImageLoader.getInstance().loadImageSync(urldisplay, options);
				
			}
		} catch (Exception e) {
			Log.e("Error", String.valueOf(e.getMessage()));
            e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onCanceled(Bitmap[] data) {
		super.onCanceled(data);
	}
}
