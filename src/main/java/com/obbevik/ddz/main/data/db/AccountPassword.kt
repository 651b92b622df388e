package com.obbevik.ddz.main.data.db

/**
 * 密码
 */
class AccountPassword : BaseDatabase() {
    /**
     * 分类
     */
    var passWordType: PassWordType? = null

    /**
     * 账号/手机号
     */
    var account: String = ""

    /**
     * 密码
     */
    var password: String = ""

    /**
     * 标题
     */
    var title: String = ""

    /**
     * 网站
     */
    var website: String = ""

    /**
     * 备注
     */
    var remark: String = ""
}
