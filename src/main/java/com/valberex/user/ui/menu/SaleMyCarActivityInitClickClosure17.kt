/*
 * Validates the sell-car form held by SaleMyCarActivity and, once every required field passes,
 * submits it through HttpManager.insertOrUpdateSellingCar. Nothing is checked unless the rule
 * checkbox is ticked. The checks then run in a fixed order and stop at the first failure with a
 * toast, so the user only ever sees one problem at a time. Text fields are read straight from the
 * activity's views, while brand, province and city come from the activity's own fields. The
 * request result goes to a subscriber built from the activity and this object.
 */
package com.valberex.user.ui.menu

import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.myToast

import com.valberex.user.R
import com.valberex.user.network.HttpManager

/**
 * A function object rather than a View listener, so it receives no view, and the activity is the
 * only state it reads.
 */
class SaleMyCarActivityInitClickClosure17(val activity: SaleMyCarActivity) : () -> Unit {
    override fun invoke() {
        // This box gates the whole submission; when it is unticked, only the agreement toast in
        // the else branch is shown.
        if (activity.findViewById<CheckBox>(R.id.cb_rule).isChecked) {
            val title = activity.findViewById<EditText>(R.id.et_title).text.toString()
            if (title.isEmpty()) {
                activity.myToast("请输入标题")
                return
            }
            val code = activity.findViewById<EditText>(R.id.et_code).text.toString()
            if (code.isEmpty()) {
                activity.myToast("请输入车辆识别代码")
                return
            }
            val carNum = activity.findViewById<EditText>(R.id.et_car_num).text.toString()
            if (carNum.isEmpty()) {
                activity.myToast("请输入车牌号")
                return
            }
            // A brandId of 0 counts as no brand chosen; the id is kept on the activity, not in a
            // view.
            if (activity.brandId == 0) {
                activity.myToast("请选择车辆品牌")
                return
            }
            val color = activity.findViewById<EditText>(R.id.et_color).text.toString()
            if (color.isEmpty()) {
                activity.myToast("请输入车辆颜色")
                return
            }
            val time = activity.findViewById<TextView>(R.id.tv_time).text.toString()
            if (time.isEmpty()) {
                activity.myToast("请选择首次上牌时间")
                return
            }
            var distance = 0.0
            try {
                distance =
                        activity.findViewById<EditText>(R.id.et_distance).text.toString().toDouble()

            } catch (e: Exception) {
                activity.myToast("请填写正确的行驶里程")
                return
            }
            // This exact comparison rejects input such as "0" or "0.00" that parsed without error;
            // negative values are not rejected.
            if (distance == 0.0) {
                activity.myToast("请填写行驶里程")
                return
            }
            val location = activity.findViewById<TextView>(R.id.tv_location).text.toString()
            if (location.isEmpty()) {
                activity.myToast("请选择牌照所在地")
                return
            }
            // Only emptiness is checked here; the text is converted with toInt when the request is
            // built.
            val changeCount = activity.findViewById<EditText>(R.id.et_change_count).text.toString()
            if (changeCount.isEmpty()) {
                activity.myToast("请填写过户次数")

                return
            }
            val pai = activity.findViewById<EditText>(R.id.et_pai).text.toString()
            if (pai.isEmpty()) {
                activity.myToast("请输入排量")
                return
            }
            val change = activity.findViewById<TextView>(R.id.tv_change).text.toString()
            if (change.isEmpty()) {
                activity.myToast("请选择变速箱")
                return
            }
            val level = activity.findViewById<TextView>(R.id.tv_level).text.toString()
            if (level.isEmpty()) {
                activity.myToast("请选择车辆级别")
                return
            }
            var money = 0.0
            try {
                money = activity.findViewById<EditText>(R.id.et_money).text.toString().toDouble()

            } catch (e: Exception) {
                activity.myToast("请填写正确的转让价格")
                return
            }
            if (money == 0.0) {
                activity.myToast("请输入转让价格")

                return
            }
            // Empty entries are dropped first, so ["", "a.jpg", ""] leaves ["a.jpg"], and a list
            // of only empty strings fails this check.
            val carImgs = activity.carImg.filter { it.isNotEmpty() }
            if (carImgs.isEmpty()) {
                activity.myToast("请上传车辆图片")
                return
            }
            val ensure = activity.findViewById<TextView>(R.id.tv_ensure).text.toString()
            if (ensure.isEmpty()) {
                activity.myToast("请选择交强险到期时间")
                return
            }
            val year = activity.findViewById<TextView>(R.id.tv_year).text.toString()
            if (year.isEmpty()) {
                activity.myToast("请选择年检到期时间")
                return
            }
            val business = activity.findViewById<TextView>(R.id.tv_business).text.toString()
            if (business.isEmpty()) {
                activity.myToast("请选择商业险到期时间")
                return
            }
            val name = activity.findViewById<EditText>(R.id.et_name).text.toString()
            if (name.isEmpty()) {
                activity.myToast("请输入联系人姓名")
                return
            }
            // Province and city are checked by their codes on the activity; their display names
            // are read later from tv_province and tv_city.
            if (activity.provinceCode.isEmpty()) {
                activity.myToast("请选择省")
                return
            }
            if (activity.cityCode.isEmpty()) {
                activity.myToast("请选择市")
                return
            }
            val address = activity.findViewById<EditText>(R.id.et_address).text.toString()
            if (address.isEmpty()) {
                activity.myToast("请输入详细地址")
                return
            }
            // Optional field: stays null when empty or not a number
            var origin: Double? = null
            // Origin is optional, so a parse failure is swallowed and null is sent instead.
            try {
                origin = activity.findViewById<EditText>(R.id.et_origin).text.toString().toDouble()

            } catch (e: Exception) {
            }
            // The action view is disabled just before the request is issued.
            activity.findViewById<TextView>(R.id.tv_action).isEnabled = false
            // Arguments are positional and must keep the parameter order of
            // insertOrUpdateSellingCar. cb_pass and rb_has become 1 when checked and 2 otherwise.
            // Image lists and the extension adapter's checked items are joined with commas after
            // each mapping function, and a null order sends id 0L. defaultScheduler is applied
            // before subscribing.
            HttpManager.insertOrUpdateSellingCar(
                    address,
                    activity.brandId,
                    activity.findViewById<TextView>(R.id.tv_brand).text.toString(),
                    color,
                    code,
                    carNum,
                    activity.cityCode,
                    activity.findViewById<TextView>(R.id.tv_city).text.toString(),
                    name,
                    activity.findViewById<TextView>(R.id.tv_phone).text.toString(),
                    activity.findViewById<EditText>(R.id.et_describe).text.toString(),
                    activity.describeImg.filter { it.isNotEmpty() }
                            .joinToString(",", transform = SaleMyCarActivityInitClickClosure17x3),
                    pai,
                    ensure,
                    year,
                    carImgs.joinToString(",", transform = SaleMyCarActivityInitClickClosure17x5),
                    if (activity.findViewById<CheckBox>(R.id.cb_pass).isChecked) 1 else 2,
                    activity.extensionAdapter.checked.joinToString(",", transform = SaleMyCarActivityInitClickClosure17x6),
                    level,
                    time,
                    location,
                    business,
                    distance,
                    if (activity.findViewById<RadioButton>(R.id.rb_has).isChecked) 1 else 2,
                    origin,
                    activity.provinceCode,
                    activity.findViewById<TextView>(R.id.tv_province).text.toString(),
                    title,
                    money,
                    changeCount.toInt(),
                    change,
                    activity.carVideo,
                    activity.order?.id ?: 0L
            )
                    .defaultScheduler()
                    .subscribe(SaleMyCarActivityInitClickSpecialInlinedRequestClosure17x1(activity, true, activity, this, this))
        } else {
            // Shown when the rule box is unticked, in which case no field is validated.
            activity.myToast("请阅读并同意《星途汽车售卖协议》")

        }
    }

}
