package com.teltelio.sat.samiptv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.teltelio.sat.samiptv.R;
import com.teltelio.sat.samiptv.app.AppController;
import com.teltelio.sat.samiptv.model.Episode;

import java.util.List;

/**
 * A season's episodes: a row per episode with its number, title and image.
 */
public class CustomEpisodeAdapter extends BaseAdapter {

    private final Activity activity;
    private final List<Episode> episodes;
    private final ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public CustomEpisodeAdapter(Activity activity, List<Episode> episodes) {
        this.activity = activity;
        this.episodes = episodes;
    }

    @Override
    public int getCount() {
        return episodes.size();
    }

    @Override
    public Object getItem(int position) {
        return episodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.episode_row, parent, false);
        }
        Episode episode = episodes.get(position);
        ((TextView) convertView.findViewById(R.id.episode_number)).setText(String.valueOf(episode.getNumber()));
        ((TextView) convertView.findViewById(R.id.episode_title)).setText(episode.getTitle());
        ((NetworkImageView) convertView.findViewById(R.id.episode_image)).setImageUrl(episode.getImage(), imageLoader);
        return convertView;
    }
}
