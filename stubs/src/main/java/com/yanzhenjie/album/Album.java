// Stand-in for the Album library (com.yanzhenjie.album): the entry to the picture picker.
package com.yanzhenjie.album;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public final class Album {

    private static AlbumConfig sAlbumConfig;

    private Album() {
    }

    /**
     * Sets the app-wide settings; call it once, before any picker opens.
     */
    public static void initialize(AlbumConfig albumConfig) {
        sAlbumConfig = albumConfig;
    }

    public static AlbumConfig getAlbumConfig() {
        // This is null until initialize here; Album builds a default config instead.
        return sAlbumConfig;
    }

    /**
     * Picks pictures for an activity.
     */
    public static ImageChoice image(Activity activity) {
        return new ImageChoice(activity);
    }

    /**
     * Picks pictures for a fragment; the fragment must be attached to its activity.
     */
    public static ImageChoice image(Fragment fragment) {
        return new ImageChoice(fragment.requireActivity());
    }
}
