/*
 * Collects a recipient's name, region, street address, phone and optional remark, then, after a
 * confirmation dialog, submits an integral order for the item id passed in the intent. Region
 * choices come from a server query run on the first tap of the region field, are cached in
 * province and reused afterwards, and the three index fields remember the last pick so
 * RegionDialog reopens on it. Both network calls handle code 600 by removing the stored token,
 * userId and noPhone keys and sending the user to login. On success the activity sets RESULT_OK
 * and finishes once the success alert is dismissed.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.dialog.RegionDialog
import com.valberex.user.dialog.TipDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.City
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_commit_goods.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class CommitGoodsActivity : TransparentStatusBarActivity() {
    /**
     * Read lazily from the "id" intent extra; falls back to 0 when the extra is absent, and is
     * only reached through getId.
     */
    private val idValue by lazy {
        intent.getIntExtra("id", 0)
    }

    /**
     * Indices of the last pick made in RegionDialog; all start at 0 and are passed back into the
     * dialog so it reopens on the previous choice.
     */
    var cityIndex = 0
    var provinceIndex = 0
    var regionIndex = 0


    override fun initView() {
    }

    override fun initClick() {
        val regionView = tv_region
        regionView.onClick {
            // Regions are loaded once and reused afterwards
            if (province.isEmpty()) {
                getRegion()
            } else {
                // Same setup as in getRegion's success path; the callback overwrites the shown
                // region text and all three indices together.
                val dialog = RegionDialog()
                dialog.arguments = bundleOf(
                        "province" to province, "provinceIndex" to provinceIndex,
                        "cityIndex" to cityIndex, "regionIndex" to regionIndex
                )
                dialog.setCallback(object : RegionDialog.OnOkClick {
                    override fun onOk(region: String, provinceIndex: Int, cityIndex: Int, regionIndex: Int) {
                        tv_region.text = region
                        this@CommitGoodsActivity.provinceIndex = provinceIndex
                        this@CommitGoodsActivity.cityIndex = cityIndex
                        this@CommitGoodsActivity.regionIndex = regionIndex
                    }
                })
                dialog.show(supportFragmentManager, "region")
            }

        }
        val actionView = tv_action
        actionView.onClick {
            // Checks run in field order and stop at the first failure, so only one toast appears
            // per tap; remark is never checked and may be empty.
            val name = et_name.text.toString()
            if (name.isEmpty()) {
                this@CommitGoodsActivity.myToast("请输入收件人名称")
                return@onClick
            }
            val region = tv_region.text.toString()
            if (region.isEmpty()) {
                this@CommitGoodsActivity.myToast("请选择收件地区")
                return@onClick
            }
            val address = et_address.text.toString()
            if (address.isEmpty()) {
                this@CommitGoodsActivity.myToast("请输入收件人地址")
                return@onClick
            }
            val phone = et_phone.text.toString()
            if (!phone.isValidPhone()) {
                this@CommitGoodsActivity.myToast("请输入正确的手机号")
                return@onClick
            }
            val remark = et_remark.text.toString()

            // Nothing is sent until the user confirms; onCancel does nothing, so the filled form
            // stays as it is.
            val dialog = TipDialog()
            dialog.arguments = bundleOf(
                    "msg" to "是否确认兑换该商品？"
            )
            dialog.setCallback(object : TipDialog.OnClickCallback {
                override fun onOk() {
                    val activity = this@CommitGoodsActivity
                    // Region and street are joined with no separator, so region "X Y Z" and
                    // address "No. 5" are sent as "X Y ZNo. 5".
                    HttpManager.addIntegralOrder(region + address, name, phone, getId(), remark)
                            .defaultScheduler()
                            .subscribe(object : ResultDataSubscriber<JsonObject>(activity) {
                                override fun onSuccess(msg: String?, data: JsonObject?) {
                                    // The result is set before the alert is shown, so the caller
                                    // receives RESULT_OK when finish runs from the dismiss
                                    // callback.
                                    setResult(Activity.RESULT_OK)

                                    val tipDialog = TipDialog()
                                    tipDialog.arguments = bundleOf(
                                            "msg" to "兑换成功", "isAlert" to true
                                    )
                                    tipDialog.setDismissCallback(object : TipDialog.OnDismiss {
                                        override fun onDismiss() {
                                            finish()
                                        }
                                    })
                                    tipDialog.show(supportFragmentManager, "suc")

                                    activity.dismissDialog()
                                }

                                // Unlike getRegion, this returns false; the outcome of the order
                                // is reported through TipDialog alerts instead.
                                override fun isShowToast(): Boolean {
                                    return false
                                }

                                override fun onError(code: Int, msg: String) {
                                    // 600: the login session has expired
                                    if (code == 600) {
                                        // Passes a fixed expired-session message to the base
                                        // handler in place of the server's msg, then removes the
                                        // login keys before gotoLogin.
                                        super.onError(code, "您的身份已过期，请重新登录")
                                        SPUtils.instance().remove("token")
                                                .remove("userId")
                                                .remove("noPhone")
                                                .apply()
                                        activity.gotoLogin()
                                    } else {
                                        super.onError(code, msg)
                                        // Any other failure also shows the server's message in a
                                        // TipDialog alert; the activity stays open so the user can
                                        // submit again.
                                        val tipDialog = TipDialog()
                                        tipDialog.arguments = bundleOf(
                                                "msg" to msg, "isAlert" to true
                                        )
                                        tipDialog.show(supportFragmentManager, "failed")
                                    }
                                    // Runs after both branches so the dialog is dismissed whatever
                                    // the error code.
                                    activity.dismissDialog()
                                }
                            })
                }

                override fun onCancel() {

                }
            })
            dialog.show(supportFragmentManager, "tip")
        }
    }

    override fun setContentView(): Int {
        return R.layout.activity_commit_goods
    }

    /**
     * Cache of the region tree; it stays empty until a successful queryRegions, and the region
     * click tests that emptiness to decide whether to fetch.
     */
    val province = arrayListOf<City>()
    /**
     * Shows a progress dialog, loads the regions, fills the cache and opens RegionDialog straight
     * away, so the first tap still ends in a picker.
     */
    internal fun getRegion() {
        val activity = this
        showDialog()
        HttpManager.queryRegions()
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<ArrayList<City>>(activity) {
                    override fun onSuccess(msg: String?, data: ArrayList<City>?) {
                        province.run {
                            // Clears before adding so the list is replaced, not appended to; a
                            // null payload leaves the cache empty, so the next tap fetches again.
                            clear()
                            addAll(data ?: arrayListOf())
                        }
                        val dialog = RegionDialog()
                        dialog.arguments = bundleOf(
                                "province" to province, "provinceIndex" to provinceIndex,
                                "cityIndex" to cityIndex, "regionIndex" to regionIndex
                        )
                        dialog.setCallback(object : RegionDialog.OnOkClick {
                            override fun onOk(region: String, provinceIndex: Int, cityIndex: Int, regionIndex: Int) {
                                tv_region.text = region
                                this@CommitGoodsActivity.provinceIndex = provinceIndex
                                this@CommitGoodsActivity.cityIndex = cityIndex
                                this@CommitGoodsActivity.regionIndex = regionIndex
                            }
                        })
                        dialog.show(supportFragmentManager, "region")

                        activity.dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    // On failure province keeps its previous contents, so if it was still empty a
                    // later tap repeats the query.
                    override fun onError(code: Int, msg: String) {
                        // 600: the login session has expired
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token")
                                    .remove("userId")
                                    .remove("noPhone")
                                    .apply()
                            activity.gotoLogin()
                        } else {
                            super.onError(code, msg)
                        }

                        activity.dismissDialog()
                    }
                })
    }

    /**
     * Returns the intent id (0 when missing), which is sent as the goods id with the order.
     */
    internal fun getId(): Int {
        return idValue
    }
}
