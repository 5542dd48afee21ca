/*
 * Opens the app's SQLite database through ORMLite and hands out DAOs for the entity class given to
 * the constructor. Table creation and upgrade only cover the NewsBean and User tables, whatever
 * type T is, so no table for any other class is created here. Each of the two DAO kinds is built
 * on first request and cached until close clears it.
 */
package com.zensavik.assistant.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zensavik.assistant.bean.NewsBean;
import com.zensavik.assistant.bean.User;
import com.zensavik.assistant.util.Lg;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 描述：数据库数据表类
 */
@SuppressWarnings("deprecation")
public class DBHelper<T> extends OrmLiteSqliteOpenHelper {
    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "zensavik.db";
    /**
     * 数据库版本号
     */
    private static int DATABASE_VERSION = 1;
    /**
     * dao
     */
    private Dao<T, String> classifyDao = null;

    /**
     * 类型
     */
    private Class<T> clz;

    private RuntimeExceptionDao<T, String> classifyDataDao = null;

    public DBHelper(Context context, Class<T> clz) {
        // The version passed here drives the onCreate and onUpgrade callbacks, and a higher
        // DATABASE_VERSION makes existing installs run onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.clz = clz;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            /* 创建news表 */
            TableUtils.createTable(connectionSource, NewsBean.class);
            /* 创建用户 */
            TableUtils.createTable(connectionSource, User.class);
            Lg.p("db-onCreate", DATABASE_NAME);
        } catch (SQLException e) {
            // The failure is logged and swallowed, so opening the database does not fail here even
            // if a table was not created.
            Lg.p("db-onCreate-Exception", e);
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            //删除表
            TableUtils.dropTable(connectionSource, NewsBean.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        super.close();
        // Cleared so the next getter call builds fresh DAOs instead of reusing ones tied to the
        // closed connection.
        classifyDao = null;
        classifyDataDao = null;
    }

    /**
     * 得到OrmDao
     *
     * @throws java.sql.SQLException
     */
    public Dao<T, String> getClassifyDao() throws SQLException {
        if (classifyDao == null) {
            classifyDao = getDao(clz);
        }
        return classifyDao;
    }

    //获得RuntimeExceptionDao
    public RuntimeExceptionDao<T, String> getClassifyDataDao() {
        if (classifyDataDao == null) {
            classifyDataDao = getRuntimeExceptionDao(clz);
        }
        return classifyDataDao;
    }

}
