/*
 * Holds the single oss_host string read from a configuration response.
 */
package com.obbevik.ddz.main.data

data class ConfigResponse(
    val oss_host:String
)
