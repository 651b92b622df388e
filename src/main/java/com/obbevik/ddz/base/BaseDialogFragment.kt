/*
 * Base for untitled dialogs: onCreate applies CustomDialog, and onCreateView sets the two cancel
 * flags from overridable methods, inflates getLayoutRes and passes the root to bindView. mContext
 * holds the host activity once the view is created.
 */
package com.obbevik.ddz.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.obbevik.ddz.R

abstract class BaseDialogFragment : DialogFragment() {

    var mContext: FragmentActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the dialog is built, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The !! throws unless the fragment has a dialog with a window.
        dialog?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(getCancelOutside())
        // When isCancle returns false, the back key also cannot dismiss the dialog.
        dialog?.setCancelable(isCancle())
        val view = inflater.inflate(getLayoutRes(), container, false)
        // Assigned before bindView so that subclasses can use it there.
        mContext = activity
        bindView(view)
        return view
    }

    open fun isCancle(): Boolean {
        return true
    }

    open fun getCancelOutside(): Boolean {
        return true
    }

    abstract fun getLayoutRes(): Int

    abstract fun bindView(v: View)
}
