/*
 * Collects invoice details for orders passed in by intent and submits an electronic invoice
 * request. The type wheel switches between personal (1) and enterprise (2) and shows the tax-code
 * row only for enterprise. Optional address, remark and bank come back from TicketMoreActivity
 * through onActivityResult and are kept in fields until submit. Submit checks the inputs, disables
 * the button and sends the order list as JSON. Error code 600 clears the stored session and goes
 * to login.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import cn.sinata.xldutils.clickDelay
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidEmail
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.visible
import com.google.gson.Gson
import com.valberex.user.R
import com.valberex.user.dialog.SingleWheelDialog
import com.valberex.user.interfaces.StringCallback
import com.valberex.user.network.HttpManager
import com.valberex.user.network.entity.ParamTicketOrder
import com.valberex.user.ui.TransparentStatusBarActivity
import kotlinx.android.synthetic.main.activity_make_ticket.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

//开票
class MakeTicketActivity : TransparentStatusBarActivity() {

    /**
     * Read once, on first use, from the "order" extra, and serialized to JSON only at submit time.
     */
    private val list by lazy { //订单
        intent.getParcelableArrayListExtra<ParamTicketOrder>("order")
    }
    /**
     * Starts as enterprise, so the tax code is required until the wheel picks the other option.
     */
    private var type = 2//1.个人发票2.企业发票
    private var address: String? = null//地址
    private var remark: String? = null
    private var bank: String? = null

    override fun setContentView(): Int {
        return R.layout.activity_make_ticket
    }


    override fun initClick() {
        //发票种类
        tv_type.clickDelay {
            SingleWheelDialog().run {
                arguments = bundleOf("data" to arrayListOf("企业单位","个人/非企业单位"))
                setCallback(object:StringCallback{
                    override fun onRlt(rlt: String) { with(this@MakeTicketActivity) { // the screen's views, not the dialog's
                        tv_type.text=rlt
                        // Matches the exact text of the first wheel option; any other result,
                        // which can only be the second option, means personal and hides the
                        // tax-code row.
                        if (rlt=="企业单位"){
                            ll_code.visible()
                            line.visible()
                            type=2
                        }else{
                            ll_code.gone()
                            line.gone()
                            type=1
                        }
                    } }
                })
                show(supportFragmentManager,"type")
            }
        }
        tv_more.setOnClickListener {
            // Current values are passed so the next screen can show them; its result is handled in
            // onActivityResult, which does not check the request code.
            startActivityForResult<TicketMoreActivity>(1,"address" to address,"remark" to remark,"bank" to bank)
        }
        //提交
        tv_action.clickDelay {
            val title= et_title.text.toString()
            // myToast(...).run { return@clickDelay } shows the message and then leaves the click
            // handler, so each check stops the submit on its own.
            if (title.isEmpty()) myToast("请填写发票抬头").run { return@clickDelay }
            val code= et_code.text.toString()
            // The tax number is checked only for enterprise, but it is sent whatever the type.
            if (type==2&&code.isEmpty()) myToast("请填写税号").run { return@clickDelay }
            val mail= et_mail.text.toString()
            if (mail.isEmpty()) myToast("请填写电子邮件").run { return@clickDelay }
            if (!mail.isValidEmail()) myToast("邮箱格式不对").run { return@clickDelay }
            // Blocks repeat submits while the request runs; only the non-600 error branch turns
            // the button back on.
            tv_action.isEnabled=false
            HttpManager.invoicing(type, Gson().toJson(list),title,mail,address,remark,bank,code).defaultScheduler()
                    .subscribe(object :ResultDataSubscriber<Any>(this){
                        override fun onSuccess(msg: String?, data: Any?) {
                            myToast("提交成功")
                            setResult(Activity.RESULT_OK)
                            startActivity<TicketRecordActivity>()
                            dismissDialog()
                        }

                        override fun isShowToast()=true

                        override fun onError(code: Int, msg: String) {
                            // Code 600 is treated as an expired session: token, userId and noPhone
                            // are removed before the login screen opens.
                            if (code==600) {
                                super.onError(code, "您的身份已过期，请重新登录")
                                SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                                gotoLogin()
                            }else {
                                super.onError(code, msg)
                                tv_action.isEnabled=true
                            }
                            dismissDialog()
                        }
                    })

        }
    }

    override fun initView() {
        title = "开具电子发票"
        titleBar.addRightButton("历史开票", onClickListener = View.OnClickListener { startActivity<TicketRecordActivity>() })
        var money=intent.getDoubleExtra("money",0.0)
        // For example, 12.5 shows as "12.50元", and a missing extra shows "0.00元".
        tv_money.text=String.format("%.2f元",money)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK&&data!=null){
            // Any OK result overwrites all three values, so an extra that is missing from the
            // result clears its field to null.
            address=data.getStringExtra("address")
            bank=data.getStringExtra("bank")
            remark=data.getStringExtra("remark")
            // The label is cleared only when all three are empty; otherwise it shows that extra
            // details were filled in.
            if (address.isNullOrEmpty()&&bank.isNullOrEmpty()&&remark.isNullOrEmpty()){
                tv_more.text=""
            }else {
                tv_more.text = "已填"
            }
        }
    }
}
