// Stand-in for LitePal (the library is not served here): a small ORM over SQLite for the calls the
// app makes. assets/litepal.xml names the database and the model classes; each class gets a table
// named after it with a column for each plain field, a <type>_id column for a field holding
// another model, and a <owner>_id column in the child table for a list of models.
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext() == null ? appContext : appContext.getApplicationContext();
        database = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            String name = "litepal";
            List<String> classes = new ArrayList<>();
            try {
                XmlPullParser parser = android.util.Xml.newPullParser();
                parser.setInput(context.getAssets().open("litepal.xml"), "UTF-8");
                for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                    if (e == XmlPullParser.START_TAG && "dbname".equals(parser.getName())) {
                        name = parser.getAttributeValue(null, "value");
                    } else if (e == XmlPullParser.START_TAG && "mapping".equals(parser.getName())) {
                        classes.add(parser.getAttributeValue(null, "class"));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml", e);
            }
            // The name always gets ".db" added, so a dbname value that already ends in ".db" opens
            // a file ending in ".db.db"; LitePal adds the suffix only when it is missing.
            database = context.openOrCreateDatabase(name + ".db", Context.MODE_PRIVATE, null);
            for (String c : classes) {
                try {
                    createTable(Class.forName(c));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return database;
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static <T> List<T> findAll(Class<T> type) {
        return new FluentQuery().find(type, false);
    }

    public static int delete(Class<?> type, long id) {
        // Only the model's own row is removed; LitePal's delete by id also removes the rows in
        // other tables that point at it.
        return getDatabase().delete(table(type), "id = ?", new String[]{String.valueOf(id)});
    }

    public static boolean saveAll(Collection<? extends LitePalSupport> models) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (LitePalSupport model : models) {
                if (!model.save()) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /** Called by LitePalSupport.save. */
    public static boolean store(LitePalSupport model) {
        Class<?> type = model.getClass();
        ContentValues values = new ContentValues();
        List<Field> children = new ArrayList<>();
        try {
            for (Field f : fields(type)) {
                Object v = f.get(model);
                if (listOfModels(f) != null) {
                    children.add(f);
                } else if (LitePalSupport.class.isAssignableFrom(f.getType())) {
                    long id = v == null ? 0 : idOf((LitePalSupport) v);
                    if (id > 0) {
                        values.put(foreignKey(f.getType()), id);
                    } else {
                        values.putNull(foreignKey(f.getType()));
                    }
                } else if (v == null) {
                    values.putNull(column(f));
                } else if (v instanceof Boolean) {
                    values.put(column(f), (Boolean) v ? 1 : 0);
                } else if (v instanceof Number) {
                    values.put(column(f), v.toString());
                } else {
                    values.put(column(f), String.valueOf(v));
                }
            }
            SQLiteDatabase db = getDatabase();
            long id = idOf(model);
            if (id > 0) {
                if (db.update(table(type), values, "id = ?", new String[]{String.valueOf(id)}) == 0) {
                    values.put("id", id);
                    if (db.insert(table(type), null, values) == -1) {
                        return false;
                    }
                }
            } else {
                id = db.insert(table(type), null, values);
                if (id == -1) {
                    return false;
                }
                setId(model, id);
            }
            for (Field f : children) {
                List<?> list = (List<?>) f.get(model);
                if (list == null) {
                    continue;
                }
                for (Object child : list) {
                    long childId = child == null ? 0 : idOf((LitePalSupport) child);
                    if (childId > 0) {
                        ContentValues link = new ContentValues();
                        link.put(foreignKey(type), id);
                        db.update(table(child.getClass()), link, "id = ?", new String[]{String.valueOf(childId)});
                    }
                }
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> List<T> query(Class<T> type, String where, String[] args, String order, boolean eager) {
        List<T> result = new ArrayList<>();
        try (Cursor c = getDatabase().query(table(type), null, where, args, null, null, order)) {
            while (c.moveToNext()) {
                result.add(read(type, c, eager));
            }
        }
        return result;
    }

    private static <T> T read(Class<T> type, Cursor c, boolean eager) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            long id = c.getLong(c.getColumnIndexOrThrow("id"));
            setId((LitePalSupport) model, id);
            for (Field f : fields(type)) {
                Class<?> child = listOfModels(f);
                if (child != null) {
                    if (eager) {
                        f.set(model, query(child, foreignKey(type) + " = ?", new String[]{String.valueOf(id)}, null, false));
                    }
                    continue;
                }
                if (LitePalSupport.class.isAssignableFrom(f.getType())) {
                    int i = c.getColumnIndex(foreignKey(f.getType()));
                    if (eager && i >= 0 && !c.isNull(i)) {
                        List<?> found = query(f.getType(), "id = ?", new String[]{c.getString(i)}, null, false);
                        f.set(model, found.isEmpty() ? null : found.get(0));
                    }
                    continue;
                }
                int i = c.getColumnIndex(f.getName().toLowerCase(Locale.ROOT));
                if (i < 0 || c.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                // Short and char fields are written by store but never read back here, unlike
                // LitePal, which maps both.
                if (t == int.class || t == Integer.class) {
                    f.set(model, c.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(model, c.getLong(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(model, c.getInt(i) != 0);
                } else if (t == float.class || t == Float.class) {
                    f.set(model, c.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(model, c.getDouble(i));
                } else if (t == String.class) {
                    f.set(model, c.getString(i));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void createTable(Class<?> type) {
        // Tables are only created when absent, and litepal.xml's version is never read, so a plain
        // field added later gets no column; LitePal upgrades the tables when that version rises.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(type)) {
            Class<?> child = listOfModels(f);
            if (child != null) {
                continue;
            }
            if (LitePalSupport.class.isAssignableFrom(f.getType())) {
                sql.append(", ").append(foreignKey(f.getType())).append(" INTEGER");
                continue;
            }
            sql.append(", ").append(column(f)).append(' ').append(sqlType(f.getType()));
            Column col = f.getAnnotation(Column.class);
            // Only nullable and unique are taken from @Column; LitePal also applies defaultValue
            // and leaves out fields marked ignore.
            if (col != null && !col.nullable()) {
                sql.append(" NOT NULL");
            }
            if (col != null && col.unique()) {
                sql.append(" UNIQUE");
            }
        }
        database.execSQL(sql.append(')').toString());
        // a child table carries the id of the model that lists it
        for (Field f : fields(type)) {
            Class<?> child = listOfModels(f);
            if (child != null) {
                createTable(child);
                try (Cursor c = database.rawQuery("SELECT * FROM " + table(child) + " LIMIT 0", null)) {
                    if (c.getColumnIndex(foreignKey(type)) < 0) {
                        database.execSQL("ALTER TABLE " + table(child) + " ADD COLUMN " + foreignKey(type) + " INTEGER");
                    }
                }
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = type; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                Class<?> t = f.getType();
                // Date and byte[] fields are left out of the table here, while LitePal stores
                // both.
                if (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
                        || LitePalSupport.class.isAssignableFrom(t) || listOfModels(f) != null) {
                    f.setAccessible(true);
                    result.add(f);
                }
            }
        }
        return result;
    }

    /**
     * A list of models is always mapped one-to-many through an id column in the child's table;
     * LitePal uses a join table when the two classes list each other.
     */
    private static Class<?> listOfModels(Field f) {
        if (List.class.isAssignableFrom(f.getType()) && f.getGenericType() instanceof ParameterizedType) {
            java.lang.reflect.Type arg = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
            if (arg instanceof Class && LitePalSupport.class.isAssignableFrom((Class<?>) arg)) {
                return (Class<?>) arg;
            }
        }
        return null;
    }

    private static String table(Class<?> type) {
        return type.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static String column(Field f) {
        return '"' + f.getName().toLowerCase(Locale.ROOT) + '"';
    }

    private static String foreignKey(Class<?> type) {
        return table(type) + "_id";
    }

    private static long idOf(LitePalSupport model) {
        try {
            java.lang.reflect.Method m = LitePalSupport.class.getDeclaredMethod("getBaseObjId");
            m.setAccessible(true);
            return (Long) m.invoke(model);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setId(LitePalSupport model, long id) {
        try {
            java.lang.reflect.Method m = LitePalSupport.class.getDeclaredMethod("assignBaseObjId", long.class);
            m.setAccessible(true);
            m.invoke(model, id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
