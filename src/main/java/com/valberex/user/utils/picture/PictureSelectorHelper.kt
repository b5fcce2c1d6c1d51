/*
 * Opens the PictureSelector gallery or camera with presets for avatar, moment-background,
 * chat-background, multi-image, mixed-media and video picks, then turns the returned selection
 * into paths. Each pick method builds a selector for the given Activity and launches it with
 * CHOOSE_REQUEST, or with REQUEST_CAMERA for takePicture, so the result arrives in that Activity's
 * onActivityResult. The caller must forward those arguments to onPickResult, which ignores other
 * request codes and non-OK results. Images come back as a list of compressed paths through the
 * lambda. A video path or a selection error comes back as one string through the optional
 * StringCallback.
 */
package com.valberex.user.utils.picture

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
import androidx.core.content.ContextCompat
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.style.PictureCropParameterStyle
import kotlin.jvm.JvmStatic

object PictureSelectorHelper {



    /**
     * Width and height passed to withAspectRatio: a square crop for avatars, which is also the
     * fallback for unknown types.
     */
    val CROP_RATIO_AVATAR = intArrayOf(1, 1)

    /**
     * A 3:2 landscape crop used for moment backgrounds.
     */
    val CROP_RATIO_MOMENT_BG = intArrayOf(3, 2)

    /**
     * A 9:16 portrait crop used for chat backgrounds.
     */
    val CROP_RATIO_CHAT_BG = intArrayOf(9, 16)

    // 头像
    var TYPE_AVATAR = 1
        /**
         * Any class can read this, but only this object can assign it, so callers compare against
         * these values and cannot change them.
         */
        private set

    // 朋友圈背景
    var TYPE_MOMENT_BG = 2
        private set

    // 聊天背景
    var TYPE_CHAT_BG = 3
        private set

