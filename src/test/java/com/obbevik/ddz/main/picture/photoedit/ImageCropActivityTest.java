/*
 * Tests the crop editor on the 200 by 150 picture: ratio presets, dragging a crop corner, recover,
 * free mode, rotation, and the back question. Sizes and colours are read from
 * CropImageView.getCroppedImage, which is in picture pixels.
 */
package com.obbevik.ddz.main.picture.photoedit;

import static com.obbevik.ddz.main.picture.photoedit.EditorTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import cn.dorvevio.photoedit.crop.CropImageView;
import com.obbevik.ddz.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropActivityTest {
    private String path;
    private ImageCropActivity editor;
    private CropImageView crop;

    @Before
    public void openEditor() throws Exception {
        path = picture();
        editor = open(ImageCropActivity.class, path, 0);
        crop = editor.findViewById(R.id.cropmageView);
    }

    /**
     * A tolerance of one pixel absorbs rounding in the crop size.
     */
    private void assertSize(int width, int height) {
        Bitmap cropped = crop.getCroppedImage();
        assertEquals(width, cropped.getWidth(), 1);
        assertEquals(height, cropped.getHeight(), 1);
    }

    /** Drags the top left corner of a crop rectangle as high as the picture and square, 40 right and 10 down. */
    private void dragSquareCorner() {
        // The picture is taken as fitted inside an 18-pixel margin on each side, with the smaller
        // axis ratio as scale. A square crop 150 picture pixels tall and centred has its top left
        // corner 75 * scale left of and above the view centre.
        float margin = 18, scale = Math.min((crop.getWidth() - 2 * margin) / 200, (crop.getHeight() - 2 * margin) / 150);
        float left = crop.getWidth() / 2f - 75 * scale, top = crop.getHeight() / 2f - 75 * scale;
        // The press is at the corner, the moves go to +20,+5 and +40,+10, and the lift stays at
        // +40,+10.
        drag(crop, left, top, left + 20, top + 5, left + 40, top + 10, left + 40, top + 10);
    }

    @Test
    public void ratioPresetCropsThatShapeAndDoneReturnsIt() throws Exception {
        click(editor, R.id.ll_crop_34);
        assertTrue(editor.findViewById(R.id.tv_34).isSelected());
        click(editor, R.id.tv_done);
        Bitmap cropped = result(editor, path);
        assertEquals(150, cropped.getHeight());
        assertEquals(112, cropped.getWidth(), 1);
        int w = cropped.getWidth();
        assertColor(RED, cropped, 2, 2);
        assertColor(RED, cropped, w / 2 - 3, 70);
        assertColor(GREEN, cropped, w / 2 + 3, 2);
        assertColor(BLUE, cropped, 2, 147);
        assertColor(YELLOW, cropped, w - 2, 147);
    }

    @Test
    public void presetHoldsItsRatioWhileDraggedRecoverResetsItFreeDoesNotAndRotateTurns() throws Exception {
        // The square preset starts at 150 by 150, and a corner drag keeps it square but smaller.
        // Recover returns to 150 by 150, and free mode keeps that size. In free mode the same drag
        // shrinks the width more than the height. One rotate gives 150 by 200, with blue top left
        // and red top right, a quarter turn. A second rotate gives 200 by 150, with yellow top
        // left, a half turn.
        click(editor, R.id.ll_crop_1);
        assertSize(150, 150);
        dragSquareCorner();
        Bitmap cropped = crop.getCroppedImage();
        assertEquals(cropped.getWidth(), cropped.getHeight(), 1);
        assertTrue(cropped.getWidth() < 145);
        click(editor, R.id.tv_recover);
        assertSize(150, 150);
        click(editor, R.id.ll_crop_free);
        assertSize(150, 150);
        dragSquareCorner();
        cropped = crop.getCroppedImage();
        assertTrue(cropped.getWidth() + 10 < cropped.getHeight());
        click(editor, R.id.ll_rotate);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ly_rotate).getVisibility());
        click(editor, R.id.iv_rotat);
        assertSize(150, 200);
        assertColor(BLUE, crop.getCroppedImage(), 2, 2);
        assertColor(RED, crop.getCroppedImage(), 147, 2);
        click(editor, R.id.iv_rotat);
        assertSize(200, 150);
        assertColor(YELLOW, crop.getCroppedImage(), 2, 2);
    }

    @Test
    public void backAsksFirstAndLeavingReturnsCanceled() {
        click(editor, R.id.iv_back_title);
        answer(editor, false);
        click(editor, R.id.iv_back_title);
        answer(editor, true);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
        assertEquals(null, shadowOf(editor).getResultIntent().getStringExtra("camera_path"));
    }
}
