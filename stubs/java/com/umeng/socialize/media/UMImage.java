// Stand-in for Umeng share's com.umeng.socialize.media.UMImage: an image to share, from a resource (the stand-in's
// shares carry text only).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, int resId) {
    }
}
