/*
 * Builds the car-type picker of the map trip screen from a CarPrice list, one selectable card per
 * entry in ll_type, and keeps the fragment's carTypeIndex, carTypeId and nowCarType in step with
 * it. On a non-empty success the first card is styled as selected and refreshSpecialPrice runs. A
 * later tap unchecks the card at the old index, checks the tapped one, updates those fields and
 * refreshes again. Errors dismiss the dialog as success does. Code 600 clears stored login values
 * and opens login, while other codes show the error and retry views.
 */
package com.valberex.user.ui.trip

import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.visible
import com.facebook.drawee.view.SimpleDraweeView
import com.valberex.user.R
import com.valberex.user.network.entity.CarPrice
import org.jetbrains.anko.dip
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MapTripFragmentGetCarTypeInlinedRequestByFClosure(
    private val baseFragment: BaseFragment,
    private val showToast: Boolean,
    helper: RequestHelper?,
    private val mapFragment: MapTripFragment,
    fragment2: MapTripFragment
) :
    ResultDataSubscriber<ArrayList<CarPrice>>(helper) {
    override fun onSuccess(msg: String?, data: ArrayList<CarPrice>?) {
        baseFragment.dismissDialog()
        val list = data
        // A null list changes no views; only the dialog has been dismissed.
        if (list != null) {
            // An empty list shows tv_empty and disables tv_action_special, yet the rule links
            // below are still wired.
            if (list.isEmpty()) {
                mapFragment.requireView().findViewById<TextView>(R.id.tv_empty).visible()
                mapFragment.requireView().findViewById<TextView>(R.id.tv_action_special).isEnabled =
                    false
            } else {
                mapFragment.requireView().findViewById<TextView>(R.id.tv_action_special).isEnabled =
                    true
                mapFragment.requireView().findViewById<TextView>(R.id.tv_error).gone()
                mapFragment.requireView().findViewById<TextView>(R.id.tv_retry).gone()
                // Each card is inflated against ll_type for its layout params but not attached,
                // then appended at the end of the loop body, so the cards keep list order.
                list.forEachIndexed { i, it ->
                    val view = mapFragment.layoutInflater.inflate(
                        R.layout.item_car_price,
                        mapFragment.requireView().findViewById<LinearLayout>(R.id.ll_type),
                        false
                    )
                    view.findViewById<CheckedTextView>(R.id.tv_name).text = it.name
                    view.findViewById<SimpleDraweeView>(R.id.iv_car).setImageURI(it.img)
                    // The first card gets the checked look with elevation dip(3), and its id and
                    // CarPrice are pushed to the fragment before the price refresh.
                    if (i == 0) {
                        mapFragment.carTypeId = it.id
                        view.findViewById<CheckedTextView>(R.id.tv_name).isChecked = true
                        view.findViewById<CheckedTextView>(R.id.tv_price).isChecked = true
                        view.findViewById<ConstraintLayout>(R.id.ll_car).elevation =
                            mapFragment.requireActivity().dip(3).toFloat()
                        view.findViewById<ConstraintLayout>(R.id.ll_car).setBackgroundResource(
                            R.drawable.bg_white_6dp
                        )
                        mapFragment.nowCarType = it
                        mapFragment.refreshSpecialPrice()
                    }
                    view.onClick { _ ->
                        if (i != mapFragment.carTypeIndex) {
                            view.findViewById<CheckedTextView>(R.id.tv_name).isChecked = true
                            view.findViewById<CheckedTextView>(R.id.tv_price).isChecked = true
                            view.findViewById<ConstraintLayout>(R.id.ll_car).elevation =
                                mapFragment.requireActivity().dip(5).toFloat()
                            view.findViewById<ConstraintLayout>(R.id.ll_car).setBackgroundResource(
                                R.drawable.bg_white_6dp
                            )
                            // -1 means no card is recorded, so nothing is reset. Otherwise the old
                            // card is found by getChildAt, which assumes ll_type child positions
                            // match list indices.
                            if (mapFragment.carTypeIndex != -1) {
                                val view2 = mapFragment.requireView().findViewById<LinearLayout>(R.id.ll_type)
                                    .getChildAt(mapFragment.carTypeIndex)
                                view2.findViewById<CheckedTextView>(R.id.tv_name).isChecked = false
                                view2.findViewById<CheckedTextView>(R.id.tv_price).isChecked = false
                                view2.findViewById<ConstraintLayout>(R.id.ll_car).elevation = 0f
                                view2.findViewById<ConstraintLayout>(R.id.ll_car)
                                    .setBackgroundResource(0)
                            }
                            mapFragment.carTypeIndex = i
                            mapFragment.carTypeId = it.id
                            mapFragment.nowCarType = it
                            mapFragment.refreshSpecialPrice()
                        }
                    }
                    mapFragment.requireView().findViewById<LinearLayout>(R.id.ll_type).addView(view)
                }
            }
            // The three rule links read list[carTypeIndex] when clicked, not when wired, so they
            // pass whichever entry the index names at that moment.
            mapFragment.requireView().findViewById<TextView>(R.id.tv_failed_money).clickDelay {
                mapFragment.requireActivity().startActivity<PinPriceRuleActivity>(
                    "describe" to list[mapFragment.carTypeIndex].fareTypeNote1,
                    "rule" to list[mapFragment.carTypeIndex]
                )
            }
            // A fixed title string is sent with the entry's fareTypeNote2 and contentExclusive;
            // tv_price_one does the same with fareTypeNote3 and contentPrice.
            mapFragment.requireView().findViewById<TextView>(R.id.tv_price_privacy).clickDelay {
                mapFragment.requireActivity().startActivity<PriceRuleActivity>(
                    "title" to "独享",
                    "describe" to list[mapFragment.carTypeIndex].fareTypeNote2,
                    "rule" to list[mapFragment.carTypeIndex].contentExclusive
                )
            }
            mapFragment.requireView().findViewById<TextView>(R.id.tv_price_one).clickDelay {
                mapFragment.requireActivity().startActivity<PriceRuleActivity>(
                    "title" to "一口价",
                    "describe" to list[mapFragment.carTypeIndex].fareTypeNote3,
                    "rule" to list[mapFragment.carTypeIndex].contentPrice
                )
            }
        }
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        baseFragment.dismissDialog()
        when (code) {
            // Clear the stored login state and send the user back to login
            600 -> {
                SPUtils.instance().remove("token")
                    .remove("userId")
                    .remove("noPhone")
                    .apply()
                baseFragment.gotoLogin()
            }
            else -> {
                // After the base handling, the error and retry views are shown and
                // tv_action_special is disabled, the reverse of a non-empty success.
                super.onError(code, msg)
                mapFragment.requireView().findViewById<TextView>(R.id.tv_error).visible()
                mapFragment.requireView().findViewById<TextView>(R.id.tv_retry).visible()
                mapFragment.requireView().findViewById<TextView>(R.id.tv_action_special).isEnabled =
                    false
            }
        }
    }


}
