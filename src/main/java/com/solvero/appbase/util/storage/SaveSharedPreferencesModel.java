/*
 * No-op SaveAbleObj base: save, delete and exists all return false, and getKey returns null until
 * a subclass overrides them.
 */
package com.solvero.appbase.util.storage;

public abstract class SaveSharedPreferencesModel implements SaveAbleObj {

    @Override
    public boolean save(String parentKey) {
        return false;
    }

    @Override
    public boolean delete(String parentKey) {
        return false;
    }

    @Override
    public boolean exists(String parentKey) {
        return false;
    }

    @Override
    public String getKey() {
        return null;
    }
}
