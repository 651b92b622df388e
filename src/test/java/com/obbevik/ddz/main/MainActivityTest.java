/*
 * Drives MainActivity against the local server. It waits for the banner image that arrives after
 * the server answers and confirms the banner request was made. It then checks that tapping the
 * banner opens an https link only once an activity can handle it, and that each tile starts its
 * own screen.
 */
package com.obbevik.ddz.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import com.obbevik.ddz.Flow;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.passwordmanager.PassWordManagerActivity;
import com.obbevik.ddz.main.picture.photoedit.PictureMainActivity;
import com.obbevik.ddz.main.setting.SettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void theServersBannerOpensItsLinkAndTheTilesTheirScreens() throws Exception {
        Flow.serve();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // It waits for both the view and its drawable, because the banner image loads only after
        // the network answer.
        Flow.until(() -> main.findViewById(R.id.iv_banner_item) != null && ((ImageView) main.findViewById(R.id.iv_banner_item)).getDrawable() != null);
        assertTrue(Flow.asked.toString(), Flow.asked.contains("/app/common/vest/app_android"));
        main.findViewById(R.id.iv_banner_item).performClick();
        // No activity is registered for an https ACTION_VIEW yet, so the click starts nothing.
        assertNull("nothing opens a link without a browser", shadowOf(main).getNextStartedActivity());
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // The registered activity's filter matches ACTION_VIEW, the DEFAULT category and https,
        // which an implicit startActivity intent needs in order to resolve.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(browser, filter);
        main.findViewById(R.id.iv_banner_item).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.com/app", view.getDataString());

        int[] tiles = {R.id.rl_pic_manager, R.id.rl_password_manager, R.id.iv_setting};
        Class<?>[] screens = {PictureMainActivity.class, PassWordManagerActivity.class, SettingActivity.class};
        // Each assert takes the started intent off the queue, so the next check sees only the next
        // tile's launch.
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
