/*
 * A lazily created singleton over the SQLite file at Global.DATA_PATH that reads and writes the
 * containerdata table used for container-code suggestions. Each method sets db through dbOpen,
 * which reuses the open handle or opens a new read-write connection, so the DAO still works after
 * dbClose. Insert and delete close the connection in a finally block. The two suggestion queries
 * return a live Cursor and leave the connection open for it.
 */
package com.zaldara.pda.database.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldara.pda.Global;

/**
 * 
 * container数据自动提示表
 *
 */
public class ContainerCodeDao {
    // 静态实例
    private static ContainerCodeDao dao;

    // 数据库对象
    SQLiteDatabase db;

    /**
     * Opens the database as soon as the singleton is first created.
     */
    private ContainerCodeDao() {
	// 打开数据库
	db = SQLiteDatabase.openDatabase(Global.DATA_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * 取得静态实例
     * 
     * @return
     */
    public static ContainerCodeDao getInstance() {
	// Creates the instance on the first call and returns that same instance on every later call.
	return (dao == null) ? (dao = new ContainerCodeDao()) : dao;
    }

    /**
     * 关闭数据库
     */
    public void dbClose() {
	// Clearing db makes the next dbOpen open a fresh connection.
	if (db != null) {
	    // 关闭数据库
	    db.close();
	    // 清理对象
	    db = null;
	}
    }

    /**
     * 打开数据库
     */
    public SQLiteDatabase dbOpen() {
	// Does not store the handle it opens; callers assign the result to db themselves.
	return (db != null) ? db : SQLiteDatabase.openDatabase(Global.DATA_PATH, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * 添加container数据
     * 
     * @param value
     */
    public void addAutoValue(String[] value) {
	db = dbOpen();

	// A null or empty array is skipped. Indices 0 to 2 are read, so an array of one or two
	// elements fails inside the try block, and the failure is logged.
	if (value != null && value.length > 0) {
	    String sql = null;
	    try {
		ContentValues values = new ContentValues();
		values.put("containercode", value[0]);
		values.put("containertype", value[1]);
		values.put("containernum", value[2]);
		sql = "insert into containerdata(containercode,containertype,containernum) values(?,?,?)";
		// All three values are upper-cased before binding, for example "ab1" becomes "AB1", to
		// match the upper-cased lookups below.
		db.execSQL(sql, new Object[] { value[0].toUpperCase(), value[1].toUpperCase(), value[2].toUpperCase() });
		db.setTransactionSuccessful();
	    } catch (Exception e) {
		e.printStackTrace();
	    } finally {
		dbClose();
	    }
	}

    }

    /**
     * 查询这个container数据在container表中是否存在
     * 
     * @param value
     * @return
     */
    public Boolean isExistValues(String value) {
	// Returns true when no row has the upper-cased code and false when one or more rows do. A null
	// value throws at toUpperCase.
	Boolean b = null;
	db = dbOpen();
	String sql = "select * from containerdata where containercode= ? ";
	Cursor c = db.rawQuery(sql, new String[] { value.toUpperCase() });
	if (c.getCount() == 0) {
	    c.close();
	    b = true;
	} else {
	    c.close();
	    dbClose();
	    b = false;
	}
	return b;
    }

    /**
     * 搜索所有自动提示container数据
     * 
     * @param value
     * @return
     */
    public Cursor selectAutoContainerValues(String value) {
	Cursor c = null;
	db = dbOpen();
	String sql;
	// Matches the input anywhere in the code, returns rows with the shortest containernum first,
	// and returns at most 5. It excludes CAR-type codes that start with X, B, W, H or D. For
	// example, the input "ak" becomes the pattern "%AK%".
	sql = "select * from  containerdata "
			+ "where containercode not in "
			+ "(select containercode from containerdata where "
			+ "(containercode like 'X%' or containercode like 'B%' or containercode like 'W%' or containercode like 'H%' or containercode like 'D%') "
			+ " AND containertype='CAR') "
			+ "and containercode like ? order by LENGTH(containernum) limit 5"; 
	c = db.rawQuery(sql, new String[] { "%" + value.toUpperCase() + "%" });
	// The caller owns this cursor and must close it; the database stays open for it.
	return c;
    }

    /**
     * 搜索所有自动提示BLT数据
     * 
     * @param value
     * @return
     */
    public Cursor selectAutoJIAValues(String value) {
	Cursor c = null;
	db = dbOpen();
	String sql;
	 // Covers exactly the rows the previous query excludes: CAR-type codes starting with X, B, W,
	 // H or D. It uses the same substring match, ordering and limit of 5.
	 sql = "select * from  "
	 		+ "(select * from containerdata "
	 		+ "where containercode like 'X%' or containercode like 'B%' or containercode like 'W%' or containercode like 'H%' or containercode like 'D%') "
	 		+ "where containercode like ? AND containertype='CAR' order by LENGTH(containernum) limit 5"; 
	c = db.rawQuery(sql, new String[] { "%" + value.toUpperCase() + "%" });
	return c;
    }

    /**
     * 删除container数据
     * 
     * @param containerCode
     */
    public void deleteContainerData(String containerCode) {
	String sql;
	db = dbOpen();
	try {
	    // Matches the code exactly as given, without upper-casing it, unlike the insert and the
	    // lookups.
	    sql = "delete from containerdata where containercode=?";
	    db.execSQL(sql, new Object[] { containerCode });
	    db.execSQL(sql);
	    db.setTransactionSuccessful();
	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    dbClose();
	}
    }

}
