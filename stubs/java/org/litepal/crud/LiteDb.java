// Stand-in for LitePal's internals (LitePal ORM library), written for this project: the database,
// table and column mapping behind DataSupport and ClusterQuery, over android.database.sqlite.
// Config: assets/litepal.xml  <litepal><dbname value="pda"/><version value="1"/>
//   <list><mapping class="full.ClassName"/>...</list></litepal>
// Table = entity simple name lower-cased; column = field name lower-cased (non-static, non-transient
// fields of the entity and its superclasses below DataSupport); "id" is INTEGER PRIMARY KEY
// AUTOINCREMENT. String/char -> TEXT, integral/boolean/Date(epoch ms) -> INTEGER, float/double -> REAL,
// byte[] -> BLOB. A field holding another entity is the foreign key column <entity>_id; a List of
// entities is not a column: saving the owner writes <owner>_id into those (saved) rows.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class LiteDb {

    static final Object LOCK = new Object();

    private static SQLiteDatabase db;
    private static Context dbContext;
    private static final Set<String> made = new HashSet<String>();
    private static final Map<String, Class<?>> byTable = new HashMap<String, Class<?>>();
    private static final Map<Class<?>, List<Col>> cols = new HashMap<Class<?>, List<Col>>();

    /** One mapped field: a column, a foreign key (entity-typed field) or a child list (ref set). */
    static final class Col {
        Field field;
        String name;
        String sqlType;
        Class<?> ref;       // foreign key target, or the element type of a child list
        boolean list;
    }

    private LiteDb() {
    }

    static String table(Class<?> cls) {
        return cls.getSimpleName().toLowerCase(Locale.US);
    }

    /** The open database for the running application, with every mapped table made. */
    static SQLiteDatabase db() {
        Context c = LitePalApplication.getContext();
        if (db == null || !db.isOpen() || c != dbContext) {
            if (db != null && db.isOpen()) {
                db.close();
            }
            made.clear();
            byTable.clear();
            String name = "litepal";
            int version = 1;
            List<String> classes = new ArrayList<String>();
            try (InputStream in = c.getAssets().open("litepal.xml")) {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e != XmlPullParser.START_TAG) {
                        continue;
                    }
                    // Only dbname, version and mapping are read. LitePal's cases and storage
                    // settings are ignored, so names are always lower-cased and the database is
                    // always opened through the context's own database storage.
                    if ("dbname".equals(p.getName())) {
                        name = p.getAttributeValue(null, "value");
                    } else if ("version".equals(p.getName())) {
                        version = Integer.parseInt(p.getAttributeValue(null, "value").trim());
                    } else if ("mapping".equals(p.getName())) {
                        classes.add(p.getAttributeValue(null, "class").trim());
                    }
                }
            } catch (Exception e) {
                // A missing or unreadable litepal.xml is only logged here, and the database falls
                // back to litepal.db at version 1 with no mapped classes. LitePal instead throws
                // ParseConfigurationFileException.
                android.util.Log.w("LitePal", "assets/litepal.xml not read: " + e);
            }
            if (!name.endsWith(".db")) {
                name = name + ".db";
            }
            db = c.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            dbContext = c;
            // A higher version is only recorded here; columns are added later by ensure. LitePal's
            // upgrade also drops tables and columns no longer in the mapping, which this stub
            // never does.
            if (db.getVersion() < version) {
                db.setVersion(version);
            }
            for (String cn : classes) {
                try {
                    Class<?> cls = Class.forName(cn, true, c.getClassLoader());
                    byTable.put(table(cls), cls);
                } catch (ClassNotFoundException e) {
                    // An unknown mapped class is logged and skipped here, where LitePal fails with
                    // DatabaseGenerateException.
                    android.util.Log.w("LitePal", "mapped class not found: " + cn);
                }
            }
            for (Class<?> cls : new ArrayList<Class<?>>(byTable.values())) {
                ensure(cls);
            }
        }
        return db;
    }

    /** Creates the class's table if missing, and adds columns missing from an older table. */
    static void ensure(Class<?> cls) {
        String t = table(cls);
        if (made.contains(t)) {
            return;
        }
        made.add(t);
        byTable.put(t, cls);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + t
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Col col : columns(cls)) {
            if (!col.list) {
                sql.append(", ").append(col.name).append(' ').append(col.sqlType);
            }
        }
        db.execSQL(sql.append(')').toString());
        Set<String> have = existing(t);
        for (Col col : columns(cls)) {
            if (!col.list && !have.contains(col.name)) {
                db.execSQL("ALTER TABLE " + t + " ADD COLUMN " + col.name + ' ' + col.sqlType);
            }
        }
        for (Col col : columns(cls)) {
            // Every List of entities becomes an owner_id foreign key in the element's table here.
            // LitePal treats two classes that hold lists of each other as many-to-many and links
            // them through an intermediate table.
            if (col.list) {
                ensure(col.ref);
                String fk = t + "_id";
                if (!existing(table(col.ref)).contains(fk)) {
                    db.execSQL("ALTER TABLE " + table(col.ref) + " ADD COLUMN " + fk + " INTEGER");
                }
            }
        }
    }

    /** Makes the table of a mapped class named by its table name (any case), if known. */
    static void ensureTable(String tableName) {
        Class<?> cls = byTable.get(tableName.toLowerCase(Locale.US));
        if (cls != null) {
            ensure(cls);
        }
    }

    private static Set<String> existing(String t) {
        Set<String> have = new HashSet<String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + t + ")", null);
        try {
            while (c.moveToNext()) {
                have.add(c.getString(c.getColumnIndex("name")).toLowerCase(Locale.US));
            }
        } finally {
            c.close();
        }
        return have;
    }

    static synchronized List<Col> columns(Class<?> cls) {
        List<Col> list = cols.get(cls);
        if (list != null) {
            return list;
        }
        list = new ArrayList<Col>();
        for (Class<?> k = cls; k != null && k != DataSupport.class && k != Object.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()) {
                    continue;
                }
                Col col = new Col();
                col.field = f;
                col.name = f.getName().toLowerCase(Locale.US);
                Class<?> ty = f.getType();
                if ("id".equals(col.name)) {
                    f.setAccessible(true);
                    continue;
                }
                if (ty == String.class || ty == char.class || ty == Character.class) {
                    col.sqlType = "TEXT";
                } else if (ty == int.class || ty == long.class || ty == short.class || ty == byte.class
                        || ty == boolean.class || ty == Integer.class || ty == Long.class
                        || ty == Short.class || ty == Byte.class || ty == Boolean.class || ty == Date.class) {
                    col.sqlType = "INTEGER";
                } else if (ty == float.class || ty == double.class || ty == Float.class || ty == Double.class) {
                    col.sqlType = "REAL";
                } else if (ty == byte[].class) {
                    col.sqlType = "BLOB";
                } else if (DataSupport.class.isAssignableFrom(ty)) {
                    col.ref = ty;
                    col.name = table(ty) + "_id";
                    col.sqlType = "INTEGER";
                } else if (List.class.isAssignableFrom(ty) && f.getGenericType() instanceof ParameterizedType) {
                    Type el = ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0];
                    if (!(el instanceof Class) || !DataSupport.class.isAssignableFrom((Class<?>) el)) {
                        // Lists of non-entity types are not stored at all in this stub, while
                        // LitePal keeps generic collections of basic types in a table of their
                        // own.
                        continue;
                    }
                    col.ref = (Class<?>) el;
                    col.list = true;
                } else {
                    continue;
                }
                f.setAccessible(true);
                list.add(col);
            }
        }
        cols.put(cls, list);
        return list;
    }

    private static Field idField(Class<?> cls) {
        for (Class<?> k = cls; k != null && k != DataSupport.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField("id");
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** The row values of an entity (without id; foreign keys only for saved targets). */
    static ContentValues values(DataSupport obj) throws IllegalAccessException {
        ContentValues cv = new ContentValues();
        for (Col col : columns(obj.getClass())) {
            if (col.list) {
                continue;
            }
            Object v = col.field.get(obj);
            if (col.ref != null) {
                if (v != null && ((DataSupport) v).isSaved()) {
                    cv.put(col.name, ((DataSupport) v).baseObjId);
                }
            } else if (v == null) {
                cv.putNull(col.name);
            } else if (v instanceof String) {
                cv.put(col.name, (String) v);
            } else if (v instanceof Character) {
                cv.put(col.name, String.valueOf(v));
            } else if (v instanceof Boolean) {
                cv.put(col.name, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                cv.put(col.name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                cv.put(col.name, ((Number) v).longValue());
            } else if (v instanceof Date) {
                cv.put(col.name, ((Date) v).getTime());
            } else if (v instanceof byte[]) {
                cv.put(col.name, (byte[]) v);
            }
        }
        return cv;
    }

    /** Inserts a new entity or updates a saved one; then links its saved child rows to it. */
    static void save(DataSupport obj) throws Exception {
        Class<?> cls = obj.getClass();
        SQLiteDatabase d = db();
        ensure(cls);
        String t = table(cls);
        ContentValues cv = values(obj);
        if (!obj.isSaved() || d.update(t, cv, "id = ?", new String[]{String.valueOf(obj.baseObjId)}) == 0) {
            obj.baseObjId = d.insertOrThrow(t, null, cv);
            setId(obj, obj.baseObjId);
        }
        for (Col col : columns(cls)) {
            if (!col.list || col.field.get(obj) == null) {
                continue;
            }
            ContentValues fk = new ContentValues();
            fk.put(t + "_id", obj.baseObjId);
            for (Object child : (List<?>) col.field.get(obj)) {
                if (child != null && ((DataSupport) child).isSaved()) {
                    d.update(table(col.ref), fk, "id = ?", new String[]{String.valueOf(((DataSupport) child).baseObjId)});
                }
            }
        }
    }

    private static void setId(Object obj, long id) throws IllegalAccessException {
        Field f = idField(obj.getClass());
        if (f == null) {
            return;
        }
        Class<?> ty = f.getType();
        if (ty == int.class || ty == Integer.class) {
            f.set(obj, (int) id);
        } else if (ty == long.class || ty == Long.class) {
            f.set(obj, id);
        }
    }

    /** Deletes a row by id, and the rows of its child lists that point at it. */
    static int delete(Class<?> cls, long id) {
        SQLiteDatabase d = db();
        ensure(cls);
        String[] arg = {String.valueOf(id)};
        int n = 0;
        for (Col col : columns(cls)) {
            if (col.list) {
                n += d.delete(table(col.ref), table(cls) + "_id = ?", arg);
            }
        }
        return n + d.delete(table(cls), "id = ?", arg);
    }

    static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length <= 1 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /** Builds one entity per cursor row from the columns the cursor holds. */
    static <T> List<T> read(Class<T> cls, Cursor c) throws Exception {
        List<T> out = new ArrayList<T>();
        Constructor<T> ctor = cls.getDeclaredConstructor();
        ctor.setAccessible(true);
        Map<String, Col> byName = new HashMap<String, Col>();
        for (Col col : columns(cls)) {
            if (!col.list && col.ref == null) {
                byName.put(col.name, col);
            }
        }
        try {
            while (c.moveToNext()) {
                T obj = ctor.newInstance();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String name = c.getColumnName(i).toLowerCase(Locale.US);
                    if ("id".equals(name)) {
                        ((DataSupport) obj).baseObjId = c.getLong(i);
                        setId(obj, c.getLong(i));
                        continue;
                    }
                    Col col = byName.get(name);
                    if (col == null) {
                        continue;
                    }
                    Class<?> ty = col.field.getType();
                    if (c.isNull(i)) {
                        if (!ty.isPrimitive()) {
                            col.field.set(obj, null);
                        }
                    } else if (ty == String.class) {
                        col.field.set(obj, c.getString(i));
                    } else if (ty == char.class || ty == Character.class) {
                        String s = c.getString(i);
                        if (!s.isEmpty()) {
                            col.field.set(obj, s.charAt(0));
                        }
                    } else if (ty == int.class || ty == Integer.class) {
                        col.field.set(obj, c.getInt(i));
                    } else if (ty == long.class || ty == Long.class) {
                        col.field.set(obj, c.getLong(i));
                    } else if (ty == short.class || ty == Short.class) {
                        col.field.set(obj, c.getShort(i));
                    } else if (ty == byte.class || ty == Byte.class) {
                        col.field.set(obj, (byte) c.getInt(i));
                    } else if (ty == boolean.class || ty == Boolean.class) {
                        col.field.set(obj, c.getInt(i) != 0);
                    } else if (ty == float.class || ty == Float.class) {
                        col.field.set(obj, c.getFloat(i));
                    } else if (ty == double.class || ty == Double.class) {
                        col.field.set(obj, c.getDouble(i));
                    } else if (ty == Date.class) {
                        col.field.set(obj, new Date(c.getLong(i)));
                    } else if (ty == byte[].class) {
                        col.field.set(obj, c.getBlob(i));
                    }
                }
                out.add(obj);
            }
        } finally {
            c.close();
        }
        return out;
    }
}
