package com.wellavel.aitsinfmobilea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.AnimalRegistry;

@RunWith(RobolectricTestRunner.class)
public class AnimalLookupTest {
	/**
	 * Builds the screen for the code, waits until both spinners are hidden, and only then reads
	 * the results text.
	 */
	private static String lookUp(String code) {
		return new Screen(code).waitForAnswers().text(R.id.textViewResults);
	}

	@Test
	public void sameAnimalFoundFromEachFormOfItsCode() {
		for (String code : new String[] {"(240)112000012345678", "112000012345678", "12345678"}) {
			String text = lookUp(code);
			assertTrue(code + ": " + text, text.startsWith("Найдено: 1\n=====")
					&& text.contains("Номер КРС:  BY000012345678\n") && text.contains("Кличка: Зорька\n")
					&& text.contains("Дата убоя: -\n") && text.contains("События:\n")
					&& text.contains("\n12.03.2020    РОЖДЕНИЕ\nМасса, кг:  38\nПримечание:  - \n")
					&& text.contains("\n20.03.2020    ЧИПИРОВАНИЕ\n"));
			assertFalse("the date parameter is in the header line", text.contains("дата:"));
		}
	}

	@Test
	public void unknownNumberShowsNoneFound() {
		assertEquals("Найдено: 0\n\n---------------------------------\nСобытия:\n", lookUp("BY000000000001"));
	}

	@Test
	public void registryDownShowsAccessError() throws Exception {
		Screen.startRegistries();
		AnimalRegistry.stop();
		try {
			String text = lookUp("12345678");
			assertTrue(text, text.startsWith("Внимание! Ошибка доступа к Web-сервису."));
		} finally {
			AnimalRegistry.start();
		}
	}
}
