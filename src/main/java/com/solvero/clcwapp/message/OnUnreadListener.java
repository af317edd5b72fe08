package com.solvero.clcwapp.message;

/**
 * 未读消息状态变化时通知首页各tab
 */
public interface OnUnreadListener {
    void onUnreadChanged(boolean hasUnread);
}
