/*
 * Tests the mosaic editor. Strokes are drawn on DrawMosaicView at picture rows converted to view
 * coordinates. The tests check the picture saved by done, undo with recall, reset with reform, how
 * back behaves with and without strokes, and blur mode. Every expected colour comes from
 * original(), which mirrors the layout that picture() draws.
 */
package com.obbevik.ddz.main.picture.photoedit;

import static com.obbevik.ddz.main.picture.photoedit.EditorTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import cn.dorvevio.photoedit.mosaic.DrawMosaicView;
import com.obbevik.ddz.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicActivityTest {
    /**
     * Same order as picture() draws them, so the index is column plus twice the row.
     */
    private static final int[] QUADRANTS = {RED, GREEN, BLUE, YELLOW};
    private String path;
    private MosaicActivity editor;
    private DrawMosaicView mosaic;

    @Before
    public void openEditor() throws Exception {
        path = picture();
        editor = open(MosaicActivity.class, path, 0);
        mosaic = editor.findViewById(R.id.mosaic);
    }

    /** A stroke across the picture at its row y, drawn on the view where the picture is fitted. */
    private void stroke(float y) {
        // For a 400 by 300 view, scale is 2 and both offsets are 0, so stroke(30) runs from x 40
        // to 360 at view y 60, that is, picture x 20 to 180.
        float scale = Math.min(mosaic.getWidth() / 200f, mosaic.getHeight() / 150f);
        float left = (mosaic.getWidth() - 200 * scale) / 2, top = (mosaic.getHeight() - 150 * scale) / 2 + y * scale;
        drag(mosaic, left + 20 * scale, top, left + 100 * scale, top, left + 180 * scale, top, left + 180 * scale, top);
    }

    /**
     * For example, (150, 30) gives index 1 + 0, GREEN.
     */
    private static int original(int x, int y) {
        return QUADRANTS[(x < 100 ? 0 : 1) + (y < 75 ? 0 : 2)];
    }

    @Test
    public void strokeChangesOnlyThePictureUnderItAndDoneReturnsIt() throws Exception {
        // Every 10th pixel from x 30 to 170 on row 30 must have changed. Every pixel more than 10
        // rows from the stroke must equal the original, except within 2 pixels of the quadrant
        // borders at x 100 and y 75, which are skipped.
        stroke(30);
        click(editor, R.id.tv_done);
        Bitmap result = result(editor, path);
        assertEquals(200, result.getWidth());
        assertEquals(150, result.getHeight());
        for (int x = 30; x <= 170; x += 10) {
            assertFalse("stroke at " + x, near(original(x, 30), result.getPixel(x, 30)));
        }
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 200; x++) {
                if (Math.abs(y - 30) > 10 && Math.abs(x - 100) > 2 && Math.abs(y - 75) > 2) {
                    assertColor(original(x, y), result, x, y);
                }
            }
        }
    }

    @Test
    public void recallAndResetTakeStrokesBackAndBackWithStrokesAsksFirst() throws Exception {
        stroke(30);
        stroke(110);
        // Recall removes only the later stroke, so row 110 is blue again while row 30 stays
        // changed, and reform then clears the rest. Back with no strokes finishes at once with no
        // dialog fragment. After a stroke on a fresh editor, back asks first, and leaving gives
        // RESULT_CANCELED.
        click(editor, R.id.tv_recall);
        Bitmap shown = mosaic.getMosaicBitmap();
        assertFalse(near(RED, shown.getPixel(50, 30)));
        assertColor(BLUE, shown, 50, 110);
        click(editor, R.id.tv_reform);
        assertColor(RED, mosaic.getMosaicBitmap(), 50, 30);
        click(editor, R.id.iv_back_title);
        assertTrue(editor.isFinishing());
        assertTrue(editor.getSupportFragmentManager().getFragments().isEmpty());

        editor = open(MosaicActivity.class, path, 0);
        mosaic = editor.findViewById(R.id.mosaic);
        stroke(30);
        click(editor, R.id.iv_back_title);
        answer(editor, true);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }

    @Test
    public void blurModeBlursAcrossEdgesAndStrokesKeepTheirLayer() {
        // In blur mode the pixel at 99,30, on the red and green border, becomes neither colour,
        // while 50,30 inside the red quadrant stays red. Switching to smear deselects blur without
        // redrawing the earlier stroke, and a new stroke at row 110 does change the blue.
        click(editor, R.id.ll_cicle);
        assertTrue(editor.findViewById(R.id.tv_cicle).isSelected());
        stroke(30);
        assertFalse(near(RED, mosaic.getMosaicBitmap().getPixel(99, 30)) || near(GREEN, mosaic.getMosaicBitmap().getPixel(99, 30)));
        assertColor(RED, mosaic.getMosaicBitmap(), 50, 30);
        click(editor, R.id.ll_smear);
        assertFalse(editor.findViewById(R.id.tv_cicle).isSelected());
        assertColor(RED, mosaic.getMosaicBitmap(), 50, 30);
        stroke(110);
        assertFalse(near(BLUE, mosaic.getMosaicBitmap().getPixel(50, 110)));
    }
}
