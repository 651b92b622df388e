package com.obbevik.ddz.main.data.db

/**
 * 密码分类
 */
class PassWordType : BaseDatabase() {
    /**
     * 分类名称
     */
    var title: String = ""

    /**
     * 分类类型
     */
    var type: Int = 0

    /**
     * 该分类下的密码数量
     */
    var count: Int = 0

    /**
     * 该分类下的密码
     */
    var accountPasswords: MutableList<AccountPassword> = mutableListOf()
}
