/*
 * List adapter that shows each Contact as a row with its name and number. It uses the view-holder
 * pattern: a recycled row keeps its TextView lookups in its tag, so findViewById runs only when a
 * row is first inflated.
 */
package com.cylenia.siaapp.Screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylenia.siaapp.Android.Database.Contact;
import com.cylenia.siaapp.R;

import java.util.List;

public class ContactAdapter extends ArrayAdapter<Contact> {

	private final LayoutInflater layoutInflater;
	private final int layout;

	public static class ViewHolder {
		public TextView name;
		public TextView number;
	}

	public ContactAdapter(final Context context, final int layout, final List<Contact> contacts) {
		super(context, layout, contacts);
		layoutInflater = LayoutInflater.from(context);
		this.layout = layout;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			// Inflating with a null parent means the row's root layout parameters from the layout
			// file are not applied.
			convertView = layoutInflater.inflate(layout, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.txt_contact_name);
			viewHolder.number = (TextView) convertView.findViewById(R.id.txt_contact_number);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.name.setText(getItem(position).getName());
		viewHolder.number.setText(getItem(position).getContactNumber());

		return convertView;
	}
}
