// Stand-in for LitePal (org.litepal), which no registry serves: the storage behind LitePal,
// FluentQuery and LitePalSupport, over android.database.sqlite.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

/**
 * Reads assets/litepal.xml (dbname, version, the mapped classes) on first use after
 * {@link LitePal#initialize}. Each class gets a table named after it in lower case, created on
 * first use, with an "id" primary key and one lower-case column per field (the class and its
 * superclasses up to LitePalSupport, static and transient fields left out). A field whose type is
 * a mapped class is a many-to-one association, stored as "&lt;class&gt;_id"; a List of a mapped
 * class is the "one" side, kept in the members' "&lt;class&gt;_id" column.
 */
public final class Tables {

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static Set<String> mappedClasses;
    private static final Set<String> createdTables = new HashSet<>();

    private Tables() {
    }

    /** Starts over with this context: the open database is closed, litepal.xml is read again. */
    static synchronized void initialize(Context context) {
        if (helper != null) helper.close();
        Tables.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        helper = null;
        mappedClasses = null;
        createdTables.clear();
    }

    public static synchronized SQLiteDatabase database() {
        if (helper == null) {
            if (context == null) throw new IllegalStateException("LitePal.initialize(Context) was not called");
            String name = null;
            int version = 1;
            Set<String> mapped = new HashSet<>();
            try (InputStream input = context.getAssets().open("litepal.xml")) {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(input, "UTF-8");
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) continue;
                    // Only dbname, version and mapping are read. LitePal's cases and storage tags
                    // have no effect here, so names are always lower case and the file always sits
                    // in the app's database folder.
                    switch (parser.getName()) {
                        case "dbname": name = parser.getAttributeValue(null, "value"); break;
                        case "version": version = Integer.parseInt(parser.getAttributeValue(null, "value").trim()); break;
                        case "mapping": mapped.add(parser.getAttributeValue(null, "class").trim()); break;
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml could not be read", e);
            }
            if (name == null) throw new IllegalStateException("assets/litepal.xml names no dbname");
            name = name.trim();
            if (!name.endsWith(".db")) name += ".db";
            mappedClasses = mapped;
            helper = new SQLiteOpenHelper(context, name, null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    // Tables are created on first use, see table(Class).
                }

                // When the version rises, LitePal alters the tables, adding and dropping columns
                // to match the models; nothing of the kind happens here.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Missing tables are created on first use; columns are not migrated.
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** The table of the class, created if it isn't there yet. */
    public static synchronized String table(Class<?> modelClass) {
        SQLiteDatabase database = database();
        String table = modelClass.getSimpleName().toLowerCase(Locale.ROOT);
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                    .append(" (id integer primary key autoincrement");
            for (Field field : fields(modelClass)) {
                String column = column(field);
                if (column == null || column.equals("id")) continue;
                sql.append(", ").append(column).append(isMapped(field.getType()) ? " integer" : " " + columnType(field.getType()));
            }
            database.execSQL(sql.append(")").toString());
            createdTables.add(table);
        }
        return table;
    }

    public static synchronized boolean isMapped(Class<?> type) {
        database();
        return mappedClasses.contains(type.getName());
    }

    /** Non-static, non-transient fields of the class and its superclasses up to LitePalSupport. */
    public static List<Field> fields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> type = modelClass; type != null && type != LitePalSupport.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The column of a field: its name in lower case, "&lt;class&gt;_id" for a many-to-one, null if not stored. */
    public static String column(Field field) {
        if (isMapped(field.getType())) return foreignKey(field.getType());
        if (columnType(field.getType()) == null) return null;
        return field.getName().toLowerCase(Locale.ROOT);
    }

    public static String foreignKey(Class<?> oneClass) {
        return oneClass.getSimpleName().toLowerCase(Locale.ROOT) + "_id";
    }

    /** The mapped element class of a List field, or null when the field is no such list. */
    public static Class<?> memberClass(Field field) {
        if (!List.class.isAssignableFrom(field.getType())) return null;
        Type type = field.getGenericType();
        if (!(type instanceof ParameterizedType)) return null;
        Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
        return element instanceof Class && isMapped((Class<?>) element) ? (Class<?>) element : null;
    }

    /**
     * Only these types get a column, so other fields are not stored. Among them are the Date,
     * short, char and byte[] fields that LitePal does store.
     */
    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) return "integer";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "real";
        if (type == String.class) return "text";
        return null;
    }

    private static Object defaultValue(Class<?> type) {
        if (type == int.class) return 0;
        if (type == long.class) return 0L;
        if (type == boolean.class) return false;
        if (type == float.class) return 0f;
        if (type == double.class) return 0d;
        return null;
    }

    public static long id(Object model) {
        for (Field field : fields(model.getClass())) {
            if (field.getName().equals("id")) {
                try {
                    return ((Number) field.get(model)).longValue();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return 0;
    }

    public static void setId(Object model, long id) {
        for (Field field : fields(model.getClass())) {
            if (field.getName().equals("id")) set(field, model, id);
        }
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The columns to write for the model, the id left out. With all, every field; else only the
     * fields not holding their type's default, plus the named ones, written with that default.
     * A many-to-one is written when the associated object is saved.
     */
    public static ContentValues values(Object model, boolean all, Set<String> toDefault) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields(model.getClass())) {
                String column = column(field);
                if (column == null || column.equals("id")) continue;
                Object value = field.get(model);
                if (isMapped(field.getType())) {
                    if (value != null && id(value) > 0) values.put(column, id(value));
                } else if (toDefault.contains(field.getName().toLowerCase(Locale.ROOT))) {
                    put(values, column, defaultValue(field.getType()));
                } else if (all || !Objects.equals(value, defaultValue(field.getType()))) {
                    put(values, column, value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) values.putNull(column);
        else if (value instanceof Integer) values.put(column, (Integer) value);
        else if (value instanceof Long) values.put(column, (Long) value);
        else if (value instanceof Boolean) values.put(column, (Boolean) value);
        else if (value instanceof Float) values.put(column, (Float) value);
        else if (value instanceof Double) values.put(column, (Double) value);
        else values.put(column, (String) value);
    }

    /**
     * The "one" side's lists: each member, saved first when it isn't yet, gets oneId in its
     * "&lt;one class&gt;_id" column.
     */
    public static void link(LitePalSupport one, long oneId) {
        try {
            for (Field field : fields(one.getClass())) {
                Class<?> memberClass = memberClass(field);
                List<?> members = memberClass == null ? null : (List<?>) field.get(one);
                if (members == null) continue;
                String memberTable = table(memberClass);
                for (Object member : members) {
                    // An unsaved member is saved first here, while LitePal links only members that
                    // are already saved.
                    if (id(member) <= 0) ((LitePalSupport) member).save();
                    ContentValues values = new ContentValues();
                    values.put(foreignKey(one.getClass()), oneId);
                    database().update(memberTable, values, "id = ?", new String[]{String.valueOf(id(member))});
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rows matching the LitePal-style conditions, by id; with isEager the many-to-one objects are loaded too. */
    public static <T> List<T> query(Class<T> modelClass, String[] conditions, String limit, boolean isEager) {
        List<T> models = new ArrayList<>();
        List<Field> fields = fields(modelClass);
        try (Cursor cursor = database().query(table(modelClass), null, clause(conditions), arguments(conditions),
                null, null, "id", limit)) {
            while (cursor.moveToNext()) {
                T model = modelClass.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    String column = column(field);
                    int index = column == null ? -1 : cursor.getColumnIndex(column);
                    if (index == -1) continue;
                    if (isMapped(field.getType())) {
                        if (isEager && !cursor.isNull(index)) field.set(model, LitePal.find(field.getType(), cursor.getLong(index)));
                    } else {
                        field.set(model, read(cursor, index, field.getType()));
                    }
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return models;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (cursor.isNull(index)) return defaultValue(type);
        if (type == int.class || type == Integer.class) return cursor.getInt(index);
        if (type == long.class || type == Long.class) return cursor.getLong(index);
        if (type == boolean.class || type == Boolean.class) return cursor.getInt(index) != 0;
        if (type == float.class || type == Float.class) return cursor.getFloat(index);
        if (type == double.class || type == Double.class) return cursor.getDouble(index);
        return cursor.getString(index);
    }

    /** The where clause of LitePal-style conditions: the first element; none for no conditions. */
    public static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    /** The arguments of LitePal-style conditions: the elements after the clause, bound to its ? placeholders. */
    public static String[] arguments(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
