/*
 * Shows one image full screen, taken from the "path" extra of the launching intent. Glide loads it
 * as a bitmap, and the PhotoView is sized to the screen width with a height that keeps the image's
 * aspect ratio. A tap anywhere on the image closes the activity.
 */
package com.obbevik.ddz.main.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.obbevik.ddz.R;

/**
 * 功能：预览图片
 */
public class PreviewPhotoActivity extends AppCompatActivity {
    private PhotoView photoView;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_preview_image);
        photoView = findViewById(R.id.preview_image);
        // Any tap on the image ends the preview.
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        if (getIntent() != null) {
            // path stays null when no such extra was passed.
            path = getIntent().getStringExtra("path");
        }
        Glide.with(this)
                .asBitmap()
                .load(path)
                .into(new ImageViewTarget<Bitmap>(photoView) {
                    @Override
                    protected void setResource(Bitmap bitmap) {
                        // A null bitmap or a zero width skips sizing and display, which also keeps
                        // the division below from dividing by zero.
                        if (bitmap != null && bitmap.getWidth() > 0) {
                            // 宽度铺满屏幕，高度按图片高宽之比计算
                            // The arithmetic is integer, so the result is truncated. For example,
                            // a 1080 px screen and a 700x1000 bitmap give 1080*1000/700 = 1542,
                            // and a 1000x700 bitmap gives 756.
                            int height = (int) Math.ceil(ScreenUtils.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth());
                            ViewGroup.LayoutParams layoutParams = photoView.getLayoutParams();
                            layoutParams.height = height;
                            // Width is set to the same screen width used to work out the height,
                            // so the shown image keeps its proportions.
                            layoutParams.width = ScreenUtils.getScreenWidth();
                            photoView.setImageBitmap(bitmap);
                        }
                    }
                });
    }
}
