// Stand-in for LitePal's org.litepal.crud.LitePalSupport, which no registry serves: the base of
// the stored models, writing them through org.litepal.Tables over android.database.sqlite.
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.Tables;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LitePalSupport {

    /** Fields the next update writes with their type's default. */
    private final transient Set<String> fieldsToSetToDefault = new HashSet<>();

    /**
     * Writes every field: over the model's row when it has one, else as a new row whose id the
     * model then holds. The members of its lists get this row in their "&lt;class&gt;_id" column.
     */
    public boolean save() {
        String table = Tables.table(getClass());
        ContentValues values = Tables.values(this, true, Collections.<String>emptySet());
        long id = Tables.id(this);
        if (id <= 0 || Tables.database().update(table, values, "id = ?", new String[]{String.valueOf(id)}) == 0) {
            id = Tables.database().insert(table, null, values);
            if (id == -1) return false;
            Tables.setId(this, id);
        }
        Tables.link(this, id);
        return true;
    }

    /**
     * Writes to row id the fields that don't hold their type's default, and those named by
     * setToDefault with that default. Returns the number of rows updated.
     */
    public int update(long id) {
        ContentValues values = Tables.values(this, false, fieldsToSetToDefault);
        fieldsToSetToDefault.clear();
        String table = Tables.table(getClass());
        int rows = values.size() == 0 ? 0 : Tables.database().update(table, values, "id = ?", new String[]{String.valueOf(id)});
        Tables.link(this, id);
        return rows;
    }

    /** Saves over every row matching the conditions (the model then holds the last one's id), or saves when none does. */
    public boolean saveOrUpdate(String... conditions) {
        List<? extends LitePalSupport> matches = Tables.query(getClass(), conditions, null, false);
        if (matches.isEmpty()) return save();
        for (LitePalSupport match : matches) {
            Tables.setId(this, Tables.id(match));
            if (!save()) return false;
        }
        return true;
    }

    /** Deletes the model's row; the model is then unsaved again. Returns the number of rows deleted. */
    public int delete() {
        long id = Tables.id(this);
        if (id <= 0) return 0;
        // Only this model's own row is deleted in this stub, so the count never includes rows of
        // other tables, unlike LitePal, whose delete() also removes associated rows that reference
        // this one and counts those too.
        int rows = Tables.database().delete(Tables.table(getClass()), "id = ?", new String[]{String.valueOf(id)});
        Tables.setId(this, 0);
        return rows;
    }

    /** The next update writes this field with its type's default (0, false, null). */
    public void setToDefault(String fieldName) {
        fieldsToSetToDefault.add(fieldName.toLowerCase(Locale.ROOT));
    }
}
