/*
 * Lets the user pick normal or valuable goods, a count and a name or remark, then returns the
 * choice to the caller as an activity result. On start it queries the logistics unit price using
 * the address, coordinates and type extras, passing the response to a subscriber that receives
 * this activity. Selection, counts and the chosen name live in fields that the click handlers
 * update and the action button reads.
 */
package com.valberex.user.ui.logistics

import android.widget.RadioButton

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.visible

import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.TransparentStatusBarActivity

import kotlinx.android.synthetic.main.activity_goods_type.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class GoodsTypeActivity : TransparentStatusBarActivity() {
    private val address by lazy {
        intent.getStringExtra("address")
    }
    private val lat by lazy {
        intent.getDoubleExtra("lat", 0.0)
    }
    /**
     * Missing coordinate extras read as 0.0.
     */
    private val lon by lazy { intent.getDoubleExtra("lon", 0.0) }
    private val type by lazy { intent.getIntExtra("type", 0) }
    var isFirstOrder = false
    override fun setContentView(): Int {
        return R.layout.activity_goods_type
    }

    /**
     * 用户选中的物品类型,普通物品是1,贵重物品是2
     */
    private var goodsType = 1

    /**
     * 普通物品数量
     */
    private var normal = 1
    /**
     * 昂贵物品数量
     */
    private var expensive = 1
    override fun initView() {
        // The checked id locates the radio button, and its label becomes the goods name sent on
        // submit.
        rg_expensive.setOnCheckedChangeListener { radioGroup, i ->
            expensiveName = findViewById<RadioButton>(i).text.toString()
        }
        getData()
    }

    private fun getData() {
        // Longitude comes first, so lon 116.4 and lat 39.9 give "116.4,39.9".
        HttpManager.queryLogisticsUnitPrice(address, "$lon,$lat", type)
            .defaultScheduler()
            .subscribe(GoodsTypeActivityGetDataInlinedRequestClosure(this, true, this, this))
    }

    override fun initClick() {
        cl_normal.onClick {
            rb_normal.isChecked = true
            rb_expensive.isChecked = false
            group_expensive.gone()
            goodsType = 1
        }
        cl_expensive.onClick {
            rb_expensive.isChecked = true
            rb_normal.isChecked = false
            group_expensive.visible()
            goodsType = 2
        }
        iv_plus.onClick {
            et_normal.text = "${++normal}"
        }
        iv_plus_expensive.onClick {
            et_expensive.text = "${++expensive}"
        }
        // Both counters stay at 1 or more; minus at 1 does nothing.
        iv_minus.onClick {
            if (normal > 1)
                et_normal.text = "${--normal}"
        }
        iv_minus_expensive.onClick {
            if (expensive > 1)
                et_expensive.text = "${--expensive}"
        }
        tv_action.onClick {
            val remark = et_remark.text.toString()
            // Only valuable goods need a name, either chosen or typed.
            if ((goodsType == 2) && (expensiveName.isEmpty() && remark.isEmpty())) {
                myToast("请选择或填写物品名称")
                return@onClick
            }
            // Empty parts are dropped, so name "Phone" plus remark "fragile" gives
            // "Phone,fragile", and name alone gives "Phone".
            val desc = listOf(expensiveName, remark)
            // Extras are added to the launching intent, so its original extras go back with the
            // result.
            setResult(
                RESULT_OK,
                intent.putExtra("goodsType", goodsType)
                    .putExtra("goodsNum", if (goodsType == 1) normal else expensive)
                    .putExtra(
                        "remark", desc.filter { it.isNotEmpty() }.joinToString(",") { it })
                    .putExtra("isFirstOrder", isFirstOrder)
            )
            finish()
        }
    }

    private var expensiveName = ""
}
