/*
 * One Robolectric run that walks the launcher flow and saves screenshots. start waits for the
 * splash's privacy dialog, captures it and presses its right button. It then follows the started
 * intent into MainTabActivity, clicks each tab and waits until that tab's content has loaded
 * before capturing. layout, arrived and imagesIn all work on one fixed frame, and screen renders
 * that frame to a PNG under target/screens.
 */
package com.obbevik.ddz;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.obbevik.ddz.main.MainTabActivity;
import com.obbevik.ddz.splash.SplashActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app's launcher run in Robolectric against the stand-in server, from the privacy
 * dialog to the three tabs. Prints each screen's texts and writes it to target/screens/*.png.
 * Run with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    /**
     * xxhdpi is 3 px per dp, so the configured 360 x 640 dp screen is 1080 x 1920 px.
     */
    private static final int WIDTH = 1080, HEIGHT = 1920;

    @Test
    public void start() throws Exception {
        TestHost.serve();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog appears only after the splash has started, so its window cannot be read
        // before this wait.
        Flow.until(() -> splash.getCommonDialog() != null && splash.getCommonDialog().getDialog() != null);
        View dialog = splash.getCommonDialog().getDialog().getWindow().getDecorView();
        screen("1-splash", splash.getWindow().getDecorView(), dialog);
        dialog.findViewById(R.id.tv_base_right_dialog).performClick();
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, Flow.next(splash)).setup().get();
        View root = main.getWindow().getDecorView();
        String[] names = {"2-market", "3-check-in", "4-tools"};
        int[] tabs = {R.id.tab_home, R.id.tab_punch, R.id.tab_show};
        // For each tab, this is the view whose contents show the tab has loaded. Indexes line up
        // with names and tabs.
        int[] content = {R.id.ryList, R.id.tvDailySignature, R.id.banner};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Copied to a local because the lambda below may capture only an effectively final
            // variable, and i changes.
            int id = content[i];
            // Every pass lays the root out again so newly added items get sizes before visibility
            // is checked. It then needs every shown image to be loaded and the tab's view to hold
            // at least one text or image.
            Flow.until(() -> main.findViewById(id) != null && arrived(layout(root)) && Flow.texts(main.findViewById(id)).size() + imagesIn(main.findViewById(id)) > 0);
            screen(names[i], root, null);
        }
    }

    private static View layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
        return view;
    }

    /** Whether every image view shown has its picture; a video's frame never comes (Robolectric decodes no video). */
    private static boolean arrived(View view) {
        // A hidden view counts as arrived, so hidden subtrees never hold up the wait.
        if (!view.isShown()) return true;
        // Any shown ImageView without a drawable means not ready yet, except tv_video1.
        if (view instanceof ImageView) return ((ImageView) view).getDrawable() != null || view.getId() == R.id.tv_video1;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (!arrived(((ViewGroup) view).getChildAt(i))) return false;
        }
        return true;
    }

    private static int imagesIn(View view) {
        int count = view instanceof ImageView && ((ImageView) view).getDrawable() != null ? 1 : 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) count += imagesIn(((ViewGroup) view).getChildAt(i));
        return count;
    }

    /** Prints the screen's texts and draws it, with a dialog dimmed over it and centred if there is one. */
    private static void screen(String name, View root, View dialog) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The frame is filled white first, because areas without a background would otherwise stay
        // transparent in ARGB_8888.
        canvas.drawColor(Color.WHITE);
        layout(root).draw(canvas);
        System.out.println("== " + name + " ==");
        Flow.texts(root).forEach(text -> System.out.println("  " + text));
        if (dialog != null) {
            // This is black at alpha 0x99, about 60 percent opaque, dimming the screen beneath the
            // dialog.
            canvas.drawColor(0x99000000);
            // The dialog width is fixed at 80 percent, 864 px, and its height may reach the full
            // frame. A dialog measured 600 px tall is then shifted by (108, 660) to centre it.
            dialog.measure(View.MeasureSpec.makeMeasureSpec(WIDTH * 8 / 10, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.AT_MOST));
            dialog.layout(0, 0, dialog.getMeasuredWidth(), dialog.getMeasuredHeight());
            canvas.translate((WIDTH - dialog.getWidth()) / 2f, (HEIGHT - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            Flow.texts(dialog).forEach(text -> System.out.println("  [dialog] " + text));
        }
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens relative to the working directory if it is not there yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + file);
    }
}
