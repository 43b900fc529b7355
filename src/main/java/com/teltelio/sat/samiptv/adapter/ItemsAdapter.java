package com.teltelio.sat.samiptv.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.teltelio.sat.samiptv.app.AppController;

import java.util.List;

/**
 * What the list and grid adapters share: the activity, the list they show and the image loader.
 */
abstract class ItemsAdapter<T> extends BaseAdapter {

    final Activity activity;
    final List<T> items;
    final ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    ItemsAdapter(Activity activity, List<T> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
