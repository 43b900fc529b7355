package com.teltelio.sat.samiptv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in of stubs/server (once a port) and holds what the tests share.
 */
class StandIn {

    static final String BASE = "http://127.0.0.1:8089";

    static synchronized void start(int port, int version) throws Exception {
        if (answers(port)) return;
        final Process p = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(),
                "--port", String.valueOf(port), "--version", String.valueOf(version)).inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
        for (int i = 0; i < 100 && !answers(port); i++) Thread.sleep(50);
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The preferences an activated device holds, pointing at the stand-in. */
    static void activate(Context context) throws Exception {
        start(8089, 8);
        SharedPreferences.Editor e = context.getSharedPreferences("Sam-IPTV", Context.MODE_PRIVATE).edit();
        e.putString("token", "t1").putString("code", "12345").putString("mac", "02:00:00:00:00:01|")
                .putString("startDate", "2026-01-01").putString("endDate", "2027-01-01")
                .putString("updateUrl", BASE + "/version.json")
                .putString("liveCatUrl", BASE + "/live/categories").putString("liveChUrl", BASE + "/live/channels")
                .putString("epgUrl", BASE + "/epg").putString("vodCatUrl", BASE + "/vod/categories")
                .putString("vodChUrl", BASE + "/vod/movies").putString("vodInfoUrl", BASE + "/vod/info")
                .putString("seriesUrl", BASE + "/series").putString("serieInfoUrl", BASE + "/series/info")
                .putString("serieEpisodesUrl", BASE + "/series/episodes").commit();
    }

    /** The text of a TextView of the activity. */
    static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the last alert shown, or null. */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        return toast == null ? null : ((android.widget.TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /** Runs the main looper, its clock moving step ms a turn, until done holds (10 s of real time at most). */
    static void runUntil(long step, Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a few turns: time for the answers already asked for to arrive. */
    static void settle() throws Exception {
        final int[] turns = {0};
        runUntil(100, () -> ++turns[0] > 10);
    }
}
