/*
 * Checks the text and sticker editors by saving their result and counting or sampling pixels of
 * the output. addText opens the text editor, types the text, taps the given colour swatches in
 * order and adds the text. count measures how much of a colour appears, optionally only next to
 * another colour, which separates letter fill from outline.
 */
package com.obbevik.ddz.main.picture.photoedit;

import static com.obbevik.ddz.main.picture.photoedit.EditorTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.SeekBar;
import com.obbevik.ddz.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextAndStickerTest {
    private String path;

    @Before
    public void writePicture() throws Exception {
        path = picture();
    }

    /** Pixels of the colour; with another colour, only those beside a pixel of it. */
    private static int count(Bitmap bitmap, int color, int... beside) {
        int count = 0;
        for (int y = 1; y < bitmap.getHeight() - 1; y++) {
            for (int x = 1; x < bitmap.getWidth() - 1; x++) {
                boolean match = near(color, bitmap.getPixel(x, y));
                for (int other : beside) {
                    match &= near(other, bitmap.getPixel(x - 1, y)) || near(other, bitmap.getPixel(x + 1, y))
                            || near(other, bitmap.getPixel(x, y - 1)) || near(other, bitmap.getPixel(x, y + 1));
                }
                count += match ? 1 : 0;
            }
        }
        return count;
    }

    private AddTextActivity addText(String text, int... swatches) throws Exception {
        AddTextActivity editor = open(AddTextActivity.class, path, R.id.mainLayout);
        ((EditText) editor.findViewById(R.id.et_text)).setText(text);
        for (int swatch : swatches) {
            click(editor, swatch);
        }
        click(editor, R.id.tv_add);
        return editor;
    }

    @Test
    public void textShowsInItsChosenColours() throws Exception {
        // Two taps on the text colour swatch, then the outline and background swatches, give the
        // three colours checked below.
        AddTextActivity editor = addText("AB", R.id.choose_text_color, R.id.choose_text_color, R.id.extend, R.id.bg);
        click(editor, R.id.tv_done);
        Bitmap saved = result(editor, path);
        int background = color(R.color.color_444), letters = color(R.color.color_fd6acc), outline = color(R.color.color_e00d48);
        assertTrue(count(saved, background) > 500);
        assertTrue(count(saved, letters) > 100);
        assertTrue(count(saved, outline) > 100);
        // No letter pixel touches the background, so the outline separates them all around.
        assertEquals(0, count(saved, letters, background));
        // The picture's corners stay red and yellow, so the text covers only part of it.
        assertColor(RED, saved, 3, 3);
        assertColor(YELLOW, saved, saved.getWidth() - 3, saved.getHeight() - 3);
    }

    @Test
    public void sizeBarSizesTheTextResetTakesItAwayAndAnEmptyTextAddsNothing() throws Exception {
        AddTextActivity editor = addText("AB");
        // White pixel count of the text at the default size; the resized text must give more than
        // three times as many.
        int white = color(R.color.color_fff), small = count(shot(editor.findViewById(R.id.mainLayout)), white);
        assertTrue(small > 500);
        click(editor, R.id.tv_reform);
        ((SeekBar) editor.findViewById(R.id.seekbar)).setProgress(80);
        click(editor, R.id.tv_add);
        assertTrue(count(shot(editor.findViewById(R.id.mainLayout)), white) > 3 * small);
        click(editor, R.id.tv_reform);
        ((EditText) editor.findViewById(R.id.et_text)).setText("  ");
        click(editor, R.id.tv_add);
        click(editor, R.id.tv_done);
        assertEquals(0, count(result(editor, path), white));
    }

    @Test
    public void tappedStickerShowsInTheMiddle() throws Exception {
        Activity editor = open(ChartletActivity.class, path, R.id.mainLayout);
        // Sticker item 1 is centred. Its colour at 40 px from the centre, and the picture's red
        // and yellow at 60 px, bound its size.
        tapItem(editor.findViewById(R.id.rv_chartlet), 1);
        click(editor, R.id.tv_done);
        Bitmap saved = result(editor, path);
        int w = saved.getWidth(), h = saved.getHeight();
        assertColor(color(R.color.color_376cf9), saved, w / 2 - 40, h / 2 - 40);
        assertColor(color(R.color.color_376cf9), saved, w / 2 + 40, h / 2 + 40);
        assertColor(RED, saved, w / 2 - 60, h / 2 - 60);
        assertColor(YELLOW, saved, w / 2 + 60, h / 2 + 60);
    }
}
