/*
 * Groups one merchant's coupons with its name and image; isOpen is the only mutable field and
 * starts false.
 */
package com.valberex.user.network.entity

data class MyBusinessCoupon(val merchantId: Int,
                            val merchantName:String,
                            val headImg:String,
                            val list:List<BusinessCoupon>,
                            var isOpen:Boolean=false)
