/*
 * Publishes the process-wide App instance and sets up the shared libraries in onCreate: utilities,
 * the database, default preferences, WeiShang, the crash handler and the album picker. The
 * companion object holds mutable state that any code can read and write. The album loader sends
 * both of its load overloads through the ImageView load extension.
 */
package com.obbevik.ddz

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.util.SparseIntArray
import android.widget.ImageView
import com.blankj.utilcode.util.SPStaticUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.obbevik.ddz.extension.load
import com.obbevik.ddz.main.data.db.PassWordType
import com.obbevik.ddz.tool.CrashHandler
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import com.yanzhenjie.album.AlbumFile
import com.yanzhenjie.album.AlbumLoader
import com.jalmetix.core.WeiShang
import kotlin.properties.Delegates
import org.litepal.LitePal

class App : Application() {

    companion object {

        /**
         * Delegates.notNull throws if this is read before onCreate assigns it.
         */
        var INSTANCE: App by Delegates.notNull()

        var isRefresh: Boolean = false
        /**
         * The map starts with room for 11 entries and grows if more are added.
         */
        var iconsMap = SparseIntArray(11)
        var titleMap = SparseArray<String>(11)
        var allType: MutableList<PassWordType> = ArrayList()
        var oss_host = ""

        /**
         * Uses the main looper, so posted runnables run on the UI thread.
         */
        @Volatile
        var applicationHandler = Handler(Looper.getMainLooper())
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        Utils.init(this)

        val ctx = this
        LitePal.initialize(ctx)
        // After this, SPStaticUtils calls that pass no instance read and write the preferences
        // file named here.
        SPStaticUtils.setDefaultSPUtils(SPUtils.getInstance("MAJIABAO"))
        WeiShang.initialize(ctx)
        CrashHandler.getInstance().init(ctx)

        Album.initialize(AlbumConfig.newBuilder(ctx)
            .setAlbumLoader(object : AlbumLoader {
                override fun load(imageView: ImageView?, albumFile: AlbumFile?) {
                    // When albumFile is null, the path is null and goes to the URL overload.
                    load(imageView, albumFile?.path)
                }

                override fun load(imageView: ImageView?, url: String?) {
                    // For a null url, toString gives the text "null", and that text is passed to
                    // load.
                    imageView?.load(url.toString())
                }
            })
            .build()
        )
    }

}
