/*
 * Puts whatever bitmap BitmapsKeeper holds at creation into a bare ImageView that fills the
 * activity; a later setBitmap does not change an open screen.
 */
package com.wellavel.aitsinfmobilea.imageactivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.wellavel.aitsinfmobilea.BitmapsKeeper;

/**
 * Shows the picture kept in BitmapsKeeper at full size.
 */
public class ImageActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		image.setImageBitmap(BitmapsKeeper.getInstance().getBitmap());
		setContentView(image);
	}
}
