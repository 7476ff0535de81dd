/*
 * Binds a list of items to rows of a supplied layout, showing each item's title, time and
 * formatted date. It cuts the time and date out of one timestamp string split at "T". All three
 * texts turn red when the item's flag is "true". Each recycled row gets every text and colour set
 * again, so nothing shows through from the item it held before.
 */
package com.cylenia.siaapp.Screens;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cylenia.siaapp.Android.Database.Timy;
import com.cylenia.siaapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class LatestNewsAdapter extends ArrayAdapter<Timy> {

	/**
	 * Holds the row's views in the row's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	public static class ViewHolder {
        public Timy object;
        public TextView title;
        public TextView date;
        public TextView time;
      
    }

    private final LayoutInflater layoutInflater;
    private final int layout;
    private Context context;

    public LatestNewsAdapter(final Context context, final int layout, final List<Timy> names) {
        super(context, layout, names);
        layoutInflater = LayoutInflater.from(context);
        this.layout = layout;
        this.context = context;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        final ViewHolder viewHolder;

        // A null convertView means no row can be reused, so a new one is inflated and its views
        // are looked up once.
        if (convertView == null) {
            view = layoutInflater.inflate(layout, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.txt_timy_text);
            viewHolder.date = (TextView) view.findViewById(R.id.txt_timy_day);
            viewHolder.time = (TextView) view.findViewById(R.id.txt_timy_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.object = getItem(position);

        // Example: "2015-03-04T09:30:00" gives time "09:30" and date "2015-03-04", which shows as
        // "04 Mar 2015" in an English locale.
        String time = getItem(position).getDatedate();
        if (time != null){
        	// the five characters after the "T" separator (HH:mm)
        	time = getItem(position).getDatedate().substring(getItem(position).getDatedate().indexOf("T") + 1,getItem(position).getDatedate().indexOf("T") + 6);
        	
        }else{
        	time = "";
        }
        viewHolder.time.setText(time);
        
        String date = getItem(position).getDatedate();
        
        if (date != null){
        	
        	// the part before the "T" separator (yyyy-MM-dd)
        	date = getItem(position).getDatedate().substring(0, getItem(position).getDatedate().indexOf("T"));
            
        }else{
        	// An empty date makes sdf.parse throw ParseException, so the catch below handles a
        	// missing timestamp.
        	date = "";
        }
        
      
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The month name from "MMM" follows the device's default locale.
        SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
        
        try {
			viewHolder.date.setText(sdf2.format(sdf.parse(date)));
			
		} catch (ParseException e) {
			// no date: a recycled row shows none, not its former item's
			viewHolder.date.setText("");
			e.printStackTrace();
		}
        
        
        String title = "";
        if(getItem(position).getTitle() != null){
        	title = getItem(position).getTitle();
        	
        }
      
	
        // Only the exact string "true" turns the row red; null, "True" or any other value gives
        // black.
        boolean is_red = false;
        if(getItem(position).getIs_red() != null){
        	if (getItem(position).getIs_red().equals("true")){
        		is_red = true;
        	}else{
        		is_red = false;
        	}
        	
        }
        
        if(is_red)
        {
        	viewHolder.title.setTextColor(Color.parseColor("#ff0000"));
        	viewHolder.time.setTextColor(Color.parseColor("#ff0000"));
        	viewHolder.date.setTextColor(Color.parseColor("#ff0000"));
        }
        else
        {
        	// Black is set again explicitly because a recycled row may still be red from its
        	// previous item.
        	viewHolder.title.setTextColor(Color.parseColor("#000000"));
        	viewHolder.time.setTextColor(Color.parseColor("#000000"));
        	viewHolder.date.setTextColor(Color.parseColor("#000000"));
        }
        
        viewHolder.title.setText(title);
        
        return view;
    }
}
