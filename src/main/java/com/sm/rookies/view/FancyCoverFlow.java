package com.sm.rookies.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A cover flow: a Gallery whose items shrink and fade as they move away from the centre.
 * setActionDistance sets how far from the centre an item is fully shrunk (Integer.MAX_VALUE:
 * half the width of the flow); setScaleDownGravity sets where, from top (0) to bottom (1) of an
 * item, it shrinks towards.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	private static final float UNSELECTED_SCALE = 0.75f;

	private int mActionDistance = Integer.MAX_VALUE;
	private float mScaleDownGravity = 0.5f;
	private float mUnselectedAlpha = 1f;

	public FancyCoverFlow(Context context) {
		super(context);
		// Without this, Gallery never calls getChildStaticTransformation.
		setStaticTransformationsEnabled(true);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
	}

	public void setActionDistance(int actionDistance) {
		mActionDistance = actionDistance;
	}

	public void setScaleDownGravity(float scaleDownGravity) {
		mScaleDownGravity = scaleDownGravity;
	}

	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		super.setUnselectedAlpha(unselectedAlpha);
		// Kept here because the transformation below computes each child's alpha from it.
		mUnselectedAlpha = unselectedAlpha;
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// At least 1, so a view of width 0 before layout, or a distance of 0, never divides by
		// zero.
		int distance = (mActionDistance == Integer.MAX_VALUE) ? Math.max(1, getWidth() / 2) : Math.max(1, mActionDistance);
		// Width 600 gives a distance of 300. A child 150 px off centre has effect 0.5, scale
		// 0.875, and alpha 0.75 when unselected alpha is 0.5.
		float effect = Math.min(1f, Math.abs(childCenter - center) / (float) distance);

		float scale = 1f - (1f - UNSELECTED_SCALE) * effect;
		// The Transformation is reused for each child, so the previous child's values are cleared.
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - (1f - mUnselectedAlpha) * effect);
		Matrix m = t.getMatrix();
		// The pivot is the child's horizontal centre, at the gravity fraction of its height.
		m.postScale(scale, scale, child.getWidth() / 2f, child.getHeight() * mScaleDownGravity);
		return true;
	}
}
