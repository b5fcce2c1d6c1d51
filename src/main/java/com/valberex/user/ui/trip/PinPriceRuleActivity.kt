/*
 * Shows the pricing rules for a carpool fare passed in as the CarPrice extra "rule", with the
 * "describe" text underneath. initView copies six content fields into the list the RuleAdapter was
 * built on, then attaches the adapter, so the list is filled before the adapter is set.
 */
package com.valberex.user.ui.trip

import androidx.recyclerview.widget.LinearLayoutManager
import com.valberex.user.R
import com.valberex.user.network.entity.CarPrice
import com.valberex.user.network.entity.Rule
import com.valberex.user.ui.TransparentStatusBarActivity
import com.valberex.user.ui.trip.adapter.RuleAdapter
import kotlinx.android.synthetic.main.activity_pin_price_rule.*

class PinPriceRuleActivity : TransparentStatusBarActivity() {
    private val rule by lazy { intent.getParcelableExtra<CarPrice>("rule") }
    private val describe by lazy { intent.getStringExtra("describe") }
    private val rules = ArrayList<Rule>()
    private val adapter = RuleAdapter(rules)
    override fun initView() {
        setTitle("计价规则")
        rv_price.layoutManager = LinearLayoutManager(this)
        // Insertion order is the display order: the Put and Not entries alternate for One, Two and
        // Three.
        rules.add(rule.contentPutOne)
        rules.add(rule.contentNotOne)
        rules.add(rule.contentPutTwo)
        rules.add(rule.contentNotTwo)
        rules.add(rule.contentPutThree)
        rules.add(rule.contentNotThree)
        rv_price.adapter = adapter
        tv_content.text = describe
    }

    override fun initClick() {

    }

    override fun setContentView(): Int {
        return R.layout.activity_pin_price_rule
    }
}
