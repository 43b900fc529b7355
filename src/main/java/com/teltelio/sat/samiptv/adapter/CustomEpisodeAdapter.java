/*
 * Fills episode_row views for a list of Episode items and reuses a recycled row when the list view
 * offers one; the list, the activity and the image loader come from ItemsAdapter.
 */
package com.teltelio.sat.samiptv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teltelio.sat.samiptv.R;
import com.teltelio.sat.samiptv.model.Episode;

import java.util.List;

/**
 * A season's episodes: a row per episode with its number, title and image.
 */
public class CustomEpisodeAdapter extends ItemsAdapter<Episode> {

    public CustomEpisodeAdapter(Activity activity, List<Episode> episodes) {
        super(activity, episodes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.episode_row, parent, false);
        }
        // Every field is set on every call, because a reused row still shows the previous episode.
        // The number goes through String.valueOf because setText with an int would look up a
        // string resource.
        Episode episode = items.get(position);
        ((TextView) convertView.findViewById(R.id.episode_number)).setText(String.valueOf(episode.getNumber()));
        ((TextView) convertView.findViewById(R.id.episode_title)).setText(episode.getTitle());
        ((NetworkImageView) convertView.findViewById(R.id.episode_image)).setImageUrl(episode.getImage(), imageLoader);
        return convertView;
    }
}
