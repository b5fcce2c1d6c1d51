/*
 * Base fragment that inflates contentViewId() and collects request subscriptions in a
 * CompositeDisposable, which is disposed in onDestroy. Dialog and login calls go to a BaseActivity
 * host. onFirstVisibleToUser fires once, when the fragment is both resumed and marked visible.
 */
package cn.sinata.xldutils.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.utils.myToast
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * The base of the app's fragments: a RequestHelper like BaseActivity (the loading dialog and login are
 * the host activity's), and onFirstVisibleToUser() once, the first time the fragment is shown.
 */
abstract class BaseFragment : Fragment(), RequestHelper {

    val compositeDisposable = CompositeDisposable()

    /**
     * Not saved with the state, so a recreated fragment fires again.
     */
    private var firstVisibleDone = false

    abstract fun contentViewId(): Int

    abstract fun onFirstVisibleToUser()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(contentViewId(), container, false)

    /**
     * requireView throws outside the span between onCreateView and onDestroyView.
     */
    fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    override fun onResume() {
        super.onResume()
        checkFirstVisible()
    }

    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Checked here and in onResume because in a pager the visibility hint can come before or
        // after resume, and whichever comes second fires it. The hint defaults to true, so outside
        // a pager the first onResume fires it.
        checkFirstVisible()
    }

    @Suppress("DEPRECATION")
    private fun checkFirstVisible() {
        if (!firstVisibleDone && isResumed && userVisibleHint) {
            firstVisibleDone = true
            onFirstVisibleToUser()
        }
    }

    /**
     * Does nothing when the host is not a BaseActivity.
     */
    fun showDialog(msg: String = "加载中...", canCancel: Boolean = true) {
        (activity as? BaseActivity)?.showDialog(msg, canCancel)
    }

    fun dismissDialog() {
        (activity as? BaseActivity)?.dismissDialog()
    }

    open fun gotoLogin() {
        (activity as? BaseActivity)?.gotoLogin()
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
        // Any subscription added after this point is disposed at once by the composite.
        compositeDisposable.dispose()
        super.onDestroy()
    }
}
