/*
 * Shows a bottom dialog for posting a comment on the target named in its arguments, or a reply
 * when a nonzero `commentId` is given. Send reads the text field, rejects empty input, and submits
 * it through `HttpManager.insertComment` along with the target id, type and optional reply ids. On
 * success the dialog shows a toast, closes itself and calls the `StringCallback` with an empty
 * string. Code 600 clears the stored login and opens the login screen instead.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class CommentDialog : DialogFragment() {

    private var callback: StringCallback? = null

    /**
     * Defaults to 0 when the fragment has no arguments.
     */
    private val targetId: Long by lazy { arguments?.getLong("id") ?: 0L }
    private val type : Int by lazy { arguments?.getInt("type") ?: 0 }
    /**
     * `Bundle.getLong` yields 0 for a missing key, so this is null only when there are no
     * arguments at all; this is why later checks also treat 0 as "no reply".
     */
    private val commentId: Long? by lazy { arguments?.getLong("commentId") }
    private val replyUserId: Long? by lazy { arguments?.getLong("replyUserId") }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_comment, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(matchParent, wrapContent)
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reply mode puts the "name" argument into the input hint.
        if(commentId != null && commentId != 0L){
            requireView().findViewById<EditText>(R.id.et_content).hint = "回复@${arguments?.getString("name")}"
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismissAllowingStateLoss()
        }

        requireView().findViewById<TextView>(R.id.tv_send).clickDelay {
            val content = requireView().findViewById<EditText>(R.id.et_content).text.toString()

            if(content.isEmpty()){
                myToast("请输入评论内容")
                return@clickDelay
            }

            val activity = requireActivity() as BaseActivity

            // Zero or null reply ids are sent as null, so a top-level comment carries no parent
            // comment and no reply user.
            defaultScheduler(HttpManager.insertComment(
                targetId,
                type,
                content,
                if(commentId != null && commentId != 0L) commentId else null,
                if(replyUserId != null && replyUserId != 0L) replyUserId else null
            )).subscribe(object : ResultDataSubscriber<Any>(activity) {

                override fun onSuccess(msg: String?, data: Any?) {
                    myToast("评论成功")
                    // The dialog closes before the callback fires; the callback receives an empty
                    // string, which only signals that posting succeeded.
                    dismissAllowingStateLoss()
                    callback?.onRlt("")
                    activity.dismissDialog()
                }

                override fun isShowToast(): Boolean {
                     return true
                }

                // Mirrors the city picker's handling: code 600 clears "token", "userId" and
                // "noPhone" and opens login, and the activity's dialog is dismissed in every case.
                override fun onError(code: Int, msg: String) {
                   if (code == 600) {
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        activity.gotoLogin()
                   }
                    else super.onError(code, msg)
                    activity.dismissDialog()
                }
            })
        }
    }

    /**
     * This must be set before sending for the caller to learn of a successful post.
     */
    fun setCallback(callback: StringCallback){
        this.callback = callback
    }
}
