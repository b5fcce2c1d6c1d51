/*
 * Shows a read-only vehicle archive taken from a SaleBean passed as the "order" parcelable extra.
 * initView copies its fields into text views and hides the two optional rows when their values are
 * empty. It locks the mortgage radio buttons and marks installed options in a two-column grid
 * built from a fixed list of labels. Without the extra, the apply block is skipped and the views
 * keep their layout contents.
 */
package com.valberex.user.ui.menu

import androidx.recyclerview.widget.GridLayoutManager
import cn.sinata.xldutils.gone
import com.valberex.user.R
import com.valberex.user.network.entity.SaleBean
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.menu.adapter.ExtensionAdapter
import kotlinx.android.synthetic.main.activity_car_info.*

class CarInfoActivity : TransparentStatusBarActivity() {

    override fun setContentView(): Int = R.layout.activity_car_info

    override fun initClick() {
    }

    private val order: SaleBean? by lazy { intent.getParcelableExtra<SaleBean>("order") }

    override fun initView() {
        setTitle("车辆档案信息")
        rv_extension.layoutManager = GridLayoutManager(this, 2)
        // extensionAdapter is a property initialised at construction, so it already exists when it
        // is attached here.
        rv_extension.adapter = extensionAdapter

        order?.apply {
            tv_brand.text = brandName
            // Mileage gets the ten-thousand suffix, so 3.5 shows "3.5万".
            tv_distance.text = "$mileage" + "万"
            tv_pai.text = displacement
            tv_change.text = transmissionCase
            tv_location.text = locationOfLicensePlate
            tv_count.text = "${transferTimes}次"
            tv_level.text = level
            // An empty remainingOperationTime hides the whole row; otherwise it shows with a year
            // suffix, e.g. "5年".
            if (remainingOperationTime.isEmpty()) ll_trade_1.gone()
            else tv_last_year.text = "${remainingOperationTime}年"
            if (operationUpdateTime.isEmpty()) ll_trade_2.gone()
            else tv_up_time.text = operationUpdateTime
            tv_license_time.text = licensingTime
            tv_force_time.text = dueTimeOfCompulsoryInsurance
            tv_year_time.text = expirationTimeOfAnnualInspection
            tv_business_time.text = maturityTimeOfCommercialInsurance
            (if (mortgage == 1) rb_has else rb_no).isChecked = true
            // Both buttons are disabled so the user cannot change the shown state.
            rb_has.isEnabled = false
            rb_no.isEnabled = false

            with(extensionAdapter.checked) {
                // installationConfiguration is comma-separated with empty pieces dropped;
                // notifyDataSetChanged is needed because the adapter was attached before checked
                // was filled.
                addAll(installationConfiguration.split(",").filter { it.isNotEmpty() })
            }
            extensionAdapter.notifyDataSetChanged()
        }
    }

    // These are the fixed option labels shown in the grid, in display order.
    private val extension =
        arrayListOf(
            "GPS导航",
            "倒车影像",
            "前车雷达",
            "全景摄像头",
            "车内氛围灯",
            "车载电视",
            "定速巡航",
            "多媒体控制",
            "胎压监测",
            "氙气大灯",
            "铝合金轮圈",
            "车载冰箱",
            "行车显示屏",
            "运动座椅"
        )
    private val extensionAdapter = ExtensionAdapter(extension, false)

}
