/*
 * Shows a web page inside an in-app WebView, opened through start with the link passed as an
 * intent extra. initView binds the WebView and progress bar, and initData then configures the
 * WebView, installs both inner clients and loads the link, so initData depends on initView having
 * run first. UIWebViewClient keeps http and https navigation inside the same WebView, and both
 * clients write the page title into the base title view. UIWebChromeClient also drives the
 * progress bar while a page loads. The back control walks the WebView history before closing, and
 * onDestroy detaches and destroys the WebView.
 */
package com.obbevik.ddz.webpage

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.obbevik.ddz.R
import com.obbevik.ddz.base.BaseActivity
import com.obbevik.ddz.cnst.WeiShang

class WebPageActivity : BaseActivity() {
    protected var linkURL: String? = ""
    protected var mCurrentTile: String? = ""

    private var isError = false
    private var mWebView: WebView? = null
    private var pb_web_load_progress: ProgressBar? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_page)
    }

    override fun initParam(parms: Bundle) {
        // A missing extra becomes an empty string rather than null, so the non-null assertions on
        // linkURL in initData hold.
        linkURL = parms.getString(LINK_URL) ?: ""
    }

    override fun initView() {
        mWebView = findViewById<View>(R.id.webview) as WebView
        pb_web_load_progress = findViewById(R.id.pb_load_progress)
    }

    override fun initData() {
        // Back steps through pages visited inside the WebView, and the activity only finishes once
        // there is no history left.
        mBaseBackIv.setOnClickListener {
            if (mWebView!!.canGoBack()) {
                mWebView?.goBack()
            } else {
                finish()
            }
        }
        // Together with LOAD_NO_CACHE below, this clears any stored copy, so every load is fetched
        // from the network again.
        mWebView!!.clearCache(true)
        val settings = mWebView!!.settings

        settings.javaScriptEnabled = true //打开应用的js接口交互
        settings.setSupportZoom(true) //支持缩放，默认为true
        settings.blockNetworkImage = false //解决图片不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE //5.0以上以兼容模式允许加载http和https混合的页面(5.0以下默认允许,5.0+默认禁止)
        }
        //加速 HTML 页面的加载
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH) //优先加载可视的页面
        //自己适配屏幕，html文本布局过宽的时候可出现横向滚动条的问题
        settings.useWideViewPort = true
        //自己适配屏幕
        settings.loadWithOverviewMode = true
        //不使用缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.domStorageEnabled = true
        settings.defaultTextEncodingName = "UTF-8"


        mWebView!!.webChromeClient = UIWebChromeClient()
        // 加载视频、图片、地图链接等不在浏览器中打开
        mWebView!!.webViewClient = UIWebViewClient()
        // 点击下载链接自动启动下载器
        mWebView!!.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            Log.e("TAG", "onDownloadStart-->url:" + url)
            Log.e("TAG", "onDownloadStart-->userAgent:" + userAgent)
            Log.e("TAG", "onDownloadStart-->contentDisposition:" + contentDisposition)
            Log.e("TAG", "onDownloadStart-->mimetype:" + mimetype)
            Log.e("TAG", "onDownloadStart-->contentLength:" + contentLength)
            // Downloads are not handled in the WebView. The URL is passed to whichever app answers
            // ACTION_VIEW; when none does, the page says so.
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                toastLong("没有可以打开此下载的应用")
            }
        }
        // startsWith("http") matches both http and https. Any other value is treated as a path and
        // appended to WeiShang.BASE_LINK, so "news/1" loads BASE_LINK + "news/1".
        if (linkURL!!.startsWith("http")) {
            mWebView!!.loadUrl(linkURL!!)
        } else {
            mWebView!!.loadUrl(WeiShang.BASE_LINK + linkURL)
        }
    }

    override fun onDestroy() {
        // The WebView is stopped and removed from its parent before destroy is called, and
        // super.onDestroy runs last.
        mWebView!!.stopLoading()
        val mParent = mWebView?.parent as ViewGroup
        mParent.removeView(mWebView)
        mWebView!!.removeAllViews()
        mWebView!!.destroy()
        super.onDestroy()
    }

    inner class UIWebViewClient : WebViewClient() {
        /**
         * A null url returns false, which leaves the load to the WebView. Every other url returns
         * true, so the WebView never navigates on its own. Only http: and https: urls are reloaded
         * here in mWebView. Any other scheme, such as "tel:123", is consumed and nothing opens.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (url == null) return false
            try {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    return true
                }
                mWebView!!.loadUrl(url)
            } catch (e: Exception) {
                return true
            }
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        /**
         * This sets the same title that onReceivedTitle sets, from view.title once loading ends,
         * but only when that title is not null.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            //获取当前网页的标题
            if (view?.title != null) {
                mCurrentTile = view.title
                mBaseTitleTv!!.text = mCurrentTile
            }
        }

        override fun onReceivedSslError(
            view: WebView?,
            handler: SslErrorHandler?,
            error: SslError?
        ) {
            // 默认处理会取消加载
            super.onReceivedSslError(view, handler, error)
            // isError is only written in this class: by this handler and by onReceivedError.
            isError = true
        }

        override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            isError = true
        }
    }

    inner class UIWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // At 100 the bar is hidden. Any lower value, for example 40, shows the bar and sets it
            // to 40, so the bar reappears when the next page starts loading.
            if (newProgress == 100) {
                pb_web_load_progress!!.visibility = View.GONE
            } else {
                pb_web_load_progress!!.visibility = View.VISIBLE
                pb_web_load_progress!!.progress = newProgress
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // Unlike onPageFinished, a null title is written through here as well.
            mCurrentTile = title
            mBaseTitleTv!!.text = mCurrentTile
        }
    }

    companion object {
        /**
         * These are the extra keys that start writes into the intent. initParam in this class
         * reads only LINK_URL.
         */
        val LINK_URL = "linkURL"
        val TITLE = "title"
        val SHOW_SHARE = "isShowShare"
        val IS_CAN_ZOOM = "isCanZoom"
        val CODEDATA = "codeData"

        fun start(
            context: Context,
            linkUrl: String,
            title: String = "",
            codeData: String = "",
            isShowShare: Boolean = false,
            isCanZoom: Boolean = true
        ) {
            // Every argument is put into the intent under its key, including the defaults when the
            // caller leaves them out. Calling start with only a link therefore sends an empty
            // title and empty codeData, isShowShare false and isCanZoom true.
            val intent = Intent(context, WebPageActivity::class.java)
            intent.putExtra(LINK_URL, linkUrl)
            intent.putExtra(TITLE, title)
            intent.putExtra(SHOW_SHARE, isShowShare)
            intent.putExtra(IS_CAN_ZOOM, isCanZoom)
            intent.putExtra(CODEDATA, codeData)
            context.startActivity(intent)
        }
    }
}
