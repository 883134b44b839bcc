// Stands in for xUtils 2's DbUtils on Android's SQLite: one table per class, a column per plain field, "id" as the key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.getApplicationContext().openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector, " LIMIT 1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, "");
    }

    /** Deletes each entity's row by its id. */
    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        try {
            for (Object entity : entities) {
                createTable(entity.getClass());
                Field id = entity.getClass().getField("id");
                db.delete(table(entity.getClass()), "id = ?", new String[]{String.valueOf(id.get(entity))});
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Inserts each entity, replacing the row with the same id; an entity without an id gets a new one. */
    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        try {
            db.beginTransaction();
            try {
                for (Object entity : entities) {
                    createTable(entity.getClass());
                    ContentValues values = new ContentValues();
                    for (Field field : columns(entity.getClass())) {
                        Object value = field.get(entity);
                        if (value == null) {
                            values.putNull(field.getName());
                        } else if (value instanceof Boolean) {
                            values.put(field.getName(), (Boolean) value ? 1 : 0);
                        } else if (value instanceof Float || value instanceof Double) {
                            values.put(field.getName(), ((Number) value).doubleValue());
                        } else if (value instanceof Number) {
                            values.put(field.getName(), ((Number) value).longValue());
                        } else {
                            values.put(field.getName(), value.toString());
                        }
                    }
                    if (values.get("id") == null) {
                        values.remove("id");
                    }
                    // The id SQLite gives a row saved without one is not written back into the
                    // entity here, unlike xUtils, which binds the new id to it.
                    db.insertWithOnConflict(table(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Selector selector, String limit) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> list = new ArrayList<>();
        try {
            createTable(type);
            String where = selector.getWhere().isEmpty() ? "" : " WHERE " + selector.getWhere();
            Cursor cursor = db.rawQuery("SELECT * FROM \"" + table(type) + "\"" + where + limit, selector.getArgs());
            try {
                while (cursor.moveToNext()) {
                    @SuppressWarnings("unchecked")
                    T entity = (T) type.newInstance();
                    for (Field field : columns(type)) {
                        int i = cursor.getColumnIndex(field.getName());
                        if (i >= 0 && !cursor.isNull(i)) {
                            field.set(entity, read(cursor, i, field.getType()));
                        }
                    }
                    list.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return list;
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(i);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(i);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(i);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(i);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(i) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(i);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(i);
        } else if (type == char.class || type == Character.class) {
            return cursor.getString(i).charAt(0);
        }
        return cursor.getString(i);
    }

    private void createTable(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table(type)).append("\" (");
        String sep = "";
        for (Field field : columns(type)) {
            Class<?> t = field.getType();
            sql.append(sep).append('"').append(field.getName()).append('"');
            if (t == String.class || t == char.class || t == Character.class) {
                sql.append(" TEXT");
            } else if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
                sql.append(" REAL");
            } else {
                sql.append(" INTEGER");
            }
            // Only a field named id becomes the key in this stub; xUtils also takes a field named
            // _id or one marked with its Id annotation.
            if (field.getName().equals("id")) {
                sql.append(" PRIMARY KEY");
            }
            sep = ", ";
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    /** The class's public fields of plain types (numbers, booleans, characters, strings), static ones left out. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Only public fields become columns in this stub, inherited ones included; xUtils itself
        // maps declared fields whatever their visibility.
        for (Field field : type.getFields()) {
            Class<?> t = field.getType();
            boolean plain = t.isPrimitive() || t == String.class || t == Boolean.class || t == Character.class
                    || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class
                    || t == Double.class || t == Float.class;
            if (plain && !Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }
}
