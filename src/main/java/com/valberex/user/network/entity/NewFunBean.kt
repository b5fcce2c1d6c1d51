/*
 * Derives a display label and a mipmap icon from the numeric type; every constructor field
 * defaults to zero.
 */
package com.valberex.user.network.entity

import com.valberex.user.R

data class NewFunBean(
    val driverShow: Int=0,
    val id: Int=0,
    val type: Int=0,
    val userShow: Int=0,
){
    val  name: String get() {
         // Only types 1 to 5 have a label; any other type, including the default 0, yields an
         // empty string.
         return when(type){
             1->"招贤纳士"
             2->"我要租车"
             3->"我要买车"
             4->"出租我的车辆"
             5->"我要卖车"
              else->{ ""}
        }
    }
    val  imgRes: Int get() {
        // Unknown types return 0, which is never a valid Android resource id.
        return when(type){
            1->R.mipmap.zhaoxian
            2->R.mipmap.zuche
            3->R.mipmap.buy_car
            4->R.mipmap.chuzu
            5->R.mipmap.maiche
            else->{ 0}
        }
    }

}
