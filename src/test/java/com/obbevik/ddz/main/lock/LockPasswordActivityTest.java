/*
 * Robolectric tests that drive the PIN lock screen through its on-screen number keys. They check
 * what is stored under the lock-password preference, the tip text, the dot colours, and which
 * activities start or finish. Each test seeds the preference through lock() before building the
 * activity: an empty value gives the screen that asks for a new PIN twice, and a four-digit value
 * gives the unlock screen. type() taps keys and then advances the paused main looper, so the check
 * that the activity posts with a delay runs before any assertion.
 */
package com.obbevik.ddz.main.lock;

import static com.obbevik.ddz.main.Ui.text;
import static com.obbevik.ddz.main.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import com.blankj.utilcode.util.SPStaticUtils;
import com.obbevik.ddz.R;
import com.obbevik.ddz.cnst.WeiShang;
import com.obbevik.ddz.main.MainActivity;
import com.obbevik.ddz.main.setting.FeedBackActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LockPasswordActivityTest {
    /**
     * Indexed by digit value, so KEYS[key - '0'] turns the character '7' into R.id.rtv_num_7; the
     * order of the ids must follow the digits.
     */
    private static final int[] KEYS = {R.id.rtv_num_0, R.id.rtv_num_1, R.id.rtv_num_2, R.id.rtv_num_3, R.id.rtv_num_4,
            R.id.rtv_num_5, R.id.rtv_num_6, R.id.rtv_num_7, R.id.rtv_num_8, R.id.rtv_num_9};
    /**
     * The same preference key the activity reads at start-up and writes once a new PIN is
     * confirmed.
     */
    private static final String KEY = WeiShang.SP_KEY.Companion.getKEY_LOCK_PASSWORD();
    /**
     * Tip expected whenever a PIN is stored, both on the unlock screen and right after a new PIN
     * is confirmed.
     */
    private static final String SET = "输入您的密码以继续使用";

    /**
     * The PIN is written before the activity is built because setup() runs create, start and
     * resume, and the tests show the mode is chosen from the stored value at that point.
     */
    private static LockPasswordActivity lock(String pin) {
        SPStaticUtils.put(KEY, pin);
        return Robolectric.buildActivity(LockPasswordActivity.class).setup().get();
    }

    /** Taps the keys: digits, '<' for delete, then lets the half-second check run. */
    private static void type(Activity lock, String keys) {
        // Any character other than '<' is taken as a digit, so a letter would index outside KEYS
        // and throw.
        for (char key : keys.toCharArray()) {
            lock.findViewById(key == '<' ? R.id.rtv_delete : KEYS[key - '0']).performClick();
        }
        // Without advancing the clock by SHOW_TIME, the delayed runnable never runs, and the tips
        // and stored PIN stay as they were before the last key.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LockPasswordActivity.SHOW_TIME));
    }

    /**
     * Reads the dot's fill colour. Any colour other than white or #333333 fails the test rather
     * than being counted, and the dark colour means filled.
     */
    private static boolean filled(Activity lock, int dot) {
        int color = ((GradientDrawable) lock.findViewById(dot).getBackground()).getColor().getDefaultColor();
        assertTrue(color == Color.WHITE || color == Color.parseColor("#333333"));
        return color != Color.WHITE;
    }

    private static String tips(Activity lock) {
        return text(lock.findViewById(android.R.id.content), R.id.tv_tips);
    }

    @Test
    public void aPinTypedTwiceIsStored() {
        LockPasswordActivity lock = lock("");
        type(lock, "1234");
        assertEquals("请再次输入密码", tips(lock));
        assertFalse(filled(lock, R.id.rtv_dot4));
        type(lock, "125<34");
        assertEquals("1234", SPStaticUtils.getString(KEY));
        assertEquals(SET, tips(lock));
        assertEquals(View.INVISIBLE, lock.findViewById(R.id.rtv_cancel).getVisibility());
    }

    @Test
    public void twoDifferentEntriesAreRefusedAndStartOver() {
        LockPasswordActivity lock = lock("");
        type(lock, "1234");
        type(lock, "4321");
        assertEquals("两次输入的密码不一致", toast());
        assertEquals("两次密码输入不一致，请重新输入", tips(lock));
        assertEquals("", SPStaticUtils.getString(KEY));
        type(lock, "5678");
        type(lock, "5678");
        assertEquals("5678", SPStaticUtils.getString(KEY));
    }

    @Test
    public void theStoredPinOpensMainActivity() {
        LockPasswordActivity lock = lock("1234");
        assertEquals(SET, tips(lock));
        type(lock, "1234");
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aWrongPinIsRefusedAndTheEntryStartsOver() {
        LockPasswordActivity lock = lock("1234");
        type(lock, "1243");
        assertEquals("密码错误", toast());
        assertEquals("密码错误，请重新输入", tips(lock));
        assertFalse(filled(lock, R.id.rtv_dot1));
        assertNull(shadowOf(lock).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        type(lock, "1234");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void theDeleteKeyTakesBackTheLastDigit() {
        LockPasswordActivity lock = lock("1234");
        type(lock, "129");
        assertTrue(filled(lock, R.id.rtv_dot3));
        type(lock, "<");
        assertFalse(filled(lock, R.id.rtv_dot3));
        assertTrue(filled(lock, R.id.rtv_dot2));
        type(lock, "34");
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelLeavesOnlyWhileSettingAndBackWithAPinClosesTheApp() {
        Activity other = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        LockPasswordActivity setting = lock("");
        setting.findViewById(R.id.rtv_cancel).performClick();
        assertTrue(setting.isFinishing());
        assertFalse(other.isFinishing());
        LockPasswordActivity locked = lock("1234");
        locked.findViewById(R.id.rtv_cancel).performClick();
        assertFalse(locked.isFinishing());
        locked.onBackPressed();
        assertTrue(locked.isFinishing());
        assertTrue(other.isFinishing());
    }

    @Test
    public void fromTheSettingsANewPinReplacesTheStoredOneOnlyOnceConfirmed() {
        SPStaticUtils.put(KEY, "1234");
        Intent intent = new Intent().putExtra(LockPasswordActivity.ISFROMSETTING, true);
        LockPasswordActivity lock = Robolectric.buildActivity(LockPasswordActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.rtv_cancel).getVisibility());
        type(lock, "5678");
        lock.findViewById(R.id.rtv_cancel).performClick();
        assertTrue(lock.isFinishing());
        assertEquals("1234", SPStaticUtils.getString(KEY));
        lock = Robolectric.buildActivity(LockPasswordActivity.class, intent).setup().get();
        type(lock, "5678");
        type(lock, "5678");
        assertEquals("5678", SPStaticUtils.getString(KEY));
    }
}
