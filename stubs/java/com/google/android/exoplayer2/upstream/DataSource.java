// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    interface Factory {}
}
