/*
 * Checks the rent-my-car form in a fixed order and, once every check passes, sends it with
 * HttpManager.insertOrUpdateCarRental. Some values are read straight from the activity's input
 * views. Others are selections that other click handlers have already stored on activity.parm,
 * such as category, brand, gear, license, province and city. The first check that fails shows a
 * toast and returns, so each tap shows at most one message. On success the action view is
 * disabled, and RentMyCarActivityInitClickSpecialInlinedRequestClosure13x1 handles the response,
 * receiving this object as its SubmitAction.
 */
package com.valberex.user.ui.menu

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.myToast

import com.valberex.user.R
import com.valberex.user.network.HttpManager

/**
 * Runs as a no-argument click function. The rentActivity override exposes the same activity to
 * SubmitAction.
 */
class RentMyCarActivityInitClickClosure13(val activity: RentMyCarActivity) : ()->Unit, SubmitAction {
    override val rentActivity get() = activity

    /**
     * Invokes the function.
     */
    override fun invoke() {
        // The agreement checkbox is checked before any form field, so an unticked box hides every
        // other missing-field message.
        val cn_rule = activity.findViewById<CheckBox>(R.id.cb_rule)
        if (!cn_rule.isChecked) {
            activity.myToast("请阅读并同意《安途汽车出租协议》")
            return
        }
        val title = activity.findViewById<EditText>(R.id.et_title).text.toString()
        if (title.isEmpty()) {
            activity.myToast("请输入标题")
            return
        }
        if (activity.parm.category.isEmpty()) {
            activity.myToast("请选择车辆类别")
            return
        }
        // A brandId of 0 counts as no brand selected.
        if (activity.parm.brandId==0) {
            activity.myToast("请选择车辆品牌")
            return
        }

        // The seat text is written into parm before it is checked, so parm.seat holds the typed
        // value even when the check fails. The same field is later sent as seat.
        activity.parm.seat = activity.findViewById<EditText>(R.id.tv_seat).text.toString()
        if (activity.parm.seat.isEmpty()) {
            activity.myToast("请填写车辆座位")
            return
        }
        val pai = activity.findViewById<EditText>(R.id.et_pai).text.toString()
        if (pai.isEmpty()) {
            activity.myToast("请输入排量")
            return
        }

        if (activity.parm.dang.isEmpty()) {
            activity.myToast("请选择车辆挡位")
            return
        }

        if (activity.parm.license.isEmpty()) {
            activity.myToast("请选择取车证件")
            return
        }

        val money: Double = try {
            activity.findViewById<EditText>(R.id.et_money).text.toString().toDouble()
        } catch (e: Exception) {
            activity.myToast("请填写正确的租金")
            return
        }
        if (money == 0.0) {
            activity.myToast("请输入租金")
            return
        }
        val ya: Double = try {
            activity.findViewById<EditText>(R.id.et_ya).text.toString().toDouble()
        } catch (e: Exception) {
            activity.myToast("请填写正确的押金")
            return
        }
        if (ya == 0.0) {
            activity.myToast("请输入押金")
            return
        }

        // Empty strings mark unfilled image slots. For example, ["a.jpg", "", ""] becomes
        // ["a.jpg"], which passes; all-empty slots fail. The filtered list is reused for imgUrl.
        val carImgs = activity.carImg.filter { it.isNotEmpty() }
        if (carImgs.isEmpty()) {
            activity.myToast("请上传车辆图片")
            return
        }
        val name = activity.findViewById<EditText>(R.id.et_name).text.toString()
        if(name.isEmpty()){
            activity.myToast("请输入联系人姓名")
            return
        }

        // Province and city are checked by their codes; their names are sent alongside without
        // their own check.
        if (activity.parm.provinceCode.isEmpty()) {
            activity.myToast("请选择省")
            return
        }
        if (activity.parm.cityCode.isEmpty()) {
            activity.myToast("请选择市")
            return
        }

        val address = activity.findViewById<EditText>(R.id.et_address).text.toString()
        if (address.isEmpty()) {
            activity.myToast("请输入详细地址")
            return
        }
        // From here on the action view is disabled, so further taps on it cannot start a second
        // request.
        activity.findViewById<TextView>(R.id.tv_action).isEnabled = false

        // Both image lists drop empty slots and are joined with commas after each entry passes
        // through the x3 or x5 transform. The contact phone and description are sent unchecked.
        // The id is 0L when activity.order is null.
        HttpManager
            .insertOrUpdateCarRental(
                address = address,
                brandId = activity.parm.brandId,
                brandName = activity.parm.brandName,
                category = activity.parm.category,
                cityCode = activity.parm.cityCode,
                cityName = activity.parm.cityName,
                contactsName = name,
                contactsPhone = activity.findViewById<TextView>(R.id.tv_phone).text.toString(),
                deposit = ya,
                describe = activity.findViewById<EditText>(R.id.et_describe).text.toString(),
                describeImgUrl = activity.describeImg.filter { it.isNotEmpty() }
                    .joinToString(",", transform = RentMyCarActivityInitClickClosure13x3),
                displacement = pai,
                gear = activity.parm.dang,
                imgUrl = carImgs.joinToString(",", transform = RentMyCarActivityInitClickClosure13x5),
                pickUpCarCarCertificates = activity.parm.license,
                provinceCode = activity.parm.provinceCode,
                provinceName = activity.parm.provinceName,
                rentMoney = money,
                seat = activity.parm.seat,
                title = title,
                videoUrl = activity.carVideo,
                id = activity.order?.id ?: 0L,
            )
            .defaultScheduler()
            .subscribe(RentMyCarActivityInitClickSpecialInlinedRequestClosure13x1(activity, true, activity, this, this))
    }
}
