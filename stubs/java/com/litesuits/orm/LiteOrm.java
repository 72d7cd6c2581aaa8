// Stand-in for the LiteOrm library (not served): a small reflection ORM on the app's SQLite database.
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** One table per entity class; its primary key (the field `id`) is an auto-increment INTEGER. */
public class LiteOrm {
    private final SQLiteDatabase db;
    private final Set<Class<?>> created = new HashSet<>();
    private boolean debugged;

    private LiteOrm(Context context, String dbName) {
        db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    /** Entities here have no relations, so cascading needs nothing beyond the single instance. */
    public static LiteOrm newCascadeInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Class<T> cls = qb.getQueryClass();
        String sql = "SELECT * FROM `" + table(cls) + "`" + qb.getWhere() + qb.getOrder();
        log(sql);
        ArrayList<T> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, qb.getWhereArgs())) {
            while (c.moveToNext()) {
                T entity = newInstance(cls);
                for (Field f : fields(cls)) {
                    int i = c.getColumnIndex(column(f));
                    if (i >= 0 && !c.isNull(i)) f.set(entity, read(c, i, f.getType()));
                }
                list.add(entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }

    /** Inserts the entity and sets the new row id on its primary key; returns the row id, or -1. */
    public synchronized long insert(Object entity) {
        String table = table(entity.getClass());
        ContentValues cv = new ContentValues();
        Field key = key(entity.getClass());
        try {
            for (Field f : fields(entity.getClass())) {
                Object v = f.get(entity);
                if (f.equals(key) && (v == null || ((Number) v).longValue() == 0)) continue;
                put(cv, column(f), v);
            }
            log("INSERT INTO " + table + " " + cv);
            long id = db.insert("`" + table + "`", null, cv);
            if (id != -1 && key != null) key.set(entity, box(key.getType()) == Integer.class ? (Object) (int) id : id);
            return id;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized int delete(Object entity) {
        Field key = key(entity.getClass());
        if (key == null) throw new IllegalArgumentException("no primary key in " + entity.getClass());
        try {
            String table = table(entity.getClass()), id = String.valueOf(key.get(entity));
            log("DELETE FROM " + table + " WHERE " + column(key) + "=" + id);
            return db.delete("`" + table + "`", "`" + column(key) + "`=?", new String[]{id});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized <T> int delete(Class<T> cls) {
        log("DELETE FROM " + table(cls));
        return db.delete("`" + table(cls) + "`", "1", null);
    }

    private void log(String sql) {
        if (debugged) Log.d("LiteOrm", sql);
    }

    /** Returns the table name, creating the table on first use. */
    private String table(Class<?> cls) {
        // Each table is named after the entity's simple class name, and any @Table annotation on
        // the class is ignored; LiteOrm itself takes the table name from that annotation.
        String name = cls.getSimpleName();
        if (!created.contains(cls)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(name).append("` (");
            Field key = key(cls);
            for (Field f : fields(cls)) {
                sql.append('`').append(column(f)).append("` ").append(f.equals(key) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(f.getType())).append(',');
            }
            sql.setCharAt(sql.length() - 1, ')');
            log(sql.toString());
            db.execSQL(sql.toString());
            created.add(cls);
        }
        return name;
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static Field key(Class<?> cls) {
        for (Field f : fields(cls)) {
            if (f.getName().equals("id")) return f;
        }
        return null;
    }

    private static String column(Field f) {
        return f.getName();
    }

    private static Class<?> box(Class<?> t) {
        return t.isPrimitive() ? Array.get(Array.newInstance(t, 1), 0).getClass() : t;
    }

    private static String sqlType(Class<?> type) {
        Class<?> t = box(type);
        if (t == String.class) return "TEXT";
        if (t == Double.class || t == Float.class) return "REAL";
        if (t == Long.class || t == Integer.class || t == Short.class || t == Byte.class || t == Boolean.class) return "INTEGER";
        return null;
    }

    private static void put(ContentValues cv, String col, Object v) {
        if (v == null) cv.putNull(col);
        else if (v instanceof Boolean) cv.put(col, (Boolean) v ? 1L : 0L);
        else if (v instanceof Double || v instanceof Float) cv.put(col, ((Number) v).doubleValue());
        else if (v instanceof Number) cv.put(col, ((Number) v).longValue());
        else cv.put(col, v.toString());
    }

    private static Object read(Cursor c, int i, Class<?> type) {
        Class<?> t = box(type);
        if (t == String.class) return c.getString(i);
        if (t == Boolean.class) return c.getLong(i) != 0;
        if (t == Double.class) return c.getDouble(i);
        if (t == Float.class) return c.getFloat(i);
        if (t == Integer.class) return c.getInt(i);
        if (t == Short.class) return c.getShort(i);
        if (t == Byte.class) return (byte) c.getInt(i);
        return c.getLong(i);
    }

    /** Uses the constructor with the fewest parameters, given neutral values ("" for strings). */
    @SuppressWarnings("unchecked")
    private static <T> T newInstance(Class<T> cls) throws ReflectiveOperationException {
        Constructor<?> best = null;
        for (Constructor<?> c : cls.getDeclaredConstructors()) {
            if (!c.isSynthetic() && (best == null || c.getParameterTypes().length < best.getParameterTypes().length)) best = c;
        }
        Class<?>[] ps = best.getParameterTypes();
        Object[] args = new Object[ps.length];
        for (int i = 0; i < ps.length; i++) {
            args[i] = ps[i] == String.class ? "" : ps[i].isPrimitive() ? Array.get(Array.newInstance(ps[i], 1), 0) : null;
        }
        best.setAccessible(true);
        return (T) best.newInstance(args);
    }
}
