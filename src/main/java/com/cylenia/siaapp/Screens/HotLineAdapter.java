/*
 * Binds each server row, a map of strings, to a list item that shows its title. When the row has
 * them, the item also shows a link button that opens the URL and a call button that asks for
 * confirmation before dialling. Item views are inflated once and reused through the ViewHolder
 * stored in their tag, so getView rebinds text, visibility and listeners on every call.
 */
package com.cylenia.siaapp.Screens;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylenia.siaapp.Helpers.AppDialog;
import com.cylenia.siaapp.R;

import java.util.HashMap;
import java.util.List;

public class HotLineAdapter extends ArrayAdapter<HashMap<String, String>> {

	private final LayoutInflater layoutInflater;
	private final int layout;
	private Context context;

	/**
	 * Caches an item's three TextViews so reused views skip findViewById; object holds the row
	 * bound last.
	 */
	public static class ViewHolder {
		public TextView title;
		public TextView view;
		public TextView call;

		public HashMap<String, String> object;
	}

	public HotLineAdapter(final Context context, final int layout, final List<HashMap<String, String>> names) {

		super(context, layout, names);
		layoutInflater = LayoutInflater.from(context);
		this.layout = layout;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = layoutInflater.inflate(layout, null);
			viewHolder = new ViewHolder();
			viewHolder.title = ((TextView) convertView.findViewById(R.id.txt_title));
			viewHolder.view = ((TextView) convertView.findViewById(R.id.txt_view));
			viewHolder.call = ((TextView) convertView.findViewById(R.id.txt_call));
			convertView.setTag(viewHolder);

		} else
			viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.object = getItem(position);
		// A missing title key yields empty text, not "null".
		viewHolder.title.setText(getItem(position).containsKey("title") ? getItem(position).get("title") : "");
		if (getItem(position).containsKey("link")) {
			// Visibility is set in both branches because a reused view may still show the previous
			// row's buttons.
			viewHolder.view.setVisibility(View.VISIBLE);
			viewHolder.view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getItem(position).get("link"))));
				}
			});
		} else {
			viewHolder.view.setVisibility(View.GONE);
		}
		if (getItem(position).containsKey("phone")) {
			viewHolder.call.setVisibility(View.VISIBLE);
			viewHolder.call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog title falls back to empty; only the positive button places the
					// call, with the row's phone value appended to "tel:".
					AppDialog.getInstance().displayAlert(context, getItem(position).containsKey("title") ? getItem(position).get("title") : "", "Proceed Call", AppDialog.ButtonsType.YesNo,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
									case DialogInterface.BUTTON_POSITIVE:

										Intent callIntent = new Intent(Intent.ACTION_CALL);
										callIntent.setData(Uri.parse("tel:" + getItem(position).get("phone")));
										context.startActivity(callIntent);

										break;
									}
								}
							});

				}
			});
		} else {

			viewHolder.call.setVisibility(View.GONE);
		}

		return convertView;
	}
}
