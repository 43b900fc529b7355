/*
 * Shows the movies of one category in a searchable grid and opens the details of a tapped movie.
 * onCreate reads the category ids, names and selected index sent by ActivityMovies, then requests
 * the movies of the chosen category when connected. The response handler adds one Category per
 * movie to carouselList, which backs CustomMoviesAdapter, and then notifies the adapter once. Text
 * typed in the search view goes to the adapter's filter as it changes. A tap sends the tapped
 * entry's id and title to ActivityMovieDetails.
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.VolleyError;
import com.teltelio.sat.samiptv.adapter.CustomMoviesAdapter;
import com.teltelio.sat.samiptv.app.AppController;
import com.teltelio.sat.samiptv.model.Category;
import com.teltelio.sat.samiptv.utils.Connectivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMoviesList extends Activity {

    private GridView moviewGridView;

    //shared preferences
    SharedPreferences prefs;
    public static final String MY_PREFS_NAME = "Sam-IPTV";
    /**
     * Each Category here stands for one movie: its catId field holds the movie id and its title
     * holds the movie name.
     */
    private List<Category> carouselList = new ArrayList<Category>();
    private CustomMoviesAdapter adapter;
    /**
     * vodIds, vodNames and carouselList are filled together. Every getString for an entry runs
     * before any add, so an entry missing a key is left out of all three. A search narrows
     * carouselList alone.
     */
    private ArrayList vodIds = new ArrayList<String>();
    private ArrayList vodNames = new ArrayList<String>();
    /**
     * Read from the extras as CharSequence lists, though ActivityMovies puts them as String lists.
     * Elements are turned back into text with toString before use.
     */
    ArrayList catIds;
    ArrayList catNames;
    /**
     * Index into catIds of the category to load. A value at or past the list size makes get throw
     * IndexOutOfBoundsException.
     */
    int selectedCat;
    SearchView searchView;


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


    public void loadJson(String catId) {
        //get from shared preferences
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String vodChUrl = prefs.getString("vodChUrl", null);
        String token = prefs.getString("token", null);

        // Base B, token T and category id 3 give B?token=T&catid=3. A missing preference puts the
        // text "null" into the URL.
        JsonArrayRequest req = new JsonArrayRequest(vodChUrl + "?token=" + token + "&catid=" + catId,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Parsing json
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject obj = response.getJSONObject(i);
                                Category category = new Category();
                                category.setThumbnailUrl(obj.getString("vodImg"));
                                category.setTitle(obj.getString("vodName"));
                                // The movie id goes into the catId field, and the click handler
                                // reads it back from there as the vodId extra.
                                category.setCatId(obj.getString("vodId"));

                                vodIds.add(obj.getString("vodId"));
                                vodNames.add(obj.getString("vodName"));

                                carouselList.add(category);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter is notified once after the whole array, and this runs even
                        // when the array is empty.
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the grid stays empty and only this alert is shown.
                alertMessage(getString(R.string.no_data), false);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies_list);

        //get the value from intent
        Bundle bundle = this.getIntent().getExtras();
        // Used below to attach this activity's searchable configuration to the search view.
        final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        //load images into Grid
        adapter = new CustomMoviesAdapter(this, carouselList);

        catNames = bundle.getCharSequenceArrayList("catNames");
        catIds = bundle.getCharSequenceArrayList("catIds");
        selectedCat = bundle.getInt("selectedCat");

        if (Connectivity.isConnected(this)) {
            loadJson(catIds.get(selectedCat).toString());

        } else {
            alertMessage(getString(R.string.no_connection), false);
        }


        searchView = (SearchView) findViewById(R.id.search_movie);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Submitting consumes the event and does nothing more, because filtering has
                // already run on every text change.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change, including clearing the box, passes the full current text to the
                // adapter's filter.
                adapter.getFilter().filter(newText);
                return true;
            }
        });

        moviewGridView = (GridView) findViewById(R.id.movies_grid);
        moviewGridView.setAdapter(adapter);
        moviewGridView.setSelection(0);

        moviewGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =
                        new Intent(getApplicationContext(), ActivityMovieDetails.class);
                // The tapped entry carries its own id, so a search that narrows the grid still
                // opens the movie that was tapped.
                intent.putExtra("vodId", carouselList.get(position).getCatId());
                intent.putExtra("vodName", carouselList.get(position).getTitle());
                // ActivityMovieDetails needs both extras: vodId for its request and vodName for
                // its title.
                startActivity(intent);
            }
        });

    }


}
