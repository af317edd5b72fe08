/*
 * Wraps one xUtils DbManager for a named database, configured through a caller-supplied callback
 * that gives the folder, the schema version and the upgrade handling. initDb must run before any
 * query or write helper, since those call dbManager directly. closeDb releases the manager, and a
 * later initDb opens a new one from the cached DaoConfig. Every helper catches DbException. Reads
 * return null on failure and an empty list when no rows match. Writes report failure as false or
 * 0, and some of them log nothing.
 */
package com.solvero.appbase.util.storage;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 该类用于初始化数据库：获取DbManager
 */
public class DbUtil {
    private String dbName;
    /**
     * Null until initDb succeeds, and null again after closeDb.
     */
    private DbManager dbManager;
    /**
     * Built once and reused, so reopening after closeDb uses the same name, folder and version.
     */
    private DbManager.DaoConfig daoConfig;
    /**
     * Required: buildDaoConfig throws when it is null, so a missing callback surfaces at initDb,
     * not at construction.
     */
    private DbUtil.OnDbInfoAndUpgradeCallBack callBack;

    /**
     * Only stores the arguments; no database is opened until initDb.
     */
    public DbUtil(String dbName, OnDbInfoAndUpgradeCallBack callBack) {
        this.dbName = dbName;
        this.callBack = callBack;
    }

    public String getDbName() {
        return dbName;
    }

