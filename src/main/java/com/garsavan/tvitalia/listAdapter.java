package com.garsavan.tvitalia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.IDN;
import java.net.URL;

/**
 * Rows of the channel list: the channel's logo and name, and its index in itemPosition, which
 * menu's tap handler reads back. Logos are read as chRussia.images() describes them.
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

        ImageView logo = row.findViewById(R.id.itemImage);
        String image = images[position];
        // The tag tells a logo that arrives late whether its row still shows the same channel.
        logo.setTag(image);
        logo.setImageDrawable(null);
        if (image.startsWith("data:")) {
            try {
                byte[] bytes = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) logo.setImageBitmap(bitmap);
            } catch (IllegalArgumentException e) {
                // Base64 that is cut short, as chRussia's one data: entry is, leaves no logo.
            }
        } else if (!image.isEmpty()) {
            new LoadLogo(logo, image).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return row;
    }

    /**
     * Fetches an http(s) logo off the UI thread. The host goes out in its ASCII (IDN) form, and
     * the path and query exactly as written, since many are already percent-encoded.
     */
    static class LoadLogo extends AsyncTask<Void, Void, Bitmap> {
        private ImageView logo;
        private String address;

        LoadLogo(ImageView iv, String adr) {
            logo = iv;
            address = adr;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            try {
                URL url = new URL(address);
                URL ascii = new URL(url.getProtocol(), IDN.toASCII(url.getHost()), url.getPort(), url.getFile());
                try (InputStream in = ascii.openStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (IOException | IllegalArgumentException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null && address.equals(logo.getTag()))
                logo.setImageBitmap(bitmap);
        }
    }
}
