// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.j;

import com.google.android.exoplayer2.k.d;

public class a {
    public static class a_2 implements f.a {
        public a_2(d bandwidthMeter) {
        }
    }
}
