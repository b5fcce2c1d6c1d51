/*
 * Collects a passenger's name and phone number, either typed in or picked from the device
 * contacts, and hands them back to the calling screen as the extras "name" and "phone". Picking a
 * contact asks for READ_CONTACTS and then opens the system contact picker. onActivityResult passes
 * the picked URI to getPhoneContacts, which fills both input fields. Separately, initView fetches
 * H5 page 2, and the agreement link only starts working once that request succeeds. Error code 600
 * clears the stored login keys and sends the user to the login screen.
 */
package com.valberex.user.ui.trip

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optString
import com.google.gson.JsonObject
import com.valberex.user.R
import com.valberex.user.network.HttpManager
import com.valberex.user.ui.H5Activity
import com.valberex.user.ui.TransparentStatusBarActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import kotlinx.android.synthetic.main.activity_order_other.*
import org.jetbrains.anko.startActivity

class OrderOtherActivity : TransparentStatusBarActivity() {
    override fun initClick() {
        tv_contact.setOnClickListener {
            RxPermissions(this).request(Manifest.permission.READ_CONTACTS).subscribe {
                // The picker's result arrives in onActivityResult, which does not check request
                // code 1, so any OK result that carries a data URI is read as a contact.
                if (it) startActivityForResult(Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1)
                else myToast("没有读取联系人权限")
            }
        }
        tv_action.setOnClickListener {
            val phone = et_phone.text.toString()
            if (!phone.isValidPhone()) {
                myToast("请输入正确的手机号码")
                return@setOnClickListener
            }
            val username = et_name.text.toString()
            if (username.isEmpty()) {
                myToast("请输入姓名")
                return@setOnClickListener
            }
            // The result is the incoming intent with the two extras added, so the caller also gets
            // back any extras it originally sent.
            setResult(Activity.RESULT_OK, intent.putExtra("name", username).putExtra("phone", phone))
            finish()
        }
    }

    override fun initView() {
        setTitle("乘车人信息")
        HttpManager.getH5(2)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        val content = data
                        content?.let {
                            // tv_rule only gets a click handler when the request succeeds with a
                            // non-null object; the page URL is that object's "content" field.
                            tv_rule.setOnClickListener {
                                startActivity<H5Activity>("title" to "用户服务协议", "url" to content.optString("content"))
                            }
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        // Code 600 is treated as an expired session: the message is replaced,
                        // token, userId and noPhone are removed from preferences, and the user is
                        // sent to login.
                        if (code == 600) {
                            super.onError(code, "您的身份已过期，请重新登录")
                            SPUtils.instance().remove("token").remove("userId").remove("noPhone").apply()
                            gotoLogin()
                        } else super.onError(code, msg)
                        dismissDialog()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) return
        if (resultCode == Activity.RESULT_OK) {
            val uri = data.data
            if (uri != null) {
                val nameAndNumberList = getPhoneContacts(uri)
                et_name.setText(nameAndNumberList[0])
                // Spaces are stripped so that a stored number like "138 0000 0000" becomes
                // "13800000000" before isValidPhone checks it on submit.
                et_phone.setText(nameAndNumberList[1].replace(" ", ""))
                et_phone.setSelection(et_phone.text.length)
            }
        }
    }

    /**
     * Builds a list of [display name, phone number] by reading the picked contact row, then
     * querying the Phone table for rows whose CONTACT_ID matches that contact's _ID.
     */
    private fun getPhoneContacts(uri: Uri): ArrayList<String> {
        val contact = ArrayList<String>()
        val cr = contentResolver
        val cursor = cr.query(uri, null, null, null, null)
        cursor?.let {
            cursor.moveToFirst()
            val contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
            contact.add(contactName)
            val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
            val phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    "${ContactsContract.CommonDataKinds.Phone.CONTACT_ID}=?", arrayOf(contactId), null)
            phone?.let {
                // Only the first matching phone row is used, and a contact with no number yields
                // "", so the list still has two entries.
                val contactNumber = if (phone.moveToFirst()) phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) else ""
                contact.add(contactNumber)
            }
            phone?.let { phone.close() }//关闭游标
            cursor.close()
        }
        return contact
    }

    override fun setContentView(): Int {
        return R.layout.activity_order_other
    }

}
