/*
 * Shows and hides the two progress bars, one for the data query and one for the picture query, on
 * the fragment's screen. Hiding uses GONE, so a hidden bar takes no space in the layout.
 */
package com.wellavel.aitsinfmobilea;

import android.view.View;
import android.widget.ProgressBar;

public class ProgressBarsHelper {

	private ProgressBar dataBar_;
	private ProgressBar imageBar_;
	
	public ProgressBarsHelper(ProgressBar dataBar, ProgressBar imageBar) {
		dataBar_ = dataBar;
		imageBar_ = imageBar;
	}
	
	/**
	 * Called when a request starts; the bars are then hidden one at a time as each side finishes.
	 */
	public void showBoth() {
		dataBar_.setVisibility(View.VISIBLE);
		imageBar_.setVisibility(View.VISIBLE);
	}
	
	public void hideBoth() {
		dataBar_.setVisibility(View.GONE);
		imageBar_.setVisibility(View.GONE);
	}
	
	/**
	 * The data bar and the image bar are hidden separately because the data result and the picture
	 * arrive independently.
	 */
	public void hideDataBar() {
		dataBar_.setVisibility(View.GONE);
	}
	
	public void hideImageBar() {
		imageBar_.setVisibility(View.GONE);
	}
}
