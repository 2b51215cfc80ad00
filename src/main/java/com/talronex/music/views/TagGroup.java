/*
 * Arranges its child views in wrapped rows. onMeasure walks the visible children in order to size
 * the group, and onLayout repeats the same walk to place them, so the wrap test and spacing in
 * both must stay identical or tags would fall outside the measured area. One spacing of 8dp
 * separates tags in a row and also separates rows. TagView is an inner class: each one reads the
 * group's current colour and dp conversion when it is built, and setCustomTag adds it.
 */
package com.talronex.music.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays its tags out left to right, starting a new row when the next tag does not fit.
 */
public class TagGroup extends ViewGroup {

	private final int mSpacing;
	private int mBrightColor = Color.WHITE;

	public TagGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSpacing = dp(8);
	}

	/**
	 * Converts dp to pixels for this display, and the int cast truncates; at density 2, 8dp gives
	 * 16 px.
	 */
	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/**
	 * The text colour of the tags added after this call.
	 */
	public void setBrightColor(int color) {
		mBrightColor = color;
	}

	public void setCustomTag(TagView tag) {
		addView(tag);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// With no width limit, maxRight is Integer.MAX_VALUE, so every tag stays on the first row.
		int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: width - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// A tag wraps only when its row already holds a tag, so a tag wider than the whole row
			// still gets a row to itself. With width 200, no padding and 8 px spacing, tags of
			// width 90 land at x 0 and 98, and a third would end at 196 + 90 = 286, so it starts a
			// new row.
			if (x + w > maxRight && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			x += w + mSpacing;
			// Taking off the trailing spacing gives the right edge of the last tag.
			widest = Math.max(widest, x - mSpacing);
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		int height = y + rowHeight + getPaddingBottom();
		// An exact width is kept as given; otherwise resolveSize clamps the content width plus
		// padding to any AT_MOST limit.
		setMeasuredDimension(
				widthMode == MeasureSpec.EXACTLY ? width
						: resolveSize(widest + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x + w > maxRight && x > getPaddingLeft()) {
				x = getPaddingLeft();
				y += rowHeight + mSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + mSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	/**
	 * One tag: its text in the group's bright colour. state 1 is a plain tag, the only kind used.
	 */
	public class TagView extends TextView {

		public TagView(Context context, int state, CharSequence text) {
			super(context);
			setText(text);
			setTextColor(mBrightColor);
			setSingleLine(true);
			setGravity(Gravity.CENTER);
			setPadding(dp(12), dp(6), dp(12), dp(6));
			setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}
}
