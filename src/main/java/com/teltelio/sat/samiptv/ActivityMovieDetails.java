/*
 * Shows the details of one movie and lets the user play it or its trailer. onCreate reads vodId
 * and vodName from the intent extras, queues a request for that id when connected, then binds the
 * views. The response handler fills detailsArray with Details objects and copies the first one
 * into the text and network image views. The play and trailer buttons read that same first entry,
 * so until a response has added one they show an alert instead of leaving the screen. Play opens
 * ActivityMoviePlayer with the movie URL, and the trailer button sends a vnd.youtube view intent.
 */
package com.teltelio.sat.samiptv;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.VolleyError;
import com.teltelio.sat.samiptv.app.AppController;
import com.teltelio.sat.samiptv.model.Details;
import com.teltelio.sat.samiptv.utils.Connectivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMovieDetails extends Activity {

    /**
     * Holds each parsed movie entry in response order, but only index 0 is ever displayed or
     * played. It is empty before the response arrives and stays empty when the request fails or is
     * never sent.
     */
    private List<Details> detailsArray = new ArrayList<Details>();
    TextView movieDirector;
    TextView movieName;
    TextView movieYear;
    TextView movieGenre;
    TextView movieRating;
    TextView movieCast;
    TextView moviePlot;
    NetworkImageView movieImg;
    NetworkImageView movieImg1;
    NetworkImageView movieImg2;
    NetworkImageView movieImg3;
    TextView movieDuration;
    /**
     * Taken from AppController when the activity object is constructed, before onCreate, and
     * handed to every NetworkImageView below.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    Button BTN_play;
    Button BTN_trailer;
    //shared preferences
    SharedPreferences prefs;
    /**
     * ActivityMovies and ActivityMoviesList use the same preferences name, so all three screens
     * read the same stored URLs and token.
     */
    public static final String MY_PREFS_NAME = "Sam-IPTV";

    //toast msg function
    public void alertMessage(String msg, Boolean flag) {
        // Builds a custom toast from the toast_msg layout. When flag is true it shows the success
        // icon with green text; when false it shows the alert icon with the layout's own text
        // color. The toast is centered vertically and uses the long duration. flag is unboxed, so
        // it must not be null.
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

    public void loadJson(String vodId) {
        //get from shared preferences
        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // A missing key gives null, which the concatenation below turns into the text "null"
        // inside the request URL.
        String vodInfoUrl = prefs.getString("vodInfoUrl", null);
        String token = prefs.getString("token", null);


        // The query is appended to the stored base URL: base B, token T and id 7 give
        // B?token=T&vodid=7. The response must be a JSON array of movie objects.
        JsonArrayRequest req = new JsonArrayRequest(vodInfoUrl + "?token=" + token + "&vodid=" + vodId,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Parsing json
                        for (int i = 0; i < response.length(); i++) {
                            try {

                                // Each getString throws JSONException when its key is absent, and
                                // that happens before the add. An incomplete element is therefore
                                // skipped and never reaches detailsArray or the views.
                                JSONObject obj = response.getJSONObject(i);
                                Details details = new Details();
                                details.setDirector(obj.getString("director"));
                                details.setPlot(obj.getString("plot"));
                                details.setCast(obj.getString("cast"));
                                details.setRating(obj.getString("rating"));
                                details.setReleaseDate(obj.getString("releaseDate"));
                                details.setVodImg(obj.getString("vodImg"));
                                details.setGenre(obj.getString("genre"));
                                details.setDuration(obj.getString("duration"));
                                details.setUrl(obj.getString("vodUrl"));
                                details.setTrailerUrl(obj.getString("trailerUrl"));
                                details.setMovieImg1(obj.getString("movieImage1"));
                                details.setMovieImg2(obj.getString("movieImage2"));
                                details.setMovieImg3(obj.getString("movieImage3"));
                                detailsArray.add(details);

                                // The views are rewritten after each added element, but always
                                // from index 0, so with several elements the first one stays on
                                // screen.
                                movieDirector.setText(detailsArray.get(0).getDirector());
                                moviePlot.setText(detailsArray.get(0).getPlot());
                                movieRating.setText(String.valueOf(detailsArray.get(0).getRating()));
                                movieGenre.setText(detailsArray.get(0).getGenre());
                                movieYear.setText(detailsArray.get(0).getReleaseDate());
                                movieCast.setText(detailsArray.get(0).getCast());
                                movieImg.setImageUrl(detailsArray.get(0).getVodImg(), imageLoader);
                                movieDuration.setText(detailsArray.get(0).getDuration());
                                movieImg1.setImageUrl(detailsArray.get(0).getMovieImg1(), imageLoader);
                                movieImg2.setImageUrl(detailsArray.get(0).getMovieImg2(), imageLoader);
                                movieImg3.setImageUrl(detailsArray.get(0).getMovieImg3(), imageLoader);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the alert is shown on failure. detailsArray stays empty, so both buttons
                // later answer with their own alerts.
                alertMessage(getString(R.string.no_data), false);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_details);


        // The starting intent must carry extras, as ActivityMoviesList supplies vodId and vodName.
        // Without them getExtras returns null and the next line throws.
        Bundle bundle = this.getIntent().getExtras();
        String vodId = bundle.getString("vodId");
        String vodName = bundle.getString("vodName");
        if (Connectivity.isConnected(this)) {
            // The request is queued before the view fields below are assigned. The response
            // handler writes into those fields, so it relies on the response being delivered after
            // onCreate returns.
            loadJson(vodId);

        } else {
            alertMessage(getString(R.string.no_connection), false);
        }



        movieName = (TextView) findViewById(R.id.title);
        movieDirector = (TextView) findViewById(R.id.director);
        movieYear = (TextView) findViewById(R.id.year);
        movieGenre = (TextView) findViewById(R.id.genre);
        movieRating = (TextView) findViewById(R.id.rating);
        movieCast = (TextView) findViewById(R.id.cast);
        moviePlot = (TextView) findViewById(R.id.plot);
        movieImg = (NetworkImageView) findViewById(R.id.image);
        movieImg1 = (NetworkImageView) findViewById(R.id.movie_img1);
        movieImg2 = (NetworkImageView) findViewById(R.id.movie_img2);
        movieImg3 = (NetworkImageView) findViewById(R.id.movie_img3);
        movieDuration = (TextView) findViewById(R.id.duration);

        // The title comes from the intent extra rather than the response, so it shows even when
        // the request fails.
        movieName.setText(vodName);


        //play button
        BTN_play = (Button) findViewById(R.id.play);
        //trailer button
        BTN_trailer = (Button) findViewById(R.id.play_trailer);


        // The guard also rejects an empty URL and the literal text "null"; in those cases the
        // no_url_found alert appears instead of the player.
        BTN_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // details may not be loaded yet
                if (!detailsArray.isEmpty() && detailsArray.get(0).getUrl().length() > 0 && !detailsArray.get(0).getUrl().equals("null")) {
                    Intent intent =
                            new Intent(getApplicationContext(), ActivityMoviePlayer.class);
                    intent.putExtra("vodUrl", detailsArray.get(0).getUrl());
                    startActivity(intent);
                } else {
                    alertMessage(getString(R.string.no_url_found), false);
                }

            }
        });


        BTN_trailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!detailsArray.isEmpty() && detailsArray.get(0).getTrailerUrl().length() > 0 && !detailsArray.get(0).getTrailerUrl().equals("null")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + detailsArray.get(0).getTrailerUrl()));
                    startActivity(intent);
                } else {
                    alertMessage(getString(R.string.no_trailer), false);
                }

            }
        });


    }
}
