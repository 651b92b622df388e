/*
 * Robolectric tests for core helpers: the login state kept by WeiShang in preferences, the
 * Preference delegate, findModelIndex, the string and clipboard helpers, and
 * FilePathManager.copyFile. All tests share the Robolectric application context. findModelIndex
 * hands its result to a callback later, so index runs the main looper through TestHost until that
 * callback has run.
 */
package com.jalmetix.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import com.jalmetix.core.extension.ModelKt;
import com.jalmetix.core.extension.Preference;
import com.jalmetix.core.extension.StringKt;
import com.jalmetix.core.model.Model;
import com.jalmetix.core.util.FilePathManager;
import com.jalmetix.core.util.SPStaticUtils;
import com.obbevik.ddz.App;
import com.obbevik.ddz.TestHost;
import com.obbevik.ddz.main.Ui;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.reflect.KProperty;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A minimal Model whose id is fixed at construction, giving findModelIndex known ids to match.
     */
    static class Item extends Model {
        private final long id;

        Item(long id) {
            this.id = id;
        }

        @Override
        public long getModelId() {
            return id;
        }
    }

    @Test
    public void saveLoginAndLogoutSetTheLoginState() {
        WeiShang.saveLogin("c1", "a.png", "nick", "tok", "ref");
        assertTrue(WeiShang.isLogin());
        assertEquals("c1", WeiShang.getCode());
        // getToken and the stored refresh value both carry a "Bearer " prefix, though saveLogin
        // received them without it.
        assertEquals("Bearer tok", WeiShang.getToken());
        assertEquals("nick", WeiShang.getNickname());
        assertEquals("Bearer ref", SPStaticUtils.getString("refresh", null));
        WeiShang.logout();
        assertFalse(WeiShang.isLogin());
        // After logout the avatar reads as an empty string. The code key is gone entirely, so
        // getString returns its null default.
        assertEquals("", WeiShang.getAvatar());
        assertNull(SPStaticUtils.getString("code", null));
        assertEquals("0", SPStaticUtils.getString("wx_last_database_name", null));
        // An empty code counts as logged out even with a token present, so here the code, not the
        // token, decides isLogin.
        WeiShang.saveLogin("", "a.png", "nick", "tok", "ref");
        assertFalse(WeiShang.isLogin());
    }

    @Test
    public void aSavedLoginHoldsAfterARestart() {
        WeiShang.saveLogin("c1", "a.png", "nick", "tok", "ref");
        // A new process has no default file set until App.onCreate sets it.
        com.blankj.utilcode.util.SPStaticUtils.setDefaultSPUtils(null);
        ((App) context).onCreate();
        assertTrue(WeiShang.isLogin());
        assertEquals("c1", WeiShang.getCode());
    }

    @Test
    public void preferenceReadsItsDefaultAndStoresWhatIsSet() {
        // Preference is a property delegate, so getValue and setValue need an owner and a
        // KProperty. A hand-built PropertyReference0Impl supplies one from Java.
        KProperty<?> property = new PropertyReference0Impl(CoreTest.class, "value", "getValue()", 0);
        // Both delegates use the "core" file. count reads its default of 5 until a value is set.
        Preference<Integer> count = new Preference<>(context, "count", 5, "core");
        Preference<String> name = new Preference<>(context, "name", "none", "core");
        assertEquals(5, (int) count.getValue(this, property));
        count.setValue(this, property, 7);
        name.setValue(this, property, "ddz");
        assertEquals(7, (int) count.getValue(this, property));
        assertEquals("ddz", name.getValue(this, property));
        // Reading the raw SharedPreferences shows that setValue stored the Int under its key
        // rather than only holding it in memory.
        assertEquals(7, context.getSharedPreferences("core", Context.MODE_PRIVATE).getInt("count", 0));
        // A Double default is rejected with IllegalArgumentException on the first read.
        assertThrows(IllegalArgumentException.class, () -> new Preference<>(context, "ratio", 0.5, "core").getValue(this, property));
    }

    private static int index(List<Item> models, long modelId) throws Exception {
        // -2 marks "not delivered yet", because -1 is a real answer meaning not found. idleUntil
        // runs the looper until the callback overwrites it.
        int[] posted = {-2};
        ModelKt.findModelIndex(models, modelId, index -> {
            posted[0] = index;
            return Unit.INSTANCE;
        });
        TestHost.idleUntil(() -> posted[0] != -2);
        return posted[0];
    }

    @Test
    public void findModelIndexPostsTheIndexOrMinusOne() throws Exception {
        List<Item> items = Arrays.asList(new Item(4), new Item(9), new Item(2));
        assertEquals(1, index(items, 9));
        // Id 3 is absent and a null list finds nothing, so both give -1. Id 9 above sits at index
        // 1.
        assertEquals(-1, index(items, 3));
        assertEquals(-1, index(null, 9));
    }

    @Test
    public void theStringHelpers() {
        // Only digits are kept, so "a1-b2" gives "12", with the minus dropped along with the
        // letters.
        assertEquals("12", StringKt.getNumbersFromString("a1-b2"));
        assertEquals("", StringKt.getNumbersFromString(""));
        // A sign and a single decimal point pass. "3.5.1", with two points, fails.
        assertTrue(StringKt.isNumeric("-3.50"));
        assertFalse(StringKt.isNumeric("3.5.1"));
        assertFalse(StringKt.isNumeric("abc"));
        StringKt.copy("secret", "已复制");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // copy puts the text in the primary clip's first item and shows its second argument as a
        // toast.
        assertEquals("secret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", Ui.toast());
    }

    @Test
    public void copyFileCopiesIntoTheImageFolderOrGivesEmpty() throws Exception {
        // init must run before copyFile, which puts copies in the wx_image folder under the files
        // directory.
        FilePathManager.Companion.init(context);
        File source = new File(context.getCacheDir(), "shot.png");
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        File target = new File(FilePathManager.Companion.copyFile(source.getPath()));
        assertEquals(new File(context.getFilesDir(), "wx_image"), target.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(target.toPath()));
        // A source that does not exist gives an empty string rather than an exception.
        assertEquals("", FilePathManager.Companion.copyFile(new File(context.getCacheDir(), "none.png").getPath()));
    }
}
