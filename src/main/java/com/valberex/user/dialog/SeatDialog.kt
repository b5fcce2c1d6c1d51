/*
 * Bottom-sheet seat picker. Bundle arguments choose the car picture, which seats can be ticked,
 * which start ticked and how many must be ticked. Confirming sends the ticked seats to the
 * callback set through setCallback as a comma-separated string, then closes the dialog.
 */
package com.valberex.user.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.visible
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback
import kotlinx.android.synthetic.main.dialog_seat.*
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class SeatDialog : DialogFragment() {
    /**
     * Missing arguments fall back to these defaults. Only max == 6 switches to the larger picture
     * and reveals the fifth and sixth boxes.
     */
    private val max by lazy { arguments?.getInt("max", 6) ?: 6 }
    private val count by lazy { arguments?.getInt("count", 1) ?: 1 }
    private val seat by lazy { arguments?.getString("seat") ?: "1,2,3,4" }
    private val selected by lazy { arguments?.getString("selected") ?: "" }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_seat, container, false)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.Dialog)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {
            window?.apply {
                setLayout(matchParent, wrapContent)
                setGravity(Gravity.BOTTOM)
            }

            setCanceledOnTouchOutside(true)
        }
    }

    /**
     * Index i holds remark_(i+1), so seat number n from the arguments maps to seats[n - 1], and
     * listed seat numbers must lie in 1..6.
     */
    private val seats by lazy { arrayListOf<CheckBox>(remark_1, remark_2, remark_3, remark_4, remark_5, remark_6) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        iv_seat.imageResource = if (max == 6) {
            remark_5.visible()
            remark_6.visible()
            R.mipmap.seat_7
        } else {
            R.mipmap.seat_5
        }

        // Each listed seat becomes enabled and opaque. For example, seat "1,3" with selected "3"
        // enables remark_1 and remark_3 and ticks only remark_3. Unlisted seats keep the state the
        // layout gives them.
        seat.split(",")
                .filter { it.isNotEmpty() }
                .forEach {
                    seats[it.toInt() - 1].isEnabled = true
                    seats[it.toInt() - 1].alpha = 1f
                    seats[it.toInt() - 1].isChecked = selected.split(",").contains(it)
                }

        tv_action.setOnClickListener {
            if (seat.isEmpty()) {
                return@setOnClickListener
            }
            val list = seats.filter { it.isChecked }
            // Exactly count boxes must be ticked. Fewer or more show a toast and keep the dialog
            // open.
            if (list.size != count) {
                myToast("请选择${count}个座位")
                return@setOnClickListener
            }
            // Each ticked box contributes the first character of its label, in box order, so
            // ticked boxes whose labels start with 2 and 5 give "2,5".
            callback?.onRlt(list.joinToString(",") { it.text.subSequence(0, 1).toString() })
            dismiss()
        }
    }

    private var callback: StringCallback? = null

    fun setCallback(callback: StringCallback) {
        this.callback = callback
    }
}
