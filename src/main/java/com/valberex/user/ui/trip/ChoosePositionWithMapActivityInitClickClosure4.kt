/*
 * A click listener that asks for confirmation before clearing the search history. On OK it deletes
 * the stored history, empties the activity's mTips list, refreshes the adapter and removes the
 * footer. Cancel does nothing.
 */
package com.valberex.user.ui.trip

import android.view.View
import androidx.core.os.bundleOf
import com.valberex.user.db.HistoryDBManager
import com.valberex.user.dialog.TipDialog

class ChoosePositionWithMapActivityInitClickClosure4(private val activity: ChoosePositionWithMapActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val tipDialog = TipDialog()
        tipDialog.arguments = bundleOf(
            "msg" to "确定清除历史吗？",
            "ok" to "确定",
            "cancel" to "取消"
        )
        tipDialog.setCallback(object : TipDialog.OnClickCallback {
            override fun onOk() {
                HistoryDBManager.clearHistory(activity)
                activity.mTips.clear()
                activity.adapter.notifyDataSetChanged()
                activity.adapter.removeFooter()
            }

            override fun onCancel() {
            }
        })
        // Nothing is cleared until the user presses OK in this dialog.
        tipDialog.show(activity.supportFragmentManager, "tip")
    }

}
