/*
 * Checks the text typed into feedCotent, shows a toast and stops if it is blank, otherwise shows a
 * progress dialog, then dismisses it after a delay, shows a toast and closes; onClick handles the
 * back icon and submit.
 */
package com.obbevik.ddz.main.setting

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.obbevik.ddz.R
import com.obbevik.ddz.base.BaseActivity
import com.obbevik.ddz.extension.setOnClickListener
import com.jalmetix.core.extension.showToast
import android.widget.TextView
import kotlin.random.Random

class FeedBackActivity : BaseActivity(),View.OnClickListener{

    /**
     * These are getters, so findViewById runs again on every access.
     */
    private val submit: View get() = findViewById(R.id.submit)
    private val feedCotent: TextView get() = findViewById(R.id.feedCotent)

    override fun initData() {
    }

    override fun initView() {
        mBaseTitleTv.setText("意见反馈")
        setOnClickListener(this, submit)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedBackActivity::class.java))
        }
    }

    private var progressDialog:ProgressDialog? = null
    override fun onClick(v: View?) {
        if (v == mBaseBackIv){
            this.finish()
        }else if (v == submit){
            val content = feedCotent.text.toString()
            // Trimming first makes input of only spaces or newlines count as empty.
            if (TextUtils.isEmpty(content.trim())){
                showToast("请输入内容")
                return
            }
            // Kept in a field so the delayed block can dismiss it.
            progressDialog = ProgressDialog.show(this,"","")
            // Nothing is sent; the dialog is closed after a short random delay
            window.decorView.postDelayed({
                // Runs 100 to 1099 ms after the click, since Random.nextLong(1000) returns 0 to
                // 999.
                progressDialog?.dismiss()
                showToast("反馈成功")
                this.finish()
            },100 + Random.nextLong(1000))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feed_back)

    }
}
