/*
 * Handles the reply to the charter-rule request. On success it points the rule text view at an
 * H5Activity page that shows the returned content, then clicks it once. On failure it closes the
 * loading dialog, and for code 600 it clears the saved login and sends the user to log in.
 */
package com.valberex.user.ui.charter

import android.widget.TextView
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.ui.H5Activity
import org.jetbrains.anko.startActivity

class CharterFragmentGetRuleInlinedRequestByFClosure(
    private val fragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper,
    private val charterFragment: CharterFragment
) : ResultDataSubscriber<JsonObject>(helper) {
    override fun onSuccess(msg: String?, data: JsonObject?) {
        // The loading dialog is closed on both the success and the error path, so it never stays
        // open after the reply.
        fragment.dismissDialog()
        val json = data
        // A null payload leaves the listener as it was and opens nothing.
        if (json != null) {
            charterFragment.requireView().findViewById<TextView>(R.id.tv_rule).setOnClickListener {
                charterFragment.requireActivity().startActivity<H5Activity>(
                    "title" to "包车规则",
                    "url" to json.optString("content")
                )
            }
            // the tap that fetched the rule opens it too
            charterFragment.requireView().findViewById<TextView>(R.id.tv_rule).performClick()
        }
    }

    /**
     * The constructor flag decides whether the base subscriber shows toasts for this request.
     */
    override fun isShowToast(): Boolean = showToast

    override fun onError(code: Int, msg: String) {
        fragment.dismissDialog()
        // 600: the login is no longer valid, clear it and ask the user to log in again
        if (code == 600) {
            // The three keys are removed in one chained edit, and apply() commits them together.
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            fragment.gotoLogin()
        } else {
            super.onError(code, msg)
        }
    }
}
