/*
 * Handles the result string from video capture: a value containing "/" is treated as a local file
 * path and uploaded through OSSUtil on a background thread behind a non-cancellable dialog, while
 * any other value is shown as a toast. On failure the dialog is dismissed and a failure toast
 * shown on the UI thread. On success the uploaded URL is stored in activity.carVideo, and a second
 * thread takes the first frame of the local file for the video view.
 */
package com.valberex.user.ui.menu

import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import cn.sinata.xldutils.utils.FileUtils
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.utils.OSSUtil

/**
 * Receives a recorded video path (or an error message) and uploads the video.
 **/
class RentMyCarActivityOnActivityResultClosure(val activity: RentMyCarActivity):StringCallback{
    override fun onRlt(rlt: String) {
        // a path contains "/", anything else is a message to show
        if(rlt.contains("/")){
            activity.showDialog(canCancel = false)
            Thread{
                OSSUtil(activity).uploadSingle(rlt,object:OSSUtil.OSSUploadCallBack(){
                    override fun onFial(message: String?) {
                        super.onFial(message)
                        activity.runOnUiThread {
                            activity.dismissDialog()
                            activity.myToast("上传失败")
                        }
                    }
                    override fun onFinish(url: String) {
                        activity.dismissDialog()
                        // The thumbnail comes from the local path rlt rather than the uploaded
                        // url, so no download is needed to show it.
                        Thread{
                            val bitmap=FileUtils.getFirstFrame(rlt)
                            activity.runOnUiThread {
                                activity.findViewById<ImageView>(R.id.iv_video).setImageBitmap(bitmap)
                                activity.findViewById<TextView>(R.id.tv_video_num).text="车辆视频1/1"
                            }
                        }.start()
                        // carVideo holds the remote URL, while the preview image came from the
                        // local file.
                        activity.carVideo=url
                        Log.e("mmp","视频地址:${activity.carVideo}")
                    }
                })
            }.start()
        }else{
            activity.myToast(rlt)
        }
    }
}
