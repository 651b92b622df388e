/*
 * Runs a four-digit lock screen that either creates a PIN or checks typed digits against the
 * stored PIN before opening MainActivity. A new PIN is entered twice, then stored in SPStaticUtils
 * under KEY_LOCK_PASSWORD. initData picks the mode from the intent flag and the stored value, and
 * onClick sends each digit to setPassword or setPasswordAgain depending on isSureAgain. Both fill
 * four string slots left to right and colour the matching dot; when the fourth digit lands, a
 * progress dialog appears and a message reaches MyHandler 500 ms later. The handler then blanks
 * the dots and starts the confirm round, saves, resets or launches MainActivity, sharing every
 * field with the click path on the main thread.
 */
package com.obbevik.ddz.main.lock

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.obbevik.ddz.R
import com.obbevik.ddz.base.BaseActivity
import com.obbevik.ddz.cnst.WeiShang
import com.obbevik.ddz.extension.invisible
import com.obbevik.ddz.extension.setOnClickListener
import com.obbevik.ddz.main.MainActivity
import com.obbevik.ddz.tool.ActivityCollector
import com.ruffian.library.widget.RTextView

class LockPasswordActivity : BaseActivity() {

    /**
     * Message codes posted to MyHandler after a fourth digit: DIALOG_SHOW starts the confirm
     * round, VERIFY_PASSWORD compares the two entries, and VERIFY_PASSWORD_OPEN checks against the
     * stored PIN. SHOW_TIME is the delay in milliseconds before each message is handled.
     */
    companion object {
        const val DIALOG_SHOW = 111
        //验证密码
        const val VERIFY_PASSWORD = 222
        const val VERIFY_PASSWORD_OPEN = 333
        const val SHOW_TIME=500L
        const val ISFROMSETTING="isFromSetting"
        /**
         * With the default request code of -1 the caller gets no onActivityResult, since
         * startActivityForResult only reports back for codes of zero or more. isFromSetting true
         * forces create mode even when a PIN is already stored.
         */
        fun start(context: Activity, codeRequest: Int=-1,isFromSetting:Boolean=false) {
            context.startActivityForResult(Intent(context, LockPasswordActivity::class.java).run {
                putExtra(ISFROMSETTING,isFromSetting)
                this
            }, codeRequest)
        }
    }

