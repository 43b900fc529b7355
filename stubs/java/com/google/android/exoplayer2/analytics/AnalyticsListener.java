// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.analytics;

public interface AnalyticsListener {
    final class EventTime {}

    default void onBandwidthEstimate(EventTime eventTime, int totalLoadTimeMs, long totalBytesLoaded,
            long bitrateEstimate) {
    }
}
