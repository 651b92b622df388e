/*
 * Property delegate that keeps a value in the SharedPreferences file preName under the key name.
 * Reads choose a getter by the runtime type of default, and writes choose a setter by the runtime
 * type of value. Int, Float, Long, Boolean and String are supported; any other type throws
 * IllegalArgumentException.
 */
package com.jalmetix.core.extension

import android.content.Context
import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class Preference<T>(val context: Context, val name: String, val default: T, val preName: String = "default") : ReadWriteProperty<Any?, T> {

    /**
     * The preferences file is opened on the first read or write, not when the delegate is created.
     */
    private val prefs: SharedPreferences by lazy { context.getSharedPreferences(preName, Context.MODE_PRIVATE) }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = findPreference(name)

    @Suppress("UNCHECKED_CAST")
    private fun findPreference(key: String): T 
        = with(prefs) {
            // A null default matches no branch and reaches the throw, so default must be non-null.
            when (default) {
                is Int -> getInt(key, default)
                is Float -> getFloat(key, default)
                is Long -> getLong(key, default)
                is Boolean -> getBoolean(key, default)
                is String -> getString(key, default)
                else -> throw IllegalArgumentException("Unsupported type. ")
            } as T
        }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = putPreference(name, value)

    private fun putPreference(key: String, value: T) = with(prefs.edit()) {
        // apply() saves in the background without reporting errors; a null value reaches the
        // throw.
        when (value) {
            is Int -> putInt(key, value)
            is Float -> putFloat(key, value)
            is Long -> putLong(key, value)
            is Boolean -> putBoolean(key, value)
            is String -> putString(key, value)
            else -> throw IllegalArgumentException("Unsupported type. ")
        }.apply()
    }

}
