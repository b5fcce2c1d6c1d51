// Stand-in for Umeng share's com.umeng.socialize.UMShareConfig: whether sign-in asks for authorization each time
// (the stand-in's sign-in has no authorization page, so it doesn't matter here).
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean needAuth) {
        return this;
    }
}
