/*
 * Shows the movie categories in a carousel and opens the chosen one in ActivityMoviesList.
 * onCreate queues a request for the category list, then builds the carousel and its adapter. The
 * response handler fills carouselList for the adapter together with the parallel catIds and
 * catName lists. A carousel item click or the D-pad center key turns a carousel position into an
 * index and sends both lists plus that index in the intent. Left and right keys move the position
 * by one without bounds, and the center key maps any position back into range.
 */
package com.teltelio.sat.samiptv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.VolleyError;
import com.gtomato.android.ui.b.b;
import com.gtomato.android.ui.widget.CarouselView;
import com.teltelio.sat.samiptv.adapter.CarouselRecyclerAdapter;
import com.teltelio.sat.samiptv.app.AppController;
import com.teltelio.sat.samiptv.model.Carousel;
import com.teltelio.sat.samiptv.utils.Connectivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMovies extends Activity implements CarouselView.c {

    //shared preferences
    SharedPreferences prefs;
    public static final String MY_PREFS_NAME = "Sam-IPTV";
    CarouselView carouselView;
    CarouselRecyclerAdapter carouselRecyclerAdapter;
    /**
     * Backs the carousel adapter. catIds and catName are filled from the same elements in the same
     * order, so index i names the same category in all three lists.
     */
    private List<Carousel> carouselList = new ArrayList<Carousel>();
    private ArrayList<String> catIds = new ArrayList<String>();
    private ArrayList<String> catName = new ArrayList<String>();
    /**
     * Index of the category last opened, sent as the selectedCat extra.
     */
    private int selectedCat = 0;

    //toast msg function
    public void alertMessage(String msg, Boolean flag) {
        // Custom toast: success icon and green text when flag is true, alert icon otherwise. flag
        // must not be null.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_msg,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        ImageView image = (ImageView) layout.findViewById(R.id.image);
        TextView text = (TextView) layout.findViewById(R.id.text);

        if (flag) {
            image.setImageResource(R.drawable.success_icon);
            text.setTextColor(Color.parseColor("#067632"));

        } else {
            image.setImageResource(R.drawable.alert_icon);
        }

        text.setText(msg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);


        // The stored base URL and token form the request URL, for example B?token=T.
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String vodCatUrl = prefs.getString("vodCatUrl", null);
        String token = prefs.getString("token", null);

        // A missing preference puts the text "null" into the URL. On failure the carousel stays
        // empty and an alert says so.
        JsonArrayRequest req = new JsonArrayRequest(vodCatUrl + "?token=" + token,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Parsing json
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                // Every getString for an element runs before the first add, so an
                                // element missing any key is skipped by all three lists alike and
                                // they stay aligned.
                                JSONObject obj = response.getJSONObject(i);
                                Carousel carousel = new Carousel();
                                carousel.setCatId(obj.getString("catId"));
                                carousel.setCatName(obj.getString("catName"));
                                carousel.setCatImg(obj.getString("catImg"));
                                carouselList.add(carousel);

                                catIds.add(obj.getString("catId"));
                                catName.add(obj.getString("catName"));


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The adapter is notified after each element, including one that
                            // failed to parse. The adapter is assigned further down in onCreate,
                            // after the request is queued, so this relies on the response arriving
                            // after onCreate returns.
                            carouselRecyclerAdapter.notifyDataSetChanged();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The carousel then stays empty, and the center key does nothing because catIds is
                // empty.
                alertMessage(getString(R.string.no_data), false);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);


        carouselView = (CarouselView) findViewById(R.id.carousel_movies);
        carouselView.f();

        //load images into Carousel
        carouselRecyclerAdapter = new CarouselRecyclerAdapter(this, carouselList);

        b transforme = new b();

        carouselView.setTransformer(transforme);
        carouselView.d(true);
        carouselView.f(false);
        transforme.a(8);
        transforme.a(0.01);
        carouselView.e(true);
        carouselView.setAdapter(carouselRecyclerAdapter);
        carouselView.a(this);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        carouselView.f();
    }


    @Override
    protected void onResume() {
        super.onResume();
        carouselView.f();
    }

    @Override
    protected void onStart() {
        super.onStart();

        carouselView.f();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        carouselView.f();
    }


    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position, int itemType) {
        Intent i = new Intent(this, ActivityMoviesList.class);
        // Math.abs turns a negative position positive, so -2 becomes 2.
        selectedCat = Math.abs(position);
        // Both whole lists travel with the intent so ActivityMoviesList can look up the category
        // by index.
        i.putStringArrayListExtra("catNames", catName);
        i.putStringArrayListExtra("catIds", catIds);
        i.putExtra("selectedCat", selectedCat);
        // The intent is started only when connected; otherwise only the alert is shown.
        if (Connectivity.isConnected(this)) {
            startActivity(i);

        } else {
            alertMessage(getString(R.string.no_connection), false);
        }

    }


    //catch keys pressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        carouselView = (CarouselView) findViewById(R.id.carousel_movies);
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Before the categories arrive, or when their request failed, there is none to open.
                if (catIds.isEmpty()) {
                    return true;
                }
                // Worked example for the index below, with 5 categories: position -6 gives (-1 +
                // 5) % 5 = 4, and position 7 gives (2 + 5) % 5 = 2. Adding the size once before
                // the second modulo keeps a negative remainder out of the list index.
                Intent i = new Intent(this, ActivityMoviesList.class);
                // The endless carousel counts on past either end: -1 is the last category.
                selectedCat = (carouselView.getCurrentPosition() % catIds.size() + catIds.size()) % catIds.size();
                i.putStringArrayListExtra("catNames", catName);
                i.putStringArrayListExtra("catIds", catIds);
                i.putExtra("selectedCat", selectedCat);

                if (Connectivity.isConnected(this)) {
                    startActivity(i);

                } else {
                    alertMessage(getString(R.string.no_connection), false);
                }

                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                // The value is not clamped here. From position 0, LEFT passes -1, and a later
                // center press opens the last category.
                carouselView.b(carouselView.getCurrentPosition() - 1);
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // RIGHT is not clamped either. With 5 categories, moving right from 4 passes 5,
                // which the center key maps back to 0.
                carouselView.b(carouselView.getCurrentPosition() + 1);
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }


}
