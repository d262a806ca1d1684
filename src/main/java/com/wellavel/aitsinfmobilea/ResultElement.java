/*
 * Builds a vertical row of two TextViews, the bold label above its value, both set at once through
 * setLabelAndValue; rows are made only through create, since the constructor is private.
 */
package com.wellavel.aitsinfmobilea;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One label/value row of results_layout: the label in bold above its value.
 */
public class ResultElement extends LinearLayout {
	private final TextView label_;
	private final TextView value_;
	
	private ResultElement(Context context) {
		super(context);
		setOrientation(VERTICAL);
		label_ = new TextView(context);
		label_.setTypeface(Typeface.DEFAULT_BOLD);
		value_ = new TextView(context);
		// This order makes child 0 the label and child 1 the value, which is the order Screen.rows
		// reads them in.
		addView(label_);
		addView(value_);
	}
	
	public static ResultElement create(Context context) {
		return new ResultElement(context);
	}
	
	public void setLabelAndValue(String label, String value) {
		label_.setText(label);
		value_.setText(value);
	}
}
