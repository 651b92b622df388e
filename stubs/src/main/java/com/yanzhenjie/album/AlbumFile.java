// Stand-in for the Album library (com.yanzhenjie.album): a picked file.
package com.yanzhenjie.album;

public class AlbumFile {

    private final String mPath;

    public AlbumFile(String path) {
        mPath = path;
    }

    /**
     * @return the absolute path of the file
     */
    public String getPath() {
        return mPath;
    }
}
