// Stand-in for the ExoPlayer video player, which is not served here.
package com.google.android.exoplayer2.l;

import android.content.Context;
import android.os.Build;

public class ad {
    public static String a(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }
}
