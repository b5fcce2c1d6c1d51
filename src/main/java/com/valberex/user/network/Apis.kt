package com.valberex.user.network

/**
 * 后台地址。主机与端口取自系统属性 valberex.server.host / valberex.server.httpPort / valberex.server.socketPort,
 * 未设置时为本机 127.0.0.1:18080(接口)与 18081(长连接)。
 */
object Apis {
    private val HOST: String = System.getProperty("valberex.server.host", "127.0.0.1")

    val HTTP_PORT: Int = Integer.getInteger("valberex.server.httpPort", 18080)

    /** 接口根地址 */
    val BASE_URL = "http://$HOST:$HTTP_PORT/"

    /** 长连接 */
    val SOCKET_SERVER: String = HOST
    val SOCKET_PORT: Int = Integer.getInteger("valberex.server.socketPort", 18081)

    /** 分享注册页, 填入用户 id */
    val SHARE_URL = BASE_URL + "share?userId=%s"

    /** 行程分享页, 填入订单 id 与订单类型 */
    val TRIP_URL = BASE_URL + "trip?id=%s&type=%s"
}
