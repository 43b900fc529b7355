// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.e;

public class e_2 implements j {}
