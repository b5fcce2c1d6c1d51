// Stand-in for PictureSelector 2.x's com.luck.picture.lib.PictureSelectionModel: the picking options. The ones that
// decide what is returned (media kind, single or multiple, counts, size limit, compression) go to the stand-in
// picker; the look and crop options are accepted and have no effect (the stand-in shows no picker and crops nothing).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.style.PictureCropParameterStyle;

/**
 * isCamera, which in the library shows a camera tile in the gallery grid, and recordVideoSecond,
 * which there caps how long the camera records, are ignored here, as are isSingleDirectReturn and
 * isUseCustomCamera. Any selectionMode other than PictureConfig.SINGLE counts as multiple.
 */
public class PictureSelectionModel {
    private final Activity activity;
    private final Fragment fragment;
    private final Intent intent;

    PictureSelectionModel(Activity activity, Fragment fragment, int chooseMode, boolean camera) {
        this.activity = activity;
        this.fragment = fragment;
        intent = new Intent(activity, PictureSelectorActivity.class)
                .putExtra(PictureSelectorActivity.CHOOSE_MODE, chooseMode)
                .putExtra(PictureSelectorActivity.CAMERA, camera);
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel selectionMode(int selectionMode) {
        intent.putExtra(PictureSelectorActivity.SINGLE, selectionMode == PictureConfig.SINGLE);
        return this;
    }

    public PictureSelectionModel isSingleDirectReturn(boolean singleDirectReturn) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean camera) {
        return this;
    }

    public PictureSelectionModel compress(boolean compress) {
        intent.putExtra(PictureSelectorActivity.COMPRESS, compress);
        return this;
    }

    public PictureSelectionModel enableCrop(boolean enableCrop) {
        return this;
    }

    public PictureSelectionModel setRequestedOrientation(int orientation) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean showCropGrid) {
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        intent.putExtra(PictureSelectorActivity.MAX_IMAGES, maxSelectNum);
        return this;
    }

    public PictureSelectionModel maxVideoSelectNum(int maxVideoSelectNum) {
        intent.putExtra(PictureSelectorActivity.MAX_VIDEOS, maxVideoSelectNum);
        return this;
    }

    /** Largest file to offer, in MB. */
    public PictureSelectionModel queryMaxFileSize(int megabytes) {
        intent.putExtra(PictureSelectorActivity.MAX_MB, megabytes);
        return this;
    }

    public PictureSelectionModel isUseCustomCamera(boolean useCustomCamera) {
        return this;
    }

    public PictureSelectionModel recordVideoSecond(int seconds) {
        return this;
    }

    public PictureSelectionModel setPictureCropStyle(PictureCropParameterStyle style) {
        return this;
    }

    public PictureSelectionModel isWeChatStyle(boolean weChatStyle) {
        return this;
    }

    public void forResult(int requestCode) {
        if (fragment != null) fragment.startActivityForResult(intent, requestCode);
        else activity.startActivityForResult(intent, requestCode);
    }
}
