/*
 * Plays one video stream with ExoPlayer. onCreate keeps the screen on, binds the PlayerView and,
 * when connected, builds a player for the vodUrl extra through setupVideoView. The player field is
 * the shared state: releasePlayer frees it and sets it to null, and onResume rebuilds only when it
 * is null, so at most one player is held at a time. The D-pad center key brings up the playback
 * controls.
 */
package com.teltelio.sat.samiptv;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.teltelio.sat.samiptv.utils.Connectivity;

/**
 * Plays the URL from the "vodUrl" extra. The player is released when the screen is paused, stopped
 * or left with back, and built again when the screen resumes.
 */
public class ActivityMoviePlayer extends Activity implements Player.EventListener {

    PlayerView videoView;

    private MediaSource mediaSource;
    private ExtractorsFactory extractorsFactory;
    private DataSource.Factory dataSourceFactory;
    /**
     * Null whenever no player is held; onResume uses that to decide whether to build one.
     */
    private SimpleExoPlayer player;
    private TrackSelection.Factory trackSelectionFactory;
    private DefaultBandwidthMeter defaultBandwidthMeter;
    private BandwidthMeter bandwidthMeter;
    private TrackSelector trackSelector;


    private void releasePlayer() {
        // The null check makes repeated calls harmless. Leaving with back runs this first, then
        // finish leads to onPause and onStop, which find player already null.
        if (player != null) {
            player.release();
            player = null;
        }


    }

    /**
     * Builds a new player for url and attaches it to videoView. This runs from onCreate, and from
     * onResume once a pause has released the player; playback then starts again from the beginning.
     */
    private void setupVideoView(String url) {

        bandwidthMeter = new DefaultBandwidthMeter();


        extractorsFactory = new DefaultExtractorsFactory();


        trackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);


        trackSelector = new DefaultTrackSelector(trackSelectionFactory);


        defaultBandwidthMeter = new DefaultBandwidthMeter();

        // Media bytes are fetched with a user agent built from the given application name, and
        // transfers are reported to defaultBandwidthMeter.
        dataSourceFactory = new DefaultDataSourceFactory(this,
                Util.getUserAgent(this, "Sam-IPTV-Pro-v1.0"), defaultBandwidthMeter);


        AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter());


        // Reads a single progressive stream from the URL. The two nulls mean no event handler and
        // no listener are registered for source events.
        mediaSource = new ExtractorMediaSource(Uri.parse(url),
                dataSourceFactory, extractorsFactory, null, null);

        // EXTENSION_RENDERER_MODE_PREFER lets extension renderers, when the app includes any, take
        // precedence over the built-in ones. The track selector given here is the one built from
        // videoTrackSelectionFactory.
        player = ExoPlayerFactory.newSimpleInstance(this,
                new DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER),
                new DefaultTrackSelector(videoTrackSelectionFactory));


        // resetPosition is true and resetState false, so the media starts from its default
        // position.
        player.prepare(mediaSource, true, false);

        videoView.setPlayer(player);
        // Playback begins once enough media is buffered, with no further user action.
        player.setPlayWhenReady(true);
    }

    //toast msg function
    public void alertMessage(String msg, Boolean flag) {
        // Same custom toast as the other screens: success icon and green text when flag is true,
        // alert icon otherwise. flag must not be null.
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_msg,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        ImageView image = (ImageView) layout.findViewById(R.id.image);
        TextView text = (TextView) layout.findViewById(R.id.text);

        if (flag) {
            image.setImageResource(R.drawable.success_icon);
            text.setTextColor(Color.parseColor("#067632"));

        } else {
            image.setImageResource(R.drawable.alert_icon);
        }

        text.setText(msg);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }




    @Override
    public void onBackPressed() {
        // The player is freed before finish, so playback stops at once rather than when the later
        // lifecycle callbacks run.
        releasePlayer();
        this.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_player);


        // Keeps the display awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoView = (PlayerView) findViewById(R.id.exoplayer_videoview_movies);

        //get the value from intent

        Bundle bundle = this.getIntent().getExtras();
        // Without extras, getExtras returns null and this line throws. ActivityMovieDetails always
        // puts vodUrl.
        String movie = bundle.getString("vodUrl");

        if (Connectivity.isConnected(this)) {
            setupVideoView(movie);

        } else {
            alertMessage(getString(R.string.no_connection), false);
        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the D-pad center key is handled here: it shows the controller and consumes the
        // event. Every other key gets the default handling.
        switch (keyCode) {

            case KeyEvent.KEYCODE_DPAD_CENTER:
                videoView.showController();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume after onCreate finds a player already built and skips. After a pause
        // has released it, a new one is built. If the device was offline during onCreate, this
        // builds the player on a later resume once a connection is found.
        if (player == null && Connectivity.isConnected(this)) {
            setupVideoView(getIntent().getExtras().getString("vodUrl"));
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Usually onPause has already released the player, and then this does nothing.
        releasePlayer();
    }

}
