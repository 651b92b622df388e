/*
 * Extension that reloads an account eagerly to reach its category.
 */
@file:JvmName("AccountPasswordKt")

package com.obbevik.ddz.main.data.db

import org.litepal.LitePal

fun AccountPassword.type() = LitePal.find(
    AccountPassword::class.java,
    id,
    true
).passWordType
