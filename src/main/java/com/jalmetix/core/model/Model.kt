/*
 * Base for serializable LitePal models, each exposing a Long modelId.
 */
package com.jalmetix.core.model

import java.io.Serializable

import org.litepal.crud.LitePalSupport

abstract class Model : LitePalSupport(), Serializable {
    abstract val modelId: Long
}
