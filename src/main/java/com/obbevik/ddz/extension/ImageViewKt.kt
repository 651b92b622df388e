/*
 * Routes image strings into Glide loads for the receiving ImageView. The front functions (loadOss,
 * loadFillet, loadCircleImg, loadCircular, loadOssBlur) check the string's prefix (http, file,
 * content or a path root), or else ask FileUtils.isFile. They then pass it to one of the
 * lower-level loaders, and a string that matches nothing starts no load at all. The lower-level
 * loaders each build a single Glide request: plain, centre-cropped or circle-cropped.
 */
package com.obbevik.ddz.extension

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.blankj.utilcode.util.FileUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

/**
 * 网络加载OSS图片
 *
 */
fun ImageView.loadOss(
    url: String,
    context: Context = this.context
) {
    // Every branch makes the same call, so the chain only decides which strings reach Glide. For
    // example, "/storage/emulated/0/a.jpg" passes on its prefix alone, while "images/a.jpg" loads
    // only if FileUtils.isFile reports a file.
    try {
        if (url.startsWith("http"))
            load(url, context)
        else if (url.startsWith("file"))
            load(url, context)
        else if (url.startsWith("content"))
            load(url, context)
        else if (url.startsWith("/storage"))
            load(url, context)
        else if (FileUtils.isFile(url))
            load(url, context)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun ImageView.loadFillet(
    url: String,
    corner: Int = 4
) {
    try {
        // This is the only front function with an explicit early return for an empty string.
        if (url.isEmpty()) return
        if (url.startsWith("http"))
            loadCorner(url, corner)
        else if (url.startsWith("file"))
            loadCorner(url, corner)
        else if (url.startsWith("content"))
            loadCorner(url, corner)
        else if (FileUtils.isFile(url))
            loadCorner(url, corner)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun ImageView.loadCircleImg(
    url: String
) {
    try {
        if (url.startsWith("http"))
            loadCircle(url)
        else if (url.startsWith("file"))
            loadCircle(url)
        else if (url.startsWith("content"))
            loadCircle(url)
        else if (url.startsWith("/data"))
            loadCircle(url)
        else if (FileUtils.isFile(url))
            loadCircle(url)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun ImageView.loadCircular(
    url: String,
    color: Int
) {
    try {
        // This uses the same prefix chain as loadCircleImg, but it hands off to loadCircularImg.
        if (url.startsWith("http"))
            loadCircularImg(url, color)
        else if (url.startsWith("file"))
            loadCircularImg(url, color)
        else if (url.startsWith("content"))
            loadCircularImg(url, color)
        else if (url.startsWith("/data"))
            loadCircularImg(url, color)
        else if (FileUtils.isFile(url))
            loadCircularImg(url, color)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 网络加载OSS图片（居中裁剪）
 *
 * @param radius 暂未使用
 * @param sampling 暂未使用
 */
fun ImageView.loadOssBlur(
    url: String,
    radius: Int = 25,
    sampling: Int = 1
) {
    try {
        // There is no path-root branch here, so absolute paths load only when FileUtils.isFile
        // accepts them.
        if (url.startsWith("http"))
            loadBlur(url, radius, sampling)
        else if (url.startsWith("file"))
            loadBlur(url, radius, sampling)
        else if (url.startsWith("content"))
            loadBlur(url, radius, sampling)
        else if (FileUtils.isFile(url))
            loadBlur(url, radius, sampling)
    } catch (e: Exception) {
        e.printStackTrace()
    }

}

/**
 * 加载圆形图片
 *
 */
fun ImageView.loadCircle(
    url: String
) {
    // Glide.with(this) ties the request to the view's host lifecycle, and circleCrop trims the
    // image to a circle.
    Glide.with(this)
        .load(url)
        .circleCrop()
        .into(this)
}

/**
 * 网络加载图片（居中裁剪）
 *
 * @param radius 暂未使用
 */
fun ImageView.loadBlur(url: String, radius: Int = 25, sampling: Int = 1) {
    // centerCrop scales the image until it fills the view and cuts off whatever overflows.
    val options = RequestOptions().centerCrop()
    Glide.with(this)
        .load(url)
        .apply(options)
        .into(this)
}

/**
 * 加载图片（居中裁剪，corner 暂未使用）
 *
 */
fun ImageView.loadCorner(
    url: String,
    corner: Int = 4
) {
    val options = RequestOptions()
        .centerCrop()
    // skipMemoryCache(false) leaves Glide's in-memory cache in use for this request.
    Glide.with(this)
        .load(url)
        .skipMemoryCache(false)
        .apply(options)
        .into(this)
}

fun ImageView.loadCircularImg(url: String, color: Int) {
    Glide.with(this)
        .load(url)
        .circleCrop()
        .into(this)
}

fun ImageView.load(url: String, context: Context = this.context) {
    // The request follows the lifecycle of the given context, not the view's host, unless the
    // caller passes something else.
    Glide.with(context)
        .load(url)
        .into(this)
}

fun ImageView.load(url: Int, context: Context = this.context) {
    // In this overload the Int goes to Glide as a resource id, not as a string path.
    Glide.with(context)
        .load(url)
        .into(this)
}

fun ImageView.load(url: Uri, context: Context = this.context) {
    Glide.with(context)
        .load(url)
        .into(this)
}

fun ImageView.loadListener(url: String, context: Context = this.context) {
    Glide.with(this)
        .load(url)
        .listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
            ): Boolean {
                TODO("not implemented")
            }

            override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
            ): Boolean {
                TODO("not implemented")
            }

        }).into(this)
}
