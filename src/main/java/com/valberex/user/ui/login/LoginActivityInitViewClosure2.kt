package com.valberex.user.ui.login

import com.flyco.tablayout.listener.CustomTabEntity

/**
 * Tab entry with a fixed title and 0 for both icons, like LoginActivityInitViewClosure.
 */
class LoginActivityInitViewClosure2 : CustomTabEntity {

    override fun getTabTitle() = "密码登录"
    override fun getTabSelectedIcon() = 0

    override fun getTabUnselectedIcon() = 0

}
