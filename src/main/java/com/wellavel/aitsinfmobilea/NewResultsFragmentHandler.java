/*
 * Passes query results to NewResultsFragment on the thread that built the handler, choosing the
 * fragment method by the message's what id. Each call is made only while the fragment is added and
 * not detached, because those methods use getString and getActivity. Message ids it does not list
 * are ignored.
 */
package com.wellavel.aitsinfmobilea;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.wellavel.aitsinfmobilea.webservices.Tradeitem;

public final class NewResultsFragmentHandler extends Handler {
	/**
	 * Keeps a strong reference to its fragment for the handler's whole lifetime.
	 */
	private final NewResultsFragment fragment;
	
	NewResultsFragmentHandler(NewResultsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.setErrorStatus:
			// A result that arrives after the fragment has left its activity is dropped rather
			// than applied.
			if (!fragment.isDetached() && fragment.isAdded()) {
				fragment.setErrorStatus();
			}
			break;
		
		case R.id.setGtinNotFoundStatus:
			if (!fragment.isDetached() && fragment.isAdded()) {
				// obj must hold the type each case casts to, here a String holding the code that
				// was not found.
				fragment.setGtinNotFoundStatus((String)message.obj);
			}
			break;
		case R.id.setFullTradeitem:
			if (!fragment.isDetached() && fragment.isAdded()) {
				fragment.setFullTradeitem((Tradeitem)message.obj);
			}
			break;
		case R.id.setParticalTradeitem:
			if (!fragment.isDetached() && fragment.isAdded()) {
				fragment.setParticalTradeitem((Tradeitem)message.obj);
			}
			break;
		case R.id.setPicture:
			if (!fragment.isDetached() && fragment.isAdded()) {
				fragment.setPicture((Bitmap)message.obj);
			}
			break;
		case R.id.setNullPicture:
			if (!fragment.isDetached() && fragment.isAdded()) {
				fragment.setNullPicture();
			}
			break;
		
		case R.id.setSingleAnimal:
			if (!fragment.isDetached() && fragment.isAdded()) {
				fragment.setAnimalResult((String)message.obj);
			}
			break;
		}		
	}

}
