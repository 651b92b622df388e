/*
 * Checks the tool grid screen. With permissions granted, each of the seven cells opens the album
 * picker and, once a picture is picked, starts its own editor with the picture's path as
 * camera_path. Without permissions the screen asks at start and shows a toast on a refusal. The
 * grid still opens the picker, and a cancelled pick starts nothing.
 */
package com.obbevik.ddz.main.picture.photoedit;

import static com.obbevik.ddz.main.picture.photoedit.EditorTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.TextView;
import cn.dorvevio.photoedit.mosaic.DrawMosaicView;
import com.obbevik.ddz.R;
import com.yanzhenjie.album.AlbumActivity;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureMainActivityTest {

    @Test
    public void eachToolPicksAPictureAndOpensItsEditorOnIt() throws Exception {
        grant();
        String path = picture();
        PictureMainActivity tools = Robolectric.buildActivity(PictureMainActivity.class).setup().get();
        Class<?>[] editors = {ImageCropActivity.class, AddTextActivity.class, MosaicActivity.class, WireFrameActivity.class,
                ChartletActivity.class, ArrowActivity.class, PaintActivity.class};
        // Expected cell titles, in the same order as the editor classes above.
        String[] titles = {"裁剪", "文字", "马赛克", "线框", "贴图水印", "箭头", "画笔"};
        GridView grid = tools.findViewById(R.id.grid);
        assertEquals(7, grid.getChildCount());
        Intent mosaic = null;
        for (int i = 0; i < 7; i++) {
            assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tv_edit)).getText().toString());
            grid.getChildAt(i).performClick();
            // Each click starts the picker; pick answers it with the path and returns the editor
            // start that follows.
            IntentForResult editor = pick(tools, path);
            assertEquals(editors[i].getName(), editor.intent.getComponent().getClassName());
            assertEquals(path, editor.intent.getStringExtra("camera_path"));
            // Only the crop editor is started for a result, with code 69; every other editor
            // reports -1.
            assertEquals(i == 0 ? 69 : -1, editor.requestCode);
            // Keeps the mosaic editor's intent so it can be opened after the loop.
            mosaic = i == 2 ? editor.intent : mosaic;
        }
        MosaicActivity editor = Robolectric.buildActivity(MosaicActivity.class, mosaic).setup().get();
        DrawMosaicView view = editor.findViewById(R.id.mosaic);
        // The mosaic editor loads the picture from camera_path, so the picture's red and yellow
        // show at these points of the mosaic bitmap.
        assertColor(RED, view.getMosaicBitmap(), 50, 30);
        assertColor(YELLOW, view.getMosaicBitmap(), 150, 100);
    }

    @Test
    public void withoutPermissionsItAsksAtStartAndARefusalIsToldWhileTheGridStillWorksAndACancelledPickOpensNothing() throws Exception {
        PictureMainActivity tools = Robolectric.buildActivity(PictureMainActivity.class).setup().get();
        String[] asked = shadowOf(tools).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(PERMISSIONS)));
        int[] answers = new int[asked.length];
        Arrays.fill(answers, PackageManager.PERMISSION_GRANTED);
        // All answers granted: no refusal toast is expected.
        tools.onRequestPermissionsResult(1, asked, answers);
        idle();
        assertFalse(ShadowToast.showedCustomToast("未打开相关权限", android.R.id.message));
        // Denying just the first permission is enough to bring up the toast.
        answers[0] = PackageManager.PERMISSION_DENIED;
        tools.onRequestPermissionsResult(1, asked, answers);
        idle();
        assertTrue(ShadowToast.showedCustomToast("未打开相关权限", android.R.id.message));
        // Drains every activity started so far, so next() sees only what the later clicks start.
        while (next(tools) != null) {
        }
        GridView grid = tools.findViewById(R.id.grid);
        grid.getChildAt(2).performClick();
        // Closing the picker without a pick must start no editor, yet a second click and a real
        // pick still reach the mosaic editor.
        Robolectric.buildActivity(AlbumActivity.class, next(tools).intent).setup().get().finish();
        assertNull(next(tools));
        grid.getChildAt(2).performClick();
        assertEquals(MosaicActivity.class.getName(), pick(tools, picture()).intent.getComponent().getClassName());
    }
}
