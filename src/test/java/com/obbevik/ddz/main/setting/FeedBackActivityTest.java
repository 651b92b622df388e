/*
 * Checks the feedback screen. Blank text is refused with a toast, with no dialog and no finish.
 * Real text shows a dialog; after a delay a success toast appears, the dialog closes and the
 * screen finishes. Each test gets a fresh activity, built when the fields are set up.
 */
package com.obbevik.ddz.main.setting;

import static com.obbevik.ddz.main.Ui.click;
import static com.obbevik.ddz.main.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.obbevik.ddz.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    private final View content = feedback.findViewById(android.R.id.content);

    @Test
    public void blankTextIsRefusedWithItsMessage() {
        ((TextView) content.findViewById(R.id.feedCotent)).setText(" \n ");
        click(content, R.id.submit);
        assertEquals("请输入内容", toast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void textIsAcceptedWithItsMessageAndTheScreenCloses() {
        ((TextView) content.findViewById(R.id.feedCotent)).setText("more colours");
        click(content, R.id.submit);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Runs the main looper 1100 ms ahead so the delayed success step fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("反馈成功", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(feedback.isFinishing());
    }
}
