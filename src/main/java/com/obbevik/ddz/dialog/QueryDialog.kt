/*
 * Shows a full-screen search dialog that queries the LitePal AccountPassword table on every text
 * change and lists the matches in a RecyclerView. The text watcher clears and refills `list` on
 * each change, then notifies the adapter, which was built from that same list. Tapping a row opens
 * PassWordEditActivity for that record's id and closes the dialog. The back icon closes the
 * dialog, and the clear icon empties the field, which starts the search again.
 */
package com.obbevik.ddz.dialog

import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.obbevik.ddz.App
import com.obbevik.ddz.R
import com.obbevik.ddz.base.BaseDialogFragment
import com.obbevik.ddz.extension.setOnClickListener
import com.obbevik.ddz.main.data.db.AccountPassword
import com.obbevik.ddz.main.data.db.type
import com.obbevik.ddz.main.passwordmanager.pwedit.PassWordEditActivity
import com.obbevik.ddz.tool.mytextwatcher.MyTextWatcher
import com.ruffian.library.widget.REditText
import org.litepal.LitePal

class QueryDialog : BaseDialogFragment(), View.OnClickListener {


    override fun getLayoutRes() = R.layout.dialog_query

    private var mIvSearchBack: ImageView? = null
    private var mRetQuery: REditText? = null

    /**
     * The gap in dp; it is turned into pixels only once, in bindView, so changing it afterwards
     * has no effect on a view that is already bound.
     */
    var space = 10

    private var mIvClearEt: ImageView? = null
    private var mRvQueryResult: RecyclerView? = null

    /**
     * The item click handler reads `list[position]`, so this must stay the same list the adapter
     * shows. It is only cleared and refilled in place, never replaced with a new list.
     */
    var list: MutableList<AccountPassword> = mutableListOf()

    override fun bindView(v: View) {

        mIvSearchBack = v.findViewById(R.id.iv_search_back)
        mRetQuery = v.findViewById(R.id.ret_query)
        mIvClearEt = v.findViewById(R.id.iv_clear_et)
        mRvQueryResult = v.findViewById(R.id.rv_query_result)

        // The !! needs the layout to contain both icons, or binding throws.
        setOnClickListener(this, mIvSearchBack!!, mIvClearEt!!)

        mRvQueryResult?.layoutManager = LinearLayoutManager(mContext)
        mRvQueryResult?.addItemDecoration(SpacingItemDecoration(SizeUtils.dp2px(space.toFloat())))
        mRvQueryResult?.adapter = adapter


        mRetQuery?.addTextChangedListener(object : MyTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Both queries match the whole typed text exactly, not part of it: typing "mail"
                // finds a title "mail" but not "gmail". A record whose account and title both
                // equal the text is added twice.
                s.toString()?.let {
                    val findByAccount = LitePal.where("account = ?", it).find(AccountPassword::class.java)
                    val findByTitle = LitePal.where("title = ?", it).find(AccountPassword::class.java)

                    // Clearing first makes each keystroke replace the results instead of adding to
                    // them.
                    list.clear()
                    list.addAll(findByAccount)
                    list.addAll(findByTitle)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        // `position` indexes `list` directly, because the adapter shows that same list.
        adapter.setOnItemClickListener { adapter, view, position ->
            val password: AccountPassword = list[position]
            PassWordEditActivity.start(mContext!!, false, accountId = password.id)
            dismissAllowingStateLoss()
        }
    }

    /**
     * The size is set in onStart because the dialog's window exists by then. MATCH_PARENT on both
     * sides makes the search cover the whole screen.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        val attributes = window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = attributes
    }

    override fun onClick(v: View?) {

        if (v == view!!.findViewById<ImageView>(R.id.iv_search_back)) {
            dismissAllowingStateLoss()
        } else if (v == view!!.findViewById<ImageView>(R.id.iv_clear_et)) {
            // Setting empty text fires the watcher, so the query runs again with an empty string.
            // It then shows only records whose account or title is empty.
            view!!.findViewById<REditText>(R.id.ret_query).setText("")
        }

    }

    inner class SpacingItemDecoration(val spacing: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only the top is offset, so every item, the first included, gets the gap above it and
            // none below.
            outRect.top = spacing
        }
    }

    inner class Adapter(list: MutableList<AccountPassword>) : BaseQuickAdapter<AccountPassword, BaseViewHolder>(R.layout.item_rv_query, list) {
        override fun convert(holder: BaseViewHolder, item: AccountPassword) {
            holder.setText(R.id.tv_item_title, item.title)
            // Items whose item.type() is null keep the layout's default icon. Any other type must
            // be a key in App.iconsMap, or the !! throws.
            item.type()?.let {
                holder.setImageResource(R.id.iv_item_icon, App.iconsMap[it.type]!!)
            }
        }
    }

    /**
     * Built lazily on first use in bindView, wrapping `list` so that searches and clicks share one
     * data set.
     */
    val adapter by lazy {
        Adapter(list)
    }

}
