/*
 * Static factories that build a view in code and give it a size, plus margins for two of them.
 * Each one wraps the width and height in LinearLayout.LayoutParams, so the views lay out as
 * intended only when added to a LinearLayout. Sizes may be pixel values or the
 * ViewGroup.LayoutParams constants.
 */
package com.nordatra.odm.media;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewUtil {

	/**
	 * Builds a vertical layout that fills its parent in both directions, where FILL_PARENT has the
	 * same value as MATCH_PARENT.
	 */
	public static LinearLayout generateLinearLayout(Context context) {
		LinearLayout mLinearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT));
		mLinearLayout.setLayoutParams(params);
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		return mLinearLayout;
	}

	/**
	 * direction goes to setOrientation, so it should be LinearLayout.HORIZONTAL or
	 * LinearLayout.VERTICAL.
	 */
	public static LinearLayout generateLinearLayout(Context context, int w,
			int h, int direction) {
		LinearLayout mLinearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(w, h));
		mLinearLayout.setLayoutParams(params);
		mLinearLayout.setOrientation(direction);
		return mLinearLayout;
	}

	public static ViewPager generateViewPage(Context context, int w, int h) {
		ViewPager mViewPager = new ViewPager(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(w, h));
		mViewPager.setLayoutParams(params);
		return mViewPager;
	}

	public static TextView generateTextView(Context context, int w, int h) {
		TextView mTextView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(w, h));
		mTextView.setLayoutParams(params);
		return mTextView;
	}

	/**
	 * margins is read as top, left, bottom, right, not Android's usual left, top, right, bottom
	 * order, and must hold at least four values. For example, {8, 0, 8, 0} puts 8 above and below.
	 */
	public static TextView generateTextView(Context context, int w, int h,
			int[] margins) {
		TextView mTextView = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(w, h));
		params.topMargin = margins[0];
		params.leftMargin = margins[1];
		params.bottomMargin = margins[2];
		params.rightMargin = margins[3];
		mTextView.setLayoutParams(params);
		return mTextView;
	}

	/**
	 * The RelativeLayout also gets LinearLayout params, with the same top, left, bottom, right
	 * margin order.
	 */
	public static RelativeLayout generateRelativeLayout(Context context, int w,
			int h, int[] margins) {
		RelativeLayout mRelativeLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				new ViewGroup.LayoutParams(w, h));
		params.topMargin = margins[0];
		params.leftMargin = margins[1];
		params.bottomMargin = margins[2];
		params.rightMargin = margins[3];
		mRelativeLayout.setLayoutParams(params);
		return mRelativeLayout;
	}
}
