/*
 * Shows an emergency contact's name and phone from the launching intent and opens
 * SetEmergencyActivity to change them. The name and phone fields hold the current values, and the
 * edit click forwards them together with myPhone. When the editor returns OK with data, the fields
 * and the label are updated, and this activity sets its own result to OK so its caller can see
 * that a change was made.
 */
package com.valberex.user.ui.mine

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.valberex.user.R
import com.valberex.user.ui.TransparentStatusBarActivity
import org.jetbrains.anko.internals.AnkoInternals

class EditEmergencyActivity : TransparentStatusBarActivity() {

    private var name = ""
    private var phone = ""

    /**
     * Read from the intent on first use and forwarded unchanged to the editor.
     */
    private val myPhone by lazy {
        intent.getStringExtra("myPhone")
    }

    override fun setContentView(): Int {
        return R.layout.activity_edit_emergency
    }

    override fun initClick() {
        findViewById<TextView>(R.id.tv_edit).setOnClickListener {
            AnkoInternals.internalStartActivityForResult(this, SetEmergencyActivity::class.java, 1,
                arrayOf<Pair<String, Any?>>("name" to name, "phone" to phone, "myPhone" to myPhone))
        }
    }

    override fun initView() {
        setTitle("紧急联系人")
        name = intent.getStringExtra("name")
        phone = intent.getStringExtra("phone")
        val tv: TextView = findViewById(R.id.tv_name)
        tv.text = name + "  " + phone
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any OK result with data is treated as an edited
        // contact.
        if(resultCode == Activity.RESULT_OK && data!= null){
            name = data.getStringExtra("name")!!
            phone = data.getStringExtra("phone")!!
            val tv: TextView = findViewById(R.id.tv_name)
            tv.text = name + "  " + phone
            // Only the result is set; the activity stays open, and its caller receives OK when the
            // user leaves.
            setResult(Activity.RESULT_OK)
        }
    }


}
