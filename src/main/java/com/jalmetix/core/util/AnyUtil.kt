package com.jalmetix.core.util

/**
 * 使用方法：xxx.safeAs<JalmetixActivity>()
 */
fun <T> Any.safeAs(): T? {
    // T is erased, so nothing is checked here: a wrong type never yields null and throws
    // ClassCastException where the result is used.
    @Suppress("UNCHECKED_CAST")
    return this as T
}
