/*
 * Shows a grid of seven photo-editing tools, and for the tapped tool lets the user pick or shoot
 * one image and hands its path to that tool's screen. The static arrays icons, types and
 * titleLists are read in parallel by grid position, so the adapter turns a tap into a request-code
 * type and openPhoto dispatches on that type. Storage and camera permissions are requested on
 * creation, but the grid is built whether or not they are granted. The chosen path is kept in
 * photoPath and passed to each editor as the "camera_path" extra.
 */
package com.obbevik.ddz.main.picture.photoedit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.dorvevio.photoedit.operate.OperateUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.obbevik.ddz.R;
import com.obbevik.ddz.tool.HeaderUcropUtil;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class PictureMainActivity extends AppCompatActivity {


    /**
     * These codes double as tool identifiers: the grid passes one to openPhoto, and its switch
     * picks the editor by that value.
     */
    private static final int CAMERA_WITH_DATA = 3023; // 使用照相机拍照获取图片
    private static final int PHOTO_PICKED_WITH_DATA = 3021; // 调用图库获取图片
    private static final int PHOTO_FRAME_WITH_DATA = 3024; // 相框处理
    private static final int PHOTO_MOSAIC_WITH_DATA = 3025; // 马赛克处理
    private static final int PHOTO_DRAW_WITH_DATA = 3026; // 涂鸦处理
    private static final int PHOTO_CROP_WITH_DATA = 3027; // 裁剪
    private static final int PHOTO_FILTER_WITH_DATA = 3028; // 滤镜
    private static final int PHOTO_ENHANCE_WITH_DATA = 3029; // 美化
    private static final int PHOTO_REVOLVE_WITH_DATA = 3030; // 自由旋转
    private static final int PHOTO_WARP_WITH_DATA = 3031; // 扭曲
    private static final int PHOTO_ADD_WATERMARK_DATA = 3032; // 贴图
    private static final int PHOTO_ADD_TEXT_DATA = 3033; // 添加文字
    private static final int PHOTO_TEST_TEXT_DATA = 3034; // 移动测试
    private static final int WIRE_FRAME_WITH_DATA = 3035; // 画线条
    private static final int ARROW_WITH_DATA = 3036; // 箭头
    /**
     * Indexed by grid position alongside types and titleLists, so all three must keep the same
     * length (seven) and order; a shorter array here makes getView throw for the later positions.
     */
    public static int[] icons = {R.mipmap.photo_crop, R.mipmap.photo_text, R.mipmap.photo_mosic, R.mipmap.photo_line, R.mipmap.photo_shuiyin, R.mipmap.photo_arrow, R.mipmap.photo_paint};
    /**
     * Maps a grid position to the tool code, e.g. position 2 gives PHOTO_MOSAIC_WITH_DATA (3025),
     * which openPhoto routes to MosaicActivity; codes with no case in openPhoto's switch do
     * nothing.
     */
    public static int[] types = {PHOTO_CROP_WITH_DATA, PHOTO_ADD_TEXT_DATA, PHOTO_MOSAIC_WITH_DATA, WIRE_FRAME_WITH_DATA, PHOTO_ADD_WATERMARK_DATA, ARROW_WITH_DATA, PHOTO_DRAW_WITH_DATA};
    OperateUtils operateUtils;

    /**
     * Checked as a group on creation; if any one is missing, all three are requested together.
     */
    private final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Must match the code tested in onRequestPermissionsResult, or a denial goes unreported.
     */
    private static final int REQUEST_CODE_PERMISSION = 0x1;
    private GridView mGridView;
    private int choose_type = -1;
    /**
     * Overwritten by every pick, so it only ever holds the most recent image path.
     */
    private String photoPath = null;

    /**
     * Convenience launcher; it needs only an Activity as the starting context and passes no
     * extras.
     */
    public static void start(Activity mContext) {
        Intent intent = new Intent(mContext, PictureMainActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Grid labels, one per entry in icons and types at the same index.
     */
    private String titleLists[] = {"裁剪", "文字", "马赛克", "线框", "贴图水印", "箭头", "画笔"};

    /**
     * The permission request runs without waiting, and initView follows at once, so the grid works
     * even before the user answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, REQUEST_CODE_PERMISSION, permissions)
                    .setRationale("该APP需要请求打开一些权限才能正常使用")
                    .build());
        }
        initView();
    }

    /**
     * Runs after the permission dialog closes; it only warns and never blocks the grid.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to the library first so it can handle the result before the code below checks
        // it.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // Starts true, so an empty grantResults array (an interrupted request) counts as
                // granted and shows no toast.
                boolean isAccessAllGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        isAccessAllGranted = false;
                    }
                }
                // A single denied permission is enough to show the warning, e.g. camera granted
                // but storage denied.
                if (!isAccessAllGranted) {

                    ToastUtils.showShort("未打开相关权限");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wires the adapter's tap callback to openPhoto, passing the tool code rather than the grid
     * position.
     */
    private void initView() {
        mGridView = findViewById(R.id.grid);
        GridAdapter gridAdapter = new GridAdapter(this, titleLists);
        mGridView.setAdapter(gridAdapter);
        gridAdapter.setmOnItemClickListener(new GridAdapter.OnItemClickListener() {
            @Override
            public void checkItem(int type) {
                openPhoto(type);
            }
        });

    }

    /**
     * Opens the album picker with a camera option; the chosen tool is captured in the final type
     * and used only once a file comes back.
     */
    private void openPhoto(final int type) {
        Album.image(this)
                .singleChoice()
                .camera(true)
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(ArrayList<AlbumFile> result) {
                        // Each returned file overwrites photoPath and is dispatched in turn, so
                        // photoPath ends with the last file's path.
                        for (AlbumFile albumFile : result) {
                            photoPath = albumFile.getPath();
                            // An empty path shows two toasts and skips the editor.
                            if (TextUtils.isEmpty(photoPath)) {
                                Toast.makeText(PictureMainActivity.this, "抱歉，所选图片为空", Toast.LENGTH_SHORT).show();
                                ToastUtils.showShort("所选图片为空");
                            } else {
                                // Every code in types is positive, so this only rejects values
                                // such as the unset -1.
                                if (type > 0) {
                                    switch (type) {
                                        case PHOTO_CROP_WITH_DATA:
                                            // Cropping goes through the helper with request code
                                            // 69 instead of a plain editor screen.
                                            HeaderUcropUtil.INSTANCE.startUCrop(PictureMainActivity.this, photoPath, 69);
                                            break;
                                        case PHOTO_DRAW_WITH_DATA:

                                            // The intent declared in this case stays in scope for
                                            // the following cases, which only reassign it; moving
                                            // this case down would break them.
                                            Intent intent = new Intent(PictureMainActivity.this, PaintActivity.class);
                                            intent.putExtra("camera_path", photoPath);
                                            startActivity(intent);

                                            break;
                                        case PHOTO_MOSAIC_WITH_DATA:

                                            intent = new Intent(PictureMainActivity.this, MosaicActivity.class);
                                            intent.putExtra("camera_path", photoPath);
                                            startActivity(intent);
                                            break;
                                        case PHOTO_ADD_TEXT_DATA:

                                            intent = new Intent(PictureMainActivity.this, AddTextActivity.class);
                                            intent.putExtra("camera_path", photoPath);
                                            startActivity(intent);
                                            break;
                                        case PHOTO_ADD_WATERMARK_DATA:

                                            intent = new Intent(PictureMainActivity.this, ChartletActivity.class);
                                            intent.putExtra("camera_path", photoPath);
                                            startActivity(intent);

                                            break;
                                        case WIRE_FRAME_WITH_DATA:

                                            intent = new Intent(PictureMainActivity.this, WireFrameActivity.class);
                                            intent.putExtra("camera_path", photoPath);
                                            startActivity(intent);

                                            break;
                                        case ARROW_WITH_DATA:
                                            intent = new Intent(PictureMainActivity.this, ArrowActivity.class);
                                            intent.putExtra("camera_path", photoPath);
                                            startActivity(intent);
                                            break;
                                    }
                                }
                            }
                        }

                    }
                })
                .onCancel(new Action<String>() {
                    @Override
                    public void onAction(String result) {

                    }
                })
                .start();
    }

    /**
     * Static, so it sees only the outer class's static icons and types, not instance fields.
     */
    private static class GridAdapter extends BaseAdapter {
        private Context mContext;
        private String[] mLists;

        public OnItemClickListener mOnItemClickListener;

        /**
         * Until this is set, taps on grid cells are ignored.
         */
        public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        interface OnItemClickListener {
            void checkItem(int type);
        }

        public GridAdapter(Context mContext, String[] lists) {
            this.mContext = mContext;
            this.mLists = lists;
        }

        @Override
        public int getCount() {

            // A null label array gives an empty grid instead of a crash.
            return mLists == null ? 0 : mLists.length;
        }

        @Override
        public String getItem(int position) {
            return mLists == null ? null : mLists[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A fresh cell is inflated only when there is no recycled view; its child views are
            // cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(mContext, R.layout.picture_grid_item, null);
                viewHolder.mTextView = convertView.findViewById(R.id.tv_edit);
                viewHolder.mImageView = convertView.findViewById(R.id.iv_edit);

                convertView.setTag(viewHolder);
            } else {
                // A recycled view always carries the ViewHolder set above, since every view this
                // adapter builds gets one.
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.mTextView.setText(mLists[position]);
            // Glide loads the icon for this position, so icons must have at least as many entries
            // as the label array.
            Glide.with(mContext).load(icons[position]).into(viewHolder.mImageView);
            // The listener is replaced on every bind so a recycled cell reports its current
            // position, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.checkItem(types[position]);

                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the cell's label and icon views so rebinding skips repeated findViewById calls.
         */
        public class ViewHolder {
            TextView mTextView;
            ImageView mImageView;
        }

    }


    private class GridBean {
        private String text;
    }
}
