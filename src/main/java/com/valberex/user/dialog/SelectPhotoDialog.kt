/*
 * Bottom sheet offering camera, gallery or cancel. The first two buttons report "camera" or
 * "photo" to the callback, and every button closes the dialog. show creates the dialog, attaches
 * the callback and shows it under the tag "photo".
 */
package com.valberex.user.dialog

import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentManager
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.fragment.BaseDialogFragment
import cn.sinata.xldutils.utils.showAllowingStateLoss
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback

class SelectPhotoDialog : BaseDialogFragment() {

    /**
     * The layout must contain button1 to button3, because a missing view makes the non-null View
     * cast fail.
     */
    override fun initView() {
        (view?.findViewById<View>(android.R.id.button1) as View).clickDelay {
            callback?.onRlt("camera")
            dismissAllowingStateLoss()
        }

        (view?.findViewById<View>(android.R.id.button2) as View).clickDelay {
            callback?.onRlt("photo")
            dismissAllowingStateLoss()
        }

        (view?.findViewById<View>(android.R.id.button3) as View).clickDelay {
            dismissAllowingStateLoss()
        }
    }

    /**
     * These overrides supply the layout resource and the bottom gravity to BaseDialogFragment.
     */
    override fun setContentView() = R.layout.activity_select_photo_dialog

    override fun setGravity() = Gravity.BOTTOM


    var callback: StringCallback? = null



    companion object {
        fun show(fm: FragmentManager, callback: StringCallback) {
            SelectPhotoDialog().apply {
                this.callback = callback
                showAllowingStateLoss(fm, "photo")
            }
        }
    }
}
