package com.wellavel.aitsinfmobilea;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubs.AnimalRegistry;
import stubs.ProductRegistry;

/** NewResultsActivity started under Robolectric with a code, read as a person sees it. */
class Screen {
	final NewResultsActivity activity;
	final View root;

	Screen(String code) {
		startRegistries();
		activity = Robolectric.buildActivity(NewResultsActivity.class,
				new Intent(Intent.ACTION_MAIN).putExtra("gtin", code)).setup().get();
		// Every view lookup goes through the fragment found by the tag NewResultsActivity uses.
		root = activity.getSupportFragmentManager().findFragmentByTag("results").getView();
	}

	View view(int id) {
		return root.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	boolean shown(int id) {
		return view(id).getVisibility() == View.VISIBLE;
	}

	boolean stopShown() {
		// Idling first lets a pending invalidateOptionsMenu make the menu again before it is read.
		idle();
		Menu menu = shadowOf(activity).getOptionsMenu();
		// A menu not made yet counts as hidden.
		return menu.size() > 0 && menu.getItem(0).isVisible();
	}

	/** The label/value rows, "label: value" each, above the buttons. */
	List<String> rows() {
		ViewGroup results = (ViewGroup) view(R.id.results_layout);
		List<String> rows = new ArrayList<String>();
		// The last child is left out: it is the buttons, not a label/value row.
		for (int i = 0; i < results.getChildCount() - 1; i++) {
			ViewGroup row = (ViewGroup) results.getChildAt(i);
			rows.add(((TextView) row.getChildAt(0)).getText() + ": " + ((TextView) row.getChildAt(1)).getText());
		}
		return rows;
	}

	/** Until both spinners are hidden: the queries have answered, or the deadline passed. */
	Screen waitForAnswers() {
		return waitUntil(() -> !shown(R.id.progress_bar_data) && !shown(R.id.progress_bar_image));
	}

	Screen waitUntil(BooleanSupplier done) {
		// After 30 seconds it returns anyway, and the caller's assertions then fail.
		long deadline = System.currentTimeMillis() + 30000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			idle();
			try {
				// The queries run on other threads; the pause gives them time between idles.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag; sleep then throws at once each time, and the loop
				// polls until done or the deadline.
				Thread.currentThread().interrupt();
			}
		}
		// A last idle delivers whatever was posted during the final check.
		idle();
		return this;
	}

	private static boolean registriesStarted;

	/** Once, before any app class reads its registry's address; tests may stop them later. */
	static void startRegistries() {
		// Later calls do nothing, so a registry that a test stopped stays stopped.
		if (registriesStarted) {
			return;
		}
		registriesStarted = true;
		try {
			AnimalRegistry.start();
			ProductRegistry.start();
		} catch (Exception e) {
			throw new IllegalStateException("registry stand-ins did not start", e);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
