/*
 * Gives the queries an executor that drops every task, so the screen stays in its starting state:
 * the getting-data title with the code coloured result_text, both spinners shown and the stop item
 * visible.
 */
package com.wellavel.aitsinfmobilea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsGettingDataWithSpinnersAndStop() {
		// No task ever runs, so nothing the queries would do can change the screen checked below.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		Screen screen = new Screen("4810000000017");
		assertTrue(screen.text(R.id.title_results), screen.text(R.id.title_results)
				.equals("Получение данных для кода 4810000000017…"));
		Spanned title = (Spanned) ((TextView) screen.view(R.id.title_results)).getText();
		// Only the first ForegroundColorSpan of the title is compared, so the title must carry at
		// least one.
		assertEquals("the code in the result colour", screen.activity.getResources().getColor(R.color.result_text),
				title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		assertTrue(screen.shown(R.id.progress_bar_data) && screen.shown(R.id.progress_bar_image));
		assertTrue(screen.stopShown());
	}
}
