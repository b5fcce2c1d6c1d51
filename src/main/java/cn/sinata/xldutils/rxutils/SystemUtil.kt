/*
 * Holds a process-wide time value, which ResultDataSubscriber overwrites on each response.
 */
package cn.sinata.xldutils.rxutils

object SystemUtil {
    var sysTime: Long = 0
}
