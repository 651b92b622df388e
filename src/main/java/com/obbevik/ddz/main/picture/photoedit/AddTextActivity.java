/*
 * Runs the add-text editor. onCreate reads the input path and starts a timer. Once the handler
 * sees a measured content layout, it builds an OperateView from the scaled picture. Each Add tap
 * renders the typed text into a bitmap through getBitmapByText and hands it to the OperateView as
 * a new item. The style view's callbacks only change the colour indexes and text_size, which later
 * Add taps read. Done draws the OperateView into a bitmap, stores it and finishes.
 */
package com.obbevik.ddz.main.picture.photoedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvevio.photoedit.operate.ImageObject;
import cn.dorvevio.photoedit.operate.OperateUtils;
import cn.dorvevio.photoedit.operate.OperateView;

import com.blankj.utilcode.util.ToastUtils;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.picture.photoedit.view.AddTextStyleView;
import com.obbevik.ddz.tool.ImageUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Text screen (文字) over the image at "camera_path": the typed text is drawn with the chosen text,
 * outline and background colours and size, and added to the picture, where it can be moved. Done
 * saves the view to the gallery and returns the saved path under "camera_path".
 */
public class AddTextActivity extends Activity implements View.OnClickListener {
    /**
     * Set only in btnSave and then put into the result Intent.
     */
    private String mPath = null;
    private OperateView operateView;
    private ImageView cancelBtn;
    private TextView reformBtn;
    private TextView doneBtn;
    private TextView addBtn;
    private EditText textEdit;
    private AddTextStyleView addTextStyleView;

    private LinearLayout content_layout;

    /**
     * Created in onCreate, before any use. It both fits the picture to the layout and wraps
     * bitmaps as movable items.
     */
    OperateUtils operateUtils;

    /**
     * The input image path from the launching Intent, decoded once in fillContent.
     */
    private String camera_path;

    /**
     * The fourteen swatch colours, in the order of ContainView's colour grid. Each swatch tap
     * takes the colour after its current one, wrapping round.
     */
    int[] colors = new int[]{R.color.color_e00d48
            , R.color.color_f91467
            , R.color.color_fd6acc
            , R.color.color_ffa6e6
            , R.color.color_651bc8
            , R.color.color_376cf9
            , R.color.color_6bcbfd
            , R.color.color_fc674f
            , R.color.color_fffd37
            , R.color.color_6efd31
            , R.color.color_3ec99a
            , R.color.color_fff
            , R.color.color_444
            , R.color.color_010101
    };

    /**
     * Indexes into colors. They start at the colours addtext_style shows: e00d48 for the text,
     * 010101 for the outline and fff for the background.
     */
    private int text_color_index = 0;
    private int extend_color_index = 13;
    private int bg_color_index = 11;

    /**
     * Text size in sp, starting at the size bar's initial progress.
     */
    private int text_size = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);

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
        addBtn = findViewById(R.id.tv_add);
        textEdit = findViewById(R.id.et_text);
        addTextStyleView = findViewById(R.id.add_text_style);

        cancelBtn.setOnClickListener(this);
        reformBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);

        addTextStyleView.setCustomCallBack(new AddTextStyleView.CustomCallBack() {
            @Override
            public void onclick(View v, int type) {
                switch (type) {
                    case AddTextStyleView.ADD_TEXT_COLOR:
                        // Example: extend_color_index starts at 13, the last entry, so its first
                        // tap gives (13 + 1) % 14 = 0, the first colour.
                        text_color_index = (text_color_index + 1) % colors.length;
                        // Only the swatch is repainted. Text already on the picture keeps its
                        // colours, since only later Add taps read the index.
                        addTextStyleView.setViewColor(type, getColorAt(text_color_index));
                        break;
                    case AddTextStyleView.ADD_EXTEND_COLOR:
                        extend_color_index = (extend_color_index + 1) % colors.length;
                        addTextStyleView.setViewColor(type, getColorAt(extend_color_index));
                        break;
                    case AddTextStyleView.ADD_BG_COLOR:
                        bg_color_index = (bg_color_index + 1) % colors.length;
                        addTextStyleView.setViewColor(type, getColorAt(bg_color_index));
                        break;
                }
            }

            @Override
            public void sizeChange(int size) {
                // Held in sp and converted to px in getBitmapByText, so it only affects text added
                // after the change.
                text_size = size;
            }
        });
    }

    private int getColorAt(int index) {
        // colors holds resource ids, not colour values, so every use goes through this lookup.
        return getResources().getColor(colors[index], null);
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
     * Timer runs task on its own background thread, which is why task only posts a message and
     * never touches a view.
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
        // exactly. getBitmapByView later captures that same size when saving.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        operateView.setLayoutParams(param);
        content_layout.addView(operateView);
        operateView.setMultiAdd(true);
    }

    /**
     * Adds the typed text at the centre of the picture, drawn with the current colours and size.
     * The field keeps its text, so the same words can be added again in other colours.
     */
    private void addText() {
        // Trimming first makes input of only spaces count as empty, so it gets the toast and no
        // bitmap.
        String text = textEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showShort("请输入文字");
            return;
        }
        Bitmap textBitmap = getBitmapByText(text);
        // This is the same call the sticker screen makes, so text and stickers behave alike once
        // added.
        ImageObject imageObject = operateUtils.getImageObject(textBitmap, operateView, 5, 0, 0);
        operateView.addItem(imageObject);
    }

    /**
     * One line of text on its background colour: the background fills the whole bitmap, the
     * outline is stroked round the letters, and the letters are filled over it.
     */
    private Bitmap getBitmapByText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Example: 40 sp on a screen with a scale factor of 2 gives a text size of 80 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, text_size, getResources().getDisplayMetrics()));
        // The outline grows with the text; half of it lies outside the letters, so the padding
        // leaves room for it.
        float strokeWidth = paint.getTextSize() / 8;
        // Continuing the example, the stroke is 80 / 8 = 10 px, and at density 2 the padding is 10
        // + 8 = 18 px on each side.
        float padding = strokeWidth + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // The bitmap is the text's advance width plus the padding on both sides. bottom - top is
        // the full line height, descenders included.
        int width = (int) Math.ceil(paint.measureText(text) + padding * 2);
        int height = (int) Math.ceil(fontMetrics.bottom - fontMetrics.top + padding * 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(getColorAt(bg_color_index));
        // fontMetrics.top is negative, so padding - top puts the baseline low enough that the
        // tallest glyphs start just below the top padding.
        float baseline = padding - fontMetrics.top;
        // The stroke is drawn before the fill, so the fill covers the inner half of the outline
        // and only the outer half shows round each letter.
        paint.setStyle(Paint.Style.STROKE);
        // Round joins stop the corners of a thick stroke from spiking out past the padding.
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(getColorAt(extend_color_index));
        canvas.drawText(text, padding, baseline, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getColorAt(text_color_index));
        canvas.drawText(text, padding, baseline, paint);
        return bitmap;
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
        // draw renders the view and its items into the bitmap at the view's own size, whatever its
        // position on screen.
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
                // Reform keeps the colour indexes and the text size; it only tells the OperateView
                // to clear.
                operateView.clear();
                break;
            case R.id.tv_done:
                btnSave();
                break;
            case R.id.tv_add:
                addText();
                break;
            default:
                break;
        }
    }

}
