// Stand-in for LitePal 1.x org.litepal.crud.ClusterQuery (LitePal ORM library), written for this
// project: the chained query select(..).where(..).order(..).limit(..).offset(..).find/count.
package org.litepal.crud;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClusterQuery {

    private String[] columns;
    private String[] conditions;
    private String order;
    private int limit = -1;
    private int offset = -1;

    ClusterQuery() {
    }

    /** The columns to read; "id" is always read too, so results can be updated or deleted. */
    public ClusterQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        this.order = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        this.limit = value;
        return this;
    }

    public ClusterQuery offset(int value) {
        this.offset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        synchronized (LiteDb.LOCK) {
            SQLiteDatabase db = LiteDb.db();
            LiteDb.ensure(modelClass);
            String[] cols = null;
            if (columns != null && columns.length > 0 && !Arrays.asList(columns).contains("*")) {
                List<String> list = new ArrayList<String>(Arrays.asList(columns));
                boolean hasId = false;
                for (String c : list) {
                    hasId |= "id".equalsIgnoreCase(c.trim());
                }
                if (!hasId) {
                    list.add("id");
                }
                cols = list.toArray(new String[0]);
            }
            String lim = null;
            if (limit >= 0) {
                lim = offset > 0 ? offset + "," + limit : String.valueOf(limit);
            }
            try {
                // The conditions go to SQLite unchecked here. LitePal first checks that the ?
                // marks match the arguments, and throws DataSupportException when they don't.
                return LiteDb.read(modelClass, db.query(LiteDb.table(modelClass), cols,
                        LiteDb.where(conditions), LiteDb.args(conditions), null, null, order, lim));
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // Checked failures come back wrapped in a plain RuntimeException here, where
                // LitePal throws its own DataSupportException.
                throw new RuntimeException("cannot build " + modelClass.getName(), e);
            }
        }
    }

    public int count(Class<?> modelClass) {
        synchronized (LiteDb.LOCK) {
            SQLiteDatabase db = LiteDb.db();
            LiteDb.ensure(modelClass);
            return (int) DatabaseUtils.queryNumEntries(db, LiteDb.table(modelClass),
                    LiteDb.where(conditions), LiteDb.args(conditions));
        }
    }
}
