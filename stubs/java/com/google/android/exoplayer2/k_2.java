// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.j.h;

public class k_2 {
    public static ag a(Context context, h trackSelector) {
        return new ag();
    }

    public static ag a(Context context, h_2 renderersFactory, h trackSelector) {
        return new ag();
    }
}
