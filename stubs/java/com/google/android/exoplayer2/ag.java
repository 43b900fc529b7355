// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.a.b;
import com.google.android.exoplayer2.h.f;
import com.google.android.exoplayer2.h.h;
import com.google.android.exoplayer2.m.i;

public class ag {
    private static final String TAG = "ExoPlayerStandIn";
    private Uri uri;
    private boolean playWhenReady;

    public void a(h mediaSource, boolean resetPosition, boolean resetState) {
        uri = mediaSource instanceof f ? ((f) mediaSource).uri : null;
        Log.i(TAG, "play " + uri);
    }

    public void a(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void a(z.a listener) {
    }

    public void a(b listener) {
    }

    public void a(com.google.android.exoplayer2.m.f listener) {
    }

    public void a(i listener) {
    }

    public void o() {
        Log.i(TAG, "release " + uri);
    }
}
