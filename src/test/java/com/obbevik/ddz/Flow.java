/*
 * Test helpers built on TestHost. serve points OkGo at the local StubServer, wipes saved
 * preferences, and logs each call's path and query into asked, with rewrite able to change a
 * request. until and next wait on the main looper while moving its clock forward. main takes a
 * launch whose privacy step is already agreed through SplashActivity into MainTabActivity. toast
 * and texts read what is shown. Tests call serve, or main, which calls it, before touching the
 * app.
 */
package com.obbevik.ddz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.blankj.utilcode.util.SPStaticUtils;
import com.lzy.okgo.OkGo;
import com.obbevik.ddz.cnst.WeiShang;
import com.obbevik.ddz.main.MainTabActivity;
import com.obbevik.ddz.splash.SplashActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;
import okhttp3.Request;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The tests' and the start's way into the app: the server with a log of the calls, sign-in, the texts shown. */
public final class Flow {
    /** Path and query of every call the app made since serve(). */
    public static final List<String> asked = new CopyOnWriteArrayList<>();
    /** Changes a request on its way to the server. */
    public static UnaryOperator<Request> rewrite;

    public static void serve() throws Exception {
        TestHost.serve();
        // These fields are static and shared between tests. Clearing them gives each test no saved
        // login, an empty log and no leftover rewrite.
        SPStaticUtils.clear();
        asked.clear();
        rewrite = null;
        // The client from TestHost.serve is extended, so this interceptor runs after its
        // host-redirecting one. Only path and query are logged, and the redirect leaves those
        // intact, e.g. /app/common/vest/app_android with no query.
        OkGo.getInstance().setOkHttpClient(OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            asked.add(request.url().encodedPath() + (request.url().query() == null ? "" : "?" + request.url().query()));
            // rewrite is read on every request, so a test may set it after serve and it applies to
            // later calls. asked records each request before it is rewritten.
            return chain.proceed(rewrite == null ? request : rewrite.apply(request));
        }).build());
    }

    /** Like TestHost.idleUntil, but the looper's clock moves on too, so delayed posts and animations run. */
    public static void until(BooleanSupplier condition) throws Exception {
        // The wait fails after ten seconds of real time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting on the main looper", System.currentTimeMillis() < end);
            // Each pass moves the looper's clock 20 ms, so a post delayed by 500 ms runs after
            // about 25 passes. The real sleep gives network threads time to deliver answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** The next activity the given one started, waited for. */
    public static Intent next(Activity from) throws Exception {
        // peek leaves the intent queued, so getNextStartedActivity below can still take it.
        until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** A later launch (privacy agreed) signed in through the splash, on the market tab. */
    public static MainTabActivity main() throws Exception {
        serve();
        // Marking this key true is what lets the splash go straight on to the next activity.
        SPStaticUtils.put(WeiShang.Companion.getLAUNCHER_TIPS(), true);
        Intent intent = next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        return Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
    }

    /** The text of the latest toast: its own, or that of the text view in blankj's custom toast view. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // getTextOfLatestToast is null for a toast built with a custom view, so the text is then
        // searched for inside that view.
        return toast == null ? null : ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : textIn(toast.getView());
    }

    private static String textIn(View view) {
        // The search is depth-first, and the first TextView found wins even if its text is empty.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = textIn(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    /** Texts of the text views shown on screen under root, in tree order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        walk(root, texts);
        return texts;
    }

    private static void walk(View view, List<String> texts) {
        // A hidden view, or one with no part on screen, is skipped along with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        // Text views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
