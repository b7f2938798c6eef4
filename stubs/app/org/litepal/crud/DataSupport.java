/*
 * Small working replacement for the LitePal ORM (not served by a registry), over
 * android.database.sqlite. Each model class is a table named after the class, with an "id" key
 * and one column per non-static field; values always travel as SQL parameters.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Every call goes through db(). db() opens litepal.db under the LitePal context, reopening it and
 * forgetting known tables when that path changes or the handle is closed. It runs CREATE TABLE IF
 * NOT EXISTS once per model class per open. Column types are set only when a table is first made.
 * Writes store nulls as SQL NULL, booleans as 1 or 0, and every other value as its toString text.
 */
public class DataSupport {
    private static SQLiteDatabase database;
    private static File databaseFile;
    private static final Set<String> tables = new HashSet<>();

    /** Inserts this object as a new row and stores the new key in its id field, if it has one. */
    public boolean save() {
        long id = db(getClass()).insert(table(getClass()), null, values());
        if (id == -1) {
            return false;
        }
        Field idField = field(getClass(), "id");
        try {
            if (idField != null && idField.getType() == long.class) {
                idField.setLong(this, id);
            } else if (idField != null && idField.getType() == int.class) {
                idField.setInt(this, (int) id);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Writes this object's values into every row matching conditions[0] with arguments conditions[1..]. */
    public int updateAll(String... conditions) {
        return db(getClass()).update(table(getClass()), values(), where(conditions), args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), where(conditions), args(conditions));
    }

    /** The largest value of the column, or 0 when the table is empty. */
    @SuppressWarnings("unchecked")
    public static <T> T max(Class<?> modelClass, String columnName, Class<T> columnType) {
        Cursor cursor = db(modelClass).rawQuery("SELECT MAX(" + columnName + ") FROM " + table(modelClass), null);
        try {
            boolean found = cursor.moveToFirst() && !cursor.isNull(0);
            Object value;
            if (columnType == int.class || columnType == Integer.class) {
                value = found ? cursor.getInt(0) : 0;
            } else if (columnType == long.class || columnType == Long.class) {
                value = found ? cursor.getLong(0) : 0L;
            } else if (columnType == double.class || columnType == Double.class) {
                value = found ? cursor.getDouble(0) : 0d;
            } else {
                value = found ? cursor.getString(0) : null;
            }
            return (T) value;
        } finally {
            cursor.close();
        }
    }

    private static String where(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions.length <= 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase();
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic() && !field.getName().equals("id")) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field field(Class<?> modelClass, String name) {
        try {
            Field field = modelClass.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == boolean.class || type == short.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class) {
            return "REAL";
        }
        return "TEXT";
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static synchronized SQLiteDatabase db(Class<?> modelClass) {
        File file = LitePal.getContext().getDatabasePath("litepal.db");
        if (database == null || !file.equals(databaseFile) || !database.isOpen()) {
            file.getParentFile().mkdirs();
            database = SQLiteDatabase.openOrCreateDatabase(file, null);
            databaseFile = file;
            tables.clear();
        }
        String table = table(modelClass);
        if (tables.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : columns(modelClass)) {
                sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }
}
