// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.m;

import android.view.Surface;

import com.google.android.exoplayer2.c.d;
import com.google.android.exoplayer2.o;

public interface i {
    default void onVideoEnabled(d counters) {
    }

    default void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
            long initializationDurationMs) {
    }

    default void onVideoInputFormatChanged(o format) {
    }

    default void onDroppedFrames(int count, long elapsedMs) {
    }

    default void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
            float pixelWidthHeightRatio) {
    }

    default void onRenderedFirstFrame(Surface surface) {
    }

    default void onVideoDisabled(d counters) {
    }
}
