/*
 * Runs the start-up checks as a chain of AsyncTasks, each started by a Handler after
 * SPLASH_TIME_OUT: checkConnection, then checkForUpdate, then checkInfos, then startingActivity,
 * which opens MainActivity. The progress bar moves to 30, 60, 80 and 100 as the steps pass.
 * checkInfos registers the device and, on a full answer, stores the token and the service URLs in
 * the "Sam-IPTV" preferences that the other activities read. The chain stops when there is no
 * connection, and it leaves for ActivityUpdate when the version check returns more than 8. Other
 * failures only skip the saving.
 */
package com.teltelio.sat.samiptv;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.teltelio.sat.samiptv.utils.Connectivity;
import com.teltelio.sat.samiptv.utils.JsonUtils;
import com.teltelio.sat.samiptv.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySplash extends Activity {

    ProgressBar progressBar;
    TextView progressText;
    /**
     * Delay in milliseconds before each step. Four delayed steps mean the splash lasts at least 12
     * s plus network time.
     */
    private static int SPLASH_TIME_OUT = 3000;

    public static final String MY_PREFS_NAME = "Sam-IPTV";
    SharedPreferences prefs;

    // Registration endpoint provided by the native library
    public native String getRegisterUrl();

    static {
        // Runs when the class is initialised, before any instance exists, so getRegisterUrl can be
        // called later in the chain.
        System.loadLibrary("native-lib");
    }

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
     * Below API 23 the storage permission is granted at install, so the chain starts directly.
     * From API 23 on, it waits for the user's answer when the permission is not yet granted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar=(ProgressBar) findViewById(R.id.progressBar);
        progressText=(TextView) findViewById(R.id.txt_loading);

        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED) {
            } else {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                // onCreate stops here and the chain restarts from onRequestPermissionsResult,
                // whatever the answer.
                return;
            }
            // Permission already granted: the first step starts after the usual delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
            new checkConnection().execute();
                }
            }, SPLASH_TIME_OUT);

        }else {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new checkConnection().execute();
                }
            }, SPLASH_TIME_OUT);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The chain goes on whether access was granted or denied: the update is kept in the app's
        // own storage, so the start doesn't need it. requestCode is not compared.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new checkConnection().execute();
                }
            }, SPLASH_TIME_OUT);
    }
    /**
     * Last step: no background work is done. onPostExecute opens MainActivity, and finish()
     * removes the splash so Back doesn't return to it.
     */
    private class startingActivity extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressText.setText(R.string.starting_app);

            //Set Seek bar progress
            progressBar.setProgress(100);
        }


        @Override
        protected String doInBackground(String... arg0) {

            return null;
        }
        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            Intent i = new Intent(ActivitySplash.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }
    /**
     * args[0] is the version URL. The fetch runs off the main thread, and onPostExecute chooses
     * between the update screen and registration.
     */
    private class checkForUpdate extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressText.setText(R.string.checking_update);

        }


        @Override
        protected String doInBackground(String... args) {

           return JsonUtils.getJSONString(args[0]);

        }
        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);

                // An unanswered or unreadable check counts as version 0, so the start goes on.
                int version = 0;
                String url = null;
                try {
                    // A null result becomes an empty string, so JSONObject throws a JSONException
                    // that the catch below handles.
                    JSONObject jsonObj = new JSONObject(jsonStr == null ? "" : jsonStr);
                    // url is read before version, so if url is missing, version also stays 0 and
                    // the start goes on.
                    url = jsonObj.getString("url");
                    version = jsonObj.getInt("version");
                }catch (JSONException e) {
                    e.printStackTrace();
                }

                    // For example, version 9 opens ActivityUpdate with url as urlUpdate and the
                    // chain ends there; 8 or less moves on to registration.
                    if (version>8){
                        Intent intnt = new Intent(getApplicationContext(), ActivityUpdate.class);
                        intnt.putExtra("urlUpdate",url);
                        startActivity(intnt);
                    }else {
                        //Set Seek bar progress
                        progressBar.setProgress(60);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // stbid joins the wlan0 and eth0 MAC addresses with "|". Together
                                // with the stored code and Build.MODEL it forms the query of the
                                // registration request.
                                String stbid = Utils.getMACAddress("wlan0") + "|" + Utils.getMACAddress("eth0");
                                String model = Build.MODEL;
                                prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                                String code = prefs.getString("code", null);
                                String registerUrl=getRegisterUrl();
                                new checkInfos().execute(registerUrl + "?code=" + code + "&stbid=" + stbid + "&model=" + model);
                            }
                        }, SPLASH_TIME_OUT);
                    }
        }
    }
    /**
     * Sends the registration request built in checkForUpdate and acts on its JSON answer. Every
     * path through onPostExecute schedules startingActivity.
     */
    private class checkInfos extends AsyncTask<String, Void, String> {
        // Progress Dialog
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressText.setText(R.string.checking_user_info);

        }


        @Override
        protected String doInBackground(String... args) {

           return JsonUtils.getJSONString(args[0]);

        }

        @Override
        protected void onPostExecute(String jsonStr) {
            super.onPostExecute(jsonStr);

            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

            // A null or empty answer skips parsing and goes straight to the last step.
            if (jsonStr != null && jsonStr.length() != 0) {
                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // success "0" writes nothing, so the preferences keep whatever values they
                    // already held.
                    if(jsonObj.getString("success").equals("0")){
                        //Set Seek bar progress
                        progressBar.setProgress(80);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new startingActivity().execute();
                            }
                        }, SPLASH_TIME_OUT);

                    }else {
                        // Every field must be present. One missing key throws JSONException: nothing
                        // is saved, and the start goes on as when the server gives no answer.
                        String msg = jsonObj.getString("msg");
                        String startDate = jsonObj.getString("startDate");
                        String endDate = jsonObj.getString("endDate");
                        String token = jsonObj.getString("token");
                        String liveCatsLink = jsonObj.getString("liveCatsLink");
                        String liveChLink = jsonObj.getString("liveChLink");
                        String vodCatsLink = jsonObj.getString("vodCatsLink");
                        String vodChLink = jsonObj.getString("vodChLink");
                        String vodInfoLink = jsonObj.getString("vodInfoLink");
                        String epgLink = jsonObj.getString("epgLink");
                        String seriesLink = jsonObj.getString("seriesLink");
                        String serieInfoLink = jsonObj.getString("serieInfoLink");
                        String serieEpisodesLink = jsonObj.getString("serieEpisodesLink");

                        // The server's msg is shown as a success toast before the values are
                        // stored.
                        alertMessage(msg, true);

                        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        // Preference keys differ from the JSON names: ActivitySeriesList reads
                        // seriesUrl, and ActivitySerieInfo reads serieInfoUrl, serieEpisodesUrl
                        // and token.
                        editor.putString("token", token);
                        editor.putString("liveCatUrl",liveCatsLink);
                        editor.putString("vodCatUrl",vodCatsLink);
                        editor.putString("liveChUrl",liveChLink);
                        editor.putString("vodChUrl",vodChLink);
                        editor.putString("vodInfoUrl",vodInfoLink);
                        editor.putString("epgUrl",epgLink);
                        editor.putString("startDate",startDate);
                        editor.putString("endDate",endDate);
                        editor.putString("seriesUrl",seriesLink);
                        editor.putString("serieInfoUrl",serieInfoLink);
                        editor.putString("serieEpisodesUrl",serieEpisodesLink);
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so the activities opened next already see the new
                        // values.
                        editor.apply();

                        //Set Seek bar progress
                        progressBar.setProgress(80);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                new startingActivity().execute();
                            }
                        }, SPLASH_TIME_OUT);
                    }

                } catch (final JSONException e) {
                    // Also reached when the success key is missing; the start continues without
                    // saving anything.
                    e.printStackTrace();
                    //Set Seek bar progress
                    progressBar.setProgress(80);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new startingActivity().execute();
                        }
                    }, SPLASH_TIME_OUT);
                }

            } else {
                //Set Seek bar progress
                progressBar.setProgress(80);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new startingActivity().execute();
                        }
                    }, SPLASH_TIME_OUT);


            }

        }
    }
    /**
     * Starts as "0" and becomes "1" only when Connectivity reports a connection.
     */
    private class checkConnection extends AsyncTask<String, Void, String> {

        String connectionState = "0";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressText.setText(R.string.checking_connection);
        }

        @Override
        protected String doInBackground(String... params) {

            if(Connectivity.isConnected(getApplicationContext())){
                connectionState = "1";
            }

            return connectionState;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // No connection: only the alert is shown and no further step is scheduled, so the
            // splash stays on screen.
            if (result.equals("0")) {
                alertMessage("Check your Connection",false);
                }
            else{
                //Set Seek bar progress
                progressBar.setProgress(30);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The updateUrl preference is used when it is present; otherwise the
                        // built-in default address is used.
                        new checkForUpdate().execute(prefs.getString("updateUrl", "https://iptv-host.example/api/version.json"));
                    }
                }, SPLASH_TIME_OUT);
              }
            }
        }
}
