// Stand-in for Umeng's one-click login (com.umeng.umverify.UMVerifyHelper). It is not rebuilt: the stand-in answers
// as a phone without a SIM card, so asking for a login token tells the listener that it failed. The auth page
// settings are taken and never shown.
package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterXmlConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

public class UMVerifyHelper {
    private static final String NO_SIM = "{\"code\":\"600007\",\"msg\":\"no SIM card\"}";
    private static final UMVerifyHelper INSTANCE = new UMVerifyHelper();
    private UMTokenResultListener listener;

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        INSTANCE.listener = listener;
        return INSTANCE;
    }

    public void setAuthSDKInfo(String secret) {
    }

    public void removeAuthRegisterXmlConfig() {
    }

    public void removeAuthRegisterViewConfig() {
    }

    public void addAuthRegisterXmlConfig(UMAuthRegisterXmlConfig config) {
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
    }

    public void getLoginToken(Context context, int timeout) {
        if (listener != null) listener.onTokenFailed(NO_SIM);
    }

    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }
}
