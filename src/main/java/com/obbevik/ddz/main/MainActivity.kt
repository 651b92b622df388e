/*
 * Builds the tool hub screen: a title with no back button, a one-image banner loaded from a remote
 * endpoint, and three entries that open the picture, password and settings screens. initView binds
 * the banner. initData then requests the banner record through OkGo. When the response code is 1,
 * it stores the record in bannerData and gives the banner one image path. Tapping the banner opens
 * bannerData's url in any app that can view it. onResume and onPause start and stop the banner's
 * automatic paging.
 */
package com.obbevik.ddz.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.obbevik.ddz.R
import com.obbevik.ddz.base.BaseActivity
import com.obbevik.ddz.extension.load
import com.obbevik.ddz.extension.setOnClickListener
import com.obbevik.ddz.main.data.Data
import com.obbevik.ddz.main.passwordmanager.PassWordManagerActivity
import com.obbevik.ddz.main.picture.photoedit.PictureMainActivity
import com.obbevik.ddz.main.setting.SettingActivity
import com.obbevik.ddz.tool.JsonCallback
import com.obbevik.ddz.tool.LzyResponse
import com.ruffian.library.widget.RRelativeLayout

class MainActivity : BaseActivity() {

    /**
     * Read by the banner click listener at tap time, so it stays null until a response with code 1
     * arrives.
     */
    private var bannerData: Data? = null

    /**
     * Assigned in initView; reading it earlier, such as from onResume or the request callback,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var banner: ConvenientBanner<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    override fun initView() {
        mBaseTitleTv.text = "工具台"
        mBaseBackIv.visibility = View.GONE

        banner = findViewById(R.id.banner)
    }

    override fun initData() {
        // Both the callback and setPages hold this list. It is cleared before each add, so every
        // success leaves exactly one path, img_url, and the banner shows one page.
        val imagePaths = mutableListOf<String>()

        OkGo.get<LzyResponse<Data>>("https://api.app.example/app/common/vest/app_android")
            .execute(object : JsonCallback<LzyResponse<Data>>() {
                override fun onSuccess(response: Response<LzyResponse<Data>>?) {
                    val body = response?.body()
                    // A null response or body only shows a long toast; the banner and bannerData
                    // keep their previous state.
                    if (body == null) {
                        toastLong("请求返回的数据为空")
                    } else {
                        val code = body.code
                        // Only code 1 counts as success. Any other value, such as 0, falls to the
                        // else branch and its number appears in the toast.
                        if (code == 1) {
                            this@MainActivity.bannerData = body.data
                            imagePaths.clear()
                            imagePaths.add(body.data.img_url)
                            banner.setPages(
                                object : CBViewHolderCreator {
                                    override fun getLayoutId(): Int {
                                        return R.layout.item_banner
                                    }

                                    override fun createHolder(itemView: View): Holder<String> {
                                        return BannerViewHolder(itemView)
                                    }
                                },
                                imagePaths
                            )
                                .setOnItemClickListener {
                                    // Reads the field at click time rather than the captured body,
                                    // so the latest stored record decides the target.
                                    val url = Uri.parse(bannerData?.url)
                                    val intent = Intent(Intent.ACTION_VIEW, url)
                                    // A null result means no installed app handles the URI, so the
                                    // tap does nothing instead of startActivity throwing
                                    // ActivityNotFoundException.
                                    if (intent.resolveActivity(mContext!!.packageManager) != null) {
                                        startActivity(intent)
                                    }
                                }
                        } else {
                            toastLong("请求失败code=${body.code}")
                        }
                    }
                }

                override fun onError(response: Response<LzyResponse<Data>>?) {
                    super.onError(response)
                    // The string template prints null when the response or its exception is null.
                    toastLong("网络请求错误：${response?.exception?.message}")
                }
            })

        setOnClickListener(
            this,
            findViewById(R.id.iv_setting),
            findViewById(R.id.rl_password_manager),
            findViewById(R.id.rl_pic_manager)
        )
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Each branch looks its view up again and matches it by View equality, which is identity,
        // so clicks from any other view fall through with no action.
        when (v) {
            findViewById<RRelativeLayout>(R.id.rl_pic_manager) -> {
                PictureMainActivity.start(this)
            }
            findViewById<RRelativeLayout>(R.id.rl_password_manager) -> {
                PassWordManagerActivity.start(this)
            }
            findViewById<ImageView>(R.id.iv_setting) -> {
                SettingActivity.start(this)
            }
        }
    }

    /**
     * Binds one banner page: initView caches the ImageView from item_banner, then updateUI loads
     * that page's image path into it.
     */
    inner class BannerViewHolder(itemView: View) : Holder<String>(itemView) {
        private var imageView: ImageView? = null

        override fun initView(itemView: View?) {
            imageView = itemView?.findViewById(R.id.iv_banner_item)
        }

        override fun updateUI(data: String?) {
            imageView?.load(data!!)
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with stopTurning in onPause, so automatic paging runs only while the screen is in
        // the foreground.
        banner.startTurning()
    }

    override fun onPause() {
        super.onPause()
        banner.stopTurning()
    }
}
