package com.solvero.appbase.util.storage;

/**
 * 接口，用于本地存储
 */
public interface SaveAbleObj {
    /**
     * 保存对象
     * @param parentKey 父key
     * @return 成功标志
     */
    boolean save(String parentKey);

    /**
     * 删除指定key的对象
     *
     * @param parentKey 父key
     * @return 成功标志
     */
    boolean delete(String parentKey);

    /**
     * Returns this object's own key; the other methods take the parent key separately.
     */
    String getKey();

    /**
     * 判断是否拥有设置的key的值
     *
     * @param parentKey 父key
     * @return 存在标志
     */
    boolean exists(String parentKey);
}
