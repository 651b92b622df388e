/*
 * Drives the paint and wire-frame editors under Robolectric with native graphics. Each test writes
 * a picture and opens an editor on it. It picks a colour, width or shape through the bottom and
 * top RecyclerViews, draws with synthetic drags, and checks pixels in a snapshot of the canvas
 * view or in the file written on done. Every coordinate is a share of the canvas size, so w and h
 * must be read in open before any stroke. An unchosen colour is expected to come out pink, and a
 * spot with no mark shows the picture's own colour.
 */
package com.obbevik.ddz.main.picture.photoedit;

import static com.obbevik.ddz.main.picture.photoedit.EditorTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import cn.dorvevio.photoedit.wirle.WirleView;
import cn.dorvevio.photoedit.wirle.WirleViewTT;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.picture.photoedit.view.ContainView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaintAndWireFrameTest {
    /**
     * Path of the picture written before each test; it is handed to the editor and later to
     * saved() to read the result back.
     */
    private String path;
    private Activity editor;
    private View canvas;
    /**
     * Laid-out canvas size in pixels, used to scale every share-based coordinate in line, tap and
     * the direct drags.
     */
    private float w, h;

    @Before
    public void writePicture() throws Exception {
        path = picture();
    }

    private void open(Class<? extends Activity> type) throws Exception {
        editor = EditorTestKit.open(type, path, R.id.drawLayout);
        canvas = editor.findViewById(R.id.wirleview);
        w = canvas.getWidth();
        h = canvas.getHeight();
        // The canvas must keep the picture's 200:150 aspect within 0.02, so a share of w and h
        // lands on the same picture feature in every test; e.g. 800 by 600 gives 1.333.
        assertEquals(200 / 150f, w / h, 0.02f);
    }

    /** Taps bottom tab, then item of the top row it shows (the colour grid or the shape/width row). */
    private void choose(int tab, int item) {
        tapItem(editor.findViewById(R.id.rv_bottom), tab);
        RecyclerView colours = editor.findViewById(R.id.rv_top_pure);
        // The colour grid and the shape/width row share the top slot, so the item tap goes to
        // whichever of them the tab tap left visible.
        tapItem(colours.getVisibility() == View.VISIBLE ? colours : editor.findViewById(R.id.rv_top), item);
    }

    /** A straight stroke across the picture at height y (a share of it), from x0 to x1. */
    private void line(float x0, float x1, float y) {
        // E.g. x0 0.1, x1 0.9, y 0.2 gives points at 0.1w, 0.5w, 0.9w and 0.9w again, all at 0.2h.
        drag(canvas, x0 * w, y * h, (x0 + x1) / 2 * w, y * h, x1 * w, y * h, x1 * w, y * h);
    }

    /** A press and lift with no move, at shares of the picture's size. */
    private void tap(float x, float y) {
        drag(canvas, x * w, y * h, x * w, y * h);
    }

    @Test
    public void paintStrokeInTheChosenColourAndWidthIsSaved() throws Exception {
        open(PaintActivity.class);
        // Tab 1 item 4 is expected to give purple, and tab 2 item 2 sets the width that the checks
        // below bound.
        choose(1, 4);
        choose(2, 2);
        line(0.1f, 0.9f, 0.2f);
        click(editor, R.id.tv_done);
        Bitmap saved = saved(path);
        assertTrue(editor.isFinishing());
        // The saved bitmap is as wide as the canvas, so canvas coordinates index it directly.
        assertEquals(canvas.getWidth(), saved.getWidth());
        int purple = color(R.color.color_651bc8);
        assertColor(purple, saved, 0.3f * w, 0.2f * h);
        // Purple 4 px below the stroke's centre line and red at 9 px put its half-width between 4
        // and 9 pixels; green at 0.95w lies past the stroke's end at 0.9w.
        assertColor(purple, saved, 0.7f * w, 0.2f * h + 4);
        assertColor(RED, saved, 0.3f * w, 0.2f * h + 9);
        assertColor(GREEN, saved, 0.95f * w, 0.2f * h);
    }

    @Test
    public void paintRecallResetAndEraser() throws Exception {
        open(PaintActivity.class);
        int pink = color(R.color.color_e00d48);
        // Three pink marks in order: a stroke at 0.6h, a dot at (0.9, 0.3) and a stroke at 0.85h.
        line(0.1f, 0.9f, 0.6f);
        tap(0.9f, 0.3f);
        line(0.1f, 0.9f, 0.85f);
        // One recall removes only the latest mark: the stroke at 0.6h stays pink while the
        // picture's blue shows again at 0.85h.
        click(editor, R.id.tv_recall);
        assertColor(pink, shot(canvas), 0.3f * w, 0.6f * h);
        assertColor(BLUE, shot(canvas), 0.3f * w, 0.85f * h);
        // Reset removes every remaining mark at once.
        click(editor, R.id.tv_reform);
        assertColor(BLUE, shot(canvas), 0.3f * w, 0.6f * h);
        line(0.1f, 0.9f, 0.6f);
        // Tab 0 switches to the eraser; the vertical drag at 0.4w crosses the redrawn stroke, so
        // blue returns there while 0.2w stays pink.
        tapItem(editor.findViewById(R.id.rv_bottom), 0);
        drag(canvas, 0.4f * w, 0.52f * h, 0.4f * w, 0.6f * h, 0.4f * w, 0.7f * h, 0.4f * w, 0.7f * h);
        assertColor(BLUE, shot(canvas), 0.4f * w, 0.6f * h);
        assertColor(pink, shot(canvas), 0.2f * w, 0.6f * h);
        // Back on the pen, one more stroke is drawn and recalled; recall takes away that stroke
        // but leaves the erasure, so 0.4w stays blue and 0.2w pink.
        tapItem(editor.findViewById(R.id.rv_bottom), 1);
        line(0.1f, 0.9f, 0.85f);
        click(editor, R.id.tv_recall);
        Bitmap shown = shot(canvas);
        assertColor(BLUE, shown, 0.3f * w, 0.85f * h);
        assertColor(BLUE, shown, 0.4f * w, 0.54f * h);
        assertColor(pink, shown, 0.2f * w, 0.6f * h);
    }

    @Test
    public void aDraggedShapeLeavesNoTrailAndTheDrawnImageHoldsThePicture() throws Exception {
        open(PaintActivity.class);
        int pink = color(R.color.color_e00d48);
        ((WirleView) canvas).setState(WirleView.RECT);
        // The drag reaches (0.9, 0.9), then returns to (0.5, 0.5). Pink on the final rectangle's
        // bottom edge at 0.5h and blue on the larger one's at 0.9h show that only the last shape
        // is kept.
        drag(canvas, 0.1f * w, 0.1f * h, 0.9f * w, 0.9f * h, 0.5f * w, 0.5f * h, 0.5f * w, 0.5f * h);
        assertColor(pink, shot(canvas), 0.3f * w, 0.5f * h);
        assertColor(BLUE, shot(canvas), 0.3f * w, 0.9f * h);
        // The drawn image must hold the picture under the marks: the blue at (0.3, 0.9) comes from
        // the picture itself.
        Bitmap drawn = ((WirleView) canvas).getDrawBitmap();
        assertColor(pink, drawn, 0.3f * w, 0.5f * h);
        assertColor(BLUE, drawn, 0.3f * w, 0.9f * h);
    }

    @Test
    public void wireFrameDrawnImageColoursOnceAndEraser() throws Exception {
        open(WireFrameActivity.class);
        int pink = color(R.color.color_e00d48);
        // A frame from (0.2, 0.2) to (0.8, 0.8): its top edge at 0.2h is pink, and the point
        // outside it keeps the picture's blue.
        drag(canvas, 0.2f * w, 0.2f * h, 0.8f * w, 0.8f * h, 0.8f * w, 0.8f * h);
        Bitmap drawn = ((WirleViewTT) canvas).getDrawBitmap();
        assertColor(pink, drawn, 0.5f * w, 0.2f * h);
        assertColor(BLUE, drawn, 0.25f * w, 0.9f * h);
        ((ContainView) editor.findViewById(R.id.bottom_view)).initLine(false);
        assertEquals(14, ((RecyclerView) editor.findViewById(R.id.rv_top_pure)).getAdapter().getItemCount());
        ((WirleViewTT) canvas).setUseEraser(true);
        // An eraser drag along 0.9h, away from the frame, must leave the frame's top edge pink.
        drag(canvas, 0.1f * w, 0.9f * h, 0.3f * w, 0.9f * h, 0.3f * w, 0.9f * h);
        assertColor(pink, shot(canvas), 0.5f * w, 0.2f * h);
    }

    @Test
    public void wireFrameShapeInTheChosenColourAndWidthIsSaved() throws Exception {
        open(WireFrameActivity.class);
        // Shape item 1, the purple swatch and width item 2, then a frame from (0.2, 0.2) to (0.8,
        // 0.8).
        choose(0, 1);
        choose(1, 4);
        choose(2, 2);
        drag(canvas, 0.2f * w, 0.2f * h, 0.5f * w, 0.5f * h, 0.8f * w, 0.8f * h, 0.8f * w, 0.8f * h);
        click(editor, R.id.tv_done);
        Bitmap saved = saved(path);
        assertTrue(editor.isFinishing());
        int purple = color(R.color.color_651bc8);
        // The top edge is purple at its centre line and 4 px below it, and so is the right edge at
        // 0.8w. Red inside at 0.35 and outside at 0.1 shows the frame is left unfilled.
        assertColor(purple, saved, 0.3f * w, 0.2f * h);
        assertColor(purple, saved, 0.3f * w, 0.2f * h + 4);
        assertColor(purple, saved, 0.8f * w, 0.3f * h);
        assertColor(RED, saved, 0.35f * w, 0.35f * h);
        assertColor(RED, saved, 0.1f * w, 0.1f * h);
    }

    @Test
    public void wireFrameSolidShapeRecallAndReset() throws Exception {
        open(WireFrameActivity.class);
        int pink = color(R.color.color_e00d48);
        // A tap before the first frame, which runs from (0.1, 0.55) to (0.4, 0.95).
        tap(0.9f, 0.9f);
        drag(canvas, 0.1f * w, 0.55f * h, 0.4f * w, 0.95f * h, 0.4f * w, 0.95f * h);
        // Shape item 4 gives a filled shape: its centre (0.75, 0.25) is pink, and so is 1 px
        // inside the first frame's left edge.
        choose(0, 4);
        drag(canvas, 0.6f * w, 0.1f * h, 0.9f * w, 0.4f * h, 0.9f * w, 0.4f * h);
        assertColor(pink, shot(canvas), 0.75f * w, 0.25f * h);
        assertColor(pink, shot(canvas), 0.1f * w + 1, 0.75f * h);
        // Recall removes only the filled shape, whose centre shows the picture's green again;
        // reset then removes the first frame as well.
        click(editor, R.id.tv_recall);
        assertColor(GREEN, shot(canvas), 0.75f * w, 0.25f * h);
        assertColor(pink, shot(canvas), 0.1f * w + 1, 0.75f * h);
        click(editor, R.id.tv_reform);
        assertColor(BLUE, shot(canvas), 0.1f * w + 1, 0.75f * h);
    }
}
