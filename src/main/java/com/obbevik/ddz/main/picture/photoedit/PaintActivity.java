/*
 * Lets the user draw strokes and shapes over a picture from the "camera_path" extra and saves the
 * drawn view to the gallery. The layout's size isn't known in onCreate, so a Timer posts a message
 * to myHandler about every second; once drawLayout has a non-zero width, the timer is cancelled
 * and compressed fits the image and sizes WirleView to it. ContainView's choices set WirleView's
 * shape, stroke width, colour and eraser. Done saves the view's drawing, not the file, and
 * finishes without setting a result.
 */
package com.obbevik.ddz.main.picture.photoedit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.dorvevio.photoedit.operate.OperateUtils;
import cn.dorvevio.photoedit.wirle.WirleView;

import com.blankj.utilcode.util.ToastUtils;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.picture.photoedit.view.ContainView;
import com.obbevik.ddz.tool.ImageUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PaintActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView cancelBtn;
    private TextView doneBtn;
    private TextView recallBtn;
    private TextView reformBtn;
    String mPath;
    private RelativeLayout drawLayout;
    private ContainView containView;
    private WirleView wirleView;
    // Polled by the timer until the layout has been measured, then fits the image into it
    final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (drawLayout.getWidth() != 0) {
                    timer.cancel();
                    compressed();
                }
            }
        }
    };
    /**
     * Timer runs its task on a background thread, so the task only posts a message and leaves view
     * work to the handler.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            myHandler.sendMessage(message);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_paint);
        initView();
        mPath = getIntent().getStringExtra("camera_path");
        // First tick after 10 ms, then every 1000 ms, so fitting can lag the layout by up to about
        // a second.
        timer.schedule(task, 10, 1000);
    }

    private void initView() {
        drawLayout = findViewById(R.id.drawLayout);
        containView = findViewById(R.id.bottom_view);
        containView.initLine(true);
        wirleView = findViewById(R.id.wirleview);
        // Defaults: line mode, stroke width 5 and the colour resource below, until ContainView
        // changes them.
        wirleView.setState(WirleView.LINE);
        wirleView.setStokeWidth(5);
        wirleView.setPaintColor(getResources().getColor(R.color.color_e00d48, null));
        cancelBtn = findViewById(R.id.iv_back_title);
        recallBtn = findViewById(R.id.tv_recall);
        reformBtn = findViewById(R.id.tv_reform);
        doneBtn = findViewById(R.id.tv_done);
        cancelBtn.setOnClickListener(this);
        recallBtn.setOnClickListener(this);
        reformBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        containView.setItemChooseListener(new ContainView.ItemChooseListener() {
            @Override
            public void choose(ContainView.TopBean topBean) {
                // Each handled type carries an Integer in data; other types are ignored.
                switch (topBean.type) {
                    case ContainView.LINE_SHAPE:
                        wirleView.setState((Integer) topBean.data);
                        break;
                    case ContainView.LINE_CU:
                        wirleView.setStokeWidth((Integer) topBean.data);
                        break;
                    case ContainView.LINE_CHOOSE_COLOR:
                        wirleView.setPaintColor((Integer) topBean.data);
                        break;
                }
            }

            @Override
            public void useEraser(boolean b) {
                wirleView.setUseEraser(b);
            }
        });
    }


    /**
     * Needs drawLayout measured, which is why only the handler calls it; the view's layout params
     * then match the fitted bitmap exactly.
     */
    private void compressed() {
        Bitmap bitmap = BitmapFactory.decodeFile(mPath);
        OperateUtils opt = new OperateUtils(this);
        bitmap = opt.compressionFiller(bitmap, drawLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        wirleView.setLayoutParams(params);
        wirleView.setBackgroundBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_title:
                // Closes at once, with no confirmation dialog.
                finish();
                break;
            case R.id.tv_recall:
                wirleView.reCall();
                break;
            case R.id.tv_reform:
                wirleView.clear();
                break;
            case R.id.tv_done:
                // The drawing cache holds the background plus strokes at the view's fitted size,
                // not at the file's original size.
                wirleView.setDrawingCacheEnabled(true);
                wirleView.buildDrawingCache();
                ImageUtil.INSTANCE.saveImageToGallery(this, wirleView.getDrawingCache());
                ToastUtils.showShort("图片保存成功!");
                finish();
                break;
        }
    }

}
