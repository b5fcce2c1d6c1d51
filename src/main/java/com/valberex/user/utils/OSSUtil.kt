package com.valberex.user.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import java.io.File
import java.io.FileOutputStream

/**
 * Uploads a file through the app's own upload endpoint (HttpManager.uploadFile) and reports its address, or why it
 * failed, on the main thread.
 */
class OSSUtil(context: Context) {
    fun uploadSingle(path: String, callBack: OSSUploadCallBack) {
        HttpManager.uploadFile(File(path))
            .defaultScheduler()
            .subscribe({
                val url = it.data
                if (it.code == 200 && !url.isNullOrEmpty()) callBack.onFinish(url) else callBack.onFial(it.msg)
            }, { callBack.onFial(it.message) })
    }

    open class OSSUploadCallBack {
        open fun onFinish(url: String) {}
        open fun onFial(message: String?) {}
    }
}

/**
 * Shrinks the picture at this path (longest side at most 1280 px, JPEG) and uploads it; the callback gets its
 * address. A failure closes the progress dialog and says so.
 */
fun String.uploadWithCompress(activity: BaseActivity, callback: StringCallback, showDialog: Boolean = true) {
    if (showDialog) activity.showDialog()
    val path = this
    Thread {
        val file = compressImage(activity, path)
        activity.runOnUiThread {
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
    }.start()
}

private fun compressImage(context: Context, path: String): File {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    var sample = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / sample > 1280) sample *= 2
    val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
        ?: return File(path)
    val out = File(context.cacheDir, "upload_${System.currentTimeMillis()}.jpg")
    FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
    bitmap.recycle()
    return out
}
