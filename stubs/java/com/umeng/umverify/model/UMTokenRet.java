// Stand-in for Umeng one-click login's com.umeng.umverify.model.UMTokenRet: a token request's JSON answer read.
package com.umeng.umverify.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps only code and token; the library's class also exposes the message.
 */
public class UMTokenRet {
    private final String code;
    private final String token;

    private UMTokenRet(String code, String token) {
        this.code = code;
        this.token = token;
    }

    public static UMTokenRet fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            return new UMTokenRet(object.optString("code"), object.optString("token"));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }
}
