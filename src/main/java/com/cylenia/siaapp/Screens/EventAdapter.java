/*
 * List adapter that shows each events row with its title, start and end, formatted as "dd MMM yyyy
 * HH:mm". That is the same pattern ContactEventsActivity uses when creating events. Rows are
 * recycled through the view-holder pattern, which stores the three TextViews in the view's tag.
 */
package com.cylenia.siaapp.Screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylenia.siaapp.Android.Database.events;
import com.cylenia.siaapp.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class EventAdapter extends ArrayAdapter<events> {

	private final LayoutInflater layoutInflater;
	private final int layout;
	/**
	 * Formats in the device's default locale and time zone, so month names and clock times follow
	 * the device settings.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy HH:mm");

	public static class ViewHolder {
		public TextView title;
		public TextView start;
		public TextView end;
	}

	public EventAdapter(final Context context, final int layout, final List<events> events) {
		super(context, layout, events);
		layoutInflater = LayoutInflater.from(context);
		this.layout = layout;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = layoutInflater.inflate(layout, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.txt_event_title);
			viewHolder.start = (TextView) convertView.findViewById(R.id.txt_event_start);
			viewHolder.end = (TextView) convertView.findViewById(R.id.txt_event_end);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.title.setText(getItem(position).getTitle());
		viewHolder.start.setText(format.format(getItem(position).getDate_start()));
		viewHolder.end.setText(format.format(getItem(position).getEnd_date()));

		return convertView;
	}
}
