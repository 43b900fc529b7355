// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.k;

import android.content.Context;

public class n implements h.a {
    public n(Context context, String userAgent, l bandwidthMeter) {
    }
}
