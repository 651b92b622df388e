/*
 * Runs the app's launch screen: it fetches remote config, shows a one-time privacy consent dialog,
 * registers the account-type icons and titles, and then signs the user in. After consent is on
 * record, `passSet` either hands off to the lock screen or calls `refreshToken`. `refreshToken`
 * tries the stored tokens first and falls back to `login`. Each successful path ends in
 * `saveAndLogin`, which stores the new tokens, sets the Bearer header on OkGo and opens the main
 * tab screen. Request headers are installed as OkGo common headers, so every later request in the
 * app carries them.
 */
package com.obbevik.ddz.splash

import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import com.obbevik.ddz.App
import com.obbevik.ddz.R
import com.obbevik.ddz.base.BaseActivity
import com.obbevik.ddz.cnst.WeiShang
import com.obbevik.ddz.dialog.CommonDialog
import com.obbevik.ddz.main.MainTabActivity
import com.obbevik.ddz.main.data.AccountType
import com.obbevik.ddz.main.data.ConfigResponse
import com.obbevik.ddz.main.data.LoginData
import com.obbevik.ddz.main.data.db.PassWordType
import com.obbevik.ddz.main.lock.LockPasswordActivity
import com.obbevik.ddz.tool.Contants
import com.obbevik.ddz.tool.JsonCallback
import com.obbevik.ddz.tool.LzyResponse
import com.obbevik.ddz.webpage.WebPageActivity
import com.jalmetix.core.util.GlobalUtil
import java.util.HashMap
import java.util.UUID

/**
 * `agreedP` records which dialog button was pressed, so the dismiss listener can choose between
 * continuing and exiting.
 */
