/*
 * Checks the live TV flow against the server at StandIn.BASE: the category grid opening the
 * player, then the player's keys, menu arrows and swipes. Plays are read from the log tag
 * ExoPlayerStandIn, where each play writes "play " and the stream URL. The tests expect News with
 * three channels, Sports with two, Music with one, and a category "9" with none. open builds the
 * player and keeps its controller; player also waits for the first channel.
 */
package com.teltelio.sat.samiptv;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    private static final String PLAY = "play " + StandIn.BASE + "/stream/";
    /**
     * Order matters: grid position 1 is Sports, and the player's arrows move through these lists
     * in this order.
     */
    private static final List<String> NAMES = Arrays.asList("News", "Sports", "Music"), IDS = Arrays.asList("1", "2", "3");
    /**
     * Set by each open call, so pause and resume act on the current test's player.
     */
    private ActivityController<ActivityLivePlayer> controller;

    /** The player on the first category, its first channel loaded. */
    private ActivityLivePlayer player(List<String> names, List<String> ids) throws Exception {
        ActivityLivePlayer a = open(names, ids);
        // item_index showing "1" means the first channel has been loaded.
        StandIn.runUntil(100, () -> StandIn.text(a, R.id.item_index).equals("1"));
        return a;
    }

    private ActivityLivePlayer open(List<String> names, List<String> ids) throws Exception {
        StandIn.activate(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityLivePlayer.class)
                .putStringArrayListExtra("catNames", new ArrayList<>(names))
                .putStringArrayListExtra("catIds", new ArrayList<>(ids)).putExtra("selectedCat", 0);
        controller = Robolectric.buildActivity(ActivityLivePlayer.class, intent).setup();
        return controller.get();
    }

    private static long selected(ActivityLivePlayer a) {
        // Counts the marked channels rather than finding one, so a test can assert that exactly
        // one is marked.
        return a.channelsList.stream().filter(c -> c.isSelected()).count();
    }

    private static String lastPlay() {
        String last = null;
        // Keeps the last matching message, so earlier plays are ignored; returns null when nothing
        // was played.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("ExoPlayerStandIn")) if (l.msg.startsWith("play ")) last = l.msg;
        return last;
    }

    private static void key(ActivityLivePlayer a, int keyCode) {
        // Calls onKeyDown directly and skips focus and view dispatch, so only the activity's own
        // key handling is tested.
        a.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    /** A key with the menu hidden: the stream and EPG title it switches to. */
    private static void zap(ActivityLivePlayer a, int keyCode, String stream, String programme) throws Exception {
        key(a, keyCode);
        // The play is checked at once, with no wait, so switching must start the stream within the
        // key call; only the EPG title is waited for.
        assertEquals(PLAY + stream, lastPlay());
        StandIn.runUntil(100, () -> StandIn.text(a, R.id.program_name).equals(programme));
        assertEquals(programme, StandIn.text(a, R.id.program_name));
    }

    /** A menu arrow: the category it shows; waits for its channels. */
    private static void arrow(ActivityLivePlayer a, int id, String name, int channels) throws Exception {
        a.findViewById(id).performClick();
        // The category name is checked at once; only the channels, which come from the server, are
        // waited for.
        assertEquals(name, StandIn.text(a, R.id.group_name));
        StandIn.runUntil(100, () -> a.channelsList.size() == channels);
    }

    /** DOWN, MOVE, UP 10 ms apart. */
    private static void fling(View v, int dx, int dy) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The points at i = 0, 1, 2 are at 400, 400 + d/2 and 400 + d. For dx -300 the x values
        // are 400, 250 and 100 at 0, 10 and 20 ms: a 300 px move, well over the 100 px swipe
        // threshold.
        for (int i = 0; i < 3; i++) v.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, actions[i], 400 + dx * i / 2f, 400 + dy * i / 2f, 0));
    }

    @Test
    public void tapOnCategoryOpensPlayerOnIt() throws Exception {
        StandIn.activate(RuntimeEnvironment.getApplication());
        Activity live = Robolectric.buildActivity(ActivityLiveTv.class).setup().get();
        GridView grid = live.findViewById(R.id.live_grid);
        StandIn.runUntil(100, () -> grid.getAdapter().getCount() == 3);
        // Position 1 is Sports, yet the intent must carry all three names and ids, with the index
        // choosing among them.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent next = shadowOf(live).getNextStartedActivity();
        assertEquals(ActivityLivePlayer.class.getName(), next.getComponent().getClassName());
        assertEquals(NAMES, next.getStringArrayListExtra("catNames"));
        assertEquals(IDS, next.getStringArrayListExtra("catIds"));
        assertEquals(1, next.getIntExtra("selectedCat", -1));
    }

    @Test
    public void playerPlaysFirstChannelOfCategoryAndAgainAfterAPause() throws Exception {
        ActivityLivePlayer a = player(NAMES, IDS);
        assertEquals(PLAY + "101.m3u8", lastPlay());
        assertEquals("City News", StandIn.text(a, R.id.item_name));
        assertEquals("1", StandIn.text(a, R.id.item_index));
        // The log is read from its end, since the same stream URL was played before the pause.
        controller.pause().resume();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ExoPlayerStandIn");
        assertEquals(PLAY + "101.m3u8", logs.get(logs.size() - 1).msg); // built again after the release
    }

    @Test
    public void menuKeysMoveTheHighlightWithoutPlaying() throws Exception {
        ActivityLivePlayer a = player(NAMES, IDS);
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(a.channelsList.get(1).isSelected());
        assertEquals(1, selected(a));
        // With the menu shown, DOWN moves only the highlight; the stream is still the first one.
        assertEquals(PLAY + "101.m3u8", lastPlay());
    }

    @Test
    public void emptyCategoryShowsNoChannelAndKeysDoNothing() throws Exception {
        // Uses open rather than player, since an empty category never shows item index 1.
        ActivityLivePlayer a = open(Arrays.asList("Empty"), Arrays.asList("9"));
        StandIn.settle();
        key(a, KeyEvent.KEYCODE_DPAD_DOWN);
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        key(a, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(0, a.channelsList.size());
        assertEquals("", StandIn.text(a, R.id.item_name));
    }

    @Test
    public void twoQuickArrowsShowOnlyTheLastCategory() throws Exception {
        ActivityLivePlayer a = player(NAMES, IDS);
        // Left moves to the next category, so from News the two clicks give Sports and then Music;
        // once both responses have settled, only Music's single channel may remain.
        a.findViewById(R.id.bein_left_arrow).performClick();
        a.findViewById(R.id.bein_left_arrow).performClick();
        StandIn.settle();
        assertEquals("Music", StandIn.text(a, R.id.group_name));
        assertEquals(1, a.channelsList.size());
    }

    @Test
    public void upAndDownZapWithWrapAndShowEpg() throws Exception {
        ActivityLivePlayer a = player(NAMES, IDS);
        // CENTER hides the menu, as zap expects. With the menu hidden, UP moves to the next
        // channel and DOWN to the previous one, and each wraps at the ends.
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        zap(a, KeyEvent.KEYCODE_DPAD_UP, "102.m3u8", "Global Desk");
        assertEquals("World Report", StandIn.text(a, R.id.item_name));
        assertEquals("2", StandIn.text(a, R.id.item_index));
        zap(a, KeyEvent.KEYCODE_DPAD_DOWN, "101.m3u8", "Evening News");
        zap(a, KeyEvent.KEYCODE_DPAD_DOWN, "103.m3u8", ""); // wraps to the last; no EPG clears it
        zap(a, KeyEvent.KEYCODE_DPAD_UP, "101.m3u8", "Evening News"); // wraps to the first
        assertEquals(1, selected(a));
    }

    @Test
    public void arrowsChangeCategoryWithWrap() throws Exception {
        ActivityLivePlayer a = player(NAMES, IDS);
        arrow(a, R.id.bein_right_arrow, "Music", 1); // previous: from the first to the last
        arrow(a, R.id.bein_left_arrow, "News", 3); // next: from the last to the first
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        zap(a, KeyEvent.KEYCODE_DPAD_DOWN, "103.m3u8", ""); // the third channel of News
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        arrow(a, R.id.bein_left_arrow, "Sports", 2);
        ListView list = a.findViewById(R.id.list_item);
        assertEquals(2, list.getAdapter().getCount()); // replaced, not appended
        assertEquals("Goal TV", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.row_title)).getText().toString());
        assertEquals(PLAY + "103.m3u8", lastPlay()); // the channel keeps playing
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        zap(a, KeyEvent.KEYCODE_DPAD_UP, "202.m3u8", "Basket Night"); // the selection starts again in Sports
    }

    @Test
    public void swipesWithMenuHidden() throws Exception {
        ActivityLivePlayer a = player(NAMES, IDS);
        View video = a.findViewById(R.id.exoplayer_videoview);
        // The menu is hidden first. A left fling then plays the next channel, as UP does, and an
        // upward fling shows the left menu.
        key(a, KeyEvent.KEYCODE_DPAD_CENTER);
        fling(video, -300, 0);
        assertEquals(PLAY + "102.m3u8", lastPlay());
        fling(video, 0, -300);
        assertEquals(View.VISIBLE, a.findViewById(R.id.left_menu).getVisibility());
    }
}
