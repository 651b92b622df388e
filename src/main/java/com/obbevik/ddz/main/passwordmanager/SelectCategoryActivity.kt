/*
 * Lists the accounts stored under one category type given in the intent, shows that type's icon
 * and title, and opens the edit screen for a tapped account. initData reads the type, finds the
 * first PassWordType row with it, loads that row's accounts into list and only then attaches the
 * lazily built adapter that holds list. Search opens the same query dialog as the main screen.
 */
package com.obbevik.ddz.main.passwordmanager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obbevik.ddz.App
import com.obbevik.ddz.R
import com.obbevik.ddz.base.BaseActivity
import com.obbevik.ddz.dialog.QueryDialog
import com.obbevik.ddz.extension.setOnClickListener
import com.obbevik.ddz.main.data.db.AccountPassword
import com.obbevik.ddz.main.data.db.PassWordType
import com.obbevik.ddz.main.data.db.accounts
import com.obbevik.ddz.main.passwordmanager.adapter.AccountCategoryAdapter
import com.obbevik.ddz.main.passwordmanager.pwedit.PassWordEditActivity
import com.ruffian.library.widget.RTextView
import org.litepal.LitePal

/**
 * 密码管理Activity
 *
 */
class SelectCategoryActivity : BaseActivity() {
    companion object {
        const val TYPE = "type"
        /**
         * The type is an Int looked up in PassWordType's type column and in the App icon and title
         * maps.
         */
        fun start(context: Activity, type: Int) {
            val intent = Intent(context, SelectCategoryActivity::class.java)
            intent.putExtra(TYPE, type)
            context.startActivity(intent)
        }
    }

    private var mRtvClickSearch: RTextView? = null
    private var mIvTypeIcon: ImageView? = null
    private var mTvTypeTitle: TextView? = null
    private var mRtvChange: RTextView? = null
    private var mRvPasswordSelect: RecyclerView? = null
    private var mType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_category)
    }

    override fun initView() {
        mRtvClickSearch = findViewById(R.id.rtv_click_search)
        mIvTypeIcon = findViewById(R.id.iv_type_icon)
        mTvTypeTitle = findViewById(R.id.tv_type_title)
        mRtvChange = findViewById(R.id.rtv_change)
        mRvPasswordSelect = findViewById(R.id.rv_password_select)
        mBaseTitleTv.text = "密码管理"
    }

    override fun initData() {
        setOnClickListener(this, mRtvClickSearch!!)
        // With no extra, the type falls back to 0.
        mType = intent?.getIntExtra(TYPE, 0) ?: 0
        val classType =
            LitePal.where("type = ?", mType.toString()).findFirst(PassWordType::class.java)

        // The !! throws if iconsMap has no entry for mType, so every type passed in needs an icon.
        mIvTypeIcon?.setImageResource(App.iconsMap[mType]!!)
        mTvTypeTitle?.text = App.titleMap[mType]
        //上一个界面，按照密码类型去寻找该类型下所有密码
        list = classType?.accounts() ?: mutableListOf()
        //RecyclerView 部分操作
        mRvPasswordSelect?.layoutManager = LinearLayoutManager(this)

        // This first use builds the adapter from list, so list must already be assigned above or
        // the lateinit access throws.
        mRvPasswordSelect?.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            //跳转至查看详情
            PassWordEditActivity.start(
                this,
                isAddNew = false,
                accountId = list[position].id
            )
            // This screen closes after opening the editor, so going back from the editor skips it.
            finish()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            mRtvClickSearch -> {
                QueryDialog().show(supportFragmentManager, "query")
            }
        }
    }

    /**
     * Lazy so that it is created only after initData has filled list.
     */
    private val adapter by lazy { AccountCategoryAdapter(list) }

    private lateinit var list: MutableList<AccountPassword>
}
