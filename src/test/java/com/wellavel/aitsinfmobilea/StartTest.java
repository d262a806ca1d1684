package com.wellavel.aitsinfmobilea;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsGettingDataWithSpinnersAndStop() {
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		Screen screen = new Screen("4810000000017");
		assertTrue(screen.text(R.id.title_results), screen.text(R.id.title_results)
				.equals("Получение данных для кода 4810000000017…"));
		assertTrue(screen.shown(R.id.progress_bar_data) && screen.shown(R.id.progress_bar_image));
		assertTrue(screen.stopShown());
	}
}
