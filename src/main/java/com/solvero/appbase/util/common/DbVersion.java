/*
 * Single row of the db_version table; id is its primary key and the version is read through
 * getVersion.
 */
package com.solvero.appbase.util.common;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * app_config.db 的版本号
 */
@Table(name = "db_version")
public class DbVersion {
    @Column(name = "id", isId = true)
    private int id;

    @Column(name = "version")
    private long version;

    public long getVersion() {
        return version;
    }
}
