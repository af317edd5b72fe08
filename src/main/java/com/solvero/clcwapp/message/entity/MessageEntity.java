package com.solvero.clcwapp.message.entity;

import com.solvero.appbase.util.storage.DbUtil;
import com.solvero.clcwapp.app_common.UserDatabase;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本地保存的消息及其已读状态（is_read 为 "Y"/"N"），存于当前用户的数据库
 */
@Table(name = "message")
public class MessageEntity {
    @Column(name = "ann_id", isId = true, autoGen = false)
    public String ann_id;

    @Column(name = "title")
    public String title;

    @Column(name = "create_time")
    public String create_time;

    @Column(name = "url")
    public String url;

    @Column(name = "content")
    public String content;

    @Column(name = "is_read")
    public String is_read = "N";

    /**
     * 没有该消息时新增为未读，已有时更新内容并保留已读状态
     */
    public static boolean saveOrUpdate(String annId, String title, String date, String url, String content) {
        DbUtil db = UserDatabase.getDatabase();
        if (db == null) {
            return false;
        }
        MessageEntity entity = db.findById(MessageEntity.class, annId);
        if (entity == null) {
            entity = new MessageEntity();
            entity.ann_id = annId;
        }
        entity.title = title;
        entity.create_time = date;
        entity.url = url;
        entity.content = content;
        return db.saveOrUpdate(entity);
    }
}
