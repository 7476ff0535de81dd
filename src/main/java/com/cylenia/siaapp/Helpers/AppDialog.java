/*
 * Shared holder for the one dialog the app shows at a time: progress spinner, yes/no alert, item
 * list or date picker. Every display method first calls dismiss, so opening a new dialog closes
 * whatever the singleton was still holding. Callers get a single instance through getInstance and
 * close the current dialog with dismiss.
 */
package com.cylenia.siaapp.Helpers;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AppDialog {

	public enum ButtonsType {
		YesNo
	}

	public enum Cancelable {
		BACK_ONLY
	}

	private static AppDialog instance;
	/**
	 * The dialog currently on screen; it is null after dismiss.
	 */
	private Dialog dialog;

	public static AppDialog getInstance() {
		if (instance == null) {
			instance = new AppDialog();
		}
		return instance;
	}

	public void displayProgress(Context context, String title, String message) {
		// A null context makes this a no-op, and any dialog already open stays open.
		if (context == null)
			return;
		dismiss();
		dialog = ProgressDialog.show(context, title, message);
	}

	public void dismiss() {
		// Exceptions from dismissing, for example when the window has already gone, are swallowed;
		// the reference is cleared either way so the next display starts fresh.
		try {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		} catch (Exception e) {
		}
		dialog = null;
	}

	public void displayAlert(Context context, String title, String message, ButtonsType buttonsType,
			DialogInterface.OnClickListener listener) {
		dismiss();
		// Both buttons share one listener, which tells them apart through its which argument
		// (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("Yes", listener).setNegativeButton("No", listener).show();
	}

	public void displayList(Context context, String title, ArrayList<String> items, Cancelable cancelable,
			DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		dismiss();
		dialog = new AlertDialog.Builder(context).setTitle(title)
				.setItems(items.toArray(new String[items.size()]), listener).setOnCancelListener(cancelListener)
				.create();
		// Taps outside the list do not close it; back still cancels it and then fires
		// cancelListener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void displayDatePicker(Context context, int year, int month, int day, long minDate,
			boolean maxDateToday, boolean minDateToday, DatePickerDialog.OnDateSetListener listener) {
		dismiss();
		DatePickerDialog picker = new DatePickerDialog(context, listener, year, month, day);
		// Caps selection at the current moment, so future days cannot be picked.
		if (maxDateToday)
			picker.getDatePicker().setMaxDate(System.currentTimeMillis());
		// minDateToday takes precedence over minDate, and minDate 0 means no lower limit.
		if (minDateToday) {
			// from the start of today: the picker holds its day at midnight
			Calendar today = Calendar.getInstance();
			picker.getDatePicker().setMinDate(new GregorianCalendar(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
					today.get(Calendar.DAY_OF_MONTH)).getTimeInMillis());
		} else if (minDate != 0)
			picker.getDatePicker().setMinDate(minDate);
		dialog = picker;
		picker.show();
	}
}
