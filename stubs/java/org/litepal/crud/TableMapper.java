// Stand-in for LitePal 1.x (not served): maps DataSupport subclasses to SQLite tables by reflection
// over their fields, and runs the inserts, updates, deletes and queries of DataSupport/ClusterQuery.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike LitePal 1.x, which builds the tables of the classes listed in assets/litepal.xml when the
 * database is opened, this stub makes each table lazily on the first call that touches its class
 * (tableFor).
 */
class TableMapper {

    private static final String ID = "id";
    private static final Set<String> checkedTables = new HashSet<>();
    private static SQLiteDatabase checkedDatabase;

    static synchronized boolean save(DataSupport model) {
        SQLiteDatabase db = tableFor(model.getClass());
        ContentValues values = new ContentValues();
        for (Field field : columnFields(model.getClass())) {
            put(values, field.getName(), get(field, model));
        }
        if (model.baseObjId > 0) {
            db.update(tableName(model.getClass()), values, ID + " = ?", new String[]{String.valueOf(model.baseObjId)});
            return true;
        }
        long id = db.insert(tableName(model.getClass()), null, values);
        if (id == -1) {
            return false;
        }
        assignId(model, id);
        return true;
    }

    static synchronized int updateAll(DataSupport model, String[] conditions) {
        SQLiteDatabase db = tableFor(model.getClass());
        ContentValues values = new ContentValues();
        for (Field field : columnFields(model.getClass())) {
            Object value = get(field, model);
            if (!isDefault(value)) {
                put(values, field.getName(), value);
            }
        }
        if (values.size() == 0) {
            return 0;
        }
        return db.update(tableName(model.getClass()), values, whereClause(conditions), whereArgs(conditions));
    }

    static synchronized int deleteAll(Class<?> modelClass, String[] conditions) {
        SQLiteDatabase db = tableFor(modelClass);
        return db.delete(tableName(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    static synchronized int count(Class<?> modelClass, String[] conditions) {
        SQLiteDatabase db = tableFor(modelClass);
        String where = whereClause(conditions);
        String sql = "select count(1) from " + tableName(modelClass) + (where == null ? "" : " where " + where);
        Cursor cursor = db.rawQuery(sql, whereArgs(conditions));
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    static synchronized <T> List<T> find(Class<T> modelClass, String[] conditions) {
        SQLiteDatabase db = tableFor(modelClass);
        List<Field> fields = columnFields(modelClass);
        Field idField = idField(modelClass);
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(tableName(modelClass), null, whereClause(conditions), whereArgs(conditions), null, null, ID);
        try {
            while (cursor.moveToNext()) {
                T model = newInstance(modelClass);
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index != -1 && !cursor.isNull(index)) {
                        set(field, model, read(cursor, index, field.getType()));
                    }
                }
                long id = cursor.getLong(cursor.getColumnIndex(ID));
                if (model instanceof DataSupport) {
                    assignId((DataSupport) model, id);
                } else if (idField != null) {
                    set(idField, model, read(cursor, cursor.getColumnIndex(ID), idField.getType()));
                }
                result.add(model);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    // ------------------------------------------------------------------ mapping

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    private static boolean isIdName(String name) {
        return ID.equalsIgnoreCase(name) || "_id".equalsIgnoreCase(name);
    }

    /**
     * The fields below DataSupport that hold a supported type, without statics, transients and
     * the id field.
     */
    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                // Fields whose type has no column type here, such as another model class or a
                // collection, are skipped, whereas LitePal maps such fields to associations
                // through foreign key columns or join tables.
                if (isIdName(field.getName()) || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && isIdName(field.getName())) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static String columnType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == Date.class) {
            return "integer";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "text";
        }
        return null;
    }

    /**
     * Makes the table on first use in this process, and adds the columns of fields that it lacks.
     */
    private static SQLiteDatabase tableFor(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = tableName(modelClass);
        if (db != checkedDatabase) {
            checkedTables.clear();
            checkedDatabase = db;
        }
        if (checkedTables.add(modelClass.getName())) {
            db.execSQL("create table if not exists " + table + " (" + ID + " integer primary key autoincrement)");
            Set<String> existing = new HashSet<>();
            Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
            try {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(nameIndex).toLowerCase());
                }
            } finally {
                cursor.close();
            }
            // Columns are only ever added in this stub: fields that are gone or have changed type
            // keep their old columns, unlike LitePal, which drops removed columns when the version
            // in litepal.xml is raised.
            for (Field field : columnFields(modelClass)) {
                if (!existing.contains(field.getName().toLowerCase())) {
                    db.execSQL("alter table " + table + " add column " + field.getName() + " " + columnType(field.getType()));
                }
            }
        }
        return db;
    }

    private static String whereClause(String[] conditions) {
        if (conditions == null || conditions.length == 0) {
            return null;
        }
        return conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static boolean isDefault(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof Boolean) {
            return !(Boolean) value;
        }
        if (value instanceof Character) {
            return (Character) value == 0;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() == 0;
        }
        return false;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Character) {
            values.put(column, String.valueOf(value));
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == Date.class) {
            return new Date(cursor.getLong(index));
        }
        if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            return s == null || s.isEmpty() ? (char) 0 : s.charAt(0);
        }
        return cursor.getString(index);
    }

    private static void assignId(DataSupport model, long id) {
        model.baseObjId = id;
        Field idField = idField(model.getClass());
        if (idField == null) {
            return;
        }
        Class<?> type = idField.getType();
        if (type == int.class || type == Integer.class) {
            set(idField, model, (int) id);
        } else if (type == long.class || type == Long.class) {
            set(idField, model, id);
        }
    }

    private static Object get(Field field, Object model) {
        try {
            return field.get(model);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object model, Object value) {
        try {
            field.set(model, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + modelClass.getName(), e);
        }
    }
}
