/*
 * Weex module that lets script pages read and write locally stored messages in the user database.
 * Pages can check or change a message's read flag, insert or update a message, delete older ones
 * by creation time, and list them all. Each method answers its JSCallback with a map of code, msg
 * and data; code is always 200, and success or failure shows only in data.
 */
package com.solvero.weex.extend.module;

import com.solvero.clcwapp.app_common.UserDatabase;
import com.solvero.clcwapp.message.entity.MessageEntity;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalDataModule extends WXModule {
    private static final String WEEX_CATEGORY = "cn.com.clcw.android.intent.category.network";
    @WXModuleAnno//检查是否已读
    public void isMsgReaded(String annId, JSCallback callback){
        String isRead;
        try {
            // 转义双引号,防止拼接进查询条件
            MessageEntity entity = UserDatabase.getDatabase().findFirstByExpr(MessageEntity.class, String.format("ann_id=\"%s\"", String.valueOf(annId).replace("\"", "\"\"")));
            if (entity != null) {
                isRead = entity.is_read;
            }else {
                // A missing row, or any exception during the lookup, is reported as unread, N.
                isRead = "N";
            }
        } catch (Exception e) {
            e.printStackTrace();
            isRead = "N";
        }
        Map<String, Object> map = new HashMap<>();
        map.put("code", 200);
        map.put("msg", "");
        map.put("data", isRead);
        callback.invoke(map);
    }

    @WXModuleAnno//更新数据,如果该条数据没有则新增
    public void updateMsg(String annId, String title, String date, String url, String content, JSCallback callback){
        // saveOrUpdate itself decides whether to insert or update, and its boolean goes straight
        // into data.
        boolean isSuccess = MessageEntity.saveOrUpdate(annId, title, date, url, content);

        Map<String, Object> map = new HashMap<>();
        map.put("code", 200);
        map.put("msg", "");
        map.put("data", isSuccess);
        callback.invoke(map);
    }

    @WXModuleAnno//更新已读状态
    public void updateMsgReadStatus(String annId, String readStatus, JSCallback callback){
        boolean isSuccess;
        try {
            // 转义双引号,防止拼接进查询条件
            MessageEntity entity = UserDatabase.getDatabase().findFirstByExpr(MessageEntity.class, String.format("ann_id=\"%s\"", String.valueOf(annId).replace("\"", "\"\"")));
            if(entity!=null){
                // The status is stored upper-cased, so y is saved as Y; a null readStatus throws
                // here and is reported as false.
                entity.is_read = readStatus.toUpperCase();
                // Only the is_read column is written, so the row's other fields stay as they were.
                UserDatabase.getDatabase().updateColumns(entity, "is_read");
                isSuccess = true;
            }
            else{
                isSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess= false;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("code", 200);
        map.put("msg", "");
        map.put("data", isSuccess);
        callback.invoke(map);
    }

    @WXModuleAnno//清理消息数据
    public void deleteMsg(String timeStamp, JSCallback callback){
        boolean isSuccess = false;
        try {
            // Rows whose create_time sorts before SQLite's date() of timeStamp are removed. Single
            // quotes are doubled because the value sits inside a single-quoted SQL literal. Any
            // failure leaves isSuccess false.
            isSuccess = UserDatabase.getDatabase().deleteByWhere(MessageEntity.class, String.format("%s<(SELECT  date('%s'))", "create_time", String.valueOf(timeStamp).replace("'", "''")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("code", 200);
        map.put("msg", "");
        map.put("data", isSuccess);
        callback.invoke(map);
    }

    @WXModuleAnno//获取所有消息
    public void getLocalMsgList(JSCallback callback){
        List<MessageEntity> msgList = new ArrayList<>();
        try {
            msgList = UserDatabase.getDatabase().findAllByExpr(MessageEntity.class, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<Map<String,Object>> resultList = new ArrayList<>();
        for (int i = 0; i <msgList.size() ; i++) {
            MessageEntity entity = msgList.get(i);
            Map<String,Object> resultMap = new HashMap<>();
            resultMap.put("ann_id", entity.ann_id);
            resultMap.put("title", entity.title);
            // Keys are renamed for the script side: create_time is sent as createtime and is_read
            // as readStatus.
            resultMap.put("createtime", entity.create_time);
            resultMap.put("url", entity.url);
            resultMap.put("content", entity.content);
            resultMap.put("readStatus", entity.is_read);
            resultList.add(resultMap);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("code", 200);
        map.put("msg", "");
        map.put("data", resultList);
        callback.invoke(map);
    }
}
