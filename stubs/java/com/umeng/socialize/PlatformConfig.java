// Stand-in for Umeng share's com.umeng.socialize.PlatformConfig: the app ids of the share and sign-in platforms.
// WeChat sign-in (UMShareAPI) works only once WeChat's id is set.
package com.umeng.socialize;

public final class PlatformConfig {
    static String weixinAppId;
    static String qqAppId;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
    }

    public static void setQQZone(String appId, String appKey) {
        qqAppId = appId;
    }
}
