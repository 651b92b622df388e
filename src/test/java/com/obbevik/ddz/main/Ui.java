/*
 * Static helpers that drive Robolectric views for the main-package tests. Every action idles the
 * main looper before or after it, so fragment transactions, adapter updates and toasts have run
 * before the caller checks anything. categories() is the one with setup cost: it runs the splash
 * flow to fill App's maps and returns at once when the title map already has entries, so only the
 * first caller pays.
 */
package com.obbevik.ddz.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.SPStaticUtils;
import com.obbevik.ddz.App;
import com.obbevik.ddz.Flow;
import com.obbevik.ddz.TestHost;
import com.obbevik.ddz.cnst.WeiShang;
import com.obbevik.ddz.splash.SplashActivity;
import java.util.List;
import org.robolectric.Robolectric;

/** Shared by the keeper, lock, settings, feedback and tool tests. */
public final class Ui {
    private Ui() {
    }

    /** Fills App's category maps as the app does: SplashActivity, tips agreed and the lock on, goes on to the lock screen. */
    public static void categories() throws Exception {
        // A title map that already has entries means an earlier call did the work, and the splash
        // flow is not run twice.
        if (App.Companion.getTitleMap().size() > 0) return;
        TestHost.serve();
        SPStaticUtils.put(WeiShang.Companion.getLAUNCHER_TIPS(), true);
        SPStaticUtils.put(WeiShang.SP_KEY.Companion.getKEY_SWITCH_ON(), true);
        // Emptying oss_host gives the wait below its signal, because the wait ends only when the
        // splash flow sets the host again.
        App.Companion.setOss_host("");
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestHost.idleUntil(() -> !App.Companion.getOss_host().isEmpty());
        // Clearing the preferences after the wait keeps the tips and lock flags from leaking into
        // the caller's test.
        SPStaticUtils.clear();
    }

    /** The latest toast's text, shown as text or, as blankj's ToastUtils does, in a view. */
    public static String toast() {
        idle();
        return Flow.toast();
    }

    /** The view of the fragment (dialog) added last to the activity. */
    public static View dialog(FragmentActivity activity) {
        idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Throws when the activity holds no fragment, since size - 1 is then -1; requireView
        // throws when the last fragment has no view.
        return fragments.get(fragments.size() - 1).requireView();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** Clicks the row at position of a list, or the view with childId in it when childId isn't 0. */
    public static void clickItem(RecyclerView list, int position, int childId) {
        View row = row(list, position);
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        idle();
    }

    /** The row at position of a list, laid out first; null when there is none. */
    public static View row(RecyclerView list, int position) {
        // A list that has not been measured and laid out has no view holders, so it is given a
        // fixed 1080 by 1920 size before the holder lookup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
