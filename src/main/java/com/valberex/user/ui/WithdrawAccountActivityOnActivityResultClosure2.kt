/*
 * Receives the compressed image and uploads it along two parallel paths. One goes to OSS, whose
 * callback stores the image URL. The other goes through HttpManager.uploadFile, whose subscriber
 * stores the returned token. A requestCode of 2 selects the front side, and any other value
 * selects the back.
 */
package com.valberex.user.ui

import android.util.Log
import android.widget.Toast
import cn.sinata.xldutils.defaultScheduler
import com.valberex.user.network.HttpManager
import com.valberex.user.utils.OSSUtil
import java.io.File
import top.zibin.luban.OnCompressListener

class WithdrawAccountActivityOnActivityResultClosure2 constructor(val activity: WithdrawAccountActivity, val requestCode: Int) : OnCompressListener {
    override fun onSuccess(file: File) {
        Log.e("mmp", "压缩完成" + file.name)
        // The old token and URL for that side are cleared first, so each stays empty until its
        // matching upload reports back.
        if (requestCode == 2) {
            activity.frontToken = ""
            activity.frontImg = ""
        } else {
            activity.backToken = ""
            activity.backImg = ""
        }
        // The upload subscriber dismisses this dialog, and so does a failed OSS upload; a
        // successful OSS upload does not.
        activity.showDialog()
        OSSUtil(activity).uploadSingle(file.path, WithdrawAccountOssCallback(this))
        HttpManager.uploadFile(file)
                .defaultScheduler()
                .subscribe(WithdrawAccountUploadSubscriber(activity, true, activity, this))
    }

    override fun onStart() {
    }

    override fun onError(e: Throwable) {
        e.printStackTrace()
        Toast.makeText(activity, "图片压缩失败，请重新选择", Toast.LENGTH_SHORT).show()
    }
}
