/*
 * Click handler that, for a logged-in user, asks for the camera permission on every click. When it
 * is granted, it opens ScanActivity with the main activity's start latitude, longitude and name.
 * When it is denied, it shows a toast asking the user to enable the permission in app settings.
 */
package com.valberex.user.ui

import android.Manifest
import android.view.View
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.ui.trip.ScanActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import org.jetbrains.anko.startActivity

internal class MainActivityInitClickClosure15(private val activity: MainActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        when {
            activity.checkLogin() -> {
                RxPermissions(activity).request(Manifest.permission.CAMERA)
                        .subscribe {
                            if (it) {
                                activity.startActivity<ScanActivity>("startLat" to activity.startLat
                                , "startLon" to activity.startLon, "startName" to activity.startName)
                            } else {
                                activity.myToast("请在应用权限页面开启相机权限")
                            }
                        }
            }
        }
    }
}
