/*
 * Fills the profile fields from the launching intent's extras, then handles two round trips.
 * Request 1 returns a nickname, which is only written to its text view here. Request 2 returns a
 * photo path that is compressed and uploaded, after which updateAvatar saves the URL. The avatar
 * image changes only once the save succeeds.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import cn.sinata.xldutils.activity.SelectPhotoDialog
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.utils.uploadWithCompress
import kotlinx.android.synthetic.main.activity_user_info.*
import org.jetbrains.anko.startActivityForResult

/**
 * 个人资料: the rider's avatar, nickname, birthday and sex, as MainActivity hands them on.
 * The nickname is changed in NickNameActivity; a new avatar is picked through SelectPhotoDialog,
 * compressed, uploaded and saved with updateInfo.
 */
class UserInfoActivity : TransparentStatusBarActivity() {

    override fun setContentView() = R.layout.activity_user_info

    override fun initView() {
        setTitle("个人资料")
        iv_avatar.setImageURI(intent.getStringExtra("avatar"))
        tv_nickname.text = intent.getStringExtra("nickName")
        tv_birthday.text = intent.getStringExtra("birthday")
        // A missing extra reads as 0 and, like any value other than 1 or 2, shows an empty sex.
        tv_sex.text = when (intent.getIntExtra("sex", 0)) {
            1 -> "男"
            2 -> "女"
            else -> ""
        }
    }

    override fun initClick() {
        tv_nickname.setOnClickListener {
            // The current nickname is passed as "name" so the editor can start from it.
            startActivityForResult<NickNameActivity>(1, "name" to tv_nickname.text.toString())
        }
        iv_avatar.setOnClickListener { startActivityForResult<SelectPhotoDialog>(2) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result or one without data leaves the screen unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == 1) {
            tv_nickname.text = data.getStringExtra("name")
        } else {
            // With no "path" extra, ?. skips the upload and nothing is saved.
            data.getStringExtra("path")?.uploadWithCompress(this, object : StringCallback {
                override fun onRlt(rlt: String) {
                    updateAvatar(rlt)
                }
            })
        }
    }

    private fun updateAvatar(url: String) {
        // Only the avatar URL is sent; the other three arguments are null.
        HttpManager.updateInfo(url, null, null, null)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    iv_avatar.setImageURI(url)
                    dismissDialog()
                }

                override fun onError(code: Int, msg: String) {
                    // Code 600 removes token, userId and noPhone from SPUtils and calls gotoLogin
                    // after the re-login message.
                    if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        gotoLogin()
                    } else super.onError(code, msg)
                    dismissDialog()
                }
            })
    }
}
