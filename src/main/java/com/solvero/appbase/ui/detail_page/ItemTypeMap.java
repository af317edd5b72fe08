/*
 * Indexes ItemTypes by view type id and by model class. Registering the same model class again
 * replaces its class lookup, while the earlier id entry stays in place. NO_ID types are reachable
 * only by class until the adapter adds per-position ids through putById.
 */
package com.solvero.appbase.ui.detail_page;

import android.util.SparseArray;

import java.util.HashMap;

/**
 * item类型
 */

class ItemTypeMap {
    private SparseArray<ItemType> byId;
    private HashMap<Class<?>, ItemType> byModelClass;

    ItemTypeMap() {
        byId = new SparseArray<>();
        byModelClass = new HashMap<>();
    }

    boolean isRegistered(Class<?> modelClass) {
        return byModelClass.get(modelClass) != null;
    }

    void register(Class<?> modelClass,
                  Class<? extends ViewHolder> viewHolderClass, int layoutId) {
        ItemType itemType = new ItemType(modelClass, viewHolderClass, layoutId);
        if (itemType.getId() != ItemType.NO_ID) {
            byId.put(itemType.getId(), itemType);
        }
        byModelClass.put(itemType.getModelClass(), itemType);
    }

    void putById(int id, ItemType itemType) {
        byId.put(id, itemType);
    }

    ItemType findByModelClass(Class<?> modelClass) {
        return byModelClass.get(modelClass);
    }

    ItemType findById(int id) {
        return byId.get(id);
    }
}
