/*
 * Tests the tools tab of MainTabActivity: the banner fed by the server, the grid of eight tools,
 * the camera, password and setting buttons, and the permission request that comes before a tool
 * opens the album picker. Helpers from EditorTestKit click, grant permissions, pick pictures and
 * read started activities. next returns the next activity started for a result, or null when there
 * is none. Setup drains every activity started while the tab opens, so each test's next call sees
 * only what its own taps start.
 */
package com.obbevik.ddz.main.fragment;

import static com.obbevik.ddz.main.picture.photoedit.EditorTestKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.lzy.okgo.OkGo;
import com.obbevik.ddz.Flow;
import com.obbevik.ddz.R;
import com.obbevik.ddz.TestHost;
import com.obbevik.ddz.main.MainTabActivity;
import com.obbevik.ddz.main.passwordmanager.PassWordManagerActivity;
import com.obbevik.ddz.main.picture.photoedit.AddTextActivity;
import com.obbevik.ddz.main.picture.photoedit.ArrowActivity;
import com.obbevik.ddz.main.picture.photoedit.ChartletActivity;
import com.obbevik.ddz.main.picture.photoedit.ImageCropActivity;
import com.obbevik.ddz.main.picture.photoedit.MosaicActivity;
import com.obbevik.ddz.main.picture.photoedit.PaintActivity;
import com.obbevik.ddz.main.picture.photoedit.PictureMainActivity;
import com.obbevik.ddz.main.picture.photoedit.WireFrameActivity;
import com.obbevik.ddz.main.setting.SettingActivity;
import com.obbevik.ddz.webpage.WebPageActivity;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsFragmentTest {
    private MainTabActivity host;
    private GridView grid;

    @Before
    public void openToolsTab() throws Exception {
        TestHost.serve();
        host = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        click(host, R.id.tab_show);
        grid = host.findViewById(R.id.grid);
        while (next(host) != null) {
        }
    }

    private static String name(IntentForResult started) {
        return started.intent.getComponent().getClassName();
    }

    @Test
    public void bannerComesFromTheServerAndItsTapOpensItsUrl() throws Exception {
        ViewGroup pager = (ViewGroup) ((ViewGroup) host.findViewById(R.id.banner)).getChildAt(0);
        // The pager gets its pages only after the banner answer arrives, so the test waits for the
        // first child.
        TestHost.idleUntil(() -> pager.getChildCount() > 0);
        assertEquals(1, pager.getChildCount());
        pager.getChildAt(0).performClick();
        IntentForResult web = next(host);
        assertEquals(WebPageActivity.class.getName(), name(web));
        assertEquals("https://www.example.com/tools", web.intent.getStringExtra("linkURL"));
    }

    @Test
    public void eachToolAfterThePermissionAndThePickOpensItsEditorWithThePath() throws Exception {
        grant();
        String path = picture();
        // The first seven tools need a picked picture and open their editor with it in
        // camera_path. The eighth opens PassWordManagerActivity directly, with no path.
        Class<?>[] editors = {ImageCropActivity.class, AddTextActivity.class, MosaicActivity.class, WireFrameActivity.class,
                ChartletActivity.class, ArrowActivity.class, PaintActivity.class, PassWordManagerActivity.class};
        String[] titles = {"裁剪", "文字", "马赛克", "线框", "贴图水印", "箭头", "画笔", "密码管理"};
        assertEquals(8, grid.getChildCount());
        for (int i = 0; i < 8; i++) {
            assertEquals(titles[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tv_edit)).getText().toString());
            grid.getChildAt(i).performClick();
            IntentForResult editor = i < 7 ? pick(host, path) : next(host);
            assertEquals(editors[i].getName(), name(editor));
            assertEquals(i < 7 ? path : null, editor.intent.getStringExtra("camera_path"));
            // Only the first tool's editor is started with request code 69; the others report -1.
            assertEquals(i == 0 ? 69 : -1, editor.requestCode);
        }
    }

    @Test
    public void aBannerAnswerWithoutDataLeavesTheBannerEmpty() throws Exception {
        Flow.serve();
        // The banner request, whose path ends in wdd_android, is answered from the check-in images
        // path instead, and the banner must then stay empty.
        Flow.rewrite = request -> request.url().encodedPath().endsWith("wdd_android")
                ? request.newBuilder().url(request.url().newBuilder().encodedPath("/zwyd/user/checkin/images").build()).build() : request;
        MainTabActivity other = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        click(other, R.id.tab_show);
        // The wait ends once the banner path has been asked for and OkGo's client has no running
        // calls, so the answer has been handled before the check.
        Flow.until(() -> Flow.asked.contains("/zwyd/common/vest/wdd_android")
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        idle();
        assertEquals(0, ((ViewGroup) ((ViewGroup) other.findViewById(R.id.banner)).getChildAt(0)).getChildCount());
    }

    @Test
    public void cameraPasswordAndSettingButtonsOpenTheirScreens() {
        int[] buttons = {R.id.camera, R.id.password, R.id.setting};
        Class<?>[] screens = {PictureMainActivity.class, PassWordManagerActivity.class, SettingActivity.class};
        for (int i = 0; i < 3; i++) {
            click(host, buttons[i]);
            assertEquals(screens[i].getName(), name(next(host)));
        }
    }

    @Test
    public void aToolAsksForThePermissionsAndOpensThePickerOnlyOnceAllAreGranted() throws Exception {
        // The first round denies and the second grants, with the same tool tapped afresh each
        // round.
        for (boolean granted : new boolean[]{false, true}) {
            grid.getChildAt(2).performClick();
            IntentForResult ask = next(host);
            assertEquals(UtilsTransActivity.class.getName(), name(ask));
            // The permission intent is run in a UtilsTransActivity built here, which then sends
            // the system permission request.
            UtilsTransActivity trans = Robolectric.buildActivity(UtilsTransActivity.class, ask.intent).setup().get();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(host).intent.getAction());
            String[] asked = shadowOf(trans).getLastRequestedPermission().requestedPermissions;
            assertEquals(3, asked.length);
            assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(PERMISSIONS)));
            if (granted) {
                // Granting before the answers are delivered means the permissions are really held
                // when the result arrives.
                grant();
            }
            int[] answers = new int[asked.length];
            Arrays.fill(answers, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            trans.onRequestPermissionsResult(shadowOf(trans).getLastRequestedPermission().requestCode, asked, answers);
            assertTrue(trans.isFinishing());
            IntentForResult after = next(host);
            if (granted) {
                assertEquals("com.yanzhenjie.album.AlbumActivity", name(after));
            } else {
                // After a denial no picker is started.
                assertNull(after);
            }
        }
    }
}
