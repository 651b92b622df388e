/*
 * Adds a new password entry or edits an existing one, and keeps each category record's entry list
 * and count in step with its entries. The launch extras choose the mode. When editing, the entry
 * is loaded by id and its fields fill the editors. Text watchers mirror every editor into plain
 * string fields, which the save, copy and category actions read. Saving checks the required fields
 * and confirms through a bottom dialog, then writes the entry, recounts its new category and, if
 * the category changed, recounts or deletes the old one; deleting removes the entry and recounts
 * its category the same way.
 */
package com.obbevik.ddz.main.passwordmanager.pwedit

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView
import com.obbevik.ddz.App
import com.obbevik.ddz.R
import com.obbevik.ddz.base.BaseActivity
import com.obbevik.ddz.dialog.CategoryBottomDialog
import com.obbevik.ddz.dialog.CommonDialog
import com.obbevik.ddz.dialog.SelectBottomDialog
import com.obbevik.ddz.extension.setOnClickListener
import com.obbevik.ddz.main.data.db.AccountPassword
import com.obbevik.ddz.main.data.db.PassWordType
import com.obbevik.ddz.main.data.db.accounts
import com.obbevik.ddz.main.data.db.type
import com.obbevik.ddz.tool.mytextwatcher.MyTextWatcher
import com.ruffian.library.widget.REditText
import com.ruffian.library.widget.RRelativeLayout
import org.litepal.LitePal

class PassWordEditActivity : BaseActivity() {

