/*
 * Subscriber base for plain-value streams: each item goes to onSuccess, and each failure is mapped
 * by exception type to a code and message, then passed to onError(code, msg), which toasts through
 * the helper. The super calls run first, so the helper hears that the request finished before
 * these callbacks run.
 */
package cn.sinata.xldutils.rxutils

import cn.sinata.xldutils.sysErr
import com.google.gson.JsonSyntaxException
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

abstract class ResultCommonSubscriber<T>(helper: RequestHelper?) : ResultSubscriber<T>(helper) {

    abstract fun onSuccess(data: T)

    override fun onNext(t: T) {
        super.onNext(t)
        onSuccess(t)
    }

    override fun onError(t: Throwable) {
        super.onError(t)
        sysErr(this, t.message)
        t.printStackTrace()
        // Any throwable not matched below keeps code -1 and the generic request error; only
        // ResultException supplies its own code.
        var message = Error.REQUEST_ERROR
        var code = -1
        when (t) {
            is JsonSyntaxException ->
                //数据解析异常
                message = Error.PARSER_ERROR
            is ConnectException -> //http请求异常
                message = Error.NET_ERROR
            is SocketTimeoutException ->
                //请求超时异常
                message = Error.NET_ERROR
            is HttpException -> //服务器异常
                message = Error.SERVER_ERROR
            is ResultException -> {
                //业务异常
                code = t.code
                message = t.message!!
            }
        }
        onError(code, message)

    }

    //自己处理错误消息
    open fun onError(code: Int, msg: String) {
        // A TOKEN_INVALID message always shows a fixed re-login toast, even when isShowToast
        // returns false.
        if (msg == "TOKEN_INVALID")
            _showToast("您的身份已过期，请重新登录")
        else if (isShowToast())
            _showToast(msg)
    }

    private fun _showToast(msg:String) {
        helper?.errorToast(msg)
    }

    open fun isShowToast() = true
}