    /**
     * Fill colour for an entered dot, read in initData; colorDotWhite below is the empty-dot
     * colour used on delete and reset.
     */
    private var colorDot = 0
    private var isFromSetting = false
    /**
     * True while a PIN is being created; it lets the cancel key close the screen and stops
     * onBackPressed from calling ActivityCollector.finishAll.
     */
    private var isFirstSetPassword = false
    /**
     * True during the confirm round, so digits and delete act on the _again slots instead of the
     * first ones.
     */
    private var isSureAgain = false
    private var mRtvCancel: RTextView? = null
    private var mRtvDelete: RTextView? = null
    private var mRtvDot1: RTextView? = null
    private var mRtvDot2: RTextView? = null
    private var mRtvDot3: RTextView? = null
    private var mRtvDot4: RTextView? = null
    private var mRtvNum0: RTextView? = null
    private var mRtvNum1: RTextView? = null
    private var mRtvNum2: RTextView? = null
    private var mRtvNum3: RTextView? = null
    private var mRtvNum4: RTextView? = null
    private var mRtvNum5: RTextView? = null
    private var mRtvNum6: RTextView? = null
    private var mRtvNum7: RTextView? = null
    private var mRtvNum8: RTextView? = null
    private var mRtvNum9: RTextView? = null
    private var mTvTips: TextView? = null
    private var progressDialog: ProgressDialog? = null
    //设置密码
    private var mKeyNum1 = ""
    /**
     * Each slot holds one digit or an empty string; the first empty slot, scanned from 1 to 4, is
     * filled next, and the last non-empty one is deleted next.
     */
    private var mKeyNum2 = ""
    private var mKeyNum3 = ""
    private var mKeyNum4 = ""
    //重新验证密码
    private var mKeyNum1_again = ""
    private var mKeyNum2_again = ""
    private var mKeyNum3_again = ""
    private var mKeyNum4_again = ""
    /**
     * Stored PIN as read in initData; an empty value means create mode.
     */
    private var mLockPassword = ""
    private var colorDotWhite = Color.WHITE
    /**
     * Runs on the main looper, so handleMessage can change views and fields just as the click
     * handlers do.
     */
    private val handler by lazy { MyHandler() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_password)
    }

    /**
     * assignViews looks up every key, dot and tip view; initData dereferences several of them with
     * !!, so each id must exist in activity_lock_password.
     */
    override fun initView() {
        hideTitleLayout()
        assignViews()
    }

    private fun assignViews() {
        mTvTips = findViewById(R.id.tv_tips)
        mRtvDot1 = findViewById(R.id.rtv_dot1)
        mRtvDot2 = findViewById(R.id.rtv_dot2)
        mRtvDot3 = findViewById(R.id.rtv_dot3)
        mRtvDot4 = findViewById(R.id.rtv_dot4)
        mRtvNum1 = findViewById(R.id.rtv_num_1)
        mRtvNum2 = findViewById(R.id.rtv_num_2)
        mRtvNum3 = findViewById(R.id.rtv_num_3)
        mRtvNum4 = findViewById(R.id.rtv_num_4)
        mRtvNum5 = findViewById(R.id.rtv_num_5)
        mRtvNum6 = findViewById(R.id.rtv_num_6)
        mRtvNum7 = findViewById(R.id.rtv_num_7)
        mRtvNum8 = findViewById(R.id.rtv_num_8)
        mRtvNum9 = findViewById(R.id.rtv_num_9)
        mRtvCancel = findViewById(R.id.rtv_cancel)
        mRtvNum0 = findViewById(R.id.rtv_num_0)
        mRtvDelete = findViewById(R.id.rtv_delete)
    }

    override fun initData() {
        isFromSetting=intent.getBooleanExtra(ISFROMSETTING,false)
        // From the settings a new password is set; the stored one stays until the new one is
        // confirmed, so cancelling keeps it.
        mLockPassword=if (isFromSetting) "" else SPStaticUtils.getString(WeiShang.SP_KEY.KEY_LOCK_PASSWORD)
        colorDot = ColorUtils.getColor(R.color.text_color_333)
        // Example: with no stored PIN, or with isFromSetting true, the screen starts in create
        // mode with cancel visible; with a stored "1234" it starts in verify mode and cancel is
        // hidden.
        if (mLockPassword.isEmpty()) {
            isFirstSetPassword = true
        } else {
            mTvTips?.text = "输入您的密码以继续使用"
            mRtvCancel!!.invisible()
        }
        // One listener, this activity's onClick, serves all twelve keys; the dot views get none.
        setOnClickListener(this, mRtvNum1!!, mRtvNum2!!, mRtvNum3!!, mRtvNum4!!,
                mRtvNum5!!, mRtvNum6!!, mRtvNum7!!, mRtvNum8!!, mRtvNum9!!, mRtvCancel!!,
                mRtvNum0!!, mRtvDelete!!)
    }

    /**
     * Each digit key passes its label as a one-character string, to the confirm slots when
     * isSureAgain is set and to the first slots otherwise.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v) {
            mRtvNum1 -> {
                if (isSureAgain) {
                    setPasswordAgain("1")
                } else {
                    setPassword("1")
                }

            }
            mRtvNum2 -> {
                if (isSureAgain) {
                    setPasswordAgain("2")
                } else {
                    setPassword("2")
                }
            }
            mRtvNum3 -> {
                if (isSureAgain) {
                    setPasswordAgain("3")
                } else {
                    setPassword("3")
                }
            }
            mRtvNum4 -> {
                if (isSureAgain) {
                    setPasswordAgain("4")
                } else {
                    setPassword("4")
                }
            }
            mRtvNum5 -> {
                if (isSureAgain) {
                    setPasswordAgain("5")
                } else {
                    setPassword("5")
                }
            }
            mRtvNum6 -> {
                if (isSureAgain) {
                    setPasswordAgain("6")
                } else {
                    setPassword("6")
                }
            }
            mRtvNum7 -> {
                if (isSureAgain) {
                    setPasswordAgain("7")
                } else {
                    setPassword("7")
                }
            }
            mRtvNum8 -> {
                if (isSureAgain) {
                    setPasswordAgain("8")
                } else {
                    setPassword("8")
                }
            }
            mRtvNum9 -> {
                if (isSureAgain) {
                    setPasswordAgain("9")
                } else {
                    setPassword("9")
                }
            }
            // Cancel only closes the screen in create mode; in verify mode it is hidden and a tap
            // does nothing.
            mRtvCancel -> {
                if (isFirstSetPassword) {
                    finish()
                }

            }
            mRtvNum0 -> {
                if (isSureAgain) {
                    setPasswordAgain("0")
                } else {
                    setPassword("0")
                }
            }
            mRtvDelete -> {
                deletePassword(isSureAgain)
            }
        }
    }
    /**
     * Fills the next empty slot of the first entry. Once all four are full, further digits match
     * no branch and are ignored until the handler clears the slots.
     */
    private fun setPassword(key: String) {
        if (mKeyNum1.isEmpty()) {
            mKeyNum1 = key
            mRtvDot1?.helper?.setBackgroundColorNormal(colorDot)

        } else if (mKeyNum2.isEmpty()) {
            mKeyNum2 = key
            mRtvDot2?.helper?.setBackgroundColorNormal(colorDot)

        } else if (mKeyNum3.isEmpty()) {
            mKeyNum3 = key
            mRtvDot3?.helper?.setBackgroundColorNormal(colorDot)

        } else if (mKeyNum4.isEmpty()) {

            mKeyNum4 = key
            mRtvDot4?.helper?.setBackgroundColorNormal(colorDot)
            // In verify mode the fourth digit schedules a check against the stored PIN; in create
            // mode it leads to the confirm round.
            if (!isFirstSetPassword) {
                progressDialog = ProgressDialog.show(this, "", "")
                handler.sendEmptyMessageDelayed(VERIFY_PASSWORD_OPEN, SHOW_TIME)
            } else {
                // Setting isSureAgain here sends any digit typed while the dialog is up to
                // setPasswordAgain; DIALOG_SHOW later sets it again and blanks the dots.
                isSureAgain = true
                if (isSureAgain) {
                    progressDialog = ProgressDialog.show(this, "", "")
                    handler.sendEmptyMessageDelayed(DIALOG_SHOW, SHOW_TIME)
                }
            }
        }
    }
    /**
     * Fills the confirmation entry slot by slot in the same way; the same four dots are reused,
     * which is why DIALOG_SHOW blanks them first.
     */
    private fun setPasswordAgain(key: String) {
        if (mKeyNum1_again.isEmpty()) {
            mKeyNum1_again = key
            mRtvDot1?.helper?.setBackgroundColorNormal(colorDot)

        } else if (mKeyNum2_again.isEmpty()) {
            mKeyNum2_again = key
            mRtvDot2?.helper?.setBackgroundColorNormal(colorDot)

        } else if (mKeyNum3_again.isEmpty()) {
            mKeyNum3_again = key
            mRtvDot3?.helper?.setBackgroundColorNormal(colorDot)

        } else if (mKeyNum4_again.isEmpty()) {
            mKeyNum4_again = key
            mRtvDot4?.helper?.setBackgroundColorNormal(colorDot)
            // The fourth confirm digit schedules VERIFY_PASSWORD, which compares the two entries
            // slot by slot.
            progressDialog = ProgressDialog.show(this, "", "")

            handler.sendEmptyMessageDelayed(VERIFY_PASSWORD, SHOW_TIME)

        }
    }
    /**
     * Blanks the last filled slot of the active entry and its dot, and does nothing when all slots
     * are empty. Example: with "1" and "2" entered, delete clears mKeyNum2 and dot 2, leaving "1".
     */
    private fun deletePassword(isSureAgain: Boolean) {
        if (!isSureAgain) {
            if (mKeyNum4.isNotEmpty()) {
                mRtvDot4?.helper?.setBackgroundColorNormal(colorDotWhite)
                mKeyNum4 = ""
            } else if (mKeyNum3.isNotEmpty()) {
                mRtvDot3?.helper?.setBackgroundColorNormal(colorDotWhite)
                mKeyNum3 = ""
            } else if (mKeyNum2.isNotEmpty()) {
                mRtvDot2?.helper?.setBackgroundColorNormal(colorDotWhite)
                mKeyNum2 = ""
            } else if (mKeyNum1.isNotEmpty()) {
                mRtvDot1?.helper?.setBackgroundColorNormal(colorDotWhite)
                mKeyNum1 = ""
            }
        } else {
            if (mKeyNum4_again.isNotEmpty()) {
                mRtvDot4?.helper?.setBackgroundColorNormal(colorDotWhite)
                mKeyNum4_again = ""
            } else if (mKeyNum3_again.isNotEmpty()) {
                mRtvDot3?.helper?.setBackgroundColorNormal(colorDotWhite)
                mKeyNum3_again = ""
            } else if (mKeyNum2_again.isNotEmpty()) {
                mRtvDot2?.helper?.setBackgroundColorNormal(colorDotWhite)
                mKeyNum2_again = ""
            } else if (mKeyNum1_again.isNotEmpty()) {
                mRtvDot1?.helper?.setBackgroundColorNormal(colorDotWhite)
                mKeyNum1_again = ""
            }
        }
    }
    /**
     * Handles the delayed messages posted after a fourth digit; every branch first dismisses the
     * progress dialog shown when the message was posted.
     */
    inner class MyHandler :
            Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Starts the confirm round: the first entry stays in mKeyNum1..4 while the dots
                // are blanked for the second.
                DIALOG_SHOW -> {
                    progressDialog?.dismiss()
                    mRtvDot1?.helper?.setBackgroundColorNormal(colorDotWhite)
                    mRtvDot2?.helper?.setBackgroundColorNormal(colorDotWhite)
                    mRtvDot3?.helper?.setBackgroundColorNormal(colorDotWhite)
                    mRtvDot4?.helper?.setBackgroundColorNormal(colorDotWhite)

                    isSureAgain = true
                    mTvTips?.text = "请再次输入密码"
                }
                VERIFY_PASSWORD -> {
                    progressDialog?.dismiss()
                    mRtvDot1?.helper?.setBackgroundColorNormal(colorDotWhite)
                    mRtvDot2?.helper?.setBackgroundColorNormal(colorDotWhite)
                    mRtvDot3?.helper?.setBackgroundColorNormal(colorDotWhite)
                    mRtvDot4?.helper?.setBackgroundColorNormal(colorDotWhite)

                    if (mKeyNum1 == mKeyNum1_again && mKeyNum2 == mKeyNum2_again && mKeyNum3 == mKeyNum3_again
                            && mKeyNum4 == mKeyNum4_again
                    ) {
                        // On a match the four digits are joined and stored, so 1,2,3,4 becomes
                        // "1234". The screen then switches to verify mode with the first slots
                        // cleared, so the new PIN must be typed once more to reach MainActivity.
                        SPStaticUtils.put(WeiShang.SP_KEY.KEY_LOCK_PASSWORD,mKeyNum1 + mKeyNum2 + mKeyNum3 + mKeyNum4)
                        mTvTips?.text = "输入您的密码以继续使用"
                        isFirstSetPassword = false
                        isSureAgain = false
                        mRtvCancel?.invisible()
                        mKeyNum1 = ""
                        mKeyNum2 = ""
                        mKeyNum3 = ""
                        mKeyNum4 = ""
                    } else {
                        // On a mismatch both entries are wiped and isSureAgain is cleared, so
                        // entry restarts from the first round while isFirstSetPassword stays true.
                        toastLong("两次输入的密码不一致")
                        mTvTips?.text = "两次密码输入不一致，请重新输入"
                        mKeyNum1_again = ""
                        mKeyNum2_again = ""
                        mKeyNum3_again = ""
                        mKeyNum4_again = ""
                        mKeyNum1 = ""
                        mKeyNum2 = ""
                        mKeyNum3 = ""
                        mKeyNum4 = ""
                        isSureAgain = false
                    }

                }
                VERIFY_PASSWORD_OPEN -> {
                    progressDialog?.dismiss()
                    // Re-reads the stored PIN rather than using mLockPassword, which is still
                    // empty when the screen came from settings and a new PIN was just saved.
                    mLockPassword=SPStaticUtils.getString(WeiShang.SP_KEY.KEY_LOCK_PASSWORD)
                    // The typed digits are joined and compared as one string. On success
                    // MainActivity opens and this screen finishes; on failure the slots and dots
                    // reset for another try.
                    if (mLockPassword==mKeyNum1 + mKeyNum2+mKeyNum3+mKeyNum4) {
                        startActivity(Intent(this@LockPasswordActivity, MainActivity::class.java))
                        finish()
                    } else {
                        mTvTips?.text = "密码错误，请重新输入"
                        toastLong("密码错误")
                        mRtvDot1?.helper?.setBackgroundColorNormal(colorDotWhite)
                        mRtvDot2?.helper?.setBackgroundColorNormal(colorDotWhite)
                        mRtvDot3?.helper?.setBackgroundColorNormal(colorDotWhite)
                        mRtvDot4?.helper?.setBackgroundColorNormal(colorDotWhite)
                        mKeyNum1=""
                        mKeyNum2=""
                        mKeyNum3=""
                        mKeyNum4=""
                    }
                }
            }
        }
    }
    //退出app
     override fun onBackPressed() {
        // super finishes this screen, and outside create mode ActivityCollector.finishAll is
        // called too; during PIN creation back only closes this screen.
        super.onBackPressed()
        if (!isFirstSetPassword) {
            ActivityCollector.finishAll()
        }
    }
}
