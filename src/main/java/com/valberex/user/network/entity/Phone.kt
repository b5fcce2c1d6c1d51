/*
 * Pairs a phone number string with an integer type code.
 */
package com.valberex.user.network.entity

data class Phone(
    val type: Int,
    val phone: String
)
