// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.video;

import com.google.android.exoplayer2.Format;

public interface VideoFrameMetadataListener {
    default void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format) {
    }
}
