package com.talronex.music.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The pages' filter field (filterEdit); MainBase passes its text to the shown list's filter.
 */
public class MyEditText extends EditText {

	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
