/*
 * Mutable record whose var properties all default to zero or empty, so callers can fill them in
 * one at a time.
 */
package com.valberex.user.network.entity

/**
 * Province has a name, a code and a numeric id, while city has only a name and a code.
 */
data class ReqRentPub(
        var brandId: Int = 0,
        var brandName: String = "",
        var cityName: String = "",
        var cityCode: String = "",
        var seat: String = "",
        var dang: String = "",
        var license: String = "",
        var provinceName: String = "",
        var category: String = "",
        var provinceCode: String = "",
        var provinceId: Int = 0
)
