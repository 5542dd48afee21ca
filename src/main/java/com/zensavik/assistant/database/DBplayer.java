/*
 * Wraps an ORMLite RuntimeExceptionDao with operations for inserting, filtering by equality,
 * sorting in descending order and deleting rows of type T. The DAO comes straight from the caller
 * or, given a class, from a new DBHelper built by getHelper1, and every method works through that
 * one mDAO. SQL failures in the lookups are logged and turned into false, null or an empty list.
 * Insert, update and delete do not catch, so their failures propagate as runtime exceptions.
 */
package com.zensavik.assistant.database;

import android.content.Context;

import com.zensavik.assistant.util.Lg;
import com.zensavik.assistant.util.StrUtil;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 描述：数据库操作
 */
public class DBplayer<T> extends OrmLiteBaseActivity<OrmLiteSqliteOpenHelper> {

    RuntimeExceptionDao<T, String> mDAO;
    public DBHelper<T> dbHelper = null;

    private Context context;
    private Class<T> clz;

    /**
     * 传接口的构造方法
     */
    public DBplayer(Context context, RuntimeExceptionDao<T, String> mDAO) {
        this.context = context;
        this.mDAO = mDAO;
    }

    /**
     * 传Bean的构造方法
     */
    public DBplayer(Context context, Class<T> clz) {
        this.context = context;
        this.clz = clz;
        // mDAO is always null at this point in construction, so this path always takes its DAO
        // from a freshly built helper.
        if (mDAO == null) {
            mDAO = getHelper1().getClassifyDataDao();
        }
    }

    public DBHelper<T> getHelper1() {
        // Builds a new helper on every call and replaces dbHelper, so each call gets DAOs from a
        // separate helper instance.
        dbHelper = new DBHelper<T>(context, clz);
        return dbHelper;
    }

    /**
     * 插入数据
     */
    public void insert(T bean) {
        // Inserts only when no row with the bean's id exists. An existing row is left unchanged,
        // unlike update, which overwrites it.
        mDAO.createIfNotExists(bean);
    }

    /**
     * 插入多项数据
     */
    public void insertList(List<T> beans) {
        for (T bean : beans) {
            mDAO.createIfNotExists(bean);
        }
    }

    /**
     * 数据是否存在
     */
    public boolean isExists(String jsonString) {
        try {
            // Filters on a column literally named jsonString. If T's table lacks that column, the
            // SQLException is caught and the method returns false.
            List<T> list = mDAO.queryBuilder().where().eq("jsonString", jsonString).query();
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (SQLException e) {
            Lg.p("DBplayer-isExists", "" + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断数据是否存在
     *
     * @param param 查询参数
     */
    public boolean isExists(Map<String, Object> param) {
        // A null or empty map returns false without querying.
        if (param != null && !param.isEmpty()) {
            try {
                Iterator<Map.Entry<String, Object>> iterator = param.entrySet().iterator();
                Where<T, String> where = mDAO.queryBuilder().where();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey().toString();
                    // Every value is compared as its toString() form, and a null value throws,
                    // which is caught so the method returns false. All entries are joined with
                    // AND.
                    String value = entry.getValue().toString();
                    where.eq(key, value);
                    // and() is added only between entries, so {a=1, b=2} gives a = '1' AND b =
                    // '2', and a single entry leaves no trailing AND.
                    if (iterator.hasNext()) {
                        where.and();
                    }
                }
                List<T> beans = where.query();
                if (beans != null && beans.size() > 0) {
                    return true;
                }
            } catch (Exception e) {
                Lg.p("DBplayer-isExists", e);
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 条件获取数据
     *
     * @param param 查询参数
     */
    public List<T> query(Map<String, Object> param) {
        List<T> beans = null;
        try {
            // A null map means no filter and returns every row. A null value in the map throws
            // inside the loop, is caught, and the method returns null.
            if (param == null) {
                beans = mDAO.queryForAll();
            } else {
                Iterator<Map.Entry<String, Object>> iterator = param.entrySet().iterator();
                Where<T, String> where = mDAO.queryBuilder().where();
                while (iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    String key = entry.getKey().toString();
                    String value = entry.getValue().toString();
                    where.eq(key, value);
                    if (iterator.hasNext()) {
                        where.and();
                    }
                }
                beans = where.query();
            }
        } catch (Exception e) {
            Lg.p("DBplayer-query", e);
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * 获取所有数据
     */
    public List<T> queryAll() {
        List<T> beans = new ArrayList<T>();
        try {
            beans = mDAO.queryForAll();
        } catch (Exception e) {
        }
        return beans;
    }

    /**
     * 获取一条数据
     */
    public T queryOne() {
        List<T> beans = new ArrayList<T>();
        try {
            // Loads every row only to return the first, so the cost grows with table size. The row
            // returned is simply the first in the order queryForAll yields.
            beans = mDAO.queryForAll();
        } catch (Exception e) {

        }
        return beans != null && beans.size() > 0 ? beans.get(0) : null;
    }

    /**
     * 条件获取数据 且 降序排列
     *
     * @param param 列名
     */
    public List<T> queryAllDesc(List<String> param) {
        List<T> beans = null;
        try {
            if (param != null && !param.isEmpty()) {
                QueryBuilder<T, String> queryBuilder = mDAO.queryBuilder();
                for (String column : param) {
                    // Names rejected by StrUtil.isNotNull are skipped. The rest become descending
                    // sort keys in list order, e.g. ["time", "id"] sorts by time, then by id.
                    if (StrUtil.isNotNull(column)) {
                        queryBuilder.orderBy(column, false);
                    }
                }
                beans = queryBuilder.query();
            } else {
                beans = mDAO.queryForAll();
            }
        } catch (Exception e) {
            Lg.p("DBplayer-query", e);
            e.printStackTrace();
        }
        return beans;
    }

    /**
     * 删除全部数据
     */
    public void deleteAll() {
        // Deletes the rows returned by queryAll, so if that lookup fails and leaves an empty list,
        // nothing is deleted.
        mDAO.delete(queryAll());
    }

    /**
     * 按条件删除
     *
     * @param param 查询参数
     */
    public void delete(Map<String, Object> param) {
        // Deletes whatever query returns for the same map, so a null map deletes every row.
        mDAO.delete(query(param));
    }

    /**
     * 更新数据
     */
    public void update(T bean) {
        // Inserts the bean, or updates the row with the same id if one exists.
        mDAO.createOrUpdate(bean);
    }
}
