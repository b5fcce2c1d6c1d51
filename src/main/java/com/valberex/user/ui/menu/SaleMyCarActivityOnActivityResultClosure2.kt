/*
 * Compresses and uploads each picked image path. Once every upload has reported back, it inserts
 * the results into describeImg or carImg, chosen by isDescribePhoto, and then refreshes the
 * matching adapter.
 */
package com.valberex.user.ui.menu

import com.valberex.user.interfaces.StringCallback
import com.valberex.user.utils.uploadWithCompress

internal class SaleMyCarActivityOnActivityResultClosure2(private val activity: SaleMyCarActivity) : (List<String>) -> Unit {
    override fun invoke(it: List<String>) {
        activity.showDialog()
        val list = arrayListOf<String>()
        // Results are appended in the order the callbacks arrive and counted against it.size, so
        // the merge below runs once, when the last one lands.
        it.forEachIndexed { _, path ->
            path.uploadWithCompress(activity, object : StringCallback {
                override fun onRlt(rst: String) {
                    list.add(rst)
                    if (list.size == it.size) {
                        activity.dismissDialog()
                        if (activity.isDescribePhoto) {
                            // Inserting at size - 1 keeps the existing last entry at the end. For
                            // example, 3 images plus one trailing entry (size 4) and 6 uploads
                            // give size 10, so index 9, the old last entry, is removed and 9
                            // remain.
                            activity.describeImg.addAll(activity.describeImg.size - 1, list)
                            if (activity.describeImg.size == 10) {
                                activity.describeImg.removeAt(9)
                            }
                            activity.desAdapter.notifyDataSetChanged()
                        } else {
                            // The same rule applies with a cap of 15: 5 images plus the trailing
                            // entry and 10 uploads give 16, and index 15 is dropped.
                            activity.carImg.addAll(activity.carImg.size - 1, list)
                            if (activity.carImg.size == 16) {
                                activity.carImg.removeAt(15)
                            }
                            activity.carAdapter.notifyDataSetChanged()
                            activity.showCarImgCount()
                        }
                    }
                }
            }, false)
        }
    }
}
