/*
 * Forwards get, put and remove calls for strings, unchanged, to the library class of the same
 * name.
 */
package com.jalmetix.core.util

/**
 * Hands on to blankj's SPStaticUtils, so both names read and write the one store that App sets as
 * its default.
 */
object SPStaticUtils {

    @JvmStatic
    fun getString(key: String, defaultValue: String?): String? {
        return com.blankj.utilcode.util.SPStaticUtils.getString(key, defaultValue)
    }

    @JvmStatic
    fun put(key: String, value: String?) {
        com.blankj.utilcode.util.SPStaticUtils.put(key, value)
    }

    @JvmStatic
    fun remove(key: String) {
        com.blankj.utilcode.util.SPStaticUtils.remove(key)
    }
}
