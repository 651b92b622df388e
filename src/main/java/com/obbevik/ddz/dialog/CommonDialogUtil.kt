/*
 * Shows a two-button confirmation dialog through CommonDialog, with built-in default texts used
 * when the title or content is empty.
 */
package com.obbevik.ddz.dialog

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentManager

object CommonDialogUtil {
    fun editPhotoCancle(
            manager: FragmentManager,
            leftClickListener: View.OnClickListener,
            rightClickListener: View.OnClickListener,
            content: String,
            title: String,
            cancelTxt: String,
            conformTxt: String) {
        // Declared as a nullable var before the dialog is built so the left-button lambda can
        // refer to it; that lambda runs only on a click, after the assignment below has stored the
        // shown dialog.
        var dialog: CommonDialog? = null
        dialog = CommonDialog(
                if (TextUtils.isEmpty(title)) "提示" else title,
                if (TextUtils.isEmpty(content)) "尚未保存，放弃本次编辑？" else content,
                if (TextUtils.isEmpty(title)) "取消" else cancelTxt,
                if (TextUtils.isEmpty(title)) "确定" else conformTxt,
                false,
                false,
                View.OnClickListener {
                    // The left button closes the dialog before passing the click on, while the
                    // right button leaves closing to the caller's listener.
                    dialog?.dismiss()
                    leftClickListener.onClick(it)
                },
                View.OnClickListener {
                    rightClickListener.onClick(it)
                },
                true
        ).show(manager)
        dialog?.onDismissListener = {

        }

    }
}
