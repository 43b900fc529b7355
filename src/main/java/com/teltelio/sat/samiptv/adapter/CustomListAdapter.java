/*
 * Fills list_row views for the player's channel list and highlights the row whose Channel is
 * marked selected. The adapter only reads that flag; it never sets it.
 */
package com.teltelio.sat.samiptv.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.teltelio.sat.samiptv.R;
import com.teltelio.sat.samiptv.model.Channel;

import java.util.List;

/**
 * The live player's channel list: a row per channel with its number, name and image; the selected
 * one is marked.
 */
public class CustomListAdapter extends ItemsAdapter<Channel> {

    public CustomListAdapter(Activity activity, List<Channel> channels) {
        super(activity, channels);
    }

    /**
     * True when position + dir is inside the list.
     */
    public boolean tryMoveSelection(int position, int dir) {
        // Only checks the bounds and changes nothing: for a list of 3, position 2 with dir 1 gives
        // 3 and returns false, and position 0 with dir -1 gives -1 and returns false.
        int next = position + dir;
        return next >= 0 && next < items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.list_row, parent, false);
        }
        Channel channel = items.get(position);
        ((TextView) convertView.findViewById(R.id.row_number)).setText(String.valueOf(channel.getChNumber()));
        ((TextView) convertView.findViewById(R.id.row_title)).setText(channel.getTitle());
        ((NetworkImageView) convertView.findViewById(R.id.row_image)).setImageUrl(channel.getThumbnailUrl(), imageLoader);
        // The background is set both ways because rows are reused; without the transparent branch
        // a recycled row would keep an old highlight.
        convertView.setBackgroundColor(channel.isSelected() ? Color.parseColor("#1E88E5") : Color.TRANSPARENT);
        return convertView;
    }
}
