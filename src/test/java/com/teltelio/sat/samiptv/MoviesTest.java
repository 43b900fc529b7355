/*
 * Robolectric tests drive the movie screens against the local server and preferences that
 * StandIn.activate sets up: the category carousel, the filtered movie grid, the details page and
 * the player. Each test starts one activity, then runs the main looper until the views that fill
 * after a server reply have content. It then checks the Intent that screen starts next, so the
 * tests together follow the chain from categories to list to details to player. The player checks
 * read the messages logged under the ExoPlayerStandIn tag rather than anything on screen.
 */
package com.teltelio.sat.samiptv;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.SearchView;
import android.widget.TextView;

import com.gtomato.android.ui.widget.CarouselView;
import com.teltelio.sat.samiptv.model.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

    /**
     * The stream address that the details of movie 501 must pass to the player; the details test
     * and the player test share it so both check the same string.
     */
    private static final String URL = StandIn.BASE + "/stream/501.mp4";
    /**
     * The three categories the server must list, in this order; they are ArrayLists because
     * getStringArrayListExtra returns one, and equals compares element by element.
     */
    private static final ArrayList<String> NAMES = new ArrayList<>(Arrays.asList("Drama", "Comedy", "Family"));
    private static final ArrayList<String> IDS = new ArrayList<>(Arrays.asList("10", "11", "12"));

    /**
     * activate runs before the build so the preferences and server exist before setup() drives the
     * activity through create, start and resume; setClass replaces any component the caller put on
     * the intent.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> c, Intent in) throws Exception {
        StandIn.activate(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(c, in.setClass(RuntimeEnvironment.getApplication(), c)).setup();
    }

    private static Activity details(String id, String name) throws Exception {
        Activity a = start(ActivityMovieDetails.class, new Intent().putExtra("vodId", id).putExtra("vodName", name)).get();
        // The director text is the sign that the details reply has been applied; if the wait runs
        // out, the assertion below fails here with a clear cause instead of a later, vaguer one.
        StandIn.runUntil(100, () -> StandIn.text(a, R.id.director).length() > 0);
        assertNotEquals("", StandIn.text(a, R.id.director));
        return a;
    }

    private static Intent next(Activity a, Class<?> c) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start;
        // when nothing started it is null, and the line below throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void assertOpensList(Activity a, int cat) {
        Intent i = next(a, ActivityMoviesList.class);
        assertEquals(NAMES, i.getStringArrayListExtra("catNames"));
        assertEquals(IDS, i.getStringArrayListExtra("catIds"));
        // The default of -1 makes a missing selectedCat extra fail instead of passing as category
        // 0.
        assertEquals(cat, i.getIntExtra("selectedCat", -1));
    }

    private static boolean press(Activity a, int code) {
        // Calls onKeyDown directly, skipping view dispatch; the result is whether the activity
        // reports the key as handled.
        return a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void categoriesOpenTheChosenListByClickAndKeys() throws Exception {
        ActivityMovies a = start(ActivityMovies.class, new Intent()).get();
        CarouselView carousel = a.findViewById(R.id.carousel_movies);
        // Waits until the carousel has laid out one child per category, which only happens after
        // the category reply arrives.
        StandIn.runUntil(100, () -> carousel.getChildCount() == 3);
        assertEquals(3, carousel.getAdapter().getItemCount());
        // Clicking the second child must open the list with selectedCat 1, the child's index.
        carousel.getChildAt(1).performClick();
        assertOpensList(a, 1);

        assertTrue(press(a, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(-1, carousel.getCurrentPosition()); // the endless carousel counts on past the first
        // With the position at -1 after one step left from 0, center must open category 2, so -1
        // is expected to wrap to the last of the three categories.
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertOpensList(a, 2);
    }

    @Test
    public void centerWithoutCategoriesOpensNothing() throws Exception {
        StandIn.activate(RuntimeEnvironment.getApplication());
        // Points the category request at a path the server does not serve, so the carousel stays
        // empty; the other activated preferences are kept.
        RuntimeEnvironment.getApplication().getSharedPreferences("Sam-IPTV", 0).edit()
                .putString("vodCatUrl", StandIn.BASE + "/no/such/path").commit();
        Activity a = Robolectric.buildActivity(ActivityMovies.class).setup().get();
        // The key still counts as handled even though there is no category to open.
        assertTrue(press(a, KeyEvent.KEYCODE_DPAD_CENTER));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void searchNarrowsTheGridAndATapOpensTheMovieTapped() throws Exception {
        Activity a = start(ActivityMoviesList.class, new Intent().putExtra("selectedCat", 0)
                .putStringArrayListExtra("catNames", NAMES).putStringArrayListExtra("catIds", IDS)).get();
        GridView grid = a.findViewById(R.id.movies_grid);
        StandIn.runUntil(100, () -> grid.getCount() == 3);
        assertEquals(3, grid.getCount());

        ((SearchView) a.findViewById(R.id.search_movie)).setQuery("shift", false);
        // Filtering starts on the query text alone, without submit; "shift" must leave only "Night
        // Shift" of the three movies.
        StandIn.runUntil(100, () -> grid.getCount() == 1);
        assertEquals("Night Shift", ((Category) grid.getItemAtPosition(0)).getTitle());
        // Position 0 is taken in the filtered grid, so the intent must carry id 502 of Night
        // Shift, not the first movie of the unfiltered list.
        grid.performItemClick(null, 0, 0);
        Intent i = next(a, ActivityMovieDetails.class);
        assertEquals("502", i.getStringExtra("vodId"));
        assertEquals("Night Shift", i.getStringExtra("vodName"));
    }

    @Test
    public void detailsFillAndPlayAndTrailerStart() throws Exception {
        Activity a = details("501", "Night Train");
        assertEquals("Night Train", StandIn.text(a, R.id.title));
        assertEquals("Ann Lee", StandIn.text(a, R.id.director));

        a.findViewById(R.id.play).performClick();
        assertEquals(URL, next(a, ActivityMoviePlayer.class).getStringExtra("vodUrl"));
        a.findViewById(R.id.play_trailer).performClick();
        Intent trailer = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, trailer.getAction());
        // The trailer opens as a generic ACTION_VIEW with the trailer id of movie 501 on a YouTube
        // app URI, not inside this app.
        assertEquals("vnd.youtube://trailer501", trailer.getDataString());
    }

    @Test
    public void missingUrlsGiveAlertsInsteadOfStarting() throws Exception {
        // Movie 503 has no stream address and movie 502 no trailer in the server's data, so each
        // button only shows a toast.
        Activity noUrl = details("503", "Morning Light");
        noUrl.findViewById(R.id.play).performClick();
        assertNull(shadowOf(noUrl).getNextStartedActivity());
        assertEquals(noUrl.getString(R.string.no_url_found), StandIn.toast());

        Activity noTrailer = details("502", "Night Shift");
        noTrailer.findViewById(R.id.play_trailer).performClick();
        assertNull(shadowOf(noTrailer).getNextStartedActivity());
        assertEquals(noTrailer.getString(R.string.no_trailer), StandIn.toast());
    }

    @Test
    public void playerPlaysTheUrlReleasesItOnPauseAndPlaysAgainOnResume() throws Exception {
        ActivityController<ActivityMoviePlayer> c = start(ActivityMoviePlayer.class, new Intent().putExtra("vodUrl", URL));
        // Building through resume must log exactly one play of the URL.
        assertEquals(Arrays.asList("play " + URL), logs());
        assertTrue(press(c.get(), KeyEvent.KEYCODE_DPAD_CENTER));
        // Pause must release the player and resume create a new one; ShadowLog keeps every message
        // of the test, so the list grows to three in that order.
        c.pause().resume();
        assertEquals(Arrays.asList("play " + URL, "release " + URL, "play " + URL), logs());
    }

    private static List<String> logs() {
        return ShadowLog.getLogsForTag("ExoPlayerStandIn").stream().map(l -> l.msg).collect(java.util.stream.Collectors.toList());
    }
}
