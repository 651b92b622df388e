/*
 * Tests the arrow editor on the four-colour picture. Arrows are added by tapping items in the two
 * option rows and dragged into place, then pixels of the saved result are checked. The drawing
 * view is the first child of mainLayout, and its width is asserted to be 200 so that touch
 * coordinates are picture pixels.
 */
package com.obbevik.ddz.main.picture.photoedit;

import static com.obbevik.ddz.main.picture.photoedit.EditorTestKit.*;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import com.obbevik.ddz.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArrowActivityTest {
    private String path;
    private ArrowActivity editor;
    private View operate;

    @Before
    public void openEditor() throws Exception {
        path = picture();
        editor = open(ArrowActivity.class, path, R.id.mainLayout);
        operate = ((ViewGroup) editor.findViewById(R.id.mainLayout)).getChildAt(0);
        // assertColor points below are given in view coordinates and read from the saved picture,
        // which only works when the two scales are equal.
        assertEquals(200, operate.getWidth());
    }

    /** Adds the first arrow of the shape row, then drags it by its tail from the corner where it lands until its middle is at x, y. */
    private void addArrow(float x, float y) {
        tapItem(editor.findViewById(R.id.rv_bottom), 0);
        tapItem(editor.findViewById(R.id.rv_top), 0);
        // For addArrow(150, 45) the press lands at 190,140 and the lift at 140,35.
        drag(operate, 190, 140, x - 10, y - 10, x - 10, y - 10);
    }

    @Test
    public void chosenArrowIsAddedAChosenColourColoursLaterArrowsAndDoneReturnsThePicture() throws Exception {
        // The first arrow takes the default colour color_e00d48 at 125,45. After item 11 of the
        // pure colour row is picked, the second arrow is white at 125,110. Pixels just off the
        // arrows keep their quadrant colours: green at 125,55, yellow at 125,120 and red at 50,45.
        addArrow(150, 45);
        tapItem(editor.findViewById(R.id.rv_bottom), 1);
        tapItem(editor.findViewById(R.id.rv_top_pure), 11);
        addArrow(150, 110);
        click(editor, R.id.tv_done);
        Bitmap saved = result(editor, path);
        assertColor(color(R.color.color_e00d48), saved, 125, 45);
        assertColor(Color.WHITE, saved, 125, 110);
        assertColor(GREEN, saved, 125, 55);
        assertColor(YELLOW, saved, 125, 120);
        assertColor(RED, saved, 50, 45);
    }

    @Test
    public void resetTakesTheArrowsAway() throws Exception {
        // The arrow is visible in a snapshot of the view before reset, and after reset the saved
        // picture is plain green at the same point.
        addArrow(150, 45);
        assertColor(color(R.color.color_e00d48), shot(operate), 125, 45);
        click(editor, R.id.tv_reform);
        click(editor, R.id.tv_done);
        assertColor(GREEN, result(editor, path), 125, 45);
    }
}
