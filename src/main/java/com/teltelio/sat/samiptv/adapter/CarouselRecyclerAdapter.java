/*
 * Binds a list of Carousel items to a RecyclerView. onCreateViewHolder inflates carousel_item, the
 * Holder looks up its two views once, and onBindViewHolder fills them for a position. Images go
 * through the app-wide image loader, so they share its request queue and bitmap cache. The list is
 * read live, so a caller that changes it must notify the adapter.
 */
package com.teltelio.sat.samiptv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.teltelio.sat.samiptv.R;
import com.teltelio.sat.samiptv.app.AppController;
import com.teltelio.sat.samiptv.model.Carousel;

import java.util.List;

/**
 * The movie categories' carousel: each category's image and name.
 */
public class CarouselRecyclerAdapter extends RecyclerView.Adapter<CarouselRecyclerAdapter.Holder> {

    private final Context context;
    private final List<Carousel> categories;
    private final ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public CarouselRecyclerAdapter(Context context, List<Carousel> categories) {
        this.context = context;
        this.categories = categories;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final NetworkImageView image;
        final TextView name;

        Holder(View view) {
            super(view);
            image = (NetworkImageView) view.findViewById(R.id.carousel_image);
            name = (TextView) view.findViewById(R.id.carousel_name);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout parameters.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.carousel_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(categories.get(position).getCatName());
        holder.image.setImageUrl(categories.get(position).getCatImg(), imageLoader);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
