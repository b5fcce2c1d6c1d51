package com.valberex.user.ui.login

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * Tab entry for CommonTabLayout with a fixed title and 0 for both icon resources.
 */
class LoginActivityInitViewClosure : CustomTabEntity {

    override fun getTabTitle() = "验证码登录"

    override fun getTabSelectedIcon() = 0

    override fun getTabUnselectedIcon() = 0

}
