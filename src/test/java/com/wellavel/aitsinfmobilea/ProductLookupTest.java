package com.wellavel.aitsinfmobilea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wellavel.aitsinfmobilea.imageactivity.ImageActivity;
import com.wellavel.aitsinfmobilea.webservices.WebHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ProductRegistry;

@RunWith(RobolectricTestRunner.class)
public class ProductLookupTest {
	private static final String FULL = "4810000000017";
	/**
	 * These are the 11 rows shown before show-all, in screen order; a second show-all click must
	 * bring the screen back to exactly these.
	 */
	private static final List<String> FULL_ROWS = Arrays.asList(
			"Наименование: Молоко питьевое", "Торговая марка: Пример", "Подмарка: Classic",
			"Вариант: 3,2%", "Изготовитель: СП «Молочный завод»", "Состав: молоко нормализованное",
			"Количество: 1 (\u0420\u00bb.)", "Срок годности: 10 (сут.)", "Дополнительно: пастеризованное",
			"Сертификат соответствия: BY/112 02.01. 001 00001,  01.02.2024",
			"Свидетельство о госрегистрации: BY.70.06.01.001.E.000001.01.24,  15.01.2024");
	/**
	 * This is the show-all button's text while the extra rows are hidden.
	 */
	private static final String SHOW_ALL = "\u0420\u045f\u0420\u0455\u0420\u0454\u0420\u00b0\u0420\u00b7\u0420\u00b0\u0421\u201a\u0421\u040a \u0420\u0491\u0420\u0455\u0420\u0457. \u0420\u0457\u0420\u0455\u0420\u00bb\u0421\u040f";

	/**
	 * It is filled only after lookUpHeld has overridden the executor, and each task runs only when
	 * a test calls run on it.
	 */
	private final List<Runnable> heldTasks = new ArrayList<Runnable>();

	private static Screen lookUp(String code) {
		return new Screen(code).waitForAnswers();
	}

	/** The queries' tasks wait in heldTasks until the test runs them. */
	private Screen lookUpHeld(String code) {
		// The executor is replaced before the Screen is built, so the fragment's queries land in
		// heldTasks instead of running.
		ShadowPausedAsyncTask.overrideExecutor(heldTasks::add);
		return new Screen(code);
	}

	@Test
	public void fullItemShowsProviderRowsAndKeptPicture() {
		Screen screen = lookUp(FULL);
		assertEquals("Товар 4810000000017, данные предоставил: ОАО «Пример-Продукт»", screen.text(R.id.title_results));
		assertEquals(FULL_ROWS, screen.rows());
		assertTrue(screen.shown(R.id.buttons_results_layout));
		Bitmap kept = BitmapsKeeper.getInstance().getBitmap();
		assertEquals("the first suffix that decodes, _2", 64, kept.getWidth());
		// assertSame proves the ImageView shows the very bitmap kept for ImageActivity, not
		// another one.
		assertSame(kept, ((BitmapDrawable) ((ImageView) screen.view(R.id.pic)).getDrawable()).getBitmap());
	}

	@Test
	public void partialItemShowsPlaceholderAndOnlyMillimetreSizes() {
		Screen screen = lookUp("4810000000024");
		assertEquals("Товар 4810000000024 (неполные данные)", screen.text(R.id.title_results));
		assertEquals(Arrays.asList("Наименование: Сок яблочный", "Торговая марка: Сад",
				"Количество: 200 (\u0420\u0458\u0420\u00bb.)"), screen.rows());
		// Nothing is kept, yet the ImageView has a bitmap: this is the placeholder.
		assertNull(BitmapsKeeper.getInstance().getBitmap());
		assertNotNull(((BitmapDrawable) ((ImageView) screen.view(R.id.pic)).getDrawable()).getBitmap());
		screen.view(R.id.showAllBtn).performClick();
		// For this item show-all adds just one row after the three, the net mass at index 3.
		assertEquals("Масса нетто: 210 (\u0420\u0456\u0421\u0402.)", screen.rows().get(3));
		assertEquals("the height in CM gives no row", 4, screen.rows().size());
	}

	@Test
	public void unknownCodeShowsNotFound() {
		Screen screen = lookUp("4810000000031");
		assertEquals("Товар с кодом 4810000000031 не найден в реестре", screen.text(R.id.title_results));
		assertTrue(screen.rows().isEmpty());
	}

	@Test
	public void registryDownShowsErrorByConnectivity() throws Exception {
		Screen.startRegistries();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ProductRegistry.stop();
		try {
			// With the registry down, the title's opening words follow the connectivity state:
			// Robolectric's default network gives the general error, a disconnected Wi-Fi network
			// gives the Wi-Fi message, and no active network gives the no-network message.
			assertTrue(lookUp(FULL).text(R.id.title_results).startsWith("Ошибка получения данных."));
			shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
			assertTrue(lookUp(FULL).text(R.id.title_results).startsWith("Нет соединения Wi-Fi."));
			shadowOf(connectivity).setActiveNetworkInfo(null);
			assertTrue(lookUp(FULL).text(R.id.title_results).startsWith("Нет доступа к сети."));
		} finally {
			ProductRegistry.start();
		}
	}

