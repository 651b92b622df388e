/*
 * Lets the user brush a masking effect over a picture from the "camera_path" extra and returns the
 * saved result's path. onCreate gives DrawMosaicView the file as its background and also decodes
 * it into srcBitmap, whose size is used to stretch the pattern overlay and whose pixels feed the
 * blur and pixelate effects. Mode tiles and menu items swap which bitmap the brush reveals.
 * srcBitmap is recycled before finishing after done or a confirmed cancel.
 */
package com.obbevik.ddz.main.picture.photoedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.dorvevio.photoedit.mosaic.DrawMosaicView;
import cn.dorvevio.photoedit.mosaic.MosaicUtil;
import cn.dorvevio.photoedit.utils.FileUtils;

import com.obbevik.ddz.R;
import com.obbevik.ddz.dialog.CommonDialog;
import com.obbevik.ddz.dialog.CommonDialogUtil;
import com.obbevik.ddz.tool.ImageUtil;

public class MosaicActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Mode ids used only for highlighting in chooseMode.
     */
    private static final int SMEAR = 1;
    private static final int CIRCLE = 2;
    private static final int SQU = 3;
    private DrawMosaicView mosaic;
    private ImageView cancelBtn;
    private TextView recallBtn;
    private TextView doneBtn;
    private TextView reformBtn;
    private CommonDialog commonDialog;
    private TextView tvSmear, tvCicle, tvSqu;
    private ImageView ivSmear, ivCicle, ivSqu;
    String mPath;
    /**
     * Decoded source; supplies the dimensions and the input for the effects, and is null after
     * recycle.
     */
    Bitmap srcBitmap = null;
    private int mWidth, mHeight;
    /**
     * Brush width for the menu's size cycle; the first tap moves it from 5 to 10, the width
     * onCreate sets.
     */
    int size = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mosaic);
        initView();
        mPath = getIntent().getStringExtra("camera_path");
        mosaic.setMosaicBackgroundResource(mPath);
        srcBitmap = BitmapFactory.decodeFile(mPath);
        mWidth = srcBitmap.getWidth();
        mHeight = srcBitmap.getHeight();
        Bitmap start_icon = BitmapFactory.decodeResource(getResources(), R.drawable.hi4);
        // Stretched to the source's pixel size so the pattern lines up with the whole image.
        Bitmap iconhavesize = FileUtils.ResizeBitmap(start_icon, mWidth, mHeight);
        mosaic.setMosaicResource(iconhavesize);
        mosaic.setMosaicBrushWidth(10);
    }

    private void initView() {
        mosaic = findViewById(R.id.mosaic);
        cancelBtn =  findViewById(R.id.iv_back_title);
        recallBtn = findViewById(R.id.tv_recall);
        reformBtn = findViewById(R.id.tv_reform);
        doneBtn = findViewById(R.id.tv_done);
        tvSmear = findViewById(R.id.tv_smear);
        ivSmear = findViewById(R.id.iv_smear);
        tvCicle = findViewById(R.id.tv_cicle);
        ivCicle = findViewById(R.id.iv_cicle);
        tvSqu = findViewById(R.id.tv_squ);
        ivSqu = findViewById(R.id.iv_squ);
        // Highlights smear, matching the pattern bitmap that onCreate installs.
        chooseMode(SMEAR);
        cancelBtn.setOnClickListener(this);
        recallBtn.setOnClickListener(this);
        reformBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        findViewById(R.id.ll_smear).setOnClickListener(this);
        findViewById(R.id.ll_cicle).setOnClickListener(this);
        findViewById(R.id.ll_squ).setOnClickListener(this);
    }

    /**
     * Second dialog button cancels, frees srcBitmap and closes; the first does nothing here.
     */
    private void showSaveTips() {
        CommonDialogUtil.INSTANCE.editPhotoCancle(getSupportFragmentManager(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        recycle();
                        finish();
                    }
                }, "", "", "", "");
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Bitmap bitmap;
        switch (item.getItemId()) {
            case R.id.action_base:
                bitmap = MosaicUtil.getMosaic(srcBitmap);
                mosaic.setMosaicResource(bitmap);
                break;
            case R.id.action_eraser:
                mosaic.setMosaicType(MosaicUtil.MosaicType.ERASER);
                break;
            case R.id.action_size:
                // Cycles 5, 10, 15, 20, 25, 30 and then back to 5, since 30 meets the >= 30 test.
                if (size >= 30) {
                    size = 5;
                } else {
                    size += 5;
                }
                mosaic.setMosaicBrushWidth(size);
                break;
            case R.id.action_ground_glass:
                bitmap = MosaicUtil.getBlur(srcBitmap);
                mosaic.setMosaicResource(bitmap);
                break;
            case R.id.action_flower:
                Bitmap start_icon = BitmapFactory.decodeResource(getResources(), R.drawable.hi4);
                Bitmap iconhavesize = FileUtils.ResizeBitmap(start_icon, mWidth, mHeight);
                mosaic.setMosaicResource(iconhavesize);
                break;
        }
        return false;
    }

    /**
     * Only highlights the chosen tile; the onClick cases install the matching bitmap themselves.
     */
    private void chooseMode(int type) {
        ivSmear.setSelected(type == SMEAR);
        tvSmear.setSelected(type == SMEAR);
        ivCicle.setSelected(type == CIRCLE);
        tvCicle.setSelected(type == CIRCLE);
        ivSqu.setSelected(type == SQU);
        tvSqu.setSelected(type == SQU);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_recall:
                mosaic.reDraw();
                break;
            case R.id.tv_reform:
                mosaic.clear();
                break;
            case R.id.tv_done:
                // Saves the composited bitmap to the gallery, then writeImage writes it again at
                // the returned path with quality 100.
                Bitmap bitmap = mosaic.getMosaicBitmap();
                mPath = ImageUtil.INSTANCE.saveImageToGallery(this, bitmap);
                FileUtils.writeImage(bitmap, mPath, 100);
                Intent intent = new Intent();
                intent.putExtra("camera_path", mPath);
                setResult(RESULT_OK, intent);
                // Frees srcBitmap before leaving; the bitmap just saved is not recycled here.
                recycle();
                finish();
                break;
            case R.id.iv_back_title:
                // Asks for confirmation only when the view reports drawn paths; otherwise it
                // closes without setting a result, which leaves Android's default RESULT_CANCELED.
                if (mosaic.isHavePath()) {
                    showSaveTips();
                } else {
                    finish();
                }
                break;
            case R.id.ll_smear:
                chooseMode(SMEAR);
                // The pattern is decoded and resized again on every tap rather than reused.
                Bitmap start_icon = BitmapFactory.decodeResource(getResources(), R.drawable.hi4);
                Bitmap iconhavesize = FileUtils.ResizeBitmap(start_icon, mWidth, mHeight);
                mosaic.setMosaicResource(iconhavesize);
                break;
            case R.id.ll_cicle:
                chooseMode(CIRCLE);
                // Reuses the bitmap local declared under the done case, which stays in scope
                // across the whole switch block.
                bitmap = MosaicUtil.getBlur(srcBitmap);
                mosaic.setMosaicResource(bitmap);
                break;
            case R.id.ll_squ:
                chooseMode(SQU);
                bitmap = MosaicUtil.getMosaic(srcBitmap);
                mosaic.setMosaicResource(bitmap);
                break;
        }
    }

    /**
     * The null check makes a second call do nothing.
     */
    private void recycle() {
        if (srcBitmap != null) {
            srcBitmap.recycle();
            srcBitmap = null;
        }
    }
}
