package com.wellavel.aitsinfmobilea;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The app's start: shows NewResultsFragment for the code in the Intent extra "gtin", with a stop
 * item in the action bar while the fragment's queries run.
 */
public class NewResultsActivity extends FragmentActivity {
	private static final String FRAGMENT_TAG = "results";
	
	/**
	 * Read only in onCreateOptionsMenu, so a change shows once invalidateOptionsMenu makes the
	 * menu again.
	 */
	private boolean isStopVisible_;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A re-created activity gets its fragment back from the fragment manager.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content,
							NewResultsFragment.newInstance(getIntent().getStringExtra("gtin")),
							FRAGMENT_TAG)
					.commit();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// The menu's only item, so Screen reads it as item 0.
		MenuItem stopItem = menu.add(R.string.label_stop);
		stopItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		stopItem.setVisible(isStopVisible_);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item is taken as stop; with no fragment there is nothing to stop.
		NewResultsFragment fragment =
				(NewResultsFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
		if (fragment != null) {
			fragment.stopBeptQuery();
			fragment.setCancelledStatus();
		}
		return true;
	}
	
	public void showStopButton() {
		isStopVisible_ = true;
		invalidateOptionsMenu();
	}
	
	public void hideStopButton() {
		isStopVisible_ = false;
		invalidateOptionsMenu();
	}
}
