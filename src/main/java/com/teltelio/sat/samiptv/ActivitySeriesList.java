/*
 * Lists every series in a grid with a search box. loadJson requests seriesUrl with the saved
 * token, turns each item into a Category holding image, name and id, and appends it to
 * carouselList, the list given to CustomMoviesAdapter. Search text goes to the adapter's filter. A
 * tap opens ActivitySerieInfo with the chosen serieId and serieName. The adapter is created before
 * loadJson is called, so the response callback finds it in place.
 */
package com.teltelio.sat.samiptv;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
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
import android.widget.SearchView;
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

public class ActivitySeriesList extends Activity {

    private GridView moviewGridView;
    private CustomMoviesAdapter adapter;
    /**
     * The adapter's backing list, filled only by the series response and read by the click handler
     * by position.
     */
    private List<Category> carouselList = new ArrayList<Category>();
    SearchView searchView;

    public static final String MY_PREFS_NAME = "Sam-IPTV";
    SharedPreferences prefs;


    /**
     * Shows message in a long, vertically centred toast from toast_msg: true gives the success
     * icon and colour, false the alert icon.
     */
    public void alertMessage(String message, Boolean bool)
    {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_msg,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        ImageView img=layout.findViewById(R.id.image);
        TextView text = layout.findViewById(R.id.text) ;
        if (bool)
        {
            img.setImageResource(R.drawable.success_icon);
            text.setTextColor(Color.parseColor("#067632"));
        }else {
            img.setImageResource(R.drawable.alert_icon);
        }

        text.setText(message);
        Toast tc = new Toast(getApplicationContext());
        tc.setGravity(Gravity.CENTER_VERTICAL,0,0);
        tc.setDuration(Toast.LENGTH_LONG);
        tc.setView(layout);
        tc.show();
    }

    /**
     * seriesUrl and token come from the preferences that ActivitySplash saves. For token abc the
     * request goes to <seriesUrl>?token=abc.
     */
    public void loadJson(){
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String myUrl= prefs.getString("seriesUrl",null);
        String token=prefs.getString("token",null);
        myUrl=myUrl+"?token="+token;
        JsonArrayRequest getSeriesRequest=new JsonArrayRequest(myUrl
                , new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // A JSONException drops only that item, so one malformed series doesn't empty the
                // grid.
                for (int k = 0; k < response.length(); k++) {

                    try {

                        JSONObject seriesObject = response.getJSONObject(k);
                        Category category = new Category();

                        // serieImg, serieName and serieId map to thumbnail, title and catId; catId
                        // is later sent to ActivitySerieInfo as serieId.
                        category.setThumbnailUrl(seriesObject.getString("serieImg") );
                        category.setTitle( seriesObject.getString("serieName"));
                        category.setCatId(seriesObject.getString("serieId"));

                        // adding category to carousel array
                        carouselList.add(category);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // One refresh after the loop, so the grid redraws once per response.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or parse error shows no_data, and the grid stays empty.
                alertMessage(getString(R.string.no_data),false);
            }
        });

        AppController.getInstance().addToRequestQueue(getSeriesRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_list);

        // Used below to attach this activity's searchable configuration to the search view.
        SearchManager searchManager = (SearchManager) ActivitySeriesList.this.getSystemService(Context.SEARCH_SERVICE);

        adapter = new CustomMoviesAdapter(ActivitySeriesList.this, carouselList);
        // Without a connection only the alert appears and no request is made; the grid and search
        // box are still set up below.
        if (Connectivity.isConnected(ActivitySeriesList.this))
        {
            loadJson();

        }else {

            alertMessage(getString(R.string.no_connection),false);
        }

        searchView=(SearchView) findViewById(R.id.search_serie);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit is consumed with no further action, since filtering already happens on
                // every text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // this is your adapter that will be filtered
                adapter.getFilter().filter(newText);

                return true;
            }
        });

        moviewGridView=(GridView) findViewById(R.id.series_grid);
        moviewGridView.setAdapter(adapter);
        moviewGridView.setSelection(0);
        moviewGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra keys must match the ones ActivitySerieInfo reads in onCreate: serieId
                // and serieName.
                Intent intent = new Intent(getApplicationContext(), ActivitySerieInfo.class);

                intent.putExtra("serieId", carouselList.get(position).getCatId());

                intent.putExtra("serieName", carouselList.get(position).getTitle());

                startActivity(intent);
            }
        });

    }
}
