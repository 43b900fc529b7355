/*
 * Robolectric tests cover the start of the app: the splash steps and update check, the update
 * download, home routing by connection type, activation refusal, the config page and JsonUtils
 * failure. Each test sets only the preferences and network state it needs, then drives one
 * activity and checks the intent it starts, the toast it shows or what it stores. The splash tests
 * reach the update check through a faked permission result. The update test uses its own
 * in-process HTTP server so the reply can be held back until the screen exists.
 */
package com.teltelio.sat.samiptv;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A field per test instance; Robolectric gives each test a new application, so these
     * preferences start empty unless a test writes them.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("Sam-IPTV", 0);

    private Activity splash(String updateUrl) throws Exception {
        return splash(updateUrl, PackageManager.PERMISSION_GRANTED);
    }

    private Activity splash(String updateUrl, int permission) throws Exception {
        StandIn.start(8089, 8);
        // Only updateUrl is written, so the splash runs on a device that was never activated.
        prefs.edit().putString("updateUrl", updateUrl).commit();
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Robolectric records the permission request as a started activity; taking it off the
        // queue lets the later checks see only the splash's own next screen.
        shadowOf(splash).getNextStartedActivity(); // the storage permission request
        // The result is sent with request code 1, which the splash must match for the permission
        // step to finish.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{permission});
        return splash;
    }

    private static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The short class name is relative to the package, as ".MainActivity".
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /** Sets the active network: a ConnectivityManager type, or -1 for none. */
    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Type -1 leaves no active network; any other type becomes a connected, available network
        // of that type with subtype 0.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void splashStepsEndOnMainActivity() throws Exception {
        final Activity splash = splash(StandIn.BASE + "/version.json");
        // The splash steps run on looper time, so steps of 500 ms let its delays pass in few
        // turns.
        StandIn.runUntil(500, () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(".MainActivity", started(splash));
        assertEquals(100, ((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress());
        assertEquals(app.getString(R.string.starting_app), StandIn.text(splash, R.id.txt_loading));
    }

    @Test
    public void splashGoesOnAfterADeniedPermissionAndAFailedUpdateCheck() throws Exception {
        // Both a denied permission and a 404 on the update check must still end on MainActivity.
        final Activity splash = splash(StandIn.BASE + "/no/such/path", PackageManager.PERMISSION_DENIED);
        StandIn.runUntil(500, () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(".MainActivity", started(splash));
    }

    @Test
    public void splashWithoutConnectionAlertsAndStays() throws Exception {
        network(-1);
        final Activity splash = splash(StandIn.BASE + "/version.json");
        StandIn.runUntil(500, () -> "Check your Connection".equals(StandIn.toast()));
        assertEquals("Check your Connection", StandIn.toast());
        // A condition that never holds runs all 500 turns: 500 s of looper time and about 10 s of
        // real sleep, long enough for any delayed step to have started an activity.
        StandIn.runUntil(1000, () -> false);
        assertNull(started(splash));
        assertEquals(0, ((ProgressBar) splash.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void versionAboveEightOpensTheUpdate() throws Exception {
        // A second server on port 8090 reports version 9; the test name expects anything above 8
        // to lead to the update screen.
        StandIn.start(8090, 9);
        final Activity splash = splash("http://127.0.0.1:8090/version.json");
        StandIn.runUntil(500, () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent update = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityUpdate.class.getName(), update.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8090/update.apk", update.getStringExtra("urlUpdate"));
    }

    @Test
    public void updateDownloadsBesideTheScreenIntoAppStorageAndStartsTheInstaller() throws Exception {
        final CountDownLatch shown = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Holding the reply until the latch opens keeps the download from finishing before the
        // first check that nothing has started yet.
        server.createContext("/update.apk", x -> { // answers once the screen shows, or after 5 s
            try { shown.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { return; }
            // A Content-Length of 4096 lets the progress bar reach exactly 100 once all bytes are
            // read.
            x.sendResponseHeaders(200, 4096);
            x.getResponseBody().write(new byte[4096]);
            x.close();
        });
        // Port 0 on create lets the system choose a free port, which getAddress then reports for
        // the URL.
        server.start();
        final Activity update = Robolectric.buildActivity(ActivityUpdate.class, new Intent(app, ActivityUpdate.class)
                .putExtra("urlUpdate", "http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk")).setup().get();
        assertNull(shadowOf(update).peekNextStartedActivity());
        shown.countDown();
        final ProgressBar bar = update.findViewById(R.id.updateProgressBar);
        // Waits for both the installer intent and a full progress bar, since either could come
        // first.
        StandIn.runUntil(100, () -> shadowOf(update).peekNextStartedActivity() != null && bar.getProgress() == 100);
        server.stop(0);
        assertEquals(4096, Files.readAllBytes(new File(app.getFilesDir(), "update.apk").toPath()).length);
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's provider rather than a file path.
        assertEquals("content://com.teltelio.sat.samiptv.provider/update/update.apk", install.getData().toString());
    }

    private Activity home(int type) throws Exception {
        // Each call activates again and sets the network before the build, so the new MainActivity
        // reads that state while it is created.
        StandIn.activate(app);
        network(type);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeButtonsRouteByConnection() throws Exception {
        Activity home = home(ConnectivityManager.TYPE_WIFI);
        assertEquals(app.getString(R.string.connected_wifi), StandIn.text(home, R.id.conn_info_txt));
        home.findViewById(R.id.live_img).performClick();
        assertEquals(".ActivityLiveTv", started(home));
        home.findViewById(R.id.movies_img).performClick();
        assertEquals(".ActivityMovies", started(home));
        home.findViewById(R.id.conf_img).performClick();
        assertEquals(".ActivityConfig", started(home));

        home = home(ConnectivityManager.TYPE_MOBILE);
        home.findViewById(R.id.series_img).performClick();
        assertEquals(".ActivitySeriesList", started(home));
        // Mobile data still opens the screen but warns that speed is not guaranteed.
        assertEquals(app.getString(R.string.lte_speed_no_guarentee), StandIn.toast());

        home = home(-1);
        home.findViewById(R.id.series_img).performClick();
        // Without a network nothing starts and only the toast appears.
        assertNull(started(home));
        assertEquals(app.getString(R.string.no_connection), StandIn.toast());

        home = home(ConnectivityManager.TYPE_ETHERNET);
        assertEquals(View.VISIBLE, home.findViewById(R.id.eth_icon).getVisibility());
        assertEquals(app.getString(R.string.connected_eth), StandIn.text(home, R.id.conn_info_txt));
    }

    @Test
    public void activationRefusesEmptyAndUnknownCodes() throws Exception {
        StandIn.start(8089, 8);
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no activation stored, the menu buttons stay hidden.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.buttons).getVisibility());
        home.findViewById(R.id.btn_login).performClick();
        assertEquals(app.getString(R.string.code_cant_be_empty), StandIn.toast());

        final EditText code = (EditText) home.findViewById(R.id.act_code);
        code.setText("424242");
        home.findViewById(R.id.btn_login).performClick();
        // A cleared code field is the sign that the server's refusal has been handled.
        StandIn.runUntil(100, () -> code.length() == 0);
        assertEquals("Invalid activation code", StandIn.toast());
        // A refused code must leave both code and token unstored.
        assertNull(prefs.getString("code", null));
        assertNull(prefs.getString("token", null));

        home.findViewById(R.id.btn_cancel).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void configShowsTheStoredActivation() throws Exception {
        StandIn.activate(app);
        Activity config = Robolectric.buildActivity(ActivityConfig.class).setup().get();
        // Each label joins fixed text with the stored value that activate wrote.
        assertEquals("Activation code: 12345", StandIn.text(config, R.id.config_code));
        assertEquals("Box id: 02:00:00:00:00:01|", StandIn.text(config, R.id.config_mac));
        assertEquals("Subscription start: 2026-01-01", StandIn.text(config, R.id.config_start));
        assertEquals("Subscription end: 2027-01-01", StandIn.text(config, R.id.config_end));
    }

    @Test
    public void jsonUtilsGivesNullOnAFailedRequest() throws Exception {
        StandIn.start(8089, 8);
        assertNull(com.teltelio.sat.samiptv.utils.JsonUtils.getJSONString(StandIn.BASE + "/no/such/path"));
        // Both a 404 reply and an address the test expects to be unreachable must give null
        // instead of throwing.
        assertNull(com.teltelio.sat.samiptv.utils.JsonUtils.getJSONString("http://127.0.0.1:9/"));
    }
}
