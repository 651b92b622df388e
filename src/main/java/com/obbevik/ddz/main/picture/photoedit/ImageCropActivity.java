/*
 * Lets the user crop and rotate a picture whose file path arrives in the "camera_path" extra, then
 * saves the cropped result to the gallery and returns the new path under that same key with
 * RESULT_OK. onCreate calls initView before decoding the file; the seek bar listener set there
 * reads cropImage only when it fires, after onCreate has assigned it. Ratio tiles record a choice
 * in cropType through chooseCrop, and setRatio turns that choice into the crop view's fixed or
 * free ratio. A rotate seek bar and a 90-degree button both act on the same crop view. Back opens
 * a dialog whose second button returns RESULT_CANCELED.
 */
package com.obbevik.ddz.main.picture.photoedit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.dorvevio.photoedit.crop.CropImageType;
import cn.dorvevio.photoedit.crop.CropImageView;
import cn.dorvevio.photoedit.utils.FileUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.obbevik.ddz.R;
import com.obbevik.ddz.dialog.CommonDialogUtil;
import com.obbevik.ddz.extension.view.RotateSeekbar;
import com.obbevik.ddz.tool.ImageUtil;

public class ImageCropActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    /**
     * CROP_FREE to CROP_96 are ratio choices kept in cropType; CROP and ROTATE are tab ids passed
     * only to chooseEditType, so the two sets share one int range without ever being compared with
     * each other.
     */
    private static final int CROP_FREE = 1;
    private static final int CROP_1 = 2;
    private static final int CROP_34 = 3;
    private static final int CROP_43 = 4;
    private static final int CROP_69 = 5;
    private static final int CROP_96 = 6;
    private static final int CROP = 7;
    private static final int ROTATE = 8;

    private ImageView cancelBtn;
    private TextView doneBtn;
    private TextView recoverBtn;
    private CropImageView cropImage;
    /**
     * Holds the incoming path first; the done button replaces it with the path the gallery save
     * returns.
     */
    private String mPath = null;
    private Bitmap mBit;
    private TextView tvCrop, tvRotate;
    private ImageView ivCrop, ivRotate, ivCropFree, ivCrop1, ivCrop34, ivCrop43, ivCrop69, ivCrop96;
    private TextView tvCropFree, tvCrop1, tvCrop34, tvCrop43, tvCrop69, tvCrop96;
    private LinearLayout llRotate, llCrop, lyCrop;
    private RelativeLayout lyRotate;
    /**
     * Last ratio tile chosen; setRatio reads it, so it must be set before setRatio runs.
     */
    private int cropType = CROP_FREE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        initView();
        mPath = getIntent().getStringExtra("camera_path");
        // BitmapFactory.decodeFile returns null when the file can't be decoded, and the result is
        // handed to the crop view unchecked.
        mBit = BitmapFactory.decodeFile(mPath);
        cropImage = findViewById(R.id.cropmageView);
        // Bitmap drawn at the corners of the crop overlay as drag handles.
        Bitmap cornerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.crop_button);
        cropImage.setCropOverlayCornerBitmap(cornerBitmap);
        cropImage.setImageBitmap(mBit);
        cropImage.setGuidelines(1);
        // Starts with a free ratio, matching the CROP_FREE tile that initView highlights without
        // calling setRatio.
        cropImage.setFixedAspectRatio(false);
    }

    private void initView() {
        recoverBtn = findViewById(R.id.tv_recover);
        doneBtn = findViewById(R.id.tv_done);
        cancelBtn = findViewById(R.id.iv_back_title);
        llCrop = findViewById(R.id.ll_crop);
        llRotate = findViewById(R.id.ll_rotate);
        lyRotate = findViewById(R.id.ly_rotate);
        lyCrop = findViewById(R.id.ly_crop);
        // Kept local because only its listener below needs it.
        RotateSeekbar rotateSeek = findViewById(R.id.rotate_seek);
        recoverBtn.setOnClickListener(this);
        doneBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        findViewById(R.id.ll_crop_free).setOnClickListener(this);
        findViewById(R.id.ll_crop_1).setOnClickListener(this);
        findViewById(R.id.ll_crop_34).setOnClickListener(this);
        findViewById(R.id.ll_crop_43).setOnClickListener(this);
        findViewById(R.id.ll_crop_69).setOnClickListener(this);
        findViewById(R.id.ll_crop_96).setOnClickListener(this);
        findViewById(R.id.ll_crop).setOnClickListener(this);
        findViewById(R.id.ll_rotate).setOnClickListener(this);
        findViewById(R.id.iv_rotat).setOnClickListener(this);
        tvCropFree = findViewById(R.id.tv_free);
        tvCrop1 = findViewById(R.id.tv_1);
        tvCrop34 = findViewById(R.id.tv_34);
        tvCrop43 = findViewById(R.id.tv_43);
        tvCrop69 = findViewById(R.id.tv_69);
        tvCrop96 = findViewById(R.id.tv_96);
        tvCrop = findViewById(R.id.tv_crop);
        tvRotate = findViewById(R.id.tv_rotate);
        ivCropFree = findViewById(R.id.iv_free);
        ivCrop1 = findViewById(R.id.iv_1);
        ivCrop34 = findViewById(R.id.iv_34);
        ivCrop43 = findViewById(R.id.iv_43);
        ivCrop69 = findViewById(R.id.iv_69);
        ivCrop96 = findViewById(R.id.iv_96);
        ivCrop = findViewById(R.id.iv_crop);
        ivRotate = findViewById(R.id.iv_rotate);
        // Initial state: the crop tab and the free-ratio tile are highlighted.
        chooseEditType(CROP);
        chooseCrop(CROP_FREE);
        rotateSeek.setmProgressListener(new RotateSeekbar.ProgressListener() {
            @Override
            public void notifyProgressChanged(int progress) {
                // The seek bar's progress value is passed to rotateImg unscaled, separately from
                // the 90-degree steps that rotateImage makes.
                cropImage.rotateImg(progress);
            }
        });

    }

    /**
     * Records the choice and highlights the text and icon pair matching it; an unknown value
     * leaves every tile unhighlighted. It does not touch the crop view, so each tile handler
     * follows it with setRatio.
     */
    private void chooseCrop(int type) {
        this.cropType = type;
        tvCropFree.setSelected(type == CROP_FREE);
        ivCropFree.setSelected(type == CROP_FREE);
        tvCrop1.setSelected(type == CROP_1);
        ivCrop1.setSelected(type == CROP_1);
        tvCrop34.setSelected(type == CROP_34);
        ivCrop34.setSelected(type == CROP_34);
        tvCrop43.setSelected(type == CROP_43);
        ivCrop43.setSelected(type == CROP_43);
        tvCrop69.setSelected(type == CROP_69);
        ivCrop69.setSelected(type == CROP_69);
        tvCrop96.setSelected(type == CROP_96);
        ivCrop96.setSelected(type == CROP_96);
    }

    /**
     * Only highlights a tab and does not swap panels; the ll_crop and ll_rotate cases in onClick
     * do both inline.
     */
    private void chooseEditType(int type) {
        tvCrop.setSelected(type == CROP);
        ivCrop.setSelected(type == CROP);
        tvRotate.setSelected(type == ROTATE);
        ivRotate.setSelected(type == ROTATE);
    }

    /**
     * Toolbar menu handler; returns false so the click is not marked as consumed.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_crop:
                // Crops from the current view, shows the size in a toast, then saves under the
                // name crop.jpg through FileUtils.
                Bitmap cropped = cropImage.getCroppedImage();
                Toast.makeText(this, "已保存到相册；" + "剪切大小为 " + cropped.getWidth() + " x " + cropped.getHeight(), Toast.LENGTH_SHORT).show();
                FileUtils.saveBitmapToCamera(this, cropped, "crop.jpg");
                break;
            case R.id.action_freedom:
                cropImage.setFixedAspectRatio(false);
                break;
            case R.id.action_1_1:
                cropImage.setFixedAspectRatio(true);
                // Ratios here are scaled by ten, so 16:9 becomes 160 by 90, the same numbers
                // setRatio passes for its 96 tile.
                cropImage.setAspectRatio(1 * 10, 1 * 10);
                break;
            case R.id.action_3_2:
                cropImage.setFixedAspectRatio(true);
                cropImage.setAspectRatio(3 * 10, 2 * 10);
                break;
            case R.id.action_4_3:
                cropImage.setFixedAspectRatio(true);
                cropImage.setAspectRatio(4 * 10, 3 * 10);
                break;
            case R.id.action_16_9:
                cropImage.setFixedAspectRatio(true);
                cropImage.setAspectRatio(16 * 10, 9 * 10);
                break;
            case R.id.action_up_down:
                cropImage.reverseImage(CropImageType.REVERSE_TYPE.UP_DOWN);
                break;
            case R.id.action_left_right:
                cropImage.reverseImage(CropImageType.REVERSE_TYPE.LEFT_RIGHT);
                break;
            case R.id.action_rotate:
                cropImage.rotateImage(90);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Works in two steps: the fixed flag first, then the ratio. For CROP_FREE the switch matches
     * no case, so only the flag is cleared and the previous ratio numbers are left as they were.
     */
    private void setRatio() {
        if (cropType == CROP_FREE) {
            cropImage.setFixedAspectRatio(false);
        } else {
            cropImage.setFixedAspectRatio(true);
        }
        switch (cropType) {
            // Argument pairs follow the tile name scaled by ten: the 34 tile passes 30 then 40,
            // and the 69 tile passes 90 then 160.
            case CROP_1:
                cropImage.setAspectRatio(10, 10);
                break;
            case CROP_34:
                cropImage.setAspectRatio(30, 40);
                break;
            case CROP_43:
                cropImage.setAspectRatio(40, 30);
                break;
            case CROP_69:
                cropImage.setAspectRatio(90, 160);
                break;
            case CROP_96:
                cropImage.setAspectRatio(160, 90);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_title:
                showSaveTips();
                break;
            // Re-applies the current cropType through setRatio.
            case R.id.tv_recover://恢复
                setRatio();
                break;
            case R.id.tv_done://确定
                // The crop is taken from the view's current state, including any rotation already
                // applied.
                Bitmap cropped = cropImage.getCroppedImage();
                // mPath now holds the saved file's path, which goes back to the caller.
                mPath = ImageUtil.INSTANCE.saveImageToGallery(this, cropped);
                ToastUtils.showShort("图片保存成功!");
                Intent intent = new Intent();
                intent.putExtra("camera_path", mPath);
                // The result carries the new path under the key this activity read its input from.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_rotat:
                // Each tap turns the picture's pixels 90 further; the seek bar's angle applies on
                // top of that.
                cropImage.rotateImage(90);
                break;
            // Highlights the crop tab and shows only the ratio panel; the rotate case mirrors it,
            // so after either tap exactly one panel is visible.
            case R.id.ll_crop://调整
                ivRotate.setSelected(false);
                tvRotate.setSelected(false);
                ivCrop.setSelected(true);
                tvCrop.setSelected(true);
                lyCrop.setVisibility(View.VISIBLE);
                lyRotate.setVisibility(View.GONE);
                break;
            case R.id.ll_rotate://旋转
                ivRotate.setSelected(true);
                tvRotate.setSelected(true);
                ivCrop.setSelected(false);
                tvCrop.setSelected(false);
                lyCrop.setVisibility(View.GONE);
                lyRotate.setVisibility(View.VISIBLE);
                break;
            // chooseCrop must run before setRatio so that setRatio reads the new cropType;
            // reversing them would apply the previous ratio.
            case R.id.ll_crop_free:
                chooseCrop(CROP_FREE);
                setRatio();
                break;
            case R.id.ll_crop_1:
                chooseCrop(CROP_1);
                setRatio();
                break;
            case R.id.ll_crop_34:
                chooseCrop(CROP_34);
                setRatio();
                break;
            case R.id.ll_crop_43:
                chooseCrop(CROP_43);
                setRatio();
                break;
            case R.id.ll_crop_69:
                chooseCrop(CROP_69);
                setRatio();
                break;
            case R.id.ll_crop_96:
                chooseCrop(CROP_96);
                setRatio();
                break;
        }
    }

    /**
     * Confirm dialog for leaving: the first listener does nothing here, and the second returns
     * RESULT_CANCELED with an empty intent and closes the screen.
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
                        finish();
                    }
                }, "", "", "", "");
    }
}
