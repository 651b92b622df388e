/*
 * One banner record: MainActivity shows img_url and opens url on tap.
 */
package com.obbevik.ddz.main.data

data class Data(
    val code: String,
    val created_at: String,
    val id: Int,
    val img_url: String,
    val name: String,
    val platform: String,
    val updated_at: String,
    val url: String
)