    /**
     * 选择单张图片
     * @param activity 当前Activity
     * @param type 选择类型（1：头像，2：朋友圈背景，3：聊天背景）
     * @param enableCrop 是否裁剪（true:裁剪）
     */
    @JvmStatic
    fun pickSingleImage(activity: Activity, type: Int = TYPE_AVATAR, enableCrop: Boolean = true) {
        // Any type other than 2 or 3 falls back to 1:1. For example, type 2 gives
        // withAspectRatio(3, 2), shows the crop frame and grid, and has no circular mask.
        val cropRatio = when (type) {
            TYPE_MOMENT_BG -> CROP_RATIO_MOMENT_BG
            TYPE_CHAT_BG -> CROP_RATIO_CHAT_BG
            else -> CROP_RATIO_AVATAR
        }

        // Compression must stay on, because onPickResult only reports images marked isCompressed
        // and reads their compressPath.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isCamera(false)
                .compress(true)
                .enableCrop(enableCrop)
                .setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                .circleDimmedLayer(type == TYPE_AVATAR)
                .showCropFrame(type != TYPE_AVATAR)
                .showCropGrid(type != TYPE_AVATAR)
                .withAspectRatio(cropRatio[0], cropRatio[1])
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * 选择多张图片
     * @param activity 当前Activity
     * @param maxSelectNum 最大可选择数量
     */
    @JvmStatic
    fun pickMultipleImage(activity: Activity, maxSelectNum: Int) {

        // compress(true) is required here too, or onPickResult drops every picked image;
        // maxSelectNum caps how many can be chosen.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxSelectNum)
                .setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                .isCamera(false)
                .compress(true)
                .forResult(PictureConfig.CHOOSE_REQUEST)

    }

    /**
     * 选择多个 图片/视频
     * @param activity 当前Activity
     * @param maxSelectNum 最大可选择数量
     */
    @JvmStatic
    fun pickMultipleMedia(activity: Activity,
                          maxSelectNum: Int,
                          enableVideo : Boolean = true) {

        // With enableVideo, images and videos are listed together, but onPickResult rejects a mix
        // of both, so the user gets either images or a single video.
        PictureSelector.create(activity)
                .openGallery(if (enableVideo) PictureMimeType.ofAll() else PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .maxSelectNum(maxSelectNum)
                .setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                .isCamera(false)
                .compress(true)
                .maxVideoSelectNum(1)//视频最大只能选一个
                .queryMaxFileSize(30)// 视频最大只能选30m
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * 选择视频
     * @param activity 当前Activity
     */
    @JvmStatic
    fun pickVideo(activity: Activity) {

        // Shows the camera entry so a video can be recorded as well as picked; the result still
        // uses CHOOSE_REQUEST and goes to the video branch of onPickResult.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.MULTIPLE)
                .setRequestedOrientation(SCREEN_ORIENTATION_UNSPECIFIED)
                .isCamera(true)
                .maxVideoSelectNum(1)//视频最大只能选一个
                .queryMaxFileSize(30)// 视频最大只能选30m
                .forResult(PictureConfig.CHOOSE_REQUEST)
    }

    /**
     * 拍照选择图片
     * @param type 选择类型（1：头像，2：朋友圈背景，3：聊天背景）
     * @param isCrop 是否裁剪（true:裁剪）
     */
    @JvmStatic
    fun takePicture(activity: Activity,
                    type: Int = TYPE_AVATAR,
                    isCrop: Boolean = true,
                    enableVideo : Boolean = false) {

        // Same type-to-ratio mapping as in pickSingleImage; keep the two in step when adding a
        // type.
        val cropRatio = when (type) {
            TYPE_MOMENT_BG -> CROP_RATIO_MOMENT_BG
            TYPE_CHAT_BG -> CROP_RATIO_CHAT_BG
            else -> CROP_RATIO_AVATAR
        }

        // Grey and white crop-screen colours, resolved from the activity's resources on each call.
        val selectorStyle = PictureCropParameterStyle(
                ContextCompat.getColor(activity, R.color.colorGrey),
                ContextCompat.getColor(activity, R.color.colorGrey),
                ContextCompat.getColor(activity, R.color.white),
                true)
        // The result uses REQUEST_CAMERA, which onPickResult accepts alongside CHOOSE_REQUEST; the
        // custom camera is used only when enableVideo is true.
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .enableCrop(isCrop)
                .isUseCustomCamera(enableVideo)
                .recordVideoSecond(15)
                .circleDimmedLayer(type == TYPE_AVATAR)
                .showCropFrame(type != TYPE_AVATAR)
                .showCropGrid(type != TYPE_AVATAR)
                .setPictureCropStyle(selectorStyle)
                .isWeChatStyle(true)
                .withAspectRatio(cropRatio[0], cropRatio[1])
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.REQUEST_CAMERA)

    }

    /**
     * 选择完图片回调
     */
    @JvmStatic
    fun onPickResult(requestCode: Int,
                                          resultCode: Int,
                                          data: Intent?,
                                          videoCallback: StringCallback? =null,
                                          callback: (List<String>) -> Unit) {
        // A cancelled picker, or any other request code, returns without calling either callback.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == PictureConfig.REQUEST_CAMERA)) {
            val result = PictureSelector.obtainMultipleResult(data)

            val pathList = arrayListOf<String>()
            // Splitting by MIME type sends images and videos down separate branches.
            val videoList = result.filter { PictureMimeType.eqVideo(it.mimeType)}
            if (videoList.isNullOrEmpty()){
                // Only compressed images are reported, by their compressed file path; an image
                // without compression is silently dropped.
                result.filter { it.isCompressed }.forEach {
                    pathList.add(it.compressPath)
                }
                // The lambda is skipped when nothing passed the filter, so callers never receive
                // an empty list.
                if (pathList.isNotEmpty()) {
                    callback.invoke(pathList)
                }
            }else{
                // A mixed selection, for example 2 images plus 1 video, gives sizes 1 versus 3, so
                // an error message goes to videoCallback and no path is reported.
                if (videoList.size != result.size){
                    videoCallback?.onRlt("视频和图片不能同时选择")
                }else{
                    // For an all-video selection, more than one video yields a message and exactly
                    // one yields its androidQToPath. With a null videoCallback, nothing is
                    // reported in either case.
                    if(videoList.size >1){
                        videoCallback?.onRlt("只能选择一条视频")
                    }else{
                        if (videoList.size == 1 ){
                            videoCallback?.onRlt(videoList[0].androidQToPath)
                        }
                    }
                }
            }
        }
    }
}
