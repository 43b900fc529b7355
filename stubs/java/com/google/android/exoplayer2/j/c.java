// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.j;

public class c extends h {
    public c(f.a trackSelectionFactory) {
    }
}
