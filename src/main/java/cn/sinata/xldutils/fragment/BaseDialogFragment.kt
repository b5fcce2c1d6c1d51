/*
 * Base for dialog fragments whose subclass supplies the layout, a view setup hook and the gravity.
 * They are used in that order, in onCreateView, onViewCreated and onStart.
 */
package cn.sinata.xldutils.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

/** A full-width dialog with the layout setContentView() names, placed by setGravity(). */
abstract class BaseDialogFragment : DialogFragment() {

    abstract fun setContentView(): Int

    abstract fun setGravity(): Int

    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so the dialog has no title area.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(setContentView(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is built, and the transparent background lets the
        // layout's own background show. Inside run, setGravity is the window's, hence the
        // qualified call to the subclass's method.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(this@BaseDialogFragment.setGravity())
        }
    }
}
