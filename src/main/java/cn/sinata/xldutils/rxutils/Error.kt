package cn.sinata.xldutils.rxutils

/** The messages shown for a failed request, by kind of failure. */
object Error {
    const val REQUEST_ERROR = "请求失败"
    const val PARSER_ERROR = "数据解析错误"
    const val NET_ERROR = "网络连接失败，请检查网络"
    const val SERVER_ERROR = "服务器异常，请稍后再试"
}
