// Stand-in for Umeng one-click login's com.umeng.umverify.view.UMAuthRegisterXmlConfig: the app's own layout for
// the auth page (the stand-in never shows that page).
package com.umeng.umverify.view;

public class UMAuthRegisterXmlConfig {
    public static class Builder {
        public Builder setLayout(int layoutId, UMAbstractPnsViewDelegate delegate) {
            return this;
        }

        public UMAuthRegisterXmlConfig build() {
            return new UMAuthRegisterXmlConfig();
        }
    }
}