	@Test
	public void refusedLoginIsReportedAsSuch() throws Exception {
		Screen.startRegistries();
		ProductRegistry.refuseLogins = true;
		try {
			// beptLogin is called directly, with no screen, so only the error the login itself
			// reports is checked.
			assertTrue(assertThrows(IOException.class, WebHelper::beptLogin).getMessage().startsWith("Login refused"));
		} finally {
			ProductRegistry.refuseLogins = false;
		}
	}

	@Test
	public void stopItemHidesOnlyOnceDataAndImageHaveEnded() {
		Screen screen = lookUpHeld(FULL);
		// Running task 0 hides the data spinner while the image spinner stays, so task 0 is the
		// data query and task 1 the image query.
		assertEquals(2, heldTasks.size());
		heldTasks.get(0).run();
		// A task's result reaches the views through the main looper, which waitUntil idles between
		// checks.
		screen.waitUntil(() -> !screen.shown(R.id.progress_bar_data));
		assertTrue(screen.shown(R.id.progress_bar_image));
		assertTrue("the image query still runs", screen.stopShown());
		heldTasks.get(1).run();
		screen.waitForAnswers();
		assertFalse(screen.stopShown());
	}

	@Test
	public void showAllAddsAndRemovesTheExtraRows() {
		Screen screen = lookUp(FULL);
		screen.view(R.id.showAllBtn).performClick();
		List<String> rows = screen.rows();
		// There are 26 rows in all: the first 11, then 15 extras, of which indices 11 to 18 are
		// the masses and sizes and index 25, the last, is the storage conditions.
		assertEquals(FULL_ROWS.size() + 15, rows.size());
		assertEquals(Arrays.asList("Масса нетто: 1.03 (\u0420\u0454\u0420\u0456.)", "Масса брутто: 1060 (\u0420\u0456\u0421\u0402.)",
				"Масса сухого вещества: 120 (\u0420\u0458\u0420\u0456.)", "Масса упаковки: 30 (\u0420\u0456\u0421\u0402.)",
				"Длина, мм: 70", "Ширина, мм: 70", "Высота, мм: 250", "Диаметр, мм: 40"), rows.subList(11, 19));
		assertEquals("Условия хранения: в темном месте", rows.get(25));
		assertFalse(SHOW_ALL.equals(screen.text(R.id.showAllBtn)));
		screen.view(R.id.showAllBtn).performClick();
		assertEquals(FULL_ROWS, screen.rows());
		assertEquals(SHOW_ALL, screen.text(R.id.showAllBtn));
	}

	@Test
	public void sendEmailOpensChooserForMailtoWithTheGtin() {
		Screen screen = lookUp(FULL);
		screen.view(R.id.sendEmailBtn).performClick();
		Intent chooser = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		String uri = mail.getData().toString();
		// The e-mail tap starts a chooser around an ACTION_SENDTO intent; the encoded subject of
		// its mailto URI ends with GTIN=4810000000017, the equals sign written as %3D, before the
		// body.
		assertTrue(uri, uri.startsWith("mailto:support@mail.example?subject=") && uri.contains("GTIN%3D4810000000017&body="));
	}

	@Test
	public void pictureTapOpensImageActivityOnlyWithAPicture() {
		Screen screen = lookUp(FULL);
		screen.view(R.id.pic).performClick();
		Intent open = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), open.getComponent().getClassName());
		// The started Intent is handed to a real ImageActivity to check that it shows the kept
		// bitmap itself.
		ImageActivity image = Robolectric.buildActivity(ImageActivity.class, open).setup().get();
		ImageView shown = (ImageView) ((ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
		assertSame(BitmapsKeeper.getInstance().getBitmap(), ((BitmapDrawable) shown.getDrawable()).getBitmap());

		Screen placeholder = lookUp("4810000000024");
		placeholder.view(R.id.pic).performClick();
		// With only the placeholder shown, a tap on the picture starts no activity.
		assertNull(shadowOf(placeholder.activity).getNextStartedActivity());
	}

	@Test
	public void stopItemCancelsTheQueries() {
		Screen screen = lookUpHeld(FULL);
		// The stop item is selected before any held task has run; the activity then calls
		// stopBeptQuery and setCancelledStatus on the fragment.
		screen.activity.onOptionsItemSelected(shadowOf(screen.activity).getOptionsMenu().getItem(0));
		// The tasks still run after the stop, so the checks below show that their results do not
		// bring back rows, spinners or another title.
		for (Runnable task : heldTasks) {
			task.run();
		}
		// This delivers whatever the tasks posted to the main looper before the screen is read.
		Screen.idle();
		assertEquals("Запрос отменён.", screen.text(R.id.title_results));
		assertFalse(screen.shown(R.id.progress_bar_data) || screen.shown(R.id.progress_bar_image));
		assertFalse(screen.stopShown());
		assertTrue(screen.rows().isEmpty());
	}
}
