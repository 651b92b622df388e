// Stand-in for the Album library (com.yanzhenjie.album): how the picker shows pictures, given by
// the app.
package com.yanzhenjie.album;

import android.widget.ImageView;

public interface AlbumLoader {

    void load(ImageView imageView, AlbumFile albumFile);

    void load(ImageView imageView, String url);
}
