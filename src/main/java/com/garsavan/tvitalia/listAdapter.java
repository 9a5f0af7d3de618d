package com.garsavan.tvitalia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Rows of the channel list: the channel's name, and its index in itemPosition, which menu's tap
 * handler reads back.
 */
public class listAdapter extends BaseAdapter {
    private Context context;
    private String[] names, images;

    listAdapter(Context ctx, String[] nam, String[] ur, String[] img) {
        context = ctx;
        names = nam;
        images = img;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null)
            row = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        ((TextView) row.findViewById(R.id.itemName)).setText(names[position]);
        ((TextView) row.findViewById(R.id.itemPosition)).setText(String.valueOf(position));
        return row;
    }
}
