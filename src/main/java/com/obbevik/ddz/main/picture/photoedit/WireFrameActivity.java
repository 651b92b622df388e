/*
 * Lets the user draw shapes over the photo named by the camera_path extra, then saves the result
 * to the gallery. A timer ticks once a second into a main-thread handler until the drawing
 * container has a measured width. Only then is the photo decoded, fitted to that container and set
 * as the drawing view's background. Choices from the bottom tool view set shape, stroke width or
 * colour on the drawing view, and the buttons undo, clear, save or leave.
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
import cn.dorvevio.photoedit.wirle.WirleViewTT;

import com.blankj.utilcode.util.ToastUtils;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.picture.photoedit.view.ContainView;
import com.obbevik.ddz.tool.ImageUtil;

import java.util.Timer;
import java.util.TimerTask;

public class WireFrameActivity  extends AppCompatActivity implements View.OnClickListener {

    private WirleViewTT wirleView;
    private ContainView containView;
    private RelativeLayout drawLayout;
    private ImageView cancelBtn;
    private TextView recallBtn,reformBtn,doneBtn;
    /**
     * Read in onCreate before the timer starts, so it is already set when compressed() decodes it.
     */
    String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_wireframe);
        initView();
        mPath=getIntent().getStringExtra("camera_path");
        // First tick comes after 10 ms, then one every 1000 ms, until the handler sees a non-zero
        // layout width and cancels.
        timer.schedule(task, 10, 1000);
    }

    private void initView() {
        drawLayout = findViewById(R.id.drawLayout);
        containView = findViewById(R.id.bottom_view);
        containView.initLine(false);
        wirleView = findViewById(R.id.wirleview);
        // Defaults that apply until a choice arrives: oval shape, stroke width 5 and the
        // color_e00d48 colour.
        wirleView.setState(WirleViewTT.OVAL);
        wirleView.setStokeWidth(5);
        wirleView.setPaintColor(getResources().getColor(R.color.color_e00d48,null));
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
            public void choose(ContainView.TopBean bean) {
                // The data is cast to Integer for all three types, so a bean of those types that
                // carries anything else throws; other types are ignored.
                switch (bean.type) {
                    case ContainView.LINE_SHAPE:
                        wirleView.setState((Integer) bean.data);
                        break;
                    case ContainView.LINE_CU:
                        wirleView.setStokeWidth((Integer) bean.data);
                        break;
                    case ContainView.LINE_CHOOSE_COLOR:
                        wirleView.setPaintColor((Integer) bean.data);
                        break;
                }
            }

            @Override
            public void useEraser(boolean b) {

            }
        });

    }
    // 需要定时器
    Timer timer = new Timer();
    // 定时器动作
    TimerTask task = new TimerTask() {
        public void run() {
            // 需要做的事:发送消息
            Message message = new Message();
            message.what = 1;
            myHandler.sendMessage(message);
        }
    };
    // 接收子线程传递过来的数据
    final Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // This runs on the main thread, where the handler field is initialised; a width of 0
            // means layout has not happened yet, so polling goes on.
            if (msg.what == 1) {
                // 布局已测量后取消定时器
                int width =  drawLayout.getWidth();
                if(width!=0){
                    timer.cancel();
                    compressed();
                }
            }
        }
    };

    private void compressed() {
        OperateUtils operateUtils=new OperateUtils(this);
        // Runs once, after layout; the fitted bitmap's width and height size the drawing view to
        // match the image.
        Bitmap srcBitmap = BitmapFactory.decodeFile(mPath);
       Bitmap bitmap =operateUtils.compressionFiller(srcBitmap,drawLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( bitmap.getWidth(), bitmap.getHeight());
        wirleView.setLayoutParams(params);
        wirleView.setBackgroundBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_title:
                finish();
                break;
            case R.id.tv_done:
                // The drawing cache captures the view as drawn, background photo plus strokes, and
                // that bitmap is what gets saved before the activity closes.
                wirleView.setDrawingCacheEnabled(true);
                wirleView.buildDrawingCache();
                ImageUtil.INSTANCE.saveImageToGallery(this,wirleView.getDrawingCache());
                ToastUtils.showShort("图片保存成功!");
                finish();
                break;
            case R.id.tv_recall:
                wirleView.reCall();
                break;
            case R.id.tv_reform:
                wirleView.clear();
                break;

        }
    }
}
