// Stand-in for the carousel widget library, which is not served here.
package com.gtomato.android.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.gtomato.android.ui.b.b;

public class CarouselView extends RecyclerView {

    public interface c {
        void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position, int itemType);
    }

    private b transformer;
    private boolean flagD;
    private boolean flagE;
    private boolean flagF;
    private c listener;
    private int currentPosition;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(v -> {
                    ViewHolder holder = getChildViewHolder(v);
                    int position = holder.getAdapterPosition();
                    if (listener != null && position != NO_POSITION) {
                        listener.onItemClick(holder, v, position, holder.getItemViewType());
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });
    }

    /**
     * The transformer is only stored, and items sit in a plain horizontal list, unlike the
     * library, which places them through the transformer.
     */
    public void setTransformer(b transformer) {
        this.transformer = transformer;
    }

    public void d(boolean value) {
        flagD = value;
    }

    public void e(boolean value) {
        flagE = value;
    }

    public void f(boolean value) {
        flagF = value;
    }

    public void f() {
        stopScroll();
    }

    public void a(c listener) {
        this.listener = listener;
    }

    /**
     * This value changes only through b(int) and never follows scrolling by the user.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void b(int position) {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        if (count == 0) {
            return;
        }
        // endless: the position counts on past either end; the item shown is the position modulo the count
        currentPosition = position;
        scrollToPosition(Math.floorMod(position, count));
    }
}
