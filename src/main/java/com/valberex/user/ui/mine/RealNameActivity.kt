/*
 * Collects a real name, an ID number and front and back ID photos, then submits them for identity
 * verification. initView reads the "state" extra. Both 3 and 1 prefill the form through getData,
 * and 1 also locks it. Tapping a photo opens SelectPhotoDialog with request code 1 or 2.
 * onActivityResult compresses the chosen file with Luban, uploads it through OSSUtil and stores
 * the returned URL in front or back. The submit button sends these URLs along with the name and
 * number. Both server calls treat error code 600 as an expired session.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.text.InputFilter
import android.util.Log
import cn.sinata.xldutils.activity.SelectPhotoDialog
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidIdCard
import cn.sinata.xldutils.utils.myToast
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.RealName
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.utils.DisableEmojiFilter
import com.valberex.user.utils.OSSUtil
import kotlinx.android.synthetic.main.activity_rean_name.*
import org.jetbrains.anko.startActivityForResult
import java.io.File
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

class RealNameActivity : TransparentStatusBarActivity() {

    override fun setContentView(): Int {
        return R.layout.activity_rean_name
    }

    override fun initView() {
        setTitle("实名认证")
        // Blocks emoji input and caps the name at 10 characters.
        et_name.filters = arrayOf(DisableEmojiFilter(), InputFilter.LengthFilter(10))
        // Any other state, including the default 0, leaves the form empty and editable with the
        // layout's own button text.
        val state = intent.getIntExtra("state", 0)
        if (state == 3) {
            tv_action.text = "重新提交"
            getData()
        }
        else if (state == 1) {
            tv_action.text = "审核中"
            tv_action.isEnabled = false
            et_num.isEnabled = false
            et_name.isEnabled = false
            getData()
        }
    }

    /**
     * On success it fills both fields and loads both images from the stored URLs. It also keeps
     * those URLs in front and back, so a resubmission without new photos sends the earlier ones
     * again.
     */
    private fun getData() {
        HttpManager.queryRealName().defaultScheduler().subscribe(object : ResultDataSubscriber<RealName>(this@RealNameActivity) {
            override fun onSuccess(msg: String?, data: RealName?) {
                if (data != null) {
                    et_name.setText(data.name)
                    et_num.setText(data.idcode)
                    front = data.img1
                    back = data.img2
                    iv_front.setImageURI(front)
                    iv_back.setImageURI(back)
                }
                dismissDialog()
            }

            override fun isShowToast(): Boolean {
                return true
            }

            override fun onError(code: Int, msg: String) {
                // On code 600 it shows a fixed expired-session message, removes token, userId and
                // noPhone from SPUtils and opens login. Any other code keeps the server's message.
                // The dialog is dismissed in both branches.
                if (code == 600) {
                    super.onError(code, "您的身份已过期，请重新登录")
                    SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                    gotoLogin()
                } else {
                    super.onError(code, msg)
                }
                dismissDialog()
            }
        })
    }

    /**
     * Hold the image URLs that are sent on submit. They stay empty until getData or an upload sets
     * them.
     */
    var front = ""
    var back = ""

    override fun initClick() {
        iv_front.setOnClickListener {
            // The request code records which side was picked: onFinish treats 1 as front and
            // anything else as back.
            startActivityForResult<SelectPhotoDialog>(1)
        }
        iv_back.setOnClickListener {
            startActivityForResult<SelectPhotoDialog>(2)
        }
        tv_action.setOnClickListener {
            val name = et_name.text.toString()
            // The name is checked before the ID number, and the first failure shows a toast and
            // stops the submission.
            if (name.isEmpty()) {
                myToast("请输入真实姓名")
                return@setOnClickListener
            }
            val code = et_num.text.toString()
            if (!code.isValidIdCard()) {
                myToast("请输入正确的身份证号")
                return@setOnClickListener
            }

            // The button is disabled before the request so it can't be sent twice. Only a non-600
            // error enables it again, with the resubmit label.
            tv_action.isEnabled = false

            HttpManager.realName(code, front, back, name).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this@RealNameActivity) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    myToast("提交成功")
                    // RESULT_OK tells the caller that a submission went through.
                    setResult(Activity.RESULT_OK)
                    finish()
                    dismissDialog()
                }

                override fun isShowToast(): Boolean {
                    return true
                }

                override fun onError(code: Int, msg: String) {
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        gotoLogin()
                    } else {
                        super.onError(code, msg)
                        tv_action.isEnabled = true
                        tv_action.text = "重新提交"
                    }
                    dismissDialog()
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            data?.run {
                // Files of 100 KB or less are not compressed (ignoreBy takes kilobytes). The
                // filter keeps empty paths and .gif files out of compression. Output is written to
                // getPath().
                Luban.with(this@RealNameActivity)
                    .load(File(getStringExtra("path")))
                    .ignoreBy(100)
                    .setTargetDir(getPath())
                    .filter { path -> !(path.isEmpty() || path.toLowerCase().endsWith(".gif")) }
                    .setCompressListener(object : OnCompressListener {
                        override fun onStart() {
                            // This dialog can't be cancelled and covers both compression and
                            // upload. It closes on upload success, upload failure or a compression
                            // error.
                            showDialog(canCancel = false)
                        }

                        override fun onSuccess(file: File) {
                            Log.e("mmp", "压缩完成" + file.name)
                            OSSUtil(this@RealNameActivity)
                                .uploadSingle(file.path, object : OSSUtil.OSSUploadCallBack() {
                                    override fun onFial(message: String?) {
                                        super.onFial(message)
                                        dismissDialog()
                                        myToast(message ?: "上传失败")
                                    }

                                    override fun onFinish(url: String) {
                                        super.onFinish(url)
                                        dismissDialog()
                                        // requestCode is the value this callback captured, so an
                                        // upload that finishes late still updates the side the
                                        // user tapped.
                                        if (requestCode==1){
                                            iv_front.setImageURI(url)
                                            front = url
                                        }else {
                                            iv_back.setImageURI(url)
                                            back = url
                                        }
                                    }
                                })
                        }

                        override fun onError(e: Throwable) {
                            e.printStackTrace()
                            dismissDialog()
                            myToast("图片处理失败")
                        }

                    })
                    .launch()
            }
        }
    }
}
