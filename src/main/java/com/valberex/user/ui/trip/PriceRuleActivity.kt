/*
 * Turns the Rule extra into readable fare text covering the starting price, mileage, time,
 * long-distance, night and peak charges. It does this by placing the rule's numbered fields into
 * fixed templates, then shows the "title" and "describe" extras. If no rule is passed, only the
 * title and the description are filled in.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.visible
import com.valberex.user.R
import com.valberex.user.network.entity.Rule
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_price_rule.*

class PriceRuleActivity : TransparentStatusBarActivity() {
    private val rule by lazy { intent.getParcelableExtra<Rule>("rule") }
    private val describe by lazy { intent.getStringExtra("describe") }
    override fun initView() {
        setTitle("计价规则")
        val title = intent.getStringExtra("title")
        tv_title.text = title
        rule?.let {
            // Each %s is filled in argument order; for example, num1 "10", num2 "3" and num3 "15"
            // read as a 10 yuan starting price covering 3 km and at most 15 minutes.
            tv_start.text = String.format("起步价：起步价为%s元，起步包含%s公里，最多%s分钟", it.num1, it.num2, it.num3)
            tv_mile.text = String.format("里程费：超过起步里程后每公里%s元", it.num4)
            tv_duration.text = String.format("时长费：超过起步时长后每分钟%s元", it.num5)
            // There are three surcharge tiers: num6 to num7 km adds num8 per km, num9 to num10 km
            // adds num11 per km, and beyond num12 km adds num13 per km.
            tv_far.text = String.format("远途费：总里程超过%s公里不足%s公里，超过部分每公里加收%s元，超过%s公里不足%s公里时，超出部分每公里加收%s元，超过%s公里以后，超出部分每公里加收%s元",
                    it.num6, it.num7, it.num8, it.num9, it.num10, it.num11, it.num12, it.num13)
            // num14 gives the night hours, and num18 to num20 are the three long-distance
            // surcharges at night.
            tv_night.text = String.format("夜间行驶费：%s点为夜间行驶时间，起步价变为%s元，里程费每公里%s元，时长费每分钟%s元，远途费每公里加收%s，%s，%s元",
                    it.num14, it.num15, it.num16, it.num17, it.num18, it.num19, it.num20)
            // num21 and num22 are the two peak periods, and num26 to num28 are the peak
            // long-distance surcharges.
            tv_hot_time.text = String.format("高峰期费用：%s和%s为高峰期行车时间，起步价变成%s元，里程费为每公里%s元，时长费为每分钟%s元，远途费为每公里加收%s，%s，%s元",
                    it.num21, it.num22, it.num23, it.num24, it.num25, it.num26, it.num27, it.num28)
            // The deviation rule (num29 to num32) only appears for the fixed-price title; it stays
            // hidden otherwise.
            if (title == "一口价") {
                tv_more_than.visible()
                tv_more_than.text = String.format("超过预估里程：超过预估里程%s公里以内，按一口价计算；超过预估里程%s公里以上，按实时计价计算；低于预估里程%s公里以上，按实时计价计算；低于预估里程%s公里以内，按一口价计算", it.num29, it.num30, it.num31, it.num32)
            }
        }
        tv_content.text = describe
    }

    override fun initClick() {

    }

    override fun setContentView(): Int {
        return R.layout.activity_price_rule
    }
}
