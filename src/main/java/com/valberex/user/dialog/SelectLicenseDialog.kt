/*
 * Bottom-sheet picker for pickup documents. Three text rows toggle on tap, and confirming sends
 * the labels of the selected rows, comma-separated, to the callback; with none selected it shows a
 * toast instead. Selection lives only in each view's isSelected flag, which both the toggle
 * handler and the confirm handler read.
 */
package com.valberex.user.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.R
import com.valberex.user.interfaces.StringCallback
import kotlinx.android.synthetic.main.dialog_select_license.*
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class SelectLicenseDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_select_license, container, false)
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


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val list = arrayListOf<TextView>(tv_id_card, tv_driver_card, tv_license)
        list.forEach {
            // The clicked-view argument is ignored and the captured row is flipped. When selected
            // it gains a right-side check icon and bold text, and it loses both when deselected.
            it.setOnClickListener { _ ->
                it.isSelected = !it.isSelected
                it.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (it.isSelected) R.mipmap.icon_raidobutton_selected else 0, 0)

                it.typeface = if (it.isSelected) {
                    Typeface.DEFAULT_BOLD
                } else {
                    Typeface.DEFAULT
                }
            }
        }


        tv_action.setOnClickListener {
            // Labels join in list order, not tap order. Selecting the license row and then the ID
            // card row gives the ID card text followed by the license text.
            val licenses = list.filter { it.isSelected }.joinToString(",") { it.text }

            if
                    (licenses.isEmpty()) {
                myToast("请选择取车证件")
                return@setOnClickListener
            }


            callback?.onRlt(licenses)
            dismiss()
        }


        // Cancel closes the dialog without calling the callback.
        tv_cancel.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }


    /**
     * If this is never set, confirming still dismisses the dialog but reports nothing.
     */
    private var callback: StringCallback? = null

    fun setCallback(callback: StringCallback) {
        this.callback = callback
    }
}
