// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.source;

public abstract class MediaSource {}
