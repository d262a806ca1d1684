package com.wellavel.aitsinfmobilea;

import android.graphics.Bitmap;

/**
 * The one shared holder of the current item's picture, so that ImageActivity can show it.
 */
public class BitmapsKeeper {
	private static final BitmapsKeeper instance = new BitmapsKeeper();
	
	/**
	 * Only the last value set is kept; it is null until setBitmap is called.
	 */
	private Bitmap bitmap_;
	
	private BitmapsKeeper() {
	}
	
	public static BitmapsKeeper getInstance() {
		return instance;
	}
	
	public Bitmap getBitmap() {
		return bitmap_;
	}
	
	public void setBitmap(Bitmap bitmap) {
		bitmap_ = bitmap;
	}
}
