/*
 * Shows every password category in a five-column grid, and lets the user open a category, search,
 * or add a new entry. findAllType loads all PassWordType rows, counts each one's accounts, writes
 * that count back and refills the list the adapter wraps. It runs during setup, when the add
 * screen returns with CODE_ADD, and on resume when App.isRefresh is set. Tapping a cell opens
 * SelectCategoryActivity with that category's type.
 */
package com.obbevik.ddz.main.passwordmanager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.obbevik.ddz.App
import com.obbevik.ddz.R
import com.obbevik.ddz.base.BaseActivity
import com.obbevik.ddz.dialog.QueryDialog
import com.obbevik.ddz.extension.setOnClickListener
import com.obbevik.ddz.extension.view.DragFloatActionLayout
import com.obbevik.ddz.itemdecoration.GridSpacingItemDecoration
import com.obbevik.ddz.main.data.db.PassWordType
import com.obbevik.ddz.main.data.db.accounts
import com.obbevik.ddz.main.passwordmanager.adapter.PWMAdapter
import com.obbevik.ddz.main.passwordmanager.pwedit.PassWordEditActivity
import com.ruffian.library.widget.RTextView
import org.litepal.LitePal

/**
 * 密码管理Activity
 *
 */
class PassWordManagerActivity : BaseActivity() {
    companion object {
        /**
         * Request code for the add screen; onActivityResult reloads on it whatever the result
         * code.
         */
        const val CODE_ADD = 1000

        fun start(context: Activity) {
            context.startActivity(Intent(context, PassWordManagerActivity::class.java))
        }
    }

    lateinit var mRv: RecyclerView

    var passWordTypes: MutableList<PassWordType> = mutableListOf()

    /**
     * Built once around the same passWordTypes object, so findAllType's clear and addAll change
     * what it shows without a new adapter.
     */
    private val adapter by lazy { PWMAdapter(passWordTypes) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pass_word_manager)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so one signal causes only one reload.
        if (App.isRefresh) {
            App.isRefresh = false
            findAllType()
        }
    }

    override fun initView() {
        mBaseTitleTv.text = "密码管理"
        mRv = findViewById(R.id.rv_password_manager)
        setOnClickListener(
            this,
            findViewById<RTextView>(R.id.rtv_click_search),
            findViewById<DragFloatActionLayout>(R.id.add_password)
        )
    }

    override fun initData() {
        // The spacing decoration is given 5 columns to match the GridLayoutManager's span count
        // below; change both together.
        mRv.addItemDecoration(
            GridSpacingItemDecoration(5, SizeUtils.dp2px(12f), true)
        );
        mRv.layoutManager = GridLayoutManager(this, 5)

        findAllType()
        // Position indexes passWordTypes, which is the adapter's list, so the tapped cell and the
        // type passed stay aligned.
        adapter.setOnItemClickListener { _, _, position ->
            SelectCategoryActivity.start(this, passWordTypes[position].type)
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            // Views are matched by identity against fresh findViewById lookups of the same ids
            // registered in initView.
            findViewById<DragFloatActionLayout>(R.id.add_password) -> {
                PassWordEditActivity.start(this, true, CODE_ADD)
            }
            findViewById<RTextView>(R.id.rtv_click_search) -> {
                QueryDialog().show(supportFragmentManager, "query")
            }
        }
    }

    /**
     * Recomputes every category's count from its accounts, for example a category with 3 linked
     * accounts is saved with count 3.
     */
    private fun findAllType() {
        val listPWType = LitePal.findAll(PassWordType::class.java)
        listPWType.forEach {
            println("====findAll=====${it.count}")
            val list = it.accounts()
            // LitePal's update skips fields holding their default value, so a count of 0 would not
            // be written without setToDefault.
            if (list.size == 0) {
                it.setToDefault("count")
            }
            it.count = list.size
            // Saves by this row's own id, so only this category changes.
            it.update(it.id)
            list.forEach { pw ->
                println("=====AccountPassword==${pw.id}====")
            }
        }
        passWordTypes.clear()
        passWordTypes.addAll(listPWType)
        // Setting the adapter again makes the RecyclerView rebind to the refreshed list, since
        // nothing else notifies it of the change.
        mRv.adapter = adapter
        // The empty layout is only set when no categories exist at all.
        if (passWordTypes.isEmpty()) {
            adapter.setEmptyView(R.layout.empty)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CODE_ADD) {
            findAllType()
        }
    }

}
