/*
 * Runs the sticker editor. The timer and handler wait until the content layout has a size, and
 * fillContent then builds an OperateView from the scaled picture. A horizontal RecyclerView lists
 * the sticker drawables. A tap decodes the tapped drawable and adds it to the OperateView as an
 * item. Done captures the OperateView, stores the bitmap and finishes with its path.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvevio.photoedit.operate.ImageObject;
import cn.dorvevio.photoedit.operate.OperateUtils;
import cn.dorvevio.photoedit.operate.OperateView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obbevik.ddz.R;
import com.obbevik.ddz.tool.ImageUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Sticker screen (贴图水印) over the image at "camera_path": a tap on a sticker in the bottom row
 * adds it to the picture, where it can be moved. Done saves the view to the gallery and returns
 * the saved path under "camera_path".
 */
public class ChartletActivity extends Activity implements View.OnClickListener {
    /**
     * Set only in btnSave and then put into the result Intent.
     */
    private String mPath = null;
    private OperateView operateView;
    private ImageView cancelBtn;
    private TextView reformBtn;
    private TextView doneBtn;
    private RecyclerView chartletRecycle;

    private LinearLayout content_layout;

    OperateUtils operateUtils;

    private String camera_path;

    /**
     * Filled from stickers in the same order, so an adapter position is also an index into this
     * list.
     */
    private List<Integer> chartlets = new ArrayList<>();
    /**
     * Drawable ids shown in the row. Adding an id here is enough to show and use one more sticker.
     */
    int[] stickers = new int[]{R.drawable.sticker_1
            , R.drawable.sticker_2
            , R.drawable.sticker_3
            , R.drawable.sticker_4
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chartlet);

        camera_path = getIntent().getStringExtra("camera_path");

        operateUtils = new OperateUtils(this);

        initView();

        // Polls the layout size every 1000 ms, starting 10 ms after creation, because the content
        // layout has no size until it has been measured. Each tick posts what=1 to myHandler, so
        // the size check and view setup run on the main thread.
        timer.schedule(task, 10, 1000);
    }

    private void initView() {
        content_layout = findViewById(R.id.mainLayout);
        cancelBtn = findViewById(R.id.iv_back_title);

        reformBtn = findViewById(R.id.tv_reform);
        doneBtn = findViewById(R.id.tv_done);
        chartletRecycle = findViewById(R.id.rv_chartlet);

        cancelBtn.setOnClickListener(this);
        reformBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);

        // Horizontal and not reversed, so the stickers read left to right in array order.
        chartletRecycle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        ChartletAdapter mChartletAdapter = new ChartletAdapter();
        chartletRecycle.setAdapter(mChartletAdapter);
        chartlets.clear();
        for (int sticker : stickers) {
            chartlets.add(sticker);
        }
        // addData appends to the adapter's own list and refreshes the row.
        mChartletAdapter.addData(chartlets);
        // Every tap adds another copy of the sticker at the centre of the picture, from where it
        // can be dragged.
        mChartletAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // decodeResource scales the drawable by its resource density against the screen's,
                // so the sticker's size on the picture follows the resource and not the picture's
                // scale.
                Bitmap chartletBitmap = BitmapFactory.decodeResource(getResources(), chartlets.get(position));
                ImageObject imageObject = operateUtils.getImageObject(chartletBitmap, operateView, 5, 0, 0);
                operateView.addItem(imageObject);
            }
        });
    }

    // Waits until the layout has been measured before adding the edit view
    final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only task.run posts messages here, and they always carry what=1.
            if (msg.what == 1) {
                // A width of 0 means the layout has not been measured yet, so this tick does
                // nothing and the next one tries again.
                if (content_layout.getWidth() != 0) {
                    Log.i("LinearLayoutW", content_layout.getWidth() + "");
                    Log.i("LinearLayoutH", content_layout.getHeight() + "");
                    // Cancelling stops further ticks, so no later tick can add another
                    // OperateView.
                    timer.cancel();
                    fillContent();
                }

            }
        }
    };
    /**
     * Timer runs task on its own background thread, so task only posts a message and never touches
     * a view.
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

    private void fillContent() {
        Bitmap blankBitmap = BitmapFactory.decodeFile(camera_path);
        // The picture is scaled, ratio kept, to fit the measured content layout, and the edit view
        // takes that scaled size.
        Bitmap bitmap = operateUtils.compressionFiller(blankBitmap, content_layout);
        operateView = new OperateView(this, bitmap);
        // The layout params take the bitmap's own size, so the OperateView matches the picture
        // exactly. That is also the size getBitmapByView captures.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        operateView.setLayoutParams(param);
        content_layout.addView(operateView);
        operateView.setMultiAdd(true);
    }

    private void btnSave() {
        operateView.save();
        Bitmap bitmap = getBitmapByView(operateView);
        if (bitmap != null) {
            // The path this returns is the one handed back to the caller.
            mPath = ImageUtil.INSTANCE.saveImageToGallery(this, bitmap);
            ToastUtils.showShort("图片保存成功!");
            Intent intent = new Intent();
            // The saved path goes back under the same "camera_path" key that this screen reads its
            // input from.
            intent.putExtra("camera_path", mPath);
            // RESULT_OK is set only here. Leaving with the back icon finishes without setting a
            // result, so the caller gets RESULT_CANCELED.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public Bitmap getBitmapByView(View view) {
        // The view must already be laid out, since createBitmap rejects a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw renders the view and its stickers into the bitmap at the view's own size, whatever
        // its position on screen.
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
                // Reform only tells the OperateView to clear; the sticker row stays as it is.
                operateView.clear();
                break;
            case R.id.tv_done:
                btnSave();
                break;
            default:
                break;
        }
    }

    /**
     * Binds each Integer drawable id to an ImageView. The layout passed to super is inflated once
     * for every item.
     */
    private class ChartletAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

        public ChartletAdapter() {
            super(R.layout.charlet_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, Integer item) {
            ImageView iv_item = helper.getView(R.id.iv_item);
            // The image loader takes a drawable resource id as its source and fills the item's
            // ImageView from it.
            Glide.with(getContext()).load(item).into(iv_item);
        }
    }

}
