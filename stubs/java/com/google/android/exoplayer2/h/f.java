// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.h;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.e.j;

public class f extends h {
    public final Uri uri;

    public f(Uri uri, com.google.android.exoplayer2.k.h.a dataSourceFactory, j extractorsFactory,
            Handler eventHandler, Object eventListener) {
        this.uri = uri;
    }
}
