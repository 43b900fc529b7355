/*
 * Runs the home screen: it shows today's date, keeps a set of connection icons current and opens
 * the live TV, movies, series and settings screens. A Handler loop calls checkConnection at start
 * and every 10 seconds, and the section buttons decide what to do from which icon it left visible
 * rather than querying the network again. When no activation code is stored in the private
 * preferences, showLogin overlays a sign-in form. Submitting that form runs MyTaskRegister, which
 * calls the registration endpoint in the background, stores the returned token and links, and
 * removes the overlay on success.
 */
package com.teltelio.sat.samiptv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltelio.sat.samiptv.utils.Connectivity;
import com.teltelio.sat.samiptv.utils.JsonUtils;
import com.teltelio.sat.samiptv.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    ImageButton BTN_live, BTN_series, BTN_movies, BTN_conf;
    TextView dateText, connectionInfo;
    ImageView ethIcon, wifiIcon, lteIcon, noConnIcon;
    Button BTN_login, BTN_cancel;
    EditText edit_code;
    // re-checks the connection state until the screen is destroyed
    final Handler handler = new Handler();

    // Used to load the 'native-lib' library on application startup.
    static {
        System.loadLibrary("native-lib");
    }

    /**
     * Native method whose result is the base of the registration request built in showLogin.
     */
    public native String getRegisterUrl();


    SharedPreferences prefs;
    /**
     * Name of the private preferences file that holds the activation code, token and service links
     * written after registration.
     */
    public static final String MY_PREFS_NAME = "Sam-IPTV";

    /**
     * Shows a long, vertically centred toast with a custom layout. Success switches to the success
     * icon and a fixed text colour, while failure only sets the alert icon and keeps whatever text
     * colour the layout gives. Used both for local errors and for the server's msg text.
     */
    public void alertMessage(String errMsg, Boolean success) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_msg, (ViewGroup) findViewById(R.id.toast_layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.image);
        TextView text = (TextView) layout.findViewById(R.id.text);
        if (success) {
            image.setImageResource(R.drawable.success_icon);
            text.setTextColor(Color.parseColor("#067632"));
        } else
            image.setImageResource(R.drawable.alert_icon);

        text.setText(errMsg);
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Checks Wi-Fi first, then mobile, then Ethernet, and stops at the first match, so when
     * several report connected the earlier one wins. Each branch shows exactly one of the four
     * icons and hides the other three, and the click handlers in onCreate rely on that single
     * visible icon to choose their action.
     */
    public void checkConnection() {

        if (Connectivity.isConnectedWifi(this)) {
            wifiIcon.setVisibility(View.VISIBLE);
            lteIcon.setVisibility(View.INVISIBLE);
            ethIcon.setVisibility(View.INVISIBLE);
            noConnIcon.setVisibility(View.INVISIBLE);
            connectionInfo.setText(R.string.connected_wifi);
            connectionInfo.setTextColor(Color.parseColor("#056C3D"));
        } else if (Connectivity.isConnectedMobile(this)) {
            lteIcon.setVisibility(View.VISIBLE);
            wifiIcon.setVisibility(View.INVISIBLE);
            ethIcon.setVisibility(View.INVISIBLE);
            noConnIcon.setVisibility(View.INVISIBLE);
            connectionInfo.setText(R.string.connected_lte);
            connectionInfo.setTextColor(Color.parseColor("#CE5B07"));
        } else if (Connectivity.isConnectedEth(this)) {
            ethIcon.setVisibility(View.VISIBLE);
            wifiIcon.setVisibility(View.INVISIBLE);
            lteIcon.setVisibility(View.INVISIBLE);
            noConnIcon.setVisibility(View.INVISIBLE);
            connectionInfo.setText(R.string.connected_eth);
            connectionInfo.setTextColor(Color.parseColor("#317A53"));
        } else {
            noConnIcon.setVisibility(View.VISIBLE);
            wifiIcon.setVisibility(View.INVISIBLE);
            lteIcon.setVisibility(View.INVISIBLE);
            ethIcon.setVisibility(View.INVISIBLE);
            connectionInfo.setText(R.string.no_connection);
            connectionInfo.setTextColor(Color.parseColor("#C22C27"));
        }

        connectionInfo.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        dateText = (TextView) findViewById(R.id.date_text);
        Date currentTime = Calendar.getInstance().getTime();
        // Uses the device's default locale, so in English a date shows like Mon Jan 05. It is set
        // once and not refreshed while the screen stays open.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd");
        String strDate = formatter.format(currentTime);
        dateText.setText(strDate);
        BTN_live = (ImageButton) findViewById(R.id.live_img);
        BTN_series = (ImageButton) findViewById(R.id.series_img);
        BTN_movies = (ImageButton) findViewById(R.id.movies_img);
        BTN_conf = (ImageButton) findViewById(R.id.conf_img);
        connectionInfo = (TextView) findViewById(R.id.conn_info_txt);
        ethIcon = (ImageView) findViewById(R.id.eth_icon);
        wifiIcon = (ImageView) findViewById(R.id.wifi_icon);
        lteIcon = (ImageView) findViewById(R.id.lte_icon);
        noConnIcon = (ImageView) findViewById(R.id.no_conn);

        // re-check the connection state every 10 seconds
        handler.post(new Runnable() {
            public void run() {
                checkConnection();
                handler.postDelayed(this, 10000);
            }
        });

        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        // A stored code marks the device as registered. It is written only after a successful
        // registration response, so its absence brings up the sign-in overlay.
        String code = prefs.getString("code", null);
        if (code == null)
            showLogin();

        // Ethernet and Wi-Fi open the screen directly, mobile data opens it and also warns about
        // speed, and no connection only shows a message. The icon state may be up to 10 seconds
        // old. The movies and series buttons follow the same pattern.
        BTN_live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i;
                if (ethIcon.getVisibility() == View.VISIBLE) {
                    i = new Intent(MainActivity.this, ActivityLiveTv.class);
                    startActivity(i);
                } else if (wifiIcon.getVisibility() == View.VISIBLE) {
                    i = new Intent(MainActivity.this, ActivityLiveTv.class);
                    startActivity(i);
                } else if (lteIcon.getVisibility() == View.VISIBLE) {
                    i = new Intent(MainActivity.this, ActivityLiveTv.class);
                    startActivity(i);
                    alertMessage(getString(R.string.lte_speed_no_guarentee), false);
                } else if (noConnIcon.getVisibility()==View.VISIBLE)
                    alertMessage(getString(R.string.no_connection), false);
            }
        });

        BTN_movies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i;
                if (ethIcon.getVisibility() == View.VISIBLE) {
                    i = new Intent(MainActivity.this, ActivityMovies.class);
                    startActivity(i);
                } else if (wifiIcon.getVisibility() == View.VISIBLE) {
                    i = new Intent(MainActivity.this, ActivityMovies.class);
                    startActivity(i);
                } else if (lteIcon.getVisibility() == View.VISIBLE) {
                    i = new Intent(MainActivity.this, ActivityMovies.class);
                    startActivity(i);
                    alertMessage(getString(R.string.lte_speed_no_guarentee), false);
                } else if (noConnIcon.getVisibility()==View.VISIBLE)
                    alertMessage(getString(R.string.no_connection), false);
            }
        });

        BTN_series.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i;
                if (ethIcon.getVisibility() == View.VISIBLE) {
                    i = new Intent(MainActivity.this, ActivitySeriesList.class);
                    startActivity(i);
                } else if (wifiIcon.getVisibility() == View.VISIBLE) {
                    i = new Intent(MainActivity.this, ActivitySeriesList.class);
                    startActivity(i);
                } else if (lteIcon.getVisibility() == View.VISIBLE) {
                    i = new Intent(MainActivity.this, ActivitySeriesList.class);
                    startActivity(i);
                    alertMessage(getString(R.string.lte_speed_no_guarentee), false);
                }else if (noConnIcon.getVisibility()==View.VISIBLE)
                    alertMessage(getString(R.string.no_connection), false);
            }
        });

        // Settings open whatever the connection state.
        BTN_conf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent in = new Intent(MainActivity.this, ActivityConfig.class);
                startActivity(in);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending callback, ending the self-rescheduling check loop;
        // without it the runnable would keep running and holding this activity after it is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Undoes showLogin: clears the sign-in form from the container and shows the section buttons
     * again.
     */
    public void setResult() {
        FrameLayout frm = (FrameLayout) findViewById(R.id.flContainer);
        frm.removeAllViews();
        LinearLayout llt = (LinearLayout) findViewById(R.id.buttons);
        llt.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the sign-in form into flContainer and hides the section buttons so only the form
     * can be used. The login, cancel and code views are looked up after the add because they live
     * in the inflated layout.
     */
    public void showLogin() {
        FrameLayout frm = (FrameLayout) findViewById(R.id.flContainer);
        frm.addView(getLayoutInflater()
                .inflate(R.layout.dialog_signin, null, false));
        LinearLayout llt = (LinearLayout) findViewById(R.id.buttons);
        llt.setVisibility(View.INVISIBLE);
        BTN_login = (Button) findViewById(R.id.btn_login);
        BTN_cancel = (Button) findViewById(R.id.btn_cancel);
        edit_code = (EditText) findViewById(R.id.act_code);
        BTN_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty code is rejected locally without sending any request.
                if (edit_code.length() > 0) {
                    // The device ID sent as stbid joins the wlan0 and eth0 MAC addresses with a
                    // vertical bar, the same value later stored under mac. For code 1234 on model
                    // X the request ends ?code=1234&stbid=<wlan0>|<eth0>&model=X.
                    String MAC = Utils.getMACAddress("wlan0");
                    MAC += "|";
                    MAC += Utils.getMACAddress("eth0");
                    String model = Build.MODEL;
                    String reg_url = getRegisterUrl();
                    StringBuilder sb_url = new StringBuilder().append(reg_url);
                    sb_url.append("?code=");
                    sb_url.append(edit_code.getText());
                    sb_url.append("&stbid=");
                    sb_url.append(MAC);
                    sb_url.append("&model=");
                    sb_url.append(model);
                    String url = sb_url.toString();
                    new MyTaskRegister().execute(url);
                } else
                    alertMessage(getString(R.string.code_cant_be_empty), false);
            }
        });
        BTN_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cancel finishes the whole home activity rather than just hiding the form.
                finish();
            }
        });
    }

    /**
     * Sends the registration request off the main thread and handles the JSON reply on it. The
     * progress dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
     */
    private class MyTaskRegister extends AsyncTask<String, Void, String> {

        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage(getString(R.string.loading));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... action) {

            // Only the first parameter is used, which is the URL built in showLogin.
            return JsonUtils.getJSONString(action[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // A null or empty body means there is no usable reply, and it is reported with the
            // no-data message.
            if (result == null || result.length() == 0)
                alertMessage(getString(R.string.no_data_login), false);
            else {

                try {
                    JSONObject mainJsonObject = new JSONObject(result);
                    String isSuccess = mainJsonObject.getString("success");
                    // Only the string 0 counts as failure: the server's msg is shown and the code
                    // field is cleared for a new try. Any other value, including 1, is treated as
                    // success.
                    if (isSuccess.equals("0")) {
                        String errMsg = mainJsonObject.getString("msg");
                        alertMessage(errMsg, false);
                        edit_code.setText("");
                        edit_code.requestFocus();
                    } else {
                        // Every key is read before anything is written, so a missing key throws
                        // JSONException here and leaves the stored preferences untouched and the
                        // overlay in place.
                        String errMsg = mainJsonObject.getString("msg");
                        String startDate = mainJsonObject.getString("startDate");
                        String endDate = mainJsonObject.getString("endDate");
                        String token = mainJsonObject.getString("token");
                        String liveCatsLink = mainJsonObject.getString("liveCatsLink");
                        String liveChLink = mainJsonObject.getString("liveChLink");
                        String vodCatsLink = mainJsonObject.getString("vodCatsLink");
                        String vodChLink = mainJsonObject.getString("vodChLink");
                        String vodInfoLink = mainJsonObject.getString("vodInfoLink");
                        String epgLink = mainJsonObject.getString("epgLink");
                        String seriesLink = mainJsonObject.getString("seriesLink");
                        String serieInfoLink = mainJsonObject.getString("serieInfoLink");
                        String serieEpisodesLink = mainJsonObject.getString("serieEpisodesLink");
                        alertMessage(errMsg, true);
                        prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("token", token);
                        edit.putString("liveCatUrl", liveCatsLink);
                        edit.putString("vodCatUrl", vodCatsLink);
                        edit.putString("liveChUrl", liveChLink);
                        edit.putString("vodChUrl", vodChLink);
                        edit.putString("vodInfoUrl", vodInfoLink);
                        edit.putString("epgUrl", epgLink);
                        edit.putString("startDate", startDate);
                        edit.putString("endDate", endDate);
                        // Storing the code is what lets onCreate skip the sign-in form on later
                        // launches.
                        edit.putString("code", edit_code.getText().toString());
                        edit.putString("seriesUrl", seriesLink);
                        edit.putString("serieInfoUrl", serieInfoLink);
                        edit.putString("serieEpisodesUrl", serieEpisodesLink);
                        edit.putString("mac", Utils.getMACAddress("wlan0") + "|" + Utils.getMACAddress("eth0"));
                        // apply writes to disk asynchronously, but the values are already in the
                        // in-memory preferences for any later read in this process.
                        edit.apply();
                        setResult();
                    }

                } catch (JSONException j) {
                    // A malformed reply or missing key is only logged: no message is shown and the
                    // form stays open.
                    j.printStackTrace();
                }
            }
        }
    }

}