    /**
     * True when launched to create an entry; the delete and copy controls are shown only when it
     * is false, and it decides whether saving inserts or updates.
     */
    var isAddNew = false
    var commonDialog: CommonDialog? = null
    /**
     * Id of the entry to edit, read from the launch extras; it is 0 when the caller passed none.
     */
    var mId: Long = 0
    var mTypeName: String = ""
    /**
     * Mirrors of the editor contents, kept current by the text watchers set up in initData; save
     * and copy read these rather than the editors.
     */
    var mTitle = ""
    var mAccount = ""
    var mPassword = ""
    var mWebsite = ""
    var mRemark = ""
    /**
     * Category type the entry is saved under: it starts at 1 for a new entry and is replaced by
     * the loaded entry's type or by a pick in the category dialog.
     */
    var mType = 1
    private var mRrlType: RRelativeLayout? = null
    private var mEtTitle: REditText? = null
    private var mEtAccount: REditText? = null
    private var mEtPassword: REditText? = null
    private var mEtWebsite: REditText? = null
    private var mEtRemark: REditText? = null
    private var mTvTypeName: TextView? = null
    /**
     * The stored entry being edited, loaded in initView; it stays null when adding.
     */
    var mAccountPassword: AccountPassword? = null
    /**
     * Looked up with findViewById on every access rather than cached.
     */
    private val tv_copy_account: TextView get() = findViewById(R.id.tv_copy_account)
    private val tv_copy_password: TextView get() = findViewById(R.id.tv_copy_password)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pass_word_edit)
    }

    override fun initParam(bundle: Bundle) {
        super.initParam(bundle)
        // Both extras fall back to defaults, so a launch without them opens in add mode with id 0.
        isAddNew = intent?.getBooleanExtra(ADD_NEW, false) ?: false
        mId = intent?.getLongExtra(ACCOUNT_ID, 0) ?: 0
    }

    override fun initView() {
        assignViews()
        mBaseTitleTv.text = ""
        mBaseLeftTitle.visibility = View.VISIBLE
        mBaseCompleteIv.visibility = View.VISIBLE
        if (!isAddNew) {
            mBaseDeletedIv.visibility = View.VISIBLE
            tv_copy_account.visibility = View.VISIBLE
            tv_copy_password.visibility = View.VISIBLE
            mAccountPassword = LitePal.find(AccountPassword::class.java, mId)
        }
    }

    private fun assignViews() {
        mRrlType = findViewById(R.id.rrl_type)
        mEtTitle = findViewById(R.id.et_title)
        mEtAccount = findViewById(R.id.et_account)
        mEtPassword = findViewById(R.id.et_password)
        mEtWebsite = findViewById(R.id.et_website)
        mEtRemark = findViewById(R.id.et_remark)
        mTvTypeName = findViewById(R.id.tv_type_name)
    }

    /**
     * Wires click handling, then the text watchers, and only then fills the editors from the
     * loaded entry, so each setText also passes through a watcher. It reads mAccountPassword,
     * which initView loads, so it relies on initView having run first.
     */
    override fun initData() {
        setOnClickListener(
            this,
            mBaseCompleteIv,
            mBaseDeletedIv,
            mRrlType!!,
            tv_copy_password,
            tv_copy_account
        )
        mEtTitle?.addTextChangedListener(object : MyTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                mTitle = s?.toString() ?: ""
            }
        })
        mEtAccount?.addTextChangedListener(object : MyTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                mAccount = s?.toString() ?: ""
            }
        })
        mEtPassword?.addTextChangedListener(object : MyTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                mPassword = s?.toString() ?: ""
            }
        })
        mEtWebsite?.addTextChangedListener(object : MyTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                mWebsite = s?.toString() ?: ""
            }
        })
        mEtRemark?.addTextChangedListener(object : MyTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                mRemark = s?.toString() ?: ""
            }
        })

        // Copies the stored values into both the mirror fields and the editors; an entry with no
        // category gives type 0.
        mAccountPassword?.let {
            mType = it.type()?.type ?: 0
            mTypeName = App.titleMap.get(mType) as String
            mTvTypeName?.text = mTypeName
            mTitle = it.title
            mEtTitle?.setText(it.title)
            mAccount = it.account
            mEtAccount?.setText(it.account)
            mPassword = it.password
            mEtPassword?.setText(it.password)
            mWebsite = it.website
            mEtWebsite?.setText(it.website)
            mRemark = it.remark
            mEtRemark?.setText(it.remark)
        }

    }

    override fun onClick(v: View?) {
        when (v) {
            // Back while editing goes through the save check with finishing on abort; back while
            // adding leaves at once without saving.
            mBaseBackIv -> {
                if (!isAddNew) checkNecessary(true) else finish()
            }
            mBaseCompleteIv -> {
                checkNecessary()
            }
            mBaseDeletedIv -> {
                delete()
            }
            mRrlType -> {
                showCategoryDialog()
            }
            tv_copy_account -> {
                copy("account", mAccount)
            }
            tv_copy_password -> {
                copy("password", mPassword)
            }
        }
    }

    /**
     * Places the text on the system clipboard as a plain-text clip under the given label, then
     * confirms with a toast.
     */
    private fun copy(label: String, content: String) {
        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val mClipData = ClipData.newPlainText(label, content)
        cm.setPrimaryClip(mClipData)
        toast("复制成功")
    }

    /**
     * Validates the editors directly, not the mirror fields, and stops at the first empty one
     * among title, account and password with a single toast. The confirm dialog is shown only when
     * all three have text, and isFinish makes its abort path close the screen as well.
     */
    private fun checkNecessary(isFinish: Boolean = false) {
        val title = mEtTitle?.text.toString()
        val account = mEtAccount?.text.toString()
        val password = mEtPassword?.text.toString()
        if (title.isEmpty()) {
            toast("标题不能为空")
            return
        }
        if (account.isEmpty()) {
            toast("账户不能为空")
            return
        }
        if (password.isEmpty()) {
            toast("密码不能为空")
            return
        }
        SelectBottomDialog(isFinish).apply {
            // Aborting leaves the activity open unless this check came from the back button.
            onAbortListener = {
                if (isFinish) finish()
            }

            // Looks up the category record for mType, or starts a blank one if none exists yet.
            onSaveListener = {
                val passWordType = LitePal.where("type = ?", "$mType")
                    .findFirst(PassWordType::class.java) ?: PassWordType()
                // The category an edited entry had before this save.
                val oldType = mAccountPassword?.type()
                val accountPassword = if (isAddNew) {
                    // A new entry is inserted at once so it has an id for the category list below.
                    AccountPassword().apply {
                        this.account = mAccount
                        this.password = mPassword
                        this.title = mTitle
                        this.website = mWebsite
                        this.remark = mRemark
                    }.apply { save() }
                } else {
                    // An edited entry is written back in place under its existing id.
                    mAccountPassword?.apply {
                        this.account = mAccount
                        this.password = mPassword
                        this.title = mTitle
                        this.website = mWebsite
                        this.remark = mRemark
                    }?.apply { update(id) }
                }
                val tempList = passWordType.accounts()
                // An edited entry already in this category is counted once.
                tempList.removeAll { it.id == accountPassword!!.id }
                tempList.add(accountPassword!!)
                passWordType.apply {
                    // Worked example: a category whose accounts() holds this entry among 3 drops
                    // it to 2 and adds it back to 3, so the count stays 3, while a freshly added
                    // entry makes it 4. saveOrUpdate matches on the type column, so one record per
                    // type is written or replaced.
                    this.type = mType
                    this.title = App.titleMap.get(mType) as String
                    this.count = tempList.size
                    this.accountPasswords = tempList
                }.saveOrUpdate("type = ?", "$mType")
                accountPassword.passWordType = passWordType
                accountPassword.update(accountPassword.id)
                // A category the entry moved out of is counted again, and goes once it is empty.
                oldType?.takeIf { it.type != mType }?.let {
                    // The old category's list is reread after the entry was linked to the new one,
                    // so one that held 2 entries drops to 1. At 0 the record is updated and then
                    // deleted.
                    val oldList = it.accounts()
                    it.accountPasswords = oldList
                    it.count = oldList.size
                    it.update(it.id)
                    if (oldList.size == 0) it.delete()
                }
                App.isRefresh = true
                this@PassWordEditActivity.toast("已保存")
                this@PassWordEditActivity.finish()
            }
            show(supportFragmentManager, "Edit")
        }
    }

    /**
     * Asks for confirmation first; cancelling only dismisses the dialog.
     */
    private fun delete() {
        commonDialog = CommonDialog(
            "删除密码记录",
            "删除后无法恢复，请谨慎操作",
            "取消",
            "删除",
            leftClickListener = {
                commonDialog?.dismissAllowingStateLoss()
            },
            rightClickListener = {
                LitePal.delete(AccountPassword::class.java, mId)
                val passWordType = LitePal.where("type = ?", "$mType").findFirst(PassWordType::class.java)
                passWordType?.let {
                    // After the entry row is gone, the category for mType (the one currently
                    // selected on screen) is reread, so its count drops by one, and an emptied
                    // category is removed.
                    val tempList = passWordType.accounts()
                    passWordType.accountPasswords = tempList
                    passWordType.count = tempList.size
                    passWordType.update(passWordType.id)
                    if (tempList.size == 0) passWordType.delete()
                }
                commonDialog?.dismissAllowingStateLoss()
                App.isRefresh = true
                finish()
            },
            rightTextColor = Color.RED
        )
        commonDialog?.show(supportFragmentManager)
    }

    private fun showCategoryDialog() {
        CategoryBottomDialog().apply {
            // A pick only updates mType and the label; nothing is written until save.
            onSelectListener = {
                this@PassWordEditActivity.mType = it
                mTvTypeName?.text = App.titleMap.get(it)
            }
            show(supportFragmentManager, "Category")
        }
    }

    companion object {
        private const val ADD_NEW = "ADD_NEW"
        private const val ACCOUNT_ID = "account_id"
        private const val TYPE = "TYPE"
        fun start(
            context: Activity,
            isAddNew: Boolean,
            requestCode: Int = -1,
            accountId: Long = 0
        ) {
            // requestCode defaults to -1, and a negative request code makes startActivityForResult
            // return no result, like a plain start. accountId defaults to 0, which add mode does
            // not read.
            val intent = Intent(context, PassWordEditActivity::class.java)
            intent.putExtra(ADD_NEW, isAddNew)
            intent.putExtra(ACCOUNT_ID, accountId)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
