/*
 * Shows a dialog with a progress bar and a message text, both taken from the progress_dialog
 * layout in onCreate. Until onCreate runs, setMessage only stores its text, and onCreate then
 * applies it.
 */
package cn.sinata.xldutils.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView

import cn.sinata.xldutils.R
import cn.sinata.xldutils.visible

class ProgressDialog : Dialog {

    /**
     * Holds the message only until the views exist; later setMessage calls update the view
     * directly and leave this field unchanged.
     */
    private var mMessage: CharSequence = "加载中..."

    constructor(context: Context) : super(context)
    constructor(context: Context, theme: Int) : super(context, theme)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.progress_dialog)
        mProgressBar = findViewById(R.id.mProgressBar)
        mMessageView = findViewById(R.id.mMessageView)
        setMessage(mMessage)
    }

    /**
     * Before onCreate the bar is null, so the call has no effect and is not remembered.
     */
    fun setIndeterminate(indeterminate: Boolean) {
        if (mProgressBar != null && mProgressBar != null) {
            mProgressBar!!.isIndeterminate = indeterminate
        }
    }


    fun setMessage(message: CharSequence) {
        if (mMessageView == null) {
            // Views not created yet; the message is applied in onCreate
            mMessage = message
        } else {
            mMessageView?.let {
                it.text = message
            }
            // The default text skips visible(), so that method is only called for custom messages.
            if (message != "加载中...") {
                mMessageView?.let {
                    it.visible()
                }
            }
        }
    }
    /**
     * Both stay null until onCreate runs.
     */
    var mProgressBar: ProgressBar? = null
    var mMessageView: TextView? = null


}
