/*
 * Builds a two-button dialog from a title, content, button texts, colours, cancel flags and click
 * listeners, keeping them in mutable fields. bindView reads those fields once and applies them to
 * the layout's text views. The cancel flags reach BaseDialogFragment through getCancelOutside and
 * isCancle. show adds the dialog to a FragmentManager, and onStart sizes it to 80% of the screen
 * width. onDismiss calls onDismissListener after the base handling.
 */
package com.obbevik.ddz.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ScreenUtils
import com.obbevik.ddz.R
import com.obbevik.ddz.base.BaseDialogFragment

class CommonDialog(
    title: String,
    content: CharSequence,
    leftText: String,
    rightText: String,
    isCancelOutside: Boolean = true,
    isCancle: Boolean = true,
    leftClickListener: View.OnClickListener,
    rightClickListener: View.OnClickListener,
    isClickSpan: Boolean = false,
    leftTextColor: Int = -1,
    rightTextColor: Int = -1
) : BaseDialogFragment() {
    /**
     * For the fragment manager, which makes the dialog again after a rotation or a restore. The
     * texts and listeners given at first are gone then, so both buttons just close it.
     */
    constructor() : this("", "", "", "", leftClickListener = View.OnClickListener {}, rightClickListener = View.OnClickListener {}) {
        // This body runs after the property initializers, so it overwrites the no-op listeners
        // they took from the primary constructor.
        mLeftClickListener = View.OnClickListener { dismissAllowingStateLoss() }
        mRightClickListener = mLeftClickListener
    }

    var mTitle: String = title
    var mContent: CharSequence = content
    var mLeftTxt: String = leftText
    var mRightTxt: String = rightText
    var mIsCancleOutside: Boolean = isCancelOutside
    var mIsCancle: Boolean = isCancle
    /**
     * -1 means "keep the layout's colour"; since opaque white is also -1 as an Int, that colour
     * cannot be applied through these fields.
     */
    var mLeftColor: Int = leftTextColor
    var mRightColor: Int = rightTextColor
    var mLeftClickListener: View.OnClickListener? = leftClickListener
    var mRightClickListener: View.OnClickListener? = rightClickListener
    /**
     * When true, contentPart makes links in the content tappable.
     */
    var mIsClickSpan: Boolean = isClickSpan

    private var tv_base_title_dialog: TextView? = null
    private var tv_base_content_dialog: TextView? = null
    private var tv_base_left_dialog: TextView? = null
    private var tv_base_right_dialog: TextView? = null

    /**
     * Assigned in onViewCreated; reading it before then throws.
     */
    lateinit var mView: View

    override fun bindView(v: View) {
        tv_base_title_dialog = v.findViewById(R.id.tv_base_title_dialog)
        tv_base_content_dialog = v.findViewById(R.id.tv_base_content_dialog)
        tv_base_left_dialog = v.findViewById(R.id.tv_base_left_dialog)
        tv_base_right_dialog = v.findViewById(R.id.tv_base_right_dialog)
        // Each helper returns this, which allows the chain; contentPart reads mIsClickSpan, so
        // that flag must be set before this runs.
        title(mTitle).contentPart(mContent).leftButton(mLeftTxt).rightButton(mRightTxt)
        // A null listener leaves that button without a handler; nothing here dismisses on a button
        // tap unless the listener does it.
        mLeftClickListener?.run {
            leftClick(this)
        }
        mRightClickListener?.run {
            rightClick(this)
        }
        // Only a colour other than the -1 sentinel replaces the layout's text colour.
        if (mLeftColor != -1) {
            tv_base_left_dialog?.setTextColor(mLeftColor)
        }
        if (mRightColor != -1) {
            tv_base_right_dialog?.setTextColor(mRightColor)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.common_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView = view
    }

    override fun getCancelOutside(): Boolean {
        return mIsCancleOutside
    }

    override fun isCancle(): Boolean {
        return mIsCancle
    }

    override fun onStart() {
        super.onStart()
        val win = dialog?.window
        val lp = win?.attributes
        // Width is 80% of the screen width in pixels; for example, a 1080 px screen gives 864.
        lp?.width = (ScreenUtils.getScreenWidth() * 0.8).toInt()
        win?.attributes = lp
    }

    private fun title(title: String): CommonDialog {
        tv_base_title_dialog?.text = title
        return this
    }

    private fun contentPart(content: CharSequence): CommonDialog {
        // LinkMovementMethod lets clickable spans in the content react to taps, and the
        // transparent highlight hides the tapped span's background.
        if (mIsClickSpan) {
            tv_base_content_dialog?.movementMethod = LinkMovementMethod.getInstance()
            tv_base_content_dialog?.highlightColor = resources.getColor(android.R.color.transparent)
        }
        tv_base_content_dialog?.text = content
        return this
    }

    private fun leftButton(leftText: String): CommonDialog {
        tv_base_left_dialog?.text = leftText
        return this
    }

    private fun rightButton(rightText: String): CommonDialog {
        tv_base_right_dialog?.text = rightText
        return this
    }

    private fun leftClick(l: View.OnClickListener): CommonDialog {
        tv_base_left_dialog?.setOnClickListener(l)
        return this
    }

    private fun rightClick(l: View.OnClickListener): CommonDialog {
        tv_base_right_dialog?.setOnClickListener(l)
        return this
    }


    fun show(manager: FragmentManager): CommonDialog {
        val ft = manager.beginTransaction()
        // Already showing: it stays as it is, since committing ft twice throws.
        if (this.isAdded) {
            return this
        }
        // Each call gets the current time in milliseconds as its tag, so calls made in different
        // milliseconds get different tags.
        ft.add(this, System.currentTimeMillis().toString())
        // Commits even after the host saved its state; in that case the add can be missing after a
        // restore.
        ft.commitAllowingStateLoss()
        return this
    }

    /**
     * Does nothing by default; callers replace it to react when the dialog closes.
     */
    var onDismissListener: () -> Unit = {}

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs only after the base class has handled the dismissal.
        onDismissListener.invoke()
    }
}
