// Stand-in for the Album library (com.yanzhenjie.album): the app-wide settings of the picker.
package com.yanzhenjie.album;

import android.content.Context;

public class AlbumConfig {

    private final AlbumLoader mAlbumLoader;

    private AlbumConfig(Builder builder) {
        // A builder without a loader leaves null here; the library falls back to its default
        // loader.
        mAlbumLoader = builder.mAlbumLoader;
    }

    /**
     * @param context the app's context; the stand-in's settings need nothing from it
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public AlbumLoader getAlbumLoader() {
        return mAlbumLoader;
    }

    public static final class Builder {

        private AlbumLoader mAlbumLoader;

        private Builder() {
        }

        /**
         * @param albumLoader shows each picture of the picker
         */
        public Builder setAlbumLoader(AlbumLoader albumLoader) {
            mAlbumLoader = albumLoader;
            return this;
        }

        public AlbumConfig build() {
            return new AlbumConfig(this);
        }
    }
}
