package com.valberex.user.utils

import android.content.Context
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Uploads one of the app's files (a photo, a video) and tells its address to the callback, on the main thread.
 * The file goes to the backend's upload endpoint (HttpManager.uploadFile), which answers the address.
 */
class OSSUtil(context: Context) {

    fun uploadSingle(path: String, callBack: OSSUploadCallBack) {
        HttpManager.uploadFile(File(path)).defaultScheduler().subscribe({
            val url = it.data
            if (it.code == 200 && !url.isNullOrEmpty()) callBack.onFinish(url) else callBack.onFial(it.msg)
        }, { callBack.onFial(it.message) })
    }

    open class OSSUploadCallBack {
        open fun onFinish(url: String) {}

        open fun onFial(message: String?) {}
    }
}

/** Compresses the image at this path, uploads it and tells its address to the callback. */
fun String.uploadWithCompress(activity: BaseActivity, callback: StringCallback, showDialog: Boolean = true) {
    if (showDialog) activity.showDialog()
    Luban.with(activity).load(File(this)).setCompressListener(object : OnCompressListener {
        override fun onStart() {}

        override fun onSuccess(file: File) {
            OSSUtil(activity).uploadSingle(file.path, object : OSSUtil.OSSUploadCallBack() {
                override fun onFinish(url: String) {
                    if (showDialog) activity.dismissDialog()
                    callback.onRlt(url)
                }

                override fun onFial(message: String?) {
                    activity.dismissDialog()
                    activity.myToast(message ?: "上传失败")
                }
            })
        }

        override fun onError(e: Throwable) {
            activity.dismissDialog()
            activity.myToast("上传失败")
        }
    }).launch()
}
