/*
 * Lets the user place arrow images over a photo and save the result as a new gallery image. The
 * photo path comes in as the "camera_path" extra. A timer polls until the container has been laid
 * out, and only then builds the OperateView that holds the photo. Arrow and colour picks from the
 * bottom ContainView add items to that view. Saving draws the view into a bitmap, stores it, and
 * returns the new path under the same extra key.
 */
package com.obbevik.ddz.main.picture.photoedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvevio.photoedit.operate.ImageObject;
import cn.dorvevio.photoedit.operate.OperateUtils;
import cn.dorvevio.photoedit.operate.OperateView;

import com.blankj.utilcode.util.ToastUtils;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.picture.photoedit.view.ContainView;
import com.obbevik.ddz.tool.ImageUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ArrowActivity extends Activity implements View.OnClickListener {
    /**
     * Receives the path returned by the gallery save in btnSave, and is passed back to the caller
     * as the result.
     */
    private String mPath = null;
    private OperateView operateView;
    private TextView recallBtn;
    private ImageView cancelBtn;
    private TextView reformBtn;
    private TextView doneBtn;
    private ContainView containView;

    private LinearLayout content_layout;

    OperateUtils operateUtils;

    /**
     * Path of the photo to edit, read from the launching intent and decoded later by fillContent.
     */
    private String camera_path;

    /**
     * null means no colour has been chosen, and new arrows keep their resource colours.
     */
    private Integer choose_color = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrow);

        camera_path = getIntent().getStringExtra("camera_path");

        operateUtils = new OperateUtils(this);

        initView();

        // The first tick comes after 10 ms, then one tick every 1000 ms until the handler cancels
        // the timer.
        timer.schedule(task, 10, 1000);
    }

    private void initView() {
        content_layout = findViewById(R.id.mainLayout);
        cancelBtn = findViewById(R.id.iv_back_title);

        recallBtn = findViewById(R.id.tv_recall);
        // The recall button is hidden, and onClick has no case for its id, so a click on it falls
        // through to default.
        recallBtn.setVisibility(View.INVISIBLE);
        reformBtn = findViewById(R.id.tv_reform);
        doneBtn = findViewById(R.id.tv_done);
        containView = findViewById(R.id.bottom_view);
        containView.initArrow();

        cancelBtn.setOnClickListener(this);
        recallBtn.setOnClickListener(this);
        reformBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);

        containView.setArrowItemChooseListener(new ContainView.ArrowChooseListener() {
            @Override
            public void chooseIcon(int resId) {
                Bitmap blankBitmap = BitmapFactory.decodeResource(getResources(), resId);
                ImageObject imageObject = operateUtils.getImageObject(blankBitmap, operateView, 5, 150, 100);
                // The colour is read when each arrow is created, so picking a colour changes only
                // arrows added after the pick.
                if (choose_color != null) {
                    imageObject.setBitmapColor(choose_color);
                    imageObject.setUseBitmapColor(true);
                }
                operateView.addItem(imageObject);
            }

            @Override
            public void chooseColor(int color) {
                choose_color = color;
            }
        });
    }

    // Waits until the layout has been measured before adding the edit view
    final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The width stays 0 until the first layout pass, so ticks repeat each second until
                // it becomes non-zero. For example, the 10 ms tick may see 0 and the 1010 ms tick
                // a real width.
                if (content_layout.getWidth() != 0) {
                    Log.i("LinearLayoutW", content_layout.getWidth() + "");
                    Log.i("LinearLayoutH", content_layout.getHeight() + "");
                    // The timer is cancelled before filling, so later ticks cannot add a second
                    // OperateView.
                    timer.cancel();
                    fillContent();
                }

            }
        }
    };
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            // This runs on the Timer's background thread. Sending the message to the handler moves
            // the layout check onto the handler's thread, where the views are touched.
            Message message = new Message();
            message.what = 1;
            myHandler.sendMessage(message);
        }
    };

    private void fillContent() {
        Bitmap blankBitmap = BitmapFactory.decodeFile(camera_path);
        operateView = new OperateView(this, blankBitmap);
        // The view is sized to the photo's pixel size, not to the container's measured size.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(blankBitmap.getWidth(), blankBitmap.getHeight());
        operateView.setLayoutParams(param);
        content_layout.addView(operateView);
        operateView.setMultiAdd(true);
    }

    private void btnSave() {
        operateView.save();
        Bitmap bitmap = getBitmapByView(operateView);
        if (bitmap != null) {
            // The result uses the same "camera_path" key as the input, so the caller can read the
            // edited path the same way.
            mPath = ImageUtil.INSTANCE.saveImageToGallery(this, bitmap);
            ToastUtils.showShort("图片保存成功!");
            Intent intent = new Intent();
            intent.putExtra("camera_path", mPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public Bitmap getBitmapByView(View view) {
        // The capture matches the view size at 4 bytes per pixel. For example, a 1080×1440 view
        // needs 6,220,800 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_title:
                finish();
                break;
            case R.id.tv_reform:
                // Removes the arrows placed on operateView.
                operateView.clear();
                break;
            case R.id.tv_done:
                btnSave();
                break;
            default:
                break;
        }
    }

}
