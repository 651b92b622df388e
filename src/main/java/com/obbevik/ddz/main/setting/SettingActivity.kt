/*
 * Shows the settings screen: an app-lock toggle, a clear-all-data row behind a confirm dialog, an
 * app-store rating link, two web pages and the installed version name. onCreate sets the layout,
 * initView looks up the views, and initData reads them. initData must therefore run after
 * initView, or its non-null assertions throw. The lock toggle state lives in preferences and is
 * checked against the stored lock password when the password screen returns.
 */
package com.obbevik.ddz.main.setting

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils
import com.obbevik.ddz.R
import com.obbevik.ddz.base.BaseActivity
import com.obbevik.ddz.cnst.WeiShang.SP_KEY
import com.obbevik.ddz.dialog.CommonDialog
import com.obbevik.ddz.extension.setOnClickListener
import com.obbevik.ddz.main.data.db.AccountPassword
import com.obbevik.ddz.main.data.db.PassWordType
import com.obbevik.ddz.main.lock.LockPasswordActivity
import com.obbevik.ddz.webpage.WebPageActivity

import org.litepal.LitePal

class SettingActivity : BaseActivity() {
    /**
     * Mirrors the stored KEY_SWITCH_ON flag. It is read in initData and rewritten on every toggle
     * and whenever the password screen returns.
     */
    private var isOnSwitch = false
    private var commonDialog: CommonDialog? = null
    private var mIvSwitch: ImageView? = null
    private var mRlClearData: RelativeLayout? = null
    private var mRlPraise: RelativeLayout? = null
    private var mRlUserProtocol: RelativeLayout? = null
    private var mRlPrivacyPolicy: RelativeLayout? = null
    private var mRlVersion: RelativeLayout? = null
    private var mTvVersion: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
    }

    override fun initView() {
        mBaseTitleTv.text = "设置"
        mBaseLeftTitle.visibility = View.VISIBLE
        assignViews()
    }

    /**
     * Must run after setContentView, since each lookup is cast to a non-null type and a missing
     * view would throw.
     */
    private fun assignViews() {
        mIvSwitch = findViewById<View>(R.id.iv_switch) as ImageView
        mRlClearData = findViewById<View>(R.id.rl_clear_data) as RelativeLayout
        mRlPraise = findViewById<View>(R.id.rl_praise) as RelativeLayout
        mRlUserProtocol = findViewById<View>(R.id.rl_user_protocol) as RelativeLayout
        mRlPrivacyPolicy = findViewById<View>(R.id.rl_privacy_policy) as RelativeLayout
        mRlVersion = findViewById<View>(R.id.rl_version) as RelativeLayout
        mTvVersion = findViewById<View>(R.id.tv_version) as TextView
    }

    override fun initData() {
        mTvVersion?.let {
            // Flags 0 asks only for basic package info. A null versionName leaves the version text
            // empty.
            val packageInfo = packageManager?.getPackageInfo(packageName, 0)
            val versionName = packageInfo?.versionName
            it.text = versionName
        }
        isOnSwitch = SPStaticUtils.getBoolean(SP_KEY.KEY_SWITCH_ON)
        if (isOnSwitch) {
            mIvSwitch?.setImageResource(R.mipmap.switch_lock_on)
        } else {
            mIvSwitch?.setImageResource(R.mipmap.switch_lock_off)
        }
        setOnClickListener(
            this,
            mIvSwitch!!,
            mRlClearData!!,
            mRlPraise!!,
            mRlUserProtocol!!,
            mRlPrivacyPolicy!!
        )
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Turning the switch on saves true at once, before any password exists. onActivityResult
        // turns it back off if the password screen left no lock password. Turning it off only
        // changes the flag and the icon.
        if (v == mIvSwitch) {
            isOnSwitch = isOnSwitch.not()
            if (isOnSwitch) {
                mIvSwitch?.setImageResource(R.mipmap.switch_lock_on)
                LockPasswordActivity.start(this, REQUEST_CODE, true)
            } else {
                mIvSwitch?.setImageResource(R.mipmap.switch_lock_off)
            }
            SPStaticUtils.put(SP_KEY.KEY_SWITCH_ON, isOnSwitch)
        } else if (v == mRlClearData) {
            commonDialog = CommonDialog(
                "提示",
                "是否要清除所有数据",
                "取消",
                "确定",
                leftClickListener = View.OnClickListener {
                    commonDialog?.dismissAllowingStateLoss()
                },
                rightClickListener = View.OnClickListener {
                    // Dismisses the dialog first, then deletes every row of both LitePal tables
                    // and clears the whole preference store obtained under the given name.
                    commonDialog?.dismissAllowingStateLoss()
                    LitePal.deleteAll(PassWordType::class.java)
                    LitePal.deleteAll(AccountPassword::class.java)
                    SPStaticUtils.clear(SPUtils.getInstance("MAJIABAO"))
                }
            )
            commonDialog?.show(supportFragmentManager)
        } else if (v == mRlPraise) {
            goToGradeApp()
        } else if (v == mRlUserProtocol) {
            WebPageActivity.start(this, LINK_YHXY)
        } else if (v == mRlPrivacyPolicy) {
            WebPageActivity.start(this, LINK_YSTK)
        }
    }

    fun goToGradeApp() {
        val uri = Uri.parse("market://details?id=$packageName")
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri
        // Checks for a matching activity first, because startActivity with no handler would throw
        // ActivityNotFoundException.
        if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0) {
            startActivity(intent)
        } else {
            toastLong(getString(R.string.unable_goto_app_store))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode and data are ignored, so the stored password alone decides the outcome.
        // Example: the user enables the lock, then backs out of LockPasswordActivity without
        // saving. The stored password is empty, so the icon, the field and the preference all go
        // back to off. A non-empty password leaves the switch on.
        when (requestCode) {
            REQUEST_CODE -> {
                val lockPassword = SPStaticUtils.getString(SP_KEY.KEY_LOCK_PASSWORD)
                if (lockPassword.isEmpty()) {
                    mIvSwitch?.setImageResource(R.mipmap.switch_lock_off)
                    isOnSwitch = false
                    SPStaticUtils.put(SP_KEY.KEY_SWITCH_ON, false)
                }
            }
        }
    }

    companion object {
        /**
         * Tags the LockPasswordActivity launch so onActivityResult can recognise its return.
         */
        const val REQUEST_CODE = 999

        //用户协议
        const val LINK_YHXY = "/userSet/agreement_and_qfqq"

        // 隐私条款
        const val LINK_YSTK = "/userSet/provision_and_qfqq"

        /**
         * Plain launch that expects no result back.
         */
        fun start(context: Activity) {
            val intent = Intent(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
