/*
 * Handles the recruitment-detail response for JobDetailActivity. On success it stores the result
 * on the activity and fills the header views. If the job tab is already attached, it also
 * refreshes that tab. On error code 600 it clears the stored login keys and sends the user to
 * login. Both paths dismiss the loading dialog.
 */
package com.valberex.user.ui.menu

import android.widget.TextView
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.interval
import cn.sinata.xldutils.utils.parserTime
import com.valberex.user.R
import com.valberex.user.network.entity.WantedBean
import com.valberex.user.views.FlowLayout

class JobDetailRequestSubscriber(private val activity: BaseActivity, private val showToast: Boolean, helper: RequestHelper, private val detail: JobDetailActivity) : ResultDataSubscriber<Any>(
    helper
) {
    override fun onSuccess(msg: String?, data: Any?) {
        // A null payload still reaches the activity as a null order, and the view updates below
        // are skipped.
        val bean = data as WantedBean?
        detail.order = bean
        bean?.let {
            with(detail){
                // Shows the time elapsed since createTime, followed by the "published" suffix.
                findViewById<TextView>(R.id.tv_time).text = "${interval(parserTime(it.createTime))}发布"
                findViewById<TextView>(R.id.tv_title).text = it.title
                // Salary shows the negotiable text if interviewOrNot is "1", if both bounds are
                // empty, or if both parse to zero. Unparseable text counts as zero, so "0" and
                // "abc" give the negotiable text. Bounds "3000" and "5000" give "3000-5000元/月".
                findViewById<TextView>(R.id.tv_money).text = if (it.interviewOrNot == "1") "薪资面议"
                else if (it.startSalary.isNullOrEmpty() && it.endSalary.isNullOrEmpty()) "薪资面议"
                else if ((it.startSalary.toDoubleOrNull() ?: 0.0) == 0.0 && (it.endSalary.toDoubleOrNull() ?: 0.0) == 0.0) "薪资面议"
                else "${it.startSalary}-${it.endSalary}元/月"
                // For example, count "5", experience "3年" and education "本科" give "招5人|3年经验|本科学历".
                // An empty count drops the first segment. Empty requirements, or ones containing
                // "不限", give the unrestricted wording.
                findViewById<TextView>(R.id.tv_info).text = String.format(
                    "%s%s|%s",
                    if (it.recruitsNumber.isEmpty()) ""
                    else "招" + it.recruitsNumber + "人|",
                    if (it.experienceRequirements.isEmpty() || it.experienceRequirements.contains("不限")) "经验不限"
                    else it.experienceRequirements + "经验",
                    if (it.educationalRequirements.isEmpty() || it.educationalRequirements.contains("不限"))
                        "学历不限"
                    else it.educationalRequirements + "学历"
                )
                // Welfare is split on commas and empty pieces are dropped, so "a,,b" adds two tags
                // to fl_tag.
                it.welfare.split(",").filter { it.isNotEmpty() }.forEach { s ->
                    val view = layoutInflater.inflate(R.layout.item_tag, null) as TextView
                    view.text = s
                    findViewById<FlowLayout>(R.id.fl_tag).addView(view)
                }
                // If the tab is not added yet, its first-visible callback reads order later.
                if (jobFragment.isAdded) jobFragment.refreshUi()
            }

        }
        // Runs whether or not the payload was null.
        activity.dismissDialog()
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // 600: the login session has expired
        if (code == 600) {
            super.onError(code, "您的身份已过期，请重新登录")
            // All three login keys are removed in one edit before the login screen opens.
            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
            activity.gotoLogin()
        } else {
            super.onError(code, msg)
        }
        // Dismissed on every error code.
        activity.dismissDialog()
    }

}
