/*
 * Static helpers shared by the photo editor tests. They write a known four-colour PNG into the
 * public Pictures directory, grant permissions, run the main looper, pick a file in the album
 * picker, and open an editor with the "camera_path" extra. They also send taps and touch drags,
 * snapshot views, compare colours with a tolerance, answer the leave dialog, and read back the
 * saved result. A typical test calls picture(), open(), then taps and drags, clicks done and calls
 * result(). Most helpers idle the main looper after acting, so that posted work has run before the
 * caller asserts.
 */
package com.obbevik.ddz.main.picture.photoedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.obbevik.ddz.R;
import com.obbevik.ddz.TestHost;
import com.obbevik.ddz.dialog.CommonDialog;
import com.yanzhenjie.album.AlbumActivity;
import com.yanzhenjie.album.AlbumFile;
import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The picture, the picker, touches, dialogs and saved results shared by the tools and editor tests. */
public final class EditorTestKit {
    /**
     * Opaque ARGB values; GREEN uses 0xC0 on the green channel rather than full intensity.
     */
    public static final int RED = 0xFFFF0000, GREEN = 0xFF00C000, BLUE = 0xFF0000FF, YELLOW = 0xFFFFFF00;
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private EditorTestKit() {
    }

    public static File pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    /** A 200x150 PNG in Pictures: red and green quadrants on top, blue and yellow below. */
    public static String picture() throws Exception {
        // Quadrant loop: i % 2 picks the column and i / 2 the row, so i = 3 fills x 100 to 200, y
        // 75 to 150 with YELLOW.
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {RED, GREEN, BLUE, YELLOW};
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i % 2 * 100, i / 2 * 75, i % 2 * 100 + 100, i / 2 * 75 + 75, paint);
        }
        // The name is fixed, so each call overwrites the same pick.png in that directory.
        pictures().mkdirs();
        File file = new File(pictures(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded pixels are exactly the four colours.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    public static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that an activity started from posted work is recorded; returns null when
     * nothing was started for a result.
     */
    public static IntentForResult next(Activity any) {
        idle();
        return shadowOf(any).getNextStartedActivityForResult();
    }

    /** Opens the picker that was just started, taps the cell of the file and returns what the pick started. */
    public static IntentForResult pick(Activity from, String path) {
        Intent album = next(from).intent;
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        AlbumActivity picker = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        idle();
        // Every cell whose AlbumFile path equals the given path is clicked. getChildAt counts only
        // visible children, hence the offset by the first visible position, so the cell must be on
        // screen.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((AlbumFile) grid.getItemAtPosition(i)).getPath().equals(path)) {
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
            }
        }
        // The picker must have finished after the pick. What the caller started next is then
        // returned.
        assertTrue(picker.isFinishing());
        return next(from);
    }

    /** Starts the editor on the picture and waits until its drawing view (first child of container) has its size. */
    public static <T extends Activity> T open(Class<T> editor, String path, int container) throws Exception {
        T activity = Robolectric.buildActivity(editor,
                new Intent(RuntimeEnvironment.getApplication(), editor).putExtra("camera_path", path)).setup().get();
        // Passing 0 skips the wait, for editors with no such container.
        if (container != 0) {
            ViewGroup group = activity.findViewById(container);
            // Waits until the first child exists, has a positive layout width, and has been laid
            // out at exactly that width, so coordinates computed from its size are final.
            TestHost.idleUntil(() -> group.getChildCount() > 0 && group.getChildAt(0).getLayoutParams().width > 0
                    && group.getChildAt(0).getWidth() == group.getChildAt(0).getLayoutParams().width);
        }
        return activity;
    }

    public static void click(Activity activity, int id) {
        // performClick returns true only when a click listener handled the tap, so a view without
        // a listener fails here.
        assertTrue(activity.findViewById(id).performClick());
        idle();
    }

    /** Taps item position of the list, after laying it out. */
    public static void tapItem(RecyclerView list, int position) {
        idle();
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which is
        // why the list is idled first.
        assertTrue(list.findViewHolderForAdapterPosition(position).itemView.performClick());
        idle();
    }

    /** A press at the first point, moves through the middle ones and a lift at the last. */
    public static void drag(View view, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair becomes DOWN, the last pair UP, and those between MOVE. With only one
            // pair there is a DOWN and no UP.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // The loop index doubles as event time, so the times increase through the gesture.
            MotionEvent event = MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    /** The view as it draws itself. */
    public static Bitmap shot(View view) {
        // The bitmap matches the view's current size, so the view must already have been laid out
        // with a non-zero size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Alpha is ignored, and each colour channel may differ by up to 27. For example, 0xFF00C000
     * against 0xFF00D000 differ by 16 on green and count as near.
     */
    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 28 && Math.abs(Color.green(expected) - Color.green(actual)) < 28
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 28;
    }

    public static void assertColor(int expected, Bitmap bitmap, float x, float y) {
        int actual = bitmap.getPixel((int) x, (int) y);
        assertTrue(String.format("at %.0f,%.0f expected %08x, was %08x", x, y, expected, actual), near(expected, actual));
    }

    public static int color(int id) {
        return RuntimeEnvironment.getApplication().getColor(id);
    }

    /** Answers the editor's leave-without-saving question, which must be showing. */
    public static void answer(FragmentActivity activity, boolean leave) {
        // Takes the last CommonDialog among the fragments and checks that its dialog is showing.
        // It taps the right button to leave or the left to stay, then checks that finishing
        // matches the answer and that staying removed the dialog.
        idle();
        CommonDialog dialog = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            dialog = fragment instanceof CommonDialog ? (CommonDialog) fragment : dialog;
        }
        assertNotNull("no question asked", dialog);
        assertTrue(dialog.requireDialog().isShowing());
        dialog.requireDialog().findViewById(leave ? R.id.tv_base_right_dialog : R.id.tv_base_left_dialog).performClick();
        idle();
        assertEquals(leave, activity.isFinishing());
        assertTrue(leave || !dialog.isAdded());
    }

    /** The editor finished with RESULT_OK; its picture, decoded from the path it returned. */
    public static Bitmap result(Activity activity, String input) {
        // The returned path must differ from the input, so the editor wrote a new file rather than
        // handing back the original. A file that does not decode fails with the path as the
        // message.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("camera_path");
        assertFalse(input.equals(path));
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        assertNotNull(path, bitmap);
        return bitmap;
    }

    /** The one picture saved into Pictures besides the input. */
    public static Bitmap saved(String input) {
        File found = null;
        // Exactly one file other than the input may exist in Pictures. A second one or none fails
        // the test.
        for (File file : pictures().listFiles()) {
            if (!file.getAbsolutePath().equals(input)) {
                assertTrue("more than one saved", found == null);
                found = file;
            }
        }
        assertNotNull("nothing saved", found);
        return BitmapFactory.decodeFile(found.getAbsolutePath());
    }
}
