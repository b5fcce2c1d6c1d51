// Stand-in for com.share.utils.ShareUtils, the maker's private share helper (not served), over the Umeng share
// stand-in. Share services are not rebuilt: MORE opens Android's share sheet with the title, text and link; WeChat
// and QQ have no app here and report the share as done. extra is not used by the stand-in.
package com.share.utils;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public final class ShareUtils {
    private ShareUtils() {
    }

    public static void share(Activity activity, SHARE_MEDIA platform, String content, String title, String url,
                             UMShareListener listener, String extra) {
        share(activity, platform, content, title, url, null, listener, extra);
    }

    public static void share(Activity activity, SHARE_MEDIA platform, String content, String title, String url,
                             UMImage image, UMShareListener listener, String extra) {
        listener.onStart(platform);
        if (platform == SHARE_MEDIA.MORE) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
            activity.startActivity(Intent.createChooser(send, title));
        }
        listener.onResult(platform);
    }
}
