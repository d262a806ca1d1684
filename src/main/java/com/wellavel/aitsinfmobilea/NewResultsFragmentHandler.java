package com.wellavel.aitsinfmobilea;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.wellavel.aitsinfmobilea.webservices.Tradeitem;

/**
 * Sends query results to the fragment on the thread that owns this handler. Message ids are
 * resource ids, and message.obj must match the type each case casts it to.
 */
public final class NewResultsFragmentHandler extends Handler {
	private final NewResultsFragment activity;
	
	NewResultsFragmentHandler(NewResultsFragment activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.setErrorStatus:
			// A result that arrives after the fragment has left its activity is dropped, because
			// the setters touch views and resources.
			if (!activity.isDetached() && activity.isAdded()) {
				activity.setErrorStatus();
			}
			break;
		
		case R.id.setGtinNotFoundStatus:
			if (!activity.isDetached() && activity.isAdded()) {
				activity.setGtinNotFoundStatus((String)message.obj);
			}
			break;
		case R.id.setFullTradeitem:
			if (!activity.isDetached() && activity.isAdded()) {
				activity.setFullTradeitem((Tradeitem)message.obj);
			}
			break;
		case R.id.setParticalTradeitem:
			if (!activity.isDetached() && activity.isAdded()) {
				activity.setParticalTradeitem((Tradeitem)message.obj);
			}
			break;
		case R.id.setPicture:
			if (!activity.isDetached() && activity.isAdded()) {
				activity.setPicture((Bitmap)message.obj);
			}
			break;
		case R.id.setNullPicture:
			if (!activity.isDetached() && activity.isAdded()) {
				activity.setNullPicture();
			}
			break;
		
		case R.id.setSingleAnimal:
			if (!activity.isDetached() && activity.isAdded()) {
				activity.setAnimalResult((String)message.obj);
			}
			break;
		}		
	}

}
