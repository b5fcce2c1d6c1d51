/*
 * Holds one record as immutable values, plus a label derived from state.
 */
package com.valberex.user.network.entity

data class TicketRecord(
    val content: String = "",
    val id: Int = 0,
    val insertTime: String = "",
    val money: Double = 0.0,
    val state: Int = 0,
    val type: String = ""
) {
    val stateStr: String
        get() {
            // Recomputed on each read: states 1, 2 and 3 map to fixed labels, while any other
            // value, including the default 0, gives an empty string.
            return when (state) {
                1 -> "待开票"
                2 -> "已开具"
                3 -> "开票失败"
                else -> ""
            }
        }
}
