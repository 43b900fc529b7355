// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.m;

import com.google.android.exoplayer2.o;

public interface f {
    default void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, o format) {
    }
}
