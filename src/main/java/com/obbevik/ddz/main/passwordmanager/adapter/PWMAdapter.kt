/*
 * Shows one row per password category with an icon chosen by its type, its entry count and its
 * title.
 */
package com.obbevik.ddz.main.passwordmanager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obbevik.ddz.App
import com.obbevik.ddz.R
import com.obbevik.ddz.main.data.db.PassWordType

class PWMAdapter(list: MutableList<PassWordType>?) :
    BaseQuickAdapter<PassWordType, BaseViewHolder>(R.layout.item_password_manager_rv, list) {

    /**
     * Checked only at construction, so data added or removed later does not change whether the
     * empty view was set.
     */
    init {
        if (list.isNullOrEmpty()) {
            setEmptyView(R.layout.empty)
        }
    }

    override fun convert(holder: BaseViewHolder, item: PassWordType) {
        holder.setImageResource(R.id.iv_icon, App.iconsMap.get(item.type, 1))
        holder.setText(R.id.tv_type_count, item.count.toString() + "")
        holder.setText(R.id.tv_title, item.title)
    }
}
