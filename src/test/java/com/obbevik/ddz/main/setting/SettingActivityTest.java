/*
 * Checks the settings screen: the lock switch, the clear-data confirmation, the store rating row,
 * the agreement and privacy pages, and the version label. The switch state is read from the
 * preference under SWITCH and from the resource the switch icon was loaded from. switchOn taps the
 * switch and checks three things: the lock screen starts for a result with REQUEST_CODE and the
 * from-setting flag, the preference is set, and the icon already shows on. A cancelled result then
 * turns the switch off unless a PIN was stored first.
 */
package com.obbevik.ddz.main.setting;

import static com.obbevik.ddz.main.Ui.click;
import static com.obbevik.ddz.main.Ui.dialog;
import static com.obbevik.ddz.main.Ui.text;
import static com.obbevik.ddz.main.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.obbevik.ddz.R;
import com.obbevik.ddz.cnst.WeiShang;
import com.obbevik.ddz.dialog.CommonDialog;
import com.obbevik.ddz.main.data.db.AccountPassword;
import com.obbevik.ddz.main.data.db.PassWordType;
import com.obbevik.ddz.main.lock.LockPasswordActivity;
import com.obbevik.ddz.webpage.WebPageActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Preference key of the lock switch.
     */
    private static final String SWITCH = WeiShang.SP_KEY.Companion.getKEY_SWITCH_ON();
    private SettingActivity setting;
    private View content;

    @Before
    public void setUp() {
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        content = setting.findViewById(android.R.id.content);
    }

    private int switchIcon() {
        // Resource id the switch drawable was created from, which tells the on and off icons
        // apart.
        return shadowOf(((ImageView) content.findViewById(R.id.iv_switch)).getDrawable()).getCreatedFromResId();
    }

    private IntentForResult switchOn() {
        click(content, R.id.iv_switch);
        IntentForResult lock = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(LockPasswordActivity.class.getName(), lock.intent.getComponent().getClassName());
        assertEquals(SettingActivity.REQUEST_CODE, lock.requestCode);
        assertTrue(lock.intent.getBooleanExtra(LockPasswordActivity.ISFROMSETTING, false));
        assertTrue(SPStaticUtils.getBoolean(SWITCH));
        assertEquals(R.mipmap.switch_lock_on, switchIcon());
        return lock;
    }

    @Test
    public void switchingTheLockOnAsksForAPinAndComingBackWithoutOneTurnsItOff() {
        assertEquals(R.mipmap.switch_lock_off, switchIcon());
        // Coming back cancelled with no PIN stored turns the switch and its icon back off.
        shadowOf(setting).receiveResult(switchOn().intent, Activity.RESULT_CANCELED, null);
        assertFalse(SPStaticUtils.getBoolean(SWITCH));
        assertEquals(R.mipmap.switch_lock_off, switchIcon());
    }

    @Test
    public void withAPinSetTheLockStaysOnAndASecondTapTurnsItOff() {
        IntentForResult lock = switchOn();
        // A PIN stored before the result returns keeps the switch on; a second tap then turns it
        // off without starting the lock screen.
        SPStaticUtils.put(WeiShang.SP_KEY.Companion.getKEY_LOCK_PASSWORD(), "1234");
        shadowOf(setting).receiveResult(lock.intent, Activity.RESULT_CANCELED, null);
        assertTrue(SPStaticUtils.getBoolean(SWITCH));
        click(content, R.id.iv_switch);
        assertFalse(SPStaticUtils.getBoolean(SWITCH));
        assertEquals(R.mipmap.switch_lock_off, switchIcon());
        assertNull(shadowOf(setting).getNextStartedActivityForResult());
    }

    @Test
    public void clearingTheDataAfterTheConfirmationEmptiesTheKeeperAndTheSettings() {
        // A type and an entry linked to it, so there is data for the clear to remove.
        PassWordType type = new PassWordType();
        type.setTitle("邮箱");
        type.save();
        AccountPassword entry = new AccountPassword();
        entry.setPassWordType(type);
        entry.save();
        SPStaticUtils.put(SWITCH, true);
        click(content, R.id.rl_clear_data);
        // The left button only dismisses: the entry and the switch preference remain.
        click(dialog(setting), R.id.tv_base_left_dialog);
        assertEquals(1, LitePal.findAll(AccountPassword.class).size());
        assertTrue(SPStaticUtils.getBoolean(SWITCH));
        click(content, R.id.rl_clear_data);
        assertEquals("确定", text(dialog(setting), R.id.tv_base_right_dialog));
        // The right button deletes every entry and type and empties the whole named preferences
        // file.
        click(dialog(setting), R.id.tv_base_right_dialog);
        assertTrue(LitePal.findAll(AccountPassword.class).isEmpty());
        assertTrue(LitePal.findAll(PassWordType.class).isEmpty());
        assertTrue(SPUtils.getInstance(WeiShang.SP_NAME).getAll().isEmpty());
    }

    @Test
    public void theClearDataQuestionOutlivesARotationAndThenOnlyCloses() {
        SPStaticUtils.put(SWITCH, true);
        // Uses its own controller so the activity can be recreated while the dialog is showing.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        click(controller.get().findViewById(android.R.id.content), R.id.rl_clear_data);
        controller.recreate();
        // After recreate the confirmation dialog comes back as the first fragment; its right
        // button then just closes it and keeps the switch preference.
        CommonDialog restored = (CommonDialog) controller.get().getSupportFragmentManager().getFragments().get(0);
        click(dialog(controller.get()), R.id.tv_base_right_dialog);
        assertFalse(restored.isAdded());
        assertTrue(SPStaticUtils.getBoolean(SWITCH));
        SPStaticUtils.remove(SWITCH);
    }

    @Test
    public void ratingOpensTheStoreWhenOneAnswersElseSaysItCannot() {
        // With nothing to handle the market intent, a toast is shown and nothing starts; once a
        // resolver is registered, a view intent with the same data is started.
        click(content, R.id.rl_praise);
        assertEquals(setting.getString(R.string.unable_goto_app_store), toast());
        assertNull(shadowOf(setting).getNextStartedActivity());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obbevik.ddz"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        shadowOf(setting.getPackageManager()).addResolveInfoForIntent(market, store);
        click(content, R.id.rl_praise);
        Intent opened = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(market.getData(), opened.getData());
    }

    @Test
    public void theAgreementAndPrivacyRowsOpenTheirPages() {
        click(content, R.id.rl_user_protocol);
        Intent agreement = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), agreement.getComponent().getClassName());
        // Building the page from the started intent shows that it loads the base link followed by
        // LINK_YHXY.
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, agreement).setup().get();
        assertEquals(WeiShang.Companion.getBASE_LINK() + SettingActivity.LINK_YHXY,
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        click(content, R.id.rl_privacy_policy);
        // The privacy row passes LINK_YSTK itself as the link extra.
        assertEquals(SettingActivity.LINK_YSTK, shadowOf(setting).getNextStartedActivity().getStringExtra(WebPageActivity.Companion.getLINK_URL()));
    }

    @Test
    public void theVersionIsShown() {
        assertEquals("1.0", text(content, R.id.tv_version));
    }
}