    private DbManager.DaoConfig buildDaoConfig() {
        if (callBack == null) {
            throw new RuntimeException("看这里：：：DbUtils needs OnDbInfoAndUpgradeCallBack");
        }
        if (daoConfig == null) {
            // The callback's folder and version are read once here, so later changes to them are
            // not seen by this instance.
            daoConfig = new DbManager.DaoConfig()
                    .setDbName(dbName)
                    .setDbDir(callBack.getDbDir())
                    .setDbVersion(callBack.getDbVersion())
                    .setDbOpenListener(new DbManager.DbOpenListener() {
                        // Write-ahead logging is switched on every time the database is opened.
                        @Override
                        public void onDbOpened(DbManager db) {
                            // 开启WAL
                            db.getDatabase().enableWriteAheadLogging();
                        }
                    })
                    .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                            // Schema migration is left entirely to the callback, which receives
                            // the open manager and both version numbers.
                            callBack.onDbUpgrade(db, oldVersion, newVersion);
                        }
                    });
        }
        return daoConfig;
    }

    /**
     * 获取DbManager实例
     *
     * @return 是否获取成功
     */
    public boolean initDb() {
        // Repeated calls reuse the open manager instead of opening another.
        if (dbManager == null)
            dbManager = x.getDb(buildDaoConfig());
        return dbManager != null;
    }

    /**
     * 关闭数据库
     */
    public void closeDb() {
        // The finally block clears the field even if close throws, so the next initDb always
        // requests a fresh manager.
        if (dbManager != null)
            try {
                dbManager.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                dbManager = null;
            }
    }

    /**
     * 通过id查找对应的bean
     *
     * @param cls 对应的bean类
     * @param id  所查找bean的唯一id（主键或外键）
     * @param <T> bean泛型
     * @return T
     */
    public <T> T findById(Class<T> cls, Object id) {
        // Failures are logged and null is returned, so null means either no row or an error.
        T t = null;
        try {
            t = dbManager.findById(cls, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 按where条件查询bean
     *
     * @param cls  对应的bean类
     * @param expr sql语句where后条件
     * @param <T>  bean泛型
     * @return List<T>
     */
    public <T> List<T> findAllByExprOrdered(Class<T> cls, String expr, String order, boolean orderTypeSsc) {
        List<T> list;
        try {
            Selector<T> selector = dbManager.selector(cls);
            // A null or empty expr adds no condition, so every row of the table is returned.
            if (!TextUtils.isEmpty(expr))
                selector.expr(expr);
            // order must not be null; an empty or one-character order skips sorting.
            if (order.length() > 1)
                selector.orderBy(order, orderTypeSsc);
            list = selector.findAll();
            // Normalizing to an empty list keeps null as the signal for a DbException only.
            if (list == null)
                list = new ArrayList<T>();
        } catch (DbException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 按where条件查询bean
     *
     * @param cls  对应的bean类
     * @param expr sql语句where后条件
     * @param <T>  bean泛型
     * @return List<T>
     */
    public <T> List<T> findAllByExpr(Class<T> cls, String expr) {
        List<T> list;
        try {
            Selector<T> selector = dbManager.selector(cls);
            if (!TextUtils.isEmpty(expr))
                selector.expr(expr);
            list = selector.findAll();
            if (list == null)
                list = new ArrayList<T>();
        } catch (DbException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 按where条件查询第一个bean
     *
     * @param cls  对应的bean类
     * @param expr sql语句where后条件
     * @param <T>  bean泛型
     * @return T
     */
    public <T> T findFirstByExpr(Class<T> cls, String expr) {
        T t = null;
        try {
            Selector<T> selector = dbManager.selector(cls);
            if (!TextUtils.isEmpty(expr))
                selector.expr(expr);
            // findFirst gives null when nothing matches, which looks the same to the caller as a
            // logged error.
            t = selector.findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 更新指定对象的指定字段
     *
     * @param object        对象
     * @param updateColumns 字段数组
     */
    public void updateColumns(Object object, String... updateColumns) {
        try {
            // Only the named columns are written; an error is logged and swallowed, so the caller
            // cannot tell whether the update happened.
            dbManager.update(object, updateColumns);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按where条件更新指定值
     *
     * @param cls          对应的bean类
     * @param whereBuilder 条件
     * @param values       设置值
     * @return int
     */
    public int updateByWhere(Class<?> cls, WhereBuilder whereBuilder, KeyValue... values) {
        int count = 0;
        try {
            // Returns the number of rows changed, which is also 0 when a DbException occurred.
            count = dbManager.update(cls, whereBuilder, values);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 查询某一类别的所有信息
     *
     * @param cls           对应的bean类
     * @param order         排序使用的字段
     * @param orderTypeSsc  排序方式 true 降序 ；false 升序
     * @param <T>
     * @return
     */
    public <T> List<T> findAllOrdered(Class<T> cls, String order, boolean orderTypeSsc) {
        List<T> list;
        try {
            Selector<T> selector = dbManager.selector(cls);
            // order must not be null; an empty or one-character order returns rows in the table's
            // natural order.
            if (order.length() > 1)
                selector.orderBy(order, orderTypeSsc);
            list = selector.findAll();
            if (list == null)
                list = new ArrayList<T>();
        } catch (DbException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * 保存（save）或更新（update）entity到db
     *
     * @param entity bean对象
     * @return 成功<t>true</t>,失败<t>false</t>
     */
    public boolean saveOrUpdate(Object entity) {
        boolean result = false;
        try {
            // An exception leaves result false and is not logged.
            dbManager.saveOrUpdate(entity);
            result = true;
        } catch (DbException e) {
        }
        return result;
    }

    /**
     * 保存单个对象并设置绑定的主键,该主键类型为long
     *
     * @param entity
     */
    public boolean saveBindingId(Object entity) {
        boolean result;
        try {
            // The result comes straight from xUtils; false is also returned when a DbException is
            // caught.
            result = dbManager.saveBindingId(entity);
        } catch (DbException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 删除指定id的对象
     *
     * @param cls bean类
     * @param id  所删除对象id
     * @return <t>true</t>删除成功,<t>false</t>删除失败
     */
    public boolean deleteById(Class<?> cls, Object id) {
        boolean result = false;
        try {
            // true means no exception was thrown, even if no row had this id; an exception is not
            // logged.
            dbManager.deleteById(cls, id);
            result = true;
        } catch (DbException e) {
        }
        return result;
    }

    /**
     * 删除符合where条件的对象
     *
     * @param cls  bean类
     * @param expr sql中where条件
     * @return <t>true</t>删除成功,<t>false</t>删除失败
     */
    public boolean deleteByWhere(Class<?> cls, String expr) {
        boolean result = false;
        try {
            // With an empty expr no condition is added to the builder, so the delete is not
            // narrowed to particular rows.
            WhereBuilder whereBuilder = WhereBuilder.b();
            if (!TextUtils.isEmpty(expr))
                whereBuilder.expr(expr);
            dbManager.delete(cls, whereBuilder);
            result = true;
        } catch (DbException e) {
        }
        return result;
    }

    /**
     * 执行数据库操作，
     * 其他操作方法说明见 {@see DbManager}
     **/
    public DbManager getDbManager() {
        // Null before initDb and after closeDb.
        return dbManager;
    }

    /**
     * Supplies the folder and version used to build the DaoConfig, and handles version upgrades.
     */
    public interface OnDbInfoAndUpgradeCallBack {
        int getDbVersion();

        File getDbDir();

        void onDbUpgrade(DbManager db, int oldVersion, int newVersion);
    }

}
