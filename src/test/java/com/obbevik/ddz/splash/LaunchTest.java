/*
 * Checks the splash start-up with Flow.serve run before each test; Flow.asked is read as the list
 * of request paths seen, and Flow.rewrite can change outgoing requests. A first launch shows the
 * privacy tips and signs in by phone only after they are accepted. A later launch refreshes the
 * token instead, and declining the tips exits. A failed sign-in keeps the splash open, and a
 * stored lock switch opens the lock screen with no sign-in at all.
 */
package com.obbevik.ddz.splash;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.blankj.utilcode.util.SPStaticUtils;
import com.obbevik.ddz.App;
import com.obbevik.ddz.Flow;
import com.obbevik.ddz.R;
import com.obbevik.ddz.TestHost;
import com.obbevik.ddz.cnst.WeiShang;
import com.obbevik.ddz.main.MainTabActivity;
import com.obbevik.ddz.main.fragment.MarketFragment;
import com.obbevik.ddz.main.lock.LockPasswordActivity;
import com.obbevik.ddz.tool.Contants;
import java.util.Arrays;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Preference flag set once the tips are accepted.
     */
    private static final String TIPS = WeiShang.Companion.getLAUNCHER_TIPS();

    @Before
    public void serve() throws Exception {
        Flow.serve();
    }

    private SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void firstLaunchAsksThenSignsInAndALaterLaunchRefreshes() throws Exception {
        SplashActivity splash = launch();
        // The dialog appears asynchronously, so the looper runs until it exists.
        TestHost.idleUntil(() -> splash.getCommonDialog().getDialog() != null);
        View dialog = splash.getCommonDialog().getDialog().getWindow().getDecorView();
        assertTrue(Flow.texts(dialog).containsAll(Arrays.asList("温馨提示", "不同意并退出", "同意")));
        // No login request may go out before agreement.
        assertFalse(Flow.asked.toString(), Flow.asked.toString().contains("/user/login"));
        dialog.findViewById(R.id.tv_base_right_dialog).performClick();
        Intent intent = Flow.next(splash);
        assertTrue(Flow.asked.toString(), Flow.asked.contains("/zwyd/user/login/phone"));
        assertTrue(SPStaticUtils.getBoolean(TIPS));
        assertTrue(splash.isFinishing());
        // Both tokens must be stored after the phone login; the refresh token is kept to compare
        // with the one a later launch gets.
        String refresh = SPStaticUtils.getString(Contants.REFRESH_TOEKN);
        assertFalse(refresh.isEmpty() || SPStaticUtils.getString(Contants.JWT).isEmpty());
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof MarketFragment);
        // Main opens on the market fragment and fills its list from the server.
        TestHost.idleUntil(() -> Flow.texts(main.findViewById(R.id.ryList)).contains("短视频素材 1"));

        Flow.asked.clear();
        SplashActivity later = launch();
        // With the tips accepted and tokens stored, the second launch shows no dialog, goes
        // straight to main, and only calls the refresh path, which replaces the refresh token.
        assertEquals(MainTabActivity.class.getName(), Flow.next(later).getComponent().getClassName());
        assertNull(later.getCommonDialog());
        assertTrue(Flow.asked.toString(), Flow.asked.contains("/zwyd/user/login/token/refresh") && !Flow.asked.contains("/zwyd/user/login/phone"));
        assertNotEquals(refresh, SPStaticUtils.getString(Contants.REFRESH_TOEKN));
        assertEquals(11, App.Companion.getAllType().size());
    }

    @Test
    public void decliningThePrivacyTipsExitsWithoutSigningInAndTheyComeBack() throws Exception {
        SplashActivity splash = launch();
        TestHost.idleUntil(() -> splash.getCommonDialog().getDialog() != null);
        splash.getCommonDialog().getDialog().findViewById(R.id.tv_base_left_dialog).performClick();
        TestHost.idleUntil(splash::isFinishing);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(Flow.asked.toString(), Flow.asked.toString().contains("/user/login"));
        // Declining leaves the tips flag unset, so the next launch asks again.
        assertFalse(SPStaticUtils.getBoolean(TIPS));
        assertNotNull(launch().getCommonDialog());
    }

    @Test
    public void aRefusedSignInStaysOnTheSplashWithItsToast() throws Exception {
        SPStaticUtils.put(TIPS, true);
        SPStaticUtils.put(Contants.JWT, "old");
        SPStaticUtils.put(Contants.REFRESH_TOEKN, "never-issued");
        // Empties the phone login body so that sign-in fails. The refresh with a token never
        // issued fails first, and the phone login is tried after it.
        Flow.rewrite = request -> request.url().encodedPath().endsWith("/login/phone")
                ? request.newBuilder().post(RequestBody.create(MediaType.get("application/json"), "{\"phone\":\"\",\"password\":\"\"}")).build()
                : request;
        SplashActivity splash = launch();
        TestHost.idleUntil(() -> "登陆失败".equals(Flow.toast()));
        int refreshed = Flow.asked.indexOf("/zwyd/user/login/token/refresh");
        assertTrue(Flow.asked.toString(), refreshed >= 0 && refreshed < Flow.asked.indexOf("/zwyd/user/login/phone"));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // The failed attempts leave the stored refresh token as it was.
        assertEquals("never-issued", SPStaticUtils.getString(Contants.REFRESH_TOEKN));
    }

    @Test
    public void theLockOpensInsteadOfSigningIn() throws Exception {
        // With the tips accepted and the lock switch on, the splash opens the lock screen and
        // finishes without any login request.
        SPStaticUtils.put(TIPS, true);
        SPStaticUtils.put(WeiShang.SP_KEY.Companion.getKEY_SWITCH_ON(), true);
        SplashActivity splash = launch();
        assertEquals(LockPasswordActivity.class.getName(), Flow.next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(Flow.asked.toString(), Flow.asked.toString().contains("/user/login"));
    }
}
