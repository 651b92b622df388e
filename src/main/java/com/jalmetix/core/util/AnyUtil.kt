package com.jalmetix.core.util

/**
 * 使用方法：xxx.safeAs<JalmetixActivity>()
 */
inline fun <reified T> Any.safeAs(): T? {
    // T is reified, so an object of another type gives null.
    return this as? T
}
