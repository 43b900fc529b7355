// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.a;

public interface b {
    final class a {}

    default void onBandwidthEstimate(a eventTime, int totalLoadTimeMs, long totalBytesLoaded,
            long bitrateEstimate) {
    }
}
