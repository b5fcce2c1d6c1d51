/*
 * Wallet entry of strings and two doubles, each defaulted to empty or zero.
 */
package com.valberex.user.network.entity

data class WalletRecord(val time: String="", val insertTime: String="", val integral: String="", val money: Double=0.0, val amount: Double=0.0, val name: String="")
