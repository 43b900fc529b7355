// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Unlike ExoPlayer, which loads, decodes and renders media, this stub only records and logs an
 * ExtractorMediaSource URI and ignores all listeners.
 */
public class SimpleExoPlayer {
    private static final String TAG = "ExoPlayerStandIn";
    private Uri uri;
    private boolean playWhenReady;

    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        uri = mediaSource instanceof ExtractorMediaSource ? ((ExtractorMediaSource) mediaSource).uri : null;
        Log.i(TAG, "play " + uri);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void addListener(Player.EventListener listener) {
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
    }

    public void setVideoFrameMetadataListener(VideoFrameMetadataListener listener) {
    }

    public void addVideoDebugListener(VideoRendererEventListener listener) {
    }

    public void release() {
        Log.i(TAG, "release " + uri);
    }
}
