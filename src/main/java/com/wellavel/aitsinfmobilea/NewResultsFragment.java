/*
 * Shows the lookup result for one scanned code: it starts network queries, then fills the screen
 * as their results arrive. doRequest sends a 13-digit code to a data query and a picture query,
 * and any other code to a single query. Each query reports back through NewResultsFragmentHandler,
 * which calls the public set* methods. The two "ended" flags hide the host activity's stop button
 * only once both the data side and the picture side have finished. Result rows are tracked in
 * resultElements so they can be cleared, and the extra rows can be toggled on and off.
 */
package com.wellavel.aitsinfmobilea;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellavel.aitsinfmobilea.imageactivity.ImageActivity;
import com.wellavel.aitsinfmobilea.webservices.AitsDataQuery;
import com.wellavel.aitsinfmobilea.webservices.BeptDataQuery;
import com.wellavel.aitsinfmobilea.webservices.BeptImageQuery;
import com.wellavel.aitsinfmobilea.webservices.Tradeitem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class NewResultsFragment extends Fragment {
	private static final String TAG = NewResultsFragment.class.getSimpleName();
	// The picture address's suffixes, tried in this order.
	private static final String[] IMAGES_SUFFIXES = {"1", "2", "3"};
	
	/**
	 * True while the extra trade item fields are shown; showFullTradeitem and hideFullTradeitem
	 * flip it, and clearResults resets it.
	 */
	private boolean isFullShowMode_;
	/**
	 * Holds the item being shown, or null when none is; switchExtraFieldsVisibility does nothing
	 * while this is null.
	 */
	private Tradeitem currentTradeitem_;
	/**
	 * Tracks only the rows this fragment added, so clearResults and removeLastResultItem leave the
	 * layout's other children in place.
	 */
	private List<ResultElement> resultElements = new ArrayList<ResultElement>();
	
	private LinearLayout resultsLayout;
	private LinearLayout buttonsResultLayout;
	private ImageView image_;
	private TextView titleTextView_;
	private TextView textViewResults_;
	/**
	 * The three query fields are kept so that stopBeptQuery can stop whichever ones doRequest
	 * started.
	 */
	private BeptDataQuery query_;
	private AitsDataQuery queryAits_;
	private BeptImageQuery queryImage_;
	private ProgressBarsHelper barsHelper;
	private String gtin_;
	private String colorRGBString;
	private NewResultsFragmentHandler handler;

	/**
	 * Set once the data query has reported; the stop button is hidden only when this and
	 * isImageQueryEnded are both true.
	 */
	private boolean isDataQueryEnded;

	private boolean isImageQueryEnded;
	
	public static NewResultsFragment newInstance(String gtin) {
		NewResultsFragment f = new NewResultsFragment();
		Bundle args = new Bundle();
		args.putString("gtin", gtin);
		f.setArguments(args);
		return f;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the code is null, and doRequest then fails at its matches call, so
        // create the fragment through newInstance.
        gtin_ = getArguments() != null ? getArguments().getString("gtin") : null;
        // The text colour is converted once into a six-digit hex string for the HTML title
        // templates.
        colorRGBString = colorToRGBString(getResources().getColor(R.color.result_text));
        // The handler is built on the thread running onCreate, so its messages are handled on that
        // thread's looper.
        handler = new NewResultsFragmentHandler(this);
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.results_fragment, container, false);

		titleTextView_ = (TextView)v.findViewById(R.id.title_results);
		textViewResults_ = (TextView)v.findViewById(R.id.textViewResults);
		image_ = (ImageView)v.findViewById(R.id.pic);
		
		barsHelper = new ProgressBarsHelper(
				(ProgressBar) v.findViewById(R.id.progress_bar_data),
				(ProgressBar) v.findViewById(R.id.progress_bar_image));
		
		resultsLayout = (LinearLayout) v.findViewById(R.id.results_layout);
		buttonsResultLayout = (LinearLayout) v.findViewById(R.id.buttons_results_layout);
		
		image_.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tryShowImageView();
			}
		});
		
		Button showAllBtn = (Button)v.findViewById(R.id.showAllBtn);
		showAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchExtraFieldsVisibility((Button)v);
			}
		});
		
		Button sendEmailBtn = (Button)v.findViewById(R.id.sendEmailBtn);		
		sendEmailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendEmail();
			}
		});
		
		// A new request starts each time the view is created, after all view fields it touches
		// have been set.
		doRequest(gtin_);
		return v;
	}
	
	/**
	 * ean13 must not be null. Example: "4810000000000" has 13 digits, so it starts a data query
	 * and a picture query, while "AB123" starts only the single Aits query.
	 */
	private void doRequest(String ean13) {
		clearResults();
		setWorkingStatus(ean13);
		showStopMenuButton();
		// The previous picture is dropped, so a tap cannot open a stale image before the new one
		// arrives.
		BitmapsKeeper.getInstance().setBitmap(null);
		if (ean13.matches("\\d{13}")) {
			query_ = new BeptDataQuery(ean13, handler);
			query_.startDataRequest();
			queryImage_ = new BeptImageQuery(IMAGES_SUFFIXES, ean13, handler);
			queryImage_.startDataRequest();
		} else {
			queryAits_ = new AitsDataQuery(ean13, handler);
			queryAits_.startDataRequest();
		}
	}
	
	private void showStopMenuButton() {
		// Both flags are reset before the queries start, so only the callbacks of the new request
		// can hide the button again.
		isDataQueryEnded = false;
		isImageQueryEnded = false;
		NewResultsActivity activity = (NewResultsActivity) getActivity();
		if (activity != null) {
			activity.showStopButton();
		}
	}
	
	private void setDataQueryEndedStatus() {
		isDataQueryEnded = true;
		if (isImageQueryEnded) {
			NewResultsActivity activity = (NewResultsActivity) getActivity();
			if (activity != null) {
				activity.hideStopButton();				
			}
		}
	}
	
	private void setImageQueryEndedStatus() {
		isImageQueryEnded = true;
		if (isDataQueryEnded) {
			NewResultsActivity activity = (NewResultsActivity)getActivity();
			if (activity != null) {
				activity.hideStopButton();				
			}
		}
	}
	
	private void tryShowImageView() {
		// The image opens only after setPicture has stored a bitmap; after setNullPicture the
		// holder stays null, so a tap does nothing.
		if (BitmapsKeeper.getInstance().getBitmap() != null) {
			final Intent i = new Intent(getActivity(), ImageActivity.class);
	        i.putExtra("img", 0);
	        getActivity().startActivity(i);				
		}
	}
	
	private void switchExtraFieldsVisibility(Button switchBtn) {
		// No item exists after a not-found result, an error, or the animal path, so the button
		// then has no effect.
		if (currentTradeitem_ != null) {
			if (isFullShowMode_) {
				switchBtn.setText("\u0420\u045f\u0420\u0455\u0420\u0454\u0420\u00b0\u0420\u00b7\u0420\u00b0\u0421\u201a\u0421\u040a \u0420\u0491\u0420\u0455\u0420\u0457. \u0420\u0457\u0420\u0455\u0420\u00bb\u0421\u040f");
				hideFullTradeitem();
			}
			else {
				switchBtn.setText("\u0420\u040e\u0420\u0454\u0421\u0402\u0421\u2039\u0421\u201a\u0421\u040a \u0420\u0491\u0420\u0455\u0420\u0457. \u0420\u0457\u0420\u0455\u0420\u00bb\u0421\u040f");
				showFullTradeitem();
			}
		}
	}
	
	private void sendEmail() {
		try {
			final Uri uri = Uri.parse(getUriEmailIntent(gtin_));
			final Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
			sendIntent.setData(uri);
			startActivity(Intent.createChooser(sendIntent, "Send email"));
		} catch (UnsupportedEncodingException e) {
			Log.w(TAG, "sending email error", e);
		}
	}
	
	private void clearResults() {
		// The title is cleared and all tracked rows removed, so a new request starts from an empty
		// screen.
		String titleMsgHtml = "";
		titleTextView_.setText(Html.fromHtml(titleMsgHtml));
		for (ResultElement element : resultElements) {
			resultsLayout.removeView(element);
		}
		resultElements.clear();
		isFullShowMode_ = false;
		currentTradeitem_ = null;
		buttonsResultLayout.setVisibility(View.GONE);
		image_.setImageBitmap(null);
	}
	
	private void addResultItem(int labelId, String value) {
		// A null or empty value adds no row, so the number of rows depends on which fields the
		// item fills.
		if (!(value == null || "".equals(value))) {
			ResultElement resElement = ResultElement.create(getActivity());
			resElement.setLabelAndValue(getString(labelId), value);
			// Each row goes just before the layout's last child, so that child stays at the
			// bottom.
			resultsLayout.addView(resElement, resultsLayout.getChildCount()-1);
			resultElements.add(resElement);				
		}
	}
	
	private void removeLastResultItem(String value) {
		if (!(value == null || "".equals(value))) {
			ResultElement re = resultElements.get(resultElements.size()-1);
			resultElements.remove(re);
			resultsLayout.removeView(re);
		}
	}
	
	private void applyAnimalItem(String animalInfo) {
		buttonsResultLayout.setVisibility(View.VISIBLE);
		addResultItem(R.string.label_fname, animalInfo);
	}
	
	private void applyTradeItem(Tradeitem tradeitem) {
		currentTradeitem_ = tradeitem;
		
		buttonsResultLayout.setVisibility(View.VISIBLE);
		addResultItem(R.string.label_fname, tradeitem.getFname());
		addResultItem(R.string.label_brand, tradeitem.getBrand());
		addResultItem(R.string.label_subbrand, tradeitem.getSubbrand());
		addResultItem(R.string.label_variant, tradeitem.getVariant());
		addResultItem(R.string.label_manufacturer, tradeitem.getManufacturer());
		addResultItem(R.string.label_composition, tradeitem.getComposition());
		addResultItem(R.string.label_count, tradeitem.getCount());
		addResultItem(R.string.label_term_of_use, tradeitem.getTerm());
		addResultItem(R.string.label_additional, tradeitem.getAdditional());
		addResultItem(R.string.label_cc, tradeitem.getCc());
		addResultItem(R.string.label_ggr, tradeitem.getGgr());		
	}
	
	private void showFullTradeitem() {
		isFullShowMode_ = true;
		// Each non-empty field adds one row at the end of the list; hideFullTradeitem relies on
		// that count.
		addResultItem(R.string.label_weight_net, currentTradeitem_.getWeightNet());
		addResultItem(R.string.label_weight_brut, currentTradeitem_.getWeightBrut());
		addResultItem(R.string.label_weight_dry, currentTradeitem_.getWeightDry());
		addResultItem(R.string.label_weight_cover, currentTradeitem_.getWeightCover());
		addResultItem(R.string.label_length, currentTradeitem_.getLength());
		addResultItem(R.string.label_width, currentTradeitem_.getWidth());
		addResultItem(R.string.label_height, currentTradeitem_.getHeight());
		addResultItem(R.string.label_diam, currentTradeitem_.getDiam());
		addResultItem(R.string.label_nutritional_value, currentTradeitem_.getNutritionalValue());
		addResultItem(R.string.label_calorific_value, currentTradeitem_.getCalorificValue());
		addResultItem(R.string.label_min_stor_temp, currentTradeitem_.getMinStorageTemp());
		addResultItem(R.string.label_max_stor_temp, currentTradeitem_.getMaxStorageTemp());
		addResultItem(R.string.label_min_hum, currentTradeitem_.getMinHum());
		addResultItem(R.string.label_max_hum, currentTradeitem_.getMaxHum());
		addResultItem(R.string.label_stor_conditions, currentTradeitem_.getStorageConditions());
	}
	
	private void hideFullTradeitem() {
		isFullShowMode_ = false;
		// removeLastResultItem always takes the newest row when the value is non-empty. So these
		// 15 calls remove exactly as many rows as showFullTradeitem added, provided the same item
		// is shown and nothing was added in between. Their order does not matter.
		removeLastResultItem(currentTradeitem_.getWeightNet());
		removeLastResultItem(currentTradeitem_.getWeightBrut());
		removeLastResultItem(currentTradeitem_.getWeightDry());
		removeLastResultItem(currentTradeitem_.getWeightCover());
		removeLastResultItem(currentTradeitem_.getLength());
		removeLastResultItem(currentTradeitem_.getWidth());
		removeLastResultItem(currentTradeitem_.getHeight());
		removeLastResultItem(currentTradeitem_.getDiam());
		removeLastResultItem(currentTradeitem_.getNutritionalValue());
		removeLastResultItem(currentTradeitem_.getCalorificValue());
		removeLastResultItem(currentTradeitem_.getMinStorageTemp());
		removeLastResultItem(currentTradeitem_.getMaxStorageTemp());
		removeLastResultItem(currentTradeitem_.getMinHum());
		removeLastResultItem(currentTradeitem_.getMaxHum());
		removeLastResultItem(currentTradeitem_.getStorageConditions());
	}
	
	public void stopBeptQuery() {
		// Each query is stopped only if doRequest created it; a 13-digit code leaves queryAits_
		// null.
		if (queryAits_ != null) {
			queryAits_.stopDataRequest();			
		}
		if (query_ != null) {
			query_.stopDataRequest();
		}
		if (queryImage_ != null) {
			queryImage_.stopDataRequest();
		}
	}
	
	public void setFullTradeitem(Tradeitem tradeitem) {
		// Only the data bar is hidden here, because the picture query may still be running.
		barsHelper.hideDataBar();	
		setDataQueryEndedStatus();
		
		// The full title also names the provider, while the partial title shows only the code.
		String titleMsgHtml = getString(R.string.status_gtin_info_full,
				colorRGBString, tradeitem.getGtin(), tradeitem.getProvider());
		titleTextView_.setText(Html.fromHtml(titleMsgHtml));
		applyTradeItem(tradeitem);
	}
	
	public void setParticalTradeitem(Tradeitem tradeitem) {
		barsHelper.hideDataBar();
		setDataQueryEndedStatus();
		
		String titleMsgHtml = getString(R.string.status_gtin_info_partical, 
				colorRGBString, tradeitem.getGtin());
		titleTextView_.setText(Html.fromHtml(titleMsgHtml));
		applyTradeItem(tradeitem);
	}
	
	public void setGtinNotFoundStatus(String gtin) {
		barsHelper.hideDataBar();
		setDataQueryEndedStatus();
		
		String titleMsgHtml = getString(R.string.status_gtin_not_found,
				colorRGBString, gtin);
		Log.d(TAG, titleMsgHtml);
		// Scrolling is enabled so that a long not-found message can be scrolled. No row or item is
		// set, so the show-all button stays inert.
		titleTextView_.setMovementMethod(new ScrollingMovementMethod());
        titleTextView_.setText(Html.fromHtml(titleMsgHtml));
	}
	
	public void setAnimalResult(String idNumResult) {
		// The animal path loads no picture, so both bars are hidden and both flags are set, which
		// hides the stop button.
		barsHelper.hideBoth();
		setDataQueryEndedStatus();
		setImageQueryEndedStatus();

		// This title is fixed text rather than a string resource, and the result goes to
		// textViewResults_ as plain text instead of rows.
		String titleTextTemplate = "Результаты поиска в национальной системе идентификации животных Республики Беларусь:";
		titleTextView_.setText(titleTextTemplate);
		textViewResults_.setMovementMethod(new ScrollingMovementMethod());
		textViewResults_.setText(idNumResult);
	}

	public void setErrorStatus() {
		boolean isWiFi = false;
		boolean isConnected = false;
		barsHelper.hideBoth();
		// Only the data flag is set, so the stop button stays until the picture side also ends.
		setDataQueryEndedStatus();

		ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		
		if (activeNetwork != null) {
			isConnected = activeNetwork.isConnectedOrConnecting();
		}
		if (activeNetwork != null) {
			isWiFi = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
		}
		
		// A connected network gives the generic error. Otherwise a Wi-Fi network type gives the
		// no-Wi-Fi message, and no active network at all, or any other type, gives the no-network
		// message.
		final String s = isConnected ? 
				getString(R.string.status_error)
				: (isWiFi ? getString(R.string.status_error_no_wifi) : getString(R.string.status_error_no_network));
		
				titleTextView_.setText(Html.fromHtml(s));		
	}

	public void setWorkingStatus(String gtin) {
		String titleMsgHtml = getString(R.string.status_getting_data, colorRGBString, gtin);
		titleTextView_.setText(Html.fromHtml(titleMsgHtml));		

		barsHelper.showBoth();
	}
	
	public void setCancelledStatus() {
		// Both flags are set, so the stop button is hidden at once even if a query had not
		// reported yet.
		setDataQueryEndedStatus();
		setImageQueryEndedStatus();
		
		barsHelper.hideBoth();
		
		String titleMsgHtml = getString(R.string.status_cancelled);
        titleTextView_.setText(Html.fromHtml(titleMsgHtml));
	}
	
	public ProgressBarsHelper getBarsHelper() {
		return barsHelper;
	}
	
	public void setPicture(Bitmap bitmap)
	{
		setImageQueryEndedStatus();
		
		barsHelper.hideImageBar();
		 
		image_.setImageBitmap(bitmap);
		// The bitmap is stored in the shared holder as well, which tryShowImageView checks before
		// opening the full-size view.
		BitmapsKeeper.getInstance().setBitmap(bitmap);
	}
	
	public void setNullPicture() {
		setImageQueryEndedStatus();
		barsHelper.hideImageBar();
		
		// A cross is shown in place of the picture, and the holder keeps the null set in
		// doRequest.
		image_.setImageResource(R.drawable.cross);
	}
	
	private static String colorToRGBString(int color) {
		long b = Color.blue(color);
		long g = Color.green(color);
		long r = Color.red(color);
		
		
		// Each channel, 0 to 255, is split into its high and low hex digits.
		final byte b1 = (byte) (b / 16);
		final byte b2 = (byte) (b % 16);
		final byte g1 = (byte) (g / 16);
		final byte g2 = (byte) (g % 16);
		final byte r1 = (byte) (r / 16);
		final byte r2 = (byte) (r % 16);
		
		// %h prints Integer.toHexString of the argument's hashCode, and a Byte's hashCode is its
		// value, so each digit 0–15 prints as one lowercase hex digit. Example: red 255, green
		// 128, blue 0 gives 15,15,8,0,0,0, which is "ff8000".
		return String.format("%1$h%2$h%3$h%4$h%5$h%6$h",
				r1, r2, g1, g2, b1, b2);
	}
	
	private static String getUriEmailIntent(String gtin) throws UnsupportedEncodingException {
		final String uriTextTemplate = "mailto:%s?subject=%s&body=%s";
		final String email = "support@mail.example";

		
		final String subjectTemplate = "\u0420\u045b\u0421\u20ac\u0420\u0451\u0420\u00b1\u0420\u0454\u0420\u00b0 \u0420\u0406 \u0420\u0455\u0420\u0457\u0420\u0451\u0421\u0403\u0420\u00b0\u0420\u0405\u0420\u0451\u0420\u0451 \u0421\u201a\u0420\u0455\u0420\u0406\u0420\u00b0\u0421\u0402\u0420\u00b0 \u0421\u0403 GTIN=%s";		
		// Subject and body are URL-encoded so the mailto URI stays valid. URLEncoder turns spaces
		// into "+", which a mailto URI keeps as a plus sign, so they are made "%20".
		final String subject =  URLEncoder.encode(
				String.format(subjectTemplate, gtin), "utf8").replace("+", "%20");
		// The body is encoded the same way as the subject.
		final String body = URLEncoder.encode("\u0420\u2014\u0420\u0491\u0420\u00b5\u0421\u0403\u0421\u040a \u0420\u0458\u0420\u0455\u0420\u00b6\u0420\u0405\u0420\u0455 \u0420\u0457\u0420\u0455\u0420\u0491\u0421\u0402\u0420\u0455\u0420\u00b1\u0420\u0405\u0420\u00b5\u0420\u00b5 \u0420\u0455\u0420\u0457\u0420\u0451\u0421\u0403\u0420\u00b0\u0421\u201a\u0421\u040a \u0420\u0455\u0421\u20ac\u0420\u0451\u0420\u00b1\u0420\u0454\u0421\u0453", "utf8").replace("+", "%20");
		// The encoded subject and body are placed after "?subject=" and "&body=" in the mailto
		// template.
		return String.format(uriTextTemplate, email, subject, body);			
	}
}
