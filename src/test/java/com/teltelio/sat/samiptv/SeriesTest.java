/*
 * Robolectric tests run the series screens against the server and preferences that
 * StandIn.activate sets up. The first test filters the series grid and checks the intent of a tap;
 * the second loads a series' info, its season buttons, a season's episodes, and the player intent
 * of an episode. The second test also switches seasons quickly to check that a late reply for
 * another season does not replace the rows already shown.
 */
package com.teltelio.sat.samiptv;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeriesTest {

    private static Activity start(Class<? extends Activity> c, String... extras) throws Exception {
        StandIn.activate(RuntimeEnvironment.getApplication());
        Intent in = new Intent(RuntimeEnvironment.getApplication(), c);
        // extras are read as key and value pairs, so an odd count throws on the missing value.
        for (int i = 0; i < extras.length; i += 2) in.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(c, in).setup().get();
    }

    @Test
    public void searchNarrowsTheGridAndATapOpensTheSerieTapped() throws Exception {
        Activity a = start(ActivitySeriesList.class);
        GridView grid = a.findViewById(R.id.series_grid);
        StandIn.runUntil(100, () -> grid.getCount() == 2);
        assertEquals(2, grid.getCount());

        ((SearchView) a.findViewById(R.id.search_serie)).setQuery("road", false);
        // "road" must leave only Desert Road of the two series.
        StandIn.runUntil(100, () -> grid.getCount() == 1);
        assertEquals(1, grid.getCount());
        grid.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivitySerieInfo.class.getName(), next.getComponent().getClassName());
        assertEquals("302", next.getStringExtra("serieId"));
        assertEquals("Desert Road", next.getStringExtra("serieName"));
    }

    @Test
    public void infoFillsSeasonButtonsLoadEpisodesAndAnEpisodePlays() throws Exception {
        Activity a = start(ActivitySerieInfo.class, "serieId", "301", "serieName", "Harbor Town");
        LinearLayout seasons = a.findViewById(R.id.saisons_buttons);
        // The season buttons are added only after the info reply, so their presence means title,
        // genre and director are set as well.
        StandIn.runUntil(100, () -> seasons.getChildCount() > 0);
        assertEquals("Harbor Town", StandIn.text(a, R.id.title_serie));
        assertEquals("Drama", StandIn.text(a, R.id.genre_serie));
        assertEquals("Ray Cole", StandIn.text(a, R.id.director_serie));
        assertEquals(2, seasons.getChildCount());

        Button second = (Button) seasons.getChildAt(1);
        // Season buttons are labelled "Saison" with a number that starts at 1, while child indices
        // start at 0.
        assertEquals("Saison 2", second.getText().toString());
        second.performClick();
        ListView episodes = a.findViewById(R.id.list_episodes);
        StandIn.runUntil(100, () -> episodes.getCount() == 3);
        assertEquals(3, episodes.getCount());
        // Position 2 is the third episode of season 2; its stream address is the one the player
        // must receive.
        episodes.performItemClick(null, 2, 2);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivityMoviePlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(StandIn.BASE + "/stream/3023.mp4", play.getStringExtra("vodUrl"));

        seasons.getChildAt(0).performClick();
        assertEquals(0, episodes.getCount()); // the shown season's rows go at once
        second.performClick(); // before the first season's answer
        // Lets the replies for both season requests arrive; three rows afterwards mean the later
        // season-1 reply did not replace the season-2 episodes.
        StandIn.settle();
        assertEquals(3, episodes.getCount());
    }
}
