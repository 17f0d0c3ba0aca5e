/*
 * Sends a queued batch of HTTP requests on a loader's background thread and returns the response
 * bodies. Each DataValues entry supplies a "url" and a "parmas" map; headers are optional and
 * turned on through setHeader. loadInBackground sends the requests one after another over a
 * GSConnection, using the method, time limit and headers on every request. It returns one string
 * per request in queue order, and a request that throws leaves null in its slot.
 */
package com.sm.rookies.httpmodule;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.pelnonex.android.gs.net.GSConnection;
import com.pelnonex.android.gs.util.GSLog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

public class DataTask extends AsyncTaskLoader<String[]> {

	/**
	 * Null until the first add or newConnectData call, and clearConnectData keeps the same list. A
	 * request must therefore be queued before loading, because loadInBackground copies this list.
	 */
	private ArrayList<DataValues> mConnDataList;
	private GSConnection mConn;
	private Boolean mSetHeader = false;
	private HashMap<String, String> mHeaderValue = new HashMap<String, String>();
	/**
	 * No shown code assigns this again, so every request is sent as POST.
	 */
	private String mRequestMethod = "POST";

	public DataTask(Context context) {
		super(context);
		mConn = new GSConnection();
	}

	public void setConnectData(DataValues data) {
		// Replaces rather than appends: the old queue is emptied first, so exactly one request
		// remains.
		clearConnectData();
		addConnectData(data);
	}
	
	public void setConnectDataArray(DataValues[] data) {
		clearConnectData();
		addConnectDataArray(data);
	}
	
	public void addConnectData(DataValues data) {
		if(mConnDataList == null){
			newConnectData();
		}
		mConnDataList.add(data);
	}
	
	public void addConnectDataArray(DataValues[] data) {
		if(mConnDataList == null){
			newConnectData();
		}
		for(int i = 0; i < data.length; i++){
			mConnDataList.add(data[i]);
		}
	}
	
	public void clearConnectData() {
		if(mConnDataList != null){
			mConnDataList.clear();
		}
	}
	
	public void newConnectData() {
		mConnDataList = new ArrayList<DataValues>();
	}

	// Optional
	public void setHeader(Boolean value) {
		mSetHeader = value;
		// Clearing here means setHeader must come before setHeaderData; in the opposite order the
		// stored headers are lost.
		mHeaderValue.clear();
	}
	
	// Optional
	public void setHeaderData(String mask, String value){
		// Putting a key that is already stored replaces its earlier value.
		mHeaderValue.put(mask, value);
	}

	/**
	 * Left empty, so starting the loader does not run loadInBackground; the caller has to call
	 * forceLoad.
	 */
	@Override
	protected void onStartLoading() {

	}

	@Override
	public String[] loadInBackground() {
		// A load started while another runs (forceLoad cancels the old one) gets its own requests and
		// connection, so neither the new setConnectData nor the old load's onCanceled cuts it off.
		ArrayList<DataValues> mConnDataList = new ArrayList<DataValues>(this.mConnDataList);
		GSConnection mConn = new GSConnection();
		// Slot i holds the body of request i, so callers can match responses to requests by index.
		String[] result = new String[mConnDataList.size()];
		GSLog.p(this, "mConnDataList.size() : " + mConnDataList.size());
		for(int i = 0; i < mConnDataList.size(); i++){
			// clear() below drops the method, limit and headers too, so they are set for every request.
			mConn.setRequestMethod(mRequestMethod);
			mConn.setLimitTime(60000);
			if(mSetHeader){
				mConn.setRequestProperty(mHeaderValue);
				GSLog.p(this, "mHeaderValue : " + mHeaderValue);
			}
			DataValues data = mConnDataList.get(i);
			// A missing "url" becomes an empty string, and a missing "parmas" map becomes null.
			String url = data.getString("url");
			HashMap<String, String> parmas = data.getHashMap("parmas");
			
			mConn.setRequestUrl(url);
			mConn.setParams(parmas);
			
			GSLog.p(this, "###############################################################");
			GSLog.p(this, "url : " + url);
			GSLog.p(this, "method : " + mRequestMethod);
			GSLog.p(this, "params : " + parmas);
			GSLog.p(this, "###############################################################");
			
			try {
				mConn.open();
				result[i] = mConn.getString();
			} catch(SocketTimeoutException e) {
				GSLog.p(e);
				if (mOnErrorListener != null)
					mOnErrorListener.onTimeoutError();
			} catch(NullPointerException e) {
				GSLog.p(e);
				if (mOnErrorListener != null)
					mOnErrorListener.onError();
			} catch(IOException e) {
				GSLog.p(e);
				if (mOnErrorListener != null)
					mOnErrorListener.onError();
			} catch(Exception e) {
				GSLog.p(e);
				if (mOnErrorListener != null)
					mOnErrorListener.onError();
			} finally {
				try {
					mConn.close();
				} catch(IOException e) {
					GSLog.p(e);
					if (mOnErrorListener != null)
						mOnErrorListener.onError();
				}
			}
			// Runs after close, so the next request starts from empty connection settings that are
			// then set again at the top of the loop.
			mConn.clear();
		}
		return result;
	}
	
	@Override
	public void onCanceled(String[] data) {
		// A cancelled load closes and clears the task's connection.
		if(mConn != null){
			try {
				mConn.close();
				mConn.clear();
			} catch (IOException e) {
				GSLog.p(e);
			}
		}
	}
	
	public static class TaskError {
		/**
		 * 100 and an empty message are the defaults that Init restores.
		 */
		public int code = 100;
		public String message = "";
		
		public void Init(){
			code = 100;
			message = "";
		}
	}

	// The callback interface if you are Request Fail.
	public interface OnErrorListener{
		public void onError();
		public void onTimeoutError();
	}

	private OnErrorListener mOnErrorListener;
}
