/*
 * Supplies pager pages from an array of drawable ids; each page is a new ImageView added to the
 * pager's container and removed again when the pager drops that page.
 */
package com.sm.rookies.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of full-size images, one drawable resource each.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private final Context mContext;
	private final int[] mImages;

	public ViewPagerAdapter(Context context, int[] images) {
		mContext = context;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mImages.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		// FIT_XY stretches the image over the whole page, ignoring its aspect ratio.
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		image.setImageResource(mImages[position]);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the ImageView itself, so identity matches them.
		return view == object;
	}
}
