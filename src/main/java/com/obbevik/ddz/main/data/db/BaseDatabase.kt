/*
 * Common base for stored models, adding a Long id and Serializable.
 */
package com.obbevik.ddz.main.data.db

import org.litepal.crud.LitePalSupport
import java.io.Serializable

open class BaseDatabase : LitePalSupport(), Serializable {
    /**
     * id 默认创建
     */
    val id: Long = 0
}
