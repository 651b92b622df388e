/*
 * Binds each account entry to a list row that shows only its title, with a fixed label in front,
 * in the item_account_select_rv row layout.
 */
package com.obbevik.ddz.main.passwordmanager.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obbevik.ddz.R
import com.obbevik.ddz.main.data.db.AccountPassword

class AccountCategoryAdapter(accounts: MutableList<AccountPassword>) :
    BaseQuickAdapter<AccountPassword, BaseViewHolder>(R.layout.item_account_select_rv, accounts) {
    override fun convert(holder: BaseViewHolder, item: AccountPassword) {
        holder.setText(R.id.tv_type_title, "标题：" + item.title)
    }
}
