/*
 * Shows a bottom-anchored dialog with save, abort and cancel actions. Save runs onSaveListener and
 * closes the dialog. Abort runs onAbortListener only when built with isFinish true, and cancel
 * just closes it. onStart places the window near the bottom edge, almost as wide as the screen.
 */
package com.obbevik.ddz.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.obbevik.ddz.R
import com.obbevik.ddz.base.BaseDialogFragment
import com.obbevik.ddz.extension.setOnClickListener
import com.ruffian.library.widget.RTextView

class SelectBottomDialog(isFinish: Boolean = false) : BaseDialogFragment(), View.OnClickListener {

    private var mTvSave: TextView? = null
    private var mTvAbort: TextView? = null
    private var mRtvCancel: RTextView? = null

    /**
     * With false, the abort button only closes the dialog, so onAbortListener may be left unset.
     */
    private var mFinish = isFinish

    override fun getLayoutRes() = R.layout.bottom_dialog

    /**
     * Must be assigned before save is tapped, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var onSaveListener: () -> Unit
    lateinit var onAbortListener: () -> Unit

    override fun bindView(v: View) {
        mTvSave = v.findViewById<View>(R.id.tv_save) as TextView
        mTvAbort = v.findViewById<View>(R.id.tv_abort) as TextView
        mRtvCancel = v.findViewById<View>(R.id.rtv_cancel) as RTextView
        setOnClickListener(this, mTvSave!!, mTvAbort!!, mRtvCancel!!)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val attributes = window?.attributes
        // dip to px
        attributes?.gravity = Gravity.BOTTOM
        // For example, a 1080 px wide screen at density 3 gives 1080 − 45 = 1035 px. With BOTTOM
        // gravity, y lifts the window 34 dp above the bottom edge.
        attributes?.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(15f)
        attributes?.y = SizeUtils.dp2px(34f)
        window?.attributes = attributes
    }

    override fun onClick(v: View?) {
        if (v == mTvSave) {
            onSaveListener.invoke()
            dismissAllowingStateLoss()
        } else if (v == mTvAbort) {
            if (mFinish) {
                onAbortListener.invoke()
            }
            dismissAllowingStateLoss()
        } else if (v == mRtvCancel) {
            // Cancel closes the dialog without calling either listener.
            dismiss()
        }
    }



}
