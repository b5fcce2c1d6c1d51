// Stand-in for PictureSelector 2.x's com.luck.picture.lib.style.PictureCropParameterStyle: the crop screen's colours
// (the stand-in has no crop screen).
package com.luck.picture.lib.style;

public class PictureCropParameterStyle {
    public PictureCropParameterStyle(int titleBarColor, int statusBarColor, int titleColor, boolean lightStatusBar) {
    }
}
