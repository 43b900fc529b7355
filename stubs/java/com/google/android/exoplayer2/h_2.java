// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2;

import android.content.Context;

public class h_2 {
    public h_2(Context context, int extensionRendererMode) {
    }
}
