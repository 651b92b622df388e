/*
 * Robolectric tests of the password manager. They cover the category list, the form for adding,
 * opening, editing and deleting entries, and the search dialog, with results checked against the
 * LitePal tables. setUp calls Ui.categories() and builds the manager activity. Each test then adds
 * entries through the real form with add(), which opens the form, fills it, picks a category in
 * the form's dialog, saves, and hands a result back to the manager. Stored rows are looked up by
 * exact title with find(). Pausing and resuming the manager controller is how tests get the list
 * to reload after the form has changed the database.
 */
package com.obbevik.ddz.main.passwordmanager;

import static com.obbevik.ddz.main.Ui.click;
import static com.obbevik.ddz.main.Ui.clickItem;
import static com.obbevik.ddz.main.Ui.dialog;
import static com.obbevik.ddz.main.Ui.row;
import static com.obbevik.ddz.main.Ui.text;
import static com.obbevik.ddz.main.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.obbevik.ddz.App;
import com.obbevik.ddz.R;
import com.obbevik.ddz.main.Ui;
import com.obbevik.ddz.main.data.db.AccountPassword;
import com.obbevik.ddz.main.data.db.PassWordType;
import com.obbevik.ddz.main.data.db.PassWordTypeKt;
import com.obbevik.ddz.main.passwordmanager.adapter.PWMAdapter;
import com.obbevik.ddz.main.passwordmanager.pwedit.PassWordEditActivity;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PasswordKeeperTest {
    /**
     * Kept as a controller rather than the bare activity so that tests can pause and resume it.
     */
    private ActivityController<PassWordManagerActivity> manager;

    @Before
    public void setUp() throws Exception {
        Ui.categories();
        manager = Robolectric.buildActivity(PassWordManagerActivity.class).setup();
    }

    /** Opens the form the way the manager's add button (isNew) or a found entry does. */
    private PassWordEditActivity edit(boolean isNew, long id) {
        // A new entry goes through the manager's add button, and an existing one through the
        // form's own start method with the id. Either way, the intent the manager started is
        // captured from its shadow and the form is built from that intent, so the form gets
        // exactly those extras.
        if (isNew) click(content(manager.get()), R.id.add_password);
        else PassWordEditActivity.Companion.start(manager.get(), false, -1, id);
        Intent intent = shadowOf(manager.get()).getNextStartedActivity();
        assertEquals(PassWordEditActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PassWordEditActivity.class, intent).setup().get();
    }

    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * All three fields are overwritten, so passing "" clears a field.
     */
    private static void fill(PassWordEditActivity form, String title, String account, String password) {
        ((EditText) form.findViewById(R.id.et_title)).setText(title);
        ((EditText) form.findViewById(R.id.et_account)).setText(account);
        ((EditText) form.findViewById(R.id.et_password)).setText(password);
    }

    /** Adds an entry through the form: the category picked in its dialog, saved from the bottom dialog. */
    private void add(String title, String account, String password, int type) {
        // The id argument is ignored when isNew is true, so 0 is only a filler.
        PassWordEditActivity form = edit(true, 0);
        fill(form, title, account, password);
        click(content(form), R.id.rrl_type);
        // The same number serves as the position in the category dialog and as the key into App's
        // title map. The assertion on tv_type_name holds only while those two orders agree.
        clickItem(dialog(form).findViewById(R.id.rv_category), type, R.id.rfl_iv_container);
        assertEquals(App.Companion.getTitleMap().get(type), text(content(form), R.id.tv_type_name));
        save(form);
        // Delivers RESULT_CANCELED with no data for the form's intent to the manager, as if the
        // form had returned.
        shadowOf(manager.get()).receiveResult(form.getIntent(), Activity.RESULT_CANCELED, null);
    }

    /**
     * The tick opens a bottom dialog, and only its save button stores the entry. A successful save
     * shows the toast and finishes the form.
     */
    private static void save(PassWordEditActivity form) {
        click(content(form), R.id.iv_completed_title);
        click(dialog(form), R.id.tv_save);
        assertEquals("已保存", toast());
        assertTrue(form.isFinishing());
    }

    /**
     * One row per category that has entries, as the count assertions show.
     */
    private RecyclerView types() {
        return manager.get().findViewById(R.id.rv_password_manager);
    }

    /**
     * Exact title match, first row only; returns null when no row matches.
     */
    private static AccountPassword find(String title) {
        return LitePal.where("title = ?", title).findFirst(AccountPassword.class);
    }

    /**
     * Throws if nothing was copied, because getPrimaryClip() is then null.
     */
    private static String clip(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void addingRefusesAnEmptyTitleAccountOrPassword() {
        PassWordEditActivity form = edit(true, 0);
        click(content(form), R.id.iv_completed_title);
        assertEquals("标题不能为空", toast());
        fill(form, "mail", "", "");
        click(content(form), R.id.iv_completed_title);
        assertEquals("账户不能为空", toast());
        fill(form, "mail", "me", "");
        click(content(form), R.id.iv_completed_title);
        assertEquals("密码不能为空", toast());
        assertFalse(form.isFinishing());
        assertTrue(LitePal.findAll(AccountPassword.class).isEmpty());
    }

    @Test
    public void savedEntriesShowUnderTheirCategoryWithTheCount() {
        add("mail", "me@x", "pw1", 4);
        add("box", "me@y", "pw2", 4);
        add("play", "me@z", "pw3", 3);
        assertEquals(2, types().getAdapter().getItemCount());
        assertEquals("邮箱", text(row(types(), 0), R.id.tv_title));
        assertEquals("2", text(row(types(), 0), R.id.tv_type_count));
        assertEquals(R.mipmap.ic_email, shadowOf(((ImageView) row(types(), 0).findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        assertEquals("游戏", text(row(types(), 1), R.id.tv_title));
        assertEquals("1", text(row(types(), 1), R.id.tv_type_count));
        clickItem(types(), 0, 0);
        SelectCategoryActivity category = Robolectric.buildActivity(SelectCategoryActivity.class,
                shadowOf(manager.get()).getNextStartedActivity()).setup().get();
        assertEquals("邮箱", text(content(category), R.id.tv_type_title));
        RecyclerView entries = category.findViewById(R.id.rv_password_select);
        assertEquals(2, entries.getAdapter().getItemCount());
        assertEquals("标题：mail", text(row(entries, 0), R.id.tv_type_title));
        assertEquals("标题：box", text(row(entries, 1), R.id.tv_type_title));
    }

    @Test
    public void searchFindsAnEntryByItsExactTitleOrAccount() {
        add("mail", "me@x", "pw1", 4);
        click(content(manager.get()), R.id.rtv_click_search);
        View query = dialog(manager.get());
        EditText box = query.findViewById(R.id.ret_query);
        RecyclerView found = query.findViewById(R.id.rv_query_result);
        box.setText("mai");
        assertEquals(0, found.getAdapter().getItemCount());
        box.setText("me@x");
        assertEquals(1, found.getAdapter().getItemCount());
        box.setText("mail");
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("mail", text(row(found, 0), R.id.tv_item_title));
        clickItem(found, 0, 0);
        Intent opened = shadowOf(manager.get()).getNextStartedActivity();
        assertEquals(PassWordEditActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(find("mail").getId(), opened.getLongExtra("account_id", 0));
    }

    @Test
    public void anOpenedEntryShowsItsFieldsCopiesThemAndSavesAnEdit() {
        add("mail", "me@x", "pw1", 4);
        PassWordEditActivity form = edit(false, find("mail").getId());
        View content = content(form);
        assertEquals("邮箱", text(content, R.id.tv_type_name));
        assertEquals("mail", text(content, R.id.et_title));
        assertEquals("me@x", text(content, R.id.et_account));
        assertEquals("pw1", text(content, R.id.et_password));
        click(content, R.id.tv_copy_account);
        assertEquals("me@x", clip(form));
        assertEquals("复制成功", toast());
        click(content, R.id.tv_copy_password);
        assertEquals("pw1", clip(form));
        ((EditText) form.findViewById(R.id.et_title)).setText("mail 2");
        save(form);
        List<AccountPassword> all = LitePal.findAll(AccountPassword.class);
        assertEquals(1, all.size());
        assertEquals("mail 2", all.get(0).getTitle());
        PassWordType type = LitePal.where("type = ?", "4").findFirst(PassWordType.class);
        assertEquals(1, PassWordTypeKt.accounts(type).size());
        assertEquals(1, type.getCount());
    }

    @Test
    public void anEntryMovedToAnotherCategoryShowsThereOnReturnAndItsEmptyCategoryGoes() {
        add("mail", "me@x", "pw1", 4);
        App.Companion.setRefresh(false);
        manager.pause();
        PassWordEditActivity form = edit(false, find("mail").getId());
        click(content(form), R.id.rrl_type);
        clickItem(dialog(form).findViewById(R.id.rv_category), 3, R.id.rfl_iv_container);
        save(form);
        manager.resume();
        assertEquals(1, types().getAdapter().getItemCount());
        assertEquals("游戏", text(row(types(), 0), R.id.tv_title));
        assertEquals("1", text(row(types(), 0), R.id.tv_type_count));
        assertNull(LitePal.where("type = ?", "4").findFirst(PassWordType.class));
    }

    @Test
    public void deletingAfterTheConfirmationRemovesTheEntryAndLowersTheCount() {
        add("mail", "me@x", "pw1", 4);
        add("box", "me@y", "pw2", 4);
        PassWordEditActivity form = edit(false, find("mail").getId());
        click(content(form), R.id.iv_deleted_title);
        click(dialog(form), R.id.tv_base_right_dialog);
        assertTrue(form.isFinishing());
        assertNull(find("mail"));
        manager.pause().resume();
        assertEquals("1", text(row(types(), 0), R.id.tv_type_count));
        form = edit(false, find("box").getId());
        click(content(form), R.id.iv_deleted_title);
        click(dialog(form), R.id.tv_base_right_dialog);
        manager.pause().resume();
        assertTrue(LitePal.findAll(PassWordType.class).isEmpty());
        assertTrue(((PWMAdapter) types().getAdapter()).getData().isEmpty());
    }

    @Test
    public void backOnAnOpenedEntryAsksAndAbortingOrCancellingKeepsIt() {
        add("mail", "me@x", "pw1", 4);
        PassWordEditActivity form = edit(false, find("mail").getId());
        click(content(form), R.id.iv_deleted_title);
        click(dialog(form), R.id.tv_base_left_dialog);
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.et_title)).setText("changed");
        form.findViewById(R.id.iv_back_title).performClick();
        click(dialog(form), R.id.tv_abort);
        assertTrue(form.isFinishing());
        assertEquals("me@x", find("mail").getAccount());
        assertNull(find("changed"));
    }
}
