/*
 * Fills each row of a category list with a checkbox, an icon loaded over the network and a title.
 * Each checkbox mirrors and writes MapGraphActivity.categoryBoxes at its row's position, then
 * calls MapGraphActivity.refreshCategories. Rows are reused through a ViewHolder kept in the
 * view's tag.
 */
package com.cylenia.siaapp.Screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.cylenia.siaapp.Android.Database.Category;
import com.cylenia.siaapp.Helpers.AppController;
import com.cylenia.siaapp.R;

import java.util.List;

public class CategoriesAdapter extends ArrayAdapter<Category> {

    private final LayoutInflater layoutInflater;
    private final int layout;
    /**
     * Each row's icon URL is this prefix followed by the category's icons value.
     */
    private static final String path = "http://media.example/upload/";
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private Context context;

    public CategoriesAdapter(Context context, int resource, List<Category> objects) {
        super(context, resource, objects);
        this.layoutInflater = LayoutInflater.from(context);
        this.layout = resource;
        this.context = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflation and view lookups happen only for new rows. Recycled rows reuse the holder from
        // their tag.
        if(convertView == null)
        {
            convertView = layoutInflater.inflate(layout, null);
            holder = new ViewHolder();

            holder.ckbx_category = (CheckBox) convertView.findViewById(R.id.ckbx_category);
            holder.iv_category = (NetworkImageView) convertView.findViewById(R.id.iv_category);
            holder.txt_category = (TextView) convertView.findViewById(R.id.txt_category);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        try  {

            // a recycled row still holds the listener of its former position
            holder.ckbx_category.setOnCheckedChangeListener(null);
            // categoryBoxes needs an entry for every position. Otherwise this throws, and the
            // empty catch leaves the row with its old contents.
            holder.ckbx_category.setChecked(MapGraphActivity.categoryBoxes[position]);
            holder.ckbx_category.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The final position captured here makes the listener write the slot of the
                    // row it was bound for.
                    MapGraphActivity.categoryBoxes[position] = isChecked;
                    MapGraphActivity.refreshCategories(context);
                }
            });
            // NetworkImageView loads the image through the shared image loader.
            holder.iv_category.setImageUrl(path + getItem(position).getIcons(), imageLoader);
            holder.txt_category.setText(getItem(position).getTitle());


        } catch (Exception e){}


        return convertView;
    }

    //To optimize code.  Storing references to  UI elements
    public static class ViewHolder {
        public CheckBox ckbx_category;
        public NetworkImageView iv_category;
        public TextView txt_category;
    }
}
