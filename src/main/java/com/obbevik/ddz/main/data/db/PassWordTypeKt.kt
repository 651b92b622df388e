/*
 * Extension that loads all accounts whose passwordtype_id matches this category's id.
 */
@file:JvmName("PassWordTypeKt")

package com.obbevik.ddz.main.data.db

import org.litepal.LitePal

fun PassWordType.accounts(): MutableList<AccountPassword> = LitePal.where("passwordtype_id = ?", id.toString())
    .find(AccountPassword::class.java)
