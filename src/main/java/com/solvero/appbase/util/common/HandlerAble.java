/*
 * Implemented by objects that receive messages through InnerHandler.
 */
package com.solvero.appbase.util.common;

import android.os.Message;

/**
 * 可处理InnerHandler消息的对象
 */
public interface HandlerAble {
    boolean handleMessage(Message msg);
}
