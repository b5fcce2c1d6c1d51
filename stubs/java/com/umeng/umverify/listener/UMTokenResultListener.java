// Stand-in for Umeng one-click login's com.umeng.umverify.listener.UMTokenResultListener: the outcome of a token
// request, as JSON.
package com.umeng.umverify.listener;

public interface UMTokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
