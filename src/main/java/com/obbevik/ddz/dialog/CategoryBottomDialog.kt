/*
 * Shows a bottom dialog with a five-column grid of the categories in App.allType. Tapping an
 * item's container hands that category's type number to onSelectListener and closes the dialog.
 * bindView fills list before the lazy adapter is first read, so the adapter is built on that same
 * list. onStart pins the window to the bottom and stretches it to full width.
 */
package com.obbevik.ddz.dialog

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obbevik.ddz.App
import com.obbevik.ddz.R
import com.obbevik.ddz.base.BaseDialogFragment
import com.obbevik.ddz.itemdecoration.GridSpacingItemDecoration
import com.obbevik.ddz.main.data.db.PassWordType
import com.ruffian.library.widget.RFrameLayout
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

class CategoryBottomDialog : BaseDialogFragment() {
    private var mRvCategory: RecyclerView? = null
    private val adapter: CategoryAdapter by lazy {
        CategoryAdapter(list)
    }
    /**
     * Must be assigned before any category is tapped, since reading an unassigned lateinit
     * property throws.
     */
    lateinit var onSelectListener: (category: Int) -> Unit
    private var list: MutableList<PassWordType>? = null
    override fun bindView(v: View) {
        mRvCategory = v.findViewById<View>(R.id.rv_category) as RecyclerView
        // The grid and the spacing decoration both use 5 columns, so the 12dp gaps line up with
        // the cells.
        mRvCategory?.layoutManager = GridLayoutManager(mContext, 5)
        mRvCategory?.addItemDecoration(
            GridSpacingItemDecoration(
                5,
                SizeUtils.dp2px(12f),
                true
            )
        )
        list = App.allType
        mRvCategory?.adapter = adapter
        // Fires only for views registered with addChildClickViewIds, here the icon container;
        // position indexes list, the same list the adapter shows.
        adapter.setOnItemChildClickListener { _, _, position ->
            if (onSelectListener != null) {
                val type = list?.get(position)
                if (type != null) {
                    onSelectListener.invoke(type.type)
                    // Allowing state loss keeps the dismiss from throwing if the host's state was
                    // already saved.
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val win = dialog?.window
        val params: WindowManager.LayoutParams? = win?.attributes
        // With no window yet, params is null and the dialog keeps its default placement.
        if (params != null) {
            params.gravity = Gravity.BOTTOM
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        win?.attributes = params
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_category
    }

    inner class CategoryAdapter(list: MutableList<PassWordType>?) :
        BaseQuickAdapter<PassWordType, BaseViewHolder>(R.layout.item_category_rv, list) {
        init {
            // Registering the container is what routes its taps to the child click listener set in
            // bindView.
            addChildClickViewIds(R.id.rfl_iv_container)
        }

        override fun convert(helper: BaseViewHolder, item: PassWordType) {
            helper.setText(R.id.tv_name, item.title)
            // A type with no entry in App.iconsMap falls back to resource id 0.
            helper.setImageResource(R.id.iv_type_logo, App.iconsMap[item.type] ?: 0)
            val rfl_container = helper.getView<RFrameLayout>(R.id.rfl_iv_container)
        }
    }
}
