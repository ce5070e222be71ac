package com.zaldara.pda.database.base;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Collections;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * <p>
 * Description: <功能简述> 使用时,通过实例化对象来调用该类的方法.如果想扩展其他功能,请增加实例方法;
 * 实例方法用于简化和扩展,没有特殊用法禁止继承该类或者其子类每个方法都实现类似的代码,请使用增加实例方法,以简化编程.
 * </p>
 */

public class DaoHelper<T> {

	/**
	 * <如果存在则更新,不存在则插入>
	 *
	 * @param modelList
	 */
	public <T extends DataSupport> void saveAll(List<T> modelList) {
		// saveAll declares its own T, so it accepts any list of DataSupport models whatever the
		// class's T is.
		DataSupport.saveAll(modelList);
	}

	/**
	 * 批量更新
	 *
	 * @param modelClass
	 * @param values
	 * @param idList
	 */
	public void updateAll(Class<T> modelClass, ContentValues values, String... idList) {
		// The simple class name is used as the table name. The varargs go to LitePal as
		// conditions: a where clause first, then its arguments.
		DataSupport.updateAll(modelClass.getSimpleName(), values, idList);
	}

	/**
	 * <根据id删除指定信息>
	 * 
	 * @param modelClass
	 * @param id
	 * @return
	 */
	public int delete(Class<T> modelClass, long id) {
		return DataSupport.delete(modelClass, id);
	}

	/**
	 * <根据条件删除信息>
	 *
	 * @param modelClass
	 * @param condition
	 * @return
	 */
	public int deleteAll(Class<T> modelClass, String... condition) {
		// The first condition is a where clause with ? placeholders and the rest bind to them.
		// With no conditions, every row of the table is deleted.
		return DataSupport.deleteAll(modelClass, condition);
	}

	/**
	 * <根据id查询指定实体>
	 * 
	 * @param modelClass
	 * @param id
	 * @return
	 */
	public T findById(Class<T> modelClass, long id) {
		return DataSupport.find(modelClass, id);
	}

	/**
	 * <根据id集合查询集合>
	 * 
	 * @param modelClass
	 * @param ids
	 * @return
	 */
	public List<T> findAllByIds(Class<T> modelClass, long... ids) {
		return DataSupport.findAll(modelClass, ids);
	}

	/**
	 * <根据搜索条件批量查询并排序>
	 * 
	 * @param fields
	 *            必填字段
	 * @param selects
	 *            sql重要必填条件
	 * @param order
	 *            排序字段
	 * @param modelClass
	 *            返回数据集合类型
	 * @return
	 */
	public List<T> findByConditionsNoPage(String[] fields, String[] selects, String order, Class<T> modelClass) {
		// With null or empty fields, no query runs and an immutable empty list comes back, so
		// callers must not add to it.
		if (null == fields || fields.length == 0) {
			return Collections.emptyList();
		}
		return DataSupport.select(fields).where(selects).order(order).find(modelClass);
	}

    /**
     * 根据搜索条件批量查询并无排序
     * @param fields
     * @param selects
     * @param modelClass
     * @return
     */
	public List<T> findByConditionsNoPageOrder(String[] fields, String[] selects, Class<T> modelClass) {
		if (null == fields || fields.length == 0) {
			return Collections.emptyList();
		}
		return DataSupport.select(fields).where(selects).find(modelClass);
	}

	/**
	 * <根据搜索条件批量查询并排序>
	 * 
	 * @param fields
	 *            必填字段
	 * @param selects
	 *            sql重要必填条件
	 * @param order
	 *            排序字段
	 * @param pageNo
	 *            分页页码
	 * @param pageSize
	 *            分页大小
	 * @param modelClass
	 *            返回数据集合类型
	 * @return
	 */
	public List<T> findByConditions(String[] fields, String[] selects, String order, int pageNo, int pageSize,
			Class<T> modelClass) {
		if (null == fields || fields.length == 0) {
			return Collections.emptyList();
		}
		// pageNo is zero-based. For example, pageNo 2 with pageSize 20 gives offset 40, which
		// returns rows 40 to 59.
		return DataSupport.select(fields).where(selects).order(order).limit(pageSize).offset(pageNo * pageSize).find(modelClass);
	}

	/**
	 * <根据搜索条件批量查询并无排序>
	 * 
	 * @param fields
	 *            必填字段
	 * @param selects
	 *            sql重要必填条件
	 * @param pageNo
	 *            分页页码
	 * @param pageSize
	 *            分页大小
	 * @param modelClass
	 *            返回数据集合类型
	 * @return
	 */
	public List<T> findByConditionsNoOrder(String[] fields, String[] selects, int pageNo, int pageSize, Class<T> modelClass) {
		if (null == fields || fields.length == 0) {
			return Collections.emptyList();
		}
		// This uses the same zero-based paging as findByConditions, only without ORDER BY, so row
		// order within a page is whatever SQLite returns.
		return DataSupport.select(fields).where(selects).limit(pageSize).offset(pageNo * pageSize).find(modelClass);
	}

	/**
	 * <根据sql语句查询>
	 *
	 * @param sql
	 * @return
	 */
	public Cursor findBySQL(String... sql) {
		// sql[0] is the statement and the rest are bind arguments. The caller must close the
		// returned cursor.
		return DataSupport.findBySQL(sql);
	}

	/**
	 * <根据搜索条件查询总条数>
	 *
	 * @param modelClass
	 * @param selectsString
	 * @return
	 */
	public int countByConditions(Class<T> modelClass, String... selectsString) {
		// The conditions follow the same form as deleteAll. With no conditions, all rows of the
		// table are counted.
		return DataSupport.where(selectsString).count(modelClass);
	}

}
