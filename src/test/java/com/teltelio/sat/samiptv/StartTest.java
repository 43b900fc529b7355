package com.teltelio.sat.samiptv;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Activity splash(String updateUrl) throws Exception {
        StandIn.start(8089, 8);
        RuntimeEnvironment.getApplication().getSharedPreferences("Sam-IPTV", 0).edit().putString("updateUrl", updateUrl).commit();
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        shadowOf(splash).getNextStartedActivity(); // the storage permission request
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return splash;
    }

    @Test
    public void splashStepsEndOnMainActivity() throws Exception {
        final Activity splash = splash(StandIn.BASE + "/version.json");
        StandIn.runUntil(500, () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress());
        assertEquals(splash.getString(R.string.starting_app), ((TextView) splash.findViewById(R.id.txt_loading)).getText().toString());
    }
}
