/*
 * Shows a centered, frameless success dialog with one OK view. Every way of closing it, whether
 * OK, a touch outside or back, ends in onDismiss, which finishes the hosting activity.
 */
package com.valberex.user.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import cn.sinata.xldutils.utils.screenWidth
import com.valberex.user.R
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.sdk27.coroutines.onClick

class SuccessDialog : DialogFragment(){
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
            = inflater.inflate(R.layout.dialog_success,container,false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.FadeDialog)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Width is 85% of the screen width, truncated to an int, so a 1080 px screen gives 918 px;
        // height wraps the content.
        dialog?.window?.setLayout((screenWidth()*0.85).toInt(), wrapContent)
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.setCanceledOnTouchOutside(true)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_ok).onClick {
            // dismissAllowingStateLoss avoids the IllegalStateException that dismiss() throws when
            // the click arrives after the host's state has been saved.
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Skipped while the activity is being recreated for a configuration change, so rotating
        // the screen does not close it.
        if (requireActivity().isChangingConfigurations) return
        requireActivity().finish()
    }

}
