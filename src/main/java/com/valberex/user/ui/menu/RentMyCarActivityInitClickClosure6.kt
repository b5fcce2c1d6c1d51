/*
 * Handles a tap on a description-image slot, where p2 indexes activity.describeImg and an empty
 * string marks an unfilled slot. An unfilled slot opens a photo-source dialog; a filled one opens
 * ImagePagerActivity to preview the images. Whichever source the user picks,
 * activity.isDescribePhoto is set to true before the picker or camera is started.
 */
package com.valberex.user.ui.menu

import android.Manifest
import android.view.View

import cn.sinata.xldutils.activity.ImagePagerActivity
import cn.sinata.xldutils.utils.myToast

import com.valberex.user.dialog.SelectPhotoDialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.utils.picture.PictureSelectorHelper
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

import org.jetbrains.anko.startActivity

class RentMyCarActivityInitClickClosure6(val activity: RentMyCarActivity) :
    (View, Int) -> Unit {
    /**
     * Invokes the function.
     */
    override fun invoke(p1: View, p2: Int) {
        if (activity.describeImg[p2].isEmpty()) {
            SelectPhotoDialog.show(
                activity.supportFragmentManager,
                object : StringCallback {
                    /**
                     * 结果回调
                     */
                    override fun onRlt(rst: String) {
                        activity.isDescribePhoto = true
                        if (rst == "photo") {
                            // The picker's limit is 8 minus the number of filled slots. For
                            // example, 3 filled slots allow 5 more.
                            PictureSelectorHelper.pickMultipleImage(
                                activity,
                                8 - activity.describeImg.filter { it.isNotEmpty() }.size
                            )
                        } else {
                            // Any result other than "photo" asks for camera and audio permissions.
                            // The subscription is added to the activity's compositeDisposable. A
                            // refusal shows a toast instead of taking a picture.
                            activity.compositeDisposable.add(
                                RxPermissions(activity)
                                    .request(
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.RECORD_AUDIO,
                                    )
                                    .subscribe(object : Consumer<Boolean> {
                                        override fun accept(t: Boolean) {
                                            if (t)
                                                PictureSelectorHelper.takePicture(activity, 0, false, false)
                                            else activity.myToast("缺少拍摄权限")
                                        }

                                    })
                            )
                        }
                    }
                }
            )
            // Returning here keeps a tap on an empty slot from also opening the preview.
            return
        }
        // Only non-empty entries go into the preview list, which is passed as URLS with the raw
        // slot index p2 as the starting POSITION.
        val list = ArrayList<String>()
        list.addAll(activity.describeImg.filter { it.isNotEmpty() })
        activity.startActivity<ImagePagerActivity>(
            ImagePagerActivity.POSITION to p2,
            ImagePagerActivity.URLS to list
        )
    }
}
