package com.telnerix.android.engine.notifications;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.ggnes.supermario2.R;

/**
 * 
 * Shows the details of a credits purchase that are passed to this activity in the data of its Intent.
 *
 */
public class ZongNotificationActivity extends Activity {

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nesview);
		TextView text = findViewById(R.id.notification);

		// Find the values from the intent data of the form:
		// .../<refId>?creditsAmount=<creditsPurchased>&price=<price>&confirmationId=<confirmationId>
		
		try {
			Intent intent = getIntent();
			Uri uri = intent.getData();
			// With no path segment, get(0) throws, and the empty catch below leaves the text
			// unchanged; the same happens when the Intent has no data URI.
			String refId = uri.getPathSegments().get(0);
			// A missing query parameter yields null, which the message shows as the word "null".
			String credits = uri.getQueryParameter("creditsAmount");
			String price = uri.getQueryParameter("price");
			String confirmationId = uri.getQueryParameter("confirmationId");

			// The following just displays the parsed information as text.
			text.setText("You have received " + credits + " credits for the " + refId +
					" game for a total price of $" + price +
					". Your confirmation id is " + confirmationId);
		} catch (Exception e) {
		}
	}

}
