/*
 * Receives the OSS result for one image. Success shows the URL in iv_front or iv_back and stores
 * it as frontImg or backImg; failure closes the dialog and shows a toast.
 */
package com.valberex.user.ui

import cn.sinata.xldutils.utils.myToast
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.utils.OSSUtil

class WithdrawAccountOssCallback(private val listener: WithdrawAccountActivityOnActivityResultClosure2) : OSSUtil.OSSUploadCallBack() {
    /**
     * Leaves the progress dialog open; the HttpManager upload subscriber closes it.
     */
    override fun onFinish(url: String) {
        super.onFinish(url)
        if (listener.requestCode == 2) {
            listener.activity.findViewById<SimpleDraweeView>(R.id.iv_front).setImageURI(url)
            listener.activity.frontImg = url
        } else {
            listener.activity.findViewById<SimpleDraweeView>(R.id.iv_back).setImageURI(url)
            listener.activity.backImg = url
        }
    }

    override fun onFial(message: String?) {
        super.onFial(message)
        listener.activity.dismissDialog()
        // A null message falls back to a generic upload-failed text.
        listener.activity.myToast("${message ?: "上传失败"}")
    }
}
