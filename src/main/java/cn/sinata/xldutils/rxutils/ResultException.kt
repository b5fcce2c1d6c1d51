/*
 * Exception carrying a business result code; constructors that take no code leave it at -1.
 */
package cn.sinata.xldutils.rxutils

class ResultException : Exception {
    var code = -1

    constructor(code: Int, msg: String?) : super(msg) {
        this.code = code
    }

    constructor(code: Int, throwable: Throwable) : super(throwable) {
        this.code = code
    }

    constructor(msg: String?) : super(msg)

    constructor(throwable: Throwable) : super(throwable)
}
