package com.sm.rookies.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a FancyCoverFlow: subclasses make each item in getCoverFlowItem, given the view
 * to reuse (or null).
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

	/**
	 * Every item is built by getCoverFlowItem. convertView is handed on as the view to reuse and
	 * may be null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCoverFlowItem(position, convertView, parent);
	}

	public abstract View getCoverFlowItem(int position, View reuseableView, ViewGroup parent);
}
