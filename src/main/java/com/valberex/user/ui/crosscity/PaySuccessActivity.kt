/*
 * Shows the booking-success screen for the order passed in the intent under order. Back closes the
 * screen, and detail opens TripActivity with the order id and type 3. On the first resume a
 * suggestion dialog appears, and its ok result opens ShuttleBusActivity with the same order.
 */
package com.valberex.user.ui.crosscity

import android.widget.TextView

import com.valberex.user.R

import com.valberex.user.dialog.SpecialSuggestDialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.entity.Order
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.trip.TripActivity

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class PaySuccessActivity : TransparentStatusBarActivity() {
    private var specialSuggestDialog: SpecialSuggestDialog? = null
    /**
     * The extra is read lazily, so it is parsed only when a click or the dialog callback needs it.
     */
    private val order by lazy {
        intent.getParcelableExtra<Order>("order")
    }

    override fun initClick() {
        findViewById<TextView>(R.id.tv_back).onClick {
            finish()
        }
        findViewById<TextView>(R.id.tv_detail).onClick {
            startActivity<TripActivity>("id" to order.orderId, "type" to 3)
            finish()
        }
    }

    override fun initView() {
        setTitle("预约成功")
    }

    override fun setContentView(): Int = R.layout.activity_pay_success

    override fun onResume() {
        super.onResume()
        // The null check stops the dialog from being rebuilt and shown again on later resumes.
        if (specialSuggestDialog == null) {
            specialSuggestDialog = SpecialSuggestDialog()
            specialSuggestDialog?.setCallback(object : StringCallback {
                override fun onRlt(rlt: String) {
                    if (rlt == "ok") {
                        startActivity<ShuttleBusActivity>("order" to order)
                        finish()
                    }
                }
            })
            specialSuggestDialog?.show(supportFragmentManager, "suggest")
        }
    }
}
