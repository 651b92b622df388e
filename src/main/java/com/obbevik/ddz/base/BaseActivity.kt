/*
 * Base activity that puts each subclass layout inside a shared frame with a title bar. onCreate
 * sets the frame layout, registers a weak reference with ActivityCollector, passes saved state or
 * intent extras to initParam, and binds the title views. The subclass then calls setContentView,
 * which puts its view into base_container and runs initView and initData. onDestroy clears
 * mContext and unregisters the same reference.
 */
package com.obbevik.ddz.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.obbevik.ddz.R
import com.obbevik.ddz.tool.ActivityCollector
import java.lang.ref.WeakReference

/**
 * Activity 基类
 */
abstract class BaseActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Refers to this activity from onCreate until onDestroy and is null after that.
     */
    var mContext: Context? = null

    /**
     * The same object is passed to add and remove, so ActivityCollector receives the matching
     * reference.
     */
    protected var weakRefActivity: WeakReference<Activity>? = null

    /**
     * Lazy, so it is first built when a layout is inflated; by then onCreate has set mContext.
     */
    val mLayoutInflater: LayoutInflater by lazy { LayoutInflater.from(mContext) }

    /**
     * These title views are assigned in initTitleBar, and reading them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBaseTitleTv: TextView
    lateinit var mBaseLeftTitle: TextView

    lateinit var mTitleLayout: RelativeLayout

    lateinit var mBaseBackIv: ImageView
    lateinit var mBaseCompleteIv: ImageView
    lateinit var mBaseDeletedIv: ImageView


    fun getTitleLayout(): RelativeLayout {
        return mTitleLayout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Calls super directly so the frame layout does not pass through the override below, which
        // would run initView and initData before the title bar is bound.
        super.setContentView(R.layout.activity_base)
        mContext = this
        weakRefActivity = WeakReference(this)
        ActivityCollector.add(weakRefActivity)
        // Saved state takes priority, so a recreated activity gets the saved bundle in initParam
        // and not the launch extras.
        if (savedInstanceState != null)
            initParam(savedInstanceState)
        else {
            val extras = intent.extras
            if (intent != null && extras != null) {
                initParam(extras)
            }
        }

        // Runs after the frame layout is set, so these ids resolve, and before the subclass calls
        // setContentView, so initView can use the title views.
        initTitleBar()
        mBaseBackIv.setOnClickListener(this)

    }


    /**
     * The default does nothing; initParam is called before any view exists.
     */
    open fun initParam(bundle: Bundle) {

    }

    override fun setContentView(layoutResID: Int) {
        // Inflating with a null parent drops the root's XML layout parameters, so the container's
        // default parameters apply.
        setContentView(mLayoutInflater.inflate(layoutResID, null))
    }

    override fun setContentView(view: View) {
        // If base_container is missing, the view is not attached, but initView and initData still
        // run.
        val mContainerLayout = findViewById<FrameLayout>(R.id.base_container)
        if (mContainerLayout != null) {
            mContainerLayout.removeAllViews()
            mContainerLayout.addView(view)
        }
        // Every setContentView call runs both hooks again.
        initView()
        initData()
    }

    /**
     * Only the back arrow is handled here, so subclasses that override onClick must call super to
     * keep back navigation.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back_title -> finish()
        }
    }

    private fun initTitleBar() {
        // Each cast throws if the frame layout lacks the id or the view is of another type.
        mTitleLayout = findViewById<View>(R.id.rl_base_title) as RelativeLayout
        mBaseBackIv = findViewById<View>(R.id.iv_back_title) as ImageView
        mBaseLeftTitle = findViewById<View>(R.id.tv_left_title) as TextView
        mBaseTitleTv = findViewById<View>(R.id.tv_base_title) as TextView
        mBaseDeletedIv = findViewById<View>(R.id.iv_deleted_title) as ImageView
        mBaseCompleteIv = findViewById<View>(R.id.iv_completed_title) as ImageView
    }

    /**
     * 子类初始化布局文件
     */
    abstract fun initView()

    /**
     * 子类初始化数据
     */
    abstract fun initData()

    fun hideTitleLayout() {
        mTitleLayout.visibility = View.GONE
    }

    fun toast(txt: String) {
        ToastUtils.showShort(txt)
    }

    fun toastLong(txt: String) {
        ToastUtils.showLong(txt)
    }

    override fun onDestroy() {
        super.onDestroy()
        mContext = null
        ActivityCollector.remove(weakRefActivity)
    }
}
