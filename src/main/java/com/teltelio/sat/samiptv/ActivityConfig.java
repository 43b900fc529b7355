/*
 * Reads the activation values from the "Sam-IPTV" preferences and shows each in its own text view
 * through a format string. A missing key shows as an empty string, so the screen opens even before
 * any activation has been stored.
 */
package com.teltelio.sat.samiptv;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows what the activation stored: the code, the box id and the subscription's start and end.
 */
public class ActivityConfig extends Activity {

    public static final String MY_PREFS_NAME = "Sam-IPTV";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);

        // Same preferences file name as the other activities, so this reads what they wrote;
        // MODE_PRIVATE keeps the file to this app.
        SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
        ((TextView) findViewById(R.id.config_code)).setText(getString(R.string.config_code, prefs.getString("code", "")));
        ((TextView) findViewById(R.id.config_mac)).setText(getString(R.string.config_mac, prefs.getString("mac", "")));
        ((TextView) findViewById(R.id.config_start)).setText(getString(R.string.config_start, prefs.getString("startDate", "")));
        ((TextView) findViewById(R.id.config_end)).setText(getString(R.string.config_end, prefs.getString("endDate", "")));
    }
}
