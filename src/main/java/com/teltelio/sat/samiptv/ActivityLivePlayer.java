/*
 * Plays the live channels of one category full screen in ExoPlayer and lets the user step through
 * channels and categories by touch, remote keys or list taps. onCreate reads parallel category
 * name and id lists from the launching intent and calls loadJson, whose response fills
 * channelsList, marks the first entry and starts it through setupVideoView. Later channel changes
 * go through playChannel or the list click, which release the old player, build a new one, refresh
 * the info bar and ask loadEpg for the current programme, while showCategory swaps the list
 * without touching playback. The indexes selectedCh and selectedCat, channelsList and the adapter
 * are shared by every handler, and server URLs and the token are read from shared preferences.
 */
package com.teltelio.sat.samiptv;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.teltelio.sat.samiptv.adapter.CustomListAdapter;
import com.teltelio.sat.samiptv.app.AppController;
import com.teltelio.sat.samiptv.model.Channel;
import com.teltelio.sat.samiptv.utils.Connectivity;
import com.teltelio.sat.samiptv.utils.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLivePlayer extends Activity {

    /**
     * Category ids from the intent extras, index-aligned with catNames; entries are char
     * sequences, so each use calls toString.
     */
    ArrayList catIds;
    ArrayList catNames;
    TextView catNameTxt;
    TextView currentProg, currentProgStart, currentProgEnd;
    private SimpleExoPlayer player;
    ImageButton rightArrow, leftArrow;
    /**
     * Index into both catNames and catIds of the category being shown; every handler wraps it so
     * it stays within 0 to size minus one.
     */
    int selectedCat;
    PlayerView videoView;
    ListView listView;
    public TextView txtName, txtIndex;
    public NetworkImageView chImg;
    /**
     * Channels of the current category; the adapter is built on this same list, so each change
     * must be followed by notifyDataSetChanged to reach the screen.
     */
    public List<Channel> channelsList = new ArrayList<Channel>();
    ArrayList<String> chIds = new ArrayList<String>();
    /**
     * App-wide Volley image loader that the NetworkImageView uses to fetch channel logos.
     */
    public ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private CustomListAdapter adapter;
    /**
     * Index into channelsList of the highlighted or playing channel; showCategory puts it back to
     * 0 when a new list is loaded.
     */
    private int selectedCh = 0;
    SharedPreferences prefs;
    /**
     * Name of the preferences file from which liveChUrl, epgUrl and token are read.
     */
    public static final String MY_PREFS_NAME = "Sam-IPTV";
    private BandwidthMeter bandwidthMeter;
    private ExtractorsFactory extractorsFactory;
    private DefaultBandwidthMeter defaultBandwidthMeter;
    private TrackSelection.Factory trackSelectionFactory;
    private TrackSelector trackSelector;
    private MediaSource mediaSource;
    private DataSource.Factory dataSourceFactory;
    /**
     * The channel request still on its way, cancelled when another category is asked for.
     */
    private JsonArrayRequest chRequest;

    /**
     * Hide left menu
     */
    private void hideLeftMenu() {
        // Visibility changes at once, before the animation runs, because the swipe and key
        // handlers read left_menu's visibility to decide whether a gesture changes category or
        // channel.
        LinearLayout lmenu = (LinearLayout) findViewById(R.id.left_menu);
        Animation hideLeftMenu = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        lmenu.setVisibility(View.INVISIBLE);
        lmenu.startAnimation(hideLeftMenu);
    }

    /**
     * Turn off instance of exoplayer
     */
    private void releasePlayer() {
        // Setting the field to null lets onResume tell that playback must restart, and makes the
        // repeated calls from onPause, onStop and onBackPressed do nothing after the first.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Bootstrap exoplayer.
     *
     * @param link Current selected channel URL.
     */
    private void setupVideoView(String link) {
        // Builds a whole new pipeline on every call, so callers release any earlier player first.
        // Adaptive track selection gets bandwidthMeter, while the data source gets the separate
        // defaultBandwidthMeter.
        bandwidthMeter = new DefaultBandwidthMeter();
        extractorsFactory = new DefaultExtractorsFactory();
        trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        defaultBandwidthMeter = new DefaultBandwidthMeter();
        // The user agent built here is sent with every stream request the data source makes.
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "Sam-IPTV-Pro-v1.0"),
                defaultBandwidthMeter);
        // The link is played as one progressive stream read by the default extractors; the two
        // nulls mean no event handler and no listener for the source.
        mediaSource = new ExtractorMediaSource(Uri.parse(link),
                dataSourceFactory, extractorsFactory, null, null);
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
        // Prepares with resetPosition true and resetState false, so playback starts from the
        // stream's default position.
        player.prepare(mediaSource, true, false);
        // The player is attached to the view before play is requested, so the first decoded frames
        // have a surface to render into.
        videoView.setPlayer(player);
        player.setPlayWhenReady(true);
        player.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onBandwidthEstimate(AnalyticsListener.EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded,
                                                long bitrateEstimate) {

            }
        });
        player.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
            @Override
            public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format) {

            }
        });
        player.addVideoDebugListener(new VideoRendererEventListener() {
            @Override
            public void onVideoEnabled(DecoderCounters counters) {

            }

            @Override
            public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
                                                                       long initializationDurationMs) {

            }

            @Override
            public void onVideoInputFormatChanged(Format format) {

            }

            @Override
            public void onDroppedFrames(int count, long elapsedMs) {

            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                                float pixelWidthHeightRatio) {

            }

            @Override
            public void onRenderedFirstFrame(Surface surface) {

            }

            @Override
            public void onVideoDisabled(DecoderCounters counters) {

            }
        });
    }

    /**
     * Show left menu
     */
    private void showLeftMenu() {
        LinearLayout lmenu = (LinearLayout) findViewById(R.id.left_menu);
        Animation showLeftMenu = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        lmenu.setVisibility(View.VISIBLE);
        lmenu.startAnimation(showLeftMenu);
    }

    /**
     * Show custom toast message.
     *
     * @param message Message to show in Toast.
     * @param type    Type of the Toast. False for error and true for success.
     */
    public void alertMessage(String message, Boolean type) {
        // Inflates the custom toast layout whose icon and text are set below and then shown
        // through a Toast.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_msg,
                (ViewGroup) findViewById(R.id.toast_layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.image);
        TextView text = (TextView) layout.findViewById(R.id.text);
        // True selects the success icon and green text. False selects the alert icon and keeps the
        // layout's own text colour. A null Boolean throws when it is unboxed here.
        if (type) {
            image.setImageResource(R.drawable.success_icon);
            text.setTextColor(Color.parseColor("#067632"));
        } else {
            image.setImageResource(R.drawable.alert_icon);
        }
        text.setText(message);

        // The toast uses the application context, is centred vertically and stays for the long
        // duration.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Load Epg for selected channel.
     *
     * @param chId Selected channel ID
     */
    public void loadEpg(String chId) {
        prefs = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        String epgUrl = prefs.getString("epgUrl", null);
        String token = prefs.getString("token", null);
        // The request URL is the stored guide address with token and chid appended as query
        // parameters.
        JsonArrayRequest epgReq = new JsonArrayRequest(epgUrl + "?token=" +token + "&chid=" + chId,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Titles, starts and ends are gathered in three lists, but only the first
                        // entry of each is shown, as the programme now running.
                        ArrayList<String> titles = new ArrayList<String>();
                        ArrayList<String> starts = new ArrayList<String>();
                        ArrayList<String> ends = new ArrayList<String>();

                        for (int i = 0; i < response.length(); i++) {
                            try {

                                JSONObject epg = response.getJSONObject(i);
                                titles.add(epg.getString("title"));
                                starts.add(epg.getString("start"));
                                ends.add(epg.getString("end"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // An empty result, or a first title that is the text null or empty, clears
                        // all three fields. Without this the previous channel's programme would
                        // stay on screen after switching.
                        if (titles.isEmpty() || titles.get(0).equals("null") || titles.get(0).equals("")) {
                            currentProg.setText("");
                            currentProgStart.setText("");
                            currentProgEnd.setText("");
                        } else {
                            currentProg.setText(titles.get(0));
                            currentProgStart.setText(starts.get(0));
                            currentProgEnd.setText(ends.get(0));
                        }


                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Volley delivers the response on the main thread, which is why the listener can set the
        // text views directly.
        AppController.getInstance().addToRequestQueue(epgReq);
    }

    /**
     * Load the channels of a category and start the first one.
     *
     * @param catId Category ID.
     */
    public void loadJson(String catId) {
        prefs = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        String liveChUrl = prefs.getString("liveChUrl", null);
        String token = prefs.getString("token", null);
        // The request URL is the stored channel-list address with token and catid appended as
        // query parameters.
        JsonArrayRequest chReq = new JsonArrayRequest(liveChUrl + "?token="+  token + "&catid=" + catId,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Each element becomes a Channel numbered by its 1-based array position,
                        // so the third element is channel 3 whatever its id. Entries are appended,
                        // so callers start from an empty list.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                Channel channel = new Channel();
                                channel.setThumbnailUrl(object.getString("chImg"));
                                channel.setTitle(object.getString("chName"));
                                channel.setChUrl(object.getString("chUrl"));
                                channel.setChNumber(i + 1);
                                channel.setChId(object.getString("chId"));
                                channelsList.add(channel);
                                if (object.getString("chId") instanceof String) {
                                    chIds.add(object.getString("chId"));
                                } else {
                                    chIds.add(String.valueOf((object.getInt("chId"))));
                                }
                            } catch (JSONException exp) {
                                exp.printStackTrace();
                            }
                        }
                        // An empty category leaves the list empty and starts nothing. Marking entry
                        // 0 matches the initial selectedCh of 0.
                        if (channelsList.isEmpty()) {
                            return;
                        }
                        // The first channel is marked, the list is scrolled to the top and the
                        // adapter redrawn before playback starts.
                        channelsList.get(0).setSelected(true);
                        listView.setSelection(0);
                        adapter.notifyDataSetChanged();

                        // Playback starts only when connected. The info bar below is filled in
                        // either case.
                        if (Connectivity.isConnected(getApplicationContext())) {
                            setupVideoView(channelsList.get(0).getChUrl());
                        }

                        txtName.setText(channelsList.get(0).getTitle());
                        // Shows 1 to match the number that setChNumber gave the first entry.
                        txtIndex.setText(String.valueOf(1));
                        chImg.setImageUrl(channelsList.get(0).getThumbnailUrl(), imageLoader);

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request shows the no-data alert and leaves the list as it was.
                alertMessage(getString(R.string.no_data), false);
            }
        });
        // Remembered so that showCategory can cancel it if another category is chosen before it
        // answers.
        chRequest = chReq;
        AppController.getInstance().addToRequestQueue(chReq);
    }

    /**
     * Load the channels of a category without starting playback.
     *
     * @param catId category id
     */
    public void loadJsonWithoutStarting(String catId) {
        prefs = getSharedPreferences(MY_PREFS_NAME, Context.MODE_PRIVATE);
        String liveChUrl = prefs.getString("liveChUrl", null);
        String token = prefs.getString("token", null);
        // Same request as loadJson, but the response only fills the list and redraws it. Marking a
        // channel and starting playback are left to the user's next move.
        JsonArrayRequest chReqx = new JsonArrayRequest(liveChUrl + "?token="+ token + "&catid=" + catId,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                Channel channel = new Channel();
                                channel.setThumbnailUrl(object.getString("chImg"));
                                channel.setTitle(object.getString("chName"));
                                channel.setChUrl(object.getString("chUrl"));
                                channel.setChNumber(i + 1);
                                channel.setChId(object.getString("chId"));
                                channelsList.add(channel);
                                chIds.add(String.valueOf((object.getInt("chId"))));
                            } catch (JSONException exp) {
                                exp.printStackTrace();
                            }
                        }
                        // Redraws once after all entries are added, so the adapter sees the whole
                        // new category in one pass.
                        adapter.notifyDataSetChanged();
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                alertMessage(getString(R.string.no_data), false);
            }
        });
        // Stored for showCategory to cancel, the same way as in loadJson.
        chRequest = chReqx;
        AppController.getInstance().addToRequestQueue(chReqx);
    }

    @Override
    public void onBackPressed() {
        // The player is released before finish, so sound stops at once instead of waiting for
        // onPause and onStop.
        releasePlayer();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_player);

        // The extras must be present. catNames and catIds are parallel lists, and selectedCat
        // indexes both.
        Bundle extras = getIntent().getExtras();
        catNames = extras.getCharSequenceArrayList("catNames");
        catIds = extras.getCharSequenceArrayList("catIds");
        selectedCat = extras.getInt("selectedCat");

        videoView = (PlayerView) findViewById(R.id.exoplayer_videoview);

        rightArrow = (ImageButton) findViewById(R.id.bein_right_arrow);
        leftArrow = (ImageButton) findViewById(R.id.bein_left_arrow);
        catNameTxt = (TextView) findViewById(R.id.group_name);
        catNameTxt.setText(catNames.get(selectedCat).toString());

        txtName = (TextView) findViewById(R.id.item_name);
        txtIndex = (TextView) findViewById(R.id.item_index);
        chImg = (NetworkImageView) findViewById(R.id.item_image);

        currentProg = (TextView) findViewById(R.id.program_name);
        currentProgStart = (TextView) findViewById(R.id.program_start_time);
        currentProgEnd = (TextView) findViewById(R.id.program_stop_time);

        // The request is queued before listView and adapter exist below. This works because Volley
        // delivers the response on a later main-thread turn, after onCreate has returned.
        if (Connectivity.isConnected(this)) {
            loadJson(catIds.get(selectedCat).toString());
        } else {
            alertMessage(getString(R.string.no_connection), false);
        }

        listView = (ListView) findViewById(R.id.list_item);
        // The adapter wraps the shared channelsList, so entries loadJson adds later show up after
        // its notifyDataSetChanged.
        adapter = new CustomListAdapter(this, channelsList);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old entry is unmarked while selectedCh still holds its index, and selectedCh
                // is reassigned only afterwards. Reversing these steps would clear the new entry
                // instead of the old one.
                if (Connectivity.isConnected(getApplicationContext())) {
                    releasePlayer();
                    channelsList.get(selectedCh).setSelected(false);
                    txtName.setText(channelsList.get(position).getTitle());
                    txtIndex.setText(String.valueOf(position + 1));
                    chImg.setImageUrl(channelsList.get(position).getThumbnailUrl(), imageLoader);
                    setupVideoView(channelsList.get(position).getChUrl());
                    hideLeftMenu();
                    selectedCh = position;
                    channelsList.get(selectedCh).setSelected(true);
                    adapter.notifyDataSetChanged();
                    loadEpg(channelsList.get(position).getChId());
                } else {
                    alertMessage(getString(R.string.no_connection), false);
                }
            }
        });

        // Steps to the previous category, wrapping to the last. With four categories, 0 fails the
        // check, becomes 4 and then 3, while 2 passes and becomes 1.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCat = tryMoveCat(selectedCat, -1) ? (selectedCat) : catNames.size();
                selectedCat = selectedCat - 1;
                showCategory(selectedCat);
            }
        });

        // Steps to the next category, wrapping past the last. With four categories, 3 fails the
        // check and goes to 0.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedCat = tryMoveCat(selectedCat, 1) ? (selectedCat + 1) : 0;
                showCategory(selectedCat);
            }
        });

        // Both layouts are looked up once, when this listener is created, and reused by every
        // gesture.
        videoView.setOnTouchListener(new OnSwipeTouchListener(this) {
            LinearLayout left = (LinearLayout) findViewById(R.id.left_menu);
            LinearLayout infoBar = (LinearLayout) findViewById(R.id.info);

            @Override
            public void onClick() {
                // A tap toggles the info bar between visible and invisible.
                infoBar.setVisibility(
                        (infoBar.getVisibility() == View.INVISIBLE)
                                ? View.VISIBLE
                                : View.INVISIBLE);
            }

            // Shows the menu only when it is hidden, so a repeated swipe does not replay the slide
            // animation.
            public void onSwipeUp() {
                if (left.getVisibility() == View.INVISIBLE) {
                    showLeftMenu();
                }
            }

            // Hides the menu only when it is visible, for the same reason.
            public void onSwipeDown() {
                if (left.getVisibility() == View.VISIBLE) {
                    hideLeftMenu();
                }
            }

            // With the menu open, a left swipe changes category as the left arrow does. Otherwise
            // it moves to the next channel, wrapping to 0 when the adapter's tryMoveSelection
            // refuses the step, and plays it.
            public void onSwipeLeft() {
                if (left.getVisibility() == View.VISIBLE) {
                    selectedCat = tryMoveCat(selectedCat, 1) ? (selectedCat + 1) : 0;
                    showCategory(selectedCat);
                } else if (!channelsList.isEmpty()) {
                    if (adapter.tryMoveSelection(selectedCh, 1)) {
                        channelsList.get(selectedCh).setSelected(false);
                        adapter.notifyDataSetChanged();
                        selectedCh = selectedCh + 1;
                    } else {
                        channelsList.get(selectedCh).setSelected(false);
                        adapter.notifyDataSetChanged();
                        selectedCh = 0;
                    }
                    // playChannel marks the new entry. The old one was unmarked above, while
                    // selectedCh still held its index.
                    playChannel(selectedCh);
                }
            }

            // With the menu open, a right swipe goes to the previous category as the right arrow
            // does. Otherwise it plays the previous channel, wrapping from the first to the last.
            public void onSwipeRight() {
                if (left.getVisibility() == View.VISIBLE) {
                    selectedCat = tryMoveCat(selectedCat, -1) ? (selectedCat) : catNames.size();
                    selectedCat = selectedCat - 1;
                    showCategory(selectedCat);
                } else if (!channelsList.isEmpty()) {
                    if (adapter.tryMoveSelection(selectedCh, -1)) {
                        channelsList.get(selectedCh).setSelected(false);
                        adapter.notifyDataSetChanged();
                        selectedCh = selectedCh - 1;
                    } else {
                        channelsList.get(selectedCh).setSelected(false);
                        adapter.notifyDataSetChanged();
                        selectedCh = channelsList.size() - 1;
                    }
                    playChannel(selectedCh);
                }
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both layouts are looked up again for every key press.
        LinearLayout infoBar = (LinearLayout) findViewById(R.id.info);
        LinearLayout lmenu = (LinearLayout) findViewById(R.id.left_menu);

        switch (keyCode) {
            // These four keys all toggle the info bar. Returning true keeps them from default
            // handling.
            case KeyEvent.KEYCODE_INFO:
            case KeyEvent.KEYCODE_HELP:
            case KeyEvent.KEYCODE_SETTINGS:
            case KeyEvent.KEYCODE_MENU:
                infoBar.setVisibility((infoBar.getVisibility() == View.INVISIBLE) ? View.VISIBLE : View.INVISIBLE);
                return true;
            // While the menu is shown, steps to the previous category with wrap-around, using the
            // same arithmetic as the right arrow, and scrolls the list to the top. With the menu
            // hidden the key is consumed with no effect.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (lmenu.getVisibility() == View.VISIBLE) {
                    if (tryMoveCat(selectedCat, -1)) {
                        listView.setSelection(0);
                        adapter.notifyDataSetChanged();
                    } else {
                        listView.setSelection(0);
                        adapter.notifyDataSetChanged();
                        selectedCat = catNames.size();
                    }
                    selectedCat = selectedCat - 1;
                    showCategory(selectedCat);
                }
                return true;
            // While the menu is shown, steps to the next category, wrapping from the last to 0.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (lmenu.getVisibility() == View.VISIBLE) {
                    if (tryMoveCat(selectedCat, 1)) {
                        listView.setSelection(0);
                        adapter.notifyDataSetChanged();
                        selectedCat = selectedCat + 1;
                    } else {
                        listView.setSelection(0);
                        adapter.notifyDataSetChanged();
                        selectedCat = 0;
                    }
                    showCategory(selectedCat);
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_UP:
                // With no channel listed (an empty category, or one still loading) UP and DOWN do
                // nothing.
                if (channelsList.isEmpty()) {
                    return true;
                }
                // With the menu hidden, UP plays the next channel and wraps to 0 after the last
                // one.
                if (lmenu.getVisibility() == View.INVISIBLE) {
                    if (adapter.tryMoveSelection(selectedCh, 1)) {
                        channelsList.get(selectedCh).setSelected(false);
                        adapter.notifyDataSetChanged();
                        selectedCh = selectedCh + 1;

                    } else {
                        channelsList.get(selectedCh).setSelected(false);
                        adapter.notifyDataSetChanged();
                        selectedCh = 0;
                    }
                    playChannel(selectedCh);
                } else {
                    // With the menu shown, UP moves the highlight one entry back without playing
                    // it, wrapping to the last. With five channels, index 0 goes to 4.
                    listView.requestFocus();
                    if (tryMoveList(selectedCh, -1)) {
                        channelsList.get(selectedCh).setSelected(false);
                        adapter.notifyDataSetChanged();
                        selectedCh = selectedCh - 1;

                    } else {
                        channelsList.get(selectedCh).setSelected(false);
                        selectedCh = channelsList.size() - 1;
                        adapter.notifyDataSetChanged();
                        listView.setSelection(selectedCh);
                        adapter.notifyDataSetChanged();
                    }
                    // Only the highlight changes; the playing channel stays the same.
                    channelsList.get(selectedCh).setSelected(true);
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (channelsList.isEmpty()) {
                    return true;
                }
                // With the menu hidden, DOWN plays the previous channel. Both branches subtract
                // one below, so with five channels 3 becomes 2, and 0 is first set to 5 and then
                // becomes 4.
                if (lmenu.getVisibility() == View.INVISIBLE) {
                    if (adapter.tryMoveSelection(selectedCh, -1)) {
                        channelsList.get(selectedCh).setSelected(false);
                        adapter.notifyDataSetChanged();

                    } else {
                        channelsList.get(selectedCh).setSelected(false);
                        adapter.notifyDataSetChanged();
                        selectedCh = channelsList.size();
                    }
                    selectedCh = selectedCh - 1;
                    playChannel(selectedCh);
                } else {
                    // With the menu shown, DOWN moves the highlight one entry forward, wrapping
                    // from the last to 0, without playing.
                    listView.requestFocus();
                    if (tryMoveList(selectedCh, +1)) {
                        channelsList.get(selectedCh).setSelected(false);
                        adapter.notifyDataSetChanged();
                        selectedCh = selectedCh + 1;
                    } else {
                        channelsList.get(selectedCh).setSelected(false);
                        selectedCh = 0;
                        adapter.notifyDataSetChanged();
                        listView.setSelection(selectedCh);
                        adapter.notifyDataSetChanged();
                    }
                    channelsList.get(selectedCh).setSelected(true);
                }
                return true;
            // CENTER shows or hides the menu at once, without the slide animations the swipe
            // handlers use.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (lmenu.getVisibility() == View.INVISIBLE) {
                    lmenu.setVisibility(View.VISIBLE);
                } else {
                    lmenu.setVisibility(View.INVISIBLE);
                }
                return true;
            default:
                // Every other key, including BACK, goes to the default handling, so BACK still
                // reaches onBackPressed.
                return super.onKeyDown(keyCode, event);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is released whenever the activity leaves the foreground. onResume rebuilds it
        // for the current channel.
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays the current channel again after onPause released the player.
        if (player == null && !channelsList.isEmpty()) {
            playChannel(selectedCh);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing again after onPause finds the player already null and does nothing.
        releasePlayer();
    }

    /**
     * position must be a valid index into channelsList; callers make sure the list is not empty.
     * The caller unmarks the previous entry, and this method marks the new one.
     */
    public void playChannel(int position) {
        releasePlayer();
        // Without a connection no player is built, but the info bar and guide request below still
        // run, so the chosen channel is shown even though nothing plays.
        if (Connectivity.isConnected(getApplicationContext())) {
            setupVideoView(channelsList.get(position).getChUrl());
        } else {
            alertMessage(getString(R.string.no_connection), false);
        }
        txtName.setText(channelsList.get(position).getTitle());
        txtIndex.setText(String.valueOf(position + 1));
        chImg.setImageUrl(channelsList.get(position).getThumbnailUrl(), imageLoader);
        channelsList.get(position).setSelected(true);
        // setSelection moves the list to the entry at once, and the smooth scroll then brings it
        // into view if the list was moving.
        listView.setSelection(position);
        listView.smoothScrollToPosition(position);
        adapter.notifyDataSetChanged();
        // The guide is requested last, after the channel id for this position is settled.
        loadEpg(channelsList.get(position).getChId());
    }
    
    /**
     * position must be a valid index into catIds and catNames.
     */
    public void showCategory(int position) {
        if (Connectivity.isConnected(getApplicationContext())) {
            // Cancels the request of an earlier category and clears the list, so the new category
            // replaces the old entries instead of being appended, and the selection starts again
            // at its first entry. The current channel keeps playing, because no playback is
            // started here.
            if (chRequest != null) {
                chRequest.cancel();
            }
            channelsList.clear();
            selectedCh = 0;
            loadJsonWithoutStarting(catIds.get(position).toString());
            // The category name changes right away, before the new channels arrive.
            catNameTxt.setText(catNames.get(position).toString());
        } else {
            alertMessage(getString(R.string.no_connection), false);
        }
    }

    /**
     * True when id plus dir is a valid category index. Callers use false to wrap around. With four
     * categories, (3, 1) gives 4 and returns false.
     */
    public boolean tryMoveCat(int id, int dir) {
        int nextCat = id + dir;
        return nextCat >= 0 && nextCat < catNames.size();
    }

    /**
     * Same bounds test over channelsList. With five channels, (0, -1) gives -1 and returns false,
     * which the menu handlers turn into a wrap to the last entry.
     */
    public boolean tryMoveList(int id, int dir) {
        int nextCh = id + dir;
        return nextCh >= 0 && nextCh < channelsList.size();
    }

}
