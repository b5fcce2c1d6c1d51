/*
 * Handles a tap on a vehicle image cell. An empty cell opens the add-photo dialog, and a filled
 * cell opens a full-screen pager over the non-empty images. It mirrors the description-image
 * handler, with a 15-image limit and only the camera permission.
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

import org.jetbrains.anko.startActivity

internal class SaleMyCarActivityInitClickClosure9(private val activity: SaleMyCarActivity) : (View, Int) -> Unit {
    override fun invoke(p1: View, p2: Int) {
        //车辆图片
        if (activity.carImg[p2].isEmpty()) {
            // Cleared before the dialog is shown, so the later upload merge adds results to carImg
            // instead of describeImg.
            activity.isDescribePhoto = false
            SelectPhotoDialog.show(activity.supportFragmentManager, object : StringCallback {
                override fun onRlt(rst: String) {
                    if(rst=="photo"){
                        // The limit keeps the total at fifteen: with 6 non-empty car images, up to
                        // 9 more can be picked.
                        PictureSelectorHelper.pickMultipleImage(activity,  15-activity.carImg.filter { it.isNotEmpty() }.size)
                    }else{
                        // Only the camera permission is requested, unlike the description images,
                        // which also need audio.
                        val disposable = RxPermissions(activity)
                                .request(Manifest.permission.CAMERA)
                                .subscribe{
                                    if(it){
                                        PictureSelectorHelper.takePicture(activity,0)
                                    }else{
                                        activity.myToast("缺少拍摄权限")
                                    }
                                }
                        activity.compositeDisposable.add(disposable)
                    }
                }
            })
        } else {
            // As with the description images, p2 indexes the filtered list, so it matches only
            // while the filled entries come first.
            val list = arrayListOf<String>()
            list.addAll(activity.carImg.filter { it.isNotEmpty() })
            activity.startActivity<ImagePagerActivity>(ImagePagerActivity.POSITION to p2, ImagePagerActivity.URLS to list)
        }
    }
}
