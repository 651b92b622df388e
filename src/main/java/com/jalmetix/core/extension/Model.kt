/*
 * Finds the position of the model with a given modelId by scanning the list on a new thread. The
 * index is then handed back through WeiShang.getHandler().
 */
package com.jalmetix.core.extension

import com.jalmetix.core.WeiShang
import com.jalmetix.core.model.Model
import kotlin.concurrent.thread

fun <T: Model?> findModelIndex(models: List<T>?, modelId: Long, action: (index: Int) -> Unit) {
    thread {
        var index: Int = -1
        if (models != null && !models.isEmpty()) {
            for (i in 0 until models.size) {
                // Elements must be non-null for the !! to pass; the first matching modelId wins.
                if (models.get(i)!!.modelId == modelId) {
                    index = i
                    break
                }
            }
        }
        // The action receives -1 when the list is null or empty, or when no model matches.
        WeiShang.getHandler().post { action.invoke(index) }
    }
}

// Like findModelIndex, but the action only runs when the model was found
fun <T: Model?> searchModelIndex(models: List<T>?, modelId: Long, action: (index: Int) -> Unit) {
    thread {
        var index: Int = -1
        if (models != null && !models.isEmpty()) {
            for (i in 0 until models.size) {
                if (models.get(i)!!.modelId == modelId) {
                    index = i
                    break
                }
            }
        }
        if (index != -1) {
            WeiShang.getHandler().post { action.invoke(index) }
        }
    }
}
