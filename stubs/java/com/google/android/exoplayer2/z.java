// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.h.p;
import com.google.android.exoplayer2.j.g;

public interface z {
    interface a {
        default void onTimelineChanged(ah timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(p trackGroups, g trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(i_2 error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(x playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }
}
