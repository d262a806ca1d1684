package com.wellavel.aitsinfmobilea;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not a test (surefire runs it only by name): NewResultsActivity, under
 * Robolectric as its host, gets the code given as -Dcode=..., and once the queries have answered
 * this prints what the screen shows and saves a picture of the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void run() throws Exception {
		// Without -Dcode the full product is shown.
		Screen screen = new Screen(System.getProperty("code", "4810000000017")).waitForAnswers();
		System.out.println("Title: " + screen.text(R.id.title_results));
		for (String row : screen.rows()) {
			System.out.println("  " + row);
		}
		System.out.println(screen.text(R.id.textViewResults));
		Bitmap kept = BitmapsKeeper.getInstance().getBitmap();
		Drawable shown = ((ImageView) screen.view(R.id.pic)).getDrawable();
		// With no picture kept, a bitmap in the view can only be the placeholder.
		boolean placeholder = shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null;
		System.out.println("Picture: " + (kept != null ? kept.getWidth() + "x" + kept.getHeight()
				: placeholder ? "placeholder (cross)" : "none"));
		System.out.println("Stop item: " + (screen.stopShown() ? "shown" : "hidden"));

		View window = screen.activity.getWindow().getDecorView();
		// createBitmap throws on a zero width or height, so this needs the window laid out by
		// setup.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// FileOutputStream fails where target/ does not exist under the working directory.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png");
	}
}
