/*
 * Lets the user enter a receiver's name, phone, region and detailed address, then returns them to
 * the caller. initView fills the fields and the three region indexes from the launching intent.
 * Tapping the region field opens a RegionDialog. On the first tap, getRegion first loads the
 * province list and then opens the dialog itself. The dialog callback writes the chosen region
 * text and indexes back into this activity's fields. The action button checks the inputs in order
 * and returns everything, including the indexes, as RESULT_OK extras before finishing.
 */
package com.valberex.user.ui.logistics

import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import com.valberex.user.R
import com.valberex.user.dialog.RegionDialog
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.City
import com.valberex.user.ui.TransparentStatusBarActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class ReceiverActivity : TransparentStatusBarActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_receiver
    }

    /**
     * These indexes hold the last chosen province, city and region. They are handed to
     * RegionDialog so it can reopen at that choice, and they are sent back to the caller.
     */
    private var provinceIndex=0
    private var cityIndex=0
    private var regionIndex=0
    /**
     * The cached region list stays empty until getRegion succeeds. That way only an empty list
     * triggers a network load, and later taps reuse it.
     */
    private val province= arrayListOf<City>()
    override fun initClick() {
        findViewById<TextView>(R.id.tv_region).onClick {
               // With an empty list, getRegion opens the dialog from its success handler, so this
               // branch needs no further step.
               if (province.isEmpty())getRegion()
            else {
                   val dialog=RegionDialog().apply {
                       arguments=bundleOf("province" to province,"provinceIndex" to provinceIndex,"cityIndex" to cityIndex,"regionIndex" to regionIndex)
                       setCallback(object :RegionDialog.OnOkClick{
                           override fun onOk(region: String, provinceIndex: Int, cityIndex: Int, regionIndex: Int) {
                               findViewById<TextView>(R.id.tv_region).text=region
                               this@ReceiverActivity.provinceIndex=provinceIndex
                               this@ReceiverActivity.cityIndex=cityIndex
                               this@ReceiverActivity.regionIndex=regionIndex
                           }

                       })
                   }
                   dialog.show(supportFragmentManager,"region")
        }
        }

        findViewById<TextView>(R.id.tv_action).onClick {
            val name=findViewById<EditText>(R.id.et_name).text.toString()
            // The checks stop at the first failure, so only one toast shows. For example, an empty
            // name together with a bad phone shows only the name message.
            if (name.isEmpty()){
                myToast("请填写姓名")
                return@onClick
            }
            val phone=findViewById<EditText>(R.id.et_phone).text.toString()
            if (!phone.isValidPhone()){
                myToast("请填写正确的手机号")
                return@onClick
            }
            val region=findViewById<TextView>(R.id.tv_region).text.toString()
            // An empty region means neither the launching intent nor the dialog supplied one.
            if (region.isEmpty()){
                myToast("请选择地区")
                return@onClick
            }
            val address=findViewById<EditText>(R.id.et_address).text.toString()
            if (address.isEmpty()){
                myToast("请填写详细地址")
                return@onClick
            }
            // The extras go onto this activity's own launching intent, so any other extras it was
            // started with are returned too.
            setResult(RESULT_OK,intent.putExtra("name",name)
                .putExtra("phone",phone)
                .putExtra("region",region)
                .putExtra("address",address)
                .putExtra("provinceIndex",provinceIndex)
                .putExtra("cityIndex",cityIndex)
                .putExtra("regionIndex",regionIndex)
            )
            finish()
        }
    }

    override fun initView() {
        // A missing extra gives null here, which leaves the field showing no text.
        findViewById<EditText>(R.id.et_name).setText(intent.getStringExtra("name"))
        findViewById<EditText>(R.id.et_phone).setText(intent.getStringExtra("phone"))
        findViewById<TextView>(R.id.tv_region).text=intent.getStringExtra("region")
        findViewById<EditText>(R.id.et_address).setText(intent.getStringExtra("address"))
        // A missing index defaults to 0, the first entry of each level in the dialog.
        provinceIndex=intent.getIntExtra("provinceIndex",0)
        cityIndex=intent.getIntExtra("cityIndex",0)
        regionIndex=intent.getIntExtra("regionIndex",0)
    }

    private  fun getRegion(){
        // The loading dialog opened here is closed by both onSuccess and onError below.
        showDialog()
        HttpManager
            .queryRegions()
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<ArrayList<City>>(this){
                override fun onSuccess(msg: String?, data: ArrayList<City>?) {
                  val p= data
                    // The list is cleared before the add so that a repeat load does not duplicate
                    // entries. Null data leaves the list empty, so the next tap on the region
                    // field loads again.
                    province.clear()

                    province.addAll(p?: arrayListOf())
                    val dialog=RegionDialog().apply {
                        arguments=bundleOf("province" to province,"provinceIndex" to provinceIndex,"cityIndex" to cityIndex,"regionIndex" to regionIndex)
                        setCallback(object :RegionDialog.OnOkClick{
                            override fun onOk(region: String, provinceIndex: Int, cityIndex: Int, regionIndex: Int) {
                                findViewById<TextView>(R.id.tv_region).text=region
                                this@ReceiverActivity.provinceIndex=provinceIndex
                                this@ReceiverActivity.cityIndex=cityIndex
                                this@ReceiverActivity.regionIndex=regionIndex
                            }

                        })
                    }
                    // The dialog opens with whatever was loaded, even an empty list.
                    dialog.show(supportFragmentManager,"region")
                    dismissDialog()
                }

                override fun isShowToast(): Boolean =true

                override fun onError(code: Int, msg: String) {
                    // 600: session expired, clear the stored login and go back to login
                    if (code==600){
                        super.onError(code, "您的身份已过期，请重新登录")
                        SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                        gotoLogin()
                    }else super.onError(code, msg)
                    // This runs on both the session-expired branch and the general error branch,
                    // so the loading dialog never stays open after a failure.
                    dismissDialog()
                }
            })
    }
}
