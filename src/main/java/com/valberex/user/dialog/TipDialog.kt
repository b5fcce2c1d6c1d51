/*
 * Shows a centered confirm or alert dialog whose message and button labels come from fragment
 * arguments, each with a built-in default. Clicks are reported through OnClickCallback and closing
 * through OnDismiss, so callers set both before showing it. Each button handler calls the click
 * callback first and then dismisses, so onDismiss runs after onOk or onCancel. In alert mode the
 * cancel view is hidden.
 */
package com.valberex.user.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.utils.screenWidth
import com.valberex.user.R
import org.jetbrains.anko.wrapContent

class TipDialog : DialogFragment() {
    /**
     * Read once, on first access in onViewCreated; a missing bundle or key gives false.
     */
    private val isAlert by lazy { arguments?.getBoolean("isAlert",false)?:false}//是否是单纯提示框
    private val msg by lazy { arguments?.getString("msg")?:"是否确定取消订单？" }
    private val ok by lazy { arguments?.getString("ok")?:"确定" }
    private val cancel by lazy { arguments?.getString("cancel")?:"否" }
    /**
     * The setter's JVM name is changed so it does not clash with the explicit setCallback below,
     * which compiles to the same signature; dismissCallback is handled the same way.
     */
    @set:JvmName("assignCallback") var callback: OnClickCallback? = null
    @set:JvmName("assignDismissCallback") var dismissCallback: OnDismiss? = null
    /**
     * Set only by the cancel button, so onDismiss can tell a cancel apart from other closes.
     */
    private var isCancelDismiss=false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.dialog_tip,container,false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout((screenWidth()*0.85).toInt(), wrapContent)
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isAlert){
            requireView().findViewById<TextView>(R.id.tv_cancel).gone()
        }
        requireView().findViewById<TextView>(R.id.tv_msg).text = msg
        requireView().findViewById<TextView>(R.id.tv_ok).text = ok
        requireView().findViewById<TextView>(R.id.tv_cancel).text = cancel

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            callback?.onCancel()
            // Must be set before dismiss(), because onDismiss reads it.
            isCancelDismiss=true
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tv_ok).setOnClickListener {
            callback?.onOk()
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        //不是点击取消关闭且不是单纯提示时,或是单纯提示时,回调关闭
        if (!isCancelDismiss&&!isAlert) dismissCallback?.onDismiss()
        else if (isAlert)dismissCallback?.onDismiss()
    }

    fun setCallback(callback: OnClickCallback){
        this.callback=callback
    }
    fun setDismissCallback(callback: OnDismiss){
        this.dismissCallback=callback
    }
    interface OnClickCallback{
        fun onCancel()
        fun onOk()
    }
    interface OnDismiss{
        fun onDismiss()
    }

}
