/*
 * Groups shared string constants: a preferences file name, a base web address, a tips key, and
 * nested preference keys.
 */
package com.obbevik.ddz.cnst

class WeiShang {
    companion object {
        const val SP_NAME = "MAJIABAO"
        var BASE_LINK = "https://vshop.waixiaodian.com"
        var LAUNCHER_TIPS = "LAUNCHER_TIPS"
    }

    class SP_KEY {
        companion object {
            val KEY_SWITCH_ON = "key_switch_on"
            val KEY_LOCK_PASSWORD = "key_lock_password"
        }
    }
}