class SplashActivity : BaseActivity() {
    var commonDialog: CommonDialog? = null
    var agreedP = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_splash)
        // The config request runs in parallel with the rest of startup. Nothing waits for it, so
        // `App.oss_host` may still be unset when the next screen opens.
        getConfig()
    }

    private fun getConfig() {
        val url: String = Contants.BASE_URL + "/common/config"
        OkGo.get<LzyResponse<ConfigResponse>>(url).execute(object : JsonCallback<LzyResponse<ConfigResponse>>() {
            override fun onSuccess(response: Response<LzyResponse<ConfigResponse>>?) {
                val body: LzyResponse<ConfigResponse>? = response?.body()
                if (body != null) {
                    // `data` is force-unwrapped, so a body with null `data` throws inside the
                    // callback.
                    App.oss_host = body.data!!.oss_host
                }
            }
        })
    }

    override fun initView() {
        this.hideTitleLayout()
    }

    override fun initData() {
        // The consent flag is written only by the dialog's agree button, so the dialog keeps
        // appearing on every launch until the user agrees.
        if (!SPStaticUtils.getBoolean(WeiShang.LAUNCHER_TIPS)) {
            this.showTipsDialog()
        } else {
            this.passSet()
        }

        // The maps are filled even when `passSet` has already called `finish`, because `finish`
        // does not return from this method.
        App.iconsMap.put(AccountType.OTHER, R.mipmap.ic_other)
        App.iconsMap.put(AccountType.PAN, R.mipmap.ic_pan)
        App.iconsMap.put(AccountType.APP, R.mipmap.ic_app)
        App.iconsMap.put(AccountType.GAME, R.mipmap.ic_game)
        App.iconsMap.put(AccountType.EMAIL, R.mipmap.ic_email)
        App.iconsMap.put(AccountType.CARD, R.mipmap.ic_card)
        App.iconsMap.put(AccountType.WEBSITE, R.mipmap.ic_website)
        App.iconsMap.put(AccountType.WALLET, R.mipmap.ic_wallet)
        App.iconsMap.put(AccountType.ENTERTAINMENT, R.mipmap.ic_entertainment)
        App.iconsMap.put(AccountType.TOOL, R.mipmap.ic_tool)
        App.iconsMap.put(AccountType.SOCIAL, R.mipmap.ic_social)
        App.titleMap.put(AccountType.OTHER, "其他")
        App.titleMap.put(AccountType.PAN, "网盘")
        App.titleMap.put(AccountType.APP, "APP")
        App.titleMap.put(AccountType.GAME, "游戏")
        App.titleMap.put(AccountType.EMAIL, "邮箱")
        App.titleMap.put(AccountType.CARD, "卡类")
        App.titleMap.put(AccountType.WEBSITE, "网站")
        App.titleMap.put(AccountType.WALLET, "钱包")
        App.titleMap.put(AccountType.ENTERTAINMENT, "娱乐")
        App.titleMap.put(AccountType.TOOL, "工具")
        App.titleMap.put(AccountType.SOCIAL, "社交")
        // 查询所有的类型 并保持起来
        App.allType.clear()
        // The loop treats 0 until the icon count as the title keys. This only works if the
        // `AccountType` values are exactly 0..size-1; a gap leaves `titleMap.get(i)` null, and the
        // `as String` cast then throws. For example, 11 icons give types 0 through 10.
        for (i in 0 until App.iconsMap.size()) {
            val bean = PassWordType()
            bean.title = App.titleMap.get(i) as String
            bean.type = i
            App.allType.add(bean)
        }
    }

    fun passSet() {
        // When the lock switch is on, token handling is not done here, and this activity closes.
        if (SPStaticUtils.getBoolean(WeiShang.SP_KEY.KEY_SWITCH_ON)) {
            LockPasswordActivity.start(this)
            finish()
        } else {
            refreshToken()
        }
    }

    private var deviceSerial: String? = null

    /**
     * The value is resolved once per activity instance and cached in `deviceSerial`. Priority is:
     * Android ID, then the id saved under "ud", then a newly generated UUID.
     */
    fun getDeviceSerial(): String {
        if (this.deviceSerial == null) {
            val channel: String? = GlobalUtil.getApplicationMetaData("APP_CHANNEL")
            var udid: String? = null
            // For these two channels no Android ID is read, so the id always comes from the saved
            // value or a fresh UUID.
            if ((channel == "google" || (channel == "samsung"))) {
                // 谷歌和三星渠道不使用 Android_ID
            } else {
                // 尝试通过 Android_ID 的唯一标识
                try {
                    val contentResolver: ContentResolver = com.jalmetix.core.WeiShang.getContext()!!.getContentResolver()
                    udid = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
                } catch (e: Exception) {
                }
                // 判断Android_ID是否有效
                if (!TextUtils.isEmpty(udid) && udid!!.length < 255) {
                    this.deviceSerial = udid
                    return this.deviceSerial.toString()
                }
            }

            // 尝试从sp缓存中获取id
            val sp_udid: String? = com.jalmetix.core.util.SPStaticUtils.getString("ud", "")
            if (!TextUtils.isEmpty(sp_udid)) {
                this.deviceSerial = sp_udid
                return this.deviceSerial.toString()
            }

            // 生成UUID的唯一标识
            val uuid: UUID = UUID.randomUUID()
            // A UUID such as 123e4567-e89b-12d3-a456-426614174000 becomes
            // 123E4567E89B12D3A456426614174000: 32 upper-case hex characters with no dashes.
            var uuid_str: String = uuid.toString()
            uuid_str = uuid_str.replace("-", "")
            uuid_str = uuid_str.toUpperCase()

            // 保存到sp缓存中
            com.jalmetix.core.util.SPStaticUtils.put("ud", uuid_str)

            // The generated id is saved before it is returned, so later launches reuse it instead
            // of creating a new one.
            this.deviceSerial = uuid_str
        }
        return this.deviceSerial.toString()
    }

    private fun refreshToken() {
        // Refresh is attempted only when both the refresh token and the JWT are stored. If either
        // is missing, the code goes straight to `login`.
        val token: String = SPStaticUtils.getString(Contants.REFRESH_TOEKN)
        val jwt: String = SPStaticUtils.getString(Contants.JWT)
        if (token.isNotEmpty() && jwt.isNotEmpty()) {
            val headers: HttpHeaders = HttpHeaders()
            // Here the raw refresh token, without a Bearer prefix, is the Authorization value.
            // Because it is added as a common header, it stays in place until `saveAndLogin` puts
            // the Bearer JWT.
            headers.put("Authorization", token)
            headers.put("version", AppUtils.getAppVersionName())
            headers.put("client-id", this.getDeviceSerial())
            headers.put("client-name", "app")
            headers.put("appid", "1")
            headers.put("phone-sys-version", "ddz")
            headers.put("Content-Type", "application/json")
            headers.put("platform", "android")
            OkGo.getInstance().addCommonHeaders(headers)

            val url: String = Contants.BASE_URL + "/user/login/token/refresh"
            OkGo.post<LzyResponse<LoginData>>(url)
                .execute(object : JsonCallback<LzyResponse<LoginData>>() {
                    override fun onSuccess(response: Response<LzyResponse<LoginData>>?) {
                        val body: LzyResponse<LoginData>? = response?.body()
                        if (body == null) {
                            this@SplashActivity.login()
                        } else if (body.code == 1) {
                            this@SplashActivity.saveAndLogin(body.data!!.jwt, body.data!!.refresh)
                        } else {
                            this@SplashActivity.login()
                        }
                    }

                    override fun onError(response: Response<LzyResponse<LoginData>>) {
                        super.onError(response)
                        this@SplashActivity.login()
                    }
                })
        } else {
            this.login()
        }
    }

    /**
     * Uses the same headers as `refreshToken` except for Authorization. Any Authorization header
     * already added as a common header is left as it was.
     */
    private fun login() {
        val headers: HttpHeaders = HttpHeaders()
        headers.put("version", AppUtils.getAppVersionName())
        headers.put("client-id", this.getDeviceSerial())
        headers.put("client-name", "app")
        headers.put("appid", "1")
        headers.put("phone-sys-version", "ddz")
        headers.put("Content-Type", "application/json")
        headers.put("platform", "android")
        OkGo.getInstance().addCommonHeaders(headers)

        val url: String = Contants.BASE_URL + "/user/login/phone"
        var hashMap: HashMap<String, String> = HashMap()
        hashMap.put("phone", "10000000000");
        hashMap.put("password", "PASSWORD_PLACEHOLDER");
        // The credentials are sent as a JSON body built by Gson from the map.
        OkGo.post<LzyResponse<LoginData>>(url)
            .upJson(Gson().toJson(hashMap))
            .execute(object : JsonCallback<LzyResponse<LoginData>>() {
                override fun onSuccess(response: Response<LzyResponse<LoginData>>?) {
                    val body: LzyResponse<LoginData>? = response?.body()
                    // On failure the activity shows a toast and stays open. No retry is made and
                    // nothing navigates away.
                    if (body == null) this@SplashActivity.toastLong("请求返回的数据为空")
                    else {
                        if (body.code == 1) this@SplashActivity.saveAndLogin(body.data!!.jwt, body.data!!.refresh)
                        else ToastUtils.showLong("登陆失败")
                    }
                }

                override fun onError(response: Response<LzyResponse<LoginData>>) {
                    super.onError(response)
                    ToastUtils.showLong("登陆失败")
                }
            })
    }

    /**
     * Both tokens are persisted first, so the next launch can take the `refreshToken` path.
     */
    private fun saveAndLogin(jwt: String, refresh: String) {
        SPStaticUtils.put(Contants.JWT, jwt)
        SPStaticUtils.put(Contants.REFRESH_TOEKN, refresh)
        val headers = HttpHeaders()
        // From here on, every OkGo request carries the JWT as a Bearer token.
        headers.put("Authorization", String.format("Bearer %s", jwt))
        OkGo.getInstance().addCommonHeaders(headers)
        // Finishing removes the splash screen from the back stack, so pressing back on the main
        // screen does not return here.
        startActivity(Intent(this, MainTabActivity::class.java))
        finish()
    }

    fun showTipsDialog() {
        val color: Int = getColor(R.color.color_span)
        val colorSpan: ForegroundColorSpan = ForegroundColorSpan(color)
        // The two spans share the highlight color. Each click opens its own path in
        // `WebPageActivity`.
        val ystkClick: MyClickSpan = object : MyClickSpan(this, color, false) {
            override fun onClick(widget: View) {
                WebPageActivity.start(this@SplashActivity, LINK_YSTK)
            }
        }
        val yhxyClick: MyClickSpan = object : MyClickSpan(this, color, false) {
            override fun onClick(widget: View) {
                WebPageActivity.start(this@SplashActivity, LINK_YHXY)
            }
        }
        val content: SpannableStringBuilder = SpannableStringBuilder("欢迎使用趣发圈圈App！在您使用趣发圈圈App服务前，请认真阅读趣发圈圈")
        val title1: SpannableString = SpannableString("《隐私政策》")
        // Each span covers the whole bracketed title. `SPAN_EXCLUSIVE_EXCLUSIVE` keeps text
        // appended next to it from picking up the span.
        title1.setSpan(ystkClick, 0, title1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val title2: SpannableString = SpannableString("《用户协议》")
        title2.setSpan(yhxyClick, 0, title2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.append(title1).append("和").append(title2).append("全部条款，你同意并接受全部条款后在开始。")
        //快速创建一个消息对话框
        commonDialog = CommonDialog("温馨提示", content, "不同意并退出", "同意", false, false, {
                this.agreedP = false
                if (commonDialog != null) commonDialog!!.dismiss()
            },
            {
                this.agreedP = true
                // Persisting the flag is what keeps the dialog from appearing on later launches.
                SPStaticUtils.put(WeiShang.LAUNCHER_TIPS, true)
                if (commonDialog != null) commonDialog!!.dismiss()
            }, true).show(supportFragmentManager)

        // The listener is attached after `show`. It works only because dismissal can happen no
        // earlier than a button press.
        if (commonDialog != null) {
            // Both buttons dismiss the dialog: agreeing goes on with passSet, declining exits.
            commonDialog?.onDismissListener = {
                if (this.agreedP) this.passSet() else finish()
            }
        }
    }

    companion object {
        /**
         * These are relative paths handed to `WebPageActivity`, which builds the full page address
         * from them.
         */
        const val LINK_YSTK: String = "/userSet/provision_and_qfqq"
        const val LINK_YHXY: String = "/userSet/agreement_and_qfqq"
    }
}
