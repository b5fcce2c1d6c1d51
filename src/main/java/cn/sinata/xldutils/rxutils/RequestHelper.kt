/*
 * Callbacks the subscribers use to show errors, register disposables and end requests.
 */
package cn.sinata.xldutils.rxutils

import io.reactivex.disposables.Disposable

interface RequestHelper {
    fun errorToast(msg: String)
    fun onBindHelper(disposable: Disposable)

    fun onRequestFinish()
}
