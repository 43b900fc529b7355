/*
 * Runs the app from its launch intent under Robolectric and prints the visible texts of each
 * screen it reaches. It stores the update URL before the first screen is built and answers the
 * storage permission as granted. It then prints each new loading step while it waits. After that
 * it builds and prints each activity the previous one started, until none is left or one has no
 * component.
 */
package com.teltelio.sat.samiptv;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the Android host would, against the running server stand-in
 * (python3 stubs/server/server.py), and prints each screen as it opens:
 * mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /**
     * Holds the last loading text printed, so each step is printed once however many times it is
     * polled.
     */
    private String lastSplashText = "";

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("Sam-IPTV", 0).edit().putString("updateUrl", StandIn.BASE + "/version.json").commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is looked up from the launch intent, so the test follows whatever the manifest
        // names; setup takes it through create, start and resume.
        Activity screen = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(screen);
        shadowOf(screen).getNextStartedActivity(); // the storage permission request, answered as a user who allows it
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The result is delivered directly after the permission is granted to the app, so both the
        // callback and any later permission check see it as allowed.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        final Activity splash = screen;
        StandIn.runUntil(250, () -> {
            String step = ((TextView) splash.findViewById(R.id.txt_loading)).getText().toString();
            if (!step.equals(lastSplashText)) System.out.println("  step: " + (lastSplashText = step));
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        while (shadowOf(screen).peekNextStartedActivity() != null) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            // An intent with no component cannot be built as an activity, so the walk stops there.
            if (next.getComponent() == null) break;
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            print(screen);
        }
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("screen " + activity.getClass().getSimpleName() + ":" + texts);
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view returns before the recursion, so nothing inside it is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView t = (TextView) view;
            // An empty text falls back to the hint, so an empty input field still shows what it
            // asks for.
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) out.append(" [").append(text).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
