/*
 * Shows a short Toast whose view is a padded TextView with white text on a red background.
 */
package com.cylenia.siaapp.Helpers;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class Baguette {

	public enum BackgroundColor {
		RED
	}

	public static void showText(Context context, String text, BackgroundColor backgroundColor) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setPadding(24, 16, 24, 16);
		view.setBackgroundColor(Color.RED);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
}
