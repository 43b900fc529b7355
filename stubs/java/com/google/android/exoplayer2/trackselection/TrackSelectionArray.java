// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {}
