/*
 * Holds one bank account bound to a user, with its validation and verification status, and can
 * produce a masked card number for display.
 */
package com.valberex.user.network.entity

data class MyBank(
    val acctValidationFailureMsg: String,
    val acctValidationFinishedAt: String,
    val bankAcctType: String,
    val bankBranchCode: String,
    val bankCardCode: String,
    val bankCode: String,
    val bankName: String,
    val code: String,
    val createTime: String,
    val id: Int,
    val openAccountName: String,
    val outRequestNo: String,
    val phone: String,
    val settleAcctId: String,
    val status: Boolean,
    val userId: Int,
    val userType: Int,
    val verifyStatus: String
){
    fun hideBankNum():String{
        // Keeps only the last four characters: "6222021234" gives "XXXX XXXX XXXX 1234"; a card
        // code shorter than four characters is shown whole after the mask.
        return "XXXX XXXX XXXX ${if (bankCardCode.length>=4) bankCardCode.substring(bankCardCode.length - 4) else bankCardCode}"
    }
}
