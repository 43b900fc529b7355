/*
 * Shows one series' details and its episodes, fetched with Volley from URLs and a token that
 * ActivitySplash saved in the "Sam-IPTV" preferences. onCreate reads serieId and serieName from
 * the intent and starts loadJson. It then binds the views and the episode list. The response of
 * loadJson fills the detail views and calls loadSaisonsButtons, which adds one button per season.
 * A season button empties episodesArray and calls loadEpisodeInfos, whose response appends that
 * season's episodes to the same list the adapter shows. Tapping an episode opens
 * ActivityMoviePlayer with that episode's URL.
 */
package com.teltelio.sat.samiptv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.teltelio.sat.samiptv.adapter.CustomEpisodeAdapter;
import com.teltelio.sat.samiptv.app.AppController;
import com.teltelio.sat.samiptv.model.Episode;
import com.teltelio.sat.samiptv.model.Serie;
import com.teltelio.sat.samiptv.utils.Connectivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySerieInfo extends Activity {

    TextView titleSerie,releaseDate,genreSerie,plotSerie,directorSerie,ratingSerie,castSerie;
    NetworkImageView serieImg;
    /**
     * Taken from AppController in the constructor and handed to serieImg once the cover URL
     * arrives in the info response.
     */
    ImageLoader imageLoader;
    ListView listEpisodes;

    CustomEpisodeAdapter adapter;
    /**
     * Gets one Serie per item of the info response, but only the item at index 0 ever reaches the
     * views.
     */
    private List<Serie> detailsArray = new ArrayList<Serie>();
    /**
     * The list the episode adapter is built on: the callbacks change it in place, and item clicks
     * index into it by position.
     */
    private List<Episode> episodesArray = new ArrayList<Episode>();

    public static final String MY_PREFS_NAME = "Sam-IPTV";
    SharedPreferences prefs;
    /**
     * Season counts as strings, one per parsed info item; only the first one decides how many
     * season buttons are made.
     */
    private ArrayList<String> numberOfSaisons=new ArrayList<String>();
    private ArrayList<String> episodeId=new ArrayList<String>();
    /**
     * Each parsed episode's container value is appended here; season buttons empty episodesArray
     * but leave this list as it is.
     */
    private ArrayList<String> episodeContainer=new ArrayList<String>();
    /**
     * The most recent episodes request, kept so that the next season request can cancel it before
     * being queued.
     */
    private JsonArrayRequest episodesRequest;

    public ActivitySerieInfo(){
        this.imageLoader = AppController.getInstance().getImageLoader();
    }

    /**
     * Shows message in a long, vertically centred toast inflated from toast_msg: true gives the
     * success icon and a success text colour, false the alert icon with the layout's own text
     * colour.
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
     * Fetches the episodes of one season (index i, zero-based) and appends them to episodesArray.
     * The request of a season asked for earlier is cancelled, so its episodes are not added. A
     * network error is ignored and leaves the list as it is.
     */
    public void loadEpisodeInfos(String serieId, int i){
        // The query is built by plain concatenation and saisonnum is i+1, so for serieId 42 and i
        // 0 the request ends with ?token=<token>&serieid=42&saisonnum=1.
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String myUrl= prefs.getString("serieEpisodesUrl",null);
        String token=prefs.getString("token",null);
        myUrl=myUrl+"?token="+token+"&serieid="+serieId+"&saisonnum="+(i+1);
        JsonArrayRequest getEpisodesInfosRequest=new JsonArrayRequest(myUrl
                , new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Each item is parsed on its own: a JSONException skips only that episode, and the
                // remaining items are still added.
                for (int k = 0; k < response.length(); k++) {

                    try {

                        JSONObject episodeObject = response.getJSONObject(k);
                        Episode episode = new Episode();
                        episode.setId(episodeObject.getString("id"));
                        episode.setContainer(episodeObject.getString("container"));
                        episode.setUrl(episodeObject.getString("url"));
                        episode.setImage(episodeObject.getString("image"));
                        // setNumber is called twice and the second call wins, so the stored number
                        // is the item's position plus one; the third item gets 3 whatever its
                        // "episode" value says.
                        episode.setNumber(episodeObject.getInt("episode"));
                        episode.setTitle(episodeObject.getString("title"));
                        episode.setNumber(k + 1);

                        episodeContainer.add(episodeObject.getString("container"));

                        // adding episode to episodes array
                        episodesArray.add(episode);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // One refresh after the whole array, so the list redraws once per response rather
                // than once per episode.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        if (episodesRequest != null) {
            episodesRequest.cancel();
        }
        episodesRequest = getEpisodesInfosRequest;
        AppController.getInstance().addToRequestQueue(getEpisodesInfosRequest);
    }

    /**
     * Fetches the series info from serieInfoUrl with the saved token; the response fills the
     * detail views and the season buttons, and an error only shows the no_data alert.
     */
    public void loadJson(String serieId){
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        String myUrl= prefs.getString("serieInfoUrl",null);
        String token=prefs.getString("token",null);
        myUrl=myUrl+"?token="+token+"&serieid="+serieId;
        JsonArrayRequest getInfosRequest=new JsonArrayRequest(myUrl
                , new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Every item is appended to detailsArray, yet the views are always set from item
                // 0, so with several items the first one's values stay on screen.
                for (int k = 0; k < response.length(); k++) {

                    try {

                        JSONObject resp = response.getJSONObject(k);

                        Serie serie = new Serie();

                        serie.setCast(resp.getString("cast"));
                        serie.setCover(resp.getString("cover"));
                        serie.setDirector(resp.getString("director"));
                        serie.setEpisodesCount(resp.getInt("episodesCount"));
                        serie.setGenre(resp.getString("genre"));
                        serie.setRating(resp.getString("rating"));
                        serie.setReleaseDate(resp.getString("releaseDate"));
                        serie.setPlot(resp.getString("plot"));
                        serie.setTrailer(resp.getString("trailer"));
                        serie.setSaisonsCount(resp.getString("saisons"));
                        // saisons is read twice: as a string for the Serie and as an int for the
                        // button count. A non-numeric value throws here, after setSaisonsCount, so
                        // that item is not added to either list.
                        numberOfSaisons.add(String.valueOf(resp.getInt("saisons")));

                        // adding serie to details array
                        detailsArray.add(serie);

                        // The views are found in onCreate after loadJson is called, but this
                        // callback runs later on the main thread, so the fields are assigned by
                        // then.
                        serieImg.setImageUrl(detailsArray.get(0).getCover(), imageLoader);
                        releaseDate.setText(detailsArray.get(0).getReleaseDate());
                        genreSerie.setText(detailsArray.get(0).getGenre());
                        plotSerie.setText(detailsArray.get(0).getPlot());
                        directorSerie.setText(detailsArray.get(0).getDirector());
                        ratingSerie.setText(detailsArray.get(0).getRating());
                        castSerie.setText(detailsArray.get(0).getCast());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // One button per season: the first item's "saisons" is the number of seasons. For
                // example, saisons "3" gives three buttons; an empty response gives none.
                loadSaisonsButtons(numberOfSaisons.isEmpty() ? 0 : Integer.parseInt(numberOfSaisons.get(0)),detailsArray);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertMessage(getString(R.string.no_data),false);
            }
        });

        AppController.getInstance().addToRequestQueue(getInfosRequest);
    }

    /**
     * Appends sais buttons to saisons_buttons. The serie id is read again from the intent extras,
     * so every click listener captures the same id.
     */
    void loadSaisonsButtons(int sais, List<Serie>_detailsArray){
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.saisons_buttons);
        final String serieId=this.getIntent().getExtras().getString("serieId");

        for(int i=0;i<sais; i++)
        {
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Button dynamicButton = new Button(getApplicationContext());
            dynamicButton.setLayoutParams(lparams);
            dynamicButton.setText("Saison " + (i+1));
            // The view id holds the zero-based season index: "Saison 1" gets id 0, onClick passes
            // v.getId() on, and loadEpisodeInfos then asks for saisonnum 1.
            dynamicButton.setId(i);
            //set clickable
            dynamicButton.setClickable(true);
            dynamicButton.setFocusable(true);
            dynamicButton.setBackgroundResource(R.drawable.btn_play);
            //set onClickListener
            Button.OnClickListener clickListener = new Button.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Clear the list from the previous episodes
                   episodesArray.clear();
                    // The list is emptied and refreshed at once, so no old row stays until the
                    // response arrives.
                    adapter.notifyDataSetChanged();
                    loadEpisodeInfos(serieId,v.getId());
                    // Focus moves to the episode list so that directional navigation goes on from
                    // there.
                    listEpisodes.requestFocus();
                }
            };
            dynamicButton.setOnClickListener(clickListener);
            //add button to Linear layout
            linearLayout.addView(dynamicButton);
        }
    }

    /**
     * Reads the serieId and serieName extras that ActivitySeriesList puts in, then either starts
     * the info request or shows no_connection. No retry is scheduled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serie_details);

        Bundle extras = getIntent().getExtras();
        final String serieId= extras.getString("serieId");
       String serieName= extras.getString("serieName");

        if (Connectivity.isConnected(ActivitySerieInfo.this))
        {

        loadJson(serieId);

        }else {

            alertMessage(getString(R.string.no_connection),false);
        }

        serieImg=findViewById(R.id.serie_img);
        titleSerie=findViewById(R.id.title_serie);
        releaseDate=findViewById(R.id.release_date);
        genreSerie=findViewById(R.id.genre_serie);
        plotSerie=findViewById(R.id.plot_serie);
        directorSerie=findViewById(R.id.director_serie);
        ratingSerie=findViewById(R.id.rating_serie);
        castSerie=findViewById(R.id.cast_serie);

        listEpisodes=findViewById(R.id.list_episodes);
        // The adapter gets episodesArray itself, so the callbacks only need to change that list
        // and call notifyDataSetChanged.
        adapter = new CustomEpisodeAdapter(this, episodesArray);

        listEpisodes.setAdapter(adapter);

        // Keeps the parent from taking over the gesture so the nested list scrolls by itself;
        // returning false leaves the list's own touch handling in place.
        listEpisodes.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //Disallow the touch request for parent scroll on touch of child view
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        // position indexes episodesArray, and the player receives only that episode's URL as
        // vodUrl.
        listEpisodes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intnt = new Intent(getApplicationContext(), ActivityMoviePlayer.class);
                intnt.putExtra("vodUrl", episodesArray.get(position).getUrl());
                startActivity(intnt);
            }
        });
        // The title comes from the intent, not from the info response, so it shows even when the
        // request fails or no connection exists.
        titleSerie.setText(serieName);
    }
}
