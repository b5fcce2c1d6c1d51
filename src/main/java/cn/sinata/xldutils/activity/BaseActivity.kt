package cn.sinata.xldutils.activity

import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import cn.sinata.xldutils.R
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.widget.ProgressDialog
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The base of the app's screens: a RequestHelper that disposes its requests with the screen,
 * shows their errors as toasts, and a loading dialog.
 */
open class BaseActivity : AppCompatActivity(), RequestHelper {

    val compositeDisposable = CompositeDisposable()

    private var progressDialog: ProgressDialog? = null

    /** A folder of the app's own for files it makes (compressed photos). */
    val path: String
        get() = (externalCacheDir ?: cacheDir).absolutePath

    @JvmName("pathOf")
    fun getPath(): String = path

    fun showDialog(msg: String = "加载中...", canCancel: Boolean = true) {
        if (isFinishing) return
        val dialog = progressDialog ?: ProgressDialog(this, R.style.xld_ProgressDialog).also { progressDialog = it }
        dialog.setMessage(msg)
        dialog.setCancelable(canCancel)
        dialog.setCanceledOnTouchOutside(false)
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissDialog() {
        progressDialog?.let { if (it.isShowing) it.dismiss() }
    }

    /** The app overrides this with its login screen. */
    open fun gotoLogin() {
    }

    fun hideInputMethod() {
        val view = currentFocus ?: window.decorView
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun errorToast(msg: String) {
        myToast(msg)
    }

    override fun onBindHelper(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    override fun onRequestFinish() {
        dismissDialog()
    }

    override fun onDestroy() {
        dismissDialog()
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
