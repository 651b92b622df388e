// Stand-in for the Album library (com.yanzhenjie.album): the picker screen. It lists the pictures
// in the device's Pictures and DCIM folders, newest first; a tap picks one.
package com.yanzhenjie.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Declared in the app's manifest. The request that opened it is kept in a static table under an
 * id carried by the intent, since the picker has no other way back to its caller; it stays there
 * while the screen is recreated and goes when the screen finishes.
 */
public class AlbumActivity extends Activity {

    private static final String KEY_REQUEST_ID = "com.yanzhenjie.album.REQUEST_ID";
    private static final String[] IMAGE_SUFFIXES = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp", ".heic"};
    private static final int COLUMNS = 3;

    private static final SparseArray<ImageSingleWrapper> sRequests = new SparseArray<>();
    private static int sLastRequestId;

    private int mRequestId;
    private ImageSingleWrapper mRequest;
    private boolean mPicked;

    static void start(Context context, ImageSingleWrapper request) {
        int requestId = ++sLastRequestId;
        sRequests.put(requestId, request);
        context.startActivity(new Intent(context, AlbumActivity.class).putExtra(KEY_REQUEST_ID, requestId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestId = getIntent().getIntExtra(KEY_REQUEST_ID, 0);
        mRequest = sRequests.get(mRequestId);
        if (mRequest == null) {
            // The caller went away with its process; nobody waits for a pick.
            finish();
            return;
        }
        final List<AlbumFile> albumFiles = listPictures();
        final AlbumLoader albumLoader = Album.getAlbumConfig().getAlbumLoader();
        final GridView gridView = new GridView(this);
        gridView.setNumColumns(COLUMNS);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return albumFiles.size();
            }

            @Override
            public AlbumFile getItem(int position) {
                return albumFiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                if (imageView == null) {
                    // Square cells: as tall as the column is wide.
                    imageView = new ImageView(parent.getContext()) {
                        @Override
                        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
                        }
                    };
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                albumLoader.load(imageView, getItem(position));
                return imageView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(albumFiles.get(position));
            }
        });
        setContentView(gridView);
    }

    private void pick(AlbumFile albumFile) {
        mPicked = true;
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(albumFile);
        finish();
        if (mRequest.mResult != null) {
            mRequest.mResult.onAction(result);
        }
    }

    /**
     * Leaving the screen without a pick, by back or otherwise, cancels the request.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing() && mRequest != null) {
            sRequests.remove(mRequestId);
            if (!mPicked && mRequest.mCancel != null) {
                mRequest.mCancel.onAction("canceled");
            }
        }
    }

    private static List<AlbumFile> listPictures() {
        List<File> files = new ArrayList<>();
        // Only files under Pictures and DCIM are listed, picked out by suffix. The library reads
        // every image from MediaStore and groups them by folder.
        addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });
        List<AlbumFile> albumFiles = new ArrayList<>();
        for (File file : files) {
            albumFiles.add(new AlbumFile(file.getAbsolutePath()));
        }
        return albumFiles;
    }

    /**
     * Adds the pictures in the folder and all folders under it.
     */
    private static void addPictures(File folder, List<File> files) {
        // Without storage permission this is null and the grid stays empty. The library asks for
        // the permission before listing.
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                addPictures(child, files);
            } else if (isPicture(child)) {
                files.add(child);
            }
        }
    }

    private static boolean isPicture(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        for (String suffix : IMAGE_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
