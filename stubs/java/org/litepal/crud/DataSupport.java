// Stand-in for LitePal 1.x org.litepal.crud.DataSupport (LitePal ORM library), written for this
// project: the base class of the entities, with the static CRUD calls the project makes, working
// over android.database.sqlite (see LiteDb for the table mapping and assets/litepal.xml).
// Conditions follow LitePal: conditions[0] is the where clause with ?, the rest are its arguments.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class DataSupport {

    /** The row id once saved or read from the database; 0 while unsaved. */
    long baseObjId;

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /** Inserts this entity (setting its id), or updates its row when already saved. */
    public boolean save() {
        synchronized (LiteDb.LOCK) {
            try {
                LiteDb.save(this);
                return true;
            } catch (Exception e) {
                Log.e("LitePal", "save failed: " + getClass().getSimpleName(), e);
                return false;
            }
        }
    }

    /** Deletes this entity's row (and child rows pointing at it); it then counts as unsaved. */
    public int delete() {
        synchronized (LiteDb.LOCK) {
            if (!isSaved()) {
                return 0;
            }
            int n = LiteDb.delete(getClass(), baseObjId);
            baseObjId = 0;
            return n;
        }
    }

    public static <T extends DataSupport> void saveAll(Collection<T> collection) {
        synchronized (LiteDb.LOCK) {
            SQLiteDatabase db = LiteDb.db();
            db.beginTransaction();
            try {
                for (T t : collection) {
                    LiteDb.save(t);
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                // A failure surfaces as RuntimeException here, where LitePal 1.x throws
                // DataSupportException. Either way, endTransaction runs without
                // setTransactionSuccessful, so no save in the batch is kept.
                throw new RuntimeException("saveAll failed", e);
            } finally {
                db.endTransaction();
            }
        }
    }

    public static int update(Class<?> modelClass, ContentValues values, long id) {
        return updateAll(modelClass, values, "id = ?", String.valueOf(id));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        synchronized (LiteDb.LOCK) {
            LiteDb.db();
            LiteDb.ensure(modelClass);
            return updateAll(LiteDb.table(modelClass), values, conditions);
        }
    }

    public static int updateAll(String tableName, ContentValues values, String... conditions) {
        synchronized (LiteDb.LOCK) {
            SQLiteDatabase db = LiteDb.db();
            LiteDb.ensureTable(tableName);
            // As in ClusterQuery, conditions reach SQLite without LitePal's check that the ? count
            // matches the arguments, which throws DataSupportException.
            return db.update(tableName, values, LiteDb.where(conditions), LiteDb.args(conditions));
        }
    }

    public static int delete(Class<?> modelClass, long id) {
        synchronized (LiteDb.LOCK) {
            return LiteDb.delete(modelClass, id);
        }
    }

    /** Deletes the rows matching the conditions; with none, every row of the table. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        synchronized (LiteDb.LOCK) {
            SQLiteDatabase db = LiteDb.db();
            LiteDb.ensure(modelClass);
            return db.delete(LiteDb.table(modelClass), LiteDb.where(conditions), LiteDb.args(conditions));
        }
    }

    public static <T> T find(Class<T> modelClass, long id) {
        List<T> list = where("id = ?", String.valueOf(id)).find(modelClass);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The rows with the given ids, or every row when no id is given. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return new ClusterQuery().find(modelClass);
        }
        List<String> cond = new ArrayList<String>();
        StringBuilder in = new StringBuilder("id in (");
        for (long id : ids) {
            in.append(cond.isEmpty() ? "?" : ", ?");
            cond.add(String.valueOf(id));
        }
        cond.add(0, in.append(')').toString());
        return where(cond.toArray(new String[0])).find(modelClass);
    }

    /** Runs sql[0] with sql[1..] as arguments; the caller closes the cursor. */
    public static Cursor findBySQL(String... sql) {
        if (sql == null || sql.length == 0) {
            return null;
        }
        synchronized (LiteDb.LOCK) {
            return LiteDb.db().rawQuery(sql[0], sql.length > 1 ? Arrays.copyOfRange(sql, 1, sql.length) : null);
        }
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }
}
