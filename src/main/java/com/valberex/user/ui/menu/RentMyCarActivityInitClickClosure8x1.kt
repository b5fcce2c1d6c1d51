/*
 * Handles the photo-source choice for car images. "photo" opens the multi-image picker; any other
 * value asks for camera and audio permissions, then takes a picture or shows a toast.
 */
package com.valberex.user.ui.menu

import android.Manifest

import cn.sinata.xldutils.utils.myToast

import com.valberex.user.interfaces.StringCallback
import com.valberex.user.utils.picture.PictureSelectorHelper
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

class RentMyCarActivityInitClickClosure8x1(val activity: RentMyCarActivity) : StringCallback {
    /**
     * 结果回调
     */
    override fun onRlt(rst: String) {
        if (rst == "photo") {
            // The limit is 15 minus the number of filled car-image slots. For example, 4 filled
            // slots allow 11 more.
            PictureSelectorHelper.pickMultipleImage(
                activity,
                15 - activity.carImg.filter { it.isNotEmpty() }.size
            )
        } else {
            // The permission subscription is held by activity.compositeDisposable.
            activity.compositeDisposable.add(
                RxPermissions(activity)
                    .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                    )
                    .subscribe(object : Consumer<Boolean> {
                        override fun accept(t: Boolean) {
                            // RxPermissions' request emits true only when every requested
                            // permission is granted, so losing either one leads to the toast.
                            if (t)
                                PictureSelectorHelper.takePicture(activity, 0, false, false)
                            else activity.myToast("缺少拍摄权限")
                        }

                    })
            )
        }
    }
}
