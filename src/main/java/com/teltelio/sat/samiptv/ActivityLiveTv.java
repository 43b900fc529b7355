/*
 * Shows the live categories in a grid and opens ActivityLivePlayer on a tap. onCreate builds the
 * adapter over carouselList, then calls loadJson only when a network is connected. loadJson
 * fetches the category array with Volley, and its callback fills carouselList, catIds and catNames
 * in the same order before telling the adapter to redraw. A tap passes both the name and id lists
 * with the tapped position, so the player can move between categories without another request.
 * Without a network a toast is shown and the grid stays empty.
 */
package com.teltelio.sat.samiptv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.teltelio.sat.samiptv.adapter.CustomMoviesAdapter;
import com.teltelio.sat.samiptv.app.AppController;
import com.teltelio.sat.samiptv.model.Category;
import com.teltelio.sat.samiptv.utils.Connectivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the live categories and opens ActivityLivePlayer on the chosen one.
 */
public class ActivityLiveTv extends Activity {

    private CustomMoviesAdapter adapter;
    /**
     * Shared with the adapter, which reads it directly; catIds and catNames are filled in step
     * with it, so index n in all three is the same category.
     */
    private List<Category> carouselList = new ArrayList<Category>();
    private ArrayList<String> catIds = new ArrayList<String>();
    private ArrayList<String> catNames = new ArrayList<String>();

    public static final String MY_PREFS_NAME = "Sam-IPTV";
    SharedPreferences prefs;

    /**
     * Shows message in a centred long toast with a custom layout; bool true picks the success icon
     * and green text, false picks the alert icon and keeps the layout's own text colour.
     */
    public void alertMessage(String message, Boolean bool) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_msg,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        ImageView img = layout.findViewById(R.id.image);
        TextView text = layout.findViewById(R.id.text);
        if (bool) {
            img.setImageResource(R.drawable.success_icon);
            text.setTextColor(Color.parseColor("#067632"));
        } else {
            img.setImageResource(R.drawable.alert_icon);
        }

        text.setText(message);
        Toast tc = new Toast(getApplicationContext());
        tc.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        tc.setDuration(Toast.LENGTH_LONG);
        tc.setView(layout);
        tc.show();
    }

    public void loadJson() {
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // The category URL and the token both come from preferences written elsewhere; the token
        // is appended as a query parameter.
        String myUrl = prefs.getString("liveCatUrl", null) + "?token=" + prefs.getString("token", null);
        JsonArrayRequest getCatsRequest = new JsonArrayRequest(myUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int k = 0; k < response.length(); k++) {
                    // The try sits inside the loop, so an element missing a field is skipped and
                    // the rest are still added.
                    try {
                        JSONObject catObject = response.getJSONObject(k);
                        Category category = new Category();
                        category.setThumbnailUrl(catObject.getString("catImg"));
                        category.setTitle(catObject.getString("catName"));
                        category.setCatId(catObject.getString("catId"));
                        carouselList.add(category);
                        catIds.add(category.getCatId());
                        catNames.add(category.getTitle());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Called once after the whole array, so the grid redraws once per response.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(getCatsRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_tv);

        // Created before loadJson queues the request, so the response callback always finds an
        // adapter to notify.
        adapter = new CustomMoviesAdapter(this, carouselList);
        if (Connectivity.isConnected(this)) {
            loadJson();
        } else {
            alertMessage(getString(R.string.no_connection), false);
        }

        GridView gridView = (GridView) findViewById(R.id.live_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), ActivityLivePlayer.class);
                // The whole lists go to the player, not just the tapped category; position indexes
                // both because they were filled in the same order as the grid.
                intent.putStringArrayListExtra("catNames", catNames);
                intent.putStringArrayListExtra("catIds", catIds);
                intent.putExtra("selectedCat", position);
                startActivity(intent);
            }
        });
    }
}
