// Stand-in for Umeng share's com.umeng.socialize.UMShareAPI. Sign-in services are not rebuilt: WeChat sign-in gives
// the listener a test identity taken from system properties umeng.wechat.openid (default "test-openid"),
// umeng.wechat.unionid ("test-unionid"), umeng.wechat.name ("测试用户"), umeng.wechat.gender ("男") and
// umeng.wechat.iconurl (""); it reports an error when WeChat's app id was not set, and for other platforms.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final int ACTION_GET_INFO = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (platform != SHARE_MEDIA.WEIXIN || PlatformConfig.weixinAppId == null) {
            listener.onError(platform, ACTION_GET_INFO, new IllegalStateException("sign-in with " + platform + " is not set up"));
            return;
        }
        Map<String, String> user = new HashMap<>();
        user.put("openid", System.getProperty("umeng.wechat.openid", "test-openid"));
        user.put("unionid", System.getProperty("umeng.wechat.unionid", "test-unionid"));
        user.put("name", System.getProperty("umeng.wechat.name", "测试用户"));
        user.put("gender", System.getProperty("umeng.wechat.gender", "男"));
        user.put("iconurl", System.getProperty("umeng.wechat.iconurl", ""));
        listener.onComplete(platform, ACTION_GET_INFO, user);
    }
}
