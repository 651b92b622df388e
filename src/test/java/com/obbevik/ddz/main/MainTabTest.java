/*
 * Checks that tapping the bottom bar swaps fragments in fl_content so that only the tapped tab's
 * fragment is visible and resumed. Each revisit reuses the instance made on the first visit. The
 * tap order returns to punch and show, so a second instance of either class would fail assertSame,
 * and the final count of three proves exactly one fragment per class.
 */
package com.obbevik.ddz.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import com.obbevik.ddz.Flow;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.fragment.MarketFragment;
import com.obbevik.ddz.main.fragment.PunchFragment;
import com.obbevik.ddz.main.fragment.ToolsFragment;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
    @Test
    public void theBarShowsOneTabAtATimeEachMadeOnce() throws Exception {
        MainTabActivity main = Flow.main();
        int[] tabs = {R.id.tab_punch, R.id.tab_show, R.id.tab_home, R.id.tab_punch, R.id.tab_show};
        Class<?>[] shown = {PunchFragment.class, ToolsFragment.class, MarketFragment.class, PunchFragment.class, ToolsFragment.class};
        Map<Class<?>, Fragment> made = new HashMap<>();
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Idling the main looper runs the fragment transaction posted by the click before the
            // fragments are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
                // Only fragments placed in the content container are checked; any other fragment
                // the activity holds is skipped.
                if (fragment.getId() != R.id.fl_content) continue;
                assertSame(fragment, made.computeIfAbsent(fragment.getClass(), kind -> fragment));
                boolean on = shown[i].isInstance(fragment);
                assertEquals(fragment + " after tab " + i, on, !fragment.isHidden() && fragment.isResumed());
            }
        }
        assertEquals(3, made.size());
    }
}
