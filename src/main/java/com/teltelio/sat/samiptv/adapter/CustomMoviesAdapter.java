/*
 * Fills grid_item views with a Category's title and image, and offers a title filter. The first
 * use of the filter copies the current list into allItems. Each query is matched against that copy
 * on the filter's worker thread. publishResults then replaces the contents of the shared list on
 * the main thread, so the caller's list and the grid keep showing the same items.
 */
package com.teltelio.sat.samiptv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teltelio.sat.samiptv.R;
import com.teltelio.sat.samiptv.model.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A grid of images with their titles. Its filter keeps the full list aside and narrows the list it
 * was given in place, so the caller's list stays aligned with the grid.
 */
public class CustomMoviesAdapter extends ItemsAdapter<Category> implements Filterable {

    /**
     * Set once, on the first getFilter call; categories added to the list after that are not in
     * it, and the next published result drops them.
     */
    private List<Category> allItems;

    public CustomMoviesAdapter(Activity activity, List<Category> items) {
        super(activity, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.grid_item, parent, false);
        }
        Category item = items.get(position);
        ((TextView) convertView.findViewById(R.id.grid_title)).setText(item.getTitle());
        ((NetworkImageView) convertView.findViewById(R.id.grid_image)).setImageUrl(item.getThumbnailUrl(), imageLoader);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (allItems == null) {
            allItems = new ArrayList<Category>(items);
        }
        final List<Category> all = allItems;
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Matching is case-insensitive and by substring: "new" or "NEW" both keep "News".
                // A null or empty query matches every title, since every string contains "".
                String query = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                List<Category> found = new ArrayList<Category>();
                for (Category item : all) {
                    if (item.getTitle().toLowerCase(Locale.ROOT).contains(query)) {
                        found.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Cleared and refilled rather than replaced, because the caller holds the same
                // list object.
                items.clear();
                items.addAll((List<Category>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
