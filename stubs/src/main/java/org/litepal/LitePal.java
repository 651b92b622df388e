// Stand-in for LitePal (org.litepal), which no registry serves: the static entry point the app
// calls, over android.database.sqlite (see Tables).
package org.litepal;

import android.content.Context;

import java.util.List;

public class LitePal {

    /** Must run before any other call; assets/litepal.xml is read on first use after it. */
    public static void initialize(Context context) {
        Tables.initialize(context);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return find(modelClass, id, false);
    }

    /** The row with this id, or null; with isEager its many-to-one objects are loaded too. */
    public static <T> T find(Class<T> modelClass, long id, boolean isEager) {
        // LitePal's eager find also fills the one-to-many lists; here only many-to-one fields are
        // loaded.
        List<T> models = Tables.query(modelClass, new String[]{"id = ?", String.valueOf(id)}, "1", isEager);
        return models.isEmpty() ? null : models.get(0);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return Tables.query(modelClass, null, null, false);
    }

    /** Conditions: the where clause with ? placeholders, then its arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** Returns the number of rows deleted. */
    public static int delete(Class<?> modelClass, long id) {
        // Only this row is deleted here. LitePal also deletes the rows in other tables that refer
        // to it.
        return Tables.database().delete(Tables.table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the rows matching the conditions, all rows without any; returns the number deleted. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Tables.database().delete(Tables.table(modelClass), Tables.clause(conditions), Tables.arguments(conditions));
    }
}
